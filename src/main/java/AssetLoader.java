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
 * selectedIndex is kept per instance.
 *
 * A canvas whose state is all static. Each frame, advanceKeyState updates keys, moves between
 * screens and updates the current one.
 *
 * Screen logic for menus, team and level selection, stat points, name entry, results and
 * disclaimer, kept in static fields. Several fields are reused with unrelated meanings from screen
 * to screen; deadline, for one, doubles as the packed screen stack.
 */
public final class AssetLoader extends Canvas implements Runnable {
   private static byte[] orderingData = new byte[]{0, 9, 15};
   /**
    * Twenty-four entries in six groups of four, and each group holds 0, 1, 2 and 3 exactly once.
    */
   private static byte[] keyBytes = new byte[]{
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
   private static final int[][] tmpPoints = new int[][]{
    {49, 0, -23, 0, -1, 0, -19, 0, -1},
    {54, 22, -9, 9, 0, 19, -4, 7, 0},
    {50, 19, 22, 12, 4, 10, 18, 6, 10},
    {52, -19, 22, -12, 4, -10, 18, -6, 10},
    {53, -22, -9, -7, -5, -19, -3, -5, -1}
   };
   private static final int[] splashRgb = new int[]{156, 0, 16};
   private static Image titleImage2;
   private static Image logoImage;
   private static Image backdropImage;
   private static Image frameImage;
   private static Image goalImage2;
   private static Image cursorImage;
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
   private static final int[] levelScores = new int[]{196, 354, 508, 738, 1040};
   private static final String[] entryLabels = new String[]{"KRL", "Tom", "Marc", "Lino", "Hugo"};
   /**
    * Five entries, matching the length of lnames, in descending order.
    */
   private static final int[] entryScores = new int[]{21499, 15420, 13602, 10513, 8250};
   private static final String[] labels = new String[]{"Bram", "Oscar", "Mei-Lin", "Ivo", "JTB"};
   private static int[] pageItemIds = new int[]{180, 180, 189, 189, 187, 186, 175, 175, 177, 176, 182, 183, 172, 169, 193, 170, 170, 309, 188, 309, 172, 169, 191, 192, 190, 309, 179, 309, 194, 195, 178, 171, 174, 171, 185, 184};
   /**
    * Four pairs; animations reads this length halved, 8 / 2 = 4, while the class is being
    * initialized.
    */
   private static final int[] hardItemIds = new int[]{231, 1, 232, 3, 235, 1, 236, 3};
   /**
    * Twelve pairs with ascending first entries; animations reads this length halved, 24 / 2 = 12.
    */
   private static final int[] animSequence = new int[]{214, 1, 215, 1, 216, 1, 217, 1, 218, 1, 219, 1, 220, 1, 222, 2, 224, 1, 225, 2, 227, 2, 229, 1};
   /**
    * Values are read as pairs.
    *
    * Pairs per row; the second value groups rows that scroll together.
    */
   private static final int[] tmpStates = new int[]{-1, 0, 442, 0, 22, 0, 23, 0, 25, 1, 0, 1, 1, 1, 2, 1, 3, 1, 4, 2, 5, 2, 6, 2, 7, 2, 8, 2, 9, 3, 10, 3, 11, 4, 12, 4, 13, 4, 14, 5, 15, 5, 16, 5, 17, 5, 18, 6, 19, 6, 20, 6, 21, 5};
   /**
    * Integer division by two: the 54 entries of tmpStates give 27. An odd length would silently
    * drop the last value.
    */
   private static final int itemCount = tmpStates.length / 2;
   /**
    * Every value here must fit a signed short, from -32768 to 32767.
    *
    * Menu entries, three shorts each: text id, value text base, flags.
    */
   private static short[] tmpCaches = new short[]{159, -1, 384, 351, -1, 96, 144, -1, 120, 145, -1, 2488, 57, -1, 144, 150, -1, 4760, 313, -1,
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
   private static int[] colorCache = new int[]{2, 24, 25, 26, 27, 5, 13, 17, 18, 49, 50, 88, 56, 109, 92, 86, 90, 89};
   /**
    * Public and final, but only the reference is fixed; the contents can still be changed at run
    * time.
    */
   public static final int[] settings = new int[]{1, 3, 0, 3, 0, 6, 0, 2, 1, 2, 0, 2, 1, 2, 0, 5, 0, 2, 1, 2, 1, 12, 0, 16, 0, 16, 0, 16, 0, 16, 0, 16, 0, 16};
   /**
    * In rows that start with -1, the second entry is computed from another table: settings[5] is
    * 6, animSequence gives 12 and hardItemIds gives 4. These are copied once, when the class is
    * initialized, so later changes to those tables do not reach this one. The (short) casts are
    * required because these values are not compile-time constants.
    */
   private static short[][] spriteTable = new short[][]{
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
    {-1, (short)(animSequence.length / 2), 60},
    {-1, 17, 61},
    {-1, (short)(hardItemIds.length / 2), 62},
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
   private static final int[] keyCodes = new int[]{95, 94, 89, 90, 91, 92, 439, 440, 262, 257, 258, 259, 260, 261, 367, 365};
   // 当前按下按键的位掩码
   private static int cursorX3;
   /**
    * Ten entries, all zero until written.
    *
    * Slots: 0 keys held now, 1 latched masked keys, 2 their countdown, 3 complement of slot 0, 4
    * keys still held, 5 idle pulse, 6 repeat pulse, 7 last latched set, 8 idle frame count, 9
    * keys now released.
    */
   public static final int[] keyState = new int[10];
   // 触屏模拟的最后一个数字键
   private static int cursorY;
   static int pendingMode;
   private static boolean overlayActive = false;
   private static boolean exitRequested = false;
   // 拖动结束时 busy 的取值: 1 为 true, 2 为 false, -1 表示未拖动
   private int selectedIndex = -1;
   private static int focusIndex = -1;
   private static boolean canPressUp = false;
   private static boolean canPressDown = false;
   private static MIDlet midlet;
   public static Graphics graphics;
   public static boolean demoMode;
   private static String statusText;
   private static byte currentMode;
   private static boolean demoMode2;
   private static String infoText;
   private static Image fadeImage;
   private static Image headerImage;
   private static Image buttonImage2;
   private static Image titleImage3;
   private static Image backgroundImage;
   private static Image arrowImage2;
   private static Image frameImage2;
   private static Image digitsImage;
   private static Image arrowImage3;
   private static Image barImage3;
   private static Image cursorImage2;
   private static Image panelBorder;
   private static Image crowdImage;
   private static Image overlayImage;
   private static Image[] arrowImages;
   private static Image arrowSheet;
   private static Image cursorSheet;
   private static Image refereeImage;
   private static Image boardImage;
   private static Image ballImage;
   private static Image ballShadowImage;
   private static Image titleImage;
   private static Image badgeImage;
   public static Image goalImage;
   /**
    * Both slots stay null until images are assigned.
    */
   public static Image[] buttonImages = new Image[2];
   private static Image formationImage;
   private static Image barImage;
   private static Image resultImage;
   private static Image buttonImage;
   private static Image bannerImage;
   private static Image crossImage;
   private static Image fillImage;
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
   private static byte lastCommand;
   private static short unlockMask;
   /**
    * Sixteen rows of two values; some rows repeat on purpose to keep the indices aligned.
    */
   private static int[][] cameraPositions = new int[][]{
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
   private static byte currentMode2;
   public static byte difficulty2;
   private static int cupSize;
   private static int leagueSize;
   private static int scSize;
   private static int frameCounter;
   private static String endMessage;
   private static int[] sectionOffsets;
   public static int controlMode = -1;
   /**
    * Values are read as pairs, and the first value of pair i is i itself, from 0 through 5.
    */
   private static final int[] menuCommands = new int[]{0, 299, 1, 259, 2, 258, 3, 261, 4, 260, 5, 56};
   private static final int[] positionColors = new int[]{15654161, 3394781, 1162086, 16720435};
   private static final int[] columnLabelIds = new int[]{270, 271, 265, 269, 268, 266, 267};
   public static int ballOwner;
   private static byte difficulty3;
   public static int hintType;
   private static int difficulty;
   private static int awayScore;
   private static String lastTitle;
   private static boolean flagOk;
   private static int[] menuLayout;
   public static String[] textTable; // UI strings
   private static String[] fixtureNames;
   private static String[] defaultTexts;
   private static Sprite currentTeam;
   public static Sprite dialogBox;
   public static Sprite awayTeam;
   private static Sprite buttonFont;
   private static byte[] charIndexMap;
   /**
    * Each of these tables has 256 entries, one for every unsigned byte value. An index taken from
    * a Java byte must be masked with 0xFF first, because a negative byte used directly would throw
    * ArrayIndexOutOfBoundsException.
    */
   public static final byte[] dialogData = new byte[256];
   public static final byte[] cosTable = new byte[256];
   private static byte[] angleTable = new byte[256];
   public static int fontHeight;
   private static int blankTile;
   /** Index of the highlighted team. */
   private static int ballY;
   public static int currentRow;
   private static int competitionRound;
   private static int codeBits;
   private static int keeperDive;
   // three ints per team slot: team id, attribute byte, colour
   private static int[] entries;
   private static int gridSize;
   private static int cursorX;
   private static int teamCount;
   /**
    * Group and league data use stride-7 rows: points, wins, draws, losses, goals for, goals
    * against, goal difference. The cup path without flag bit 1 fills stride-3 rows instead.
    */
   private static short[] cardTable;
   private static byte[] order;
   public static byte[] solutionOrder;
   private static byte[] inputBuffer2;
   private static int visibleCount;
   /** Competition state flags. */
   private static byte flags;
   private static boolean finished;
   private static int groupSize;
   private static byte[] backRefBuffer;
   private static int[] indexMap;
   private static boolean extendedMode;
   private static boolean blockDone;
   /** Packed events: low 20 bits key, bits 20-22 state, bits 23 and up count. */
   private static int[] distanceTable;
   public static int continues;
   private static int goalCount;
   public static String playerName;
   public static int defaultIndex;
   private static int mode;
   private static int rowCount;
   private static boolean fillMode;
   private static short[] ballPath;
   private static byte[] entryState;
   private static String[] commentaryLines;
   private static int listTop;
   private static int cursor;
   private static boolean exitPending;
   private static int awayFormation;
   private static int sideCount = 0;
   /**
    * Each of these holds three components, all starting at zero.
    */
   private static int[] homeStats = new int[]{0, 0, 0};
   private static int[] arrowPos = new int[]{0, 0, 0};
   private static int delayTicks = 0;
   private static long deadline;
   /**
    * Both start at -1, which is never a valid array index.
    *
    * The screen left most recently.
    */
   private static int currentScreenId = -1;
   public static int screenId = -1;
   /**
    * The target screen. A transition runs whenever it differs from screenId.
    */
   private static int lastGoalFrame = -1;
   private static int ballSpeed;
   private static String statusText2;
   public static short screenMode;
   public static short cameraAngle;
   private static int chapter;
   private static int scrollOffset;
   private static String[] teamNames;
   private static int[] nodeData;
   private static int itemTotal;
   public static int currentTeam2;
   private static int humanSquadStart;
   public static int activeSlot;
   /**
    * Two entries each, all starting at zero.
    */
   private static int[] pageHistory = new int[2];
   private static int[] goalLines = new int[2];
   /**
    * Only the outer array exists at first, and both rows are null until they are assigned, so
    * indexing into a row before that throws NullPointerException.
    */
   public static int[][] itemStats = new int[2][];
   private static String[] hintLines = new String[4];
   private static int gridRows;
   private static int bottomRow;
   private static int charge;
   private static int gridMask;
   private static int columns;
   /**
    * Two entries, both zero until they are set.
    */
   private static int[] blinkState = new int[2];
   private static int weather;
   private static int visibleStart;
   private static int visibleEnd;
   private static boolean showCondition;
   private static int highlightColor;
   private static int extraTime = -1;
   public static int pairsMade;
   public static byte[] cardCodes;
   public static byte[] cardTypes;
   public static byte[] glyphData;
   /**
    * As with itemStats, both rows stay null until they are assigned.
    */
   private static int[][] frameCache = new int[2][];
   private static int menuResult;
   private static int centerY;
   private static int titleY;
   private static int delayTicks3;
   private static long lastUpdateTime;
   private static int animPhase;
   private static int textWidth;
   public static int nextState;
   public static int pendingScreen;
   public static int linkId;
   public static int soundLevel;
   public static MenuItem[] slots;
   private static int[] highlightRows;
   private static int challengeLevel;
   private static int challengeGoals;
   private static int challengePoints;
   private static int shakeStrength;
   private static short bonusBase;
   private static short attackerSpeed;
   private static short ballLift;
   private static int[] colorKeysLocal;
   private static String[] labelOptions;
   private static char[] alphabet = " ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz-.'".toCharArray(); // name charset
   private static byte[] colorBuffer;
   private static byte[] maskBuffer;
   public static int frameTick;
   private static int delayTicks2;
   private static long t;
   public static int keyPressed = -1;
   private static byte[] storage;
   /**
    * The runtime reference is fetched once and reused. freeMemory reads 0 until it is first
    * measured.
    */
   private static Runtime GC = Runtime.getRuntime();
   public static long freeMemory = 0L;
   private static boolean hasHint = false;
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
						cursorY = 49;
						// cursorY is remembered so pointerReleased can release the same digit.
						this.keyPressed(cursorY);
					}

					if (y > 100 && y < 192) {
						cursorY = 52;
						this.keyPressed(cursorY);
					}

					if (y > 192 && y < 284) {
						cursorY = 55;
						this.keyPressed(cursorY);
					}

					if (y > 284 && y < 336) {
						cursorY = 35;
						this.keyPressed(cursorY);
					}
				} else if (x > 213 && x < 426) {
					if (y > 8 && y < 100) {
						cursorY = 50;
						this.keyPressed(cursorY);
					}

					if (y > 100 && y < 192 && !GameState.advancedMode) {
						cursorY = 53;
						this.keyPressed(cursorY);
					}

					if (y > 192 && y < 284) {
						cursorY = 56;
						this.keyPressed(cursorY);
					}

					// With useAltCounter, the middle tap in column two is ignored and the bottom
					// row sends 5 instead of 0.
					if (y > 284 && y < 336) {
						if (!GameState.advancedMode) {
							cursorY = 48;
							this.keyPressed(cursorY);
						} else {
							cursorY = 53;
							this.keyPressed(cursorY);
						}
					}
				} else if (x > 426 && x < 640) {
					if (y > 8 && y < 100) {
						cursorY = 51;
						this.keyPressed(cursorY);
					}

					if (y > 100 && y < 192) {
						cursorY = 54;
						this.keyPressed(cursorY);
					}

					if (y > 192 && y < 284) {
						cursorY = 57;
						this.keyPressed(cursorY);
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
							// tmpCaches triple is clear.
							if ((tmpCaches[ballPath[row] * 3 + 2] & '耀') == 0) {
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
										cursorX3 = -1;
									} else if (y > arrowPos[1] - 11
											&& y < arrowPos[1] + 8) {
										keyState[4] = 32770;
										cursorX3 = -1;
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
													if ((tmpCaches[ballPath[row] * 3 + 2] & '耀') == 0) {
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
														// 0..highIndex-1, shifted by deaths and wrapped. For
														// example, with highIndex 10, deaths 3 and x 320:
														// 260*10/520 = 5, and (5+3)%10 = 8. highIndex must
														// not be 0.
														GameState.kills = (x - 60)
																* GameState.highIndex
																/ 520;
														GameState.kills = (GameState.kills + GameState.deaths)
																% GameState.highIndex;
														// The busy value from before the drag is saved so
														// pointerReleased can restore it. busy stays true
														// while dragging.
														if (GameState.busy) {
															selectedIndex = 1;
														} else {
															selectedIndex = 2;
														}

														GameState.busy = true;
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
													cursorX3 = -1;
												} else if (y > arrowPos[1] - 8
														&& y < arrowPos[1] + 8) {
													keyState[4] = 32770;
													cursorX3 = -1;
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
															+ awayFormation;
													this.keyPressed(-6);
												}
											} else if (y > arrowPos[0] - 8
													&& y < arrowPos[0] + 8
													&& canPressUp) {
												keyState[4] = 513;
												cursorX3 = -1;
											} else if (y > arrowPos[1] - 8
													&& y < arrowPos[1] + 8
													&& canPressDown) {
												keyState[4] = 32770;
												cursorX3 = -1;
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
									cursorX3 = -1;
								} else if (y > arrowPos[1] - 8
										&& y < arrowPos[1] + 8) {
									keyState[4] = 32770;
									cursorX3 = -1;
								}
							} catch (Exception e) {
							}
						}
					} else {
						try {
							if (y > homeStats[2] - 11
									&& y < homeStats[2] + 11) {
								if (x > homeStats[0] - 11
										&& x < homeStats[0] + 11) {
									this.keyPressed(-3);
								} else if (x > homeStats[1] - 11
										&& x < homeStats[1] + 11) {
									this.keyPressed(-4);
								}
							}

							if (screenId == 41) {
								int cellX = charge;
								int cellY = 117;

								// Cells are 36x40 px on a 50 px column and 54 px row pitch from
								// (charge, 117). In demo mode only cell 0 is hit-tested.
								for (int index = 0; index < bottomRow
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
										cellX = charge;
										cellY += 54;
										// A second row shorter than the first is indented by 25
										// px, half a pitch. For example, with columns 4 and
										// bottomRow 7, the second row's 3 cells shift right.
										if (bottomRow - columns < columns) {
											cellX += 25;
										}
									}
								}
							} else if (screenId == 42) {
								int savedFocus = focusIndex;
								int savedCursor = cursor;

								for (int index = 0; index + visibleStart < itemTotal
										&& index + visibleStart < visibleEnd; ++index) {
									// Cells are 21x14 px, eight per row, on a 29 px by 30 px pitch
									// from (208, 220).
									int cellX = 208 + 29 * (index % 8);
									int cellY = 220 + 30 * (index / 8);
									if (x > cellX && x < cellX + 21
											&& y > cellY && y < cellY + 14) {
										if (visibleEnd % 8 != 0) {
											if (32 >= itemTotal) {
												cursor = index;
											} else {
												cursor = index + visibleEnd - 24
														+ 4;
											}
										} else if (32 >= itemTotal) {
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

								// In demo mode, a choice above 6 (above 1 when currentMode is 1)
								// is undone.
								if (demoMode) {
									if (currentMode != 1) {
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
							if ((tmpCaches[ballPath[row] * 3 + 2] & '耀') == 0) {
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
					// even when screenMode is 0.
					if (screenMode == 0) {
						footerRows = 2;
					}
					if (screenId == 80) {
						footerRows = 3;
					}
					if (y >= listTop && y < listTop + rowCount * 22) {
						if (y < listTop + (rowCount - footerRows) * 22) {
							if (x > 320) {
								int row = (y - listTop) / 22;
								if ((tmpCaches[ballPath[row] * 3 + 2] & '耀') == 0) {
									cursor = row;
									if (screenId == 80) {
										hasHint = true;
									}

									keyState[4] = 8200;
									this.handleInput(true);
								}
							}
						} else if (delayTicks <= 0) {
							int row = (y - listTop) / 22;
							if ((tmpCaches[ballPath[row] * 3 + 2] & '耀') == 0) {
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
				if ((screenId == 84 || screenId == 82) && y > homeStats[2] - 11
						&& y < homeStats[2] + 11) {
					if (x > homeStats[0] - 11 && x < homeStats[0] + 11) {
						this.keyPressed(-3);
					} else if (x > homeStats[1] - 11
							&& x < homeStats[1] + 11) {
						this.keyPressed(-4);
					}
				}

				if (y >= listTop && y < listTop + rowCount * 22) {
					int row = (y - listTop) / 22;
					if ((tmpCaches[ballPath[row] * 3 + 2] & '耀') == 0) {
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
			if (selectedIndex == 1) {
				GameState.busy = true;
			} else if (selectedIndex == 2) {
				GameState.busy = false;
			}

			selectedIndex = -1;
		}

		// Pointer taps press soft keys and the last simulated digit, and no real key-up ever
		// arrives for them, so every release clears all three.
		keyReleased(-6);
		keyReleased(-7);
		keyReleased(cursorY);
	}

	public final void pointerDragged(int x, int y) {
		if (screenId == 64 && selectedIndex != -1) {
			if (x > 60 && x < 580 && y > 300 && y < 310 + colorBars.length + 5) {
				// Unlike in pointerPressed, nothing here catches a division by a zero highIndex.
				GameState.kills = (x - 60) * GameState.highIndex / 520;
				GameState.kills = (GameState.kills + GameState.deaths) % GameState.highIndex;
			}
		}

	}

	private static void resetRegisters() {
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
		cursorX3 |= keyToMask(keyCode);
	}

	public final void keyReleased(int keyCode) {
		cursorX3 &= ~keyToMask(keyCode);
	}

	public AssetLoader(MIDlet midlet) {
		AssetLoader.midlet = midlet;
		String demoFlag;
		// Demo mode needs both properties. A value of 2 keeps the URL, 1 clears it, and a parse
		// failure leaves the defaults.
		if ((demoFlag = midlet.getAppProperty("ms-demoMode")) != null
				&& (statusText = AssetLoader.midlet.getAppProperty("ms-demoUrl")) != null) {
			try {
				int demoValue;
				if ((demoValue = Integer.parseInt(demoFlag)) == 2) {
					demoMode = true;
				} else if (demoValue == 1) {
					demoMode = true;
					statusText = null;
				}

				String demoType;
				if ((demoType = AssetLoader.midlet.getAppProperty("C2M-Demo-Type")) != null) {
					demoValue = Byte.parseByte(demoType);
					if (demoValue == 1) {
						currentMode = 1;
					}
				}
			} catch (Throwable e) {
				;
			}
		}

		if (demoMode) {
			// colorCache is nulled below, so this loop depends on it still being set, as it is on
			// the first construction.
			for (int index = colorCache.length; index-- > 0;) {
				setCellLocked(colorCache[index], true);
			}

			switch (currentMode) {
			case 0:
				setMenuEntry(3, 77);
				break;
			case 1:
				spriteTable[29][0] = 0;
				settings[0] = 0;
			}
		}

		colorCache = null;
		// The same 2/1 rule as demo mode applies, for demoMode2 and infoText.
		if ((demoFlag = AssetLoader.midlet.getAppProperty("ms-upSell")) != null
				&& (infoText = AssetLoader.midlet.getAppProperty("ms-upSellUrl")) != null) {
			try {
				int upSellValue;
				if ((upSellValue = Integer.parseInt(demoFlag)) == 2) {
					demoMode2 = true;
				} else if (upSellValue == 1) {
					demoMode2 = true;
					infoText = null;
				}
			} catch (Throwable e) {
				;
			}
		}

		AssetLoader.cursorX3 = 0;
		keyState[0] = 0;
		keyState[1] = 0;
		keyState[2] = 0;
		// This makes keyState[3] all ones (-1), which resetRegisters later copies into
		// keyState[4].
		keyState[3] = ~keyState[0];
		keyState[4] = 0;
		keyState[5] = 0;
		keyState[6] = 0;
		keyState[7] = 0;
		keyState[8] = 0;
		keyState[9] = 0;
		delayTicks2 = 16;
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
        humanSquadStart = 16 * currentTeam2;
        itemStats[0][2] |= 0x1000;
        if (bothTeams) {
            itemStats[1][2] |= 0x1000;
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
                base = itemStats[0][0] + 116;
            } else if (player == 16) {
                pos = 0;
                base = itemStats[1][0] + 116;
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
            int pos2 = offsets[player];
            item.side = side;
            item.index = player;
            item.baseOffset = lineupBase;
            int packed;
            if (screenMode == 4096 && player >= humanSquadStart && player < humanSquadStart + 16) {
                packed = colorKeysLocal[player - humanSquadStart];
                // The 3 attribute bytes are still skipped so pos2 stays aligned with the position
                // byte, number byte and name that follow.
                pos2 += 3;
            } else {
                packed = (dataBuffer[pos2++] & 0xff) << 16 | (dataBuffer[pos2++] & 0xff) << 8 | dataBuffer[pos2++] & 0xff;
            }
            // six 4-bit attributes packed into 24 bits
            int shift = 6;
            while (shift-- > 0) {
                // Six 4-bit attributes are unpacked from the high nibble down, so packed 0x123456
                // gives attributes[5] = 1 and attributes[0] = 6.
                item.values[shift] = (byte) (packed >> (shift << 2) & 0xf);
            }
            item.positionMask = 1 << ((dataBuffer[pos2] & 0xf0) >> 4);
            item.position = dataBuffer[pos2++] & 0xf;
            item.number = dataBuffer[pos2++];
            try {
                // Names are stored with a 2-byte length prefix, as readUTF expects, so the slice
                // is the length plus 2.
                int length = ((dataBuffer[pos2] & 0xff) << 8 | dataBuffer[pos2 + 1] & 0xff) + 2;
                if (screenMode == 4096 && player >= humanSquadStart && player < humanSquadStart + 16 && labelOptions[player - humanSquadStart] != null) {
                    item.label = labelOptions[player - humanSquadStart];
                } else {
                    item.label = DataInputStream.readUTF(new DataInputStream(new ByteArrayInputStream(dataBuffer, pos2, length)));
                }
            } catch (Throwable e1) {}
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
        // Random form is used only when none of screenMode bits 5-7 are set.
        loadSquads(true, (screenMode & 0xe0) == 0);
        if (screenMode != 32) {
            if (indexMap != null) {
                int teamId = entries[ballY * 3];
                int length = indexMap.length;
                while (length-- > 0) {
                    int entry;
                    byte status;
                    // The entry packs the roster index in bits 0-3, the team id in bits 4-19 and
                    // the status in bits 20-22. For example, 0x30ABC5 gives status 3, team 0xABC
                    // and roster index 5. Entries with status 0 are ignored.
                    if (((entry = indexMap[length]) & 0xffff0) >> 4 == teamId && (status = (byte) ((entry & 0x700000) >> 20)) != 0) {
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
            int formation = decodeWidth(itemStats[currentTeam2][2]);
            // Each formation takes 32 bytes of glyphData. Starter k (1-10) reads its position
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
                                mask = 1 << glyphData[formationBase + starter * 3 - 1];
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
            data = new byte[frameCounter];
        } else {
            data = new byte[262];
        }
        try {
            // Data always lives in record 1. When the store is empty, fgc and fkc get cup
            // defaults, and every other name falls back to the default config.
            if ((recordStore = RecordStore.openRecordStore(name, true)).getNumRecords() > 0) {
                recordStore.getRecord(1, data, 0);
            } else if (name.equals("fgc")) {
                data = defaultCupRecord(true);
                saveRecord("fgc", data, 25);
            } else if (name.equals("fkc")) {
                data = defaultCupRecord(false);
                saveRecord("fkc", data, 25);
            } else {
                data = buildHeader();
                saveRecord("cnf", data, 21);
            }
            recordStore.closeRecordStore();
        } catch (Throwable e1) {}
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
        } catch (Throwable e1) {
            return;
        }
    }

    private static final void loadTeamInfo(int slot, int offset) {
        itemStats[slot] = new int[5];
        itemStats[slot][0] = offset;
        itemStats[slot][1] = dataBuffer[offset] & 0xff;
        // Team record layout: byte 0, byte 112 shifted left by 6, a 24-bit value at bytes 113-115,
        // byte 148, then two length-prefixed UTF strings from byte 149. The strings are stored as
        // hintLines[2 × slot] and [2 × slot + 1].
        itemStats[slot][2] = (dataBuffer[offset + 112] & 0xff) << 6;
        itemStats[slot][3] = (dataBuffer[offset + 113] & 0xff) << 16 | (dataBuffer[offset + 113 + 1] & 0xff) << 8 | dataBuffer[offset + 113 + 2] & 0xff;
        itemStats[slot][4] = dataBuffer[offset + 148] & 0xff;
        try {
            offset += 149;
            int length = ((dataBuffer[offset] & 0xff) << 8 | dataBuffer[offset + 1] & 0xff) + 2;
            hintLines[slot << 1] = DataInputStream.readUTF(new DataInputStream(new ByteArrayInputStream(dataBuffer, offset, length)));
            int next = offset + length;
            int nextLength = ((dataBuffer[next] & 0xff) << 8 | dataBuffer[next + 1] & 0xff) + 2;
            hintLines[(slot << 1) + 1] = DataInputStream.readUTF(new DataInputStream(new ByteArrayInputStream(dataBuffer, next, nextLength)));
            return;
        } catch (Throwable e1) {
            return;
        }
    }

    private static final void loadLeagueTeams(int league) {
        openResource("/m");
        loadPrimaryData(1512, 919);
        closeStream();
        // The first byte at the league offset is the team count. Two name strings are kept per
        // team and five ints of team data, in the same layout loadTeamInfo uses.
        String[] names = new String[(itemTotal = dataBuffer[sectionOffsets[league]] & 0xff) << 1];
        int[] data = new int[itemTotal * 5];
        int pos = sectionOffsets[league] + 1;
        int dataPos = 0;
        int team = 0;
        openResource("/o");
        // Team data goes into blockData so that buffer still holds the league index being
        // walked by pos.
        loadBlock(0, 23252);
        closeStream();
        for (int entry = 0; entry < itemTotal; entry++) {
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
            } catch (Throwable e1) {}
            team++;
        }
        releaseData();
        teamNames = names;
        nodeData = data;
    }

    private static final int teamOffset(int base, int index) {
        // Team offsets are 2-byte big-endian entries after the count byte, so index 2 is read at
        // base + 5.
        int pos = base + 1 + (index << 1);
        return (dataBuffer[pos++] & 0xff) << 8 | dataBuffer[pos] & 0xff;
    }

    private static final void loadMenuResources() {
        fixtureNames = loadStrings('x', 18);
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
        titleImage = Image.createImage(dataBuffer, 22, 1490);
        releaseData();
        openResource("/n");
        badgeImage = loadImage(0, 4361);
        releaseData();
        openResource("/k");
        arrowSheet = loadImage(3616, 224);
        if (demoMode) {
            buttonImage2 = loadImage(3840, 95);
        }
        barImage = loadImage(3935, 1660);
        resultImage = loadImage(23526, 1959);
        releaseData();
    }

    private static final void loadPitchImages(boolean full) {
        if (full) {
            // Menu images are released before the full pitch set is loaded.
            releaseAll();
        }
        openResource("/l");
        crowdImage = loadImage(0, 116);
        if (full) {
            formationImage = loadImage(116, 156);
            crossImage = loadImage(272, 204);
            ballShadowImage = loadImage(476, 223);
            cursorSheet = loadImage(699, 206);
        }
        releaseData();
    }

    private static final void prepareMatch(boolean full) {
        GameState.releaseMenuImages();
        loadPitchImages(full);
        if (full) {
            frameCache[0] = buildCurve(0);
            frameCache[1] = buildCurve(1);
        }
        System.gc();
        delayTicks2 = 16;
    }

    private static final void setupQuickMatch() {
        // Setup runs only while no squads are loaded. Random teams are picked only when no home
        // team has been chosen, while the away team is always initialised.
        if (slots == null) {
            blinkState[0] = 0;
            blinkState[1] = 1;
            if (pageHistory[0] == -1) {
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
                    blinkState[1] = 0;
                }
                releaseData();
                buildNodeImage(0);
                settings[14] = Settings.nextInt(settings[15]);
            }
            buildNodeImage(1);
            prepareLineups();
        }
    }

    private static void loadStadiumImage() {
        if (backgroundImage == null && GameState.gameState == -1) {
            openResource("/j");
            if (controlMode == 4) {
                backgroundImage = loadImage(157434, 25638);
            } else if (controlMode == 5) {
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
        ballShadowImage = null;
        cursorSheet = null;
        frameCache[0] = null;
        frameCache[1] = null;
    }

    private static final void releaseMatchData() {
        glyphData = null;
        cardTypes = null;
        cardCodes = null;
        releasePitchImages();
        GameState.loadGameAssets(true);
        System.gc();
    }

    public static final void startMatch(boolean withPitch) {
        GameState.releaseResources();
        slots = null;
        loadMenuResources();
        if (withPitch) {
            loadPitchImages(true);
        }
        System.gc();
    }

    private static final void resetCompetition() {
        slots = null;
        pageHistory[0] = -1;
        pageHistory[1] = -1;
        itemStats[0] = null;
        itemStats[1] = null;
        frameCache[0] = null;
        frameCache[1] = null;
        buttonImages = null;
        System.gc();
    }

    private static final void resetGame() {
        settings[14] = 0;
        settings[12] = 1;
        // This must run before screenMode is reset to 0 below, because the check depends on the
        // old mode.
        if (screenMode == 4096 && (saveFlags & 1) == 0 && settings[2] == 3) {
            settings[2] = 1;
        }
        if (screenMode == 2048) {
            backgroundImage = null;
        }
        currentTeam2 = 0;
        activeSlot = 1;
        cameraAngle = -1;
        screenMode = 0;
        // controlMode is set to -1 before loadStadiumImage, so that call picks the default title
        // image.
        controlMode = -1;
        loadStadiumImage();
        nodeData = null;
        teamNames = null;
        colorKeysLocal = null;
        labelOptions = null;
        lastTitle = null;
        pageHistory[0] = -1;
        pageHistory[1] = -1;
        goalLines[0] = -1;
        goalLines[1] = -1;
        buttonImages = null;
        arrowImages = null;
        slots = null;
        itemStats[0] = null;
        itemStats[1] = null;
        resetDecoder();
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
        short def = tmpCaches[ballPath[cursor] * 3 + 2];
        if (menuResult == 0) {
            if ((def & 2) != 0) {
                if (66 == ballPath[cursor]) {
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
                    screenMode = (short) (1 << (def >> 11 & 0xf));
                    break;
                case 12:
                    controlMode = def >> 11 & 0xf;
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
            } while ((tmpCaches[ballPath[cursor] * 3 + 2] & 0x8000) != 0);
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
            if ((tmpCaches[ballPath[cursor] * 3 + 2] & 3) != 1) {
                // 306 is requested for non-option rows, while option rows leave pendingScreen at
                // -1.
                pendingScreen = 306;
                return;
            }
            pendingScreen = -1;
        }
    }

    private static final boolean moveSelection(int pageCount) {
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
                ballPath[row] = 105;
            } else {
                if (row == current) {
                    cursor = row;
                    entryState[cursor] = 20;
                }
                ballPath[row] = (short) itemId;
            }
            commentaryLines[row] = teamNames[first + row];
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
        pendingScreen = -1;
    }

    private static final void drawList(int rows, int y) {
        int height = rows * 34;
        drawButtonFrame(0, 0, y, 640, 32, false);
        graphics.setColor(2236962);
        graphics.fillRect(0, y + 22, 640, height);
        graphics.setColor(13369361);
        graphics.fillRect(0, y + 22, 640, 1);
        // With flag bit 0 set, the matchday label is capped at codeBits and positions restart
        // at 1 every four rows.
        if ((flags & 1) != 0 && competitionRound >= codeBits) {
            drawText(new StringBuffer().append(textTable[99]).append(' ').append(String.valueOf(codeBits)).toString(), 6, y + 11, 6);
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
            if ((flags & 1) != 0) {
                position = String.valueOf((visibleStart + row & 3) + 1);
            } else {
                position = String.valueOf(visibleStart + row + 1);
            }
            drawText(new StringBuffer().append(position).append('.').toString(), 221, rowY + 18, 40);
            drawSwatch(222, rowY + 2, entries[order[entry] * 3 + 1], 0);
            drawText(teamNames[order[entry]], 232, rowY + 18, 17);
            int cellX = 451;
            for (int column = 0; column < 7; column++) {
                // highlight the player's own team
                if (order[entry] == ballY) {
                    if ((column & 1) != 0) {
                        graphics.setColor(7838122);
                    } else {
                        graphics.setColor(10083822);
                    }
                    graphics.fillRect(cellX, rowY, 27, 34);
                    graphics.setColor(2236962);
                }
                // cardTable holds 7 values per team, indexed by team id and not by table
                // position.
                drawText(String.valueOf(cardTable[order[entry] * 7 + column]), cellX + 13, rowY + 17, 3);
                cellX += 27;
            }
            graphics.setColor(2236962);
            graphics.fillRect(451, rowY + 33, 640, 1);
            rowY += 34;
        }
        drawFooterMenu(rowY);
    }

  public static final void drawSoftKeys()
  {
    if (keyPressed != 0)
    {
      if (nextState != -1)
      {
        graphics.drawImage(fillImage, 640, 360, 40);
        drawText(textTable[nextState], 620, 353, 40);
      }
      if (pendingScreen != -1)
      {
        // Transform 2 mirrors the fill image for the left key. A key value of -1 hides that key.
        graphics.drawRegion(fillImage, 0, 0, 120, 24, 2, 0, 360, 36);
        drawText(textTable[pendingScreen], 20, 353, 36);
      }
    }
  }
  
  private static void updateSelection()
  {
    if ((pendingScreen != -1) && ((keyState[4] & 0x1030) != 0))
    {
      menuResult = 0;
      GameMidlet.requestTrack(0, false);
    }
    if ((nextState != -1) && ((keyState[4] & 0x40) != 0))
    {
      menuResult = 1;
      if (nextState == 3) {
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
    item.index = second;
    slots[second].index = first;
    slots[first] = slots[second];
    slots[second] = item;
  }
  
  private static final void loadButtonImage(int offset, int length, int phaseIfUnlocked, int phaseIfLocked, boolean unlock)
  {
    buttonImage = loadImage(offset, length);
    if (unlock)
    {
      animPhase = phaseIfUnlocked;
      return;
    }
    animPhase = phaseIfLocked;
  }
  
  private static final void loadControlImage(boolean unlock)
  {
    int mask = 0;
    openResource("/k");
    // This path leaves mask at 0, so it never sets an unlock bit.
    if ((screenMode == 1024) && (blockDone))
    {
      if (!extendedMode) {
        buttonImage = loadImage(29316, 2315);
      }
    }
    else {
      switch (controlMode)
      {
      case 0: 
        if (screenMode == 256)
        {
          loadButtonImage(7535, 1731, 69, 262, unlock);
          mask = 256;
          break;
        }
        loadButtonImage(25485, 1652, 71, 366, unlock);
        mask = 16384;
        break;
      case 1: 
        if (screenMode == 256)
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
        int slot = controlMode - 6;
        if (screenMode == 512)
        {
          loadButtonImage(19185, 1835, slot + 58, slot + 89, unlock);
          // Masks are disjoint bits: 1, 2, 4..32, 64, 128, 256, 512, 1024..8192, 0x4000 and
          // 0x8000. Bit 0x8000 turns the short unlockMask negative.
          mask = 4 << slot;
          break;
        }
        if (controlMode == 6) {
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
  
  private static final void resetRegisters2()
  {
    switch (screenMode)
    {
    case 256: 
      animPhase = 147;
      return;
    case 512: 
      animPhase = 146;
      return;
    case 1024: 
      animPhase = 148;
      return;
    case 2048: 
      animPhase = 149;
      return;
    default: 
      animPhase = 278;
      return;
    }
  }
  
  private static final void copyNode(int targetSlot, int sourceIndex)
  {
    itemStats[targetSlot] = new int[5];
    for (int i = 0; i < 5; i++) {
      itemStats[targetSlot][i] = nodeData[(sourceIndex * 5 + i)];
    }
    hintLines[(targetSlot << 1)] = teamNames[(sourceIndex << 1)];
    hintLines[((targetSlot << 1) + 1)] = teamNames[((sourceIndex << 1) + 1)];
    buildNodeImage(targetSlot);
  }
  
  private static void buildNodeImage(int node)
  {
    if (buttonImages == null) {
      // Only nodes 0 and 1 fit.
      buttonImages = new Image[2];
    }
    buttonImages[node] = createBorderedImage(badgeImage, itemStats[node][1], 21, 14, 12);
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
  
  public static final void loadResources2()
  {
    openResource("/r");
    loadPrimaryData(0, 808);
    closeStream();
    
    int dataPos = 0;
    byte glyphCount = 0;
    cardTypes = new byte[20];
    cardCodes = new byte[30];
    
    // each entry: three code bytes, then its glyph count
    for (int i = 0; i < 10; i++)
    {
      cardCodes[i * 3] = dataBuffer[(dataPos++)];
      cardCodes[(i * 3 + 1)] = dataBuffer[(dataPos++)];
      cardCodes[(i * 3 + 2)] = dataBuffer[(dataPos++)];
      cardTypes[i] = dataBuffer[(dataPos++)];
      // cardTypes[0..9] holds each entry's glyph count and cardTypes[10..19] its first glyph
      // index. A running total above 127 wraps negative, because glyphCount is a byte.
      cardTypes[(i + 10)] = glyphCount;
      glyphCount += cardTypes[i];
    }
    
    // The block read is 808 bytes, and the header takes 40 of them. That leaves room for at most
    // (808-40)/32 = 24 glyphs of 32 bytes.
    glyphData = new byte[glyphCount * 32];
    for (int i = 0; i < glyphData.length; i++) {
      glyphData[i] = dataBuffer[(dataPos++)];
    }
    releaseData();
  }
  
  public static final int decodeWidth(int code)
  {
    if ((code & 0x1000) != 0) {
      // Bit 12 selects the layout. When set, bits 8-11 pick the entry and bits 6-7 the offset;
      // otherwise bits 2-5 and bits 0-1. For example, 0x16 gives cardTypes[15] + 2, a glyph index
      // rather than a pixel width.
      return cardTypes[(10 + ((code >> 8) & 0xF))] + ((code >> 6) & 0x3);
    }
    return cardTypes[(10 + ((code >> 2) & 0xF))] + (code & 0x3);
  }
  
  private static final int[] buildCurve(int cardIndex)
  {
    // This holds 3 leading ints and then 10 triples.
    int[] vertices = new int[33];
    int width = decodeWidth(itemStats[cardIndex][2]);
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
      vertices[(i++)] = (47 * glyphData[(glyphPos++)] + 64 >> 7);
      vertices[(i++)] = (27 * glyphData[(glyphPos++)] + 64 >> 7);
      vertices[(i++)] = (1 << glyphData[(glyphPos++)]);
    }
    return vertices;
  }
  
  private static final void layoutLine(int section, int textIndex, int y, int containerHeight, int extraLines, boolean flag)
  {
    // Each section uses 7 ints: text index, x, y, anchor, block height, band top+1, and band
    // height-1. Despite the names, textWidth and containerHeight are heights.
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
    // band (the whole band unless flag shrinks it to the block plus 10 px). Extra lines add their
    // heights plus an 8 px gap.
    if (extraLines > 1)
    {
      menuLayout[(rowStart + 1)] = textX;
      for (int i = 1; i < extraLines; i++) {
        menuLayout[(rowStart + 4)] += measureText(textTable[(textIndex + i)]) + 8;
      }
      if (menuLayout[(rowStart + 4)] > containerHeight)
      {
        textWidth = containerHeight;
        menuLayout[(rowStart + 2)] = (menuLayout[(rowStart + 5)] + 1);
      }
      else
      {
        if (flag) {
          textWidth = (menuLayout[(rowStart + 4)] + 10);
        } else {
          textWidth = containerHeight;
        }
        menuLayout[(rowStart + 2)] =
          (menuLayout[(rowStart + 5)] +
          (textWidth - menuLayout[(rowStart + 4)] >> 1));
      }
      menuLayout[(rowStart + 3)] = (0x10 | justify);
    }
    else
    {
      menuLayout[(rowStart + 1)] = textX;
      if (menuLayout[(rowStart + 4)] > containerHeight)
      {
        textWidth = containerHeight;
        menuLayout[(rowStart + 2)] = (menuLayout[(rowStart + 5)] + 1);
        menuLayout[(rowStart + 3)] = 17;
      }
      else
      {
        if (flag) {
          textWidth = (menuLayout[(rowStart + 4)] + 10);
        } else {
          textWidth = containerHeight;
        }
        menuLayout[(rowStart + 2)] = (y + (textWidth >> 1));
        menuLayout[(rowStart + 3)] = (0x2 | justify);
      }
    }
    menuLayout[(rowStart + 6)] = (textWidth - 1);
    // There is a 40-frame pause before scrolling starts. The counter is shared by all sections.
    delayTicks3 = 40;
  }
  
  private static final void advanceScroll(int section)
  {
    int rowStart = section * 7;
    if (menuLayout[(rowStart + 4)] > menuLayout[(rowStart + 6)]) {
      if (delayTicks3 == 0)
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
        delayTicks3 -= 1;
      }
    }
  }
  
  private static final void loadCurves()
  {
    prepareLineups();
    frameCache[0] = buildCurve(0);
    frameCache[1] = buildCurve(1);
    System.gc();
  }
  
  private static final void updateCursorImage()
  {
    AssetLoader.openResource("/k");
    // The chapter number doubles as a bit index into unlockMask. A locked chapter gets the
    // fallback image.
    if ((unlockMask & 1 << chapter) != 0) {
      buttonImage = loadImage(cameraPositions[chapter][0],
        cameraPositions[chapter][1]);
    } else {
      buttonImage = loadImage(31631, 254);
    }
    AssetLoader.releaseData();
  }
  
  public static final boolean canProceed(boolean flagMode)
  {
    if (8 == screenMode) {
      if (flagMode)
      {
        // The result only counts when currentTeam2 matches the low two bits of
        // GameState.delayTicks.
        if (currentTeam2 == (GameState.delayTicks & 0x3)) {
          switch (awayScore)
          {
          case 1: 
          case 2: 
          case 3: 
            // awayScore 1..3 needs scores[0] of at least awayScore+1, so 2 needs 3. Case 4 needs a
            // lead of at least 3.
            flagOk = (awayScore - 1 + 2 <= GameState.scores[0]);
            break;
          case 4: 
            flagOk = (3 <= GameState.scores[0] - GameState.scores[1]);
            break;
          default: 
            flagOk = true;
          }
        } else {
          flagOk = false;
        }
        changeState(85);
        return true;
      }
      if (difficulty < GameState.difficulty)
      {
        flagOk = false;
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
    currentTeam = sprite;
    charIndexMap = mapping;
    fontHeight = sprite.getSrcYAt(0, 0);
  }
  
  public static final int charWidth(char ch)
  {
    return currentTeam.getSrcXAt(0, charIndexMap[ch]);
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
      if ((screenId == 22) || ((screenId == 63) && (screenMode == 2)))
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
            currentTeam.getSrcXAt(0,
            charIndexMap[ch] == -1 ? charIndexMap[90] :
            charIndexMap[ch]));
        }
      }
      else {
        width += ((ch == ' ') || (ch == '|') ? 7 :
          currentTeam.getSrcXAt(0,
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
    titleImage2 = loadImage(188443, 140);
    logoImage = loadImage(188583, 141);
    backdropImage = loadImage(188865, 302);
    frameImage = loadImage(189167, 224);
    goalImage2 = loadImage(189391, 265);
    cursorImage = loadImage(189656, 165);
    iconFive = loadImage(189821, 240);
    iconCoin = loadImage(190061, 216);
    releaseData();
    return strings;
  }
  
  // Returns the number of '|'-separated lines in the string.
  private static final int countSeparators(String str, char sep)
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
    return countSeparators(text, '|') * (fontHeight + 4) - 4;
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
    int lines = countSeparators(str, '|');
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
        for (int n = 0; n < text.length(); n++) {
            // on screen 22, and on screen 63 in mode 4, digits and some symbols are drawn as key icons
            if (screenId != 22 && (screenId != 63 || screenMode != 4) || chars[n] != '1' && chars[n] != '2' && chars[n] != '3' && chars[n] != '4' && chars[n] != '6' && chars[n] != '7' && chars[n] != '8' && chars[n] != '9' && chars[n] != '0' && chars[n] != '*' && chars[n] != '@' && chars[n] != '#' && chars[n] != '5' && chars[n] != '%') {
                if (chars[n] != ' ' && chars[n] != '|') {
                    byte glyph;

                    // Only the low byte of the char indexes the map, and unmapped characters fall
                    // back to the glyph at entry 90.
                    if ((glyph = charIndexMap[chars[n] & 0xFF]) == -1)
                        glyph = charIndexMap[90];
                    glyphs[n][0] = glyph;
                    // The value from getSrcXAt(0, glyph) is the glyph's advance width.
                    glyphs[n][1] = currentTeam.getSrcXAt(0, glyph);
                    width += glyphs[n][1];
                    continue;
                }
                // Spaces and '|' draw nothing and only advance by 7.
                glyphs[n][0] = -1;
                glyphs[n][1] = spaceWidth;
                width += spaceWidth;
                continue;
            }
            if (chars[n] == '1') {
                // Key icons are drawn in this first pass, centred on x = 320 with stringWidth,
                // from the unanchored y. The passed x and anchor do not move them. Subtracting n
                // offsets the one-pixel overlap of the n glyphs before this one.
                graphics.drawRegion(logoImage, 0, 0, logoImage.getWidth(), logoImage.getHeight(), 0, 320 - stringWidth(text) / 2 + width - (n - 1), y - 6, 20);
                width += 20;
                glyphs[n][0] = -1;
                glyphs[n][1] = 20;
                continue;
            }
            if (chars[n] == '2') {
                // Two images give the eight direction icons through drawRegion transforms 0, 3, 5
                // and 6 (none, 180, 90 and 270 degrees), drawn with anchor 20, TOP | LEFT.
                graphics.drawRegion(titleImage2, 0, 0, titleImage2.getWidth(), titleImage2.getHeight(), 5, 320 - stringWidth(text) / 2 + width - (n - 1), y - 6, 20);
                width += 20;
                glyphs[n][0] = -1;
                glyphs[n][1] = 20;
                continue;
            }
            if (chars[n] == '3') {
                graphics.drawRegion(logoImage, 0, 0, logoImage.getWidth(), logoImage.getHeight(), 5, 320 - stringWidth(text) / 2 + width - (n - 1), y - 6, 20);
                width += 20;
                glyphs[n][0] = -1;
                glyphs[n][1] = 20;
                continue;
            }
            if (chars[n] == '4') {
                graphics.drawRegion(titleImage2, 0, 0, titleImage2.getWidth(), titleImage2.getHeight(), 0, 320 - stringWidth(text) / 2 + width - (n - 1), y - 6, 20);
                width += 20;
                glyphs[n][0] = -1;
                glyphs[n][1] = 20;
                continue;
            }
            if (chars[n] == '6') {
                graphics.drawRegion(titleImage2, 0, 0, titleImage2.getWidth(), titleImage2.getHeight(), 3, 320 - stringWidth(text) / 2 + width - (n - 1), y - 6, 20);
                width += 20;
                glyphs[n][0] = -1;
                glyphs[n][1] = 20;
                continue;
            }
            if (chars[n] == '7') {
                graphics.drawRegion(logoImage, 0, 0, logoImage.getWidth(), logoImage.getHeight(), 6, 320 - stringWidth(text) / 2 + width - (n - 1), y - 6, 20);
                width += 20;
                glyphs[n][0] = -1;
                glyphs[n][1] = 20;
                continue;
            }
            if (chars[n] == '8') {
                graphics.drawRegion(titleImage2, 0, 0, titleImage2.getWidth(), titleImage2.getHeight(), 6, 320 - stringWidth(text) / 2 + width - (n - 1), y - 6, 20);
                width += 20;
                glyphs[n][0] = -1;
                glyphs[n][1] = 20;
                continue;
            }
            if (chars[n] == '9') {
                graphics.drawRegion(logoImage, 0, 0, logoImage.getWidth(), logoImage.getHeight(), 3, 320 - stringWidth(text) / 2 + width - (n - 1), y - 6, 20);
                width += 20;
                glyphs[n][0] = -1;
                glyphs[n][1] = 20;
                continue;
            }
            if (chars[n] == '0') {
                graphics.drawRegion(frameImage, 0, 0, frameImage.getWidth(), frameImage.getHeight(), 0, 320 - stringWidth(text) / 2 + width - (n + 3), y - 6, 20);
                width += 32;
                glyphs[n][0] = -1;
                glyphs[n][1] = 32;
                continue;
            }
            if (chars[n] == '*') {
                graphics.drawRegion(cursorImage, 0, 0, cursorImage.getWidth(), cursorImage.getHeight(), 0, 320 - stringWidth(text) / 2 + width - (n + 3), y - 6, 20);
                width += 32;
                glyphs[n][0] = -1;
                glyphs[n][1] = 32;
                continue;
            }
            if (chars[n] == '@') {
                graphics.drawRegion(goalImage2, 0, 0, goalImage2.getWidth(), goalImage2.getHeight(), 0, 320 - stringWidth(text) / 2 + width - (n + 3), y - 6, 20);
                width += 32;
                glyphs[n][0] = -1;
                glyphs[n][1] = 32;
                continue;
            }
            if (chars[n] == '#') {
                graphics.drawRegion(iconCoin, 0, 0, iconCoin.getWidth(), iconCoin.getHeight(), 0, 320 - stringWidth(text) / 2 + width - (n + 3), y - 4, 20);
                width += 32;
                glyphs[n][0] = -1;
                glyphs[n][1] = 32;
                continue;
            }
            if (chars[n] == '5') {
                graphics.drawRegion(iconFive, 0, 0, iconFive.getWidth(), iconFive.getHeight(), 0, 320 - stringWidth(text) / 2 + width - (n + 3), y - 10, 20);
                width += 32;
                glyphs[n][0] = -1;
                glyphs[n][1] = 32;
                continue;
            }
            if (chars[n] != '%')
                continue;
            graphics.drawRegion(backdropImage, 0, 0, backdropImage.getWidth(), backdropImage.getHeight(), 0, 320 - stringWidth(text) / 2 + width - (n + 3), y - 6, 20);
            width += 32;
            glyphs[n][0] = -1;
            glyphs[n][1] = 32;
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
        for (int n = 0; n < text.length(); n++) {
            if (glyphs[n][0] != -1) {
                Sprite font = currentTeam;
                int frame = glyphs[n][0];
                Sprite sprite = font;

                font.frameIndex = frame;
                // The frame offset is set here rather than through a setter. For example, frame 3
                // with pendingMode 2 starts 3 * 4 * 2 = 24 past baseOffset.
                sprite.frame = sprite.baseOffset + sprite.frameIndex * (4 * sprite.frameCount);

                currentTeam.draw(x, y, 0, false);
            }
            // Stepping by the advance minus one gives the one-pixel overlap already subtracted
            // from the total width.
            x += glyphs[n][1] - 1;
        }
    }

    private static final byte[] buildHeader() {
        int versionHash = midlet.getAppProperty("MIDlet-Version").hashCode();
        byte data[] = new byte[21];
        data[0] = (byte)(versionHash >> 24);
        data[1] = (byte)(versionHash >> 16);
        data[2] = (byte)(versionHash >> 8);
        data[3] = (byte)versionHash;
        data[4] = lastCommand;
        data[5] = (byte)settings[4];
        // Fields are added, not ORed. settings[10] and settings[8] must be 0 or 1 and settings[2]
        // 0..3. For example, 1, 1, 2, 1 packs as 1 + 2 + 8 + 16 = 27.
        data[6] = (byte)(settings[10] + (settings[8] << 1) + (settings[2] << 2) + (settings[0] << 4));
        data[7] = difficulty2;
        data[8] = difficulty3;
        data[9] = (byte)saveFlags;
        data[10] = currentMode2;
        // Sizes and counters are stored as 16-bit big-endian, so higher bits are dropped.
        data[11] = (byte)(cupSize >> 8);
        data[12] = (byte)cupSize;
        data[13] = (byte)(leagueSize >> 8);
        data[14] = (byte)leagueSize;
        data[15] = (byte)(scSize >> 8);
        data[16] = (byte)scSize;
        data[17] = (byte)(frameCounter >> 8);
        data[18] = (byte)frameCounter;
        data[19] = (byte)(unlockMask >> 8);
        data[20] = (byte)unlockMask;
        return data;
    }

    public static final void saveConfig() {
        // The length must match the 21 bytes that buildHeader fills.
        saveRecord("cnf", buildHeader(), 21);
    }

    private static final void saveTeamData() {
        byte data[] = new byte[262];
        data[0] = (byte)competitionRound;
        data[1] = (byte)(bonusBase >> 8);
        data[2] = (byte)bonusBase;
        int stat = itemStats[currentTeam2][3];
        data[3] = (byte)(stat >> 16);
        data[4] = (byte)(stat >> 8);
        data[5] = (byte)stat;
        // 16 three-byte keys from offset 6, then 16 length-prefixed labels from offset 54
        int keyPos = 6;
        for (int n = 0, labelPos = 54; n < 16; n++) {
            int value = colorKeysLocal[n];
            data[keyPos++] = (byte)(value >> 16);
            data[keyPos++] = (byte)(value >> 8);
            data[keyPos++] = (byte)value;
            if(labelOptions[n] != null) {
                // Labels use the platform default encoding. The labels share the 208 bytes from
                // offset 54 to 261, each with a one-byte length before it.
                byte bytes[] = labelOptions[n].getBytes();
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
        currentMode2 |= 0x20;
        saveConfig();
    }

    private static final void deleteTeamData() {
        // The flag is cleared before the delete, and a failed delete, such as a missing store,
        // still leaves the config saved as cleared.
        currentMode2 &= ~0x20;
        saveFlags &= ~4;
        String storeName = "et";
        try {
            RecordStore.deleteRecordStore(storeName);
        } catch (Throwable ignored) {
        }
        saveConfig();
    }

    private static final byte[] defaultCupRecord(boolean useLevelScores) {
        byte data[] = new byte[25];
        openResource("/m");
        loadPrimaryData(1512, 919);
        closeStream();
        itemTotal = dataBuffer[sectionOffsets[0]] & 0xFF;
        int pos = sectionOffsets[0] + 1;
        openResource("/o");
        loadBlock(0, 23252);
        closeStream();
        int values[] = new int[5];
        int picks[] = new int[5];
        for(int k = 0; k < 5; k++)
            picks[k] = Settings.nextInt(itemTotal);

        int count = 0;
        // Each pick matches exactly one entry, so five pairs are always read, even when picks
        // repeat. Values come out in entry order, not pick order.
        for(int entry = 0; entry < itemTotal; entry++)
            for(int k = 0; k < 5; k++)
                if(picks[k] == entry)
                    values[count++] = (dataBuffer[pos + (entry << 1)] & 0xFF) << 8 | dataBuffer[pos + (entry << 1) + 1] & 0xFF;

        releaseData();
        int chosen[] = values;
        int out = 0;
        // Output is five 5-byte records: index, 16-bit value, 16-bit score. loadBlockTable reads
        // this same 25-byte layout back.
        for(int k = 0; k < 5; k++) {
            data[out] = (byte)(k);
            data[out + 1] = (byte)(chosen[k] >> 8);
            data[out + 2] = (byte)(chosen[k]);
            if(useLevelScores) {
                data[out + 3] = (byte)(levelScores[k] >> 8);
                data[out + 4] = (byte)(levelScores[k]);
            } else {
                data[out + 3] = (byte)(entryScores[k] >> 8);
                data[out + 4] = (byte)(entryScores[k]);
            }
            out += 5;
        }

        return data;
    }

    private static final void loadBlockTable(boolean primary) {
        byte data[];
        if(primary)
            data = readRecord("fgc");
        else
            data = readRecord("fkc");
        highlightRows = new int[15];
        int row = 0;
        for(int pos = 0; pos < 25; pos += 5) {
            // The first field is taken as a signed byte. The other two are unsigned 16-bit values.
            highlightRows[row] = data[pos];
            highlightRows[row + 1] = ((data[pos + 1] & 0xFF) << 8) + (data[pos + 2] & 0xFF);
            highlightRows[row + 2] = ((data[pos + 3] & 0xFF) << 8) + (data[pos + 4] & 0xFF);
            row += 3;
        }

    }

    private static final void initDecoderTables(byte forcedFlags) {
        finished = false;
        visibleCount = 0;
        keeperDive = 0;
        cursorX = 0;
        flags = 0;
        distanceTable = null;
        int count;
        int tableSize;
        // 0xa00 covers screenMode 512 and 2048, the modes whose stores are "cup" and "uefa".
        if((screenMode & 0xa00) != 0) {
            int stride;
            if(controlMode < 6) {
                flags |= 1;
                switch(controlMode) {
                    case 3:
                        count = 16;
                        codeBits = 6;
                        groupSize = 2;
                        keeperDive = 3;
                        break;

                    case 4:
                        count = 32;
                        codeBits = 10;
                        groupSize = 1;
                        keeperDive = 6;
                        flags |= 6;
                        break;

                    case 5:
                        count = 48;
                        cursorX = 8;
                        codeBits = 11;
                        groupSize = 1;
                        keeperDive = 6;
                        flags |= 6;
                        break;

                    default:
                        count = 32;
                        codeBits = 7;
                        groupSize = 3;
                        keeperDive = 3;
                        break;
                }
                // -1 keeps the flags chosen from controlMode, and any other value replaces them.
                if(forcedFlags != -1)
                    flags = forcedFlags;
                if((flags & 1) != 0) {
                    stride = 7;
                    gridSize = count;
                    order = new byte[count];
                    for(int n = gridSize; n-- > 0;)
                        order[n] = (byte)(n);

                    if((flags & 2) != 0)
                        backRefBuffer = new byte[(gridSize >> 2) * 18];
                    settings[12] = 0;
                } else {
                    stride = 3;
                    // The count is halved and then gets the extra 8 of mode 5. For example, 48 / 2
                    // + 8 = 32. cursorX is then cleared, so teamCount stays equal to count.
                    count = (count >> 1) + cursorX;
                    cursorX = 0;
                    if((flags & 0x20) != 0) {
                        if(competitionRound >= codeBits - 2)
                            gridSize = count >> (codeBits - 2 - keeperDive);
                        else
                            gridSize = count >> (competitionRound - keeperDive);
                        order = new byte[gridSize];
                    } else {
                        gridSize = count;
                    }
                    if((flags & 4) == 0)
                        settings[12] = 1;
                    else
                        settings[12] = 0;
                }
            } else {
                stride = 3;
                count = 16;
                gridSize = 16;
                codeBits = 4;
                groupSize = 3;
                settings[12] = 1;
            }
            // cardTable holds stride shorts per entry: 7 in the slot-mapped modes, 3 otherwise.
            tableSize = count * stride;
        } else {
            if(screenMode == 1024) {
                count = 16;
                // 112 is 16 entries of 7 shorts.
                tableSize = 112;
                codeBits = 15;
                extendedMode = false;
                indexMap = new int[16];
                order = new byte[16];
                for(int n = 16; n-- > 0;)
                    order[n] = (byte)(n);

                blockDone = false;
            } else {
                if(controlMode >= 6) {
                    count = 20;
                    codeBits = 38;
                    flags |= 4;
                } else {
                    count = 16;
                    codeBits = 15;
                }
                tableSize = count * 7;
                order = new byte[count];
                for(int n = count; n-- > 0;)
                    order[n] = (byte)(n);
            }
            gridSize = count;
            groupSize = 0;
            settings[12] = 0;
        }
        // Three ints per entry. teamCount includes cursorX, which is still 8 only in controlMode 5
        // with flag bit 1 set.
        entries = new int[(teamCount = count + cursorX) * 3];
        cardTable = new short[tableSize];
    }

    private static final void resetDecoder() {
        entries = null;
        cardTable = null;
        order = null;
        solutionOrder = null;
        inputBuffer2 = null;
        backRefBuffer = null;
        indexMap = null;
        distanceTable = null;
        flags = 0;
        blockDone = false;
        extendedMode = false;
    }

    private static final int getModeBits() {
        switch(controlMode) {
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
            ballY = to;
        names[to] = teamNames[from];
        int src = from * 3;
        int dst = to * 3;
        values[dst] = entries[src];
        values[dst + 1] = entries[src + 1];
        values[dst + 2] = entries[src + 2];
    }

    private static final void setEntries(int count, String names[], int values[]) {
        gridSize = count;
        cursorX = 0;
        teamCount = gridSize + cursorX;
        teamNames = names;
        // The arrays are taken as given, not copied.
        entries = values;
        cardTable = new short[count * 3];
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
        for(int n = 0; n < teamCount; n++)
            teamNames[n] = readString(entries[n * 3]);

        releaseData();
    }

    private static final void decodeLengths(int first, int second, int result[]) {
        int statsA = entries[first * 3 + 2];
        int statsB = entries[second * 3 + 2];
        int weightA = 5;
        int weightB = 5;
        // five 4-bit ratings packed into one int
        for(int n = 0; n < 5; n++) {
            // Each weight is 5 plus five ratings of 0..15, so it lies in 5..80.
            weightA += statsA >> (n << 2) & 0xf;
            weightB += statsB >> (n << 2) & 0xf;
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
            int n = countFirst;
            while(n-- > 0) {
                int slot = 4 + Settings.nextInt(3);
                // Slots 4..6 and 7..9 are incremented, never cleared, so the caller must pass a
                // zeroed result of at least 10 ints. Slots 2 and 3 are left untouched.
                result[slot]++;
            }
        }
        if(countSecond != 0) {
            int n = countSecond;
            while(n-- > 0) {
                int slot = 7 + Settings.nextInt(3);
                result[slot]++;
            }
        }
    }

    private static final void resetProgress(boolean all) {
        // Each store's flag and size are reset even if the delete fails. The config is saved once
        // after all of them.
        if(screenMode == 512 || all) {
            currentMode2 &= ~2;
            cupSize = 0;
            String cupStore = "cup";
            try {
                RecordStore.deleteRecordStore(cupStore);
            }
            catch(Throwable ignored) {}
        }
        if(screenMode == 256 || all) {
            currentMode2 &= ~1;
            leagueSize = 0;
            String leagueStore = "lg";
            try {
                RecordStore.deleteRecordStore(leagueStore);
            }
            catch(Throwable ignored) {}
        }
        if(screenMode == 1024 || all) {
            currentMode2 &= ~4;
            scSize = 0;
            String scStore = "sc";
            try {
                RecordStore.deleteRecordStore(scStore);
            }
            catch(Throwable ignored) {}
        }
        if(screenMode == 2048 || all) {
            currentMode2 &= ~8;
            frameCounter = 0;
            String uefaStore = "uefa";
            try {
                RecordStore.deleteRecordStore(uefaStore);
            }
            catch(Throwable ignored) {}
        }
        saveConfig();
    }

    private static final String roundLabel(int size, int round, String suffix) {
        // Below the given round, slot-mapped modes show textTable[79] with the suffix instead of a
        // stage.
        if((flags & 1) != 0 && competitionRound < round)
            return textTable[79] + " - " + suffix;
        if(size == 1)
            return textTable[74];
        // For example, a size of 8 gives "1/8 " followed by textTable[74].
        String label = "1/" + String.valueOf(size) + ' ' + textTable[74];
        if((flags & 4) != 0) {
            if((flags & 8) != 0)
                return label + " - " + textTable[78];
            else
                return label + " - " + textTable[77];
        } else {
            return label;
        }
    }

    private static void loadBoardData() {
        final byte[] cset;
        if (AssetLoader.screenMode == 512) {
            cset = readRecord("cup");
        }
        else if (AssetLoader.screenMode == 256) {
            cset = readRecord("lg");
        }
        else if (AssetLoader.screenMode == 1024) {
            cset = readRecord("sc");
        }
        else {
            cset = readRecord("uefa");
        }
        int off = 0;
        // The first header byte packs two values: the high nibble is controlMode and the low
        // nibble is settings[2]. For example, 0x52 gives 5 and 2.
        AssetLoader.controlMode = (cset[off] & 240) >> 4;
        AssetLoader.settings[2] = (cset[off++] & 15);
        AssetLoader.competitionRound = (cset[off++] & 255);
        initDecoderTables(AssetLoader.flags = cset[off++]);
        AssetLoader.ballY = (cset[off++] & 255);
        openResource("/o");
        AssetLoader.loadPrimaryData(0, 23252);
        closeStream();
        teamNames = new String[AssetLoader.teamCount];
        // Each team has a two-byte big-endian offset into dataBuffer. entries keeps three ints per
        // team: the offset, the byte at it, and a 24-bit value read 113 bytes further on. All
        // reads from dataBuffer happen in this loop, ahead of releaseData.
        for (int i = 0; AssetLoader.teamCount != i; ++i) {
            final int code = (cset[off++] & 255) << 8 | (cset[off++] & 255);
            final int n = i * 3;
            entries[n] = code;
            entries[n + 1] = (AssetLoader.dataBuffer[code] & 255);
            entries[n + 2] = (AssetLoader.dataBuffer[code + 113] & 255) << 16 | (AssetLoader.dataBuffer[code + 113 + 1] & 255) << 8 | (AssetLoader.dataBuffer[code + 113 + 2] & 255);
            final String teamName = readString(code);
            teamNames[i] = teamName;
        }
        releaseData();
        // 2560 covers modes 2048 and 512. Flag bit 1 marks group data in stride-7 rows; otherwise
        // the cup rows hold three single bytes per team.
        if ((screenMode & 2560) != 0) {
            if ((flags & 1) != 0) {
                if ((flags & 2) != 0) {
                    for (int i = 0; i < backRefBuffer.length; ++i) {
                        backRefBuffer[i] = cset[off++];
                    }
                }
                off = readMatchData(cset, off);
            }
            else {
                if ((flags & 32) != 0) {
                    for (int i = 0; i < order.length; ++i) {
                        order[i] = cset[off++];
                    }
                }
                for (int i = 0; AssetLoader.teamCount != i; ++i) {
                    final int n = i * 3;
                    AssetLoader.cardTable[n] = (short)((cset[off++]) & 255);
                    AssetLoader.cardTable[n + 1] = (short)((cset[off++]) & 255);
                    AssetLoader.cardTable[n + 2] = (short)((cset[off++]) & 255);
                }
            }
        }
        else {
            if (screenMode != 256) {
                for (int i = 0; AssetLoader.gridSize != i; ++i) {
                    AssetLoader.indexMap[i] = ((cset[off++]) & 255) << 8 | (cset[off++] & 255);
                }
                // A trailer byte of 15 turns on extendedMode, which moves the blockDone check to
                // order positions 14 and 15.
                if (cset[off++] == 15) {
                    AssetLoader.extendedMode = true;
                }
            }
            off = readMatchData(cset, off);
        }
        // A zero event count allocates nothing and leaves distanceTable as it was.
        final int count = cset[off++] & 255; 
        if (count != 0) {
            AssetLoader.distanceTable = new int[count];
            for (int j = 0; count != j; ++j) {
                AssetLoader.distanceTable[j] = ((cset[off++]) & 255) << 24 | ((cset[off++]) & 255) << 16 | ((cset[off++]) & 255) << 8 | (cset[off++] & 255);
            }
        }
        if ((AssetLoader.flags & 1) != 0) {
            // Group stage: gridSize is ranked in blocks of four, and each block is sorted on its
            // own.
            for (int i = AssetLoader.gridSize >> 2, k = 0; i != k; ++k) {
                final int n = k << 2;
                rankOrder(n, n + 4);
            }
        }
        else if ((AssetLoader.screenMode & 1280) != 0) {
            rankOrder(0, AssetLoader.gridSize);
            // In mode 1024, once competitionRound reaches codeBits, blockDone is set if the
            // highlighted team is in the first two places, or in places 14 and 15 in extendedMode.
            if (AssetLoader.screenMode == 1024 && AssetLoader.competitionRound == AssetLoader.codeBits && (!AssetLoader.extendedMode && (AssetLoader.order[0] == AssetLoader.ballY || AssetLoader.order[1] == AssetLoader.ballY) || (AssetLoader.extendedMode && (AssetLoader.order[15] == AssetLoader.ballY || AssetLoader.order[14] == AssetLoader.ballY)))) {
                AssetLoader.blockDone = true;
            }
        }
        // Mode 2048 drops the current backgroundImage before loadStadiumImage.
        if (AssetLoader.screenMode == 2048) {
            AssetLoader.backgroundImage = null;
            AssetLoader.loadStadiumImage();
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
        if ((flags & 4) == 0 || (flags & 8) != 0) {
            ++competitionRound;
        }
        if (competitionRound == AssetLoader.codeBits - 1) {
            // At the last round only bit 32 survives, which also clears bits 8 and 16, so the
            // halving below cannot run.
            flags &= 32;
            settings[12] = 1;
        }
        if (playoffsStage && (flags & 24) == 24) {
            // Teams whose first stride-3 column equals competitionRound - keeperDive go forward.
            // The buffer holds exactly gridSize/2 entries, so at most that many teams may match.
            final int miss = gridSize >> 1;
            final int[] buffer = new int[miss];
            int req = 0;
            for (int i = 0; i < gridSize; ++i) {
                final byte lastHit = order[i];
                if (cardTable[lastHit * 3] == competitionRound - keeperDive) {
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
            gridSize = miss;
        }
        // Bit 16 is dropped two rounds before the end, so halving stops from the next call on.
        if ((flags & 16) != 0 && competitionRound == AssetLoader.codeBits - 2) {
            flags &= 0xffffffef;
        }
        if ((flags & 4) != 0) {
            // Toggles bit 8 and keeps the other bits. The byte cast is needed because the
            // expression is an int.
            flags = (byte) ((flags & 0xfffffff7) | ((flags & 8) ^ 8));
        }
        else {
            flags &= 0xfffffff7;
        }
    }
    
    private static final int colourForTeam(int n) {
        int colour;
        if (n == ballY) {
            colour = 10083822;
        }
        else {
            colour = 15658734;
        }
        return colour;
    }
    
    private static final void drawScoreBar(int x, int y, int step, int idx, final int n2, final boolean mirrored) {
        int bits = idx;
        if ((flags & 32) != 0) {
            idx = order[idx];
        }
        // marks is the number of segments to draw. Zero or less draws nothing.
        final int marks = (cardTable[idx * 3] - (AssetLoader.codeBits - AssetLoader.keeperDive - (groupSize + 1)));
        if (marks > 0) {
            graphics.setColor(0xFF0000);
            for (int i = 0; i < marks; ++i) {
                // Past the n2 drawn levels, each remaining mark is a flat 37 pixel line, extending
                // left when mirrored.
                if (i >= n2) {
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
    
    private static final void drawBracketNode(int x, final int y, int idx, final int height, final int n3, final boolean mirrored) {
        // The span halves per level: 120 at height 0, 60 at height 1. The two children sit half a
        // span above and below y.
        int d2 = 120 >> height;
        final int y2 = y - (d2 >> 1);
        final int y3 = y + (d2 >> 1);
        graphics.setColor(6710886);
        graphics.drawLine(x, y2, x, y3);
        if (!mirrored) {
            x -= 7;
        }
        graphics.fillRect(x, y2, 7, 1);
        graphics.fillRect(x, y3, 7, 1);
        if (mirrored) {
            x += 7;
        }
        idx = (idx << 1);
        // Leaves are drawn one level before n3, for slots idx and idx+1 after the doubling. On the
        // mirrored side these slots are shifted by 1 << n3.
        if (height + 1 >= n3) {
            int n4 = idx;
            if (mirrored) {
                n4 += 1 << n3;
            }
            final int n5 = n4;
            final int n6 = ++n4;
            d2 >>= 1;
            drawScoreBar(x, y2, d2, n5, n3, mirrored);
            drawScoreBar(x, y3, d2, n6, n3, mirrored);
            if (!mirrored) {
                x -= 23;
            }
            // Team boxes are 16 pixels tall and are centred on the line ends by moving up 8.
            final int n7 = y2 - 8;
            final int n8 = y3 - 8;
            int j = n5;
            int n9 = n6;
            if ((flags & 32) != 0) {
                j = order[n5];
                n9 = order[n6];
            }
            graphics.setColor(colourForTeam(j));
            graphics.drawRect(x, n7, 22, 15);
            drawSwatch(x + 1, n7 + 1, entries[j * 3 + 1], 0);
            graphics.setColor(colourForTeam(n9));
            graphics.drawRect(x, n8, 22, 15);
            drawSwatch(x + 1, n8 + 1, entries[n9 * 3 + 1], 0);
        }
        else {
            drawBracketNode(x, y2, idx, height + 1, n3, mirrored);
            drawBracketNode(x, y3, idx + 1, height + 1, n3, mirrored);
        }
    }
    
    private static final void addScoreDelta(int idx, int num2, final short n, final short n2) {
        // order the pair so that num2 holds the lower index
        short hS, aS;
        // The third byte gains n2 when the higher index came first and loses n2 after a swap, so
        // its sign depends on argument order.
        int sN = 0;
        if (idx < num2) {
            final int tmp2 = idx;
            idx = num2;
            num2 = tmp2;
            aS = n2;
            hS = n;
            sN = -n2;
        }
        else {
            aS = n;
            hS = n2;
            sN = n2;
        }
        final int mx = num2 >> 2;
        // Each group of four owns 18 bytes: six pairings of three bytes each. orderingData is
        // indexed by the lower team's position within its group, and the gap to the higher index
        // picks one of that team's pairings. The two indices must differ and lie in the same group
        // of four.
        final int n4 = mx * 18 + orderingData[num2 - (mx << 2)] + (idx - num2 - 1) * 3;
        if (hS > aS) {
            backRefBuffer[n4] += 3;
        }
        else if (hS < aS) {
            backRefBuffer[n4] -= 3;
        }
        backRefBuffer[n4 + 1] += (byte)(hS - aS);
        backRefBuffer[n4 + 2] += sN;
    }
    
    /**
     * True only when bits 2, 4 and 8 of flags are all set.
     */
    public static final boolean isKnockoutPhase() {
        return (AssetLoader.flags & 14) == 14;
    }
    
    /**
     * n and n2 are row offsets. array, when given, adds array[0] to the first team's total and
     * array[1] to the second's. Returns 0 or 1 when the totals differ, 32 or 33 when only the n+2
     * column differs, and -1 when level.
     */
    public static final int compareTeams(final int n, final int n2, final int[] array) {
        int cc = 0;
        int ca = 0;
        if (array != null) {
            cc = array[0];
            ca = array[1];
        }
        final int compare = (cardTable[n + 1] + cardTable[n + 2] + cc) - (cardTable[n2 + 1] + cardTable[n2 + 2] + ca);
        if (compare > 0) {
            return 0;
        }
        if (compare < 0) {
            return 1;
        }
        final int n3 = cardTable[n + 2] - (cardTable[n2 + 2] + ca);
        if (n3 > 0) {
            return 32;
        }
        if (n3 < 0) {
            return 33;
        }
        return -1;
    }
    
    /**
     * Fills order[n..n2-1], one position per pass, from teams not yet marked in threshold. Teams
     * level on all three keys keep the earlier index, because only a strictly greater value
     * replaces idx.
     */
    private static final void rankOrder(final int n, final int n2) {
        int threshold = 0;
        for (int i = n; n2 != i; ++i) {
            // gd starts at -1, so the first untaken team with non-negative points is picked. The
            // threshold bitmask limits team indices to below 32.
            int gd = -1;
            short s = -1;
            short j = -128;
            int idx = -1;
            // highest points, then goal difference (head-to-head may decide), then goals scored
            for (int k = n; n2 != k; ++k) {
                if ((threshold & 1 << k) == 0) {
                    final int n3 = k * 7;
                    final short n4 = cardTable[n3];
                    final short n5 = cardTable[n3 + 6];
                    final short n6 = cardTable[n3 + 4];
                    if (n4 > gd) {
                        gd = n4;
                        j = n5;
                        s = n6;
                        idx = k;
                    }
                    else if (n4 == gd) {
                        boolean b = false;
                        gd = n4;
                        // Head-to-head only applies at round keeperDive - 1 with flag bit 2 set.
                        // Here idx is always below k, since it was set at an earlier k, which
                        // matches the lower-first layout addScoreDelta writes. A negative byte in
                        // the pair's record lets k take the place even with worse goal difference.
                        if ((flags & 2) != 0 && competitionRound == keeperDive - 1) {
                            final int mx = idx >> 2;
                            final int n12 = mx * 18 + orderingData[idx - (mx << 2)] + (k - idx - 1) * 3;
                            if (backRefBuffer[n12] < 0 || backRefBuffer[n12 + 1] < 0 || backRefBuffer[n12 + 2] < 0) {
                                b = true;
                            }
                        }
                        if (b || n5 > j) {
                            j = n5;
                            s = n6;
                            idx = k;
                        }
                        else if (n5 == j) {
                            j = n5;
                            if (n6 > s) {
                                s = n6;
                                gd = n4;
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
     * n and n2 are row offsets (team * 7), and n3 and n4 are their goals. Both rows get goals for,
     * against and difference. A win gives 3 points and a win, a loss adds a loss, and a draw gives
     * each side a draw and one point.
     */
    private static final void applyResult(final int n, final int n2, final short n3, final short n4) {
        final short[] array = AssetLoader.cardTable;
        final int n5 = n + 4;
        array[n5] += n3;
        final short[] array2 = AssetLoader.cardTable;
        final int n6 = n + 5;
        array2[n6] += n4;
        final short[] array3 = AssetLoader.cardTable;
        final int n7 = n + 6;
        array3[n7] += n3;
        final short[] array4 = AssetLoader.cardTable;
        final int n8 = n + 6;
        array4[n8] -= n4;
        final short[] array5 = AssetLoader.cardTable;
        final int n9 = n2 + 4;
        array5[n9] += n4;
        final short[] array6 = AssetLoader.cardTable;
        final int n10 = n2 + 5;
        array6[n10] += n3;
        final short[] array7 = AssetLoader.cardTable;
        final int n11 = n2 + 6;
        array7[n11] += n4;
        final short[] array8 = AssetLoader.cardTable;
        final int n12 = n2 + 6;
        array8[n12] -= n3;
        if (n3 > n4) {
            final short[] array9 = AssetLoader.cardTable;
            final int n13 = n + 1;
            ++array9[n13];
            final short[] array10 = AssetLoader.cardTable;
            final int n14 = n;
            array10[n14] += 3;
            final short[] array11 = AssetLoader.cardTable;
            final int n15 = n2 + 3;
            ++array11[n15];
        }
        else if (n4 > n3) {
            final short[] array12 = AssetLoader.cardTable;
            final int n16 = n2 + 1;
            ++array12[n16];
            final short[] array13 = AssetLoader.cardTable;
            final int n17 = n2;
            array13[n17] += 3;
            final short[] array14 = AssetLoader.cardTable;
            final int n18 = n + 3;
            ++array14[n18];
        }
        else {
            final short[] array15 = AssetLoader.cardTable;
            final int n19 = n2 + 2;
            ++array15[n19];
            final short[] array16 = AssetLoader.cardTable;
            final int n20 = n2;
            ++array16[n20];
            final short[] array17 = AssetLoader.cardTable;
            final int n21 = n + 2;
            ++array17[n21];
            final short[] array18 = AssetLoader.cardTable;
            final int n22 = n;
            ++array18[n22];
        }
    }
    
    /**
     * Round-robin pairing: team 0 stays fixed and the other total - 1 rotate with competitionRound,
     * back in their places after total - 1 rounds. For
     * roundTeams 2 in round 0, round = {0,1} and round2 = {3,2}, giving pairs 0-3 and 1-2. Values
     * wrap from total back to 1, so 0 appears only once. Bit 8 swaps the two teams in every pair.
     */
    private static final byte[] buildSchedule(final int roundTeams) {
        final int total = roundTeams << 1;
        final byte[] round = new byte[roundTeams];
        final byte[] round2 = new byte[roundTeams];
        final byte[] get = new byte[total];
        byte n = (byte)(total - AssetLoader.competitionRound % (total - 1));
        round[0] = 0;
        for (int i = 1; i < roundTeams; ++i) {
            if (n == total) {
                n = 1;
            }
            round[i] = n++;
        }
        int j = roundTeams;
        while (j-- > 0) {
            if (n == total) {
                n = 1;
            }
            round2[j] = n++;
        }
        for (int k = 0; k < roundTeams; ++k) {
            final int n2 = k << 1;
            if ((flags & 8) != 0) {
                get[n2] = round2[k];
                get[n2 + 1] = round[k];
            }
            else {
                get[n2] = round[k];
                get[n2 + 1] = round2[k];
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
    private static final int readMatchData(final byte[] array, int n) {
        for (int i = 0; AssetLoader.gridSize != i; ++i) {
            final short a1 = (short)((array[n++]) & 255);
            final short a3 = (short)((array[n++]) & 255);
            final short a4 = (short)(((array[n++]) & 255) << 8 | (array[n++] & 255));
            final short a5 = (short)(((array[n++]) & 255) << 8 | (array[n++] & 255));
            final int n4 = i * 7;
            AssetLoader.cardTable[n4 + 1] = a1;
            AssetLoader.cardTable[n4 + 2] = a3;
            AssetLoader.cardTable[n4 + 4] = a4;
            AssetLoader.cardTable[n4 + 5] = a5;
            AssetLoader.cardTable[n4 + 3] = (short)(AssetLoader.competitionRound - a1 - a3);
            AssetLoader.cardTable[n4] = (short)(a1 * 3 + a3);
            AssetLoader.cardTable[n4 + 6] = (short)(a4 - a5);
        }
        return n;
    }
    
    /**
     * Writes the same six bytes per team that readMatchData reads, leaving derived columns to be
     * rebuilt on load. Wins and draws are cut to one byte.
     */
    private static final int writeMatchData(final byte[] array, int n) {
        for (int i = 0; AssetLoader.gridSize != i; ++i) {
            final int n2 = i * 7;
            array[n++] = (byte)AssetLoader.cardTable[n2 + 1];
            array[n++] = (byte)AssetLoader.cardTable[n2 + 2];
            final short n3 = AssetLoader.cardTable[n2 + 4];
            array[n++] = (byte)(n3 >> 8);
            array[n++] = (byte)n3;
            final short n4 = AssetLoader.cardTable[n2 + 5];
            array[n++] = (byte)(n4 >> 8);
            array[n++] = (byte)n4;
        }
        return n;
    }
    
    /**
     * With b set, the state bits are cleared unless bit 4, or both low bits, are set. Entries left
     * with neither state nor count are dropped and the array is cut to size, so it may end up
     * empty but never null.
     */
    private static final void compactEvents(final boolean b) {
        byte b2 = 0;
        if (AssetLoader.distanceTable == null) {
            return;
        }
        final int length = AssetLoader.distanceTable.length;
        int x = 0;
        for (int i = 0; i < length; ++i) {
            int value = AssetLoader.distanceTable[i];
            if (b) {
                b2 = (byte)((value & 0x700000) >> 20);
                if ((b2 & 0x4) != 0x4 && (b2 & 0x3) != 0x3) {
                    value &= 0xff8fffff;
                }
            }
            if ((value & 0xfff00000) != 0x0) {
                AssetLoader.distanceTable[x++] = value;
            }
        }
        final int[] destination = new int[x];
        System.arraycopy(AssetLoader.distanceTable, 0, destination, 0, x);
        AssetLoader.distanceTable = destination;
    }
    
    /**
     * Builds events from the 16 slots on the current page, then one sprite per goal scored. The
     * key is a team id shifted left by 4 plus the cell index.
     */
    private static final void rebuildEvents() {
        int lastIndex = 0;
        final int n4 = AssetLoader.itemStats[AssetLoader.currentTeam2][0];
        final int n5 = AssetLoader.itemStats[AssetLoader.activeSlot][0];
        if (GameState.sprites[0] != null) {
            lastIndex = GameState.scores[0] + GameState.scores[1];
        }
        lastIndex += 16;
        for (int firstIndex = 0; lastIndex != firstIndex; ++firstIndex) {
            int n6;
            int n8;
            if (firstIndex < 16) {
                int labels = slots[AssetLoader.humanSquadStart + firstIndex].status;
                if (labels == 0) {
                    continue;
                }
                n6 = (n4 << 4) + slots[AssetLoader.humanSquadStart + firstIndex].rosterIndex;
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
                n8 = (kind & 0xffffffe7) << 20;
            }
            else {
                final MenuItem menuItem = GameState.sprites[firstIndex - 16];
                if (menuItem.side == AssetLoader.currentTeam2) {
                    n6 = (n4 << 4) + menuItem.rosterIndex;
                }
                else {
                    n6 = (n5 << 4) + menuItem.rosterIndex;
                }
                n8 = 8388608;
            }
            if (AssetLoader.distanceTable != null) {
                int i;
                final int length = i = AssetLoader.distanceTable.length;
                while (i-- > 0) {
                    if ((AssetLoader.distanceTable[i] & 0xfffff) != n6) {
                        continue;
                    }
                    // Slot entries replace the state bits, while sprite entries add 1 << 23, which
                    // is one to the count.
                    if (firstIndex < 16) {
                        AssetLoader.distanceTable[i] &= 0xff8fffff;
                        AssetLoader.distanceTable[i] |= n8;
                        break;
                    }
                    final int[] distanceTable = AssetLoader.distanceTable;
                    final int n9 = i;
                    distanceTable[n9] += n8;
                    break;
                }
                // The backward scan leaves i at -1 when no entry has this key, so a new entry is
                // appended.
                if (i < 0) {
                    final int[] distanceTable2 = AssetLoader.distanceTable;
                    AssetLoader.distanceTable = new int[length + 1];
                    System.arraycopy(distanceTable2, 0, AssetLoader.distanceTable, 0, length);
                    AssetLoader.distanceTable[length] = (n6 | n8);
                }
            }
            else {
                (AssetLoader.distanceTable = new int[1])[0] = (n6 | n8);
            }
        }
    }
    
    /**
     * Nothing is added when array[0] and array[1] are both zero. array[4..6] are counts for team n
     * at cells 10, 9 and 8, and array[7..9] are the same for team n2. For example, i = 4 adds
     * array[8] at cell 9 of team n2.
     */
    private static final void addSlotEvents(final int[] array, final int n, final int n2) {
        if (array[0] == 0 && array[1] == 0) {
            return;
        }
        int length;
        if (AssetLoader.distanceTable == null) {
            length = 0;
        }
        else {
            length = AssetLoader.distanceTable.length;
        }
        final int n3 = entries[n * 3];
        final int n4 = entries[n2 * 3];
        for (int i = 0; i < 6; ++i) {
            final int n5 = array[i + 4];
            if (n5 != 0) {
                final int n6 = (i < 3) ? ((n3 << 4) + 10 - i) : ((n4 << 4) + 10 - (i - 3));
                int j;
                for (j = 0; j < length; ++j) {
                    if ((AssetLoader.distanceTable[j] & 0xfffff) == n6) {
                        final int[] distanceTable = AssetLoader.distanceTable;
                        final int n7 = j;
                        distanceTable[n7] += n5 << 23;
                        break;
                    }
                }
                if (j == length) {
                    final int[] distanceTable2 = AssetLoader.distanceTable;
                    ++length;
                    AssetLoader.distanceTable = new int[length];
                    if (j != 0) {
                        System.arraycopy(distanceTable2, 0, AssetLoader.distanceTable, 0, j);
                    }
                    AssetLoader.distanceTable[j] = (n6 | n5 << 23);
                }
            }
        }
    }
    
    /**
     * Sorts events by count, highest first: each pass moves the smallest count among positions
     * 0..i into position i. Counts are read with >>> so bit 31 is not treated as a sign.
     */
    private static final void sortEvents() {
        if (AssetLoader.distanceTable == null) {
            return;
        }
        for (int i = AssetLoader.distanceTable.length; i-- > 1;) {
            int j = AssetLoader.distanceTable[i] >>> 23;
            int n2 = i;
            while (n2-- > 0) {
                final int n3 = AssetLoader.distanceTable[n2] >>> 23;
                if (j > n3) {
                    j = n3;
                    final int n4 = AssetLoader.distanceTable[i];
                    AssetLoader.distanceTable[i] = AssetLoader.distanceTable[n2];
                    AssetLoader.distanceTable[n2] = n4;
                }
            }
        }
    }
    
    /**
     * An n of -1 keeps the current playerName. Mode 4 widens goalCount by the text width of
     * textTable[defaultIndex] plus 16.
     */
    public static final void setMode(final int n, final int n2) {
        if (n != -1) {
            playerName = AssetLoader.textTable[n];
        }
        mode = n2;
        switch (n2) {
            case 1: {
                continues = 32;
                goalCount = 32;
                break;
            }
            case 2: {
                continues = 32;
                goalCount = 22;
                break;
            }
            case 3: {
                continues = 72;
                goalCount = 40;
                break;
            }
            case 4: {
                continues = 32;
                goalCount = 22 + measureText(AssetLoader.textTable[defaultIndex]) + 16;
                break;
            }
            default: {
                continues = 48;
                goalCount = 22;
                break;
            }
        }
    }

	/**
	 * Draw countdown effect.
	 */
	public static final void drawCountdownEffect( int indent, boolean paused ) {

		if ( 0 == continues ) {
			return;
		}

		int trainingOffset = 0;
		if ( ( mode == 3 ) ) {
			trainingOffset = 32;
		} else if ( 4 == mode ) {
			trainingOffset = -14;
		}

		if ( continues - trainingOffset <= 32 ) {
			int height;

			if ( continues - trainingOffset >= 28 ) {
				// The bar opens over four ticks once continues minus the offset drops to 28. For
				// example, with goalCount 40 and continues minus offset at 30, the height is 2 *
				// 40 / 4 = 20. It closes the same way over the last four ticks.
				height = ( 32 - continues + trainingOffset ) * goalCount / 4;
			} else {
				if ( 4 < continues ) {
					height = goalCount;
				} else {
					height = continues * goalCount / 4;
				}
			}

			int y_top, y_bot;

			// The band is centred on y 180, half of the 360-pixel screen.
			y_top = y_bot = 180 - ( height >> 1 );
			y_bot += height;

			if ( 4 < continues && continues - trainingOffset < 28) {
				int width;

				if ( continues - trainingOffset >= 24 ) {
					// The shift binds after the subtraction, so this is ((28 - continues + offset)
					// << 7) / 4. At 26 that gives 2 * 128 / 4 = 64 pixels, sliding toward the full
					// 128.
					width = ( 28 - continues + trainingOffset << 7 ) / 4;
				} else {
					if ( 8 < continues ) {
						width = 128;
					} else {
						width = ( continues - 4 << 7 ) / 4;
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

				if ( 8 < continues && continues - trainingOffset < 24 ) {
					switch ( mode ) {
						case 1: {
							graphics.drawImage( GameState.fontImage, 320, 180, Graphics.VCENTER | Graphics.HCENTER );
							break;
						}
						case 3: {

							int y0 = y_top + ( fontHeight | 1 );
							int y3 = y_bot - 1 - fontHeight;

							graphics.drawImage( AssetLoader.buttonImages[0], 15, y0, Graphics.VCENTER | Graphics.HCENTER );
							graphics.drawImage( AssetLoader.buttonImages[1], 625, y3, Graphics.VCENTER | Graphics.HCENTER );

							AssetLoader.drawText( AssetLoader.hintLines[0], 30, y0, Graphics.VCENTER | Graphics.LEFT );
							AssetLoader.drawText( AssetLoader.hintLines[2], 610, y3, Graphics.VCENTER | Graphics.RIGHT );
							break;
						}
						case 4: {
							AssetLoader.setFont( AssetLoader.buttonFont , AssetLoader.angleTable );
							AssetLoader.drawText( AssetLoader.playerName , 320, y_top  + 8, Graphics.HCENTER | Graphics.TOP );
							int yfh = y_top  + 16 + fontHeight;
							AssetLoader.setFont( AssetLoader.dialogBox, AssetLoader.dialogData );
							AssetLoader.drawWrappedText( AssetLoader.textTable[AssetLoader.defaultIndex] , '|', 320 , yfh , Graphics.HCENTER | Graphics.TOP, -1 );
							break;
						}
						default: {
							AssetLoader.setFont( AssetLoader.buttonFont , AssetLoader.angleTable );
							AssetLoader.drawText( AssetLoader.playerName , 320, 180, Graphics.HCENTER | Graphics.VCENTER );
							AssetLoader.setFont( AssetLoader.dialogBox, AssetLoader.dialogData );
							break;
						}
					}
				}
			}
		}

		// The countdown is frozen only when the caller passes paused and the game is in pause.
		if ( ! paused || ! GameState.paused ) {

			// In mode 4 the countdown holds at 9: while none of the 0x1030 bits are set for the
			// current team's key slot, the method returns before the decrement below, so continues
			// stays at 9.
			if ( 4 == mode && 9 == continues ) {
				if ( 0 == ( keyState[4 + currentTeam2] & 0x1030 ) ) {
					pendingScreen = 306;
					nextState = -1;
					return;
				}
			}

			if ( 4 == mode && 9 == continues ) {

				GameMidlet.requestTrack( 1, false );
			}

			continues--;

			if ( 16 == screenMode ) {
				if ( 0 == continues ) {

					if ( 4 == mode ) {
						if ( 0 == GameState.lessonStep || 7 == GameState.lessonStep || 11 == GameState.lessonStep ) {
							GameState.advanceStage();
							return;
						}
					} else if ( textTable[411] == playerName ) {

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
					if ( 24 == continues ){
						if ( textTable[411] == playerName ) {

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
		int group = tmpStates[( visibleStart << 1 ) + 1];
		// visibleEnd is exclusive: it is the first row whose group is above the first row's group.
		// With groups 0,0,1,1,2 and first 2, visibleEnd becomes 4. first must be below
		// itemCount.
		for ( int row = visibleStart; row < itemCount; row++ ) {
			if ( tmpStates[( row << 1 ) + 1] > group ) {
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
		int group = tmpStates[( visibleEnd << 1 ) - 1];
		int row = visibleEnd;
		while ( row-- > 0 ) {
			if ( tmpStates[( row << 1 ) + 1] < group ) {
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
			graphics.drawImage( arrowImage2, x, y, 20 );
			graphics.fillRect( x + 15, y + 2, width, 15 );
			graphics.drawRegion( arrowImage2, 0, 0, 15, 19, 3, x + 15 + width, y, 20 );
		}
		// The right-hand tab mirrors the left one about the screen width: 625 - x is 640 - x minus
		// the 15-pixel cap.
		graphics.drawRegion( arrowImage2, 0, 0, 15, 19, 2, 625 - x, y, 20 );
		graphics.fillRect( 625 - x - width, y + 2, width, 15 );
		graphics.drawRegion( arrowImage2, 0, 0, 15, 19, 1, 610 - x - width, y, 20 );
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
				leftCap = cursorImage2;
				rightCap = panelBorder;
				border = 15658734;
				fill = 12255317;
				light = 14483558;
				shine = 16716168;
				shadow = 10027076;
				break;
			case 2:
				leftCap = arrowImage3;
				rightCap = barImage3;
				border = 1118481;
				fill = 4473924;
				light = 5592405;
				shine = 6710886;
				shadow = 3355443;
				break;
			default:
				leftCap = frameImage2;
				rightCap = digitsImage;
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
		homeStats[0] = leftX;
		homeStats[1] = rightX;
		homeStats[2] = y;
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

	private static final void drawMenuEntry( int textId, int y ) {
		setFont( awayTeam, cosTable );
		drawText( textTable[textId], 320, y, 3 );
		setFont( dialogBox, dialogData );
	}

	private static final void drawFooterMenu( int textId ) {
		int y = listTop - 19;
		if ( textWidth != 0 ) {
			// The footer sits one 19-pixel bar plus a gap above the list, with a larger gap when
			// textWidth is set.
			y -= textWidth + 8 + 2;
		} else {
			y -= 3;
		}
		drawTopBar( y, 25, 11, true );
		setFont( awayTeam, cosTable );
		drawText( textTable[textId], 320, y + 9, 3 );
		setFont( dialogBox, dialogData );
	}

	private static final void setLastStatus( int value ) {
		// Index 239 is the flags short of entry 79 (79 * 3 + 2); only its low two bits are
		// replaced.
		tmpCaches[239] = (short) ( tmpCaches[239] & ~3 | value );
	}

	private static final void setMenuEntry( int entry, int value ) {
		int index = entry * 3 + 2;
		// Bits 4 to 10 hold the settings index shown by an option entry; value must be 0 to 127 to
		// stay inside that field.
		tmpCaches[index] = (short) ( tmpCaches[index] & ~0x7f0 | value << 4 );
	}

	private static final void setMenuHeader( int entry, int textId ) {
		tmpCaches[entry * 3] = (short) textId;
	}

	private static final void setCellLocked( int entry, boolean disabled ) {
		int index = entry * 3 + 2;
		if ( disabled ) {
			tmpCaches[index] |= 0x8000;
			return;
		}
		tmpCaches[index] &= ~0x8000;
	}

	private static final void updateCellStatus( int entry, byte flag, int value ) {
		// When the flag bit is set in currentMode2, the entry shows settings index 28 instead of
		// value.
		if ( ( currentMode2 & flag ) == 0 ) {
			setMenuEntry( entry, value );
			return;
		}
		setMenuEntry( entry, 28 );
	}

	/** Prepares the current menu; a top of -1 centres it vertically. */
	private static final void initItemList( int top ) {
		if ( ballPath[0] == -1 ) {
			// Compact form: -1, row count, entry repeated on every row.
			fillMode = true;
			rowCount = ballPath[1];
			short entry = ballPath[2];
			ballPath = new short[rowCount];
			for ( int row = 0; row < rowCount; row++ ) {
				ballPath[row] = entry;
			}
		} else {
			fillMode = false;
			rowCount = ballPath.length;
		}
		entryState = new byte[rowCount];
		cursor = 0;
		// The cursor starts on the first row whose entry is not disabled (bit 15); each disabled
		// row before it pushes the cursor on. Only that row starts indented, at the full 4 or 20,
		// and all other rows start at 0.
		for ( int row = 0; row < rowCount; row++ ) {
			int base = ballPath[row] * 3;
			if ( cursor == row ) {
				if ( ( tmpCaches[base + 2] & 0x8000 ) == 0 ) {
					if ( ( tmpCaches[base + 2] & 1 ) != 0 ) {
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
		// If every row is disabled, the cursor ends at rowCount and pendingScreen is -1.
		if ( cursor < rowCount && ( tmpCaches[ballPath[cursor] * 3 + 2] & 3 ) != 1 ) {
			pendingScreen = 306;
		} else {
			pendingScreen = -1;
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

	private static final void drawRecordBadge() {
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
			int base = ballPath[row] * 3;
			int indent = entryState[row];
			int maxIndent;
			int barWidth;
			if ( ( tmpCaches[base + 2] & 1 ) != 0 ) {
				maxIndent = 4;
				barWidth = 604;
			} else {
				maxIndent = 20;
				barWidth = 573;
			}
			int style;
			if ( ( tmpCaches[base + 2] & 0x8000 ) != 0 ) {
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
				textId = tmpCaches[base];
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
			if ( ( tmpCaches[base + 2] & 1 ) != 0 ) {
				drawCursorMarker( row, 308, 465, y + 8 );
				int option = tmpCaches[base + 2] >> 4 & 0x7f;
				String value;
				// A value text base of -1 shows the raw setting number; otherwise the setting
				// picks a text id counted from that base.
				if ( tmpCaches[base + 1] != -1 ) {
					value = textTable[tmpCaches[base + 1] + settings[option]];
				} else {
					value = String.valueOf( settings[option] );
				}
				drawText( value, 392, y + 10, 3 );
			}
			entryState[row] = (byte) indent;
			y += 22;
		}
		// awayFormation is the number of rows scrolled past the first page of 10.
		if ( rowCount > 10 ) {
			if ( visibleEnd > 10 ) {
				awayFormation = visibleEnd - 10;
			} else {
				awayFormation = 0;
			}
			drawArrowPair( rowCount, 628, listTop - 8, y, 4 );
			return;
		}
		awayFormation = 0;
	}

	private static final void drawSeparatorBar( int top, int bottom, byte arrows ) {
		graphics.setColor( 15658734 );
		graphics.fillRect( 0, top - 3, 640, 1 );
		graphics.fillRect( 0, bottom + 2, 640, 1 );
		graphics.setColor( 13421772 );
		graphics.fillRect( 0, top - 2, 640, 2 );
		graphics.fillRect( 0, bottom, 640, 2 );
		if ( ( arrows & 1 ) != 0 ) {
			graphics.drawImage( crowdImage, 0, bottom + 3, 36 );
		}
		if ( ( arrows & 2 ) != 0 ) {
			graphics.drawRegion( crowdImage, 0, 0, 13, 16, 3, 627, top - 3, 20 );
		}
	}

	private static final void drawSwatch( int x, int y, int frame, int color ) {
		graphics.setColor( color );
		graphics.drawRect( x, y, 20, 13 );
		graphics.setClip( x + 1, y + 1, 19, 12 );
		// badgeImage is a vertical strip of frames 12 pixels tall; the clip shows only the chosen
		// frame.
		graphics.drawImage( badgeImage, x + 1, y + 1 - frame * 12, 20 );
		graphics.setClip( 0, 0, 640, 360 );
	}

	private static final void drawStatBar( int team, int y, int side, boolean fromList, boolean withChart ) {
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
			drawSwatch( x, y, nodeData[cursor * 5 + 1], 7829367 );
			name = teamNames[( cursor << 1 ) + 1];
			ratings = nodeData[cursor * 5 + 3];
		} else {
			graphics.drawImage( buttonImages[team], x, y, 20 );
			name = hintLines[( team << 1 ) + 1];
			ratings = itemStats[team][3];
		}
		drawText( name, textX, y + 6, 2 | align );
		if ( withChart ) {
			// Five 4-bit ratings, one per chart axis.
			graphics.setColor( chartColor );
			// Each rating is 4 bits, with axis i in bits 4i to 4i+3, so the radius runs from 19 to
			// 64. At 15 the radius is 64 and the >> 6 yields the stored direction unchanged.
			// Starting from axis 4 closes the polygon.
			int radius = 3 * ( ratings >> 16 & 0xf ) + 19;
			int lastX = 320 + ( radius * tmpPoints[4][1] >> 6 );
			int lastY = 131 + ( radius * tmpPoints[4][2] >> 6 );
			for ( int axis = 0; axis < 5; axis++ ) {
				int axisRadius = 3 * ( ratings >> ( axis << 2 ) & 0xf ) + 19;
				int pointX = 320 + ( axisRadius * tmpPoints[axis][1] >> 6 );
				int pointY = 131 + ( axisRadius * tmpPoints[axis][2] >> 6 );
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
			drawText( textTable[tmpPoints[axis][0]], 320 + tmpPoints[axis][1] + tmpPoints[axis][3], 131 + tmpPoints[axis][2] + tmpPoints[axis][4], 33 );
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
			graphics.drawImage( ballImage, 592, 136, 3 );
		}
		for ( int axis = 0; axis < 5; axis++ ) {
			int textId;
			if ( axis == 2 && altLabel ) {
				textId = 51;
			} else {
				textId = tmpPoints[axis][0];
			}
			drawText( textTable[textId], centerX + tmpPoints[axis][layout] + tmpPoints[axis][layout + 2], centerY + tmpPoints[axis][layout + 1] + tmpPoints[axis][layout + 3], 33 );
		}
		byte[] current = values;
		graphics.setColor( 14483473 );
		while ( true ) {
			// Axis directions are scaled by radius / 64. Layout selects the column pair for the
			// direction, and the two columns after it hold the label offset.
			int radius = 3 * current[4] + 19;
			int lastX = centerX + ( radius * tmpPoints[4][layout] >> 6 );
			int lastY = centerY + ( radius * tmpPoints[4][layout + 1] >> 6 );
			for ( int axis = 0; axis < 5; axis++ ) {
				byte value;
				if ( axis == 2 && altLabel ) {
					value = current[5];
				} else {
					value = current[axis];
				}
				int axisRadius = value * 3 + 19;
				int pointX = centerX + ( axisRadius * tmpPoints[axis][layout] >> 6 );
				int pointY = centerY + ( axisRadius * tmpPoints[axis][layout + 1] >> 6 );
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

    private static final void drawTeamBadge(int team, int x, int y, int flashMask, boolean mirrored) {
        // The layout holds three ints per slot: x offset, y offset and position, which makes 33
        // values for 11 slots.
        int[] layout = frameCache[team];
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
        if (keyPressed != 0) {
            if ((mode & 4) != 0) {
                drawTopBar(40, 18, 42, false);
                drawText(new StringBuffer().append(String.valueOf(bonusBase)).append(' ').append(textTable[27]).toString(), 610, 49, 10);
            } else {
                drawTopBar(40, 18, 45, false);
                drawStatBar(currentTeam2, 42, 8, false, false);
            }
            graphics.setColor(15658734);
            graphics.fillRect(6, 96, 187, 230);
            drawArrowPair(16, 188, 86, 328, 8);
            // In mode 2 with a marked row, the chart compares the marked player's attributes
            // against the selected player's.
            if ((mode & 2) != 0 && extraTime != -1) {
                drawAttributeChart(slots[humanSquadStart + extraTime].values, slots[selected].values, 5, hasPenalty(slots[humanSquadStart + extraTime]) || hasPenalty(slots[selected]));
            } else {
                drawAttributeChart(slots[selected].values, null, 5, hasPenalty(slots[selected]));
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
            // The static parts of a row repaint only when keyPressed is set. The status markers
            // below are drawn on every call.
            if (keyPressed != 0) {
                int sideColor = 7829367;
                if ((row & 1) != 0) {
                    sideColor = 4473924;
                }
                int nameColor;
                // Rows 0 to 10 are the formation slots and get different name colours from the
                // rest; odd rows are darker.
                if (cursor != row) {
                    if ((mode & 2) != 0 && extraTime == row) {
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
                        sum += slots[index].values[attr];
                    }
                    drawText(String.valueOf(sum), 184, rowY + 9, 3);
                } else {
                    graphics.fillRect(7, rowY, 16, 19);
                    graphics.setClip(9, rowY + 3, 12, 12);
                    graphics.drawImage(ballShadowImage, 9 - slots[index].iconIndex * 12, rowY + 3, 20);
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
                    drawPositionTag(frameCache[currentTeam2][row * 3 + 2], tagX, rowY);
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
        drawStatBar(0, 52, -1, false, false);
        drawStatBar(1, 52, -1, false, false);
        drawText("-", 320, 60, 3);
        setFont(awayTeam, cosTable);
        // Goals are right-aligned at 310 and left-aligned at 330 around the centred dash at 320.
        drawText(String.valueOf(GameState.scores[0]), 310, 60, 10);
        drawText(String.valueOf(GameState.scores[1]), 330, 60, 6);
        // This switches back so later text is drawn in the default font again.
        setFont(dialogBox, dialogData);
    }

    private static final void drawBanner(String text, int y) {
        graphics.setColor(7829367);
        graphics.fillRect(0, y, 640, textWidth);
        drawSeparatorBar(y, y + textWidth, (byte) 0);
        drawWrappedText(text, '|', 320, y + (textWidth >> 1), 3, -1);
    }

    private static final int drawTableRow(int y, int rank, int badge, String name, String value, int leftColor, int rightColor) {
        graphics.setColor(leftColor);
        graphics.fillRect(0, y, 180, 16);
        graphics.setColor(rightColor);
        graphics.fillRect(180, y, 460, 16);
        drawText(new StringBuffer().append(rank).append(" .").toString(), 19, y + 8, 10);
        drawSwatch(24, y + 1, badge, 0);
        drawText(name, 49, y + 8, 6);
        drawText(value, 410, y + 8, 3);
        // Returns the y just below the 1 px separator, so a row at y 100 returns 117.
        y += 16;
        graphics.setColor(2236962);
        graphics.fillRect(0, y++, 640, 1);
        return y;
    }

    private static final void drawExtraScore() {
        if (GameState.difficulty > 3) {
            drawButtonFrame(0, 640, 70, 150, 0, true);
            // Only the low 8 bits of goals[2] and goals[3] are used, read as 0 to 255. In phase 5,
            // goals[4] and goals[5] are added unmasked.
            int home = GameState.scores[2] & 0xff;
            int away = GameState.scores[3] & 0xff;
            if (GameState.difficulty == 5) {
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
        if (++delayTicks3 < 8) {
            // fade the logo background in from white
            int red = 255 - ((255 - splashRgb[0]) * delayTicks3 >> 3);
            int green = 255 - ((255 - splashRgb[1]) * delayTicks3 >> 3);
            int blue = 255 - ((255 - splashRgb[2]) * delayTicks3 >> 3);
            graphics.setColor(red, green, blue);
            graphics.fillRect(243, 163, 162, 34);
            graphics.drawImage(fadeImage, 243, 163, 20);
            return;
        }
        graphics.drawImage(headerImage, 243, 163, 20);
        // Loading happens once, on frame 9. The exit check below also requires frame 9, so nothing
        // is used before it is loaded.
        if (delayTicks3 == 9) {
            openResource("/0");
            // Blocks in "/0" lie back to back: 3417 + 58 = 3475, and so on up to 7149. Changing
            // one length shifts every later offset.
            buildInverseMap(cosTable, 3417, 58);
            Sprite font = awayTeam = new Sprite(1, GameState.loadBytes(3475, 232), null);
            Image image = GameState.loadImage(3707, 1317);
            font.image[0] = image;
            Sprite large = awayTeam;
            byte[] bs = GameState.loadBytes(5024, 220);
            large.pixelData[0] = bs;
            awayTeam.updateOffset(0);
            buildInverseMap(angleTable, 5244, 45);
            Sprite font1 = buttonFont = new Sprite(1, GameState.loadBytes(5289, 180), null);
            Image image1 = GameState.loadImage(5469, 1500);
            font1.image[0] = image1;
            Sprite extra = buttonFont;
            byte[] bs1 = GameState.loadBytes(6969, 180);
            extra.pixelData[0] = bs1;
            buttonFont.updateOffset(0);
            GameMidlet.init();
            titleImage3 = loadImage(27268, 161175);
            releaseData();
            // This needs awayTeam, so it must stay after the font is built.
            centerY = 18 + (awayTeam.getSrcYAt(0, 0) >> 1);
            titleY = 11 + (awayTeam.getSrcYAt(0, 0) >> 1);
            openResource("/j");
            // Images in "/j" are also contiguous, from 0 to 10728, with each offset being the
            // previous one plus its length.
            arrowImage2 = loadImage(0, 109);
            overlayImage = loadImage(109, 174);
            fillImage = loadImage(283, 3665);
            boardImage = loadImage(3948, 2868);
            ballImage = loadImage(6816, 2934);
            arrowImage3 = loadImage(9750, 119);
            barImage3 = loadImage(9869, 154);
            cursorImage2 = loadImage(10023, 128);
            panelBorder = loadImage(10151, 156);
            frameImage2 = loadImage(10307, 101);
            digitsImage = loadImage(10408, 131);
            GameState.frameImage = loadImage(10539, 189);
            releaseData();
        }
        if (t >= lastUpdateTime && delayTicks3 >= 9) {
            if (lastCommand == 1) {
                // The text file name is '1' plus settings[4], so setting 2 reads "3".
                textTable = loadStrings((char) (49 + settings[4]), 448);
                changeState(1);
                return;
            }
            changeState(0);
            return;
        }
    }

    private static final void updateHelpScreen() {
        // The help page and title both follow the selection: page 38 + selection and title 32 +
        // selection.
        nextState = 38 + cursor;
        updateSelection();
        handleInput(false);
        // Bit 0 on its own skips the background and title; any other bit redraws them.
        if ((keyPressed & ~1) != 0) {
            drawBackground(16777215, 12303291);
        }
        drawFooterMenu(32 + cursor);
        drawItemList((String[]) null);
        drawSoftKeys();
    }

    private static final void updateInfoScreen() {
        updateSelection();
        handleInput(true);
        if ((keyPressed & ~1) != 0) {
            drawBackground(16777215, 12303291);
            drawFooterMenu(83);
            drawWrappedText(textTable[82], '|', 320, 260, 17, -1);
        }
        drawItemList((String[]) null);
        drawSoftKeys();
    }

    private static final void updateAboutScreen() {
        updateSelection();
        handleInput(true);
        if ((keyPressed & ~1) != 0) {
            drawBackground(16777215, 12303291);
            drawFooterMenu(354);
        }
        drawItemList((String[]) null);
        drawSoftKeys();
    }

    private static final void updateTitleScreen() {
        drawBackground(0, 6715272);
        graphics.drawImage(titleImage3, 0, 0, 20);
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
        updateSelection();
        // Items with id 0 and 8 open a URL instead of navigating, and only with menuResult 0. Sound
        // stops first, any failure of platformRequest is swallowed, and state 65 follows either
        // way.
        if (statusText != null && menuResult == 0 && ballPath[cursor] == 0) {
            try {
                GameMidlet.stop();
                midlet.platformRequest(statusText);
            } catch (Throwable ignored) {}
            changeState(65);
        } else if (demoMode2 && infoText != null && menuResult == 0 && ballPath[cursor] == 8) {
            try {
                GameMidlet.stop();
                midlet.platformRequest(infoText);
            } catch (Throwable ignored) {}
            changeState(65);
        } else {
            handleInput(true);
        }
        if ((keyPressed & ~1) != 0) {
            drawBackground(0, 6715272);
            drawMenuEntry(275, centerY);
            drawRecordBadge();
        }
        drawItemList((String[]) null);
        drawSoftKeys();
    }

    private static final void updateOptionsMenu() {
        updateSelection();
        handleInput(true);
        // The hint is only recomputed when the selection indexes a menu item; otherwise the
        // previous hint stays. The height adds 10 px of padding to the text.
        if (cursor < rowCount) {
            if (ballPath[cursor] == 92) {
                textWidth = measureText(statusText2 = textTable[animSequence[20]]) + 10;
            } else if (ballPath[cursor] == 109) {
                textWidth = measureText(statusText2 = textTable[animSequence[22]]) + 10;
            } else {
                statusText2 = null;
            }
        }
        drawBackground(0, 6715272);
        drawMenuEntry(351, centerY);
        drawRecordBadge();
        drawItemList((String[]) null);
        if (statusText2 != null) {
            graphics.setColor(7829367);
            graphics.fillRect(0, 250, 640, textWidth);
            drawSeparatorBar(250, 250 + textWidth, (byte) 0);
            drawWrappedText(statusText2, '|', 320, 250 + (textWidth >> 1), 3, -1);
        }
        drawSoftKeys();
    }

    private static final void startNewGame() {
        // Runs only with menuResult 0 and screenMode 4096.
        if (menuResult == 0 && screenMode == 4096) {
            currentTeam2 = 0;
            pageHistory[currentTeam2] = 2;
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
            loadTeamInfo(currentTeam2, teamDataOffset);
            buildNodeImage(currentTeam2);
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
			crowdImage = null;
			arrowSheet = null;
			titleImage = null;
			buttonImage2 = null;
			buttonImage = null;
			barImage = null;
			ballShadowImage = null;
			resultImage = null;
			arrowImages = null;
			ballPath = null;
			nodeData = null;
			teamNames = null;
			fixtureNames = null;
			defaultTexts = null;
			loadResources2();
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
			GameState.loadAssets();
			break;

		case 5:
			GameState.initStage();
			break;

		case 6:
			GameState.loadAssets2();
			break;

		case 7:
			GameState.resetPaths();
			break;

		case 8:
			GameState.resetLevelStats();
			break;

		case 9:
			GameState.initLayoutTable();
			break;

		case 10:
			GameMidlet.stop();
			break;

		case 11:
			openResource("/v");
			GameState.setMaxShellCount();
			break;

		case 12:
			(GameState.unitImages = new Image[3])[2] = GameState.loadImage(1622, 5610);
			loadBlock(7232, 12);
			GameState.unitImages[1] = GameState.loadImageRegion(44, 0, 6);
			GameState.unitImages[0] = GameState.loadImageRegion(44, 6, 6);
			GameState.unitImageData = GameState.loadBytes(7244, 2940);
			(GameState.effectImages = new Image[3])[2] = GameState.loadImage(10184, 123);
			loadBlock(10307, 6);
			GameState.effectImages[1] = GameState.loadImageRegion(44, 0, 3);
			GameState.effectImages[0] = GameState.loadImageRegion(44, 3, 3);
			GameState.effectImageData = GameState.loadBytes(10313, 48);
			GameState.iconImages = new Image[3];
			GameState.iconImageData = new byte[3][];
			GameState.iconImages[2] = GameState.loadImage(10361, 8264);
			GameState.iconImageData[2] = GameState.loadBytes(18625, 1124);
			break;

		case 13:
			{
				int homeKit = (itemStats[0][4] >> (blinkState[0] << 2) & 7) * 6;
				int awayKit;
				// the away side switches to its other kit when both kits match
				if ((awayKit = (itemStats[1][4] >> (blinkState[1] << 2) & 7) * 6) == homeKit)
				{
					awayKit = (itemStats[1][4] >> (1 - blinkState[1] << 2) & 7) * 6;
				}
				loadBlock(19749, 48);
				GameState.fxPalette2[0] = (blockData[homeKit] & 0xff) << 16 | (blockData[homeKit + 1] & 0xff) << 8 | blockData[homeKit + 2] & 0xff;
				GameState.fxPalette2[1] = (blockData[homeKit + 3] & 0xff) << 16 | (blockData[homeKit + 4] & 0xff) << 8 | blockData[homeKit + 5] & 0xff;
				GameState.fxPalette2[2] = (blockData[awayKit] & 0xff) << 16 | (blockData[awayKit + 1] & 0xff) << 8 | blockData[awayKit + 2] & 0xff;
				GameState.fxPalette2[3] = (blockData[awayKit + 3] & 0xff) << 16 | (blockData[awayKit + 4] & 0xff) << 8 | blockData[awayKit + 5] & 0xff;
				releaseData();
				break;
			}

		case 14:
			{
				openResource("/n");
				goalImage = loadImage(4361, 2658);
				GameState.loadUiImages();
				releaseData();
				openResource("/o");
				byte[] squads = new byte[66];
				int homeRecord = itemStats[0][0] + 1 + blinkState[0] * 33;
				int awayRecord = itemStats[1][0] + 1 + blinkState[1] * 33;
				if (itemStats[0][0] == itemStats[1][0])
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
					loadBlock(itemStats[0][0] + 67, 45);
				}
				else if (itemStats[0][0] > itemStats[1][0])
				{
					System.arraycopy(readBytes(awayRecord, 33), 0, squads, 33, 33);
					System.arraycopy(readBytes(homeRecord, 33), 0, squads, 0, 33);
					loadBlock(itemStats[0][0] + 67, 45);
				}
				else
				{
					System.arraycopy(readBytes(homeRecord, 33), 0, squads, 0, 33);
					loadBlock(itemStats[0][0] + 67, 45);
					System.arraycopy(readBytes(awayRecord, 33), 0, squads, 33, 33);
				}
				closeStream();
				openResource("/q");
				System.arraycopy(squads, 0, MapRenderer.buffer, 0, 9);
				System.arraycopy(squads, 33, MapRenderer.buffer, 9, 9);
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
			GameState.initBoardStats();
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
		if (null != statusText2)
		{
			drawWrappedText(statusText2, '|', 320, loadingTextY, 17, -1);
		}
	}

	private static final void updateMatchSetupMenu()
	{
		updateSelection();
		if (menuResult == 0)
		{
			if ((screenMode & 0xf00) != 0)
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
		if ((keyPressed & ~1) != 0)
		{
			drawBackground(0, 6715272);
			drawMenuEntry(157, centerY);
			drawRecordBadge();
			if ((screenMode & 0xf00) == 0)
			{
				int rowY = listTop + rowCount * 22 + 6;
				graphics.setColor(7829367);
				graphics.fillRect(0, rowY, 640, 48);
				drawSeparatorBar(rowY, rowY + 48, (byte) 3);
				graphics.setClip(284, rowY + 3, 71, 42);
				graphics.drawImage(refereeImage, 284, rowY + 3 - settings[14] * 42, 20);
				graphics.setClip(0, 0, 640, 360);
			}
		}
		drawItemList((String[]) null);
		drawSoftKeys();
	}

	private static final void updateSimpleMenu()
	{
		updateSelection();
		handleInput(true);
		if ((keyPressed & ~1) != 0)
		{
			drawBackground(0, 6715272);
			drawMenuEntry(57, centerY);
			drawRecordBadge();
		}
		drawItemList((String[]) null);
		drawSoftKeys();
	}

	private static final void initCompetitionMenu()
	{
		ballPath = spriteTable[32];
		if (screenMode == 32)
		{
			animPhase = 16;
			setMenuHeader(28, 40);
			setMenuEntry(28, 41);
			setMenuEntry(29, 7);
			byte[] record;
			challengeLevel = (record = readRecord("fkcp"))[0] & 0xff;
			challengeGoals = record[1] & 0xff;
			challengePoints = ((record[2] & 0xff) << 8) + (record[3] & 0xff);
			statusText2 = new StringBuffer().append(textTable[14]).append(' ').append(challengeLevel + 1).append(" - ").append(textTable[35])
					.append(' ').append(challengeGoals).append('|').append(textTable[31]).append(' ').append(challengePoints).append(" - ")
					.append(textTable[18]).append(' ').append(textTable[19 + (record[8] & 0xff)]).toString();
		}
		else if (screenMode == 4096)
		{
			animPhase = 154;
			setMenuHeader(28, 303);
			setMenuEntry(28, 78);
			setMenuEntry(29, 78);
			statusText2 = null;
		}
		else
		{
			resetCompetition();
			resetDecoder();
			controlMode = -1;
			byte[] record;
			if (screenMode == 512)
			{
				record = readRecord("cup");
			}
			else if (screenMode == 256)
			{
				record = readRecord("lg");
			}
			else if (screenMode == 1024)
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
			flags = record[2];
			String roundText = new StringBuffer().append(textTable[99]).append(' ').append(String.valueOf(competitionRound + 1)).toString();
			switch (format)
			{
			case 1:
				if (screenMode == 256)
				{
					statusText2 = new StringBuffer().append(textTable[55]).append(" - ").append(roundText).toString();
					break;
				}
				statusText2 = new StringBuffer().append(textTable[364]).append(" - ").append(roundText).toString();
				break;

			case 2:
				statusText2 = new StringBuffer().append(textTable[95]).append('|').append(roundLabel(16 >> competitionRound - 3 + 1, 3, roundText)).toString();
				break;

			case 3:
				statusText2 = new StringBuffer().append(textTable[94]).append('|').append(roundLabel(8 >> competitionRound - 3 + 1, 3, roundText)).toString();
				break;

			case 4:
				statusText2 = new StringBuffer().append(textTable[439]).append('|').append(roundLabel(16 >> competitionRound - 6 + 1, 6, roundText))
						.toString();
				break;

			case 5:
				statusText2 = new StringBuffer().append(textTable[440]).append('|').append(roundLabel(32 >> competitionRound - 6 + 1, 6, roundText))
						.toString();
				break;

			case 6:
			case 7:
			case 8:
			case 9:
				if (screenMode == 512)
				{
					statusText2 = new StringBuffer().append(textTable[89 + (format - 6)]).append('|').append(roundLabel(16 >> competitionRound + 1, 0, roundText))
							.toString();
					break;
				}
				statusText2 = new StringBuffer().append(textTable[55]).append(" - ").append(roundText).toString();
				break;

			default:
				if (screenMode == 256)
				{
					statusText2 = new StringBuffer().append(textTable[262]).append(" - ").append(roundText).toString();
					break;
				}
				statusText2 = new StringBuffer().append(textTable[366]).append(" - ").append(roundText).toString();
				break;
			}
			statusText2 = new StringBuffer().append(statusText2).append('|').append(textTable[104]).append(' ').append(textTable[level + 105])
					.toString();
			if (screenMode == 2048)
			{
				backgroundImage = null;
				loadStadiumImage();
			}
			if ((screenMode & 0xa00) != 0)
			{
				if (screenMode == 512)
				{
					setMenuHeader(28, 302);
				}
				else
				{
					setMenuHeader(28, 305);
				}
				if ((flags & 1) != 0)
				{
					setMenuEntry(29, 38);
				}
				else if ((flags & 0x10) != 0)
				{
					setMenuEntry(29, 31);
				}
				else
				{
					setMenuEntry(29, 36);
				}
			}
			else if (screenMode == 1024 && competitionRound == 15)
			{
				setMenuHeader(28, 304);
				setMenuEntry(29, 55);
			}
			else
			{
				setMenuHeader(28, 304);
				setMenuEntry(29, 37);
			}
			setMenuEntry(28, 27);
			itemStats[0] = null;
			itemStats[1] = null;
		}
		initItemList(90);
		cursor = 1;
		pendingScreen = 306;
		nextState = 3;
	}

	private static final void updateCompetitionMenu()
	{
		updateSelection();
		handleInput(true);
		if ((keyPressed & ~1) != 0)
		{
			drawBackground(0, 6715272);
			drawMenuEntry(animPhase, centerY);
		}
		if (keyPressed != 0)
		{
			String info;
			if (ballPath[cursor] == 29)
			{
				info = statusText2;
			}
			else if (screenMode == 32)
			{
				info = textTable[37];
			}
			else
			{
				info = textTable[301];
			}
			if (info != null)
			{
				textWidth = measureText(info) + 10;
				graphics.setColor(13421772);
				graphics.fillRect(0, 170, 640, textWidth);
				drawWrappedText(info, '|', 320, 175, 17, -1);
				drawDivider(167);
				drawDivider(170 + textWidth);
			}
		}
		drawItemList((String[]) null);
		drawSoftKeys();
	}

	private static final void confirmCompetitionMenu()
	{
		statusText2 = null;
		if (menuResult != 0)
		{
			return;
		}
		if (screenMode == 32)
		{
			if (ballPath[cursor] == 28)
			{
				return;
			}
			byte[] record = readRecord("fkcp");
			pageHistory[currentTeam2] = record[4] & 0xff;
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
			loadTeamInfo(currentTeam2, homeTeamId);
			loadTeamInfo(activeSlot, awayTeamId);
			releaseData();
			prepareLineups();
			buildNodeImage(currentTeam2);
			buildNodeImage(activeSlot);
			if (conditions >= 11)
			{
				if (conditions == 11)
				{
					weather = 0;
				}
				else
				{
					weather = 10;
				}
				applyWeather(weather, conditions);
				GameState.startUnitIndex = weather;
			}
			else
			{
				GameState.startUnitIndex = conditions;
			}
			GameState.keyCount = challengeLevel;
			GameState.divisor = challengeGoals;
			GameState.accumulatedScore = challengePoints;
			settings[2] = record[8] & 0xff;
			return;
		}
		if (screenMode == 4096)
		{
			if (ballPath[cursor] == 28)
			{
				deleteTeamData();
				returnToMenu();
				return;
			}
			byte[] record;
			competitionRound = (record = readRecord("et"))[0];
			bonusBase = (short) (((record[1] & 0xff) << 8) + (record[2] & 0xff));
			itemStats[currentTeam2][3] = (record[3] & 0xff) << 16 | (record[4] & 0xff) << 8 | record[5] & 0xff;
			colorKeysLocal = new int[16];
			labelOptions = new String[16];
			int colorPos = 6;
			int namePos = 54;
			for (int index = 0; index < 16; index++)
			{
				colorKeysLocal[index] = (record[colorPos++] & 0xff) << 16 | (record[colorPos++] & 0xff) << 8 | record[colorPos++] & 0xff;
				byte nameLength;
				if ((nameLength = record[namePos++]) > 0)
				{
					labelOptions[index] = new String(record, namePos, nameLength);
				}
				namePos += nameLength;
			}
			return;
		}
		if (ballPath[cursor] == 28)
		{
			resetProgress(false);
			returnToMenu();
			return;
		}
		loadBoardData();
	}

	private static final void updateCupMenu()
	{
		updateSelection();
		handleInput(true);
		if ((keyPressed & ~1) != 0)
		{
			drawBackground(0, 6715272);
			drawMenuEntry(animPhase, centerY);
			if (screenMode == 2048)
			{
				// shrink the shown trophy, swap it, then widen it again
				if (ballPath[cursor] == ballPath[awayFormation])
				{
					if (ballSpeed < 94)
					{
						ballSpeed += 11;
					}
				}
				else if (ballSpeed > 0)
				{
					ballSpeed -= 23;
				}
				else
				{
					awayFormation = cursor;
				}
				if (ballSpeed >= 94)
				{
					graphics.drawRegion(resultImage, 0, awayFormation * 94, 94, 94, 0, 320, 304, 33);
				}
				else if (ballSpeed > 0)
				{
					int left = 640 - ballSpeed >> 1;
					int column = ballSpeed;
					while (column-- > 0)
					{
						graphics.drawRegion(resultImage, column * 94 / ballSpeed, awayFormation * 94, 1, 94, 0, left + column, 304, 36);
					}
				}
			}
		}
		drawItemList((String[]) null);
		drawSoftKeys();
	}

	private static final void updateCupListMenu()
	{
		updateSelection();
		handleInput(true);
		if (keyPressed != 0)
		{
			drawBackground(0, 6715272);
			if (screenMode == 512)
			{
				drawMenuEntry(343, centerY);
			}
			else
			{
				drawMenuEntry(345, centerY);
			}
		}
		drawItemList((String[]) null);
		drawSoftKeys();
	}

	// Places the player's team in a random slot and fills the other slots with random opponents.
	private static final void setupTournamentTeams()
	{
		pendingScreen = 352;
		nextState = 3;
		loadControlImage(false);
		setMode(animPhase, 2);
		initDecoderTables((byte) -1);
		int base = (ballY = Settings.nextInt(gridSize)) * 3;
		entries[base] = itemStats[currentTeam2][0];
		entries[base + 1] = itemStats[currentTeam2][1];
		entries[base + 2] = itemStats[currentTeam2][3];
		(teamNames = new String[teamCount])[ballY] = hintLines[(currentTeam2 << 1) + 1];
		int playerTeam = entries[ballY * 3];
		openResource("/m");
		loadPrimaryData(1512, 919);
		closeStream();
		int tier;
		if ((tier = getModeBits()) == -1)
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
			if (screenMode == 1024)
			{
				int slot = gridSize;
				while (slot-- > 0)
				{
					int pick;
					int team;
					do
					{
						pick = Settings.nextInt(poolSize);
					}
					while ((team = pool[pick]) == -1 || team == playerTeam);
					indexMap[slot] = team;
					pool[pick] = -1;
				}
			}
		}
		else
		{
			int available = dataBuffer[sectionOffsets[tier]] & 0xff;
			int needed;
			if (screenMode == 1024)
			{
				needed = gridSize << 1;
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
				if (screenMode != 1024)
				{
					pool[index] = team;
				}
				else if (index < gridSize)
				{
					indexMap[index] = team;
				}
				else
				{
					pool[index - gridSize] = team;
				}
			}
		}
		openResource("/o");
		loadPrimaryData(0, 23252);
		closeStream();
		int slot = teamCount;
		while (slot-- > 0)
		{
			if (slot != ballY)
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

	private static final void updateResultScreen()
	{
		if (continues <= 0)
		{
			menuResult = 0;
		}
		else
		{
			updateSelection();
		}
		if (menuResult == 1)
		{
			resetCompetition();
			changeState(-1);
		}
		else if (menuResult == 0)
		{
			if ((screenMode & 0x500) != 0)
			{
				changeState(37);
			}
			else if ((flags & 1) != 0)
			{
				changeState(38);
			}
			else
			{
				changeState(36);
			}
		}
		if (keyPressed != 0)
		{
			drawBackground(0, 6715272);
		}
		drawMarker(0, 180, 6);
		graphics.drawImage(buttonImage, 320, 180, 3);
		setFont(buttonFont, angleTable);
		drawCountdownEffect(180, false);
		setFont(dialogBox, dialogData);
		drawSoftKeys();
	}

	private static final void updateBracketScreen()
	{
		updateSelection();
		if (menuResult == 1)
		{
			changeState(-1);
		}
		else if (menuResult == 0)
		{
			if (distanceTable != null && !finished)
			{
				changeState(31);
			}
			else
			{
				changeState(39);
			}
		}
		if (keyPressed != 0)
		{
			drawBackground(0, 6715272);
			drawMenuEntry(93, titleY);
			int width = groupSize * 14 + 124;
			int height = 20;
			for (int level = 0; level < groupSize; level++)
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
			drawBracketNode(283, 180, 0, 0, groupSize, false);
			drawBracketNode(357, 180, 0, 0, groupSize, true);
			graphics.setClip(296, 153, 48, 55);
			Graphics target = graphics;
			Image image = bannerImage;
			int frame;
			switch (controlMode)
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
			target.drawImage(image, 320, 153 - frame * 55, 17);
			graphics.setClip(0, 0, 640, 360);
		}
		drawSoftKeys();
	}

    private static final void initScreenLayout()
    {
        if (screenMode == 256)
        {
            ballSpeed = 8;
        }
        else
        {
            ballSpeed = 7;
        }
        int blankIndex = 0;
        for (int idx = 0; idx < gridSize; idx++)
        {
            if (order[idx] == ballY)
            {
                blankIndex = idx;
                break;
            }
        }
        visibleStart = 0;
        // For an even width, half drops by one so the blank sits just before the middle. With
        // ballSpeed 7 and gridSize 16, blankIndex 10 gives a window of 7-14, and blankIndex 14
        // gives 9-16. If no tile equals ballY, the window starts at 0.
        int half = ballSpeed >> 1;
        if ((ballSpeed & 1) == 0)
        {
            half--;
        }
        if (blankIndex >= half)
        {
            if (blankIndex < gridSize - 1 - half)
            {
                visibleStart = blankIndex - half;
            }
            else
            {
                visibleStart = gridSize - ballSpeed;
            }
        }
        visibleEnd = visibleStart + ballSpeed;
        nextState = 3;
        if (competitionRound == codeBits && inputBuffer2 == null)
        {
            pendingScreen = -1;
        }
        else
        {
            pendingScreen = 306;
        }
        loadNames();
    }

    private static final void drawAltScreen()
    {
        updateSelection();
        if (menuResult == 1)
        {
            changeState(-1);
        }
        else if (menuResult == 0)
        {
            // An empty first entry (value bits from 23 up equal zero), no list at all, or the last
            // level goes to state 39.
            if (distanceTable == null
                    || (distanceTable[0] & -8388608) >>> 23 == 0
                    || competitionRound >= codeBits)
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
            // ballSpeed.
            visibleEnd = --visibleStart + ballSpeed;
        }
        else if ((keyState[4] & 0x8002) != 0 && visibleEnd < gridSize)
        {
            visibleEnd = ++visibleStart + ballSpeed;
        }
        // Bit 0 alone does not trigger the full repaint, while soft keys are drawn every frame.
        if ((keyPressed & ~1) != 0)
        {
            drawBackground(0, 6715272);
            drawMenuEntry(264, centerY);
            int listY;
            int arrowY;
            int arrowHeight;
            if (screenMode == 1024)
            {
                String prefix = new StringBuffer().append(textTable[109]).append(' ').toString();
                String label;
                if (extendedMode)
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
            drawList(ballSpeed, listY);
            drawArrowPair(gridSize, 634, arrowY, arrowHeight, 1);
        }
        drawSoftKeys();
    }

    private static final void updateGroupScreen()
    {
        // quarter is the number of groups of four entries.
        int quarter = gridSize >> 2;
        updateSelection();
        if (menuResult == 1)
        {
            changeState(-1);
        }
        else if (menuResult == 0)
        {
            if (competitionRound != keeperDive)
            {
                if (distanceTable == null || finished)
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
                    if ((flags & 2) != 0)
                    {
                        // Worked example: gridSize 32 and cursorX 0 give count 16, pairCount 8
                        // and cells 8. Home entries come from the first tile of each group of four
                        // and away entries from the second. cells plus cursorX/2 equals
                        // pairCount, so the two loops fill both arrays exactly.
                        int count = (gridSize >> 1) + cursorX;
                        int cells = gridSize >> 2;
                        int pairCount;
                        int[] homeSide = new int[pairCount = count >> 1];
                        int[] awaySide = new int[pairCount];
                        for (int idx = 0; idx < cells; idx++)
                        {
                            homeSide[idx] = order[idx << 2];
                            awaySide[idx] = order[(idx << 2) + 1];
                        }
                        for (int x = 0; x < cursorX >> 1; x++)
                        {
                            // Extra entries are numbered from gridSize upward in adjacent pairs,
                            // home at the even number and away at the odd one.
                            homeSide[cells + x] = gridSize + (x << 1);
                            awaySide[cells + x] = gridSize + (x << 1) + 1;
                        }
                        int rounds = count >> 1;
                        String[] names = new String[count];
                        int[] entryInfo = new int[count * 3];
                        // order becomes the identity order over count entries, with positions 2k
                        // and 2k+1 facing each other. Positions are stored as bytes, so count must
                        // stay within 128.
                        order = new byte[count];
                        int blankValue = ballY;
                        // Random pairing, seeded so the same ballY gives the same draw
                        Settings.setSeed(ballY);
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
                            int pos2 = pairIdx << 1;
                            order[pos2] = (byte) pos2;
                            copyEntry(seedA[pickIdx], pos2, names, entryInfo, blankValue);
                            order[pos2 + 1] = (byte) (pos2 + 1);
                            copyEntry(seedB[pickIdx++], pos2 + 1, names, entryInfo, blankValue);
                        }
                        setEntries(count, names, entryInfo);
                        backRefBuffer = null;
                        // -10 clears bits 0x01 and 0x08, and 0x10 and 0x20 are then set. The state
                        // chosen below therefore always comes from the 0x10 branch on this path.
                        flags = (byte)(flags & -10 | 16 | 32);
                    }
                    else
                    {
                        settings[12] = 1;
                        int count;
                        int[] homeSide = new int[count = (gridSize >> 1) + cursorX];
                        int goalA = 0;
                        int pos = 0;
                        // Each block of eight tiles puts offsets 0 and 5 into the first half and
                        // offsets 1 and 4 into the second half. With gridSize 16, slots 0,1,4,5
                        // get tiles 0,5,1,4 and slots 2,3,6,7 get tiles 8,13,9,12. gridSize must
                        // be a multiple of 8.
                        while (pos < gridSize)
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
                        int blank = ballY;
                        for (int idx = 0; idx < count; idx++)
                        {
                            copyEntry(homeSide[idx], idx, names, entryInfo, blank);
                        }
                        setEntries(count, names, entryInfo);
                        order = null;
                        // Only 0x01 and 0x08 are cleared here, so 0x10 keeps its earlier value for
                        // the check below.
                        flags &= -10;
                    }
                    if ((flags & 0x10) != 0)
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
        if ((keyPressed & ~1) != 0)
        {
            drawBackground(0, 6715272);
            drawMenuEntry(93, centerY);
            drawButtonFrame(1, 0, 75, 593, 0, false);
            // Group index as a letter: visibleStart 8 shows 'C'.
            char letter = (char)(65 + (visibleStart >> 2));
            drawText(new StringBuffer().append(textTable[166]).append(' ').append(letter).toString(), 320, 85, 2 | 1);
            drawCursorMarker(0, 259, 370, 83);
            drawList(4, 98);
        }
        drawSoftKeys();
    }

    private static final void drawFlash()
    {
        if (keyPressed != 0)
        {
            drawBackground(0, 6715272);
            drawMarker(0, 180, 6);
            drawText(textTable[110], 320, 180, 2 | 1);
        }
        // Counts down one tick per frame before leaving the screen.
        if (delayTicks3 != 0)
        {
            delayTicks3--;
        }
        else
        {
            if ((flags & 0x10) != 0)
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

    private static final void updateTextScreen()
    {
        updateSelection();
        handleInput(true);
        if ((keyPressed & ~1) != 0)
        {
            drawBackground(0, 6715272);
            drawMenuEntry(animPhase, centerY);
        }
        drawItemList((String[]) null);
        drawSoftKeys();
    }

    private static final void updateRosterScreen()
    {
        updateSelection();
        // No return follows, so the frame is still drawn after leaving.
        if (menuResult == 1)
        {
            changeState(-1);
        }
        if (keyPressed != 0)
        {
            drawBackground(0, 6715272);
            drawMenuEntry(342, centerY);
            int rowY = 90;
            drawDivider(87);
            int count;
            // At most five rows are shown.
            if (distanceTable.length > 5)
            {
                count = 5;
            }
            else
            {
                count = distanceTable.length;
            }
            for (int row = 0; row < count; row++)
            {
                // An entry packs a record offset in bits 4-19, a sub-index in bits 0-3
                // and a value from bit 23 up; a zero value ends the list.
                int entry;
                if (((entry = distanceTable[row]) & -8388608) >>> 23 == 0)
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

    private static final void setupLevelScreen()
    {
        if (!finished && competitionRound != codeBits)
        {
            pendingScreen = 306;
        }
        else
        {
            pendingScreen = -1;
        }
        int rows;
        int rowStep;
        if (deadline != 0L)
        {
            // An existing schedule is kept, so re-entering this screen does not redraw pairs.
            if (solutionOrder == null)
            {
                if ((screenMode & 2560) != 0)
                {
                    int stride;
                    if ((flags & 0x11) != 0)
                    {
                        visibleCount = gridSize >> 1;
                        stride = -1;
                    }
                    else
                    {
                        // Shift binds looser than minus, so this is gridSize >> (codeBits -
                        // competitionRound). With gridSize 16, codeBits 3 and competitionRound 1, step is 4
                        // and visibleCount is 16 / 8 = 2 pairs.
                        int step = gridSize >> codeBits - competitionRound;
                        visibleCount = (byte)(gridSize / (step << 1));
                        stride = step;
                    }
                    int cols = stride;
                    // Bit 0x01 also makes the 0x11 test above true, so visibleCount is gridSize/2
                    // and the array holds all gridSize tiles. Each group of four gets the 4-byte
                    // pattern shifted by its start; for example, pattern {0,2,1,3} on group 2
                    // gives {8,10,9,11}.
                    if ((flags & 1) != 0)
                    {
                        int quarter = gridSize >> 2;
                        solutionOrder = new byte[visibleCount << 1];
                        byte[] pattern = null;
                        int row;
                        if ((flags & 2) != 0)
                        {
                            int base = competitionRound << 2;
                            byte[] pattern2 =
                            {
                                keyBytes[base],
                                keyBytes[base + 1],
                                keyBytes[base + 2],
                                keyBytes[base + 3]
                            };
                            pattern = pattern2;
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
                                solutionOrder[start + k] = (byte)(pattern[k] + start);
                            }
                            row++;
                        }
                    }
                    else if ((flags & 16) != 0)
                    {
                        solutionOrder = new byte[visibleCount << 1];
                        for (int p = 0; p < visibleCount; p++)
                        {
                            int pos = p << 1;
                            if ((flags & 8) != 0)
                            {
                                solutionOrder[pos] = order[pos + 1];
                                solutionOrder[pos + 1] = order[pos];
                            }
                            else
                            {
                                solutionOrder[pos] = order[pos];
                                solutionOrder[pos + 1] = order[pos + 1];
                            }
                        }
                    }
                    else
                    {
                        // cols is -1 only when bit 0x01 or 0x10 is set, and those take the
                        // branches above, so here it is always step. Each block of cols tiles
                        // contributes its first tile whose cost is at least roundOffset.
                        int len;
                        solutionOrder = new byte[len = visibleCount << 1];
                        int roundOffset = competitionRound - keeperDive;
                        int rowBase = 0;
                        int outPos = 0;
                        while (len != outPos)
                        {
                            int col = 0;
                            while (cols != col)
                            {
                                int tileIdx;
                                if ((flags & 32) != 0)
                                {
                                    tileIdx = order[rowBase + col];
                                }
                                else
                                {
                                    tileIdx = rowBase + col;
                                }
                                if (cardTable[tileIdx * 3] < roundOffset)
                                {
                                    col++;
                                    continue;
                                }
                                // With bit 0x08 set, the second tile of each pair is written first
                                // and the earlier one moves behind it.
                                if ((flags & 8) != 0 && (outPos & 1) != 0)
                                {
                                    solutionOrder[outPos] = solutionOrder[outPos - 1];
                                    solutionOrder[outPos - 1] = (byte) tileIdx;
                                }
                                else
                                {
                                    solutionOrder[outPos] = (byte) tileIdx;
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
                    if (screenMode == 256)
                    {
                        if (controlMode >= 6)
                        {
                            visibleCount = 10;
                        }
                        else
                        {
                            visibleCount = 8;
                        }
                    }
                    else
                    {
                        visibleCount = 8;
                    }
                    solutionOrder = buildSchedule(visibleCount);
                }
                // The cursor starts on the first pair containing ballY. If none does,
                // currentRow keeps its old value.
                for (int slot = 0; slot < visibleCount; slot++)
                {
                    if (solutionOrder[slot << 1] == ballY
                            || solutionOrder[(slot << 1) + 1] == ballY)
                    {
                        currentRow = slot;
                        break;
                    }
                }
            }
            nextState = 3;
        }
        else
        {
            nextState = -1;
        }
        // Row spacing is 22 per pair plus 17 per extra line drawn under it. One extra line gives
        // 39, and two extra lines (bit 0x02) give 56.
        if (inputBuffer2 != null && inputBuffer2[0] != -1)
        {
            if ((flags & 2) != 0)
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
        else if (inputBuffer2 == null && (flags & 14) == 14)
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
        // This uses the same centering as initScreenLayout, around currentRow instead of
        // ballY.
        if (visibleCount > rows)
        {
            shown = rows;
            int half = rows >> 1;
            if ((shown & 1) == 0)
            {
                half--;
            }
            if (currentRow >= half)
            {
                if (currentRow < visibleCount - 1 - half)
                {
                    visibleStart = currentRow - half;
                }
                else
                {
                    visibleStart = visibleCount - shown;
                }
            }
        }
        else
        {
            shown = visibleCount;
        }
        visibleEnd = visibleStart + shown;
        // Centers the list on y=200. With 10 rows at 22, the height is 214, listTop is 93 and
        // ballSpeed is 307. Here ballSpeed holds listTop plus that height.
        ballSpeed = (listTop = 200 - ((shown * rowStep - 6) >> 1)) + shown * rowStep - 6;
        String title = new StringBuffer().append(textTable[99]).append(' ').append(String.valueOf(competitionRound + 1)).toString();
        switch (screenMode)
        {
        case 512:
        case 2048:
            statusText2 = roundLabel(visibleCount, keeperDive, title);
            break;
        case 1024:
            statusText2 = new StringBuffer().append(textTable[109]).append(' ').toString();
            if (extendedMode)
            {
                statusText2 = new StringBuffer().append(statusText2).append(String.valueOf(1)).toString();
            }
            else
            {
                statusText2 = new StringBuffer().append(statusText2).append(String.valueOf(2)).toString();
            }
            statusText2 = new StringBuffer().append(statusText2).append(" - ").append(title).toString();
            break;
        default:
            statusText2 = title;
            break;
        }
        loadNames();
    }

    private static final void updateSelectionScreen()
    {
        // The window height is taken before scrolling so that moving keeps the same number of
        // rows.
        int rows = visibleEnd - visibleStart;
        updateSelection();
        if (menuResult == 1)
        {
            changeState(-1);
        }
        else if (menuResult == 0)
        {
            // With no deadline, the stage advances and the schedule and hints are dropped, so the
            // next setupLevelScreen rebuilds them.
            if (deadline == 0L)
            {
                if ((screenMode & 1280) != 0)
                {
                    changeState(37);
                    competitionRound++;
                }
                else if ((flags & 1) != 0)
                {
                    changeState(38);
                    competitionRound++;
                }
                else
                {
                    if ((flags & 0x10) != 0)
                    {
                        if ((flags & 8) != 0)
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
                solutionOrder = null;
                inputBuffer2 = null;
                pushStartStates();
                return;
            }
            // currentTeam2 is 1 only when the right side of the chosen pair is ballY, so
            // pageHistory[currentTeam2] holds ballY whenever the pair contains it.
            int pairPos = currentRow << 1;
            currentTeam2 = 0;
            if (solutionOrder[pairPos + 1] == ballY)
            {
                currentTeam2 = 1;
            }
            activeSlot = 1 - currentTeam2;
            pageHistory[currentTeam2] = solutionOrder[pairPos + currentTeam2];
            pageHistory[activeSlot] = solutionOrder[pairPos + activeSlot];
            openResource("/o");
            loadPrimaryData(0, 23252);
            closeStream();
            loadTeamInfo(currentTeam2, entries[ballY * 3]);
            loadTeamInfo(activeSlot, entries[pageHistory[activeSlot] * 3]);
            releaseData();
            buildNodeImage(currentTeam2);
            buildNodeImage(activeSlot);
            changeState(43);
            return;
        }
        else if ((keyState[4] & 0x8203) != 0)
        {
            if ((keyState[4] & 0x201) != 0 && visibleStart > 0)
            {
                visibleStart--;
            }
            else if ((keyState[4] & 0x8002) != 0 && visibleEnd < visibleCount)
            {
                visibleStart++;
            }
            visibleEnd = visibleStart + rows;
        }
        if ((keyPressed & ~1) != 0)
        {
            drawBackground(0, 6715272);
            drawMenuEntry(277, centerY);
            drawButtonFrame(1, 0, listTop - 40, 593, 0, false);
            drawText(statusText2, 320, listTop - 30, 2 | 1);
            drawArrowPair(visibleCount, 320, listTop - 10, ballSpeed + 2, 1);
            int y = listTop;
            for (int row = 0; row < rows; row++)
            {
                int slot;
                // inputBuffer2 holds 8 bytes per pair: byte 0 is -1 when there is no extra line, byte
                // 1 selects the extra line's form, and bytes 2-7 are score pairs.
                int base = (slot = row + visibleStart) << 3;
                byte leftTeam = solutionOrder[slot << 1];
                byte rightTeam = solutionOrder[(slot << 1) + 1];
                if (slot == currentRow)
                {
                    graphics.setColor(10083822);
                }
                else if ((inputBuffer2 != null && inputBuffer2[base] != -1) || (flags & 14) == 14)
                {
                    // Pairs with an extra line use a different row color from plain pairs.
                    graphics.setColor(7829367);
                }
                else
                {
                    graphics.setColor(13421772);
                }
                graphics.fillRect(0, y, 640, 16);
                drawSwatch(30, y + 1, entries[leftTeam * 3 + 1], 0);
                drawText(teamNames[leftTeam], 55, y + 8, 6);
                drawSwatch(589, y + 1, entries[rightTeam * 3 + 1], 0);
                drawText(teamNames[rightTeam], 585, y + 8, 8 | 2);
                if (inputBuffer2 != null)
                {
                    drawScoreRow(y, inputBuffer2[base + 2], inputBuffer2[base + 3]);
                    // With a single pair, only the score line is drawn.
                    if (inputBuffer2[base] != -1 && visibleCount != 1)
                    {
                        graphics.setColor(13421772);
                        if ((flags & 2) != 0)
                        {
                            y += 17;
                            graphics.fillRect(0, y, 640, 16);
                            drawText(textTable[1], 290, y + 8, 8 | 2);
                            drawScoreRow(y, inputBuffer2[base + 6], inputBuffer2[base + 7]);
                        }
                        y += 17;
                        graphics.fillRect(0, y, 640, 16);
                        String label = new StringBuffer().append(teamNames[inputBuffer2[base]]).append(" (Q)").toString();
                        if (inputBuffer2[base + 1] != 0)
                        {
                            if (inputBuffer2[base + 1] == 16)
                            {
                                drawText(label, 290, y + 8, 8 | 2);
                                drawText(textTable[334], 350, y + 8, 6);
                                drawScoreRow(y, inputBuffer2[base + 4], inputBuffer2[base + 5]);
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
                    if ((flags & 14) == 14)
                    {
                        y += 17;
                        graphics.setColor(13421772);
                        graphics.fillRect(0, y, 640, 16);
                        drawText(textTable[1], 290, y + 8, 8 | 2);
                        drawScoreRow(y, cardTable[leftTeam * 3 + 2], cardTable[rightTeam * 3 + 1]);
                    }
                }
                // This must match rowStep from setupLevelScreen, or rows overrun the area sized
                // there.
                y += 22;
            }
        }
        drawSoftKeys();
    }

    private static final void drawEndStage()
    {
        updateSelection();
        handleInput(true);
        drawBackground(0, 6715272);
        drawMenuEntry(379, centerY);
        drawItemList((String[]) null);
        drawSoftKeys();
    }

    private static final void updateStartScreen()
    {
        updateSelection();
        if (menuResult == 0)
        {
            if (screenMode == 32)
            {
                GameState.keyCount = 0;
                GameState.divisor = 1;
                GameState.accumulatedScore = 0;
            }
            changeState(7);
        }
        else
        {
            handleInput(false);
        }
        if ((keyPressed & ~1) != 0)
        {
            drawBackground(0, 6715272);
            drawMenuEntry(157, centerY);
        }
        drawItemList((String[]) null);
        drawSoftKeys();
    }

    private static final void updateOptionsScreen()
    {
        updateSelection();
        handleInput(true);
        if ((keyPressed & ~1) != 0)
        {
            if (screenMode == 0)
            {
                drawBackground(0, 6715272);
                drawMenuEntry(313, centerY);
                drawRecordBadge();
            }
            else
            {
                GameState.render();
                drawFooterMenu(313);
            }
        }
        drawItemList((String[]) null);
        drawSoftKeys();
    }

    private static final void setupTileSet()
    {
        if (screenId == 19)
        {
            ballPath = spriteTable[48];
            // On this path ballSpeed holds the title text id that updateCreditsScreen passes to
            // drawMenuEntry.
            ballSpeed = 83;
        }
        else if (screenId == 17)
        {
            ballPath = spriteTable[47];
            ballSpeed = 143;
        }
        else
        {
            ballPath = spriteTable[49];
            ballSpeed = 243;
        }
        initItemList(90);
        nextState = 3;
    }

    private static final void updateCreditsScreen()
    {
        updateSelection();
        handleInput(true);
        if ((keyPressed & ~1) != 0)
        {
            drawBackground(0, 6715272);
            drawMenuEntry(ballSpeed, centerY);
            drawRecordBadge();
        }
        drawItemList((String[]) null);
        drawSoftKeys();
    }

    private static final void setupSlots()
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
        pendingScreen = -1;
        nextState = 3;
    }

	private static final void drawPagedList() {
		updateSelection();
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
			int i1 = cursor << 1;
			layoutLine( 0, pageItemIds[i1], 48, 82, 0, false);
			layoutLine( 1, pageItemIds[i1 + 1], 157, 82, 0, false);
		} else {
			advanceScroll(0);
			advanceScroll(1);
		}
		if (keyPressed != 0) {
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

	private static final void setupMenuLayout() {
		if (currentScreenId == 62) {
			loadPitchImages(false);
		}
		if (defaultTexts != null && fixtureNames != null) {
			ballPath = spriteTable[45];
		} else {
			ballPath = spriteTable[46];
		}
		initItemList(90);
		nextState = 3;
	}

	private static final void drawInfoScreen() {
		updateSelection();
		handleInput(true);
		if ((keyPressed & -2) != 0) {
			drawBackground(0, 6715272);
			drawMenuEntry( 168, centerY);
			drawRecordBadge();
		}
		drawItemList((String[]) null);
		drawSoftKeys();
	}

	private static final void initListScreen() {
		menuLayout = new int[7];
		if (screenId == 21) {
			ballSpeed = hardItemIds[(cursor << 1) + 1];
			layoutLine( 0, hardItemIds[cursor << 1], 88, 200, ballSpeed, true);
			// drawScrollList shows the title strings[animPhase + cursor], so this base must
			// line up with the same row order as the id table.
			animPhase = 239;
		} else {
			ballSpeed = animSequence[(cursor << 1) + 1];
			layoutLine( 0, animSequence[cursor << 1], 88, 200, ballSpeed, true);
			animPhase = 144;
		}
		pendingScreen = -1;
		nextState = 3;
	}

	private static final void drawScrollList() {
		updateSelection();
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
				ballSpeed = hardItemIds[(cursor << 1) + 1];
				layoutLine( 0, hardItemIds[cursor << 1], 88, 200, ballSpeed, true);
			} else {
				ballSpeed = animSequence[(cursor << 1) + 1];
				layoutLine( 0, animSequence[cursor << 1], 88, 200, ballSpeed, true);
			}
		} else {
			advanceScroll(0);
		}
		if (keyPressed != 0) {
			drawBackground(0, 6715272);
			drawButtonFrame( 1, 0, 50, 598, 0, false);
			drawText(textTable[animPhase + cursor], 320, 60, 3);
			drawCursorMarker( cursor, 239, 390, 58);
		}
		graphics.setColor( 7829367);
		graphics.fillRect( 0, 88, 640, textWidth);
		if (ballSpeed > 1) {
			int i1 = menuLayout[0];
			int i2 = menuLayout[2];
			// Each line of a multi-line entry is drawn below the previous one, advancing by its
			// text height plus 8.
			for (int i3 = 0; i3 < ballSpeed; i3++) {
				int i4 = menuLayout[1];
				// some lines start with an inline icon and shift their text right
				switch (i1 + i3) {
				  case 232: // '\350'
				  case 233: // '\351'
				  case 234: // '\352'
					graphics.setClip( 0, menuLayout[5], 640, menuLayout[6]);
					// The 10x6 clip shows one strip of frameImage; shifting the image up by i3*6
					// picks strip i3, the line's position within the entry.
					graphics.clipRect( i4, i2, 10, 6);
					graphics.drawImage(GameState.frameImage, i4, i2 - i3 * 6, 20);
					i4 = 25;
					break;

				  case 237: // '\355'
					graphics.setClip( 0, menuLayout[5], 640, menuLayout[6]);
					GameState.drawSelectionMarker(i4 + 2, i2 + 2);
					i4 = 25;
					break;

				  case 238: // '\356'
					graphics.setClip( 0, menuLayout[5], 640, menuLayout[6]);
					GameState.drawTileMarker(i4 + 2, i2 + 2, 0);
					i4 = 25;
					break;
				}
				drawWrappedText(textTable[ i1 + i3], '|', i4, i2, menuLayout[3], 0);
				i2 += 8 + measureText(textTable[ i1 + i3]);
			}

		} else {
			drawItem( 0);
		}
		drawSeparatorBar( 88, 88 + textWidth, (byte) 1);
		drawSoftKeys();
	}

	private static final void drawAboutScreen() {
		updateSelection();
		if (menuResult == 1) {
			changeState(-1);
		} else if ((keyState[4] & 2052) != 0) {
			// Backward steps run chapter 2 to 1 to 0 to 2; the forward branch below runs the same
			// cycle the other way.
			switch (chapter) {
			case 0: // '\0'
				if (visibleStart == 0) {
					chapter = 2;
				} else {
					scanBackwardRange(visibleStart);
				}
				break;

			case 1: // '\001'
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
			case 0: // '\0'
				if (visibleEnd >= itemCount) {
					chapter = 1;
					visibleStart = 0;
				} else {
					scanForwardRange(visibleEnd);
				}
				break;

			case 1: // '\001'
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
		if (keyPressed != 0) {
			drawBackground(0, 6715272);
			drawMenuEntry(0, centerY);
			drawButtonFrame( 1, 0, 44, 593, 0, false);
			drawCursorMarker(0, 244, 385, 52);
			graphics.setColor(7829367);
			int i1 = 70;
			switch (chapter) {
			case 0: // '\0'
				drawText( textTable[243], 320, 55, 3);
				for (int an1 = visibleStart; an1 < visibleEnd; an1++) {
					String s1 = "";
					String appProperty;
					if (an1 == 0) {
						appProperty = midlet.getAppProperty("MIDlet-Name");
					} else  {
						int i2;
						// tmpStates holds two ints per entry. Entry 0 shows the MIDlet name.
						// String id 442 shows the version, with the build appended only if that
						// property is present.
						if ((i2 = tmpStates[an1 << 1]) == 442) {
							appProperty = new StringBuffer().append(s1).append(textTable[i2]).append(' ')
									.append(midlet.getAppProperty("MIDlet-Version")).toString();
							String appProperty1;
							if ((appProperty1 = midlet.getAppProperty("MIDlet-Build")) != null) {
								appProperty = new StringBuffer().append(appProperty).append(" - ").append(textTable[9])
										.append(' ').append(appProperty1).toString();
							}
						} else {
							appProperty = defaultTexts[i2];
						}
					}
					textWidth = measureText(appProperty) + 10;
					graphics.fillRect( 0, i1, 640, textWidth);
					drawWrappedText(appProperty, '|', 12, i1 + (textWidth >> 1), 6, -1);
					i1 += textWidth;
				}

				break;

			case 1: // '\001'
				drawText(textTable[88], 320, 55, 3);
				int i2 = 3;
				// Even slots are row texts and odd slots the fixture names after them. i2 stops
				// the loop after three texts, so a page holds at most three pairs.
				for (int i3 = visibleStart << 1; i3 < 36; i3++) {
					String s1;
					if ((i3 & 1) != 0) {
						s1 = fixtureNames[i3 >> 1];
					} else {
						if (i2-- <= 0) {
							break;
						}
						s1 = defaultTexts[44 + (i3 >> 1)];
					}
					textWidth = measureText(s1) + 8;
					if ((i3 & 1) != 0) {
						graphics.fillRect( 0, i1, 640, textWidth + 8);
						drawWrappedText(s1, '|', 320, i1 + (textWidth >> 1), 3, -1);
						i1 += textWidth + 8;
					} else {
						graphics.fillRect( 0, i1, 640, textWidth);
						drawWrappedText(s1, '|', 12, i1 + (textWidth >> 1), 6, -1);
						i1 += textWidth;
					}
				}

				break;

			default:
				drawText(textTable[88], 320, 55, 3);
				textWidth = measureText(textTable[100]) + 32;
				graphics.fillRect( 0, 70, 640, textWidth);
				drawWrappedText(textTable[100], '|', 320, 70 + (textWidth >> 1), 3, -1);
				i1 = 70 + textWidth;
				break;
			}
			drawSeparatorBar( 70, i1, (byte) 1);
		}
		drawSoftKeys();
	}

	private static final void setupStartMenu() {
		rowCount = 0;
		menuLayout = new int[7];
		int i1;
		if (screenId == 25) {
			i1 = 162;
			pendingScreen = -1;
			nextState = 3;
		} else if ((deadline & 127L) == currentScreenId) {
			i1 = 160;
			pendingScreen = -1;
			nextState = 3;
		} else {
			pendingScreen = 306;
			if (statusText == null) {
				i1 = 160;
				nextState = -1;
			} else {
				i1 = 158;
				if (currentScreenId == 26) {
					nextState = 124;
				} else {
					nextState = 352;
				}
			}
		}
		layoutLine( 0, i1, 90, 130, 0, true);
	}

	private static final void drawLinkScreen() {
		updateSelection();
		if (menuResult == -1) {
			advanceScroll(0);
		} else if (statusText != null && menuResult == 0) {
			// Any failure of the platform request is ignored, and the screen still moves to state
			// 65.
			try {
				GameMidlet.stop();
				midlet.platformRequest(statusText);
			} catch (Throwable _ex) {
			}
			changeState(65);
		} else {
			changeState(-1);
		}
		if (keyPressed != 0) {
			drawBackground(0, 6715272);
			if (screenId == 25) {
				drawMenuEntry(161, centerY);
			} else {
				drawMenuEntry(159, centerY);
			}
			graphics.setColor(7829367);
			graphics.fillRect( 0, 90, 640, textWidth);
			drawItem( 0);
			drawSeparatorBar( 90, 90 + textWidth, (byte) 1);
		}
		drawSoftKeys();
	}

	private static final void setupTitleText() {
		ballPath = spriteTable[16];
		int i1;
		if (screenId == 26) {
			setMenuEntry( 12, 65);
			animPhase = 124;
			if (screenMode == 32) {
				i1 = 24;
			} else {
				i1 = 125;
			}
		} else {
			setMenuEntry( 12, 5);
			animPhase = 275;
			if (screenMode == 32) {
				i1 = 29;
			} else {
				i1 = 341;
			}
		}
		// Title strings use '*' (char 42) as markers. For "A*B*C" the branches give "A*B*C" in
		// mode 32, then "A B" (cut at the last '*'), "A B C", or "A" (cut at the first '*'). Both
		// cutting branches throw if the string has no '*'.
		if (screenMode == 32) {
			statusText2 = textTable[i1];
		} else if (screenMode != 0 && (screenMode & 148) == 0 && !demoMode) {
			if ((screenMode & 4107) != 0) {
				statusText2 = textTable[i1].substring(0, textTable[i1].lastIndexOf(42)).replace('*', ' ');
			} else {
				statusText2 = textTable[i1].replace('*', ' ');
			}
		} else {
			statusText2 = textTable[i1].substring(0, textTable[i1].indexOf(42));
		}
		textWidth = measureText(statusText2) + 10;
		if (currentScreenId != 62) {
			initItemList(90 + textWidth + 8);
		} else {
			initItemList(-1);
			// On screen 62 the list is moved down by half the banner height plus gap, and the
			// banner is drawn above it.
			listTop += textWidth + 8 >> 1;
		}
		nextState = 3;
	}

	private static final void drawTitleText() {
		updateSelection();
		handleInput(true);
		if ((keyPressed & -2) != 0) {
			if (currentScreenId != 62) {
				drawBackground(0, 6715272);
				drawMenuEntry( animPhase, centerY);
				drawBanner(statusText2, 93);
			} else {
				GameState.render();
				drawFooterMenu( animPhase);
				drawBanner(statusText2, listTop - textWidth - 5);
			}
		}
		drawItemList((String[]) null);
		drawSoftKeys();
	}

	private static final void resetGridState() {
		// gridMask must have exactly bottomRow bits set: 62 sets bits 1 to 5 (five cells), 63
		// sets bits 0 to 5 (six). drawItemGrid draws one cell per set bit until bottomRow cells
		// are placed.
		if ((screenMode & 3840) != 0) {
			columns = 3;
			bottomRow = 5;
			gridMask = 62;
			charge = 252;
		} else {
			columns = 3;
			bottomRow = 6;
			gridMask = 63;
			charge = 252;
		}
		// This is a ceiling division; 5 cells in 3 columns gives 2 rows.
		gridRows = bottomRow / columns;
		if (bottomRow % columns != 0) {
			gridRows++;
		}
		nextState = 3;
		pendingScreen = 306;
		ballSpeed = 0;
		cursor = 0;
		if (deadline == 0L) {
			itemStats[0] = null;
			itemStats[1] = null;
			goalLines[0] = -1;
			goalLines[1] = -1;
			pageHistory[0] = -1;
			pageHistory[1] = -1;
			System.gc();
			pushStartStates();
			if (screenMode == 2) {
				pushState(27);
			} else if ((screenMode & 224) != 0) {
				pushState(67);
			}
		} else if (goalLines[currentTeam2] != -1) {
			int i1;
			if (goalLines[activeSlot] != -1) {
				i1 = goalLines[activeSlot];
				goalLines[activeSlot] = -1;
			} else if (itemStats[currentTeam2] == null) {
				i1 = goalLines[currentTeam2];
				goalLines[currentTeam2] = -1;
			} else {
				i1 = -1;
			}
			if (!demoMode && i1 > -1) {
				// Counts enabled entries before the one whose command equals i1, which gives its
				// cursor position. i1 must occur in menuCommands, or the scan runs past the end of
				// the array.
				for (int i2 = 0; i1 != menuCommands[i2 << 1]; i2++) {
					if ((gridMask & 1 << i2) != 0) {
						ballSpeed = i2;
						cursor++;
					}
				}

			}
		}
		if (goalLines[currentTeam2] != -1) {
			animPhase = 346;
		} else if (screenMode == 256) {
			animPhase = 345;
		} else {
			animPhase = 347;
		}
		focusIndex = -1;
	}

	private static final void drawItemGrid() {
		updateSelection();
		if (menuResult == 1) {
			changeState(-1);
		} else if (menuResult == 0) {
			changeState(42);
		} else if (!demoMode) {
			advanceCursor( bottomRow, columns);
		}
		if (keyPressed != 0) {
			drawBackground(0, 6715272);
			drawMenuEntry(animPhase, centerY);
			if (itemStats[currentTeam2] != null) {
				drawTopBar(50, 18, 45, true);
				drawStatBar( currentTeam2, 52, -1, false, false);
			}
			int i1 = gridRows * 54;
			graphics.setColor(7829367);
			graphics.fillRect( 0, 110, 640, i1);
			drawSeparatorBar( 110, i1 + 110, (byte) 3);
			int aj1 = charge;
			int i2 = 117;
			int i3 = 0;
			// i4 counts drawn cells and i3 walks mask bits, so disabled entries take no grid
			// position.
			for (int i4 = 0; i4 < bottomRow; i3++) {
				if ((gridMask & 1 << i3) != 0) {
					if (cursor == i4) {
						ballSpeed = i3;
						graphics.setColor(15658734);
						graphics.drawRect( aj1 - 3, i2 - 3, 41, 45);
						graphics.setColor(13369361);
						graphics.drawRect( aj1 - 2, i2 - 2, 39, 43);
					}
					int i5 = i3;
					int i6 = i2;
					int i7 = aj1;
					graphics.setColor(6715238);
					graphics.drawRect( i7 - 1, i6 - 1, 37, 41);
					graphics.setClip( i7, i6, 36, 40);
					// The 36x40 clip shows strip i5 of titleImage, taken 40 pixels per entry.
					graphics.drawImage( titleImage, i7, i6 - i5 * 40, 20);
					if (demoMode && i5 != 0) {
						int i8 = i6;
						do {
							graphics.drawImage( buttonImage2, i7, i8, 20);
							i8 += 12;
						} while (i8 < i6 + 40);
					}
					// The clip is reset to the full 640x360 screen before the next cell.
					graphics.setClip( 0, 0, 640, 360);
					i4++;
					if (i4 % columns != 0) {
						aj1 += 50;
					} else {
						aj1 = charge;
						// A short last row is shifted right by half a cell step. For 5 cells in 3
						// columns the rows start at x 252 and 277.
						if (bottomRow - i4 < columns) {
							aj1 += 25;
						}
						i2 += 54;
					}
				}
			}

			drawButtonFrame( 1, 0, 84, 593, 0, false);
			drawCursorMarker(cursor, 186, 443, 92);
			int i5 = menuCommands[(ballSpeed << 1) + 1];
			drawText(textTable[i5], 320, 94, 3);
		}
		drawSoftKeys();
	}

	private static final void resetGridStateSlots() {
		pendingScreen = 306;
		nextState = 3;
		if (pageHistory[activeSlot] != -1) {
			if ((screenMode & 116) != 0) {
				cursor = pageHistory[currentTeam2];
				pageHistory[currentTeam2] = -1;
				itemStats[currentTeam2] = null;
				buttonImages = null;
			} else {
				cursor = pageHistory[activeSlot];
				buttonImages[activeSlot] = null;
			}
			pageHistory[activeSlot] = -1;
			itemStats[activeSlot] = null;
		} else if (pageHistory[currentTeam2] != -1 && goalLines[activeSlot] == -1) {
			cursor = pageHistory[currentTeam2];
			pageHistory[currentTeam2] = -1;
			itemStats[currentTeam2] = null;
			buttonImages = null;
		} else {
			cursor = 0;
		}
		if (pageHistory[currentTeam2] == -1) {
			animPhase = 347;
			loadLeagueTeams(goalLines[currentTeam2]);
		} else {
			animPhase = 346;
			loadLeagueTeams(goalLines[activeSlot]);
		}
		// There are 8 icons per row, and the window shows 4 rows (32 icons).
		gridRows = itemTotal / 8;
		if (itemTotal % 8 != 0) {
			gridRows++;
		}
		int ah1;
		if (!demoMode) {
			ah1 = gridRows;
		} else {
			// In demo mode the window always starts at 0.
			ah1 = 1;
		}
		if (ah1 > 4) {
			// The window starts at the cursor's row, clamped so it ends at the last row. Example:
			// 44 items (6 rows) with the cursor at 37 gives row start 32, and 32+32 > 44, so the
			// window starts at (6-4)*8 = 16 and ends at 44.
			if ((visibleStart = cursor / 8 << 3) + 32 > itemTotal) {
				visibleStart = ah1 - 4 << 3;
			}
		} else {
			visibleStart = 0;
		}
		if ((visibleEnd = visibleStart + 32) > itemTotal) {
			visibleEnd = itemTotal;
		}
		focusIndex = -1;
	}

	private static final void drawSlotDetails() {
		updateSelection();
		if (menuResult == 1) {
			changeState(-1);
		} else {
			if (menuResult == 0) {
				if (itemStats[currentTeam2] == null) {
					pageHistory[currentTeam2] = cursor;
					copyNode(currentTeam2, pageHistory[currentTeam2]);
					if ((screenMode & 3840) != 0) {
						changeState(35);
					} else if ((screenMode & 20) != 0) {
						pageHistory[activeSlot] = pageHistory[currentTeam2];
						copyNode(activeSlot, pageHistory[activeSlot]);
						changeState(13);
					} else if ((screenMode & 96) != 0) {
						pageHistory[activeSlot] = 0;
						openResource("/m");
						loadPrimaryData( 1512, 919);
						// big-endian 16-bit value from the index data
						int i1 = sectionOffsets[7] + 1;
						int i2 = (dataBuffer[i1] & 255) << 8 | dataBuffer[i1 + 1] & 255;
						releaseData();
						openResource("/o");
						loadPrimaryData(0, 23252);
						loadTeamInfo(activeSlot, i2);
						releaseData();
						buildNodeImage(activeSlot);
						if (screenMode == 32) {
							changeState(68);
						} else {
							changeState(44);
						}
					} else {
						changeState(41);
					}
				} else {
					pageHistory[activeSlot] = cursor;
					copyNode(activeSlot, pageHistory[activeSlot]);
					changeState(43);
				}
				// Drops the loaded team list once a choice is made; the screen returns without
				// drawing.
				nodeData = null;
				return;
			}
			if (!demoMode) {
				advanceCursor(itemTotal, 8);
			} else if (currentMode != 1) {
				// Demo mode limits the cursor to the first 7 entries, or 2 in mode 1. These are
				// the same limits where the icons below get the overlay.
				advanceCursor( 7, 8);
			} else {
				advanceCursor( 2, 8);
			}
		}
		if (keyPressed != 0) {
			drawBackground(0, 6715272);
			drawMenuEntry(animPhase, centerY);
			drawTopBar(50, 18, 45, true);
			drawChartLabels();
			if (itemStats[currentTeam2] == null) {
				drawStatBar( currentTeam2, 52, -1, true, true);
			} else {
				drawStatBar( currentTeam2, 52, -1, false, true);
				drawStatBar( activeSlot, 52, -1, true, true);
			}
			drawButtonFrame( 1, 0, 186, 593, 0, false);
			drawText(teamNames[cursor << 1], 320, 196, 3);
			drawCursorMarker( cursor, 189, 440, 194);
			int i1;
			// The panel height is capped at 4 rows of 30 pixels, matching the 32-icon window.
			if (gridRows > 4) {
				i1 = 120;
			} else {
				i1 = 30 * gridRows;
			}
			drawSeparatorBar( 212, i1 + 212, (byte) 0);
			graphics.setColor(7829367);
			graphics.fillRect( 0, 212, 640, i1);
			for (int i2 = 0; i2 + visibleStart < itemTotal && i2 + visibleStart < visibleEnd; i2++) {
				int i3 = i2 + visibleStart;
				int i4 = 208 + 29 * (i2 % 8);
				int i5 = 220 + 30 * (i2 / 8);
				// The first side's pick is marked only when both sides browse the same list.
				if (pageHistory[0] == i3 && goalLines[0] == goalLines[1]) {
					graphics.setColor(15658734);
					graphics.drawRect( i4 - 3, i5 - 3, 26, 19);
					graphics.setColor(13369361);
					graphics.drawRect( i4 - 2, i5 - 2, 24, 17);
					graphics.setColor(6684672);
					graphics.drawRect( i4 - 1, i5 - 1, 22, 15);
				}
				if (cursor == i3) {
					graphics.setColor(13421772);
					graphics.drawRect( i4 - 2, i5 - 2, 24, 17);
				}
				// nodeData holds five ints per team; the second is the icon.
				drawSwatch( i4, i5, nodeData[i3 * 5 + 1], 0);
				// i2 is relative to visibleStart, which is always 0 in demo mode, so it matches
				// the cursor limits.
				if (demoMode && (currentMode != 1 && i2 >= 7 || currentMode == 1 && i2 >= 2)) {
					graphics.setClip( i4 + 1, i5 + 1, 19, 12);
					graphics.drawImage( buttonImage2, i4 + 1, i5 + 1, 20);
					graphics.setClip( 0, 0, 640, 360);
				}
			}

			drawArrowPair(itemTotal, 628, 199,  i1 + 212 + 5, 4);
		}
		drawSoftKeys();
	}

	private static final void loadResources() {
		if (slots == null) {
			weather = 1;
			blinkState[0] = 0;
			blinkState[1] = 1;
		}
		if (arrowImages == null) {
			openResource("/o");
			arrowImages = new Image[8];
			// two 66-byte records, one per side, read in ascending order
			blockData = new byte[132];
			// Each side's read offset is its first stat plus one.
			int i1 = itemStats[0][0] + 1;
			int i2 = itemStats[1][0] + 1;
			if (i1 >= i2) {
				System.arraycopy(readBytes(i2, 66), 0, blockData, 66, 66);
				// When both sides share an offset the record is read once and copied into the
				// first half.
				if (i2 == i1) {
					System.arraycopy(blockData, 66, blockData, 0, 66);
				} else {
					System.arraycopy(readBytes(i1, 66), 0, blockData, 0, 66);
				}
			} else {
				System.arraycopy(readBytes(i1, 66), 0, blockData, 0, 66);
				System.arraycopy(readBytes(i2, 66), 0, blockData, 66, 66);
			}
			closeStream();
			openResource("/q");
			loadPrimaryData(0, 682);
			// The first data block gives arrow slots 0, 1, 4 and 5; the second gives 2, 3, 6 and
			// 7.
			arrowImages[0] = copyImage( 56, 0, 33);
			arrowImages[1] = copyImage( 56, 33, 33);
			arrowImages[4] = copyImage( 56, 66, 33);
			arrowImages[5] = copyImage( 56, 99, 33);
			loadPrimaryData(682, 249);
			arrowImages[2] = copyImage( 50, 0, 27);
			arrowImages[3] = copyImage( 50, 33, 27);
			arrowImages[6] = copyImage( 50, 66, 27);
			arrowImages[7] = copyImage( 50, 99, 27);
			releaseData();
			System.gc();
		}
		nextState = 3;
		pendingScreen = 306;
	}

	private static final void drawSelectionScreen2() {
		updateSelection();
		if (menuResult == 1) {
			// The kits and line-ups belong to the chosen teams, so they go when the choice may
			// change.
			arrowImages = null;
			slots = null;
			changeState(-1);
		} else if (menuResult == 0) {
			changeState(44);
		} else if ((keyState[4] & 0x280c) != 0) {
			// Left and right switch the player's team between its two kits.
			blinkState[currentTeam2] = 1 - blinkState[currentTeam2];
		}
		if (keyPressed != 0) {
			drawBackground(0, 6715272);
			drawMenuEntry(animPhase, centerY);
			drawTopBar(50, 18, 45, true);
			drawStatBar(0, 52, -1, false, false);
			drawStatBar(1, 52, -1, false, false);
			graphics.setColor(7829367);
			graphics.fillRect(0, 110, 640, 130);
			drawSeparatorBar(110, 240, (byte) 0);
			// Side s keeps its two kits in arrowImages[4s..4s+3]: the upper part of kit 0 and
			// kit 1, then the lower part of kit 0 and kit 1.
			for (int side = 0; side < 2; side++) {
				int x = 160 + side * 320;
				graphics.drawImage(arrowImages[(side << 2) + blinkState[side]], x, 175, 33);
				graphics.drawImage(arrowImages[(side << 2) + 2 + blinkState[side]], x, 175, 17);
			}
			int x = 160 + currentTeam2 * 320;
			drawCursorMarker(cursor, x - 70, x + 59, 171);
		}
		drawSoftKeys();
	}

	private static final void initPlayerMenu() {
		// The squad and tactics rows show the line-ups, which are built once for the chosen
		// teams.
		if (slots == null) {
			loadResources2();
			loadCurves();
		}
		ballPath = spriteTable[11];
		initItemList(90);
		pendingScreen = 306;
		// After the post-match menu the stack is empty, so there is nothing to go back to.
		if (deadline == 0L) {
			nextState = -1;
		} else {
			nextState = 3;
		}
	}

	private static final void showResultScreen() {
		updateSelection();
		handleInput(true);
		if ((keyPressed & -2) != 0) {
			drawBackground(0, 6715272);
			drawMenuEntry(327, centerY);
			drawRecordBadge();
		}
		drawItemList((String[]) null);
		drawSoftKeys();
	}

	private static final void resetSelection() {
		visibleStart = 0;
		visibleEnd = 12;
		cursor = 0;
		extraTime = -1;
		highlightColor = 0x88BBCC;
		pendingScreen = 306;
		nextState = 3;
	}

	private static final void drawLinkScreen2() {
		updateSelection();
		if (menuResult == 1) {
			changeState(-1);
		} else if (menuResult == 0 || overlayActive) {
			// The first choice marks a player. A second choice on another row swaps the two, and
			// on the marked row it only clears the mark.
			if (extraTime == -1) {
				extraTime = cursor;
			} else {
				if (extraTime != cursor) {
					swapSlots(humanSquadStart + extraTime, humanSquadStart + cursor);
				}
				extraTime = -1;
			}
			menuResult = -1;
			overlayActive = false;
		} else {
			handleListKeys();
		}
		if ((keyPressed & -2) != 0) {
			drawBackground(0, 6715272);
			drawMenuEntry(48, titleY);
		}
		drawPlayerList((byte) 3);
		drawSoftKeys();
	}

	private static final void initBoard() {
		if (cardTypes == null) {
			loadResources2();
		}
		// With bit 0x1000 set, bits 8-11 of the team word pick the formation and bits 6-7 its
		// variant.
		cursor = itemStats[currentTeam2][2] >> 8 & 0xf;
		chapter = itemStats[currentTeam2][2] >> 6 & 3;
		listTop = 135;
		overlayActive = true;
		pendingScreen = 306;
		nextState = 3;
	}

	private static final void handleSwapSelection() {
		updateSelection();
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
				chapter = (chapter + 1) % cardTypes[cursor];
			} else if (--chapter < 0) {
				chapter = cardTypes[cursor] - 1;
			}
			itemStats[currentTeam2][2] = itemStats[currentTeam2][2] & ~0xfc0 | 0x1000 | cursor << 8 | chapter << 6;
			frameCache[currentTeam2] = buildCurve(currentTeam2);
		}
		if (keyPressed != 0) {
			drawBackground(0, 6715272);
			drawMenuEntry(47, centerY);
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
				drawText(new StringBuffer().append(cardCodes[base]).append('-').append(cardCodes[base + 1]).append('-')
						.append(cardCodes[base + 2]).toString(), 45, y + 10, 6);
				y += 22;
			}
			drawArrowPair(10, 345, listTop - 8, y, 1);
			drawTeamBadge(currentTeam2, 480, 223, 0, false);
		}
		drawSoftKeys();
	}

	private static final void showOptionsMenu() {
		// Opened from the match, it first loads what the squad and tactics screens draw with:
		// the pitch images, the formations and both teams' layouts.
		if (currentScreenId == 62 || currentScreenId == 48) {
			loadPitchImages(true);
			loadResources2();
			frameCache[0] = buildCurve(0);
			frameCache[1] = buildCurve(1);
			// The list arrows were freed for the match; loadMenuResources reads them here.
			if (arrowSheet == null) {
				openResource("/k");
				arrowSheet = loadImage(3616, 224);
				releaseData();
			}
		}
		ballPath = spriteTable[26];
		textWidth = 0;
		initItemList(-1);
		pendingScreen = 306;
		nextState = 3;
	}

	private static final void showPauseScreen() {
		updateSelection();
		handleInput(true);
		if ((keyPressed & -2) != 0) {
			GameState.render();
			drawFooterMenu(127);
		}
		drawItemList((String[]) null);
		drawSoftKeys();
	}

	private static final void showModeMenu() {
		// Between two periods there is nothing to resume: the right key, labelled with what
		// comes next, goes back to the match. Going back, GameState.persistRecords(true) fits the
		// opponent's formation to the score from the formation data, which the loading freed.
		loadResources2();
		setCellLocked(63, true);
		if (demoMode && currentMode != 2) {
			ballPath = spriteTable[28];
		} else {
			ballPath = spriteTable[27];
		}
		textWidth = 0;
		initItemList(-1);
		pendingScreen = 306;
		nextState = soundLevel;
	}

	private static final void openLinkScreen() {
		updateSelection();
		handleInput(true);
		if ((keyPressed & -2) != 0) {
			GameState.render();
			drawFooterMenu(linkId);
		}
		drawItemList((String[]) null);
		drawSoftKeys();
	}

	private static final void showEndMenu() {
		// At full time the statistics lead on to the post-match menu. Opened from a menu, they
		// only go back.
		if (currentScreenId == 63) {
			pendingScreen = 306;
			nextState = -1;
		} else {
			pendingScreen = -1;
			nextState = 3;
		}
	}

	private static final void showScoreScreen() {
		updateSelection();
		if (menuResult == 0) {
			changeState(52);
		} else if (menuResult == 1) {
			changeState(-1);
		}
		if (keyPressed != 0) {
			drawBackground(0, 6715272);
			drawMenuEntry(276, centerY);
			drawScore();
			drawExtraScore();
			int y = 100;
			drawDivider(y - 3);
			// carStats holds three ints per statistic: home value, away value and text id. The
			// first one, time on the ball, is shown in percent.
			for (int stat = 0; stat < 18; stat += 3) {
				int home = GameState.carStats[stat];
				int away = GameState.carStats[stat + 1];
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
				drawText(textTable[GameState.carStats[stat + 2]], 320, y + 11, 3);
				drawText(String.valueOf(away), 600, y + 11, 10);
				y += 22;
			}
			drawDivider(y);
		}
		drawSoftKeys();
	}

	private static final void showInventoryScreen() {
		// GameState keeps one entry per goal: the scorer in sprites, and in blobData the minute
		// (bit 7 for added time) and the side credited.
		int count = GameState.scores[0] + GameState.scores[1];
		// Opened over the match, whose loading freed the list arrows.
		if (arrowSheet == null) {
			openResource("/k");
			arrowSheet = loadImage(3616, 224);
			releaseData();
		}
		updateSelection();
		if (menuResult == 1) {
			changeState(-1);
		} else if ((keyState[4] & 0x201) != 0 && visibleStart > 0) {
			visibleStart--;
		} else if ((keyState[4] & 0x8002) != 0 && visibleEnd < count) {
			visibleStart++;
		}
		visibleEnd = visibleStart + 9;
		if (keyPressed != 0) {
			drawBackground(0, 6715272);
			drawMenuEntry(164, centerY);
			int y = 90;
			drawDivider(y - 3);
			for (int goal = visibleStart; goal < visibleEnd && goal < count; goal++) {
				MenuItem scorer = GameState.sprites[goal];
				int minute = GameState.blobData[goal << 1];
				int side = GameState.blobData[(goal << 1) + 1];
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
				graphics.drawImage(buttonImages[side], 24, y + 4, 20);
				drawText(name, 55, y + 11, 6);
				drawText(time, 610, y + 11, 10);
				y += 22;
			}
			drawDivider(y);
			drawArrowPair(count, 634, 80, y + 5, 1);
		}
		drawSoftKeys();
	}

	private static final void showMainMenu() {
		// As the level result 85 does, the images the menus after the match draw with are loaded
		// here, and the exit leaves the match with startMatch(false).
		loadPitchImages(true);
		if ((screenMode & 0xf00) != 0) {
			ballPath = spriteTable[29];
			// A competition goes on to the results of the round, and after its last round to the
			// end of the season.
			if (competitionRound == codeBits - 1) {
				setMenuEntry(71, 55);
			} else {
				setMenuEntry(71, 39);
			}
		} else if (screenMode == 4096) {
			// A win that moves the own team on to the next round offers no replay of it.
			if ((saveFlags & 4) == 0 && (GameState.delayTicks & 1) == currentTeam2 && pageHistory[activeSlot] == competitionRound) {
				ballPath = spriteTable[56];
			} else {
				ballPath = spriteTable[55];
			}
		} else if ((screenMode & 0x14) != 0) {
			// Modes 4 and 16 keep no match statistics.
			ballPath = spriteTable[31];
		} else {
			ballPath = spriteTable[30];
		}
		resetRegisters2();
		textWidth = 0;
		initItemList(-1);
		pendingScreen = 306;
		nextState = -1;
	}

	private static final void showLinkMenu() {
		updateSelection();
		handleInput(true);
		if ((keyPressed & -2) != 0) {
			GameState.render();
			drawFooterMenu(animPhase);
		}
		drawItemList((String[]) null);
		drawSoftKeys();
	}

	private static final void showWinScreen() {
		// The trophy image goes to buttonImage and its name to animPhase; the banner shows the
		// name.
		loadControlImage(true);
		setMode(animPhase, 2);
		if (endMessage != null) {
			textWidth = measureText(endMessage) + 10;
		}
		pendingScreen = 306;
		nextState = -1;
	}

	private static final void updateTrophyScreen() {
		updateSelection();
		if (menuResult == 0) {
			changeState(-1);
		}
		if (keyPressed != 0) {
			drawBackground(0, 6715272);
			if (endMessage != null) {
				drawBanner(endMessage, 330 - textWidth);
			}
		}
		drawMarker(0, 180, 6);
		// Mode 1024 with extendedMode loads no image.
		if (buttonImage != null) {
			graphics.drawImage(buttonImage, 320, 180, 3);
		}
		setFont(buttonFont, angleTable);
		drawCountdownEffect(180, false);
		setFont(dialogBox, dialogData);
		drawSoftKeys();
	}

	private static final void resetTitleState() {
		textWidth = measureText(endMessage) + 10;
		pendingScreen = 306;
		nextState = -1;
	}

	private static final void showTitleScreen() {
		updateSelection();
		if (menuResult == 0) {
			changeState(-1);
		}
		if (keyPressed != 0) {
			drawBackground(0, 6715272);
			drawMenuEntry(animPhase, centerY);
			drawBanner(endMessage, 180 - (textWidth >> 1));
		}
		drawSoftKeys();
	}

	private static final void showDifficultyMenu() {
		// Row 75 starts the next season with the pools swapped, offered once the block is
		// done.
		if (blockDone) {
			ballPath = spriteTable[42];
		} else {
			ballPath = spriteTable[41];
		}
		// A cup shows its groups or its bracket where a league shows its table.
		if ((screenMode & 0xa00) == 0) {
			setMenuEntry(76, 37);
		} else if ((flags & 1) != 0) {
			setMenuEntry(76, 38);
		} else {
			setMenuEntry(76, 36);
		}
		resetRegisters2();
		initItemList(90);
		pendingScreen = 306;
		nextState = -1;
	}

	private static final void showConfirmScreen() {
		updateSelection();
		handleInput(true);
		if ((keyPressed & -2) != 0) {
			drawBackground(0, 6715272);
			drawMenuEntry(animPhase, centerY);
			drawRecordBadge();
		}
		drawItemList((String[]) null);
		drawSoftKeys();
	}

	private static final void showSplashScreen() {
		if (keyPressed != 0) {
			drawBackground(0, 6715272);
		}
		// Counts down one tick per frame, then goes on to the screen pushed before this one.
		if (delayTicks3 != 0) {
			delayTicks3--;
		} else {
			changeState(-1);
		}
	}

	private static final void initSelection() {
		// The taker of the set piece is chosen among the first eleven, which the challenge
		// reaches before any line-up is built.
		if (slots == null) {
			loadResources2();
			loadCurves();
		}
		cursor = GameState.startUnitIndex;
		pendingScreen = 306;
		nextState = 3;
	}

	private static final void handleItemInput() {
		updateSelection();
		if (menuResult == 1) {
			changeState(-1);
		} else if (menuResult == 0) {
			GameState.startUnitIndex = cursor;
			if (GameState.gameState != -1) {
				GameState.focusedCar = slots[humanSquadStart + cursor];
				changeState(-1);
			} else {
				changeState(13);
			}
		} else if ((keyState[4] & 0x2008) != 0) {
			cursor = (cursor + 1) % 11;
		} else if ((keyState[4] & 0x804) != 0 && --cursor < 0) {
			cursor = 10;
		}
		if (keyPressed != 0) {
			if (GameState.gameState != -1) {
				GameState.render();
			} else {
				drawBackground(0, 6715272);
			}
			drawMenuEntry(344, centerY);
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

	private static final void leaveScreen() {
		// A scored attempt: its points are worked out and shown with the round and the total.
		GameState.computeScore();
		statusText2 = new StringBuffer().append(textTable[14]).append(' ').append(GameState.keyCount + 1).append('/')
				.append(GameState.patternCount).append(" - ").append(textTable[35]).append(' ').append(GameState.divisor)
				.append('|').append(GameState.ammo).append(" + ").append(GameState.angleScore).append(" + ")
				.append(GameState.frameCount).append(" = ").append(GameState.medkits).append('|').append(GameState.finalScore)
				.append('|').append(textTable[31]).append(' ').append(GameState.accumulatedScore).toString();
		textWidth = measureText(statusText2) + 10;
		listTop = 185 + (textWidth >> 1);
		pendingScreen = 306;
		nextState = -1;
	}

	private static final void drawStatsScreen() {
		updateSelection();
		if (menuResult == 0) {
			// After the last round the challenge is over: the match is dropped, the images of the
			// framed lists are loaded for the menus that follow (the exit step keeps them), and
			// points beating the lowest of the five in "fkc" make a new record.
			if (GameState.keyCount == GameState.patternCount - 1) {
				startMatch(true);
				loadBlockTable(false);
				if (GameState.accumulatedScore > highlightRows[14]) {
					changeState(71);
				} else {
					changeState(72);
				}
				highlightRows = null;
				return;
			}
			changeState(-1);
		}
		if (keyPressed != 0) {
			GameState.render();
			drawFooterMenu(16);
			drawBanner(statusText2, listTop - textWidth - 5);
		}
		drawSoftKeys();
	}

	private static final void setupRowHeader() {
		// The quit confirm of the challenges: yes leaves for the post-challenge menu.
		ballPath = spriteTable[16];
		setMenuEntry(12, 72);
		textWidth = 0;
		initItemList(-1);
		nextState = 3;
	}

	private static final void drawRowHeader() {
		updateSelection();
		handleInput(true);
		if ((keyPressed & -2) != 0) {
			GameState.render();
			drawFooterMenu(41);
		}
		drawItemList((String[]) null);
		drawSoftKeys();
	}

	/**
	 * Frees the images loadPitchImages loads for the framed lists, the tactics pitch and the squad
	 * list (not the option arrows, which every menu draws): before it loads them again, and when a
	 * screen opened over the match goes back to it.
	 */
	private static final void releaseAll() {
		crowdImage = null;
		formationImage = null;
		crossImage = null;
		ballShadowImage = null;
		System.gc();
	}

	// End of each frame, after the screen update.
	private static final void advanceKeyState2() {
		// The redraw flags age one bit per frame: the whole screen is drawn while any bit above
		// bit 0 is left, and bit 0 alone redraws only the parts that follow the keys. A key
		// pressed this frame, or a screen change due next frame, sets 12 of them again, enough
		// for the menu rows to finish sliding.
		keyPressed >>>= 1;
		if (keyState[4] != 0 || lastGoalFrame != screenId) {
			keyPressed = 0xfff;
		}
		// Slot 4 is armed with the keys up now, and slot 9 with the keys down now, so next
		// frame they hold only new presses and new releases.
		resetRegisters();
	}

	private static final void returnToMenu() {
		// The saved record was just deleted, so the round and points read from it or left from
		// the last one are dropped before the new competition or own team starts.
		competitionRound = 0;
		bonusBase = 0;
		flags = 0;
	}

	private static final void applyWeather(int slot, int bench) {
		// The saved kicker was a bench player (squad place 11 and up), so he is brought into the
		// line-up again as prepareLineups brings in a substitute: 11 takes place 0 and the others
		// place 10, the place the caller then gives GameState as the kicker.
		swapSlots(humanSquadStart + slot, humanSquadStart + bench);
	}

	private static final void showHelpScreen() {
		ballPath = spriteTable[50];
		initItemList(90);
		nextState = 3;
	}

	private static final void drawHelpScreen() {
		updateSelection();
		handleInput(true);
		if ((keyPressed & ~1) != 0) {
			drawBackground(0, 6715272);
			drawMenuEntry(274, centerY);
			drawRecordBadge();
		}
		drawItemList((String[]) null);
		drawSoftKeys();
	}

	private static final void setupBanner() {
		ballPath = spriteTable[16];
		// The confirming row leads to screen 60, which does the reset.
		setMenuEntry(12, 60);
		initItemList(90);
		nextState = 3;
	}

	private static final void drawConfirmPrompt() {
		updateSelection();
		handleInput(true);
		if ((keyPressed & ~1) != 0) {
			drawBackground(0, 6715272);
			drawMenuEntry(123, centerY);
		}
		drawItemList((String[]) null);
		drawSoftKeys();
	}

	private static final void resetGameState2() {
		// Screen 59 is dropped from the stack, so the timed message returns to the options.
		popState();
		// The stored progress goes as on screen 3 when the version differs, and the own team
		// with it.
		currentMode2 &= ~0x10;
		String gameStore = "fgc";
		try {
			RecordStore.deleteRecordStore(gameStore);
		} catch (Throwable ignored) {}
		String keyStore = "fkc";
		try {
			RecordStore.deleteRecordStore(keyStore);
		} catch (Throwable ignored) {}
		deleteTeamData();
		resetProgress(true);
		delayTicks3 = 24;
		pendingScreen = -1;
		nextState = -1;
	}

	private static final void drawCountdownLabel() {
		if (keyPressed != 0) {
			drawBackground(0, 6715272);
			drawMarker(0, 180, 6);
			drawText(textTable[123], 320, 180, 3);
		}
		// Counts down one tick per frame before leaving the screen.
		if (delayTicks3 != 0) {
			delayTicks3--;
		} else {
			changeState(-1);
		}
	}

	private static final void setupListCursor() {
		// The exit step compares the chosen language with this one to reload the texts.
		ballSpeed = settings[4];
		ballPath = spriteTable[0];
		initItemList(90);
		cursor = settings[4];
		nextState = 3;
	}

	private static final void drawExitDialog() {
		updateSelection();
		handleInput(true);
		if ((keyPressed & ~1) != 0) {
			drawBackground(0, 6715272);
			drawMenuEntry(246, centerY);
			drawRecordBadge();
		}
		drawItemList((String[]) null);
		drawSoftKeys();
	}

	private static final void setupItemLabel() {
		ballPath = spriteTable[43];
		initItemList(90);
		nextState = 3;
		// Rows 0 to 2 are the modes of help topics 7 to 9, whose first help text is the hint.
		statusText2 = textTable[animSequence[14 + (cursor << 1)]];
		textWidth = measureText(statusText2) + 10;
	}

	private static final void drawItemLabel() {
		updateSelection();
		handleInput(true);
		statusText2 = textTable[animSequence[14 + (cursor << 1)]];
		textWidth = measureText(statusText2) + 10;
		drawBackground(0, 6715272);
		drawMenuEntry(10, centerY);
		drawRecordBadge();
		drawItemList((String[]) null);
		drawBanner(statusText2, 250);
		drawSoftKeys();
	}

	private static final void resetAfterStats() {
		// The time shown during the match goes in the banner, then the match is dropped and the
		// images of the framed lists are loaded for the menus that follow.
		statusText2 = new StringBuffer().append(textTable[45]).append(' ').append(GameState.formatTime()).toString();
		textWidth = measureText(statusText2) + 10;
		startMatch(true);
		pendingScreen = 306;
		nextState = -1;
	}

	private static final void drawResultScreen() {
		updateSelection();
		if (menuResult == 0) {
			// A goal stops the clock (bonus bit 8). Only such a time can enter the time table, and
			// only when it is below the slowest of its five times.
			loadBlockTable(true);
			if ((GameState.bonus & 8) != 0 && GameState.dragDistance < highlightRows[14]) {
				changeState(71);
			} else {
				changeState(72);
			}
			highlightRows = null;
			return;
		}
		if ((keyPressed & ~1) != 0) {
			drawBackground(0, 6715272);
			drawMenuEntry(153, centerY);
			drawScore();
			drawBanner(statusText2, 93);
		}
		drawSoftKeys();
	}

	private static final void recordScore() {
		// The time challenge (mode 64) keeps its five best times, lowest first, in "fgc"; the
		// other challenge keeps its points, highest first, in "fkc".
		boolean times = screenMode == 64;
		int score;
		if (times) {
			score = GameState.dragDistance;
		} else {
			score = GameState.accumulatedScore;
		}
		loadBlockTable(times);
		// Each row beaten moves down one place, and the last one drops out.
		int row = 5;
		while (row > 0 && (times ? score < highlightRows[row * 3 - 1] : score > highlightRows[row * 3 - 1])) {
			if (row < 5) {
				System.arraycopy(highlightRows, row * 3 - 3, highlightRows, row * 3, 3);
			}
			row--;
		}
		if (row < 5) {
			// The player's row has name index -1 and his team's record offset.
			highlightRows[row * 3] = -1;
			highlightRows[row * 3 + 1] = itemStats[currentTeam2][0];
			highlightRows[row * 3 + 2] = score;
			// written back in the 5-byte rows that loadBlockTable reads
			byte[] data = new byte[25];
			for (int pos = 0, n = 0; pos < 25; pos += 5, n += 3) {
				data[pos] = (byte) highlightRows[n];
				data[pos + 1] = (byte) (highlightRows[n + 1] >> 8);
				data[pos + 2] = (byte) highlightRows[n + 1];
				data[pos + 3] = (byte) (highlightRows[n + 2] >> 8);
				data[pos + 4] = (byte) highlightRows[n + 2];
			}
			if (times) {
				saveRecord("fgc", data, 25);
			} else {
				saveRecord("fkc", data, 25);
			}
		}
		// The table is shown as on screens 73 and 74, titled by the entry leading to them.
		if (times) {
			animPhase = 12;
		} else {
			animPhase = 30;
		}
		openResource("/o");
		loadPrimaryData(0, 23252);
		closeStream();
		pendingScreen = 306;
		nextState = -1;
	}

	private static final void drawMessage() {
		drawScoreboard();
		if (menuResult == 0) {
			releaseData();
			highlightRows = null;
			changeState(72);
		}
	}

	private static final void setupTabSelect() {
		ballPath = spriteTable[44];
		initItemList(90);
		// No way back: the match is over.
		nextState = -1;
	}

	private static final void drawTabConfirm() {
		updateSelection();
		handleInput(true);
		if ((keyPressed & ~1) != 0) {
			drawBackground(0, 6715272);
			drawMenuEntry(10, centerY);
		}
		drawItemList((String[]) null);
		drawSoftKeys();
	}

	private static final void openScoreboard() {
		// Screen 73 shows "fkc" and 74, whose row is unlocked with the time challenge, "fgc". The
		// exit step releases the "/o" data read here for the team badges and names.
		loadBlockTable(screenId == 74);
		if (screenId == 73) {
			animPhase = 30;
		} else {
			animPhase = 12;
		}
		pendingScreen = -1;
		nextState = 3;
		openResource("/o");
		loadPrimaryData(0, 23252);
		closeStream();
	}

	private static final void drawScoreboard() {
		updateSelection();
		if (menuResult == 1) {
			changeState(-1);
		}
		if (keyPressed != 0) {
			drawBackground(0, 6715272);
			drawMenuEntry(animPhase, centerY);
			int rowY = 90;
			drawDivider(87);
			// Each row holds a name index, a team record offset in "/o" and the score. Title 12 is
			// the time table, whose scores are ticks.
			for (int row = 0; row < 15; row += 3) {
				int team = highlightRows[row + 1];
				String value;
				if (animPhase == 12) {
					value = GameState.formatTicks(highlightRows[row + 2]);
				} else {
					value = String.valueOf(highlightRows[row + 2]);
				}
				// The player's own rows (name index -1) show his team's name, highlighted.
				if (highlightRows[row] < 0) {
					rowY = drawTableRow(rowY, row / 3 + 1, dataBuffer[team] & 0xff, readString(team), value, 7838122, 10083822);
				} else if (animPhase == 12) {
					rowY = drawTableRow(rowY, row / 3 + 1, dataBuffer[team] & 0xff, entryLabels[highlightRows[row]], value, 7829367, 13421772);
				} else {
					rowY = drawTableRow(rowY, row / 3 + 1, dataBuffer[team] & 0xff, labels[highlightRows[row]], value, 7829367, 13421772);
				}
			}
			drawDivider(rowY - 1);
		}
		drawSoftKeys();
	}

	private static final void resetMenu() {
		chapter = 0;
		updateCursorImage();
		pendingScreen = -1;
		nextState = 3;
	}

	private static final void drawSlotGrid() {
		updateSelection();
		if (menuResult == 1) {
			changeState(-1);
		} else if ((keyState[4] & 10252) != 0) {
			// One place per unlockMask bit, 16 in all.
			if ((keyState[4] & 8200) != 0) {
				chapter = (chapter + 1) % 16;
			} else if (--chapter < 0) {
				chapter = 15;
			}
			updateCursorImage();
		}
		if (keyPressed != 0) {
			drawBackground(0, 6715272);
			drawMenuEntry(141, centerY);
			drawMarker(0, 180, 6);
			graphics.drawImage(buttonImage, 320, 180, 3);
			drawCursorMarker(cursor, 145, 484, 176);
		}
		drawSoftKeys();
	}

	private static final void cleanupAssets() {
		// The squad built for the editor (79) is dropped, so that the loading steps build both
		// teams for the match.
		slots = null;
		if (colorKeysLocal == null) {
			// A new own team: its players start with the attributes of the default team loaded on
			// leaving screen 6, read from "/p" as loadSquads reads them, and keep their names.
			colorKeysLocal = new int[16];
			labelOptions = new String[16];
			openResource("/o");
			loadPrimaryData(0, 23252);
			closeStream();
			int pos = itemStats[currentTeam2][0] + 116;
			for (int n = 0; n < 16; n++) {
				colorKeysLocal[n] = (dataBuffer[pos++] & 0xff) << 8 | dataBuffer[pos++] & 0xff;
			}
			releaseData();
			openResource("/p");
			loadPrimaryData(0, 28099);
			closeStream();
			for (int n = 0; n < 16; n++) {
				pos = colorKeysLocal[n];
				colorKeysLocal[n] = (dataBuffer[pos] & 0xff) << 16 | (dataBuffer[pos + 1] & 0xff) << 8 | dataBuffer[pos + 2] & 0xff;
			}
			releaseData();
		}
		// After a match the post-match exit has emptied the stack, so back leads to the play menu.
		if (deadline == 0L) {
			pushStartStates();
		}
		ballPath = spriteTable[52];
		initItemList(90);
		nextState = 3;
	}

	private static final void drawLoadScreen() {
		updateSelection();
		handleInput(true);
		if ((keyPressed & ~1) != 0) {
			drawBackground(0, 6715272);
			drawMenuEntry(154, centerY);
			drawRecordBadge();
		}
		drawItemList((String[]) null);
		drawSoftKeys();
	}

	private static final void initScrollRange() {
		if (slots == null) {
			loadSquads(false, false);
			// The rows of the first eleven show the positions of the team's formation.
			loadResources2();
			frameCache[currentTeam2] = buildCurve(currentTeam2);
		}
		if (currentScreenId == 80) {
			// Back from the points page: the list keeps its place, and the player's points and
			// name go into the arrays that saveTeamData writes, packed as loadSquads unpacks them.
			MenuItem item = slots[extraTime];
			int packed = 0;
			for (int shift = 6; shift-- > 0;) {
				packed |= item.values[shift] << (shift << 2);
			}
			colorKeysLocal[extraTime - humanSquadStart] = packed;
			labelOptions[extraTime - humanSquadStart] = item.label;
			cursor = extraTime - humanSquadStart;
		} else {
			visibleStart = 0;
			visibleEnd = 12;
			cursor = 0;
			highlightColor = 0x88BBCC;
		}
		pendingScreen = 306;
		nextState = 3;
	}

	private static final void handleSaveInput() {
		updateSelection();
		if (menuResult == 1) {
			saveTeamData();
			changeState(-1);
		} else if (menuResult == 0 || overlayActive) {
			// pointerPressed sets overlayActive for a tap on a name; it opens the player too.
			overlayActive = false;
			// initPointsPage edits slots[extraTime].
			extraTime = humanSquadStart + cursor;
			changeState(80);
		} else {
			handleListKeys();
		}
		if ((keyPressed & ~1) != 0) {
			drawBackground(0, 6715272);
			drawMenuEntry(154, titleY);
		}
		drawPlayerList((byte) 4);
		drawSoftKeys();
	}

	private static final void initPointsPage() {
		cursor = 0;
		highlightColor = 0x88BBCC;
		int i;
		// The slot's stats are copied only on first entry. Coming back to this page keeps the
		// edits already in maskBuffer.
		if (maskBuffer == null) {
			ballSpeed = 0;
			attackerSpeed = 0;
			statusText2 = slots[extraTime].label;
			maskBuffer = new byte[6];
			System.arraycopy(slots[extraTime].values, 0, maskBuffer, 0, 6);

			for (i = 0; i < 6; ++i) {
				byte value;
				// Even entries settings[22 + 2i] hold stat i's value and odd entries hold its
				// upper limit, capped at 16. For example, value 5 with bonusBase 3 gives a limit
				// of 9.
				settings[22 + (i << 1)] = value = maskBuffer[i];
				// attackerSpeed ends as the sum of the six starting stats. That sum is the pool
				// spent again after a reset.
				attackerSpeed += value;
				if (maskBuffer[i] + bonusBase < 15) {
					settings[22 + (i << 1) + 1] = maskBuffer[i]
							+ bonusBase + 1;
				} else {
					settings[22 + (i << 1) + 1] = 16;
				}
			}
		}
		ballPath = spriteTable[53];
		initItemList(138);
		pendingScreen = -1;
		nextState = 3;
	}

	private static final void handlePageInput() {
		int i;
		updateSelection();
		if (ballPath[cursor] == 103 && menuResult == 0) {
			try {
				// Item 103 zeroes all six stats and turns the whole pool into free points
				// (ballSpeed). Every limit is then bonusBase + ballSpeed + 1.
				ballSpeed = attackerSpeed;
				for (i = 0; i < 6; ++i) {
					settings[22 + (i << 1)] = 0;
					maskBuffer[i] = 0;
					if (bonusBase + ballSpeed < 15) {
						settings[22 + (i << 1) + 1] = bonusBase + ballSpeed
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
						&& ballPath[cursor] == 104) {
					// Item 104 commits the edits. Unspent points move into bonusBase and the six
					// stats and label are written back to the slot.
					bonusBase += ballSpeed;
					ballSpeed = 0;
					System.arraycopy(maskBuffer, 0, slots[extraTime].values, 0, 6);
					slots[extraTime].label = statusText2;
				}
			} catch (Exception e) {
				System.out.println("ERROR 1");
			}
			handleInput(true);
			try {
				// Items 96..101 are the six stat rows, and cursor is used as the stat index, so
				// those rows must come first in the list.
				if (ballPath[cursor] >= 96 && ballPath[cursor] <= 101 && ((keyState[4]
						& 10252) != 0 || hasHint)) {
					maskBuffer[cursor] = (byte) settings[22 + (cursor << 1)];
					i = 0;
					for (int j = 0; j < 6; ++j) {
						i += maskBuffer[j];
					}
					// Free points equal the pool minus what is spent now. Every limit is
					// recomputed because each one depends on the shared free amount.
					ballSpeed = attackerSpeed - i;
					for (int j = 0; j < 6; ++j) {
						if ((i = settings[22 + (j << 1)]) + bonusBase
								+ ballSpeed < 15) {
							settings[22 + (j << 1) + 1] = i + bonusBase
									+ ballSpeed + 1;
						} else {
							settings[22 + (j << 1) + 1] = 16;
						}
					}
				}
			} catch (Exception e) {
				System.out.println("ERR");
			}
		}
		if (keyPressed != 0) {
			try {
				drawBackground(0, 0x667788);
				drawMenuEntry(117, titleY);
				drawTopBar(40, 18, 42, false);
				drawText(statusText2, 20, 49, 6);
				drawText(
						String.valueOf(String.valueOf(bonusBase + ballSpeed))
								+ ' ' + textTable[27], 610, 49, 10);
				drawAttributeChart(slots[extraTime].values,
						maskBuffer, 1,
						ballPath[cursor] == 101);
			} catch (Exception e) {
				System.out.println("ERROR 2");
			}
		}

		try {
			drawItemList((String[]) null);
		} catch (Exception e) {
			System.out.println("ERROR 3");
		}

		drawSoftKeys();
	}

	private static final void loadNameChars() {
		cursor = 0;
		pendingScreen = 306;
		nextState = 3;
		char[] chars = new char[statusText2.length()];
		int length = chars.length;
		statusText2.getChars(0, length, chars, 0);
		colorBuffer = new byte[12];

		// Only the first 12 characters are kept. Positions past the end of the name stay 0, which
		// is alphabet[0].
		for (int i = 0; i < 12 && i < length; ++i) {
			char c = chars[i];
			int index;
			// This search has no bound, so every name character must appear in alphabet.
			for (index = 0; alphabet[index++] != c;) {

			}
			colorBuffer[i] = (byte) (index - 1);
		}

	}

	private static final void handleNameEntry() {
		updateSelection();
		if (menuResult != -1) {
			changeState(-1);
			if (menuResult == 0) {
				String name = "";

				// The name is rebuilt from all 12 codes and trimmed. A result that is all blanks
				// leaves the old name unchanged.
				for (int i = 0; i < 12; ++i) {
					name = new StringBuffer().append(name)
							.append(alphabet[colorBuffer[i]]).toString();
				}

				name = name.trim();
				if (name.length() > 0) {
					statusText2 = name;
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
				index = colorBuffer[cursor];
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

				colorBuffer[cursor] = index;
			}
		}

		if ((keyPressed & -2) != 0) {
			drawBackground(0, 0x667788);
			drawMenuEntry(116, titleY);
		}

		if (keyPressed != 0) {
			graphics.setColor(7829367);
			graphics.fillRect(0, 148, 640, 65);
			drawSeparatorBar(148, 213, (byte) 3);
			graphics.setColor(10066329);
			setFont(awayTeam, cosTable);
			// Twelve cells 16 pixels apart starting at x = 225. The arrows above and below mark
			// the cell under the cursor.
			int x = 225;

			for (int i = 0; i < 12; ++i) {
				drawText(String.valueOf(alphabet[colorBuffer[i]]),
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
			setFont(dialogBox, dialogData);
		}

		drawSoftKeys();
	}

	private static final void initChapterMenu() {
		// Eight teams per page, so the page is round / 8.
		chapter = competitionRound / 8;
		ballPath = spriteTable[54];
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
		commentaryLines = new String[8];
		initPage(8, 106);
		nextState = 3;
	}

	private static final void handleChapterMenu() {
		updateSelection();
		int index;
		if (moveSelection(4)) {
			initPage(8, 106);
		} else {
			handleInput(true);
			if (menuResult == 0) {
				settings[2] = chapter;
				// The chosen team goes into the slot opposite currentTeam2. Its global index is
				// page * 8 + cursor.
				activeSlot = 1 - currentTeam2;
				pageHistory[activeSlot] = index = (chapter << 3)
						+ cursor;
				openResource("/o");
				loadPrimaryData(0, 23252);
				closeStream();
				loadTeamInfo(activeSlot, entries[index]);
				releaseData();
				buildNodeImage(activeSlot);
			}
		}

		if (keyPressed != 0) {
			drawBackground(0, 0x667788);
			drawMenuEntry(115, centerY);
			drawButtonFrame(1, 0, 42, 598, 0, false);
			drawText(textTable[105 + chapter], 320, 52, 3);
			drawCursorMarker(cursor, 259, 370, 50);
		}

		drawItemList(commentaryLines);
		drawSoftKeys();
	}

	private static final void initLevelSelect() {
		int i;
		if (deadline == 0L) {
			pushStartStates();
		}

		GameState.sprites = null;
		GameState.blobData = null;
		GameState.statusText = null;
		GameState.bossSprite = null;
		lastTitle = null;
		loadResources2();
		competitionRound = difficulty3;
		// Five levels per page, 20 levels in all.
		chapter = competitionRound / 5;
		ballPath = spriteTable[58];
		initItemList(90);

		if (teamNames == null) {
			teamNames = new String[20];

			for (i = 20; i-- > 0;) {
				// Level names are the shared label plus a 1-based number.
				teamNames[i] = new StringBuffer().append(textTable[283])
						.append(" ").append(i + 1).toString();
			}
		}
		commentaryLines = new String[20];
		initPage(5, 110);
		nextState = 3;
	}

	private static final void handleLevelSelect() {
		int level;
		updateSelection();
		if (moveSelection(4)) {
			initPage(5, 110);
		} else {
			handleInput(true);
			if (menuResult == 0) {
				ballOwner = level = cursor + chapter * 5;
				int offset = 0;
				openResource("/m");
				byte[] data = readBytes(2706, 198);
				releaseData();

				// Skips earlier level records. Each record is 7 fixed bytes, then a count byte,
				// then count 2-byte pairs; with 3 pairs a record takes 7 + 1 + 6 = 14 bytes.
				for (int n = level; 0 != n; --n) {
					offset += 7;
					offset += data[offset] << 1;
					++offset;
				}

				openResource("/o");
				loadPrimaryData(0, 23252);
				closeStream();
				// Record layout: two big-endian team ids, hintType, difficulty, awayScore, then
				// the pair count and its (slot index, value) pairs.
				loadTeamInfo(0, (data[offset++] & 255) << 8
						| data[offset++] & 255);
				pageHistory[0] = itemStats[0][1];
				buildNodeImage(0);
				loadTeamInfo(1, (data[offset++] & 255) << 8
						| data[offset++] & 255);
				pageHistory[1] = itemStats[1][1];
				buildNodeImage(1);
				loadCurves();
				blinkState[0] = 0;
				blinkState[1] = 1;
				GameState.sprites = new MenuItem[5];
				GameState.blobData = new byte[10];
				GameState.scores[0] = 0;
				GameState.scores[1] = 0;
				GameState.scores[2] = 0;
				GameState.scores[3] = 0;
				GameState.scores[4] = 5;
				GameState.scores[5] = 5;
				hintType = data[offset++];
				difficulty = data[offset++];
				awayScore = data[offset++];

				int count;
				for (count = data[offset++]; 0 != count; --count) {
					byte index = data[offset++];
					MenuItem item = slots[index];
					// Slots are grouped 16 to a group.
					item.group = index / 16;
					GameState.addSprite(item.group, item,
							data[offset++]);
				}

				releaseData();
				setFont(dialogBox, dialogData);
				lastTitle = "";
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

					lastTitle = new StringBuffer().append(lastTitle)
							.append(wrapText(buffer, 622)).append("||").toString();
					buffer.delete(0, buffer.length());
				}

				buffer.append(textTable[292 + awayScore].replace('|',
						' '));
				buffer.append(' ');
				buffer.append(textTable[289 + (difficulty >> 1)].replace(
						'|', ' '));
				lastTitle = new StringBuffer().append(lastTitle)
						.append(wrapText(buffer, 622)).toString();
			}
		}

		if (keyPressed != 0) {
			drawBackground(0, 0x667788);
			drawMenuEntry(283, centerY);
			drawButtonFrame(1, 0, 42, 598, 0, false);
			drawText(textTable[105 + chapter], 320, 52, 3);
			drawCursorMarker(cursor, 259, 370, 50);
		}

		drawItemList(commentaryLines);
		drawSoftKeys();
	}

	private static final void initResult() {
		if (menuResult == -1) {

			deadline = 0L;
			loadPitchImages(true);
			nextState = -1;
			if (flagOk) {
				statusText2 = textTable[288];
				// A win unlocks the next level only when the level played is the highest unlocked
				// and fewer than 20 are open.
				if (difficulty3 < 19 && ballOwner == difficulty3) {
					++difficulty3;
					saveConfig();
				}

				GameMidlet.play(9);
			} else {
				statusText2 = textTable[287];
				GameMidlet.play(10);
			}
		} else {
			nextState = 3;
		}

		setFont(awayTeam, cosTable);
		int labelWidth = stringWidth(textTable[283]);
		setFont(dialogBox, dialogData);
		// Centers label, 6-pixel gap and 30-pixel number box as one group on x = 320. With a label
		// 100 wide, ballSpeed = 320 - 68 + 103 = 355: the label ends at 352 and the box spans
		// 358..388.
		ballSpeed = 320 - (labelWidth + 6 + 30 >> 1) + labelWidth + 3;
		menuLayout = new int[7];
		menuLayout[0] = -1;
		menuLayout[1] = 9;
		menuLayout[4] = measureText(lastTitle);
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

		delayTicks3 = 40;
		pendingScreen = 306;
	}

	private static final void handleResult() {
		updateSelection();
		if (menuResult == 1) {
			changeState(-1);
		} else {
			if (menuResult == 0) {
				// An empty stack goes straight to screen 57 and leaves 84 to return to. Otherwise
				// it opens screen 7.
				if (deadline == 0L) {
					pushState(84);
					lastGoalFrame = 57;
				} else {
					changeState(7);
				}

				return;
			}
			advanceScroll(0);
			// Any keyPressed bit other than bit 0 asks for the full background. Bit 0 alone redraws
			// only the overlays drawn below.
			if ((keyPressed & -2) != 0) {

				drawBackground(0, 0x667788);
				graphics.setColor(15658734);
				graphics.fillRect(ballSpeed + 3, centerY - 10,
						30, 20);
				graphics.setColor(7829367);
				graphics.fillRect(ballSpeed + 4, centerY - 9, 28,
						18);
				graphics.setColor(13421772);
				graphics.fillRect(ballSpeed + 5, centerY - 8, 26,
						8);
				graphics.setColor(11184810);
				graphics.fillRect(ballSpeed + 5, centerY, 26, 8);
				setFont(awayTeam, cosTable);
				drawText(textTable[283], ballSpeed - 3, centerY,
						10);
				drawText(String.valueOf(ballOwner + 1),
						ballSpeed + 18, centerY, 3);
				setFont(dialogBox, dialogData);
				drawScore();
				drawExtraScore();
				if (0L == deadline) {
					setFont(buttonFont, angleTable);
					drawText(statusText2, 320, 116, 3);
					setFont(dialogBox, dialogData);
				} else {
					graphics.setColor(7829367);
					graphics.fillRect(0, 72, 640, 59);
					drawSeparatorBar(72, 131,
							(byte) 0);
					drawTeamBadge(0, 54, 101, 0,
							false);
					drawTeamBadge(1, 586, 101, 0,
							true);
				}

				drawButtonFrame(1, 640, 160, 598, 6, true);
				drawText(textTable[103], 320, 171, 3);
				drawPanel(2, 186, 636, 80);
				graphics.setColor(2236962);
				graphics.fillRect(2, 186, 636, 80);
			}

			drawWrappedText(lastTitle, '|',
					menuLayout[1], menuLayout[2],
					menuLayout[3], 0);
			drawSoftKeys();
		}
	}

	private static final void initPlayScreen() {
		if (screenMode == 64 && currentScreenId == 63) {
			blankTile = frameTick;
		}
		textWidth = 0;
		if (screenMode == 16) {
			if (cameraAngle == -1) {
				ballPath = spriteTable[20];
			} else {
				ballPath = spriteTable[19];
			}
		} else if ((screenMode & 132) != 0) {
			ballPath = spriteTable[18];
		} else {
			if (screenMode == 32) {
				ballPath = spriteTable[21];
				setCellLocked(87, GameState.cueMode > 2);
			} else if (screenMode == 64) {
				ballPath = spriteTable[22];
			} else {
				ballPath = spriteTable[17];
				setCellLocked(87, GameState.side2 != currentTeam2 || GameState.focusedCar == null
						|| GameState.focusedCar.typeA != 8 && GameState.focusedCar.typeB != 8
						&& GameState.focusedCar.typeA != 3 && GameState.focusedCar.typeB != 3
						&& GameState.focusedCar.typeA != 7 && GameState.focusedCar.typeB != 7
						|| MenuItem.counts[3 + currentTeam2] > 0);
			}

			if (GameState.highIndex > 0 && GameState.mapTiles != null) {
				setCellLocked(64, false);
			} else {
				setCellLocked(64, true);
			}
		}
		if ((screenMode & 224) != 0) {
			setMenuHeader(63, 44);
		} else if (screenMode == 4) {
			setMenuHeader(63, 339);
		} else if (screenMode == 16) {
			setMenuHeader(63, 340);
		} else {
			setMenuHeader(63, 338);
		}
		initItemList(-1);

		nextState = 3;
		delayTicks2 = 16;
		delayTicks3 = 0;
	}

	private static final void handlePlay() {
		if (screenMode == 32) {
			if (delayTicks3 > 0) {
				--delayTicks3;
			} else {
				nextState = 3;
			}
		}

		if (delayTicks3 == 0) {
			updateSelection();

			if (menuResult == 0
					&& ballPath[cursor] == 91) {
				// The saving message stays for 24 frames, and input is ignored until it ends.
				delayTicks3 = 24;
				nextState = menuResult = -1;
				pendingScreen = -1;
				byte[] record;
				(record = new byte[9])[0] = (byte) GameState.keyCount;
				record[1] = (byte) GameState.divisor;
				record[2] = (byte) (GameState.accumulatedScore >> 8);
				record[3] = (byte) GameState.accumulatedScore;
				record[4] = (byte) goalLines[currentTeam2];
				record[5] = (byte) (itemStats[currentTeam2][0] >> 8);
				record[6] = (byte) itemStats[currentTeam2][0];
				record[7] = (byte) GameState.focusedCar.level;
				record[8] = (byte) settings[2];
				saveRecord("fkcp", record, 9);
				// Bit 16 of currentMode2 is saved with the config alongside the record.
				currentMode2 |= 16;
				saveConfig();
			} else {
				handleInput(true);
			}
		}

		if ((keyPressed & -2) != 0) {
			GameState.render();
			drawFooterMenu(314);
		}
		drawItemList((String[]) null);

		if (delayTicks3 > 0) {
			graphics.setColor(7829367);
			graphics.fillRect(0, 165, 640, 30);
			drawSeparatorBar(165, 195, (byte) 0);
			drawWrappedText(textTable[98], '|', 320, 180, 3, -1);
		}

		drawSoftKeys();
	}

	private static final void resetGameState() {
		deadline = 0L;
		delayTicks2 = 16;
		GameState.paused = false;
		GameState.advancedMode = settings[10] == 0;
		if ((screenMode & 148) == 0) {
			if (GameState.currentState == 0 || GameState.currentState == 16) {
				GameMidlet.requestTrack(6, true);
				return;
			}
			if (GameState.gameState == 3 && 0 != (GameState.bonus & 12)) {
					GameMidlet.requestTrack(6, false);
			}
		}

	}

	private static final void finishStage() {
		if (GameState.active) {
			changeState(64);
		} else if (GameState.paused) {
			changeState(62);
		}
		GameState.updateFrame();
		GameState.render();
	}

	private static final void handleLoadWait() {
		if (GameState.active) {
			GameState.render();
		} else {
			changeState(-1);
		}
	}

	private static final void loadDisclaimer() {
		openResource("/0");
		buildInverseMap(dialogData, 1010, 127);
		Sprite sprite;
		dialogBox = sprite = new Sprite(1,
				GameState.loadBytes(1137, 508), null);
		byte frameIndex = 0;
		sprite.image[frameIndex] = GameState.loadImage(1645, 1328);
		sprite = dialogBox;
		byte dataIndex = 0;
		byte[] pixels = GameState.loadBytes(2973, 444);
		sprite.pixelData[dataIndex] = pixels;
		dialogBox.updateOffset(frameIndex);
		setFont(dialogBox, dialogData);
		releaseData();
		statusText2 = null;
		openResource("/disclaimer");
		if (resourceStream != null) {
			try {
				byte[] bytes = new byte[resourceStream.available()];
				resourceStream.read(bytes);
				// Uses the platform default encoding.
				statusText2 = new String(bytes);
			} catch (IOException e) {
			}
		}

		releaseData();
		if (statusText2 == null) {
			// Without a disclaimer resource the screen moves on at once.
			changeState(3);
		} else {
			int lastSpace = 0;
			int lineStart = 0;
			int length = statusText2.length();

			// strip carriage returns, turn newlines into '|' and wrap lines wider than 600 pixels
			for (int i = 0; i < length; ++i) {
				if (statusText2.indexOf('\r', i) == i) {
					statusText2 = new StringBuffer()
							.append(statusText2.substring(0, i))
							.append(statusText2.substring(i + 1, length)).toString();
					length = statusText2.length();
				}

				if (statusText2.indexOf('\n', i) == i) {
					statusText2 = new StringBuffer()
							.append(statusText2.substring(0, i)).append('|')
							.append(statusText2.substring(i + 1, length)).toString();
					length = statusText2.length();
					lineStart = i;
				} else if (statusText2.charAt(i) == ' '
						|| statusText2.charAt(i) == '|') {
					int nextSpace = statusText2.indexOf(' ', lastSpace + 1);
					// A break replaces the previous space, so a single word wider than 600 pixels
					// still stays on one line.
					if (stringWidth(statusText2.substring(lineStart, nextSpace)) > 600) {
						lineStart = lastSpace;
						statusText2 = new StringBuffer()
								.append(statusText2.substring(0, lineStart)).append('|')
								.append(statusText2.substring(lineStart + 1, length)).toString();
					}

					lastSpace = nextSpace;
					i = nextSpace;
				}
			}

			// The text is shown for 48 frames and the screen changes on the 49th call.
			delayTicks3 = 48;
		}
	}

	private static final void showDisclaimer() {
		if (statusText2 == null) {
			graphics.setColor(16777215);
			graphics.fillRect(0, 0, 640, 360);
		} else {
			if (keyPressed != 0) {
				graphics.setColor(0);
				graphics.fillRect(0, 0, 640, 360);
				drawWrappedText(statusText2, '|', 320, 180, 3,
						-1);
			}

			if (--delayTicks3 < 0) {
				changeState(3);
			}
		}
	}

	private static final void handleIntro() {
		updateSelection();

		if (menuResult == 0) {
			// changeState pushes the current screen and popState discards it again, so going to 27
			// leaves no way back to this screen.
			changeState(27);
			popState();
		} else if (menuResult == 1) {
			changeState(-1);
		}

		if (keyPressed != 0) {
			drawBackground(0, 0x667788);
			drawMenuEntry(140, centerY);
			drawBanner(textTable[102],
					180 - (textWidth >> 1));
		}
			drawSoftKeys();
	}

	public static final void changeState(int screen) {
		if (screen == -1) {
			// -1 returns to the screen on top of the stack. Any other value opens that screen and
			// records the current screenId so it can be returned to.
			lastGoalFrame = popState();
		} else {
			lastGoalFrame = screen;
			pushState(screenId);
		}

	}

	// the state stack is packed into a long, 7 bits per entry
	private static final void pushState(int state) {
		// The stack lives in one long at 7 bits per entry. State values must stay within 0..127,
		// and only the nine most recent entries survive because older ones shift out of the top.
		// deadline == 0 means an empty stack, which callers test directly.
		deadline = deadline << 7 | state;
	}

	private static final int popState() {
		// An empty stack yields 0.
		int state = (int) (deadline & 127L);
		deadline >>>= 7;
		return state;
	}

	private static final void pushStartStates() {
		deadline = 0L;
		pushState(5);
		// 6 is pushed after 5, so it is popped first.
		if ((screenMode & 6123) != 0) {
			pushState(6);
		}
		clearStatus();
	}

    // Per-frame step: derives pressed/released/repeat key states, runs the exit and enter
    // actions when the screen changes, then updates the current screen.
    private static final void advanceKeyState() {
        keyState[0] = cursorX3;
        keyState[3] = ~keyState[0];
        // This step only removes bits from slot 4, keeping those still held. Slot 9 keeps only
        // bits now released.
        keyState[4] &= keyState[0];
        keyState[9] &= keyState[3];
        // Keys are cleared after each frame so each press is seen once. On screen 63 they keep
        // accumulating instead, and leaving 63 clears slot 4.
        if (screenId != 63) {
            cursorX3 = 0;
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
        // A transition runs when lastGoalFrame differs from screenId. The old screen's exit step
        // and the new screen's entry step both run within this frame.
        if (lastGoalFrame != screenId) {
            new StringBuffer().append("Exit state: ").append(screenId).toString();
            // The constant has only bit 43 set, and 1L << n uses n mod 64, so this fires only for
            // target 43 (or a value equal to it mod 64). The first time, it draws overlayImage
            // with its top-right corner (anchor 24 = TOP | RIGHT) at (639, 1) and returns without
            // changing screenId. On the next frame exitPending is true, so the transition goes
            // ahead.
            if (!exitPending && (0x80000000000L & 1L << lastGoalFrame) != 0L) {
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
                    setMenuHeader(79, 247);
                    setLastStatus(2);
                    setMenuEntry(79, 0);
                    break;
                case 2:
                    lastCommand = 1;
                    saveConfig();
                    break;
                case 3:
                    fadeImage = null;
                    headerImage = null;
                    loadMenuResources();
                    loadPitchImages(true);
                    System.gc();
                    break;
                case 4:
                    titleImage3 = null;
                    System.gc();
                    break;
                case 6:
                    startNewGame();
                    break;
                case 7:
                    statusText2 = null;
                    cursorX3 = 0;
                    break;
                case 14:
                    saveConfig();
                    break;
                case 16:
                    // releaseAll runs only when heading to screen 62.
                    if (lastGoalFrame == 62) {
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
                    statusText2 = null;
                    // currentScreenId still holds the screen before this one, since it is updated only
                    // after the exit step. Coming from screen 5 therefore skips starting the
                    // match.
                    if (menuResult == 0 && currentScreenId != 5) {
                        startMatch(true);
                        // In demo mode outside currentMode 2, the target is pushed and screen 24
                        // is shown first.
                        if (demoMode && currentMode != 2) {
                            pushState(lastGoalFrame);
                            lastGoalFrame = 24;
                        }
                    }
                    break;
                case 27:
                    saveConfig();
                    if ((screenMode & 0xf00) == 0) {
                        refereeImage = null;
                        System.gc();
                    }
                    break;
                case 28:
                    confirmCompetitionMenu();
                    break;
                case 29:
                    if (menuResult == 0) {
                        if (controlMode == 0) {
                            // controlMode 0 puts 0 in this side's slot and skips the stadium
                            // reload.
                            goalLines[currentTeam2] = 0;
                            break;
                        }
                        if (screenMode == 2048) {
                            if (4 == controlMode) {
                                // Sleeps 350 ms on the calling thread before sound 8, which also
                                // delays this frame.
                                try {
                                    Thread.sleep(350L);
                                } catch (Exception ignored) {}
                                GameMidlet.play(8);
                            }
                            backgroundImage = null;
                            loadStadiumImage();
                        }
                    }
                    break;
                case 32:
                    releaseData();
                    break;
                case 33:
                case 34:
                    if (menuResult == 0) {
                        // tmpCaches holds 3 shorts per entry. The first short of the selected
                        // entry becomes animPhase.
                        animPhase = tmpCaches[ballPath[cursor] * 3];
                        goalLines[currentTeam2] = getModeBits();
                        competitionRound = 0;
                    }
                    break;
                case 35:
                    if (menuResult == 0) {
                        pushStartStates();
                    }
                    buttonImage = null;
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
                            // currentMode is 1.
                            command = menuCommands[ballSpeed << 1];
                        } else if (currentMode != 1) {
                            command = 9;
                        } else {
                            command = 10;
                        }
                        // With no itemStats for the current side, the command goes to that side's
                        // slot. Otherwise it goes to activeSlot.
                        if (itemStats[currentTeam2] == null) {
                            goalLines[currentTeam2] = command;
                            break;
                        }
                        goalLines[activeSlot] = command;
                    }
                    break;
                case 44:
                    if (menuResult == 0 && ballPath[cursor] == 77) {
                        GameState.setState(3);
                    }
                    break;
                case 46:
                    menuLayout = null;
                    overlayActive = false;
                    break;
                case 47:
                    if (lastGoalFrame == 62) {
                        releaseAll();
                    }
                    break;
                case 48:
                    setCellLocked(63, false);
                    if (menuResult == 1) {
                        GameState.persistRecords(true);
                        releaseAll();
                    }
                    break;
                case 52:
                    {
                        short item;
                        // Items 69, 70 and 0 leave this screen without recording a result or
                        // restarting the match.
                        if ((item = ballPath[cursor]) != 69 && item != 70 && item != 0) {
                            deadline = 0L;
                            if (demoMode && currentMode != 2) {
                                pushState(lastGoalFrame);
                                lastGoalFrame = 24;
                            }
                            // In mode 4096, a win on the round stored in pageHistory for activeSlot
                            // advances competitionRound, up to 31. A win at 31 sets saveFlags bit
                            // 4 instead, which stops further rewards here. Each such win adds 5
                            // bonus points and saves. The target and then 57 are pushed, and 53 is
                            // shown.
                            if (screenMode == 4096) {
                                if ((saveFlags & 4) == 0 && (GameState.delayTicks & 1) == currentTeam2
                                        && pageHistory[activeSlot] == competitionRound) {
                                    if (competitionRound < 31) {
                                        competitionRound++;
                                    } else {
                                        saveFlags |= 4;
                                    }
                                    bonusBase += 5;
                                    saveTeamData();
                                    pushState(lastGoalFrame);
                                    pushState(57);
                                    lastGoalFrame = 53;
                                }
                            } else if ((screenMode & 0xf00) != 0) {
                                // The round and flags are kept so they can be restored once the
                                // progress record is written.
                                int savedRound = competitionRound;
                                byte savedFlags = 0;
                                int outcome;
                                if ((screenMode & 0x500) == 0 && (flags & 1) == 0) {
                                    savedFlags = flags;
                                    int roundOutcome = 0;
                                    // Each fixture takes 8 bytes. Byte 0 is the winner team or -1,
                                    // byte 1 the result bits 0x30, bytes 2-3 goals, bytes 4-5 a
                                    // second score pair, and bytes 6-7 each team's accumulated
                                    // total before it is cleared.
                                    inputBuffer2 = new byte[visibleCount << 3];
                                    for (int fixture = 0; visibleCount != fixture; fixture++) {
                                        int base = fixture << 3;
                                        byte home = solutionOrder[fixture << 1];
                                        byte away = solutionOrder[(fixture << 1) + 1];
                                        int winner = -1;
                                        // For the player's own fixture, the offsets +currentTeam2
                                        // and +activeSlot put each side's values in the home or
                                        // the away byte.
                                        if (currentRow == fixture) {
                                            byte opponent = solutionOrder[(currentRow << 1) + activeSlot];
                                            int playerBase = ballY * 3;
                                            int opponentBase = opponent * 3;
                                            inputBuffer2[base + 2 + currentTeam2] = (byte) GameState.scores[currentTeam2];
                                            inputBuffer2[base + 4 + currentTeam2] = (byte) ((GameState.scores[2 + currentTeam2] & 0xff)
                                                    + GameState.scores[4 + currentTeam2]);
                                            // cardTable holds 3 shorts per team. Index 0 counts
                                            // decisions won. Indexes 1 and 2 accumulate goals
                                            // scored as the first and the second side of a
                                            // fixture, until a winner is decided.
                                            cardTable[playerBase + 1 + currentTeam2] += GameState.scores[currentTeam2];
                                            inputBuffer2[base + 2 + activeSlot] = (byte) GameState.scores[activeSlot];
                                            inputBuffer2[base + 4 + activeSlot] = (byte) ((GameState.scores[2 + activeSlot] & 0xff)
                                                    + GameState.scores[4 + activeSlot]);
                                            cardTable[opponentBase + 1 + activeSlot] += GameState.scores[activeSlot];
                                            // With flags bit 4 set and bit 8 clear, no winner is
                                            // decided for this fixture, and the goals stay in the
                                            // accumulators.
                                            if ((flags & 4) == 0 || (flags & 8) != 0) {
                                                int winnerBase;
                                                if ((GameState.delayTicks & 1) == currentTeam2) {
                                                    winnerBase = playerBase;
                                                    winner = ballY;
                                                } else {
                                                    winnerBase = opponentBase;
                                                    winner = opponent;
                                                    // The player lost this fixture, which ends the
                                                    // competition for them (outcome 1).
                                                    roundOutcome = 1;
                                                }
                                                inputBuffer2[base + 1] = (byte) (GameState.delayTicks & 0x30);
                                                // Bytes 6 and 7 keep each team's total before the
                                                // winner's accumulators are cleared. The loser's
                                                // accumulators are left as they are.
                                                inputBuffer2[base + 6 + currentTeam2] = (byte) (cardTable[playerBase + 1]
                                                        + cardTable[playerBase + 2]);
                                                inputBuffer2[base + 6 + activeSlot] = (byte) (cardTable[opponentBase + 1]
                                                        + cardTable[opponentBase + 2]);
                                                cardTable[winnerBase]++;
                                                cardTable[winnerBase + 1] = 0;
                                                cardTable[winnerBase + 2] = 0;
                                            }
                                            rebuildEvents();
                                        } else {
                                            int[] result = new int[10];
                                            int homeBase = home * 3;
                                            int awayBase = away * 3;
                                            decodeLengths(home, away, result);
                                            inputBuffer2[base + 2] = (byte) result[0];
                                            cardTable[homeBase + 1] += result[0];
                                            inputBuffer2[base + 3] = (byte) result[1];
                                            cardTable[awayBase + 2] += result[1];
                                            if (isKnockoutPhase()) {
                                                // compareTeams returning -1 means the accumulated
                                                // values give no winner, so it is handled as a draw.
                                                if ((winner = compareTeams(homeBase, awayBase, null)) == -1) {
                                                    winner = 2;
                                                }
                                            } else if ((flags & 4) == 0) {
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
                                                inputBuffer2[base + 4] = (byte) result[2];
                                                inputBuffer2[base + 5] = (byte) result[3];
                                                if (result[2] > result[3]) {
                                                    winner = 16;
                                                } else {
                                                    winner = 17;
                                                }
                                            }
                                            if (winner != -1) {
                                                inputBuffer2[base + 6] = (byte) (cardTable[homeBase + 1] + cardTable[homeBase + 2]);
                                                inputBuffer2[base + 7] = (byte) (cardTable[awayBase + 1] + cardTable[awayBase + 2]);
                                                inputBuffer2[base + 1] = (byte) (winner & 0x30);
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
                                                cardTable[winnerBase]++;
                                                cardTable[winnerBase + 1] = 0;
                                                cardTable[winnerBase + 2] = 0;
                                            }
                                            addSlotEvents(result, home, away);
                                        }
                                        // A fixture with no decision stores -1.
                                        inputBuffer2[base] = (byte) winner;
                                    }
                                    // Only a player who was not eliminated advances. Reaching
                                    // codeBits means the competition is won (outcome 2).
                                    if (roundOutcome == 0) {
                                        advanceRound(true);
                                        if (competitionRound == codeBits) {
                                            roundOutcome = 2;
                                        }
                                    }
                                    sortEvents();
                                    compactEvents(false);
                                    outcome = roundOutcome;
                                } else {
                                    inputBuffer2 = new byte[visibleCount << 3];
                                    for (int fixture = 0; visibleCount != fixture; fixture++) {
                                        int base = fixture << 3;
                                        byte home = solutionOrder[fixture << 1];
                                        byte away = solutionOrder[(fixture << 1) + 1];
                                        // Table-based results never record a winner in byte 0.
                                        inputBuffer2[base] = -1;
                                        if (currentRow == fixture) {
                                            inputBuffer2[base + 2] = (byte) GameState.scores[0];
                                            inputBuffer2[base + 3] = (byte) GameState.scores[1];
                                            // applyResult steps 7 per team here, unlike the
                                            // 3-per-team cardTable.
                                            applyResult(home * 7, away * 7, (short) GameState.scores[0], (short) GameState.scores[1]);
                                            rebuildEvents();
                                            if ((flags & 2) != 0) {
                                                addScoreDelta(home, away, (short) GameState.scores[0], (short) GameState.scores[1]);
                                            }
                                        } else {
                                            int[] result = new int[10];
                                            decodeLengths(home, away, result);
                                            inputBuffer2[base + 2] = (byte) result[0];
                                            inputBuffer2[base + 3] = (byte) result[1];
                                            applyResult(home * 7, away * 7, (short) result[0], (short) result[1]);
                                            addSlotEvents(result, home, away);
                                            if ((flags & 2) != 0) {
                                                addScoreDelta(home, away, (short) result[0], (short) result[1]);
                                            }
                                        }
                                    }
                                    int roundOutcome = 0;
                                    if ((flags & 1) != 0) {
                                        // In a group stage, each group is 4 consecutive entries
                                        // and is ranked separately.
                                        int groupCount = gridSize >> 2;
                                        for (int group = 0; groupCount != group; group++) {
                                            int first = group << 2;
                                            int placed = 0;
                                            rankOrder(first, first + 4);
                                        }
                                        // Rounds ballY down to the start of its group, e.g. ballY
                                        // 6 gives 4.
                                        int groupStart = ballY >> 2 << 2;
                                        // On the last group round (keeperDive - 1), the player is
                                        // out unless they hold one of the first two places of
                                        // their group.
                                        if (competitionRound == keeperDive - 1 && order[groupStart] != ballY
                                                && order[groupStart + 1] != ballY) {
                                            roundOutcome = 1;
                                        }
                                    } else {
                                        rankOrder(0, gridSize);
                                    }
                                    if (roundOutcome == 0) {
                                        if ((screenMode & 0x100) != 0 && (flags & 4) != 0) {
                                            // Flips flags bit 8 and keeps every other bit: 0x0C
                                            // becomes 0x04, and 0x04 becomes 0x0C.
                                            flags = (byte) (flags & ~8 | flags & 8 ^ 8);
                                        }
                                        // Placement is judged only at the final round (codeBits).
                                        // In mode 1024, first place wins only in extendedMode.
                                        // Otherwise order[0]/order[1] without extendedMode, or
                                        // order[14]/order[15] with it, set blockDone and leave the
                                        // outcome at 0. In other modes, anything but first place
                                        // is elimination.
                                        if (++competitionRound == codeBits) {
                                            if (order[0] == ballY && (screenMode != 1024 || extendedMode)) {
                                                roundOutcome = 2;
                                            } else if (screenMode == 1024) {
                                                if (!extendedMode && (order[0] == ballY || order[1] == ballY)
                                                        || extendedMode && (order[15] == ballY || order[14] == ballY)) {
                                                    blockDone = true;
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
                                    lastGoalFrame = 55;
                                }
                                // The target is pushed and screen 57 is shown first.
                                pushState(lastGoalFrame);
                                lastGoalFrame = 57;
                                if (outcome != 1) {
                                    if (outcome == 0) {
                                        // save the competition progress record
                                        int entryCount;
                                        if (distanceTable == null) {
                                            entryCount = 0;
                                        } else {
                                            entryCount = distanceTable.length;
                                        }
                                        // The header holds 4 bytes (packed settings, round, flags,
                                        // ballY), 2 bytes per team, 1 count byte and 4 bytes per
                                        // distanceTable entry. For example, 16 teams and 3 entries
                                        // give 4 + 32 + 1 + 12 = 49 bytes.
                                        int headerSize = 4 + (teamCount << 1) + 1 + (entryCount << 2);
                                        int recordSize;
                                        int modeBit;
                                        String recordName;
                                        if (screenMode == 256) {
                                            // League records add 6 bytes per grid team, all
                                            // written by writeMatchData.
                                            recordSize = headerSize + gridSize * 6;
                                            modeBit = 1;
                                            recordName = "lg";
                                        } else if (screenMode == 1024) {
                                            // Mode 1024 adds 2 bytes per indexMap entry, one
                                            // extendedMode byte and 6 more per grid team from
                                            // writeMatchData, which is 8 * gridSize + 1.
                                            recordSize = headerSize + ((gridSize << 3) + 1);
                                            modeBit = 4;
                                            recordName = "sc";
                                        } else {
                                            // A group stage adds match data, plus backRefBuffer when
                                            // flags bit 2 is set. A knockout adds order (flags bit
                                            // 0x20) and 3 cardTable bytes per team.
                                            if ((flags & 1) != 0) {
                                                if ((flags & 2) != 0) {
                                                    headerSize += backRefBuffer.length;
                                                }
                                                recordSize = headerSize + gridSize * 6;
                                            } else {
                                                if ((flags & 0x20) != 0) {
                                                    headerSize += order.length;
                                                }
                                                recordSize = headerSize + teamCount * 3;
                                            }
                                            if (screenMode == 512) {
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
                                        // Byte 0 packs controlMode's low nibble above settings[2],
                                        // which is 0-3. controlMode 2 with settings[2] 1 gives
                                        // 0x21.
                                        record[0] = (byte) (((controlMode & 0xf) << 4) + settings[2]);
                                        pos++;
                                        record[1] = (byte) competitionRound;
                                        pos++;
                                        record[2] = flags;
                                        pos++;
                                        record[3] = (byte) ballY;
                                        for (int team = 0; teamCount != team; team++) {
                                            int teamBase = team * 3;
                                            // Only the low 16 bits of each team's data offset are
                                            // kept, big-endian.
                                            record[pos++] = (byte) (entries[teamBase] >> 8);
                                            record[pos++] = (byte) entries[teamBase];
                                        }
                                        int end;
                                        if (screenMode == 256) {
                                            end = writeMatchData(record, pos);
                                            // Record sizes are stored as 16-bit values in the
                                            // config (see the load on screen 3), so they
                                            // round-trip only up to 65535.
                                            leagueSize = recordSize;
                                        } else if (screenMode == 1024) {
                                            int writePos = pos;
                                            byte[] out = record;
                                            for (int team = 0; gridSize != team; team++) {
                                                out[writePos++] = (byte) (indexMap[team] >> 8);
                                                out[writePos++] = (byte) indexMap[team];
                                            }
                                            if (extendedMode) {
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
                                            if ((flags & 1) != 0) {
                                                if ((flags & 3) == 3) {
                                                    for (int index = 0; index < backRefBuffer.length; index++) {
                                                        out[writePos++] = backRefBuffer[index];
                                                    }
                                                }
                                                written = writeMatchData(out, writePos);
                                            } else {
                                                if ((flags & 0x20) != 0) {
                                                    for (int index = 0; index < order.length; index++) {
                                                        out[writePos++] = order[index];
                                                    }
                                                }
                                                for (int team = 0; teamCount != team; team++) {
                                                    int teamBase = team * 3;
                                                    // Each cardTable value is cut to its low byte.
                                                    out[writePos++] = (byte) cardTable[teamBase];
                                                    out[writePos++] = (byte) cardTable[teamBase + 1];
                                                    out[writePos++] = (byte) cardTable[teamBase + 2];
                                                }
                                                written = writePos;
                                            }
                                            end = written;
                                            if (screenMode == 512) {
                                                cupSize = recordSize;
                                            } else {
                                                frameCounter = recordSize;
                                            }
                                        }
                                        // The entry count takes one byte, so it round-trips only
                                        // up to 255.
                                        record[end++] = (byte) entryCount;
                                        for (int entry = 0; entryCount != entry; entry++) {
                                            // Each distanceTable value is written big-endian in 4
                                            // bytes.
                                            record[end++] = (byte) (distanceTable[entry] >> 24);
                                            record[end++] = (byte) (distanceTable[entry] >> 16);
                                            record[end++] = (byte) (distanceTable[entry] >> 8);
                                            record[end++] = (byte) distanceTable[entry];
                                        }
                                        // The mode bit and record size are set before saveConfig,
                                        // so the config written next includes them.
                                        currentMode2 |= modeBit;
                                        saveRecord(recordName, record, recordSize);
                                        saveConfig();
                                        // The saved record keeps the advanced round and flags. In
                                        // memory, knockout flags and the round return to their
                                        // pre-round values. Mode 1024 keeps the round once it has
                                        // reached codeBits.
                                        if ((screenMode & 0xa00) != 0 && (flags & 1) == 0) {
                                            flags = savedFlags;
                                        }
                                        if (screenMode != 1024 || competitionRound < codeBits) {
                                            competitionRound = savedRound;
                                        }
                                    } else {
                                        // Outcome 2 pushes 57 and shows screen 53 first.
                                        pushState(lastGoalFrame);
                                        lastGoalFrame = 53;
                                    }
                                    int previousFlags = saveFlags;
                                    String unlockedText = "";
                                    if (finished) {
                                        int won;
                                        // The 0x100 and 0x400 modes win on first place. The others
                                        // win when the team's decision count equals codeBits -
                                        // keeperDive.
                                        if ((screenMode & 0x500) != 0) {
                                            won = order[0] == ballY ? 1 : 0;
                                        } else {
                                            won = cardTable[ballY * 3] == codeBits - keeperDive ? 1 : 0;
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
                                            animPhase = 81;
                                        }
                                    } else if (screenMode == 1024 && blockDone) {
                                        if (!extendedMode) {
                                            animPhase = 81;
                                        } else {
                                            animPhase = 410;
                                        }
                                        pushState(lastGoalFrame);
                                        lastGoalFrame = 53;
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
                                if ((saveFlags & 2) == 0 && GameState.scores[currentTeam2] > GameState.scores[activeSlot]) {
                                    saveFlags |= 2;
                                    unlockedText = new StringBuffer().append(unlockedText).append(textTable[7]).append('|').toString();
                                    setCellLocked(86, false);
                                    setCellLocked(90, false);
                                }
                                if (saveFlags != previousFlags) {
                                    if (endMessage == null) {
                                        // With deadline 0, screen 57 is also queued before 54.
                                        if (deadline == 0L) {
                                            pushState(lastGoalFrame);
                                            lastGoalFrame = 57;
                                        }
                                        pushState(lastGoalFrame);
                                        lastGoalFrame = 54;
                                        animPhase = 81;
                                        endMessage = new StringBuffer().append(textTable[6]).append('|').toString();
                                    }
                                    endMessage = new StringBuffer().append(endMessage).append(unlockedText).toString();
                                }
                            }
                            startMatch(false);
                        }
                        break;
                    }
                case 53:
                    buttonImage = null;
                    endMessage = null;
                    System.gc();
                    break;
                case 54:
                    endMessage = null;
                    System.gc();
                    break;
                case 55:
                    // Item 75 swaps the team pool. Team data is reloaded, and each slot either
                    // exchanges its entry with indexMap or keeps it.
                    if (ballPath[cursor] == 75) {
                        pushStartStates();
                        int groupStart;
                        if (extendedMode) {
                            groupStart = 14;
                        } else {
                            groupStart = 0;
                        }
                        // The two leading teams are read before extendedMode flips and before
                        // order is reset to identity below. Read later, they would be the wrong
                        // teams.
                        byte firstTeam = order[groupStart];
                        byte secondTeam = order[groupStart + 1];
                        if (blockDone) {
                            extendedMode = !extendedMode;
                        }
                        openResource("/o");
                        loadPrimaryData(0, 23252);
                        closeStream();
                        int entryPos = 0;
                        for (int slot = 0; slot < gridSize; slot++) {
                            int previousEntry = entries[entryPos];
                            // With blockDone, every slot except the two leaders is exchanged.
                            // Without it, only the two leaders are.
                            if (blockDone ^ (firstTeam == slot || secondTeam == slot)) {
                                int newEntry = indexMap[slot];
                                entries[entryPos++] = newEntry;
                                // Each entry is 3 ints: the data offset, the byte at that offset,
                                // and a 24-bit big-endian value read from offsets 113-115.
                                entries[entryPos++] = dataBuffer[newEntry] & 0xff;
                                entries[entryPos++] = (dataBuffer[newEntry + 113] & 0xff) << 16
                                        | (dataBuffer[newEntry + 113 + 1] & 0xff) << 8
                                        | dataBuffer[newEntry + 113 + 2] & 0xff;
                                teamNames[slot] = readString(newEntry);
                                // The old offset goes into indexMap, so the next swap can bring it
                                // back.
                                indexMap[slot] = previousEntry;
                            } else {
                                entryPos += 3;
                            }
                            order[slot] = (byte) slot;
                        }
                        releaseData();
                        competitionRound = 0;
                        cardTable = new short[112];
                        blockDone = false;
                        distanceTable = null;
                    }
                    break;
                case 61:
                    if (ballSpeed != settings[4]) {
                        textTable = loadStrings((char) (49 + settings[4]), 448);
                        saveConfig();
                    }
                    break;
                case 62:
                    // On screen 62, menuResult 1 takes a mode-specific action. Otherwise item 64
                    // resumes the match.
                    if (menuResult == 1) {
                        if (screenMode == 32 && GameState.dataLoaded) {
                            GameState.setState(11);
                            GameState.dataLoaded = false;
                            break;
                        }
                        if (screenMode == 64) {
                            frameTick = blankTile;
                            break;
                        }
                        if (screenMode == 4) {
                            GameState.resetUnits(false, true);
                            break;
                        }
                        if (screenMode == 16) {
                            GameState.advancedMode = settings[10] == 0;
                            GameState.prepareStage();
                        }
                        break;
                    }
                    if (ballPath[cursor] == 64) {
                        GameState.beginSequence(false);
                    }
                    break;
                case 63:
                    // Screen 63 lets keys accumulate. Clearing slot 4 keeps them from carrying
                    // into the next screen.
                    keyState[4] = 0;
                    GameMidlet.stop();
                    break;
                case 66:
                    statusText2 = null;
                    break;
                case 67:
                    statusText2 = null;
                    break;
                case 68:
                    overlayActive = false;
                    if (GameState.gameState != -1) {
                        releaseAll();
                    }
                    break;
                case 69:
                    if (GameState.keyCount < GameState.patternCount - 1) {
                        // releaseAll runs on every round except the last.
                        releaseAll();
                    }
                    break;
                case 72:
                    if (ballPath[cursor] != 73 && ballPath[cursor] != 74) {
                        break;
                    }
                    deadline = 0L;
                    break;
                case 73:
                case 74:
                    releaseData();
                    highlightRows = null;
                    break;
                case 75:
                    if (menuResult == 0) {
                        startMatch(true);
                        deadline = 0L;
                    }
                    break;
                case 76:
                    buttonImage = null;
                    System.gc();
                    break;
                case 80:
                    if (menuResult == 1) {
                        maskBuffer = null;
                        System.gc();
                    }
                    break;
                case 81:
                    colorBuffer = null;
                    break;
                case 82:
                    commentaryLines = null;
                    break;
                case 84:
                    commentaryLines = null;
                    break;
                case 85:
                    if (nextState == -1) {
                        startMatch(false);
                    }
                    break;
                default:
                    break;
            }
            // currentScreenId keeps the screen just left, for exit steps that check where the player
            // came from.
            currentScreenId = screenId;
            new StringBuffer().append("Enter state: ").append(lastGoalFrame).toString();
            // entering the next screen
            switch (screenId = lastGoalFrame) {
                case 0:
                    textTable = defaultTexts;
                    ballPath = spriteTable[0];
                    setMenuHeader(79, 26);
                    setLastStatus(0);
                    setMenuEntry(79, 2);
                    initItemList(-1);
                    pendingScreen = 38;
                    nextState = -1;
                    break;
                case 1:
                    deadline = 0L;
                    ballPath = spriteTable[2];
                    initItemList(-1);
                    cursor = 0;
                    nextState = -1;
                    break;
                case 2:
                    deadline = 0L;
                    ballPath = spriteTable[1];
                    initItemList(-1);
                    nextState = -1;
                    break;
                case 3:
                    {
                        openResource("/0");
                        fadeImage = loadImage(0, 329);
                        headerImage = loadImage(329, 681);
                        releaseData();
                        // the stored config is dropped when its version hash differs from the MIDlet's
                        byte[] config;
                        // The first 4 config bytes hold a big-endian hash of MIDlet-Version. On a
                        // mismatch, the stores "fgc" and "fkc" are deleted, with any failure
                        // ignored, and progress is reset instead of reading the rest.
                        if (midlet.getAppProperty("MIDlet-Version").hashCode() != (((config = readRecord("cnf"))[0] & 0xff) << 24)
                                + ((config[1] & 0xff) << 16) + ((config[2] & 0xff) << 8) + (config[3] & 0xff)) {
                            currentMode2 &= ~0x10;
                            String gameStore = "fgc";
                            try {
                                RecordStore.deleteRecordStore(gameStore);
                            } catch (Throwable ignored) {}
                            String keyStore = "fkc";
                            try {
                                RecordStore.deleteRecordStore(keyStore);
                            } catch (Throwable ignored) {}
                            resetProgress(true);
                        } else {
                            lastCommand = config[4];
                            settings[4] = config[5];
                            // config[6] packs four settings: bit 0 to settings[10], bit 1 to
                            // settings[8], bits 2-3 to settings[2] and bits 4-5 to settings[0].
                            // For example, 0x2D gives 1, 0, 3 and 2.
                            settings[10] = config[6] & 1;
                            settings[8] = config[6] >> 1 & 1;
                            settings[2] = config[6] >> 2 & 3;
                            settings[0] = config[6] >> 4 & 3;
                            difficulty2 = config[7];
                            difficulty3 = config[8];
                            saveFlags = config[9] & 0xff;
                            currentMode2 = config[10];
                            // Record sizes and unlockMask are 16-bit big-endian pairs.
                            cupSize = ((config[11] & 0xff) << 8) + (config[12] & 0xff);
                            leagueSize = ((config[13] & 0xff) << 8) + (config[14] & 0xff);
                            scSize = ((config[15] & 0xff) << 8) + (config[16] & 0xff);
                            frameCounter = ((config[17] & 0xff) << 8) + (config[18] & 0xff);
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
                        delayTicks3 = -1;
                        lastUpdateTime = t + 1500L;
                        break;
                    }
                case 4:
                    GameMidlet.play(7);
                    break;
                case 5:
                    if (4 == controlMode) {
                        GameMidlet.stop();
                    }
                    deadline = 0L;
                    if (demoMode2) {
                        if (demoMode) {
                            ballPath = spriteTable[6];
                        } else {
                            ballPath = spriteTable[5];
                        }
                    } else if (demoMode && currentMode != 2) {
                        ballPath = spriteTable[4];
                    } else {
                        ballPath = spriteTable[3];
                    }
                    initItemList(90);
                    updateCellStatus(27, (byte) 8, 27);
                    nextState = -1;
                    resetGame();
                    break;
                case 6:
                    resetGame();
                    updateCellStatus(24, (byte) 1, 27);
                    updateCellStatus(25, (byte) 2, 27);
                    updateCellStatus(26, (byte) 4, 27);
                    updateCellStatus(92, (byte) 32, 78);
                    ballPath = spriteTable[7];
                    initItemList(90);
                    if (cursor < rowCount && (ballPath[cursor] == 92 || ballPath[cursor] == 109)) {
                        if (ballPath[cursor] == 92) {
                            statusText2 = textTable[animSequence[20]];
                        } else {
                            statusText2 = textTable[animSequence[22]];
                        }
                        textWidth = measureText(statusText2) + 10;
                    } else {
                        statusText2 = null;
                    }
                    nextState = 3;
                    break;
                case 7:
                    chapter = -1;
                    if (GameMidlet.getCurrentTrack() >= 7) {
                        GameMidlet.stop();
                    }
                    deadline = 0L;
                    pushState(63);
                    if (1 == screenMode) {
                        statusText2 = new StringBuffer().append(textTable[104]).append(' ').append(textTable[105 + settings[2]]).append('|')
                                .append(textTable[142]).append(' ').append(textTable[280 + settings[0]]).toString();
                    } else {
                        statusText2 = null;
                    }
                    backgroundImage = null;
                    break;
                case 9:
                    ballPath = spriteTable[8];
                    initItemList(90);
                    pendingScreen = -1;
                    nextState = 3;
                    break;
                case 13:
                    if ((screenMode & 4) != 0) {
                        ballPath = spriteTable[12];
                    } else if ((screenMode & 0x10) != 0) {
                        ballPath = spriteTable[13];
                    } else {
                        // The state stack is pushed only while deadline is 0. Mode 32 pushes 68
                        // where the other modes push 41, 42 and 43.
                        if (deadline == 0L) {
                            pushStartStates();
                            pushState(67);
                            pushState(41);
                            pushState(42);
                            if (screenMode == 32) {
                                pushState(68);
                            } else {
                                pushState(41);
                                pushState(42);
                                pushState(43);
                            }
                            clearStatus();
                        }
                        ballPath = spriteTable[14];
                    }
                    initItemList(90);
                    pendingScreen = 306;
                    nextState = 3;
                    break;
                case 14:
                    if (screenMode == 0) {
                        ballPath = spriteTable[15];
                        initItemList(90);
                    } else {
                        if (screenMode == 4) {
                            ballPath = spriteTable[24];
                        } else if (screenMode == 128) {
                            ballPath = spriteTable[25];
                        } else {
                            ballPath = spriteTable[23];
                        }
                        initItemList(-1);
                    }
                    nextState = 3;
                    break;
                case 16:
                    setupMenuLayout();
                    break;
                case 17:
                case 18:
                case 19:
                    setupTileSet();
                    break;
                case 20:
                case 21:
                    initListScreen();
                    break;
                case 22:
                    setupSlots();
                    break;
                case 23:
                    scrollOffset = 0;
                    cursor = 0;
                    pendingScreen = -1;
                    nextState = 3;
                    scanForwardRange(0);
                    break;
                case 24:
                case 25:
                    setupStartMenu();
                    break;
                case 26:
                case 51:
                    setupTitleText();
                    break;
                case 27:
                    if (screenMode > 128) {
                        ballPath = spriteTable[10];
                    } else {
                        ballPath = spriteTable[9];
                        openResource("/k");
                        refereeImage = loadImage(0, 3616);
                        releaseData();
                    }
                    initItemList(90);
                    nextState = 3;
                    pendingScreen = 306;
                    break;
                case 28:
                    initCompetitionMenu();
                    break;
                case 29:
                    if (4 == controlMode) {
                        GameMidlet.stop();
                    }
                    competitionRound = 0;
                    if (screenMode == 2048) {
                        backgroundImage = null;
                    }
                    // controlMode is tested before it is set to -1 here, so the stop depends on
                    // the previous mode.
                    controlMode = -1;
                    loadStadiumImage();
                    resetRegisters2();
                    goalLines[currentTeam2] = -1;
                    switch (screenMode) {
                        case 256:
                            ballPath = spriteTable[34];
                            break;
                        case 512:
                            ballPath = spriteTable[33];
                            break;
                        case 1024:
                            ballPath = spriteTable[35];
                            break;
                        case 2048:
                            ballPath = spriteTable[36];
                            ballSpeed = 0;
                            break;
                        default:
                            break;
                    }
                    initItemList(90);
                    awayFormation = cursor;
                    nextState = 3;
                    break;
                case 30:
                    delayTicks3 = 24;
                    break;
                case 31:
                    resetRegisters2();
                    ballPath = spriteTable[40];
                    initItemList(90);
                    nextState = 3;
                    break;
                case 32:
                    pendingScreen = -1;
                    nextState = 3;
                    openResource("/o");
                    loadPrimaryData(0, 23252);
                    closeStream();
                    openResource("/p");
                    loadBlock(0, 28099);
                    closeStream();
                    break;
                case 33:
                case 34:
                    goalLines[currentTeam2] = -1;
                    // screenId already holds the new screen here, because it was assigned in the
                    // switch expression. This tests whether 33 or 34 was entered.
                    if (screenId == 34) {
                        if (screenMode == 512) {
                            ballPath = spriteTable[38];
                        } else {
                            ballPath = spriteTable[39];
                        }
                    } else {
                        ballPath = spriteTable[37];
                    }
                    initItemList(90);
                    nextState = 3;
                    ballSpeed = 0;
                    break;
                case 35:
                    setupTournamentTeams();
                    break;
                case 36:
                    pendingScreen = 306;
                    nextState = 3;
                    openResource("/k");
                    bannerImage = loadImage(21020, 2506);
                    releaseData();
                    System.gc();
                    break;
                case 37:
                    initScreenLayout();
                    break;
                case 38:
                    cursor = 0;
                    // Starts the list at the first entry of the player's 4-team group.
                    visibleStart = ballY >> 2 << 2;
                    pendingScreen = 306;
                    nextState = 3;
                    loadNames();
                    break;
                case 39:
                    setupLevelScreen();
                    break;
                case 41:
                    resetGridState();
                    break;
                case 42:
                    resetGridStateSlots();
                    break;
                case 43:
                    loadResources();
                    break;
                case 44:
                    initPlayerMenu();
                    break;
                case 45:
                    resetSelection();
                    break;
                case 46:
                    initBoard();
                    break;
                case 47:
                    showOptionsMenu();
                    break;
                case 48:
                    showModeMenu();
                    break;
                case 49:
                    showEndMenu();
                    break;
                case 50:
                    pendingScreen = -1;
                    nextState = 3;
                    visibleStart = 0;
                    visibleEnd = 9;
                    break;
                case 52:
                    showMainMenu();
                    break;
                case 53:
                    showWinScreen();
                    break;
                case 54:
                    resetTitleState();
                    break;
                case 55:
                    showDifficultyMenu();
                    break;
                case 57:
                    delayTicks3 = 24;
                    loadStadiumImage();
                    break;
                case 58:
                    showHelpScreen();
                    break;
                case 59:
                    setupBanner();
                    break;
                case 60:
                    resetGameState2();
                    break;
                case 61:
                    setupListCursor();
                    break;
                case 62:
                    initPlayScreen();
                    break;
                case 63:
                    resetGameState();
                    break;
                case 64:
                    delayTicks2 = 16;
                    break;
                case 65:
                    saveConfig();
                    break;
                case 66:
                    loadDisclaimer();
                    break;
                case 67:
                    setupItemLabel();
                    break;
                case 68:
                    initSelection();
                    break;
                case 69:
                    leaveScreen();
                    break;
                case 70:
                    resetAfterStats();
                    break;
                case 71:
                    recordScore();
                    break;
                case 72:
                    setupTabSelect();
                    break;
                case 73:
                case 74:
                    openScoreboard();
                    break;
                case 75:
                    setupRowHeader();
                    break;
                case 76:
                    resetMenu();
                    break;
                case 77:
                    textWidth = measureText(textTable[102]) + 10;
                    pendingScreen = 306;
                    nextState = 3;
                    break;
                case 78:
                    cleanupAssets();
                    break;
                case 79:
                    initScrollRange();
                    break;
                case 80:
                    initPointsPage();
                    break;
                case 81:
                    loadNameChars();
                    break;
                case 82:
                    initChapterMenu();
                    break;
                case 83:
                    ballPath = spriteTable[57];
                    initItemList(90);
                    pendingScreen = -1;
                    nextState = 3;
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
                updateHelpScreen();
                break;
            case 1:
                updateAboutScreen();
                break;
            case 2:
                updateInfoScreen();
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
                updateOptionsMenu();
                break;
            case 7:
                updateLoadingScreen();
                break;
            case 9:
                updateSimpleMenu();
                break;
            case 13:
                updateStartScreen();
                break;
            case 14:
                updateOptionsScreen();
                break;
            case 16:
                drawInfoScreen();
                break;
            case 17:
            case 18:
            case 19:
                updateCreditsScreen();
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
                updateTextScreen();
                break;
            case 32:
                updateRosterScreen();
                break;
            case 33:
            case 34:
                updateCupListMenu();
                break;
            case 35:
                updateResultScreen();
                break;
            case 36:
                updateBracketScreen();
                break;
            case 37:
                drawAltScreen();
                break;
            case 38:
                updateGroupScreen();
                break;
            case 39:
                updateSelectionScreen();
                break;
            case 41:
                drawItemGrid();
                break;
            case 42:
                drawSlotDetails();
                break;
            case 43:
                drawSelectionScreen2();
                break;
            case 44:
                showResultScreen();
                break;
            case 45:
                drawLinkScreen2();
                break;
            case 46:
                handleSwapSelection();
                break;
            case 47:
                showPauseScreen();
                break;
            case 48:
                openLinkScreen();
                break;
            case 49:
                showScoreScreen();
                break;
            case 50:
                showInventoryScreen();
                break;
            case 52:
                showLinkMenu();
                break;
            case 53:
                updateTrophyScreen();
                break;
            case 54:
                showTitleScreen();
                break;
            case 55:
                showConfirmScreen();
                break;
            case 57:
                showSplashScreen();
                break;
            case 58:
                drawHelpScreen();
                break;
            case 59:
                drawConfirmPrompt();
                break;
            case 60:
                drawCountdownLabel();
                break;
            case 61:
                drawExitDialog();
                break;
            case 62:
                handlePlay();
                break;
            case 63:
                finishStage();
                break;
            case 64:
                handleLoadWait();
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
                drawItemLabel();
                break;
            case 68:
                handleItemInput();
                break;
            case 69:
                drawStatsScreen();
                break;
            case 70:
                drawResultScreen();
                break;
            case 71:
                drawMessage();
                break;
            case 72:
                drawTabConfirm();
                break;
            case 73:
            case 74:
                drawScoreboard();
                break;
            case 75:
                drawRowHeader();
                break;
            case 76:
                drawSlotGrid();
                break;
            case 77:
                handleIntro();
                break;
            case 78:
                drawLoadScreen();
                break;
            case 79:
                handleSaveInput();
                break;
            case 80:
                handlePageInput();
                break;
            case 81:
                handleNameEntry();
                break;
            case 82:
                handleChapterMenu();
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
        advanceKeyState2();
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
		cursorX3 = 0;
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
			if ( ( ( screenId == 63 && GameState.currentStage <= 0
					&& ( GameState.currentState != 16
							&& ( ( GameState.bonus & 12 ) == 0 || MenuItem.kind == 4 ) && ( MenuItem.variant != 24 || MenuItem.kind == 4 )
							&& ( 0 == ( GameState.bonus & 48 ) || GameState.currentState == 7 || ( MenuItem.kind == 3 && GameState.advancedMode ) ) ) ) || ( MenuItem.kind == 8 && screenId == 63 ) ) && GameState.currentState != 0 )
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
						g.drawRegion( MapRenderer.frame1, 0, 0, MapRenderer.frame1.getWidth(), MapRenderer.frame1.getHeight(), javax.microedition.lcdui.game.Sprite.TRANS_ROT90, 320 - MapRenderer.frame1.getHeight() / 2, 0 + ( 54 - MapRenderer.frame1.getWidth()
								/ 2 )
								+ 15, Graphics.TOP | Graphics.LEFT );

						g.drawRegion( MapRenderer.frame1, 0, 0, MapRenderer.frame1.getWidth(), MapRenderer.frame1.getHeight(), javax.microedition.lcdui.game.Sprite.TRANS_NONE, 106 - MapRenderer.frame1.getWidth() / 2, 146 - MapRenderer.frame1.getHeight() / 2 + 15,
								Graphics.TOP | Graphics.LEFT );

						g.drawRegion( MapRenderer.frame1, 0, 0, MapRenderer.frame1.getWidth(), MapRenderer.frame1.getHeight(), javax.microedition.lcdui.game.Sprite.TRANS_ROT180, 532 - MapRenderer.frame1.getWidth() / 2, 146 - MapRenderer.frame1.getHeight() / 2 + 15,
								Graphics.TOP | Graphics.LEFT );

						g.drawRegion( MapRenderer.frame1, 0, 0, MapRenderer.frame1.getWidth(), MapRenderer.frame1.getHeight(), javax.microedition.lcdui.game.Sprite.TRANS_ROT270, 320 - MapRenderer.frame1.getHeight() / 2, 238 - MapRenderer.frame1.getWidth()
								/ 2, Graphics.TOP | Graphics.LEFT );

						g.drawRegion( MapRenderer.frame2, 0, 0, MapRenderer.frame2.getWidth(), MapRenderer.frame2.getHeight(), javax.microedition.lcdui.game.Sprite.TRANS_NONE, 106 - MapRenderer.frame2.getWidth() / 2, 0 + ( 54 - MapRenderer.frame1.getWidth() / 2 )
								+ 15, Graphics.TOP | Graphics.LEFT );

						g.drawRegion( MapRenderer.frame2, 0, 0, MapRenderer.frame2.getWidth(), MapRenderer.frame2.getHeight(), javax.microedition.lcdui.game.Sprite.TRANS_ROT90, 532 - MapRenderer.frame2.getHeight() / 2, +( 54 - MapRenderer.frame1.getWidth() / 2 ) + 15,
								Graphics.TOP | Graphics.LEFT );

						g.drawRegion( MapRenderer.frame2, 0, 0, MapRenderer.frame2.getWidth(), MapRenderer.frame2.getHeight(), javax.microedition.lcdui.game.Sprite.TRANS_ROT180, 532 - MapRenderer.frame2.getHeight() / 2, +( 238 - MapRenderer.frame1.getWidth() / 2 )
								+ 15, Graphics.TOP | Graphics.LEFT );

						g.drawRegion( MapRenderer.frame2, 0, 0, MapRenderer.frame2.getWidth(), MapRenderer.frame2.getHeight(), javax.microedition.lcdui.game.Sprite.TRANS_ROT270, 106 - MapRenderer.frame2.getWidth() / 2, +( 238 - MapRenderer.frame1.getWidth() / 2 ) + 15,
								Graphics.TOP | Graphics.LEFT );
					}
				}

				if ( MenuItem.kind == 4 && GameState.advancedMode )
				{
					g.drawImage( MapRenderer.frame10, 320 - MapRenderer.frame10.getWidth() / 2, 284, Graphics.TOP | Graphics.LEFT );
				} else if ( ( MenuItem.kind == 3 || MenuItem.kind == 8 ) && GameState.advancedMode )
				{
					g.drawImage( MapRenderer.frame10, 320 - MapRenderer.frame10.getWidth() / 2, 284, Graphics.TOP | Graphics.LEFT );
				} else if ( ( MenuItem.kind == 0 || MenuItem.kind == 2 ) && screenMode != 32 )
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
					// frame11 is drawn only when GameState.side2 equals currentTeam2.
					if ( GameState.side2 == currentTeam2 )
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
		} else if ( GC.totalMemory() < 2 * 1024 * 1024 )
		{
			storage = new byte[ 2 * 1024 * 1024 ];
		}

		// Target time for the next frame is the last frame time plus one frame period, e.g.
		// delayTicks2 25 gives 1000 / 25 = 40 ms. A delayTicks2 of zero throws ArithmeticException
		// here.
		long l = t + 1000 / delayTicks2;

		try
		{
			long l2;
			// Sleeps at least 2 ms even when the frame is already late, so the loop still yields.
			if ( ( l2 = l - System.currentTimeMillis() ) < 2 )
				l2 = 2;
			Thread.sleep( l2 );
		} catch ( Exception e ) {}

		// t is taken before the fixed 10 ms sleep, so that sleep counts against the next frame's
		// budget.
		t = System.currentTimeMillis();
		try
		{
			Thread.sleep( 10 );
		} catch ( Exception e ) {}
	}
}
