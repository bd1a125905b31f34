import javax.microedition.lcdui.Image;

public final class GameState
{
  private static final short[] spriteIndexTable = { -255, -255, -255, -255, -255, -255, -255, -255, -255, -255, -255, -255, -255, -255, -255, -255, 16, 32, 48, 64, 80, 96, 112, 128, 144, 160, 176, 192, 208, 224, 240, -255, 20, 36, 52, 68, 84, 100, 116, 132, 148, 164, 180, 196, 212, 228, 244, -255, 24, 40, 56, 72, 88, 104, 120, 136, 152, 168, 184, 200, 216, 232, 248, -255, 28, 44, 60, 76, 92, 108, 124, 140, 156, 172, 188, 204, 220, 236, 252, -255, 32, 48, 64, 80, 96, 112, 128, 144, 160, 176, 192, 208, 224, 240, 256, -255, 36, 52, 68, 84, 100, 116, 132, 148, 164, 168, 196, 212, 228, 244, 258, -255, 40, 56, 72, 88, 104, 120, 134, 152, 168, 172, 200, 216, 232, 248, 262, -255 };
  /**
   * Eight (dx, dy) pairs for the cells around a centre cell, not counting the centre itself.
   */
  private static final int[] neighborOffsets = { -1, -1, 0, -1, 1, -1, -1, 0, 1, 0, -1, 1, 0, 1, 1, 1 };
  private static final int[] rightPairOffsets = { 4, -2, 4, -3, 4, -4, 4, -5, 3, -2, 3, -3, 3, -4 };
  private static final int[] leftPairOffsets = { -2, -2, -2, -3, -2, -4, -1, -2, -1, -3, -1, -4, -1, -5 };
  public static final int[] DIR_STEPS = { 2, 1, 0, 1, -2, 1 };
  public static final int[] carStats = { 0, 0, 4, 0, 0, 349, 0, 0, 350, 0, 0, 87, 0, 0, 139, 0, 0, 311 };
  public static final int[] scores = new int[6];
  private static final int[][] shotOffsets = { { 64, 96, 128 }, { 0, 32, 64 }, { -32, 0, 32 }, { -32, -16, 0 } };
  /**
   * One row per levelIndex 0 to 3, as in shotOffsets and levelSpeeds.
   */
  public static final int[][] levelParams = {
    { 5120, 1536, 2304, 2560, 106, -5120, 93, 2048, 16, 6, 9, 80, -1, 56, 75, 1024, 200, 190 },
    { 5120, 1280, 2048, 2304, 112, -3840, 106, 1792, 12, 4, 6, 48, 20, 56, 75, 1280, 220, 230 },
    { 6400, 1024, 1792, 2048, 125, -2560, 118, 1536, 8, 2, 3, 24, 10, 65, 93, 1536, 240, 256 },
    { 6400, 768, 1536, 1792, 125, -1280, 125, 1280, 4, 0, 0, 12, 10, 65, 93, 1536, 240, 256 } };
  private static final int[][] levelSpeeds = { { 156 }, { 137 }, { 125 }, { 125 } };
  private static int[] sideValues = new int[2];
  private static int[][] menuLayouts = {
    { 398, 399, 380, 381, 383, 384, 386, 387, 392, 393, 400, 401, 402, 404, 405 },
    { 398, 399, 380, 382, 383, 385, 386, 388, 389, 392, 394, 400, 401, 403, 404, 406 } };
  /**
   * Read once when GameState is first loaded, so Settings must be ready by then.
   */
  private static final int setting12 = Settings.getSetting(12);
  private static short[] auxTable;
  private static final int[] PALETTE_COLORS = { 10027008, 16729088, 16750848, 16777028 };
  public static final int[] accentColors = { 2245734, 22015, 0, 0 };
  /**
   * Holds the entry count as it was at class load. AssetLoader.entries must be non-null at that
   * point, and later changes to it are not seen.
   */
  private static final int entryCount = AssetLoader.entries.length;
  private static int[] difficultyValues = { 3, 5, 10 };
  public static final int[] counters = new int[4];
  public static final int[] positions = new int[2];
  private static final byte[] frameOrder = { 0, 2, 1, 2, 3, 0 };
  private static final int[][] bossFightPath = {
    { 6582, 15784, 10378, 15784, 15500, 11658, 2048, 10240, -2048, 10240, 0, 10240 },
    { -6582, 15784, 6582, 15784, 0, 11658, -2048, 10240, 2048, 10240, 0, 10240 } };
  public static final int[][] spawnPoints;
  /**
   * spawnPoints is assigned inside this initializer, so both fields are set together, with 20
   * spawn points.
   */
  public static final int spawnPointCount = (spawnPoints = new int[][] { { 6100, 0, 0, 0 }, { 6300, 0, 1, 0 }, { 6500, 0, 1, 1 },
    { 6500, -4000, 1, 0 }, { 8000, 2000, 1, 0 }, { 11000, 8000, 1, 0 }, { 7000, -1000, 1, 1 }, { 7000, -5000, 0, 1 },
    { 8000, 0, 1, 1 }, { 5000, 2000, 0, 1 }, { 6100, -2000, 1, 1 }, { 9000, 5500, 1, 1 }, { 10000, 7000, 1, 1 },
    { 8000, -6000, 1, 1 }, { 12000, 6100, 1, 1 }, { 6500, 4000, 1, 1 }, { 7500, 5000, 1, 1 }, { 8000, 6000, 1, 1 },
    { 7500, -4500, 1, 1 }, { 6500, 2000, 1, 1 } }).length;
  public static boolean paused;
  private static boolean locked;
  private static int stateTimer;
  private static int stateCounter;
  private static int gridSpan;
  private static int stepCount;
  public static int stepRate;
  public static int turnCount;
  public static boolean turnOver;
  public static MenuItem[] teamItems;
  public static byte[] teamData;
  public static String message;
  public static int countdown;
  private static String stageName;
  private static int menuRow;
  private static int layoutColumn;
  public static int score;
  public static int bestScore;
  private static int[] trail;
  private static int cameraX;
  private static int cameraY;
  private static int cameraTargetX;
  private static int cameraTargetY;
  public static int viewWidth;
  public static int viewHeight;
  private static boolean dragging;
  private static int dragX;
  private static int dragY;
  private static MenuItem focusItem;
  private static int[] focusPath;
  private static int centerX;
  private static int centerY;
  private static int viewOffset;
  private static int activeSide;
  public static int selection;
  private static int selectionTimer;
  public static MenuItem[] units;
  public static String[] labels;
  public static MenuItem selectedUnit;
  public static MenuItem targetUnit;
  public static MenuItem hoverUnit;
  public static int turnIndex;
  public static boolean turnActive;
  public static byte[] unitData;
  public static int levelIndex;
  public static int[][] activeLevelParams = new int[2][];
  public static int[] activeSpeeds;
  public static int[][] activeOffsets = new int[2][];
  public static boolean advancedMode;
  public static MenuItem bossUnit;
  private static int moveTimer;
  private static int moveCount;
  public static int lessonStep;
  public static int advancedStep;
  public static int basicStep;
  private static byte savedUnitValue;
  private static int lessonDelay;
  public static int lessonProgress;
  public static Image[] unitImages;
  public static byte[] unitImageData;
  public static Image[] effectImages;
  public static byte[] effectImageData;
  public static Image[] iconImages;
  public static byte[][] iconImageData;
  private static int[][] drawQueue;
  private static int drawCount;
  private static short[][] spawnTable = { { 2, -13440, -8704, 0, 36, 0, 0, 0, 0 }, { 2, -13440, 8704, 0, 36, 0, 0, 0, 0 },
    { 2, 13440, 8704, 0, 36, 0, 0, 0, 0 }, { 2, 13440, -8704, 0, 36, 0, 0, 0, 0 },
    { 0, -13440, 1093, 0, 40, 0, 0, 0, 0 }, { 0, -13440, -1093, 0, 40, 0, 0, 0, 0 },
    { 0, 13440, 1093, 0, 36, 0, 0, 0, 0 }, { 0, 13440, -1093, 0, 36, 0, 0, 0, 0 },
    { 1, -13440, 0, 625, 24, 0, 0, 0, 0 }, { 1, 13440, 0, 625, 20, 0, 0, 0, 0 } };
  private static boolean inputLocked;
  public static boolean hudVisible;
  public static boolean gridVisible;
  private static Image panelImage;
  private static Image frameImage;
  private static Image cursorImage;
  private static Image arrowUp;
  private static Image arrowDown;
  private static Image markerImage;
  private static byte[] markerData;
  public static Image hudImage;
  public static Image barImage;
  public static byte[] barData;
  public static Image fontImage;
  public static byte[] fontData;
  private static int difficultyValue;
  private static Image titleImage;
  private static Image logoImage;
  private static Image bonusImageA;
  private static Image bonusImageB;
  private static Image bonusImageC;
  public static Image backgroundImage;
  private static Sprite animator;
  public static int pendingParam;
  public static int pendingState;
  private static int idleTicks;
  private static int cursorX;
  private static int cursorY;
  private static Image gaugeSheet;
  private static int gaugeX;
  private static int gaugeY;
  private static int gaugeWidth;
  private static int gaugeHeight;
  public static int[][] pathTable;
  public static int roundNumber;
  public static int roundScore;
  public static int roundTime;
  public static boolean roundWon;
  public static boolean active;
  private static boolean blinkOn;
  private static int blinkTimer;
  private static int blinkPhase;
  private static boolean shaking;
  public static int[][] waypoints;
  public static MenuItem[] enemies;
  public static byte[][] enemyData;
  public static short[] enemyPaths;
  public static byte[] enemyFlags;
  public static int enemyCount;
  public static int enemyIndex;
  private static int spawnTimer;
  private static int spawnIndex;
  private static int spawnX;
  private static int spawnY;
  private static int spawnDelay;
  private static boolean spawning;
  public static MenuItem[] projectiles;
  private static int projectileCount;
  public static MenuItem[] effects;
  public static MenuItem activeEffect;
  public static int[] effectTimers;
  public static MenuItem[] markers;
  public static int[][] markerPositions;
  /**
   * -1 stands for none, the same value startLevel restores.
   */
  public static int selectedIndex = -1;
  public static int previousState = -1;
  public static int gameState = -1;
  private static int stateTicks;
  public static int stateFrame;
  private static int menuCursor;
  private static int menuScroll;
  public static int resultCode;
  private static MenuItem leftCursor;
  private static MenuItem rightCursor;
  private static int cursorFrame;
  private static int cursorDelay;
  public static MenuItem controlledUnit;
  private static int aiTurn;
  public static int aiStep;
  public static int aiTarget;
  public static int aiSourceX;
  public static int aiSourceY;
  public static int aiTargetX;
  public static int aiTargetY;
  public static int aiScore;
  public static int aiBestScore;
  public static int aiBestX;
  public static int aiBestY;
  public static int aiBestTargetX;
  public static int aiBestTargetY;
  public static int aiDelay;
  public static int startUnitIndex;
  public static boolean dataLoaded;

  public static final void initStage() {
    paused = false;
    active = false;
    active = false;
    locked = false;
    int difficulty;
    if (8 == AssetLoader.gameMode) {
      difficulty = 1;
    } else if (64 == AssetLoader.gameMode) {
      difficulty = 2;
    } else {
      // options[0] must be 0 to 2 to index difficultyValues.
      difficulty = AssetLoader.options[0];
    }
    difficultyValue = difficultyValues[difficulty];
    int gridFactor;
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
    // Integer division truncates at each step. gridFactor 3 gives stepCount 30 and stepRate 7680 /
    // 960 = 8. gridFactor 5 gives 18 and 4608 / 960 = 4. gridFactor 10 gives 9 and 2304 / 960 = 2.
    stepRate = ((stepCount = 90 / gridFactor) << 8) / 960;
    // gridSpan is 32 times gridFactor, so 96, 160 or 320.
    gridSpan = gridFactor << 5;
    if (8 == AssetLoader.gameMode) {
      setDifficulty(AssetLoader.resumeStage);
    }
    else {
      setDifficulty(0);
    }
    countdown = 10;
  }

  public static final void loadLevelParams() {
    if (64 == AssetLoader.gameMode) {
      levelIndex = 3;
    } else if (16 == AssetLoader.gameMode) {
      levelIndex = 0;
    } else if (8 == AssetLoader.gameMode) {
      // Each table row covers five campaign levels, so campaignLevel must stay below 20 to index
      // the four-row tables.
      levelIndex = AssetLoader.campaignLevel / 5;
    } else {
      // options[2] must be 0 to 3.
      levelIndex = AssetLoader.options[2];
    }
    // The human side always gets the row 1 parameters and the CPU gets the row for the chosen
    // level. Shot offsets go the other way round: the level row for the human and row 1 for the
    // CPU. humanSide and cpuSide must be 0 and 1 in some order, or one slot stays null.
    activeLevelParams[AssetLoader.humanSide] = levelParams[1];
    activeLevelParams[AssetLoader.cpuSide] = levelParams[levelIndex];
    activeSpeeds = levelSpeeds[levelIndex];
    activeOffsets[AssetLoader.humanSide] = shotOffsets[levelIndex];
    activeOffsets[AssetLoader.cpuSide] = shotOffsets[1];
  }

  public static final void loadAssets() {
    AssetLoader.openResource("/s");
    AssetLoader.loadPrimaryData(0, 366);
    AssetLoader.closeStream();

    MenuItem.clearSlot(0);
    MenuItem.clearSlot(1);
    AssetLoader.releaseData();
    AssetLoader.glyphData = null;
    AssetLoader.cardTypes = null;
    AssetLoader.cardCodes = null;
  }

  public static final void setMaxShellCount() {
    MenuItem.initItems();

    AssetLoader.loadPrimaryData(866, 756);

    unitData = new byte[756];
    // unitData keeps its own copy of the first 756 bytes loaded.
    System.arraycopy(AssetLoader.indexData, 0, unitData, 0, 756);

    units = new MenuItem[22];

    // Units 0 to 10 come from card slots 0 to 10, and units 11 to 21 from slots 16 to 26, so
    // cardData needs at least 27 entries.
    int index = 0;
    int packageCount = 0;
    while (index < 22)
    {
      // card slots 11 to 15 are not units
      if (packageCount == 11) {
        packageCount += 5;
      }

      units[index] = AssetLoader.cardData[packageCount];
      index++;
      packageCount++;
    }
  }

  public static final void startLevel(int index) {
    // Only the first two entries of each triple are cleared. Every third entry (4, 349, 350, 87,
    // 139, 311) is kept.
    for (int i = 0; i < 18; i += 3)
    {
      carStats[i] = 0;
      carStats[i + 1] = 0;
    }

    moveCount = 0;

    // Team and score state carries over between campaign levels, and also from a mode 16 session
    // that will resume into campaign. Every other start rebuilds it.
    if ((8 != AssetLoader.gameMode) && ((16 != AssetLoader.gameMode) || (8 != AssetLoader.pendingMode)))
    {
      teamItems = new MenuItem[5];
      teamData = new byte[10];
      scores[0] = 0;
      scores[1] = index;
      scores[2] = 0;
      scores[3] = 0;
      scores[4] = 5;
      scores[5] = 5;
    }

    // For a nonzero index, only carStats and scores are touched.
    if (index != 0) {
      return;
    }

    projectileCount = 0;
    turnIndex = 0;
    selectedIndex = -1;
    previousState = -1;
    gameState = -1;
    resultCode = 0;
    idleTicks = 0;
    AssetLoader.continues = 0;

    MenuItem.resetItems();

    if (AssetLoader.gameMode == 64) {
      activeSide = AssetLoader.cpuSide;
      aiStep = 0;
      aiTurn = -1;
    } else {
      activeSide = AssetLoader.humanSide;
    }

    setSide(activeSide, false);

    resetRanking();

    AssetLoader.pairsMade = 0;
  }

  public static final void resetScrollState() {
    cameraX = 0;
    cameraY = 0;
    cameraTargetX = 0;
    cameraTargetY = 0;
    viewWidth = 320;
    viewHeight = 180;
    focusItem = null;
    focusPath = null;
    dragging = false;
    dragX = 0;
    dragY = 0;
    centerX = 160;
    centerY = 128;
    viewOffset = 0;
  }

  public static final void chooseNextState()
  {
    // 0x1F0B covers modes 1, 2, 8 and 0x100 to 0x1000. Mode 8 is inside this mask, so its resume
    // check must run before any later mode test.
    if ((AssetLoader.gameMode & 0x1F0B) != 0)
    {
      if ((AssetLoader.gameMode == 8) && (0 != AssetLoader.resumeStage))
      {
        setFlipped(false);
        gameState = 1;
        return;
      }
      gameState = 0;
      return;
    }
    // 0x14 covers modes 4 and 16.
    if ((AssetLoader.gameMode & 0x14) != 0)
    {
      resetUnits(false, false);
      setFlipped(Settings.randomInt(2) == 0);
      if (AssetLoader.gameMode == 4) {
        int menuIndex = AssetLoader.options[10];
        // options[10] selects row 0 (15 entries) or row 1 (16 entries), so layoutColumn must stay
        // below the length of the chosen row.
        stageName = AssetLoader.textTable[menuLayouts[menuIndex][layoutColumn]];
        gameState = 1;
        return;
      }
      // Value 5 of the CPU side's first unit is saved here so that restoreState can put it back
      // after the lesson.
      savedUnitValue = units[11 * AssetLoader.cpuSide].values[5];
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
      int shellCount = units.length;
      // The post-decrement visits indices from length - 1 down to 0.
      while (shellCount-- > 0) {
        units[shellCount].enabled = true;
      }
      controlledUnit = units[startUnitIndex];
      gameState = 11;
      return;
    }
    // Every mode not matched above ends here. releaseResources always frees these three images,
    // but releaseMenuImages frees them only when screenId is 362.
    AssetLoader.openResource("/t");
    bonusImageA = AssetLoader.loadImage(6926, 110);
    bonusImageB = AssetLoader.loadImage(7036, 132);
    bonusImageC = AssetLoader.loadImage(7168, 114);
    AssetLoader.releaseData();
    int shellCount = units.length;
    while (shellCount-- > 0) {
      units[shellCount].enabled = true;
    }
    setDifficulty(4);
    gameState = 15;
  }

  public static final void releaseResources() {
    gameState = -1;

    clearEffects();
    Camera.reset();
    MenuItem.clearItems();

    MapRenderer.release(true);

    teamItems = null;
    teamData = null;
    message = null;
    pathTable = null;
    trail = null;
    focusItem = null;
    focusPath = null;
    units = null;
    labels = null;
    selectedUnit = null;
    targetUnit = null;
    hoverUnit = null;
    bossUnit = null;
    unitData = null;
    controlledUnit = null;
    unitImages = null;
    unitImageData = null;
    effectImages = null;
    effectImageData = null;
    iconImages = null;
    iconImageData = null;
    drawQueue = null;
    gaugeSheet = null;
    panelImage = null;
    frameImage = null;
    cursorImage = null;
    arrowUp = null;
    arrowDown = null;
    markerImage = null;
    hudImage = null;
    barImage = null;
    barData = null;
    fontImage = null;
    fontData = null;
    bonusImageA = null;
    bonusImageB = null;
    bonusImageC = null;
    animator = null;
    leftCursor = null;
    rightCursor = null;
    activeLevelParams[0] = null;
    activeLevelParams[1] = null;
    activeSpeeds = null;
    activeOffsets[0] = null;
    activeOffsets[1] = null;
    waypoints = null;
    enemies = null;
    enemyData = null;
    enemyPaths = null;
    enemyFlags = null;
    markerPositions = null;
    projectiles = null;
    effects = null;
    effectTimers = null;
    markers = null;
    activeEffect = null;
    AssetLoader.cachedData = null;
    dataLoaded = false;
  }

  public static final void releaseMenuImages()
  {
    MapRenderer.release(false);

    gaugeSheet = null;
    cursorImage = null;
    arrowUp = null;
    arrowDown = null;
    hudImage = null;
    if (AssetLoader.screenId == 362)
    {
      bonusImageA = null;
      bonusImageB = null;
      bonusImageC = null;
    }
  }

  public static final void setTargetSprite(MenuItem unit) {
    targetUnit = unit;
    // Tutorial steps 3 to 5 count lessonProgress in cycles of three. onItemSeen moves 0 to 1, and
    // targeting a human unit moves 1 to 2, then 2 to 3 with a sound. The step completes when
    // progress reaches 9, after three full cycles.
    if ((16 == AssetLoader.gameMode) && ((3 == lessonStep) || (5 == lessonStep) || (4 == lessonStep)) && (unit.side == AssetLoader.humanSide))
    {
      final int tmHit = lessonProgress % 3;
      if (2 == tmHit) {
        lessonProgress++;
        SoundPlayer.requestTrack(0, false);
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

  public static final void restoreState() {
    // -1 means no pending mode, so a fresh match starts instead of a restore.
    if (AssetLoader.pendingMode == -1) {
      AssetLoader.startMatch(true);
      AssetLoader.changeState(5);
      return;
    }

    // The pending mode is consumed, so a second call starts a new match.
    AssetLoader.gameMode = AssetLoader.pendingMode;
    AssetLoader.pendingMode = -1;

    startLevel(0);

    resetUnits(true, false);

    int index = units.length;
    while (index-- > 0)
    {
      units[index].scale = 65536;
    }

    // Each side owns eleven consecutive units, so this is units[0] for side 0 and units[11] for
    // side 1.
    units[11 * AssetLoader.cpuSide].values[5] = savedUnitValue;

    if ((AssetLoader.gameMode == 8) && (0 != AssetLoader.resumeStage))
    {
      setDifficulty(AssetLoader.resumeStage);
      setFlipped(false);
      gameState = 1;
      return;
    }

    gameState = 0;
  }

  public static final void prepareStage()
  {
    if (advancedMode)
    {
      // Advanced mode never runs step 9; it is bumped to 10.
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

    AssetLoader.messageId = lessonStep;

    if (advancedMode)
    {
      if (5 == lessonStep) {
        AssetLoader.messageId = 423;
      } else if (4 == lessonStep) {
        AssetLoader.messageId = 424;
      } else if (6 == lessonStep) {
        AssetLoader.messageId = 425;
      } else if (10 == lessonStep) {
        AssetLoader.messageId = 426;
      }
    }
    // The step text is message 427 plus the step, shown along with the messageId set above.
    AssetLoader.showMessage(427 + lessonStep, 4);
  }

  public static final void onItemCollected(int item)
  {
    if ((16 == AssetLoader.gameMode) && (item == lessonStep))
    {
      lessonProgress++;
      SoundPlayer.requestTrack(0, false);
      // From the third collection on, every collection checks for completion.
      if (3 <= lessonProgress)
        checkComplete();
    }
  }

  public static final void onItemSeen(int item)
  {
    if ((16 == AssetLoader.gameMode) && (item == lessonStep) && (0 == lessonProgress % 3))
    {
      lessonProgress++;
    }
  }

  public static final void advanceStage()
  {
    advancedStep = ++lessonStep;
    basicStep = lessonStep;
    // Step 12 is past the last lesson, so the ending is requested instead of a new step.
    if (12 == lessonStep)
    {
      pendingState = 8;
      return;
    }
    prepareStage();
  }

  public static final void markEnding() {
    pendingState = 8;
  }

  public static final void showResult() {
    gameState = 3;
  }

  public static final void checkComplete()
  {
    // Nothing happens while continues is nonzero. For lesson steps 1 and 2, the first call only
    // arms a 32-tick lessonDelay, and later calls return without effect while that delay is
    // nonzero. Every other step goes straight to message 411 and state 3.
    if (0 == AssetLoader.continues)
    {
      if ((1 != lessonStep) && (2 != lessonStep))
      {
        showGameOver();
      }
      else if (0 == lessonDelay)
      {
        lessonDelay = 32;
        return;
      }
    }
  }

  private static final void showGameOver()
  {
    AssetLoader.showMessage(411, 0);
    gameState = 3;
  }
}
