import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.function.BooleanSupplier;

/**
 * The player's part in a match, for the tests of the match jobs: fire for his restarts, the right
 * soft key through replays, and the match clock moved to the end of a period through the game's
 * own fields (what follows is computed by the game).
 */
class MatchPlay {
    /**
     * Fire, down and the back soft key.
     */
    static final int SELECT = -5, DOWN = -2, BACK = -7;

    static boolean at(int id) {
        // Both ids must match: the switch to id is done, not only asked for.
        return AssetLoader.screenId == id && (Integer) field("targetScreenId") == id;
    }

    static Object field(String name) {
        try {
            return StartupTest.field(AssetLoader.class, name);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Plays on until done: fire while the match waits for the player (kick-off, his keeper's ball,
     * his set pieces), the right soft key through a replay, and again when a replay that just ended
     * by itself let that key pause the match.
     */
    static void play(BooleanSupplier done) throws Exception {
        // Gives up after 40 seconds; callers check the outcome themselves.
        for (long end = System.currentTimeMillis() + 40000; !done.getAsBoolean() && System.currentTimeMillis() < end;) {
            if (at(64) || at(62)) {
                StartupTest.key(BACK);
            } else if (at(63) && GameState.gameState != 2) {
                StartupTest.key(SELECT);
            } else {
                Thread.sleep(50);
            }
        }
    }

    /** On the match screen: skips the intro (left soft key) or a replay, and kicks off. */
    static void kickOff() throws Exception {
        assertTrue("match screen, at " + AssetLoader.screenId, StartupTest.reached(63));
        StartupTest.key(-6);
        play(() -> at(63) && GameState.gameState == 2);
        assertEquals("kicked off, at screen " + AssetLoader.screenId, 2, GameState.gameState);
    }

    /**
     * Fire until the match's closing scenes (state 16), which the left soft key skips, pressed once:
     * a press repeated while the game leaves 63 would be taken by the screen after the match, next.
     */
    static void finish(int next) throws Exception {
        // Gives up after 60 seconds and then presses the left soft key anyway.
        for (long end = System.currentTimeMillis() + 60000; AssetLoader.screenId == 63 && GameState.gameState != 16
                && System.currentTimeMillis() < end;) {
            StartupTest.key(SELECT);
        }
        StartupTest.key(-6);
        assertTrue("screen " + next + " after the match, at " + AssetLoader.screenId, StartupTest.reached(next));
    }

    /** Rolls the loose ball on the ground from x = 13300 * sign towards the goal line, between the posts. */
    static void rollIn(int sign) throws InterruptedException {
        // Speed 200 from 13300 crosses the line at 13440 within one step (140 short).
        rollFrom(13300 * sign, 0, 36, 200 * sign, 0);
    }

    /** Sets the ball loose at (x, y, z) with speed (dx, dy), between two frames. */
    static void rollFrom(int x, int y, int z, int dx, int dy) throws InterruptedException {
        betweenFrames(() -> {
            // No owner, so no player holds the ball.
            Camera.owner = null;
            Camera.y = y;
            Camera.z = z;
            // No vertical speed, so the ball stays at the height z.
            Camera.deltaZ = 0;
            Camera.deltaY = dy;
            Camera.deltaX = dx;
            Camera.posX = x;
        });
    }

    /**
     * Runs change on the game's event thread, between two frames, and waits for it: written from
     * another thread, a frame could see it half done, or put its own copy back over it (the ball's
     * look-ahead, Camera.probe, restores the ball it started from).
     */
    static void betweenFrames(Runnable change) throws InterruptedException {
        final boolean[] done = new boolean[1];
        GameMidlet.display.callSerially(() -> {
            change.run();
            done[0] = true;
        });
        // Waits at most 3 seconds, and goes on even if the change has not run.
        for (long end = System.currentTimeMillis() + 3000; !done[0] && System.currentTimeMillis() < end;) {
            Thread.sleep(10);
        }
    }

    /** Rolls the ball over the goal line at x = 13440 * sign, between the posts, until the game counts a goal. */
    static void goal(int sign) throws Exception {
        // Both scores together, so a goal at either end counts.
        int before = GameState.scores[0] + GameState.scores[1];
        for (long end = System.currentTimeMillis() + 10000; GameState.scores[0] + GameState.scores[1] == before
                && System.currentTimeMillis() < end; Thread.sleep(500)) {
            // Only in open play; each try resets the ball, every 500 ms until the count rises.
            if (GameState.gameState == 2) {
                rollIn(sign);
            }
        }
        assertEquals("goals after the ball went in", before + 1, GameState.scores[0] + GameState.scores[1]);
    }

    /**
     * Kicks off and moves the clock to the end of the period while the ball is still near the
     * centre spot, where the referee ends it; plays on until the game shows screen id.
     */
    static void endPeriod(int id) throws Exception {
        kickOff();
        // Past the period's end and its stoppage time at once.
        StartupTest.setField(GameState.class, "elapsed", (Integer) StartupTest.field(GameState.class, "periodEnd")
                + (Integer) StartupTest.field(GameState.class, "stoppageTicks"));
        play(() -> at(id));
        assertEquals("screen at the end of the period", id, AssetLoader.screenId);
    }

    /** Waits for two more frames: screenId is set before the screen's entry runs (fills its menu, loads). */
    static void entered() throws InterruptedException {
        // The tick is taken now, and two more must pass.
        StartupTest.twoFramesSince(AssetLoader.frameTick);
    }

    /**
     * Moves the menu cursor down to the row of menu entry, selects it and waits for screen next,
     * once the screen shown has been entered.
     */
    static void row(int entry, int next) throws Exception {
        entered();
        // At most ten downs. A missing entry then selects whatever row the cursor is on.
        for (int i = 0; i < 10 && ((short[]) field("menuRows"))[(Integer) field("cursor")] != entry; i++) {
            StartupTest.key(DOWN);
        }
        StartupTest.step(SELECT, next);
    }
}
