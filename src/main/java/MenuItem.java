import javax.microedition.lcdui.Graphics;

/**
 * One footballer: his squad record (menus) and, while he is one of GameState.actors, his match
 * state. World units as everywhere in the match: 256 to the metre, x along the pitch (goal lines
 * at +-13440, side 0 attacks +x), y across it (touchlines at +-8704); angles 256 to the turn,
 * 0 = +x. The statics steer the two teams: each side has an area it plays in, a track line it
 * keeps behind, a distance it keeps from the ball and a mode word that switches those two on.
 * A player plays the ball through Camera: he takes it (Camera.owner) and kicks it (owner null,
 * deltas set), and tells GameState who touched it (setTargetSprite, playerSprite), who passed
 * (flagSameSide, for offside), who received (checkOffside) and who fouled (registerFoul).
 * The kick-off taker's and the keeper's kicks end GameState states 1 and 8.
 */
public final class MenuItem
{
	// Actions the team steering moves freely: 12 walk-on, 17 / 32 play (outfield / keeper),
	// 21 and 24 take up positions for a goal kick and a kick-off, 37 walk back after a stoppage.
	private static final long MOVE = 1L << 12 | 1L << 17 | 1L << 21 | 1L << 24 | 1L << 32 | 1L << 37;
	// Restart takers walk up to the ball and kick it, the human side's (3 corner, 4 kick-off, 5
	// throw-in, 7 penalty, 8 free kick, 9 goal kick) on fire, the CPU's (20, 22, 25, 28, 31, 34 for
	// the same) once the team's wait has run out. The kick-off taker's partner (23) stands by the
	// ball. Every other action is a pose held where GameState put the player.
	private static final long KICK = 1L << 3 | 1L << 4 | 1L << 5 | 1L << 7 | 1L << 8 | 1L << 9 | 1L << 20 | 1L << 22 | 1L << 25 | 1L << 28 | 1L << 31 | 1L << 34;
	/**
	 * Action numbers must stay below 64, because a long shift uses only the low six bits and
	 * action 64 would test as action 0. TAKE adds the kick-off partner, who walks up like a taker
	 * but never kicks.
	 */
	private static final long TAKE = KICK | 1L << 23;
	// Actions kept when the ball moves: walk-on, play and walking back; every other one (takers,
	// poses, restart positions) ends in play (17, or 32 for a keeper) once the ball is kicked.
	private static final long PLAY = 1L << 12 | 1L << 17 | 1L << 32 | 1L << 37;
	// The human side's keys in AssetLoader.keyState[0]: arrows and 1..9, fire and 5.
	private static final int KEY_LEFT = 0x804 | 0x100 | 0x4000;
	private static final int KEY_RIGHT = 0x2008 | 0x400 | 0x10000;
	private static final int KEY_UP = 0x201 | 0x100 | 0x400;
	private static final int KEY_DOWN = 0x8002 | 0x4000 | 0x10000;
	private static final int KEY_FIRE = 0x1010;
	// Steps in one round of an action; actionRounds counts the rounds.
	private static final int ACTION_STEPS = 40;

	// squad record (AssetLoader loadSquads)
	public String label;
	public int number;
	public int position;
	public int positionMask;
	/** Six skill values 0..15; the menus draw them as a radar chart. */
	public byte[] skillValues = new byte[6];
	/** Fitness, 65536 = full. */
	public int condition = 65536;
	public int form;
	/** Bits 1, 2, 4 from the status list (4 or 1|2 = unavailable); 8 booked and 16 sent off in the match. */
	public byte status;
	public boolean unavailable;
	public int rosterIndex;
	/** Place in AssetLoader.slots (0..31). */
	public int squadIndex;
	public int side;
	/** First index of the side in GameState.actors: 0 or 11. */
	public int baseOffset;
	public int iconIndex;
	public MenuItem linkedPlayer;
	public int typeA;
	public int typeB;
	public int level;
	public int group;
	/** Squad type read by AssetLoader.hasPenalty (0, or 11 and up with status 1). */
	public int type;

	// match state
	public int posX;
	public int posY;
	public int prevX;
	public int prevY;
	/** The player's spot in the team's shape this frame, and the box around it (minX, maxX, minY, maxY). */
	public int homeX;
	public int homeY;
	public int[] bounds = new int[4];
	public int targetX;
	public int targetY;
	/** Offset from the ball given by place(); while set the player stays on that spot. */
	public int offX;
	public int offY;
	/** Spot in the formation, world units: depth toward the opponents' goal and lateral (y). */
	public int depth;
	public int lateral;
	/** Pitch-grid cell GameState counts the player in, -1 = none. */
	public int cellIndex = -1;
	public int vx;
	public int vy;
	public int angle;
	public int facing;
	/** Role bits of the formation place: 1 goalkeeper, then 1 << position group. */
	public int flags;
	/** 2: leaves the pitch for spare at the next stoppage. */
	public int subKind;
	public int mode;
	/** Offside bits written by GameState. */
	public int offsideBits;
	public int action;
	public int actionStep;
	public boolean removed;
	public boolean enabled;
	public MenuItem partner;
	public int linkCount;
	public MenuItem spare;
	public MenuItem attached;
	/** Place 0..10 in the lineup. */
	public int slot;
	public int tier;
	public int rowBase;
	public int rankSlot;
	public Sprite anim;
	/** The action before the current one, -1 = none yet. */
	public int previousAction = -1;
	/** Action to start when the current round ends, -1 = none. */
	public int pendingAnim = -1;
	public int actionRounds;
	/** Frames left to wait, set for all by setWait(). */
	public int wait;
	public int strength;
	public int extraFlags;
	public int scale;
	public boolean spawned;
	public int unused;

	private boolean locked;
	private int hold;
	private boolean visible;
	/** Frames before the player may play the ball again, after kicking it or losing it. */
	private int recover;

	// team steering
	/** The player the view waits for; with action 37 (or locked) he heads for (walkX, walkY). */
	public static MenuItem focusTarget;
	public static int walkX;
	public static int walkY;
	public static int walkZ;
	/** Per side: [0], [1] depth range of the outfield formation, [3] -(half its width >> 8). */
	public static int[][] shapeExtents = new int[2][4];
	/** For lineup places a, b of one side: [((side*11 + a)*11 + b)*2] depth and [+1] lateral of b against a. */
	public static int[] rankDistances = new int[484];
	/** The tactics word each side's shape was built from (AssetLoader.sideTeamInfo[side][2]). */
	public static int[] savedFlags = new int[2];
	public static int[] cueSlots = { 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10 };
	public static int[] counts = new int[5];
	public static int[] gauges = new int[4];
	public static byte[] matchStats;
	// touch HUD context (AssetLoader paint)
	public static int kind;
	public static int variant;
	public static int leftLimit;
	public static int rightLimit;
	public static int startX;
	public static int startY;
	public static int startZ;
	/** Running speed, world units per frame. */
	public static int runSpeed;

	private static short[] frameTable;
	private static final int[][] areas = new int[2][4];
	private static final int[][] tracks = new int[2][4];
	private static final int[] limits = new int[2];
	private static final int[] modes = new int[2];
	// formation of each side: depth, lateral per lineup place
	private static final int[][] shape = new int[2][22];
	private static int teamLevel;
	// The human side's keys this frame, and the charge of gauges[3] let go this frame (0 = none).
	private static int keys;
	private static int shot;
	// Frames the ball has been at its owner's feet.
	private static int held;

	MenuItem(int rosterIndex)
	{
		this.rosterIndex = rosterIndex;
	}

	/** Gives the player his match sprite: layer 0 shadow, 1 body in the side's colours, 2 shirt or gloves. */
	public final void init()
	{
		// The sprite is built with frameTable as it stands, so loadFrameTable has to come first.
		anim = new Sprite(3, GameState.unitData, frameTable);
		anim.anchor = Graphics.HCENTER | Graphics.BOTTOM;
		enabled = true;
		cellIndex = -1;
		previousAction = -1;
		pendingAnim = -1;
	}

	/** Dresses the player for his side and role and stops him; after a substitution or role change. */
	public final void reset()
	{
		anim.image[0] = GameState.iconImages[2];
		anim.rectTables[0] = GameState.iconImageData[2];
		anim.image[1] = GameState.iconImages[side];
		anim.rectTables[1] = GameState.iconImageData[side];
		if ((flags & 1) != 0)
		{
			anim.image[2] = GameState.keeperImages[side];
			anim.rectTables[2] = GameState.keeperImageData;
		}
		else
		{
			anim.image[2] = GameState.unitImages[side];
			anim.rectTables[2] = GameState.unitImageData;
		}
		// Reads the shape from buildShape. Side 1, place 10 gives rowBase 231, whose last
		// rankDistances entry is (231 + 10) * 2 + 1 = 483, the array's last index.
		depth = shape[side][slot << 1];
		lateral = shape[side][(slot << 1) + 1];
		rowBase = (side * 11 + slot) * 11;
		rankSlot = slot;
		tier = slot;
		prevX = targetX = posX;
		prevY = targetY = posY;
		vx = 0;
		vy = 0;
		offX = 0;
		offY = 0;
		hold = 0;
		locked = false;
	}

	/** The same for the player at index in GameState.actors. */
	public final void reset(int index)
	{
		// Actors 0..10 are side 0 and 11..21 side 1, so index 14 is lineup place 3.
		slot = index % 11;
		init();
		reset();
	}

	public final void setAnim(int action, boolean restart)
	{
		// With restart, the same action replays from step 0, and previousAction then equals
		// action.
		if (action == this.action && !restart) return;

		previousAction = this.action;
		this.action = action;
		actionStep = 0;
		actionRounds = 0;
		anim.setAnimation(action, 1);
	}

	/** -1 keeps the player on his spot whatever his action, 0 lets him go. */
	public final void setHold(int height)
	{
		hold = height;
	}

	public final void setLocked(boolean locked)
	{
		this.locked = locked;
	}

	/** Puts the player (dx, dy) from the ball, dx toward the opponents' goal and dy into the pitch. */
	public final void place(int dx, int dy)
	{
		offX = dx;
		offY = dy;
		// dx is mirrored for side 1 so it points at the opponents' goal, and dy is taken toward
		// the middle. With the ball at y -8704, dy 512 puts him at -8192. Non-zero offsets hold
		// him here; place(0, 0) leaves him free.
		prevX = targetX = posX = Camera.posX + ((side == 0) ? dx : -dx);
		prevY = targetY = posY = Camera.y + ((Camera.y < 0) ? dy : -dy);
		vx = 0;
		vy = 0;
	}

	public final void markVisible()
	{
		visible = true;
	}

	public final void markHidden()
	{
		visible = false;
	}

	public final int halfWidth()
	{
		return (bounds[1] - bounds[0]) >> 1;
	}

	public final int halfHeight()
	{
		return (bounds[3] - bounds[2]) >> 1;
	}

	/**
	 * Tests the line from the player (moved by fromX, fromY) to (x, y) against the opponents:
	 * 0 clear, 1 an opponent within lane of it, 2 (x, y) off the pitch, 3 for a pass whose only
	 * opponent near the line stands in its last quarter, at the receiver.
	 */
	public final int checkPath(int x, int y, int fromX, int fromY, int lane, boolean pass)
	{
		// A target outside the pitch lines is rejected before any opponent is looked at.
		if (x < -13440 || x > 13440 || y < -8704 || y > 8704) return 2;

		final int sx = posX + fromX;
		final int sy = posY + fromY;
		// Taken in long so products of pitch-wide distances can't overflow int.
		final long dx = x - sx;
		final long dy = y - sy;
		// At least 1, so a zero-length line doesn't divide by zero.
		final int length = Settings.max(Settings.distance((int) dx, (int) dy), 1);
		int result = 0;
		final int base = (1 - side) * 11;

		for (int i = base + 11; i-- > base;)
		{
			final MenuItem opponent = GameState.actors[i];
			if (opponent.removed) continue;

			final long rx = opponent.posX - sx;
			final long ry = opponent.posY - sy;
			// along is how far down the line the opponent's foot point lies, and the cross product
			// below gives his distance off it. Opponents behind the start, or more than lane past
			// the end, don't count.
			final int along = (int) ((rx * dx + ry * dy) / length);
			if (along < 0 || along > length + lane) continue;

			if (Settings.absValue((int) ((rx * dy - ry * dx) / length)) < lane)
			{
				// Any blocker before the last quarter ends the test at 1. For a 4000-long pass the
				// last quarter starts at along 3000, so 3 means every opponent near the line
				// stands there.
				if (!pass || along < length - (length >> 2)) return 1;
				result = 3;
			}
		}

		return result;
	}

	/**
	 * The team-mate to pass to, or null: at least minDistance away, ahead when forward is set,
	 * the line to where he runs (targetX, targetY) clear within lane (only fully clear when safe),
	 * the one furthest toward the opponents' goal and nearest.
	 */
	public final MenuItem findTarget(int minDistance, int lane, boolean forward, boolean safe)
	{
		final int dir = 1 - (side << 1);
		MenuItem best = null;
		// This is below any score reachable on the pitch, so the first candidate always wins.
		int bestScore = -0x7fffff;
		final int base = side * 11;

		for (int i = base + 11; i-- > base;)
		{
			final MenuItem m = GameState.actors[i];
			if (m == this || m.removed) continue;

			final int ahead = (m.targetX - posX) * dir;
			final int distance = Settings.distance(m.targetX - posX, m.targetY - posY);
			if (distance < minDistance || (forward && ahead < 0)) continue;

			final int path = checkPath(m.targetX, m.targetY, 0, 0, lane, true);
			// Without safe, a line blocked only at the receiver (3) is still accepted.
			if (path != 0 && (safe || path != 3)) continue;

			// Forward counts fully and distance at half weight. 2000 ahead at 3000 away scores
			// 500, while 0 ahead at 1000 away scores -500.
			final int score = ahead - (distance >> 1);
			if (score > bestScore)
			{
				bestScore = score;
				best = m;
			}
		}

		return best;
	}

	/** No opponent within range: the player has time to turn. */
	public final boolean canTurn(int range)
	{
		final int base = (1 - side) * 11;

		for (int i = base + 11; i-- > base;)
		{
			final MenuItem opponent = GameState.actors[i];
			if (!opponent.removed && Settings.distance(opponent.posX - posX, opponent.posY - posY) < range) return false;
		}

		return true;
	}

	/**
	 * One frame of the player, after the team steering: counts down, runs the action, moves
	 * toward (targetX, targetY) at runSpeed, facing where he runs or, standing, the ball, and
	 * then plays the ball. The human side's selected player runs where the keys point; a CPU
	 * player with the ball runs with it toward the opponents' goal.
	 */
	public final void tick()
	{
		if (removed) return;

		prevX = posX;
		prevY = posY;
		if (wait > 0) wait--;
		if (recover > 0) recover--;

		// Every 40 steps a round ends, and only then does a pendingAnim start, restarted even if
		// it is the same action.
		if (++actionStep == ACTION_STEPS)
		{
			actionStep = 0;
			actionRounds++;
			if (pendingAnim != -1)
			{
				final int next = pendingAnim;
				pendingAnim = -1;
				setAnim(next, true);
			}
		}

		// A carried ball has all deltas 0, so taking it ends no pose; only a kick does.
		if (((1L << action) & PLAY) == 0 && (Camera.deltaX | Camera.deltaY | Camera.deltaZ) != 0)
		{
			// the ball is in play again: a restart pose is over
			setAnim(((flags & 1) != 0) ? 32 : 17, true);
		}

		final boolean human = side == AssetLoader.playerSide;
		final boolean owner = Camera.owner == this;
		// the ball is in play: not out, not while GameState deals with a stoppage
		final boolean live = Camera.eventBits == 0 && GameState.currentState != 3;
		int speed = runSpeed;
		int x = targetX;
		int y = targetY;
		if (((1L << action) & TAKE) != 0)
		{
			// up to the ball, a metre behind it (the kick-off partner two metres beside it)
			x = Camera.posX - ((side == 0) ? 256 : -256);
			y = Camera.y + ((action == 23) ? 512 : 0);
		}
		else if (hold != 0 || ((1L << action) & MOVE) == 0)
		{
			x = posX;
			y = posY;
		}
		else if ((action == 17 || action == 32) && (offX | offY) == 0 && live && (owner || human && this == GameState.controlledPlayer
				&& (GameState.currentState == 2 || GameState.currentState == 8 || (Camera.deltaX | Camera.deltaY | Camera.deltaZ) != 0)))
		{
			// Reached only by the player with the ball, or by the human's controlled player in
			// state 2 or 8 or while the ball moves.
			if (human)
			{
				// in play (not while a restart waits) he stands while no key is held
				x = posX + keyX();
				y = posY + keyY();
			}
			else if ((flags & 1) == 0)
			{
				// 11520 is 1920 short of the goal line, and halving y draws him toward the middle.
				x = 11520 * (1 - (side << 1));
				y = posY >> 1;
			}
			else
			{
				x = posX;
				y = posY;
			}
			// With the ball he runs an eighth slower, so runSpeed 48 gives 42.
			if (owner) speed -= speed >> 3;
			if (owner && GameState.currentState == 8)
			{
				// the keeper with the ball in his hands stays in his penalty area
				x = (side == 0) ? Settings.max(-13440, Settings.min(-9216, x)) : Settings.max(9216, Settings.min(13440, x));
				y = Settings.max(-5161, Settings.min(5161, y));
			}
		}

		final int dx = x - posX;
		final int dy = y - posY;
		final int distance = Settings.distance(dx, dy);
		// Within one step he lands exactly on the target instead of running past it.
		if (distance <= speed)
		{
			vx = dx;
			vy = dy;
		}
		else
		{
			vx = dx * speed / distance;
			vy = dy * speed / distance;
		}
		posX += vx;
		posY += vy;

		if (vx != 0 || vy != 0) angle = Settings.angleOf(vx, vy);
		else angle = Settings.angleOf(Camera.posX - posX, Camera.y - posY);

		mirror();
		anim.advance();

		if (owner)
		{
			// held counts even while play is stopped, so a CPU player who had the ball through a
			// stoppage may have to play it at once.
			held++;
			if (!live) return;

			if (human)
			{
				if (shot != 0) humanKick(false);
			}
			else if (held > 6)
			{
				// The CPU keeps the ball more than 6 frames, and after 96 (32 for a keeper) play
				// must release it.
				play(held > (((flags & 1) != 0) ? 32 : 96));
			}
		}
		else if (((1L << action) & KICK) != 0)
		{
			// a restart: the ball lies still, the taker stands at it
			if (Camera.owner != null || (Camera.deltaX | Camera.deltaY | Camera.deltaZ) != 0
					|| Settings.distance(Camera.posX - posX, Camera.y - posY) > 384) return;

			// The CPU taker kicks only once the wait set by setWait is 0; the human's taker kicks
			// when fire is let go.
			if (!human)
			{
				if (wait == 0) restart();
			}
			else if (shot != 0)
			{
				humanKick(true);
			}
		}
		else if (live && recover == 0 && (action == 17 || action == 32))
		{
			final MenuItem ballOwner = Camera.owner;
			final int ballDistance = Settings.distance(Camera.posX - posX, Camera.y - posY);
			// the keeper in his own penalty area reaches further and higher, but holds a fast
			// ball only now and then
			final boolean box = (flags & 1) != 0 && posX * (1 - (side << 1)) < -9216 && posY < 5161 && posY > -5161;
			// box is true only in the own end for either side: side 0 below x -9216, side 1 above
			// 9216.
			if (ballOwner == null)
			{
				// Reach is 384 and height 640 for a keeper in his box, else 192 and 200. A keeper
				// lets a ball with ground speed 128 or more through except 1 time in 6.
				if (ballDistance < (box ? 384 : 192) && Camera.z < (box ? 640 : 200)
						&& (!box || Settings.distance(Camera.deltaX, Camera.deltaY) < 128 || Settings.nextInt(6) == 0))
				{
					take();
					if (box && GameState.currentState == 2)
					{
						// the keeper holds the ball: the other side keeps back until he plays it
						GameState.setSide(side, false);
						GameState.setState(8);
					}
				}
			}
			else if (ballOwner.side != side && (flags & 1) == 0 && ballDistance < 256)
			{
				// a challenge for the ball: now and then a foul (booked when from behind),
				// more often the ball
				if (GameState.currentState == 2 && Settings.nextInt(200) == 0)
					GameState.registerFoul(this, Camera.posX, Camera.y, (((angle - ballOwner.angle + 32) & 255) < 64) ? 1 : 0);
				else if (Settings.nextInt(8) == 0) take();
			}
		}
	}

	/** The player gets the ball at his feet; he is the last to touch it and the one with it. */
	private final void take()
	{
		// A player who loses the ball can't win it back for 16 frames.
		if (Camera.owner != null) Camera.owner.recover = 16;
		Camera.owner = this;
		// The ball drops to his feet whatever its height.
		Camera.z = 36;
		held = 0;
		GameState.setTargetSprite(this);
		GameState.playerSprite = this;
		GameState.setControlledPlayer(this);
		GameState.checkOffside(this);
	}

	/**
	 * Kicks the ball toward (x, y), speed world units a frame along the ground, lift up; true when
	 * it is going into the opponents' goal, which counts as a shot on target. A kick ends the
	 * kick-off and the keeper's hold.
	 */
	private final boolean kick(int x, int y, int speed, int lift)
	{
		final int a = Settings.angleOf(x - Camera.posX, y - Camera.y);
		Camera.owner = null;
		Camera.deltaX = Settings.cos(a) * speed >> 8;
		Camera.deltaY = Settings.sin(a) * speed >> 8;
		Camera.deltaZ = lift;
		// GameState's goal kick, penalty and shoot-out states see a kick by deltaX
		if (Camera.deltaX == 0) Camera.deltaX = 1 - (side << 1);
		// probe runs 64 frames of the flight just set. Bit 8 is the goal at x > 0, which side 0
		// attacks, and 4 serves side 1.
		final boolean goal = (Camera.probe(64) & ((side == 0) ? 8 : 4)) != 0;
		if (goal)
		{
			// [3 + side] counts all shots and [6 + side] those on target; shoot() adds the misses
			// to [3 + side].
			GameState.matchStatistics[3 + side]++;
			GameState.matchStatistics[6 + side]++;
		}
		angle = a;
		// The kicker can't touch the ball again for 8 frames, so it leaves his feet.
		recover = 8;
		GameState.setTargetSprite(this);
		GameState.playerSprite = this;
		GameState.flagSameSide(this);
		// State changes come last, after the ball and the touch are recorded.
		if (GameState.currentState == 1 || GameState.currentState == 8) GameState.setState(2);
		return goal;
	}

	/** Along the ground to where the team-mate runs, hard enough to reach him. */
	private final void pass(MenuItem mate)
	{
		// Longer passes go harder, capped at 320: 4800 away gives 48 + 200 = 248 a frame.
		kick(mate.targetX, mate.targetY, Settings.min(320, 48 + Settings.distance(mate.targetX - posX, mate.targetY - posY) / 24), 0);
	}

	/** In the air, coming down at (x, y): with gravity 10 a frame it flies lift / 5 frames. */
	private final void lob(int x, int y, int lift)
	{
		// Ground speed is distance over flight time. 5400 away with lift 90 gives 5400 * 5 / 90 =
		// 300 a frame over 18 frames, capped at 400. Callers pass lift 90 to 110.
		kick(x, y, Settings.min(400, Settings.distance(x - posX, y - posY) * 5 / lift), lift);
	}

	/** At the opponents' goal, somewhere between a metre from the middle and just wide of a post; a shot either way. */
	private final void shoot()
	{
		// The aim is 256..1279 from the middle; the posts are at 1093, so some shots go wide.
		final int aim = 256 + Settings.nextInt(1024);
		if (!kick(13440 * (1 - (side << 1)), (Settings.nextInt(2) == 0) ? aim : -aim, 288 + Settings.nextInt(64), Settings.nextInt(40)))
			GameState.matchStatistics[3 + side]++;
	}

	/**
	 * The CPU's ball play: a shot within 20 metres of goal, a cross to the team-mate GameState
	 * found near the far post (crossTargets), a pass to the pass target when an opponent is close or
	 * the ball has been held long. With must the ball goes anyway: a shot within 30 metres, else a
	 * pass to anyone free, else a long ball forward. false: the player keeps the ball.
	 */
	private final boolean play(boolean must)
	{
		final int dir = 1 - (side << 1);
		final MenuItem cross = GameState.crossTargets[side];
		MenuItem mate = GameState.passTargets[side];
		if (mate == this) mate = null;

		// Shoots from within 20 m (5120) of the middle of the goal line, or 30 m (7680) when the
		// ball must go; a keeper never shoots.
		if ((flags & 1) == 0 && Settings.distance(13440 * dir - posX, posY) < (must ? 7680 : 5120)) shoot();
		else if ((flags & 1) == 0 && cross != null && cross != this) lob(cross.posX, cross.posY, 90);
		else if (mate != null && (must || held > 48 || !canTurn(768))) pass(mate);
		else if (!must) return false;
		else if ((mate = findTarget(0, 400, false, false)) != null) pass(mate);
		else lob(posX + dir * 6144, posY >> 1, 100);
		return true;
	}

	/**
	 * A restart: the kick-off to the taker's partner, a corner into the box, a penalty at goal,
	 * the human's throw-in to his selected player, the others as in play.
	 */
	private final void restart()
	{
		MenuItem mate = null;
		if (action == 4 || action == 22)
		{
			// The same side's player in action 23 takes the kick-off pass.
			for (int i = side * 11 + 11; i-- > side * 11;)
				if (GameState.actors[i].action == 23) mate = GameState.actors[i];
		}
		else if (action == 5 && (mate = GameState.controlledPlayer) == this)
		{
			// The taker doesn't throw to himself; the ball is played as in open play instead.
			mate = null;
		}

		// The corner lands 1920 in front of the goal line at y -1280..1279.
		if (action == 3 || action == 20) lob(11520 * (1 - (side << 1)), Settings.nextInt(2560) - 1280, 110);
		else if (action == 7 || action == 28) shoot();
		else if (mate != null) pass(mate);
		else play(true);
	}

	/** The human lets go of fire: the kick goes where the keys point, harder the longer fire was held; without a key as the CPU would play it. */
	private final void humanKick(boolean restart)
	{
		if ((keys & (KEY_LEFT | KEY_RIGHT | KEY_UP | KEY_DOWN)) != 0)
		{
			// a throw-in goes into the pitch whatever the keys say across it
			final int y = (action == 5) ? ((Camera.y > 0) ? -1024 : 1024) : keyY();
			// Speed runs from 96 up to 96 + 192 = 288 at full charge. Above a charge of 160 the
			// ball lifts by half the excess, 48 at 256.
			kick(Camera.posX + keyX(), Camera.y + y, 96 + (shot * 3 >> 2), (shot > 160) ? (shot - 160) >> 1 : 0);
		}
		else if (restart)
			restart();
		else
			play(true);
	}

	// The key direction in world units: right is +x (-x in the flipped view), up is +y.
	private static final int keyX()
	{
		// Both keys of a pair cancel to 0; 1024 is four metres.
		final int x = (((keys & KEY_RIGHT) != 0) ? 1024 : 0) - (((keys & KEY_LEFT) != 0) ? 1024 : 0);
		return GameState.flipped ? -x : x;
	}

	private static final int keyY()
	{
		return (((keys & KEY_UP) != 0) ? 1024 : 0) - (((keys & KEY_DOWN) != 0) ? 1024 : 0);
	}

	/**
	 * The human side's keys, once a frame: fire charges gauges[3] (0..256, drawn under the
	 * selected player's name) while held unless the other side has the ball; letting go leaves
	 * the charge in shot for this frame's kick.
	 */
	private static final void readKeys()
	{
		keys = AssetLoader.keyState[0];
		// shot holds the charge only on the frame fire goes up; gauges[3] is cleared, so the next
		// frame gives 0.
		shot = 0;
		if ((keys & KEY_FIRE) == 0)
		{
			shot = gauges[3];
			gauges[3] = 0;
		}
		else if (gauges[3] < 256 && (Camera.owner == null || Camera.owner.side == AssetLoader.playerSide))
		{
			// Charge grows 16 a frame, full (256) after 16 frames. While the other side has the
			// ball it is kept but doesn't grow.
			gauges[3] += 16;
		}
	}

	// Sprites look to +x on screen; left-facing players and the flipped view mirror them.
	private final void mirror()
	{
		// Mirrored for angles 64..191, the half facing -x.
		anim.transform = ((((angle + 64) & 255) >= 128) ^ GameState.flipped) ? 2 : 0;
	}

	/** sx, sy: the screen point of the player's feet. */
	public final void draw(int sx, int sy)
	{
		// Starts at 1 because layer 0 is the shadow, which drawShadow draws.
		for (int i = 1; i < anim.layerCount; i++)
			anim.draw(sx, sy, i, true);
		// GameState queues the ball only while it is loose; at a player's feet he draws it
		if (Camera.owner == this && Camera.isInPlay())
		{
			final int ahead = Settings.cos(angle) * 6 >> 8;
			Camera.draw(sx + (GameState.flipped ? -ahead : ahead), sy - 2 - (Settings.sin(angle) * 3 >> 8));
		}
	}

	public final void drawShadow(int sx, int sy)
	{
		anim.draw(sx, sy, 0, true);
		if (Camera.owner == this && Camera.isInPlay()) Camera.drawShadow();
	}

	// Free to be steered this frame (not posed, held or placed).
	private final boolean free()
	{
		return hold == 0 && (offX | offY) == 0 && ((1L << action) & MOVE) != 0;
	}

	/** Reads the players' sequence table, /v 0..865, from the open resource. */
	public static final void loadFrameTable()
	{
		frameTable = GameState.loadShorts(0, 866);
	}

	/**
	 * Builds the shape of a team from its formation (formationData, 32 bytes per formation: ten
	 * outfield places {x, y, position group}, x and y -128..127 over the whole pitch) for its
	 * first eleven in AssetLoader.slots.
	 */
	public static final void buildShape(int team)
	{
		final int code = AssetLoader.sideTeamInfo[team][2];
		savedFlags[team] = code;
		// Each formation is 32 bytes: 10 places of 3 bytes, the last 2 unread.
		int pos = AssetLoader.formationIndex(code) << 5;
		final int[] teamShape = shape[team];
		final int[] row = shapeExtents[team];
		int wide = 0;

		// the keeper stands at -115 on the formation scale, like the formation screen draws him
		teamShape[0] = -115 * 105;
		teamShape[1] = 0;
		// Both ends start outside any place, so the first place sets them.
		row[0] = 0x7fffff;
		row[1] = -0x7fffff;
		for (int p = 1; p < 11; p++)
		{
			final int placeDepth = teamShape[p << 1] = AssetLoader.formationData[pos++] * 105;
			final int placeLateral = teamShape[(p << 1) + 1] = AssetLoader.formationData[pos++] * 68;
			// A side's slots start at team << 4; its first eleven are 0..10, with the keeper at 0.
			AssetLoader.slots[(team << 4) + p].flags = 1 << AssetLoader.formationData[pos++];
			row[0] = Settings.min(row[0], placeDepth);
			row[1] = Settings.max(row[1], placeDepth);
			wide = Settings.max(wide, Settings.absValue(placeLateral));
		}
		AssetLoader.slots[team << 4].flags = 1;
		// A width of 6800 gives -(8080 >> 8) = -31. steer spreads the shape over 31 << 8 = 7936,
		// so the widest place stays inside the area's edge.
		row[3] = -((wide + 1280) >> 8);

		for (int a = 0; a < 11; a++)
		{
			final MenuItem m = AssetLoader.slots[(team << 4) + a];
			m.slot = a;
			m.depth = teamShape[a << 1];
			m.lateral = teamShape[(a << 1) + 1];
			m.rowBase = (team * 11 + a) * 11;
			m.rankSlot = a;
			m.tier = a;
			for (int b = 0; b < 11; b++)
			{
				final int k = (m.rowBase + b) << 1;
				// The depth difference is b minus a, the lateral one a minus b.
				rankDistances[k] = teamShape[b << 1] - teamShape[a << 1];
				rankDistances[k + 1] = teamShape[(a << 1) + 1] - teamShape[(b << 1) + 1];
			}
		}
	}

	/** A new match: every squad player gets his sprite and stands idle on his spot in his own half. */
	public static final void resetItems()
	{
		focusTarget = null;
		for (int side = 0; side < 2; side++)
		{
			// Kick-off areas: side 0 spans -10240..0 and side 1 spans 0..10240, each inside its
			// own half.
			setBounds(side, (side == 0) ? -10240 : 0, (side == 0) ? 0 : 10240, -6656, 6656);
			// 66 has neither bit 16 (track) nor bit 32 (ball distance), so both are off.
			modes[side] = 66;
			limits[side] = 0;
		}

		final MenuItem[] squad = AssetLoader.slots;
		// Every squad player is set up, not only the eleven on the pitch; applyBounds then places
		// GameState.actors.
		for (int i = squad.length; i-- > 0;)
		{
			final MenuItem m = squad[i];
			m.init();
			m.reset();
			m.setAnim(((m.flags & 1) != 0) ? 32 : 17, true);
		}
		applyBounds();
	}

	/** The match is torn down. */
	public static final void clearItems()
	{
		frameTable = null;
		focusTarget = null;
	}

	/** The area a side plays in (lower x first), its shape is spread over. */
	public static final void setBounds(int side, int minX, int maxX, int minY, int maxY)
	{
		final int[] a = areas[side];
		a[0] = minX;
		a[1] = maxX;
		a[2] = minY;
		a[3] = maxY;
	}

	/** Puts every player on his spot in the areas now set, standing. */
	public static final void applyBounds()
	{
		// With play false, every player still on the pitch gets his formation spot, and the loop
		// snaps him onto it.
		steer(0, false);
		steer(1, false);
		final MenuItem[] a = GameState.actors;
		for (int i = a.length; i-- > 0;)
		{
			final MenuItem m = a[i];
			m.prevX = m.posX = m.targetX;
			m.prevY = m.posY = m.targetY;
			m.vx = 0;
			m.vy = 0;
		}
	}

	/** The line (x0, y0) to (x1, y1) a side keeps to the left of, while its mode has bit 16. */
	public static final void setTrack(int x0, int y0, int x1, int y1, int side)
	{
		final int[] track = tracks[side];
		track[0] = x0;
		track[1] = y0;
		track[2] = x1;
		track[3] = y1;
	}

	/** The distance a side keeps from the ball, while its mode has bit 32. */
	public static final void setLimit(int distance, int side)
	{
		limits[side] = distance;
	}

	public static final void setTeamMode(int mode, int side)
	{
		modes[side] = mode;
	}

	public static final void setWait(int frames)
	{
		// Applies to every actor on both sides.
		final MenuItem[] a = GameState.actors;
		for (int i = a.length; i-- > 0;)
			a[i].wait = frames;
	}

	public static final void setLevel(int level)
	{
		teamLevel = level;
	}

	/** Back to the open-play shape: placings, holds and locks released, formation spots restored. */
	public static final void clearAll()
	{
		final MenuItem[] a = GameState.actors;
		for (int i = a.length; i-- > 0;)
		{
			final MenuItem m = a[i];
			m.offX = 0;
			m.offY = 0;
			m.hold = 0;
			m.locked = false;
			m.depth = shape[m.side][m.slot << 1];
			m.lateral = shape[m.side][(m.slot << 1) + 1];
		}
	}

	/** The view was flipped: the sprites are mirrored for it at once. */
	public static final void refreshLayout()
	{
		final MenuItem[] a = GameState.actors;
		for (int i = a.length; i-- > 0;)
			if (a[i].anim != null) a[i].mirror();
	}

	public static final void updateSide(int side)
	{
		// keys and shot are read once a frame with the human side's steering, and tick and
		// humanKick use them.
		if (side == AssetLoader.playerSide) readKeys();
		steer(side, true);
	}

	/**
	 * Sets home, bounds and target of a side's players. The formation is spread over the side's
	 * area (keeper on his line); in play the side's first man to the ball runs to where GameState
	 * found he meets it, the two chosen runners to their cells, and markers go goal-side of the
	 * man they mark while the other side has the ball. Targets stay in the area, behind the track
	 * and out of the ball's circle as the mode says.
	 */
	private static final void steer(int side, boolean play)
	{
		final int dir = 1 - (side << 1);
		final int[] area = areas[side];
		final int[] row = shapeExtents[side];
		final int width = area[1] - area[0];
		final int span = Settings.max(row[1] - row[0], 1);
		final int back = (side == 0) ? area[0] : area[1];
		final int centreY = (area[2] + area[3]) >> 1;
		final int halfY = (area[3] - area[2]) >> 1;
		final int wide = Settings.max(-row[3] << 8, 1);
		final MenuItem holder = GameState.targetSprite;

		for (int i = side * 11 + 11; i-- > side * 11;)
		{
			final MenuItem m = GameState.actors[i];
			if (m.removed) continue;

			int x;
			int y;
			int zoneX;
			int zoneY;
			if ((m.flags & 1) != 0)
			{
				// The keeper stands 768 in front of his goal line. His y is a quarter of the
				// ball's, held within 1024, inside the posts at 1093.
				x = -12672 * dir;
				y = Settings.max(-1024, Settings.min(1024, Camera.y >> 2));
				zoneX = 768;
				zoneY = 1280;
			}
			else
			{
				// The deepest place goes to the back edge of the area and the furthest forward to
				// the front. With area -10240..0 and depths -8000..8000, depth 0 lands at -10240 +
				// 8000 * 10240 / 16000 = -5120.
				x = back + dir * ((m.depth - row[0]) * width / span);
				y = centreY + m.lateral * halfY / wide;
				zoneX = width / 6;
				zoneY = halfY / 3;
			}
			m.homeX = x;
			m.homeY = y;
			m.bounds[0] = x - zoneX;
			m.bounds[1] = x + zoneX;
			m.bounds[2] = y - zoneY;
			m.bounds[3] = y + zoneY;

			// Keepers and every special target below skip the area, track and ball-distance
			// limits.
			boolean keep = (m.flags & 1) != 0;
			// The first match wins. Posed or placed players stay put, then come the walk, the man
			// to the ball, the two runners, and the markers.
			if (play && !m.free())
			{
				x = m.posX;
				y = m.posY;
				keep = true;
			}
			else if (play && (m.locked || (m == focusTarget && m.action == 37)))
			{
				x = walkX;
				y = walkY;
				keep = true;
			}
			else if (play && m == GameState.bestTargets[side])
			{
				x = GameState.evalTable[side][0];
				y = GameState.evalTable[side][1];
				keep = true;
			}
			else if (play && (m == GameState.candidates[0] || m == GameState.candidates[1]))
			{
				final int cell = GameState.chosenSlots[(m == GameState.candidates[0]) ? 0 : 1];
				if (cell != -1)
				{
					// The grid has 32 columns of 896 from x -14336 and rows of 1243 down from y
					// 9944, each cell taken at its centre: cell 0 gives (-13888, 9323).
					x = (cell & 0x1f) * 896 - 14336 + 448;
					y = 9944 - (cell >> 5) * 1243 - 621;
					keep = true;
				}
			}
			else if (play && m.partner != null && (holder == null || holder.side != side))
			{
				// The marker stands 384 goal-side of his man, only while his own side lacks the
				// ball. Unlike the targets above, this one is still clamped.
				x = m.partner.posX - dir * 384;
				y = m.partner.posY;
			}

			if (!keep)
			{
				// Clamping comes first, so the track and the ball distance can still push the
				// target out of the area.
				x = Settings.max(area[0], Settings.min(area[1], x));
				y = Settings.max(area[2], Settings.min(area[3], y));

				if ((modes[side] & 0x10) != 0)
				{
					final int[] track = tracks[side];
					final int tx = track[2] - track[0];
					final int ty = track[3] - track[1];
					final int length = Settings.max(Settings.distance(tx, ty), 1);
					// how far left of the line, kept at least a metre
					final int left = (tx * (y - track[1]) - ty * (x - track[0])) / length;
					if (left < 256)
					{
						x -= ty * (256 - left) / length;
						y += tx * (256 - left) / length;
					}
				}

				if ((modes[side] & 0x20) != 0)
				{
					int bx = x - Camera.posX;
					int by = y - Camera.y;
					int distance = Settings.distance(bx, by);
					if (distance < limits[side])
					{
						// A target right on the ball is pushed toward the side's own goal.
						if (distance == 0)
						{
							bx = -dir;
							distance = 1;
						}
						// The target is scaled out to exactly limits[side] from the ball, in the
						// same direction.
						x = Camera.posX + bx * limits[side] / distance;
						y = Camera.y + by * limits[side] / distance;
					}
				}
			}
			m.targetX = x;
			m.targetY = y;
		}
	}

	/** Players closer than 192 are pushed apart (posed ones stay put); marking links are counted. */
	public static final void resolveAll()
	{
		final MenuItem[] a = GameState.actors;
		for (int i = a.length; i-- > 0;)
		{
			final MenuItem m = a[i];
			if (m.removed) continue;

			// 2 when the two mark each other, 1 when only one marks the other.
			m.linkCount = (m.partner == null) ? 0 : ((m.partner.partner == m) ? 2 : 1);
			// Each pair is handled once (j below i).
			for (int j = i; j-- > 0;)
			{
				final MenuItem other = a[j];
				if (other.removed) continue;

				int dx = m.posX - other.posX;
				final int dy = m.posY - other.posY;
				int distance = Settings.distance(dx, dy);
				if (distance >= 192) continue;

				if (distance == 0)
				{
					// Two players on one spot are pushed apart along x, with m going toward +x.
					dx = 1;
					distance = 1;
				}
				// Each free player moves half the overlap: 100 apart gives 46 each, about 192
				// apart after. A posed partner stays, so the pair separates only half way.
				final int push = (192 - distance) >> 1;
				if (m.free())
				{
					m.posX += dx * push / distance;
					m.posY += dy * push / distance;
				}
				if (other.free())
				{
					other.posX -= dx * push / distance;
					other.posY -= dy * push / distance;
				}
			}
		}
	}
}
