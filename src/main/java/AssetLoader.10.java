import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class AssetLoader extends Canvas implements Runnable
{
    private static byte[] keyBytes;
    private static final int[][] levelTable;
    private static Image logoImage;
    private static Image frameImage;
    private static final String[] labels;
    private static int[] pageItemIds;
    private static short[] shortBuffer;
    private static int[] colorCache;
    public static final int[] settings;
    private static short[][] spriteTable;
    private static final int[] keyCodes;
    public static final int[] keyState;
    private static int gridRows;
    public static Graphics graphics;
    private static Image frameImage2;
    private static Image ballImage;
    public static byte[] dataBuffer;
    public static byte[] audioData;
    public static int controlMode;
    private static int[] menuLayout;
    public static String[] textTable;
    public static Sprite dialogBox;
    private static int blankTile;
    public static int cursorIndex;
    private static int levelIndex;
    private static int maxLevel;
    private static int minLevel;
    private static int[] tileWeights;
    private static int gridSize;
    private static int extraSize;
    private static short[] tileCosts;
    private static byte[] tileMap;
    public static byte[] solutionOrder;
    private static byte[] hintData;
    private static int visibleCount;
    private static byte flags;
    private static boolean finished;
    private static byte[] tempMap;
    private static boolean isSecondPlayer;
    private static int[] menuItems;
    private static short[] currentTileSet;
    private static int listTop;
    private static int pageIndex;
    private static long deadline;
    private static int columns;
    public static int screenId;
    private static int tickCounter;
    private static int listWidth;
    private static String statusText;
    public static short screenMode;
    private static int hoverIndex;
    private static int scrollOffset;
    private static String[] teamNames;
    private static int menuCursor;
    public static int firstCursor;
    private static int pendingCount;
    public static int secondCursor;
    private static int[] swapBuffer;
    public static int[][] itemStats;
    private static int gridMask;
    private static int charge;
    private static int stepIndex;
    private static int animPhase;
    private static int cornerCount;
    private static int panelRight;
    private static int visibleStart;
    private static int visibleEnd;
    private static int menuResult;
    private static int centerY;
    private static int delayTicks3;
    private static int textTitleId;
    public static int nextState;
    public static int pendingScreen;
    public static MenuItem[] slots;
    public static int keyPressed;

    private static final void initScreenLayout()
    {
        if (screenMode == 256)
        {
            listWidth = 8;
        }
        else
        {
            listWidth = 7;
        }
        int blankIndex = 0;
        for (int idx = 0; idx < gridSize; idx++)
        {
            if (tileMap[idx] == blankTile)
            {
                blankIndex = idx;
                break;
            }
        }
        visibleStart = 0;
        // For an even width, half drops by one so the blank sits just before the middle. With
        // listWidth 7 and gridSize 16, blankIndex 10 gives a window of 7-14, and blankIndex 14
        // gives 9-16. If no tile equals blankTile, the window starts at 0.
        int half = listWidth >> 1;
        if ((listWidth & 1) == 0)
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
                visibleStart = gridSize - listWidth;
            }
        }
        visibleEnd = visibleStart + listWidth;
        nextState = 3;
        if (levelIndex == maxLevel && hintData == null)
        {
            pendingScreen = -1;
        }
        else
        {
            pendingScreen = 306;
        }
        loadNames();
    }

    private static final void updateInfoScreen()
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
            if (menuItems == null
                    || (menuItems[0] & -8388608) >>> 23 == 0
                    || levelIndex >= maxLevel)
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
            // listWidth.
            visibleEnd = --visibleStart + listWidth;
        }
        else if ((keyState[4] & 0x8002) != 0 && visibleEnd < gridSize)
        {
            visibleEnd = ++visibleStart + listWidth;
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
                if (isSecondPlayer)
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
            drawList(listWidth, listY);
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
            if (levelIndex != minLevel)
            {
                if (menuItems == null || finished)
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
                        // Worked example: gridSize 32 and extraSize 0 give count 16, pairCount 8
                        // and cells 8. Home entries come from the first tile of each group of four
                        // and away entries from the second. cells plus extraSize/2 equals
                        // pairCount, so the two loops fill both arrays exactly.
                        int count = (gridSize >> 1) + extraSize;
                        int cells = gridSize >> 2;
                        int pairCount;
                        int[] homeSide = new int[pairCount = count >> 1];
                        int[] awaySide = new int[pairCount];
                        for (int idx = 0; idx < cells; idx++)
                        {
                            homeSide[idx] = tileMap[idx << 2];
                            awaySide[idx] = tileMap[(idx << 2) + 1];
                        }
                        for (int x = 0; x < extraSize >> 1; x++)
                        {
                            // Extra entries are numbered from gridSize upward in adjacent pairs,
                            // home at the even number and away at the odd one.
                            homeSide[cells + x] = gridSize + (x << 1);
                            awaySide[cells + x] = gridSize + (x << 1) + 1;
                        }
                        int rounds = count >> 1;
                        String[] names = new String[count];
                        int[] entryInfo = new int[count * 3];
                        // tileMap becomes the identity order over count entries, with positions 2k
                        // and 2k+1 facing each other. Positions are stored as bytes, so count must
                        // stay within 128.
                        tileMap = new byte[count];
                        int blankValue = blankTile;
                        // Random pairing, seeded so the same blank tile gives the same draw
                        Settings.setSeed((long) blankTile);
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
                            tileMap[pos] = (byte) pos;
                            copyEntry(homeVal, pos, names, entryInfo, blankValue);
                            tileMap[pos + 1] = (byte) (pos + 1);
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
                            tileMap[pos2] = (byte) pos2;
                            copyEntry(seedA[pickIdx], pos2, names, entryInfo, blankValue);
                            tileMap[pos2 + 1] = (byte) (pos2 + 1);
                            copyEntry(seedB[pickIdx++], pos2 + 1, names, entryInfo, blankValue);
                        }
                        setEntries(count, names, entryInfo);
                        tempMap = null;
                        // -10 clears bits 0x01 and 0x08, and 0x10 and 0x20 are then set. The state
                        // chosen below therefore always comes from the 0x10 branch on this path.
                        flags = (byte)(flags & -10 | 16 | 32);
                    }
                    else
                    {
                        settings[12] = 1;
                        int count;
                        int[] homeSide = new int[count = (gridSize >> 1) + extraSize];
                        int goalA = 0;
                        int pos = 0;
                        // Each block of eight tiles puts offsets 0 and 5 into the first half and
                        // offsets 1 and 4 into the second half. With gridSize 16, slots 0,1,4,5
                        // get tiles 0,5,1,4 and slots 2,3,6,7 get tiles 8,13,9,12. gridSize must
                        // be a multiple of 8.
                        while (pos < gridSize)
                        {
                            homeSide[goalA] = tileMap[pos];
                            homeSide[goalA + 1] = tileMap[pos + 5];
                            homeSide[goalA + (count >> 1)] = tileMap[pos + 1];
                            homeSide[goalA + (count >> 1) + 1] = tileMap[pos + 4];
                            goalA += 2;
                            pos += 8;
                        }
                        String[] names = new String[count];
                        int[] entryInfo = new int[count * 3];
                        int blank = blankTile;
                        for (int idx = 0; idx < count; idx++)
                        {
                            copyEntry(homeSide[idx], idx, names, entryInfo, blank);
                        }
                        setEntries(count, names, entryInfo);
                        tileMap = null;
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

    private static final void updateTitleScreen()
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
            drawMenuEntry(textTitleId, centerY);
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
            if (menuItems.length > 5)
            {
                count = 5;
            }
            else
            {
                count = menuItems.length;
            }
            for (int row = 0; row < count; row++)
            {
                // An entry packs a record offset in bits 4-19, a sub-index in bits 0-3
                // and a value from bit 23 up; a zero value ends the list.
                int entry;
                if (((entry = menuItems[row]) & -8388608) >>> 23 == 0)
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
                    int strLen = ((audioData[strOff] & 0xFF) << 8 | audioData[strOff + 1] & 0xFF) + 2;
                    String name = DataInputStream.readUTF(
                                      new DataInputStream(new ByteArrayInputStream(audioData, strOff, strLen)));
                    rowY =
                        drawRow(rowY, row + 1,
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
        if (!finished && levelIndex != maxLevel)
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
                        // Shift binds looser than minus, so this is gridSize >> (maxLevel -
                        // levelIndex). With gridSize 16, maxLevel 3 and levelIndex 1, step is 4
                        // and visibleCount is 16 / 8 = 2 pairs.
                        int step = gridSize >> maxLevel - levelIndex;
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
                            int base = levelIndex << 2;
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
                                solutionOrder[pos] = tileMap[pos + 1];
                                solutionOrder[pos + 1] = tileMap[pos];
                            }
                            else
                            {
                                solutionOrder[pos] = tileMap[pos];
                                solutionOrder[pos + 1] = tileMap[pos + 1];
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
                        int roundOffset = levelIndex - minLevel;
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
                                    tileIdx = tileMap[rowBase + col];
                                }
                                else
                                {
                                    tileIdx = rowBase + col;
                                }
                                if (tileCosts[tileIdx * 3] < roundOffset)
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
                // The cursor starts on the first pair containing blankTile. If none does,
                // cursorIndex keeps its old value.
                for (int slot = 0; slot < visibleCount; slot++)
                {
                    if (solutionOrder[slot << 1] == blankTile
                            || solutionOrder[(slot << 1) + 1] == blankTile)
                    {
                        cursorIndex = slot;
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
        if (hintData != null && hintData[0] != -1)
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
        else if (hintData == null && (flags & 14) == 14)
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
        // This uses the same centering as initScreenLayout, around cursorIndex instead of the
        // blank tile.
        if (visibleCount > rows)
        {
            shown = rows;
            int half = rows >> 1;
            if ((shown & 1) == 0)
            {
                half--;
            }
            if (cursorIndex >= half)
            {
                if (cursorIndex < visibleCount - 1 - half)
                {
                    visibleStart = cursorIndex - half;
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
        // listWidth is 307. Here listWidth holds listTop plus that height.
        listWidth = (listTop = 200 - ((shown * rowStep - 6) >> 1)) + shown * rowStep - 6;
        String title = new StringBuffer().append(textTable[99]).append(' ').append(String.valueOf(levelIndex + 1)).toString();
        switch (screenMode)
        {
        case 512:
        case 2048:
            statusText = buildStatusText(visibleCount, minLevel, title);
            break;
        case 1024:
            statusText = new StringBuffer().append(textTable[109]).append(' ').toString();
            if (isSecondPlayer)
            {
                statusText = new StringBuffer().append(statusText).append(String.valueOf(1)).toString();
            }
            else
            {
                statusText = new StringBuffer().append(statusText).append(String.valueOf(2)).toString();
            }
            statusText = new StringBuffer().append(statusText).append(" - ").append(title).toString();
            break;
        default:
            statusText = title;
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
                    levelIndex++;
                }
                else if ((flags & 1) != 0)
                {
                    changeState(38);
                    levelIndex++;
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
                hintData = null;
                pushStartStates();
                return;
            }
            // firstCursor is 1 only when the right side of the chosen pair is blankTile, so
            // swapBuffer[firstCursor] holds blankTile whenever the pair contains it.
            int pairPos = cursorIndex << 1;
            firstCursor = 0;
            if (solutionOrder[pairPos + 1] == blankTile)
            {
                firstCursor = 1;
            }
            secondCursor = 1 - firstCursor;
            swapBuffer[firstCursor] = solutionOrder[pairPos + firstCursor];
            swapBuffer[secondCursor] = solutionOrder[pairPos + secondCursor];
            openResource("/o");
            loadPrimaryData(0, 23252);
            closeStream();
            loadTeamInfo(firstCursor, tileWeights[blankTile * 3]);
            loadTeamInfo(secondCursor, tileWeights[swapBuffer[secondCursor] * 3]);
            releaseData();
            buildNodeImage(firstCursor);
            buildNodeImage(secondCursor);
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
            drawText(statusText, 320, listTop - 30, 2 | 1);
            drawArrowPair(visibleCount, 320, listTop - 10, listWidth + 2, 1);
            int y = listTop;
            for (int row = 0; row < rows; row++)
            {
                int slot;
                // hintData holds 8 bytes per pair: byte 0 is -1 when there is no extra line, byte
                // 1 selects the extra line's form, and bytes 2-7 are score pairs.
                int base = (slot = row + visibleStart) << 3;
                byte leftTeam = solutionOrder[slot << 1];
                byte rightTeam = solutionOrder[(slot << 1) + 1];
                if (slot == cursorIndex)
                {
                    graphics.setColor(10083822);
                }
                else if ((hintData != null && hintData[0] != -1) || (flags & 14) == 14)
                {
                    // Pairs with an extra line use a different row color from plain pairs.
                    graphics.setColor(7829367);
                }
                else
                {
                    graphics.setColor(13421772);
                }
                graphics.fillRect(0, y, 640, 16);
                drawSwatch(30, y + 1, tileWeights[leftTeam * 3 + 1], 0);
                drawText(teamNames[leftTeam], 55, y + 8, 6);
                drawSwatch(589, y + 1, tileWeights[rightTeam * 3 + 1], 0);
                drawText(teamNames[rightTeam], 585, y + 8, 8 | 2);
                if (hintData != null)
                {
                    drawScoreRow(y, hintData[base + 2], hintData[base + 3]);
                    // With a single pair, only the score line is drawn.
                    if (hintData[base] != -1 && visibleCount != 1)
                    {
                        graphics.setColor(13421772);
                        if ((flags & 2) != 0)
                        {
                            y += 17;
                            graphics.fillRect(0, y, 640, 16);
                            drawText(textTable[1], 290, y + 8, 8 | 2);
                            drawScoreRow(y, hintData[base + 6], hintData[base + 7]);
                        }
                        y += 17;
                        graphics.fillRect(0, y, 640, 16);
                        String label = new StringBuffer().append(teamNames[hintData[base]]).append(" (Q)").toString();
                        if (hintData[base + 1] != 0)
                        {
                            if (hintData[base + 1] == 16)
                            {
                                drawText(label, 290, y + 8, 8 | 2);
                                drawText(textTable[334], 350, y + 8, 6);
                                drawScoreRow(y, hintData[base + 4], hintData[base + 5]);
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
                        drawScoreRow(y, tileCosts[leftTeam * 3 + 2], tileCosts[rightTeam * 3 + 1]);
                    }
                }
                // This must match rowStep from setupLevelScreen, or rows overrun the area sized
                // there.
                y += 22;
            }
        }
        drawSoftKeys();
    }

    private static final void updateHelpScreen()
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
            currentTileSet = spriteTable[48];
            // On this path listWidth holds the title text id that updateCreditsScreen passes to
            // drawMenuEntry.
            listWidth = 83;
        }
        else if (screenId == 17)
        {
            currentTileSet = spriteTable[47];
            listWidth = 143;
        }
        else
        {
            currentTileSet = spriteTable[49];
            listWidth = 243;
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
            drawMenuEntry(listWidth, centerY);
            drawRecordBadge();
        }
        drawItemList((String[]) null);
        drawSoftKeys();
    }

    private static final void setupSlots()
    {
        // Page 12 is skipped, and the new value stays in pageIndex.
        if (pageIndex > 11)
        {
            pageIndex++;
        }
        menuLayout = new int[14];
        // pageItemIds holds two item ids per page.
        int pos = pageIndex << 1;
        layoutLine(0, pageItemIds[pos], 48, 82, 0, false);
        layoutLine(1, pageItemIds[pos + 1], 157, 82, 0, false);
        pendingScreen = -1;
        nextState = 3;
    }
}
