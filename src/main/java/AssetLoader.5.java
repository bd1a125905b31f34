import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

public final class AssetLoader extends Canvas implements Runnable {
    private static final int[][] levelTable;
    private static Image titleImage2;
    private static Image logoImage;
    private static Image backdropImage;
    private static Image frameImage;
    private static Image goalImage2;
    private static Image cursorImage;
    private static Image iconFive;
    private static Image iconCoin;
    private static final int[] levelScores;
    private static final int[] entryScores;
    private static final int itemCount;
    private static short[] shortBuffer;
    public static final int[] settings;
    private static int cursorX3;
    private static int cursorY;
    private static int frameCount;
    private static MIDlet midlet;
    public static Graphics graphics;
    public static byte[] dataBuffer;
    private static RecordStore recordStore;
    private static int saveFlags;
    private static byte lastCommand;
    private static short unlockMask;
    private static byte currentMode2;
    public static byte difficulty2;
    private static int cupSize;
    private static int leagueSize;
    private static int scSize;
    private static int frameCounter;
    private static int[] offsetTable;
    public static int controlMode;
    private static byte difficulty3;
    public static String[] textTable;
    private static Sprite currentTeam;
    private static byte[] charIndexMap;
    public static int fontHeight;
    private static int ballY;
    private static int competitionRound;
    private static int codeBits;
    private static int keeperDive;
    private static int[] entries;
    private static int countA;
    private static int cursorX;
    private static int countB;
    private static short[] cardTable;
    private static byte[] slotMap;
    public static byte[] inputBuffer;
    private static byte[] inputBuffer2;
    private static int bitPos;
    private static byte flags;
    private static boolean finished;
    private static int groupSize;
    private static byte[] backRefBuffer;
    private static int[] indexMap;
    private static boolean extendedMode;
    private static boolean blockDone;
    private static int[] distanceTable;
    public static int screenId;
    public static short screenMode;
    private static String[] teamNames;
    private static int itemTotal;
    public static int currentTeam2;
    public static int[][] itemStats;
    private static int[] highlightRows;
    private static short bonusPoints;
    private static int[] colorKeys;
    private static String[] labelOptions;

    public static final void drawText(String text, int x, int y, int anchor) {
        int[][] glyphs = new int[text.length()][2];
        char[] chars = new char[text.length()];
        int width = 0;
        byte spaceWidth = (byte)(7);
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
                // with frameCount 2 starts 3 * 4 * 2 = 24 past baseOffset.
                sprite.dataOffset = sprite.baseOffset + sprite.frameIndex * (4 * sprite.frameCount);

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
        writeRecord("cnf", buildHeader(), 21);
    }

    private static final void saveTeamData() {
        byte data[] = new byte[262];
        data[0] = (byte)competitionRound;
        data[1] = (byte)(bonusPoints >> 8);
        data[2] = (byte)bonusPoints;
        int stat = itemStats[currentTeam2][3];
        data[3] = (byte)(stat >> 16);
        data[4] = (byte)(stat >> 8);
        data[5] = (byte)stat;
        // 16 three-byte keys from offset 6, then 16 length-prefixed labels from offset 54
        int keyPos = 6;
        for (int n = 0, labelPos = 54; n < 16; n++) {
            int value = colorKeys[n];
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
        writeRecord("et", data, 262);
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

    private static final byte[] loadLevelTable(boolean useLevelScores) {
        byte data[] = new byte[25];
        openResource("/m");
        loadPrimaryData(1512, 919);
        closeStream();
        itemTotal = dataBuffer[offsetTable[0]] & 0xFF;
        int pos = offsetTable[0] + 1;
        openResource("/o");
        loadSecondaryData(0, 23252);
        closeStream();
        int values[] = new int[5];
        int picks[] = new int[5];
        for(int k = 0; k < 5; k++)
            picks[k] = Randomizer.nextInt(itemTotal);

        int count = 0;
        // Each pick matches exactly one entry, so five pairs are always read, even when picks
        // repeat. Values come out in entry order, not pick order.
        for(int entry = 0; entry < itemTotal; entry++)
            for(int k = 0; k < 5; k++)
                if(picks[k] == entry)
                    values[count++] = (dataBuffer[pos++] & 0xFF) << 8 | dataBuffer[pos++] & 0xFF;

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
        bitPos = 0;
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
                    countA = count;
                    slotMap = new byte[count];
                    for(int n = countA; n-- > 0;)
                        slotMap[n] = (byte)(n);

                    if((flags & 2) != 0)
                        backRefBuffer = new byte[(countA >> 2) * 18];
                    settings[12] = 0;
                } else {
                    stride = 3;
                    // The count is halved and then gets the extra 8 of mode 5. For example, 48 / 2
                    // + 8 = 32. cursorX is then cleared, so countB stays equal to count.
                    count = (count >> 1) + cursorX;
                    cursorX = 0;
                    if((flags & 0x20) != 0) {
                        if(competitionRound >= codeBits - 2)
                            countA = count >> (codeBits - 2 - keeperDive);
                        else
                            countA = count >> (competitionRound - keeperDive);
                        slotMap = new byte[countA];
                    } else {
                        countA = count;
                    }
                    if((flags & 4) == 0)
                        settings[12] = 1;
                    else
                        settings[12] = 0;
                }
            } else {
                stride = 3;
                count = 16;
                countA = 16;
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
                slotMap = new byte[16];
                for(int n = 16; n-- > 0;)
                    slotMap[n] = (byte)(n);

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
                slotMap = new byte[count];
                for(int n = count; n-- > 0;)
                    slotMap[n] = (byte)(n);
            }
            countA = count;
            groupSize = 0;
            settings[12] = 0;
        }
        // Three ints per entry. countB includes cursorX, which is still 8 only in controlMode 5
        // with flag bit 1 set.
        entries = new int[(countB = count + cursorX) * 3];
        cardTable = new short[tableSize];
    }

    private static final void resetDecoder() {
        entries = null;
        cardTable = null;
        slotMap = null;
        inputBuffer = null;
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
        countA = count;
        cursorX = 0;
        countB = countA + cursorX;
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
        teamNames = new String[countB];
        for(int n = 0; n < countB; n++)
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
        if(Randomizer.nextInt(6) == 5)
            bonus = Randomizer.nextInt(3);
        // Half the combined weight is added as a draw band. With weights 30 and 20, a roll of
        // 0..29 favours the first side, 30..49 the second, and 50..74 gives a draw.
        int roll = Randomizer.nextInt(weightA + weightB + ((weightA + weightB) >> 1));
        int countFirst;
        int countSecond;
        if(roll < weightA) {
            countSecond = Randomizer.nextInt(2);
            // The loser scores 0 or 1. The winner gets at least one more, plus up to 2 + bonus
            // extra.
            countFirst = countSecond + 1 + Randomizer.nextInt(3 - countSecond + bonus);
        } else
        if(roll < weightA + weightB) {
            countFirst = Randomizer.nextInt(2);
            countSecond = countFirst + 1 + Randomizer.nextInt(3 - countFirst + bonus);
        } else {
            countFirst = Randomizer.nextInt(2);
            countSecond = countFirst;
        }
        result[0] = countFirst;
        result[1] = countSecond;
        if(countFirst != 0) {
            int n = countFirst;
            while(n-- > 0) {
                int slot = 4 + Randomizer.nextInt(3);
                // Slots 4..6 and 7..9 are incremented, never cleared, so the caller must pass a
                // zeroed result of at least 10 ints. Slots 2 and 3 are left untouched.
                result[slot]++;
            }
        }
        if(countSecond != 0) {
            int n = countSecond;
            while(n-- > 0) {
                int slot = 7 + Randomizer.nextInt(3);
                result[slot]++;
            }
        }
    }

    private static final void deleteScoreStores(boolean all) {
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

    private static final String buildStatusText(int size, int round, String suffix) {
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
}
