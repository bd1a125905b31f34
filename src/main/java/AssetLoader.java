import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

/**
 * Almost every field is static, so the state is shared by all instances of this canvas; only
 * busyBeforeDrag is kept per instance.
 *
 * A canvas whose state is all static. Each frame, advanceKeyState updates keys, moves between
 * screens and updates the current one.
 *
 * Screen logic for menus, team and level selection, stat points, name entry, results and
 * disclaimer, kept in static fields. Several fields are reused with unrelated meanings from screen
 * to screen.
 */
public final class AssetLoader extends Canvas implements Runnable {
   private static byte[] pairingOffsets = new byte[]{0, 9, 15};
   /**
    * Twenty-four entries in six groups of four, and each group holds 0, 1, 2 and 3 exactly once.
    */
   private static byte[] groupRoundPairings = new byte[]{
    1,
    2,
    3,
    0,
    0,
    1,
    2,
    3,
    2,
    0,
    1,
    3,
    0,
    2,
    3,
    1,
    2,
    1,
    0,
    3,
    1,
    0,
    3,
    2
   };
   /**
    * Five rows of nine values; the first column runs 49, 54, 50, 52, 53.
    *
    * Radar chart axes: label text id, then axis directions and label offsets for each layout.
    */
   private static final int[][] chartAxes = new int[][]{
    {49, 0, -23, 0, -1, 0, -19, 0, -1},
    {54, 22, -9, 9, 0, 19, -4, 7, 0},
    {50, 19, 22, 12, 4, 10, 18, 6, 10},
    {52, -19, 22, -12, 4, -10, 18, -6, 10},
    {53, -22, -9, -7, -5, -19, -3, -5, -1}
   };
   private static final int[] splashRgb = new int[]{156, 0, 16};
   private static Image iconArrow;
   private static Image iconDiagonalArrow;
   private static Image iconPercent;
   private static Image iconZero;
   private static Image iconAt;
   private static Image iconStar;
   private static Image iconFive;
   private static Image iconCoin;
   public static final int[] colorBars = new int[]{13421772, 15658734, 15658734, 7829367, 7829367, 11184810};
   /**
    * Java runs static initializers in textual order, so colorBars must stay declared above this
    * line. With its six entries this gives 6.
    */
   private static int paletteSize = colorBars.length;
   /**
    * With paletteSize 6 this is 1 + 6 + 1 = 8.
    */
   private static int paletteHeight = 1 + paletteSize + 1;
   /**
    * With paletteHeight 8 this is 186 + 8 + 12 = 206.
    */
   private static int loadingTextY = 186 + paletteHeight + 12;
   /**
    * Five values in strictly ascending order.
    */
   private static final int[] defaultTimes = new int[]{196, 354, 508, 738, 1040};
   private static final String[] defaultTimeNames = new String[]{"KRL", "Tom", "Marc", "Lino", "Hugo"};
   /**
    * Five entries, matching the length of lnames, in descending order.
    */
   private static final int[] entryScores = new int[]{21499, 15420, 13602, 10513, 8250};
   private static final String[] defaultScoreNames = new String[]{"Bram", "Oscar", "Mei-Lin", "Ivo", "JTB"};
   private static int[] pageItemIds = new int[]{180, 180, 189, 189, 187, 186, 175, 175, 177, 176, 182, 183, 172, 169, 193, 170, 170, 309, 188, 309, 172, 169, 191, 192, 190, 309, 179, 309, 194, 195, 178, 171, 174, 171, 185, 184};
   /**
    * Four pairs; animations reads this length halved, 8 / 2 = 4, while the class is being
    * initialized.
    */
   private static final int[] infoHelpIds = new int[]{231, 1, 232, 3, 235, 1, 236, 3};
   /**
    * Twelve pairs with ascending first entries; animations reads this length halved, 24 / 2 = 12.
    */
   private static final int[] modeHelpIds = new int[]{214, 1, 215, 1, 216, 1, 217, 1, 218, 1, 219, 1, 220, 1, 222, 2, 224, 1, 225, 2, 227, 2, 229, 1};
   /**
    * Values are read as pairs.
    *
    * Pairs per row; the second value groups rows that scroll together.
    */
   private static final int[] aboutRows = new int[]{-1, 0, 442, 0, 22, 0, 23, 0, 25, 1, 0, 1, 1, 1, 2, 1, 3, 1, 4, 2, 5, 2, 6, 2, 7, 2, 8, 2, 9, 3, 10, 3, 11, 4, 12, 4, 13, 4, 14, 5, 15, 5, 16, 5, 17, 5, 18, 6, 19, 6, 20, 6, 21, 5};
   /**
    * Integer division by two: the 54 entries of aboutRows give 27. An odd length would silently
    * drop the last value.
    */
   private static final int itemCount = aboutRows.length / 2;
   /**
    * Every value here must fit a signed short, from -32768 to 32767.
    *
    * Menu entries, three shorts each: text id, value text base, flags.
    */
   private static short[] menuEntries = new short[]{159, -1, 384, 351, -1, 96, 144, -1, 120, 145, -1, 2488, 57, -1, 144, 150, -1, 4760, 313, -1,
    224, 168, -1, 256, 161, -1, 400, 0, -1, 368, 124, -1, 416, 255, -1, 2, 256, -1, 0, 142, 280, 1, 104,
    105, 33, 83, 84, 161, 443, 444, 161, 126, 255, 193, 355, 356, 225, 370, 372, 257, 317, -1, 112, 48, -1,
    720, 47, -1, 736, 275, -1, 80, 147, -1, 16824, 146, -1, 18872, 148, -1, 20920, 149, -1, 22968, 304, -1,
    432, 272, -1, 0, 300, -1, 684, 257, -1, 2716, 258, -1, 12972, 259, -1, 15020, 260, -1, 17068, 261, -1,
    19116, 55, -1, 2716, 300, -1, 528, 55, -1, 544, 95, -1, 4780, 94, -1, 6828, 439, -1, 8860, 440, -1,
    10908, 89, -1, 12972, 90, -1, 15020, 91, -1, 17068, 92, -1, 19116, 307, -1, 624, 342, -1, 512, 151, -1,
    10904, 152, -1, 15000, 312, -1, 321, 230, 253, 289, 242, 253, 129, 246, -1, 976, 274, -1, 928, 123, -1,
    944, 143, -1, 272, 83, -1, 304, 243, -1, 288, 144, -1, 320, 196, -1, 352, 239, -1, 336, 338, -1, 2, 335,
    -1, 1024, 127, -1, 752, 353, -1, 2, 275, -1, 816, 41, -1, 1200, 276, -1, 784, 164, -1, 800, 318, -1,
    112, 327, -1, 704, 410, -1, 208, 371, -1, 656, 308, -1, 592, 264, -1, 592, 278, -1, 832, -1, -1, 0, 247,
    -1, 8198, 84, -1, 20500, 85, -1, 20500, 254, -1, 12356, 253, -1, 12356, 354, 253, 97, 10, -1, 1072, 153,
    -1, -19816, 344, -1, 1088, 141, -1, 1216, 30, -1, 1168, 12, -1, -31584, 156, -1, 0, 154, -1, 25832, 329,
    -1, 1264, 154, -1, 1264, 307, -1, 1312, 111, -1, 353, 121, -1, 385, 113, -1, 417, 118, -1, 449, 120, -1,
    481, 114, -1, 513, 116, -1, 1296, 119, -1, 0, 156, -1, 2, -1, -1, -32768, -1, -1, 688, 154, -1, 1248,
    379, -1, 1328, 155, -1, 7496, -1, -1, 1360};
   private static int[] demoLockedEntries = new int[]{2, 24, 25, 26, 27, 5, 13, 17, 18, 49, 50, 88, 56, 109, 92, 86, 90, 89};
   /**
    * Public and final, but only the reference is fixed; the contents can still be changed at run
    * time.
    */
   public static final int[] settings = new int[]{1, 3, 0, 3, 0, 6, 0, 2, 1, 2, 0, 2, 1, 2, 0, 5, 0, 2, 1, 2, 1, 12, 0, 16, 0, 16, 0, 16, 0, 16, 0, 16, 0, 16};
   /**
    * In rows that start with -1, the second entry is computed from another table: settings[5] is
    * 6, modeHelpIds gives 12 and infoHelpIds gives 4. These are copied once, when the class is
    * initialized, so later changes to those tables do not reach this one. The (short) casts are
    * required because these values are not compile-time constants.
    */
   private static short[][] menuLists = new short[][]{
    {-1, (short)settings[5], 79},
    {80, 81},
    {83, 82},
    {1, 27, 5, 55, 6, 7, 10},
    {0, 1, 27, 5, 55, 6, 7, 10},
    {1, 27, 8, 5, 55, 6, 7, 10},
    {0, 1, 27, 8, 5, 55, 6, 7, 10},
    {2, 3, 4, 109, 92, 85},
    {25, 24, 26},
    {13, 14, 15, 17, 18},
    {13, 14, 15, 19},
    {20, 21, 22, 23},
    {14, 15, 51, 52},
    {15},
    {14, 15},
    {13, 14, 84, 53, 15, 54, 56},
    {11, 12},
    {63, 64, 65, 87, 6, 7, 67, 10},
    {63, 6, 67, 10},
    {63, 66, 6, 67, 10},
    {63, 6, 67, 10},
    {63, 64, 91, 87, 6, 7, 68, 67, 10},
    {63, 64, 65, 6, 7, 68, 67, 10},
    {84, 53, 15},
    {51, 52, 84, 53, 15},
    {84, 15},
    {21, 22},
    {63, 65, 69, 70, 67, 10},
    {0, 63, 65, 69, 70, 67, 10},
    {71, 69, 70, 23},
    {72, 74, 69, 70, 23},
    {72, 74, 23},
    {28, 29},
    {37, 38},
    {30, 38},
    {30, 36},
    {41, 42},
    {39, 40},
    {43, 44, 45, 46},
    {31, 32, 33, 34, 35},
    {47, 48},
    {76, 48, 23},
    {75, 76, 48, 23},
    {49, 50, 86},
    {73, 74, 89, 23},
    {57, 58, 59, 9},
    {57, 58, 59},
    {-1, (short)(modeHelpIds.length / 2), 60},
    {-1, 17, 61},
    {-1, (short)(infoHelpIds.length / 2), 62},
    {88, 89, 90},
    {-1, 4, 93},
    {94, 95},
    {96, 97, 98, 99, 100, 101, 103, 102, 104},
    {-1, 8, 105},
    {72, 107, 69, 70, 23},
    {107, 69, 70, 23},
    {5},
    {-1, 5, 105}
   };
   private static final int[] competitionTextIds = new int[]{95, 94, 89, 90, 91, 92, 439, 440, 262, 257, 258, 259, 260, 261, 367, 365};
   // 当前按下按键的位掩码
   private static int pressedKeys;
   /**
    * Ten entries, all zero until written.
    *
    * Slots: 0 keys held now, 1 latched masked keys, 2 their countdown, 3 complement of slot 0, 4
    * keys still held, 5 idle pulse, 6 repeat pulse, 7 last latched set, 8 idle frame count, 9
    * keys now released.
    */
   public static final int[] keyState = new int[10];
   // 触屏模拟的最后一个数字键
   private static int touchKeyCode;
   static int pendingMode;
   private static boolean overlayActive = false;
   private static boolean exitRequested = false;
   // 拖动结束时 GameState.replayPaused 的取值: 1 为 true, 2 为 false, -1 表示未拖动
   private int busyBeforeDrag = -1;
   private static int focusIndex = -1;
   private static boolean canPressUp = false;
   private static boolean canPressDown = false;
   private static MIDlet midlet;
   public static Graphics graphics;
   public static boolean demoMode;
   private static String demoLinkUrl;
   private static byte demoVariant;
   private static boolean upsellMode;
   private static String upsellLinkUrl;
   private static Image fadeImage;
   private static Image splashLogoImage;
   private static Image demoLockImage;
   private static Image titleScreenImage;
   private static Image backgroundImage;
   private static Image titleBarCap;
   private static Image normalLeftCap;
   private static Image normalRightCap;
   private static Image disabledLeftCap;
   private static Image disabledRightCap;
   private static Image highlightLeftCap;
   private static Image highlightRightCap;
   private static Image separatorCorner;
   private static Image overlayImage;
   private static Image[] kitImages;
   private static Image arrowSheet;
   private static Image cursorSheet;
   private static Image pitchPreviewImage;
   private static Image boardImage;
   private static Image smallChartImage;
   private static Image rowIconStrip;
   private static Image leagueLogoImage;
   private static Image badgeImage;
   public static Image smallBadgeImage;
   /**
    * Both slots stay null until images are assigned.
    */
   public static Image[] teamBadgeImages = new Image[2];
   private static Image formationImage;
   private static Image barImage;
   private static Image trophyStrip;
   private static Image trophyImage;
   private static Image bannerImage;
   private static Image crossImage;
   private static Image softKeyImage;
   private static InputStream resourceStream;
   // 资源流当前读取位置
   private static int streamOffset;
   public static byte[] dataBuffer;
   public static byte[] blockData;
   /**
    * Dropped by GameState.releaseResources when a match is released.
    */
   public static byte[] cachedData;
   private static int[] crcTable;
   private static RecordStore recordStore;
   /**
    * Bit 1 marks a competition won at settings[2] 2, bit 2 a first match won, and bit 4 round 31
    * reached in mode 4096. Stored in config byte 9.
    */
   private static int saveFlags;
   private static byte firstRunDone;
   private static short unlockMask;
   /**
    * Sixteen rows of two values; some rows repeat on purpose to keep the indices aligned.
    */
   private static int[][] trophyImageRanges = new int[][]{
    {16451, 1256},
    {17707, 1478},
    {19185, 1835},
    {19185, 1835},
    {19185, 1835},
    {19185, 1835},
    {13355, 1282},
    {14637, 1814},
    {7535, 1731},
    {5595, 1940},
    {11041, 2314},
    {9266, 1775},
    {9266, 1775},
    {9266, 1775},
    {25485, 1652},
    {27137, 2179}
   };
   /**
    * Bits 1, 2, 4 and 8 mark the "lg", "cup", "sc" and "uefa" records as written. Bit 0x10 is
    * cleared when the config version differs.
    */
   private static byte savedRecords;
   public static byte difficulty2;
   private static int cupSize;
   private static int leagueSize;
   private static int scSize;
   private static int uefaSize;
   private static String endMessage;
   private static int[] sectionOffsets;
   public static int competitionId = -1;
   /**
    * Values are read as pairs, and the first value of pair i is i itself, from 0 through 5.
    */
   private static final int[] menuCommands = new int[]{0, 299, 1, 259, 2, 258, 3, 261, 4, 260, 5, 56};
   private static final int[] positionColors = new int[]{15654161, 3394781, 1162086, 16720435};
   private static final int[] columnLabelIds = new int[]{270, 271, 265, 269, 268, 266, 267};
   public static int trainingLevel;
   private static byte highestTrainingLevel;
   public static int hintType;
   private static int difficulty;
   private static int levelObjective;
   private static String levelBriefing;
   private static boolean levelWon;
   private static int[] menuLayout;
   public static String[] textTable; // UI strings
   private static String[] creditNames;
   private static String[] defaultTexts;
   private static Sprite currentFont;
   public static Sprite defaultFont;
   public static Sprite largeFont;
   private static Sprite extraFont;
   private static byte[] charIndexMap;
   /**
    * Each of these tables has 256 entries, one for every unsigned byte value. An index taken from
    * a Java byte must be masked with 0xFF first, because a negative byte used directly would throw
    * ArrayIndexOutOfBoundsException.
    */
   public static final byte[] defaultCharMap = new byte[256];
   public static final byte[] largeCharMap = new byte[256];
   private static byte[] extraCharMap = new byte[256];
   public static int fontHeight;
   private static int savedFrameTick;
   /** Index of the highlighted team. */
   private static int playerTeamSlot;
   public static int currentRow;
   private static int competitionRound;
   private static int roundCount;
   private static int groupRoundCount;
   // three ints per team slot: team id, attribute byte, colour
   private static int[] entries;
   private static int activeTeamCount;
   private static int extraTeamCount;
   private static int teamCount;
   /**
    * Group and league data use stride-7 rows: points, wins, draws, losses, goals for, goals
    * against, goal difference. The cup path without flag bit 1 fills stride-3 rows instead.
    */
   private static short[] tableStats;
   private static byte[] order;
   public static byte[] fixturePairs;
   private static byte[] fixtureResults;
   private static int fixtureCount;
   /** Competition state flags. */
   private static byte competitionFlags;
   private static boolean finished;
   private static int bracketDepth;
   private static byte[] headToHeadRecords;
   private static int[] otherDivisionTeams;
   private static boolean inTopDivision;
   private static boolean divisionChangePending;
   /** Packed events: low 20 bits key, bits 20-22 state, bits 23 and up count. */
   private static int[] playerEvents;
   public static int bannerTicks;
   private static int bannerMaxHeight;
   public static String bannerTitle;
   public static int bannerTextId;
   private static int bannerStyle;
   private static int rowCount;
   private static boolean fillMode;
   private static short[] menuRows;
   private static byte[] entryState;
   private static String[] rowLabels;
   private static int listTop;
   private static int cursor;
   private static boolean exitPending;
   private static int rowOffset;
   private static int sideCount = 0;
   /**
    * Each of these holds three components, all starting at zero.
    */
   private static int[] markerPos = new int[]{0, 0, 0};
   private static int[] arrowPos = new int[]{0, 0, 0};
   private static int delayTicks = 0;
   private static long screenStack;
   /**
    * Both start at -1, which is never a valid array index.
    *
    * The screen left most recently.
    */
   private static int previousScreenId = -1;
   public static int screenId = -1;
   /**
    * The target screen. A transition runs whenever it differs from screenId.
    */
   private static int targetScreenId = -1;
   private static int screenValue;
   private static String screenText;
   public static short gameMode;
   public static short cameraAngle;
   private static int chapter;
   private static int scrollOffset;
   private static String[] teamNames;
   private static int[] leagueTeamData;
   private static int leagueTeamCount;
   public static int playerSide;
   private static int humanSquadStart;
   public static int opponentSide;
   /**
    * Two entries each, all starting at zero.
    */
   private static int[] selectedTeams = new int[2];
   private static int[] selectedLeagues = new int[2];
   /**
    * Only the outer array exists at first, and both rows are null until they are assigned, so
    * indexing into a row before that throws NullPointerException.
    */
   public static int[][] sideTeamInfo = new int[2][];
   private static String[] sideTeamNames = new String[4];
   private static int gridRows;
   private static int gridCellCount;
   private static int gridLeft;
   private static int gridMask;
   private static int columns;
   /**
    * Two entries, both zero until they are set.
    */
   private static int[] kitChoice = new int[2];
   private static int kickerPlace;
   private static int visibleStart;
   private static int visibleEnd;
   private static boolean showCondition;
   private static int highlightColor;
   private static int markedPlayer = -1;
   public static int pairsMade;
   public static byte[] formationDigits;
   public static byte[] formationVariants;
   public static byte[] formationData;
   /**
    * As with sideTeamInfo, both rows stay null until they are assigned.
    */
   private static int[][] formationLayouts = new int[2][];
   private static int menuResult;
   private static int centerY;
   private static int titleY;
   private static int screenTimer;
   private static long splashEndTime;
   private static int titleTextId;
   private static int textHeight;
   public static int rightKeyTextId;
   public static int leftKeyTextId;
   public static int breakMenuTitleId;
   public static int breakMenuKeyId;
   public static MenuItem[] slots;
   private static int[] highScores;
   private static int challengeLevel;
   private static int challengeGoals;
   private static int challengePoints;
   private static int shakeStrength;
   private static short bonusPoints;
   private static short statPool;
   private static short ballLift;
   private static int[] ownTeamAttributes;
   private static String[] ownTeamNames;
   private static char[] alphabet = " ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz-.'".toCharArray(); // name charset
   private static byte[] nameCodes;
   private static byte[] editedStats;
   public static int frameTick;
   private static int frameRate;
   private static long frameTime;
   public static int redrawFlags = -1;
   private static byte[] storage;
   /**
    * The runtime reference is fetched once and reused. freeMemory reads 0 until it is first
    * measured.
    */
   private static Runtime systemRuntime = Runtime.getRuntime();
   public static long freeMemory = 0L;
   private static boolean rowTapped = false;
   private static int buttonX = 0;
   private static Image loadingFrame;

   static {
      String[] menuNames = new String[]{"Update", "Display", "U. Coach", "U. Steering", "U. Players", "D. Engine", "D. Elements", "D. Fx", "D. Interface"};
      int[][] dendata = new int[][]{
       {49, 165, 80, 0, -1, 292, 102, 0, -1},
       {54, 212, 111, 9, 0, 321, 119, 7, 0},
       {50, 198, 167, 12, 4, 314, 154, 6, 10},
       {52, 129, 167, -12, 4, 270, 154, -6, 10},
       {53, 137, 111, -7, -5, 267, 119, -5, -1}
      };
   }

	public final void pointerPressed(int x, int y) {
		// The bottom corners act as the left (-6) and right (-7) soft keys.
		if (x < 120 && y > 336) {
			this.keyPressed(-6);
		}

		if (x > 520 && y > 336) {
			this.keyPressed(-7);
		}

		// The keypad grid has three columns about 213 px wide and rows 92 px tall. Edges use
		// strict comparisons, so a tap exactly on a border (x 213, y 100) hits nothing.
		if (screenId == 63) {
			try {
				if (x > 0 && x < 213) {
					if (y > 8 && y < 100) {
						touchKeyCode = 49;
						// touchKeyCode is remembered so pointerReleased can release the same digit.
						this.keyPressed(touchKeyCode);
					}

					if (y > 100 && y < 192) {
						touchKeyCode = 52;
						this.keyPressed(touchKeyCode);
					}

					if (y > 192 && y < 284) {
						touchKeyCode = 55;
						this.keyPressed(touchKeyCode);
					}

					if (y > 284 && y < 336) {
						touchKeyCode = 35;
						this.keyPressed(touchKeyCode);
					}
				} else if (x > 213 && x < 426) {
					if (y > 8 && y < 100) {
						touchKeyCode = 50;
						this.keyPressed(touchKeyCode);
					}

					if (y > 100 && y < 192 && !GameState.advancedMode) {
						touchKeyCode = 53;
						this.keyPressed(touchKeyCode);
					}

					if (y > 192 && y < 284) {
						touchKeyCode = 56;
						this.keyPressed(touchKeyCode);
					}

					// With useAltCounter, the middle tap in column two is ignored and the bottom
					// row sends 5 instead of 0.
					if (y > 284 && y < 336) {
						if (!GameState.advancedMode) {
							touchKeyCode = 48;
							this.keyPressed(touchKeyCode);
						} else {
							touchKeyCode = 53;
							this.keyPressed(touchKeyCode);
						}
					}
				} else if (x > 426 && x < 640) {
					if (y > 8 && y < 100) {
						touchKeyCode = 51;
						this.keyPressed(touchKeyCode);
					}

					if (y > 100 && y < 192) {
						touchKeyCode = 54;
						this.keyPressed(touchKeyCode);
					}

					if (y > 192 && y < 284) {
						touchKeyCode = 57;
						this.keyPressed(touchKeyCode);
					}
				}
			} catch (Exception e) {
			}
		}

		if (screenId == 4) {
			try {
				if (keyState[4] != 0) {
					changeState(5);
				}
			} catch (Exception e) {
			}
		}

		if (screenId != 0 && screenId != 1 && screenId != 9 && screenId != 29
				&& screenId != 28 && screenId != 31 && screenId != 16
				&& screenId != 18 && screenId != 26 && screenId != 51
				&& screenId != 44 && screenId != 47 && screenId != 48
				&& screenId != 52 && screenId != 55 && screenId != 83
				&& screenId != 59 && screenId != 61 && screenId != 0
				&& screenId != 2 && screenId != 58 && screenId != 67
				&& screenId != 6 && screenId != 75 && screenId != 8
				&& screenId != 78 && screenId != 34 && screenId != 33
				&& screenId != 84 && screenId != 82 && screenId != 72) {
			if (screenId != 14 && screenId != 80) {
				if (screenId == 5) {
					try {
						if (y >= listTop
								&& y < listTop + rowCount * 22) {
							// Rows are 22 px tall from listTop. For example, y = listTop + 50
							// gives row 2.
							int row = (y - listTop) / 22;
							// A row is selectable only while bit 0x8000 of the third entry of its
							// menuEntries triple is clear.
							if ((menuEntries[menuRows[row] * 3 + 2] & 0x8000) == 0) {
								cursor = row;
							}

							if (pendingMode == cursor) {
								this.keyPressed(-6);
							}

							pendingMode = cursor;
							this.keyPressed(-6);
						}
					} catch (Exception e) {
					}
				} else if (screenId == 81) {
					if (x >= buttonX + 1 && x <= buttonX + 1 + 11) {
						if (y >= 157 && y <= 165) {
							this.keyPressed(-1);
						} else if (y >= 191 && y <= 199) {
							this.keyPressed(-2);
						}
					}

					if (y >= 174 && y <= 185) {
						if (x >= 12 && x <= 20) {
							this.keyPressed(-3);
						} else if (x >= 620 && x <= 628) {
							this.keyPressed(-4);
						}
					}
				} else if (screenId != 27 && screenId != 15 && screenId != 13) {
					if (screenId != 20 && screenId != 43 && screenId != 38
							&& screenId != 21 && screenId != 22
							&& screenId != 23 && screenId != 76
							&& screenId != 42 && screenId != 41
							&& screenId != 82) {
						if (screenId != 37 && screenId != 39
								&& screenId != 68) {
							if (screenId == 46) {
								try {
									listTop = 135;
									if (x <= arrowPos[2] - 11
											|| x >= arrowPos[2] + 11) {
										if (y >= listTop
												&& y < listTop + 176
												&& x < 331) {
											this.keyPressed(-4);
										}
									} else if (y > arrowPos[0] - 8
											&& y < arrowPos[0] + 8) {
										keyState[4] = 513;
										pressedKeys = -1;
									} else if (y > arrowPos[1] - 11
											&& y < arrowPos[1] + 8) {
										keyState[4] = 32770;
										pressedKeys = -1;
									}
								} catch (Exception e) {
								}
							} else if (screenId != 38) {
								if (screenId != 39) {
									if (screenId == 41) {
										try {
											if (y > 117 + gridRows * 54
													+ 92
													&& y < 117 + gridRows
															* 54 + 92 + 8) {
												if (x > 186 && x < 197) {
													this.keyPressed(-3);
												} else if (x > 443
														&& x < 454) {
													this.keyPressed(-4);
												} else if (x > 632
														&& x < 640) {
													this.keyPressed(-2);
												}
											} else if (y > 84 && y < 95
													&& x > 632
													&& x < 640) {
												this.keyPressed(-1);
											}
										} catch (Exception e) {
										}
									} else if (screenId != 19
											&& screenId != 17) {
										if (screenId == 45 || screenId == 79) {
											try {
												if (x <= 177 || x >= 199) {
													if (x > 24 && x < 63
															&& y > 96
															&& y < 326) {
														showCondition = !showCondition;
													} else if (x > 64
															&& x < 192
															&& y > 96
															&& y < 326) {
														overlayActive = true;
													}
												} else if (y > 328
														&& y < 339) {
													++cursor;
													// The window shows 12 of 16 entries. Moving down
													// past the last entry wraps to entries 0..12 with
													// cursor 0.
													if (cursor >= visibleEnd) {
														if (visibleEnd >= 16) {
															visibleStart = 0;
															visibleEnd = 12;
															cursor = 0;
														} else {
															++visibleStart;
															++visibleEnd;
														}
													}
												} else if (y > 86
														&& y < 94) {
													--cursor;
													if (cursor < visibleStart) {
														// Moving up past the first entry wraps to entries
														// 4..16 with cursor 15.
														if (visibleStart > 0) {
															--visibleStart;
															--visibleEnd;
														} else {
															visibleEnd = 16;
															visibleStart = visibleEnd
																	- 12;
															cursor = visibleEnd - 1;
														}
													}
												}
											} catch (Exception e) {
											}
										} else if (screenId == 62) {
											try {
												if (y >= listTop
														&& y < listTop
																+ rowCount * 22) {
													int row = (y - listTop)
															/ 22;
													if ((menuEntries[menuRows[row] * 3 + 2] & 0x8000) == 0) {
														cursor = row;
														this.keyPressed(-6);
													}
												}
											} catch (Exception e) {
											}
										} else if (screenId != 50) {
											if (screenId == 64) {
												try {
													if (x > 60 && x < 580
															&& y > 300
															&& y < 310
																	+ colorBars.length
																	+ 5) {
														// The slider spans 520 px (x 60..580) and maps to
														// 0..recordedCount-1, shifted by GameState.recordIndex and wrapped. For
														// example, with recordedCount 10, recordIndex 3 and x 320:
														// 260*10/520 = 5, and (5+3)%10 = 8. recordedCount must
														// not be 0.
														GameState.replayIndex = (x - 60)
																* GameState.recordedCount
																/ 520;
														GameState.replayIndex = (GameState.replayIndex + GameState.recordIndex)
																% GameState.recordedCount;
														// The GameState.replayPaused value from before the drag is saved so
														// pointerReleased can restore it. replayPaused stays true
														// while dragging.
														if (GameState.replayPaused) {
															busyBeforeDrag = 1;
														} else {
															busyBeforeDrag = 2;
														}

														GameState.replayPaused = true;
													}
												} catch (Exception e) {
												}
											}
										} else {
											try {
												if (x <= arrowPos[2] - 11
														|| x >= arrowPos[2] + 11) {
													return;
												}

												if (y > arrowPos[0] - 8
														&& y < arrowPos[0] + 8) {
													keyState[4] = 513;
													pressedKeys = -1;
												} else if (y > arrowPos[1] - 8
														&& y < arrowPos[1] + 8) {
													keyState[4] = 32770;
													pressedKeys = -1;
												}
											} catch (Exception e) {
											}
										}
									} else {
										try {
											if (x <= arrowPos[2] - 11
													|| x >= arrowPos[2] + 11) {
												if (y >= listTop
														&& y < listTop + 220
														&& x < 531) {
													cursor = (y - listTop)
															/ 22
															+ rowOffset;
													this.keyPressed(-6);
												}
											} else if (y > arrowPos[0] - 8
													&& y < arrowPos[0] + 8
													&& canPressUp) {
												keyState[4] = 513;
												pressedKeys = -1;
											} else if (y > arrowPos[1] - 8
													&& y < arrowPos[1] + 8
													&& canPressDown) {
												keyState[4] = 32770;
												pressedKeys = -1;
											}
										} catch (Exception e) {
										}
									}
								}
							}
						} else {
							try {
								if (x <= arrowPos[2] - 11
										|| x >= arrowPos[2] + 11) {
									return;
								}

								if (y > arrowPos[0] - 8
										&& y < arrowPos[0] + 8) {
									keyState[4] = 513;
									pressedKeys = -1;
								} else if (y > arrowPos[1] - 8
										&& y < arrowPos[1] + 8) {
									keyState[4] = 32770;
									pressedKeys = -1;
								}
							} catch (Exception e) {
							}
						}
					} else {
						try {
							if (y > markerPos[2] - 11
									&& y < markerPos[2] + 11) {
								if (x > markerPos[0] - 11
										&& x < markerPos[0] + 11) {
									this.keyPressed(-3);
								} else if (x > markerPos[1] - 11
										&& x < markerPos[1] + 11) {
									this.keyPressed(-4);
								}
							}

							if (screenId == 41) {
								int cellX = gridLeft;
								int cellY = 117;

								// Cells are 36x40 px on a 50 px column and 54 px row pitch from
								// (gridLeft, 117). In demo mode only cell 0 is hit-tested.
								for (int index = 0; index < gridCellCount
										&& (!demoMode || index == 0); ++index) {
									if (x > cellX && x < cellX + 36
											&& y > cellY && y < cellY + 40) {
										cursor = index;
										// The first tap focuses a cell and a second tap on the
										// same cell activates it.
										if (focusIndex == cursor) {
											if (demoMode && (!demoMode || cursor != 0)) {
												return;
											}

											this.keyPressed(-6);
											return;
										}

										focusIndex = cursor;
										return;
									}

									if ((index + 1) % columns != 0) {
										cellX += 50;
									} else {
										cellX = gridLeft;
										cellY += 54;
										// A second row shorter than the first is indented by 25
										// px, half a pitch. For example, with columns 4 and
										// gridCellCount 7, the second row's 3 cells shift right.
										if (gridCellCount - columns < columns) {
											cellX += 25;
										}
									}
								}
							} else if (screenId == 42) {
								int savedFocus = focusIndex;
								int savedCursor = cursor;

								for (int index = 0; index + visibleStart < leagueTeamCount
										&& index + visibleStart < visibleEnd; ++index) {
									// Cells are 21x14 px, eight per row, on a 29 px by 30 px pitch
									// from (208, 220).
									int cellX = 208 + 29 * (index % 8);
									int cellY = 220 + 30 * (index / 8);
									if (x > cellX && x < cellX + 21
											&& y > cellY && y < cellY + 14) {
										if (visibleEnd % 8 != 0) {
											if (32 >= leagueTeamCount) {
												cursor = index;
											} else {
												cursor = index + visibleEnd - 24
														+ 4;
											}
										} else if (32 >= leagueTeamCount) {
											cursor = index;
										} else {
											cursor = index + visibleEnd - 32;
										}

										if (focusIndex == cursor) {
											if (!demoMode
													|| demoMode
															&& cursor < 7) {
												this.keyPressed(-6);
											}
										} else {
											focusIndex = cursor;
										}
									}
								}

								// In demo mode, a choice above 6 (above 1 when demoVariant is 1)
								// is undone.
								if (demoMode) {
									if (demoVariant != 1) {
										if (cursor > 6) {
											cursor = savedCursor;
											focusIndex = savedFocus;
										}
									} else if (cursor > 1) {
										cursor = savedCursor;
										focusIndex = savedFocus;
									}
								}
							}
						} catch (Exception e) {
						}

					}
				} else {
					try {
						if (y >= listTop && y < listTop + rowCount * 22
								&& x > 309) {
							int row = (y - listTop) / 22;
							if ((menuEntries[menuRows[row] * 3 + 2] & 0x8000) == 0) {
								cursor = row;
							}

							keyState[4] = 8200;
							this.handleInput(false);
						}
					} catch (Exception e) {
					}
				}
			} else {
				try {
					int footerRows = 0;
					// The last footerRows rows get their own handling. Screen 80 overrides to 3
					// even when gameMode is 0.
					if (gameMode == 0) {
						footerRows = 2;
					}
					if (screenId == 80) {
						footerRows = 3;
					}
					if (y >= listTop && y < listTop + rowCount * 22) {
						if (y < listTop + (rowCount - footerRows) * 22) {
							if (x > 320) {
								int row = (y - listTop) / 22;
								if ((menuEntries[menuRows[row] * 3 + 2] & 0x8000) == 0) {
									cursor = row;
									if (screenId == 80) {
										rowTapped = true;
									}

									keyState[4] = 8200;
									this.handleInput(true);
								}
							}
						} else if (delayTicks <= 0) {
							int row = (y - listTop) / 22;
							if ((menuEntries[menuRows[row] * 3 + 2] & 0x8000) == 0) {
								// Footer taps select the row above and set delayTicks to 3, so
								// another footer tap is ignored until it runs out.
								cursor = row - 1;
								this.handleInput(true);
								this.keyPressed(-6);
								delayTicks = 3;
							}
						}
					}
				} catch (Exception e) {
				}

			}
		} else {
			try {
				if ((screenId == 84 || screenId == 82) && y > markerPos[2] - 11
						&& y < markerPos[2] + 11) {
					if (x > markerPos[0] - 11 && x < markerPos[0] + 11) {
						this.keyPressed(-3);
					} else if (x > markerPos[1] - 11
							&& x < markerPos[1] + 11) {
						this.keyPressed(-4);
					}
				}

				if (y >= listTop && y < listTop + rowCount * 22) {
					int row = (y - listTop) / 22;
					if ((menuEntries[menuRows[row] * 3 + 2] & 0x8000) == 0) {
						cursor = row;
						this.keyPressed(-6);
					}
				}
			} catch (Exception e) {
			}

		}
	}

	public final void pointerReleased(int x, int y) {
		if (screenId == 64) {
			if (busyBeforeDrag == 1) {
				GameState.replayPaused = true;
			} else if (busyBeforeDrag == 2) {
				GameState.replayPaused = false;
			}

			busyBeforeDrag = -1;
		}

		// Pointer taps press soft keys and the last simulated digit, and no real key-up ever
		// arrives for them, so every release clears all three.
		keyReleased(-6);
		keyReleased(-7);
		keyReleased(touchKeyCode);
	}

	public final void pointerDragged(int x, int y) {
		if (screenId == 64 && busyBeforeDrag != -1) {
			if (x > 60 && x < 580 && y > 300 && y < 310 + colorBars.length + 5) {
				// Unlike in pointerPressed, nothing here catches a division by a zero recordedCount.
				GameState.replayIndex = (x - 60) * GameState.recordedCount / 520;
				GameState.replayIndex = (GameState.replayIndex + GameState.recordIndex) % GameState.recordedCount;
			}
		}

	}

	private static void armKeyEdges() {
		keyState[4] = keyState[3];
		keyState[9] = keyState[0];
	}

	public static final void clearStatus() {
		keyState[2] = 0;
	}

	/**
	 * Each key gets one bit of the pressed-key mask. The digits 0..9 (48..57) map to bits 7..16,
	 * '#' to bit 17, '*' to bit 18, and -7, -8 and -11 share bit 6. Unknown codes give 0, so
	 * pressing or releasing them changes nothing.
	 */
	private static final int keyToMask(int keyCode) {
		switch (keyCode) {
		case -11:
			return 64;
		case -8:
			return 64;
		case -7:
			return 64;
		case -6:
			return 32;
		case -5:
			return 16;
		case -4:
			return 8;
		case -3:
			return 4;
		case -2:
			return 2;
		case -1:
			return 1;
		case 35:
			return 131072;
		case 42:
			return 262144;
		case 48:
			return 128;
		case 49:
			return 256;
		case 50:
			return 512;
		case 51:
			return 1024;
		case 52:
			return 2048;
		case 53:
			return 4096;
		case 54:
			return 8192;
		case 55:
			return 16384;
		case 56:
			return 32768;
		case 57:
			return 65536;
		default:
			return 0;
		}
	}

	public final void keyPressed(int keyCode) {
		// Repeated presses of the same key only set the same bit again.
		pressedKeys |= keyToMask(keyCode);
	}

	public final void keyReleased(int keyCode) {
		pressedKeys &= ~keyToMask(keyCode);
	}

	public AssetLoader(MIDlet midlet) {
		AssetLoader.midlet = midlet;
		String demoFlag;
		// Demo mode needs both properties. A value of 2 keeps the URL, 1 clears it, and a parse
		// failure leaves the defaults.
		if ((demoFlag = midlet.getAppProperty("ms-demoMode")) != null
				&& (demoLinkUrl = AssetLoader.midlet.getAppProperty("ms-demoUrl")) != null) {
			try {
				int demoValue;
				if ((demoValue = Integer.parseInt(demoFlag)) == 2) {
					demoMode = true;
				} else if (demoValue == 1) {
					demoMode = true;
					demoLinkUrl = null;
				}

				String demoType;
				if ((demoType = AssetLoader.midlet.getAppProperty("C2M-Demo-Type")) != null) {
					demoValue = Byte.parseByte(demoType);
					if (demoValue == 1) {
						demoVariant = 1;
					}
				}
			} catch (Throwable e) {
				;
			}
		}

		if (demoMode) {
			// demoLockedEntries is nulled below, so this loop depends on it still being set, as it is on
			// the first construction.
			for (int index = demoLockedEntries.length; index-- > 0;) {
				setCellLocked(demoLockedEntries[index], true);
			}

			switch (demoVariant) {
			case 0:
				setMenuEntry(3, 77);
				break;
			case 1:
				menuLists[29][0] = 0;
				settings[0] = 0;
			}
		}

		demoLockedEntries = null;
		// The same 2/1 rule as demo mode applies, for upsellMode and upsellLinkUrl.
		if ((demoFlag = AssetLoader.midlet.getAppProperty("ms-upSell")) != null
				&& (upsellLinkUrl = AssetLoader.midlet.getAppProperty("ms-upSellUrl")) != null) {
			try {
				int upSellValue;
				if ((upSellValue = Integer.parseInt(demoFlag)) == 2) {
					upsellMode = true;
				} else if (upSellValue == 1) {
					upsellMode = true;
					upsellLinkUrl = null;
				}
			} catch (Throwable e) {
				;
			}
		}

		AssetLoader.pressedKeys = 0;
		keyState[0] = 0;
		keyState[1] = 0;
		keyState[2] = 0;
		// This makes keyState[3] all ones (-1), which armKeyEdges later copies into
		// keyState[4].
		keyState[3] = ~keyState[0];
		keyState[4] = 0;
		keyState[5] = 0;
		keyState[6] = 0;
		keyState[7] = 0;
		keyState[8] = 0;
		keyState[9] = 0;
		frameRate = 16;
		changeState(66);
		this.setFullScreenMode(true);
	}

	public static final void collectGarbage() {
		System.gc();
	}

	public static final byte[] readBytes(int position, int length) {
		try {
			// skip() moves only forward from streamOffset, so position should not be below
			// streamOffset. The offset adds the bytes actually skipped, and a stream may skip
			// fewer than asked (a buffered one stops at the end of its buffer), so it repeats.
			while (streamOffset < position) {
				streamOffset = (int) (streamOffset + resourceStream.skip(position - streamOffset));
			}
		} catch (Throwable e) {
			;
		}

		byte[] buffer = new byte[length];

		// 读到请求的长度
		int read = 0;
		// This loops until exactly length bytes are read. It needs resourceStream opened by
		// openResource, and errors are swallowed and retried.
		while (read != length) {
			try {
				read += resourceStream.read(buffer, read, length - read);
			} catch (Throwable e) {
				;
			}
		}

		// This advances by the requested length so the next readBytes can skip relative to it.
		streamOffset += length;
		return buffer;
	}

	public static final void loadPrimaryData(int position, int length) {
		// The old buffer is dropped and collected before allocating, so the old and new arrays are
		// never both live on the heap.
		dataBuffer = null;
		System.gc();
		dataBuffer = readBytes(position, length);
	}

	public static final void loadBlock(int position, int length) {
		blockData = null;
		System.gc();
		blockData = readBytes(position, length);
	}

	public static final void releaseData() {
		closeStream();
		dataBuffer = null;
		blockData = null;
		crcTable = null;
		System.gc();
	}

	public static final void closeStream() {
		// Close errors are ignored, and the field is nulled in every case so a later openResource
		// starts clean.
		if (resourceStream != null) {
			try {
				resourceStream.close();
			} catch (Exception e) {
				;
			}
		}

		resourceStream = null;
		System.gc();
	}

	public static final Image createPngImage(int crcPos) {
		if (null == crcTable) {
			int value = 0;
			crcTable = new int[256];

			// This builds the lazy CRC-32 table with the reflected polynomial 0xedb88320 that PNG
			// uses. releaseData drops it, so it is rebuilt on the next call.
			for (int i = 0; i != 256; crcTable[i++] = value) {
				value = i;

				for (int bit = 8; bit != 0; --bit) {
					if (0 == (value & 1)) {
						value >>>= 1;
					} else {
						value = 0xedb88320 ^ value >>> 1;
					}
				}
			}
		}

		// 计算 dataBuffer 从偏移 37 到 crcPos 的 CRC
		int crc = -1;
		// Offset 37 is the PNG signature (8) plus the IHDR chunk (25) plus the next chunk's 4-byte
		// length, so the sum covers that chunk's type and data. crcPos must be the index just past
		// that chunk's data.
		for (int i = 37; i != crcPos; ++i) {
			crc = crcTable[(crc ^ dataBuffer[i]) & 255] ^ crc >>> 8;
		}

		// 写回CRC
		int checksum = ~crc;
		// The CRC is stored big-endian in the four bytes at crcPos, overwriting whatever was
		// there, so dataBuffer must extend to at least crcPos + 3.
		dataBuffer[crcPos] = (byte) (checksum >> 24);
		dataBuffer[crcPos + 1] = (byte) (checksum >> 16);
		dataBuffer[crcPos + 2] = (byte) (checksum >> 8);
		dataBuffer[crcPos + 3] = (byte) checksum;
		return makeImage(dataBuffer.length);
	}

	private static Image makeImage(int length) {
		return Image.createImage(dataBuffer, 0, length);
	}

	public static final void openResource(String name) {
		resourceStream = GameMidlet.canvas.getClass()
				.getResourceAsStream(name);
		// readBytes skips relative to streamOffset, so a fresh stream must start at 0.
		streamOffset = 0;
	}

    private static final void loadSquads(boolean bothTeams, boolean randomForm) {
        // Each team occupies 16 consecutive slots: 0-15 for side 0 and 16-31 for side 1.
        humanSquadStart = 16 * playerSide;
        sideTeamInfo[0][2] |= 0x1000;
        if (bothTeams) {
            sideTeamInfo[1][2] |= 0x1000;
        }
        openResource("/o");
        loadPrimaryData(0, 23252);
        closeStream();
        int count = 16;
        if (bothTeams) {
            count = 32;
        }
        int[] offsets = new int[count];
        int base = 0;
        int pos = 0;
        for (int player = 0; player < count; player++) {
            if (player == 0) {
                pos = 0;
                base = sideTeamInfo[0][0] + 116;
            } else if (player == 16) {
                pos = 0;
                base = sideTeamInfo[1][0] + 116;
            }
            // Each team's 16 player offsets are 2-byte big-endian values at 116 bytes past the
            // team record. They index into the "/p" data loaded next, not into "/o".
            offsets[player] = (dataBuffer[base + pos++] & 0xff) << 8 | dataBuffer[base + pos++] & 0xff;
        }
        releaseData();
        slots = new MenuItem[count];
        int lowCount = 0;
        int highCount = 0;
        int side = 0;
        int lineupBase = 0;
        openResource("/p");
        loadPrimaryData(0, 28099);
        closeStream();
        for (int player = 0; player < count; player++) {
            if (randomForm && (player == 0 || player == 16)) {
                // Form quotas are reset at the start of each side. Low and high together allow at
                // most 8 players per side off normal form, and a roll that misses a spent quota
                // falls back to form 1.
                lowCount = 3 + Settings.nextInt(3);
                highCount = 8 - lowCount;
            }
            if (player == 16) {
                side = 1;
                lineupBase = 11;
            }
            slots[player] = new MenuItem(player & 0xf);
            MenuItem item = slots[player];
            int recordPos = offsets[player];
            item.side = side;
            item.squadIndex = player;
            item.baseOffset = lineupBase;
            int packed;
            if (gameMode == 4096 && player >= humanSquadStart && player < humanSquadStart + 16) {
                packed = ownTeamAttributes[player - humanSquadStart];
                // The 3 attribute bytes are still skipped so recordPos stays aligned with the position
                // byte, number byte and name that follow.
                recordPos += 3;
            } else {
                packed = (dataBuffer[recordPos++] & 0xff) << 16 | (dataBuffer[recordPos++] & 0xff) << 8 | dataBuffer[recordPos++] & 0xff;
            }
            // six 4-bit attributes packed into 24 bits
            int shift = 6;
            while (shift-- > 0) {
                // Six 4-bit attributes are unpacked from the high nibble down, so packed 0x123456
                // gives attributes[5] = 1 and attributes[0] = 6.
                item.skillValues[shift] = (byte) (packed >> (shift << 2) & 0xf);
            }
            item.positionMask = 1 << ((dataBuffer[recordPos] & 0xf0) >> 4);
            item.position = dataBuffer[recordPos++] & 0xf;
            item.number = dataBuffer[recordPos++];
            try {
                // Names are stored with a 2-byte length prefix, as readUTF expects, so the slice
                // is the length plus 2.
                int length = ((dataBuffer[recordPos] & 0xff) << 8 | dataBuffer[recordPos + 1] & 0xff) + 2;
                if (gameMode == 4096 && player >= humanSquadStart && player < humanSquadStart + 16 && ownTeamNames[player - humanSquadStart] != null) {
                    item.label = ownTeamNames[player - humanSquadStart];
                } else {
                    item.label = DataInputStream.readUTF(new DataInputStream(new ByteArrayInputStream(dataBuffer, recordPos, length)));
                }
            } catch (Throwable e) {}
            if (randomForm) {
                int roll = Settings.nextInt(3);
                if (lowCount > 0 && roll == 1) {
                    item.form = 0;
                    lowCount--;
                } else if (highCount > 0 && roll == 2) {
                    item.form = 2;
                    highCount--;
                } else {
                    item.form = 1;
                }
            } else {
                item.form = 1;
            }
        }
        releaseData();
    }

    private static final void prepareLineups() {
        MenuItem.matchStats = new byte[44];
        // Random form is used only when none of gameMode bits 5-7 are set.
        loadSquads(true, (gameMode & 0xe0) == 0);
        if (gameMode != 32) {
            if (playerEvents != null) {
                int teamId = entries[playerTeamSlot * 3];
                int length = playerEvents.length;
                while (length-- > 0) {
                    int entry;
                    byte status;
                    // The entry packs the roster index in bits 0-3, the team id in bits 4-19 and
                    // the status in bits 20-22. For example, 0x30ABC5 gives status 3, team 0xABC
                    // and roster index 5. Entries with status 0 are ignored.
                    if (((entry = playerEvents[length]) & 0xffff0) >> 4 == teamId && (status = (byte) ((entry & 0x700000) >> 20)) != 0) {
                        int rosterIndex = entry & 0xf;
                        int slot = 16;
                        while (slot-- > 0) {
                            MenuItem item = slots[humanSquadStart + slot];
                            // This matches on the item's rosterIndex, not on its slot position in
                            // the squad.
                            if (rosterIndex == item.rosterIndex) {
                                item.status = status;
                                // Only status bit 4, or both low bits set together, makes a player
                                // unavailable. Other nonzero statuses are recorded but he keeps
                                // his place.
                                if ((status & 4) != 4 && (status & 3) != 3) {
                                    break;
                                }
                                item.unavailable = true;
                                break;
                            }
                        }
                    }
                }
            }
            int formation = formationIndex(sideTeamInfo[playerSide][2]);
            // Each formation takes 32 bytes of formationData. Starter k (1-10) reads its position
            // index at formationBase + 3k - 1, and starter 0 always uses mask 1.
            int formationBase = formation << 5;
            // replace unavailable starters with a fitting substitute
            for (int starter = 0; starter < 11; starter++) {
                if (slots[humanSquadStart + starter].unavailable) {
                    int mask = 0;
                    for (int pass = 0; pass < 3; pass++) {
                        if (pass == 0) {
                            if (starter == 0) {
                                mask = 1;
                            } else {
                                mask = 1 << formationData[formationBase + starter * 3 - 1];
                            }
                        } else if (pass == 1) {
                            // The second pass widens to the whole position group: bits 6-7, bits
                            // 3-5, or else bits 1-2. The third pass accepts any substitute.
                            if ((mask & 0xc0) != 0) {
                                mask = 192;
                            } else if ((mask & 0x38) != 0) {
                                mask = 56;
                            } else {
                                mask = 6;
                            }
                        } else {
                            mask = -1;
                        }
                        for (int sub = 11; sub < 16; sub++) {
                            MenuItem item;
                            if (!(item = slots[humanSquadStart + sub]).unavailable && (item.positionMask & mask) != 0) {
                                swapSlots(humanSquadStart + starter, humanSquadStart + sub);
                                // Setting pass to 3 ends the outer pass loop too, so each
                                // unavailable starter is swapped at most once, with the first
                                // fitting bench player in slots 11-15.
                                pass = 3;
                                break;
                            }
                        }
                    }
                }
            }
        }
    }

    public static final Image loadImage(int offset, int length) {
        loadPrimaryData(offset, length);
        return makeImage(length);
    }

    public static final Image copyImage(int destOffset, int srcOffset, int length) {
        // This overwrites buffer from destOffset and decodes everything up to destOffset + length.
        System.arraycopy(blockData, srcOffset, dataBuffer, destOffset, length);
        return createPngImage(destOffset + length);
    }

    private static final byte[] readRecord(String name) {
        byte[] data;
        if (name.equals("fkcp")) {
            data = new byte[9];
        } else if (name.equals("fgc")) {
            data = new byte[25];
        } else if (name.equals("fkc")) {
            data = new byte[25];
        } else if (name.equals("cnf")) {
            data = new byte[21];
        } else if (name.equals("cup")) {
            data = new byte[cupSize];
        } else if (name.equals("sc")) {
            data = new byte[scSize];
        } else if (name.equals("lg")) {
            data = new byte[leagueSize];
        } else if (name.equals("uefa")) {
            data = new byte[uefaSize];
        } else {
            data = new byte[262];
        }
        try {
            // Data always lives in record 1. When the store is empty, fgc and fkc get cup
            // defaults, and every other name falls back to the default config.
            if ((recordStore = RecordStore.openRecordStore(name, true)).getNumRecords() > 0) {
                recordStore.getRecord(1, data, 0);
            } else if (name.equals("fgc")) {
                data = defaultScoreTable(true);
                saveRecord("fgc", data, 25);
            } else if (name.equals("fkc")) {
                data = defaultScoreTable(false);
                saveRecord("fkc", data, 25);
            } else {
                data = buildConfig();
                saveRecord("cnf", data, 21);
            }
            recordStore.closeRecordStore();
        } catch (Throwable e) {}
        return data;
    }

    private static final void saveRecord(String name, byte[] data, int length) {
        try {
            // The first save adds record 1 and later saves overwrite it. Failures are silently
            // ignored.
            if ((recordStore = RecordStore.openRecordStore(name, true)).getNumRecords() > 0) {
                recordStore.setRecord(1, data, 0, length);
            } else {
                recordStore.addRecord(data, 0, length);
            }
            recordStore.closeRecordStore();
            return;
        } catch (Throwable e) {
            return;
        }
    }

    private static final void loadTeamInfo(int slot, int offset) {
        sideTeamInfo[slot] = new int[5];
        sideTeamInfo[slot][0] = offset;
        sideTeamInfo[slot][1] = dataBuffer[offset] & 0xff;
        // Team record layout: byte 0, byte 112 shifted left by 6, a 24-bit value at bytes 113-115,
        // byte 148, then two length-prefixed UTF strings from byte 149. The strings are stored as
        // sideTeamNames[2 × slot] and [2 × slot + 1].
        sideTeamInfo[slot][2] = (dataBuffer[offset + 112] & 0xff) << 6;
        sideTeamInfo[slot][3] = (dataBuffer[offset + 113] & 0xff) << 16 | (dataBuffer[offset + 113 + 1] & 0xff) << 8 | dataBuffer[offset + 113 + 2] & 0xff;
        sideTeamInfo[slot][4] = dataBuffer[offset + 148] & 0xff;
        try {
            offset += 149;
            int length = ((dataBuffer[offset] & 0xff) << 8 | dataBuffer[offset + 1] & 0xff) + 2;
            sideTeamNames[slot << 1] = DataInputStream.readUTF(new DataInputStream(new ByteArrayInputStream(dataBuffer, offset, length)));
            int next = offset + length;
            int nextLength = ((dataBuffer[next] & 0xff) << 8 | dataBuffer[next + 1] & 0xff) + 2;
            sideTeamNames[(slot << 1) + 1] = DataInputStream.readUTF(new DataInputStream(new ByteArrayInputStream(dataBuffer, next, nextLength)));
            return;
        } catch (Throwable e) {
            return;
        }
    }

    private static final void loadLeagueTeams(int league) {
        openResource("/m");
        loadPrimaryData(1512, 919);
        closeStream();
        // The first byte at the league offset is the team count. Two name strings are kept per
        // team and five ints of team data, in the same layout loadTeamInfo uses.
        String[] names = new String[(leagueTeamCount = dataBuffer[sectionOffsets[league]] & 0xff) << 1];
        int[] data = new int[leagueTeamCount * 5];
        int pos = sectionOffsets[league] + 1;
        int dataPos = 0;
        int team = 0;
        openResource("/o");
        // Team data goes into blockData so that buffer still holds the league index being
        // walked by pos.
        loadBlock(0, 23252);
        closeStream();
        for (int entry = 0; entry < leagueTeamCount; entry++) {
            int offset = (dataBuffer[pos++] & 0xff) << 8 | dataBuffer[pos++] & 0xff;
            data[dataPos++] = offset;
            data[dataPos++] = blockData[offset] & 0xff;
            data[dataPos++] = (blockData[offset + 112] & 0xff) << 6;
            data[dataPos++] = (blockData[offset + 113] & 0xff) << 16 | (blockData[offset + 113 + 1] & 0xff) << 8 | blockData[offset + 113 + 2] & 0xff;
            data[dataPos++] = blockData[offset + 148] & 0xff;
            try {
                offset += 149;
                int length = ((blockData[offset] & 0xff) << 8 | blockData[offset + 1] & 0xff) + 2;
                names[team << 1] = DataInputStream.readUTF(new DataInputStream(new ByteArrayInputStream(blockData, offset, length)));
                int next = offset + length;
                int nextLength = ((blockData[next] & 0xff) << 8 | blockData[next + 1] & 0xff) + 2;
                names[(team << 1) + 1] = DataInputStream.readUTF(new DataInputStream(new ByteArrayInputStream(blockData, next, nextLength)));
            } catch (Throwable e) {}
            team++;
        }
        releaseData();
        teamNames = names;
        leagueTeamData = data;
    }

    private static final int teamOffset(int base, int index) {
        // Team offsets are 2-byte big-endian entries after the count byte, so index 2 is read at
        // base + 5.
        int pos = base + 1 + (index << 1);
        return (dataBuffer[pos++] & 0xff) << 8 | dataBuffer[pos] & 0xff;
    }

    private static final void loadMenuResources() {
        creditNames = loadStrings('x', 18);
        defaultTexts = loadStrings('y', 62);
        openResource("/m");
        loadPrimaryData(0, 1512);
        closeStream();
        int pos = 0;
        sectionOffsets = new int[11];
        for (int league = 0; league < 11; league++) {
            sectionOffsets[league] = (dataBuffer[pos++] & 0xff) << 8 | dataBuffer[pos++] & 0xff;
        }
        // The 11 two-byte league offsets take bytes 0-21, so the image runs from byte 22 to 1512.
        // That is exactly where the league team data read in loadLeagueTeams begins.
        leagueLogoImage = Image.createImage(dataBuffer, 22, 1490);
        releaseData();
        openResource("/n");
        badgeImage = loadImage(0, 4361);
        releaseData();
        openResource("/k");
        arrowSheet = loadImage(3616, 224);
        if (demoMode) {
            demoLockImage = loadImage(3840, 95);
        }
        barImage = loadImage(3935, 1660);
        trophyStrip = loadImage(23526, 1959);
        releaseData();
    }

    private static final void loadPitchImages(boolean full) {
        if (full) {
            // Menu images are released before the full pitch set is loaded.
            releaseAll();
        }
        openResource("/l");
        separatorCorner = loadImage(0, 116);
        if (full) {
            formationImage = loadImage(116, 156);
            crossImage = loadImage(272, 204);
            rowIconStrip = loadImage(476, 223);
            cursorSheet = loadImage(699, 206);
        }
        releaseData();
    }

    private static final void prepareMatch(boolean full) {
        GameState.releaseMatchImages();
        loadPitchImages(full);
        if (full) {
            formationLayouts[0] = buildFormationLayout(0);
            formationLayouts[1] = buildFormationLayout(1);
        }
        System.gc();
        frameRate = 16;
    }

    private static final void setupQuickMatch() {
        // Setup runs only while no squads are loaded. Random teams are picked only when no home
        // team has been chosen, while the away team is always initialised.
        if (slots == null) {
            kitChoice[0] = 0;
            kitChoice[1] = 1;
            if (selectedTeams[0] == -1) {
                // pick two different random teams from one of two leagues
                openResource("/m");
                loadPrimaryData(1512, 919);
                int league;
                if (Settings.nextInt(2) == 0) {
                    league = 0;
                } else {
                    league = 6;
                }
                int base = sectionOffsets[league];
                int first = Settings.nextInt(dataBuffer[base] & 0xff);
                int homeOffset = teamOffset(base, first);
                int teamCount = dataBuffer[base] & 0xff;
                int second;
                // This retries until the two teams differ, so it never ends if the league holds
                // fewer than two teams.
                while ((second = Settings.nextInt(teamCount)) == first) {}
                int awayOffset = teamOffset(base, second);
                releaseData();
                openResource("/o");
                loadPrimaryData(0, 23252);
                closeStream();
                loadTeamInfo(0, homeOffset);
                loadTeamInfo(1, awayOffset);
                int homeStats = homeOffset + 1;
                int awayStats;
                int awayAltStats = (awayStats = awayOffset + 1) + 33;
                int diff = 0;
                int altDiff = 0;
                for (int k = 0; 33 != k; k++) {
                    int value = dataBuffer[homeStats + k] & 0xff;
                    diff += Settings.absValue(value - (dataBuffer[awayStats + k] & 0xff));
                    altDiff += Settings.absValue(value - (dataBuffer[awayAltStats + k] & 0xff));
                }
                // 2112 is 33 × 64, so the switch needs the second block to average under 64
                // difference per byte and to be closer to the home values than the first block.
                if (altDiff < 2112 && altDiff < diff) {
                    kitChoice[1] = 0;
                }
                releaseData();
                buildBadgeImage(0);
                settings[14] = Settings.nextInt(settings[15]);
            }
            buildBadgeImage(1);
            prepareLineups();
        }
    }

    private static void loadBackgroundImage() {
        if (backgroundImage == null && GameState.gameState == -1) {
            openResource("/j");
            if (competitionId == 4) {
                backgroundImage = loadImage(157434, 25638);
            } else if (competitionId == 5) {
                backgroundImage = loadImage(183072, 15032);
            } else {
                backgroundImage = loadImage(10728, 146706);
            }
            releaseData();
        }
    }

    private static final void releasePitchImages() {
        formationImage = null;
        crossImage = null;
        rowIconStrip = null;
        cursorSheet = null;
        formationLayouts[0] = null;
        formationLayouts[1] = null;
    }

    private static final void releaseMatchData() {
        formationData = null;
        formationVariants = null;
        formationDigits = null;
        releasePitchImages();
        GameState.loadGameAssets(true);
        System.gc();
    }

    public static final void reloadMenu(boolean withPitch) {
        GameState.releaseResources();
        slots = null;
        loadMenuResources();
        if (withPitch) {
            loadPitchImages(true);
        }
        System.gc();
    }

    private static final void clearChosenTeams() {
        slots = null;
        selectedTeams[0] = -1;
        selectedTeams[1] = -1;
        sideTeamInfo[0] = null;
        sideTeamInfo[1] = null;
        formationLayouts[0] = null;
        formationLayouts[1] = null;
        teamBadgeImages = null;
        System.gc();
    }

    private static final void resetGame() {
        settings[14] = 0;
        settings[12] = 1;
        // This must run before gameMode is reset to 0 below, because the check depends on the
        // old mode.
        if (gameMode == 4096 && (saveFlags & 1) == 0 && settings[2] == 3) {
            settings[2] = 1;
        }
        if (gameMode == 2048) {
            backgroundImage = null;
        }
        playerSide = 0;
        opponentSide = 1;
        cameraAngle = -1;
        gameMode = 0;
        // competitionId is set to -1 before loadBackgroundImage, so that call picks the default title
        // image.
        competitionId = -1;
        loadBackgroundImage();
        leagueTeamData = null;
        teamNames = null;
        ownTeamAttributes = null;
        ownTeamNames = null;
        levelBriefing = null;
        selectedTeams[0] = -1;
        selectedTeams[1] = -1;
        selectedLeagues[0] = -1;
        selectedLeagues[1] = -1;
        teamBadgeImages = null;
        kitImages = null;
        slots = null;
        sideTeamInfo[0] = null;
        sideTeamInfo[1] = null;
        clearCompetitionTables();
        System.gc();
    }

    private static final void handleInput(boolean updateScreen) {
        if (menuResult == 1) {
            changeState(-1);
            return;
        }
        // A cursor at or beyond rowCount means no row is selectable, as set by initPage
        // when the page lies beyond the current matchday.
        if (cursor >= rowCount) {
            return;
        }
        // The entry definition holds the type in bits 0-1 (bit 1 means leave the screen, 1 means
        // an option), the action in bits 2-3, a target in bits 4-10, an index in bits 11-14, and
        // "disabled" in bit 15.
        short def = menuEntries[menuRows[cursor] * 3 + 2];
        if (menuResult == 0) {
            if ((def & 2) != 0) {
                if (66 == menuRows[cursor]) {
                    GameState.restoreState();
                }
                menuResult = 1;
                changeState(-1);
            } else {
                changeState(def >> 4 & 0x7f);
            }
            switch (def & 0xc) {
                case 4:
                    settings[def >> 11 & 0xf] = cursor;
                    break;
                case 8:
                    gameMode = (short) (1 << (def >> 11 & 0xf));
                    break;
                case 12:
                    competitionId = def >> 11 & 0xf;
                    break;
                default:
                    break;
            }
        } else if ((keyState[4] & 0x8203) != 0) {
            // move the cursor, skipping disabled entries
            do {
                if ((keyState[4] & 0x8002) != 0) {
                    cursor = (cursor + 1) % rowCount;
                } else if (--cursor < 0) {
                    cursor = rowCount - 1;
                }
            } while ((menuEntries[menuRows[cursor] * 3 + 2] & 0x8000) != 0);
            // At most 10 rows are visible, and the window is moved just enough to keep the cursor
            // inside it.
            if (rowCount > 10) {
                if (cursor < visibleStart) {
                    visibleStart = cursor;
                } else if (cursor >= visibleEnd) {
                    visibleStart = cursor - 10 + 1;
                }
                visibleEnd = visibleStart + 10;
            }
        } else if ((def & 3) == 1 && (keyState[4] & 0x280c) != 0) {
            // cycle the value of an option entry
            int settingIndex = def >> 4 & 0x7f;
            int value = settings[settingIndex];
            // The option count lives right after the value in settings. A count of 0 throws on the
            // modulo, and value 2 with count 3 wraps to 0.
            int optionCount = settings[settingIndex + 1];
            if ((keyState[4] & 0x2008) != 0) {
                value = (value + 1) % optionCount;
            } else if (--value < 0) {
                value = optionCount - 1;
            }
            settings[settingIndex] = value;
            // Setting 6 is the sound switch, so it is applied immediately.
            if (settingIndex == 6) {
                if (value == 1) {
                    GameMidlet.requestTrack(0, false);
                } else {
                    GameMidlet.stop();
                }
            }
        }
        if (updateScreen) {
            if ((menuEntries[menuRows[cursor] * 3 + 2] & 3) != 1) {
                // 306 is requested for non-option rows, while option rows leave leftKeyTextId at
                // -1.
                leftKeyTextId = 306;
                return;
            }
            leftKeyTextId = -1;
        }
    }

    private static final boolean cyclePage(int pageCount) {
        if ((keyState[4] & 0x280c) != 0) {
            if ((keyState[4] & 0x2008) != 0) {
                if (++chapter == pageCount) {
                    chapter = 0;
                }
            } else if (--chapter < 0) {
                chapter = pageCount - 1;
            }
            return true;
        }
        return false;
    }

    private static final void initPage(int rows, int itemId) {
        int first = chapter * rows;
        // current is the matchday row relative to this page. For example, with 10 rows per page,
        // page 1 and matchday 13, current is 3.
        int current = competitionRound - first;
        cursor = 0;
        for (int row = 0; row < rows; row++) {
            entryState[row] = 0;
            if (row > current) {
                // Rows after the current matchday get item 105, and the current row is marked with
                // state 20.
                menuRows[row] = 105;
            } else {
                if (row == current) {
                    cursor = row;
                    entryState[cursor] = 20;
                }
                menuRows[row] = (short) itemId;
            }
            rowLabels[row] = teamNames[first + row];
        }
        if (current < 0) {
            cursor = rowCount;
        } else if (current >= rows) {
            cursor = 0;
            entryState[cursor] = 20;
        }
        if (rows > 10) {
            if (cursor >= 10 && cursor < rowCount) {
                visibleStart = cursor - 10 + 1;
            } else {
                visibleStart = 0;
            }
            visibleEnd = visibleStart + 10;
        }
        leftKeyTextId = -1;
    }

    private static final void drawStandings(int rows, int y) {
        int height = rows * 34;
        drawButtonFrame(0, 0, y, 640, 32, false);
        graphics.setColor(2236962);
        graphics.fillRect(0, y + 22, 640, height);
        graphics.setColor(13369361);
        graphics.fillRect(0, y + 22, 640, 1);
        // With flag bit 0 set, the matchday label is capped at roundCount and positions restart
        // at 1 every four rows.
        if ((competitionFlags & 1) != 0 && competitionRound >= roundCount) {
            drawText(new StringBuffer().append(textTable[99]).append(' ').append(String.valueOf(roundCount)).toString(), 6, y + 11, 6);
        } else {
            drawText(new StringBuffer().append(textTable[99]).append(' ').append(String.valueOf(competitionRound + 1)).toString(), 6, y + 11, 6);
        }
        // Seven 27-pixel stat columns start at x = 451 and end exactly at 640, the panel width.
        int x = 451;
        for (int column = 0; column < 7; column++) {
            drawText(textTable[columnLabelIds[column]], x + 13, y + 11, 3);
            if ((column & 1) != 0) {
                graphics.setColor(7829367);
            } else {
                graphics.setColor(13421772);
            }
            graphics.fillRect(x, y + 23, 27, height);
            x += 27;
        }
        int rowY = y + 23;
        for (int row = 0; row < rows; row++) {
            int entry = visibleStart + row;
            String position;
            if ((competitionFlags & 1) != 0) {
                position = String.valueOf((visibleStart + row & 3) + 1);
            } else {
                position = String.valueOf(visibleStart + row + 1);
            }
            drawText(new StringBuffer().append(position).append('.').toString(), 221, rowY + 18, 40);
            drawBadge(222, rowY + 2, entries[order[entry] * 3 + 1], 0);
            drawText(teamNames[order[entry]], 232, rowY + 18, 17);
            int cellX = 451;
            for (int column = 0; column < 7; column++) {
                // highlight the player's own team
                if (order[entry] == playerTeamSlot) {
                    if ((column & 1) != 0) {
                        graphics.setColor(7838122);
                    } else {
                        graphics.setColor(10083822);
                    }
                    graphics.fillRect(cellX, rowY, 27, 34);
                    graphics.setColor(2236962);
                }
                // tableStats holds 7 values per team, indexed by team id and not by table
                // position.
                drawText(String.valueOf(tableStats[order[entry] * 7 + column]), cellX + 13, rowY + 17, 3);
                cellX += 27;
            }
            graphics.setColor(2236962);
            graphics.fillRect(451, rowY + 33, 640, 1);
            rowY += 34;
        }
        drawListTitle(rowY);
    }

  public static final void drawSoftKeys()
  {
    if (redrawFlags != 0)
    {
      if (rightKeyTextId != -1)
      {
        graphics.drawImage(softKeyImage, 640, 360, 40);
        drawText(textTable[rightKeyTextId], 620, 353, 40);
      }
      if (leftKeyTextId != -1)
      {
        // Transform 2 mirrors the fill image for the left key. A key value of -1 hides that key.
        graphics.drawRegion(softKeyImage, 0, 0, 120, 24, 2, 0, 360, 36);
        drawText(textTable[leftKeyTextId], 20, 353, 36);
      }
    }
  }
  
  private static void handleSoftKeys()
  {
    if ((leftKeyTextId != -1) && ((keyState[4] & 0x1030) != 0))
    {
      menuResult = 0;
      GameMidlet.requestTrack(0, false);
    }
    if ((rightKeyTextId != -1) && ((keyState[4] & 0x40) != 0))
    {
      menuResult = 1;
      if (rightKeyTextId == 3) {
        GameMidlet.requestTrack(1, false);
      }
    }
  }
  
  private static final int positionIndex(int keys)
  {
    // Bits are tested in priority order. Bit 0 and no bits both return 0.
    if ((keys & 0x1) != 0) {
      return 0;
    }
    if ((keys & 0x6) != 0) {
      return 1;
    }
    if ((keys & 0x38) != 0) {
      return 2;
    }
    if ((keys & 0xC0) != 0) {
      return 3;
    }
    return 0;
  }
  
  public static final void swapSlots(int first, int second)
  {
    MenuItem item = slots[first];
    // Each item's index is set to its new position. item is saved first because slots[first] is
    // overwritten.
    item.squadIndex = second;
    slots[second].squadIndex = first;
    slots[first] = slots[second];
    slots[second] = item;
  }
  
  private static final void loadButtonImage(int offset, int length, int phaseIfUnlocked, int phaseIfLocked, boolean unlock)
  {
    trophyImage = loadImage(offset, length);
    if (unlock)
    {
      titleTextId = phaseIfUnlocked;
      return;
    }
    titleTextId = phaseIfLocked;
  }
  
  private static final void loadCompetitionTrophy(boolean unlock)
  {
    int mask = 0;
    openResource("/k");
    // This path leaves mask at 0, so it never sets an unlock bit.
    if ((gameMode == 1024) && (divisionChangePending))
    {
      if (!inTopDivision) {
        trophyImage = loadImage(29316, 2315);
      }
    }
    else {
      switch (competitionId)
      {
      case 0: 
        if (gameMode == 256)
        {
          loadButtonImage(7535, 1731, 69, 262, unlock);
          mask = 256;
          break;
        }
        loadButtonImage(25485, 1652, 71, 366, unlock);
        mask = 16384;
        break;
      case 1: 
        if (gameMode == 256)
        {
          loadButtonImage(5595, 1940, 64, 257, unlock);
          mask = 512;
          break;
        }
        loadButtonImage(27137, 2179, 70, 364, unlock);
        mask = 0x8000;
        break;
      case 2: 
        loadButtonImage(16451, 1256, 63, 95, unlock);
        mask = 1;
        break;
      case 3: 
        loadButtonImage(17707, 1478, 62, 94, unlock);
        mask = 2;
        break;
      case 4: 
        loadButtonImage(13355, 1282, 72, 439, unlock);
        mask = 64;
        break;
      case 5: 
        loadButtonImage(14637, 1814, 73, 440, unlock);
        mask = 128;
        break;
      case 6: 
      case 7: 
      case 8: 
      case 9: 
        int slot = competitionId - 6;
        if (gameMode == 512)
        {
          loadButtonImage(19185, 1835, slot + 58, slot + 89, unlock);
          // Masks are disjoint bits: 1, 2, 4..32, 64, 128, 256, 512, 1024..8192, 0x4000 and
          // 0x8000. Bit 0x8000 turns the short unlockMask negative.
          mask = 4 << slot;
          break;
        }
        if (competitionId == 6) {
          loadButtonImage(11041, 2314, slot + 65, slot + 258, unlock);
        } else {
          loadButtonImage(9266, 1775, slot + 65, slot + 258, unlock);
        }
        mask = 1024 << slot;
        break;
      default: 
        break;
      }
    }
    if (unlock) {
      unlockMask |= mask;
    }
    releaseData();
  }
  
  private static final void setModeTitle()
  {
    switch (gameMode)
    {
    case 256: 
      titleTextId = 147;
      return;
    case 512: 
      titleTextId = 146;
      return;
    case 1024: 
      titleTextId = 148;
      return;
    case 2048: 
      titleTextId = 149;
      return;
    default: 
      titleTextId = 278;
      return;
    }
  }
  
  private static final void copyTeam(int targetSlot, int sourceIndex)
  {
    sideTeamInfo[targetSlot] = new int[5];
    for (int i = 0; i < 5; i++) {
      sideTeamInfo[targetSlot][i] = leagueTeamData[(sourceIndex * 5 + i)];
    }
    sideTeamNames[(targetSlot << 1)] = teamNames[(sourceIndex << 1)];
    sideTeamNames[((targetSlot << 1) + 1)] = teamNames[((sourceIndex << 1) + 1)];
    buildBadgeImage(targetSlot);
  }
  
  private static void buildBadgeImage(int node)
  {
    if (teamBadgeImages == null) {
      // Only nodes 0 and 1 fit.
      teamBadgeImages = new Image[2];
    }
    teamBadgeImages[node] = createBorderedImage(badgeImage, sideTeamInfo[node][1], 21, 14, 12);
  }
  
  public static final Image createBorderedImage(Image src, int row, int w, int h, int rowHeight)
  {
    Image img = Image.createImage(w, h);
    Graphics g = img.getGraphics();
    // The source is a vertical strip. Shifting it up by row*rowHeight puts that row at (1,1),
    // inside a 1 px grey (0x777777) border.
    g.drawImage(src, 1, 1 + row * -rowHeight, 20);
    g.setColor(7829367);
    g.drawRect(0, 0, w - 1, h - 1);
    return img;
  }
  
  public static final void loadFormations()
  {
    openResource("/r");
    loadPrimaryData(0, 808);
    closeStream();
    
    int dataPos = 0;
    byte glyphCount = 0;
    formationVariants = new byte[20];
    formationDigits = new byte[30];
    
    // each entry: three code bytes, then its glyph count
    for (int i = 0; i < 10; i++)
    {
      formationDigits[i * 3] = dataBuffer[(dataPos++)];
      formationDigits[(i * 3 + 1)] = dataBuffer[(dataPos++)];
      formationDigits[(i * 3 + 2)] = dataBuffer[(dataPos++)];
      formationVariants[i] = dataBuffer[(dataPos++)];
      // formationVariants[0..9] holds each entry's glyph count and formationVariants[10..19] its first glyph
      // index. A running total above 127 wraps negative, because glyphCount is a byte.
      formationVariants[(i + 10)] = glyphCount;
      glyphCount += formationVariants[i];
    }
    
    // The block read is 808 bytes, and the header takes 40 of them. That leaves room for at most
    // (808-40)/32 = 24 glyphs of 32 bytes.
    formationData = new byte[glyphCount * 32];
    for (int i = 0; i < formationData.length; i++) {
      formationData[i] = dataBuffer[(dataPos++)];
    }
    releaseData();
  }
  
  public static final int formationIndex(int code)
  {
    if ((code & 0x1000) != 0) {
      // Bit 12 selects the layout. When set, bits 8-11 pick the entry and bits 6-7 the offset;
      // otherwise bits 2-5 and bits 0-1. For example, 0x16 gives formationVariants[15] + 2, a glyph index
      // rather than a pixel width.
      return formationVariants[(10 + ((code >> 8) & 0xF))] + ((code >> 6) & 0x3);
    }
    return formationVariants[(10 + ((code >> 2) & 0xF))] + (code & 0x3);
  }
  
  private static final int[] buildFormationLayout(int cardIndex)
  {
    // This holds 3 leading ints and then 10 triples.
    int[] vertices = new int[33];
    int width = formationIndex(sideTeamInfo[cardIndex][2]);
    int glyphPos = width * 32;
    int i = 0;
    vertices[(i++)] = -42;
    vertices[(i++)] = 0;
    vertices[(i++)] = 1;
    for (int p = 1; p < 11; p++)
    {
      // Each value is scaled by 47/128, rounded to nearest; a byte of 64 gives 24, and the next by
      // 27/128, giving 14. The third byte must be 0..31 for the shift. Only 30 of the glyph's 32
      // bytes are read.
      vertices[(i++)] = (47 * formationData[(glyphPos++)] + 64 >> 7);
      vertices[(i++)] = (27 * formationData[(glyphPos++)] + 64 >> 7);
      vertices[(i++)] = (1 << formationData[(glyphPos++)]);
    }
    return vertices;
  }
  
  private static final void layoutLine(int section, int textIndex, int y, int containerHeight, int extraLines, boolean shrinkToFit)
  {
    // Each section uses 7 ints: text index, x, y, anchor, block height, band top+1, and band
    // height-1.
    int rowStart = section * 7;
    
    menuLayout[(rowStart + 0)] = textIndex;
    menuLayout[(rowStart + 4)] = measureText(textTable[textIndex]);
    menuLayout[(rowStart + 5)] = (y + 1);
    int justify;
    int textX;
    if ((textIndex != 232) && (textIndex != 236))
    {
      justify = 1;
      textX = 320;
    }
    else
    {
      justify = 4;
      textX = 10;
    }
    // Blocks taller than the band start at its top and scroll. Blocks that fit are centred in the
    // band (the whole band unless shrinkToFit shrinks it to the block plus 10 px). Extra lines add their
    // heights plus an 8 px gap.
    if (extraLines > 1)
    {
      menuLayout[(rowStart + 1)] = textX;
      for (int i = 1; i < extraLines; i++) {
        menuLayout[(rowStart + 4)] += measureText(textTable[(textIndex + i)]) + 8;
      }
      if (menuLayout[(rowStart + 4)] > containerHeight)
      {
        textHeight = containerHeight;
        menuLayout[(rowStart + 2)] = (menuLayout[(rowStart + 5)] + 1);
      }
      else
      {
        if (shrinkToFit) {
          textHeight = (menuLayout[(rowStart + 4)] + 10);
        } else {
          textHeight = containerHeight;
        }
        menuLayout[(rowStart + 2)] =
          (menuLayout[(rowStart + 5)] +
          (textHeight - menuLayout[(rowStart + 4)] >> 1));
      }
      menuLayout[(rowStart + 3)] = (0x10 | justify);
    }
    else
    {
      menuLayout[(rowStart + 1)] = textX;
      if (menuLayout[(rowStart + 4)] > containerHeight)
      {
        textHeight = containerHeight;
        menuLayout[(rowStart + 2)] = (menuLayout[(rowStart + 5)] + 1);
        menuLayout[(rowStart + 3)] = 17;
      }
      else
      {
        if (shrinkToFit) {
          textHeight = (menuLayout[(rowStart + 4)] + 10);
        } else {
          textHeight = containerHeight;
        }
        menuLayout[(rowStart + 2)] = (y + (textHeight >> 1));
        menuLayout[(rowStart + 3)] = (0x2 | justify);
      }
    }
    menuLayout[(rowStart + 6)] = (textHeight - 1);
    // There is a 40-frame pause before scrolling starts. The counter is shared by all sections.
    screenTimer = 40;
  }
  
  private static final void advanceScroll(int section)
  {
    int rowStart = section * 7;
    if (menuLayout[(rowStart + 4)] > menuLayout[(rowStart + 6)]) {
      if (screenTimer == 0)
      {
        int y = menuLayout[(rowStart + 2)];
        // The block moves up one pixel every second frame. Once its bottom passes the band top, it
        // wraps to the band bottom.
        if (frameTick % 2 == 0) {
          y--;
        }
        if (y + menuLayout[(rowStart + 4)] <
          menuLayout[(rowStart + 5)] + 1) {
          y = menuLayout[(rowStart + 5)] + menuLayout[(rowStart + 6)];
        }
        menuLayout[(rowStart + 2)] = y;
      }
      else
      {
        screenTimer -= 1;
      }
    }
  }
  
  private static final void prepareLineupsAndFormations()
  {
    prepareLineups();
    formationLayouts[0] = buildFormationLayout(0);
    formationLayouts[1] = buildFormationLayout(1);
    System.gc();
  }
  
  private static final void loadTrophyImage()
  {
    AssetLoader.openResource("/k");
    // The chapter number doubles as a bit index into unlockMask. A locked chapter gets the
    // fallback image.
    if ((unlockMask & 1 << chapter) != 0) {
      trophyImage = loadImage(trophyImageRanges[chapter][0],
        trophyImageRanges[chapter][1]);
    } else {
      trophyImage = loadImage(31631, 254);
    }
    AssetLoader.releaseData();
  }
  
  public static final boolean canProceed(boolean flagMode)
  {
    if (8 == gameMode) {
      if (flagMode)
      {
        // The result only counts when playerSide matches the low two bits of
        // GameState.resultFlags.
        if (playerSide == (GameState.resultFlags & 0x3)) {
          switch (levelObjective)
          {
          case 1: 
          case 2: 
          case 3: 
            // levelObjective 1..3 needs scores[0] of at least levelObjective+1, so 2 needs 3. Case 4 needs a
            // lead of at least 3.
            levelWon = (levelObjective - 1 + 2 <= GameState.scores[0]);
            break;
          case 4: 
            levelWon = (3 <= GameState.scores[0] - GameState.scores[1]);
            break;
          default: 
            levelWon = true;
          }
        } else {
          levelWon = false;
        }
        changeState(85);
        return true;
      }
      if (difficulty < GameState.matchPeriod)
      {
        levelWon = false;
        changeState(85);
        return true;
      }
    }
    return false;
  }
  
  private static final void buildInverseMap(byte[] buffer, int offset, int size)
  {
    loadPrimaryData(offset, size);
    for (int i = 0; i < buffer.length; i++) {
      buffer[i] = -1;
    }
    // A duplicate byte keeps its last position. Positions above 127 are stored negative, and
    // position 255 reads as -1, the same as absent.
    for (int i = 0; i < size; i++) {
      buffer[(dataBuffer[i] & 0xFF)] = (byte)i;
    }
  }
  
  public static final void setFont(Sprite sprite, byte[] mapping)
  {
    currentFont = sprite;
    charIndexMap = mapping;
    fontHeight = sprite.getFrameHeight(0, 0);
  }
  
  public static final int charWidth(char ch)
  {
    return currentFont.getFrameWidth(0, charIndexMap[ch]);
  }
  
  public static final int stringWidth(String str)
  {
    int width = 0;
    if (str == null) {
      return 0;
    }
    int len = str.length();
    if (len == 0) {
      return 0;
    }
    char[] chars = new char[len];
    str.getChars(0, len, chars, 0);
    for (int i = len; i-- > 0;)
    {
      char ch = chars[i];
      // on these screens digits and key symbols are drawn as fixed-width icons
      if ((screenId == 22) || ((screenId == 63) && (gameMode == 2)))
      {
        if ((chars[i] == '1') || (chars[i] == '2') ||
          (chars[i] == '3') || (chars[i] == '4') || (chars[i] == '6') ||
          (chars[i] == '7') || (chars[i] == '8') || (chars[i] == '9') ||
          (chars[i] == '0') || (chars[i] == '*') || (chars[i] == '@') ||
          (chars[i] == '#') || (chars[i] == '5') || (chars[i] == '%'))
        {
          if (chars[i] == '1') {
            width += 21;
          } else if (chars[i] == '2') {
            width += 21;
          } else if (chars[i] == '3') {
            width += 21;
          } else if (chars[i] == '4') {
            width += 21;
          } else if (chars[i] == '6') {
            width += 21;
          } else if (chars[i] == '7') {
            width += 21;
          } else if (chars[i] == '8') {
            width += 21;
          } else if (chars[i] == '9') {
            width += 21;
          } else if (chars[i] == '0') {
            width += 21;
          } else if (chars[i] == '*') {
            width += 21;
          } else if (chars[i] == '@') {
            width += 21;
          } else if (chars[i] == '#') {
            width += 21;
          } else if (chars[i] == '5') {
            width += 21;
          } else if (chars[i] == '%') {
            width += 21;
          }
        }
        else {
          width += ((ch == ' ') || (ch == '|') ? 7 :
            currentFont.getFrameWidth(0,
            charIndexMap[ch] == -1 ? charIndexMap[90] :
            charIndexMap[ch]));
        }
      }
      else {
        width += ((ch == ' ') || (ch == '|') ? 7 :
          currentFont.getFrameWidth(0,
          charIndexMap[ch] == -1 ? charIndexMap[90] :
          charIndexMap[ch]));
      }
    }
    // Adjacent glyphs overlap by one pixel, so len-1 is taken off. Glyph widths 6 and 5 give 10.
    return width - (len - 1);
  }
  
  private static final String[] loadStrings(char prefix, int count)
  {
    String[] strings = new String[count];
    DataInputStream in = new DataInputStream(
      GameMidlet.canvas.getClass().
      getResourceAsStream(new StringBuffer().append('/').append(String.valueOf(prefix)).toString()));
    for (int i = 0; i < count; i++) {
      try
      {
        strings[i] = in.readUTF();
      }
      catch (Throwable t)
      {
        // Any read failure returns null, and the images below are then not loaded.
        try { in.close(); } catch (Exception e) { }
        return null;
      }
    }
    try { in.close(); } catch (Exception e) { }
    openResource("/0");
    iconArrow = loadImage(188443, 140);
    iconDiagonalArrow = loadImage(188583, 141);
    iconPercent = loadImage(188865, 302);
    iconZero = loadImage(189167, 224);
    iconAt = loadImage(189391, 265);
    iconStar = loadImage(189656, 165);
    iconFive = loadImage(189821, 240);
    iconCoin = loadImage(190061, 216);
    releaseData();
    return strings;
  }
  
  // Returns the number of '|'-separated lines in the string.
  private static final int countLines(String str, char sep)
  {
    int pos = 0;
    int count = 0;
    do
    {
      pos = str.indexOf(124, pos);
      count++;
      if (pos != -1) {
        // Returns 1 for an empty string or one with no '|', and a trailing '|' counts one more,
        // empty line. The search is for '|' (124) whatever sep is passed.
        pos++;
      }
    } while (pos != -1);
    return count;
  }
  
  public static final int measureText(String text)
  {
    // Lines are fontHeight apart plus a 4 px gap, with no gap after the last line. For example, 3
    // lines with fontHeight 12 give 3*16-4 = 44.
    return countLines(text, '|') * (fontHeight + 4) - 4;
  }
  
  private static final String wrapText(StringBuffer buf, int maxWidth)
  {
    int len = buf.length();
    int lineStart = 0;
    int breakPos = len;
    // The width limit here is a fixed 622 px, not maxWidth. The break goes at the last space seen,
    // so an over-wide run needs a space before it; index 0 is never checked as a break.
    for (int i = 1; len != i; i++)
    {
      if (' ' == buf.charAt(i)) {
        breakPos = i;
      }
      if (622 < stringWidth(buf.toString().substring(lineStart, i + 1)))
      {
        buf.setCharAt(breakPos, '|');
        lineStart = breakPos + 1;
      }
    }
    return buf.toString();
  }
  
  private static final void drawItem(int section)
  {
    int rowStart = section * 7;
    drawWrappedText(textTable[menuLayout[(rowStart + 0)]], '|',
      menuLayout[(rowStart + 1)], menuLayout[(rowStart + 2)],
      menuLayout[(rowStart + 3)], section);
  }
  
  public static final void drawWrappedText(String str, char sep, int x, int y, int anchor, int section)
  {
    int lines = countLines(str, '|');
    int len = str.length();
    int i = 0;
    if ((anchor & 0x42) != 0) {
      // 0x42 is VCENTER|BASELINE, which centres the whole block on y; BOTTOM (0x20) lifts it by
      // its full height. Each line is then drawn TOP-anchored, because drawAnchor clears TOP,
      // BOTTOM and VCENTER.
      y -= (lines * fontHeight + (lines - 1 << 2) >> 1);
    } else if ((anchor & 0x20) != 0) {
      y -= (lines * fontHeight + (lines - 1 << 2));
    }
    int drawAnchor = anchor ^ anchor & 0x32;
    int clipY = 0;
    int clipH = 360;
    // When a section is given, drawing is clipped to that section's band. Lines wholly above the
    // band are skipped, and the loop stops once y passes its bottom.
    if (section != -1)
    {
      int rowStart = section * 7;
      clipY = menuLayout[(rowStart + 5)];
      clipH = menuLayout[(rowStart + 6)];
    }
    graphics.setClip(0, clipY, 640, clipH);
    while ((i < len) && (y < clipY + clipH))
    {
      int pos = str.indexOf(124, i);
      if (pos == -1) {
        pos = len;
      }
      String line = str.substring(i, pos);
      if (y + fontHeight >= clipY) {
        drawText(line, x, y, 0x10 | drawAnchor);
      }
      i = pos + 1;
      y += fontHeight + 4;
    }
    // The full 640x360 clip is restored so later drawing is not cut to the band.
    graphics.setClip(0, 0, 640, 360);
  }

    public static final void drawText(String text, int x, int y, int anchor) {
        int[][] glyphs = new int[text.length()][2];
        char[] chars = new char[text.length()];
        int width = 0;
        byte spaceWidth = 7;
        text.getChars(0, text.length(), chars, 0);
        for (int charIndex = 0; charIndex < text.length(); charIndex++) {
            // on screen 22, and on screen 63 in mode 4, digits and some symbols are drawn as key icons
            if (screenId != 22 && (screenId != 63 || gameMode != 4) || chars[charIndex] != '1' && chars[charIndex] != '2' && chars[charIndex] != '3' && chars[charIndex] != '4' && chars[charIndex] != '6' && chars[charIndex] != '7' && chars[charIndex] != '8' && chars[charIndex] != '9' && chars[charIndex] != '0' && chars[charIndex] != '*' && chars[charIndex] != '@' && chars[charIndex] != '#' && chars[charIndex] != '5' && chars[charIndex] != '%') {
                if (chars[charIndex] != ' ' && chars[charIndex] != '|') {
                    byte glyph;

                    // Only the low byte of the char indexes the map, and unmapped characters fall
                    // back to the glyph at entry 90.
                    if ((glyph = charIndexMap[chars[charIndex] & 0xFF]) == -1)
                        glyph = charIndexMap[90];
                    glyphs[charIndex][0] = glyph;
                    // The value from getFrameWidth(0, glyph) is the glyph's advance width.
                    glyphs[charIndex][1] = currentFont.getFrameWidth(0, glyph);
                    width += glyphs[charIndex][1];
                    continue;
                }
                // Spaces and '|' draw nothing and only advance by 7.
                glyphs[charIndex][0] = -1;
                glyphs[charIndex][1] = spaceWidth;
                width += spaceWidth;
                continue;
            }
            if (chars[charIndex] == '1') {
                // Key icons are drawn in this first pass, centred on x = 320 with stringWidth,
                // from the unanchored y. The passed x and anchor do not move them. Subtracting charIndex
                // offsets the one-pixel overlap of the charIndex glyphs before this one.
                graphics.drawRegion(iconDiagonalArrow, 0, 0, iconDiagonalArrow.getWidth(), iconDiagonalArrow.getHeight(), 0, 320 - stringWidth(text) / 2 + width - (charIndex - 1), y - 6, 20);
                width += 20;
                glyphs[charIndex][0] = -1;
                glyphs[charIndex][1] = 20;
                continue;
            }
            if (chars[charIndex] == '2') {
                // Two images give the eight direction icons through drawRegion transforms 0, 3, 5
                // and 6 (none, 180, 90 and 270 degrees), drawn with anchor 20, TOP | LEFT.
                graphics.drawRegion(iconArrow, 0, 0, iconArrow.getWidth(), iconArrow.getHeight(), 5, 320 - stringWidth(text) / 2 + width - (charIndex - 1), y - 6, 20);
                width += 20;
                glyphs[charIndex][0] = -1;
                glyphs[charIndex][1] = 20;
                continue;
            }
            if (chars[charIndex] == '3') {
                graphics.drawRegion(iconDiagonalArrow, 0, 0, iconDiagonalArrow.getWidth(), iconDiagonalArrow.getHeight(), 5, 320 - stringWidth(text) / 2 + width - (charIndex - 1), y - 6, 20);
                width += 20;
                glyphs[charIndex][0] = -1;
                glyphs[charIndex][1] = 20;
                continue;
            }
            if (chars[charIndex] == '4') {
                graphics.drawRegion(iconArrow, 0, 0, iconArrow.getWidth(), iconArrow.getHeight(), 0, 320 - stringWidth(text) / 2 + width - (charIndex - 1), y - 6, 20);
                width += 20;
                glyphs[charIndex][0] = -1;
                glyphs[charIndex][1] = 20;
                continue;
            }
            if (chars[charIndex] == '6') {
                graphics.drawRegion(iconArrow, 0, 0, iconArrow.getWidth(), iconArrow.getHeight(), 3, 320 - stringWidth(text) / 2 + width - (charIndex - 1), y - 6, 20);
                width += 20;
                glyphs[charIndex][0] = -1;
                glyphs[charIndex][1] = 20;
                continue;
            }
            if (chars[charIndex] == '7') {
                graphics.drawRegion(iconDiagonalArrow, 0, 0, iconDiagonalArrow.getWidth(), iconDiagonalArrow.getHeight(), 6, 320 - stringWidth(text) / 2 + width - (charIndex - 1), y - 6, 20);
                width += 20;
                glyphs[charIndex][0] = -1;
                glyphs[charIndex][1] = 20;
                continue;
            }
            if (chars[charIndex] == '8') {
                graphics.drawRegion(iconArrow, 0, 0, iconArrow.getWidth(), iconArrow.getHeight(), 6, 320 - stringWidth(text) / 2 + width - (charIndex - 1), y - 6, 20);
                width += 20;
                glyphs[charIndex][0] = -1;
                glyphs[charIndex][1] = 20;
                continue;
            }
            if (chars[charIndex] == '9') {
                graphics.drawRegion(iconDiagonalArrow, 0, 0, iconDiagonalArrow.getWidth(), iconDiagonalArrow.getHeight(), 3, 320 - stringWidth(text) / 2 + width - (charIndex - 1), y - 6, 20);
                width += 20;
                glyphs[charIndex][0] = -1;
                glyphs[charIndex][1] = 20;
                continue;
            }
            if (chars[charIndex] == '0') {
                graphics.drawRegion(iconZero, 0, 0, iconZero.getWidth(), iconZero.getHeight(), 0, 320 - stringWidth(text) / 2 + width - (charIndex + 3), y - 6, 20);
                width += 32;
                glyphs[charIndex][0] = -1;
                glyphs[charIndex][1] = 32;
                continue;
            }
            if (chars[charIndex] == '*') {
                graphics.drawRegion(iconStar, 0, 0, iconStar.getWidth(), iconStar.getHeight(), 0, 320 - stringWidth(text) / 2 + width - (charIndex + 3), y - 6, 20);
                width += 32;
                glyphs[charIndex][0] = -1;
                glyphs[charIndex][1] = 32;
                continue;
            }
            if (chars[charIndex] == '@') {
                graphics.drawRegion(iconAt, 0, 0, iconAt.getWidth(), iconAt.getHeight(), 0, 320 - stringWidth(text) / 2 + width - (charIndex + 3), y - 6, 20);
                width += 32;
                glyphs[charIndex][0] = -1;
                glyphs[charIndex][1] = 32;
                continue;
            }
            if (chars[charIndex] == '#') {
                graphics.drawRegion(iconCoin, 0, 0, iconCoin.getWidth(), iconCoin.getHeight(), 0, 320 - stringWidth(text) / 2 + width - (charIndex + 3), y - 4, 20);
                width += 32;
                glyphs[charIndex][0] = -1;
                glyphs[charIndex][1] = 32;
                continue;
            }
            if (chars[charIndex] == '5') {
                graphics.drawRegion(iconFive, 0, 0, iconFive.getWidth(), iconFive.getHeight(), 0, 320 - stringWidth(text) / 2 + width - (charIndex + 3), y - 10, 20);
                width += 32;
                glyphs[charIndex][0] = -1;
                glyphs[charIndex][1] = 32;
                continue;
            }
            if (chars[charIndex] != '%')
                continue;
            graphics.drawRegion(iconPercent, 0, 0, iconPercent.getWidth(), iconPercent.getHeight(), 0, 320 - stringWidth(text) / 2 + width - (charIndex + 3), y - 6, 20);
            width += 32;
            glyphs[charIndex][0] = -1;
            glyphs[charIndex][1] = 32;
        }
        // Each glyph after the first overlaps the previous one by one pixel, so the summed
        // advances shrink by length - 1. For example, advances 8 and 9 give 17 - 1 = 16.
        width -= text.length() - 1;
        // 0x42 is VCENTER | BASELINE, and both move the text up half a font height. BOTTOM (0x20)
        // moves it up a full height.
        if ((anchor & 0x42) != 0) {
            y -= fontHeight >> 1;
        } else if ((anchor & 0x20) != 0) {
            y -= fontHeight;
        }
        // HCENTER (1) centres on x and RIGHT (8) ends the text at x. Any other value leaves x as
        // the left edge.
        if ((anchor & 1) != 0) {
            x -= width >> 1;
        } else if ((anchor & 8) != 0) {
            x -= width;
        }
        for (int glyphIndex = 0; glyphIndex < text.length(); glyphIndex++) {
            if (glyphs[glyphIndex][0] != -1) {
                currentFont.frameIndex = glyphs[glyphIndex][0];
                // The frame offset is set here rather than through a setter. For example, frame 3
                // with layerCount 2 starts 3 * 4 * 2 = 24 past baseOffset.
                currentFont.frameOffset = currentFont.baseOffset + currentFont.frameIndex * (4 * currentFont.layerCount);

                currentFont.draw(x, y, 0, false);
            }
            // Stepping by the advance minus one gives the one-pixel overlap already subtracted
            // from the total width.
            x += glyphs[glyphIndex][1] - 1;
        }
    }

    private static final byte[] buildConfig() {
        int versionHash = midlet.getAppProperty("MIDlet-Version").hashCode();
        byte data[] = new byte[21];
        data[0] = (byte)(versionHash >> 24);
        data[1] = (byte)(versionHash >> 16);
        data[2] = (byte)(versionHash >> 8);
        data[3] = (byte)versionHash;
        data[4] = firstRunDone;
        data[5] = (byte)settings[4];
        // Fields are added, not ORed. settings[10] and settings[8] must be 0 or 1 and settings[2]
        // 0..3. For example, 1, 1, 2, 1 packs as 1 + 2 + 8 + 16 = 27.
        data[6] = (byte)(settings[10] + (settings[8] << 1) + (settings[2] << 2) + (settings[0] << 4));
        data[7] = difficulty2;
        data[8] = highestTrainingLevel;
        data[9] = (byte)saveFlags;
        data[10] = savedRecords;
        // Sizes and counters are stored as 16-bit big-endian, so higher bits are dropped.
        data[11] = (byte)(cupSize >> 8);
        data[12] = (byte)cupSize;
        data[13] = (byte)(leagueSize >> 8);
        data[14] = (byte)leagueSize;
        data[15] = (byte)(scSize >> 8);
        data[16] = (byte)scSize;
        data[17] = (byte)(uefaSize >> 8);
        data[18] = (byte)uefaSize;
        data[19] = (byte)(unlockMask >> 8);
        data[20] = (byte)unlockMask;
        return data;
    }

    public static final void saveConfig() {
        // The length must match the 21 bytes that buildConfig fills.
        saveRecord("cnf", buildConfig(), 21);
    }

    private static final void saveTeamData() {
        byte data[] = new byte[262];
        data[0] = (byte)competitionRound;
        data[1] = (byte)(bonusPoints >> 8);
        data[2] = (byte)bonusPoints;
        int stat = sideTeamInfo[playerSide][3];
        data[3] = (byte)(stat >> 16);
        data[4] = (byte)(stat >> 8);
        data[5] = (byte)stat;
        // 16 three-byte keys from offset 6, then 16 length-prefixed labels from offset 54
        int keyPos = 6;
        for (int player = 0, labelPos = 54; player < 16; player++) {
            int value = ownTeamAttributes[player];
            data[keyPos++] = (byte)(value >> 16);
            data[keyPos++] = (byte)(value >> 8);
            data[keyPos++] = (byte)value;
            if(ownTeamNames[player] != null) {
                // Labels use the platform default encoding. The labels share the 208 bytes from
                // offset 54 to 261, each with a one-byte length before it.
                byte bytes[] = ownTeamNames[player].getBytes();
                value = bytes.length;
                data[labelPos++] = (byte)value;
                System.arraycopy(bytes, 0, data, labelPos, value);
            } else {
                value = 0;
                // A missing label leaves a zero length byte, so readers see an empty label.
                labelPos++;
            }
            labelPos += value;
        }
        saveRecord("et", data, 262);
        // Bit 0x20 marks that "et" has been written. The config is saved after the record so both
        // agree.
        savedRecords |= 0x20;
        saveConfig();
    }

    private static final void deleteTeamData() {
        // The flag is cleared before the delete, and a failed delete, such as a missing store,
        // still leaves the config saved as cleared.
        savedRecords &= ~0x20;
        saveFlags &= ~4;
        try {
            RecordStore.deleteRecordStore("et");
        } catch (Throwable ignored) {
        }
        saveConfig();
    }

    private static final byte[] defaultScoreTable(boolean useLevelScores) {
        byte data[] = new byte[25];
        openResource("/m");
        loadPrimaryData(1512, 919);
        closeStream();
        leagueTeamCount = dataBuffer[sectionOffsets[0]] & 0xFF;
        int pos = sectionOffsets[0] + 1;
        openResource("/o");
        loadBlock(0, 23252);
        closeStream();
        int values[] = new int[5];
        int picks[] = new int[5];
        for(int k = 0; k < 5; k++)
            picks[k] = Settings.nextInt(leagueTeamCount);

        int count = 0;
        // Each pick matches exactly one entry, so five pairs are always read, even when picks
        // repeat. Values come out in entry order, not pick order.
        for(int entry = 0; entry < leagueTeamCount; entry++)
            for(int k = 0; k < 5; k++)
                if(picks[k] == entry)
                    values[count++] = (dataBuffer[pos + (entry << 1)] & 0xFF) << 8 | dataBuffer[pos + (entry << 1) + 1] & 0xFF;

        releaseData();
        int out = 0;
        // Output is five 5-byte records: index, 16-bit value, 16-bit score. loadScoreTable reads
        // this same 25-byte layout back.
        for(int k = 0; k < 5; k++) {
            data[out] = (byte)(k);
            data[out + 1] = (byte)(values[k] >> 8);
            data[out + 2] = (byte)(values[k]);
            if(useLevelScores) {
                data[out + 3] = (byte)(defaultTimes[k] >> 8);
                data[out + 4] = (byte)(defaultTimes[k]);
            } else {
                data[out + 3] = (byte)(entryScores[k] >> 8);
                data[out + 4] = (byte)(entryScores[k]);
            }
            out += 5;
        }

        return data;
    }

    private static final void loadScoreTable(boolean primary) {
        byte data[];
        if(primary)
            data = readRecord("fgc");
        else
            data = readRecord("fkc");
        highScores = new int[15];
        int row = 0;
        for(int pos = 0; pos < 25; pos += 5) {
            // The first field is taken as a signed byte. The other two are unsigned 16-bit values.
            highScores[row] = data[pos];
            highScores[row + 1] = ((data[pos + 1] & 0xFF) << 8) + (data[pos + 2] & 0xFF);
            highScores[row + 2] = ((data[pos + 3] & 0xFF) << 8) + (data[pos + 4] & 0xFF);
            row += 3;
        }

    }

    private static final void initCompetitionTables(byte forcedFlags) {
        finished = false;
        fixtureCount = 0;
        groupRoundCount = 0;
        extraTeamCount = 0;
        competitionFlags = 0;
        playerEvents = null;
        int count;
        int tableSize;
        // 0xa00 covers gameMode 512 and 2048, the modes whose stores are "cup" and "uefa".
        if((gameMode & 0xa00) != 0) {
            int stride;
            if(competitionId < 6) {
                competitionFlags |= 1;
                switch(competitionId) {
                    case 3:
                        count = 16;
                        roundCount = 6;
                        bracketDepth = 2;
                        groupRoundCount = 3;
                        break;

                    case 4:
                        count = 32;
                        roundCount = 10;
                        bracketDepth = 1;
                        groupRoundCount = 6;
                        competitionFlags |= 6;
                        break;

                    case 5:
                        count = 48;
                        extraTeamCount = 8;
                        roundCount = 11;
                        bracketDepth = 1;
                        groupRoundCount = 6;
                        competitionFlags |= 6;
                        break;

                    default:
                        count = 32;
                        roundCount = 7;
                        bracketDepth = 3;
                        groupRoundCount = 3;
                        break;
                }
                // -1 keeps the flags chosen from competitionId, and any other value replaces them.
                if(forcedFlags != -1)
                    competitionFlags = forcedFlags;
                if((competitionFlags & 1) != 0) {
                    stride = 7;
                    activeTeamCount = count;
                    order = new byte[count];
                    for(int team = activeTeamCount; team-- > 0;)
                        order[team] = (byte)(team);

                    if((competitionFlags & 2) != 0)
                        headToHeadRecords = new byte[(activeTeamCount >> 2) * 18];
                    settings[12] = 0;
                } else {
                    stride = 3;
                    // The count is halved and then gets the extra 8 of mode 5. For example, 48 / 2
                    // + 8 = 32. extraTeamCount is then cleared, so teamCount stays equal to count.
                    count = (count >> 1) + extraTeamCount;
                    extraTeamCount = 0;
                    if((competitionFlags & 0x20) != 0) {
                        if(competitionRound >= roundCount - 2)
                            activeTeamCount = count >> (roundCount - 2 - groupRoundCount);
                        else
                            activeTeamCount = count >> (competitionRound - groupRoundCount);
                        order = new byte[activeTeamCount];
                    } else {
                        activeTeamCount = count;
                    }
                    if((competitionFlags & 4) == 0)
                        settings[12] = 1;
                    else
                        settings[12] = 0;
                }
            } else {
                stride = 3;
                count = 16;
                activeTeamCount = 16;
                roundCount = 4;
                bracketDepth = 3;
                settings[12] = 1;
            }
            // tableStats holds stride shorts per entry: 7 in the slot-mapped modes, 3 otherwise.
            tableSize = count * stride;
        } else {
            if(gameMode == 1024) {
                count = 16;
                // 112 is 16 entries of 7 shorts.
                tableSize = 112;
                roundCount = 15;
                inTopDivision = false;
                otherDivisionTeams = new int[16];
                order = new byte[16];
                for(int teamIndex = 16; teamIndex-- > 0;)
                    order[teamIndex] = (byte)(teamIndex);

                divisionChangePending = false;
            } else {
                if(competitionId >= 6) {
                    count = 20;
                    roundCount = 38;
                    competitionFlags |= 4;
                } else {
                    count = 16;
                    roundCount = 15;
                }
                tableSize = count * 7;
                order = new byte[count];
                for(int teamSlot = count; teamSlot-- > 0;)
                    order[teamSlot] = (byte)(teamSlot);
            }
            activeTeamCount = count;
            bracketDepth = 0;
            settings[12] = 0;
        }
        // Three ints per entry. teamCount includes extraTeamCount, which is still 8 only in competitionId 5
        // with flag bit 1 set.
        entries = new int[(teamCount = count + extraTeamCount) * 3];
        tableStats = new short[tableSize];
    }

    private static final void clearCompetitionTables() {
        entries = null;
        tableStats = null;
        order = null;
        fixturePairs = null;
        fixtureResults = null;
        headToHeadRecords = null;
        otherDivisionTeams = null;
        playerEvents = null;
        competitionFlags = 0;
        divisionChangePending = false;
        inTopDivision = false;
    }

    private static final int competitionLeague() {
        switch(competitionId) {
            case 0:
            case 2:
                return 0;

            case 3:
                return 8;

            case 6:
                return 2;

            case 7:
                return 1;

            case 8:
                return 4;

            case 9:
                return 3;

            default:
                // Modes 1, 4, 5 and any above 9 give -1.
                return -1;
        }
    }

    private static final void copyEntry(int from, int to, String names[], int values[], int selected) {
        if(from == selected)
            playerTeamSlot = to;
        names[to] = teamNames[from];
        int src = from * 3;
        int dst = to * 3;
        values[dst] = entries[src];
        values[dst + 1] = entries[src + 1];
        values[dst + 2] = entries[src + 2];
    }

    private static final void setEntries(int count, String names[], int values[]) {
        activeTeamCount = count;
        extraTeamCount = 0;
        teamCount = activeTeamCount + extraTeamCount;
        teamNames = names;
        // The arrays are taken as given, not copied.
        entries = values;
        tableStats = new short[count * 3];
    }

    private static final String readString(int offset) {
        try {
            // skip the first length-prefixed string and read the one after it
            offset += 149;
            // The two-byte length prefix is kept in the slice because readUTF reads it. Any read
            // error yields null.
            int length = 2 + ((dataBuffer[offset] & 0xFF) << 8 | dataBuffer[offset + 1] & 0xFF);
            offset += length;
            length = 2 + ((dataBuffer[offset] & 0xFF) << 8 | dataBuffer[offset + 1] & 0xFF);
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(dataBuffer, offset, length));
            return in.readUTF();
        }
        catch(Throwable ignored) {
            return null;
        }
    }

    private static final void loadNames() {
        // Names are loaded once. Each entry's first int is its record offset in "/o".
        if(teamNames != null)
            return;
        openResource("/o");
        loadPrimaryData(0, 23252);
        closeStream();
        teamNames = new String[teamCount];
        for(int team = 0; team < teamCount; team++)
            teamNames[team] = readString(entries[team * 3]);

        releaseData();
    }

    private static final void simulateMatch(int first, int second, int result[]) {
        int statsA = entries[first * 3 + 2];
        int statsB = entries[second * 3 + 2];
        int weightA = 5;
        int weightB = 5;
        // five 4-bit ratings packed into one int
        for(int ratingIndex = 0; ratingIndex < 5; ratingIndex++) {
            // Each weight is 5 plus five ratings of 0..15, so it lies in 5..80.
            weightA += statsA >> (ratingIndex << 2) & 0xf;
            weightB += statsB >> (ratingIndex << 2) & 0xf;
        }

        int bonus = 0;
        // Only one roll in six allows a bonus of 0..2 to the winning margin.
        if(Settings.nextInt(6) == 5)
            bonus = Settings.nextInt(3);
        // Half the combined weight is added as a draw band. With weights 30 and 20, a roll of
        // 0..29 favours the first side, 30..49 the second, and 50..74 gives a draw.
        int roll = Settings.nextInt(weightA + weightB + ((weightA + weightB) >> 1));
        int countFirst;
        int countSecond;
        if(roll < weightA) {
            countSecond = Settings.nextInt(2);
            // The loser scores 0 or 1. The winner gets at least one more, plus up to 2 + bonus
            // extra.
            countFirst = countSecond + 1 + Settings.nextInt(3 - countSecond + bonus);
        } else
        if(roll < weightA + weightB) {
            countFirst = Settings.nextInt(2);
            countSecond = countFirst + 1 + Settings.nextInt(3 - countFirst + bonus);
        } else {
            countFirst = Settings.nextInt(2);
            countSecond = countFirst;
        }
        result[0] = countFirst;
        result[1] = countSecond;
        if(countFirst != 0) {
            int firstGoalsLeft = countFirst;
            while(firstGoalsLeft-- > 0) {
                int slot = 4 + Settings.nextInt(3);
                // Slots 4..6 and 7..9 are incremented, never cleared, so the caller must pass a
                // zeroed result of at least 10 ints. Slots 2 and 3 are left untouched.
                result[slot]++;
            }
        }
        if(countSecond != 0) {
            int secondGoalsLeft = countSecond;
            while(secondGoalsLeft-- > 0) {
                int slot = 7 + Settings.nextInt(3);
                result[slot]++;
            }
        }
    }

    private static final void resetProgress(boolean all) {
        // Each store's flag and size are reset even if the delete fails. The config is saved once
        // after all of them.
        if(gameMode == 512 || all) {
            savedRecords &= ~2;
            cupSize = 0;
            try {
                RecordStore.deleteRecordStore("cup");
            }
            catch(Throwable ignored) {}
        }
        if(gameMode == 256 || all) {
            savedRecords &= ~1;
            leagueSize = 0;
            try {
                RecordStore.deleteRecordStore("lg");
            }
            catch(Throwable ignored) {}
        }
        if(gameMode == 1024 || all) {
            savedRecords &= ~4;
            scSize = 0;
            try {
                RecordStore.deleteRecordStore("sc");
            }
            catch(Throwable ignored) {}
        }
        if(gameMode == 2048 || all) {
            savedRecords &= ~8;
            uefaSize = 0;
            try {
                RecordStore.deleteRecordStore("uefa");
            }
            catch(Throwable ignored) {}
        }
        saveConfig();
    }

    private static final String roundLabel(int size, int round, String suffix) {
        // Below the given round, slot-mapped modes show textTable[79] with the suffix instead of a
        // stage.
        if((competitionFlags & 1) != 0 && competitionRound < round)
            return textTable[79] + " - " + suffix;
        if(size == 1)
            return textTable[74];
        // For example, a size of 8 gives "1/8 " followed by textTable[74].
        String label = "1/" + String.valueOf(size) + ' ' + textTable[74];
        if((competitionFlags & 4) != 0) {
            if((competitionFlags & 8) != 0)
                return label + " - " + textTable[78];
            else
                return label + " - " + textTable[77];
        } else {
            return label;
        }
    }

    private static void loadSavedCompetition() {
        final byte[] cset;
        if (AssetLoader.gameMode == 512) {
            cset = readRecord("cup");
        }
        else if (AssetLoader.gameMode == 256) {
            cset = readRecord("lg");
        }
        else if (AssetLoader.gameMode == 1024) {
            cset = readRecord("sc");
        }
        else {
            cset = readRecord("uefa");
        }
        int off = 0;
        // The first header byte packs two values: the high nibble is competitionId and the low
        // nibble is settings[2]. For example, 0x52 gives 5 and 2.
        AssetLoader.competitionId = (cset[off] & 240) >> 4;
        AssetLoader.settings[2] = (cset[off++] & 15);
        AssetLoader.competitionRound = (cset[off++] & 255);
        initCompetitionTables(AssetLoader.competitionFlags = cset[off++]);
        AssetLoader.playerTeamSlot = (cset[off++] & 255);
        openResource("/o");
        AssetLoader.loadPrimaryData(0, 23252);
        closeStream();
        teamNames = new String[AssetLoader.teamCount];
        // Each team has a two-byte big-endian offset into dataBuffer. entries keeps three ints per
        // team: the offset, the byte at it, and a 24-bit value read 113 bytes further on. All
        // reads from dataBuffer happen in this loop, ahead of releaseData.
        for (int i = 0; AssetLoader.teamCount != i; ++i) {
            final int code = (cset[off++] & 255) << 8 | (cset[off++] & 255);
            final int entryBase = i * 3;
            entries[entryBase] = code;
            entries[entryBase + 1] = (AssetLoader.dataBuffer[code] & 255);
            entries[entryBase + 2] = (AssetLoader.dataBuffer[code + 113] & 255) << 16 | (AssetLoader.dataBuffer[code + 113 + 1] & 255) << 8 | (AssetLoader.dataBuffer[code + 113 + 2] & 255);
            teamNames[i] = readString(code);
        }
        releaseData();
        // 2560 covers modes 2048 and 512. Flag bit 1 marks group data in stride-7 rows; otherwise
        // the cup rows hold three single bytes per team.
        if ((gameMode & 2560) != 0) {
            if ((competitionFlags & 1) != 0) {
                if ((competitionFlags & 2) != 0) {
                    for (int i = 0; i < headToHeadRecords.length; ++i) {
                        headToHeadRecords[i] = cset[off++];
                    }
                }
                off = readMatchData(cset, off);
            }
            else {
                if ((competitionFlags & 32) != 0) {
                    for (int i = 0; i < order.length; ++i) {
                        order[i] = cset[off++];
                    }
                }
                for (int i = 0; AssetLoader.teamCount != i; ++i) {
                    final int statsBase = i * 3;
                    AssetLoader.tableStats[statsBase] = (short)((cset[off++]) & 255);
                    AssetLoader.tableStats[statsBase + 1] = (short)((cset[off++]) & 255);
                    AssetLoader.tableStats[statsBase + 2] = (short)((cset[off++]) & 255);
                }
            }
        }
        else {
            if (gameMode != 256) {
                for (int i = 0; AssetLoader.activeTeamCount != i; ++i) {
                    AssetLoader.otherDivisionTeams[i] = ((cset[off++]) & 255) << 8 | (cset[off++] & 255);
                }
                // A trailer byte of 15 turns on inTopDivision, which moves the divisionChangePending check to
                // order positions 14 and 15.
                if (cset[off++] == 15) {
                    AssetLoader.inTopDivision = true;
                }
            }
            off = readMatchData(cset, off);
        }
        // A zero event count allocates nothing and leaves playerEvents as it was.
        final int count = cset[off++] & 255; 
        if (count != 0) {
            AssetLoader.playerEvents = new int[count];
            for (int j = 0; count != j; ++j) {
                AssetLoader.playerEvents[j] = ((cset[off++]) & 255) << 24 | ((cset[off++]) & 255) << 16 | ((cset[off++]) & 255) << 8 | (cset[off++] & 255);
            }
        }
        if ((AssetLoader.competitionFlags & 1) != 0) {
            // Group stage: activeTeamCount is ranked in blocks of four, and each block is sorted on its
            // own.
            for (int i = AssetLoader.activeTeamCount >> 2, k = 0; i != k; ++k) {
                final int groupStart = k << 2;
                rankOrder(groupStart, groupStart + 4);
            }
        }
        else if ((AssetLoader.gameMode & 1280) != 0) {
            rankOrder(0, AssetLoader.activeTeamCount);
            // In mode 1024, once competitionRound reaches roundCount, divisionChangePending is set if the
            // highlighted team is in the first two places, or in places 14 and 15 in inTopDivision.
            if (AssetLoader.gameMode == 1024 && AssetLoader.competitionRound == AssetLoader.roundCount && (!AssetLoader.inTopDivision && (AssetLoader.order[0] == AssetLoader.playerTeamSlot || AssetLoader.order[1] == AssetLoader.playerTeamSlot) || (AssetLoader.inTopDivision && (AssetLoader.order[15] == AssetLoader.playerTeamSlot || AssetLoader.order[14] == AssetLoader.playerTeamSlot)))) {
                AssetLoader.divisionChangePending = true;
            }
        }
        // Mode 2048 drops the current backgroundImage before loadBackgroundImage.
        if (AssetLoader.gameMode == 2048) {
            AssetLoader.backgroundImage = null;
            AssetLoader.loadBackgroundImage();
        }
    }
    
    private static final void drawMarker(final int x, final int y, final int anchor) {
        graphics.drawImage(AssetLoader.barImage, x, y, anchor);
    }
    
    private static final void advanceRound(final boolean playoffsStage) {
        // With bit 4 set, the round only advances on calls where bit 8 is already set, and bit 8
        // flips at the end of each call. So the round moves every second call: with bit 8 clear
        // there is no advance and the bit gets set, and on the next call the round advances and
        // the bit is cleared. Without bit 4, every call advances and bit 8 is cleared.
        if ((competitionFlags & 4) == 0 || (competitionFlags & 8) != 0) {
            ++competitionRound;
        }
        if (competitionRound == AssetLoader.roundCount - 1) {
            // At the last round only bit 32 survives, which also clears bits 8 and 16, so the
            // halving below cannot run.
            competitionFlags &= 32;
            settings[12] = 1;
        }
        if (playoffsStage && (competitionFlags & 24) == 24) {
            // Teams whose first stride-3 column equals competitionRound - groupRoundCount go forward.
            // The buffer holds exactly activeTeamCount/2 entries, so at most that many teams may match.
            final int miss = activeTeamCount >> 1;
            final int[] buffer = new int[miss];
            int req = 0;
            for (int i = 0; i < activeTeamCount; ++i) {
                final byte lastHit = order[i];
                if (tableStats[lastHit * 3] == competitionRound - groupRoundCount) {
                    buffer[req++] = lastHit;
                }
            }
            order = new byte[miss];
            for (int i = 0; i < miss; ++i) {
                int iter;
                int x;
                // Shuffles the winners into the new order by drawing random slots and retrying on
                // slots already taken, which are marked -1.
                do {
                    iter = Settings.nextInt(miss);
                } while ((x = buffer[iter]) == -1);
                buffer[iter] = -1;
                order[i] = (byte)x;
            }
            activeTeamCount = miss;
        }
        // Bit 16 is dropped two rounds before the end, so halving stops from the next call on.
        if ((competitionFlags & 16) != 0 && competitionRound == AssetLoader.roundCount - 2) {
            competitionFlags &= 0xffffffef;
        }
        if ((competitionFlags & 4) != 0) {
            // Toggles bit 8 and keeps the other bits. The byte cast is needed because the
            // expression is an int.
            competitionFlags = (byte) ((competitionFlags & 0xfffffff7) | ((competitionFlags & 8) ^ 8));
        }
        else {
            competitionFlags &= 0xfffffff7;
        }
    }
    
    private static final int colourForTeam(int team) {
        int colour;
        if (team == playerTeamSlot) {
            colour = 10083822;
        }
        else {
            colour = 15658734;
        }
        return colour;
    }
    
    private static final void drawScoreBar(int x, int y, int step, int idx, final int levelCount, final boolean mirrored) {
        int bits = idx;
        if ((competitionFlags & 32) != 0) {
            idx = order[idx];
        }
        // marks is the number of segments to draw. Zero or less draws nothing.
        final int marks = (tableStats[idx * 3] - (AssetLoader.roundCount - AssetLoader.groupRoundCount - (bracketDepth + 1)));
        if (marks > 0) {
            graphics.setColor(0xFF0000);
            for (int i = 0; i < marks; ++i) {
                // Past the levelCount drawn levels, each remaining mark is a flat 37 pixel line, extending
                // left when mirrored.
                if (i >= levelCount) {
                    if (!mirrored) {
                        graphics.fillRect(x, y, 37, 1);
                    }
                    else {
                        graphics.fillRect(x - 37, y, 37, 1);
                    }
                }
                else {
                    if (mirrored) {
                        x -= 7;
                    }
                    graphics.fillRect(x, y, 7, 1);
                    if (!mirrored) {
                        x += 7;
                    }
                    // bits keeps the slot index from before order remaps it. Bit i of the slot
                    // decides whether level i steps up or down, and the step doubles per level.
                    // For slot 2 with step 15, level 0 goes down 15 and level 1 goes up 30.
                    if ((bits & 1 << i) != 0) {
                        graphics.drawLine(x, y, x, y - step);
                        y -= step;
                    }
                    else {
                        graphics.drawLine(x, y, x, y + step);
                        y += step;
                    }
                    step <<= 1;
                }
            }
        }
    }
    
    private static final void drawBracketNode(int x, final int y, int idx, final int height, final int depth, final boolean mirrored) {
        // The span halves per level: 120 at height 0, 60 at height 1. The two children sit half a
        // span above and below y.
        int nodeSpan = 120 >> height;
        final int topY = y - (nodeSpan >> 1);
        final int bottomY = y + (nodeSpan >> 1);
        graphics.setColor(6710886);
        graphics.drawLine(x, topY, x, bottomY);
        if (!mirrored) {
            x -= 7;
        }
        graphics.fillRect(x, topY, 7, 1);
        graphics.fillRect(x, bottomY, 7, 1);
        if (mirrored) {
            x += 7;
        }
        idx = (idx << 1);
        // Leaves are drawn one level before depth, for slots idx and idx+1 after the doubling. On the
        // mirrored side these slots are shifted by 1 << depth.
        if (height + 1 >= depth) {
            int slot = idx;
            if (mirrored) {
                slot += 1 << depth;
            }
            final int topSlot = slot;
            final int bottomSlot = ++slot;
            nodeSpan >>= 1;
            drawScoreBar(x, topY, nodeSpan, topSlot, depth, mirrored);
            drawScoreBar(x, bottomY, nodeSpan, bottomSlot, depth, mirrored);
            if (!mirrored) {
                x -= 23;
            }
            // Team boxes are 16 pixels tall and are centred on the line ends by moving up 8.
            final int topBoxY = topY - 8;
            final int bottomBoxY = bottomY - 8;
            int j = topSlot;
            int bottomTeam = bottomSlot;
            if ((competitionFlags & 32) != 0) {
                j = order[topSlot];
                bottomTeam = order[bottomSlot];
            }
            graphics.setColor(colourForTeam(j));
            graphics.drawRect(x, topBoxY, 22, 15);
            drawBadge(x + 1, topBoxY + 1, entries[j * 3 + 1], 0);
            graphics.setColor(colourForTeam(bottomTeam));
            graphics.drawRect(x, bottomBoxY, 22, 15);
            drawBadge(x + 1, bottomBoxY + 1, entries[bottomTeam * 3 + 1], 0);
        }
        else {
            drawBracketNode(x, topY, idx, height + 1, depth, mirrored);
            drawBracketNode(x, bottomY, idx + 1, height + 1, depth, mirrored);
        }
    }
    
    private static final void addScoreDelta(int idx, int otherIdx, final short goals, final short otherGoals) {
        // order the pair so that otherIdx holds the lower index
        short hS, aS;
        // The third byte gains otherGoals when the higher index came first and loses otherGoals after a swap, so
        // its sign depends on argument order.
        int sN = 0;
        if (idx < otherIdx) {
            final int lowerIdx = idx;
            idx = otherIdx;
            otherIdx = lowerIdx;
            aS = otherGoals;
            hS = goals;
            sN = -otherGoals;
        }
        else {
            aS = goals;
            hS = otherGoals;
            sN = otherGoals;
        }
        final int mx = otherIdx >> 2;
        // Each group of four owns 18 bytes: six pairings of three bytes each. pairingOffsets is
        // indexed by the lower team's position within its group, and the gap to the higher index
        // picks one of that team's pairings. The two indices must differ and lie in the same group
        // of four.
        final int recordOffset = mx * 18 + pairingOffsets[otherIdx - (mx << 2)] + (idx - otherIdx - 1) * 3;
        if (hS > aS) {
            headToHeadRecords[recordOffset] += 3;
        }
        else if (hS < aS) {
            headToHeadRecords[recordOffset] -= 3;
        }
        headToHeadRecords[recordOffset + 1] += hS - aS;
        headToHeadRecords[recordOffset + 2] += sN;
    }
    
    /**
     * True only when bits 2, 4 and 8 of competitionFlags are all set.
     */
    public static final boolean isKnockoutPhase() {
        return (AssetLoader.competitionFlags & 14) == 14;
    }
    
    /**
     * homeRow and awayRow are row offsets. liveScores, when given, adds liveScores[0] to the first team's total and
     * liveScores[1] to the second's. Returns 0 or 1 when the totals differ, 32 or 33 when only the homeRow+2
     * column differs, and -1 when level.
     */
    public static final int compareTeams(final int homeRow, final int awayRow, final int[] liveScores) {
        int cc = 0;
        int ca = 0;
        if (liveScores != null) {
            cc = liveScores[0];
            ca = liveScores[1];
        }
        final int compare = (tableStats[homeRow + 1] + tableStats[homeRow + 2] + cc) - (tableStats[awayRow + 1] + tableStats[awayRow + 2] + ca);
        if (compare > 0) {
            return 0;
        }
        if (compare < 0) {
            return 1;
        }
        final int awayGoalDiff = tableStats[homeRow + 2] - (tableStats[awayRow + 2] + ca);
        if (awayGoalDiff > 0) {
            return 32;
        }
        if (awayGoalDiff < 0) {
            return 33;
        }
        return -1;
    }
    
    /**
     * Fills order[start..end-1], one position per pass, from teams not yet marked in threshold. Teams
     * level on all three keys keep the earlier index, because only a strictly greater value
     * replaces idx.
     */
    private static final void rankOrder(final int start, final int end) {
        int threshold = 0;
        for (int i = start; end != i; ++i) {
            // gd starts at -1, so the first untaken team with non-negative points is picked. The
            // threshold bitmask limits team indices to below 32.
            int gd = -1;
            short bestGoalsFor = -1;
            short j = -128;
            int idx = -1;
            // highest points, then goal difference (head-to-head may decide), then goals scored
            for (int k = start; end != k; ++k) {
                if ((threshold & 1 << k) == 0) {
                    final int row = k * 7;
                    final short teamPoints = tableStats[row];
                    final short teamGoalDiff = tableStats[row + 6];
                    final short teamGoalsFor = tableStats[row + 4];
                    if (teamPoints > gd) {
                        gd = teamPoints;
                        j = teamGoalDiff;
                        bestGoalsFor = teamGoalsFor;
                        idx = k;
                    }
                    else if (teamPoints == gd) {
                        boolean headToHeadWin = false;
                        gd = teamPoints;
                        // Head-to-head only applies at round groupRoundCount - 1 with flag bit 2 set.
                        // Here idx is always below k, since it was set at an earlier k, which
                        // matches the lower-first layout addScoreDelta writes. A negative byte in
                        // the pair's record lets k take the place even with worse goal difference.
                        if ((competitionFlags & 2) != 0 && competitionRound == groupRoundCount - 1) {
                            final int mx = idx >> 2;
                            final int recordOffset = mx * 18 + pairingOffsets[idx - (mx << 2)] + (k - idx - 1) * 3;
                            if (headToHeadRecords[recordOffset] < 0 || headToHeadRecords[recordOffset + 1] < 0 || headToHeadRecords[recordOffset + 2] < 0) {
                                headToHeadWin = true;
                            }
                        }
                        if (headToHeadWin || teamGoalDiff > j) {
                            j = teamGoalDiff;
                            bestGoalsFor = teamGoalsFor;
                            idx = k;
                        }
                        else if (teamGoalDiff == j) {
                            j = teamGoalDiff;
                            if (teamGoalsFor > bestGoalsFor) {
                                bestGoalsFor = teamGoalsFor;
                                gd = teamPoints;
                                idx = k;
                            }
                        }
                    }
                }
            }
            order[i] = (byte)idx;
            threshold = (threshold | 1 << idx);
        }
    }
    
    /**
     * homeRow and awayRow are row offsets (team * 7), and homeGoals and awayGoals are their goals.
     * Both rows get goals for, against and difference. A win gives 3 points and a win, a loss adds
     * a loss, and a draw gives each side a draw and one point.
     */
    private static final void applyResult(final int homeRow, final int awayRow, final short homeGoals, final short awayGoals) {
        tableStats[homeRow + 4] += homeGoals;
        tableStats[homeRow + 5] += awayGoals;
        tableStats[homeRow + 6] += homeGoals;
        tableStats[homeRow + 6] -= awayGoals;
        tableStats[awayRow + 4] += awayGoals;
        tableStats[awayRow + 5] += homeGoals;
        tableStats[awayRow + 6] += awayGoals;
        tableStats[awayRow + 6] -= homeGoals;
        if (homeGoals > awayGoals) {
            ++tableStats[homeRow + 1];
            tableStats[homeRow] += 3;
            ++tableStats[awayRow + 3];
        }
        else if (awayGoals > homeGoals) {
            ++tableStats[awayRow + 1];
            tableStats[awayRow] += 3;
            ++tableStats[homeRow + 3];
        }
        else {
            ++tableStats[awayRow + 2];
            ++tableStats[awayRow];
            ++tableStats[homeRow + 2];
            ++tableStats[homeRow];
        }
    }
    
    /**
     * Round-robin pairing: team 0 stays fixed and the other total - 1 rotate with competitionRound,
     * back in their places after total - 1 rounds. For
     * roundTeams 2 in round 0, round = {0,1} and opponents = {3,2}, giving pairs 0-3 and 1-2. Values
     * wrap from total back to 1, so 0 appears only once. Bit 8 swaps the two teams in every pair.
     */
    private static final byte[] buildSchedule(final int roundTeams) {
        final int total = roundTeams << 1;
        final byte[] round = new byte[roundTeams];
        final byte[] opponents = new byte[roundTeams];
        final byte[] get = new byte[total];
        byte nextTeam = (byte)(total - AssetLoader.competitionRound % (total - 1));
        round[0] = 0;
        for (int i = 1; i < roundTeams; ++i) {
            if (nextTeam == total) {
                nextTeam = 1;
            }
            round[i] = nextTeam++;
        }
        int j = roundTeams;
        while (j-- > 0) {
            if (nextTeam == total) {
                nextTeam = 1;
            }
            opponents[j] = nextTeam++;
        }
        for (int k = 0; k < roundTeams; ++k) {
            final int pairStart = k << 1;
            if ((competitionFlags & 8) != 0) {
                get[pairStart] = opponents[k];
                get[pairStart + 1] = round[k];
            }
            else {
                get[pairStart] = round[k];
                get[pairStart + 1] = opponents[k];
            }
        }
        return get;
    }
    
    /**
     * Each team takes six bytes: wins, draws, then goals for and against as big-endian shorts.
     * Losses, points and goal difference are derived. Losses come out as competitionRound - wins -
     * draws, which holds only while every team has played competitionRound matches. Returns the
     * offset just past the last team.
     */
    private static final int readMatchData(final byte[] data, int offset) {
        for (int i = 0; AssetLoader.activeTeamCount != i; ++i) {
            final short wins = (short)((data[offset++]) & 255);
            final short draws = (short)((data[offset++]) & 255);
            final short goalsFor = (short)(((data[offset++]) & 255) << 8 | (data[offset++] & 255));
            final short goalsAgainst = (short)(((data[offset++]) & 255) << 8 | (data[offset++] & 255));
            final int row = i * 7;
            AssetLoader.tableStats[row + 1] = wins;
            AssetLoader.tableStats[row + 2] = draws;
            AssetLoader.tableStats[row + 4] = goalsFor;
            AssetLoader.tableStats[row + 5] = goalsAgainst;
            AssetLoader.tableStats[row + 3] = (short)(AssetLoader.competitionRound - wins - draws);
            AssetLoader.tableStats[row] = (short)(wins * 3 + draws);
            AssetLoader.tableStats[row + 6] = (short)(goalsFor - goalsAgainst);
        }
        return offset;
    }
    
    /**
     * Writes the same six bytes per team that readMatchData reads, leaving derived columns to be
     * rebuilt on load. Wins and draws are cut to one byte.
     */
    private static final int writeMatchData(final byte[] data, int offset) {
        for (int i = 0; AssetLoader.activeTeamCount != i; ++i) {
            final int row = i * 7;
            data[offset++] = (byte)AssetLoader.tableStats[row + 1];
            data[offset++] = (byte)AssetLoader.tableStats[row + 2];
            final short goalsFor = AssetLoader.tableStats[row + 4];
            data[offset++] = (byte)(goalsFor >> 8);
            data[offset++] = (byte)goalsFor;
            final short goalsAgainst = AssetLoader.tableStats[row + 5];
            data[offset++] = (byte)(goalsAgainst >> 8);
            data[offset++] = (byte)goalsAgainst;
        }
        return offset;
    }
    
    /**
     * With resetStates set, the state bits are cleared unless bit 4, or both low bits, are set. Entries left
     * with neither state nor count are dropped and the array is cut to size, so it may end up
     * empty but never null.
     */
    private static final void compactEvents(final boolean resetStates) {
        byte state = 0;
        if (AssetLoader.playerEvents == null) {
            return;
        }
        final int length = AssetLoader.playerEvents.length;
        int x = 0;
        for (int i = 0; i < length; ++i) {
            int value = AssetLoader.playerEvents[i];
            if (resetStates) {
                state = (byte)((value & 0x700000) >> 20);
                if ((state & 0x4) != 0x4 && (state & 0x3) != 0x3) {
                    value &= 0xff8fffff;
                }
            }
            if ((value & 0xfff00000) != 0x0) {
                AssetLoader.playerEvents[x++] = value;
            }
        }
        final int[] destination = new int[x];
        System.arraycopy(AssetLoader.playerEvents, 0, destination, 0, x);
        AssetLoader.playerEvents = destination;
    }
    
    /**
     * Builds events from the 16 slots on the current page, then one sprite per goal scored. The
     * key is a team id shifted left by 4 plus the cell index.
     */
    private static final void rebuildEvents() {
        int lastIndex = 0;
        final int playerTeam = AssetLoader.sideTeamInfo[AssetLoader.playerSide][0];
        final int opponentTeam = AssetLoader.sideTeamInfo[AssetLoader.opponentSide][0];
        if (GameState.goalScorers[0] != null) {
            lastIndex = GameState.scores[0] + GameState.scores[1];
        }
        lastIndex += 16;
        for (int firstIndex = 0; lastIndex != firstIndex; ++firstIndex) {
            int eventKey;
            int eventBits;
            if (firstIndex < 16) {
                int labels = slots[AssetLoader.humanSquadStart + firstIndex].status;
                if (labels == 0) {
                    continue;
                }
                eventKey = (playerTeam << 4) + slots[AssetLoader.humanSquadStart + firstIndex].rosterIndex;
                int kind;
                // Bit 4, or bits 1 and 2 together, give state 0, and bit 16 gives 4. Otherwise bit
                // 1 implies bit 2, and bit 8 sets bit 1. Bits 8 and 16 are masked off before the
                // shift.
                if ((labels & 0x4) != 0x4 && (labels & 0x3) != 0x3) {
                    if ((labels & 0x10) != 0x0) {
                        kind = 4;
                    }
                    else {
                        if ((labels & 0x1) != 0x0) {
                            labels |= 2;
                        }
                        if ((labels & 0x8) != 0x0) {
                            kind = labels | 0x1;
                        }
                        else {
                            kind = labels & 0xfffffffe;
                        }
                    }
                }
                else {
                    kind = 0;
                }
                eventBits = (kind & 0xffffffe7) << 20;
            }
            else {
                final MenuItem menuItem = GameState.goalScorers[firstIndex - 16];
                if (menuItem.side == AssetLoader.playerSide) {
                    eventKey = (playerTeam << 4) + menuItem.rosterIndex;
                }
                else {
                    eventKey = (opponentTeam << 4) + menuItem.rosterIndex;
                }
                eventBits = 8388608;
            }
            if (AssetLoader.playerEvents != null) {
                int i;
                final int length = i = AssetLoader.playerEvents.length;
                while (i-- > 0) {
                    if ((AssetLoader.playerEvents[i] & 0xfffff) != eventKey) {
                        continue;
                    }
                    // Slot entries replace the state bits, while sprite entries add 1 << 23, which
                    // is one to the count.
                    if (firstIndex < 16) {
                        AssetLoader.playerEvents[i] &= 0xff8fffff;
                        AssetLoader.playerEvents[i] |= eventBits;
                        break;
                    }
                    AssetLoader.playerEvents[i] += eventBits;
                    break;
                }
                // The backward scan leaves i at -1 when no entry has this key, so a new entry is
                // appended.
                if (i < 0) {
                    final int[] oldEvents = AssetLoader.playerEvents;
                    AssetLoader.playerEvents = new int[length + 1];
                    System.arraycopy(oldEvents, 0, AssetLoader.playerEvents, 0, length);
                    AssetLoader.playerEvents[length] = (eventKey | eventBits);
                }
            }
            else {
                (AssetLoader.playerEvents = new int[1])[0] = (eventKey | eventBits);
            }
        }
    }
    
    /**
     * Nothing is added when result[0] and result[1] are both zero. result[4..6] are counts for team home
     * at cells 10, 9 and 8, and result[7..9] are the same for team away. For example, i = 4 adds
     * result[8] at cell 9 of team away.
     */
    private static final void addSlotEvents(final int[] result, final int home, final int away) {
        if (result[0] == 0 && result[1] == 0) {
            return;
        }
        int length;
        if (AssetLoader.playerEvents == null) {
            length = 0;
        }
        else {
            length = AssetLoader.playerEvents.length;
        }
        final int homeId = entries[home * 3];
        final int awayId = entries[away * 3];
        for (int i = 0; i < 6; ++i) {
            final int count = result[i + 4];
            if (count != 0) {
                final int key = (i < 3) ? ((homeId << 4) + 10 - i) : ((awayId << 4) + 10 - (i - 3));
                int j;
                for (j = 0; j < length; ++j) {
                    if ((AssetLoader.playerEvents[j] & 0xfffff) == key) {
                        AssetLoader.playerEvents[j] += count << 23;
                        break;
                    }
                }
                if (j == length) {
                    final int[] oldEvents = AssetLoader.playerEvents;
                    ++length;
                    AssetLoader.playerEvents = new int[length];
                    if (j != 0) {
                        System.arraycopy(oldEvents, 0, AssetLoader.playerEvents, 0, j);
                    }
                    AssetLoader.playerEvents[j] = (key | count << 23);
                }
            }
        }
    }
    
    /**
     * Sorts events by count, highest first: each pass moves the smallest count among positions
     * 0..i into position i. Counts are read with >>> so bit 31 is not treated as a sign.
     */
    private static final void sortEvents() {
        if (AssetLoader.playerEvents == null) {
            return;
        }
        for (int i = AssetLoader.playerEvents.length; i-- > 1;) {
            int j = AssetLoader.playerEvents[i] >>> 23;
            int k = i;
            while (k-- > 0) {
                final int count = AssetLoader.playerEvents[k] >>> 23;
                if (j > count) {
                    j = count;
                    final int temp = AssetLoader.playerEvents[i];
                    AssetLoader.playerEvents[i] = AssetLoader.playerEvents[k];
                    AssetLoader.playerEvents[k] = temp;
                }
            }
        }
    }
    
    /**
     * An textId of -1 keeps the current bannerTitle. Mode 4 widens bannerMaxHeight by the text width of
     * textTable[bannerTextId] plus 16.
     */
    public static final void showBanner(final int textId, final int style) {
        if (textId != -1) {
            bannerTitle = AssetLoader.textTable[textId];
        }
        bannerStyle = style;
        switch (style) {
            case 1: {
                bannerTicks = 32;
                bannerMaxHeight = 32;
                break;
            }
            case 2: {
                bannerTicks = 32;
                bannerMaxHeight = 22;
                break;
            }
            case 3: {
                bannerTicks = 72;
                bannerMaxHeight = 40;
                break;
            }
            case 4: {
                bannerTicks = 32;
                bannerMaxHeight = 22 + measureText(AssetLoader.textTable[bannerTextId]) + 16;
                break;
            }
            default: {
                bannerTicks = 48;
                bannerMaxHeight = 22;
                break;
            }
        }
    }

	/**
	 * Draw countdown effect.
	 */
	public static final void drawCountdownEffect( int indent, boolean paused ) {

		if ( 0 == bannerTicks ) {
			return;
		}

		int trainingOffset = 0;
		if ( ( bannerStyle == 3 ) ) {
			trainingOffset = 32;
		} else if ( 4 == bannerStyle ) {
			trainingOffset = -14;
		}

		if ( bannerTicks - trainingOffset <= 32 ) {
			int height;

			if ( bannerTicks - trainingOffset >= 28 ) {
				// The bar opens over four ticks once bannerTicks minus the offset drops to 28. For
				// example, with bannerMaxHeight 40 and bannerTicks minus offset at 30, the height is 2 *
				// 40 / 4 = 20. It closes the same way over the last four ticks.
				height = ( 32 - bannerTicks + trainingOffset ) * bannerMaxHeight / 4;
			} else {
				if ( 4 < bannerTicks ) {
					height = bannerMaxHeight;
				} else {
					height = bannerTicks * bannerMaxHeight / 4;
				}
			}

			int y_top, y_bot;

			// The band is centred on y 180, half of the 360-pixel screen.
			y_top = y_bot = 180 - ( height >> 1 );
			y_bot += height;

			if ( 4 < bannerTicks && bannerTicks - trainingOffset < 28) {
				int width;

				if ( bannerTicks - trainingOffset >= 24 ) {
					// The shift binds after the subtraction, so this is ((28 - bannerTicks + offset)
					// << 7) / 4. At 26 that gives 2 * 128 / 4 = 64 pixels, sliding toward the full
					// 128.
					width = ( 28 - bannerTicks + trainingOffset << 7 ) / 4;
				} else {
					if ( 8 < bannerTicks ) {
						width = 128;
					} else {
						width = ( bannerTicks - 4 << 7 ) / 4;
					}
				}

				graphics.setColor( 0xCCCCCC );
				graphics.fillRect( 640 - width, y_top - 1, width, 1 );
				graphics.fillRect( 640 - width + 2, y_top - 3, width, 1 );
				graphics.fillRect( 0, y_bot, width, 1 );
				graphics.fillRect( 0, y_bot + 2, width - 2, 1 );

				graphics.setColor( 0xCC0011 );
				graphics.fillRect( 640 - width + 1, y_top - 2, width, 1 );
				graphics.fillRect( 0, y_bot + 1, width - 1, 1 );

				if ( 8 < bannerTicks && bannerTicks - trainingOffset < 24 ) {
					switch ( bannerStyle ) {
						case 1: {
							graphics.drawImage( GameState.fontImage, 320, 180, Graphics.VCENTER | Graphics.HCENTER );
							break;
						}
						case 3: {

							int topTextY = y_top + ( fontHeight | 1 );
							int bottomTextY = y_bot - 1 - fontHeight;

							graphics.drawImage( AssetLoader.teamBadgeImages[0], 15, topTextY, Graphics.VCENTER | Graphics.HCENTER );
							graphics.drawImage( AssetLoader.teamBadgeImages[1], 625, bottomTextY, Graphics.VCENTER | Graphics.HCENTER );

							AssetLoader.drawText( AssetLoader.sideTeamNames[0], 30, topTextY, Graphics.VCENTER | Graphics.LEFT );
							AssetLoader.drawText( AssetLoader.sideTeamNames[2], 610, bottomTextY, Graphics.VCENTER | Graphics.RIGHT );
							break;
						}
						case 4: {
							AssetLoader.setFont( AssetLoader.extraFont , AssetLoader.extraCharMap );
							AssetLoader.drawText( AssetLoader.bannerTitle , 320, y_top  + 8, Graphics.HCENTER | Graphics.TOP );
							int yfh = y_top  + 16 + fontHeight;
							AssetLoader.setFont( AssetLoader.defaultFont, AssetLoader.defaultCharMap );
							AssetLoader.drawWrappedText( AssetLoader.textTable[AssetLoader.bannerTextId] , '|', 320 , yfh , Graphics.HCENTER | Graphics.TOP, -1 );
							break;
						}
						default: {
							AssetLoader.setFont( AssetLoader.extraFont , AssetLoader.extraCharMap );
							AssetLoader.drawText( AssetLoader.bannerTitle , 320, 180, Graphics.HCENTER | Graphics.VCENTER );
							AssetLoader.setFont( AssetLoader.defaultFont, AssetLoader.defaultCharMap );
							break;
						}
					}
				}
			}
		}

		// The countdown is frozen only when the caller passes paused and the game is in pause.
		if ( ! paused || ! GameState.paused ) {

			// In bannerStyle 4 the countdown holds at 9: while none of the 0x1030 bits are set for the
			// current team's key slot, the method returns before the decrement below, so bannerTicks
			// stays at 9.
			if ( 4 == bannerStyle && 9 == bannerTicks ) {
				if ( 0 == ( keyState[4 + playerSide] & 0x1030 ) ) {
					leftKeyTextId = 306;
					rightKeyTextId = -1;
					return;
				}
			}

			if ( 4 == bannerStyle && 9 == bannerTicks ) {

				GameMidlet.requestTrack( 1, false );
			}

			bannerTicks--;

			if ( 16 == gameMode ) {
				if ( 0 == bannerTicks ) {

					if ( 4 == bannerStyle ) {
						if ( 0 == GameState.lessonStep || 7 == GameState.lessonStep || 11 == GameState.lessonStep ) {
							GameState.advanceStage();
							return;
						}
					} else if ( textTable[411] == bannerTitle ) {

						// The level number goes up before being copied to both stage fields; past
						// level 7 the ending is marked instead of preparing another stage.
						GameState.advancedStep = ++ GameState.lessonStep;
						GameState.basicStep = GameState.lessonStep;

						if ( 7 < GameState.lessonStep ) {
							GameState.markEnding();
							return;
						}
						GameState.prepareStage();
						return;
					}
				} else {
					if ( 24 == bannerTicks ){
						if ( textTable[411] == bannerTitle ) {

							GameMidlet.requestTrack( 6, false );
						}
					}
				}
			}
		}
	}

	/** Scrolls the grouped list so that it starts at the given row. */
	private static final void scanForwardRange( int first ) {
		visibleStart = first;
		int group = aboutRows[( visibleStart << 1 ) + 1];
		// visibleEnd is exclusive: it is the first row whose group is above the first row's group.
		// With groups 0,0,1,1,2 and first 2, visibleEnd becomes 4. first must be below
		// itemCount.
		for ( int row = visibleStart; row < itemCount; row++ ) {
			if ( aboutRows[( row << 1 ) + 1] > group ) {
				visibleEnd = row;
				return;
			}
		}
		visibleEnd = itemCount;
	}

	/** Scrolls the grouped list so that it ends before the given row. */
	private static final void scanBackwardRange( int last ) {
		visibleEnd = last;
		// This reads the group of row last - 1, so last must be at least 1; visibleStart becomes the
		// first row of that same group.
		int group = aboutRows[( visibleEnd << 1 ) - 1];
		int row = visibleEnd;
		while ( row-- > 0 ) {
			if ( aboutRows[( row << 1 ) + 1] < group ) {
				visibleStart = row + 1;
				return;
			}
		}
		visibleStart = 0;
	}

	private static final void advanceCursor( int count, int step ) {
		if ( ( keyState[4] & 0x2008 ) != 0 ) {
			if ( ++cursor >= count ) {
				cursor = 0;
			}
			if ( cursor % step == 0 ) {
				return;
			}
		} else if ( ( keyState[4] & 0x804 ) != 0 && --cursor < 0 ) {
			cursor = count - 1;
		}
	}

	private static final void drawTopBar( int y, int x, int width, boolean both ) {
		graphics.setColor( 13421772 );
		graphics.fillRect( 0, y, 640, 19 );
		graphics.setColor( 7829367 );
		graphics.fillRect( 0, y, 640, 1 );
		graphics.fillRect( 0, y + 19 - 1, 640, 1 );
		graphics.setColor( 2236962 );
		if ( both ) {
			graphics.drawImage( titleBarCap, x, y, 20 );
			graphics.fillRect( x + 15, y + 2, width, 15 );
			graphics.drawRegion( titleBarCap, 0, 0, 15, 19, 3, x + 15 + width, y, 20 );
		}
		// The right-hand tab mirrors the left one about the screen width: 625 - x is 640 - x minus
		// the 15-pixel cap.
		graphics.drawRegion( titleBarCap, 0, 0, 15, 19, 2, 625 - x, y, 20 );
		graphics.fillRect( 625 - x - width, y + 2, width, 15 );
		graphics.drawRegion( titleBarCap, 0, 0, 15, 19, 1, 610 - x - width, y, 20 );
	}

	private static final void drawDivider( int y ) {
		graphics.setColor( 6710869 );
		graphics.fillRect( 0, y, 640, 3 );
		graphics.setColor( 15658734 );
		graphics.fillRect( 0, y + 1, 640, 1 );
	}

	/** Draws a menu bar; style 1 is highlighted, style 2 disabled. */
	private static final void drawButtonFrame( int style, int x, int y, int width, int indent, boolean mirrored ) {
		Image leftCap;
		Image rightCap;
		int border;
		int fill;
		int light;
		int shine;
		int shadow;
		switch ( style ) {
			case 1:
				leftCap = highlightLeftCap;
				rightCap = highlightRightCap;
				border = 15658734;
				fill = 12255317;
				light = 14483558;
				shine = 16716168;
				shadow = 10027076;
				break;
			case 2:
				leftCap = disabledLeftCap;
				rightCap = disabledRightCap;
				border = 1118481;
				fill = 4473924;
				light = 5592405;
				shine = 6710886;
				shadow = 3355443;
				break;
			default:
				leftCap = normalLeftCap;
				rightCap = normalRightCap;
				border = 2236962;
				fill = 11184810;
				light = 13421772;
				shine = 15658734;
				shadow = 7829367;
				break;
		}
		int total = width + indent;
		int shift = 0;
		int startX = x;
		if ( mirrored ) {
			shift = indent;
			// Mirrored bars grow leftwards from x, and the caps are flipped horizontally.
			startX -= total;
		}
		graphics.setColor( border );
		graphics.fillRect( startX, y, total, 1 );
		graphics.setColor( fill );
		graphics.fillRect( startX, y + 1, total, 18 );
		graphics.setColor( light );
		graphics.fillRect( startX, y + 3, total, 9 );
		graphics.setColor( shine );
		graphics.fillRect( startX, y + 6, total, 2 );
		graphics.setColor( fill );
		graphics.fillRect( x - shift, y + 10, indent, 5 );
		graphics.setColor( shadow );
		graphics.fillRect( x - shift, y + 11, indent, 9 );
		graphics.fillRect( startX, y + 19, total, 2 );
		graphics.setColor( border );
		graphics.fillRect( startX, y + 21, total, 1 );
		if ( ! mirrored ) {
			graphics.drawImage( leftCap, startX + indent, y, 20 );
			graphics.drawImage( rightCap, startX + total, y, 20 );
			return;
		}
		graphics.drawRegion( leftCap, 0, 0, 22, 22, 2, x - 22 - indent, y, 20 );
		graphics.drawRegion( rightCap, 0, 0, 32, 22, 2, startX - 32, y, 20 );
	}

	private static final void drawArrowPair( int total, int x, int yTop, int yBottom, int anchor ) {
		arrowPos[2] = x;
		arrowPos[0] = yTop;
		arrowPos[1] = yBottom;
		// On screen 45, or while overlayActive is set, both arrows are drawn and canPressUp and
		// canPressDown keep their old values. Screen 79 always enables both.
		if ( screenId != 45 && ! overlayActive ) {
			if ( visibleStart <= 0 && screenId != 79 ) {
				canPressUp = false;
			} else {
				canPressUp = true;
				graphics.drawRegion( arrowSheet, 0, 0, 11, 8, 1, x, yTop, 0x10 | anchor );
			}
			if ( visibleEnd >= total && screenId != 79 ) {
				canPressDown = false;
				return;
			}
			graphics.drawImage( arrowSheet, x, yBottom, 0x10 | anchor );
			canPressDown = true;
			return;
		}
		graphics.drawRegion( arrowSheet, 0, 0, 11, 8, 1, x, yTop, 0x10 | anchor );
		graphics.drawImage( arrowSheet, x, yBottom, 0x10 | anchor );
	}

	private static final void drawCursorMarker( int index, int leftX, int rightX, int y ) {
		int frame = 0;
		markerPos[0] = leftX;
		markerPos[1] = rightX;
		markerPos[2] = y;
		if ( index == cursor ) {
			frame = 1;
		}
		// cursorSheet holds two 11 by 8 frames side by side; the clip picks frame 1 for the cursor
		// row. The clip is then restored to the full 640 by 360 screen.
		if ( screenId == 80 ) {
			graphics.setClip( leftX + 10, y, 11, 8 );
			graphics.drawImage( cursorSheet, leftX + 10 - frame * 11, y, 20 );
		} else {
			graphics.setClip( leftX, y, 11, 8 );
			graphics.drawImage( cursorSheet, leftX - frame * 11, y, 20 );
		}
		graphics.setClip( 0, 0, 640, 360 );
		graphics.drawRegion( cursorSheet, frame * 11, 0, 11, 8, 2, rightX, y, 20 );
	}

	/** Draws the background image, or a gradient from the edge colour when none is loaded. */
	private static final void drawBackground( int color, int edgeColor ) {
		if ( backgroundImage == null ) {
			int red = edgeColor >> 16 & 0xff;
			int green = edgeColor >> 8 & 0xff;
			int blue = edgeColor & 0xff;
			int redDelta = ( color >> 16 & 0xff ) - red;
			int greenDelta = ( color >> 8 & 0xff ) - green;
			int blueDelta = ( color & 0xff ) - blue;
			// Rows 0 to 54 and their mirror rows at the bottom fade from edgeColor toward color in
			// 1/256 steps; row 54 reaches 251/256. The 250 rows between are flat: 55 + 250 + 55 =
			// 360.
			for ( int row = 0; row < 55; row++ ) {
				int step = ( row << 8 ) / 55;
				int stepRed = ( step * redDelta >> 8 ) + red;
				graphics.setColor( stepRed, ( step * greenDelta >> 8 ) + green, ( step * blueDelta >> 8 ) + blue );
				graphics.fillRect( 0, row, 640, 1 );
				graphics.fillRect( 0, 359 - row, 640, 1 );
			}
			graphics.setColor( color );
			graphics.fillRect( 0, 55, 640, 250 );
			return;
		}
		graphics.drawImage( backgroundImage, 0, 0, 20 );
	}

	private static final void drawCaption( int textId, int y ) {
		setFont( largeFont, largeCharMap );
		drawText( textTable[textId], 320, y, 3 );
		setFont( defaultFont, defaultCharMap );
	}

	private static final void drawListTitle( int textId ) {
		int y = listTop - 19;
		if ( textHeight != 0 ) {
			// The footer sits one 19-pixel bar plus a gap above the list, with a larger gap when
			// textHeight is set.
			y -= textHeight + 8 + 2;
		} else {
			y -= 3;
		}
		drawTopBar( y, 25, 11, true );
		setFont( largeFont, largeCharMap );
		drawText( textTable[textId], 320, y + 9, 3 );
		setFont( defaultFont, defaultCharMap );
	}

	private static final void setLanguageEntryType( int value ) {
		// Index 239 is the flags short of entry 79 (79 * 3 + 2); only its low two bits are
		// replaced.
		menuEntries[239] = (short) ( menuEntries[239] & ~3 | value );
	}

	private static final void setMenuEntry( int entry, int value ) {
		int index = entry * 3 + 2;
		// Bits 4 to 10 hold the settings index shown by an option entry; value must be 0 to 127 to
		// stay inside that field.
		menuEntries[index] = (short) ( menuEntries[index] & ~0x7f0 | value << 4 );
	}

	private static final void setEntryText( int entry, int textId ) {
		menuEntries[entry * 3] = (short) textId;
	}

	private static final void setCellLocked( int entry, boolean disabled ) {
		int index = entry * 3 + 2;
		if ( disabled ) {
			menuEntries[index] |= 0x8000;
			return;
		}
		menuEntries[index] &= ~0x8000;
	}

	private static final void updateCellStatus( int entry, byte recordBit, int value ) {
		// When the recordBit bit is set in savedRecords, the entry shows settings index 28 instead of
		// value.
		if ( ( savedRecords & recordBit ) == 0 ) {
			setMenuEntry( entry, value );
			return;
		}
		setMenuEntry( entry, 28 );
	}

	/** Prepares the current menu; a top of -1 centres it vertically. */
	private static final void initItemList( int top ) {
		if ( menuRows[0] == -1 ) {
			// Compact form: -1, row count, entry repeated on every row.
			fillMode = true;
			rowCount = menuRows[1];
			short entry = menuRows[2];
			menuRows = new short[rowCount];
			for ( int row = 0; row < rowCount; row++ ) {
				menuRows[row] = entry;
			}
		} else {
			fillMode = false;
			rowCount = menuRows.length;
		}
		entryState = new byte[rowCount];
		cursor = 0;
		// The cursor starts on the first row whose entry is not disabled (bit 15); each disabled
		// row before it pushes the cursor on. Only that row starts indented, at the full 4 or 20,
		// and all other rows start at 0.
		for ( int row = 0; row < rowCount; row++ ) {
			int base = menuRows[row] * 3;
			if ( cursor == row ) {
				if ( ( menuEntries[base + 2] & 0x8000 ) == 0 ) {
					if ( ( menuEntries[base + 2] & 1 ) != 0 ) {
						entryState[row] = 4;
						continue;
					}
					entryState[row] = 20;
					continue;
				}
				cursor++;
			}
			entryState[row] = 0;
		}
		// If every row is disabled, the cursor ends at rowCount and leftKeyTextId is -1.
		if ( cursor < rowCount && ( menuEntries[menuRows[cursor] * 3 + 2] & 3 ) != 1 ) {
			leftKeyTextId = 306;
		} else {
			leftKeyTextId = -1;
		}
		visibleStart = 0;
		int visible;
		if ( rowCount > 10 ) {
			visibleEnd = visibleStart + 10;
			visible = 10;
		} else {
			visibleEnd = rowCount;
			visible = rowCount;
		}
		if ( top == -1 ) {
			// The shift binds after the subtraction: 5 visible rows of 22 give (360 - 110) >> 1 =
			// 125.
			listTop = 360 - visible * 22 >> 1;
			return;
		}
		listTop = top;
	}

	private static final void drawDemoBadge() {
		if ( demoMode ) {
			drawButtonFrame( 0, 640, 54, 180, 0, true );
			drawText( textTable[140], 615, 64, 10 );
		}
	}

	/** Draws the visible menu rows; null texts means the entries' own text ids. */
	private static final void drawItemList( String[] texts ) {
		String[] table;
		if ( texts == null ) {
			table = textTable;
		} else {
			table = texts;
		}
		int y = listTop;
		for ( int row = visibleStart; row < visibleEnd; row++ ) {
			int base = menuRows[row] * 3;
			int indent = entryState[row];
			int maxIndent;
			int barWidth;
			if ( ( menuEntries[base + 2] & 1 ) != 0 ) {
				maxIndent = 4;
				barWidth = 604;
			} else {
				maxIndent = 20;
				barWidth = 573;
			}
			int style;
			if ( ( menuEntries[base + 2] & 0x8000 ) != 0 ) {
				style = 2;
			} else if ( row == cursor ) {
				if ( indent < maxIndent ) {
					// Each frame the selected row closes about 52% of the gap to maxIndent: from 0
					// with max 20 it goes 10, 15, 17, 18, 19. It stops there, because 1 * 133 >> 8
					// is 0, so the full indent comes only from initItemList.
					indent += ( maxIndent - indent ) * 133 >> 8;
				}
				style = 1;
			} else {
				if ( indent > 0 ) {
					indent -= 2;
				}
				style = 0;
			}
			drawButtonFrame( style, 0, y, barWidth, indent, false );
			int textId = 0;
			if ( texts == null ) {
				textId = menuEntries[base];
			}
			if ( fillMode ) {
				textId += row;
				// Base 183 is entry 61; after row 11 its text ids skip one.
				if ( 183 == base && row > 11 ) {
					textId++;
				}
			}
			if ( screenId == 6 && textId == 251 ) {
				textId = 155;
			}
			drawText( table[textId], indent + 25, y + 10, 6 );
			if ( ( menuEntries[base + 2] & 1 ) != 0 ) {
				drawCursorMarker( row, 308, 465, y + 8 );
				int option = menuEntries[base + 2] >> 4 & 0x7f;
				String value;
				// A value text base of -1 shows the raw setting number; otherwise the setting
				// picks a text id counted from that base.
				if ( menuEntries[base + 1] != -1 ) {
					value = textTable[menuEntries[base + 1] + settings[option]];
				} else {
					value = String.valueOf( settings[option] );
				}
				drawText( value, 392, y + 10, 3 );
			}
			entryState[row] = (byte) indent;
			y += 22;
		}
		// rowOffset is the number of rows scrolled past the first page of 10.
		if ( rowCount > 10 ) {
			if ( visibleEnd > 10 ) {
				rowOffset = visibleEnd - 10;
			} else {
				rowOffset = 0;
			}
			drawArrowPair( rowCount, 628, listTop - 8, y, 4 );
			return;
		}
		rowOffset = 0;
	}

	private static final void drawSeparatorBar( int top, int bottom, byte arrows ) {
		graphics.setColor( 15658734 );
		graphics.fillRect( 0, top - 3, 640, 1 );
		graphics.fillRect( 0, bottom + 2, 640, 1 );
		graphics.setColor( 13421772 );
		graphics.fillRect( 0, top - 2, 640, 2 );
		graphics.fillRect( 0, bottom, 640, 2 );
		if ( ( arrows & 1 ) != 0 ) {
			graphics.drawImage( separatorCorner, 0, bottom + 3, 36 );
		}
		if ( ( arrows & 2 ) != 0 ) {
			graphics.drawRegion( separatorCorner, 0, 0, 13, 16, 3, 627, top - 3, 20 );
		}
	}

	private static final void drawBadge( int x, int y, int frame, int color ) {
		graphics.setColor( color );
		graphics.drawRect( x, y, 20, 13 );
		graphics.setClip( x + 1, y + 1, 19, 12 );
		// badgeImage is a vertical strip of frames 12 pixels tall; the clip shows only the chosen
		// frame.
		graphics.drawImage( badgeImage, x + 1, y + 1 - frame * 12, 20 );
		graphics.setClip( 0, 0, 640, 360 );
	}

	private static final void drawTeamInfo( int team, int y, int side, boolean fromList, boolean withChart ) {
		int x;
		int textX;
		int chartColor;
		int align;
		// Team 0 with side -1, or side 4, is drawn on the left in red; all others go on the right.
		if ( side == -1 && team == 0 || side == 4 ) {
			x = 18;
			textX = 43;
			chartColor = 13369361;
			align = 4;
		} else {
			x = 601;
			textX = 597;
			chartColor = 2285055;
			align = 8;
		}
		String name;
		int ratings;
		if ( fromList ) {
			drawBadge( x, y, leagueTeamData[cursor * 5 + 1], 7829367 );
			name = teamNames[( cursor << 1 ) + 1];
			ratings = leagueTeamData[cursor * 5 + 3];
		} else {
			graphics.drawImage( teamBadgeImages[team], x, y, 20 );
			name = sideTeamNames[( team << 1 ) + 1];
			ratings = sideTeamInfo[team][3];
		}
		drawText( name, textX, y + 6, 2 | align );
		if ( withChart ) {
			// Five 4-bit ratings, one per chart axis.
			graphics.setColor( chartColor );
			// Each rating is 4 bits, with axis i in bits 4i to 4i+3, so the radius runs from 19 to
			// 64. At 15 the radius is 64 and the >> 6 yields the stored direction unchanged.
			// Starting from axis 4 closes the polygon.
			int radius = 3 * ( ratings >> 16 & 0xf ) + 19;
			int lastX = 320 + ( radius * chartAxes[4][1] >> 6 );
			int lastY = 131 + ( radius * chartAxes[4][2] >> 6 );
			for ( int axis = 0; axis < 5; axis++ ) {
				int axisRadius = 3 * ( ratings >> ( axis << 2 ) & 0xf ) + 19;
				int pointX = 320 + ( axisRadius * chartAxes[axis][1] >> 6 );
				int pointY = 131 + ( axisRadius * chartAxes[axis][2] >> 6 );
				graphics.drawLine( lastX, lastY, pointX, pointY );
				lastX = pointX;
				lastY = pointY;
			}
		}
	}

	private static final void drawScoreRow( int y, int left, int right ) {
		drawText( "-", 320, y + 8, 3 );
		drawText( String.valueOf( left ), 313, y + 8, 10 );
		drawText( String.valueOf( right ), 327, y + 8, 6 );
	}

	private static final void drawPanel( int x, int y, int width, int height ) {
		graphics.setColor( 4473924 );
		graphics.fillRect( x, y, width, height );
		graphics.setColor( 15658734 );
		graphics.drawRect( x - 2, y - 3, width + 3, height + 5 );
		graphics.setColor( 8952200 );
		graphics.drawRect( x - 1, y - 2, width + 1, height + 3 );
		graphics.fillRect( x - 1, y - 1, width + 1, 1 );
		graphics.fillRect( x - 1, y + height, width + 1, 1 );
	}

	private static final void drawChartLabels() {
		drawPanel( 246, 75, 147, 109 );
		graphics.drawImage( boardImage, 320, 131, 3 );
		for ( int axis = 0; axis < 5; axis++ ) {
			drawText( textTable[chartAxes[axis][0]], 320 + chartAxes[axis][1] + chartAxes[axis][3], 131 + chartAxes[axis][2] + chartAxes[axis][4], 33 );
		}
	}

	private static final boolean hasPenalty( MenuItem unit ) {
		// Units of type 0 are always available; other types only from 11 up, and only with status
		// 1.
		if ( unit.type != 0 && ( unit.type < 11 || unit.status != 1 ) ) {
			return false;
		}
		return true;
	}

	/** Draws the radar chart of one rating set, then of a second one when given. */
	private static final void drawAttributeChart( byte[] values, byte[] compare, int layout, boolean altLabel ) {
		int centerX;
		int centerY;
		if ( layout == 1 ) {
			centerX = 320;
			centerY = 101;
			drawPanel( 246, 65, 147, 69 );
			graphics.drawImage( boardImage, 320, 101, 3 );
		} else {
			centerX = 592;
			centerY = 136;
			drawPanel( 550, 99, 84, 74 );
			graphics.drawImage( smallChartImage, 592, 136, 3 );
		}
		for ( int axis = 0; axis < 5; axis++ ) {
			int textId;
			if ( axis == 2 && altLabel ) {
				textId = 51;
			} else {
				textId = chartAxes[axis][0];
			}
			drawText( textTable[textId], centerX + chartAxes[axis][layout] + chartAxes[axis][layout + 2], centerY + chartAxes[axis][layout + 1] + chartAxes[axis][layout + 3], 33 );
		}
		byte[] current = values;
		graphics.setColor( 14483473 );
		while ( true ) {
			// Axis directions are scaled by radius / 64. Layout selects the column pair for the
			// direction, and the two columns after it hold the label offset.
			int radius = 3 * current[4] + 19;
			int lastX = centerX + ( radius * chartAxes[4][layout] >> 6 );
			int lastY = centerY + ( radius * chartAxes[4][layout + 1] >> 6 );
			for ( int axis = 0; axis < 5; axis++ ) {
				byte value;
				if ( axis == 2 && altLabel ) {
					value = current[5];
				} else {
					value = current[axis];
				}
				int axisRadius = value * 3 + 19;
				int pointX = centerX + ( axisRadius * chartAxes[axis][layout] >> 6 );
				int pointY = centerY + ( axisRadius * chartAxes[axis][layout + 1] >> 6 );
				graphics.drawLine( lastX, lastY, pointX, pointY );
				lastX = pointX;
				lastY = pointY;
			}
			// The first set is drawn in a fixed colour and the second in highlightColor. The loop
			// ends after one pass when compare is null or the same array.
			if ( current == compare || compare == null ) {
				return;
			}
			current = compare;
			graphics.setColor( highlightColor );
		}
	}

    private static final void drawFormation(int team, int x, int y, int flashMask, boolean mirrored) {
        // The layout holds three ints per slot: x offset, y offset and position, which makes 33
        // values for 11 slots.
        int[] layout = formationLayouts[team];
        // Each team owns 16 consecutive entries of players, so team 1 starts at 16. Slots 0 to 10
        // map to its first 11 entries.
        int firstPlayer = team << 4;
        // the pitch is drawn as four mirrored quarters of one image
        graphics.drawRegion(formationImage, 0, 0, 48, 28, 0, x + 1, y + 1, 40);
        graphics.drawRegion(formationImage, 0, 0, 48, 28, 2, x, y + 1, 36);
        graphics.drawRegion(formationImage, 0, 0, 48, 28, 1, x + 1, y, 24);
        graphics.drawRegion(formationImage, 0, 0, 48, 28, 3, x, y, 20);
        int pos = 0;
        for (int slot = 0; slot < 11; slot++) {
            int left = x - 4;
            int markerX;
            if (mirrored) {
                // Mirrored subtracts the x offset instead of adding it; y is never mirrored.
                markerX = left - layout[pos++];
            } else {
                markerX = left + layout[pos++];
            }
            int markerY = y - 4 - layout[pos++];
            int frame;
            // Slots with their bit set in flashMask switch to frame 4 while frameTick & 4 is 0,
            // giving 4 frames on and 4 off.
            if ((frameTick & 4) == 0 && (flashMask & 1 << slot) != 0) {
                frame = 4;
            } else {
                frame = positionIndex(layout[pos]);
            }
            pos++;
            // Each marker is one 9x9 frame cut out of crossImage by clipping, so the clip has to
            // be reset to the full 640x360 screen afterwards.
            graphics.setClip(markerX, markerY, 9, 9);
            graphics.drawImage(crossImage, markerX - frame * 9, markerY, 20);
            if (slots[firstPlayer + slot].unavailable) {
                graphics.setColor(0);
                graphics.drawLine(markerX, markerY, markerX + 9, markerY + 9);
            }
        }
        graphics.setClip(0, 0, 640, 360);
    }

    private static final void drawPositionTag(int position, int x, int y) {
        graphics.setColor(3359795);
        graphics.fillRect(x, y, 39, 19);
        graphics.setColor(positionColors[positionIndex(position)]);
        graphics.fillRect(x, y + 17, 39, 2);
        // The position must be a single bit from 1 to 128. Any other value, including a combined
        // mask, gets texts[0].
        drawText(textTable[1 == position ? 322
                : 2 == position ? 319
                : 4 == position ? 324 : 8 == position ? 321 : 16 == position ? 325 : 32 == position ? 323 : 128 == position ? 326 : 64 == position ? 320 : 0],
                x + 19, y + 9, 3);
    }

    private static final void handleListKeys() {
        // Each branch tests a group of key bits in keyState[4]. The window always spans 12 of the
        // 16 rows, and the selection is kept inside it by shifting the window one row at a time.
        if ((keyState[4] & 0x201) != 0) {
            if (--cursor < visibleStart) {
                if (visibleStart > 0) {
                    visibleStart--;
                    visibleEnd--;
                    return;
                }
                // wrap around to the end of the list
                visibleEnd = 16;
                visibleStart = 4;
                // Selection becomes 15, the bottom row of the 4 to 15 window.
                cursor = visibleEnd - 1;
                return;
            }
        } else if ((keyState[4] & 0x8002) != 0) {
            if (++cursor >= visibleEnd) {
                if (visibleEnd < 16) {
                    visibleStart++;
                    visibleEnd++;
                    return;
                }
                // wrap around to the start of the list
                visibleStart = 0;
                visibleEnd = 12;
                cursor = 0;
                return;
            }
        } else if ((keyState[4] & 0x280c) != 0) {
            showCondition = !showCondition;
        }
    }

    private static final void drawPlayerList(byte mode) {
        int selected = cursor + humanSquadStart;
        if (redrawFlags != 0) {
            if ((mode & 4) != 0) {
                drawTopBar(40, 18, 42, false);
                drawText(new StringBuffer().append(String.valueOf(bonusPoints)).append(' ').append(textTable[27]).toString(), 610, 49, 10);
            } else {
                drawTopBar(40, 18, 45, false);
                drawTeamInfo(playerSide, 42, 8, false, false);
            }
            graphics.setColor(15658734);
            graphics.fillRect(6, 96, 187, 230);
            drawArrowPair(16, 188, 86, 328, 8);
            // In mode 2 with a marked row, the chart compares the marked player's attributes
            // against the selected player's.
            if ((mode & 2) != 0 && markedPlayer != -1) {
                drawAttributeChart(slots[humanSquadStart + markedPlayer].skillValues, slots[selected].skillValues, 5, hasPenalty(slots[humanSquadStart + markedPlayer]) || hasPenalty(slots[selected]));
            } else {
                drawAttributeChart(slots[selected].skillValues, null, 5, hasPenalty(slots[selected]));
            }
            graphics.setColor(13421772);
            graphics.fillRect(571, 238, 41, 86);
            graphics.setColor(15658734);
            graphics.drawRect(571, 237, 40, 87);
            int tagY = 240;
            drawPositionTag(slots[selected].position, 572, 240);
            int bit = 0;
            int shown = 0;
            // main position followed by up to three alternative positions, empty slots greyed out
            while (shown < 3) {
                if (bit >= 8) {
                    tagY += 21;
                    graphics.setColor(7829367);
                    graphics.fillRect(572, tagY, 39, 19);
                    shown++;
                } else {
                    int altPosition;
                    if ((altPosition = slots[selected].positionMask & 1 << bit) != 0) {
                        tagY += 21;
                        drawPositionTag(altPosition, 572, tagY);
                        shown++;
                    }
                }
                bit++;
            }
        }
        int tagX;
        int nameBoxX;
        int nameX;
        if ((mode & 4) != 0) {
            tagX = 7;
            nameBoxX = 47;
            nameX = 50;
        } else {
            tagX = 24;
            nameBoxX = 64;
            nameX = 67;
        }
        int rowY = 97;
        // Only rows in the window are drawn, 19 px each from y 97, so 12 rows end at 325.
        for (int row = visibleStart; row < visibleEnd; row++) {
            int index = humanSquadStart + row;
            // The static parts of a row repaint only when redrawFlags is set. The status markers
            // below are drawn on every call.
            if (redrawFlags != 0) {
                int sideColor = 7829367;
                if ((row & 1) != 0) {
                    sideColor = 4473924;
                }
                int nameColor;
                // Rows 0 to 10 are the formation slots and get different name colours from the
                // rest; odd rows are darker.
                if (cursor != row) {
                    if ((mode & 2) != 0 && markedPlayer == row) {
                        nameColor = 14483473;
                    } else if ((row & 1) != 0) {
                        if (row < 11) {
                            nameColor = 7829367;
                        } else {
                            nameColor = 6719590;
                        }
                    } else if (row < 11) {
                        nameColor = 13421772;
                    } else {
                        nameColor = 10083720;
                    }
                } else {
                    nameColor = highlightColor;
                    MenuItem linked;
                    if ((mode & 2) != 0 && (linked = slots[selected].linkedPlayer) != null) {
                        graphics.setColor(15658734);
                        graphics.fillRect(105, 60, 142, 21);
                        drawPositionTag(linked.position, 106, 61);
                        if (cursor < 11) {
                            graphics.setColor(10083720);
                        } else {
                            graphics.setColor(13421772);
                        }
                        graphics.fillRect(146, 61, 100, 19);
                        drawText(linked.label, 196, 70, 3);
                    }
                }
                graphics.setColor(sideColor);
                if ((mode & 4) != 0) {
                    graphics.fillRect(176, rowY, 16, 19);
                    int sum = 0;
                    // The points figure is the sum of the first six attributes.
                    int attr = 6;
                    while (attr-- > 0) {
                        sum += slots[index].skillValues[attr];
                    }
                    drawText(String.valueOf(sum), 184, rowY + 9, 3);
                } else {
                    graphics.fillRect(7, rowY, 16, 19);
                    graphics.setClip(9, rowY + 3, 12, 12);
                    graphics.drawImage(rowIconStrip, 9 - slots[index].iconIndex * 12, rowY + 3, 20);
                    graphics.setClip(0, 0, 640, 360);
                }
                if (showCondition) {
                    graphics.setColor(3355443);
                    graphics.fillRect(tagX, rowY, 39, 19);
                    graphics.setColor(12303291);
                    graphics.fillRect(tagX, rowY + 6, 39, 7);
                    if (slots[index].condition < 32768) {
                        graphics.setColor(13378082);
                    } else {
                        graphics.setColor(3381555);
                    }
                    // A full bar is 65536. For example, 49152 gives 39 * 49152 >> 16 = 29 px.
                    // Values under 32768, below half, are drawn red.
                    graphics.fillRect(tagX, rowY + 6, 39 * slots[index].condition >> 16, 7);
                    graphics.setColor(15658734);
                    graphics.drawRect(tagX, rowY + 6, 39, 7);
                } else if (row < 11) {
                    drawPositionTag(formationLayouts[playerSide][row * 3 + 2], tagX, rowY);
                } else {
                    drawPositionTag(slots[index].position, tagX, rowY);
                }
                graphics.setColor(nameColor);
                graphics.fillRect(nameBoxX, rowY, 128, 19);
                drawText(slots[index].label, nameX, rowY + 9, 6);
            }
            if ((mode & 1) != 0) {
                byte status;
                int marker;
                // The branches run in priority order. A status with 0x10 set always shows marker
                // 2, whatever its other bits are, so reordering them changes which bar wins.
                if ((status = slots[index].status) == 0) {
                    marker = 0;
                } else if ((status & 0x10) != 0) {
                    marker = 2;
                } else if ((status & 4) != 0) {
                    marker = 3;
                } else if ((status & 3) == 0) {
                    marker = 4;
                } else if ((status & 8) != 0) {
                    marker = 21;
                } else if ((status & 3) == 3) {
                    marker = 29;
                } else {
                    marker = 5;
                }
                // odd marker values blink with the frame counter
                if ((marker & 6) != 0 && ((marker & 1) == 0 || (frameTick & 6) != 0)) {
                    if ((marker & 2) != 0) {
                        graphics.setColor(16711680);
                    } else {
                        graphics.setColor(16768256);
                    }
                    // Bars are centred in the 19 px row by (19 - fontHeight) >> 1.
                    graphics.fillRect(184, rowY + (19 - fontHeight >> 1), 6, fontHeight);
                    graphics.setColor(0);
                    graphics.drawRect(184, rowY + (19 - fontHeight >> 1), 5, fontHeight - 1);
                }
                // The second bar is drawn only with bit 0x10, and bit 8 makes it blink. It sits 2
                // px left of and lower than the first and is drawn after it, so it covers part of
                // it. So 21 gives a blinking yellow bar over a steady one, and 29 makes both
                // blink.
                if ((marker & 0x10) != 0 && ((marker & 8) == 0 || (frameTick & 6) != 0)) {
                    graphics.setColor(16768256);
                    graphics.fillRect(182, rowY + (19 - fontHeight >> 1) + 2, 6, fontHeight);
                    graphics.setColor(0);
                    graphics.drawRect(182, rowY + (19 - fontHeight >> 1) + 2, 5, fontHeight - 1);
                }
            }
            rowY += 19;
        }
    }

    private static final void drawScore() {
        drawTopBar(50, 18, 45, true);
        drawTeamInfo(0, 52, -1, false, false);
        drawTeamInfo(1, 52, -1, false, false);
        drawText("-", 320, 60, 3);
        setFont(largeFont, largeCharMap);
        // Goals are right-aligned at 310 and left-aligned at 330 around the centred dash at 320.
        drawText(String.valueOf(GameState.scores[0]), 310, 60, 10);
        drawText(String.valueOf(GameState.scores[1]), 330, 60, 6);
        // This switches back so later text is drawn in the default font again.
        setFont(defaultFont, defaultCharMap);
    }

    private static final void drawBanner(String text, int y) {
        graphics.setColor(7829367);
        graphics.fillRect(0, y, 640, textHeight);
        drawSeparatorBar(y, y + textHeight, (byte) 0);
        drawWrappedText(text, '|', 320, y + (textHeight >> 1), 3, -1);
    }

    private static final int drawTableRow(int y, int rank, int badge, String name, String value, int leftColor, int rightColor) {
        graphics.setColor(leftColor);
        graphics.fillRect(0, y, 180, 16);
        graphics.setColor(rightColor);
        graphics.fillRect(180, y, 460, 16);
        drawText(new StringBuffer().append(rank).append(" .").toString(), 19, y + 8, 10);
        drawBadge(24, y + 1, badge, 0);
        drawText(name, 49, y + 8, 6);
        drawText(value, 410, y + 8, 3);
        // Returns the y just below the 1 px separator, so a row at y 100 returns 117.
        y += 16;
        graphics.setColor(2236962);
        graphics.fillRect(0, y++, 640, 1);
        return y;
    }

    private static final void drawExtraScore() {
        if (GameState.matchPeriod > 3) {
            drawButtonFrame(0, 640, 70, 150, 0, true);
            // Only the low 8 bits of goals[2] and goals[3] are used, read as 0 to 255. In phase 5,
            // goals[4] and goals[5] are added unmasked.
            int home = GameState.scores[2] & 0xff;
            int away = GameState.scores[3] & 0xff;
            if (GameState.matchPeriod == 5) {
                home += GameState.scores[4];
                away += GameState.scores[5];
            }
            String homeText = String.valueOf(home);
            String awayText = String.valueOf(away);
            drawText("-", 513, 80, 3);
            drawText(homeText, 508, 80, 10);
            drawText(awayText, 518, 80, 6);
            // The brackets are placed by the width of the numbers, so they stay next to them
            // whatever their length.
            drawText("( ", 508 - stringWidth(homeText), 80, 10);
            drawText(new StringBuffer().append(" ) ").append(textTable[316]).toString(), 518 + stringWidth(awayText), 80, 6);
        }
    }

    private static final void loadMatchPlayers() {
        openResource("/v");
        int index = 22;
        // This runs exactly 22 times, resetting indices 21 down to 0 while "/v" is open.
        do {
            index--;
            GameState.actors[index].reset(index);
        } while (0 != index);
        releaseData();
    }

    private static final void updateSplash() {
        graphics.setColor(16777215);
        graphics.fillRect(0, 0, 640, 360);
        if (++screenTimer < 8) {
            // fade the logo background in from white
            int red = 255 - ((255 - splashRgb[0]) * screenTimer >> 3);
            int green = 255 - ((255 - splashRgb[1]) * screenTimer >> 3);
            int blue = 255 - ((255 - splashRgb[2]) * screenTimer >> 3);
            graphics.setColor(red, green, blue);
            graphics.fillRect(243, 163, 162, 34);
            graphics.drawImage(fadeImage, 243, 163, 20);
            return;
        }
        graphics.drawImage(splashLogoImage, 243, 163, 20);
        // Loading happens once, on frame 9. The exit check below also requires frame 9, so nothing
        // is used before it is loaded.
        if (screenTimer == 9) {
            openResource("/0");
            // Blocks in "/0" lie back to back: 3417 + 58 = 3475, and so on up to 7149. Changing
            // one length shifts every later offset.
            buildInverseMap(largeCharMap, 3417, 58);
            largeFont = new Sprite(1, GameState.loadBytes(3475, 232), null);
            largeFont.image[0] = GameState.loadImage(3707, 1317);
            largeFont.rectTables[0] = GameState.loadBytes(5024, 220);
            largeFont.updateOffset(0);
            buildInverseMap(extraCharMap, 5244, 45);
            extraFont = new Sprite(1, GameState.loadBytes(5289, 180), null);
            extraFont.image[0] = GameState.loadImage(5469, 1500);
            extraFont.rectTables[0] = GameState.loadBytes(6969, 180);
            extraFont.updateOffset(0);
            GameMidlet.loadMusicData();
            titleScreenImage = loadImage(27268, 161175);
            releaseData();
            // This needs largeFont, so it must stay after the font is built.
            centerY = 18 + (largeFont.getFrameHeight(0, 0) >> 1);
            titleY = 11 + (largeFont.getFrameHeight(0, 0) >> 1);
            openResource("/j");
            // Images in "/j" are also contiguous, from 0 to 10728, with each offset being the
            // previous one plus its length.
            titleBarCap = loadImage(0, 109);
            overlayImage = loadImage(109, 174);
            softKeyImage = loadImage(283, 3665);
            boardImage = loadImage(3948, 2868);
            smallChartImage = loadImage(6816, 2934);
            disabledLeftCap = loadImage(9750, 119);
            disabledRightCap = loadImage(9869, 154);
            highlightLeftCap = loadImage(10023, 128);
            highlightRightCap = loadImage(10151, 156);
            normalLeftCap = loadImage(10307, 101);
            normalRightCap = loadImage(10408, 131);
            GameState.arrowStrips = loadImage(10539, 189);
            releaseData();
        }
        if (frameTime >= splashEndTime && screenTimer >= 9) {
            if (firstRunDone == 1) {
                // The text file name is '1' plus settings[4], so setting 2 reads "3".
                textTable = loadStrings((char) (49 + settings[4]), 448);
                changeState(1);
                return;
            }
            changeState(0);
            return;
        }
    }

    private static final void updateLanguageScreen() {
        // The help page and title both follow the selection: page 38 + selection and title 32 +
        // selection.
        rightKeyTextId = 38 + cursor;
        handleSoftKeys();
        handleInput(false);
        // Bit 0 on its own skips the background and title; any other bit redraws them.
        if ((redrawFlags & ~1) != 0) {
            drawBackground(16777215, 12303291);
        }
        drawListTitle(32 + cursor);
        drawItemList(null);
        drawSoftKeys();
    }

    private static final void updateControlsPrompt() {
        handleSoftKeys();
        handleInput(true);
        if ((redrawFlags & ~1) != 0) {
            drawBackground(16777215, 12303291);
            drawListTitle(83);
            drawWrappedText(textTable[82], '|', 320, 260, 17, -1);
        }
        drawItemList(null);
        drawSoftKeys();
    }

    private static final void updateSoundPrompt() {
        handleSoftKeys();
        handleInput(true);
        if ((redrawFlags & ~1) != 0) {
            drawBackground(16777215, 12303291);
            drawListTitle(354);
        }
        drawItemList(null);
        drawSoftKeys();
    }

    private static final void updateTitleScreen() {
        drawBackground(0, 6715272);
        graphics.drawImage(titleScreenImage, 0, 0, 20);
        if (demoMode) {
            drawText(textTable[140], 5, 5, 20);
        }
        // blinking "press any key" prompt
        if (frameTick % 16 < 8) {
            drawWrappedText(textTable[333], '|', 320, 268, 3, -1);
        }
        if (keyState[4] != 0) {
            changeState(5);
        }
    }

    private static final void updateMainMenu() {
        handleSoftKeys();
        // Items with id 0 and 8 open a URL instead of navigating, and only with menuResult 0. Sound
        // stops first, any failure of platformRequest is swallowed, and state 65 follows either
        // way.
        if (demoLinkUrl != null && menuResult == 0 && menuRows[cursor] == 0) {
            try {
                GameMidlet.stop();
                midlet.platformRequest(demoLinkUrl);
            } catch (Throwable ignored) {}
            changeState(65);
        } else if (upsellMode && upsellLinkUrl != null && menuResult == 0 && menuRows[cursor] == 8) {
            try {
                GameMidlet.stop();
                midlet.platformRequest(upsellLinkUrl);
            } catch (Throwable ignored) {}
            changeState(65);
        } else {
            handleInput(true);
        }
        if ((redrawFlags & ~1) != 0) {
            drawBackground(0, 6715272);
            drawCaption(275, centerY);
            drawDemoBadge();
        }
        drawItemList(null);
        drawSoftKeys();
    }

    private static final void updatePlayMenu() {
        handleSoftKeys();
        handleInput(true);
        // The hint is only recomputed when the selection indexes a menu item; otherwise the
        // previous hint stays. The height adds 10 px of padding to the text.
        if (cursor < rowCount) {
            if (menuRows[cursor] == 92) {
                textHeight = measureText(screenText = textTable[modeHelpIds[20]]) + 10;
            } else if (menuRows[cursor] == 109) {
                textHeight = measureText(screenText = textTable[modeHelpIds[22]]) + 10;
            } else {
                screenText = null;
            }
        }
        drawBackground(0, 6715272);
        drawCaption(351, centerY);
        drawDemoBadge();
        drawItemList(null);
        if (screenText != null) {
            graphics.setColor(7829367);
            graphics.fillRect(0, 250, 640, textHeight);
            drawSeparatorBar(250, 250 + textHeight, (byte) 0);
            drawWrappedText(screenText, '|', 320, 250 + (textHeight >> 1), 3, -1);
        }
        drawSoftKeys();
    }

    private static final void loadDefaultOwnTeam() {
        // Runs only with menuResult 0 and gameMode 4096.
        if (menuResult == 0 && gameMode == 4096) {
            playerSide = 0;
            selectedTeams[playerSide] = 2;
            openResource("/m");
            loadPrimaryData(1512, 919);
            closeStream();
            int countPos = sectionOffsets[7] + 1 + 2;
            // A big-endian 16-bit value three bytes into section 7.
            int teamDataOffset = (dataBuffer[countPos] & 0xff) << 8 | dataBuffer[countPos + 1] & 0xff;
            // Section 6 starts with a count byte and that many two-byte entries to skip, and the
            // 32 team offsets follow.
            int readPos = sectionOffsets[6] + 1 + ((dataBuffer[sectionOffsets[6]] & 0xff) << 1);
            entries = new int[32];
            int remaining = 32;
            // Read forward but stored from index 31 down to 0, so the first pair lands in
            // entries[31]. For example, bytes 0x01 0x2C give 300.
            while (remaining-- > 0) {
                entries[remaining] = (dataBuffer[readPos++] & 0xff) << 8 | dataBuffer[readPos++] & 0xff;
            }
            releaseData();
            openResource("/o");
            loadPrimaryData(0, 23252);
            closeStream();
            // Both teamDataOffset and entries are taken out of dataBuffer before "/o" is
            // read.
            loadTeamInfo(playerSide, teamDataOffset);
            buildBadgeImage(playerSide);
            releaseData();
        }
    }

	// Loads one resource group per call and draws the loading progress bar.
	private static final void updateLoadingScreen()
	{
		new StringBuffer().append("sGameStateDisplayMenuLoadingExecute, step: ").append(chapter).toString();
		drawBackground(0, 6715272);
		switch (chapter)
		{
		case 0:
			loadMenuResources();
			break;

		case 1:
			separatorCorner = null;
			arrowSheet = null;
			leagueLogoImage = null;
			demoLockImage = null;
			trophyImage = null;
			barImage = null;
			rowIconStrip = null;
			trophyStrip = null;
			kitImages = null;
			menuRows = null;
			leagueTeamData = null;
			teamNames = null;
			creditNames = null;
			defaultTexts = null;
			loadFormations();
			setupQuickMatch();
			break;

		case 2:
			GameState.allocateArrays();
			break;

		case 3:
			GameState.fillLightMap();
			break;

		case 4:
			GameState.loadGameAssets(false);
			GameState.buildFormations();
			break;

		case 5:
			GameState.initStage();
			break;

		case 6:
			GameState.loadGoalNet();
			break;

		case 7:
			GameState.initReplay();
			break;

		case 8:
			GameState.resetRenderState();
			break;

		case 9:
			GameState.initLayoutTable();
			break;

		case 10:
			GameMidlet.stop();
			break;

		case 11:
			openResource("/v");
			GameState.loadActors();
			break;

		case 12:
			(GameState.unitImages = new Image[3])[2] = GameState.loadImage(1622, 5610);
			loadBlock(7232, 12);
			GameState.unitImages[1] = GameState.loadImageRegion(44, 0, 6);
			GameState.unitImages[0] = GameState.loadImageRegion(44, 6, 6);
			GameState.unitImageData = GameState.loadBytes(7244, 2940);
			(GameState.keeperImages = new Image[3])[2] = GameState.loadImage(10184, 123);
			loadBlock(10307, 6);
			GameState.keeperImages[1] = GameState.loadImageRegion(44, 0, 3);
			GameState.keeperImages[0] = GameState.loadImageRegion(44, 3, 3);
			GameState.keeperImageData = GameState.loadBytes(10313, 48);
			GameState.iconImages = new Image[3];
			GameState.iconImageData = new byte[3][];
			GameState.iconImages[2] = GameState.loadImage(10361, 8264);
			GameState.iconImageData[2] = GameState.loadBytes(18625, 1124);
			break;

		case 13:
			{
				int homeKit = (sideTeamInfo[0][4] >> (kitChoice[0] << 2) & 7) * 6;
				int awayKit;
				// the away side switches to its other kit when both kits match
				if ((awayKit = (sideTeamInfo[1][4] >> (kitChoice[1] << 2) & 7) * 6) == homeKit)
				{
					awayKit = (sideTeamInfo[1][4] >> (1 - kitChoice[1] << 2) & 7) * 6;
				}
				loadBlock(19749, 48);
				GameState.kitColors[0] = (blockData[homeKit] & 0xff) << 16 | (blockData[homeKit + 1] & 0xff) << 8 | blockData[homeKit + 2] & 0xff;
				GameState.kitColors[1] = (blockData[homeKit + 3] & 0xff) << 16 | (blockData[homeKit + 4] & 0xff) << 8 | blockData[homeKit + 5] & 0xff;
				GameState.kitColors[2] = (blockData[awayKit] & 0xff) << 16 | (blockData[awayKit + 1] & 0xff) << 8 | blockData[awayKit + 2] & 0xff;
				GameState.kitColors[3] = (blockData[awayKit + 3] & 0xff) << 16 | (blockData[awayKit + 4] & 0xff) << 8 | blockData[awayKit + 5] & 0xff;
				releaseData();
				break;
			}

		case 14:
			{
				openResource("/n");
				smallBadgeImage = loadImage(4361, 2658);
				GameState.loadUiImages();
				releaseData();
				openResource("/o");
				byte[] squads = new byte[66];
				int homeRecord = sideTeamInfo[0][0] + 1 + kitChoice[0] * 33;
				int awayRecord = sideTeamInfo[1][0] + 1 + kitChoice[1] * 33;
				if (sideTeamInfo[0][0] == sideTeamInfo[1][0])
				{
					if (homeRecord >= awayRecord)
					{
						System.arraycopy(readBytes(awayRecord, 33), 0, squads, 33, 33);
						if (homeRecord == awayRecord)
						{
							System.arraycopy(squads, 33, squads, 0, 33);
						}
						else
						{
							System.arraycopy(readBytes(homeRecord, 33), 0, squads, 0, 33);
						}
					}
					else
					{
						System.arraycopy(readBytes(homeRecord, 33), 0, squads, 0, 33);
						System.arraycopy(readBytes(awayRecord, 33), 0, squads, 33, 33);
					}
					loadBlock(sideTeamInfo[0][0] + 67, 45);
				}
				else if (sideTeamInfo[0][0] > sideTeamInfo[1][0])
				{
					System.arraycopy(readBytes(awayRecord, 33), 0, squads, 33, 33);
					System.arraycopy(readBytes(homeRecord, 33), 0, squads, 0, 33);
					loadBlock(sideTeamInfo[0][0] + 67, 45);
				}
				else
				{
					System.arraycopy(readBytes(homeRecord, 33), 0, squads, 0, 33);
					loadBlock(sideTeamInfo[0][0] + 67, 45);
					System.arraycopy(readBytes(awayRecord, 33), 0, squads, 33, 33);
				}
				closeStream();
				openResource("/q");
				System.arraycopy(squads, 0, MapRenderer.teamKitColors, 0, 9);
				System.arraycopy(squads, 33, MapRenderer.teamKitColors, 9, 9);
				blockData = squads;
				loadPrimaryData(931, 12038);
				GameState.iconImages[0] = GameState.loadImageRegion(47, 0, 33);
				GameState.iconImages[1] = GameState.loadImageRegion(47, 33, 33);
				GameState.iconImageData[0] = GameState.loadBytes(12969, 1464);
				GameState.iconImageData[1] = GameState.iconImageData[0];
				releaseData();
				break;
			}

		case 15:
			loadMatchPlayers();
			break;

		case 16:
			new MapRenderer();
			break;

		case 17:
			GameState.initCornerFlags();
			break;

		case 18:
			GameState.loadLevelParams();
			break;

		case 19:
			GameState.configureMetrics();
			break;

		case 20:
			GameState.resetScrollState();
			break;

		case 21:
			GameState.startLevel(0);
			break;

		case 23:
			GameState.chooseNextState();
			break;

		case 24:
			changeState(-1);
			break;

		default:
			break;
		}
		System.gc();
		try
		{
			Thread.sleep(200L);
		}
		catch (Exception ignored)
		{
		}
		chapter++;
		drawText(textTable[273], 320, 174, 33);
		drawPanel(231, 186, 177, paletteHeight);
		int barY = 187;
		int barWidth = chapter * 7;
		for (int line = 0; line < colorBars.length; line++)
		{
			graphics.setColor(colorBars[line]);
			graphics.fillRect(232, barY++, barWidth, 1);
		}
		if (null != screenText)
		{
			drawWrappedText(screenText, '|', 320, loadingTextY, 17, -1);
		}
	}

	private static final void updateMatchSetupMenu()
	{
		handleSoftKeys();
		if (menuResult == 0)
		{
			if ((gameMode & 0xf00) != 0)
			{
				changeState(29);
			}
			else
			{
				changeState(41);
			}
		}
		else
		{
			handleInput(false);
		}
		if ((redrawFlags & ~1) != 0)
		{
			drawBackground(0, 6715272);
			drawCaption(157, centerY);
			drawDemoBadge();
			if ((gameMode & 0xf00) == 0)
			{
				int rowY = listTop + rowCount * 22 + 6;
				graphics.setColor(7829367);
				graphics.fillRect(0, rowY, 640, 48);
				drawSeparatorBar(rowY, rowY + 48, (byte) 3);
				graphics.setClip(284, rowY + 3, 71, 42);
				graphics.drawImage(pitchPreviewImage, 284, rowY + 3 - settings[14] * 42, 20);
				graphics.setClip(0, 0, 640, 360);
			}
		}
		drawItemList(null);
		drawSoftKeys();
	}

	private static final void updateCompetitionTypeMenu()
	{
		handleSoftKeys();
		handleInput(true);
		if ((redrawFlags & ~1) != 0)
		{
			drawBackground(0, 6715272);
			drawCaption(57, centerY);
			drawDemoBadge();
		}
		drawItemList(null);
		drawSoftKeys();
	}

	private static final void initCompetitionMenu()
	{
		menuRows = menuLists[32];
		if (gameMode == 32)
		{
			titleTextId = 16;
			setEntryText(28, 40);
			setMenuEntry(28, 41);
			setMenuEntry(29, 7);
			byte[] record;
			challengeLevel = (record = readRecord("fkcp"))[0] & 0xff;
			challengeGoals = record[1] & 0xff;
			challengePoints = ((record[2] & 0xff) << 8) + (record[3] & 0xff);
			screenText = new StringBuffer().append(textTable[14]).append(' ').append(challengeLevel + 1).append(" - ").append(textTable[35])
					.append(' ').append(challengeGoals).append('|').append(textTable[31]).append(' ').append(challengePoints).append(" - ")
					.append(textTable[18]).append(' ').append(textTable[19 + (record[8] & 0xff)]).toString();
		}
		else if (gameMode == 4096)
		{
			titleTextId = 154;
			setEntryText(28, 303);
			setMenuEntry(28, 78);
			setMenuEntry(29, 78);
			screenText = null;
		}
		else
		{
			clearChosenTeams();
			clearCompetitionTables();
			competitionId = -1;
			byte[] record;
			if (gameMode == 512)
			{
				record = readRecord("cup");
			}
			else if (gameMode == 256)
			{
				record = readRecord("lg");
			}
			else if (gameMode == 1024)
			{
				record = readRecord("sc");
			}
			else
			{
				record = readRecord("uefa");
			}
			byte format = (byte) ((record[0] & 0xf0) >> 4);
			int level = record[0] & 0xf;
			competitionRound = record[1] & 0xff;
			competitionFlags = record[2];
			String roundText = new StringBuffer().append(textTable[99]).append(' ').append(String.valueOf(competitionRound + 1)).toString();
			switch (format)
			{
			case 1:
				if (gameMode == 256)
				{
					screenText = new StringBuffer().append(textTable[55]).append(" - ").append(roundText).toString();
					break;
				}
				screenText = new StringBuffer().append(textTable[364]).append(" - ").append(roundText).toString();
				break;

			case 2:
				screenText = new StringBuffer().append(textTable[95]).append('|').append(roundLabel(16 >> competitionRound - 3 + 1, 3, roundText)).toString();
				break;

			case 3:
				screenText = new StringBuffer().append(textTable[94]).append('|').append(roundLabel(8 >> competitionRound - 3 + 1, 3, roundText)).toString();
				break;

			case 4:
				screenText = new StringBuffer().append(textTable[439]).append('|').append(roundLabel(16 >> competitionRound - 6 + 1, 6, roundText))
						.toString();
				break;

			case 5:
				screenText = new StringBuffer().append(textTable[440]).append('|').append(roundLabel(32 >> competitionRound - 6 + 1, 6, roundText))
						.toString();
				break;

			case 6:
			case 7:
			case 8:
			case 9:
				if (gameMode == 512)
				{
					screenText = new StringBuffer().append(textTable[89 + (format - 6)]).append('|').append(roundLabel(16 >> competitionRound + 1, 0, roundText))
							.toString();
					break;
				}
				screenText = new StringBuffer().append(textTable[55]).append(" - ").append(roundText).toString();
				break;

			default:
				if (gameMode == 256)
				{
					screenText = new StringBuffer().append(textTable[262]).append(" - ").append(roundText).toString();
					break;
				}
				screenText = new StringBuffer().append(textTable[366]).append(" - ").append(roundText).toString();
				break;
			}
			screenText = new StringBuffer().append(screenText).append('|').append(textTable[104]).append(' ').append(textTable[level + 105])
					.toString();
			if (gameMode == 2048)
			{
				backgroundImage = null;
				loadBackgroundImage();
			}
			if ((gameMode & 0xa00) != 0)
			{
				if (gameMode == 512)
				{
					setEntryText(28, 302);
				}
				else
				{
					setEntryText(28, 305);
				}
				if ((competitionFlags & 1) != 0)
				{
					setMenuEntry(29, 38);
				}
				else if ((competitionFlags & 0x10) != 0)
				{
					setMenuEntry(29, 31);
				}
				else
				{
					setMenuEntry(29, 36);
				}
			}
			else if (gameMode == 1024 && competitionRound == 15)
			{
				setEntryText(28, 304);
				setMenuEntry(29, 55);
			}
			else
			{
				setEntryText(28, 304);
				setMenuEntry(29, 37);
			}
			setMenuEntry(28, 27);
			sideTeamInfo[0] = null;
			sideTeamInfo[1] = null;
		}
		initItemList(90);
		cursor = 1;
		leftKeyTextId = 306;
		rightKeyTextId = 3;
	}

	private static final void updateCompetitionMenu()
	{
		handleSoftKeys();
		handleInput(true);
		if ((redrawFlags & ~1) != 0)
		{
			drawBackground(0, 6715272);
			drawCaption(titleTextId, centerY);
		}
		if (redrawFlags != 0)
		{
			String info;
			if (menuRows[cursor] == 29)
			{
				info = screenText;
			}
			else if (gameMode == 32)
			{
				info = textTable[37];
			}
			else
			{
				info = textTable[301];
			}
			if (info != null)
			{
				textHeight = measureText(info) + 10;
				graphics.setColor(13421772);
				graphics.fillRect(0, 170, 640, textHeight);
				drawWrappedText(info, '|', 320, 175, 17, -1);
				drawDivider(167);
				drawDivider(170 + textHeight);
			}
		}
		drawItemList(null);
		drawSoftKeys();
	}

	private static final void confirmCompetitionMenu()
	{
		screenText = null;
		if (menuResult != 0)
		{
			return;
		}
		if (gameMode == 32)
		{
			if (menuRows[cursor] == 28)
			{
				return;
			}
			byte[] record = readRecord("fkcp");
			selectedTeams[playerSide] = record[4] & 0xff;
			int homeTeamId = ((record[5] & 0xff) << 8) + (record[6] & 0xff);
			int conditions = record[7] & 0xff;
			openResource("/m");
			loadPrimaryData(1512, 919);
			int offset = sectionOffsets[7] + 1;
			int awayTeamId = (dataBuffer[offset] & 0xff) << 8 | dataBuffer[offset + 1] & 0xff;
			releaseData();
			openResource("/o");
			loadPrimaryData(0, 23252);
			closeStream();
			loadTeamInfo(playerSide, homeTeamId);
			loadTeamInfo(opponentSide, awayTeamId);
			releaseData();
			prepareLineups();
			buildBadgeImage(playerSide);
			buildBadgeImage(opponentSide);
			if (conditions >= 11)
			{
				if (conditions == 11)
				{
					kickerPlace = 0;
				}
				else
				{
					kickerPlace = 10;
				}
				bringInKicker(kickerPlace, conditions);
				GameState.startUnitIndex = kickerPlace;
			}
			else
			{
				GameState.startUnitIndex = conditions;
			}
			GameState.challengeRound = challengeLevel;
			GameState.divisor = challengeGoals;
			GameState.accumulatedScore = challengePoints;
			settings[2] = record[8] & 0xff;
			return;
		}
		if (gameMode == 4096)
		{
			if (menuRows[cursor] == 28)
			{
				deleteTeamData();
				dropSavedProgress();
				return;
			}
			byte[] record;
			competitionRound = (record = readRecord("et"))[0];
			bonusPoints = (short) (((record[1] & 0xff) << 8) + (record[2] & 0xff));
			sideTeamInfo[playerSide][3] = (record[3] & 0xff) << 16 | (record[4] & 0xff) << 8 | record[5] & 0xff;
			ownTeamAttributes = new int[16];
			ownTeamNames = new String[16];
			int colorPos = 6;
			int namePos = 54;
			for (int index = 0; index < 16; index++)
			{
				ownTeamAttributes[index] = (record[colorPos++] & 0xff) << 16 | (record[colorPos++] & 0xff) << 8 | record[colorPos++] & 0xff;
				byte nameLength;
				if ((nameLength = record[namePos++]) > 0)
				{
					ownTeamNames[index] = new String(record, namePos, nameLength);
				}
				namePos += nameLength;
			}
			return;
		}
		if (menuRows[cursor] == 28)
		{
			resetProgress(false);
			dropSavedProgress();
			return;
		}
		loadSavedCompetition();
	}

	private static final void updateCupMenu()
	{
		handleSoftKeys();
		handleInput(true);
		if ((redrawFlags & ~1) != 0)
		{
			drawBackground(0, 6715272);
			drawCaption(titleTextId, centerY);
			if (gameMode == 2048)
			{
				// shrink the shown trophy, swap it, then widen it again
				if (menuRows[cursor] == menuRows[rowOffset])
				{
					if (screenValue < 94)
					{
						screenValue += 11;
					}
				}
				else if (screenValue > 0)
				{
					screenValue -= 23;
				}
				else
				{
					rowOffset = cursor;
				}
				if (screenValue >= 94)
				{
					graphics.drawRegion(trophyStrip, 0, rowOffset * 94, 94, 94, 0, 320, 304, 33);
				}
				else if (screenValue > 0)
				{
					int left = 640 - screenValue >> 1;
					int column = screenValue;
					while (column-- > 0)
					{
						graphics.drawRegion(trophyStrip, column * 94 / screenValue, rowOffset * 94, 1, 94, 0, left + column, 304, 36);
					}
				}
			}
		}
		drawItemList(null);
		drawSoftKeys();
	}

	private static final void updateCupListMenu()
	{
		handleSoftKeys();
		handleInput(true);
		if (redrawFlags != 0)
		{
			drawBackground(0, 6715272);
			if (gameMode == 512)
			{
				drawCaption(343, centerY);
			}
			else
			{
				drawCaption(345, centerY);
			}
		}
		drawItemList(null);
		drawSoftKeys();
	}

	// Places the player's team in a random slot and fills the other slots with random opponents.
	private static final void setupTournamentTeams()
	{
		leftKeyTextId = 352;
		rightKeyTextId = 3;
		loadCompetitionTrophy(false);
		showBanner(titleTextId, 2);
		initCompetitionTables((byte) -1);
		int base = (playerTeamSlot = Settings.nextInt(activeTeamCount)) * 3;
		entries[base] = sideTeamInfo[playerSide][0];
		entries[base + 1] = sideTeamInfo[playerSide][1];
		entries[base + 2] = sideTeamInfo[playerSide][3];
		(teamNames = new String[teamCount])[playerTeamSlot] = sideTeamNames[(playerSide << 1) + 1];
		int playerTeam = entries[playerTeamSlot * 3];
		openResource("/m");
		loadPrimaryData(1512, 919);
		closeStream();
		int tier;
		if ((tier = competitionLeague()) == -1)
		{
			tier = 6;
		}
		int offset = sectionOffsets[tier] + 1;
		int poolSize;
		int[] pool;
		if (settings[16] == 0)
		{
			pool = new int[poolSize = dataBuffer[sectionOffsets[tier]] & 0xff];
			for (int index = 0; index < poolSize; index++)
			{
				pool[index] = (dataBuffer[offset++] & 0xff) << 8 | dataBuffer[offset++] & 0xff;
			}
			if (gameMode == 1024)
			{
				int slot = activeTeamCount;
				while (slot-- > 0)
				{
					int pick;
					int team;
					do
					{
						pick = Settings.nextInt(poolSize);
					}
					while ((team = pool[pick]) == -1 || team == playerTeam);
					otherDivisionTeams[slot] = team;
					pool[pick] = -1;
				}
			}
		}
		else
		{
			int available = dataBuffer[sectionOffsets[tier]] & 0xff;
			int needed;
			if (gameMode == 1024)
			{
				needed = activeTeamCount << 1;
			}
			else
			{
				needed = teamCount;
			}
			pool = new int[poolSize = teamCount - 1];
			if (available > needed && tier != 6)
			{
				offset += available << 1;
			}
			for (int index = 0; index < needed - 1; index++)
			{
				int team;
				while ((team = (dataBuffer[offset++] & 0xff) << 8 | dataBuffer[offset++] & 0xff) == playerTeam)
				{
				}
				if (gameMode != 1024)
				{
					pool[index] = team;
				}
				else if (index < activeTeamCount)
				{
					otherDivisionTeams[index] = team;
				}
				else
				{
					pool[index - activeTeamCount] = team;
				}
			}
		}
		openResource("/o");
		loadPrimaryData(0, 23252);
		closeStream();
		int slot = teamCount;
		while (slot-- > 0)
		{
			if (slot != playerTeamSlot)
			{
				int pick;
				int team;
				do
				{
					pick = Settings.nextInt(poolSize);
				}
				while ((team = pool[pick]) == -1 || team == playerTeam);
				int entry = slot * 3;
				entries[entry] = team;
				entries[entry + 1] = dataBuffer[team] & 0xff;
				entries[entry + 2] = (dataBuffer[team + 113] & 0xff) << 16 | (dataBuffer[team + 113 + 1] & 0xff) << 8
						| dataBuffer[team + 113 + 2] & 0xff;
				teamNames[slot] = readString(team);
				pool[pick] = -1;
			}
		}
		releaseData();
	}

	private static final void updateCompetitionStart()
	{
		if (bannerTicks <= 0)
		{
			menuResult = 0;
		}
		else
		{
			handleSoftKeys();
		}
		if (menuResult == 1)
		{
			clearChosenTeams();
			changeState(-1);
		}
		else if (menuResult == 0)
		{
			if ((gameMode & 0x500) != 0)
			{
				changeState(37);
			}
			else if ((competitionFlags & 1) != 0)
			{
				changeState(38);
			}
			else
			{
				changeState(36);
			}
		}
		if (redrawFlags != 0)
		{
			drawBackground(0, 6715272);
		}
		drawMarker(0, 180, 6);
		graphics.drawImage(trophyImage, 320, 180, 3);
		setFont(extraFont, extraCharMap);
		drawCountdownEffect(180, false);
		setFont(defaultFont, defaultCharMap);
		drawSoftKeys();
	}

	private static final void updateBracketScreen()
	{
		handleSoftKeys();
		if (menuResult == 1)
		{
			changeState(-1);
		}
		else if (menuResult == 0)
		{
			if (playerEvents != null && !finished)
			{
				changeState(31);
			}
			else
			{
				changeState(39);
			}
		}
		if (redrawFlags != 0)
		{
			drawBackground(0, 6715272);
			drawCaption(93, titleY);
			int width = bracketDepth * 14 + 124;
			int height = 20;
			for (int level = 0; level < bracketDepth; level++)
			{
				height += 120 >> level;
			}
			int left = 320 - (width >> 1);
			int top = 180 - (height >> 1);
			drawPanel(left, top, width, height);
			graphics.setColor(2236962);
			graphics.fillRect(left, top, width, height);
			graphics.setColor(6710886);
			graphics.fillRect(283, 180, 74, 1);
			drawBracketNode(283, 180, 0, 0, bracketDepth, false);
			drawBracketNode(357, 180, 0, 0, bracketDepth, true);
			graphics.setClip(296, 153, 48, 55);
			int frame;
			switch (competitionId)
			{
			case 2:
				frame = 2;
				break;

			case 3:
				frame = 3;
				break;

			case 4:
				frame = 0;
				break;

			case 5:
				frame = 1;
				break;

			default:
				frame = 4;
				break;
			}
			graphics.drawImage(bannerImage, 320, 153 - frame * 55, 17);
			graphics.setClip(0, 0, 640, 360);
		}
		drawSoftKeys();
	}

    private static final void initLeagueTable()
    {
        if (gameMode == 256)
        {
            screenValue = 8;
        }
        else
        {
            screenValue = 7;
        }
        int blankIndex = 0;
        for (int idx = 0; idx < activeTeamCount; idx++)
        {
            if (order[idx] == playerTeamSlot)
            {
                blankIndex = idx;
                break;
            }
        }
        visibleStart = 0;
        // For an even width, half drops by one so the blank sits just before the middle. With
        // screenValue 7 and activeTeamCount 16, blankIndex 10 gives a window of 7-14, and blankIndex 14
        // gives 9-16. If no tile equals playerTeamSlot, the window starts at 0.
        int half = screenValue >> 1;
        if ((screenValue & 1) == 0)
        {
            half--;
        }
        if (blankIndex >= half)
        {
            if (blankIndex < activeTeamCount - 1 - half)
            {
                visibleStart = blankIndex - half;
            }
            else
            {
                visibleStart = activeTeamCount - screenValue;
            }
        }
        visibleEnd = visibleStart + screenValue;
        rightKeyTextId = 3;
        if (competitionRound == roundCount && fixtureResults == null)
        {
            leftKeyTextId = -1;
        }
        else
        {
            leftKeyTextId = 306;
        }
        loadNames();
    }

    private static final void updateLeagueTable()
    {
        handleSoftKeys();
        if (menuResult == 1)
        {
            changeState(-1);
        }
        else if (menuResult == 0)
        {
            // An empty first entry (value bits from 23 up equal zero), no list at all, or the last
            // level goes to state 39.
            if (playerEvents == null
                    || (playerEvents[0] & -8388608) >>> 23 == 0
                    || competitionRound >= roundCount)
            {
                changeState(39);
            }
            else
            {
                changeState(31);
            }
        }
        else if ((keyState[4] & 0x201) != 0 && visibleStart > 0)
        {
            // Scrolling moves the window by one and recomputes the end, so its width stays
            // screenValue.
            visibleEnd = --visibleStart + screenValue;
        }
        else if ((keyState[4] & 0x8002) != 0 && visibleEnd < activeTeamCount)
        {
            visibleEnd = ++visibleStart + screenValue;
        }
        // Bit 0 alone does not trigger the full repaint, while soft keys are drawn every frame.
        if ((redrawFlags & ~1) != 0)
        {
            drawBackground(0, 6715272);
            drawCaption(264, centerY);
            int listY;
            int arrowY;
            int arrowHeight;
            if (gameMode == 1024)
            {
                String prefix = new StringBuffer().append(textTable[109]).append(' ').toString();
                String label;
                if (inTopDivision)
                {
                    label = new StringBuffer().append(prefix).append(String.valueOf(1)).toString();
                }
                else
                {
                    label = new StringBuffer().append(prefix).append(String.valueOf(2)).toString();
                }
                drawButtonFrame(1, 0, 40, 593, 0, false);
                drawText(label, 320, 50, 3);
                listY = 63;
                arrowY = 53;
                arrowHeight = 329;
            }
            else
            {
                listY = 40;
                arrowY = 30;
                arrowHeight = 340;
            }
            drawStandings(screenValue, listY);
            drawArrowPair(activeTeamCount, 634, arrowY, arrowHeight, 1);
        }
        drawSoftKeys();
    }

    private static final void updateGroupScreen()
    {
        // quarter is the number of groups of four entries.
        int quarter = activeTeamCount >> 2;
        handleSoftKeys();
        if (menuResult == 1)
        {
            changeState(-1);
        }
        else if (menuResult == 0)
        {
            if (competitionRound != groupRoundCount)
            {
                if (playerEvents == null || finished)
                {
                    changeState(39);
                }
                else
                {
                    changeState(31);
                }
            }
            else
            {
                if (!finished)
                {
                    if ((competitionFlags & 2) != 0)
                    {
                        // Worked example: activeTeamCount 32 and extraTeamCount 0 give count 16, pairCount 8
                        // and cells 8. Home entries come from the first tile of each group of four
                        // and away entries from the second. cells plus extraTeamCount/2 equals
                        // pairCount, so the two loops fill both arrays exactly.
                        int count = (activeTeamCount >> 1) + extraTeamCount;
                        int cells = activeTeamCount >> 2;
                        int pairCount;
                        int[] homeSide = new int[pairCount = count >> 1];
                        int[] awaySide = new int[pairCount];
                        for (int idx = 0; idx < cells; idx++)
                        {
                            homeSide[idx] = order[idx << 2];
                            awaySide[idx] = order[(idx << 2) + 1];
                        }
                        for (int x = 0; x < extraTeamCount >> 1; x++)
                        {
                            // Extra entries are numbered from activeTeamCount upward in adjacent pairs,
                            // home at the even number and away at the odd one.
                            homeSide[cells + x] = activeTeamCount + (x << 1);
                            awaySide[cells + x] = activeTeamCount + (x << 1) + 1;
                        }
                        int rounds = count >> 1;
                        String[] names = new String[count];
                        int[] entryInfo = new int[count * 3];
                        // order becomes the identity order over count entries, with positions 2k
                        // and 2k+1 facing each other. Positions are stored as bytes, so count must
                        // stay within 128.
                        order = new byte[count];
                        int blankValue = playerTeamSlot;
                        // Random pairing, seeded so the same playerTeamSlot gives the same draw
                        Settings.setSeed(playerTeamSlot);
                        // Pairs are drawn at random except the last two. An entry is redrawn until
                        // it is unused (-1) and, for the away side, comes from a different group
                        // than the home entry. Leaving the last two pairs to the fixed placement
                        // below keeps this loop from spinning when the only entries left share a
                        // group.
                        for (int round = 0; round < rounds - 2; round++)
                        {
                            int pos = round << 1;
                            int homeIdx;
                            int homeVal;
                            do
                            {
                                homeIdx = Settings.nextInt(pairCount);
                            }
                            while ((homeVal = homeSide[homeIdx]) == -1);
                            homeSide[homeIdx] = -1;
                            int awayIdx;
                            int awayVal;
                            do
                            {
                                awayIdx = Settings.nextInt(pairCount);
                            }
                            while ((awayVal = awaySide[awayIdx]) == -1 || homeIdx == awayIdx);
                            awaySide[awayIdx] = -1;
                            order[pos] = (byte) pos;
                            copyEntry(homeVal, pos, names, entryInfo, blankValue);
                            order[pos + 1] = (byte) (pos + 1);
                            copyEntry(awayVal, pos + 1, names, entryInfo, blankValue);
                        }
                        // Each remaining home entry takes a seat in seedA. An away entry from the
                        // same group goes to the opposite seat in seedB, so seedA[i] and seedB[i]
                        // never come from one group.
                        int[] seedA = { -1, -1 };
                        int seatA = 0;
                        int[] seedB = { -1, -1 };
                        int seatB = 0;
                        for (int slot = 0; slot < rounds; slot++)
                        {
                            if (homeSide[slot] != -1)
                            {
                                seedA[seatA] = homeSide[slot];
                                homeSide[slot] = -1;
                                if (awaySide[slot] != -1)
                                {
                                    if (seedB[1 - seatA] != -1)
                                    {
                                        seedB[seatA] = seedB[1 - seatA];
                                    }
                                    else
                                    {
                                        seatB = seatA;
                                    }
                                    seedB[1 - seatA] = awaySide[slot];
                                    awaySide[slot] = -1;
                                }
                                seatA++;
                            }
                            else if (awaySide[slot] != -1)
                            {
                                seedB[seatB++] = awaySide[slot];
                                awaySide[slot] = -1;
                            }
                        }
                        int pickIdx = 0;
                        for (int pairIdx = rounds - 2; pairIdx < rounds; pairIdx++)
                        {
                            int pairStart = pairIdx << 1;
                            order[pairStart] = (byte) pairStart;
                            copyEntry(seedA[pickIdx], pairStart, names, entryInfo, blankValue);
                            order[pairStart + 1] = (byte) (pairStart + 1);
                            copyEntry(seedB[pickIdx++], pairStart + 1, names, entryInfo, blankValue);
                        }
                        setEntries(count, names, entryInfo);
                        headToHeadRecords = null;
                        // -10 clears bits 0x01 and 0x08, and 0x10 and 0x20 are then set. The state
                        // chosen below therefore always comes from the 0x10 branch on this path.
                        competitionFlags = (byte)(competitionFlags & -10 | 16 | 32);
                    }
                    else
                    {
                        settings[12] = 1;
                        int count;
                        int[] homeSide = new int[count = (activeTeamCount >> 1) + extraTeamCount];
                        int goalA = 0;
                        int pos = 0;
                        // Each block of eight tiles puts offsets 0 and 5 into the first half and
                        // offsets 1 and 4 into the second half. With activeTeamCount 16, slots 0,1,4,5
                        // get tiles 0,5,1,4 and slots 2,3,6,7 get tiles 8,13,9,12. activeTeamCount must
                        // be a multiple of 8.
                        while (pos < activeTeamCount)
                        {
                            homeSide[goalA] = order[pos];
                            homeSide[goalA + 1] = order[pos + 5];
                            homeSide[goalA + (count >> 1)] = order[pos + 1];
                            homeSide[goalA + (count >> 1) + 1] = order[pos + 4];
                            goalA += 2;
                            pos += 8;
                        }
                        String[] names = new String[count];
                        int[] entryInfo = new int[count * 3];
                        int blank = playerTeamSlot;
                        for (int idx = 0; idx < count; idx++)
                        {
                            copyEntry(homeSide[idx], idx, names, entryInfo, blank);
                        }
                        setEntries(count, names, entryInfo);
                        order = null;
                        // Only 0x01 and 0x08 are cleared here, so 0x10 keeps its earlier value for
                        // the check below.
                        competitionFlags &= -10;
                    }
                    if ((competitionFlags & 0x10) != 0)
                    {
                        changeState(30);
                    }
                    else
                    {
                        changeState(36);
                    }
                    compactEvents(true);
                    pushStartStates();
                    return;
                }
                changeState(39);
            }
        }
        else
        {
            // Steps a whole group of four and wraps at both ends. With quarter 8, stepping back
            // from 0 lands on 28.
            if ((keyState[4] & 0x804) != 0)
            {
                if ((visibleStart -= 4) < 0)
                {
                    visibleStart = (quarter - 1) << 2;
                }
            }
            else if ((keyState[4] & 0x2008) != 0 &&
                     (visibleStart += 4) > ((quarter - 1) << 2))
            {
                visibleStart = 0;
            }
        }
        if ((redrawFlags & ~1) != 0)
        {
            drawBackground(0, 6715272);
            drawCaption(93, centerY);
            drawButtonFrame(1, 0, 75, 593, 0, false);
            // Group index as a letter: visibleStart 8 shows 'C'.
            char letter = (char)(65 + (visibleStart >> 2));
            drawText(new StringBuffer().append(textTable[166]).append(' ').append(letter).toString(), 320, 85, 2 | 1);
            drawCursorMarker(0, 259, 370, 83);
            drawStandings(4, 98);
        }
        drawSoftKeys();
    }

    private static final void drawFlash()
    {
        if (redrawFlags != 0)
        {
            drawBackground(0, 6715272);
            drawMarker(0, 180, 6);
            drawText(textTable[110], 320, 180, 2 | 1);
        }
        // Counts down one tick per frame before leaving the screen.
        if (screenTimer != 0)
        {
            screenTimer--;
        }
        else
        {
            if ((competitionFlags & 0x10) != 0)
            {
                changeState(31);
            }
            else
            {
                changeState(36);
            }
            pushStartStates();
        }
    }

    private static final void updateCompetitionHub()
    {
        handleSoftKeys();
        handleInput(true);
        if ((redrawFlags & ~1) != 0)
        {
            drawBackground(0, 6715272);
            drawCaption(titleTextId, centerY);
        }
        drawItemList(null);
        drawSoftKeys();
    }

    private static final void updateTopScorers()
    {
        handleSoftKeys();
        // No return follows, so the frame is still drawn after leaving.
        if (menuResult == 1)
        {
            changeState(-1);
        }
        if (redrawFlags != 0)
        {
            drawBackground(0, 6715272);
            drawCaption(342, centerY);
            int rowY = 90;
            drawDivider(87);
            int count;
            // At most five rows are shown.
            if (playerEvents.length > 5)
            {
                count = 5;
            }
            else
            {
                count = playerEvents.length;
            }
            for (int row = 0; row < count; row++)
            {
                // An entry packs a record offset in bits 4-19, a sub-index in bits 0-3
                // and a value from bit 23 up; a zero value ends the list.
                int entry;
                if (((entry = playerEvents[row]) & -8388608) >>> 23 == 0)
                {
                    break;
                }
                int nameOff;
                // Worked example: entry (3 << 23) | (288 << 4) | 2 gives nameOff 288, recOff 288 +
                // 116 + 4 = 408 and a shown value of 3.
                int recOff = (nameOff = (entry & 1048560) >> 4) + 116 + ((entry & 15) << 1);
                int strOff = ((dataBuffer[recOff] & 0xFF) << 8 | dataBuffer[recOff + 1] & 0xFF) + 5;
                // A row whose string fails to decode is skipped without drawing, and rowY does not
                // advance for it.
                try
                {
                    // The 2 bytes added cover the length prefix that readUTF reads itself, so the
                    // stream spans the prefix plus the string body.
                    int strLen = ((blockData[strOff] & 0xFF) << 8 | blockData[strOff + 1] & 0xFF) + 2;
                    String name = DataInputStream.readUTF(
                                      new DataInputStream(new ByteArrayInputStream(blockData, strOff, strLen)));
                    rowY =
                        drawTableRow(rowY, row + 1,
                                dataBuffer[nameOff] & 0xFF,
                                name,
                                Integer.toString((entry & -8388608) >>> 23),
                                7829367, 13421772);
                }
                catch (Throwable ignored)
                {
                }
            }
            drawDivider(rowY - 1);
        }
        drawSoftKeys();
    }

    private static final void initFixturesScreen()
    {
        if (!finished && competitionRound != roundCount)
        {
            leftKeyTextId = 306;
        }
        else
        {
            leftKeyTextId = -1;
        }
        int rows;
        int rowStep;
        if (screenStack != 0L)
        {
            // An existing schedule is kept, so re-entering this screen does not redraw pairs.
            if (fixturePairs == null)
            {
                if ((gameMode & 2560) != 0)
                {
                    int stride;
                    if ((competitionFlags & 0x11) != 0)
                    {
                        fixtureCount = activeTeamCount >> 1;
                        stride = -1;
                    }
                    else
                    {
                        // Shift binds looser than minus, so this is activeTeamCount >> (roundCount -
                        // competitionRound). With activeTeamCount 16, roundCount 3 and competitionRound 1, step is 4
                        // and fixtureCount is 16 / 8 = 2 pairs.
                        int step = activeTeamCount >> roundCount - competitionRound;
                        fixtureCount = activeTeamCount / (step << 1);
                        stride = step;
                    }
                    int cols = stride;
                    // Bit 0x01 also makes the 0x11 test above true, so fixtureCount is activeTeamCount/2
                    // and the array holds all activeTeamCount tiles. Each group of four gets the 4-byte
                    // pattern shifted by its start; for example, pattern {0,2,1,3} on group 2
                    // gives {8,10,9,11}.
                    if ((competitionFlags & 1) != 0)
                    {
                        int quarter = activeTeamCount >> 2;
                        fixturePairs = new byte[fixtureCount << 1];
                        byte[] pattern;
                        int row;
                        if ((competitionFlags & 2) != 0)
                        {
                            int base = competitionRound << 2;
                            pattern = new byte[]
                            {
                                groupRoundPairings[base],
                                groupRoundPairings[base + 1],
                                groupRoundPairings[base + 2],
                                groupRoundPairings[base + 3]
                            };
                        }
                        else
                        {
                            pattern = buildSchedule(2);
                        }
                        row = 0;
                        while (quarter != row)
                        {
                            int start = row << 2;
                            for (int k = 0; 4 != k; k++)
                            {
                                fixturePairs[start + k] = (byte)(pattern[k] + start);
                            }
                            row++;
                        }
                    }
                    else if ((competitionFlags & 16) != 0)
                    {
                        fixturePairs = new byte[fixtureCount << 1];
                        for (int p = 0; p < fixtureCount; p++)
                        {
                            int pos = p << 1;
                            if ((competitionFlags & 8) != 0)
                            {
                                fixturePairs[pos] = order[pos + 1];
                                fixturePairs[pos + 1] = order[pos];
                            }
                            else
                            {
                                fixturePairs[pos] = order[pos];
                                fixturePairs[pos + 1] = order[pos + 1];
                            }
                        }
                    }
                    else
                    {
                        // cols is -1 only when bit 0x01 or 0x10 is set, and those take the
                        // branches above, so here it is always step. Each block of cols tiles
                        // contributes its first tile whose cost is at least roundOffset.
                        int len;
                        fixturePairs = new byte[len = fixtureCount << 1];
                        int roundOffset = competitionRound - groupRoundCount;
                        int rowBase = 0;
                        int outPos = 0;
                        while (len != outPos)
                        {
                            int col = 0;
                            while (cols != col)
                            {
                                int tileIdx;
                                if ((competitionFlags & 32) != 0)
                                {
                                    tileIdx = order[rowBase + col];
                                }
                                else
                                {
                                    tileIdx = rowBase + col;
                                }
                                if (tableStats[tileIdx * 3] < roundOffset)
                                {
                                    col++;
                                    continue;
                                }
                                // With bit 0x08 set, the second tile of each pair is written first
                                // and the earlier one moves behind it.
                                if ((competitionFlags & 8) != 0 && (outPos & 1) != 0)
                                {
                                    fixturePairs[outPos] = fixturePairs[outPos - 1];
                                    fixturePairs[outPos - 1] = (byte) tileIdx;
                                }
                                else
                                {
                                    fixturePairs[outPos] = (byte) tileIdx;
                                }
                                outPos++;
                                break;
                            }
                            rowBase += cols;
                        }
                    }
                }
                else
                {
                    if (gameMode == 256)
                    {
                        if (competitionId >= 6)
                        {
                            fixtureCount = 10;
                        }
                        else
                        {
                            fixtureCount = 8;
                        }
                    }
                    else
                    {
                        fixtureCount = 8;
                    }
                    fixturePairs = buildSchedule(fixtureCount);
                }
                // The cursor starts on the first pair containing playerTeamSlot. If none does,
                // currentRow keeps its old value.
                for (int slot = 0; slot < fixtureCount; slot++)
                {
                    if (fixturePairs[slot << 1] == playerTeamSlot
                            || fixturePairs[(slot << 1) + 1] == playerTeamSlot)
                    {
                        currentRow = slot;
                        break;
                    }
                }
            }
            rightKeyTextId = 3;
        }
        else
        {
            rightKeyTextId = -1;
        }
        // Row spacing is 22 per pair plus 17 per extra line drawn under it. One extra line gives
        // 39, and two extra lines (bit 0x02) give 56.
        if (fixtureResults != null && fixtureResults[0] != -1)
        {
            if ((competitionFlags & 2) != 0)
            {
                rows = 3;
                rowStep = 56;
            }
            else
            {
                rows = 4;
                rowStep = 39;
            }
        }
        else if (fixtureResults == null && (competitionFlags & 14) == 14)
        {
            rows = 4;
            rowStep = 39;
        }
        else
        {
            rows = 10;
            rowStep = 22;
        }
        int shown;
        visibleStart = 0;
        // This uses the same centering as initLeagueTable, around currentRow instead of
        // playerTeamSlot.
        if (fixtureCount > rows)
        {
            shown = rows;
            int half = rows >> 1;
            if ((shown & 1) == 0)
            {
                half--;
            }
            if (currentRow >= half)
            {
                if (currentRow < fixtureCount - 1 - half)
                {
                    visibleStart = currentRow - half;
                }
                else
                {
                    visibleStart = fixtureCount - shown;
                }
            }
        }
        else
        {
            shown = fixtureCount;
        }
        visibleEnd = visibleStart + shown;
        // Centers the list on y=200. With 10 rows at 22, the height is 214, listTop is 93 and
        // screenValue is 307. Here screenValue holds listTop plus that height.
        screenValue = (listTop = 200 - ((shown * rowStep - 6) >> 1)) + shown * rowStep - 6;
        String title = new StringBuffer().append(textTable[99]).append(' ').append(String.valueOf(competitionRound + 1)).toString();
        switch (gameMode)
        {
        case 512:
        case 2048:
            screenText = roundLabel(fixtureCount, groupRoundCount, title);
            break;
        case 1024:
            screenText = new StringBuffer().append(textTable[109]).append(' ').toString();
            if (inTopDivision)
            {
                screenText = new StringBuffer().append(screenText).append(String.valueOf(1)).toString();
            }
            else
            {
                screenText = new StringBuffer().append(screenText).append(String.valueOf(2)).toString();
            }
            screenText = new StringBuffer().append(screenText).append(" - ").append(title).toString();
            break;
        default:
            screenText = title;
            break;
        }
        loadNames();
    }

    private static final void updateFixturesScreen()
    {
        // The window height is taken before scrolling so that moving keeps the same number of
        // rows.
        int rows = visibleEnd - visibleStart;
        handleSoftKeys();
        if (menuResult == 1)
        {
            changeState(-1);
        }
        else if (menuResult == 0)
        {
            // With no screenStack, the stage advances and the schedule and hints are dropped, so the
            // next initFixturesScreen rebuilds them.
            if (screenStack == 0L)
            {
                if ((gameMode & 1280) != 0)
                {
                    changeState(37);
                    competitionRound++;
                }
                else if ((competitionFlags & 1) != 0)
                {
                    changeState(38);
                    competitionRound++;
                }
                else
                {
                    if ((competitionFlags & 0x10) != 0)
                    {
                        if ((competitionFlags & 8) != 0)
                        {
                            changeState(30);
                        }
                        else
                        {
                            changeState(31);
                        }
                    }
                    else
                    {
                        changeState(36);
                    }
                    advanceRound(false);
                }
                fixturePairs = null;
                fixtureResults = null;
                pushStartStates();
                return;
            }
            // playerSide is 1 only when the right side of the chosen pair is playerTeamSlot, so
            // selectedTeams[playerSide] holds playerTeamSlot whenever the pair contains it.
            int pairPos = currentRow << 1;
            playerSide = 0;
            if (fixturePairs[pairPos + 1] == playerTeamSlot)
            {
                playerSide = 1;
            }
            opponentSide = 1 - playerSide;
            selectedTeams[playerSide] = fixturePairs[pairPos + playerSide];
            selectedTeams[opponentSide] = fixturePairs[pairPos + opponentSide];
            openResource("/o");
            loadPrimaryData(0, 23252);
            closeStream();
            loadTeamInfo(playerSide, entries[playerTeamSlot * 3]);
            loadTeamInfo(opponentSide, entries[selectedTeams[opponentSide] * 3]);
            releaseData();
            buildBadgeImage(playerSide);
            buildBadgeImage(opponentSide);
            changeState(43);
            return;
        }
        else if ((keyState[4] & 0x8203) != 0)
        {
            if ((keyState[4] & 0x201) != 0 && visibleStart > 0)
            {
                visibleStart--;
            }
            else if ((keyState[4] & 0x8002) != 0 && visibleEnd < fixtureCount)
            {
                visibleStart++;
            }
            visibleEnd = visibleStart + rows;
        }
        if ((redrawFlags & ~1) != 0)
        {
            drawBackground(0, 6715272);
            drawCaption(277, centerY);
            drawButtonFrame(1, 0, listTop - 40, 593, 0, false);
            drawText(screenText, 320, listTop - 30, 2 | 1);
            drawArrowPair(fixtureCount, 320, listTop - 10, screenValue + 2, 1);
            int y = listTop;
            for (int row = 0; row < rows; row++)
            {
                int slot;
                // fixtureResults holds 8 bytes per pair: byte 0 is -1 when there is no extra line, byte
                // 1 selects the extra line's form, and bytes 2-7 are score pairs.
                int base = (slot = row + visibleStart) << 3;
                byte leftTeam = fixturePairs[slot << 1];
                byte rightTeam = fixturePairs[(slot << 1) + 1];
                if (slot == currentRow)
                {
                    graphics.setColor(10083822);
                }
                else if ((fixtureResults != null && fixtureResults[base] != -1) || (competitionFlags & 14) == 14)
                {
                    // Pairs with an extra line use a different row color from plain pairs.
                    graphics.setColor(7829367);
                }
                else
                {
                    graphics.setColor(13421772);
                }
                graphics.fillRect(0, y, 640, 16);
                drawBadge(30, y + 1, entries[leftTeam * 3 + 1], 0);
                drawText(teamNames[leftTeam], 55, y + 8, 6);
                drawBadge(589, y + 1, entries[rightTeam * 3 + 1], 0);
                drawText(teamNames[rightTeam], 585, y + 8, 8 | 2);
                if (fixtureResults != null)
                {
                    drawScoreRow(y, fixtureResults[base + 2], fixtureResults[base + 3]);
                    // With a single pair, only the score line is drawn.
                    if (fixtureResults[base] != -1 && fixtureCount != 1)
                    {
                        graphics.setColor(13421772);
                        if ((competitionFlags & 2) != 0)
                        {
                            y += 17;
                            graphics.fillRect(0, y, 640, 16);
                            drawText(textTable[1], 290, y + 8, 8 | 2);
                            drawScoreRow(y, fixtureResults[base + 6], fixtureResults[base + 7]);
                        }
                        y += 17;
                        graphics.fillRect(0, y, 640, 16);
                        String label = new StringBuffer().append(teamNames[fixtureResults[base]]).append(" (Q)").toString();
                        if (fixtureResults[base + 1] != 0)
                        {
                            if (fixtureResults[base + 1] == 16)
                            {
                                drawText(label, 290, y + 8, 8 | 2);
                                drawText(textTable[334], 350, y + 8, 6);
                                drawScoreRow(y, fixtureResults[base + 4], fixtureResults[base + 5]);
                            }
                            else
                            {
                                drawText("-", 320, y + 8, 2 | 1);
                                drawText(label, 305, y + 8, 8 | 2);
                                drawText(textTable[2], 335, y + 8, 6);
                            }
                        }
                        else
                        {
                            drawText(label, 320, y + 8, 2 | 1);
                        }
                    }
                }
                else
                {
                    drawText("-", 320, y + 8, 2 | 1);
                    if ((competitionFlags & 14) == 14)
                    {
                        y += 17;
                        graphics.setColor(13421772);
                        graphics.fillRect(0, y, 640, 16);
                        drawText(textTable[1], 290, y + 8, 8 | 2);
                        drawScoreRow(y, tableStats[leftTeam * 3 + 2], tableStats[rightTeam * 3 + 1]);
                    }
                }
                // This must match rowStep from initFixturesScreen, or rows overrun the area sized
                // there.
                y += 22;
            }
        }
        drawSoftKeys();
    }

    private static final void drawEndStage()
    {
        handleSoftKeys();
        handleInput(true);
        drawBackground(0, 6715272);
        drawCaption(379, centerY);
        drawItemList(null);
        drawSoftKeys();
    }

    private static final void updateStartScreen()
    {
        handleSoftKeys();
        if (menuResult == 0)
        {
            if (gameMode == 32)
            {
                GameState.challengeRound = 0;
                GameState.divisor = 1;
                GameState.accumulatedScore = 0;
            }
            changeState(7);
        }
        else
        {
            handleInput(false);
        }
        if ((redrawFlags & ~1) != 0)
        {
            drawBackground(0, 6715272);
            drawCaption(157, centerY);
        }
        drawItemList(null);
        drawSoftKeys();
    }

    private static final void updateOptionsScreen()
    {
        handleSoftKeys();
        handleInput(true);
        if ((redrawFlags & ~1) != 0)
        {
            if (gameMode == 0)
            {
                drawBackground(0, 6715272);
                drawCaption(313, centerY);
                drawDemoBadge();
            }
            else
            {
                GameState.render();
                drawListTitle(313);
            }
        }
        drawItemList(null);
        drawSoftKeys();
    }

    private static final void initHelpTopicMenu()
    {
        if (screenId == 19)
        {
            menuRows = menuLists[48];
            // On this path screenValue holds the title text id that updateHelpTopicMenu passes to
            // drawCaption.
            screenValue = 83;
        }
        else if (screenId == 17)
        {
            menuRows = menuLists[47];
            screenValue = 143;
        }
        else
        {
            menuRows = menuLists[49];
            screenValue = 243;
        }
        initItemList(90);
        rightKeyTextId = 3;
    }

    private static final void updateHelpTopicMenu()
    {
        handleSoftKeys();
        handleInput(true);
        if ((redrawFlags & ~1) != 0)
        {
            drawBackground(0, 6715272);
            drawCaption(screenValue, centerY);
            drawDemoBadge();
        }
        drawItemList(null);
        drawSoftKeys();
    }

    private static final void initPagedList()
    {
        // Page 12 is skipped, and the new value stays in cursor.
        if (cursor > 11)
        {
            cursor++;
        }
        menuLayout = new int[14];
        // pageItemIds holds two item ids per page.
        int pos = cursor << 1;
        layoutLine(0, pageItemIds[pos], 48, 82, 0, false);
        layoutLine(1, pageItemIds[pos + 1], 157, 82, 0, false);
        leftKeyTextId = -1;
        rightKeyTextId = 3;
    }

	private static final void drawPagedList() {
		handleSoftKeys();
		// 10252 is 8200 | 2052, so this branch runs for a step in either direction; 8200 alone
		// means forward.
		if (menuResult == 1) {
			changeState(-1);
		} else if ((keyState[4] & 10252) != 0) {
			if ((keyState[4] & 8200) != 0) {
				cursor = (cursor + 1) % 18;
			} else if (--cursor < 0) {
				cursor = 17;
			}
			// Page 12 is always skipped in the current direction, so 11 goes forward to 13 and 13
			// goes back to 11. Page 12 is never a wrap point (0 or 17), so the extra step stays in
			// range.
			if (cursor == 12) {
				if ((keyState[4] & 8200) != 0) {
					cursor++;
				} else {
					cursor--;
				}
			}
			// pageItemIds holds two ids per page, at 2*page and 2*page+1.
			int pageBase = cursor << 1;
			layoutLine( 0, pageItemIds[pageBase], 48, 82, 0, false);
			layoutLine( 1, pageItemIds[pageBase + 1], 157, 82, 0, false);
		} else {
			advanceScroll(0);
			advanceScroll(1);
		}
		if (redrawFlags != 0) {
			drawBackground(0, 6715272);
			drawButtonFrame( 1, 0, 6, 608, 0, false);
			drawText(textTable[196 + cursor], 320, 16, 3);
			drawCursorMarker( cursor, 145, 484, 14);
			drawButtonFrame( 0, 0, 23, 573, 0, false);
			drawText(textTable[85], 25, 34, 6);
			drawSeparatorBar( 48, 130, (byte) 1);
			drawButtonFrame( 0, 0, 132, 573, 0, false);
			drawText(textTable[84], 25, 143, 6);
			drawSeparatorBar( 157, 239, (byte) 1);
		}
		graphics.setColor( 7829367);
		graphics.fillRect( 0, 48, 640, 82);
		drawItem( 0);
		graphics.setColor(7829367);
		graphics.fillRect( 0, 157, 640, 82);
		drawItem( 1);
		drawSoftKeys();
	}

	private static final void initHelpMenu() {
		if (previousScreenId == 62) {
			loadPitchImages(false);
		}
		if (defaultTexts != null && creditNames != null) {
			menuRows = menuLists[45];
		} else {
			menuRows = menuLists[46];
		}
		initItemList(90);
		rightKeyTextId = 3;
	}

	private static final void updateHelpMenu() {
		handleSoftKeys();
		handleInput(true);
		if ((redrawFlags & -2) != 0) {
			drawBackground(0, 6715272);
			drawCaption( 168, centerY);
			drawDemoBadge();
		}
		drawItemList(null);
		drawSoftKeys();
	}

	private static final void initListScreen() {
		menuLayout = new int[7];
		if (screenId == 21) {
			screenValue = infoHelpIds[(cursor << 1) + 1];
			layoutLine( 0, infoHelpIds[cursor << 1], 88, 200, screenValue, true);
			// drawScrollList shows the title strings[titleTextId + cursor], so this base must
			// line up with the same row order as the id table.
			titleTextId = 239;
		} else {
			screenValue = modeHelpIds[(cursor << 1) + 1];
			layoutLine( 0, modeHelpIds[cursor << 1], 88, 200, screenValue, true);
			titleTextId = 144;
		}
		leftKeyTextId = -1;
		rightKeyTextId = 3;
	}

	private static final void drawScrollList() {
		handleSoftKeys();
		if (menuResult == 1) {
			changeState(-1);
		} else if ((keyState[4] & 10252) != 0) {
			if ((keyState[4] & 8200) != 0) {
				// rowCount must be positive here; a zero would make the modulo throw
				// ArithmeticException.
				cursor = (cursor + 1) % rowCount;
			} else if (--cursor < 0) {
				cursor = rowCount - 1;
			}
			if (screenId == 21) {
				screenValue = infoHelpIds[(cursor << 1) + 1];
				layoutLine( 0, infoHelpIds[cursor << 1], 88, 200, screenValue, true);
			} else {
				screenValue = modeHelpIds[(cursor << 1) + 1];
				layoutLine( 0, modeHelpIds[cursor << 1], 88, 200, screenValue, true);
			}
		} else {
			advanceScroll(0);
		}
		if (redrawFlags != 0) {
			drawBackground(0, 6715272);
			drawButtonFrame( 1, 0, 50, 598, 0, false);
			drawText(textTable[titleTextId + cursor], 320, 60, 3);
			drawCursorMarker( cursor, 239, 390, 58);
		}
		graphics.setColor( 7829367);
		graphics.fillRect( 0, 88, 640, textHeight);
		if (screenValue > 1) {
			int textIndex = menuLayout[0];
			int textY = menuLayout[2];
			// Each line of a multi-line entry is drawn below the previous one, advancing by its
			// text height plus 8.
			for (int lineIndex = 0; lineIndex < screenValue; lineIndex++) {
				int textX = menuLayout[1];
				// some lines start with an inline icon and shift their text right
				switch (textIndex + lineIndex) {
				  case 232:
				  case 233:
				  case 234:
					graphics.setClip( 0, menuLayout[5], 640, menuLayout[6]);
					// The 10x6 clip shows one strip of arrowStrips; shifting the image up by lineIndex*6
					// picks strip lineIndex, the line's position within the entry.
					graphics.clipRect( textX, textY, 10, 6);
					graphics.drawImage(GameState.arrowStrips, textX, textY - lineIndex * 6, 20);
					textX = 25;
					break;

				  case 237:
					graphics.setClip( 0, menuLayout[5], 640, menuLayout[6]);
					GameState.drawRadarBall(textX + 2, textY + 2);
					textX = 25;
					break;

				  case 238:
					graphics.setClip( 0, menuLayout[5], 640, menuLayout[6]);
					GameState.drawRadarPlayer(textX + 2, textY + 2, 0);
					textX = 25;
					break;
				}
				drawWrappedText(textTable[ textIndex + lineIndex], '|', textX, textY, menuLayout[3], 0);
				textY += 8 + measureText(textTable[ textIndex + lineIndex]);
			}

		} else {
			drawItem( 0);
		}
		drawSeparatorBar( 88, 88 + textHeight, (byte) 1);
		drawSoftKeys();
	}

	private static final void drawAboutScreen() {
		handleSoftKeys();
		if (menuResult == 1) {
			changeState(-1);
		} else if ((keyState[4] & 2052) != 0) {
			// Backward steps run chapter 2 to 1 to 0 to 2; the forward branch below runs the same
			// cycle the other way.
			switch (chapter) {
			case 0:
				if (visibleStart == 0) {
					chapter = 2;
				} else {
					scanBackwardRange(visibleStart);
				}
				break;

			case 1:
				if (visibleStart == 0) {
					chapter = 0;
					scanBackwardRange(itemCount);
				} else {
					visibleStart -= 3;
				}
				break;

			default:
				chapter = 1;
				visibleStart = 17;
				visibleStart = 15;
				break;
			}
		} else if ((keyState[4] & 8200) != 0) {
			switch (chapter) {
			case 0:
				if (visibleEnd >= itemCount) {
					chapter = 1;
					visibleStart = 0;
				} else {
					scanForwardRange(visibleEnd);
				}
				break;

			case 1:
				// Chapter 1 pages by three pairs. With 36 slots, 18 pairs, a page starting at 15
				// shows the last pairs 15 to 17.
				if (visibleStart >= 15) {
					chapter = 2;
				} else {
					visibleStart += 3;
				}
				break;

			default:
				chapter = 0;
				scanForwardRange(0);
				break;
			}
		} else if (menuResult == 1) {
			changeState(-1);
		}
		if (redrawFlags != 0) {
			drawBackground(0, 6715272);
			drawCaption(0, centerY);
			drawButtonFrame( 1, 0, 44, 593, 0, false);
			drawCursorMarker(0, 244, 385, 52);
			graphics.setColor(7829367);
			int rowY = 70;
			switch (chapter) {
			case 0:
				drawText( textTable[243], 320, 55, 3);
				for (int entryIdx = visibleStart; entryIdx < visibleEnd; entryIdx++) {
					String appProperty;
					if (entryIdx == 0) {
						appProperty = midlet.getAppProperty("MIDlet-Name");
					} else  {
						int textId;
						// aboutRows holds two ints per entry. Entry 0 shows the MIDlet name.
						// String id 442 shows the version, with the build appended only if that
						// property is present.
						if ((textId = aboutRows[entryIdx << 1]) == 442) {
							appProperty = new StringBuffer().append(textTable[textId]).append(' ')
									.append(midlet.getAppProperty("MIDlet-Version")).toString();
							String appProperty1;
							if ((appProperty1 = midlet.getAppProperty("MIDlet-Build")) != null) {
								appProperty = new StringBuffer().append(appProperty).append(" - ").append(textTable[9])
										.append(' ').append(appProperty1).toString();
							}
						} else {
							appProperty = defaultTexts[textId];
						}
					}
					textHeight = measureText(appProperty) + 10;
					graphics.fillRect( 0, rowY, 640, textHeight);
					drawWrappedText(appProperty, '|', 12, rowY + (textHeight >> 1), 6, -1);
					rowY += textHeight;
				}

				break;

			case 1:
				drawText(textTable[88], 320, 55, 3);
				int textsLeft = 3;
				// Even slots are row texts and odd slots the fixture names after them. textsLeft stops
				// the loop after three texts, so a page holds at most three pairs.
				for (int slot = visibleStart << 1; slot < 36; slot++) {
					String text;
					if ((slot & 1) != 0) {
						text = creditNames[slot >> 1];
					} else {
						if (textsLeft-- <= 0) {
							break;
						}
						text = defaultTexts[44 + (slot >> 1)];
					}
					textHeight = measureText(text) + 8;
					if ((slot & 1) != 0) {
						graphics.fillRect( 0, rowY, 640, textHeight + 8);
						drawWrappedText(text, '|', 320, rowY + (textHeight >> 1), 3, -1);
						rowY += textHeight + 8;
					} else {
						graphics.fillRect( 0, rowY, 640, textHeight);
						drawWrappedText(text, '|', 12, rowY + (textHeight >> 1), 6, -1);
						rowY += textHeight;
					}
				}

				break;

			default:
				drawText(textTable[88], 320, 55, 3);
				textHeight = measureText(textTable[100]) + 32;
				graphics.fillRect( 0, 70, 640, textHeight);
				drawWrappedText(textTable[100], '|', 320, 70 + (textHeight >> 1), 3, -1);
				rowY = 70 + textHeight;
				break;
			}
			drawSeparatorBar( 70, rowY, (byte) 1);
		}
		drawSoftKeys();
	}

	private static final void initLinkScreen() {
		rowCount = 0;
		menuLayout = new int[7];
		int textId;
		if (screenId == 25) {
			textId = 162;
			leftKeyTextId = -1;
			rightKeyTextId = 3;
		} else if ((screenStack & 127L) == previousScreenId) {
			textId = 160;
			leftKeyTextId = -1;
			rightKeyTextId = 3;
		} else {
			leftKeyTextId = 306;
			if (demoLinkUrl == null) {
				textId = 160;
				rightKeyTextId = -1;
			} else {
				textId = 158;
				if (previousScreenId == 26) {
					rightKeyTextId = 124;
				} else {
					rightKeyTextId = 352;
				}
			}
		}
		layoutLine( 0, textId, 90, 130, 0, true);
	}

	private static final void drawLinkScreen() {
		handleSoftKeys();
		if (menuResult == -1) {
			advanceScroll(0);
		} else if (demoLinkUrl != null && menuResult == 0) {
			// Any failure of the platform request is ignored, and the screen still moves to state
			// 65.
			try {
				GameMidlet.stop();
				midlet.platformRequest(demoLinkUrl);
			} catch (Throwable _ex) {
			}
			changeState(65);
		} else {
			changeState(-1);
		}
		if (redrawFlags != 0) {
			drawBackground(0, 6715272);
			if (screenId == 25) {
				drawCaption(161, centerY);
			} else {
				drawCaption(159, centerY);
			}
			graphics.setColor(7829367);
			graphics.fillRect( 0, 90, 640, textHeight);
			drawItem( 0);
			drawSeparatorBar( 90, 90 + textHeight, (byte) 1);
		}
		drawSoftKeys();
	}

	private static final void setupTitleText() {
		menuRows = menuLists[16];
		int textId;
		if (screenId == 26) {
			setMenuEntry( 12, 65);
			titleTextId = 124;
			if (gameMode == 32) {
				textId = 24;
			} else {
				textId = 125;
			}
		} else {
			setMenuEntry( 12, 5);
			titleTextId = 275;
			if (gameMode == 32) {
				textId = 29;
			} else {
				textId = 341;
			}
		}
		// Title strings use '*' (char 42) as markers. For "A*B*C" the branches give "A*B*C" in
		// mode 32, then "A B" (cut at the last '*'), "A B C", or "A" (cut at the first '*'). Both
		// cutting branches throw if the string has no '*'.
		if (gameMode == 32) {
			screenText = textTable[textId];
		} else if (gameMode != 0 && (gameMode & 148) == 0 && !demoMode) {
			if ((gameMode & 4107) != 0) {
				screenText = textTable[textId].substring(0, textTable[textId].lastIndexOf(42)).replace('*', ' ');
			} else {
				screenText = textTable[textId].replace('*', ' ');
			}
		} else {
			screenText = textTable[textId].substring(0, textTable[textId].indexOf(42));
		}
		textHeight = measureText(screenText) + 10;
		if (previousScreenId != 62) {
			initItemList(90 + textHeight + 8);
		} else {
			initItemList(-1);
			// On screen 62 the list is moved down by half the banner height plus gap, and the
			// banner is drawn above it.
			listTop += textHeight + 8 >> 1;
		}
		rightKeyTextId = 3;
	}

	private static final void drawTitleText() {
		handleSoftKeys();
		handleInput(true);
		if ((redrawFlags & -2) != 0) {
			if (previousScreenId != 62) {
				drawBackground(0, 6715272);
				drawCaption( titleTextId, centerY);
				drawBanner(screenText, 93);
			} else {
				GameState.render();
				drawListTitle( titleTextId);
				drawBanner(screenText, listTop - textHeight - 5);
			}
		}
		drawItemList(null);
		drawSoftKeys();
	}

	private static final void resetGridState() {
		// gridMask must have exactly gridCellCount bits set: 62 sets bits 1 to 5 (five cells), 63
		// sets bits 0 to 5 (six). drawItemGrid draws one cell per set bit until gridCellCount cells
		// are placed.
		if ((gameMode & 3840) != 0) {
			columns = 3;
			gridCellCount = 5;
			gridMask = 62;
			gridLeft = 252;
		} else {
			columns = 3;
			gridCellCount = 6;
			gridMask = 63;
			gridLeft = 252;
		}
		// This is a ceiling division; 5 cells in 3 columns gives 2 rows.
		gridRows = gridCellCount / columns;
		if (gridCellCount % columns != 0) {
			gridRows++;
		}
		rightKeyTextId = 3;
		leftKeyTextId = 306;
		screenValue = 0;
		cursor = 0;
		if (screenStack == 0L) {
			sideTeamInfo[0] = null;
			sideTeamInfo[1] = null;
			selectedLeagues[0] = -1;
			selectedLeagues[1] = -1;
			selectedTeams[0] = -1;
			selectedTeams[1] = -1;
			System.gc();
			pushStartStates();
			if (gameMode == 2) {
				pushState(27);
			} else if ((gameMode & 224) != 0) {
				pushState(67);
			}
		} else if (selectedLeagues[playerSide] != -1) {
			int league;
			if (selectedLeagues[opponentSide] != -1) {
				league = selectedLeagues[opponentSide];
				selectedLeagues[opponentSide] = -1;
			} else if (sideTeamInfo[playerSide] == null) {
				league = selectedLeagues[playerSide];
				selectedLeagues[playerSide] = -1;
			} else {
				league = -1;
			}
			if (!demoMode && league > -1) {
				// Counts enabled entries before the one whose command equals league, which gives its
				// cursor position. league must occur in menuCommands, or the scan runs past the end of
				// the array.
				for (int entryIndex = 0; league != menuCommands[entryIndex << 1]; entryIndex++) {
					if ((gridMask & 1 << entryIndex) != 0) {
						screenValue = entryIndex;
						cursor++;
					}
				}

			}
		}
		if (selectedLeagues[playerSide] != -1) {
			titleTextId = 346;
		} else if (gameMode == 256) {
			titleTextId = 345;
		} else {
			titleTextId = 347;
		}
		focusIndex = -1;
	}

	private static final void drawItemGrid() {
		handleSoftKeys();
		if (menuResult == 1) {
			changeState(-1);
		} else if (menuResult == 0) {
			changeState(42);
		} else if (!demoMode) {
			advanceCursor( gridCellCount, columns);
		}
		if (redrawFlags != 0) {
			drawBackground(0, 6715272);
			drawCaption(titleTextId, centerY);
			if (sideTeamInfo[playerSide] != null) {
				drawTopBar(50, 18, 45, true);
				drawTeamInfo( playerSide, 52, -1, false, false);
			}
			int panelHeight = gridRows * 54;
			graphics.setColor(7829367);
			graphics.fillRect( 0, 110, 640, panelHeight);
			drawSeparatorBar( 110, panelHeight + 110, (byte) 3);
			int cellX = gridLeft;
			int cellY = 117;
			int entryIndex = 0;
			// cellIndex counts drawn cells and entryIndex walks mask bits, so disabled entries take no grid
			// position.
			for (int cellIndex = 0; cellIndex < gridCellCount; entryIndex++) {
				if ((gridMask & 1 << entryIndex) != 0) {
					if (cursor == cellIndex) {
						screenValue = entryIndex;
						graphics.setColor(15658734);
						graphics.drawRect( cellX - 3, cellY - 3, 41, 45);
						graphics.setColor(13369361);
						graphics.drawRect( cellX - 2, cellY - 2, 39, 43);
					}
					graphics.setColor(6715238);
					graphics.drawRect( cellX - 1, cellY - 1, 37, 41);
					graphics.setClip( cellX, cellY, 36, 40);
					// The 36x40 clip shows strip entryIndex of leagueLogoImage, taken 40 pixels per entry.
					graphics.drawImage( leagueLogoImage, cellX, cellY - entryIndex * 40, 20);
					if (demoMode && entryIndex != 0) {
						int lockY = cellY;
						do {
							graphics.drawImage( demoLockImage, cellX, lockY, 20);
							lockY += 12;
						} while (lockY < cellY + 40);
					}
					// The clip is reset to the full 640x360 screen before the next cell.
					graphics.setClip( 0, 0, 640, 360);
					cellIndex++;
					if (cellIndex % columns != 0) {
						cellX += 50;
					} else {
						cellX = gridLeft;
						// A short last row is shifted right by half a cell step. For 5 cells in 3
						// columns the rows start at x 252 and 277.
						if (gridCellCount - cellIndex < columns) {
							cellX += 25;
						}
						cellY += 54;
					}
				}
			}

			drawButtonFrame( 1, 0, 84, 593, 0, false);
			drawCursorMarker(cursor, 186, 443, 92);
			int textId = menuCommands[(screenValue << 1) + 1];
			drawText(textTable[textId], 320, 94, 3);
		}
		drawSoftKeys();
	}

	private static final void resetGridStateSlots() {
		leftKeyTextId = 306;
		rightKeyTextId = 3;
		if (selectedTeams[opponentSide] != -1) {
			if ((gameMode & 116) != 0) {
				cursor = selectedTeams[playerSide];
				selectedTeams[playerSide] = -1;
				sideTeamInfo[playerSide] = null;
				teamBadgeImages = null;
			} else {
				cursor = selectedTeams[opponentSide];
				teamBadgeImages[opponentSide] = null;
			}
			selectedTeams[opponentSide] = -1;
			sideTeamInfo[opponentSide] = null;
		} else if (selectedTeams[playerSide] != -1 && selectedLeagues[opponentSide] == -1) {
			cursor = selectedTeams[playerSide];
			selectedTeams[playerSide] = -1;
			sideTeamInfo[playerSide] = null;
			teamBadgeImages = null;
		} else {
			cursor = 0;
		}
		if (selectedTeams[playerSide] == -1) {
			titleTextId = 347;
			loadLeagueTeams(selectedLeagues[playerSide]);
		} else {
			titleTextId = 346;
			loadLeagueTeams(selectedLeagues[opponentSide]);
		}
		// There are 8 icons per row, and the window shows 4 rows (32 icons).
		gridRows = leagueTeamCount / 8;
		if (leagueTeamCount % 8 != 0) {
			gridRows++;
		}
		int totalRows;
		if (!demoMode) {
			totalRows = gridRows;
		} else {
			// In demo mode the window always starts at 0.
			totalRows = 1;
		}
		if (totalRows > 4) {
			// The window starts at the cursor's row, clamped so it ends at the last row. Example:
			// 44 items (6 rows) with the cursor at 37 gives row start 32, and 32+32 > 44, so the
			// window starts at (6-4)*8 = 16 and ends at 44.
			if ((visibleStart = cursor / 8 << 3) + 32 > leagueTeamCount) {
				visibleStart = totalRows - 4 << 3;
			}
		} else {
			visibleStart = 0;
		}
		if ((visibleEnd = visibleStart + 32) > leagueTeamCount) {
			visibleEnd = leagueTeamCount;
		}
		focusIndex = -1;
	}

	private static final void drawSlotDetails() {
		handleSoftKeys();
		if (menuResult == 1) {
			changeState(-1);
		} else {
			if (menuResult == 0) {
				if (sideTeamInfo[playerSide] == null) {
					selectedTeams[playerSide] = cursor;
					copyTeam(playerSide, selectedTeams[playerSide]);
					if ((gameMode & 3840) != 0) {
						changeState(35);
					} else if ((gameMode & 20) != 0) {
						selectedTeams[opponentSide] = selectedTeams[playerSide];
						copyTeam(opponentSide, selectedTeams[opponentSide]);
						changeState(13);
					} else if ((gameMode & 96) != 0) {
						selectedTeams[opponentSide] = 0;
						openResource("/m");
						loadPrimaryData( 1512, 919);
						// big-endian 16-bit value from the index data
						int offset = sectionOffsets[7] + 1;
						int teamOffset = (dataBuffer[offset] & 255) << 8 | dataBuffer[offset + 1] & 255;
						releaseData();
						openResource("/o");
						loadPrimaryData(0, 23252);
						loadTeamInfo(opponentSide, teamOffset);
						releaseData();
						buildBadgeImage(opponentSide);
						if (gameMode == 32) {
							changeState(68);
						} else {
							changeState(44);
						}
					} else {
						changeState(41);
					}
				} else {
					selectedTeams[opponentSide] = cursor;
					copyTeam(opponentSide, selectedTeams[opponentSide]);
					changeState(43);
				}
				// Drops the loaded team list once a choice is made; the screen returns without
				// drawing.
				leagueTeamData = null;
				return;
			}
			if (!demoMode) {
				advanceCursor(leagueTeamCount, 8);
			} else if (demoVariant != 1) {
				// Demo mode limits the cursor to the first 7 entries, or 2 in mode 1. These are
				// the same limits where the icons below get the overlay.
				advanceCursor( 7, 8);
			} else {
				advanceCursor( 2, 8);
			}
		}
		if (redrawFlags != 0) {
			drawBackground(0, 6715272);
			drawCaption(titleTextId, centerY);
			drawTopBar(50, 18, 45, true);
			drawChartLabels();
			if (sideTeamInfo[playerSide] == null) {
				drawTeamInfo( playerSide, 52, -1, true, true);
			} else {
				drawTeamInfo( playerSide, 52, -1, false, true);
				drawTeamInfo( opponentSide, 52, -1, true, true);
			}
			drawButtonFrame( 1, 0, 186, 593, 0, false);
			drawText(teamNames[cursor << 1], 320, 196, 3);
			drawCursorMarker( cursor, 189, 440, 194);
			int panelHeight;
			// The panel height is capped at 4 rows of 30 pixels, matching the 32-icon window.
			if (gridRows > 4) {
				panelHeight = 120;
			} else {
				panelHeight = 30 * gridRows;
			}
			drawSeparatorBar( 212, panelHeight + 212, (byte) 0);
			graphics.setColor(7829367);
			graphics.fillRect( 0, 212, 640, panelHeight);
			for (int windowIndex = 0; windowIndex + visibleStart < leagueTeamCount && windowIndex + visibleStart < visibleEnd; windowIndex++) {
				int teamIndex = windowIndex + visibleStart;
				int iconX = 208 + 29 * (windowIndex % 8);
				int iconY = 220 + 30 * (windowIndex / 8);
				// The first side's pick is marked only when both sides browse the same list.
				if (selectedTeams[0] == teamIndex && selectedLeagues[0] == selectedLeagues[1]) {
					graphics.setColor(15658734);
					graphics.drawRect( iconX - 3, iconY - 3, 26, 19);
					graphics.setColor(13369361);
					graphics.drawRect( iconX - 2, iconY - 2, 24, 17);
					graphics.setColor(6684672);
					graphics.drawRect( iconX - 1, iconY - 1, 22, 15);
				}
				if (cursor == teamIndex) {
					graphics.setColor(13421772);
					graphics.drawRect( iconX - 2, iconY - 2, 24, 17);
				}
				// leagueTeamData holds five ints per team; the second is the icon.
				drawBadge( iconX, iconY, leagueTeamData[teamIndex * 5 + 1], 0);
				// teamOffset is relative to visibleStart, which is always 0 in demo mode, so it matches
				// the cursor limits.
				if (demoMode && (demoVariant != 1 && windowIndex >= 7 || demoVariant == 1 && windowIndex >= 2)) {
					graphics.setClip( iconX + 1, iconY + 1, 19, 12);
					graphics.drawImage( demoLockImage, iconX + 1, iconY + 1, 20);
					graphics.setClip( 0, 0, 640, 360);
				}
			}

			drawArrowPair(leagueTeamCount, 628, 199,  panelHeight + 212 + 5, 4);
		}
		drawSoftKeys();
	}

	private static final void initKitScreen() {
		if (slots == null) {
			kickerPlace = 1;
			kitChoice[0] = 0;
			kitChoice[1] = 1;
		}
		if (kitImages == null) {
			openResource("/o");
			kitImages = new Image[8];
			// two 66-byte records, one per side, read in ascending order
			blockData = new byte[132];
			// Each side's read offset is its first stat plus one.
			int firstOffset = sideTeamInfo[0][0] + 1;
			int secondOffset = sideTeamInfo[1][0] + 1;
			if (firstOffset >= secondOffset) {
				System.arraycopy(readBytes(secondOffset, 66), 0, blockData, 66, 66);
				// When both sides share an offset the record is read once and copied into the
				// first half.
				if (secondOffset == firstOffset) {
					System.arraycopy(blockData, 66, blockData, 0, 66);
				} else {
					System.arraycopy(readBytes(firstOffset, 66), 0, blockData, 0, 66);
				}
			} else {
				System.arraycopy(readBytes(firstOffset, 66), 0, blockData, 0, 66);
				System.arraycopy(readBytes(secondOffset, 66), 0, blockData, 66, 66);
			}
			closeStream();
			openResource("/q");
			loadPrimaryData(0, 682);
			// The first data block gives arrow slots 0, 1, 4 and 5; the second gives 2, 3, 6 and
			// 7.
			kitImages[0] = copyImage( 56, 0, 33);
			kitImages[1] = copyImage( 56, 33, 33);
			kitImages[4] = copyImage( 56, 66, 33);
			kitImages[5] = copyImage( 56, 99, 33);
			loadPrimaryData(682, 249);
			kitImages[2] = copyImage( 50, 0, 27);
			kitImages[3] = copyImage( 50, 33, 27);
			kitImages[6] = copyImage( 50, 66, 27);
			kitImages[7] = copyImage( 50, 99, 27);
			releaseData();
			System.gc();
		}
		rightKeyTextId = 3;
		leftKeyTextId = 306;
	}

	private static final void updateKitScreen() {
		handleSoftKeys();
		if (menuResult == 1) {
			// The kits and line-ups belong to the chosen teams, so they go when the choice may
			// change.
			kitImages = null;
			slots = null;
			changeState(-1);
			return;
		} else if (menuResult == 0) {
			changeState(44);
		} else if ((keyState[4] & 0x280c) != 0) {
			// Left and right switch the player's team between its two kits.
			kitChoice[playerSide] = 1 - kitChoice[playerSide];
		}
		if (redrawFlags != 0) {
			drawBackground(0, 6715272);
			drawCaption(titleTextId, centerY);
			drawTopBar(50, 18, 45, true);
			drawTeamInfo(0, 52, -1, false, false);
			drawTeamInfo(1, 52, -1, false, false);
			graphics.setColor(7829367);
			graphics.fillRect(0, 110, 640, 130);
			drawSeparatorBar(110, 240, (byte) 0);
			// Side s keeps its two kits in kitImages[4s..4s+3]: the upper part of kit 0 and
			// kit 1, then the lower part of kit 0 and kit 1.
			for (int side = 0; side < 2; side++) {
				int x = 160 + side * 320;
				graphics.drawImage(kitImages[(side << 2) + kitChoice[side]], x, 175, 33);
				graphics.drawImage(kitImages[(side << 2) + 2 + kitChoice[side]], x, 175, 17);
			}
			int x = 160 + playerSide * 320;
			drawCursorMarker(cursor, x - 70, x + 59, 171);
		}
		drawSoftKeys();
	}

	private static final void initMatchMenu() {
		// The squad and tactics rows show the line-ups, which are built once for the chosen
		// teams.
		if (slots == null) {
			loadFormations();
			prepareLineupsAndFormations();
		}
		menuRows = menuLists[11];
		initItemList(90);
		leftKeyTextId = 306;
		// After the post-match menu the stack is empty, so there is nothing to go back to.
		if (screenStack == 0L) {
			rightKeyTextId = -1;
		} else {
			rightKeyTextId = 3;
		}
	}

	private static final void updateMatchMenu() {
		handleSoftKeys();
		handleInput(true);
		if ((redrawFlags & -2) != 0) {
			drawBackground(0, 6715272);
			drawCaption(327, centerY);
			drawDemoBadge();
		}
		drawItemList(null);
		drawSoftKeys();
	}

	private static final void resetSelection() {
		visibleStart = 0;
		visibleEnd = 12;
		cursor = 0;
		markedPlayer = -1;
		highlightColor = 0x88BBCC;
		leftKeyTextId = 306;
		rightKeyTextId = 3;
	}

	private static final void updateSquadScreen() {
		handleSoftKeys();
		if (menuResult == 1) {
			changeState(-1);
		} else if (menuResult == 0 || overlayActive) {
			// The first choice marks a player. A second choice on another row swaps the two, and
			// on the marked row it only clears the mark.
			if (markedPlayer == -1) {
				markedPlayer = cursor;
			} else {
				if (markedPlayer != cursor) {
					swapSlots(humanSquadStart + markedPlayer, humanSquadStart + cursor);
				}
				markedPlayer = -1;
			}
			menuResult = -1;
			overlayActive = false;
		} else {
			handleListKeys();
		}
		if ((redrawFlags & -2) != 0) {
			drawBackground(0, 6715272);
			drawCaption(48, titleY);
		}
		drawPlayerList((byte) 3);
		drawSoftKeys();
	}

	private static final void initBoard() {
		if (formationVariants == null) {
			loadFormations();
		}
		// With bit 0x1000 set, bits 8-11 of the team word pick the formation and bits 6-7 its
		// variant.
		cursor = sideTeamInfo[playerSide][2] >> 8 & 0xf;
		chapter = sideTeamInfo[playerSide][2] >> 6 & 3;
		listTop = 135;
		overlayActive = true;
		leftKeyTextId = 306;
		rightKeyTextId = 3;
	}

	private static final void updateTacticsScreen() {
		handleSoftKeys();
		if (menuResult != -1) {
			changeState(-1);
		} else if ((keyState[4] & 0xa20f) != 0) {
			// Up and down pick one of the 10 formations, left and right step through its
			// variants. The choice is kept at once and the layout rebuilt for the pitch below.
			if ((keyState[4] & 0x8203) != 0) {
				if ((keyState[4] & 0x8002) != 0) {
					cursor = (cursor + 1) % 10;
				} else if (--cursor < 0) {
					cursor = 9;
				}
				chapter = 0;
			} else if ((keyState[4] & 0x2008) != 0) {
				chapter = (chapter + 1) % formationVariants[cursor];
			} else if (--chapter < 0) {
				chapter = formationVariants[cursor] - 1;
			}
			sideTeamInfo[playerSide][2] = sideTeamInfo[playerSide][2] & ~0xfc0 | 0x1000 | cursor << 8 | chapter << 6;
			formationLayouts[playerSide] = buildFormationLayout(playerSide);
		}
		if (redrawFlags != 0) {
			drawBackground(0, 6715272);
			drawCaption(47, centerY);
			// Eight of the ten rows fit, the window follows the cursor.
			int first = cursor - 7;
			if (first < 0) {
				first = 0;
			}
			int y = listTop;
			for (int row = first; row < first + 8; row++) {
				int base = row * 3;
				if (row == cursor) {
					drawButtonFrame(1, 0, y, 280, 20, false);
					drawCursorMarker(cursor, 236, 280, y + 8);
					drawText(String.valueOf(chapter + 1), 263, y + 10, 3);
				} else {
					drawButtonFrame(0, 0, y, 280, 0, false);
				}
				drawText(new StringBuffer().append(formationDigits[base]).append('-').append(formationDigits[base + 1]).append('-')
						.append(formationDigits[base + 2]).toString(), 45, y + 10, 6);
				y += 22;
			}
			drawArrowPair(10, 345, listTop - 8, y, 1);
			drawFormation(playerSide, 480, 223, 0, false);
		}
		drawSoftKeys();
	}

	private static final void initMatchInfoMenu() {
		// Opened from the match, it first loads what the squad and tactics screens draw with:
		// the pitch images, the formations and both teams' layouts.
		if (previousScreenId == 62 || previousScreenId == 48) {
			loadPitchImages(true);
			loadFormations();
			formationLayouts[0] = buildFormationLayout(0);
			formationLayouts[1] = buildFormationLayout(1);
			// The list arrows were freed for the match; loadMenuResources reads them here.
			if (arrowSheet == null) {
				openResource("/k");
				arrowSheet = loadImage(3616, 224);
				releaseData();
			}
		}
		menuRows = menuLists[26];
		textHeight = 0;
		initItemList(-1);
		leftKeyTextId = 306;
		rightKeyTextId = 3;
	}

	private static final void updateMatchInfoMenu() {
		handleSoftKeys();
		handleInput(true);
		if ((redrawFlags & -2) != 0) {
			GameState.render();
			drawListTitle(127);
		}
		drawItemList(null);
		drawSoftKeys();
	}

	private static final void initBreakMenu() {
		// Between two periods there is nothing to resume: the right key, labelled with what
		// comes next, goes back to the match. Going back, GameState.updateFormations(true) fits the
		// opponent's formation to the score from the formation data, which the loading freed.
		loadFormations();
		setCellLocked(63, true);
		if (demoMode && demoVariant != 2) {
			menuRows = menuLists[28];
		} else {
			menuRows = menuLists[27];
		}
		textHeight = 0;
		initItemList(-1);
		leftKeyTextId = 306;
		rightKeyTextId = breakMenuKeyId;
	}

	private static final void updateBreakMenu() {
		handleSoftKeys();
		handleInput(true);
		if ((redrawFlags & -2) != 0) {
			GameState.render();
			drawListTitle(breakMenuTitleId);
		}
		drawItemList(null);
		drawSoftKeys();
	}

	private static final void initMatchStats() {
		// At full time the statistics lead on to the post-match menu. Opened from a menu, they
		// only go back.
		if (previousScreenId == 63) {
			leftKeyTextId = 306;
			rightKeyTextId = -1;
		} else {
			leftKeyTextId = -1;
			rightKeyTextId = 3;
		}
	}

	private static final void updateMatchStats() {
		handleSoftKeys();
		if (menuResult == 0) {
			changeState(52);
		} else if (menuResult == 1) {
			changeState(-1);
		}
		if (redrawFlags != 0) {
			drawBackground(0, 6715272);
			drawCaption(276, centerY);
			drawScore();
			drawExtraScore();
			int y = 100;
			drawDivider(y - 3);
			// matchStatistics holds three ints per statistic: home value, away value and text id. The
			// first one, time on the ball, is shown in percent.
			for (int stat = 0; stat < 18; stat += 3) {
				int home = GameState.matchStatistics[stat];
				int away = GameState.matchStatistics[stat + 1];
				if (stat == 0) {
					if (home + away == 0) {
						home = 50;
					} else {
						home = home * 100 / (home + away);
					}
					away = 100 - home;
				}
				if ((stat & 1) != 0) {
					graphics.setColor(7829367);
				} else {
					graphics.setColor(13421772);
				}
				graphics.fillRect(0, y, 640, 22);
				drawText(String.valueOf(home), 40, y + 11, 6);
				drawText(textTable[GameState.matchStatistics[stat + 2]], 320, y + 11, 3);
				drawText(String.valueOf(away), 600, y + 11, 10);
				y += 22;
			}
			drawDivider(y);
		}
		drawSoftKeys();
	}

	private static final void updateGoalList() {
		// GameState keeps one entry per goal: the scorer in goalScorers, and in goalDetails the minute
		// (bit 7 for added time) and the side credited.
		int count = GameState.scores[0] + GameState.scores[1];
		// Opened over the match, whose loading freed the list arrows.
		if (arrowSheet == null) {
			openResource("/k");
			arrowSheet = loadImage(3616, 224);
			releaseData();
		}
		handleSoftKeys();
		if (menuResult == 1) {
			changeState(-1);
		} else if ((keyState[4] & 0x201) != 0 && visibleStart > 0) {
			visibleStart--;
		} else if ((keyState[4] & 0x8002) != 0 && visibleEnd < count) {
			visibleStart++;
		}
		visibleEnd = visibleStart + 9;
		if (redrawFlags != 0) {
			drawBackground(0, 6715272);
			drawCaption(164, centerY);
			int y = 90;
			drawDivider(y - 3);
			for (int goal = visibleStart; goal < visibleEnd && goal < count; goal++) {
				MenuItem scorer = GameState.goalScorers[goal];
				int minute = GameState.goalDetails[goal << 1];
				int side = GameState.goalDetails[(goal << 1) + 1];
				String name = scorer.label;
				if (side != scorer.side) {
					name = new StringBuffer().append(name).append(" (").append(textTable[165]).append(')').toString();
				}
				String time = new StringBuffer().append(minute & 0x7f).append(" '").toString();
				if ((minute & 0x80) != 0) {
					time = new StringBuffer().append(time).append(" +").toString();
				}
				if ((goal & 1) != 0) {
					graphics.setColor(7829367);
				} else {
					graphics.setColor(13421772);
				}
				graphics.fillRect(0, y, 640, 22);
				graphics.drawImage(teamBadgeImages[side], 24, y + 4, 20);
				drawText(name, 55, y + 11, 6);
				drawText(time, 610, y + 11, 10);
				y += 22;
			}
			drawDivider(y);
			drawArrowPair(count, 634, 80, y + 5, 1);
		}
		drawSoftKeys();
	}

	private static final void initPostMatchMenu() {
		// As the level result 85 does, the images the menus after the match draw with are loaded
		// here, and the exit leaves the match with reloadMenu(false).
		loadPitchImages(true);
		if ((gameMode & 0xf00) != 0) {
			menuRows = menuLists[29];
			// A competition goes on to the results of the round, and after its last round to the
			// end of the season.
			if (competitionRound == roundCount - 1) {
				setMenuEntry(71, 55);
			} else {
				setMenuEntry(71, 39);
			}
		} else if (gameMode == 4096) {
			// A win that moves the own team on to the next round offers no replay of it.
			if ((saveFlags & 4) == 0 && (GameState.resultFlags & 1) == playerSide && selectedTeams[opponentSide] == competitionRound) {
				menuRows = menuLists[56];
			} else {
				menuRows = menuLists[55];
			}
		} else if ((gameMode & 0x14) != 0) {
			// Modes 4 and 16 keep no match statistics.
			menuRows = menuLists[31];
		} else {
			menuRows = menuLists[30];
		}
		setModeTitle();
		textHeight = 0;
		initItemList(-1);
		leftKeyTextId = 306;
		rightKeyTextId = -1;
	}

	private static final void updatePostMatchMenu() {
		handleSoftKeys();
		handleInput(true);
		if ((redrawFlags & -2) != 0) {
			GameState.render();
			drawListTitle(titleTextId);
		}
		drawItemList(null);
		drawSoftKeys();
	}

	private static final void showWinScreen() {
		// The trophy image goes to trophyImage and its name to titleTextId; the banner shows the
		// name.
		loadCompetitionTrophy(true);
		showBanner(titleTextId, 2);
		if (endMessage != null) {
			textHeight = measureText(endMessage) + 10;
		}
		leftKeyTextId = 306;
		rightKeyTextId = -1;
	}

	private static final void updateTrophyScreen() {
		handleSoftKeys();
		if (menuResult == 0) {
			changeState(-1);
		}
		if (redrawFlags != 0) {
			drawBackground(0, 6715272);
			if (endMessage != null) {
				drawBanner(endMessage, 330 - textHeight);
			}
		}
		drawMarker(0, 180, 6);
		// Mode 1024 with inTopDivision loads no image.
		if (trophyImage != null) {
			graphics.drawImage(trophyImage, 320, 180, 3);
		}
		setFont(extraFont, extraCharMap);
		drawCountdownEffect(180, false);
		setFont(defaultFont, defaultCharMap);
		drawSoftKeys();
	}

	private static final void initUnlockMessage() {
		textHeight = measureText(endMessage) + 10;
		leftKeyTextId = 306;
		rightKeyTextId = -1;
	}

	private static final void updateUnlockMessage() {
		handleSoftKeys();
		if (menuResult == 0) {
			changeState(-1);
		}
		if (redrawFlags != 0) {
			drawBackground(0, 6715272);
			drawCaption(titleTextId, centerY);
			drawBanner(endMessage, 180 - (textHeight >> 1));
		}
		drawSoftKeys();
	}

	private static final void initCompetitionEndMenu() {
		// Row 75 starts the next season with the pools swapped, offered once the block is
		// done.
		if (divisionChangePending) {
			menuRows = menuLists[42];
		} else {
			menuRows = menuLists[41];
		}
		// A cup shows its groups or its bracket where a league shows its table.
		if ((gameMode & 0xa00) == 0) {
			setMenuEntry(76, 37);
		} else if ((competitionFlags & 1) != 0) {
			setMenuEntry(76, 38);
		} else {
			setMenuEntry(76, 36);
		}
		setModeTitle();
		initItemList(90);
		leftKeyTextId = 306;
		rightKeyTextId = -1;
	}

	private static final void updateCompetitionEndMenu() {
		handleSoftKeys();
		handleInput(true);
		if ((redrawFlags & -2) != 0) {
			drawBackground(0, 6715272);
			drawCaption(titleTextId, centerY);
			drawDemoBadge();
		}
		drawItemList(null);
		drawSoftKeys();
	}

	private static final void showSplashScreen() {
		if (redrawFlags != 0) {
			drawBackground(0, 6715272);
		}
		// Counts down one tick per frame, then goes on to the screen pushed before this one.
		if (screenTimer != 0) {
			screenTimer--;
		} else {
			changeState(-1);
		}
	}

	private static final void initSelection() {
		// The taker of the set piece is chosen among the first eleven, which the challenge
		// reaches before any line-up is built.
		if (slots == null) {
			loadFormations();
			prepareLineupsAndFormations();
		}
		cursor = GameState.startUnitIndex;
		leftKeyTextId = 306;
		rightKeyTextId = 3;
	}

	private static final void updateTakerSelection() {
		handleSoftKeys();
		if (menuResult == 1) {
			changeState(-1);
		} else if (menuResult == 0) {
			GameState.startUnitIndex = cursor;
			if (GameState.gameState != -1) {
				GameState.setPieceTaker = slots[humanSquadStart + cursor];
				changeState(-1);
			} else {
				changeState(13);
			}
		} else if ((keyState[4] & 0x2008) != 0) {
			cursor = (cursor + 1) % 11;
		} else if ((keyState[4] & 0x804) != 0 && --cursor < 0) {
			cursor = 10;
		}
		if (redrawFlags != 0) {
			if (GameState.gameState != -1) {
				GameState.render();
			} else {
				drawBackground(0, 6715272);
			}
			drawCaption(344, centerY);
			MenuItem player = slots[humanSquadStart + cursor];
			graphics.setColor(7829367);
			graphics.fillRect(0, 160, 640, 40);
			drawSeparatorBar(160, 200, (byte) 0);
			drawPositionTag(player.position, 140, 170);
			drawText(player.label, 320, 180, 3);
			drawCursorMarker(cursor, 110, 519, 176);
		}
		drawSoftKeys();
	}

	private static final void initAttemptScore() {
		// A scored attempt: its points are worked out and shown with the round and the total.
		GameState.computeScore();
		screenText = new StringBuffer().append(textTable[14]).append(' ').append(GameState.challengeRound + 1).append('/')
				.append(GameState.challengeRoundCount).append(" - ").append(textTable[35]).append(' ').append(GameState.divisor)
				.append('|').append(GameState.distanceScore).append(" + ").append(GameState.angleScore).append(" + ")
				.append(GameState.timeScore).append(" = ").append(GameState.scoreSum).append('|').append(GameState.finalScore)
				.append('|').append(textTable[31]).append(' ').append(GameState.accumulatedScore).toString();
		textHeight = measureText(screenText) + 10;
		listTop = 185 + (textHeight >> 1);
		leftKeyTextId = 306;
		rightKeyTextId = -1;
	}

	private static final void updateAttemptScore() {
		handleSoftKeys();
		if (menuResult == 0) {
			// After the last round the challenge is over: the match is dropped, the images of the
			// framed lists are loaded for the menus that follow (the exit step keeps them), and
			// points beating the lowest of the five in "fkc" make a new record.
			if (GameState.challengeRound == GameState.challengeRoundCount - 1) {
				reloadMenu(true);
				loadScoreTable(false);
				if (GameState.accumulatedScore > highScores[14]) {
					changeState(71);
				} else {
					changeState(72);
				}
				highScores = null;
				return;
			}
			changeState(-1);
		}
		if (redrawFlags != 0) {
			GameState.render();
			drawListTitle(16);
			drawBanner(screenText, listTop - textHeight - 5);
		}
		drawSoftKeys();
	}

	private static final void initQuitMatchConfirm() {
		// The quit confirm of the challenges: yes leaves for the post-challenge menu.
		menuRows = menuLists[16];
		setMenuEntry(12, 72);
		textHeight = 0;
		initItemList(-1);
		rightKeyTextId = 3;
	}

	private static final void updateQuitMatchConfirm() {
		handleSoftKeys();
		handleInput(true);
		if ((redrawFlags & -2) != 0) {
			GameState.render();
			drawListTitle(41);
		}
		drawItemList(null);
		drawSoftKeys();
	}

	/**
	 * Frees the images loadPitchImages loads for the framed lists, the tactics pitch and the squad
	 * list (not the option arrows, which every menu draws): before it loads them again, and when a
	 * screen opened over the match goes back to it.
	 */
	private static final void releaseAll() {
		separatorCorner = null;
		formationImage = null;
		crossImage = null;
		rowIconStrip = null;
		System.gc();
	}

	// End of each frame, after the screen update.
	private static final void endFrame() {
		// The redraw flags age one bit per frame: the whole screen is drawn while any bit above
		// bit 0 is left, and bit 0 alone redraws only the parts that follow the keys. A key
		// pressed this frame, or a screen change due next frame, sets 12 of them again, enough
		// for the menu rows to finish sliding.
		redrawFlags >>>= 1;
		if (keyState[4] != 0 || targetScreenId != screenId) {
			redrawFlags = 0xfff;
		}
		// Slot 4 is armed with the keys up now, and slot 9 with the keys down now, so next
		// frame they hold only new presses and new releases.
		armKeyEdges();
	}

	private static final void dropSavedProgress() {
		// The saved record was just deleted, so the round and points read from it or left from
		// the last one are dropped before the new competition or own team starts.
		competitionRound = 0;
		bonusPoints = 0;
		competitionFlags = 0;
	}

	private static final void bringInKicker(int slot, int bench) {
		// The saved kicker was a bench player (squad place 11 and up), so he is brought into the
		// line-up again as prepareLineups brings in a substitute: 11 takes place 0 and the others
		// place 10, the place the caller then gives GameState as the kicker.
		swapSlots(humanSquadStart + slot, humanSquadStart + bench);
	}

	private static final void initExtrasMenu() {
		menuRows = menuLists[50];
		initItemList(90);
		rightKeyTextId = 3;
	}

	private static final void updateExtrasMenu() {
		handleSoftKeys();
		handleInput(true);
		if ((redrawFlags & ~1) != 0) {
			drawBackground(0, 6715272);
			drawCaption(274, centerY);
			drawDemoBadge();
		}
		drawItemList(null);
		drawSoftKeys();
	}

	private static final void initConfirmPrompt() {
		menuRows = menuLists[16];
		// The confirming row leads to screen 60, which does the reset.
		setMenuEntry(12, 60);
		initItemList(90);
		rightKeyTextId = 3;
	}

	private static final void drawConfirmPrompt() {
		handleSoftKeys();
		handleInput(true);
		if ((redrawFlags & ~1) != 0) {
			drawBackground(0, 6715272);
			drawCaption(123, centerY);
		}
		drawItemList(null);
		drawSoftKeys();
	}

	private static final void eraseAllRecords() {
		// Screen 59 is dropped from the stack, so the timed message returns to the options.
		popState();
		// The stored progress goes as on screen 3 when the version differs, and the own team
		// with it.
		savedRecords &= ~0x10;
		try {
			RecordStore.deleteRecordStore("fgc");
		} catch (Throwable ignored) {}
		try {
			RecordStore.deleteRecordStore("fkc");
		} catch (Throwable ignored) {}
		deleteTeamData();
		resetProgress(true);
		screenTimer = 24;
		leftKeyTextId = -1;
		rightKeyTextId = -1;
	}

	private static final void drawCountdownLabel() {
		if (redrawFlags != 0) {
			drawBackground(0, 6715272);
			drawMarker(0, 180, 6);
			drawText(textTable[123], 320, 180, 3);
		}
		// Counts down one tick per frame before leaving the screen.
		if (screenTimer != 0) {
			screenTimer--;
		} else {
			changeState(-1);
		}
	}

	private static final void initLanguageOption() {
		// The exit step compares the chosen language with this one to reload the texts.
		screenValue = settings[4];
		menuRows = menuLists[0];
		initItemList(90);
		cursor = settings[4];
		rightKeyTextId = 3;
	}

	private static final void updateLanguageOption() {
		handleSoftKeys();
		handleInput(true);
		if ((redrawFlags & ~1) != 0) {
			drawBackground(0, 6715272);
			drawCaption(246, centerY);
			drawDemoBadge();
		}
		drawItemList(null);
		drawSoftKeys();
	}

	private static final void initChallengeMenu() {
		menuRows = menuLists[43];
		initItemList(90);
		rightKeyTextId = 3;
		// Rows 0 to 2 are the modes of help topics 7 to 9, whose first help text is the hint.
		screenText = textTable[modeHelpIds[14 + (cursor << 1)]];
		textHeight = measureText(screenText) + 10;
	}

	private static final void updateChallengeMenu() {
		handleSoftKeys();
		handleInput(true);
		screenText = textTable[modeHelpIds[14 + (cursor << 1)]];
		textHeight = measureText(screenText) + 10;
		drawBackground(0, 6715272);
		drawCaption(10, centerY);
		drawDemoBadge();
		drawItemList(null);
		drawBanner(screenText, 250);
		drawSoftKeys();
	}

	private static final void initTimeResult() {
		// The time shown during the match goes in the banner, then the match is dropped and the
		// images of the framed lists are loaded for the menus that follow.
		screenText = new StringBuffer().append(textTable[45]).append(' ').append(GameState.formatTime()).toString();
		textHeight = measureText(screenText) + 10;
		reloadMenu(true);
		leftKeyTextId = 306;
		rightKeyTextId = -1;
	}

	private static final void drawResultScreen() {
		handleSoftKeys();
		if (menuResult == 0) {
			// A goal stops the clock (GameState.eventFlags bit 8). Only such a time can enter the time table, and
			// only when it is below the slowest of its five times.
			loadScoreTable(true);
			if ((GameState.eventFlags & 8) != 0 && GameState.challengeTime < highScores[14]) {
				changeState(71);
			} else {
				changeState(72);
			}
			highScores = null;
			return;
		}
		if ((redrawFlags & ~1) != 0) {
			drawBackground(0, 6715272);
			drawCaption(153, centerY);
			drawScore();
			drawBanner(screenText, 93);
		}
		drawSoftKeys();
	}

	private static final void recordScore() {
		// The time challenge (mode 64) keeps its five best times, lowest first, in "fgc"; the
		// other challenge keeps its points, highest first, in "fkc".
		boolean times = gameMode == 64;
		int score;
		if (times) {
			score = GameState.challengeTime;
		} else {
			score = GameState.accumulatedScore;
		}
		loadScoreTable(times);
		// Each row beaten moves down one place, and the last one drops out.
		int row = 5;
		while (row > 0 && (times ? score < highScores[row * 3 - 1] : score > highScores[row * 3 - 1])) {
			if (row < 5) {
				System.arraycopy(highScores, row * 3 - 3, highScores, row * 3, 3);
			}
			row--;
		}
		if (row < 5) {
			// The player's row has name index -1 and his team's record offset.
			highScores[row * 3] = -1;
			highScores[row * 3 + 1] = sideTeamInfo[playerSide][0];
			highScores[row * 3 + 2] = score;
			// written back in the 5-byte rows that loadScoreTable reads
			byte[] data = new byte[25];
			for (int pos = 0, scoreIndex = 0; pos < 25; pos += 5, scoreIndex += 3) {
				data[pos] = (byte) highScores[scoreIndex];
				data[pos + 1] = (byte) (highScores[scoreIndex + 1] >> 8);
				data[pos + 2] = (byte) highScores[scoreIndex + 1];
				data[pos + 3] = (byte) (highScores[scoreIndex + 2] >> 8);
				data[pos + 4] = (byte) highScores[scoreIndex + 2];
			}
			if (times) {
				saveRecord("fgc", data, 25);
			} else {
				saveRecord("fkc", data, 25);
			}
		}
		// The table is shown as on screens 73 and 74, titled by the entry leading to them.
		if (times) {
			titleTextId = 12;
		} else {
			titleTextId = 30;
		}
		openResource("/o");
		loadPrimaryData(0, 23252);
		closeStream();
		leftKeyTextId = 306;
		rightKeyTextId = -1;
	}

	private static final void updateNewRecord() {
		drawScoreboard();
		if (menuResult == 0) {
			releaseData();
			highScores = null;
			changeState(72);
		}
	}

	private static final void initChallengeEndMenu() {
		menuRows = menuLists[44];
		initItemList(90);
		// No way back: the match is over.
		rightKeyTextId = -1;
	}

	private static final void updateChallengeEndMenu() {
		handleSoftKeys();
		handleInput(true);
		if ((redrawFlags & ~1) != 0) {
			drawBackground(0, 6715272);
			drawCaption(10, centerY);
		}
		drawItemList(null);
		drawSoftKeys();
	}

	private static final void openScoreboard() {
		// Screen 73 shows "fkc" and 74, whose row is unlocked with the time challenge, "fgc". The
		// exit step releases the "/o" data read here for the team badges and names.
		loadScoreTable(screenId == 74);
		if (screenId == 73) {
			titleTextId = 30;
		} else {
			titleTextId = 12;
		}
		leftKeyTextId = -1;
		rightKeyTextId = 3;
		openResource("/o");
		loadPrimaryData(0, 23252);
		closeStream();
	}

	private static final void drawScoreboard() {
		handleSoftKeys();
		if (menuResult == 1) {
			changeState(-1);
		}
		if (redrawFlags != 0) {
			drawBackground(0, 6715272);
			drawCaption(titleTextId, centerY);
			int rowY = 90;
			drawDivider(87);
			// Each row holds a name index, a team record offset in "/o" and the score. Title 12 is
			// the time table, whose scores are ticks.
			for (int row = 0; row < 15; row += 3) {
				int team = highScores[row + 1];
				String value;
				if (titleTextId == 12) {
					value = GameState.formatTicks(highScores[row + 2]);
				} else {
					value = String.valueOf(highScores[row + 2]);
				}
				// The player's own rows (name index -1) show his team's name, highlighted.
				if (highScores[row] < 0) {
					rowY = drawTableRow(rowY, row / 3 + 1, dataBuffer[team] & 0xff, readString(team), value, 7838122, 10083822);
				} else if (titleTextId == 12) {
					rowY = drawTableRow(rowY, row / 3 + 1, dataBuffer[team] & 0xff, defaultTimeNames[highScores[row]], value, 7829367, 13421772);
				} else {
					rowY = drawTableRow(rowY, row / 3 + 1, dataBuffer[team] & 0xff, defaultScoreNames[highScores[row]], value, 7829367, 13421772);
				}
			}
			drawDivider(rowY - 1);
		}
		drawSoftKeys();
	}

	private static final void initTrophyCabinet() {
		chapter = 0;
		loadTrophyImage();
		leftKeyTextId = -1;
		rightKeyTextId = 3;
	}

	private static final void updateTrophyCabinet() {
		handleSoftKeys();
		if (menuResult == 1) {
			changeState(-1);
		} else if ((keyState[4] & 10252) != 0) {
			// One place per unlockMask bit, 16 in all.
			if ((keyState[4] & 8200) != 0) {
				chapter = (chapter + 1) % 16;
			} else if (--chapter < 0) {
				chapter = 15;
			}
			loadTrophyImage();
		}
		if (redrawFlags != 0) {
			drawBackground(0, 6715272);
			drawCaption(141, centerY);
			drawMarker(0, 180, 6);
			graphics.drawImage(trophyImage, 320, 180, 3);
			drawCursorMarker(cursor, 145, 484, 176);
		}
		drawSoftKeys();
	}

	private static final void initOwnTeamMenu() {
		// The squad built for the editor (79) is dropped, so that the loading steps build both
		// teams for the match.
		slots = null;
		if (ownTeamAttributes == null) {
			// A new own team: its players start with the attributes of the default team loaded on
			// leaving screen 6, read from "/p" as loadSquads reads them, and keep their names.
			ownTeamAttributes = new int[16];
			ownTeamNames = new String[16];
			openResource("/o");
			loadPrimaryData(0, 23252);
			closeStream();
			int pos = sideTeamInfo[playerSide][0] + 116;
			for (int player = 0; player < 16; player++) {
				ownTeamAttributes[player] = (dataBuffer[pos++] & 0xff) << 8 | dataBuffer[pos++] & 0xff;
			}
			releaseData();
			openResource("/p");
			loadPrimaryData(0, 28099);
			closeStream();
			for (int playerIndex = 0; playerIndex < 16; playerIndex++) {
				pos = ownTeamAttributes[playerIndex];
				ownTeamAttributes[playerIndex] = (dataBuffer[pos] & 0xff) << 16 | (dataBuffer[pos + 1] & 0xff) << 8 | dataBuffer[pos + 2] & 0xff;
			}
			releaseData();
		}
		// After a match the post-match exit has emptied the stack, so back leads to the play menu.
		if (screenStack == 0L) {
			pushStartStates();
		}
		menuRows = menuLists[52];
		initItemList(90);
		rightKeyTextId = 3;
	}

	private static final void updateOwnTeamMenu() {
		handleSoftKeys();
		handleInput(true);
		if ((redrawFlags & ~1) != 0) {
			drawBackground(0, 6715272);
			drawCaption(154, centerY);
			drawDemoBadge();
		}
		drawItemList(null);
		drawSoftKeys();
	}

	private static final void initSquadEditor() {
		if (slots == null) {
			loadSquads(false, false);
			// The rows of the first eleven show the positions of the team's formation.
			loadFormations();
			formationLayouts[playerSide] = buildFormationLayout(playerSide);
		}
		if (previousScreenId == 80) {
			// Back from the points page: the list keeps its place, and the player's points and
			// name go into the arrays that saveTeamData writes, packed as loadSquads unpacks them.
			MenuItem item = slots[markedPlayer];
			int packed = 0;
			for (int shift = 6; shift-- > 0;) {
				packed |= item.skillValues[shift] << (shift << 2);
			}
			ownTeamAttributes[markedPlayer - humanSquadStart] = packed;
			ownTeamNames[markedPlayer - humanSquadStart] = item.label;
			cursor = markedPlayer - humanSquadStart;
		} else {
			visibleStart = 0;
			visibleEnd = 12;
			cursor = 0;
			highlightColor = 0x88BBCC;
		}
		leftKeyTextId = 306;
		rightKeyTextId = 3;
	}

	private static final void updateSquadEditor() {
		handleSoftKeys();
		if (menuResult == 1) {
			saveTeamData();
			changeState(-1);
		} else if (menuResult == 0 || overlayActive) {
			// pointerPressed sets overlayActive for a tap on a name; it opens the player too.
			overlayActive = false;
			// initPointsPage edits slots[markedPlayer].
			markedPlayer = humanSquadStart + cursor;
			changeState(80);
		} else {
			handleListKeys();
		}
		if ((redrawFlags & ~1) != 0) {
			drawBackground(0, 6715272);
			drawCaption(154, titleY);
		}
		drawPlayerList((byte) 4);
		drawSoftKeys();
	}

	private static final void initPointsPage() {
		cursor = 0;
		highlightColor = 0x88BBCC;
		int i;
		// The slot's stats are copied only on first entry. Coming back to this page keeps the
		// edits already in editedStats.
		if (editedStats == null) {
			screenValue = 0;
			statPool = 0;
			screenText = slots[markedPlayer].label;
			editedStats = new byte[6];
			System.arraycopy(slots[markedPlayer].skillValues, 0, editedStats, 0, 6);

			for (i = 0; i < 6; ++i) {
				byte value;
				// Even entries settings[22 + 2i] hold stat i's value and odd entries hold its
				// upper limit, capped at 16. For example, value 5 with bonusPoints 3 gives a limit
				// of 9.
				settings[22 + (i << 1)] = value = editedStats[i];
				// statPool ends as the sum of the six starting stats. That sum is the pool
				// spent again after a reset.
				statPool += value;
				if (editedStats[i] + bonusPoints < 15) {
					settings[22 + (i << 1) + 1] = editedStats[i]
							+ bonusPoints + 1;
				} else {
					settings[22 + (i << 1) + 1] = 16;
				}
			}
		}
		menuRows = menuLists[53];
		initItemList(138);
		leftKeyTextId = -1;
		rightKeyTextId = 3;
	}

	private static final void handlePageInput() {
		int i;
		handleSoftKeys();
		if (menuRows[cursor] == 103 && menuResult == 0) {
			try {
				// Item 103 zeroes all six stats and turns the whole pool into free points
				// (screenValue). Every limit is then bonusPoints + screenValue + 1.
				screenValue = statPool;
				for (i = 0; i < 6; ++i) {
					settings[22 + (i << 1)] = 0;
					editedStats[i] = 0;
					if (bonusPoints + screenValue < 15) {
						settings[22 + (i << 1) + 1] = bonusPoints + screenValue
								+ 1;
					} else {
						settings[22 + (i << 1) + 1] = 16;
					}
				}
				menuResult = -1;
			} catch (Exception e) {
				System.out.println("ERROR");
			}
		} else {
			try {
				if (menuResult == 0
						&& menuRows[cursor] == 104) {
					// Item 104 commits the edits. Unspent points move into bonusPoints and the six
					// stats and label are written back to the slot.
					bonusPoints += screenValue;
					screenValue = 0;
					System.arraycopy(editedStats, 0, slots[markedPlayer].skillValues, 0, 6);
					slots[markedPlayer].label = screenText;
				}
			} catch (Exception e) {
				System.out.println("ERROR 1");
			}
			handleInput(true);
			try {
				// Items 96..101 are the six stat rows, and cursor is used as the stat index, so
				// those rows must come first in the list.
				if (menuRows[cursor] >= 96 && menuRows[cursor] <= 101 && ((keyState[4]
						& 10252) != 0 || rowTapped)) {
					editedStats[cursor] = (byte) settings[22 + (cursor << 1)];
					i = 0;
					for (int j = 0; j < 6; ++j) {
						i += editedStats[j];
					}
					// Free points equal the pool minus what is spent now. Every limit is
					// recomputed because each one depends on the shared free amount.
					screenValue = statPool - i;
					for (int j = 0; j < 6; ++j) {
						if ((i = settings[22 + (j << 1)]) + bonusPoints
								+ screenValue < 15) {
							settings[22 + (j << 1) + 1] = i + bonusPoints
									+ screenValue + 1;
						} else {
							settings[22 + (j << 1) + 1] = 16;
						}
					}
				}
			} catch (Exception e) {
				System.out.println("ERR");
			}
		}
		if (redrawFlags != 0) {
			try {
				drawBackground(0, 0x667788);
				drawCaption(117, titleY);
				drawTopBar(40, 18, 42, false);
				drawText(screenText, 20, 49, 6);
				drawText(
						String.valueOf(bonusPoints + screenValue)
								+ ' ' + textTable[27], 610, 49, 10);
				drawAttributeChart(slots[markedPlayer].skillValues,
						editedStats, 1,
						menuRows[cursor] == 101);
			} catch (Exception e) {
				System.out.println("ERROR 2");
			}
		}

		try {
			drawItemList(null);
		} catch (Exception e) {
			System.out.println("ERROR 3");
		}

		drawSoftKeys();
	}

	private static final void loadNameChars() {
		cursor = 0;
		leftKeyTextId = 306;
		rightKeyTextId = 3;
		char[] chars = new char[screenText.length()];
		int length = chars.length;
		screenText.getChars(0, length, chars, 0);
		nameCodes = new byte[12];

		// Only the first 12 characters are kept. Positions past the end of the name stay 0, which
		// is alphabet[0].
		for (int i = 0; i < 12 && i < length; ++i) {
			char c = chars[i];
			int index;
			// This search has no bound, so every name character must appear in alphabet.
			for (index = 0; alphabet[index++] != c;) {

			}
			nameCodes[i] = (byte) (index - 1);
		}

	}

	private static final void handleNameEntry() {
		handleSoftKeys();
		if (menuResult != -1) {
			changeState(-1);
			if (menuResult == 0) {
				String name = "";

				// The name is rebuilt from all 12 codes and trimmed. A result that is all blanks
				// leaves the old name unchanged.
				for (int i = 0; i < 12; ++i) {
					name = new StringBuffer().append(name)
							.append(alphabet[nameCodes[i]]).toString();
				}

				name = name.trim();
				if (name.length() > 0) {
					screenText = name;
				}
			}

			return;
		} else {
			byte index;
			if ((keyState[4] & 8200) != 0) {
				// The cursor wraps within 0..11 in both directions.
				cursor = (cursor + 1) % 12;
			} else if ((keyState[4] & 2052) != 0) {
				if (cursor == 0) {
					cursor = 12;
				}

				--cursor;
			} else if ((keyState[4] & '\u8203') != 0) {
				index = nameCodes[cursor];
				if ((keyState[4] & '\u8002') != 0) {
					index = (byte) (index + 1);
					// Codes wrap within 0..55, so alphabet needs at least 56 characters.
					index = (byte) (index % 56);
				} else {
					if (index == 0) {
						index = 56;
					}

					index = (byte) (index - 1);
				}

				nameCodes[cursor] = index;
			}
		}

		if ((redrawFlags & -2) != 0) {
			drawBackground(0, 0x667788);
			drawCaption(116, titleY);
		}

		if (redrawFlags != 0) {
			graphics.setColor(7829367);
			graphics.fillRect(0, 148, 640, 65);
			drawSeparatorBar(148, 213, (byte) 3);
			graphics.setColor(10066329);
			setFont(largeFont, largeCharMap);
			// Twelve cells 16 pixels apart starting at x = 225. The arrows above and below mark
			// the cell under the cursor.
			int x = 225;

			for (int i = 0; i < 12; ++i) {
				drawText(String.valueOf(alphabet[nameCodes[i]]),
						x + 7, 185, 33);
				graphics.fillRect(x, 187, 14, 2);
				if (cursor == i) {
					buttonX = x;
					// Transform 1 flips the arrow vertically for the upper marker. The marker
					// below uses the image as is.
					graphics.drawRegion(arrowSheet, 0, 0, 11, 8, 1,
							x + 1, 157, 20);
					graphics.drawImage(arrowSheet, x + 1, 191, 20);
				}

				x += 16;
			}

			graphics.drawRegion(arrowSheet, 0, 0, 11, 8, 5, 20,
					185, 40);
			graphics.drawRegion(arrowSheet, 0, 0, 11, 8, 6, 620,
					185, 36);
			setFont(defaultFont, defaultCharMap);
		}

		drawSoftKeys();
	}

	private static final void initOpponentMenu() {
		// Eight teams per page, so the page is round / 8.
		chapter = competitionRound / 8;
		menuRows = menuLists[54];
		initItemList(90);
		if (teamNames == null) {
			openResource("/o");
			loadPrimaryData(0, 23252);
			closeStream();
			teamNames = new String[32];

			// Each team record at entries[i] + 149 starts with a 2-byte big-endian length followed
			// by that many bytes, the layout readUTF expects; hence size is length + 2. A record
			// that fails to read leaves a null name. Names are loaded once and kept.
			for (int i = 32; i-- > 0;) {
				int offset = entries[i];

				try {
					offset += 149;
					int size = ((dataBuffer[offset] & 255) << 8
							| dataBuffer[offset + 1] & 255) + 2;
					DataInputStream in = new DataInputStream(
							new ByteArrayInputStream(dataBuffer, offset, size));
					String name = in.readUTF();
					teamNames[i] = name;
				} catch (Throwable e) {
				}
			}
		}

		releaseData();
		rowLabels = new String[8];
		initPage(8, 106);
		rightKeyTextId = 3;
	}

	private static final void updateOpponentMenu() {
		handleSoftKeys();
		int index;
		if (cyclePage(4)) {
			initPage(8, 106);
		} else {
			handleInput(true);
			if (menuResult == 0) {
				settings[2] = chapter;
				// The chosen team goes into the slot opposite playerSide. Its global index is
				// page * 8 + cursor.
				opponentSide = 1 - playerSide;
				selectedTeams[opponentSide] = index = (chapter << 3)
						+ cursor;
				openResource("/o");
				loadPrimaryData(0, 23252);
				closeStream();
				loadTeamInfo(opponentSide, entries[index]);
				releaseData();
				buildBadgeImage(opponentSide);
			}
		}

		if (redrawFlags != 0) {
			drawBackground(0, 0x667788);
			drawCaption(115, centerY);
			drawButtonFrame(1, 0, 42, 598, 0, false);
			drawText(textTable[105 + chapter], 320, 52, 3);
			drawCursorMarker(cursor, 259, 370, 50);
		}

		drawItemList(rowLabels);
		drawSoftKeys();
	}

	private static final void initLevelSelect() {
		int i;
		if (screenStack == 0L) {
			pushStartStates();
		}

		GameState.goalScorers = null;
		GameState.goalDetails = null;
		GameState.statusText = null;
		GameState.controlledPlayer = null;
		levelBriefing = null;
		loadFormations();
		competitionRound = highestTrainingLevel;
		// Five levels per page, 20 levels in all.
		chapter = competitionRound / 5;
		menuRows = menuLists[58];
		initItemList(90);

		if (teamNames == null) {
			teamNames = new String[20];

			for (i = 20; i-- > 0;) {
				// Level names are the shared label plus a 1-based number.
				teamNames[i] = new StringBuffer().append(textTable[283])
						.append(" ").append(i + 1).toString();
			}
		}
		rowLabels = new String[20];
		initPage(5, 110);
		rightKeyTextId = 3;
	}

	private static final void handleLevelSelect() {
		int level;
		handleSoftKeys();
		if (cyclePage(4)) {
			initPage(5, 110);
		} else {
			handleInput(true);
			if (menuResult == 0) {
				trainingLevel = level = cursor + chapter * 5;
				int offset = 0;
				openResource("/m");
				byte[] data = readBytes(2706, 198);
				releaseData();

				// Skips earlier level records. Each record is 7 fixed bytes, then a count byte,
				// then count 2-byte pairs; with 3 pairs a record takes 7 + 1 + 6 = 14 bytes.
				for (int remaining = level; 0 != remaining; --remaining) {
					offset += 7;
					offset += data[offset] << 1;
					++offset;
				}

				openResource("/o");
				loadPrimaryData(0, 23252);
				closeStream();
				// Record layout: two big-endian team ids, hintType, difficulty, levelObjective, then
				// the pair count and its (slot index, value) pairs.
				loadTeamInfo(0, (data[offset++] & 255) << 8
						| data[offset++] & 255);
				selectedTeams[0] = sideTeamInfo[0][1];
				buildBadgeImage(0);
				loadTeamInfo(1, (data[offset++] & 255) << 8
						| data[offset++] & 255);
				selectedTeams[1] = sideTeamInfo[1][1];
				buildBadgeImage(1);
				prepareLineupsAndFormations();
				kitChoice[0] = 0;
				kitChoice[1] = 1;
				GameState.goalScorers = new MenuItem[5];
				GameState.goalDetails = new byte[10];
				GameState.scores[0] = 0;
				GameState.scores[1] = 0;
				GameState.scores[2] = 0;
				GameState.scores[3] = 0;
				GameState.scores[4] = 5;
				GameState.scores[5] = 5;
				hintType = data[offset++];
				difficulty = data[offset++];
				levelObjective = data[offset++];

				int count;
				for (count = data[offset++]; 0 != count; --count) {
					byte index = data[offset++];
					MenuItem item = slots[index];
					// Slots are grouped 16 to a group.
					item.group = index / 16;
					GameState.addGoal(item.group, item,
							data[offset++]);
				}

				releaseData();
				setFont(defaultFont, defaultCharMap);
				levelBriefing = "";
				StringBuffer buffer = new StringBuffer();
				if (0 != hintType) {
					// '|' is the line separator for wrapped text, so it is replaced in the source
					// strings before wrapping.
					buffer.append(textTable[283 + hintType].replace('|', ' '));
					buffer.append(' ');
					if (GameState.scores[0] < GameState.scores[1]) {
						buffer.append(textTable[297].replace('|', ' '));
					} else {
						buffer.append(textTable[298].replace('|', ' '));
					}

					levelBriefing = new StringBuffer().append(levelBriefing)
							.append(wrapText(buffer, 622)).append("||").toString();
					buffer.delete(0, buffer.length());
				}

				buffer.append(textTable[292 + levelObjective].replace('|',
						' '));
				buffer.append(' ');
				buffer.append(textTable[289 + (difficulty >> 1)].replace(
						'|', ' '));
				levelBriefing = new StringBuffer().append(levelBriefing)
						.append(wrapText(buffer, 622)).toString();
			}
		}

		if (redrawFlags != 0) {
			drawBackground(0, 0x667788);
			drawCaption(283, centerY);
			drawButtonFrame(1, 0, 42, 598, 0, false);
			drawText(textTable[105 + chapter], 320, 52, 3);
			drawCursorMarker(cursor, 259, 370, 50);
		}

		drawItemList(rowLabels);
		drawSoftKeys();
	}

	private static final void initResult() {
		if (menuResult == -1) {

			screenStack = 0L;
			loadPitchImages(true);
			rightKeyTextId = -1;
			if (levelWon) {
				screenText = textTable[288];
				// A win unlocks the next level only when the level played is the highest unlocked
				// and fewer than 20 are open.
				if (highestTrainingLevel < 19 && trainingLevel == highestTrainingLevel) {
					++highestTrainingLevel;
					saveConfig();
				}

				GameMidlet.play(9);
			} else {
				screenText = textTable[287];
				GameMidlet.play(10);
			}
		} else {
			rightKeyTextId = 3;
		}

		setFont(largeFont, largeCharMap);
		int labelWidth = stringWidth(textTable[283]);
		setFont(defaultFont, defaultCharMap);
		// Centers label, 6-pixel gap and 30-pixel number box as one group on x = 320. With a label
		// 100 wide, screenValue = 320 - 68 + 103 = 355: the label ends at 352 and the box spans
		// 358..388.
		screenValue = 320 - (labelWidth + 6 + 30 >> 1) + labelWidth + 3;
		menuLayout = new int[7];
		menuLayout[0] = -1;
		menuLayout[1] = 9;
		menuLayout[4] = measureText(levelBriefing);
		menuLayout[5] = 187;
		menuLayout[6] = 78;
		// Text shorter than 78 is centered vertically at 226. Longer text starts at the top at
		// 187.
		if (menuLayout[4] < menuLayout[6]) {
			menuLayout[2] = 226;
			menuLayout[3] = 6;
		} else {
			menuLayout[2] = 187;
			menuLayout[3] = 20;
		}

		screenTimer = 40;
		leftKeyTextId = 306;
	}

	private static final void handleResult() {
		handleSoftKeys();
		if (menuResult == 1) {
			changeState(-1);
		} else {
			if (menuResult == 0) {
				// An empty stack goes straight to screen 57 and leaves 84 to return to. Otherwise
				// it opens screen 7.
				if (screenStack == 0L) {
					pushState(84);
					targetScreenId = 57;
				} else {
					changeState(7);
				}

				return;
			}
			advanceScroll(0);
			// Any redrawFlags bit other than bit 0 asks for the full background. Bit 0 alone redraws
			// only the overlays drawn below.
			if ((redrawFlags & -2) != 0) {

				drawBackground(0, 0x667788);
				graphics.setColor(15658734);
				graphics.fillRect(screenValue + 3, centerY - 10,
						30, 20);
				graphics.setColor(7829367);
				graphics.fillRect(screenValue + 4, centerY - 9, 28,
						18);
				graphics.setColor(13421772);
				graphics.fillRect(screenValue + 5, centerY - 8, 26,
						8);
				graphics.setColor(11184810);
				graphics.fillRect(screenValue + 5, centerY, 26, 8);
				setFont(largeFont, largeCharMap);
				drawText(textTable[283], screenValue - 3, centerY,
						10);
				drawText(String.valueOf(trainingLevel + 1),
						screenValue + 18, centerY, 3);
				setFont(defaultFont, defaultCharMap);
				drawScore();
				drawExtraScore();
				if (0L == screenStack) {
					setFont(extraFont, extraCharMap);
					drawText(screenText, 320, 116, 3);
					setFont(defaultFont, defaultCharMap);
				} else {
					graphics.setColor(7829367);
					graphics.fillRect(0, 72, 640, 59);
					drawSeparatorBar(72, 131,
							(byte) 0);
					drawFormation(0, 54, 101, 0,
							false);
					drawFormation(1, 586, 101, 0,
							true);
				}

				drawButtonFrame(1, 640, 160, 598, 6, true);
				drawText(textTable[103], 320, 171, 3);
				drawPanel(2, 186, 636, 80);
				graphics.setColor(2236962);
				graphics.fillRect(2, 186, 636, 80);
			}

			drawWrappedText(levelBriefing, '|',
					menuLayout[1], menuLayout[2],
					menuLayout[3], 0);
			drawSoftKeys();
		}
	}

	private static final void initPauseMenu() {
		if (gameMode == 64 && previousScreenId == 63) {
			savedFrameTick = frameTick;
		}
		textHeight = 0;
		if (gameMode == 16) {
			if (cameraAngle == -1) {
				menuRows = menuLists[20];
			} else {
				menuRows = menuLists[19];
			}
		} else if ((gameMode & 132) != 0) {
			menuRows = menuLists[18];
		} else {
			if (gameMode == 32) {
				menuRows = menuLists[21];
				setCellLocked(87, GameState.cueMode > 2);
			} else if (gameMode == 64) {
				menuRows = menuLists[22];
			} else {
				menuRows = menuLists[17];
				setCellLocked(87, GameState.attackingSide != playerSide || GameState.setPieceTaker == null
						|| GameState.setPieceTaker.typeA != 8 && GameState.setPieceTaker.typeB != 8
						&& GameState.setPieceTaker.typeA != 3 && GameState.setPieceTaker.typeB != 3
						&& GameState.setPieceTaker.typeA != 7 && GameState.setPieceTaker.typeB != 7
						|| MenuItem.counts[3 + playerSide] > 0);
			}

			if (GameState.recordedCount > 0 && GameState.replayFrames != null) {
				setCellLocked(64, false);
			} else {
				setCellLocked(64, true);
			}
		}
		if ((gameMode & 224) != 0) {
			setEntryText(63, 44);
		} else if (gameMode == 4) {
			setEntryText(63, 339);
		} else if (gameMode == 16) {
			setEntryText(63, 340);
		} else {
			setEntryText(63, 338);
		}
		initItemList(-1);

		rightKeyTextId = 3;
		frameRate = 16;
		screenTimer = 0;
	}

	private static final void updatePauseMenu() {
		if (gameMode == 32) {
			if (screenTimer > 0) {
				--screenTimer;
			} else {
				rightKeyTextId = 3;
			}
		}

		if (screenTimer == 0) {
			handleSoftKeys();

			if (menuResult == 0
					&& menuRows[cursor] == 91) {
				// The saving message stays for 24 frames, and input is ignored until it ends.
				screenTimer = 24;
				rightKeyTextId = menuResult = -1;
				leftKeyTextId = -1;
				byte[] record;
				(record = new byte[9])[0] = (byte) GameState.challengeRound;
				record[1] = (byte) GameState.divisor;
				record[2] = (byte) (GameState.accumulatedScore >> 8);
				record[3] = (byte) GameState.accumulatedScore;
				record[4] = (byte) selectedLeagues[playerSide];
				record[5] = (byte) (sideTeamInfo[playerSide][0] >> 8);
				record[6] = (byte) sideTeamInfo[playerSide][0];
				record[7] = (byte) GameState.setPieceTaker.level;
				record[8] = (byte) settings[2];
				saveRecord("fkcp", record, 9);
				// Bit 16 of savedRecords is saved with the config alongside the record.
				savedRecords |= 16;
				saveConfig();
			} else {
				handleInput(true);
			}
		}

		if ((redrawFlags & -2) != 0) {
			GameState.render();
			drawListTitle(314);
		}
		drawItemList(null);

		if (screenTimer > 0) {
			graphics.setColor(7829367);
			graphics.fillRect(0, 165, 640, 30);
			drawSeparatorBar(165, 195, (byte) 0);
			drawWrappedText(textTable[98], '|', 320, 180, 3, -1);
		}

		drawSoftKeys();
	}

	private static final void resetGameState() {
		screenStack = 0L;
		frameRate = 16;
		GameState.paused = false;
		GameState.advancedMode = settings[10] == 0;
		if ((gameMode & 148) == 0) {
			if (GameState.currentState == 0 || GameState.currentState == 16) {
				GameMidlet.requestTrack(6, true);
				return;
			}
			if (GameState.gameState == 3 && 0 != (GameState.eventFlags & 12)) {
					GameMidlet.requestTrack(6, false);
			}
		}

	}

	private static final void updateMatchScreen() {
		if (GameState.replayActive) {
			changeState(64);
		} else if (GameState.paused) {
			changeState(62);
		}
		GameState.updateFrame();
		GameState.render();
	}

	private static final void updateReplayScreen() {
		if (GameState.replayActive) {
			GameState.render();
		} else {
			changeState(-1);
		}
	}

	private static final void loadDisclaimer() {
		openResource("/0");
		buildInverseMap(defaultCharMap, 1010, 127);
		defaultFont = new Sprite(1,
				GameState.loadBytes(1137, 508), null);
		defaultFont.image[0] = GameState.loadImage(1645, 1328);
		defaultFont.rectTables[0] = GameState.loadBytes(2973, 444);
		defaultFont.updateOffset(0);
		setFont(defaultFont, defaultCharMap);
		releaseData();
		screenText = null;
		openResource("/disclaimer");
		if (resourceStream != null) {
			try {
				byte[] bytes = new byte[resourceStream.available()];
				resourceStream.read(bytes);
				// Uses the platform default encoding.
				screenText = new String(bytes);
			} catch (IOException e) {
			}
		}

		releaseData();
		if (screenText == null) {
			// Without a disclaimer resource the screen moves on at once.
			changeState(3);
		} else {
			int lastSpace = 0;
			int lineStart = 0;
			int length = screenText.length();

			// strip carriage returns, turn newlines into '|' and wrap lines wider than 600 pixels
			for (int i = 0; i < length; ++i) {
				if (screenText.indexOf('\r', i) == i) {
					screenText = new StringBuffer()
							.append(screenText.substring(0, i))
							.append(screenText.substring(i + 1, length)).toString();
					length = screenText.length();
				}

				if (screenText.indexOf('\n', i) == i) {
					screenText = new StringBuffer()
							.append(screenText.substring(0, i)).append('|')
							.append(screenText.substring(i + 1, length)).toString();
					length = screenText.length();
					lineStart = i;
				} else if (screenText.charAt(i) == ' '
						|| screenText.charAt(i) == '|') {
					int nextSpace = screenText.indexOf(' ', lastSpace + 1);
					// A break replaces the previous space, so a single word wider than 600 pixels
					// still stays on one line.
					if (stringWidth(screenText.substring(lineStart, nextSpace)) > 600) {
						lineStart = lastSpace;
						screenText = new StringBuffer()
								.append(screenText.substring(0, lineStart)).append('|')
								.append(screenText.substring(lineStart + 1, length)).toString();
					}

					lastSpace = nextSpace;
					i = nextSpace;
				}
			}

			// The text is shown for 48 frames and the screen changes on the 49th call.
			screenTimer = 48;
		}
	}

	private static final void showDisclaimer() {
		if (screenText == null) {
			graphics.setColor(16777215);
			graphics.fillRect(0, 0, 640, 360);
		} else {
			if (redrawFlags != 0) {
				graphics.setColor(0);
				graphics.fillRect(0, 0, 640, 360);
				drawWrappedText(screenText, '|', 320, 180, 3,
						-1);
			}

			if (--screenTimer < 0) {
				changeState(3);
			}
		}
	}

	private static final void updateDemoNotice() {
		handleSoftKeys();

		if (menuResult == 0) {
			// changeState pushes the current screen and popState discards it again, so going to 27
			// leaves no way back to this screen.
			changeState(27);
			popState();
		} else if (menuResult == 1) {
			changeState(-1);
		}

		if (redrawFlags != 0) {
			drawBackground(0, 0x667788);
			drawCaption(140, centerY);
			drawBanner(textTable[102],
					180 - (textHeight >> 1));
		}
			drawSoftKeys();
	}

	public static final void changeState(int screen) {
		if (screen == -1) {
			// -1 returns to the screen on top of the stack. Any other value opens that screen and
			// records the current screenId so it can be returned to.
			targetScreenId = popState();
		} else {
			targetScreenId = screen;
			pushState(screenId);
		}

	}

	// the state stack is packed into a long, 7 bits per entry
	private static final void pushState(int state) {
		// The stack lives in one long at 7 bits per entry. State values must stay within 0..127,
		// and only the nine most recent entries survive because older ones shift out of the top.
		// screenStack == 0 means an empty stack, which callers test directly.
		screenStack = screenStack << 7 | state;
	}

	private static final int popState() {
		// An empty stack yields 0.
		int state = (int) (screenStack & 127L);
		screenStack >>>= 7;
		return state;
	}

	private static final void pushStartStates() {
		screenStack = 0L;
		pushState(5);
		// 6 is pushed after 5, so it is popped first.
		if ((gameMode & 6123) != 0) {
			pushState(6);
		}
		clearStatus();
	}

    // Per-frame step: derives pressed/released/repeat key states, runs the exit and enter
    // actions when the screen changes, then updates the current screen.
    private static final void advanceKeyState() {
        keyState[0] = pressedKeys;
        keyState[3] = ~keyState[0];
        // This step only removes bits from slot 4, keeping those still held. Slot 9 keeps only
        // bits now released.
        keyState[4] &= keyState[0];
        keyState[9] &= keyState[3];
        // Keys are cleared after each frame so each press is seen once. On screen 63 they keep
        // accumulating instead, and leaving 63 clears slot 4.
        if (screenId != 63) {
            pressedKeys = 0;
        }
        // Slots 5 and 6 are pulses that last a single frame.
        keyState[5] = 0;
        keyState[6] = 0;
        // When slot 4 holds a new non-empty set, that set is latched into slot 7. Pressing the
        // same set again after fewer than 5 idle frames raises slot 6 for one frame. After exactly
        // 5 idle frames, slot 5 raises the latched set once. For example, release, wait 3 frames
        // and press the same keys: slot 6 fires. Release and wait: slot 5 fires on the fifth idle
        // frame.
        if (keyState[4] != 0) {
            if (keyState[4] != keyState[7]) {
                keyState[7] = keyState[4];
            } else if (keyState[8] < 5) {
                keyState[6] = keyState[7];
            }
            // Any non-empty slot 4 restarts the idle count, so slot 5 needs a full gap of 5
            // frames.
            keyState[8] = 0;
        } else {
            keyState[8]++;
            if (keyState[8] == 5) {
                keyState[5] = keyState[7];
            }
        }
        int heldKeys;
        // Keys inside mask 0x1ef0f stay reported in slot 1 for 12 frames after release. The
        // countdown restarts at 12 while any of them is held, and slot 1 clears only once it has
        // reached 0.
        if ((heldKeys = keyState[0] & 0x1ef0f) != 0) {
            keyState[1] = heldKeys;
            keyState[2] = 12;
        } else if (keyState[2] != 0) {
            keyState[2]--;
        } else {
            keyState[1] = 0;
        }
        // A transition runs when targetScreenId differs from screenId. The old screen's exit step
        // and the new screen's entry step both run within this frame.
        if (targetScreenId != screenId) {
            new StringBuffer().append("Exit state: ").append(screenId).toString();
            // The constant has only bit 43 set, and 1L << n uses n mod 64, so this fires only for
            // target 43 (or a value equal to it mod 64). The first time, it draws overlayImage
            // with its top-right corner (anchor 24 = TOP | RIGHT) at (639, 1) and returns without
            // changing screenId. On the next frame exitPending is true, so the transition goes
            // ahead.
            if (!exitPending && (0x80000000000L & 1L << targetScreenId) != 0L) {
                exitPending = true;
                graphics.drawImage(overlayImage, 639, 1, 24);
                return;
            }
            // Cleared so the next deferred transition draws again.
            exitPending = false;
            // leaving the current screen
            switch (screenId) {
                case 0:
                    // (char) (49 + settings[4]) is '1' for settings[4] 0, '2' for 1, and so on.
                    textTable = loadStrings((char) (49 + settings[4]), 448);
                    setEntryText(79, 247);
                    setLanguageEntryType(2);
                    setMenuEntry(79, 0);
                    break;
                case 2:
                    firstRunDone = 1;
                    saveConfig();
                    break;
                case 3:
                    fadeImage = null;
                    splashLogoImage = null;
                    loadMenuResources();
                    loadPitchImages(true);
                    System.gc();
                    break;
                case 4:
                    titleScreenImage = null;
                    System.gc();
                    break;
                case 6:
                    loadDefaultOwnTeam();
                    break;
                case 7:
                    screenText = null;
                    pressedKeys = 0;
                    break;
                case 14:
                    saveConfig();
                    break;
                case 16:
                    // releaseAll runs only when heading to screen 62.
                    if (targetScreenId == 62) {
                        releaseAll();
                    }
                    break;
                case 20:
                case 21:
                    menuLayout = null;
                    break;
                case 22:
                    menuLayout = null;
                    break;
                case 26:
                case 51:
                    screenText = null;
                    // previousScreenId still holds the screen before this one, since it is updated only
                    // after the exit step. Coming from screen 5 therefore skips starting the
                    // match.
                    if (menuResult == 0 && previousScreenId != 5) {
                        reloadMenu(true);
                        // In demo mode outside demoVariant 2, the target is pushed and screen 24
                        // is shown first.
                        if (demoMode && demoVariant != 2) {
                            pushState(targetScreenId);
                            targetScreenId = 24;
                        }
                    }
                    break;
                case 27:
                    saveConfig();
                    if ((gameMode & 0xf00) == 0) {
                        pitchPreviewImage = null;
                        System.gc();
                    }
                    break;
                case 28:
                    confirmCompetitionMenu();
                    break;
                case 29:
                    if (menuResult == 0) {
                        if (competitionId == 0) {
                            // competitionId 0 puts 0 in this side's slot and skips the background
                            // reload.
                            selectedLeagues[playerSide] = 0;
                            break;
                        }
                        if (gameMode == 2048) {
                            if (4 == competitionId) {
                                // Sleeps 350 ms on the calling thread before sound 8, which also
                                // delays this frame.
                                try {
                                    Thread.sleep(350L);
                                } catch (Exception ignored) {}
                                GameMidlet.play(8);
                            }
                            backgroundImage = null;
                            loadBackgroundImage();
                        }
                    }
                    break;
                case 32:
                    releaseData();
                    break;
                case 33:
                case 34:
                    if (menuResult == 0) {
                        // menuEntries holds 3 shorts per entry. The first short of the selected
                        // entry becomes titleTextId.
                        titleTextId = menuEntries[menuRows[cursor] * 3];
                        selectedLeagues[playerSide] = competitionLeague();
                        competitionRound = 0;
                    }
                    break;
                case 35:
                    if (menuResult == 0) {
                        pushStartStates();
                    }
                    trophyImage = null;
                    System.gc();
                    break;
                case 36:
                    bannerImage = null;
                    System.gc();
                    break;
                case 41:
                    if (menuResult == 0) {
                        int command;
                        if (!demoMode) {
                            // menuCommands holds pairs, and the even element of the hovered pair
                            // is the command. In demo mode the command is fixed at 9, or 10 when
                            // demoVariant is 1.
                            command = menuCommands[screenValue << 1];
                        } else if (demoVariant != 1) {
                            command = 9;
                        } else {
                            command = 10;
                        }
                        // With no sideTeamInfo for the current side, the command goes to that side's
                        // slot. Otherwise it goes to opponentSide.
                        if (sideTeamInfo[playerSide] == null) {
                            selectedLeagues[playerSide] = command;
                            break;
                        }
                        selectedLeagues[opponentSide] = command;
                    }
                    break;
                case 44:
                    if (menuResult == 0 && menuRows[cursor] == 77) {
                        GameState.setState(3);
                    }
                    break;
                case 46:
                    menuLayout = null;
                    overlayActive = false;
                    break;
                case 47:
                    if (targetScreenId == 62) {
                        releaseAll();
                    }
                    break;
                case 48:
                    setCellLocked(63, false);
                    if (menuResult == 1) {
                        GameState.updateFormations(true);
                        releaseAll();
                    }
                    break;
                case 52:
                    {
                        short item;
                        // Items 69, 70 and 0 leave this screen without recording a result or
                        // restarting the match.
                        if ((item = menuRows[cursor]) != 69 && item != 70 && item != 0) {
                            screenStack = 0L;
                            if (demoMode && demoVariant != 2) {
                                pushState(targetScreenId);
                                targetScreenId = 24;
                            }
                            // In mode 4096, a win on the round stored in selectedTeams for opponentSide
                            // advances competitionRound, up to 31. A win at 31 sets saveFlags bit
                            // 4 instead, which stops further rewards here. Each such win adds 5
                            // bonus points and saves. The target and then 57 are pushed, and 53 is
                            // shown.
                            if (gameMode == 4096) {
                                if ((saveFlags & 4) == 0 && (GameState.resultFlags & 1) == playerSide
                                        && selectedTeams[opponentSide] == competitionRound) {
                                    if (competitionRound < 31) {
                                        competitionRound++;
                                    } else {
                                        saveFlags |= 4;
                                    }
                                    bonusPoints += 5;
                                    saveTeamData();
                                    pushState(targetScreenId);
                                    pushState(57);
                                    targetScreenId = 53;
                                }
                            } else if ((gameMode & 0xf00) != 0) {
                                // The round and flags are kept so they can be restored once the
                                // progress record is written.
                                int savedRound = competitionRound;
                                byte savedFlags = 0;
                                int outcome;
                                if ((gameMode & 0x500) == 0 && (competitionFlags & 1) == 0) {
                                    savedFlags = competitionFlags;
                                    int roundOutcome = 0;
                                    // Each fixture takes 8 bytes. Byte 0 is the winner team or -1,
                                    // byte 1 the result bits 0x30, bytes 2-3 goals, bytes 4-5 a
                                    // second score pair, and bytes 6-7 each team's accumulated
                                    // total before it is cleared.
                                    fixtureResults = new byte[fixtureCount << 3];
                                    for (int fixture = 0; fixtureCount != fixture; fixture++) {
                                        int base = fixture << 3;
                                        byte home = fixturePairs[fixture << 1];
                                        byte away = fixturePairs[(fixture << 1) + 1];
                                        int winner = -1;
                                        // For the player's own fixture, the offsets +playerSide
                                        // and +opponentSide put each side's values in the home or
                                        // the away byte.
                                        if (currentRow == fixture) {
                                            byte opponent = fixturePairs[(currentRow << 1) + opponentSide];
                                            int playerBase = playerTeamSlot * 3;
                                            int opponentBase = opponent * 3;
                                            fixtureResults[base + 2 + playerSide] = (byte) GameState.scores[playerSide];
                                            fixtureResults[base + 4 + playerSide] = (byte) ((GameState.scores[2 + playerSide] & 0xff)
                                                    + GameState.scores[4 + playerSide]);
                                            // tableStats holds 3 shorts per team. Index 0 counts
                                            // decisions won. Indexes 1 and 2 accumulate goals
                                            // scored as the first and the second side of a
                                            // fixture, until a winner is decided.
                                            tableStats[playerBase + 1 + playerSide] += GameState.scores[playerSide];
                                            fixtureResults[base + 2 + opponentSide] = (byte) GameState.scores[opponentSide];
                                            fixtureResults[base + 4 + opponentSide] = (byte) ((GameState.scores[2 + opponentSide] & 0xff)
                                                    + GameState.scores[4 + opponentSide]);
                                            tableStats[opponentBase + 1 + opponentSide] += GameState.scores[opponentSide];
                                            // With competitionFlags bit 4 set and bit 8 clear, no winner is
                                            // decided for this fixture, and the goals stay in the
                                            // accumulators.
                                            if ((competitionFlags & 4) == 0 || (competitionFlags & 8) != 0) {
                                                int winnerBase;
                                                if ((GameState.resultFlags & 1) == playerSide) {
                                                    winnerBase = playerBase;
                                                    winner = playerTeamSlot;
                                                } else {
                                                    winnerBase = opponentBase;
                                                    winner = opponent;
                                                    // The player lost this fixture, which ends the
                                                    // competition for them (outcome 1).
                                                    roundOutcome = 1;
                                                }
                                                fixtureResults[base + 1] = (byte) (GameState.resultFlags & 0x30);
                                                // Bytes 6 and 7 keep each team's total before the
                                                // winner's accumulators are cleared. The loser's
                                                // accumulators are left as they are.
                                                fixtureResults[base + 6 + playerSide] = (byte) (tableStats[playerBase + 1]
                                                        + tableStats[playerBase + 2]);
                                                fixtureResults[base + 6 + opponentSide] = (byte) (tableStats[opponentBase + 1]
                                                        + tableStats[opponentBase + 2]);
                                                tableStats[winnerBase]++;
                                                tableStats[winnerBase + 1] = 0;
                                                tableStats[winnerBase + 2] = 0;
                                            }
                                            rebuildEvents();
                                        } else {
                                            int[] result = new int[10];
                                            int homeBase = home * 3;
                                            int awayBase = away * 3;
                                            simulateMatch(home, away, result);
                                            fixtureResults[base + 2] = (byte) result[0];
                                            tableStats[homeBase + 1] += result[0];
                                            fixtureResults[base + 3] = (byte) result[1];
                                            tableStats[awayBase + 2] += result[1];
                                            if (isKnockoutPhase()) {
                                                // compareTeams returning -1 means the accumulated
                                                // values give no winner, so it is handled as a draw.
                                                if ((winner = compareTeams(homeBase, awayBase, null)) == -1) {
                                                    winner = 2;
                                                }
                                            } else if ((competitionFlags & 4) == 0) {
                                                if (result[0] > result[1]) {
                                                    winner = 0;
                                                } else if (result[0] < result[1]) {
                                                    winner = 1;
                                                } else {
                                                    winner = 2;
                                                }
                                            }
                                            // Winner codes: 0 home, 1 away, 2 draw, 16 home by
                                            // shootout, 17 away by shootout. Bit 0 picks the side
                                            // and bit 0x10 marks a shootout.
                                            if (winner == 2) {
                                                // draw: decide a shootout, weighted by both teams' skill nibbles
                                                int[] penalties = result;
                                                // penalties is the same array as result, so the
                                                // shootout goals land in result[2] and result[3].
                                                byte awayTeam = away;
                                                // entries keeps 3 ints per team, and the third packs
                                                // five 4-bit skills in bits 0-19. Each side weighs 5
                                                // plus the sum of its nibbles. Two teams with every
                                                // nibble at 3 weigh 20 each, and the home side wins
                                                // when roll < 20, which is half of the range 40.
                                                int homeSkills = entries[home * 3 + 2];
                                                int awaySkills = entries[awayTeam * 3 + 2];
                                                int homeWeight = 5;
                                                int awayWeight = 5;
                                                for (int shift = 0; shift < 5; shift++) {
                                                    homeWeight += homeSkills >> (shift << 2) & 0xf;
                                                    awayWeight += awaySkills >> (shift << 2) & 0xf;
                                                }
                                                int roll = Settings.nextInt(homeWeight + awayWeight);
                                                int loserGoals;
                                                // winnerGoals is always at least one more than
                                                // loserGoals. So result[2] > result[3] exactly when
                                                // the home side won the roll.
                                                int winnerGoals = (loserGoals = Settings.nextInt(8)) + 1;
                                                if (loserGoals < 4) {
                                                    winnerGoals += Settings.nextInt(2);
                                                }
                                                if (roll < homeWeight) {
                                                    penalties[3] = loserGoals;
                                                    penalties[2] = winnerGoals;
                                                } else {
                                                    penalties[2] = loserGoals;
                                                    penalties[3] = winnerGoals;
                                                }
                                                fixtureResults[base + 4] = (byte) result[2];
                                                fixtureResults[base + 5] = (byte) result[3];
                                                if (result[2] > result[3]) {
                                                    winner = 16;
                                                } else {
                                                    winner = 17;
                                                }
                                            }
                                            if (winner != -1) {
                                                fixtureResults[base + 6] = (byte) (tableStats[homeBase + 1] + tableStats[homeBase + 2]);
                                                fixtureResults[base + 7] = (byte) (tableStats[awayBase + 1] + tableStats[awayBase + 2]);
                                                fixtureResults[base + 1] = (byte) (winner & 0x30);
                                                int winnerBase;
                                                // The code is replaced by the winning team index
                                                // before it is stored in byte 0.
                                                if ((winner & 1) == 0) {
                                                    winner = home;
                                                    winnerBase = homeBase;
                                                } else {
                                                    winner = away;
                                                    winnerBase = awayBase;
                                                }
                                                tableStats[winnerBase]++;
                                                tableStats[winnerBase + 1] = 0;
                                                tableStats[winnerBase + 2] = 0;
                                            }
                                            addSlotEvents(result, home, away);
                                        }
                                        // A fixture with no decision stores -1.
                                        fixtureResults[base] = (byte) winner;
                                    }
                                    // Only a player who was not eliminated advances. Reaching
                                    // roundCount means the competition is won (outcome 2).
                                    if (roundOutcome == 0) {
                                        advanceRound(true);
                                        if (competitionRound == roundCount) {
                                            roundOutcome = 2;
                                        }
                                    }
                                    sortEvents();
                                    compactEvents(false);
                                    outcome = roundOutcome;
                                } else {
                                    fixtureResults = new byte[fixtureCount << 3];
                                    for (int fixture = 0; fixtureCount != fixture; fixture++) {
                                        int base = fixture << 3;
                                        byte home = fixturePairs[fixture << 1];
                                        byte away = fixturePairs[(fixture << 1) + 1];
                                        // Table-based results never record a winner in byte 0.
                                        fixtureResults[base] = -1;
                                        if (currentRow == fixture) {
                                            fixtureResults[base + 2] = (byte) GameState.scores[0];
                                            fixtureResults[base + 3] = (byte) GameState.scores[1];
                                            // applyResult steps 7 per team here, unlike the
                                            // 3-per-team tableStats.
                                            applyResult(home * 7, away * 7, (short) GameState.scores[0], (short) GameState.scores[1]);
                                            rebuildEvents();
                                            if ((competitionFlags & 2) != 0) {
                                                addScoreDelta(home, away, (short) GameState.scores[0], (short) GameState.scores[1]);
                                            }
                                        } else {
                                            int[] result = new int[10];
                                            simulateMatch(home, away, result);
                                            fixtureResults[base + 2] = (byte) result[0];
                                            fixtureResults[base + 3] = (byte) result[1];
                                            applyResult(home * 7, away * 7, (short) result[0], (short) result[1]);
                                            addSlotEvents(result, home, away);
                                            if ((competitionFlags & 2) != 0) {
                                                addScoreDelta(home, away, (short) result[0], (short) result[1]);
                                            }
                                        }
                                    }
                                    int roundOutcome = 0;
                                    if ((competitionFlags & 1) != 0) {
                                        // In a group stage, each group is 4 consecutive entries
                                        // and is ranked separately.
                                        int groupCount = activeTeamCount >> 2;
                                        for (int group = 0; groupCount != group; group++) {
                                            int first = group << 2;
                                            int placed = 0;
                                            rankOrder(first, first + 4);
                                        }
                                        // Rounds playerTeamSlot down to the start of its group, e.g. playerTeamSlot
                                        // 6 gives 4.
                                        int groupStart = playerTeamSlot >> 2 << 2;
                                        // On the last group round (groupRoundCount - 1), the player is
                                        // out unless they hold one of the first two places of
                                        // their group.
                                        if (competitionRound == groupRoundCount - 1 && order[groupStart] != playerTeamSlot
                                                && order[groupStart + 1] != playerTeamSlot) {
                                            roundOutcome = 1;
                                        }
                                    } else {
                                        rankOrder(0, activeTeamCount);
                                    }
                                    if (roundOutcome == 0) {
                                        if ((gameMode & 0x100) != 0 && (competitionFlags & 4) != 0) {
                                            // Flips competitionFlags bit 8 and keeps every other bit: 0x0C
                                            // becomes 0x04, and 0x04 becomes 0x0C.
                                            competitionFlags = (byte) (competitionFlags & ~8 | competitionFlags & 8 ^ 8);
                                        }
                                        // Placement is judged only at the final round (roundCount).
                                        // In mode 1024, first place wins only in inTopDivision.
                                        // Otherwise order[0]/order[1] without inTopDivision, or
                                        // order[14]/order[15] with it, set divisionChangePending and leave the
                                        // outcome at 0. In other modes, anything but first place
                                        // is elimination.
                                        if (++competitionRound == roundCount) {
                                            if (order[0] == playerTeamSlot && (gameMode != 1024 || inTopDivision)) {
                                                roundOutcome = 2;
                                            } else if (gameMode == 1024) {
                                                if (!inTopDivision && (order[0] == playerTeamSlot || order[1] == playerTeamSlot)
                                                        || inTopDivision && (order[15] == playerTeamSlot || order[14] == playerTeamSlot)) {
                                                    divisionChangePending = true;
                                                }
                                            } else {
                                                roundOutcome = 1;
                                            }
                                        }
                                    }
                                    sortEvents();
                                    compactEvents(false);
                                    outcome = roundOutcome;
                                }
                                // Outcome 0 continues the competition, 1 means eliminated (target
                                // 55), and 2 means won.
                                if (outcome != 0) {
                                    finished = true;
                                    resetProgress(false);
                                }
                                if (outcome == 1) {
                                    targetScreenId = 55;
                                }
                                // The target is pushed and screen 57 is shown first.
                                pushState(targetScreenId);
                                targetScreenId = 57;
                                if (outcome != 1) {
                                    if (outcome == 0) {
                                        // save the competition progress record
                                        int entryCount;
                                        if (playerEvents == null) {
                                            entryCount = 0;
                                        } else {
                                            entryCount = playerEvents.length;
                                        }
                                        // The header holds 4 bytes (packed settings, round, flags,
                                        // playerTeamSlot), 2 bytes per team, 1 count byte and 4 bytes per
                                        // playerEvents entry. For example, 16 teams and 3 entries
                                        // give 4 + 32 + 1 + 12 = 49 bytes.
                                        int headerSize = 4 + (teamCount << 1) + 1 + (entryCount << 2);
                                        int recordSize;
                                        int modeBit;
                                        String recordName;
                                        if (gameMode == 256) {
                                            // League records add 6 bytes per grid team, all
                                            // written by writeMatchData.
                                            recordSize = headerSize + activeTeamCount * 6;
                                            modeBit = 1;
                                            recordName = "lg";
                                        } else if (gameMode == 1024) {
                                            // Mode 1024 adds 2 bytes per otherDivisionTeams entry, one
                                            // inTopDivision byte and 6 more per grid team from
                                            // writeMatchData, which is 8 * activeTeamCount + 1.
                                            recordSize = headerSize + ((activeTeamCount << 3) + 1);
                                            modeBit = 4;
                                            recordName = "sc";
                                        } else {
                                            // A group stage adds match data, plus headToHeadRecords when
                                            // competitionFlags bit 2 is set. A knockout adds order (competitionFlags bit
                                            // 0x20) and 3 tableStats bytes per team.
                                            if ((competitionFlags & 1) != 0) {
                                                if ((competitionFlags & 2) != 0) {
                                                    headerSize += headToHeadRecords.length;
                                                }
                                                recordSize = headerSize + activeTeamCount * 6;
                                            } else {
                                                if ((competitionFlags & 0x20) != 0) {
                                                    headerSize += order.length;
                                                }
                                                recordSize = headerSize + teamCount * 3;
                                            }
                                            if (gameMode == 512) {
                                                modeBit = 2;
                                                recordName = "cup";
                                            } else {
                                                modeBit = 8;
                                                recordName = "uefa";
                                            }
                                        }
                                        byte[] record = new byte[recordSize];
                                        int pos = 0;
                                        pos++;
                                        // Byte 0 packs competitionId's low nibble above settings[2],
                                        // which is 0-3. competitionId 2 with settings[2] 1 gives
                                        // 0x21.
                                        record[0] = (byte) (((competitionId & 0xf) << 4) + settings[2]);
                                        pos++;
                                        record[1] = (byte) competitionRound;
                                        pos++;
                                        record[2] = competitionFlags;
                                        pos++;
                                        record[3] = (byte) playerTeamSlot;
                                        for (int team = 0; teamCount != team; team++) {
                                            int teamBase = team * 3;
                                            // Only the low 16 bits of each team's data offset are
                                            // kept, big-endian.
                                            record[pos++] = (byte) (entries[teamBase] >> 8);
                                            record[pos++] = (byte) entries[teamBase];
                                        }
                                        int end;
                                        if (gameMode == 256) {
                                            end = writeMatchData(record, pos);
                                            // Record sizes are stored as 16-bit values in the
                                            // config (see the load on screen 3), so they
                                            // round-trip only up to 65535.
                                            leagueSize = recordSize;
                                        } else if (gameMode == 1024) {
                                            int writePos = pos;
                                            byte[] out = record;
                                            for (int team = 0; activeTeamCount != team; team++) {
                                                out[writePos++] = (byte) (otherDivisionTeams[team] >> 8);
                                                out[writePos++] = (byte) otherDivisionTeams[team];
                                            }
                                            if (inTopDivision) {
                                                out[writePos++] = 15;
                                            } else {
                                                out[writePos++] = 0;
                                            }
                                            end = writeMatchData(out, writePos);
                                            scSize = recordSize;
                                        } else {
                                            int writePos = pos;
                                            byte[] out = record;
                                            int written;
                                            if ((competitionFlags & 1) != 0) {
                                                if ((competitionFlags & 3) == 3) {
                                                    for (int index = 0; index < headToHeadRecords.length; index++) {
                                                        out[writePos++] = headToHeadRecords[index];
                                                    }
                                                }
                                                written = writeMatchData(out, writePos);
                                            } else {
                                                if ((competitionFlags & 0x20) != 0) {
                                                    for (int index = 0; index < order.length; index++) {
                                                        out[writePos++] = order[index];
                                                    }
                                                }
                                                for (int team = 0; teamCount != team; team++) {
                                                    int teamBase = team * 3;
                                                    // Each tableStats value is cut to its low byte.
                                                    out[writePos++] = (byte) tableStats[teamBase];
                                                    out[writePos++] = (byte) tableStats[teamBase + 1];
                                                    out[writePos++] = (byte) tableStats[teamBase + 2];
                                                }
                                                written = writePos;
                                            }
                                            end = written;
                                            if (gameMode == 512) {
                                                cupSize = recordSize;
                                            } else {
                                                uefaSize = recordSize;
                                            }
                                        }
                                        // The entry count takes one byte, so it round-trips only
                                        // up to 255.
                                        record[end++] = (byte) entryCount;
                                        for (int entry = 0; entryCount != entry; entry++) {
                                            // Each playerEvents value is written big-endian in 4
                                            // bytes.
                                            record[end++] = (byte) (playerEvents[entry] >> 24);
                                            record[end++] = (byte) (playerEvents[entry] >> 16);
                                            record[end++] = (byte) (playerEvents[entry] >> 8);
                                            record[end++] = (byte) playerEvents[entry];
                                        }
                                        // The mode bit and record size are set before saveConfig,
                                        // so the config written next includes them.
                                        savedRecords |= modeBit;
                                        saveRecord(recordName, record, recordSize);
                                        saveConfig();
                                        // The saved record keeps the advanced round and flags. In
                                        // memory, knockout flags and the round return to their
                                        // pre-round values. Mode 1024 keeps the round once it has
                                        // reached roundCount.
                                        if ((gameMode & 0xa00) != 0 && (competitionFlags & 1) == 0) {
                                            competitionFlags = savedFlags;
                                        }
                                        if (gameMode != 1024 || competitionRound < roundCount) {
                                            competitionRound = savedRound;
                                        }
                                    } else {
                                        // Outcome 2 pushes 57 and shows screen 53 first.
                                        pushState(targetScreenId);
                                        targetScreenId = 53;
                                    }
                                    int previousFlags = saveFlags;
                                    String unlockedText = "";
                                    if (finished) {
                                        int won;
                                        // The 0x100 and 0x400 modes win on first place. The others
                                        // win when the team's decision count equals roundCount -
                                        // groupRoundCount.
                                        if ((gameMode & 0x500) != 0) {
                                            won = order[0] == playerTeamSlot ? 1 : 0;
                                        } else {
                                            won = tableStats[playerTeamSlot * 3] == roundCount - groupRoundCount ? 1 : 0;
                                        }
                                        if (won != 0) {
                                            // The first competition win at settings[2] 2 sets
                                            // saveFlags bit 1 and settings[3] = 4, the same value
                                            // the config load restores for that bit.
                                            if ((saveFlags & 1) == 0 && settings[2] == 2) {
                                                saveFlags |= 1;
                                                settings[3] = 4;
                                                unlockedText = new StringBuffer().append(unlockedText).append(textTable[8]).append('|')
                                                        .toString();
                                            }
                                            titleTextId = 81;
                                        }
                                    } else if (gameMode == 1024 && divisionChangePending) {
                                        if (!inTopDivision) {
                                            titleTextId = 81;
                                        } else {
                                            titleTextId = 410;
                                        }
                                        pushState(targetScreenId);
                                        targetScreenId = 53;
                                    }
                                    // endMessage is built only when a new unlock flag was set.
                                    if (saveFlags != previousFlags) {
                                        endMessage = new StringBuffer().append(textTable[6]).append('|').append(unlockedText).toString();
                                    }
                                }
                            } else if (!demoMode) {
                                int previousFlags = saveFlags;
                                String unlockedText = "";
                                // The first match won outside competitions sets saveFlags bit 2
                                // and unlocks cells 86 and 90, as the config load does for that
                                // bit.
                                if ((saveFlags & 2) == 0 && GameState.scores[playerSide] > GameState.scores[opponentSide]) {
                                    saveFlags |= 2;
                                    unlockedText = new StringBuffer().append(unlockedText).append(textTable[7]).append('|').toString();
                                    setCellLocked(86, false);
                                    setCellLocked(90, false);
                                }
                                if (saveFlags != previousFlags) {
                                    if (endMessage == null) {
                                        // With screenStack 0, screen 57 is also queued before 54.
                                        if (screenStack == 0L) {
                                            pushState(targetScreenId);
                                            targetScreenId = 57;
                                        }
                                        pushState(targetScreenId);
                                        targetScreenId = 54;
                                        titleTextId = 81;
                                        endMessage = new StringBuffer().append(textTable[6]).append('|').toString();
                                    }
                                    endMessage = new StringBuffer().append(endMessage).append(unlockedText).toString();
                                }
                            }
                            reloadMenu(false);
                        }
                        break;
                    }
                case 53:
                    trophyImage = null;
                    endMessage = null;
                    System.gc();
                    break;
                case 54:
                    endMessage = null;
                    System.gc();
                    break;
                case 55:
                    // Item 75 swaps the team pool. Team data is reloaded, and each slot either
                    // exchanges its entry with otherDivisionTeams or keeps it.
                    if (menuRows[cursor] == 75) {
                        pushStartStates();
                        int groupStart;
                        if (inTopDivision) {
                            groupStart = 14;
                        } else {
                            groupStart = 0;
                        }
                        // The two leading teams are read before inTopDivision flips and before
                        // order is reset to identity below. Read later, they would be the wrong
                        // teams.
                        byte firstTeam = order[groupStart];
                        byte secondTeam = order[groupStart + 1];
                        if (divisionChangePending) {
                            inTopDivision = !inTopDivision;
                        }
                        openResource("/o");
                        loadPrimaryData(0, 23252);
                        closeStream();
                        int entryPos = 0;
                        for (int slot = 0; slot < activeTeamCount; slot++) {
                            int previousEntry = entries[entryPos];
                            // With divisionChangePending, every slot except the two leaders is exchanged.
                            // Without it, only the two leaders are.
                            if (divisionChangePending ^ (firstTeam == slot || secondTeam == slot)) {
                                int newEntry = otherDivisionTeams[slot];
                                entries[entryPos++] = newEntry;
                                // Each entry is 3 ints: the data offset, the byte at that offset,
                                // and a 24-bit big-endian value read from offsets 113-115.
                                entries[entryPos++] = dataBuffer[newEntry] & 0xff;
                                entries[entryPos++] = (dataBuffer[newEntry + 113] & 0xff) << 16
                                        | (dataBuffer[newEntry + 113 + 1] & 0xff) << 8
                                        | dataBuffer[newEntry + 113 + 2] & 0xff;
                                teamNames[slot] = readString(newEntry);
                                // The old offset goes into otherDivisionTeams, so the next swap can bring it
                                // back.
                                otherDivisionTeams[slot] = previousEntry;
                            } else {
                                entryPos += 3;
                            }
                            order[slot] = (byte) slot;
                        }
                        releaseData();
                        competitionRound = 0;
                        tableStats = new short[112];
                        divisionChangePending = false;
                        playerEvents = null;
                    }
                    break;
                case 61:
                    if (screenValue != settings[4]) {
                        textTable = loadStrings((char) (49 + settings[4]), 448);
                        saveConfig();
                    }
                    break;
                case 62:
                    // On screen 62, menuResult 1 takes a mode-specific action. Otherwise item 64
                    // resumes the match.
                    if (menuResult == 1) {
                        if (gameMode == 32 && GameState.dataLoaded) {
                            GameState.setState(11);
                            GameState.dataLoaded = false;
                            break;
                        }
                        if (gameMode == 64) {
                            frameTick = savedFrameTick;
                            break;
                        }
                        if (gameMode == 4) {
                            GameState.resetUnits(false, true);
                            break;
                        }
                        if (gameMode == 16) {
                            GameState.advancedMode = settings[10] == 0;
                            GameState.prepareStage();
                        }
                        break;
                    }
                    if (menuRows[cursor] == 64) {
                        GameState.startReplay(false);
                    }
                    break;
                case 63:
                    // Screen 63 lets keys accumulate. Clearing slot 4 keeps them from carrying
                    // into the next screen.
                    keyState[4] = 0;
                    GameMidlet.stop();
                    break;
                case 66:
                    screenText = null;
                    break;
                case 67:
                    screenText = null;
                    break;
                case 68:
                    overlayActive = false;
                    if (GameState.gameState != -1) {
                        releaseAll();
                    }
                    break;
                case 69:
                    if (GameState.challengeRound < GameState.challengeRoundCount - 1) {
                        // releaseAll runs on every round except the last.
                        releaseAll();
                    }
                    break;
                case 72:
                    if (menuRows[cursor] != 73 && menuRows[cursor] != 74) {
                        break;
                    }
                    screenStack = 0L;
                    break;
                case 73:
                case 74:
                    releaseData();
                    highScores = null;
                    break;
                case 75:
                    if (menuResult == 0) {
                        reloadMenu(true);
                        screenStack = 0L;
                    }
                    break;
                case 76:
                    trophyImage = null;
                    System.gc();
                    break;
                case 80:
                    if (menuResult == 1) {
                        editedStats = null;
                        System.gc();
                    }
                    break;
                case 81:
                    nameCodes = null;
                    break;
                case 82:
                    rowLabels = null;
                    break;
                case 84:
                    rowLabels = null;
                    break;
                case 85:
                    if (rightKeyTextId == -1) {
                        reloadMenu(false);
                    }
                    break;
                default:
                    break;
            }
            // previousScreenId keeps the screen just left, for exit steps that check where the player
            // came from.
            previousScreenId = screenId;
            new StringBuffer().append("Enter state: ").append(targetScreenId).toString();
            // entering the next screen
            switch (screenId = targetScreenId) {
                case 0:
                    textTable = defaultTexts;
                    menuRows = menuLists[0];
                    setEntryText(79, 26);
                    setLanguageEntryType(0);
                    setMenuEntry(79, 2);
                    initItemList(-1);
                    leftKeyTextId = 38;
                    rightKeyTextId = -1;
                    break;
                case 1:
                    screenStack = 0L;
                    menuRows = menuLists[2];
                    initItemList(-1);
                    cursor = 0;
                    rightKeyTextId = -1;
                    break;
                case 2:
                    screenStack = 0L;
                    menuRows = menuLists[1];
                    initItemList(-1);
                    rightKeyTextId = -1;
                    break;
                case 3:
                    {
                        openResource("/0");
                        fadeImage = loadImage(0, 329);
                        splashLogoImage = loadImage(329, 681);
                        releaseData();
                        // the stored config is dropped when its version hash differs from the MIDlet's
                        byte[] config;
                        // The first 4 config bytes hold a big-endian hash of MIDlet-Version. On a
                        // mismatch, the stores "fgc" and "fkc" are deleted, with any failure
                        // ignored, and progress is reset instead of reading the rest.
                        if (midlet.getAppProperty("MIDlet-Version").hashCode() != (((config = readRecord("cnf"))[0] & 0xff) << 24)
                                + ((config[1] & 0xff) << 16) + ((config[2] & 0xff) << 8) + (config[3] & 0xff)) {
                            savedRecords &= ~0x10;
                            try {
                                RecordStore.deleteRecordStore("fgc");
                            } catch (Throwable ignored) {}
                            try {
                                RecordStore.deleteRecordStore("fkc");
                            } catch (Throwable ignored) {}
                            resetProgress(true);
                        } else {
                            firstRunDone = config[4];
                            settings[4] = config[5];
                            // config[6] packs four settings: bit 0 to settings[10], bit 1 to
                            // settings[8], bits 2-3 to settings[2] and bits 4-5 to settings[0].
                            // For example, 0x2D gives 1, 0, 3 and 2.
                            settings[10] = config[6] & 1;
                            settings[8] = config[6] >> 1 & 1;
                            settings[2] = config[6] >> 2 & 3;
                            settings[0] = config[6] >> 4 & 3;
                            difficulty2 = config[7];
                            highestTrainingLevel = config[8];
                            saveFlags = config[9] & 0xff;
                            savedRecords = config[10];
                            // Record sizes and unlockMask are 16-bit big-endian pairs.
                            cupSize = ((config[11] & 0xff) << 8) + (config[12] & 0xff);
                            leagueSize = ((config[13] & 0xff) << 8) + (config[14] & 0xff);
                            scSize = ((config[15] & 0xff) << 8) + (config[16] & 0xff);
                            uefaSize = ((config[17] & 0xff) << 8) + (config[18] & 0xff);
                            unlockMask = (short) (((config[19] & 0xff) << 8) + (config[20] & 0xff));
                            // Unlocks from saveFlags are applied only outside demo mode.
                            if (!demoMode) {
                                if ((saveFlags & 1) != 0) {
                                    settings[3] = 4;
                                }
                                if ((saveFlags & 2) != 0) {
                                    setCellLocked(86, false);
                                    setCellLocked(90, false);
                                }
                            }
                        }
                        System.gc();
                        screenTimer = -1;
                        splashEndTime = frameTime + 1500L;
                        break;
                    }
                case 4:
                    GameMidlet.play(7);
                    break;
                case 5:
                    if (4 == competitionId) {
                        GameMidlet.stop();
                    }
                    screenStack = 0L;
                    if (upsellMode) {
                        if (demoMode) {
                            menuRows = menuLists[6];
                        } else {
                            menuRows = menuLists[5];
                        }
                    } else if (demoMode && demoVariant != 2) {
                        menuRows = menuLists[4];
                    } else {
                        menuRows = menuLists[3];
                    }
                    initItemList(90);
                    updateCellStatus(27, (byte) 8, 27);
                    rightKeyTextId = -1;
                    resetGame();
                    break;
                case 6:
                    resetGame();
                    updateCellStatus(24, (byte) 1, 27);
                    updateCellStatus(25, (byte) 2, 27);
                    updateCellStatus(26, (byte) 4, 27);
                    updateCellStatus(92, (byte) 32, 78);
                    menuRows = menuLists[7];
                    initItemList(90);
                    if (cursor < rowCount && (menuRows[cursor] == 92 || menuRows[cursor] == 109)) {
                        if (menuRows[cursor] == 92) {
                            screenText = textTable[modeHelpIds[20]];
                        } else {
                            screenText = textTable[modeHelpIds[22]];
                        }
                        textHeight = measureText(screenText) + 10;
                    } else {
                        screenText = null;
                    }
                    rightKeyTextId = 3;
                    break;
                case 7:
                    chapter = -1;
                    if (GameMidlet.getCurrentTrack() >= 7) {
                        GameMidlet.stop();
                    }
                    screenStack = 0L;
                    pushState(63);
                    if (1 == gameMode) {
                        screenText = new StringBuffer().append(textTable[104]).append(' ').append(textTable[105 + settings[2]]).append('|')
                                .append(textTable[142]).append(' ').append(textTable[280 + settings[0]]).toString();
                    } else {
                        screenText = null;
                    }
                    backgroundImage = null;
                    break;
                case 9:
                    menuRows = menuLists[8];
                    initItemList(90);
                    leftKeyTextId = -1;
                    rightKeyTextId = 3;
                    break;
                case 13:
                    if ((gameMode & 4) != 0) {
                        menuRows = menuLists[12];
                    } else if ((gameMode & 0x10) != 0) {
                        menuRows = menuLists[13];
                    } else {
                        // The state stack is pushed only while screenStack is 0. Mode 32 pushes 68
                        // where the other modes push 41, 42 and 43.
                        if (screenStack == 0L) {
                            pushStartStates();
                            pushState(67);
                            pushState(41);
                            pushState(42);
                            if (gameMode == 32) {
                                pushState(68);
                            } else {
                                pushState(41);
                                pushState(42);
                                pushState(43);
                            }
                            clearStatus();
                        }
                        menuRows = menuLists[14];
                    }
                    initItemList(90);
                    leftKeyTextId = 306;
                    rightKeyTextId = 3;
                    break;
                case 14:
                    if (gameMode == 0) {
                        menuRows = menuLists[15];
                        initItemList(90);
                    } else {
                        if (gameMode == 4) {
                            menuRows = menuLists[24];
                        } else if (gameMode == 128) {
                            menuRows = menuLists[25];
                        } else {
                            menuRows = menuLists[23];
                        }
                        initItemList(-1);
                    }
                    rightKeyTextId = 3;
                    break;
                case 16:
                    initHelpMenu();
                    break;
                case 17:
                case 18:
                case 19:
                    initHelpTopicMenu();
                    break;
                case 20:
                case 21:
                    initListScreen();
                    break;
                case 22:
                    initPagedList();
                    break;
                case 23:
                    scrollOffset = 0;
                    cursor = 0;
                    leftKeyTextId = -1;
                    rightKeyTextId = 3;
                    scanForwardRange(0);
                    break;
                case 24:
                case 25:
                    initLinkScreen();
                    break;
                case 26:
                case 51:
                    setupTitleText();
                    break;
                case 27:
                    if (gameMode > 128) {
                        menuRows = menuLists[10];
                    } else {
                        menuRows = menuLists[9];
                        openResource("/k");
                        pitchPreviewImage = loadImage(0, 3616);
                        releaseData();
                    }
                    initItemList(90);
                    rightKeyTextId = 3;
                    leftKeyTextId = 306;
                    break;
                case 28:
                    initCompetitionMenu();
                    break;
                case 29:
                    if (4 == competitionId) {
                        GameMidlet.stop();
                    }
                    competitionRound = 0;
                    if (gameMode == 2048) {
                        backgroundImage = null;
                    }
                    // competitionId is tested before it is set to -1 here, so the stop depends on
                    // the previous mode.
                    competitionId = -1;
                    loadBackgroundImage();
                    setModeTitle();
                    selectedLeagues[playerSide] = -1;
                    switch (gameMode) {
                        case 256:
                            menuRows = menuLists[34];
                            break;
                        case 512:
                            menuRows = menuLists[33];
                            break;
                        case 1024:
                            menuRows = menuLists[35];
                            break;
                        case 2048:
                            menuRows = menuLists[36];
                            screenValue = 0;
                            break;
                        default:
                            break;
                    }
                    initItemList(90);
                    rowOffset = cursor;
                    rightKeyTextId = 3;
                    break;
                case 30:
                    screenTimer = 24;
                    break;
                case 31:
                    setModeTitle();
                    menuRows = menuLists[40];
                    initItemList(90);
                    rightKeyTextId = 3;
                    break;
                case 32:
                    leftKeyTextId = -1;
                    rightKeyTextId = 3;
                    openResource("/o");
                    loadPrimaryData(0, 23252);
                    closeStream();
                    openResource("/p");
                    loadBlock(0, 28099);
                    closeStream();
                    break;
                case 33:
                case 34:
                    selectedLeagues[playerSide] = -1;
                    // screenId already holds the new screen here, because it was assigned in the
                    // switch expression. This tests whether 33 or 34 was entered.
                    if (screenId == 34) {
                        if (gameMode == 512) {
                            menuRows = menuLists[38];
                        } else {
                            menuRows = menuLists[39];
                        }
                    } else {
                        menuRows = menuLists[37];
                    }
                    initItemList(90);
                    rightKeyTextId = 3;
                    screenValue = 0;
                    break;
                case 35:
                    setupTournamentTeams();
                    break;
                case 36:
                    leftKeyTextId = 306;
                    rightKeyTextId = 3;
                    openResource("/k");
                    bannerImage = loadImage(21020, 2506);
                    releaseData();
                    System.gc();
                    break;
                case 37:
                    initLeagueTable();
                    break;
                case 38:
                    cursor = 0;
                    // Starts the list at the first entry of the player's 4-team group.
                    visibleStart = playerTeamSlot >> 2 << 2;
                    leftKeyTextId = 306;
                    rightKeyTextId = 3;
                    loadNames();
                    break;
                case 39:
                    initFixturesScreen();
                    break;
                case 41:
                    resetGridState();
                    break;
                case 42:
                    resetGridStateSlots();
                    break;
                case 43:
                    initKitScreen();
                    break;
                case 44:
                    initMatchMenu();
                    break;
                case 45:
                    resetSelection();
                    break;
                case 46:
                    initBoard();
                    break;
                case 47:
                    initMatchInfoMenu();
                    break;
                case 48:
                    initBreakMenu();
                    break;
                case 49:
                    initMatchStats();
                    break;
                case 50:
                    leftKeyTextId = -1;
                    rightKeyTextId = 3;
                    visibleStart = 0;
                    visibleEnd = 9;
                    break;
                case 52:
                    initPostMatchMenu();
                    break;
                case 53:
                    showWinScreen();
                    break;
                case 54:
                    initUnlockMessage();
                    break;
                case 55:
                    initCompetitionEndMenu();
                    break;
                case 57:
                    screenTimer = 24;
                    loadBackgroundImage();
                    break;
                case 58:
                    initExtrasMenu();
                    break;
                case 59:
                    initConfirmPrompt();
                    break;
                case 60:
                    eraseAllRecords();
                    break;
                case 61:
                    initLanguageOption();
                    break;
                case 62:
                    initPauseMenu();
                    break;
                case 63:
                    resetGameState();
                    break;
                case 64:
                    frameRate = 16;
                    break;
                case 65:
                    saveConfig();
                    break;
                case 66:
                    loadDisclaimer();
                    break;
                case 67:
                    initChallengeMenu();
                    break;
                case 68:
                    initSelection();
                    break;
                case 69:
                    initAttemptScore();
                    break;
                case 70:
                    initTimeResult();
                    break;
                case 71:
                    recordScore();
                    break;
                case 72:
                    initChallengeEndMenu();
                    break;
                case 73:
                case 74:
                    openScoreboard();
                    break;
                case 75:
                    initQuitMatchConfirm();
                    break;
                case 76:
                    initTrophyCabinet();
                    break;
                case 77:
                    textHeight = measureText(textTable[102]) + 10;
                    leftKeyTextId = 306;
                    rightKeyTextId = 3;
                    break;
                case 78:
                    initOwnTeamMenu();
                    break;
                case 79:
                    initSquadEditor();
                    break;
                case 80:
                    initPointsPage();
                    break;
                case 81:
                    loadNameChars();
                    break;
                case 82:
                    initOpponentMenu();
                    break;
                case 83:
                    menuRows = menuLists[57];
                    initItemList(90);
                    leftKeyTextId = -1;
                    rightKeyTextId = 3;
                    break;
                case 84:
                    initLevelSelect();
                    break;
                case 85:
                    initResult();
                    break;
                default:
                    break;
            }
            // Each screen starts with menuResult -1. Exit steps treat 0 and 1 as the choices.
            menuResult = -1;
        }
        // update the current screen
        switch (screenId) {
            case 0:
                updateLanguageScreen();
                break;
            case 1:
                updateSoundPrompt();
                break;
            case 2:
                updateControlsPrompt();
                break;
            case 3:
                updateSplash();
                break;
            case 4:
                updateTitleScreen();
                break;
            case 5:
                updateMainMenu();
                break;
            case 6:
                updatePlayMenu();
                break;
            case 7:
                updateLoadingScreen();
                break;
            case 9:
                updateCompetitionTypeMenu();
                break;
            case 13:
                updateStartScreen();
                break;
            case 14:
                updateOptionsScreen();
                break;
            case 16:
                updateHelpMenu();
                break;
            case 17:
            case 18:
            case 19:
                updateHelpTopicMenu();
                break;
            case 20:
            case 21:
                drawScrollList();
                break;
            case 22:
                drawPagedList();
                break;
            case 23:
                drawAboutScreen();
                break;
            case 24:
            case 25:
                drawLinkScreen();
                break;
            case 26:
            case 51:
                drawTitleText();
                break;
            case 27:
                updateMatchSetupMenu();
                break;
            case 28:
                updateCompetitionMenu();
                break;
            case 29:
                updateCupMenu();
                break;
            case 30:
                drawFlash();
                break;
            case 31:
                updateCompetitionHub();
                break;
            case 32:
                updateTopScorers();
                break;
            case 33:
            case 34:
                updateCupListMenu();
                break;
            case 35:
                updateCompetitionStart();
                break;
            case 36:
                updateBracketScreen();
                break;
            case 37:
                updateLeagueTable();
                break;
            case 38:
                updateGroupScreen();
                break;
            case 39:
                updateFixturesScreen();
                break;
            case 41:
                drawItemGrid();
                break;
            case 42:
                drawSlotDetails();
                break;
            case 43:
                updateKitScreen();
                break;
            case 44:
                updateMatchMenu();
                break;
            case 45:
                updateSquadScreen();
                break;
            case 46:
                updateTacticsScreen();
                break;
            case 47:
                updateMatchInfoMenu();
                break;
            case 48:
                updateBreakMenu();
                break;
            case 49:
                updateMatchStats();
                break;
            case 50:
                updateGoalList();
                break;
            case 52:
                updatePostMatchMenu();
                break;
            case 53:
                updateTrophyScreen();
                break;
            case 54:
                updateUnlockMessage();
                break;
            case 55:
                updateCompetitionEndMenu();
                break;
            case 57:
                showSplashScreen();
                break;
            case 58:
                updateExtrasMenu();
                break;
            case 59:
                drawConfirmPrompt();
                break;
            case 60:
                drawCountdownLabel();
                break;
            case 61:
                updateLanguageOption();
                break;
            case 62:
                updatePauseMenu();
                break;
            case 63:
                updateMatchScreen();
                break;
            case 64:
                updateReplayScreen();
                break;
            case 65:
                // Screen 65 saves the config on entry, then destroys the MIDlet on its first
                // update.
                midlet.notifyDestroyed();
                break;
            case 66:
                showDisclaimer();
                break;
            case 67:
                updateChallengeMenu();
                break;
            case 68:
                updateTakerSelection();
                break;
            case 69:
                updateAttemptScore();
                break;
            case 70:
                drawResultScreen();
                break;
            case 71:
                updateNewRecord();
                break;
            case 72:
                updateChallengeEndMenu();
                break;
            case 73:
            case 74:
                drawScoreboard();
                break;
            case 75:
                updateQuitMatchConfirm();
                break;
            case 76:
                updateTrophyCabinet();
                break;
            case 77:
                updateDemoNotice();
                break;
            case 78:
                updateOwnTeamMenu();
                break;
            case 79:
                updateSquadEditor();
                break;
            case 80:
                handlePageInput();
                break;
            case 81:
                handleNameEntry();
                break;
            case 82:
                updateOpponentMenu();
                break;
            case 83:
                drawEndStage();
                break;
            case 84:
                handleLevelSelect();
                break;
            case 85:
                handleResult();
                break;
            default:
                break;
        }
        endFrame();
        // delayTicks counts down to 0 and stays there.
        if (delayTicks > 0) {
            delayTicks--;
        }
    }

	public final void hideNotify()
	{
		GameMidlet.stop();

		if ( screenId == 63 )
		{
			GameState.paused = true;
		}
	}


	public final void showNotify()
	{
		// serviceRepaints forces the repaint to finish before showNotify returns. MicroEmulator
		// calls showNotify before the canvas is current, and its serviceRepaints then throws.
		pressedKeys = 0;
		repaint();
		try {
			serviceRepaints();
		} catch (RuntimeException e) {}
	}


	public final void paint( Graphics g )
	{
		// In portrait orientation only the splash image is drawn, and the frame loop is not
		// rescheduled.
		if ( getWidth() < getHeight() )
		{
			// в портретной ориентации показываем заставку на чёрном фоне
			hideNotify();

			openResource( "/0" );
			loadingFrame = loadImage( 190277, 3491 );
			releaseData();

			openResource( "/j" );
			g.setColor( 0 );
			g.fillRect( 0, 0, getWidth(), getHeight() );
			g.drawImage( loadingFrame, getWidth() >> 1, getHeight() >> 1, 3 );
		} else
		{
			// Holds the last paint Graphics; it is only meant for use during paint.
			graphics = g; // используем g глобально в классе

			frameTick++;

			advanceKeyState();

			// Schedules run() on the event thread once this paint returns. run() calls repaint()
			// again, so removing this line stops the frame loop.
			GameMidlet.display.callSerially( this );

			// The HUD is never drawn while GameState.currentState is 0.
			if ( ( ( screenId == 63 && GameState.fadeCounter <= 0
					&& ( GameState.currentState != 16
							&& ( ( GameState.eventFlags & 12 ) == 0 || MenuItem.kind == 4 ) && ( MenuItem.variant != 24 || MenuItem.kind == 4 )
							&& ( 0 == ( GameState.eventFlags & 48 ) || GameState.currentState == 7 || ( MenuItem.kind == 3 && GameState.advancedMode ) ) ) ) || ( MenuItem.kind == 8 && screenId == 63 ) ) && GameState.currentState != 0 )
			{
				g.setColor( 0xffffff );
				// Resets the clip to the full 640x360 area so an earlier clip cannot cut off the
				// HUD.
				g.setClip( 0, 0, 640, 360 );

				// The border frames show only within 4500 ms of freeMemory.
				if ( ( MenuItem.kind == 4 || MenuItem.variant == 22 )
						&& System.currentTimeMillis() - freeMemory < 4500 )
				{
					int k = frameTick;

					// frameTick grows by one per paint, so the frames are drawn for 8 paints out of
					// every 16, making them blink.
					if ( ( k % 16 ) < 8 )
					{
						// ROT90 swaps width and height, so the image's height is used to centre it
						// on x = 320.
						g.drawRegion( MapRenderer.edgeFrame, 0, 0, MapRenderer.edgeFrame.getWidth(), MapRenderer.edgeFrame.getHeight(), javax.microedition.lcdui.game.Sprite.TRANS_ROT90, 320 - MapRenderer.edgeFrame.getHeight() / 2, 0 + ( 54 - MapRenderer.edgeFrame.getWidth()
								/ 2 )
								+ 15, Graphics.TOP | Graphics.LEFT );

						g.drawRegion( MapRenderer.edgeFrame, 0, 0, MapRenderer.edgeFrame.getWidth(), MapRenderer.edgeFrame.getHeight(), javax.microedition.lcdui.game.Sprite.TRANS_NONE, 106 - MapRenderer.edgeFrame.getWidth() / 2, 146 - MapRenderer.edgeFrame.getHeight() / 2 + 15,
								Graphics.TOP | Graphics.LEFT );

						g.drawRegion( MapRenderer.edgeFrame, 0, 0, MapRenderer.edgeFrame.getWidth(), MapRenderer.edgeFrame.getHeight(), javax.microedition.lcdui.game.Sprite.TRANS_ROT180, 532 - MapRenderer.edgeFrame.getWidth() / 2, 146 - MapRenderer.edgeFrame.getHeight() / 2 + 15,
								Graphics.TOP | Graphics.LEFT );

						g.drawRegion( MapRenderer.edgeFrame, 0, 0, MapRenderer.edgeFrame.getWidth(), MapRenderer.edgeFrame.getHeight(), javax.microedition.lcdui.game.Sprite.TRANS_ROT270, 320 - MapRenderer.edgeFrame.getHeight() / 2, 238 - MapRenderer.edgeFrame.getWidth()
								/ 2, Graphics.TOP | Graphics.LEFT );

						g.drawRegion( MapRenderer.cornerFrame, 0, 0, MapRenderer.cornerFrame.getWidth(), MapRenderer.cornerFrame.getHeight(), javax.microedition.lcdui.game.Sprite.TRANS_NONE, 106 - MapRenderer.cornerFrame.getWidth() / 2, 0 + ( 54 - MapRenderer.edgeFrame.getWidth() / 2 )
								+ 15, Graphics.TOP | Graphics.LEFT );

						g.drawRegion( MapRenderer.cornerFrame, 0, 0, MapRenderer.cornerFrame.getWidth(), MapRenderer.cornerFrame.getHeight(), javax.microedition.lcdui.game.Sprite.TRANS_ROT90, 532 - MapRenderer.cornerFrame.getHeight() / 2, +( 54 - MapRenderer.edgeFrame.getWidth() / 2 ) + 15,
								Graphics.TOP | Graphics.LEFT );

						g.drawRegion( MapRenderer.cornerFrame, 0, 0, MapRenderer.cornerFrame.getWidth(), MapRenderer.cornerFrame.getHeight(), javax.microedition.lcdui.game.Sprite.TRANS_ROT180, 532 - MapRenderer.cornerFrame.getHeight() / 2, +( 238 - MapRenderer.edgeFrame.getWidth() / 2 )
								+ 15, Graphics.TOP | Graphics.LEFT );

						g.drawRegion( MapRenderer.cornerFrame, 0, 0, MapRenderer.cornerFrame.getWidth(), MapRenderer.cornerFrame.getHeight(), javax.microedition.lcdui.game.Sprite.TRANS_ROT270, 106 - MapRenderer.cornerFrame.getWidth() / 2, +( 238 - MapRenderer.edgeFrame.getWidth() / 2 ) + 15,
								Graphics.TOP | Graphics.LEFT );
					}
				}

				if ( MenuItem.kind == 4 && GameState.advancedMode )
				{
					g.drawImage( MapRenderer.frame10, 320 - MapRenderer.frame10.getWidth() / 2, 284, Graphics.TOP | Graphics.LEFT );
				} else if ( ( MenuItem.kind == 3 || MenuItem.kind == 8 ) && GameState.advancedMode )
				{
					g.drawImage( MapRenderer.frame10, 320 - MapRenderer.frame10.getWidth() / 2, 284, Graphics.TOP | Graphics.LEFT );
				} else if ( ( MenuItem.kind == 0 || MenuItem.kind == 2 ) && gameMode != 32 )
				{
					if ( !GameState.advancedMode )
					{
						g.drawImage( MapRenderer.frame7, 320 - MapRenderer.frame7.getWidth() / 2, 284, Graphics.TOP | Graphics.LEFT );
						g.drawImage( MapRenderer.frame9, 106 - MapRenderer.frame10.getWidth() / 2, 284, Graphics.TOP | Graphics.LEFT );
					} else
					{
						g.drawImage( MapRenderer.frame10, 320 - MapRenderer.frame10.getWidth() / 2, 284, Graphics.TOP | Graphics.LEFT );
					}
				} else if ( MenuItem.kind == 1 )
				{
					if ( !GameState.advancedMode )
					{
						g.drawImage( MapRenderer.frame8, 320 - MapRenderer.frame8.getWidth() / 2, 284, Graphics.TOP | Graphics.LEFT );
						g.drawImage( MapRenderer.frame6, 106 - MapRenderer.frame6.getWidth() / 2, 284, Graphics.TOP | Graphics.LEFT );
					} else
					{
						g.drawImage( MapRenderer.frame8, 320 - MapRenderer.frame8.getWidth() / 2, 284, Graphics.TOP | Graphics.LEFT );
					}
				} else if ( MenuItem.kind == 9 || MenuItem.kind == 10 )
				{
					if ( !GameState.advancedMode )
					{
						g.drawImage( MapRenderer.frame10, 320 - MapRenderer.frame10.getWidth() / 2, 284, Graphics.TOP | Graphics.LEFT );
					} else
					{
						g.drawImage( MapRenderer.frame10, 320 - MapRenderer.frame10.getWidth() / 2, 284, Graphics.TOP | Graphics.LEFT );
					}
				} else if ( MenuItem.kind == 6 || MenuItem.kind == 5 )
				{
					// frame11 is drawn only when GameState.attackingSide equals playerSide.
					if ( GameState.attackingSide == playerSide )
					{
						g.drawImage( MapRenderer.frame11, 106 - MapRenderer.frame11.getWidth() / 2, 284, Graphics.TOP | Graphics.LEFT );
						if ( GameState.advancedMode )
						{
							g.drawImage( MapRenderer.frame10, 320 - MapRenderer.frame10.getWidth() / 2, 284, Graphics.TOP | Graphics.LEFT );
						}
					}
				} else if ( MenuItem.kind == 7 )
				{
					if ( !GameState.advancedMode )
					{
						g.drawImage( MapRenderer.frame7, 320 - MapRenderer.frame7.getWidth() / 2, 284, Graphics.TOP | Graphics.LEFT );
					} else
					{
						g.drawImage( MapRenderer.frame10, 320 - MapRenderer.frame7.getWidth() / 2, 284, Graphics.TOP | Graphics.LEFT );
					}
				} else if ( MenuItem.kind == 8 )
				{
					if ( !GameState.advancedMode )
					{
						g.drawImage( MapRenderer.frame7, 320 - MapRenderer.frame7.getWidth() / 2, 284, Graphics.TOP | Graphics.LEFT );
					} else
					{
						g.drawImage( MapRenderer.frame10, 320 - MapRenderer.frame7.getWidth() / 2, 284, Graphics.TOP | Graphics.LEFT );
					}
				}
			}
		}
	}


	/**
	 * One frame-pacing step: asks for the next paint, then sleeps until the frame period has
	 * passed.
	 */
	public final void run()
	{
		repaint();

		// проверка на мало памяти
		if ( storage != null )
		{
			storage = null;
		} else if ( systemRuntime.totalMemory() < 2 * 1024 * 1024 )
		{
			storage = new byte[ 2 * 1024 * 1024 ];
		}

		// Target time for the next frame is the last frame time plus one frame period, e.g.
		// frameRate 25 gives 1000 / 25 = 40 ms. A frameRate of zero throws ArithmeticException
		// here.
		long nextFrameTime = frameTime + 1000 / frameRate;

		try
		{
			long sleepTime;
			// Sleeps at least 2 ms even when the frame is already late, so the loop still yields.
			if ( ( sleepTime = nextFrameTime - System.currentTimeMillis() ) < 2 )
				sleepTime = 2;
			Thread.sleep( sleepTime );
		} catch ( Exception e ) {}

		// frameTime is taken before the fixed 10 ms sleep, so that sleep counts against the next frame's
		// budget.
		frameTime = System.currentTimeMillis();
		try
		{
			Thread.sleep( 10 );
		} catch ( Exception e ) {}
	}
}
