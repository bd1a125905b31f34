import javax.microedition.lcdui.Image;

public final class GameState {
    /**
     * Eight (dx, dy) pairs read two at a time, one for each cell around a centre cell.
     */
    private static final int[] NEIGHBOR_OFFSETS = {-1, -1, 0, -1, 1, -1, -1, 0,
                                                    1, 0, -1, 1, 0, 1, 1, 1};
    /**
     * Seven (dx, dy) pairs read two at a time. PATH_OFFSETS_ALT has the same shape.
     */
    private static final int[] PATH_OFFSETS = {4, -2, 4, -3, 4, -4, 4, -5, 3,
                                                -2, 3, -3, 3, -4};
    private static final int[] PATH_OFFSETS_ALT = {-2, -2, -2, -3, -2, -4, -1,
                                                    -2, -1, -3, -1, -4, -1, -5};
    public static final int[] DIR_STEPS = {2, 1, 0, 1, -2, 1};
    /**
     * Written as carStats[9 + side], [12 + side] and [15 + side], so indices 9 to 16 hold per-side
     * pairs.
     */
    public static final int[] carStats = {0, 0, 4, 0, 0, 349, 0, 0, 350, 0, 0, 87,
                                                0, 0, 139, 0, 0, 311};
    /**
     * 0 and 1 are the per-side totals compared at time-out. 2 and 3 are packed per-side values
     * with a count in the low byte. 4 and 5 are per-side counts used when rounds are decided.
     */
    public static final int[] scores = new int[6];
    private static int[] indexPair = new int[2];
    private static short[] decodedShorts;
    private static final int[] PALETTE_COLORS = {10027008, 16729088, 16750848, 16777028};
    private static int[] LEVEL_THRESHOLDS = {3, 5, 10};
    public static final int[] counters = new int[4];
    private static final byte[] TRANSITION_TABLE = {0, 2, 1, 2, 3, 0};
    /**
     * Six (x, y) points per row: the starting camera target, the targetPos set on entry to state
     * 0, and the targets loaded at cue steps 0, 2, 4 and 7.
     */
    private static final int[][] STAGE_PATHS = {{6582, 15784, 10378, 15784, 15500,
                                                    11658, 2048, 10240, -2048, 10240, 0, 10240}, {-6582, 15784, 6582,
                                                    15784, 0, 11658, -2048, 10240, 2048, 10240, 0, 10240}};
    public static final int[][] STAGE_CONFIG;
    public static boolean paused;
    private static boolean countingEnabled;
    private static int elapsed;
    private static int minTicks;
    private static int timeScale;
    public static int frameCounter;
    public static int difficulty;
    public static boolean flipped;
    public static MenuItem[] sprites;
    public static byte[] blobData;
    public static String statusText;
    public static int delayTicks;
    private static int[] layout;
    private static int targetX;
    private static int targetY;
    public static int bonus2;
    private static MenuItem focusSprite;
    private static int[] targetPos;
    private static int focusZoomA;
    private static int focusZoomB;
    private static int lastDir;
    private static int currentLevel;
    public static int side2;
    private static int otherSide;
    public static MenuItem[] actors;
    public static MenuItem playerSprite;
    public static MenuItem targetSprite;
    public static MenuItem bossSprite;
    public static int comboCount;
    public static boolean forceTarget;
    public static byte[] dataBytes;
    public static int[][] blockedIndices = new int[2][];
    public static int[] activeSpeeds;
    public static int[][] activeOffsets = new int[2][];
    private static int animTimer;
    public static int levelId;
    private static byte moveFlag;
    public static boolean hasSelection;
    public static boolean alertPending;
    private static Image imgIcon;
    private static byte[] animFrames;
    public static byte[] mapData;
    private static Image ghostImage;
    private static Image ghostAltImage;
    public static int pathIndex;
    public static int currentStage;
    private static int bannerTimer;
    private static int actionTimer;
    private static boolean flashing;
    private static int flashTimer2;
    public static short[] heightMap;
    public static int cellCenterX;
    public static int bestTime;
    private static boolean hudDirty;
    public static MenuItem[] candidates;
    public static MenuItem focusUnit;
    public static int[][] boardPositions;
    /**
     * All three start at -1, so the first transition has no exit code to run.
     */
    public static int prevIndex = -1;
    public static int currentState = -1;
    public static int gameState = -1;
    private static int blinkTimer2;
    public static int cueMode;
    private static int camX;
    private static int camY;
    public static int bonus;
    private static MenuItem focusCar;
    private static MenuItem activeUnit;
    public static MenuItem focusedCar;
    private static int baseTime;
    public static int dragDistance;
    public static int keyCount;
    public static int ammo;
    public static int distanceFromStart;
    public static int angleScore;
    public static int angleValue;
    public static int frameCount;
    public static int divisor;
    public static int medkits;
    public static int averageScore;
    public static int ammoReserve;
    public static int finalScore;
    public static int accumulatedScore;
    public static int bestScore;

    /**
     * Runs once per frame. When gameState has changed since the last call, it runs the exit code
     * of the old state, then the entry code of the new one, and then the per-frame code of
     * gameState. Most branches move on by assigning gameState, and that change only takes effect
     * on the next call.
     */
    private final static void updateState() {
        // The exit switch below still sees the old state in currentState and the destination in
        // gameState, so exit code can branch on where the game is heading.
        if (GameState.gameState != GameState.currentState) {
            // leave the previous state
            switch (currentState) {
                case 0:
                    setFlipped(Settings.nextInt(2) == 0);
                    delayTicks |= 8;
                    AssetLoader.collectGarbage();
                    focusZoomB = 128;
                    persistRecords(false);
                    break;
                case 1:
                    comboCount = 0;
                    if (AssetLoader.screenMode == 64
                            && scores[AssetLoader.activeSlot] == 0) {
                        baseTime = AssetLoader.frameTick;
                    }
                    break;
                case 2:
                    if (16 == AssetLoader.screenMode
                            && 0 == AssetLoader.continues) {
                        if (6 == levelId
                                && (0 == AssetLoader.currentTeam2 && 0 != (bonus & 8)
                                || 1 == AssetLoader.currentTeam2 && 0 != (bonus & 4))) {
                            checkComplete();
                        } else if (8 != GameState.gameState) {
                            currentStage = 8;
                        }
                    }
                    break;
                case 3:
                    lastDir = side2;
                    MenuItem.reset();
                    resetRanking();
                    // gameState is the destination here. Units are not rearranged when leaving for
                    // state 16 or 4.
                    if (GameState.gameState != 16
                            && GameState.gameState != 4) {
                        rearrangeUnits(0);
                        rearrangeUnits(1);
                    }
                    persistRecords(false);
                    delayTicks |= 8;
                    break;
                case 4:
                    lastDir = side2;
                    // Java precedence makes this bit 0x1000 alone, or bit 0x800 together with flag
                    // 8 on the unit.
                    if ((bonus & 0x1000) != 0 || (bonus & 0x800) != 0
                            && (activeUnit.flags & 8) != 0) {
                        activeUnit.flags |= 16;
                        activeUnit.active = true;

                        // Counts down from 11 for each active unit among the 11 starting at
                        // baseIndex. s drops below 7 on the fifth active unit found, which ends
                        // the match at 3 to 0 against activeUnit's side. The break leaves only
                        // this loop.
                        int s = 11;
                        int n = activeUnit.baseIndex + s;
                        while (n-- > activeUnit.baseIndex) {
                            if (actors[n].active)
                                if (--s < 7) {
                                    scores[activeUnit.side] = 0;
                                    scores[1 - activeUnit.side] = 3;
                                    // Keeps bit values 4, 8, 16 and 32 and replaces the low two
                                    // bits with the other side's index.
                                    delayTicks = delayTicks & 60 | 1 - activeUnit.side;
                                    sprites[0] = null;
                                    if (AssetLoader.screenMode != 64)
                                        gameState = 16;
                                    else
                                        AssetLoader.changeState(70);
                                    break;
                                }
                        }

                        // Unlinks both ends of the pairing so neither unit keeps a reference to
                        // the other.
                        if (activeUnit.linkCount == 2) {
                            activeUnit.partner.partner = null;
                            activeUnit.partner.linkCount = 0;
                            activeUnit.partner = null;
                            activeUnit.linkCount = 0;
                            AssetLoader.pairsMade++;
                        }

                        if ((activeUnit.kind & 1) != 0) {
                            int p;
                            if (activeUnit.side == 0) {
                                p = 0;
                            } else {
                                // Side 0 uses slots 0 to 10 and side 1 uses slots 16 to 26. Only
                                // the first inactive slot receives the score delta.
                                p = 16;
                            }

                            for (int i = 0; i < 11; i++) {
                                final MenuItem unit;
                                if (!(unit = AssetLoader.slots[i + p]).active) {
                                    AssetLoader.addScoreDelta(
                                            activeUnit.slot, unit.slot);
                                    break;
                                }
                            }
                        }
                    } else {
                        // On the first pass the unit is only marked with flag 8. A later exit from
                        // state 4 with bit 0x800 set then takes the branch above.
                        activeUnit.flags |= 8;
                        if ((activeUnit.kind & 1) != 0) {
                            activeUnit.setAction(32, true);
                        } else {
                            activeUnit.setAction(17, true);
                        }
                    }

                    // The images loaded on entry to state 4 are dropped before collecting garbage,
                    // so they don't stay in memory outside that state.
                    ghostImage = null;
                    ghostAltImage = null;
                    AssetLoader.collectGarbage();
                    focusSprite = null;
                    rearrangeUnits(0);
                    rearrangeUnits(1);
                    flashing = true;
                    break;
                case 5:
                    lastDir = side2;
                    break;
                case 6:
                    focusedCar = null;
                    break;
                case 9:
                    hudDirty = false;
                    break;
                case 10:
                    if (AssetLoader.screenMode != 32) {
                        focusedCar = null;
                    }
                    targetPos = null;
                    focusZoomB = 128;
                    break;
                case 13:
                    // keyCount indexes STAGE_CONFIG in state 11 and in computeScore. This bound
                    // keeps it below patternCount - 1 + 1. divisor restarts at 1 for the new
                    // entry.
                    if (keyCount < patternCount - 1
                            && (bonus & 12) != 0) {
                        divisor = 1;
                        keyCount++;
                    }
                    focusedCar.setHeight(0);
                    break;
                case 14:
                    focusedCar = null;
                    break;
                case 16:
                    delayTicks |= 8;
                    AssetLoader.collectGarbage();
                    break;
            }

            prevIndex = currentState;
            // From here on, currentState names the state being entered. The previous value stays
            // available in prevIndex.
            currentState = GameState.gameState;
            // enter the new state
            switch (currentState) {
                case 0: {
                    AssetLoader.setMode(0, 3);
                    byte u;
                    // settings[14] must lie in 0..5 for this lookup.
                    pathIndex = (u = TRANSITION_TABLE[AssetLoader.settings[14]]) & 1;
                    setFlipped((u & 2) != 2);
                    AssetLoader.openResource("/u");
                    AssetLoader.releaseData();
                    targetX = STAGE_PATHS[pathIndex][0];
                    targetY = STAGE_PATHS[pathIndex][1];
                    focusSprite = null;
                    (targetPos = new int[2])[0] = STAGE_PATHS[pathIndex][2];
                    targetPos[1] = STAGE_PATHS[pathIndex][3];
                    setLowDetail(false);
                    cueMode = 0;
                    Camera.setView(0, 0, 36, true);
                    MenuItem.setAnimation(93);
                    int n = actors.length;
                    while (n-- > 0) {
                        actors[n].setAction(12, true);
                    }
                    // Keeps only the result bits (values 1 and 2) and clears every flag above
                    // them.
                    delayTicks &= 3;
                    Game.requestTrack(6, true);
                    hasSelection = false;
                    alertPending = false;
                    break;
                }
                case 1: {
                    if (16 == AssetLoader.screenMode) {
                        // levelId chooses which team becomes side2 and which becomes otherSide for
                        // this stage.
                        if (7 <= levelId) {
                            AssetLoader.settings[20] = 3;
                            side2 = AssetLoader.activeSlot;
                            currentLevel = AssetLoader.activeSlot;
                            otherSide = AssetLoader.currentTeam2;
                        } else {
                            AssetLoader.settings[20] = 1;
                            side2 = AssetLoader.currentTeam2;
                            currentLevel = AssetLoader.currentTeam2;
                            otherSide = AssetLoader.activeSlot;
                        }
                        resetUnits(false, true);
                        // Index 11 * activeSlot is the first of that side's 11 actors.
                        actors[11 * AssetLoader.activeSlot].stats[5] = 0;
                    }

                    Camera.setView(0, 0, 36, true);
                    focusSprite = null;
                    targetPos = null;
                    targetX = 0;
                    targetY = 0;
                    // Bit value 2 is set by the per-frame code of state 3 when canProceed fails.
                    // The XOR clears it and flips bit 0, so 2 becomes 1 and 3 becomes 0, and the
                    // view is flipped to match.
                    if ((currentLevel & 2) != 0) {
                        setSide(currentLevel ^= 3, false);
                        setFlipped(!flipped);
                    }
                    MenuItem.setTrack(0, -8704, 0, 8704, 0);
                    MenuItem.setTrack(0, 8704, 0, -8704, 1);
                    MenuItem.setLimit(2342, 0);
                    MenuItem.setLimit(2342, 1);
                    MenuItem.setBound(80, 0);
                    MenuItem.setBound(80, 1);
                    MenuItem.setAnimation(93);
                    MenuItem.setPath(0, -6720, 0, MenuItem.pathTable[0][3] << 8,
                            -MenuItem.pathTable[0][3] << 8);
                    MenuItem.setPath(1, 0, 6720, MenuItem.pathTable[1][3] << 8,
                            -MenuItem.pathTable[1][3] << 8);
                    int n = actors.length;
                    while (n-- > 0) {
                        actors[n].setAction(24, true);
                        actors[n].spawned = true;
                    }
                    MenuItem[] pair;
                    // Puts the pair in depth order, so pair[0] always has the smaller depth before
                    // roles are handed out.
                    if ((pair = findNearestN(side2, 2, 63, false, true))[0].depth > pair[1].depth) {
                        MenuItem unit = pair[0];
                        pair[0] = pair[1];
                        pair[1] = unit;
                    }
                    if (AssetLoader.currentTeam2 == side2) {
                        pair[0].setAction(4, true);
                    } else {
                        pair[0].setAction(22, true);
                    }
                    pair[1].setAction(23, true);
                    setTarget(pair[0]);
                    setTarget(findNearest(otherSide, 1, false, true));
                    MenuItem[] pair2;
                    // Both results are checked for null because findNearestN can return fewer
                    // matches than asked for. The pair is only placed when neither unit has kind
                    // bit 1.
                    if ((pair2 = findNearestN(otherSide, 2,
                            63, false, true))[0] != null && pair2[1] != null
                            && ((pair2[0].kind | pair2[1].kind) & 1) == 0) {
                        if (pair2[0].depth > pair2[1].depth) {
                            MenuItem unit = pair2[0];
                            pair2[0] = pair2[1];
                            pair2[1] = unit;
                        }
                        if (otherSide == 0) {
                            pair2[0].lateral = -768;
                            pair2[1].lateral = -512;
                        } else {
                            pair2[0].lateral = 768;
                            pair2[1].lateral = 512;
                        }
                        pair2[0].depth = -2854;
                        pair2[1].depth = 2854;
                    }
                    MenuItem hit;
                    if (AssetLoader.currentTeam2 == side2 && (hit = findNearest(
                            otherSide, 193, false, false)) != null) {
                        hit.depth = 0;
                    }
                    if (AssetLoader.screenMode != 16) {
                        // Difficulty 2 with elapsed still 0 picks a different mode from every
                        // other entry into this state.
                        if (difficulty == 2 && elapsed == 0) {
                            AssetLoader.setMode(126, 0);
                        } else {
                            AssetLoader.setMode(245, 0);
                        }
                        Game.requestTrack(2, false);
                        flashing = true;
                    }
                    hasSelection = true;
                    alertPending = true;
                    break;
                }
                case 2:
                    bonus = 0;
                    activeUnit = null;
                    MenuItem.setBound(66, 0);
                    MenuItem.setBound(66, 1);
                    MenuItem.setAnimation(activeSpeeds[0]);
                    // 0x14 is screen modes 4 and 16 together. Those modes reset the ranking here,
                    // and every other mode turns the clock on.
                    if ((AssetLoader.screenMode & 0x14) != 0) {
                        resetRanking();
                    } else {
                        countingEnabled = true;
                    }
                    hasSelection = true;
                    alertPending = true;
                    break;
                case 3:
                    countingEnabled = false;
                    // Bits 4 and 8 of bonus take priority over every other outcome. The
                    // screen-mode 4/16 path leaves early without playing a track.
                    if (0 != (bonus & 12)) {
                        if ((AssetLoader.screenMode & 0x14) != 0) {
                            blinkTimer2 = 64;
                            setSide(AssetLoader.currentTeam2, false);
                            break;
                        }
                        flashTimer2 = 16;
                        int smaller;
                        if (elapsed < minTicks) {
                            smaller = elapsed;
                        } else {
                            smaller = minTicks;
                        }
                        // Uses the smaller of elapsed and minTicks. Example with timeScale 60,
                        // elapsed 600 and minTicks 720: 600 * 60 / 960 = 37, and 1 is added
                        // because time has not run out, giving 38.
                        int code = smaller * timeScale / 960;
                        // When timeScale divides evenly, the limits set by setDifficulty put the
                        // value in 0..45 for difficulty 0, 45..90 for 1, 90..105 for 2 after this
                        // offset, and 105..120 for 3.
                        if (difficulty > 1) {
                            code += 90;
                        }
                        if (elapsed < minTicks) {
                            code++;
                        } else {
                            // Once time is up, bit 128 marks the value instead of adding 1.
                            // Example: minTicks 720 at timeScale 60 gives 45 | 128 = 173.
                            code |= 128;
                        }
                        MenuItem aim;
                        if (playerSprite != null) {
                            aim = playerSprite;
                        } else {
                            aim = targetSprite;
                        }
                        if ((bonus & 4) != 0) {
                            addSprite(1, aim, code);
                        } else {
                            addSprite(0, aim, code);
                        }
                        blinkTimer2 = 144;
                        Game.stopTrack();
                        Game.requestTrack(6, false);
                        centerCamera();
                        break;
                    }
                    // The branches below are checked in priority order. Only the first matching
                    // bonus bit (or time condition) picks the track and mode.
                    if (0 != (bonus & 1536)) {
                        Game.requestTrack(3, false);
                        AssetLoader.setMode(138, 0);
                        blinkTimer2 = 64;
                        // Per-side counter at index 12 or 13.
                        carStats[12 + activeUnit.side]++;
                    } else if (AssetLoader.screenMode != 64
                            && elapsed >= minTicks) {
                        if (difficulty != 3 && difficulty != 1) {
                            Game.requestTrack(4, false);
                            AssetLoader.setMode(167, 0);
                        } else {
                            Game.requestTrack(5, false);
                            AssetLoader.setMode(122, 0);
                        }
                        blinkTimer2 = 72;
                    } else if (AssetLoader.screenMode == 64
                            && dragDistance > 4800) {
                        AssetLoader.setMode(13, 0);
                        blinkTimer2 = 72;
                    } else if (0 != (bonus & 256)) {
                        Game.requestTrack(3, false);
                        AssetLoader.setMode(310, 0);
                        blinkTimer2 = 64;
                        // Per-side counter at index 15 or 16. focusCar must be set whenever bonus
                        // bit 256 is.
                        carStats[15 + focusCar.side]++;
                    } else if (0 != (bonus & 3)) {
                        if ((AssetLoader.screenMode & 0x14) != 0) {
                            activeUnit = actors[AssetLoader.activeSlot * 11];
                            blinkTimer2 = 64;
                        } else {
                            activeUnit = targetSprite;
                            blinkTimer2 = 64;
                        }
                        Game.requestTrack(3, false);
                        AssetLoader.setMode(374, 0);
                    } else if (0 != (bonus & 48)) {
                        if ((AssetLoader.screenMode & 0x14) != 0) {
                            activeUnit = actors[AssetLoader.activeSlot * 11];
                            blinkTimer2 = 64;
                        } else {
                            activeUnit = targetSprite;
                            blinkTimer2 = 64;
                        }
                        Game.requestTrack(3, false);
                        // Picks mode 86 when exactly one of these holds: bonus bit 16 is set, or
                        // the unit is on side 1. Otherwise it picks mode 163.
                        if (((0 != (bonus & 16) ? 1 : 0) ^ (0 != activeUnit.side ? 1
                                : 0)) != 0) {
                            AssetLoader.setMode(86, 0);
                        } else {
                            AssetLoader.setMode(163, 0);
                        }
                    }
                    MenuItem.setAnimation(37);
                    break;
                case 4:
                    flashing = false;
                    focusSprite = activeUnit;
                    activeUnit.setHeight(-1);
                    activeUnit.offX = 0;
                    activeUnit.offY = 0;
                    // Places the unit 768 further from centre on whichever side camX lies. camX of
                    // 0 counts as the negative side.
                    if (camX > 0) {
                        activeUnit.posX = camX + 768;
                    } else {
                        activeUnit.posX = camX - 768;
                    }
                    activeUnit.posY = camY;
                    activeUnit.setAction(29, true);
                    MenuItem.setLimit(1280, 0);
                    MenuItem.setLimit(1280, 1);
                    MenuItem.setBound(98, 0);
                    MenuItem.setBound(98, 1);
                    MenuItem.setAnimation(37);
                    setTarget(activeUnit);

                    // The resource is opened, used for both images and released within this entry,
                    // so no data stays loaded after it.
                    AssetLoader.openResource("/u");
                    AssetLoader.loadPrimaryData(360, 389);
                    if (0 == (bonus & 4096)) {
                        ghostImage = AssetLoader.createPngImage(83);
                        if (0 != (activeUnit.flags & 8)) {
                            // The six bytes are copied between loading and the following
                            // createPngImage call. Only an image created after the copy can
                            // reflect them.
                            AssetLoader.loadSecondaryData(749, 6);
                            System.arraycopy(AssetLoader.audioData, 0,
                                    AssetLoader.dataBuffer, 77, 6);
                            ghostAltImage = AssetLoader
                                    .createPngImage(83);
                        }
                    } else {
                        AssetLoader.loadSecondaryData(749, 6);
                        System.arraycopy(AssetLoader.audioData, 0,
                                AssetLoader.dataBuffer, 77, 6);
                        ghostImage = AssetLoader.createPngImage(83);
                    }
                    AssetLoader.releaseData();

                    actionTimer = 0;
                    blinkTimer2 = 64;
                    break;
                case 5:
                    blinkTimer2 = 48;
                    if (difficulty == 4) {
                        // Difficulty 4: each turn uses up one of the side's remaining counts
                        // (scores[4 + side]). A success also bumps the low byte of scores[2 +
                        // side].
                        scores[4 + side2]--;
                        if ((bonus & 12) != 0) {
                            scores[2 + side2]++;
                            // The shift binds as 8 + 2 * animTimer, so each round owns two bits. A
                            // success writes 1 and a miss writes 2: round 0 uses bits 8-9 and
                            // round 4 uses bits 16-17. animTimer never passes 4 here, because at 5
                            // the difficulty becomes 5.
                            scores[2 + side2] += 1 << 8 + (animTimer << 1);
                        } else {
                            scores[2 + side2] += 2 << 8 + (animTimer << 1);
                        }
                        // Decides early once one side cannot be caught. Example: side 0 has 3,
                        // side 1 has 1 with 1 left, and 3 > 1 + 1 ends it for side 0. The low bits
                        // are cleared for side 0 or set to 1 for side 1, and 16 is added.
                        if ((scores[2] & 255) > (scores[3] & 255) + scores[5]) {
                            delayTicks = delayTicks & 8 | 16;
                        } else if ((scores[2] & 255) + scores[4] < (scores[3] & 255)) {
                            delayTicks = delayTicks & 8 | 1 | 16;
                        }
                    } else {
                        if ((bonus & 12) != 0) {
                            scores[4 + side2]++;
                            // After difficulty 4, a success sets bit 18 and a miss sets bit 19.
                            // The per-frame code of state 5 clears both (mask -786433) before the
                            // next pair of turns.
                            scores[2 + side2] |= 262144;
                        } else {
                            scores[2 + side2] |= 524288;
                        }
                        // Sudden-death check: it only runs after side 1 has taken its turn, so
                        // both sides have had equal tries.
                        if (side2 == 1 && scores[4] != scores[5]) {
                            if (scores[4] > scores[5]) {
                                delayTicks = delayTicks & 8 | 16;
                            } else {
                                delayTicks = delayTicks & 8 | 1 | 16;
                            }
                        }
                    }
                    // Without bit value 2 in delayTicks the sequence ends, and the game goes
                    // straight to state 16 (except in screen mode 128).
                    if (AssetLoader.screenMode != 128 && (delayTicks & 2) == 0) {
                        int flag = 0;
                        gameState = 16;
                        break;
                    }
                    nextIdleUnit().setAction(37, true);
                    hasSelection = true;
                    alertPending = false;
                    break;
                case 6: {
                    targetPos = new int[2];
                    int dx;
                    if ((bonus & 16) != 0) {
                        dx = -13259;
                    } else {
                        dx = 13259;
                    }
                    int dy;
                    if ((bonus & 64) != 0) {
                        dy = 8523;
                    } else {
                        dy = -8523;
                    }
                    Camera.setView(dx, dy, 36, true);
                    // Per-side counter at index 9 or 10.
                    carStats[9 + side2]++;
                    clampRacers(null);
                    Game.requestTrack(3, false);
                    hasSelection = true;
                    alertPending = true;
                    break;
                }
                case 7: {
                    int dx;
                    if ((bonus & 16) != 0) {
                        dx = -12032;
                    } else {
                        dx = 12032;
                    }
                    int dy;
                    if ((bonus & 64) != 0) {
                        dy = 2345;
                    } else {
                        dy = -2345;
                    }
                    Camera.setView(dx, dy, 36, true);
                    MenuItem.setAnimation(125);
                    MenuItem hit = findNearest(side2, 254, false, true);
                    int n = actors.length;
                    while (n-- > 0) {
                        if (actors[n] != hit) {
                            actors[n].setAction(21, true);
                        } else if (side2 == AssetLoader.currentTeam2) {
                            actors[n].setAction(9, true);
                            setTarget(actors[n]);
                        } else {
                            actors[n].setAction(34, true);
                        }
                    }
                    MenuItem.setPath(0, -4480, 2240,
                            MenuItem.pathTable[0][3] << 8, -MenuItem.pathTable[0][3] << 8);
                    MenuItem.setPath(1, -2240, 4480,
                            MenuItem.pathTable[1][3] << 8, -MenuItem.pathTable[1][3] << 8);
                    MenuItem.clearAll();
                    MenuItem other;
                    if ((other = findNearest(side2, 251, false,
                            true)) != hit) {
                        if (side2 == 0) {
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
                    Game.requestTrack(3, false);
                    hasSelection = true;
                    alertPending = true;
                    break;
                }
                case 8: {
                    lastDir = side2;
                    // Both tracks run along the column x = boardPositions[side2][0]. The direction
                    // is reversed for side 1.
                    int bdx = boardPositions[side2][0];
                    if (side2 == 0) {
                        MenuItem.setTrack(bdx, 8704, bdx, -8704, 0);
                        MenuItem.setTrack(bdx, 8704, bdx, -8704, 1);
                    } else {
                        MenuItem.setTrack(bdx, -8704, bdx, 8704, 0);
                        MenuItem.setTrack(bdx, -8704, bdx, 8704, 1);
                    }
                    MenuItem.setBound(82, 0);
                    MenuItem.setBound(82, 1);
                    hasSelection = true;
                    alertPending = true;
                    break;
                }
                case 9:
                    if ((bonus & 2) != 0) {
                        Camera.setView(camX, -8864, 512, true);
                        MenuItem.setTrack(-13440, -8448, 13440, -8448,
                                side2);
                        fixSpan(camX - 3360, -4352);
                    } else {
                        Camera.setView(camX, 9120, 512, true);
                        MenuItem.setTrack(13440, 8192, -13440, 8192, side2);
                        fixSpan(camX - 3360, 8704);
                    }
                    // The attacking side (side2) and otherSide get different limits and bounds for
                    // this set piece.
                    MenuItem.setLimit(2432, otherSide);
                    MenuItem.setBound(98, otherSide);
                    MenuItem.setLimit(1792, side2);
                    MenuItem.setBound(114, side2);
                    MenuItem.setAnimation(65);
                    if (side2 == AssetLoader.currentTeam2) {
                        MenuItem[] pair;
                        (pair = findNearestN(side2, 3, 193, false, true))[0].setAction(5, true);
                        setTarget(pair[1]);
                        bossSprite.place(768, 1280);
                        bossSprite.setAction(6, true);
                        pair[2].place(-768, 3840);
                        pair[2].setAction(26, true);
                        MenuItem[] pair2;
                        if ((pair2 = findNearestN(otherSide, 2,
                                193, false, false))[0] != null) {
                            pair2[0].place(768, 1281);
                        }
                        if (pair2[1] != null) {
                            pair2[1].place(-768, 3841);
                        }
                    } else {
                        MenuItem[] pair;
                        (pair = findNearestN(side2, 3, 193, false, true))[0].setAction(25, true);
                        pair[1].place(768, 1280);
                        pair[1].setAction(27, true);
                        pair[2].place(-768, 3840);
                        pair[2].setAction(26, true);
                        setTarget(findNearest(otherSide, 193, false, true));
                        bossSprite.place(0, 2432);
                        bossSprite.setAction(6, true);
                    }
                    Game.requestTrack(3, false);
                    hasSelection = true;
                    alertPending = false;
                    break;
                case 10:
                    showCar(focusedCar);
                    AssetLoader.setMode(151, 0);
                    Game.requestTrack(3, false);
                    hasSelection = true;
                    alertPending = true;
                    break;
                case 11: {
                    flashing = false;
                    targetSprite = null;
                    playerSprite = null;
                    MenuItem.setTrack(0, -8704, 0, 8704, 0);
                    MenuItem.setTrack(0, 8704, 0, -8704, 1);
                    setFlipped(false);
                    // keyCount selects the STAGE_CONFIG row. Elements 0 and 1 are the camera
                    // start, and elements 2 and 3 are read by computeScore.
                    targetX = STAGE_CONFIG[keyCount][0];
                    targetY = STAGE_CONFIG[keyCount][1];
                    camX = targetX;
                    camY = targetY;
                    MenuItem.reset();
                    setSide(0, false);
                    resetRanking();
                    persistRecords(false);
                    int n = actors.length;
                    while (n-- > 0) {
                        MenuItem unit;
                        if (((unit = actors[n]).kind & 1) != 0) {
                            unit.setAction(32, true);
                        } else {
                            unit.setAction(17, true);
                        }
                    }
                    // Resets the measured distance for the new attempt, and the clock starts
                    // again.
                    baseTime = 0;
                    dragDistance = 0;
                    countingEnabled = true;
                    break;
                }
                case 12:
                    bonus = 0;
                    activeUnit = null;
                    MenuItem.setBound(66, 0);
                    MenuItem.setBound(66, 1);
                    MenuItem.setAnimation(activeSpeeds[0]);
                    resetRanking();
                    hasSelection = true;
                    alertPending = true;
                    focusedCar.setHeight(-1);
                    break;
                case 13:
                    blinkTimer2 = 64;
                    break;
                case 14:
                    lastDir = side2;
                    resetCars(null);
                    AssetLoader.setMode(152, 0);
                    Game.requestTrack(3, false);
                    hasSelection = true;
                    alertPending = false;
                    break;
                case 15: {
                    lastDir = side2;
                    bonus = 0;
                    activeUnit = null;
                    setFlipped(side2 == 1);
                    int n = actors.length;
                    while (n-- > 0) {
                        MenuItem unit = actors[n];
                        MenuItem same = unit;
                        // Example: tier 3 gives 768 - 1536 = -768 before the random offset. Side 0
                        // gets positive posY and side 1 negative.
                        unit.posX = (unit.tier << 8) - 1536
                                + Settings.nextInt(256);
                        if (same.side == 0) {
                            same.posY = 256 + Settings.nextInt(1024);
                        } else {
                            same.posY = -256 - Settings.nextInt(1024);
                        }
                        same.setAction(29, true);
                    }
                    MenuItem unit;
                    setupSide(unit = nextIdleUnit());
                    if (AssetLoader.screenMode != 128
                            && difficulty == 4 && side2 == 0 && animTimer == 0) {
                        AssetLoader.setMode(315, 0);
                    }
                    Game.requestTrack(3, false);
                    statusText = unit.label;
                    setLowDetail(true);
                    hasSelection = true;
                    alertPending = false;
                    break;
                }
                case 16:
                    // Screen mode 128 sets bit value 2 so the round sequence continues instead of
                    // ending.
                    if (AssetLoader.screenMode == 128) {
                        bannerTimer = 64;
                        blinkTimer2 = 64;
                        cueMode = 7;
                        delayTicks |= 2;
                        break;
                    }
                    if ((delayTicks & 2) != 0) {
                        Game.requestTrack(6, true);
                        blinkTimer2 = 16;
                        cueMode = 7;
                        break;
                    }
                    Game.requestTrack(6, true);
                    centerCamera();
                    focusSprite = MenuItem.defaultTarget;
                    focusZoomA = 80;
                    // cueMode chooses where the per-frame sequence of state 16 starts. 0 is used
                    // when the stored result equals currentTeam2, 1 for difficulty 4 or 5, and 2
                    // otherwise.
                    if ((delayTicks & 3) == AssetLoader.currentTeam2) {
                        cueMode = 0;
                        AssetLoader.openResource("/u");
                        AssetLoader.releaseData();
                    } else if (difficulty != 4 && difficulty != 5) {
                        cueMode = 2;
                    } else {
                        cueMode = 1;
                    }
                    // 51 clears bit values 4 and 8 and keeps the result bits and bits 16 and 32.
                    delayTicks &= 51;
                    hasSelection = false;
                    alertPending = false;
                    break;
            }
        }

        // per-frame update of the current state
        switch (GameState.gameState) {
            // gameState can differ from currentState at this point because an entry handler may
            // reassign it (state 5 can switch to 16). The per-frame code of the new value then
            // runs one frame before its own entry code.
            case 0:
                // A press of bit 32 in keyState[4] skips to the final countdown. The guard stops a
                // held key from resetting blinkTimer2 to 3 on every frame once the skip is under
                // way.
                if (cueMode < 9 || blinkTimer2 > 3) {
                    if ((AssetLoader.keyState[4] & 32) != 0) {
                        blinkTimer2 = 3;
                        cueMode = 9;
                    }
                }
                switch (cueMode) {
                    case 0:
                    case 1:
                    case 5:
                    case 8:
                        if (Settings.distance(targetPos[0] - targetX, targetPos[1]
                                - targetY) < 128) {
                            // Only the step from 0 to 1 loads a new point. Steps 1, 5 and 8 just
                            // advance once the camera target is within 128 of targetPos.
                            if (++cueMode == 1) {
                                targetPos[0] = STAGE_PATHS[pathIndex][4];
                                targetPos[1] = STAGE_PATHS[pathIndex][5];
                            }
                        }
                        break;
                    case 2: {
                        int index = 0;
                        // Only the first listed unit that is not active is examined. The loop
                        // stops there whether or not it advances the cue. Indices 11 and up are
                        // the second side's actors.
                        while (index < MenuItem.blockedIndices.length) {
                            MenuItem unit;
                            if ((unit = actors[11 + MenuItem.blockedIndices[index]]).active) {
                                index++;
                                continue;
                            } else if (unit.count > 1) {
                                targetPos[0] = STAGE_PATHS[pathIndex][6];
                                targetPos[1] = STAGE_PATHS[pathIndex][7];
                                focusZoomB = 96;
                                cueMode++;
                            }
                            break;
                        }
                        break;
                    }
                    case 3:
                    case 6: {
                        int first;
                        // Step 3 watches the second side's actors (offset 11) and step 6 the first
                        // side's (offset 0).
                        if (cueMode == 3) {
                            first = 11;
                        } else {
                            first = 0;
                        }
                        int index = 0;
                        while (index < MenuItem.blockedIndices.length) {
                            MenuItem unit;
                            if ((unit = actors[first + MenuItem.blockedIndices[index]]).active) {
                                index++;
                                continue;
                            } else if (unit.wait == 0) {
                                blinkTimer2 = 32;
                                cueMode++;
                            }
                            break;
                        }
                        break;
                    }
                    case 4:
                        if (blinkTimer2 != 0) {
                            --blinkTimer2;
                        } else {
                            targetPos[0] = STAGE_PATHS[pathIndex][8];
                            targetPos[1] = STAGE_PATHS[pathIndex][9];
                            cueMode++;
                        }
                        break;
                    case 7:
                        if (blinkTimer2 != 0) {
                            --blinkTimer2;
                        } else {
                            targetPos[0] = STAGE_PATHS[pathIndex][10];
                            targetPos[1] = STAGE_PATHS[pathIndex][11];
                            cueMode++;
                            blinkTimer2 = 32;
                        }
                        break;
                    // Reached as step 9 after step 8, or through the skip above. currentStage is
                    // set two frames before the switch to state 1.
                    default:
                        if (blinkTimer2 != 0) {
                            if (--blinkTimer2 == 2)
                                currentStage = 8;
                        } else {
                            Game.stopTrack();
                            int n = 0;
                            gameState = 1;
                        }
                        break;
                }
                break;
            case 1:
                break;
            case 2:
                updateCamera();
                break;
            case 3:
                if (blinkTimer2 != 0) {
                    --blinkTimer2;
                    if ((bonus & 12) != 0
                            && (AssetLoader.screenMode & 0x14) == 0) {
                        if (blinkTimer2 == 120) {
                            focusSprite = MenuItem.defaultTarget;
                        } else if (blinkTimer2 == 96) {
                            AssetLoader.setMode(0, 1);
                            delayTicks = delayTicks & 3 | 4;
                            hasSelection = false;
                            alertPending = false;
                        } else if (blinkTimer2 == 80) {
                            bannerTimer = 64;
                        }
                        // Pressing bit 32 cuts the countdown to 2, which still triggers the
                        // currentStage change below on the next frame.
                        if (blinkTimer2 > 2
                                && (AssetLoader.keyState[4] & 32) != 0) {
                            blinkTimer2 = 2;
                            bannerTimer = 0;
                        }
                    } else if ((bonus & 1536) != 0) {
                    } else if (difficulty == 1 || difficulty == 3) {
                        if (elapsed >= minTicks) {
                            if (blinkTimer2 == 40) {
                                int result = -1;
                                // In a knockout phase the winner comes from compareTeams.
                                // Otherwise the totals decide. A tie with settings[12] of 0 gives
                                // result 2, and any other tie leaves -1, so play goes on.
                                if (AssetLoader.isKnockoutPhase()) {
                                    result = AssetLoader
                                            .compareTeams(
                                                    AssetLoader.cardCodes[AssetLoader.currentRow << 1]
                                                            * 3,
                                                    AssetLoader.cardCodes[(AssetLoader.currentRow << 1) + 1]
                                                            * 3, scores);
                                } else if (scores[0] > scores[1]) {
                                    result = 0;
                                } else if (scores[0] < scores[1]) {
                                    result = 1;
                                } else if (AssetLoader.settings[12] == 0) {
                                    result = 2;
                                }
                                if (result != -1) {
                                    // Result 2 is ORed into the existing bits. Results 0 and 1
                                    // first clear the low two bits.
                                    if (result != 2) {
                                        delayTicks &= 60;
                                    }
                                    delayTicks |= result;
                                    gameState = 16;
                                    break;
                                }
                            }
                        }
                    }
                    if (blinkTimer2 == 2)
                        currentStage = 8;
                    break;
                }
                // In screen mode 64 a drag beyond 4800 ends the game before any bonus bits are
                // looked at.
                if (AssetLoader.screenMode == 64
                        && dragDistance > 4800) {
                    AssetLoader.changeState(70);
                    break;
                }
                // Order below sets the priority when several bonus bits are set at once. The time
                // check (screen mode 64 or elapsed < minTicks) is reached only when none of the
                // bits 12, 6144, 512 or 1024 apply.
                if ((bonus & 12) != 0) {
                    Game.stopTrack();
                    if (AssetLoader.screenMode == 64 && (bonus & 8) != 0) {
                        AssetLoader.changeState(70);
                    } else {
                        if ((AssetLoader.screenMode & 0x14) == 0) {
                            requestTrack(true);
                        }
                        int n = 0;
                        gameState = 1;
                    }
                } else if ((bonus & 6144) != 0) {
                    int n = 0;
                    gameState = 4;
                } else if ((bonus & 512) != 0) {
                    setSide(activeUnit.side, true);
                    int n = 0;
                    gameState = 14;
                } else if ((bonus & 1024) != 0) {
                    setSide(activeUnit.side, true);
                    int n = 0;
                    gameState = 10;
                } else if (AssetLoader.screenMode == 64
                        || elapsed < minTicks) {
                    if ((bonus & 256) != 0) {
                        setSide(focusCar.side, true);
                        int n = 0;
                        gameState = 10;
                        focusCar.unused = 0;
                        focusCar = null;
                    } else if ((bonus & 3) != 0) {
                        setSide(activeUnit.side, true);
                        int n = 0;
                        gameState = 9;
                    } else if ((bonus & 16) != 0) {
                        if (activeUnit.side != 0) {
                            setSide(0, false);
                            int n = 0;
                            gameState = 7;
                        } else {
                            setSide(1, false);
                            int n = 0;
                            gameState = 6;
                        }
                    } else if ((bonus & 32) != 0) {
                        if (activeUnit.side == 0) {
                            setSide(1, false);
                            int n = 0;
                            gameState = 7;
                        } else {
                            setSide(0, false);
                            int n = 0;
                            gameState = 6;
                        }
                    } else if ((bonus & 17) == 0) {
                        int n = 0;
                        gameState = 2;
                    }
                } else {
                    setLowDetail(false);
                    // Time has run out, so play moves on to the next difficulty. Levels 0 to 2
                    // also change the level and link settings, and higher levels only step the
                    // value.
                    switch (difficulty) {
                        case 0:
                            setDifficulty(1);
                            MenuItem.setLevel(15);
                            AssetLoader.linkId = 167;
                            AssetLoader.soundLevel = 363;
                            break;
                        case 1:
                            setDifficulty(2);
                            MenuItem.setLevel(1);
                            AssetLoader.linkId = 278;
                            AssetLoader.soundLevel = 361;
                            break;
                        case 2:
                            setDifficulty(3);
                            AssetLoader.linkId = 167;
                            AssetLoader.soundLevel = 363;
                            break;
                        // Level 3 leads into state 15 directly and returns, so the canProceed
                        // check below is not reached.
                        case 3:
                            setDifficulty(4);
                            setSide(0, false);
                            int n = 0;
                            gameState = 15;
                            if (!AssetLoader.canProceed(false)) {
                                AssetLoader.linkId = 278;
                                AssetLoader.soundLevel = 362;
                                AssetLoader.changeState(48);
                            }
                            return;
                        default:
                            setDifficulty(difficulty + 1);
                            break;
                    }
                    if (AssetLoader.canProceed(false)) {
                        int n = 0;
                        gameState = 17;
                    } else {
                        // Bit value 2 makes the entry of state 1 swap sides and flip the view.
                        currentLevel |= 2;
                        int n = 0;
                        gameState = 1;
                        AssetLoader.changeState(48);
                    }
                }
                break;
            case 4:
                Camera.setView(camX, camY, 36, true);
                if (blinkTimer2 == 0) {
                    setSide(activeUnit.side, true);
                    if ((bonus & 512) != 0) {
                        int n = 0;
                        gameState = 14;
                    } else if ((bonus & 1024) != 0) {
                        int n = 0;
                        gameState = 10;
                    } else {
                        int n = 0;
                        gameState = 2;
                    }
                } else {
                    if (--blinkTimer2 == 2)
                        currentStage = 8;
                }
                break;
            case 5:
                if (blinkTimer2 != 0) {
                    if (--blinkTimer2 == 2) {
                        if ((delayTicks & 2) != 0)
                            currentStage = 8;
                    }
                    break;
                }
                if ((delayTicks & 2) == 0) {
                    nextIdleUnit().setAction(29, true);
                    int n = 0;
                    gameState = 16;
                } else {
                    // Another round: side2 0 marks a new pair of turns, so animTimer counts
                    // completed pairs.
                    setSide(side2, true);
                    if (side2 == 0) {
                        animTimer++;
                        if (difficulty == 5) {
                            scores[2] &= -786433;
                            scores[3] &= -786433;
                        } else if (animTimer == 5) {
                            setDifficulty(5);
                        }
                    }
                    int n = 0;
                    gameState = 15;
                }
                break;
            case 6:
                switch (cueMode) {
                    case 0:
                        if (blinkTimer2 != 0) {
                            --blinkTimer2;
                            if ((AssetLoader.screenMode & 0x14) == 0) {
                                if (blinkTimer2 == 8) {
                                    Game.requestTrack(6, false);
                                }
                            }
                        } else if (side2 == AssetLoader.currentTeam2) {
                            // Swaps the saved point and targetPos, so the camera moves away and
                            // indexPair keeps the point to come back to.
                            int first = indexPair[0];
                            indexPair[0] = targetPos[0];
                            targetPos[0] = first;
                            int second = indexPair[1];
                            indexPair[1] = targetPos[1];
                            targetPos[1] = second;
                            focusZoomB = 240;
                            blinkTimer2 = 40;
                            cueMode++;
                        } else {
                            cueMode = 3;
                        }
                        break;
                    case 1:
                        // & -65 ignores bit 64. Any other bit in keyState[4] ends the hold early.
                        // The timer only runs down while the camera target is within 128 on both
                        // axes.
                        if (blinkTimer2 != 0
                                && (AssetLoader.keyState[4] & -65) == 0) {
                            if (Settings.absValue(targetPos[0] - targetX) < 128
                                    && Settings.absValue(targetPos[1]
                                    - targetY) < 128) {
                                blinkTimer2--;
                            }
                            break;
                        }
                        targetPos[0] = indexPair[0];
                        targetPos[1] = indexPair[1];
                        cueMode++;
                        break;
                    case 2:
                        if (Settings.absValue(targetPos[0] - targetX) < 128
                                && Settings.absValue(targetPos[1]
                                - targetY) < 128) {
                            cueMode++;
                        }
                        break;
                    case 3:
                        if (playerSprite != null) {
                            targetPos = null;
                            focusZoomB = 128;
                            MenuItem.setBound(66, 0);
                            MenuItem.setBound(66, 1);
                            bonus = 0;
                            activeUnit = null;
                            if ((AssetLoader.screenMode & 0x14) == 0) {
                                countingEnabled = true;
                            }
                            cueMode++;
                        }
                        break;
                    default:
                        updateCamera();
                        // Leaves for state 2 once the camera angle is within ±10624, or has swung
                        // past centre to the side2 side.
                        if (Camera.angle < 10624 && Camera.angle > -10624
                                || Camera.angle > 0 && side2 == 1
                                || Camera.angle < 0 && side2 == 0) {
                            int n = 0;
                            gameState = 2;
                        }
                        break;
                }
                break;
            case 7:
                if (Camera.deltaX != 0) {
                    int n = 0;
                    gameState = 2;
                }
                break;
            case 8:
                updateTarget();
                break;

            case 9:
                if (Camera.tilt < 8704 && Camera.tilt > -8704
                        || Camera.height <= 36) {
                    int n = 0;
                    gameState = 2;
                }
                break;

            case 10:
                switch (cueMode) {
                    case 0:
                        if (blinkTimer2 != 0) {
                            --blinkTimer2;
                            // 0x34 adds screen mode 32 to 4 and 16, so mode 32 also skips this
                            // track.
                            if ((AssetLoader.screenMode & 0x34) == 0) {
                                if (blinkTimer2 == 8) {
                                    Game.requestTrack(6, false);
                                }
                            }
                        } else if (side2 == AssetLoader.currentTeam2) {
                            int first = indexPair[0];
                            indexPair[0] = targetPos[0];
                            targetPos[0] = first;
                            int second = indexPair[1];
                            indexPair[1] = targetPos[1];
                            targetPos[1] = second;
                            focusZoomB = 240;
                            blinkTimer2 = 40;
                            cueMode++;
                        } else {
                            cueMode = 3;
                        }
                        break;
                    case 1:
                        if (blinkTimer2 != 0
                                && (AssetLoader.keyState[4] & -65) == 0) {
                            if (Settings.absValue(targetPos[0] - targetX) < 128
                                    && Settings.absValue(targetPos[1]
                                    - targetY) < 128) {
                                blinkTimer2--;
                            }
                            break;
                        }
                        targetPos[0] = indexPair[0];
                        targetPos[1] = indexPair[1];
                        cueMode++;
                        break;
                    case 2:
                        // Also waits for AssetLoader.continues to reach 0. In screen mode 32 this
                        // is where the timing baseline is taken.
                        if (Settings.absValue(targetPos[0] - targetX) < 128
                                && Settings.absValue(targetPos[1] - targetY) < 128
                                && AssetLoader.continues == 0) {
                            if (AssetLoader.screenMode == 32) {
                                baseTime = elapsed;
                            }
                            cueMode++;
                        }
                        break;
                    default:
                        if (AssetLoader.screenMode == 32) {
                            dragDistance = elapsed - baseTime;
                        }
                        if (playerSprite != null) {
                            if (AssetLoader.screenMode == 32) {
                                gameState = 12;
                            } else {
                                gameState = 2;
                            }
                        } else {
                            moveUnits(0);
                            moveUnits(1);
                            flagAheadCars(0);
                            flagAheadCars(1);
                        }
                        break;
                }
                break;

            case 11:
                gameState = 10;
                break;

            case 12:
                dragDistance = elapsed - baseTime;
                // Bits 4 and 8 of Camera.buttons end the attempt as scored. Any stop, other
                // button, or contact with a sprite other than focusedCar (or actors[11] for
                // targetSprite) ends it with 16384 added.
                if ((Camera.buttons & 12) != 0) {
                    bonus |= Camera.buttons;
                    gameState = 13;
                } else if (Camera.deltaX == 0 && Camera.deltaY == 0
                        && Camera.deltaZ == 0
                        || Camera.buttons != 0
                        || playerSprite != null
                        && playerSprite != focusedCar
                        || targetSprite != null
                        && targetSprite != focusedCar
                        && targetSprite != actors[11]) {
                    bonus |= Camera.buttons | 16384;
                    gameState = 13;
                }
                break;

            case 13:
                // Returns early while counting so nothing after the switch runs. currentStage is
                // set two frames before the end unless the attempt scored.
                --blinkTimer2;
                if ((bonus & 12) == 0 && blinkTimer2 == 2) {
                    currentStage = 8;
                }
                if (blinkTimer2 > 0) {
                    return;
                } else {
                    if ((bonus & 12) != 0) {
                        AssetLoader.changeState(69);
                    } else {
                        // An unscored attempt raises divisor, which divides the total in
                        // computeScore.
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
                moveUnits(0);
                moveUnits(1);
                flagAheadCars(0);
                flagAheadCars(1);
                break;

            case 15:
                if (Camera.deltaX != 0) {
                    targetPos[1] = 0;
                    if (side2 == 0) {
                        targetPos[0] = 12416;
                    } else {
                        targetPos[0] = -12416;
                    }
                }
                if (Camera.buttons != 0
                        || targetSprite != null && Settings.distance(
                        Camera.deltaX, Camera.deltaY) < 32) {
                    bonus |= Camera.buttons;
                    gameState = 5;
                }
                break;

            case 16:
                // The skip is only accepted up to step 7. Once step 7 advances to 8, further
                // presses are ignored.
                if (cueMode <= 7 && (AssetLoader.keyState[4] & 32) != 0) {
                    blinkTimer2 = 0;
                    cueMode = 7;
                }
                switch (cueMode) {
                    case 0:
                        // Returns each frame until the focus sprite is within 768 of the grid
                        // point. The camera target is then set 2235 above it.
                        if (Settings.distance(focusSprite.posX - MenuItem.gridSize,
                                focusSprite.posY - MenuItem.extraSize) > 768) {
                            return;
                        }
                        (targetPos = new int[2])[0] = focusSprite.posX;
                        targetPos[1] = focusSprite.posY + 2235;
                        focusSprite = null;
                        blinkTimer2 = 64;
                        cueMode = 7;
                        return;
                    case 1:
                        if (Settings.distance(focusSprite.posX - targetX,
                                focusSprite.posY - targetY) > 768) {
                            return;
                        }
                        blinkTimer2 = 32;
                        cueMode = 7;
                        return;
                    case 2:
                    // Steps 2, 4 and 6 each set a 16-frame pause and advance to 3, 5 and 7.
                    case 4:
                    case 6:
                        if (Settings.distance(focusSprite.posX - targetX,
                                focusSprite.posY - targetY) > 768) {
                            return;
                        }
                        blinkTimer2 = 16;
                        break;
                    case 3:
                        if (blinkTimer2 != 0) {
                            --blinkTimer2;
                            return;
                        }
                        focusSprite = findNearest(AssetLoader.currentTeam2,
                                focusSprite.kind, true, true);
                        break;
                    case 5:
                        if (blinkTimer2 != 0) {
                            --blinkTimer2;
                            return;
                        }
                        focusSprite = findNearest(AssetLoader.currentTeam2,
                                254, true, true);
                        break;
                    case 7:
                        if (blinkTimer2 != 0) {
                            --blinkTimer2;
                            return;
                        }
                        Game.stopTrack();
                        if (AssetLoader.screenMode == 128) {
                            AssetLoader.changeState(52);
                            break;
                        }
                        if (!AssetLoader.canProceed(true)) {
                            AssetLoader.changeState(49);
                        }
                        break;
                    // Step 8 and beyond is a resting state that does nothing per frame.
                    default:
                        return;
                }
                cueMode++;
                break;
        }
    }

    /**
     * Sets the start clock (elapsed) and the limit (minTicks) for difficulties 0 to 3, scaled by
     * timeScale, which must not be 0. Example with timeScale 60: level 0 runs 0 to 720 and level 1
     * runs 720 to 1440. Other levels leave both values as they were.
     */
    private static void setDifficulty(int level) {
        difficulty = level;
        switch (level) {
            case 0:
                elapsed = 0;
                minTicks = 43200 / timeScale;
                break;
            case 1:
                elapsed = 43200 / timeScale;
                minTicks = 86400 / timeScale;
                break;
            case 2:
                elapsed = 0;
                minTicks = 14400 / timeScale;
                break;
            case 3:
                elapsed = 14400 / timeScale;
                minTicks = 28800 / timeScale;
                break;
            default:
                break;
        }
    }

    /**
     * Scores the current attempt from four parts, each at least 100: distance from (13440, 0),
     * angle to that point, drag distance, and a base. The sum is divided by divisor, scaled by the
     * STAGE_CONFIG flags and the settings[2] factor, and then added to accumulatedScore.
     */
    public final static void computeScore() {
        // Distance part: 8960 gives ((8960 - 6400) * 60 >> 8) + 100 = 700, and 3840 gives ((6400 -
        // 3840) * 105 >> 8) + 100 = 1150. Being nearer scores more per unit than being farther.
        if ((distanceFromStart = Settings.hypot(
                camX - 13440, camY)) > 6400) {
            ammo = ((distanceFromStart - 6400) * 60 >> 8) + 100;
        } else {
            ammo = ((6400 - distanceFromStart) * 105 >> 8) + 100;
        }
        medkits = ammo;
        // Angles above 128 are folded back as 256 minus the angle. angleScore = angle * 14 + 100,
        // so 128 gives 1892.
        if ((angleValue = Settings.angleOf(
                13440 - camX, -camY)) > 128) {
            angleValue = 256 - angleValue;
        }
        medkits += (angleScore = angleValue * 14 + 100);
        // Short drags score more. 0 gives (128 * 2400 >> 8) + 100 = 1300, 64 gives 700, and 128 or
        // more gives 100.
        if (dragDistance >= 128) {
            medkits += (frameCount = 100);
        } else {
            medkits += (frameCount = ((128
                    - dragDistance) * 2400 >> 8) + 100);
        }
        // divisor must be at least 1. Example: 3000 with divisor 2 gives 1500.
        averageScore = medkits / divisor;
        // Elements 3 and 2 of the stage row scale by 256/256, 179/256, 128/256 or 76/256. Example:
        // 1000 with flags 1 and 0 gives 1000 * 179 >> 8 = 699. ammoReserve keeps this value before
        // the settings factor.
        if (STAGE_CONFIG[keyCount][3] == 1
                && STAGE_CONFIG[keyCount][2] == 1) {
            finalScore = ammoReserve = averageScore;
        } else if (STAGE_CONFIG[keyCount][3] == 1
                && STAGE_CONFIG[keyCount][2] == 0) {
            finalScore = ammoReserve = (averageScore * 179 >> 8);
        } else if (STAGE_CONFIG[keyCount][3] == 0
                && STAGE_CONFIG[keyCount][2] == 1) {
            finalScore = ammoReserve = (averageScore << 7 >> 8);
        } else {
            finalScore = ammoReserve = (averageScore * 76 >> 8);
        }
        // settings[2] of 0, 2 and 3 scale by 204/256, 307/256 and 358/256. Value 1 or any other
        // leaves the score unchanged.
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
