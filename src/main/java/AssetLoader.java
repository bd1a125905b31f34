import java.io.InputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

/**
 * Almost every field is static, so the state is shared by all instances of this canvas; only
 * lastKeyCode is kept per instance.
 */
public final class AssetLoader extends Canvas implements Runnable {
   private static byte[] columnLookup = new byte[]{(byte)0, (byte)9, (byte)15};
   /**
    * Twenty-four entries in six groups of four, and each group holds 0, 1, 2 and 3 exactly once.
    */
   private static byte[] bufferData = new byte[]{
    (byte)1,
    (byte)2,
    (byte)3,
    (byte)0,
    (byte)0,
    (byte)1,
    (byte)2,
    (byte)3,
    (byte)2,
    (byte)0,
    (byte)1,
    (byte)3,
    (byte)0,
    (byte)2,
    (byte)3,
    (byte)1,
    (byte)2,
    (byte)1,
    (byte)0,
    (byte)3,
    (byte)1,
    (byte)0,
    (byte)3,
    (byte)2
   };
   /**
    * Five rows of nine values; the first column runs 49, 54, 50, 52, 53.
    */
   private static final int[][] levelTable = new int[][]{
    {49, 0, -23, 0, -1, 0, -19, 0, -1},
    {54, 22, -9, 9, 0, 19, -4, 7, 0},
    {50, 19, 22, 12, 4, 10, 18, 6, 10},
    {52, -19, 22, -12, 4, -10, 18, -6, 10},
    {53, -22, -9, -7, -5, -19, -3, -5, -1}
   };
   private static final int[] logoColors = new int[]{156, 0, 16};
   private static Image titleImage2;
   private static Image logoImage;
   private static Image backdropImage;
   private static Image frameImage;
   private static Image goalImage2;
   private static Image cursorImage;
   private static Image iconFive;
   private static Image iconCoin;
   public static final int[] keyFlags = new int[]{13421772, 15658734, 15658734, 7829367, 7829367, 11184810};
   /**
    * Java runs static initializers in textual order, so keyFlags must stay declared above this
    * line. With its six entries this gives 6.
    */
   private static int paletteSize = keyFlags.length;
   /**
    * With paletteSize 6 this is 1 + 6 + 1 = 8.
    */
   private static int paletteHeight = 1 + paletteSize + 1;
   /**
    * With paletteHeight 8 this is 186 + 8 + 12 = 206.
    */
   private static int paletteBottom = 186 + paletteHeight + 12;
   /**
    * Five values in strictly ascending order.
    */
   private static final int[] levels = new int[]{196, 354, 508, 738, 1040};
   private static final String[] lnames = new String[]{"KRL", "Tom", "Marc", "Lino", "Hugo"};
   /**
    * Five entries, matching the length of lnames, in descending order.
    */
   private static final int[] lscores = new int[]{21499, 15420, 13602, 10513, 8250};
   private static final String[] difficulties = new String[]{"Bram", "Oscar", "Mei-Lin", "Ivo", "JTB"};
   private static int[] mapping = new int[]{180, 180, 189, 189, 187, 186, 175, 175, 177, 176, 182, 183, 172, 169, 193, 170, 170, 309, 188, 309, 172, 169, 191, 192, 190, 309, 179, 309, 194, 195, 178, 171, 174, 171, 185, 184};
   /**
    * Four pairs; animations reads this length halved, 8 / 2 = 4, while the class is being
    * initialized.
    */
   private static final int[] mapping2 = new int[]{231, 1, 232, 3, 235, 1, 236, 3};
   /**
    * Twelve pairs with ascending first entries; animations reads this length halved, 24 / 2 = 12.
    */
   private static final int[] statiData = new int[]{214, 1, 215, 1, 216, 1, 217, 1, 218, 1, 219, 1, 220, 1, 222, 2, 224, 1, 225, 2, 227, 2, 229, 1};
   /**
    * Values are read as pairs.
    */
   private static final int[] statiData2 = new int[]{-1, 0, 442, 0, 22, 0, 23, 0, 25, 1, 0, 1, 1, 1, 2, 1, 3, 1, 4, 2, 5, 2, 6, 2, 7, 2, 8, 2, 9, 3, 10, 3, 11, 4, 12, 4, 13, 4, 14, 5, 15, 5, 16, 5, 17, 5, 18, 6, 19, 6, 20, 6, 21, 5};
   /**
    * Integer division by two: the 54 entries of statiData2 give 27. An odd length would silently
    * drop the last value.
    */
   private static final int NB_ITEMS = statiData2.length / 2;
   /**
    * Every value here must fit a signed short, from -32768 to 32767.
    */
   private static short[] buffer = new short[]{159, -1, 384, 351, -1, 96, 144, -1, 120, 145, -1, 2488, 57, -1, 144, 150, -1, 4760, 313, -1,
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
   private static int[] cache = new int[]{2, 24, 25, 26, 27, 5, 13, 17, 18, 49, 50, 88, 56, 109, 92, 86, 90, 89};
   /**
    * Public and final, but only the reference is fixed; the contents can still be changed at run
    * time.
    */
   public static final int[] settings = new int[]{1, 3, 0, 3, 0, 6, 0, 2, 1, 2, 0, 2, 1, 2, 0, 5, 0, 2, 1, 2, 1, 12, 0, 16, 0, 16, 0, 16, 0, 16, 0, 16, 0, 16};
   /**
    * In rows that start with -1, the second entry is computed from another table: settings[5] is
    * 6, statiData gives 12 and mapping2 gives 4. These are copied once, when the class is
    * initialized, so later changes to those tables do not reach this one. The (short) casts are
    * required because these values are not compile-time constants.
    */
   private static short[][] animations = new short[][]{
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
    {-1, (short)(statiData.length / 2), 60},
    {-1, 17, 61},
    {-1, (short)(mapping2.length / 2), 62},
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
   private static int currentScreen;
   /**
    * Ten entries, all zero until written.
    */
   public static final int[] menuValues = new int[10];
   private static int viewWidth;
   private static int viewHeight;
   private static boolean paused = false;
   private static boolean exitRequested = false;
   private int lastKeyCode = -1;
   private static int pendingKey = -1;
   private static boolean keyHeld = false;
   private static boolean repaintPending = false;
   private static MIDlet midlet;
   public static Graphics graphics;
   public static boolean running;
   private static String messageText;
   private static byte messageType;
   private static boolean soundEnabled;
   private static String titleText;
   private static Image titleImage3;
   private static Image backgroundImage;
   private static Image arrowImage2;
   private static Image buttonImage2;
   private static Image headerImage;
   private static Image buttonImage3;
   private static Image frameImage2;
   private static Image digitsImage;
   private static Image arrowImage3;
   private static Image barImage3;
   private static Image cursorImage2;
   private static Image panelBorder;
   private static Image crowdImage;
   private static Image overlayImage;
   private static Image[] confettiImages;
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
   private static Image arrowImage;
   private static Image barImage;
   private static Image barImage2;
   private static Image buttonImage;
   private static Image bannerImage;
   private static Image crossImage;
   private static Image fillImage;
   private static InputStream in;
   private static int len_in;
   public static byte[] DATA;
   public static byte[] IMGS;
   private static int[] dataOffsets;
   private static RecordStore recordStore;
   private static int recordId;
   private static byte loadStep;
   private static short loadProgress;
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
   private static byte gameState;
   public static byte gameMode;
   private static int cameraX;
   private static int cameraY;
   private static int targetX;
   private static int targetY;
   private static String infoText;
   private static int[] scoreValues;
   public static int selectedTeam = -1;
   /**
    * Values are read as pairs, and the first value of pair i is i itself, from 0 through 5.
    */
   private static final int[] slotResourcePairs = new int[]{0, 299, 1, 259, 2, 258, 3, 261, 4, 260, 5, 56};
   private static final int[] highlightColors = new int[]{15654161, 3394781, 1162086, 16720435};
   private static final int[] resourceIds = new int[]{270, 271, 265, 269, 268, 266, 267};
   public static int matchTime;
   private static byte matchPhase;
   public static int homeScore;
   private static int periodCount;
   private static int periodTimer;
   private static String scoreText;
   private static boolean replayActive;
   private static int[] replayFrames;
   public static String[] textLines;
   private static String[] menuLabels;
   private static String[] helpLines;
   private static Entity activeEntity;
   public static Entity homeEntity;
   public static Entity awayEntity;
   private static Entity spareEntity;
   private static byte[] fontWidths;
   /**
    * Each of these tables has 256 entries, one for every unsigned byte value. An index taken from
    * a Java byte must be masked with 0xFF first, because a negative byte used directly would throw
    * ArrayIndexOutOfBoundsException.
    */
   public static final byte[] upperTable = new byte[256];
   public static final byte[] lowerTable = new byte[256];
   private static byte[] scratchTable = new byte[256];
   public static int cursorIndex;
   private static int scrollOffset;
   private static int scrollTarget;
   public static int itemCount;
   private static int listTop;
   private static int listBottom;
   private static int listSize;
   private static int[] listItems;
   private static int animFrame;
   private static int animTimer;
   private static int animStep;
   private static short[] frameSequence;
   private static byte[] mapData;
   public static byte[] tileData;
   private static byte[] collisionData;
   private static int tileCount;
   private static byte difficultyLevel;
   private static boolean vibrationEnabled;
   private static int volume;
   private static byte[] soundData;
   private static int[] soundOffsets;
   private static boolean soundLoaded;
   private static boolean musicPlaying;
   private static int[] playerStats;
   public static int playerIndex;
   private static int playerCount;
   public static String playerName;
   public static int teamIndex;
   private static int teamCount;
   private static int roundIndex;
   private static boolean tournamentMode;
   private static short[] pathPoints;
   private static byte[] formationData;
   private static String[] teamNames;
   private static int formationIndex;
   private static int tacticIndex;
   private static boolean autoSwitch;
   private static int ballX;
   private static int ballY = 0;
   /**
    * Each of these holds three components, all starting at zero.
    */
   private static int[] ballVelocity = new int[]{0, 0, 0};
   private static int[] ballPosition = new int[]{0, 0, 0};
   private static int ballHeight = 0;
   private static long frameStart;
   /**
    * Both start at -1, which is never a valid array index.
    */
   private static int focusedPlayer = -1;
   public static int controlledPlayer = -1;
   private static int passTarget = -1;
   private static int shotPower;
   private static String eventText;
   public static short pitchWidth;
   public static short pitchHeight;
   private static int goalLeft;
   private static int goalRight;
   private static String[] commentaryLines;
   private static int[] eventQueue;
   private static int eventCount;
   public static int eventTimer;
   private static int highlightIndex;
   public static int replayIndex;
   /**
    * Two entries each, all starting at zero.
    */
   private static int[] teamGoals = new int[2];
   private static int[] teamShots = new int[2];
   /**
    * Only the outer array exists at first, and both rows are null until they are assigned, so
    * indexing into a row before that throws NullPointerException.
    */
   public static int[][] teamLineups = new int[2][];
   private static String[] menuCaptions = new String[4];
   private static int menuX;
   private static int menuY;
   private static int menuWidth;
   private static int menuHeight;
   private static int menuSelection;
   /**
    * Two entries, both zero until they are set.
    */
   private static int[] softKeyIds = new int[2];
   private static int textX;
   private static int textY;
   private static int textWidth;
   private static boolean textScrolling;
   private static int textLine;
   private static int hoverIndex = -1;
   public static int frameCount;
   public static byte[] layerData;
   public static byte[] spriteFrames;
   public static byte[] paletteData;
   /**
    * As with teamLineups, both rows stay null until they are assigned.
    */
   private static int[][] squadStats = new int[2][];
   private static int clipX;
   private static int clipY;
   private static int clipWidth;
   private static int clipHeight;
   private static long lastTick;
   private static int tickDelta;
   private static int sleepTime;
   public static int viewX;
   public static int viewY;
   public static int viewRight;
   public static int viewBottom;
   public static Actor[] actors;
   private static int[] actorOrder;
   private static int shakeX;
   private static int shakeY;
   private static int shakeTimer;
   private static int shakeStrength;
   private static short ballSpin;
   private static short ballAngle;
   private static short ballLift;
   private static int[] drawOrder;
   private static String[] loadingTips;
   private static char[] charBuffer;
   private static byte[] inputBuffer;
   private static byte[] outputBuffer;
   public static int bufferLength;
   private static int bufferPos;
   private static long pauseTime;
   public static int lastResult = -1;
   private static byte[] saveBuffer;
   /**
    * The runtime reference is fetched once and reused. freeMemory reads 0 until it is first
    * measured.
    */
   private static Runtime runtime = Runtime.getRuntime();
   public static long freeMemory = 0L;
   private static boolean lowMemory = false;
   private static int gcCounter = 0;
   private static Image splashImage;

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

}
