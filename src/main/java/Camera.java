/**
 * The match ball (all static). World units as everywhere in the match: 256 to the metre, x along
 * the pitch (goal lines at +-13440), y across it (touchlines at +-8704), z the height of the
 * ball's centre (36 = resting on the grass). Velocities are world units per frame.
 *
 * While owner is set the ball is carried: update() keeps it on the owner's spot and still, and the
 * owner decides its height. A kick is owner = null with deltaX/deltaY/deltaZ set. A ball with all
 * three deltas 0 is at rest and stays where it is, also in the air (a throw-in is placed at z 512).
 *
 * eventBits collects what the ball did since it was last placed (placeBall), first event only:
 * 4 / 8 into the goal at x < 0 / x > 0 (between the posts at y +-1093, under the bar at z 625),
 * 16 / 32 over the goal line at x < 0 / x > 0 outside the goal, with 64 / 128 for the half y > 0 /
 * y <= 0 it went out in, 1 / 2 over the touchline at y > 0 / y < 0.
 */
public final class Camera {
    public static int posX;
    public static int y;
    public static int z = 36;
    public static int deltaX;
    public static int deltaY;
    public static int deltaZ;
    public static int eventBits;
    public static MenuItem owner;
    public static Sprite anim;
    // Pitch-grid cell of the ball as last counted into GameState's light map, -1 = none
    public static int focusCell = -1;
    // Where probe(step) predicts the ball after step frames
    public static int targetX;
    public static int targetY;
    public static int targetZ;

    /**
     * One frame of the ball: carried by its owner, or flying (gravity 10 per frame, bounce at
     * half speed, a quarter of the ground speed lost at each bounce) or rolling (1/32 of the speed
     * and 1 more lost per frame). Then the lines it crossed set eventBits.
     */
    public static final void update() {
        // The positions before the move let the line checks below fire only on the frame the ball
        // crosses a line.
        int oldX = posX;
        int oldY = y;
        if (owner != null) {
            posX = owner.posX;
            y = owner.posY;
            deltaX = 0;
            deltaY = 0;
            deltaZ = 0;
        } else if (deltaX != 0 || deltaY != 0 || deltaZ != 0) {
            posX += deltaX;
            y += deltaY;
            if ((z += deltaZ) > 36) {
                // All three deltas 0 would mean a ball at rest, so a ball going straight up does
                // not stop at the top.
                if ((deltaZ -= 10) == 0 && deltaX == 0 && deltaY == 0)
                    deltaZ = -10;
            } else {
                z = 36;
                if (deltaZ < 0) {
                    // Bounces at half the speed; below two frames of gravity it rolls on
                    deltaZ = -deltaZ >> 1;
                    // Landing at -60 bounces up at 30. Landing at -30 would give 15, which is
                    // under 20, so the ball rolls instead.
                    if (deltaZ < 20)
                        deltaZ = 0;
                    // Integer division: ground deltas from -3 to 3 lose nothing at a bounce.
                    deltaX -= deltaX / 4;
                    deltaY -= deltaY / 4;
                } else {
                    int speed = Settings.distance(deltaX, deltaY);
                    // Rolling loses 1/32 of the speed and 1 more each frame, so 320 becomes 320 -
                    // 10 - 1 = 309. A speed of 1 gives 0 and the ball stops.
                    int slower = speed - (speed >> 5) - 1;
                    if (slower <= 0) {
                        deltaX = 0;
                        deltaY = 0;
                    } else {
                        deltaX = deltaX * slower / speed;
                        deltaY = deltaY * slower / speed;
                    }
                }
            }
            // The net takes the pace off a ball that went in
            if ((eventBits & 12) != 0) {
                // This applies every frame once a goal bit is set, on top of the friction: 200
                // becomes 100, then 50, then 25.
                deltaX /= 2;
                deltaY /= 2;
            }
        }
        // Only the first event counts: later crossings leave eventBits alone until placeBall.
        if (eventBits == 0) {
            if ((posX > 13440 || posX < -13440) && oldX <= 13440 && oldX >= -13440) {
                int side = y < 0 ? -y : y;
                if (side < 1093 && z < 625) {
                    eventBits = posX < 0 ? 4 : 8;
                } else if (side < 1093 + 36 && z < 625 + 36) {
                    // Off a post or the bar (ball radius 36): back into play at half speed
                    posX = oldX;
                    // Only x is put back and reversed, so deltaX 200 becomes -100 while deltaY and
                    // deltaZ carry on.
                    deltaX = -deltaX / 2;
                } else {
                    // A ball crossing exactly at y 0 counts for the y <= 0 half (128).
                    eventBits = (posX < 0 ? 16 : 32) | (y > 0 ? 64 : 128);
                }
            } else if ((y > 8704 || y < -8704) && oldY <= 8704 && oldY >= -8704) {
                eventBits = y < 0 ? 2 : 1;
            }
        }
    }

    /**
     * Second step of the frame: the ball's animation runs while it moves on its own.
     */
    public static final void refresh() {
        if (anim != null && owner == null && (deltaX != 0 || deltaY != 0))
            anim.advance();
    }

    /**
     * Runs the flight step frames ahead from the present state and puts the result in targetX,
     * targetY and targetZ; the ball itself is left as it was. Returns the event bits the ball will
     * have by then (non-zero: it will be out of play).
     */
    public static final int probe(int step) {
        // update() also writes eventBits and, with an owner set, zeroes the deltas, so all of the
        // moving state is saved here. With an owner, every simulated frame copies his spot, so the
        // answer is where he stands now. A step of 0 or less returns the present spot and bits.
        int savedX = posX;
        int savedY = y;
        int savedZ = z;
        int savedDeltaX = deltaX;
        int savedDeltaY = deltaY;
        int savedDeltaZ = deltaZ;
        int savedButtons = eventBits;
        while (step-- > 0)
            update();
        targetX = posX;
        targetY = y;
        targetZ = z;
        int events = eventBits;
        posX = savedX;
        y = savedY;
        z = savedZ;
        deltaX = savedDeltaX;
        deltaY = savedDeltaY;
        deltaZ = savedDeltaZ;
        eventBits = savedButtons;
        return events;
    }

    // The event bits the ball will have the given number of frames from now
    public static final int predictEvents(int frames) {
        return probe(frames);
    }

    /**
     * Places the ball for a restart; with stop it is also still and free, and nobody has touched
     * it yet (GameState's restart states wait for a taker to become playerSprite, the shoot-out
     * for targetSprite). Events start again.
     */
    public static final void placeBall(int x, int y, int z, boolean stop) {
        posX = x;
        Camera.y = y;
        Camera.z = z;
        if (stop) {
            deltaX = 0;
            deltaY = 0;
            deltaZ = 0;
            owner = null;
            GameState.targetSprite = null;
            GameState.playerSprite = null;
        }
        eventBits = 0;
    }

    // Match torn down: the ball lets go of its owner and its graphics
    public static final void reset() {
        owner = null;
        anim = null;
        deltaX = 0;
        deltaY = 0;
        deltaZ = 0;
        eventBits = 0;
        focusCell = -1;
    }

    // Drawn by itself while loaded and not gone out over a line (a ball in the net stays)
    public static final boolean isInPlay() {
        // The mask ~12 ignores the goal bits 4 and 8, so only a ball gone out over a line is
        // hidden.
        return anim != null && (eventBits & ~12) == 0;
    }

    // sx, sy: the screen point of the ball's centre (GameState.projectView of x, y, z)
    public static final void draw(int sx, int sy) {
        anim.draw(sx, sy, 0, true);
    }

    // The shadow lies on the grass under the ball, about the ball's width (72) across
    public static final void drawShadow() {
        GameState.projectView(posX, y, 0, GameState.flipped);
        AssetLoader.graphics.setColor(0x1e3a12);
        AssetLoader.graphics.fillArc(GameState.screenPosX - 3, GameState.screenPosY - 1, 6, 3, 0, 360);
    }
}
