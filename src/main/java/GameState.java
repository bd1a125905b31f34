/*
 * Runs a two-team match as static state. Loaders pull images and tables from packed resources.
 * initStage, loadLevelParams and startLevel set the difficulty, clock and per-side tables, and
 * chooseNextState picks the first state for AssetLoader.gameMode. Each tick, updateFrame rebuilds
 * team lines, a 32 by 16 grid of light values and occupancy counts, an actor ranking, the first
 * actor of each side to reach the ball (Camera) and the pass and support targets, then calls
 * updateState, whose switches run exit, entry and per-frame code of numbered states. render draws
 * the live view and records it into a 160-slot ring, or replays a frame from that ring, then draws
 * the HUD, banners and fades; several switches and a camera snap happen when fadeCounter reaches
 * 4. Set-piece helpers place actors for free kicks, corners and penalties, and computeScore rates
 * challenge attempts.
 */
import javax.microedition.lcdui.Image;

/**
 * Core game state and per-frame game logic.
 */
public final class GameState
{
  /**
   * Eight rows of 16 values, one quadrant of the 32 by 16 light grid. fillLightMap copies quadrant
   * row r into grid rows r and 15 - r. Columns 16 to 31 get the values as they are, and columns 0
   * to 15 get them negated and mirrored. So the all -255 first row becomes the top and bottom grid
   * rows, and the -255 last column becomes the right edge, with +255 on the left edge.
   */
  private static final short[] LIGHT_MAP_QUADRANT = { -255, -255, -255, -255, -255, -255, -255, -255, -255, -255, -255, -255, -255, -255, -255, -255, 16, 32, 48, 64, 80, 96, 112, 128, 144, 160, 176, 192, 208, 224, 240, -255, 20, 36, 52, 68, 84, 100, 116, 132, 148, 164, 180, 196, 212, 228, 244, -255, 24, 40, 56, 72, 88, 104, 120, 136, 152, 168, 184, 200, 216, 232, 248, -255, 28, 44, 60, 76, 92, 108, 124, 140, 156, 172, 188, 204, 220, 236, 252, -255, 32, 48, 64, 80, 96, 112, 128, 144, 160, 176, 192, 208, 224, 240, 256, -255, 36, 52, 68, 84, 100, 116, 132, 148, 164, 168, 196, 212, 228, 244, 258, -255, 40, 56, 72, 88, 104, 120, 134, 152, 168, 172, 200, 216, 232, 248, 262, -255 };
  /**
   * Eight (dx, dy) pairs, the cells around a centre cell. The spread loops read them from the end,
   * dy first and then dx, so each neighbour is visited once per call.
   */
  private static final int[] LIGHT_SPREAD = { -1, -1, 0, -1, 1, -1, -1, 0, 1, 0, -1, 1, 0, 1, 1, 1 };
  /**
   * Seven (column, row) pairs, tried from the last pair back when looking for a free support cell
   * ahead of the focus unit. Rows are multiplied by +1 or -1 for the slot, and columns by the
   * side's column step.
   */
  private static final int[] PATH_OFFSETS = { 4, -2, 4, -3, 4, -4, 4, -5, 3, -2, 3, -3, 3, -4 };
  /**
   * Alternative (column, row) pairs used near the offside column. Their negative columns step back
   * from colBound rather than forward from the unit.
   */
  private static final int[] PATH_OFFSETS_ALT = { -2, -2, -2, -3, -2, -4, -1, -2, -1, -3, -1, -4, -1, -5 };
  public static final int[] DIR_STEPS = { 2, 1, 0, 1, -2, 1 };
  /**
   * Written as matchStatistics[9 + side], [12 + side] and [15 + side], so indices 9 to 16 hold per-side
   * pairs.
   */
  public static final int[] matchStatistics = { 0, 0, 4, 0, 0, 349, 0, 0, 350, 0, 0, 87, 0, 0, 139, 0, 0, 311 };
  /**
   * scores[0] and [1] are goals per side. In the shootout, scores[2] and [3] count successful
   * kicks in their low byte, hold a 2-bit mark per round from bit 8 (1 scored, 2 missed), and use
   * bits 18 and 19 in sudden death. scores[4] and [5] start at 5 and count kicks left in
   * matchPeriod 4, then count sudden-death successes in matchPeriod 5.
   */
  public static final int[] scores = new int[6];
  /**
   * One row per levelIndex. loadLevelParams gives the player side the row of the current level and
   * the opponent row 1.
   */
  private static final int[][] shotOffsets = { { 64, 96, 128 }, { 0, 32, 64 }, { -32, 0, 32 }, { -32, -16, 0 } };
  /**
   * One row of 18 tuning values per levelIndex. In this class, column 0 is the width of the
   * marking span in computeSpan, and column 5 limits the other side's rear line in updateFrame.
   * Column 13 is how far a flagged actor's reach grows per probe step. The player side always uses
   * row 1, and the opponent uses the row of levelIndex.
   */
  public static final int[][] levelParams = {
    { 5120, 1536, 2304, 2560, 106, -5120, 93, 2048, 16, 6, 9, 80, -1, 56, 75, 1024, 200, 190 },
    { 5120, 1280, 2048, 2304, 112, -3840, 106, 1792, 12, 4, 6, 48, 20, 56, 75, 1280, 220, 230 },
    { 6400, 1024, 1792, 2048, 125, -2560, 118, 1536, 8, 2, 3, 24, 10, 65, 93, 1536, 240, 256 },
    { 6400, 768, 1536, 1792, 125, -1280, 125, 1280, 4, 0, 0, 12, 10, 65, 93, 1536, 240, 256 } };
  /**
   * One value per levelIndex. activeSpeeds[0] is the wait passed to MenuItem.setWait when states 2
   * and 12 start.
   */
  private static final int[][] levelSpeeds = { { 156 }, { 137 }, { 125 }, { 125 } };
  /**
   * Second camera point for set pieces, written by setupFreeKick and setupCornerKick. States 6 and
   * 10 swap it with targetPos so the camera visits it and then comes back.
   */
  private static int[] altTargetPos = new int[2];
  // Text table ids of the rotating hints, one row per value of setting 10
  private static int[][] hintTextIds = {
    { 398, 399, 380, 381, 383, 384, 386, 387, 392, 393, 400, 401, 402, 404, 405 },
    { 398, 399, 380, 382, 383, 385, 386, 388, 389, 392, 394, 400, 401, 403, 404, 406 } };
  /**
   * Cosine of angle 12 in the units of Settings.cos, computed once at class load. render holds the
   * camera while the target's velocity along its facing is below this share of its speed.
   */
  private static final int facingCosine = Settings.cos(12);
  private static short[] goalNetSequences;
  /**
   * Two (outline, fill) pairs. drawRadarBall uses the pair at index 0 or at index 2, which makes
   * the radar ball blink.
   */
  private static final int[] RADAR_BALL_COLORS = { 10027008, 16729088, 16750848, 16777028 };
  /**
   * (outline, fill) colour pairs for radar markers: pair 0 for side 0 and pair 1 for side 1.
   * drawRadarPlayer picks the pair from the player side or from the marker type.
   */
  public static final int[] kitColors = { 2245734, 22015, 0, 0 };
  /**
   * Holds the entry count, AssetLoader.colorBars.length, as it was at class load.
   */
  private static final int paletteLength = AssetLoader.colorBars.length;
  /**
   * Per-difficulty foul counts. While a side's count in matchStatistics stays below this value,
   * registerFoul is more likely to lower the card level it was given.
   */
  private static int[] foulThresholds = { 3, 5, 10 };
  /**
   * Entries 0 and 1 are the current offside lines, tested against actors 0 to 10 and 11 to 21.
   * Entries 2 and 3 are copies taken by flagSameSide, which the replay view draws as a line while
   * offsidePlayer is set.
   */
  public static final int[] offsideLines = new int[4];
  /**
   * Grid column of each offside line, (x + 14336) / 896. updateFrame keeps support cells on the
   * near side of it. The reset values, 32 for side 0 and 0 for side 1, leave every column open to
   * side 0 and every column but 0 open to side 1.
   */
  public static final int[] columnBounds = new int[2];
  /**
   * Indexed by AssetLoader.settings[14] when state 0 starts. Bit 0 picks the row of
   * INTRO_CAMERA_PATHS, and a clear bit 1 makes the view flipped.
   */
  private static final byte[] INTRO_PATH_BITS = { 0, 2, 1, 2, 3, 0 };
  /**
   * Six (x, y) camera points per intro path: the start, the first target, then the targets set
   * when state 0 enters cueMode 1, 3, 5 and 8.
   */
  private static final int[][] INTRO_CAMERA_PATHS = {
    { 6582, 15784, 10378, 15784, 15500, 11658, 2048, 10240, -2048, 10240, 0, 10240 },
    { -6582, 15784, 6582, 15784, 0, 11658, -2048, 10240, 2048, 10240, 0, 10240 } };
  /**
   * Each row holds the camera start x and y for one challenge attempt, then two 0/1 flags. Element
   * 2 allows a wall in setupFreeKick, and element 3 keeps actors[11] on the pitch. computeScore
   * scales the result down when either flag is 0.
   */
  public static final int[][] CHALLENGE_SPOTS;
  /**
   * CHALLENGE_SPOTS is assigned inside this initializer, so both fields are set together, with 20
   * spawn points.
   */
  public static final int challengeRoundCount = (CHALLENGE_SPOTS = new int[][] { { 6100, 0, 0, 0 }, { 6300, 0, 1, 0 }, { 6500, 0, 1, 1 },
    { 6500, -4000, 1, 0 }, { 8000, 2000, 1, 0 }, { 11000, 8000, 1, 0 }, { 7000, -1000, 1, 1 }, { 7000, -5000, 0, 1 },
    { 8000, 0, 1, 1 }, { 5000, 2000, 0, 1 }, { 6100, -2000, 1, 1 }, { 9000, 5500, 1, 1 }, { 10000, 7000, 1, 1 },
    { 8000, -6000, 1, 1 }, { 12000, 6100, 1, 1 }, { 6500, 4000, 1, 1 }, { 7500, 5000, 1, 1 }, { 8000, 6000, 1, 1 },
    { 7500, -4500, 1, 1 }, { 6500, 2000, 1, 1 } }).length;
  /**
   * Set by render when pause key bit 0x40 arrives. While it is true, updateFrame returns at once,
   * and render skips camera moves, recording and most timers.
   */
  public static boolean paused;
  /**
   * When true, updateFrame advances elapsed and the per-side counts at matchStatistics[0] and [1].
   * It is turned on in states 2 and 11 and after a resumed corner, and off in state 3.
   */
  private static boolean countingEnabled;
  /**
   * Match clock in ticks. drawHud shows it as elapsed * timeScale / 16 seconds, and setMatchPeriod
   * sets its starting value for each period.
   */
  private static int elapsed;
  /**
   * Tick at which the current period's time runs out. After it, drawHud shows text 244 instead of
   * the clock.
   */
  private static int periodEnd;
  /**
   * Extra ticks after periodEnd before checkStoppage may end the period, and only while the ball
   * is in the allowed zone.
   */
  private static int stoppageTicks;
  /**
   * Displayed seconds per 16 ticks: 30, 18 or 9 depending on the difficulty.
   */
  private static int timeScale;
  public static int stepRate;
  /**
   * Periods 0 to 3 have clock limits from setMatchPeriod, 4 is the five-kick shootout and 5 is
   * sudden death.
   */
  public static int matchPeriod;
  /**
   * Mirrors the view horizontally. projectView negates the world x, and setFlipped swaps the
   * MenuItem limits.
   */
  public static boolean flipped;
  /**
   * One scorer per goal, in order. goalDetails holds two bytes per goal: the minute code, then the
   * side credited.
   */
  public static MenuItem[] goalScorers;
  public static byte[] goalDetails;
  public static String statusText;
  /**
   * The low two bits hold the result side, with 2 when a level result stands. Bit value 2 lets the
   * shootout go on, 8 turns on the HUD in render, and 16 marks a decided shootout.
   */
  public static int resultFlags;
  private static String hintText;
  /**
   * Frames the current hint has been up. The text is drawn below 64, and the next hint comes after
   * 69.
   */
  private static int hintTimer;
  private static int hintIndex;
  /**
   * Output of projectView. render and moveCamera also reuse these two fields as inputs: a screen
   * offset for the camera lead.
   */
  public static int screenPosX;
  public static int screenPosY;
  /**
   * HUD coordinates set by initLayoutTable, mostly (x, y) pairs.
   */
  private static int[] layout;
  /**
   * Camera centre in world units. cameraPosX runs across the pitch and cameraPosY along its depth;
   * render turns them into scrollX and scrollY.
   */
  private static int cameraPosX;
  private static int cameraPosY;
  /**
   * Camera velocity from the last moveCamera call. The next call limits how much it may change.
   */
  private static int cameraDeltaX;
  private static int cameraDeltaY;
  public static int scrollX;
  public static int scrollY;
  /**
   * While true, the camera stays put instead of following the target. holdAnchorX and holdAnchorY
   * record where the target stood when the hold started.
   */
  private static boolean cameraHeld;
  private static int holdAnchorX;
  private static int holdAnchorY;
  /**
   * render follows a live focusSprite first, then targetPos, then targetSprite. The speed fields
   * below are the step limits for the first two.
   */
  private static MenuItem focusSprite;
  private static int[] targetPos;
  private static int focusSpriteSpeed;
  private static int targetPosSpeed;
  /**
   * Side whose direction the free camera leads toward: +64 screen pixels for side 0, -64 for side
   * 1.
   */
  private static int lastDir;
  /**
   * Side kicking off in state 1. At a period change bit 2 is set, and state 1 then turns it into
   * the other side with ^= 3 and mirrors the view; for example 2 | 1 gives 3, and 3 ^ 3 gives 0.
   */
  private static int kickOffSide;
  public static int attackingSide;
  private static int otherSide;
  /**
   * 22 actors. Indices 0 to 10 are side 0 and 11 to 21 side 1, and much of the code relies on this
   * stride of 11.
   */
  public static MenuItem[] actors;
  /**
   * Substitution names from rearrangeUnits. The first half holds the spare actors put in and the
   * second half the actors they replaced. drawHud shows them until flashTimer runs out.
   */
  public static String[] label;
  public static MenuItem playerSprite;
  public static MenuItem targetSprite;
  /**
   * Actor of AssetLoader.playerSide under input control. In this class it is written only through
   * setControlledPlayer.
   */
  public static MenuItem controlledPlayer;
  /**
   * Counts down calls of updateControlledPlayer after a new selection, so automatic switching
   * waits 8 calls.
   */
  public static int selectionDelay;
  public static boolean selectionLocked;
  /**
   * Private copy of the 756 bytes read at offset 866 by loadActors.
   */
  public static byte[] unitData;
  public static int levelIndex;
  /**
   * Per-side rows of levelParams and shotOffsets chosen by loadLevelParams. These are the same
   * arrays, not copies.
   */
  public static int[][] activeLevelParams = new int[2][];
  public static int[] activeSpeeds;
  public static int[][] activeOffsets = new int[2][];
  /**
   * Selects advancedStep or basicStep as the lesson step in prepareStage.
   */
  public static boolean advancedMode;
  public static MenuItem bossUnit;
  /**
   * Wall slots in the current free kick: 0 for none, 2 deep near the end, 3 wide, 4 central.
   */
  private static int wallSize;
  /**
   * Completed shootout pairs. It picks the kicker in nextIdleUnit and the mark bits in state 5.
   */
  private static int penaltyRound;
  public static int lessonStep;
  public static int advancedStep;
  public static int basicStep;
  private static byte savedUnitValue;
  private static int lessonDelay;
  /**
   * Lesson counter. onItemSeen moves it up from a multiple of 3, setTargetSprite moves it on from
   * remainders 1 and 2, and onItemCollected adds one directly.
   */
  public static int lessonProgress;
  public static Image[] unitImages;
  public static byte[] unitImageData;
  public static Image[] keeperImages;
  public static byte[] keeperImageData;
  public static Image[] iconImages;
  public static byte[][] iconImageData;
  /**
   * Rows of (kind, world x, depth, height, screen x, screen y) for objects visible this frame;
   * drawCount rows are in use.
   */
  private static int[][] drawQueue;
  private static int drawCount;
  /**
   * Static scenery rows: kind, world x, depth, height, anchor bits, screen offsets x and y, width
   * and height. Kind 2 rows use cornerFlagImage, and kinds 0 and 1 are animator layers.
   * initCornerFlags and loadGoalNet fill in their sizes.
   */
  private static short[][] pitchObjects = { { 2, -13440, -8704, 0, 36, 0, 0, 0, 0 }, { 2, -13440, 8704, 0, 36, 0, 0, 0, 0 },
    { 2, 13440, 8704, 0, 36, 0, 0, 0, 0 }, { 2, 13440, -8704, 0, 36, 0, 0, 0, 0 },
    { 0, -13440, 1093, 0, 40, 0, 0, 0, 0 }, { 0, -13440, -1093, 0, 40, 0, 0, 0, 0 },
    { 0, 13440, 1093, 0, 36, 0, 0, 0, 0 }, { 0, 13440, -1093, 0, 36, 0, 0, 0, 0 },
    { 1, -13440, 0, 625, 24, 0, 0, 0, 0 }, { 1, 13440, 0, 625, 20, 0, 0, 0, 0 } };
  /**
   * True while a scenery animation started by startGoalNetAnimation plays. render then returns the
   * animator to sequence 0.
   */
  private static boolean animPending;
  /**
   * Shows the controlled player's name, gauge, radar cross and off-screen arrow.
   */
  public static boolean hasSelection;
  /**
   * Shows the radar cross and off-screen arrow for the player side's pass target.
   */
  public static boolean passTargetShown;
  private static Image homeBadge;
  private static Image awayBadge;
  private static Image gaugeFrame;
  private static Image gaugeFill;
  private static Image cornerFlagImage;
  private static Image goalNetImage;
  private static byte[] goalNetFrames;
  public static Image hudImage;
  public static Image ballSheet;
  public static byte[] ballFrames;
  public static Image fontImage;
  public static byte[] mapData;
  private static int foulThreshold;
  private static Image cardImage;
  private static Image secondCardImage;
  private static Image penaltyMarks;
  private static Image penaltyPanel;
  private static Image suddenDeathPanel;
  public static Image arrowStrips;
  /**
   * Two-layer animation drawn for scenery kinds 0 and 1, built in loadGoalNet.
   */
  private static Sprite animator;
  public static int pathIndex;
  /**
   * Counts from 8 down to 0 through drawTransition. At 4 the screen is fully black, and several
   * state switches and a camera snap happen then.
   */
  public static int fadeCounter;
  /**
   * Runs 64 down to 0 while the score banner animates.
   */
  private static int bannerTimer;
  /**
   * Frame counter of the card shown over the ball in state 4.
   */
  private static int markerFrame;
  /**
   * Unpaused HUD draws left before the substitution panel is cleared.
   */
  private static int flashTimer;
  private static Image radarFrame;
  /**
   * Radar scale factors. The product with a world coordinate is shifted right 16 bits.
   */
  private static int radarScaleX;
  private static int radarScaleY;
  private static int radarX;
  private static int radarY;
  /**
   * replayFrames holds recorded frames in a ring of 160. replayIndex is the replay read index, recordIndex the
   * write index, and recordedCount the number of written slots, capped at 159.
   */
  public static int[][] replayFrames;
  /**
   * Read index into replayFrames during playback, always 0 to 159.
   */
  public static int replayIndex;
  public static int recordIndex;
  public static int recordedCount;
  /**
   * Playback is held on one frame while true.
   */
  public static boolean replayPaused;
  public static boolean replayActive;
  /**
   * render stores a frame into the ring each unpaused frame while this is true.
   */
  private static boolean recordingActive;
  /**
   * When nonzero, counts recorded frames down and turns recording off at 0. State 3 sets it to 16
   * after a goal.
   */
  private static int recordTimer;
  /**
   * Frames spent on the newest frame in auto replay; playback ends at 32.
   */
  private static int replayEndTicks;
  /**
   * Playback started by startReplay(true) after a goal, which ends on its own.
   */
  private static boolean autoReplay;
  /**
   * Per side: [0..2] the probe point where the chosen actor meets the ball path, [3] the probe
   * step, [4] the distance, and [5] 1 when that side is judged to reach the ball first.
   */
  public static int[][] evalTable;
  /**
   * Per side, the actor found to reach the ball path first this frame, or null.
   */
  public static MenuItem[] bestTargets;
  /**
   * Per side, the 11 actor indices ordered by the light value of their cells.
   */
  public static byte[][] actorOrder;
  /**
   * 32 columns by 16 rows; cell index is column + 32 * row. It holds the base values from
   * fillLightMap plus the spreads of actors and ball.
   */
  public static short[] lightMap;
  /**
   * Number of actors in each grid cell.
   */
  public static byte[] occupancy;
  public static int cellCenterX;
  public static int cellCenterY;
  private static int markingSide;
  /**
   * Window in which refreshSide assigns markers, set by computeSpan or fixSpan.
   */
  private static int minX;
  private static int maxX;
  private static int maxY;
  private static int minY;
  /**
   * While true, computeSpan and fixSpan keep the current window.
   */
  private static boolean spanFixed;
  /**
   * Per side, the pass target kept for up to 16 frames.
   */
  public static MenuItem[] passTargets;
  /**
   * Frames left before the pass target is recomputed; one counter serves both sides.
   */
  private static int cooldownTicks;
  public static MenuItem[] candidates;
  public static MenuItem focusUnit;
  /**
   * chosenSlots[i] is the grid cell picked for candidates[i], or -1. It keeps its value between
   * frames until it is replaced or cleared.
   */
  public static int[] chosenSlots;
  /**
   * Per side, an actor to cross to when the best target is wide and deep, or null.
   */
  public static MenuItem[] crossTargets;
  /**
   * Per side, x positions of the rear, middle and front lines (indices 0, 1, 2).
   */
  public static int[][] teamLines;
  public static int previousState = -1;
  public static int currentState = -1;
  /**
   * gameState is the requested state. updateState runs exit code for currentState and entry code
   * for gameState when they differ, then copies gameState into currentState.
   */
  public static int gameState = -1;
  /**
   * Countdown used by most states' per-frame code.
   */
  private static int stateTimer;
  /**
   * Step within the current state's script.
   */
  public static int cueMode;
  /**
   * Point where the last stoppage happened. Card, free kick, throw and challenge setups read it.
   */
  private static int incidentX;
  private static int incidentY;
  /**
   * Bits 4 and 8 mark a goal for side 1 and side 0, and 256 marks offside. 512 and 1024 mark fouls
   * leading to states 14 and 10, 0x800 and 0x1000 are card levels, 0x2000 ends the period and
   * 16384 fails a challenge. Other bits come from Camera.eventBits.
   */
  public static int eventFlags;
  /**
   * First actor flagged offside. Once set, later offside checks are ignored until resetOffside.
   */
  private static MenuItem offsidePlayer;
  /**
   * Actor charged with the current foul or restart. registerFoul, checkStoppage and state 3 set
   * it.
   */
  private static MenuItem activeUnit;
  private static int foulX;
  private static int foulY;
  /**
   * Actor taking the current set piece.
   */
  public static MenuItem setPieceTaker;
  /**
   * Reference point for challengeTime: a frame tick in mode 64 or an elapsed value in mode 32. -1
   * means not started.
   */
  private static int baseTime;
  /**
   * Ticks spent on the current challenge attempt.
   */
  public static int challengeTime;
  /**
   * Row of CHALLENGE_SPOTS being played.
   */
  public static int challengeRound;
  public static int distanceScore;
  public static int distanceFromGoal;
  public static int angleScore;
  public static int angleValue;
  public static int timeScore;
  /**
   * Attempts made on the current challenge round. It restarts at 1 when the round advances, grows
   * after each failed attempt and divides scoreSum in computeScore.
   */
  public static int divisor;
  public static int scoreSum;
  public static int averageScore;
  public static int scaledScore;
  public static int finalScore;
  public static int accumulatedScore;
  public static int startUnitIndex;
  public static boolean dataLoaded;

  /**
   * Resets the pause, replay and clock flags and derives a difficulty from the mode. The
   * difficulty sets the foul threshold, clock scale, step rate and stoppage time, then the first
   * match period is chosen.
   */
  public static final void initStage() {
    paused = false;
    replayActive = false;
    replayActive = false;
    countingEnabled = false;
    int difficulty;
    // Mode 8 is fixed at difficulty 1 and mode 64 at 2; only other modes read the player's
    // setting.
    if (8 == AssetLoader.gameMode) {
      difficulty = 1;
    } else if (64 == AssetLoader.gameMode) {
      difficulty = 2;
    } else {
      // options[0] must be 0 to 2 to index foulThresholds.
      difficulty = AssetLoader.settings[0];
    }
    // registerFoul compares each side's foul count with this value.
    foulThreshold = foulThresholds[difficulty];
    int gridFactor;
    // A larger gridFactor at higher difficulty gives a shorter clock scale and longer stoppage
    // time.
    switch (difficulty) {
      case 1:
        gridFactor = 5;
        break;

      case 2:
        gridFactor = 10;
        break;

      default:
        gridFactor = 3;
        break;
    }
    // Integer division truncates at each step. gridFactor 3 gives timeScale 30 and stepRate 7680 /
    // 960 = 8. gridFactor 5 gives 18 and 4608 / 960 = 4. gridFactor 10 gives 9 and 2304 / 960 = 2.
    stepRate = ((timeScale = 90 / gridFactor) << 8) / 960;
    // stoppageTicks is 32 times gridFactor, so 96, 160 or 320.
    stoppageTicks = gridFactor << 5;
    // setMatchPeriod divides by timeScale, so timeScale is set above first. Mode 8 may start at a
    // later period given by hintType.
    if (8 == AssetLoader.gameMode) {
      setMatchPeriod(AssetLoader.hintType);
    }
    else {
      setMatchPeriod(0);
    }
    // Bit 8 turns the HUD on in render, and bit 2 lets state 5 continue the shootout.
    resultFlags = 10;
  }

  /**
   * Picks levelIndex from the mode: 3 for mode 64, 0 for 16, trainingLevel / 5 for 8, and
   * settings[2] otherwise. It then points the per-side tables at rows of the static tables.
   */
  public static final void loadLevelParams() {
    if (64 == AssetLoader.gameMode) {
      levelIndex = 3;
    } else if (16 == AssetLoader.gameMode) {
      levelIndex = 0;
    } else if (8 == AssetLoader.gameMode) {
      // trainingLevel has to stay below 20 so the index stays within the four rows.
      levelIndex = AssetLoader.trainingLevel / 5;
    } else {
      levelIndex = AssetLoader.settings[2];
    }
    // The player gets row 1 of levelParams with the level's shot offsets. The opponent gets the
    // level's parameters with shot offsets row 1.
    activeLevelParams[AssetLoader.playerSide] = levelParams[1];
    activeLevelParams[AssetLoader.opponentSide] = levelParams[levelIndex];
    activeSpeeds = levelSpeeds[levelIndex];
    activeOffsets[AssetLoader.playerSide] = shotOffsets[levelIndex];
    activeOffsets[AssetLoader.opponentSide] = shotOffsets[1];
  }

  /**
   * Reads the first 366 bytes of resource /s, builds both sides' shapes from them, then drops the
   * loaded buffer and the formation tables. updateFormations repeats this sequence for the sides
   * that changed.
   */
  public static final void buildFormations() {
    AssetLoader.openResource("/s");
    AssetLoader.loadPrimaryData(0, 366);
    AssetLoader.closeStream();

    MenuItem.buildShape(0);
    MenuItem.buildShape(1);
    AssetLoader.releaseData();
    AssetLoader.formationData = null;
    AssetLoader.formationVariants = null;
    AssetLoader.formationDigits = null;
  }

  /**
   * Loads the frame table and 756 unit bytes at offset 866, keeps a private copy, and fills actors
   * from the card slots, eleven per side.
   */
  public static final void loadActors() {
    MenuItem.loadFrameTable();

    AssetLoader.loadPrimaryData(866, 756);

    unitData = new byte[756];
    // The copy keeps unitData apart from any later write into AssetLoader.dataBuffer.
    System.arraycopy(AssetLoader.dataBuffer, 0, unitData, 0, 756);

    actors = new MenuItem[22];

    // Units 0 to 10 come from card slots 0 to 10, and units 11 to 21 from slots 16 to 26, so
    // AssetLoader.slots needs at least 27 entries.
    int index = 0;
    int packageCount = 0;
    while (index < 22)
    {
      // card slots 11 to 15 are not units
      if (packageCount == 11) {
        packageCount += 5;
      }

      actors[index] = AssetLoader.slots[packageCount];
      index++;
      packageCount++;
    }
  }

  /**
   * Clears per-match statistics and, outside continued modes, the goal list and scores. Index 0
   * also resets timers, states, items, the kick-off side and offside data.
   */
  public static final void startLevel(int index) {
    // Steps of 3 zero entries i and i + 1 of each triple: indices 0, 1, 3, 4 and so on up to 15,
    // 16. Entries 2, 5, 8, 11, 14 and 17 keep their initial values.
    for (int i = 0; i < 18; i += 3)
    {
      matchStatistics[i] = 0;
      matchStatistics[i + 1] = 0;
    }

    penaltyRound = 0;

    // Mode 8, and mode 16 entered with pendingMode 8, keep the earlier goal list and scores.
    if ((8 != AssetLoader.gameMode) && ((16 != AssetLoader.gameMode) || (8 != AssetLoader.pendingMode)))
    {
      goalScorers = new MenuItem[5];
      goalDetails = new byte[10];
      scores[0] = 0;
      scores[1] = index;
      scores[2] = 0;
      scores[3] = 0;
      // Five shootout kicks left for each side.
      scores[4] = 5;
      scores[5] = 5;
    }

    // For a nonzero index, only matchStatistics and scores are touched.
    if (index != 0) {
      return;
    }

    cooldownTicks = 0;
    selectionDelay = 0;
    previousState = -1;
    currentState = -1;
    gameState = -1;
    eventFlags = 0;
    bannerTimer = 0;
    AssetLoader.bannerTicks = 0;

    MenuItem.resetItems();

    // In mode 64 the opponent kicks off. baseTime -1 stops drawHud from updating challengeTime
    // until state 1 ends and sets baseTime.
    if (AssetLoader.gameMode == 64) {
      kickOffSide = AssetLoader.opponentSide;
      challengeTime = 0;
      baseTime = -1;
    } else {
      kickOffSide = AssetLoader.playerSide;
    }

    // With swap false, kickOffSide becomes attackingSide.
    setSide(kickOffSide, false);

    resetOffside();

    AssetLoader.pairsMade = 0;
  }

  /**
   * Puts the camera at the origin at rest and centres the scroll on the 640 by 360 screen. It also
   * clears focus, target and hold state and restores the default camera speeds.
   */
  public static final void resetScrollState() {
    cameraPosX = 0;
    cameraPosY = 0;
    cameraDeltaX = 0;
    cameraDeltaY = 0;
    scrollX = 320;
    scrollY = 180;
    focusSprite = null;
    targetPos = null;
    cameraHeld = false;
    holdAnchorX = 0;
    holdAnchorY = 0;
    focusSpriteSpeed = 160;
    targetPosSpeed = 128;
    lastDir = 0;
  }

  /**
   * Chooses the first state for the current mode and prepares actors and resources for it. Intro,
   * kick-off, lesson, hint, challenge and shootout starts each have their own branch.
   */
  public static final void chooseNextState()
  {
    // Any gameMode with a bit of 0x1F0B set, mode 8 included, takes this branch.
    if ((AssetLoader.gameMode & 0x1F0B) != 0)
    {
      if ((AssetLoader.gameMode == 8) && (0 != AssetLoader.hintType))
      {
        setFlipped(false);
        gameState = 1;
        return;
      }
      gameState = 0;
      return;
    }
    // Modes 4 and 16 (mask 0x14) keep only settings[20] of the opponent's units, through
    // resetUnits(false, false).
    if ((AssetLoader.gameMode & 0x14) != 0)
    {
      resetUnits(false, false);
      setFlipped(Settings.nextInt(2) == 0);
      // Mode 4 starts with a hint from the rotation; mode 16 goes on to a lesson stage.
      if (AssetLoader.gameMode == 4) {
        int menuIndex = AssetLoader.settings[10];
        // options[10] selects row 0 (15 entries) or row 1 (16 entries); an index left by the last
        // entry of row 1 starts row 0 again, as the rotation does past a row's end.
        if (hintIndex >= hintTextIds[menuIndex].length) hintIndex = 0;
        hintText = AssetLoader.textTable[hintTextIds[menuIndex][hintIndex]];
        gameState = 1;
        return;
      }
      // Saved before the lesson's state 1 sets it to 0; restoreState writes it back.
      savedUnitValue = actors[11 * AssetLoader.opponentSide].skillValues[5];
      lessonStep = 0;
      advancedStep = 0;
      basicStep = lessonStep;
      gameState = 1;
      prepareStage();
      return;
    }
    if (AssetLoader.gameMode == 64)
    {
      resetUnits(true, false);
      setFlipped(false);
      gameState = 1;
      return;
    }
    if (AssetLoader.gameMode == 32)
    {
      // Mode 32 enables every actor and starts at state 11. startUnitIndex has to name an actor,
      // because that actor becomes the kicker.
      int shellCount = actors.length;
      while (shellCount-- > 0) {
        actors[shellCount].enabled = true;
      }
      setPieceTaker = actors[startUnitIndex];
      gameState = 11;
      return;
    }
    // Every mode not matched above ends here. releaseResources always frees these three images,
    // but releaseMatchImages frees them only when breakMenuKeyId is 362.
    AssetLoader.openResource("/t");
    penaltyMarks = AssetLoader.loadImage(6926, 110);
    penaltyPanel = AssetLoader.loadImage(7036, 132);
    suddenDeathPanel = AssetLoader.loadImage(7168, 114);
    AssetLoader.releaseData();
    // The shootout path enables every actor and enters matchPeriod 4 directly in state 15.
    int shellCount = actors.length;
    while (shellCount-- > 0) {
      actors[shellCount].enabled = true;
    }
    setMatchPeriod(4);
    gameState = 15;
  }

  /**
   * Ends the match: resets effects, camera and items, releases the map renderer and nulls every
   * image, table and actor reference held here. dataLoaded is cleared as well.
   */
  public static final void releaseResources() {
    gameState = -1;

    clearEffects();
    Camera.reset();
    MenuItem.clearItems();

    MapRenderer.release(true);

    goalScorers = null;
    goalDetails = null;
    statusText = null;
    replayFrames = null;
    layout = null;
    focusSprite = null;
    targetPos = null;
    actors = null;
    label = null;
    playerSprite = null;
    targetSprite = null;
    controlledPlayer = null;
    bossUnit = null;
    unitData = null;
    setPieceTaker = null;
    unitImages = null;
    unitImageData = null;
    keeperImages = null;
    keeperImageData = null;
    iconImages = null;
    iconImageData = null;
    drawQueue = null;
    radarFrame = null;
    homeBadge = null;
    awayBadge = null;
    gaugeFrame = null;
    gaugeFill = null;
    cornerFlagImage = null;
    goalNetImage = null;
    hudImage = null;
    ballSheet = null;
    ballFrames = null;
    fontImage = null;
    mapData = null;
    penaltyMarks = null;
    penaltyPanel = null;
    suddenDeathPanel = null;
    animator = null;
    offsidePlayer = null;
    activeUnit = null;
    activeLevelParams[0] = null;
    activeLevelParams[1] = null;
    activeSpeeds = null;
    activeOffsets[0] = null;
    activeOffsets[1] = null;
    evalTable = null;
    bestTargets = null;
    actorOrder = null;
    lightMap = null;
    occupancy = null;
    teamLines = null;
    passTargets = null;
    candidates = null;
    chosenSlots = null;
    crossTargets = null;
    focusUnit = null;
    AssetLoader.cachedData = null;
    dataLoaded = false;
  }

  /**
   * Called first by releaseResources. Drops the match objects that releaseResources leaves set:
   * the goal-net frame data loaded with goalNetImage in loadGoalNet and the two card images. The
   * replay buffer replayFrames is nulled there, so replay and recording are switched off here.
   */
  private static final void clearEffects() {
    goalNetFrames = null;
    goalNetSequences = null;
    cardImage = null;
    secondCardImage = null;
    replayActive = false;
    setRecording(false);
  }

  /**
   * Frees HUD images between periods while actors and state stay. With break key 362 the shootout
   * images go too, and loadGameAssets(true) loads them again under the same key.
   */
  public static final void releaseMatchImages()
  {
    MapRenderer.release(false);

    radarFrame = null;
    gaugeFrame = null;
    gaugeFill = null;
    cornerFlagImage = null;
    hudImage = null;
    if (AssetLoader.breakMenuKeyId == 362)
    {
      penaltyMarks = null;
      penaltyPanel = null;
      suddenDeathPanel = null;
    }
  }

  /**
   * Stores unit as targetSprite. In lesson steps 3 to 5, a touch by the player's side advances
   * lessonProgress: from remainder 1 to 2 silently, from 2 to 3 with track 0. Reaching 9, three
   * full rounds, calls checkComplete.
   */
  public static final void setTargetSprite(MenuItem unit) {
    targetSprite = unit;
    if ((16 == AssetLoader.gameMode) && ((3 == lessonStep) || (5 == lessonStep) || (4 == lessonStep)) && (unit.side == AssetLoader.playerSide))
    {
      final int tmHit = lessonProgress % 3;
      if (2 == tmHit) {
        lessonProgress++;
        GameMidlet.requestTrack(0, false);
        if (9 == lessonProgress) {
          checkComplete();
          return;
        }
      }
      else if (1 == tmHit) {
        lessonProgress++;
      }
    }
  }

  /**
   * Leaves the lessons. With no pending mode it reloads the menu and goes to screen state 5.
   * Otherwise it restores the pending mode, restarts level 0, reactivates all units at scale 65536
   * and writes back the saved skill value.
   */
  public static final void restoreState() {
    if (AssetLoader.pendingMode == -1) {
      AssetLoader.reloadMenu(true);
      AssetLoader.changeState(5);
      return;
    }

    AssetLoader.gameMode = (short) AssetLoader.pendingMode;
    AssetLoader.pendingMode = -1;

    // startLevel(0) is the full reset, including kick-off side and offside data.
    startLevel(0);

    resetUnits(true, false);

    int index = actors.length;
    while (index-- > 0)
    {
      actors[index].scale = 65536;
    }

    // Each side owns eleven consecutive units, so this is actors[0] for side 0 and actors[11] for
    // side 1.
    actors[11 * AssetLoader.opponentSide].skillValues[5] = savedUnitValue;

    // Same choice as the masked-mode branch of chooseNextState: mode 8 with a hint type starts its
    // period in state 1, and everything else starts at state 0.
    if ((AssetLoader.gameMode == 8) && (0 != AssetLoader.hintType))
    {
      setMatchPeriod(AssetLoader.hintType);
      setFlipped(false);
      gameState = 1;
      return;
    }

    gameState = 0;
  }

  /**
   * Starts the current lesson stage. It takes the step from advancedStep or basicStep, clears the
   * delay and progress, and shows the stage banner.
   */
  public static final void prepareStage()
  {
    if (advancedMode)
    {
      // Advanced mode has no step 9; step 9 becomes 10.
      if (9 == advancedStep) {
        advancedStep++;
      }
      lessonStep = advancedStep;
    }
    else {
      lessonStep = basicStep;
    }
    lessonDelay = 0;

    lessonProgress = 0;

    AssetLoader.bannerTextId = lessonStep;

    // In advanced mode steps 5, 4, 6 and 10 get their own banner text ids, 423 to 426; other steps
    // use the step number itself.
    if (advancedMode)
    {
      if (5 == lessonStep) {
        AssetLoader.bannerTextId = 423;
      } else if (4 == lessonStep) {
        AssetLoader.bannerTextId = 424;
      } else if (6 == lessonStep) {
        AssetLoader.bannerTextId = 425;
      } else if (10 == lessonStep) {
        AssetLoader.bannerTextId = 426;
      }
    }
    // Banner text 427 + step: step 0 uses 427 and step 11 uses 438.
    AssetLoader.showBanner(427 + lessonStep, 4);
  }

  /**
   * In mode 16, each report for the current step adds one to lessonProgress and requests track 0.
   * From 3 on, every further report calls checkComplete again.
   */
  public static final void onItemCollected(int item)
  {
    if ((16 == AssetLoader.gameMode) && (item == lessonStep))
    {
      lessonProgress++;
      GameMidlet.requestTrack(0, false);
      if (3 <= lessonProgress)
        checkComplete();
    }
  }

  /**
   * Counts a sighting only when lessonProgress is a multiple of 3. So it opens each round of
   * three, and setTargetSprite closes it.
   */
  public static final void onItemSeen(int item)
  {
    if ((16 == AssetLoader.gameMode) && (item == lessonStep) && (0 == lessonProgress % 3))
    {
      lessonProgress++;
    }
  }

  /**
   * Moves both step counters on. Step 12 has no stage: a fade starts, and drawTransition calls
   * restoreState when the counter reaches 4.
   */
  public static final void advanceStage()
  {
    advancedStep = ++lessonStep;
    basicStep = lessonStep;
    if (12 == lessonStep)
    {
      fadeCounter = 8;
      return;
    }
    prepareStage();
  }

  /**
   * Starts the 8-step fade without changing the lesson step.
   */
  public static final void markEnding() {
    fadeCounter = 8;
  }

  /**
   * Requests state 3; updateState runs its entry code on its next call.
   */
  public static final void showResult() {
    gameState = 3;
  }

  public static final void checkComplete()
  {
    // Nothing happens while bannerTicks is nonzero. For lesson steps 1 and 2, the first call only
    // arms a 32-tick lessonDelay, and later calls return without effect while that delay is
    // nonzero. Every other step goes straight to message 411 and state 3.
    if (0 == AssetLoader.bannerTicks)
    {
      if ((1 != lessonStep) && (2 != lessonStep))
      {
        showLessonComplete();
      }
      else if (0 == lessonDelay)
      {
        lessonDelay = 32;
        return;
      }
    }
  }

  /**
   * Shows text 411 and requests state 3.
   */
  private static final void showLessonComplete()
  {
    AssetLoader.showBanner(411, 0);
    gameState = 3;
  }

    /**
     * Called each frame during gameplay.
     */
    public static final void updateFrame() {
        // Nothing advances while paused or replayActive, not even the frame counters.
        if (paused) {
            return;
        }
        if (replayActive) {
            return;
        }

        // The steps below run in a fixed order. Team lines and bounds, cell and light bookkeeping,
        // ranking, the ball-path probe, pass and support targets, marking, the state machine and
        // actor movement each read what earlier steps wrote this frame.
        if (countingEnabled) {
            elapsed++;

            // Per-side play time
            if (targetSprite != null) {
                matchStatistics[0 + targetSprite.side]++;
            }
        }

        Camera.update();

        // States 0, 1, 6, 9 and 10 keep the lines their own setup placed; every other state moves
        // them with the ball.
        if (targetSprite != null && (currentState != 0 && currentState != 1
                && currentState != 10 && currentState != 6 && currentState != 9)) {
            int side = targetSprite.side;
            int otherSide = 1 - side;
            int[] positions = teamLines[side];
            int[] otherPositions = teamLines[otherSide];
            int baseOffset;
            if (side == 0) {
                // Side 0 plays toward positive x. The front line sits 6826 ahead of the camera, is
                // clamped by pickLimit and pickLowerLimit, and the two rear lines are spaced 5120
                // behind it. For example, base 10000 gives 4880 and -240 for side 0.
                baseOffset = Camera.posX + 6826;
            } else {
                baseOffset = Camera.posX - 6826;
            }
            int base = pickLowerLimit(side, pickLimit(side, baseOffset, 9344), 3520);
            positions[2] = base;
            if (side == 0) {
                positions[1] = base - 5120;
                positions[0] = base - 10240;
            } else {
                positions[1] = base + 5120;
                positions[0] = base + 10240;
            }

            // The other side's rear line starts at the first side's front line, held beyond its
            // level limit and within 9344 of the centre. Its other lines follow 3840 and 7680
            // further. Example: a side 0 front line at 6826 gives side 1 lines at 6826, 2986 and
            // -854.
            int otherBase = pickLowerLimit(otherSide, pickLimit(otherSide,
                    positions[2],
                    activeLevelParams[otherSide][5]),
                    -9344);
            otherPositions[0] = otherBase;
            if (otherSide == 0) {
                otherPositions[1] = otherBase + 3840;
                otherPositions[2] = otherBase + 7680;
            } else {
                otherPositions[1] = otherBase - 3840;
                otherPositions[2] = otherBase - 7680;
            }

            // Half-width of the vertical range around the camera
            int cx;
            // The window never gets narrower than 5802. It is shifted to stay inside ±6656 while
            // keeping its width of 2 * cx. For example, scrollY 5000 with cx 5802 gives -4948 to
            // 6656.
            if ((cx = -(MenuItem.shapeExtents[side][3] << 8)
                    - Settings.absValue(Camera.y >> 1)
                    - Settings.absValue(Camera.posX >> 3)) < 5802) {
                cx = 5802;
            }
            int highY;
            int lowY;
            if (Camera.y + cx >= 6656) {
                highY = 6656;
                lowY = 6656 - (cx << 1);
            } else if (Camera.y - cx <= -6656) {
                lowY = -6656;
                highY = -6656 + (cx << 1);
            } else {
                lowY = Camera.y - cx;
                highY = Camera.y + cx;
            }
            // setBounds receives the lower x first: for side 0 its rear line, for side 1 its front
            // line. The other side's bounds are ordered the same way.
            if (side == 0) {
                MenuItem.setBounds(side,
                        positions[0], positions[2],
                        lowY, highY);
                MenuItem.setBounds(otherSide,
                        otherPositions[2], otherPositions[0],
                        lowY, highY);
            } else {
                MenuItem.setBounds(side,
                        positions[2], positions[0],
                        lowY, highY);
                MenuItem.setBounds(otherSide,
                        otherPositions[0], otherPositions[2],
                        lowY, highY);
            }
        }

        // Moves each actor's share of the light grid and occupancy when it changes cell. Removed
        // actors count as cell -1, which both helpers and the occupancy update skip.
        int i = actors.length;
        while (i-- > 0) {
            MenuItem op;
            int newCellIndex;
            if ((op = actors[i]).removed) {
                newCellIndex = -1;
            } else {
                newCellIndex = cellIndexAt(op.posX, op.posY);
            }
            if (newCellIndex != op.cellIndex) {
                int amp;
                // Flag 1 actors weigh 16 and others 3. Side 0 adds its weight where it stands and
                // side 1 subtracts it. The amount taken from the old cell equals the amount given
                // to the new one, so the grid returns to its base when every actor has left.
                if ((op.flags & 1) != 0) {
                    amp = 16;
                } else {
                    amp = 3;
                }
                if (op.side == 0) {
                    addLightSpread(op.cellIndex, (short) -amp);
                    addLightSpread(newCellIndex, (short) amp);
                } else {
                    addLightSpread(op.cellIndex, (short) amp);
                    addLightSpread(newCellIndex, (short) -amp);
                }

                if (op.cellIndex != -1) {
                    occupancy[op.cellIndex]--;
                }
                if (newCellIndex != -1) {
                    occupancy[newCellIndex]++;
                }
                op.cellIndex = newCellIndex;
            }
        }

        int focusCell;
        // The ball's cell carries 32 as well. applyLightDelta flips the sign by grid half, so the
        // ball pushes its cell further toward the sign that half already has.
        if ((focusCell = cellIndexAt(Camera.posX, Camera.y)) != Camera.focusCell) {
            applyLightDelta(Camera.focusCell, (short) -32);
            applyLightDelta(focusCell, (short) 32);
            Camera.focusCell = focusCell;
        }

        // Order each side's actors by the light level of their cells
        int taken = 0;
        short[] bestValues = new short[2];
        int[] bestIndex = new int[2];
        for (int rank = 0; rank < 11; rank++) {
            bestIndex[0] = -1;
            bestIndex[1] = -1;
            int idx = actors.length;
            while (idx-- > 0) {
                if ((taken & 1 << idx) == 0) {
                    int sd = actors[idx].side;
                    int cell;
                    short value;
                    if ((cell = actors[idx].cellIndex) != -1) {
                        value = lightMap[cell];
                    } else if (sd == 0) {
                        value = -32767;
                    } else {
                        value = 32767;
                    }
                    if (bestIndex[sd] != -1 && (value > bestValues[sd]) == (sd == 1)) {
                        continue;
                    }
                    bestValues[sd] = value;
                    bestIndex[sd] = idx;
                }
            }
            actorOrder[0][rank] = (byte) bestIndex[0];
            actorOrder[1][rank] = (byte) bestIndex[1];
            taken |= 1 << bestIndex[0] | 1 << bestIndex[1];
        }

        bestTargets[0] = null;
        bestTargets[1] = null;

        // In states 2 and 6 the ball path is probed step by step to find, for each side, the actor
        // that meets it first. ev[3] and ev[4] start at 8388607 so any real step or distance is
        // smaller.
        if (currentState == 2 || currentState == 6) {
            int[] ownEval = evalTable[0];
            int[] side1Eval = evalTable[1];
            ownEval[3] = 8388607;
            side1Eval[3] = 8388607;
            ownEval[4] = 8388607;
            side1Eval[4] = 8388607;

            int step = 0;
            int bullet = 240;
            int flaggedRadius = 240;
            int flaggedGrowth = activeLevelParams[0][13];
            // One bit per actor index. Removed actors start in it, and a chosen actor that stops
            // gaining on the path is added.
            int skipped = 0;

            int skipIndex = actors.length;
            while (skipIndex-- > 0) {
                if (actors[skipIndex].removed) {
                    skipped |= 1 << skipIndex;
                }
            }

            // Runs until both sides have a target, the probe reports an end, or 40 steps have
            // passed.
            while (bestTargets[0] == null || bestTargets[1] == null) {
                step++;

                // The probe advances up to 40 steps. The search radius starts at 240 and grows by
                // 93 per step. Flagged actors grow by cueSlots[0][13] instead. At height
                // above 468 the radius shrinks, and past 530 (687 for flagged actors) the actor is
                // ignored for that step.
                if (Camera.probe(step) != 0) {
                    break;
                }

                // The radius grows before use, so at step 3 a plain actor reaches 240 + 3 * 93 =
                // 519. Flagged actors grow by activeLevelParams[0][13] instead.
                bullet += 93;
                flaggedRadius += flaggedGrowth;
                int sx = Camera.targetX;
                int sy = Camera.targetY;
                int sz = Camera.targetZ;

                int probeIndex = actors.length;
                while (probeIndex-- > 0) {
                    if ((skipped & 1 << probeIndex) != 0) {
                        continue;
                    }

                    MenuItem op;
                    int maxRadius;

                    if (((op = actors[probeIndex]).flags & 1) == 0) {
                        if (sz <= 468) {
                            maxRadius = bullet;
                        } else {
                            if (sz > 530) {
                                continue;
                            }
                            // High balls cut the reach by 279, three plain steps, or by six growth
                            // steps for flagged actors.
                            maxRadius = bullet - 279;
                        }
                    } else if (sz <= 468) {
                        maxRadius = flaggedRadius;
                    } else {
                        if (sz > 687) {
                            continue;
                        }
                        maxRadius = flaggedRadius - 6 * activeLevelParams[0][13];
                    }
                    int tms = op.side;
                    int[] ev = evalTable[tms];
                    int dist;
                    // Out of reach, an actor is still taken at step 40 if it is the closest so
                    // far, as a fallback.
                    if ((dist = Settings.distance(op.posX - sx, op.posY - sy)) > maxRadius) {
                        if (step >= 40 && dist < ev[4]) {
                            bestTargets[tms] = op;
                            ev[3] = step;
                            ev[4] = dist;
                            ev[0] = sx;
                            ev[1] = sy;
                            ev[2] = sz;
                        }
                        continue;
                    }
                    // A chosen actor whose distance no longer shrinks is dropped from later steps;
                    // its recorded point and step stay in ev.
                    if (dist >= ev[4]) {
                        if (bestTargets[tms] == op) {
                            skipped |= 1 << probeIndex;
                        }
                        continue;
                    }
                    // A closer actor replaces the side's choice and records where and when on the
                    // path it meets the ball.
                    bestTargets[tms] = op;
                    ev[3] = step;
                    ev[4] = dist;
                    ev[0] = sx;
                    ev[1] = sy;
                    ev[2] = sz;
                    // With both sides decided, the actor scan ends for this step, and the outer
                    // condition then stops the probe.
                    if (bestTargets[1 - tms] != null) {
                        break;
                    }
                }

                if (step >= 40) {
                    break;
                }
            }

            // Compares targetSprite's side, or attackingSide without one, with the other side. The
            // side whose pick comes at an earlier or equal step gets ev[5] = 1 and becomes
            // attackingSide, so ties go to that side.
            int ownSide;
            int[] otherEval;
            if (targetSprite != null) {
                ownSide = targetSprite.side;
                ownEval = evalTable[ownSide];
                otherEval = evalTable[1 - targetSprite.side];
            } else {
                ownSide = attackingSide;
                ownEval = evalTable[ownSide];
                otherEval = evalTable[otherSide];
            }
            if (ownEval[3] <= otherEval[3]) {
                ownEval[5] = 1;
                setSide(ownSide, false);
            } else {
                // When the other side is earlier, neither side gets 1 here, and focusUnit below
                // falls back to targetSprite.
                ownEval[5] = 0;
            }
            otherEval[5] = 0;
        } else {
            // Outside states 2 and 6 the attacking side counts as reaching the ball first.
            evalTable[attackingSide][5] = 1;
            evalTable[otherSide][5] = 0;
        }

        if (targetSprite != null && evalTable[targetSprite.side][5] != 0) {
            if (controlledPlayer != null && targetSprite.side == AssetLoader.playerSide) {
                int result;
                // Pass targets are kept for 16 frames and only recomputed when the cooldown runs
                // out, the target is missing, or it is the passer itself. For the controlled player, the target
                // is also recomputed when checkPath gives a result other than 0 or 3. One counter
                // serves both sides.
                if (cooldownTicks != 0
                        && passTargets[targetSprite.side] != null && passTargets[targetSprite.side] != controlledPlayer
                        && ((result = controlledPlayer.checkPath(passTargets[targetSprite.side].targetX,
                                passTargets[targetSprite.side].targetY, 0, 0, 400, true)) == 0
                                || result == 3)) {
                    cooldownTicks--;
                } else {
                    passTargets[targetSprite.side] = controlledPlayer.findTarget(0, 400, false, true);
                    cooldownTicks = 16;
                }
            } else if (cooldownTicks != 0 && passTargets[targetSprite.side] != null
                    && passTargets[targetSprite.side] != targetSprite) {
                cooldownTicks--;
            } else {
                passTargets[targetSprite.side] = targetSprite.findTarget(1100, 400, true, false);
                cooldownTicks = 16;
            }
        } else {
            // Without a side judged first at the ball, no pass target is kept, and cooldownTicks 0
            // forces a fresh search next time.
            passTargets[0] = null;
            passTargets[1] = null;
            cooldownTicks = 0;
        }

        // Cross targets depend on bestTargets and actorOrder, which are final for this frame at
        // this point.
        updateFrontTarget(0);
        updateFrontTarget(1);

        // sd keeps the previous focus side so the chosen slots can be cleared when the focus
        // changes sides.
        int sd;
        if (focusUnit != null) {
            sd = focusUnit.side;
        } else {
            sd = -1;
        }

        if (evalTable[0][5] == 1) {
            focusUnit = bestTargets[0];
        } else if (evalTable[1][5] == 1) {
            focusUnit = bestTargets[1];
        } else {
            focusUnit = targetSprite;
        }

        // Support cells are searched only for a focus actor without flag 1 and never in state 1.
        // Otherwise candidates and slots are cleared below.
        if (focusUnit != null && currentState != 1 && (focusUnit.flags & 1) == 0) {
            if (focusUnit != null && sd != focusUnit.side) {
                chosenSlots[0] = -1;
                chosenSlots[1] = -1;
            }

            // Mask 579 blocks flag bits 1, 2, 64 and 512, and bit 512 also keeps playerSprite out.
            // The pair is then ordered so candidates[0] has the larger rankDistances entry for the
            // focus actor's row.
            if ((candidates = findNearestN(focusUnit.side, 2, 579, true, true))[1] != null
                    && candidates[0] != null) {
                if (MenuItem.rankDistances[(focusUnit.rowBase + candidates[0].rankSlot << 1) + 1]
                        < MenuItem.rankDistances[(focusUnit.rowBase + candidates[1].rankSlot << 1) + 1]) {
                    MenuItem op = candidates[0];
                    candidates[0] = candidates[1];
                    candidates[1] = op;
                }

                int turnTo;
                // A focus actor wide of 5161 in depth and more than 3072 past the centre toward
                // its attacking end uses the preset blocks: turnTo 0 for positive depth, 1 for
                // negative.
                if (focusUnit.posY > 5161 && (focusUnit.side == 0 && focusUnit.posX > 3072
                        || focusUnit.side == 1 && focusUnit.posX < -3072)) {
                    turnTo = 0;
                } else if (focusUnit.posY < -5161 && (focusUnit.side == 0 && focusUnit.posX > 3072
                        || focusUnit.side == 1 && focusUnit.posX < -3072)) {
                    turnTo = 1;
                } else {
                    turnTo = -1;
                }

                // Slots are handled 1 then 0. A candidate that is already the side's pass target
                // keeps its previous chosen slot.
                int slot = 2;
                while (slot-- > 0) {
                    if (candidates[slot] != passTargets[focusUnit.side]) {
                        if (turnTo == -1) {
                            // Search the offset tables for a free cell ahead of the focus unit
                            int rowBase = slot;
                            int colSign = focusUnit.side;
                            int cell;
                            // Cells are column + 32 * row, so the low five bits are the column and
                            // the rest the row.
                            int col = (cell = focusUnit.cellIndex) & 0x1F;
                            int row = cell >> 5;
                            int colStep;
                            if (colSign == 0) {
                                colStep = 1;
                            } else {
                                colStep = -1;
                            }
                            int rowSign;
                            if (rowBase == 0) {
                                rowSign = 1;
                            } else {
                                rowSign = -1;
                            }
                            int colBound = columnBounds[colSign];
                            int scanCell = PATH_OFFSETS.length;
                            // Tries up to seven offset pairs and stops at the first cell that
                            // passes; if none passes, chosenSlots keeps its old value.
                            while (true) {
                                if (scanCell < 2) {
                                    break;
                                }
                                int rowOffset;
                                int colOffset;
                                int from;
                                if (col + 3 > colBound && colSign == 0
                                        || col - 3 < colBound && colSign == 1
                                        || (candidates[rowBase].flags & 0x10) != 0) {
                                    // The offset tables hold (column, row) pairs and are read from
                                    // the end, two entries per pass. For example, the last
                                    // PATH_OFFSETS pair (3, -4) gives rowOffset = rowSign * -4 and colOffset
                                    // = colStep * 3. Within 3 columns of colBound, or when the
                                    // candidate has flag 0x10, the ALT pairs are used and are
                                    // anchored at colBound on the focus unit's row.
                                    rowOffset = rowSign * PATH_OFFSETS_ALT[--scanCell];
                                    colOffset = colStep * PATH_OFFSETS_ALT[--scanCell];
                                    from = (cell & ~0x1F) + colBound;
                                } else {
                                    rowOffset = rowSign * PATH_OFFSETS[--scanCell];
                                    colOffset = colStep * PATH_OFFSETS[--scanCell];
                                    from = cell;
                                }
                                int targetCell;
                                // A cell is kept only if it is between 32 and 479 and stays on row
                                // + rowOffset, which rejects a column offset that wraps into the next
                                // row. It must also be empty, or else be the candidate's own cell,
                                // which counts as free even though the candidate occupies it.
                                if ((targetCell = from + colOffset + (rowOffset << 5)) >= 32 && targetCell <= 479
                                        && targetCell >> 5 == row + rowOffset
                                        && (occupancy[targetCell] == 0) != (targetCell == candidates[rowBase].cellIndex)) {
                                    // Example: a side 0 focus at cell 272 (column 16, row 8) with
                                    // colBound 28, slot 0, last pair (3, -4): 272 + 3 - 128 = 147,
                                    // which is row 4, column 19. That is below 28, so it can be
                                    // chosen. setCellCenter runs first because checkPath reads
                                    // cellCenterX and cellCenterY.
                                    int targetCol = targetCell & 0x1F;
                                    setCellCenter(targetCell);
                                    if (targetCol != colBound
                                            && (targetCol < colBound) != (colSign != 0)
                                            && focusUnit.checkPath(cellCenterX, cellCenterY, 0, 0, 400,
                                                    false) == 0
                                            && focusUnit.canTurn(1024)) {
                                        chosenSlots[rowBase] = targetCell;
                                        break;
                                    }
                                }
                            }
                        } else {
                            int ad = slot;
                            int blockStart;
                            // Preset blocks of 3 rows by 4 columns start at cell 185 (column 25,
                            // row 5) for side 0 or 163 (column 3, row 5) for side 1. Slot 1 starts
                            // 96 cells, three rows, further.
                            if (focusUnit.side == 0) {
                                blockStart = 185;
                            } else {
                                blockStart = 163;
                            }
                            if (ad != 0) {
                                blockStart += 96;
                            }
                            // The break ends only the column scan of one row, so a later row can
                            // replace an earlier pick. An empty cell wins when its light value is
                            // higher than the current slot's for side 0, or lower for side 1, and
                            // never on equal values.
                            for (int dice = 0; 3 != dice; dice++) {
                                for (int blockCol = 0; 4 != blockCol; blockCol++) {
                                    int optCell = blockStart + blockCol + (dice << 5);
                                    int current = chosenSlots[ad];
                                    if (occupancy[optCell] == 0
                                            && (current == -1
                                                    || lightMap[optCell] != lightMap[current]
                                                            && (lightMap[optCell] > lightMap[current]) != (
                                                                    focusUnit.side != 0))) {
                                        chosenSlots[ad] = optCell;
                                        break;
                                    }
                                }
                            }
                        }
                    }

                    // Without a slot the candidate is dropped for this frame; bestTargets and
                    // passTargets are not touched.
                    if (chosenSlots[slot] == -1) {
                        candidates[slot] = null;
                    }
                }
            }
        } else {
            candidates[0] = null;
            candidates[1] = null;
            chosenSlots[0] = -1;
            chosenSlots[1] = -1;
        }

        // Marking and the state machine run before the actors tick, so positions set by state
        // entry code are in place for this frame's movement.
        refreshSide(false);
        Camera.refresh();
        updateState();
        // In gameMode 64, play ends once elapsedTime passes 4800 unless the state is 4.
        // Otherwise a pending game-over delay counts down and calls showLessonComplete once, on the
        // frame it reaches zero.
        if (AssetLoader.gameMode == 64 && challengeTime > 4800 && currentState != 4) {
            eventFlags = 8192;
            gameState = 3;
        } else if (0 != lessonDelay) {
            lessonDelay--;
            if (0 == lessonDelay) {
                showLessonComplete();
            }
        }

        MenuItem.updateSide(0);
        MenuItem.updateSide(1);
        MenuItem.resolveAll();
        int actorIndex = actors.length;
        while (actorIndex-- > 0) {
            actors[actorIndex].tick();
        }
    }

    /**
     * Allocates 28 draw slots of six ints and clears the pending animation and the fade.
     */
    public static final void resetRenderState() {
        drawQueue = new int[28][6];
        animPending = false;
        fadeCounter = 0;
    }

    /**
     * Builds the home and away badges from the shared small badge image, using each side's team
     * info value.
     */
    public static final void loadUiImages() {
        homeBadge = AssetLoader.createBorderedImage(AssetLoader.smallBadgeImage,
                AssetLoader.sideTeamInfo[0][1], 13, 9, 7);
        awayBadge = AssetLoader.createBorderedImage(AssetLoader.smallBadgeImage,
                AssetLoader.sideTeamInfo[1][1], 13, 9, 7);
        // smallBadgeImage is only released after both arrows have been cut from it, and garbage is
        // collected so the memory can be reclaimed.
        AssetLoader.smallBadgeImage = null;
        AssetLoader.collectGarbage();
    }

    /**
     * Loads the HUD images from resource /t at fixed byte offsets. With b false it also loads the
     * ball sheet, font and map and builds the ball animation. With b true it reloads the shootout
     * images when the break key is 362, and then creates the MapRenderer.
     */
    public static final void loadGameAssets(boolean b) {
        AssetLoader.openResource("/t");
        radarFrame = AssetLoader.loadImage(0, 178);
        gaugeFrame = AssetLoader.loadImage(178, 91);
        gaugeFill = AssetLoader.loadImage(269, 91);
        cornerFlagImage = AssetLoader.loadImage(360, 144);
        hudImage = AssetLoader.loadImage(504, 593);
        if (!b) {
            ballSheet = AssetLoader.loadImage(4937, 214);
            ballFrames = AssetLoader.readBytes(5151, 40);
            fontImage = AssetLoader.loadImage(5191, 935);
            mapData = AssetLoader.readBytes(6126, 800);
            // The ball: ballSheet cut by the ten one-image frame records of ballFrames, looping.
            Camera.anim = new Sprite(1, ballFrames, new short[] { 0, 10 });
            Camera.anim.image[0] = ballSheet;
            Camera.anim.rectTables[0] = ballFrames;
            Camera.anim.setAnimation(0, 1);
        } else if (AssetLoader.breakMenuKeyId == 362) {
            penaltyMarks = AssetLoader.loadImage(6926, 110);
            penaltyPanel = AssetLoader.loadImage(7036, 132);
            suddenDeathPanel = AssetLoader.loadImage(7168, 114);
        }
        AssetLoader.releaseData();
        if (b) {
            new MapRenderer();
        }
    }

    /**
     * Fills the HUD coordinate table, mostly (x, y) pairs. Entries 0 to 13 are the period text,
     * clock and score, 14 to 17 the badges, 18 to 20 the gauge position and width, 21 to 26 the
     * name box, 27 to 38 the shootout panels, 39 and 40 the radar centre, and 41 to 45 the
     * challenge text.
     */
    public static final void initLayoutTable() {
        (layout = new int[46])[0] = 49;
        layout[1] = 20;
        // The minutes end right-aligned at timeX, the colon starts there and the seconds follow,
        // so two second digits end 5 pixels before x 198.
        int timeX = 198 - AssetLoader.charWidth(':') - AssetLoader.stringWidth("00") - 5;
        layout[2] = timeX;
        layout[3] = 20;
        layout[4] = timeX;
        layout[5] = 20;
        layout[6] = timeX + AssetLoader.charWidth(':');
        layout[7] = 20;
        // Precedence makes this 640 - ((198 + dash width) >> 1). Home goals end one pixel left of
        // the dash, and away goals start one pixel after it.
        int dashX = 640 - (198 + AssetLoader.charWidth('-') >> 1);
        layout[8] = dashX;
        layout[9] = 20;
        layout[10] = dashX - 1;
        layout[11] = 20;
        layout[12] = dashX + AssetLoader.charWidth('-') + 1;
        layout[13] = 20;
        layout[14] = 447;
        layout[15] = 20;
        layout[16] = 635;
        layout[17] = 20;
        layout[18] = 5;
        layout[19] = 323;
        layout[20] = 53;
        layout[21] = 5;
        layout[22] = 336;
        layout[23] = layout[21] + 2;
        layout[24] = 345;
        layout[25] = layout[21] + 128 - 9;
        // Centres text of fontHeight vertically in the 19-pixel box starting at y 336.
        layout[26] = 336 + (19 - AssetLoader.fontHeight >> 1);
        layout[27] = 630;
        layout[28] = 542;
        layout[29] = 328;
        layout[30] = 313;
        layout[31] = 320;
        layout[32] = 305;
        layout[33] = 630;
        layout[34] = 598;
        layout[35] = 328;
        layout[36] = 313;
        layout[37] = 320;
        layout[38] = 305;
        layout[39] = 599;
        layout[40] = 302;
        // With these scales, world x 13440 lands (13440 + 128) * 170 >> 16 = 35 pixels from the
        // radar centre, and depth 8704 lands (8832 * 188) >> 16 = 25 pixels up.
        radarScaleX = 170;
        radarScaleY = 188;
        layout[41] = 5;
        layout[42] = 635;
        layout[43] = 635;
        layout[44] = 5;
        layout[45] = 20;
    }

    /**
     * Gives the four corner-flag rows a 10 by 24 box for the visibility test in render.
     */
    public static final void initCornerFlags() {
        for (int i = 0; i < 4; i++) {
            pitchObjects[i][7] = 10;
            pitchObjects[i][8] = 24;
        }
    }

    public static final void configureMetrics() {
        MenuItem.startX = 6963;
        MenuItem.startY = 9721;
        MenuItem.startZ = 20736;
        MenuItem.runSpeed = 81;
    }

    // Projects the point and queues it for drawing when its box overlaps the play area
    private static final boolean enqueue(int kind, int z, int x, int y, int anchor, int w, int hh) {
        // The arguments are world x (named z here), depth x and height y. The queued row keeps
        // them together with the projected point.
        projectView(z, x, y, flipped);
        int boxLeft = screenPosX;
        // Bits 8 and 1 are the RIGHT and HCENTER anchors, 32 and 2 BOTTOM and VCENTER, so the box
        // is shifted to put its left or top edge at boxLeft or boxTop.
        if ((anchor & 8) != 0) {
            boxLeft -= w;
        } else if ((anchor & 1) != 0) {
            boxLeft -= w >> 1;
        }
        // Boxes fully left or right of the 640-pixel screen, or outside the band between y 30 and
        // 330, are not queued.
        if (boxLeft >= 640 || boxLeft + w < 0) return false;
        int boxTop = screenPosY;
        if ((anchor & 32) != 0) {
            boxTop -= hh;
        } else if ((anchor & 2) != 0) {
            boxTop -= hh >> 1;
        }
        if (boxTop >= 330 || boxTop + hh < 30) return false;
        int[] bb = drawQueue[drawCount];
        bb[0] = kind;
        bb[1] = z;
        bb[2] = x;
        bb[3] = y;
        bb[4] = screenPosX;
        bb[5] = screenPosY;
        drawCount++;
        return true;
    }

    // Perspective projection of a world point into screenX / screenY
    public static final void projectView(int z, int x, int y, boolean flip) {
        // Example at depth 0: the scale is 133124608 / 37744 = 3527, so world x 6400 lands (3527 *
        // 6400) >> 16 = 344 pixels right of scrollX, and height y lifts the point y * 4197 >> 16
        // pixels. Larger depth shrinks the scale and raises the point. Depth must stay above about
        // -46454 so the divisor stays positive.
        int sx = flip ? -z : z;
        int vx = (x * 208) >> 8;
        int vy = (x * 149) >> 8;
        int depth = 133124608 / (vx + 37744);
        screenPosX = scrollX + ((depth * sx) >> 16);
        screenPosY = scrollY - ((depth * vy + y * 4197) >> 16);
    }

    /**
     * Plays sequence 2 or 1 on the scenery animator. render advances it each unpaused frame and
     * goes back to sequence 0 when it finishes.
     */
    public static final void startGoalNetAnimation(boolean alternate) {
        animPending = true;
        if (alternate) {
            animator.setAnimation(2, 0);
        } else {
            animator.setAnimation(1, 0);
        }
    }

    // Moves the camera towards the target with limited speed (maxStep) and acceleration (maxAccel)
    private static final void moveCamera(int destZ, int destX, int maxStep, int maxAccel, boolean screenRelative, boolean doLock) {
        // In screenRelative mode, screenPosX and screenPosY are a screen offset converted to world
        // units at the destination depth. With screenPosY 0 and destX 0, an offset of 64 moves
        // destZ by 64 * 9662464 / 520018 = 1189.
        if (screenRelative) {
            destX += ((screenPosY * -37744) << 8) / ((screenPosY * 208 + 77482682) >> 8);
        }
        // doLock keeps the destination within -8448 to 6912 in depth and within 12928 of the
        // centre across.
        if (doLock) {
            if (destX <= -8448) destX = -8448;
            else if (destX >= 6912) destX = 6912;
        }
        if (screenRelative) {
            // Runs after destX is clamped because the screen-to-world scale of the Z offset
            // depends on destX.
            destZ += screenPosX * (destX * 208 + 9662464) / 520018;
        }
        if (doLock) {
            if (destZ < -12928) destZ = -12928;
            else if (destZ > 12928) destZ = 12928;
        }
        // At fadeCounter 4 the screen is black, so the camera jumps to the destination and its
        // velocity is cleared.
        if (4 == fadeCounter) {
            cameraPosX = destZ;
            cameraPosY = destX;
            cameraDeltaX = 0;
            cameraDeltaY = 0;
            return;
        }
        int deltaZ = destZ - cameraPosX;
        int deltaX = destX - cameraPosY;
        int accelZ = deltaZ - cameraDeltaX;
        int accelX = deltaX - cameraDeltaY;
        int accelLen = Settings.distance(accelZ, accelX);
        // Example from rest toward a point 1000 away with maxAccel 58: sc = 58 * 256 / 1000 = 14,
        // and the new velocity is 1000 * 14 >> 8 = 54. That is under a maxStep of 160, so the
        // camera moves 54 this frame.
        if (accelLen > maxAccel) {
            int sc = (maxAccel << 8) / accelLen;
            deltaZ = cameraDeltaX + ((accelZ * sc) >> 8);
            deltaX = cameraDeltaY + ((accelX * sc) >> 8);
        }
        int speed = Settings.distance(deltaZ, deltaX);
        if (speed > maxStep) {
            cameraDeltaX = (deltaZ * maxStep) / speed;
            cameraDeltaY = (deltaX * maxStep) / speed;
        } else {
            cameraDeltaX = deltaZ;
            cameraDeltaY = deltaX;
        }
        cameraPosX += cameraDeltaX;
        cameraPosY += cameraDeltaY;
    }

    /**
     * Draws the top bar. Mode 16, the shootout periods and state 0 get an empty bar, and mode 4
     * with settings[18] 1 gets rotating hints. Other modes show score and badges, or round text in
     * mode 32, then the substitution panel and the clock or challenge time.
     */
    private static final void drawHud() {
        int i2;
        if (AssetLoader.gameMode == 16 || matchPeriod == 4 || matchPeriod == 5 || gameState == 0) {
            AssetLoader.graphics.setColor(6710886);
            AssetLoader.graphics.fillRect(0, 0, 640, 30);
            AssetLoader.graphics.setColor(3359812);
            AssetLoader.graphics.fillRect(0, 28, 640, 2);
            return;
        }
        if (AssetLoader.gameMode == 4) {
            if (AssetLoader.settings[18] == 1) {
                int hintRow = AssetLoader.settings[10];
                int prevHint = hintIndex;
                // On a state change the hint jumps to that state's entry. Otherwise hints rotate
                // once the timer passes 69, and hint 6 is shown once while the player side has a
                // cross target.
                if (currentState != gameState) {
                    // Row 1 holds one more hint before these (text 389), so its index is one past
                    // row 0's.
                    switch (gameState) {
                    case 10:
                        hintIndex = hintRow == 0 ? 12 : 13;
                        break;

                    case 14:
                        hintIndex = hintRow == 0 ? 14 : 15;
                        break;

                    case 9:
                        hintIndex = hintRow == 0 ? 10 : 11;
                        break;

                    case 6:
                        hintIndex = hintRow == 0 ? 13 : 14;
                        break;
                    }
                } else if (hintTimer > 69) {
                    if (crossTargets[AssetLoader.playerSide] != null && prevHint != 6) {
                        hintIndex = 6;
                    } else if (hintIndex >= hintTextIds[hintRow].length - 1) {
                        hintIndex = 0;
                    } else {
                        hintIndex++;
                    }
                }
                // A new hint restarts the timer and fetches its text; the timer only runs while
                // the game is unpaused.
                if (prevHint != hintIndex) {
                    hintTimer = 0;
                    i2 = hintTextIds[hintRow][hintIndex];
                    hintText = AssetLoader.textTable[i2];
                } else if (!paused) {
                    hintTimer++;
                }
                int textHeight = AssetLoader.measureText(hintText);
                int barHeight = textHeight + 10 + 11;
                AssetLoader.graphics.setColor(1127219);
                AssetLoader.graphics.fillRect(0, 0, 640, barHeight);
                // Text shows for 64 frames, so frames 64 to 69 leave an empty bar before the next
                // hint.
                if (hintTimer < 64) {
                    AssetLoader.drawWrappedText(hintText, '|', 320, barHeight >> 1, 3, -1);
                }
            } else {
                AssetLoader.graphics.setColor(6710886);
                AssetLoader.graphics.fillRect(0, 0, 640, 30);
                AssetLoader.graphics.setColor(3359812);
                AssetLoader.graphics.fillRect(0, 28, 640, 2);
            }
        } else {
            if (AssetLoader.gameMode != 32) {
                AssetLoader.graphics.setColor(6710886);
                AssetLoader.graphics.fillRect(320, 0, 320, 30);
                AssetLoader.graphics.setColor(3359812);
                AssetLoader.graphics.fillRect(320, 28, 320, 2);
                AssetLoader.drawText(String.valueOf(scores[0]), layout[10], layout[11], 10);
                AssetLoader.drawText("-", layout[8], layout[9], 6);
                AssetLoader.drawText(String.valueOf(scores[1]), layout[12], layout[13], 6);
                AssetLoader.graphics.drawImage(homeBadge, layout[14], layout[15], 6);
                AssetLoader.graphics.drawImage(awayBadge, layout[16], layout[17], 10);
            } else {
                String challengeText;
                AssetLoader.graphics.setColor(6710886);
                AssetLoader.graphics.fillRect(320, 0, 320, 30);
                AssetLoader.graphics.setColor(3359812);
                AssetLoader.graphics.fillRect(320, 28, 320, 2);
                // Alternates every 16 ticks between the round number and the value line
                if (elapsed % 32 < 16) {
                    challengeText = new StringBuffer().append(AssetLoader.textTable[14]).append(' ').append(Integer.toString(challengeRound + 1)).append('/').append(Integer.toString(challengeRoundCount)).toString();
                } else {
                    challengeText = new StringBuffer().append(AssetLoader.textTable[35]).append(' ').append(Integer.toString(divisor)).toString();
                }
                AssetLoader.drawText(challengeText, layout[43], layout[45], 10);
            }
            if (label != null) {
                // label holds incoming names in its first half and outgoing names in its second.
                // Each half gets a panel of its own colour, with the player's badge and two arrows
                // between them.
                i2 = label.length >> 1;
                int j = 36;
                AssetLoader.graphics.setColor(13426090);
                AssetLoader.graphics.fillRect(5, 32, 136, 4 + i2 * (AssetLoader.fontHeight + 4));
                for (int upperRow = 0; upperRow < i2; upperRow++) {
                    AssetLoader.drawText(label[upperRow], 20, j, 20);
                    j += AssetLoader.fontHeight + 4;
                }

                AssetLoader.graphics.setColor(1127219);
                AssetLoader.graphics.fillRect(5, j, 136, 4 + i2 * (AssetLoader.fontHeight + 4));
                if (AssetLoader.playerSide == 0) {
                    AssetLoader.graphics.drawImage(homeBadge, 17, j, 10);
                } else {
                    AssetLoader.graphics.drawImage(awayBadge, 17, j, 10);
                }
                AssetLoader.graphics.drawRegion(arrowStrips, 0, 0, 10, 6, 1, 129, j - 4, 36);
                j += 4;
                AssetLoader.graphics.drawRegion(arrowStrips, 0, 18, 10, 6, 0, 129, j, 20);
                for (int lowerRow = 0; lowerRow < i2; lowerRow++) {
                    AssetLoader.drawText(label[i2 + lowerRow], 20, j, 20);
                    j += AssetLoader.fontHeight + 4;
                }

                // rearrangeUnits sets flashTimer to 48, so the panel stays for 48 unpaused draws.
                if (!paused && --flashTimer == 0) {
                    label = null;
                }
            }
            AssetLoader.graphics.setColor(6710886);
            AssetLoader.graphics.fillRect(0, 0, 320, 30);
            AssetLoader.graphics.setColor(3359812);
            AssetLoader.graphics.fillRect(0, 28, 320, 2);
            if (AssetLoader.gameMode == 64 || AssetLoader.gameMode == 32) {
                int textY = layout[45];
                // challengeTime follows frameTick only once baseTime is set and until eventFlags
                // bit 8 arrives, so the shown time stops when side 0 scores.
                if (AssetLoader.gameMode == 64 && baseTime >= 0 && (eventFlags & 8) == 0) {
                    if (!paused) {
                        challengeTime = AssetLoader.frameTick - baseTime;
                    }
                }
                AssetLoader.drawText(new StringBuffer().append(AssetLoader.textTable[45]).append(' ').append(formatTime()).toString(), layout[41], textY, 6);
            } else if (elapsed < periodEnd) {
                switch (matchPeriod) {
                default:
                    i2 = 376;
                    break;

                case 1:
                    i2 = 378;
                    break;

                case 2:
                    i2 = 375;
                    break;

                case 0:
                    i2 = 377;
                    break;
                }
                AssetLoader.drawText(AssetLoader.textTable[i2], layout[0], layout[1], 3);
                int totalSeconds;
                int minutes;
                int seconds;
                String minuteText;
                String secondText;
                // Example: timeScale 30 and elapsed 1440, the end of period 0, give 1440 * 30 / 16
                // = 2700 seconds, shown as 45:00.
                if ((minutes = ((totalSeconds = (elapsed * timeScale) / 16) / 60)) < 10) {
                    minuteText = new StringBuffer().append('0').append(String.valueOf(minutes)).toString();
                } else {
                    minuteText = String.valueOf(minutes);
                }
                if ((seconds = (totalSeconds % 60)) < 10) {
                    secondText = new StringBuffer().append('0').append(String.valueOf(seconds)).toString();
                } else {
                    secondText = String.valueOf(seconds);
                }
                AssetLoader.drawText(":", layout[2], layout[3], 6);
                AssetLoader.drawText(minuteText, layout[4], layout[5], 10);
                AssetLoader.drawText(secondText, layout[6], layout[7], 6);
                return;
            } else {
                AssetLoader.drawText(AssetLoader.textTable[244], 99, layout[1], 3);
            }
        }
    }

    /**
     * Covers the screen during a fade and counts fadeCounter down once per unpaused call. In mode
     * 16, reaching 4 ends the lesson stage: after step 12 the config is saved (not in demo mode)
     * and restoreState runs, otherwise state 1 starts the next stage.
     */
    private static final void drawTransition() {
        if (fadeCounter <= 0) return;
        // Counter values 4 and 5 give a negative fadeLevel and a fully black screen; every other positive
        // value draws black lines on every second row. The level switch below and the camera snap
        // in moveCamera both happen at 4, while the screen is fully black.
        int fadeLevel = (Settings.absValue(9 - (fadeCounter << 1)) >> 1) - 1;
        if (fadeLevel < 0) {
            AssetLoader.graphics.setColor(0);
            AssetLoader.graphics.fillRect(0, 0, 640, 360);
        } else {
            AssetLoader.graphics.setColor(0);
            int lineY = 0;
            for (lineY = 0; lineY < 360; lineY += 2) {
                AssetLoader.graphics.fillRect(0, lineY, 640, 1);
            }
        }
        if (!paused) {
            fadeCounter = fadeCounter - 1;
            if (16 == AssetLoader.gameMode && 4 == fadeCounter) {
                if (12 == lessonStep) {
                    if (!AssetLoader.demoMode) {
                        AssetLoader.difficulty2 = 3;
                        AssetLoader.saveConfig();
                    }
                    restoreState();
                } else {
                    gameState = 1;
                    prepareStage();
                }
            }
        }
    }

    /**
     * Draws one frame: a replayed frame from replayFrames while replayActive, otherwise the live view. The
     * live view also records itself when recording is on and the game is not paused.
     */
    public static final void render() {
        // The black bands above y 30 and below y 330 frame the play area; the clip set below keeps
        // drawing inside it.
        AssetLoader.graphics.setColor(0);
        AssetLoader.graphics.fillRect(0, 0, 640, 29);
        AssetLoader.graphics.setColor(6715272);
        AssetLoader.graphics.fillRect(0, 29, 640, 1);
        AssetLoader.graphics.setColor(0);
        AssetLoader.graphics.fillRect(0, 331, 640, 29);
        AssetLoader.graphics.setColor(6715272);
        AssetLoader.graphics.fillRect(0, 330, 640, 1);
        // replayActive selects replay playback. The early return means no camera move, recording or
        // animator step happens while replaying.
        if (replayActive) {
            // Replay playback of a recorded frame
            AssetLoader.graphics.setColor(6710886);
            AssetLoader.graphics.fillRect(0, 330, 640, 30);
            AssetLoader.graphics.setColor(3359812);
            AssetLoader.graphics.fillRect(0, 330, 640, 2);
            AssetLoader.graphics.setClip(0, 30, 640, 300);
            // A frame holds scrollX and scrollY, the ball owner index or -1, and the ball's posX,
            // y, z and animation frame. Then comes one entry per drawn object: the kind, with bit
            // 64 set when drawn unmirrored, then screen x and y. Kinds 0 and 1 and actor kinds add
            // one more int for animation state.
            int[] frame = replayFrames[replayIndex];
            // Everything the recorded frame overrides is saved here and restored after both
            // passes, so replaying leaves live match state as it was. hasSelection and
            // passTargetShown are cleared while the frame is drawn so their live values do not apply.
            int savedBonus2 = scrollX;
            int savedCameraY = scrollY;
            boolean savedSelection = hasSelection;
            boolean savedAlert = passTargetShown;
            MenuItem savedOwner = Camera.owner;
            int savedX = Camera.posX;
            int savedY = Camera.y;
            int savedZ = Camera.z;
            int savedFrame = Camera.anim.frameOffset;
            scrollX = frame[0];
            scrollY = frame[1];
            MapRenderer.render();
            // The offside line uses the copy taken by flagSameSide, drawn across the full depth
            // from 8704 to -8704.
            if (offsidePlayer != null) {
                int lineX = offsideLines[offsidePlayer.side + 2];
                projectView(lineX, 8704, 0, flipped);
                int startX = screenPosX;
                int startY = screenPosY;
                projectView(lineX, -8704, 0, flipped);
                AssetLoader.graphics.setColor(16776960);
                AssetLoader.graphics.drawLine(startX, startY, screenPosX, screenPosY);
            }
            hasSelection = false;
            passTargetShown = false;
            int ownerIndex = frame[2];
            if (-1 == ownerIndex) {
                Camera.owner = null;
            } else {
                Camera.owner = actors[ownerIndex];
            }
            Camera.posX = frame[3];
            Camera.y = frame[4];
            Camera.z = frame[5];
            Camera.anim.frameOffset = frame[6];
            int length = frame.length;
            // First pass draws the shadows
            int pos = 7;
            // Every shadow is drawn before any object, so no shadow covers an object. Kinds 0 and
            // 1 only step over their extra int here.
            while (pos != length) {
                int kind = frame[pos++];
                int drawX = frame[pos++];
                int drawY = frame[pos++];
                int type = kind & 0x3f;
                switch (type) {
                    case 0:
                    case 1:
                        pos++;
                        continue;
                    case 2:
                        continue;
                    case 3:
                        Camera.drawShadow();
                        continue;
                    default:
                        {
                            int actorIndex = type & 0x1f;
                            int animState = frame[pos++];
                            MenuItem actor = actors[actorIndex];
                            int oldFrame = actor.anim.frameOffset;
                            int oldTransform = actor.anim.transform;
                            // Actor entries store frameOffset << 3 | transform, so the low three
                            // bits are the transform. The live values are put back after drawing.
                            actor.anim.frameOffset = animState >> 3;
                            actor.anim.transform = animState & 7;
                            actor.drawShadow(drawX, drawY);
                            actor.anim.frameOffset = oldFrame;
                            actor.anim.transform = oldTransform;
                            continue;
                        }
                }
            }
            // Second pass draws the objects themselves
            int drawPos = 7;
            while (drawPos != length) {
                int kind = frame[drawPos++];
                int drawX = frame[drawPos++];
                int drawY = frame[drawPos++];
                int type = kind & 0x3f;
                int transform = 0 == (kind & 0x40) ? 2 : 0;
                switch (type) {
                    case 0:
                    case 1:
                        {
                            int oldFrame = animator.frameOffset;
                            animator.frameOffset = frame[drawPos++];
                            animator.transform = transform;
                            animator.draw(drawX, drawY, 1 - type, true);
                            animator.frameOffset = oldFrame;
                            continue;
                        }
                    case 2:
                        AssetLoader.graphics.drawImage(cornerFlagImage, drawX, drawY, 36);
                        continue;
                    case 3:
                        Camera.draw(drawX, drawY);
                        continue;
                    default:
                        {
                            int actorIndex = type & 0x1f;
                            int animState = frame[drawPos++];
                            MenuItem actor = actors[actorIndex];
                            int oldFrame = actor.anim.frameOffset;
                            int oldTransform = actor.anim.transform;
                            actor.anim.frameOffset = animState >> 3;
                            actor.anim.transform = animState & 7;
                            actor.draw(drawX, drawY);
                            actor.anim.frameOffset = oldFrame;
                            actor.anim.transform = oldTransform;
                            continue;
                        }
                }
            }
            scrollX = savedBonus2;
            scrollY = savedCameraY;
            hasSelection = savedSelection;
            passTargetShown = savedAlert;
            Camera.owner = savedOwner;
            Camera.posX = savedX;
            Camera.y = savedY;
            Camera.z = savedZ;
            Camera.anim.frameOffset = savedFrame;
            AssetLoader.graphics.setClip(0, 0, 640, 360);
            AssetLoader.rightKeyTextId = 3;
            // The softkey screen differs between paused (replayPaused) and running playback.
            AssetLoader.leftKeyTextId = replayPaused ? 336 : 314;
            AssetLoader.drawSoftKeys();
            AssetLoader.graphics.setColor(4473924);
            AssetLoader.graphics.drawRect(59, 309, 521, paletteLength + 1);
            int barWidth;
            if (recordedCount > 1) {
                // Counts frames from the oldest up to replayIndex. Example: recordedCount 100, recordIndex 100,
                // replayIndex 50 gives (99 - 50 + 100) % 100 = 49, so played is 50 and the bar is 50 *
                // 520 / 99 = 262 px.
                int played = recordedCount - 1 - (recordIndex - 1 - replayIndex + recordedCount) % recordedCount;
                barWidth = played * 520 / (recordedCount - 1);
            } else {
                barWidth = 520;
            }
            int barY = 310;
            for (int bar = 0; bar < AssetLoader.colorBars.length; bar++) {
                AssetLoader.graphics.setColor(AssetLoader.colorBars[bar]);
                AssetLoader.graphics.fillRect(60, barY++, barWidth, 1);
            }
            int textY;
            if (0 != (eventFlags & 0xc) && statusText != null) {
                textY = 32;
                drawHud();
                AssetLoader.drawText(statusText, 8, 328, 36);
            } else {
                AssetLoader.graphics.setColor(6710886);
                AssetLoader.graphics.fillRect(0, 0, 640, 30);
                AssetLoader.graphics.setColor(3359812);
                AssetLoader.graphics.fillRect(0, 28, 640, 2);
                textY = 8;
            }
            if (0 == (AssetLoader.frameTick & 8)) {
                AssetLoader.drawText(AssetLoader.textTable[335], 8, textY, 20);
            }
            AssetLoader.graphics.setColor(0);
            AssetLoader.graphics.fillRect(607, textY, 25, 7);
            // Held key bits pick the rewind and forward lights; the pause and play lights only
            // show when neither is held.
            boolean rewind = 0 != (AssetLoader.keyState[0] & 0x804);
            boolean forward = 0 != (AssetLoader.keyState[0] & 0x2008);
            boolean pauseShown = !rewind && !forward && replayPaused;
            boolean playShown = !rewind && !forward && !replayPaused;
            AssetLoader.graphics.setColor(rewind ? 16777215 : 7829367);
            AssetLoader.graphics.fillRect(608, textY + 3, 1, 1);
            AssetLoader.graphics.fillRect(609, textY + 2, 1, 3);
            AssetLoader.graphics.fillRect(610, textY + 1, 1, 5);
            AssetLoader.graphics.setColor(pauseShown ? 16777215 : 7829367);
            AssetLoader.graphics.fillRect(614, textY + 1, 1, 5);
            AssetLoader.graphics.fillRect(616, textY + 1, 1, 5);
            AssetLoader.graphics.setColor(playShown ? 16777215 : 7829367);
            AssetLoader.graphics.fillRect(620, textY + 1, 1, 5);
            AssetLoader.graphics.fillRect(621, textY + 2, 1, 3);
            AssetLoader.graphics.fillRect(622, textY + 3, 1, 1);
            AssetLoader.graphics.setColor(forward ? 16777215 : 7829367);
            AssetLoader.graphics.fillRect(626, textY + 1, 1, 5);
            AssetLoader.graphics.fillRect(628, textY + 1, 1, 5);
            AssetLoader.graphics.fillRect(629, textY + 2, 1, 3);
            AssetLoader.graphics.fillRect(630, textY + 3, 1, 1);
            // Rewind steps one frame back per render and stops at the oldest frame (recordIndex once
            // recordedCount is 159, else 0). Play advances one frame per render. Holding forward
            // advances only on odd frameTick values.
            if (!pauseShown) {
                if (!playShown && !forward) {
                    int start = 159 == recordedCount ? recordIndex : 0;
                    if (replayIndex != start) {
                        replayIndex = (replayIndex + 160 - 1) % 160;
                    }
                } else {
                    int next;
                    if (forward && 0 == (AssetLoader.frameTick & 1)) {
                        next = replayIndex;
                    } else {
                        next = (replayIndex + 1) % 160;
                    }
                    // Reaching recordIndex means the newest frame has been shown. In auto replay the
                    // code waits until replayEndTicks reaches 32 before leaving; otherwise playback
                    // pauses on that frame.
                    if (next != recordIndex) {
                        replayIndex = next;
                    } else if (autoReplay) {
                        if (32 == ++replayEndTicks) {
                            if (paused) {
                                replayActive = false;
                            } else {
                                autoReplay = false;
                                fadeCounter = 8;
                            }
                        }
                    } else {
                        replayPaused = true;
                    }
                }
            }
            // Key bit 0x40 in keyState[4] leaves the replay: at once when paused, otherwise
            // through a fade if none is running. Bits 0x1030 toggle pause and restart from the
            // oldest frame if the newest was reached. Holding rewind or forward leaves playback
            // paused.
            if (0 != (AssetLoader.keyState[4] & 0x40)) {
                if (paused) {
                    replayActive = false;
                } else if (0 >= fadeCounter) {
                    autoReplay = false;
                    fadeCounter = 8;
                }
            } else if (0 == (AssetLoader.keyState[4] & 0x1030)) {
                replayPaused |= rewind | forward;
            } else {
                replayPaused = !replayPaused;
                if ((replayIndex + 1) % 160 == recordIndex) {
                    replayIndex = 159 == recordedCount ? recordIndex : 0;
                }
                autoReplay = false;
            }
            // Leaving through the fade ends the replay when fadeCounter reaches 4, the black
            // frame. An auto replay that ran out ends the same way, since it clears autoReplay
            // first.
            if (!paused) {
                drawTransition();
                if (!autoReplay && 4 == fadeCounter) {
                    replayActive = false;
                }
            }
            return;
        }
        AssetLoader.graphics.setClip(0, 30, 640, 300);
        if (!paused) {
            // Live camera: a live focus sprite comes first, then a fixed targetPos, then following
            // targetSprite when it qualifies, then a free camera on the ball. States 1 and 9 track
            // the ball directly without a lead.
            if (focusSprite != null && !focusSprite.removed) {
                moveCamera(focusSprite.posX, focusSprite.posY, focusSpriteSpeed, 8388607, false, false);
            } else if (targetPos != null) {
                moveCamera(targetPos[0], targetPos[1], targetPosSpeed, 8388607, false, false);
            } else if (currentState != 1 && currentState != 9 && targetSprite != null && !targetSprite.removed && ((targetSprite.flags & 1) == 0 && (targetSprite.offsideBits & 2) != 0
                    && (targetSprite.action != 38 || (0x3f8270L & 1L << targetSprite.actionStep) == 0L) || (targetSprite.flags & 1) != 0 && Camera.owner != null)) {
                int cos = Settings.cos(targetSprite.angle);
                int sin = Settings.sin(targetSprite.angle);
                int forwardSpeed = targetSprite.vx * cos + targetSprite.vy * sin;
                int speed = Settings.distance(targetSprite.vx, targetSprite.vy);
                int dx = targetSprite.posX - holdAnchorX;
                int dy = targetSprite.posY - holdAnchorY;
                // The target's screen position is needed for the margin test below.
                projectView(targetSprite.posX, targetSprite.posY, 0, flipped);
                // cameraHeld is set when the target's velocity along its facing falls below cos(12)
                // times its speed, or, for flag 1, during the masked steps of action 38. While it
                // stays set the camera is not moved toward the target.
                if ((targetSprite.flags & 1) == 0 && forwardSpeed < speed * facingCosine
                        || (targetSprite.flags & 1) != 0 && targetSprite.action == 38 && (0x1fd0002000L & 1L << targetSprite.actionStep) != 0L) {
                    cameraHeld = true;
                }
                // Leaving the 45-pixel inner margin, or moving more than 512 world units from the
                // hold anchor (262144 is 512 squared), releases the hold.
                if (screenPosX < 45 || screenPosX > 595 || screenPosY < 45 || screenPosY > 315 || dx * dx + dy * dy > 262144) {
                    cameraHeld = false;
                }
                if (!cameraHeld) {
                    holdAnchorX = targetSprite.posX;
                    holdAnchorY = targetSprite.posY;
                    // screenPosX and screenPosY now become the lead passed to moveCamera: 64
                    // pixels in side 0's direction, or the opposite for side 1.
                    screenPosY = 0;
                    if (targetSprite.side == 0) {
                        screenPosX = 64;
                    } else {
                        screenPosX = -64;
                    }
                    int zoom;
                    int limit;
                    // A flag 1 actor in sequence pairs 53, 47 or 52 while the ball has an owner
                    // gets a slow camera (32) without an acceleration cap. Otherwise the speed is
                    // 160 and the acceleration 58.
                    if ((targetSprite.flags & 1) != 0 && Camera.owner != null) {
                        if (targetSprite.anim.sequenceIndex >> 1 == 53 || targetSprite.anim.sequenceIndex >> 1 == 47 || targetSprite.anim.sequenceIndex >> 1 == 52) {
                            zoom = 32;
                            limit = 8388607;
                        } else {
                            zoom = 160;
                            limit = 58;
                        }
                    } else {
                        zoom = 160;
                        limit = 58;
                    }
                    lastDir = targetSprite.side;
                    moveCamera(targetSprite.posX, targetSprite.posY, zoom, limit, true, true);
                }
            } else if (currentState != 1 && currentState != 9) {
                if (lastDir == 0) {
                    screenPosX = 64;
                } else {
                    screenPosX = -64;
                }
                screenPosY = 0;
                // The free camera is held inside the limits only when no event bits 0xc3 are set
                // now or predicted within 32 ticks, so near such events it may follow the ball
                // past them.
                boolean free = (eventFlags & 0xc3) == 0 && (Camera.predictEvents(32) & 0xc3) == 0;
                moveCamera(Camera.posX, Camera.y, 400, 144, true, free);
            } else {
                moveCamera(Camera.posX, Camera.y, 400, 144, false, true);
            }
            int offsetX;
            if (!flipped) {
                offsetX = cameraPosX;
            } else {
                offsetX = -cameraPosX;
            }
            // Perspective scale taken from anchorY. Example: anchorY 0 gives depth 0 and scale
            // 133124608 / 37744 = 3527, so scrollX = 320 - (3527 * tiltX >> 16) and scrollY = 180.
            // Larger anchorY shrinks the scale, and depth + 37744 must stay positive.
            int depth = cameraPosY * 208 >> 8;
            int offsetY = cameraPosY * 149 >> 8;
            int scale = 133124608 / (depth - -37744);
            scrollX = 320 - (scale * offsetX >> 16);
            scrollY = 180 + (scale * offsetY >> 16);
            MapRenderer.clampScroll();
        }
        MapRenderer.render();
        drawCount = 0;
        int animatedCount = 0;
        // Scenery goes through the same visibility test as enqueue, using each row's offsets, size
        // and anchor. Queued kind 0 and 1 entries are counted because each records an extra int.
        int length = pitchObjects.length;
        while (length-- > 0) {
            short[] entry = pitchObjects[length];
            projectView(entry[1], entry[2], entry[3], false);
            short align = entry[4];
            int left = screenPosX + entry[5];
            if ((align & 8) != 0) {
                left -= entry[7];
            } else if ((align & 1) != 0) {
                left -= entry[7] >> 1;
            }
            boolean queued;
            if (left < 640 && left + entry[7] >= 0) {
                int top = screenPosY + entry[6];
                if ((align & 0x20) != 0) {
                    top -= entry[8];
                } else if ((align & 2) != 0) {
                    top -= entry[8] >> 1;
                }
                if (top < 330 && top + entry[8] >= 30) {
                    int[] slot = drawQueue[drawCount];
                    slot[0] = entry[0];
                    slot[1] = entry[1];
                    slot[2] = entry[2];
                    slot[3] = entry[3];
                    slot[4] = screenPosX;
                    slot[5] = screenPosY;
                    drawCount++;
                    queued = true;
                } else {
                    queued = false;
                }
            } else {
                queued = false;
            }
            if (queued) {
                switch (drawQueue[drawCount - 1][0]) {
                    case 0:
                    case 1:
                        animatedCount++;
                        continue;
                    default:
                        continue;
                }
            }
        }
        int ownerIndex = -1;
        int queuedBefore = drawCount;
        int actorCount = actors.length;
        while (actorCount-- > 0) {
            MenuItem actor = actors[actorCount];
            if (!actor.removed && actor.enabled) {
                if (Camera.owner == actor) {
                    ownerIndex = actorCount;
                }
                int actorX = actor.posX;
                int actorY = actor.posY;
                Sprite sprite = actor.anim;
                // Actor kinds are 0x20 plus the actor index, 32 to 53, so they never clash with
                // scenery kinds 0 to 3. The shadow is drawn as soon as the actor is queued, ahead
                // of every object.
                if (enqueue(0x20 | actorCount, actorX, actorY, 0, sprite.anchor, 36, 36)) {
                    actor.markVisible();
                    actor.drawShadow(drawQueue[drawCount - 1][4], drawQueue[drawCount - 1][5]);
                    continue;
                }
                actor.markHidden();
                // Off-screen actors of interest get an arrow at the screen edge
                boolean highlighted;
                boolean marked;
                if (hasSelection && actor == controlledPlayer) {
                    highlighted = true;
                    marked = false;
                } else {
                    // Only the controlled player (with hasSelection) and the player side's pass
                    // target (with passTargetShown) get an arrow. The arrow row in arrowStrips is
                    // 0, 6 or 12: controlled player, pass target, or pass target with status bit
                    // 1.
                    if (!passTargetShown || actor != passTargets[AssetLoader.playerSide]) {
                        continue;
                    }
                    highlighted = false;
                    if ((actor.status & 1) != 0) {
                        marked = true;
                    } else {
                        marked = false;
                    }
                }
                int transform;
                int arrowX;
                int arrowY;
                int anchor;
                // screenPosX and screenPosY still hold this actor's projection from enqueue. The
                // arrow goes to the top or bottom edge with x kept between 5 and 635, or else to
                // the left or right edge. An actor off screen only by its box gets none.
                if (screenPosY < 30) {
                    transform = 1;
                    arrowX = Settings.min(635, Settings.max(5, screenPosX));
                    arrowY = 30;
                    anchor = 17;
                } else if (screenPosY > 330) {
                    transform = 0;
                    arrowX = Settings.min(635, Settings.max(5, screenPosX));
                    arrowY = 330;
                    anchor = 33;
                } else if (screenPosX < 0) {
                    transform = 5;
                    arrowX = 0;
                    arrowY = -20 + Settings.min(325, Settings.max(35, screenPosY));
                    anchor = 6;
                } else {
                    if (screenPosX <= 640) {
                        continue;
                    }
                    transform = 6;
                    arrowX = 635;
                    arrowY = -20 + Settings.min(325, Settings.max(35, screenPosY));
                    anchor = 6;
                }
                int sourceY;
                if (highlighted) {
                    sourceY = 0;
                } else if (!marked) {
                    sourceY = 6;
                } else {
                    sourceY = 12;
                }
                AssetLoader.graphics.drawRegion(arrowStrips, 0, sourceY, 10, 6, transform, arrowX, arrowY, anchor);
            }
        }
        // Counted before the ball is queued, because only actors and kinds 0 and 1 carry an extra
        // int.
        int actorEntries = drawCount - queuedBefore;
        if (Camera.owner == null && Camera.isInPlay()) {
            enqueue(3, Camera.posX, Camera.y, Camera.z, 3, 0, 0);
            Camera.drawShadow();
        }
        // Recorded frame: camera, ball owner, ball state, then the draw entries
        int recordPos = 7;
        // Size: 7 header ints, three per queued entry, plus one per queued actor and per queued
        // kind 0 or 1 entry.
        int[] record = new int[7 + drawCount * 3 + actorEntries + animatedCount];
        boolean recordFrame = !paused && recordingActive;
        if (recordFrame) {
            // recordTimer, set to 16 after a goal, turns recording off after 16 more recorded
            // frames.
            if (0 != recordTimer) {
                recordTimer--;
                if (0 == recordTimer) {
                    recordingActive = false;
                }
            }
            record[0] = scrollX;
            record[1] = scrollY;
            record[2] = ownerIndex;
        }
        if (drawCount > 0) {
            int topIndex = -1;
            int ballIndex = -1;
            int end;
            int index = end = drawCount;
            while (index-- > 0) {
                int type = drawQueue[index][0];
                if (type == 1) {
                    topIndex = index;
                    continue;
                }
                if (type == 3) {
                    ballIndex = index;
                }
            }
            // The kind 1 entry and, when its height is at least that of the kind 1 entry, the ball
            // are swapped into the last slots. The sort below stops short of those slots, so they
            // are drawn after the depth-sorted rest.
            if (topIndex != -1) {
                if (ballIndex != -1 && drawQueue[ballIndex][3] >= drawQueue[topIndex][3]) {
                    int[] swap = drawQueue[--end];
                    drawQueue[end] = drawQueue[ballIndex];
                    drawQueue[ballIndex] = swap;
                }
                int[] swap = drawQueue[--end];
                drawQueue[end] = drawQueue[topIndex];
                drawQueue[topIndex] = swap;
            }
            // Sort the remaining entries by depth
            while (end-- > 1) {
                int other = end;
                while (other-- > 0) {
                    if (drawQueue[other][2] < drawQueue[end][2]) {
                        int[] swap = drawQueue[other];
                        drawQueue[other] = drawQueue[end];
                        drawQueue[end] = swap;
                    }
                }
            }
            for (int entryIndex = 0; entryIndex < drawCount; entryIndex++) {
                if (recordFrame) {
                    // Bit 64 marks entries with world x zero or below, matching the unmirrored
                    // animator transform chosen below.
                    record[recordPos++] = drawQueue[entryIndex][0] | (drawQueue[entryIndex][1] <= 0 ? 64 : 0);
                    record[recordPos++] = drawQueue[entryIndex][4];
                    record[recordPos++] = drawQueue[entryIndex][5];
                }
                int type = drawQueue[entryIndex][0];
                switch (type) {
                    case 0:
                    case 1:
                        if (drawQueue[entryIndex][1] <= 0) {
                            animator.transform = 0;
                        } else {
                            animator.transform = 2;
                        }
                        animator.draw(drawQueue[entryIndex][4], drawQueue[entryIndex][5], 1 - type, true);
                        if (recordFrame) {
                            record[recordPos++] = animator.frameOffset;
                        }
                        break;
                    case 2:
                        AssetLoader.graphics.drawImage(cornerFlagImage, drawQueue[entryIndex][4], drawQueue[entryIndex][5], 36);
                        break;
                    case 3:
                        Camera.draw(drawQueue[entryIndex][4], drawQueue[entryIndex][5]);
                        break;
                    default:
                        {
                            int actorIndex = drawQueue[entryIndex][0] & 0x1f;
                            MenuItem actor = actors[actorIndex];
                            if (recordFrame) {
                                record[recordPos++] = actor.anim.frameOffset << 3 | actor.anim.transform;
                            }
                            actor.draw(drawQueue[entryIndex][4], drawQueue[entryIndex][5]);
                            break;
                        }
                }
            }
        }
        // The scenery animation advances once per unpaused frame and returns to sequence 0 once it
        // is finished.
        if (animPending && !paused) {
            if (animator.isFinished()) {
                animator.setAnimation(0, 0);
                animPending = false;
            } else {
                animator.advance();
            }
        }
        if (recordFrame) {
            // The array is stored before header slots 3 to 6 are filled, and the late writes still
            // land in the stored frame because the slot holds this same array. recordIndex is the write
            // index of a 160-slot ring and wraps from 159 to 0, so recordedCount never passes 159. The
            // replay code treats 159 as the point where the oldest frame sits at recordIndex.
            replayFrames[recordIndex] = record;
            recordIndex = (recordIndex + 1) % 160;
            recordedCount = Settings.max(recordIndex, recordedCount);
            record[3] = Camera.posX;
            record[4] = Camera.y;
            record[5] = Camera.z;
            record[6] = Camera.anim.frameOffset;
        }
        // The card shows above the ball while activeUnit is set. markerFrame steps through cells 0
        // to 3 and stops on cell 3. With a second card the first image runs on to 40; the second
        // then starts at tick 40 - 24 = 16 and stops on its cell 3 at markerFrame 48.
        if (cardImage != null && activeUnit != null) {
            projectView(Camera.posX, Camera.y + 128, 0, flipped);
            Image image;
            int tick;
            if (secondCardImage != null && markerFrame >= 40) {
                image = secondCardImage;
                tick = markerFrame - 42 + 18;
            } else {
                image = cardImage;
                tick = markerFrame;
            }
            int cell;
            if (tick < 18) {
                cell = 0;
            } else if (tick >= 21) {
                if (tick < 24) {
                    cell = 2;
                } else if (tick < 34) {
                    cell = 3;
                } else if (tick < 37) {
                    cell = 2;
                } else {
                    cell = 1;
                }
            } else {
                cell = 1;
            }
            if (!paused && (cell < 3 || secondCardImage != null && image != secondCardImage)) {
                markerFrame++;
            }
            int transform;
            // transform 0 (unmirrored) when exactly one of incidentX > 0 and flipped holds,
            // otherwise 2.
            if (incidentX > 0 ^ flipped) {
                transform = 0;
            } else {
                transform = 2;
            }
            AssetLoader.graphics.drawRegion(image, cell * 15, 0, 15, 37, transform, screenPosX, screenPosY, 36);
        }
        AssetLoader.graphics.setClip(0, 0, 640, 360);
        // Bit 8 of resultFlags turns on the bottom bar: player name, status marker and gauge. Then
        // come the shootout panels or, with settings[8] 1, the radar.
        if ((resultFlags & 8) != 0) {
            drawHud();
            AssetLoader.graphics.setColor(6710886);
            AssetLoader.graphics.fillRect(0, 330, 640, 30);
            AssetLoader.graphics.setColor(3359812);
            AssetLoader.graphics.fillRect(0, 330, 640, 2);
            AssetLoader.graphics.setColor(1127219);
            AssetLoader.graphics.fillRect(layout[21], layout[22], 128, 19);
            if (hasSelection && controlledPlayer != null) {
                AssetLoader.drawText(controlledPlayer.label, layout[23], layout[24], 6);
                if ((controlledPlayer.status & 8) != 0) {
                    AssetLoader.graphics.setColor(16768256);
                    AssetLoader.graphics.fillRect(layout[25], layout[26], 6, AssetLoader.fontHeight);
                    AssetLoader.graphics.setColor(0);
                    AssetLoader.graphics.drawRect(layout[25], layout[26], 6, AssetLoader.fontHeight - 1);
                }
            }
            if (hasSelection && controlledPlayer != null && MenuItem.gauges[3] > 0) {
                int gaugeX = layout[18];
                int gaugeY = layout[19];
                AssetLoader.graphics.drawImage(gaugeFrame, gaugeX, gaugeY, 20);
                // The fill width is layout[20] * gauges[3] >> 8, so a gauge value of 128 fills 26
                // of the 53 pixels.
                AssetLoader.graphics.drawRegion(gaugeFill, 0, 0, layout[20] * MenuItem.gauges[3] >> 8, 3, 0, gaugeX + 1, gaugeY + 1, 20);
            }
            if (matchPeriod == 4 && penaltyMarks != null) {
                AssetLoader.graphics.drawRegion(penaltyPanel, 0, 0, 88, 15, 1, layout[27], layout[29], 40);
                AssetLoader.graphics.drawRegion(penaltyPanel, 0, 0, 88, 15, 0, layout[27], layout[30], 40);
                int iconX = layout[28] + 8;
                AssetLoader.graphics.drawImage(homeBadge, iconX, layout[32], 3);
                AssetLoader.graphics.drawImage(awayBadge, iconX, layout[31], 3);
                int markX = layout[28] + 18;
                for (int kick = 0; kick < 5; kick++) {
                    // Precedence makes this (scores[2] >> (8 + 2 * kick)) & 3, the 2-bit mark of
                    // that round: 1 scored, 2 missed, 0 not yet taken.
                    int homeMark = scores[2] >> 8 + (kick << 1) & 3;
                    int awayMark = scores[3] >> 8 + (kick << 1) & 3;
                    int centerX = markX + 6;
                    if (homeMark == 1) {
                        AssetLoader.graphics.drawRegion(penaltyMarks, 0, 0, 8, 8, 0, centerX, layout[32], 3);
                    } else if (homeMark == 2) {
                        AssetLoader.graphics.drawRegion(penaltyMarks, 8, 0, 8, 8, 0, centerX, layout[32], 3);
                    }
                    if (awayMark == 1) {
                        AssetLoader.graphics.drawRegion(penaltyMarks, 0, 0, 8, 8, 0, centerX, layout[31], 3);
                    } else if (awayMark == 2) {
                        AssetLoader.graphics.drawRegion(penaltyMarks, 8, 0, 8, 8, 0, centerX, layout[31], 3);
                    }
                    markX += 14;
                }
            } else if (matchPeriod == 5 && penaltyMarks != null) {
                AssetLoader.graphics.drawRegion(suddenDeathPanel, 0, 0, 32, 15, 1, layout[33], layout[35], 40);
                AssetLoader.graphics.drawRegion(suddenDeathPanel, 0, 0, 32, 15, 0, layout[33], layout[36], 40);
                int iconX = layout[34] + 8;
                AssetLoader.graphics.drawImage(homeBadge, iconX, layout[38], 3);
                AssetLoader.graphics.drawImage(awayBadge, iconX, layout[37], 3);
                int centerX = layout[34] + 18 + 6;
                // Sudden death reads bits 18 and 19 the same way, giving 1 or 2 for the latest
                // kick.
                int homeMark = scores[2] >> 18 & 3;
                int awayMark = scores[3] >> 18 & 3;
                if (homeMark == 1) {
                    AssetLoader.graphics.drawRegion(penaltyMarks, 0, 0, 8, 8, 0, centerX, layout[38], 3);
                } else if (homeMark == 2) {
                    AssetLoader.graphics.drawRegion(penaltyMarks, 8, 0, 8, 8, 0, centerX, layout[38], 3);
                }
                if (awayMark == 1) {
                    AssetLoader.graphics.drawRegion(penaltyMarks, 0, 0, 8, 8, 0, centerX, layout[37], 3);
                } else if (awayMark == 2) {
                    AssetLoader.graphics.drawRegion(penaltyMarks, 8, 0, 8, 8, 0, centerX, layout[37], 3);
                }
            } else if (AssetLoader.settings[8] == 1) {
                AssetLoader.graphics.drawRegion(radarFrame, 0, 0, 36, 26, 2, layout[39] + 1, layout[40] + 1, 40);
                AssetLoader.graphics.drawRegion(radarFrame, 0, 0, 36, 26, 0, layout[39], layout[40] + 1, 36);
                AssetLoader.graphics.drawRegion(radarFrame, 0, 0, 36, 25, 3, layout[39] + 1, layout[40] + 1, 24);
                AssetLoader.graphics.drawRegion(radarFrame, 0, 0, 36, 25, 1, layout[39], layout[40] + 1, 20);
                // The team drawn last is on top. The order swaps every 16 unpaused frames, so
                // neither team's markers stay hidden.
                if (!paused && 0 != (AssetLoader.frameTick & 0x10)) {
                    drawRadarTeam(0);
                    drawRadarTeam(1);
                } else {
                    drawRadarTeam(1);
                    drawRadarTeam(0);
                }
                computeRadarPos(Camera.posX, Camera.y);
                drawRadarBall(radarX, radarY);
            }
        } else if (AssetLoader.redrawFlags != 0) {
            AssetLoader.graphics.setColor(6710886);
            AssetLoader.graphics.fillRect(0, 0, 640, 30);
            AssetLoader.graphics.fillRect(0, 330, 640, 30);
            AssetLoader.graphics.setColor(3359812);
            AssetLoader.graphics.fillRect(0, 28, 640, 2);
            AssetLoader.graphics.fillRect(0, 330, 640, 2);
        }
        AssetLoader.drawCountdownEffect(180, true);
        // bannerTimer runs 64 to 0: the band opens over 64 to 60, lines and text slide in over 60
        // to 56, stay until 8, slide out over 8 to 4, and the band closes over 4 to 0. Example at
        // 58: lineWidth = 2 * 640 / 4 = 320.
        if (0 != bannerTimer) {
            if (bannerTimer <= 64) {
                int bannerHeight;
                if (bannerTimer >= 60) {
                    bannerHeight = (64 - bannerTimer) * 22 / 4;
                } else if (4 < bannerTimer) {
                    bannerHeight = 22;
                } else {
                    bannerHeight = bannerTimer * 22 / 4;
                }
                int bannerTop = 240 - (bannerHeight >> 1);
                int bannerBottom = bannerTop + bannerHeight;
                if (4 < bannerTimer && bannerTimer < 60) {
                    int textX = 0;
                    int textWidth = AssetLoader.stringWidth(statusText) + 2;
                    int lineWidth;
                    if (bannerTimer > 56) {
                        lineWidth = (60 - bannerTimer) * 640 / 4;
                        if (AssetLoader.gameMode != 128) {
                            textX = (60 - bannerTimer) * textWidth / 4;
                        }
                    } else if (bannerTimer > 8) {
                        lineWidth = 640;
                        if (AssetLoader.gameMode != 128) {
                            textX = textWidth;
                        }
                    } else {
                        lineWidth = (bannerTimer - 4) * 640 / 4;
                        if (AssetLoader.gameMode != 128) {
                            textX = (bannerTimer - 4) * textWidth / 4;
                        }
                    }
                    AssetLoader.graphics.setColor(13421772);
                    AssetLoader.graphics.fillRect(640 - lineWidth, bannerTop - 1, lineWidth, 1);
                    AssetLoader.graphics.fillRect(0, bannerBottom, lineWidth, 1);
                    if (AssetLoader.gameMode != 128) {
                        // Text comes in from the right when eventFlags bit 4 is set, and from the
                        // left otherwise.
                        if ((eventFlags & 4) != 0) {
                            textX = 640 - textX;
                        } else {
                            textX -= textWidth;
                        }
                    }
                    if (lineWidth == 640) {
                        AssetLoader.graphics.drawImage(AssetLoader.teamBadgeImages[0], 20, 240, 6);
                        AssetLoader.graphics.drawImage(AssetLoader.teamBadgeImages[1], 620, 240, 10);
                        // gameMode 128 shows goal totals from the low bytes of scores[2] and
                        // scores[3], adding scores[4] and scores[5] in matchPeriod 5. Otherwise
                        // scores[0] and scores[1] are shown, each blinking every 4 ticks while its
                        // eventFlags bit (8 home, 4 away) is set.
                        if (AssetLoader.gameMode == 128) {
                            int homeScore = scores[2] & 0xff;
                            int awayScore = scores[3] & 0xff;
                            if (matchPeriod == 5) {
                                homeScore += scores[4];
                                awayScore += scores[5];
                            }
                            AssetLoader.setFont(AssetLoader.largeFont, AssetLoader.largeCharMap);
                            AssetLoader.drawText(String.valueOf(homeScore), 110, 240, 10);
                            AssetLoader.drawText(String.valueOf(awayScore), 530, 240, 6);
                            AssetLoader.setFont(AssetLoader.defaultFont, AssetLoader.defaultCharMap);
                            AssetLoader.drawText("-", 320, 240, 3);
                        } else {
                            AssetLoader.setFont(AssetLoader.largeFont, AssetLoader.largeCharMap);
                            if (paused || 0 == (eventFlags & 8) || 0 == (AssetLoader.frameTick & 4)) {
                                AssetLoader.drawText(String.valueOf(scores[0]), 110, 240, 10);
                            }
                            if (paused || 0 == (eventFlags & 4) || 0 == (AssetLoader.frameTick & 4)) {
                                AssetLoader.drawText(String.valueOf(scores[1]), 530, 240, 6);
                            }
                            AssetLoader.setFont(AssetLoader.defaultFont, AssetLoader.defaultCharMap);
                            AssetLoader.drawText("-", 320, 240, 3);
                        }
                    }
                    // Drawn at every line width, so the text slides in and out with the lines.
                    if (AssetLoader.gameMode != 128) {
                        AssetLoader.drawText(statusText, textX + 1, bannerBottom + 6 + 2, 20);
                    }
                }
            }
            if (!paused) {
                bannerTimer--;
            }
        }
        // The fade is drawn after the HUD and banner so it covers them too.
        drawTransition();
        if (!paused && !replayActive) {
            if ((resultFlags & 8) == 0) {
                AssetLoader.leftKeyTextId = 352;
                AssetLoader.rightKeyTextId = -1;
                AssetLoader.drawSoftKeys();
            }
            // A small marker in the bottom-right corner blinks every 8 frames while play runs.
            if (0 == (AssetLoader.frameTick & 8)) {
                AssetLoader.graphics.setColor(1127219);
                AssetLoader.graphics.fillRect(635, 358, 1, 1);
                AssetLoader.graphics.fillRect(634, 357, 3, 1);
                AssetLoader.graphics.fillRect(633, 356, 5, 1);
                AssetLoader.graphics.fillRect(632, 355, 7, 1);
            }
        }
        // Paused frames are dimmed with every second row black, and the pause key is not read.
        if (paused) {
            AssetLoader.graphics.setColor(0);
            for (int lineY = 0; lineY < 360; lineY += 2) {
                AssetLoader.graphics.fillRect(0, lineY, 640, 1);
            }
            return;
        }
        // Pause is read only here, after the frame is drawn; the next updateFrame then returns
        // early.
        if ((AssetLoader.keyState[4] & 0x40) != 0) {
            paused = true;
        }
    }

    // ticks are sixteenths of a second
    public static final String formatTime() {
        // challengeTime * 100 / 16 turns ticks into hundredths. Example: 1000 ticks give 6250
        // hundredths, shown as 01'02''50.
        final int centis = (challengeTime * 100 / 16) % 100;
        final int secs = ((challengeTime * 100 / 16) / 100) % 60;
        final int mins = (challengeTime * 100 / 16) / 100 / 60;
        // A char plus a String concatenates, which gives the leading zero.
        String centisText = centis < 10 ? '0' + Integer.toString(centis) : Integer.toString(centis);
        String secsText = secs < 10 ? '0' + Integer.toString(secs) : Integer.toString(secs);
        String minsText = mins < 10 ? '0' + Integer.toString(mins) : Integer.toString(mins);
        return minsText + "'" + secsText + "''" + centisText;
    }

    /**
     * Formats a tick count by storing it in challengeTime first, so the stored challenge time
     * changes as a side effect.
     */
    public static final String formatTicks(final int num) {
        challengeTime = num;
        return formatTime();
    }

    public static final byte[] loadBytes(int off, int len) {
        return AssetLoader.readBytes(off, len);
    }

    /**
     * Reads len bytes through dataBuffer and packs them big-endian into len / 2 shorts; bytes
     * 0x01, 0x02 become 258. An odd last byte is dropped.
     */
    public static final short[] loadShorts(int off, int len) {
        AssetLoader.loadPrimaryData(off, len);
        final short[] out = new short[len >>= 1];
        for (int i = 0; i < len; i++)
            out[i] = (short) ((AssetLoader.dataBuffer[i << 1] & 0xFF) << 8 | (AssetLoader.dataBuffer[(i << 1) + 1] & 0xFF));
        return out;
    }

    public static final Image loadImage(int id, int ent) {
        return AssetLoader.loadImage(id, ent);
    }

    public static final Image loadImageRegion(int ent, int startX, int size) {
        return AssetLoader.copyImage(ent, startX, size);
    }

    /**
     * Loads the two-layer scenery animation from /t and sizes the matching pitchObjects. Rows 4 to
     * 7 take layer 1's size. Rows 8 and 9 take layer 0's size, a shared upward offset and an x
     * offset of the layer width minus the absolute offset x, negated for row 9.
     */
    public static void loadGoalNet() {
        AssetLoader.openResource("/t");
        goalNetImage = AssetLoader.loadImage(0x449, 3764);
        goalNetFrames = AssetLoader.readBytes(4861, 24);
        byte[] flow = AssetLoader.readBytes(4885, 40);
        goalNetSequences = loadShorts(4925, 12);
        animator = new Sprite(2, flow, goalNetSequences);
        animator.image[0] = goalNetImage;
        animator.rectTables[0] = goalNetFrames;
        animator.image[1] = goalNetImage;
        animator.rectTables[1] = goalNetFrames;
        animator.setAnimation(0, 0);
        animator.setFrameDelay(1, true);
        AssetLoader.releaseData();
        short srcX = animator.getLayerWidth(1);
        short srcY = animator.getLayerHeight(1);
        for (int i = 4; i < 8; i++) {
            pitchObjects[i][7] = srcX;
            pitchObjects[i][8] = srcY;
        }
        short layerWidth = animator.getLayerWidth(0);
        short layerHeight = animator.getLayerHeight(0);
        int offX = layerWidth - Settings.absValue(animator.getOffsetX(0));
        pitchObjects[8][5] = (short) offX;
        pitchObjects[9][5] = (short) -offX;
        int offY = Settings.absValue(animator.getOffsetY(0));
        for (int i = 8; i < 10; i++) {
            pitchObjects[i][6] = (short) -offY;
            pitchObjects[i][7] = layerWidth;
            pitchObjects[i][8] = layerHeight;
        }
    }

    /**
     * Maps world x and depth to radar pixels around (layout[39], layout[40]). Example: x 13440
     * lands 35 pixels right, and depth 8704 lands 25 pixels up.
     */
    private static final void computeRadarPos(int x, int y) {
        if (flipped)
            x = -x;
        radarX = layout[39] + ((x + 128) * radarScaleX >> 16);
        radarY = layout[40] - ((y + 128) * radarScaleY >> 16);
    }

    /**
     * Uses colour pair 0 when paused (except on screen 21) or when frameTick bit 8 is clear,
     * otherwise pair 2, so the ball blinks every 8 frames.
     */
    public static final void drawRadarBall(int x, int y) {
        int colorIndex = paused && 21 != AssetLoader.screenId
                        || 0 == (AssetLoader.frameTick & 0x8) ? 0 : 2;
        AssetLoader.graphics.setColor(RADAR_BALL_COLORS[colorIndex]);
        AssetLoader.graphics.drawRect(x - 2, y - 2, 4, 4);
        AssetLoader.graphics.setColor(RADAR_BALL_COLORS[colorIndex + 1]);
        AssetLoader.graphics.fillRect(x - 1, y - 1, 3, 3);
    }

    /**
     * Marker 0 draws a cross in the player side's colours for a highlighted actor. Markers 1 and 2
     * draw a small square in side 0 or side 1 colours.
     */
    public static final void drawRadarPlayer(final int x, final int y, final int markerType) {
        int colorIndex;
        if (markerType == 0) {
            colorIndex = AssetLoader.playerSide << 1;
            AssetLoader.graphics.setColor(kitColors[colorIndex]);
            AssetLoader.graphics.drawRect(x - 1, y - 2, 2, 4);
            AssetLoader.graphics.drawRect(x - 2, y - 1, 4, 2);
            AssetLoader.graphics.setColor(kitColors[colorIndex + 1]);
            AssetLoader.graphics.fillRect(x - 1, y - 1, 3, 3);
        }
        else {
            // Parsed as (markerType-1)<<1. kitColors has 4 entries, so markerType must be 1 or 2, and in the markerType==0
            // branch activeSide must be 0 or 1.
            colorIndex = markerType - 1 << 1;
            AssetLoader.graphics.setColor(kitColors[colorIndex]);
            AssetLoader.graphics.drawRect(x - 1, y - 1, 2, 2);
            AssetLoader.graphics.setColor(kitColors[colorIndex + 1]);
            AssetLoader.graphics.fillRect(x, y, 1, 1);
        }
    }

    /**
     * Draws the 11 actors of one side, skipping removed ones. The controlled player and the pass
     * target get marker 0.
     */
    private static final void drawRadarTeam(final int pl) {
        int start;
        if (pl == 0)
            start = 0;
        else
            start = 11;
        for (int i = 11; i-- > 0;) {
            MenuItem player = actors[start];
            if (!player.removed) {
                computeRadarPos(player.posX, player.posY);
                int markerType;
                if ((hasSelection && player == controlledPlayer) || (passTargetShown && player == passTargets[AssetLoader.playerSide]))
                    markerType = 0;
                else
                    markerType = player.side + 1;
                drawRadarPlayer(radarX, radarY, markerType);
            }
            start++;
        }
    }

    /**
     * Allocates the 160-frame ring and turns recording off with the ring empty.
     */
    public static final void initReplay() {
        replayFrames = new int[160][];
        setRecording(false);
    }

    /**
     * Starting or stopping recording always empties the ring.
     */
    public static final void setRecording(final boolean val) {
        recordingActive = val;
        recordIndex = 0;
        recordedCount = 0;
    }

    /**
     * Starts playback from the oldest frame: recordIndex once the ring has wrapped (recordedCount
     * 159), else slot 0. go makes it an auto replay that ends by itself.
     */
    public static final void startReplay(boolean go) {
        replayActive = true;
        replayPaused = false;
        replayIndex = 159 == recordedCount ? recordIndex : 0;
        autoReplay = go;
        replayEndTicks = 0;
    }

    /**
     * Allocates the per-match work arrays and clears spanFixed. Both 512-cell grids are 32 columns
     * by 16 rows.
     */
    public static final void allocateArrays() {
        evalTable = new int[2][6];
        bestTargets = new MenuItem[2];
        actorOrder = new byte[2][11];
        lightMap = new short[32 * 16];
        occupancy = new byte[32 * 16];
        spanFixed = false;
        teamLines = new int[2][3];
        passTargets = new MenuItem[2];
        candidates = new MenuItem[2];
        chosenSlots = new int[2];
        chosenSlots[0] = -1;
        chosenSlots[1] = -1;
        crossTargets = new MenuItem[2];
    }

    // fills the map by mirroring the base table into its four quadrants
    public static final void fillLightMap() {
        // Example: quadrant entry 17 (row 1, column 1, value 32) is written as 32 to cells 49 and
        // 465 and as -32 to cells 46 and 462.
        for (int i = 0; LIGHT_MAP_QUADRANT.length != i; i++) {
            lightMap[i + 16 + (i >> 4 << 4)] = LIGHT_MAP_QUADRANT[i];
            lightMap[15 + (i >> 4 << 5) - (i & 0xF)] = (short) -LIGHT_MAP_QUADRANT[i];
            lightMap[16 + (15 - (i >> 4) << 5) + (i & 0xF)] = LIGHT_MAP_QUADRANT[i];
            lightMap[15 + (15 - (i >> 4) << 5) - (i & 0xF)] = (short) -LIGHT_MAP_QUADRANT[i];
        }
    }

    /**
     * Adds str to the cell and half of str to each of its eight neighbours that stay on the grid.
     * Halving rounds toward zero for both signs (3 gives 1, -3 gives -1), so a call with -str
     * undoes one with str exactly. The row test drops neighbours that would wrap to another row,
     * and cell -1 is ignored.
     */
    private static final void addLightSpread(int idx, short str) {
        if (idx == -1)
            return;
        final short half;
        if (str < 0)
            half = (short) (str + 1 >> 1);
        else
            half = (short) (str >> 1);
        lightMap[idx] += str;
        final int y = idx >> 5; // /32
        for (int i = LIGHT_SPREAD.length; i >= 2;) {
            int dy = LIGHT_SPREAD[--i];
            int dx = LIGHT_SPREAD[--i];
            int cell = idx + dx + (dy << 5);
            if (cell >= 0 && cell < 512 && cell >> 5 == y + dy)
                lightMap[cell] += half;
        }
    }

    /**
     * Like addLightSpread, but each cell's sign follows its column: columns 16 to 31 add, columns
     * 0 to 15 subtract. A positive str therefore grows the base values of either half in their own
     * direction.
     */
    public static final void applyLightDelta(int pos, short str) {
        if (pos == -1)
            return;
        final short half;
        if (str < 0)
            half = (short) (str + 1 >> 1);
        else
            half = (short) (str >> 1);
        if ((pos & (1 << 4)) != 0) {
            lightMap[pos] += str;
        }
        else {
            lightMap[pos] -= str;
        }
        final int y = pos >> 5; // /32
        for (int i = LIGHT_SPREAD.length; i >= 2;) {
            int dy = LIGHT_SPREAD[--i];
            int dx = LIGHT_SPREAD[--i];
            int cell = pos + dx + (dy << 5);
            if (cell >= 0 && cell < 512 && cell >> 5 == y + dy)
                if ((cell & (1 << 4)) != 0) {
                    lightMap[cell] += half;
                }
                else {
                    lightMap[cell] -= half;
                }
        }
    }

    public static final void setControlledPlayer(final MenuItem player) {
        // Only items of the active side are accepted. Reselecting the current item does not
        // restart the selectionDelay countdown.
        if (player != null && player.side == AssetLoader.playerSide && controlledPlayer != player) {
            AssetLoader.clearStatus();
            controlledPlayer = player;
            selectionDelay = 8;
        }
    }

    private static final void updateControlledPlayer() {
        // After setControlledPlayer, selectionDelay makes the choice hold for 8 calls before a new target is
        // considered.
        if (null != controlledPlayer && (selectionLocked || 0 < selectionDelay))
            selectionDelay--;
        else {
            // The player side's best target is taken unless it has flag 1 outside state 8. It is
            // only taken if there is no current player, the side is not first at the ball, the
            // current player lacks mode bit 4 and the best target's strength is under twice the
            // current one's, the current player lacks mode bit 2, or Camera.z is 72 or more.
            MenuItem bestTarget = bestTargets[AssetLoader.playerSide];
            if (bestTarget != null && ((bestTarget.flags & 1) == 0 || currentState == 8)) {
                if (controlledPlayer == null || evalTable[AssetLoader.playerSide][5] == 0
                        || (controlledPlayer.mode & 4) == 0 && bestTarget.strength < controlledPlayer.strength << 1
                        || (controlledPlayer.mode & 2) == 0 || Camera.z >= 72)
                    setControlledPlayer(bestTarget);
            }
            // we need find new one:
            else {
                // Without a usable best target, the nearest actor is chosen instead, passing over
                // a flag 1 nearest actor outside state 8.
                MenuItem[] near = findNearestN(AssetLoader.playerSide, 2, 0, true, true);
                if (near[0] != null) {
                    if (near[1] != null && (near[0].flags & 1) != 0 && currentState != 8)
                        setControlledPlayer(near[1]);
                    else
                        setControlledPlayer(near[0]);
                }
            }
        }
    }

    private static final void computeSpan(final int pl, final int mode) {
        // spanFixed is private and set only by fixSpan. Once it is set, both span methods return
        // unchanged until allocateArrays clears it.
        if (spanFixed)
            return;
        // Mode 0 reaches activeLevelParams[pl][0] toward positive x and 400 back, mode 1 the
        // reverse, and other modes half each way; the depth range is 8704 each side of 0. Example
        // with width 5120 in mode 0: Camera.posX 0 gives -400 to 5120, and Camera.posX 10000 gives
        // 9600 to 15120, shifted to 8320 to 13440.
        if (mode == 0) {
            minX = Camera.posX - (400);
            maxX = Camera.posX + activeLevelParams[pl][0];
        }
        else if (mode == 1) {
            minX = Camera.posX - activeLevelParams[pl][0];
            maxX = Camera.posX + (400);
        }
        else {
            minX = Camera.posX - (activeLevelParams[pl][0] >> 1);
            maxX = Camera.posX + (activeLevelParams[pl][0] >> 1);
        }
        maxY = 512 * 17;
        minY = -maxY;
        // Clamping to the ±13440 field border shifts the window inside with width exactly
        // activeLevelParams[pl][0]. In modes 0 and 1 this drops the extra 400.
        if (minX < -(840 * 16)) {
            // use left border:
            minX = -(840 * 16);
            maxX = -(840 * 16) + activeLevelParams[pl][0];
        }
        else if (maxX > (840 * 16)) {
            // otherwise use right border:
            minX = (840 * 16) - activeLevelParams[pl][0];
            maxX = (840 * 16);
        }
        spanFixed = false;
    }

    /**
     * Pins the marking window to 6720 wide from nx and 4352 deep below ny, shifted inside 13440 of
     * the centre, and sets spanFixed so later span calls keep it. Leaving state 9 clears
     * spanFixed. Example: nx 8640 gives 8640 to 15360, shifted to 6720 to 13440.
     */
    private static final void fixSpan(final int nx, final int ny) {
        if (spanFixed)
            return;
        minX = nx;
        maxX = nx + 6720;
        maxY = ny;
        minY = ny - (256 * 17);
        if (minX < -(840 * 16)) {
            // use left border:
            minX = -(840 * 16);
            maxX = -6720;
        }
        else if (maxX > (840 * 16)) {
            // otherwise use right border:
            minX = 6720;
            maxX = (840 * 16);
        }
        spanFixed = true;
    }

    /**
     * Cells are 896 wide from x -14336 and 1243 deep from depth 9944 downward, and the centre adds
     * half a cell. Example: cell 272 (column 16, row 8) has centre (448, -621).
     */
    public static final void setCellCenter(final int cell) {
        cellCenterX = (cell & 0x1F) * 896 - 14336 + 448;
        cellCenterY = 9944 - (cell >> 5) * 1243 - 621;
    }

    /**
     * Inverse of setCellCenter, returning -1 outside the 32 by 16 grid. Example (0, 0): column
     * 14336 / 896 = 16, row 9944 / 1243 = 8, cell 272. Division truncates toward zero, so a point
     * less than one cell beyond x -14336 or depth 9944 still maps to column 0 or row 0.
     */
    public static final int cellIndexAt(final int x, final int y) {
        final int tx = (x + 14336) / 896, tz = (9944 - y) / 1243;
        if (tx < 0 || tx >= (32) || tz < 0 || tz >= (16))
            return -1;
        return tx + (tz << 5);
    }

    /**
     * Returns side pl's actor closest to the ball, skipping actors with any flag in blocked,
     * removed actors and, when blocked has bit 0x200, playerSprite. linear measures from current
     * positions, otherwise from prevX and prevY. If none qualifies and fallback is set, it retries
     * with the complement mask, which admits only actors whose flags all lie inside blocked.
     */
    private static final MenuItem findNearest(int pl, int blocked, boolean linear, boolean fallback) {
        int start;
        if (pl == 0)
            start = 0;
        else
            start = 11;
        final boolean hasFilter = (blocked & 0x200) != 0;
        MenuItem best = null;
        int md = 0x7FFFFF;
        for (int i = start + 11; i-- > start;) {
            MenuItem actor = actors[i];
            if ((actor.flags & blocked) != 0 || actor.removed || (hasFilter && actor == playerSprite))
                continue;
            final int signedDx, signedDy;
            if (linear) {
                signedDx = Camera.posX - actor.posX;
                signedDy = Camera.y - actor.posY;
            }
            else {
                signedDx = Camera.posX - actor.prevX;
                signedDy = Camera.y - actor.prevY;
            }
            final int ballDist = Settings.distance(signedDx, signedDy);
            if (ballDist < md) {
                md = ballDist;
                best = actor;
            }
        }
        if (best == null && fallback)
            best = findNearest(pl, ~blocked, linear, false);
        return best;
    }

    /**
     * Keeps the count nearest actors in rising distance by insertion. dist[0] starts at 0x7FFFFF
     * and each shift right carries that value along, so the slot opened by index++ always compares
     * as empty. Once the list is full, a farther actor stops at the last slot and is not inserted.
     */
    public static final MenuItem[] findNearestN(int pl, int count, int blocked, boolean linear, boolean fallback) {
        MenuItem[] best = new MenuItem[count];
        int[] dist = new int[count];
        int start;
        if (pl == 0)
            start = 0;
        else
            start = 11;
        final boolean hasFilter = (blocked & 0x200) != 0;
        int index = 0;
        dist[0] = 0x7FFFFF;
        for (int i = start + 11; i-- > start;) {
            MenuItem actor = actors[i];
            if ((actor.flags & blocked) != 0 || actor.removed || (hasFilter && actor == playerSprite))
                continue;
            if (index < count)
                index++;
            final int signedDx, signedDy;
            if (linear) {
                signedDx = Camera.posX - actor.posX;
                signedDy = Camera.y - actor.posY;
            }
            else {
                signedDx = Camera.posX - actor.prevX;
                signedDy = Camera.y - actor.prevY;
            }
            final int ballDist = Settings.distance(signedDx, signedDy);
            // check from index to 0:
            for (int rank = index; rank-- > 0;) {
                if (ballDist < dist[rank]) {
                    if (rank + 1 < count) {
                        // move old value to right:
                        dist[rank + 1] = dist[rank];
                        best[rank + 1] = best[rank];
                    }
                    dist[rank] = ballDist;
                    best[rank] = actor;
                }
                else
                    break;
            }
        }
        // Empty slots are filled from the complement mask in that call's order, which can still
        // leave nulls when too few actors qualify.
        if (index < count && fallback) {
            int left = count - index;
            MenuItem[] extra = findNearestN(pl, left, ~blocked, linear, false);
            for (int i = 0; i < left; i++)
                best[index++] = extra[i];
        }
        return best;
    }

    /**
     * Sets crossTargets[pl] only when the best target is wide (depth at least 5161 from the
     * centre) and at least 6400 toward pl's attacking end. The reference point is x 10624 on that
     * end, with the target's depth moved 8704 toward and across the centre; for example depth
     * -6000 gives 2704. The first actor in actorOrder within 3072 of it wins, otherwise the best
     * target itself.
     */
    private static final void updateFrontTarget(int pl) {
        MenuItem best = bestTargets[pl];
        if (best == null) {
            crossTargets[pl] = null;
            return;
        }
        int tisX, tisY;
        tisX = best.posX;
        tisY = best.posY;
        if ((tisY > -5161 && tisY < 5161) || (pl == 0 && tisX < 10 * 640) || (pl == 1 && tisX > -(10 * 640))) {
            crossTargets[pl] = null;
            return;
        }
        byte[] items = actorOrder[pl];
        int tx, ty;
        if (pl == 0)
            tx = 10624;
        else
            tx = -10624;
        if (tisY < 0)
            ty = tisY + 8704;
        else
            ty = tisY - 8704;
        MenuItem actor;
        // the scan ends at the first removed item
        for (int i = 0; i < 11 && !(actor = actors[items[i]]).removed; i++) {
            int refDist = Settings.distance(actor.posX - tx, actor.posY - ty);
            if (refDist < 3 * 1024) {
                crossTargets[pl] = actor;
                return;
            }
        }
        crossTargets[pl] = best;
    }

    /**
     * Reassigns defenders of otherSide as partners of the attacking side's actors inside the
     * marking window. It runs every 16 frames, when otherSide changes, or when mirror is true, and
     * it clears every partner link first.
     */
    private static final void refreshSide(boolean mirror) {
        if (markingSide == otherSide && !mirror && (AssetLoader.frameTick & 0xF) != 0)
            return;
        final int skip, limt;
        if ((markingSide = otherSide) == 0) {
            skip = 0;
            limt = 11;
        }
        else {
            skip = 11;
            limt = 0;
        }
        if (markingSide == 0)
            computeSpan(markingSide, 1);
        else
            computeSpan(markingSide, 0);
        for (int i = actors.length; i-- > 0;)
            actors[i].partner = null;
        MenuItem held;
        // playerSprite is paired first when it is the attacking side's best target and stands on
        // the marking side's rear side of that side's front line (teamLines[markingSide][2]).
        if (playerSprite != null && playerSprite == bestTargets[1 - markingSide]
                && ((markingSide == 1) ^ (playerSprite.posX < teamLines[markingSide][2]))) {
            held = playerSprite;
            attachNearest(skip, held, true, true);
        }
        else
            held = null;
        final boolean curState = currentState == 2;
        for (int j = 11; j-- > 0;) {
            MenuItem actor = actors[limt + j];
            if ((actor.flags & 1) == 0 && actor.posX >= minX && actor.posX <= maxX && actor.posY >= minY && actor.posY <= maxY
                    && (actor.extraFlags & 1) == 0 && !actor.removed && actor != held)
                attachNearest(skip, actor, curState, false);
        }
        // Clearing only held.partner leaves the first defender still linked back to held. That
        // defender stays out of the search, and held is paired again, now with runCheck and no
        // side rule, after the other actors.
        if (held != null) {
            held.partner = null;
            attachNearest(skip, held, true, false);
        }
    }

    /**
     * Attaches the nearest eligible character. {@code runCheck} enforces a distance check
     * against the placement anchor; sameSide restricts to the same facing team-half.
     */
    private static final void attachNearest(int lo, MenuItem origin, boolean runCheck, boolean sameSide) {
        int bestDistance = 0x7fffff;
        // A defender qualifies with action 17, no partner, no flag 1 and not removed. runCheck
        // also needs origin inside the candidate's home box of halfWidth by halfHeight. Each
        // closer candidate replaces the previous one, whose back link is cleared, so pairs stay
        // mutual.
        for (int i = 0; i < 11; i++) {
            MenuItem candidate;
            if ((candidate = actors[lo + i]).action != 17 || candidate.partner != null || (candidate.flags & 1) != 0 || candidate.removed) {
                continue;
            }
            // sameSide keeps side 0 defenders at or left of origin and side 1 defenders right of
            // it.
            if (sameSide && (candidate.side == 1) ^ (candidate.posX > origin.posX)) {
                continue;
            }
            if (runCheck) {
                int dx = origin.posX - candidate.homeX;
                int dy = origin.posY - candidate.homeY;
                if (Settings.absValue(dx) > candidate.halfWidth() || Settings.absValue(dy) > candidate.halfHeight()) {
                    continue;
                }
            }
            int distance;
            if ((distance = Settings.distance(origin.posX - candidate.posX, origin.posY - candidate.posY)) < bestDistance) {
                if (origin.partner != null) {
                    origin.partner.partner = null;
                }
                origin.partner = candidate;
                candidate.partner = origin;
                bestDistance = distance;
            }
        }
    }

    /** Steps backwards through the local team's units to the next active one. */
    private static MenuItem nextIdleUnit() {
        int lo = attackingSide == 0 ? 0 : 11;
        // This gives 1 to 11. For example, penaltyRound 3 makes the first checked index lo + 7.
        int i = 11 - penaltyRound % 11;
        MenuItem unit;
        do {
            i = i == 0 ? 11 : i - 1;
            unit = actors[lo + i];
        } while (unit.removed);
        return unit;
    }

    /** Picks the actor to focus on and positions the view around it. */
    private static final void centerCamera() {
        MenuItem.setWait(125);
        // After the match (state 16), plain actors get animation 37 and the focus walks to x 6720
        // on its own half at depth 8704. Otherwise the focus is on the side whose goal bit is set
        // (bit 4 for side 1, else side 0): targetSprite or playerSprite when on that side, else
        // that side's nearest actor.
        if (currentState == 16) {
            MenuItem.focusTarget = findNearest(AssetLoader.playerSide, 1, true, true);
            int idx = actors.length;
            while (idx-- > 0) {
                if ((actors[idx].flags & 1) == 0) {
                    actors[idx].setLocked(false);
                    actors[idx].setAnim(37, false);
                }
            }
            if (MenuItem.focusTarget.posX < 0) {
                MenuItem.walkX = -6720;
            } else {
                MenuItem.walkX = 6720;
            }
            MenuItem.walkY = 8704;
            return;
        }
        if ((targetSprite.side == 1) ^ ((eventFlags & 4) == 0)) {
            MenuItem.focusTarget = targetSprite;
        } else if (playerSprite != null && ((playerSprite.side == 1) ^ ((eventFlags & 4) == 0))) {
            MenuItem.focusTarget = playerSprite;
        } else {
            MenuItem.focusTarget = findNearest(1 - targetSprite.side, 1, true, true);
        }
        MenuItem.focusTarget.setLocked(true);
        MenuItem.focusTarget.setAnim(37, false);
        int mode = MenuItem.focusTarget.mode == 5 ? 3 : MenuItem.focusTarget.mode;
        // Up to four nearest teammates (flag 1 blocked) copy the focus actor's mode, with 5 taken
        // as 3, and play animation 37.
        MenuItem[] group = findNearestN(MenuItem.focusTarget.side, 4, 1, true, true);
        for (int idx = group.length; idx-- > 0; ) {
            if (group[idx] != MenuItem.focusTarget) {
                group[idx].mode = mode;
                group[idx].setAnim(37, false);
            }
        }
        // lo and hi cover the other block: with baseOffset 0 actors 21 down to 12, with baseOffset
        // 11 actors 10 down to 1. So index 0 of that block keeps its animation.
        int lo = 11 - MenuItem.focusTarget.baseOffset + 1;
        int hi = 11 - MenuItem.focusTarget.baseOffset + 11;
        while (hi-- > lo) {
            actors[hi].setAnim(37, false);
        }
        // Mode 0 keeps its depth, and other modes walk to 7904 on their own side of the centre
        // depth. x is held within 11840 of the centre.
        if (MenuItem.focusTarget.mode == 0) {
            MenuItem.walkY = MenuItem.focusTarget.posY;
        } else if (MenuItem.focusTarget.posY > 0) {
            MenuItem.walkY = 7904;
        } else {
            MenuItem.walkY = -7904;
        }
        if (MenuItem.focusTarget.posX < -11840) {
            MenuItem.walkX = -11840;
        } else if (MenuItem.focusTarget.posX > 11840) {
            MenuItem.walkX = 11840;
        } else {
            MenuItem.walkX = MenuItem.focusTarget.posX;
        }
        MenuItem.walkZ = 0;
    }

    /** Places the given actor and the other side's first actor at their starting positions. */
    private static final void placePenaltyKick(MenuItem unit) {
        // The ball goes to x 10624 on the attacking side's end, at depth 0, and the camera to a
        // point 11904 along with a fresh targetPos, so render holds the view there. The kicker
        // stands 512 in front of the ball, and the other side's first actor stands at x 13440
        // facing the other way.
        if (attackingSide == 0) {
            cameraPosX = 11904;
            Camera.placeBall(10624, 0, 36, true);
        } else {
            cameraPosX = -11904;
            Camera.placeBall(-10624, 0, 36, true);
        }
        cameraPosY = 0;
        focusSprite = null;
        (targetPos = new int[2])[0] = cameraPosX;
        targetPos[1] = cameraPosY;
        MenuItem.setWait(93);
        MenuItem other = actors[otherSide * 11];
        if (attackingSide == 0) {
            unit.posX = Camera.posX - 512;
            unit.posY = 256;
            unit.angle = 0;
            other.posX = 13440;
            other.posY = 0;
            other.angle = 128;
        } else {
            unit.posX = Camera.posX + 512;
            unit.posY = 256;
            unit.angle = 128;
            other.posX = -13440;
            other.posY = 0;
            other.angle = 0;
        }
        bestTargets[attackingSide] = unit;
        bestTargets[otherSide] = other;
        // The player controls whichever of the two is on the player side.
        if (unit.side == AssetLoader.playerSide) {
            unit.setAnim(7, true);
            other.setAnim(36, true);
            setControlledPlayer(unit);
        } else {
            unit.setAnim(28, true);
            other.setAnim(11, true);
            setControlledPlayer(other);
        }
        MenuItem.setTeamMode(66, 0);
        MenuItem.setTeamMode(66, 1);
    }

    /** Replaces {@code unit} with its spare actor, copying position and state into it. */
    public static final MenuItem replaceWithSpare(MenuItem unit) {
        // The spare takes over slot, flags, position, home, facing and group, and starts in
        // animation 32 (flag 1) or 17. It is written into actors at slot + baseOffset, and
        // swapSlots then swaps the two squad entries. unit.spare is read directly, so unit must
        // have one.
        MenuItem copy;
        (copy = unit.spare).slot = unit.slot;
        copy.flags = unit.flags;
        copy.posX = unit.posX;
        copy.posY = unit.posY;
        copy.homeX = unit.homeX;
        copy.homeY = unit.homeY;
        copy.facing = unit.facing;
        copy.group = unit.group;
        copy.subKind = 0;
        copy.spare = null;
        if ((copy.flags & 1) != 0) {
            copy.setAnim(32, true);
        } else {
            copy.setAnim(17, true);
        }
        copy.init();
        unit.attached = null;
        copy.reset();
        actors[copy.slot + copy.baseOffset] = copy;
        AssetLoader.swapSlots(unit.squadIndex, copy.squadIndex);
        return copy;
    }

    /**
     * Activates or deactivates the units of the side opposite {@code AssetLoader.playerSide},
     * optionally restoring their animation and home position.
     */
    public static final void resetUnits(boolean activateAll, boolean restore) {
        int base = AssetLoader.playerSide == 0 ? 11 : 0;
        for (int i = 0; i < 11; i++) {
            MenuItem unit = actors[i + base];
            // Unless activateAll is set, only the first AssetLoader.settings[20] units stay active.
            if (!activateAll && i >= AssetLoader.settings[20]) {
                unit.removed = true;
            } else if (unit.removed) {
                unit.removed = false;
                // With restore, a unit with no pending animation resumes its previous action.
                // Actions 38 and 19, like no previous action at all, fall back to 32 for flag 1 or
                // 17 otherwise. Only units with no previous action are sent back home.
                if (restore) {
                    if (unit.pendingAnim == -1) {
                        if (unit.previousAction != -1) {
                            if (unit.previousAction != 38 && unit.previousAction != 19) {
                                unit.setAnim(unit.previousAction, true);
                            } else {
                                if ((unit.flags & 1) != 0) {
                                    unit.setAnim(32, true);
                                } else {
                                    unit.setAnim(17, true);
                                }
                            }
                        } else {
                            if ((unit.flags & 1) != 0) {
                                unit.setAnim(32, true);
                            } else {
                                unit.setAnim(17, true);
                            }
                        }
                    }
                    if (unit.previousAction == -1) {
                        unit.posX = unit.homeX;
                        unit.posY = unit.homeY;
                    }
                }
            }
        }
    }

    /** Restores and synchronizes the actor references for one side. */
    private static final void rearrangeUnits(int side) {
        // AssetLoader.slots uses a stride of 16 per side (side 1 starts at 16) while actors uses 11, so
        // the two bases differ.
        int slotBase = side << 4;
        int actorBase = side * 11;
        int[][] saved = new int[11][];
        int count = 0;
        String[] names = new String[6];
        for (int slotIndex = 0; slotIndex < 11; slotIndex++) {
            MenuItem unit = AssetLoader.slots[slotIndex + slotBase];
            MenuItem current = actors[slotIndex + actorBase];
            // A slot whose squad unit differs from the current actor is taken over by that unit.
            // It gets the state saved under this slot by a unit that moved away, or otherwise the
            // current actor's state. A unit ending with flag 1 always resets to animation 32, and
            // one losing flag 1 resets to 17.
            if (unit != current) {
                if (slotIndex < 10) {
                    int[] state = new int[6];
                    state[0] = unit.flags;
                    state[1] = unit.posX;
                    state[2] = unit.posY;
                    state[3] = unit.homeX;
                    state[4] = unit.homeY;
                    state[5] = unit.facing;
                    // The unit's previous state is kept under its old slot, so whichever unit
                    // later moves into that slot takes over this position and facing. Nothing is
                    // saved at slotIndex = 10 because no later index remains to read it.
                    saved[unit.slot] = state;
                }
                int oldFlags = unit.flags;
                int[] stored;
                if ((stored = saved[slotIndex]) == null) {
                    unit.flags = current.flags;
                    unit.posX = current.posX;
                    unit.posY = current.posY;
                    unit.homeX = current.homeX;
                    unit.homeY = current.homeY;
                    unit.facing = current.facing;
                } else {
                    unit.flags = stored[0];
                    unit.posX = stored[1];
                    unit.posY = stored[2];
                    unit.homeX = stored[3];
                    unit.homeY = stored[4];
                    unit.facing = stored[5];
                }
                unit.slot = slotIndex;
                if (unit.subKind != 2) {
                    actors[slotIndex + actorBase] = unit;
                    if ((unit.flags & 1) != 0) {
                        unit.reset();
                        unit.setAnim(32, true);
                    } else if ((oldFlags & 1) != 0) {
                        unit.reset();
                        unit.setAnim(17, true);
                    }
                    continue;
                }
            }
            // A subKind 2 unit is replaced by its spare, and both names are gathered for the
            // substitution panel.
            if (unit.subKind == 2) {
                MenuItem copy = replaceWithSpare(unit);
                names[count++] = unit.label;
                names[count++] = copy.label;
            }
        }
        // The panel is not shown during the shootout periods.
        if (count > 0 && matchPeriod != 4 && matchPeriod != 5) {
            label = new String[count];
            int half = count >> 1;
            for (int k = 0; k < half; k++) {
                label[k] = names[(k << 1) + 1];
                label[k + half] = names[k << 1];
            }
            flashTimer = 48;
        }
    }

    /** Updates the stored result flags and rewrites the records that changed. */
    public static final void updateFormations(boolean updateResult) {
        // With updateResult, the opponent's team value keeps only bits 4032 (0xFC0) and gets a
        // code picked by goal difference from the opponent's view: -2 or less, -1, 0, 1, or 2 or
        // more. Shapes are then rebuilt for each side whose value differs from
        // MenuItem.savedFlags, reloading formations first unless updateResult is set.
        if (updateResult) {
            AssetLoader.sideTeamInfo[AssetLoader.opponentSide][2] &= 4032;
            int diff = scores[AssetLoader.opponentSide] - scores[AssetLoader.playerSide];
            if (diff <= -2) {
                AssetLoader.sideTeamInfo[AssetLoader.opponentSide][2] |= 9;
            } else if (diff == -1) {
                AssetLoader.sideTeamInfo[AssetLoader.opponentSide][2] |= 25;
            } else if (diff == 0) {
                AssetLoader.sideTeamInfo[AssetLoader.opponentSide][2] |= 4096;
            } else if (diff == 1) {
                AssetLoader.sideTeamInfo[AssetLoader.opponentSide][2] |= 38;
            } else {
                AssetLoader.sideTeamInfo[AssetLoader.opponentSide][2] |= 29;
            }
        }
        boolean firstChanged = MenuItem.savedFlags[AssetLoader.playerSide] != AssetLoader.sideTeamInfo[AssetLoader.playerSide][2];
        boolean secondChanged = MenuItem.savedFlags[AssetLoader.opponentSide] != AssetLoader.sideTeamInfo[AssetLoader.opponentSide][2];
        if (firstChanged || secondChanged) {
            if (!updateResult) {
                AssetLoader.loadFormations();
            }
            AssetLoader.openResource("/s");
            AssetLoader.loadPrimaryData(0, 366);
            AssetLoader.closeStream();
            if (firstChanged) {
                MenuItem.buildShape(AssetLoader.playerSide);
            }
            if (secondChanged) {
                MenuItem.buildShape(AssetLoader.opponentSide);
            }
            AssetLoader.releaseData();
            AssetLoader.formationData = null;
            AssetLoader.formationVariants = null;
            AssetLoader.formationDigits = null;
        }
    }

    /** Returns the smaller of value and limit, or for side 1 the larger of value and -limit. */
    private static final int pickLimit(int side, int value, int limit) {
        if (side == 0) {
            if (value < limit) {
                return value;
            }
            return limit;
        }
        if (value > -limit) {
            return value;
        }
        return -limit;
    }

    /** Returns the larger of value and limit, or for side 1 the smaller of value and -limit. */
    private static final int pickLowerLimit(int side, int value, int limit) {
        if (side == 0) {
            if (value > limit) {
                return value;
            }
            return limit;
        }
        if (value < -limit) {
            return value;
        }
        return -limit;
    }

    /** Sets which side is the local one and which is the opponent. */
    public static final void setSide(int team, boolean swap) {
        // setSide(team, true) hands play to the other side of team, as addGoal and the foul
        // restarts do.
        if ((team == 0) ^ swap) {
            attackingSide = 0;
            otherSide = 1;
        } else {
            attackingSide = 1;
            otherSide = 0;
        }
    }

    /** Sets the flipped state and the matching view limits. */
    private static final void setFlipped(boolean value) {
        // refreshLayout runs only on a real change, but the limits are set on every call.
        if (flipped != value) {
            flipped = value;
            MenuItem.refreshLayout();
        }
        if (flipped) {
            MenuItem.leftLimit = 74760;
            MenuItem.rightLimit = 18692;
        } else {
            MenuItem.leftLimit = 18692;
            MenuItem.rightLimit = 74760;
        }
    }

    public static final void setupFreeKick(MenuItem target) {
        // Places ball, taker, wall and other actors for a free kick at (incidentX, incidentY) with
        // attackingSide taking it. Spots near the end are pushed out to the corner of a box, other
        // spots are held on the pitch, and wallSize follows from the spot. In mode 32 the
        // challenge row decides which actors appear.
        int x = incidentX;
        int y = incidentY;
        // True when the point is beyond 9216 on attackingSide's side (positive x for side 1, negative for
        // side 0) and within 5161 of the centre line.
        if ((attackingSide == 1 && x > 9216 || attackingSide == 0 && x < -9216) && y < 5161 && y > -5161) {
            // Near that end the taker may carry only flag 1 (mask 254); elsewhere mask 7 applies.
            if (target == null)
                setPieceTaker = findNearest(attackingSide, 254, false, true);
            else
                setPieceTaker = target;
            // A spot deeper than 12032 and within 2345 of the centre depth moves out to the
            // nearest corner at x 12032 and depth 2345.
            if ((x > 12032 || x < -12032) && y < 2345 && y > -2345) {
                if (x > 0)
                    x = 12032;
                else
                    x = -12032;
                if (y > 0)
                    y = 2345;
                else
                    y = -2345;
            }
        } else {
            if (target == null)
                setPieceTaker = findNearest(attackingSide, 7, false, true);
            else
                setPieceTaker = target;
            if (x < -13440)
                x = -13440;
            else if (x > 13440)
                x = 13440;
            if (y < -8704)
                y = -8704;
            else if (y > 8704)
                y = 8704;
        }
        Camera.placeBall(x, y, 36, true);
        // dx and dy point from the spot to the goal point at x 13440 and depth 0 on the attacking
        // side's end.
        int dx;
        if (attackingSide == 0)
            dx = 13440 - x;
        else
            dx = -13440 - x;
        int dy = -y;
        // wallSize is 2 beyond 9216, 4 when central within 5161, 3 when wide, and 0 within 3200 of
        // the centre or on the other half. In the central case dy aims 1093 off the goal point
        // toward the spot's side.
        if (attackingSide == 0 && x > 3200) {
            altTargetPos[1] = 0;
            if (x > 9216) {
                wallSize = 2;
                if (AssetLoader.gameMode == 32)
                    altTargetPos[0] = 12160;
                else
                    altTargetPos[0] = 10880;
            } else if (y <= 5161 && y >= -5161) {
                wallSize = 4;
                altTargetPos[0] = 12160;
                if (y < 0)
                    dy -= 1093;
                else
                    dy += 1093;
            } else {
                wallSize = 3;
                altTargetPos[0] = 12160;
            }
        } else if (attackingSide == 1 && x < -3200) {
            altTargetPos[1] = 0;
            if (x < -9216) {
                wallSize = 2;
                altTargetPos[0] = -10880;
            } else if (y <= 5161 && y >= -5161) {
                wallSize = 4;
                altTargetPos[0] = -12160;
                if (y < 0)
                    dy -= 1093;
                else
                    dy += 1093;
            } else {
                wallSize = 3;
                altTargetPos[0] = -12160;
            }
        } else
            wallSize = 0;
        if (AssetLoader.gameMode == 32) {
            setRecording(true);
            // Mode 32 keeps only the taker among side 0's actors, and records the attempt for
            // replay.
            for (int k = 0; k < 11; k++)
                actors[k].removed = setPieceTaker != actors[k];
            // This runs before the wallSize == 0 test below, so in this mode a stage whose config
            // column 2 is zero always takes the open-play branch.
            if (CHALLENGE_SPOTS[challengeRound][2] == 0)
                wallSize = 0;
            actors[11].removed = CHALLENGE_SPOTS[challengeRound][3] == 0;
            // actors[12] to actors[21] are shown one per wallSize step: with wallSize 3 only 12
            // to 14 stay visible.
            for (int k = 1; k < 11; k++)
                actors[k + 11].removed = k > wallSize;
        }
        // The distance is at least 1 so the divisions below stay defined. scale = 131072 / dist
        // places targetPos 512 units from the spot toward the goal point, since dx * 131072 / dist
        // >> 8 equals dx * 512 / dist.
        int dist = Settings.max(Settings.distance(dx, dy), 1);
        int scale = 131072 / dist;
        // Allocated fresh here and nowhere else, so setupCornerKick, which writes into it, needs
        // centerCamera to have run first.
        targetPos = new int[2];
        targetPos[0] = x + (dx * scale >> 8);
        targetPos[1] = y + (dy * scale >> 8);
        // With a given taker, the camera jumps to targetPos at rest instead of travelling there.
        if (target != null) {
            cameraPosX = targetPos[0];
            cameraPosY = targetPos[1];
            cameraDeltaX = 0;
            cameraDeltaY = 0;
        }
        // Without a wall, each side is kept between a point 1280 or 2560 beyond the spot and the
        // 9216 line, within 5161 in depth.
        if (wallSize == 0) {
            if (attackingSide == 0) {
                MenuItem.setBounds(0, x + 1280, 9216, -5161, 5161);
                MenuItem.setBounds(1, x + 2560, 9216, -5161, 5161);
            } else {
                MenuItem.setBounds(0, -9216, x - 2560, -5161, 5161);
                MenuItem.setBounds(1, -9216, x - 1280, -5161, 5161);
            }
            MenuItem.applyBounds();
            if (AssetLoader.gameMode != 32)
                cueMode = 3;
            else {
                cueMode = 0;
                stateTimer = 24;
            }
        } else {
            int minY;
            int maxY;
            if (y >= -5161 && y <= 5161) {
                if (y < 0) {
                    minY = -2345;
                    maxY = 5161;
                } else {
                    minY = -5161;
                    maxY = 2345;
                }
            } else {
                minY = -3753;
                maxY = 3753;
            }
            if (attackingSide == 0) {
                MenuItem.setBounds(0, 0, 12032, minY, maxY);
                MenuItem.setBounds(1, 9216, 12032, minY, maxY);
            } else {
                MenuItem.setBounds(0, -12032, -9216, minY, maxY);
                MenuItem.setBounds(1, -12032, 0, minY, maxY);
            }
            MenuItem.applyBounds();
            // wallScale puts the wall point 2342 units toward the goal, since 599552 / 256 = 2342.
            int wallScale = 599552 / dist;
            int wallX = x + (dx * wallScale >> 8);
            int wallY = y + (dy * wallScale >> 8);
            // One gap between wall slots is dx * step >> 8 = 256 * dx / dist. The >> 9 below gives
            // half a gap, so the first slot starts (wallSize - 1) / 2 gaps to one side. Each
            // placed item then moves one gap back, centring wallSize slots on the wall point.
            int step = 65536 / dist;
            // line the wall up perpendicular to the shot direction
            int slotX = wallX + (dy * step * (wallSize - 1) >> 9);
            int slotY = wallY - (dx * step * (wallSize - 1) >> 9);
            int count;
            if (AssetLoader.gameMode == 32)
                count = 1;
            else
                count = 7;
            // The wall comes from the defending side's nearest actors (mask 7, or 1 in mode 32),
            // skipping flag 1 actors. Each placed actor moves the slot one 256-unit gap along the
            // wall.
            MenuItem aitem[] = findNearestN(otherSide, wallSize, count, false, true);
            for (int k = aitem.length; k-- > 0;) {
                if (aitem[k] != null && (aitem[k].flags & 1) == 0) {
                    aitem[k].posX = slotX;
                    aitem[k].posY = slotY;
                    aitem[k].setAnim(29, true);
                    slotX -= dy * step >> 8;
                    slotY += dx * step >> 8;
                }
            }
            cueMode = 0;
            stateTimer = 24;
        }
        MenuItem.setLimit(1792, attackingSide);
        MenuItem.setLimit(2342, otherSide);
        MenuItem.setTeamMode(98, attackingSide);
        MenuItem.setTeamMode(98, otherSide);
        MenuItem.setWait(93);
        // The angle is taken from dx and -y, so it points toward (±13440, 0). The player is then set
        // back from the Camera position along that angle.
        setPieceTaker.angle = Settings.angleOf(dx, -y);
        setPieceTaker.posX = Camera.posX - ((Settings.cos(setPieceTaker.angle) * 1280) >> 8);
        setPieceTaker.posY = Camera.y - ((Settings.sin(setPieceTaker.angle) * 1280) >> 8);
        // After being set back, posY stays within -9160 to 9240.
        if (setPieceTaker.posY < -9160)
            setPieceTaker.posY = -9160;
        else if (setPieceTaker.posY > 9240)
            setPieceTaker.posY = 9240;
        setPieceTaker.vx = 0;
        setPieceTaker.vy = 0;
        if (setPieceTaker.side == AssetLoader.playerSide) {
            setPieceTaker.setAnim(8, true);
            setControlledPlayer(setPieceTaker);
        } else {
            setPieceTaker.setAnim(31, true);
        }
        // With a wall, up to five attacking-side actors other than the taker (mask 7) are
        // scattered over 2048 units of x near the goal. When the spot is central they go to the
        // half of the depth opposite the spot; when it is wide they go anywhere within 5161.
        if (wallSize != 0) {
            MenuItem attackers[] = findNearestN(attackingSide, 5, 7, false, true);
            MenuItem menuitem;
            for (int attackerIndex = attackers.length; attackerIndex-- > 0;)
                if ((menuitem = attackers[attackerIndex]) != setPieceTaker
                        && menuitem != null) {
                    if (attackingSide == 0)
                        menuitem.posX = 9600 + Settings.nextInt(0x800);
                    else
                        menuitem.posX = -11648 + Settings.nextInt(0x800);
                    if (y <= 5161 && y >= -5161) {
                        if (y < 0)
                            menuitem.posY = Settings.nextInt(5161);
                        else
                            menuitem.posY = -5161 + Settings.nextInt(5161);
                    } else {
                        menuitem.posY = -5161 + (Settings.nextInt(5161) << 1);
                    }
                    menuitem.setAnim(30, true);
                }

            if (wallSize == 3
                    && (menuitem = findNearest(attackingSide, 0xf9, false, true)) != setPieceTaker
                    && menuitem != null) {
                int offsetAngle;
                if ((y < 0) ^ (attackingSide == 1))
                    offsetAngle = setPieceTaker.angle + 21;
                else
                    offsetAngle = setPieceTaker.angle - 21;
                // Placed 2342 units from (x, y), 21 angle units off the player's angle. The XOR flips
                // which side for side 1.
                menuitem.posX = x + ((2342 * Settings.cos(offsetAngle)) >> 8);
                menuitem.posY = y + ((2342 * Settings.sin(offsetAngle)) >> 8);
                menuitem.setAnim(30, true);
            }
        }
        // If the defending side is the player's, its nearest plain actor becomes the controlled
        // player; otherwise setControlledPlayer ignores the call.
        setControlledPlayer(findNearest(otherSide, 0xf9, true, true));
    }

    public static final void setupCornerKick(MenuItem menuitem) {
        // Eventflag bits 16 and 64 choose the end and the corner. targetPos must already exist;
        // state 6 allocates it just before this call.
        if ((eventFlags & 0x10) != 0)
            targetPos[0] = -12928;
        else
            targetPos[0] = 12928;
        if ((eventFlags & 0x40) != 0)
            targetPos[1] = 6912;
        else
            targetPos[1] = -8448;
        if (menuitem != null) {
            cameraPosX = targetPos[0];
            cameraPosY = targetPos[1];
            cameraDeltaX = 0;
            cameraDeltaY = 0;
        }
        if (attackingSide == 0)
            altTargetPos[0] = 12160;
        else
            altTargetPos[0] = -12160;
        altTargetPos[1] = 0;
        MenuItem.setLimit(1792, attackingSide);
        MenuItem.setLimit(2342, otherSide);
        MenuItem.setTeamMode(98, 0);
        MenuItem.setTeamMode(98, 1);
        MenuItem.setWait(65);
        if (attackingSide == 0) {
            MenuItem.setBounds(0, 1920, 12032,
                    -2581, 2580);
            MenuItem.setBounds(1, 9216, 12032,
                    -2581, 2580);
        } else {
            MenuItem.setBounds(0, -12032, -9216,
                    -2581, 2580);
            MenuItem.setBounds(1, -12032, -1920,
                    -2581, 2580);
        }
        MenuItem.applyBounds();
        // Without a given taker, the one of the four nearest attacking-side actors (mask 193) with
        // the largest bounds[1] + bounds[3] takes it.
        if (menuitem == null) {
            MenuItem aitem[] = findNearestN(attackingSide, 4, 193, false, true);
            setPieceTaker = aitem[0];
            int i = setPieceTaker.bounds[3] + setPieceTaker.bounds[1];
            for (int k = 1; k < aitem.length; k++) {
                MenuItem candidate = aitem[k];
                int boundsSum = candidate.bounds[3] + candidate.bounds[1];
                if (i < boundsSum) {
                    setPieceTaker = candidate;
                    i = boundsSum;
                }
            }

        } else {
            // The previous setPieceTaker goes back to its base frame before being replaced, so
            // setPieceTaker must already be set here.
            setPieceTaker.setAnim(setPieceTaker.previousAction, true);
            setPieceTaker = menuitem;
        }
        // The player's taker starts in animation 3, the computer's in 20.
        if (attackingSide == AssetLoader.playerSide) {
            setControlledPlayer(setPieceTaker);
            controlledPlayer.setAnim(3, true);
        } else {
            setPieceTaker.setAnim(20, true);
        }
        cueMode = 0;
        stateTimer = 24;
        MenuItem attackers[] = findNearestN(attackingSide, 5, 7, false, true);
        // The slot comes from the list index, so a skipped setPieceTaker still uses up its position.
        // Indexes past 4 keep j = 0, ending at x = 0 with posY unchanged.
        for (int spot = 0; spot < attackers.length; spot++) {
            MenuItem attacker = attackers[spot];
            if (attacker == setPieceTaker)
                continue;
            int j = 0;
            switch (spot) {
            case 0:
                j = 10624;
                attacker.posY = -1280;
                break;

            case 1:
                j = 10624;
                attacker.posY = 1280;
                break;

            case 2:
                j = 11264;
                attacker.posY = 0;
                break;

            case 3:
                j = 11392;
                attacker.posY = -1280;
                break;

            case 4:
                j = 11392;
                attacker.posY = 1280;
                break;
            }
            if (attackingSide == 0)
                attacker.posX = j;
            else
                attacker.posX = -j;
            attacker.setAnim(30, true);
        }

        // The defending side's nearest plain actor (mask 0xf9) stands at x 13184 and depth 1093 on
        // the corner's end and side.
        MenuItem defender;
        if ((defender = findNearest(otherSide, 0xf9, false, true)) != null) {
            if ((eventFlags & 0x10) != 0)
                defender.posX = -13184;
            else
                defender.posX = 13184;
            if ((eventFlags & 0x40) != 0)
                defender.posY = 1093;
            else
                defender.posY = -1093;
            defender.setAnim(29, true);
        }
        // The first actor of the defending block, actor 11 or 0, goes to x 13184 at depth 0.
        if (attackingSide == 0) {
            actors[11].posX = 0x3380;
            actors[11].posY = 0;
            actors[11].setAnim(29, true);
        } else {
            actors[0].posX = -13184;
            actors[0].posY = 0;
            actors[0].setAnim(29, true);
        }
        // refreshSide(true) reassigns markers now instead of waiting for its 16-frame step.
        setControlledPlayer(findNearest(otherSide, 199, true, true));
        refreshSide(true);
    }

    public static final void setupPenalty(MenuItem menuitem) {
        // Every actor, of either team, is held behind the 9216 line on attackingSide's side and given
        // animation 29 before the focus is chosen.
        int i = actors.length;
        do {
            if (i-- <= 0)
                break;
            MenuItem unit = actors[i];
            if (attackingSide == 0) {
                if (unit.posX > 9216)
                    unit.posX = 9216;
            } else if (unit.posX < -9216)
                unit.posX = -9216;
            unit.setAnim(29, true);
        } while (true);
        if (menuitem == null)
            setPieceTaker = findNearest(attackingSide, 7, false, true);
        else
            setPieceTaker = menuitem;
        placePenaltyKick(setPieceTaker);
    }

    /**
     * Actors come in blocks of 11: indices 0 to 10 for side 0, 11 to 21 for side 1. Bit 0 marks
     * players of block i beyond offsideLines[i]: above it for i = 0, at or below it for i = 1.
     */
    private static final void flagOffsidePositions(int i) {
        int k;
        if (i == 0)
            k = 0;
        else
            k = 11;
        for (int actorIndex = k + 11; actorIndex-- > k;) {
            MenuItem menuitem = actors[actorIndex];
            if ((i == 1) ^ (menuitem.posX > offsideLines[i]))
                menuitem.offsideBits |= 1;
            else
                menuitem.offsideBits &= -2;
        }

    }

    private static final void resetOffside() {
        offsideLines[0] = 13440;
        offsideLines[1] = -13440;
        columnBounds[0] = 32;
        columnBounds[1] = 0;
        int i = actors.length;
        do {
            if (i-- <= 0)
                break;
            actors[i].offsideBits = 0;
        } while (true);
        offsidePlayer = null;
    }

    /**
     * offsideLines[i] is computed from the opposite block (actors 11 to 21 for i = 0), and
     * flagOffsidePositions(i) then tests block i against it.
     */
    private static final void computeOffsideLine(int i) {
        int k;
        if (i == 0)
            k = 11;
        else
            k = 0;
        MenuItem menuitem = null;
        int lineX = 0;
        int changeCount = 0;
        // The scan starts from 0, so only hidden-free players past the centre count (posX > 0 for i =
        // 0, posX <= 0 for i = 1). changeCount counts how often the running extreme changed, not how many
        // players qualify.
        for (int scanIndex = k + 11; scanIndex-- > k;) {
            MenuItem defender = actors[scanIndex];
            if ((i == 1) ^ (lineX < defender.posX))
                if (defender.removed)
                    ;
                else {
                    lineX = defender.posX;
                    menuitem = defender;
                    changeCount++;
                }
        }

        // Too few changes fall back to the same defaults resetOffside sets.
        if (changeCount <= 2) {
            if (i == 0) {
                offsideLines[0] = 13440;
                columnBounds[0] = 32;
            } else {
                offsideLines[1] = -13440;
                columnBounds[1] = 0;
            }
            return;
        }
        // The second pass takes the next extreme with that player excluded, then the Camera position
        // if it lies further out.
        lineX = 0;
        for (int rescanIndex = k + 11; rescanIndex-- > k;) {
            MenuItem otherDefender = actors[rescanIndex];
            if ((otherDefender != menuitem)
                    && ((i == 1) ^ (lineX < otherDefender.posX)))
                if (otherDefender.removed)
                    ;
                else
                    lineX = otherDefender.posX;
        }

        if ((i == 1) ^ (lineX < Camera.posX))
            lineX = Camera.posX;
        offsideLines[i] = lineX;
        // Example: lineX = 0 gives (0 + 14336) / 896 = 16; lineX = 13440 gives 31.
        columnBounds[i] = (lineX + 14336) / 896;
    }

    /**
     * Does nothing once offsidePlayer is chosen. Bit 1 marks teammates of menuitem that already have
     * bit 0. offsideLines[side + 2] keeps a copy of that side's limit at this moment.
     */
    public static final void flagSameSide(MenuItem menuitem) {
        if (offsidePlayer != null)
            return;
        for (int i = actors.length; i-- > 0;) {
            MenuItem actor = actors[i];
            if (actor != menuitem && actor.side == menuitem.side
                    && (actor.offsideBits & 1) != 0)
                actor.offsideBits |= 2;
            else
                actor.offsideBits &= -3;
        }

        offsideLines[menuitem.side + 2] = offsideLines[menuitem.side];
    }

    public static final void checkOffside(MenuItem menuitem) {
        if (offsidePlayer != null)
            return;
        // Only when gameMode bits 0x14 are clear. The first player seen with bit 1 becomes
        // offsidePlayer, and later calls return early.
        if ((AssetLoader.gameMode & 0x14) == 0) {
            if ((menuitem.offsideBits & 2) != 0) {
                offsidePlayer = menuitem;
                return;
            }
        } else {
            return;
        }
    }

    public static final void registerFoul(MenuItem menuitem, int i,
            int j, int k) {
        // Only the first call while eventFlags is zero takes effect.
        if (eventFlags != 0)
            return;
        if ((AssetLoader.gameMode & 0x14) == 0)
            activeUnit = menuitem;
        else
            activeUnit = actors[AssetLoader.opponentSide * 11];
        foulX = i;
        foulY = j;
        if (foulY > -5161 && foulY < 5161
                && (activeUnit.side == 0 && foulX < -9216 || activeUnit.side == 1
                        && foulX > 9216))
            eventFlags = 512;
        else
            eventFlags = 1024;
        if ((AssetLoader.gameMode & 0x14) != 0)
            return;
        boolean belowThreshold = matchStatistics[12 + menuitem.side] < foulThreshold;
        // A level of 2 can drop twice in one call. If randomBelow(100) is uniform over 0 to 99,
        // with belowThreshold set level 2 stays at 20%, ends at 1 at 40% and at 0 at 40%. Without belowThreshold the
        // split is 50%, about 33% and about 17%.
        if (k == 2) {
            int dropToOneChance;
            if (belowThreshold)
                dropToOneChance = 80;
            else
                dropToOneChance = 50;
            if (Settings.nextInt(100) < dropToOneChance)
                k = 1;
        }
        if (k == 1) {
            int dropToZeroChance;
            if (belowThreshold)
                dropToZeroChance = 50;
            else
                dropToZeroChance = 33;
            if (Settings.nextInt(100) < dropToZeroChance)
                k = 0;
        }
        if (k == 2) {
            eventFlags |= 0x1000;
            return;
        }
        if (k == 1)
            eventFlags |= 0x800;
    }

    public static final void addGoal(int i, MenuItem menuitem, int j) {
        int k = scores[0] + scores[1];
        int capacity = goalScorers.length;
        // Grows by 5 entries at a time. goalDetails keeps two bytes per entry, j then i.
        if (k >= capacity) {
            MenuItem aitem[] = goalScorers;
            byte oldDetails[] = goalDetails;
            goalScorers = new MenuItem[capacity + 5];
            goalDetails = new byte[capacity + 5 << 1];
            System.arraycopy(aitem, 0, goalScorers, 0, capacity);
            System.arraycopy(oldDetails, 0, goalDetails, 0, capacity << 1);
        }
        goalScorers[k] = menuitem;
        goalDetails[k << 1] = (byte) j;
        goalDetails[(k << 1) + 1] = (byte) i;
        if (AssetLoader.gameMode == 64)
            statusText = menuitem.label;
        else {
            statusText = (new StringBuffer()).append(menuitem.label).append(' ')
                    .append(String.valueOf(j & 0x7f)).append(" '").toString();
            if ((j & 0x80) != 0)
                statusText = (new StringBuffer()).append(statusText)
                        .append(" +").toString();
        }
        if (i != menuitem.side)
            statusText = (new StringBuffer()).append(statusText).append(" (")
                    .append(AssetLoader.textTable[165]).append(')').toString();
        scores[i]++;
        if (matchStatistics[i + 6] < scores[i]) {
            matchStatistics[i + 6] = scores[i];
            // matchStatistics[i + 3] is raised only when matchStatistics[i + 6] is.
            if (matchStatistics[i + 3] < scores[i])
                matchStatistics[i + 3] = scores[i];
        }
        setSide(i, true);
        setControlledPlayer(menuitem);
    }

    private static final void checkStoppage() {
        // First match wins: active unit, then offsidePlayer, then Camera.eventBits, then the time-out. Each
        // copies a point into incidentX and incidentY and moves to state 3.
        if (activeUnit != null) {
            incidentX = foulX;
            incidentY = foulY;
            gameState = 3;
        } else if (offsidePlayer != null) {
            eventFlags |= 0x100;
            incidentX = offsidePlayer.posX;
            incidentY = offsidePlayer.posY;
            gameState = 3;
        } else if (Camera.eventBits != 0) {
            eventFlags |= Camera.eventBits;
            incidentX = Camera.posX;
            incidentY = Camera.y;
            gameState = 3;
        } else if (AssetLoader.gameMode != 64
                && elapsed >= periodEnd + stoppageTicks
                && (Camera.posX > -4480 || playerSprite != null
                        && playerSprite.side == 0)
                && (Camera.posX < 4480 || playerSprite != null
                        && playerSprite.side == 1)) {
            eventFlags |= 0x2000;
            incidentX = Camera.posX;
            incidentY = Camera.y;
            gameState = 3;
        } else {
            // Limits are recomputed before flagOffsidePositions reads offsideLines.
            computeOffsideLine(0);
            computeOffsideLine(1);
            flagOffsidePositions(0);
            flagOffsidePositions(1);
            MenuItem.clearAll();
        }
        updateControlledPlayer();
    }

    public static final void setState(int i) {
        gameState = i;
    }

    private final static void updateState() {
        if (GameState.gameState != GameState.currentState) {
            // leave the previous state
            switch (currentState) {
                case 0:
                    setFlipped(Settings.nextInt(2) == 0);
                    resultFlags |= 8;
                    AssetLoader.collectGarbage();
                    targetPosSpeed = 128;
                    updateFormations(false);
                    break;
                case 1:
                    selectionDelay = 0;
                    if (AssetLoader.gameMode == 64
                            && scores[AssetLoader.opponentSide] == 0) {
                        baseTime = AssetLoader.frameTick;
                    }
                    break;
                case 2:
                    if (16 == AssetLoader.gameMode
                            && 0 == AssetLoader.bannerTicks) {
                        if (6 == lessonStep
                                && (0 == AssetLoader.playerSide && 0 != (eventFlags & 8)
                                || 1 == AssetLoader.playerSide && 0 != (eventFlags & 4))) {
                            checkComplete();
                        } else if (8 != GameState.gameState) {
                            fadeCounter = 8;
                        }
                    }
                    break;
                case 3:
                    lastDir = attackingSide;
                    MenuItem.clearAll();
                    resetOffside();
                    if (GameState.gameState != 16
                            && GameState.gameState != 4) {
                        rearrangeUnits(0);
                        rearrangeUnits(1);
                    }
                    updateFormations(false);
                    resultFlags |= 8;
                    break;
                case 4:
                    lastDir = attackingSide;
                    if ((eventFlags & 0x1000) != 0 || (eventFlags & 0x800) != 0
                            && (activeUnit.status & 8) != 0) {
                        activeUnit.status |= 16;
                        activeUnit.removed = true;

                        // Counts down from 11 for each active unit among the 11 starting at
                        // baseIndex. playersLeft drops below 7 on the fifth active unit found, which ends
                        // the match at 3 to 0 against activeUnit's side. The break leaves only
                        // this loop.
                        int playersLeft = 11;
                        int memberIndex = activeUnit.baseOffset + playersLeft;
                        while (memberIndex-- > activeUnit.baseOffset) {
                            if (actors[memberIndex].removed)
                                if (--playersLeft < 7) {
                                    scores[activeUnit.side] = 0;
                                    scores[1 - activeUnit.side] = 3;
                                    resultFlags = resultFlags & 60 | 1 - activeUnit.side;
                                    goalScorers[0] = null;
                                    if (AssetLoader.gameMode != 64)
                                        gameState = 16;
                                    else
                                        AssetLoader.changeState(70);
                                    break;
                                }
                        }

                        if (activeUnit.linkCount == 2) {
                            activeUnit.partner.partner = null;
                            activeUnit.partner.linkCount = 0;
                            activeUnit.partner = null;
                            activeUnit.linkCount = 0;
                            AssetLoader.pairsMade++;
                        }

                        if ((activeUnit.flags & 1) != 0) {
                            int p;
                            if (activeUnit.side == 0) {
                                p = 0;
                            } else {
                                // Side 0 uses slots 0 to 10 and side 1 uses slots 16 to 26. The
                                // sent-off keeper swaps squad slots with the first one not sent off.
                                p = 16;
                            }

                            for (int i = 0; i < 11; i++) {
                                final MenuItem unit;
                                if (!(unit = AssetLoader.slots[i + p]).removed) {
                                    AssetLoader.swapSlots(
                                            activeUnit.slot, unit.slot);
                                    break;
                                }
                            }
                        }
                    } else {
                        activeUnit.status |= 8;
                        if ((activeUnit.flags & 1) != 0) {
                            activeUnit.setAnim(32, true);
                        } else {
                            activeUnit.setAnim(17, true);
                        }
                    }

                    cardImage = null;
                    secondCardImage = null;
                    AssetLoader.collectGarbage();
                    focusSprite = null;
                    rearrangeUnits(0);
                    rearrangeUnits(1);
                    recordingActive = true;
                    break;
                case 5:
                    lastDir = attackingSide;
                    break;
                case 6:
                    setPieceTaker = null;
                    break;
                case 9:
                    spanFixed = false;
                    break;
                case 10:
                    if (AssetLoader.gameMode != 32) {
                        setPieceTaker = null;
                    }
                    targetPos = null;
                    targetPosSpeed = 128;
                    break;
                case 13:
                    // challengeRound indexes CHALLENGE_SPOTS in state 11 and in computeScore. This bound
                    // keeps it below challengeRoundCount - 1 + 1. divisor restarts at 1 for the new
                    // entry.
                    if (challengeRound < challengeRoundCount - 1
                            && (eventFlags & 12) != 0) {
                        divisor = 1;
                        challengeRound++;
                    }
                    setPieceTaker.setHold(0);
                    break;
                case 14:
                    setPieceTaker = null;
                    break;
                case 16:
                    resultFlags |= 8;
                    AssetLoader.collectGarbage();
                    break;
            }

            previousState = currentState;
            currentState = GameState.gameState;
            // enter the new state
            switch (currentState) {
                case 0: {
                    AssetLoader.showBanner(0, 3);
                    byte u;
                    pathIndex = (u = INTRO_PATH_BITS[AssetLoader.settings[14]]) & 1;
                    setFlipped((u & 2) != 2);
                    AssetLoader.openResource("/u");
                    AssetLoader.releaseData();
                    cameraPosX = INTRO_CAMERA_PATHS[pathIndex][0];
                    cameraPosY = INTRO_CAMERA_PATHS[pathIndex][1];
                    focusSprite = null;
                    (targetPos = new int[2])[0] = INTRO_CAMERA_PATHS[pathIndex][2];
                    targetPos[1] = INTRO_CAMERA_PATHS[pathIndex][3];
                    setRecording(false);
                    cueMode = 0;
                    Camera.placeBall(0, 0, 36, true);
                    MenuItem.setWait(93);
                    int introIndex = actors.length;
                    while (introIndex-- > 0) {
                        actors[introIndex].setAnim(12, true);
                    }
                    resultFlags &= 3;
                    GameMidlet.requestTrack(6, true);
                    hasSelection = false;
                    passTargetShown = false;
                    break;
                }
                case 1: {
                    if (16 == AssetLoader.gameMode) {
                        // levelId chooses which team becomes attackingSide and which becomes otherSide for
                        // this stage.
                        if (7 <= lessonStep) {
                            AssetLoader.settings[20] = 3;
                            attackingSide = AssetLoader.opponentSide;
                            kickOffSide = AssetLoader.opponentSide;
                            otherSide = AssetLoader.playerSide;
                        } else {
                            AssetLoader.settings[20] = 1;
                            attackingSide = AssetLoader.playerSide;
                            kickOffSide = AssetLoader.playerSide;
                            otherSide = AssetLoader.opponentSide;
                        }
                        resetUnits(false, true);
                        // Index 11 * opponentSide is the first of that side's 11 actors.
                        actors[11 * AssetLoader.opponentSide].skillValues[5] = 0;
                    }

                    Camera.placeBall(0, 0, 36, true);
                    focusSprite = null;
                    targetPos = null;
                    cameraPosX = 0;
                    cameraPosY = 0;
                    if ((kickOffSide & 2) != 0) {
                        setSide(kickOffSide ^= 3, false);
                        setFlipped(!flipped);
                    }
                    MenuItem.setTrack(0, -8704, 0, 8704, 0);
                    MenuItem.setTrack(0, 8704, 0, -8704, 1);
                    MenuItem.setLimit(2342, 0);
                    MenuItem.setLimit(2342, 1);
                    MenuItem.setTeamMode(80, 0);
                    MenuItem.setTeamMode(80, 1);
                    MenuItem.setWait(93);
                    MenuItem.setBounds(0, -6720, 0, MenuItem.shapeExtents[0][3] << 8,
                            -MenuItem.shapeExtents[0][3] << 8);
                    MenuItem.setBounds(1, 0, 6720, MenuItem.shapeExtents[1][3] << 8,
                            -MenuItem.shapeExtents[1][3] << 8);
                    int kickoffIndex = actors.length;
                    while (kickoffIndex-- > 0) {
                        actors[kickoffIndex].setAnim(24, true);
                        actors[kickoffIndex].spawned = true;
                    }
                    MenuItem[] pair;
                    if ((pair = findNearestN(attackingSide, 2, 63, false, true))[0].depth > pair[1].depth) {
                        MenuItem unit = pair[0];
                        pair[0] = pair[1];
                        pair[1] = unit;
                    }
                    if (AssetLoader.playerSide == attackingSide) {
                        pair[0].setAnim(4, true);
                    } else {
                        pair[0].setAnim(22, true);
                    }
                    pair[1].setAnim(23, true);
                    setControlledPlayer(pair[0]);
                    setControlledPlayer(findNearest(otherSide, 1, false, true));
                    MenuItem[] otherPair;
                    if ((otherPair = findNearestN(otherSide, 2,
                            63, false, true))[0] != null && otherPair[1] != null
                            && ((otherPair[0].flags | otherPair[1].flags) & 1) == 0) {
                        if (otherPair[0].depth > otherPair[1].depth) {
                            MenuItem unit = otherPair[0];
                            otherPair[0] = otherPair[1];
                            otherPair[1] = unit;
                        }
                        if (otherSide == 0) {
                            otherPair[0].lateral = -768;
                            otherPair[1].lateral = -512;
                        } else {
                            otherPair[0].lateral = 768;
                            otherPair[1].lateral = 512;
                        }
                        otherPair[0].depth = -2854;
                        otherPair[1].depth = 2854;
                    }
                    MenuItem hit;
                    if (AssetLoader.playerSide == attackingSide && (hit = findNearest(
                            otherSide, 193, false, false)) != null) {
                        hit.depth = 0;
                    }
                    if (AssetLoader.gameMode != 16) {
                        if (matchPeriod == 2 && elapsed == 0) {
                            AssetLoader.showBanner(126, 0);
                        } else {
                            AssetLoader.showBanner(245, 0);
                        }
                        GameMidlet.requestTrack(2, false);
                        recordingActive = true;
                    }
                    hasSelection = true;
                    passTargetShown = true;
                    break;
                }
                case 2:
                    eventFlags = 0;
                    activeUnit = null;
                    MenuItem.setTeamMode(66, 0);
                    MenuItem.setTeamMode(66, 1);
                    MenuItem.setWait(activeSpeeds[0]);
                    // 0x14 is gameModes 4 and 16 together. Those modes reset the ranking here,
                    // and every other mode turns the clock on.
                    if ((AssetLoader.gameMode & 0x14) != 0) {
                        resetOffside();
                    } else {
                        countingEnabled = true;
                    }
                    hasSelection = true;
                    passTargetShown = true;
                    break;
                case 3:
                    countingEnabled = false;
                    // Bits 4 and 8 of eventFlags take priority over every other outcome. The
                    // gameMode 4/16 path leaves early without playing a track.
                    if (0 != (eventFlags & 12)) {
                        if ((AssetLoader.gameMode & 0x14) != 0) {
                            stateTimer = 64;
                            setSide(AssetLoader.playerSide, false);
                            break;
                        }
                        recordTimer = 16;
                        int smaller;
                        if (elapsed < periodEnd) {
                            smaller = elapsed;
                        } else {
                            smaller = periodEnd;
                        }
                        // Uses the smaller of elapsed and periodEnd. Example with timeScale 60,
                        // elapsed 600 and periodEnd 720: 600 * 60 / 960 = 37, and 1 is added
                        // because time has not run out, giving 38.
                        int code = smaller * timeScale / 960;
                        // When timeScale divides evenly, the limits set by setMatchPeriod put the
                        // value in 0..45 for matchPeriod 0, 45..90 for 1, 90..105 for 2 after this
                        // offset, and 105..120 for 3.
                        if (matchPeriod > 1) {
                            code += 90;
                        }
                        if (elapsed < periodEnd) {
                            code++;
                        } else {
                            // Once time is up, bit 128 marks the value instead of adding 1.
                            // Example: periodEnd 720 at timeScale 60 gives 45 | 128 = 173.
                            code |= 128;
                        }
                        MenuItem aim;
                        if (playerSprite != null) {
                            aim = playerSprite;
                        } else {
                            aim = targetSprite;
                        }
                        if ((eventFlags & 4) != 0) {
                            addGoal(1, aim, code);
                        } else {
                            addGoal(0, aim, code);
                        }
                        stateTimer = 144;
                        GameMidlet.stop();
                        GameMidlet.requestTrack(6, false);
                        centerCamera();
                        break;
                    }
                    // The branches below are checked in priority order. Only the first matching
                    // eventFlags bit (or time condition) picks the track and mode.
                    if (0 != (eventFlags & 1536)) {
                        GameMidlet.requestTrack(3, false);
                        AssetLoader.showBanner(138, 0);
                        stateTimer = 64;
                        matchStatistics[12 + activeUnit.side]++;
                    } else if (AssetLoader.gameMode != 64
                            && elapsed >= periodEnd) {
                        if (matchPeriod != 3 && matchPeriod != 1) {
                            GameMidlet.requestTrack(4, false);
                            AssetLoader.showBanner(167, 0);
                        } else {
                            GameMidlet.requestTrack(5, false);
                            AssetLoader.showBanner(122, 0);
                        }
                        stateTimer = 72;
                    } else if (AssetLoader.gameMode == 64
                            && challengeTime > 4800) {
                        AssetLoader.showBanner(13, 0);
                        stateTimer = 72;
                    } else if (0 != (eventFlags & 256)) {
                        GameMidlet.requestTrack(3, false);
                        AssetLoader.showBanner(310, 0);
                        stateTimer = 64;
                        // Per-side counter at index 15 or 16. offsidePlayer must be set whenever eventFlags
                        // bit 256 is.
                        matchStatistics[15 + offsidePlayer.side]++;
                    } else if (0 != (eventFlags & 3)) {
                        if ((AssetLoader.gameMode & 0x14) != 0) {
                            activeUnit = actors[AssetLoader.opponentSide * 11];
                            stateTimer = 64;
                        } else {
                            activeUnit = targetSprite;
                            stateTimer = 64;
                        }
                        GameMidlet.requestTrack(3, false);
                        AssetLoader.showBanner(374, 0);
                    } else if (0 != (eventFlags & 48)) {
                        if ((AssetLoader.gameMode & 0x14) != 0) {
                            activeUnit = actors[AssetLoader.opponentSide * 11];
                            stateTimer = 64;
                        } else {
                            activeUnit = targetSprite;
                            stateTimer = 64;
                        }
                        GameMidlet.requestTrack(3, false);
                        // Picks mode 86 when exactly one of these holds: eventFlags bit 16 is set, or
                        // the unit is on side 1. Otherwise it picks mode 163.
                        if (((0 != (eventFlags & 16) ? 1 : 0) ^ (0 != activeUnit.side ? 1
                                : 0)) != 0) {
                            AssetLoader.showBanner(86, 0);
                        } else {
                            AssetLoader.showBanner(163, 0);
                        }
                    }
                    MenuItem.setWait(37);
                    break;
                case 4:
                    recordingActive = false;
                    focusSprite = activeUnit;
                    activeUnit.setHold(-1);
                    activeUnit.offX = 0;
                    activeUnit.offY = 0;
                    // Places the unit 768 further from centre on whichever side incidentX lies. incidentX of
                    // 0 counts as the negative side.
                    if (incidentX > 0) {
                        activeUnit.posX = incidentX + 768;
                    } else {
                        activeUnit.posX = incidentX - 768;
                    }
                    activeUnit.posY = incidentY;
                    activeUnit.setAnim(29, true);
                    MenuItem.setLimit(1280, 0);
                    MenuItem.setLimit(1280, 1);
                    MenuItem.setTeamMode(98, 0);
                    MenuItem.setTeamMode(98, 1);
                    MenuItem.setWait(37);
                    setControlledPlayer(activeUnit);

                    AssetLoader.openResource("/u");
                    AssetLoader.loadPrimaryData(360, 389);
                    if (0 == (eventFlags & 4096)) {
                        cardImage = AssetLoader.createPngImage(83);
                        if (0 != (activeUnit.status & 8)) {
                            AssetLoader.loadBlock(749, 6);
                            System.arraycopy(AssetLoader.blockData, 0,
                                    AssetLoader.dataBuffer, 77, 6);
                            secondCardImage = AssetLoader
                                    .createPngImage(83);
                        }
                    } else {
                        AssetLoader.loadBlock(749, 6);
                        System.arraycopy(AssetLoader.blockData, 0,
                                AssetLoader.dataBuffer, 77, 6);
                        cardImage = AssetLoader.createPngImage(83);
                    }
                    AssetLoader.releaseData();

                    markerFrame = 0;
                    stateTimer = 64;
                    break;
                case 5:
                    stateTimer = 48;
                    if (matchPeriod == 4) {
                        scores[4 + attackingSide]--;
                        if ((eventFlags & 12) != 0) {
                            scores[2 + attackingSide]++;
                            // The shift binds as 8 + 2 * penaltyRound, so each round owns two bits. A
                            // success writes 1 and a miss writes 2: round 0 uses bits 8-9 and
                            // round 4 uses bits 16-17. penaltyRound never passes 4 here, because at 5
                            // matchPeriod becomes 5.
                            scores[2 + attackingSide] += 1 << 8 + (penaltyRound << 1);
                        } else {
                            scores[2 + attackingSide] += 2 << 8 + (penaltyRound << 1);
                        }
                        if ((scores[2] & 255) > (scores[3] & 255) + scores[5]) {
                            resultFlags = resultFlags & 8 | 16;
                        } else if ((scores[2] & 255) + scores[4] < (scores[3] & 255)) {
                            resultFlags = resultFlags & 8 | 1 | 16;
                        }
                    } else {
                        if ((eventFlags & 12) != 0) {
                            scores[4 + attackingSide]++;
                            // After matchPeriod 4, a success sets bit 18 and a miss sets bit 19.
                            // The per-frame code of state 5 clears both (mask -786433) before the
                            // next pair of turns.
                            scores[2 + attackingSide] |= 262144;
                        } else {
                            scores[2 + attackingSide] |= 524288;
                        }
                        if (attackingSide == 1 && scores[4] != scores[5]) {
                            if (scores[4] > scores[5]) {
                                resultFlags = resultFlags & 8 | 16;
                            } else {
                                resultFlags = resultFlags & 8 | 1 | 16;
                            }
                        }
                    }
                    // Without bit value 2 in resultFlags the sequence ends, and the game goes
                    // straight to state 16 (except in gameMode 128).
                    if (AssetLoader.gameMode != 128 && (resultFlags & 2) == 0) {
                        gameState = 16;
                        break;
                    }
                    nextIdleUnit().setAnim(37, true);
                    hasSelection = true;
                    passTargetShown = false;
                    break;
                case 6: {
                    targetPos = new int[2];
                    int dx;
                    if ((eventFlags & 16) != 0) {
                        dx = -13259;
                    } else {
                        dx = 13259;
                    }
                    int dy;
                    if ((eventFlags & 64) != 0) {
                        dy = 8523;
                    } else {
                        dy = -8523;
                    }
                    Camera.placeBall(dx, dy, 36, true);
                    matchStatistics[9 + attackingSide]++;
                    setupCornerKick(null);
                    GameMidlet.requestTrack(3, false);
                    hasSelection = true;
                    passTargetShown = true;
                    break;
                }
                case 7: {
                    int dx;
                    if ((eventFlags & 16) != 0) {
                        dx = -12032;
                    } else {
                        dx = 12032;
                    }
                    int dy;
                    if ((eventFlags & 64) != 0) {
                        dy = 2345;
                    } else {
                        dy = -2345;
                    }
                    Camera.placeBall(dx, dy, 36, true);
                    MenuItem.setWait(125);
                    MenuItem hit = findNearest(attackingSide, 254, false, true);
                    int goalKickIndex = actors.length;
                    while (goalKickIndex-- > 0) {
                        if (actors[goalKickIndex] != hit) {
                            actors[goalKickIndex].setAnim(21, true);
                        } else if (attackingSide == AssetLoader.playerSide) {
                            actors[goalKickIndex].setAnim(9, true);
                            setControlledPlayer(actors[goalKickIndex]);
                        } else {
                            actors[goalKickIndex].setAnim(34, true);
                        }
                    }
                    MenuItem.setBounds(0, -4480, 2240,
                            MenuItem.shapeExtents[0][3] << 8, -MenuItem.shapeExtents[0][3] << 8);
                    MenuItem.setBounds(1, -2240, 4480,
                            MenuItem.shapeExtents[1][3] << 8, -MenuItem.shapeExtents[1][3] << 8);
                    MenuItem.clearAll();
                    MenuItem other;
                    if ((other = findNearest(attackingSide, 251, false,
                            true)) != hit) {
                        if (attackingSide == 0) {
                            other.posX = -8064;
                        } else {
                            other.posX = 8064;
                        }
                        if (other.posY > 0) {
                            other.posY = 4352;
                        } else {
                            other.posY = -4352;
                        }
                    }
                    GameMidlet.requestTrack(3, false);
                    hasSelection = true;
                    passTargetShown = true;
                    break;
                }
                case 8: {
                    lastDir = attackingSide;
                    // Both tracks run along the column x = teamLines[attackingSide][0]. The direction
                    // is reversed for side 1.
                    int bdx = teamLines[attackingSide][0];
                    if (attackingSide == 0) {
                        MenuItem.setTrack(bdx, 8704, bdx, -8704, 0);
                        MenuItem.setTrack(bdx, 8704, bdx, -8704, 1);
                    } else {
                        MenuItem.setTrack(bdx, -8704, bdx, 8704, 0);
                        MenuItem.setTrack(bdx, -8704, bdx, 8704, 1);
                    }
                    MenuItem.setTeamMode(82, 0);
                    MenuItem.setTeamMode(82, 1);
                    hasSelection = true;
                    passTargetShown = true;
                    break;
                }
                case 9:
                    if ((eventFlags & 2) != 0) {
                        Camera.placeBall(incidentX, -8864, 512, true);
                        MenuItem.setTrack(-13440, -8448, 13440, -8448,
                                attackingSide);
                        fixSpan(incidentX - 3360, -4352);
                    } else {
                        Camera.placeBall(incidentX, 9120, 512, true);
                        MenuItem.setTrack(13440, 8192, -13440, 8192, attackingSide);
                        fixSpan(incidentX - 3360, 8704);
                    }
                    // The attacking side (attackingSide) and otherSide get different limits and bounds for
                    // this set piece.
                    MenuItem.setLimit(2432, otherSide);
                    MenuItem.setTeamMode(98, otherSide);
                    MenuItem.setLimit(1792, attackingSide);
                    MenuItem.setTeamMode(114, attackingSide);
                    MenuItem.setWait(65);
                    if (attackingSide == AssetLoader.playerSide) {
                        MenuItem[] pair;
                        (pair = findNearestN(attackingSide, 3, 193, false, true))[0].setAnim(5, true);
                        setControlledPlayer(pair[1]);
                        controlledPlayer.place(768, 1280);
                        controlledPlayer.setAnim(6, true);
                        pair[2].place(-768, 3840);
                        pair[2].setAnim(26, true);
                        MenuItem[] markerPair;
                        if ((markerPair = findNearestN(otherSide, 2,
                                193, false, false))[0] != null) {
                            markerPair[0].place(768, 1281);
                        }
                        if (markerPair[1] != null) {
                            markerPair[1].place(-768, 3841);
                        }
                    } else {
                        MenuItem[] pair;
                        (pair = findNearestN(attackingSide, 3, 193, false, true))[0].setAnim(25, true);
                        pair[1].place(768, 1280);
                        pair[1].setAnim(27, true);
                        pair[2].place(-768, 3840);
                        pair[2].setAnim(26, true);
                        setControlledPlayer(findNearest(otherSide, 193, false, true));
                        controlledPlayer.place(0, 2432);
                        controlledPlayer.setAnim(6, true);
                    }
                    GameMidlet.requestTrack(3, false);
                    hasSelection = true;
                    passTargetShown = false;
                    break;
                case 10:
                    setupFreeKick(setPieceTaker);
                    AssetLoader.showBanner(151, 0);
                    GameMidlet.requestTrack(3, false);
                    hasSelection = true;
                    passTargetShown = true;
                    break;
                case 11: {
                    recordingActive = false;
                    targetSprite = null;
                    playerSprite = null;
                    MenuItem.setTrack(0, -8704, 0, 8704, 0);
                    MenuItem.setTrack(0, 8704, 0, -8704, 1);
                    setFlipped(false);
                    // challengeRound selects the CHALLENGE_SPOTS row. Elements 0 and 1 are the camera
                    // start, and elements 2 and 3 are read by computeScore.
                    cameraPosX = CHALLENGE_SPOTS[challengeRound][0];
                    cameraPosY = CHALLENGE_SPOTS[challengeRound][1];
                    incidentX = cameraPosX;
                    incidentY = cameraPosY;
                    MenuItem.clearAll();
                    setSide(0, false);
                    resetOffside();
                    updateFormations(false);
                    int challengeIndex = actors.length;
                    while (challengeIndex-- > 0) {
                        MenuItem unit;
                        if (((unit = actors[challengeIndex]).flags & 1) != 0) {
                            unit.setAnim(32, true);
                        } else {
                            unit.setAnim(17, true);
                        }
                    }
                    baseTime = 0;
                    challengeTime = 0;
                    countingEnabled = true;
                    break;
                }
                case 12:
                    eventFlags = 0;
                    activeUnit = null;
                    MenuItem.setTeamMode(66, 0);
                    MenuItem.setTeamMode(66, 1);
                    MenuItem.setWait(activeSpeeds[0]);
                    resetOffside();
                    hasSelection = true;
                    passTargetShown = true;
                    setPieceTaker.setHold(-1);
                    break;
                case 13:
                    stateTimer = 64;
                    break;
                case 14:
                    lastDir = attackingSide;
                    setupPenalty(null);
                    AssetLoader.showBanner(152, 0);
                    GameMidlet.requestTrack(3, false);
                    hasSelection = true;
                    passTargetShown = false;
                    break;
                case 15: {
                    lastDir = attackingSide;
                    eventFlags = 0;
                    activeUnit = null;
                    setFlipped(attackingSide == 1);
                    int shootoutIndex = actors.length;
                    while (shootoutIndex-- > 0) {
                        MenuItem unit = actors[shootoutIndex];
                        unit.posX = (unit.tier << 8) - 1536
                                + Settings.nextInt(256);
                        if (unit.side == 0) {
                            unit.posY = 256 + Settings.nextInt(1024);
                        } else {
                            unit.posY = -256 - Settings.nextInt(1024);
                        }
                        unit.setAnim(29, true);
                    }
                    MenuItem unit;
                    placePenaltyKick(unit = nextIdleUnit());
                    if (AssetLoader.gameMode != 128
                            && matchPeriod == 4 && attackingSide == 0 && penaltyRound == 0) {
                        AssetLoader.showBanner(315, 0);
                    }
                    GameMidlet.requestTrack(3, false);
                    statusText = unit.label;
                    setRecording(true);
                    hasSelection = true;
                    passTargetShown = false;
                    break;
                }
                case 16:
                    // gameMode 128 sets bit value 2 so the round sequence continues instead of
                    // ending.
                    if (AssetLoader.gameMode == 128) {
                        bannerTimer = 64;
                        stateTimer = 64;
                        cueMode = 7;
                        resultFlags |= 2;
                        break;
                    }
                    if ((resultFlags & 2) != 0) {
                        GameMidlet.requestTrack(6, true);
                        stateTimer = 16;
                        cueMode = 7;
                        break;
                    }
                    GameMidlet.requestTrack(6, true);
                    centerCamera();
                    focusSprite = MenuItem.focusTarget;
                    focusSpriteSpeed = 80;
                    // cueMode chooses where the per-frame sequence of state 16 starts. 0 is used
                    // when the stored result equals playerSide, 1 for matchPeriod 4 or 5, and 2
                    // otherwise.
                    if ((resultFlags & 3) == AssetLoader.playerSide) {
                        cueMode = 0;
                        AssetLoader.openResource("/u");
                        AssetLoader.releaseData();
                    } else if (matchPeriod != 4 && matchPeriod != 5) {
                        cueMode = 2;
                    } else {
                        cueMode = 1;
                    }
                    resultFlags &= 51;
                    hasSelection = false;
                    passTargetShown = false;
                    break;
            }
        }

        // per-frame update of the current state
        switch (GameState.gameState) {
            case 0:
                // A press of bit 32 in keyState[4] skips to the final countdown. The guard stops a
                // held key from resetting stateTimer to 3 on every frame once the skip is under
                // way.
                if (cueMode < 9 || stateTimer > 3) {
                    if ((AssetLoader.keyState[4] & 32) != 0) {
                        stateTimer = 3;
                        cueMode = 9;
                    }
                }
                switch (cueMode) {
                    case 0:
                    case 1:
                    case 5:
                    case 8:
                        if (Settings.distance(targetPos[0] - cameraPosX, targetPos[1]
                                - cameraPosY) < 128) {
                            if (++cueMode == 1) {
                                targetPos[0] = INTRO_CAMERA_PATHS[pathIndex][4];
                                targetPos[1] = INTRO_CAMERA_PATHS[pathIndex][5];
                            }
                        }
                        break;
                    case 2: {
                        int index = 0;
                        while (index < MenuItem.cueSlots.length) {
                            MenuItem unit;
                            if ((unit = actors[11 + MenuItem.cueSlots[index]]).removed) {
                                index++;
                                continue;
                            } else if (unit.actionRounds > 1) {
                                targetPos[0] = INTRO_CAMERA_PATHS[pathIndex][6];
                                targetPos[1] = INTRO_CAMERA_PATHS[pathIndex][7];
                                targetPosSpeed = 96;
                                cueMode++;
                            }
                            break;
                        }
                        break;
                    }
                    case 3:
                    case 6: {
                        int first;
                        if (cueMode == 3) {
                            first = 11;
                        } else {
                            first = 0;
                        }
                        int index = 0;
                        while (index < MenuItem.cueSlots.length) {
                            MenuItem unit;
                            if ((unit = actors[first + MenuItem.cueSlots[index]]).removed) {
                                index++;
                                continue;
                            } else if (unit.wait == 0) {
                                stateTimer = 32;
                                cueMode++;
                            }
                            break;
                        }
                        break;
                    }
                    case 4:
                        if (stateTimer != 0) {
                            --stateTimer;
                        } else {
                            targetPos[0] = INTRO_CAMERA_PATHS[pathIndex][8];
                            targetPos[1] = INTRO_CAMERA_PATHS[pathIndex][9];
                            cueMode++;
                        }
                        break;
                    case 7:
                        if (stateTimer != 0) {
                            --stateTimer;
                        } else {
                            targetPos[0] = INTRO_CAMERA_PATHS[pathIndex][10];
                            targetPos[1] = INTRO_CAMERA_PATHS[pathIndex][11];
                            cueMode++;
                            stateTimer = 32;
                        }
                        break;
                    // Reached as step 9 after step 8, or through the skip above. fadeCounter is
                    // set two frames before the switch to state 1.
                    default:
                        if (stateTimer != 0) {
                            if (--stateTimer == 2)
                                fadeCounter = 8;
                        } else {
                            GameMidlet.stop();
                            gameState = 1;
                        }
                        break;
                }
                break;
            case 1:
                break;
            case 2:
                checkStoppage();
                break;
            case 3:
                if (stateTimer != 0) {
                    --stateTimer;
                    if ((eventFlags & 12) != 0
                            && (AssetLoader.gameMode & 0x14) == 0) {
                        if (stateTimer == 120) {
                            focusSprite = MenuItem.focusTarget;
                        } else if (stateTimer == 96) {
                            AssetLoader.showBanner(0, 1);
                            resultFlags = resultFlags & 3 | 4;
                            hasSelection = false;
                            passTargetShown = false;
                        } else if (stateTimer == 80) {
                            bannerTimer = 64;
                        }
                        // Pressing bit 32 cuts the countdown to 2, which still triggers the
                        // fadeCounter change below on the next frame.
                        if (stateTimer > 2
                                && (AssetLoader.keyState[4] & 32) != 0) {
                            stateTimer = 2;
                            bannerTimer = 0;
                        }
                    } else if ((eventFlags & 1536) != 0) {
                    } else if (matchPeriod == 1 || matchPeriod == 3) {
                        if (elapsed >= periodEnd) {
                            if (stateTimer == 40) {
                                int result = -1;
                                if (AssetLoader.isKnockoutPhase()) {
                                    result = AssetLoader
                                            .compareTeams(
                                                    AssetLoader.fixturePairs[AssetLoader.currentRow << 1]
                                                            * 3,
                                                    AssetLoader.fixturePairs[(AssetLoader.currentRow << 1) + 1]
                                                            * 3, scores);
                                } else if (scores[0] > scores[1]) {
                                    result = 0;
                                } else if (scores[0] < scores[1]) {
                                    result = 1;
                                } else if (AssetLoader.settings[12] == 0) {
                                    result = 2;
                                }
                                if (result != -1) {
                                    if (result != 2) {
                                        resultFlags &= 60;
                                    }
                                    resultFlags |= result;
                                    gameState = 16;
                                    break;
                                }
                            }
                        }
                    }
                    if (stateTimer == 2)
                        fadeCounter = 8;
                    break;
                }
                // In gameMode 64 a drag beyond 4800 ends the game before any eventFlags bits are
                // looked at.
                if (AssetLoader.gameMode == 64
                        && challengeTime > 4800) {
                    AssetLoader.changeState(70);
                    break;
                }
                // Order below sets the priority when several eventFlags bits are set at once. The time
                // check (gameMode 64 or elapsed < periodEnd) is reached only when none of the
                // bits 12, 6144, 512 or 1024 apply.
                if ((eventFlags & 12) != 0) {
                    GameMidlet.stop();
                    if (AssetLoader.gameMode == 64 && (eventFlags & 8) != 0) {
                        AssetLoader.changeState(70);
                    } else {
                        if ((AssetLoader.gameMode & 0x14) == 0) {
                            startReplay(true);
                        }
                        gameState = 1;
                    }
                } else if ((eventFlags & 6144) != 0) {
                    gameState = 4;
                } else if ((eventFlags & 512) != 0) {
                    setSide(activeUnit.side, true);
                    gameState = 14;
                } else if ((eventFlags & 1024) != 0) {
                    setSide(activeUnit.side, true);
                    gameState = 10;
                } else if (AssetLoader.gameMode == 64
                        || elapsed < periodEnd) {
                    if ((eventFlags & 256) != 0) {
                        setSide(offsidePlayer.side, true);
                        gameState = 10;
                        offsidePlayer.unused = 0;
                        offsidePlayer = null;
                    } else if ((eventFlags & 3) != 0) {
                        setSide(activeUnit.side, true);
                        gameState = 9;
                    } else if ((eventFlags & 16) != 0) {
                        if (activeUnit.side != 0) {
                            setSide(0, false);
                            gameState = 7;
                        } else {
                            setSide(1, false);
                            gameState = 6;
                        }
                    } else if ((eventFlags & 32) != 0) {
                        if (activeUnit.side == 0) {
                            setSide(1, false);
                            gameState = 7;
                        } else {
                            setSide(0, false);
                            gameState = 6;
                        }
                    } else if ((eventFlags & 17) == 0) {
                        gameState = 2;
                    }
                } else {
                    setRecording(false);
                    // Time has run out, so play moves on to the next period. Levels 0 to 2
                    // also change the level and link settings, and higher levels only step the
                    // value.
                    switch (matchPeriod) {
                        case 0:
                            setMatchPeriod(1);
                            MenuItem.setLevel(15);
                            AssetLoader.breakMenuTitleId = 167;
                            AssetLoader.breakMenuKeyId = 363;
                            break;
                        case 1:
                            setMatchPeriod(2);
                            MenuItem.setLevel(1);
                            AssetLoader.breakMenuTitleId = 278;
                            AssetLoader.breakMenuKeyId = 361;
                            break;
                        case 2:
                            setMatchPeriod(3);
                            AssetLoader.breakMenuTitleId = 167;
                            AssetLoader.breakMenuKeyId = 363;
                            break;
                        case 3:
                            setMatchPeriod(4);
                            setSide(0, false);
                            gameState = 15;
                            if (!AssetLoader.canProceed(false)) {
                                AssetLoader.breakMenuTitleId = 278;
                                AssetLoader.breakMenuKeyId = 362;
                                AssetLoader.changeState(48);
                            }
                            return;
                        default:
                            setMatchPeriod(matchPeriod + 1);
                            break;
                    }
                    if (AssetLoader.canProceed(false)) {
                        gameState = 17;
                    } else {
                        kickOffSide |= 2;
                        gameState = 1;
                        AssetLoader.changeState(48);
                    }
                }
                break;
            case 4:
                Camera.placeBall(incidentX, incidentY, 36, true);
                if (stateTimer == 0) {
                    setSide(activeUnit.side, true);
                    if ((eventFlags & 512) != 0) {
                        gameState = 14;
                    } else if ((eventFlags & 1024) != 0) {
                        gameState = 10;
                    } else {
                        gameState = 2;
                    }
                } else {
                    if (--stateTimer == 2)
                        fadeCounter = 8;
                }
                break;
            case 5:
                if (stateTimer != 0) {
                    if (--stateTimer == 2) {
                        if ((resultFlags & 2) != 0)
                            fadeCounter = 8;
                    }
                    break;
                }
                if ((resultFlags & 2) == 0) {
                    nextIdleUnit().setAnim(29, true);
                    gameState = 16;
                } else {
                    // Another round: attackingSide 0 marks a new pair of turns, so penaltyRound counts
                    // completed pairs.
                    setSide(attackingSide, true);
                    if (attackingSide == 0) {
                        penaltyRound++;
                        if (matchPeriod == 5) {
                            scores[2] &= -786433;
                            scores[3] &= -786433;
                        } else if (penaltyRound == 5) {
                            setMatchPeriod(5);
                        }
                    }
                    gameState = 15;
                }
                break;
            case 6:
                switch (cueMode) {
                    case 0:
                        if (stateTimer != 0) {
                            --stateTimer;
                            if ((AssetLoader.gameMode & 0x14) == 0) {
                                if (stateTimer == 8) {
                                    GameMidlet.requestTrack(6, false);
                                }
                            }
                        } else if (attackingSide == AssetLoader.playerSide) {
                            // Swaps the saved point and targetPos, so the camera moves away and
                            // altTargetPos keeps the point to come back to.
                            int first = altTargetPos[0];
                            altTargetPos[0] = targetPos[0];
                            targetPos[0] = first;
                            int second = altTargetPos[1];
                            altTargetPos[1] = targetPos[1];
                            targetPos[1] = second;
                            targetPosSpeed = 240;
                            stateTimer = 40;
                            cueMode++;
                        } else {
                            cueMode = 3;
                        }
                        break;
                    case 1:
                        if (stateTimer != 0
                                && (AssetLoader.keyState[4] & -65) == 0) {
                            if (Settings.absValue(targetPos[0] - cameraPosX) < 128
                                    && Settings.absValue(targetPos[1]
                                    - cameraPosY) < 128) {
                                stateTimer--;
                            }
                            break;
                        }
                        targetPos[0] = altTargetPos[0];
                        targetPos[1] = altTargetPos[1];
                        cueMode++;
                        break;
                    case 2:
                        if (Settings.absValue(targetPos[0] - cameraPosX) < 128
                                && Settings.absValue(targetPos[1]
                                - cameraPosY) < 128) {
                            cueMode++;
                        }
                        break;
                    case 3:
                        if (playerSprite != null) {
                            targetPos = null;
                            targetPosSpeed = 128;
                            MenuItem.setTeamMode(66, 0);
                            MenuItem.setTeamMode(66, 1);
                            eventFlags = 0;
                            activeUnit = null;
                            if ((AssetLoader.gameMode & 0x14) == 0) {
                                countingEnabled = true;
                            }
                            cueMode++;
                        }
                        break;
                    default:
                        checkStoppage();
                        // Leaves for state 2 once the camera angle is within ±10624, or has swung
                        // past centre to the attackingSide side.
                        if (Camera.posX < 10624 && Camera.posX > -10624
                                || Camera.posX > 0 && attackingSide == 1
                                || Camera.posX < 0 && attackingSide == 0) {
                            gameState = 2;
                        }
                        break;
                }
                break;
            case 7:
                if (Camera.deltaX != 0) {
                    gameState = 2;
                }
                break;
            case 8:
                updateControlledPlayer();
                break;

            case 9:
                if (Camera.y < 8704 && Camera.y > -8704
                        || Camera.z <= 36) {
                    gameState = 2;
                }
                break;

            case 10:
                switch (cueMode) {
                    case 0:
                        if (stateTimer != 0) {
                            --stateTimer;
                            // 0x34 adds gameMode 32 to 4 and 16, so mode 32 also skips this
                            // track.
                            if ((AssetLoader.gameMode & 0x34) == 0) {
                                if (stateTimer == 8) {
                                    GameMidlet.requestTrack(6, false);
                                }
                            }
                        } else if (attackingSide == AssetLoader.playerSide) {
                            int first = altTargetPos[0];
                            altTargetPos[0] = targetPos[0];
                            targetPos[0] = first;
                            int second = altTargetPos[1];
                            altTargetPos[1] = targetPos[1];
                            targetPos[1] = second;
                            targetPosSpeed = 240;
                            stateTimer = 40;
                            cueMode++;
                        } else {
                            cueMode = 3;
                        }
                        break;
                    case 1:
                        if (stateTimer != 0
                                && (AssetLoader.keyState[4] & -65) == 0) {
                            if (Settings.absValue(targetPos[0] - cameraPosX) < 128
                                    && Settings.absValue(targetPos[1]
                                    - cameraPosY) < 128) {
                                stateTimer--;
                            }
                            break;
                        }
                        targetPos[0] = altTargetPos[0];
                        targetPos[1] = altTargetPos[1];
                        cueMode++;
                        break;
                    case 2:
                        // Also waits for AssetLoader.bannerTicks to reach 0. In gameMode 32 this
                        // is where the timing baseline is taken.
                        if (Settings.absValue(targetPos[0] - cameraPosX) < 128
                                && Settings.absValue(targetPos[1] - cameraPosY) < 128
                                && AssetLoader.bannerTicks == 0) {
                            if (AssetLoader.gameMode == 32) {
                                baseTime = elapsed;
                            }
                            cueMode++;
                        }
                        break;
                    default:
                        if (AssetLoader.gameMode == 32) {
                            challengeTime = elapsed - baseTime;
                        }
                        if (playerSprite != null) {
                            if (AssetLoader.gameMode == 32) {
                                gameState = 12;
                            } else {
                                gameState = 2;
                            }
                        } else {
                            computeOffsideLine(0);
                            computeOffsideLine(1);
                            flagOffsidePositions(0);
                            flagOffsidePositions(1);
                        }
                        break;
                }
                break;

            case 11:
                gameState = 10;
                break;

            case 12:
                challengeTime = elapsed - baseTime;
                // Bits 4 and 8 of Camera.eventBits end the attempt as scored. Any stop, other
                // button, or contact with a sprite other than setPieceTaker (or actors[11] for
                // targetSprite) ends it with 16384 added.
                if ((Camera.eventBits & 12) != 0) {
                    eventFlags |= Camera.eventBits;
                    gameState = 13;
                } else if (Camera.deltaX == 0 && Camera.deltaY == 0
                        && Camera.deltaZ == 0
                        || Camera.eventBits != 0
                        || playerSprite != null
                        && playerSprite != setPieceTaker
                        || targetSprite != null
                        && targetSprite != setPieceTaker
                        && targetSprite != actors[11]) {
                    eventFlags |= Camera.eventBits | 16384;
                    gameState = 13;
                }
                break;

            case 13:
                // Returns early while counting so nothing after the switch runs. fadeCounter is
                // set two frames before the end unless the attempt scored.
                --stateTimer;
                if ((eventFlags & 12) == 0 && stateTimer == 2) {
                    fadeCounter = 8;
                }
                if (stateTimer > 0) {
                    return;
                } else {
                    if ((eventFlags & 12) != 0) {
                        AssetLoader.changeState(69);
                    } else {
                        ++divisor;
                    }
                    gameState = 11;
                }
                break;

            case 14:
                if (Camera.deltaX != 0) {
                    targetPos = null;
                    gameState = 2;
                    break;
                }
                computeOffsideLine(0);
                computeOffsideLine(1);
                flagOffsidePositions(0);
                flagOffsidePositions(1);
                break;

            case 15:
                if (Camera.deltaX != 0) {
                    targetPos[1] = 0;
                    if (attackingSide == 0) {
                        targetPos[0] = 12416;
                    } else {
                        targetPos[0] = -12416;
                    }
                }
                if (Camera.eventBits != 0
                        || targetSprite != null && Settings.distance(
                        Camera.deltaX, Camera.deltaY) < 32) {
                    eventFlags |= Camera.eventBits;
                    gameState = 5;
                }
                break;

            case 16:
                if (cueMode <= 7 && (AssetLoader.keyState[4] & 32) != 0) {
                    stateTimer = 0;
                    cueMode = 7;
                }
                switch (cueMode) {
                    case 0:
                        if (Settings.distance(focusSprite.posX - MenuItem.walkX,
                                focusSprite.posY - MenuItem.walkY) > 768) {
                            return;
                        }
                        (targetPos = new int[2])[0] = focusSprite.posX;
                        targetPos[1] = focusSprite.posY + 2235;
                        focusSprite = null;
                        stateTimer = 64;
                        cueMode = 7;
                        return;
                    case 1:
                        if (Settings.distance(focusSprite.posX - cameraPosX,
                                focusSprite.posY - cameraPosY) > 768) {
                            return;
                        }
                        stateTimer = 32;
                        cueMode = 7;
                        return;
                    case 2:
                    case 4:
                    case 6:
                        if (Settings.distance(focusSprite.posX - cameraPosX,
                                focusSprite.posY - cameraPosY) > 768) {
                            return;
                        }
                        stateTimer = 16;
                        break;
                    case 3:
                        if (stateTimer != 0) {
                            --stateTimer;
                            return;
                        }
                        focusSprite = findNearest(AssetLoader.playerSide,
                                focusSprite.flags, true, true);
                        break;
                    case 5:
                        if (stateTimer != 0) {
                            --stateTimer;
                            return;
                        }
                        focusSprite = findNearest(AssetLoader.playerSide,
                                254, true, true);
                        break;
                    case 7:
                        if (stateTimer != 0) {
                            --stateTimer;
                            return;
                        }
                        GameMidlet.stop();
                        if (AssetLoader.gameMode == 128) {
                            AssetLoader.changeState(52);
                            break;
                        }
                        if (!AssetLoader.canProceed(true)) {
                            AssetLoader.changeState(49);
                        }
                        break;
                    default:
                        return;
                }
                cueMode++;
                break;
        }
    }

    /**
     * Sets the start clock (elapsed) and the limit (periodEnd) for difficulties 0 to 3, scaled by
     * timeScale, which must not be 0. Example with timeScale 60: level 0 runs 0 to 720 and level 1
     * runs 720 to 1440. Other levels leave both values as they were.
     */
    private static void setMatchPeriod(int level) {
        matchPeriod = level;
        switch (level) {
            case 0:
                elapsed = 0;
                periodEnd = 43200 / timeScale;
                break;
            case 1:
                elapsed = 43200 / timeScale;
                periodEnd = 86400 / timeScale;
                break;
            case 2:
                elapsed = 0;
                periodEnd = 14400 / timeScale;
                break;
            case 3:
                elapsed = 14400 / timeScale;
                periodEnd = 28800 / timeScale;
                break;
            default:
                break;
        }
    }

    /**
     * Scores the current attempt from four parts, each at least 100: distance from (13440, 0),
     * angle to that point, drag distance, and a base. The sum is divided by divisor, scaled by the
     * CHALLENGE_SPOTS flags and the settings[2] factor, and then added to accumulatedScore.
     */
    public final static void computeScore() {
        if ((distanceFromGoal = Settings.distance(
                incidentX - 13440, incidentY)) > 6400) {
            distanceScore = ((distanceFromGoal - 6400) * 60 >> 8) + 100;
        } else {
            distanceScore = ((6400 - distanceFromGoal) * 105 >> 8) + 100;
        }
        scoreSum = distanceScore;
        if ((angleValue = Settings.angleOf(
                13440 - incidentX, -incidentY)) > 128) {
            angleValue = 256 - angleValue;
        }
        scoreSum += (angleScore = angleValue * 14 + 100);
        if (challengeTime >= 128) {
            scoreSum += (timeScore = 100);
        } else {
            scoreSum += (timeScore = ((128
                    - challengeTime) * 2400 >> 8) + 100);
        }
        averageScore = scoreSum / divisor;
        // Elements 3 and 2 of the stage row scale by 256/256, 179/256, 128/256 or 76/256. Example:
        // 1000 with flags 1 and 0 gives 1000 * 179 >> 8 = 699. scaledScore keeps this value before
        // the settings factor.
        if (CHALLENGE_SPOTS[challengeRound][3] == 1
                && CHALLENGE_SPOTS[challengeRound][2] == 1) {
            finalScore = scaledScore = averageScore;
        } else if (CHALLENGE_SPOTS[challengeRound][3] == 1
                && CHALLENGE_SPOTS[challengeRound][2] == 0) {
            finalScore = scaledScore = (averageScore * 179 >> 8);
        } else if (CHALLENGE_SPOTS[challengeRound][3] == 0
                && CHALLENGE_SPOTS[challengeRound][2] == 1) {
            finalScore = scaledScore = (averageScore << 7 >> 8);
        } else {
            finalScore = scaledScore = (averageScore * 76 >> 8);
        }
        switch (AssetLoader.settings[2]) {
            case 0:
                finalScore = 204 * finalScore >> 8;
                break;
            case 2:
                finalScore = 307 * finalScore >> 8;
                break;
            case 3:
                finalScore = 358 * finalScore >> 8;
                break;
            default:
                break;
        }
        accumulatedScore += finalScore;
    }
}
