import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public final class AssetLoader extends Canvas implements Runnable {
    
    public static Sprite dialogBox;
    
    public static short screenMode;
    
    public static int continues, currentTeam2, defaultIndex, activeSlot, controlMode;
    
    private static MIDlet midlet;
    
    public static byte[] dataBuffer;
    
    public static int[][] itemStats;
    
    private static final int[][] layoutTable;
    
    private static byte[] orderingData;
    
    private static byte[] backRefBuffer;
    
    private static short[] shortBuffer;
    
    private static int codeBits;
    
    private static int visibleRows;
    
    private static int keeperDive;
    
    private static int competitionRound;
    
    private static int countA;
    
    private static int countB;
    
    public static String playerName;
    
    private static int mode;
    
    private static Image barImage;
    
    /** Index of the highlighted team. */
    private static int ballY;
    
    private static Image backgroundImage;
    
    private static int goalCount;
    
    private static int pageBase;
    
    private static Image backdropImage;
    
    private static Image boardImage;
    
    private static Image overlayImage;
    
    /** Competition state flags. */
    private static byte flags;
    
    private static boolean blockDone;
    
    private static boolean extendedMode;
    
    public static String[] textTable;
    
    private static String[] teamNames;
    
    /**
     * Group and league data use stride-7 rows: points, wins, draws, losses, goals for, goals
     * against, goal difference. The cup path without flag bit 1 fills stride-3 rows instead.
     */
    private static short[] cardTable;
    
    public static final int[] settings;
    
    private static final int[] levelTable;
    
    public static MenuItem[] slots;
    
    private static byte[] order;
    
    public static Graphics graphics;
    
    private static int[] entries;
    
    private static int focusIndex;
    
    private static int[] indexMap;
    
    /** Packed events: low 20 bits key, bits 20-22 state, bits 23 and up count. */
    private static int[] distanceTable;
    
    private int selection = -1;
    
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
        teamNames = new String[AssetLoader.countB];
        // Each team has a two-byte big-endian offset into dataBuffer. entries keeps three ints per
        // team: the offset, the byte at it, and a 24-bit value read 113 bytes further on. All
        // reads from dataBuffer happen in this loop, ahead of releaseData.
        for (int i = 0; AssetLoader.countB != i; ++i) {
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
                for (int i = 0; AssetLoader.countB != i; ++i) {
                    final int n = i * 3;
                    AssetLoader.cardTable[n] = (short)((cset[off++]) & 255);
                    AssetLoader.cardTable[n + 1] = (short)((cset[off++]) & 255);
                    AssetLoader.cardTable[n + 2] = (short)((cset[off++]) & 255);
                }
            }
        }
        else {
            if (screenMode != 256) {
                for (int i = 0; AssetLoader.countA != i; ++i) {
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
            // Group stage: countA is ranked in blocks of four, and each block is sorted on its
            // own.
            for (int i = AssetLoader.countA >> 2, k = 0; i != k; ++k) {
                final int n = k << 2;
                rankOrder(n, n + 4);
            }
        }
        else if ((AssetLoader.screenMode & 1280) != 0) {
            rankOrder(0, AssetLoader.countA);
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
            // The buffer holds exactly countA/2 entries, so at most that many teams may match.
            final int miss = countA >> 1;
            final int[] buffer = new int[miss];
            int req = 0;
            for (int i = 0; i < countA; ++i) {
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
                    iter = Settings.randomInt(miss);
                } while ((x = buffer[iter]) == -1);
                buffer[iter] = -1;
                order[i] = (byte)x;
            }
            countA = miss;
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
            idx = (int)order[idx];
        }
        // marks is the number of segments to draw. Zero or less draws nothing.
        final int marks = (cardTable[idx * 3] - (AssetLoader.codeBits - AssetLoader.keeperDive - (visibleRows + 1)));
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
            final int n7 = (int)(y2 - 8);
            final int n8 = (int)(y3 - 8);
            int j = n5;
            int n9 = n6;
            if ((flags & 32) != 0) {
                j = (int)order[n5];
                n9 = (int)order[n6];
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
     * Round-robin pairing: team 0 stays fixed and the others rotate with competitionRound. For
     * roundTeams 2 in round 0, round = {0,1} and round2 = {3,2}, giving pairs 0-3 and 1-2. Values
     * wrap from total back to 1, so 0 appears only once. Bit 8 swaps the two teams in every pair.
     */
    private static final byte[] buildSchedule(final int roundTeams) {
        final int total = roundTeams << 1;
        final byte[] round = new byte[roundTeams];
        final byte[] round2 = new byte[roundTeams];
        final byte[] get = new byte[total];
        byte n = (byte)(total - AssetLoader.competitionRound % total);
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
        for (int i = 0; AssetLoader.countA != i; ++i) {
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
        for (int i = 0; AssetLoader.countA != i; ++i) {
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
                int labels = slots[AssetLoader.pageBase + firstIndex].menuLabels;
                if (labels == 0) {
                    continue;
                }
                n6 = (n4 << 4) + slots[AssetLoader.pageBase + firstIndex].cellIndex;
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
                if (menuItem.teamId == AssetLoader.currentTeam2) {
                    n6 = (n4 << 4) + menuItem.cellIndex;
                }
                else {
                    n6 = (n5 << 4) + menuItem.cellIndex;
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
    
}
