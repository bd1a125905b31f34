import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

public final class AssetLoader extends Canvas implements Runnable {
    private static byte[] resourceData;
    private static final int[][] levelTable;
    private static Image headerImage;
    private static Image panelImage;
    private static Image frameImage;
    private static final String[] entryLabels;
    private static final String[] labels;
    private static short[] menuDefs;
    private static int[] auxValues;
    public static final int[] settings;
    private static short[][] menuLayouts;
    private static final int[] keyCodes;
    public static final int[] colorKeys;
    private static int stateId;
    private static MIDlet midlet;
    public static Graphics graphics;
    public static boolean demoMode;
    private static Image ballImage;
    private static Image ballShadowImage;
    private static Image titleImage;
    private static Image cursorImage;
    private static Image arrowImage;
    private static Image pitchImage;
    private static Image[] teamBadges;
    private static Image menuIconImage;
    private static Image markerImage;
    private static Image sideImage;
    private static Image leagueImage;
    private static Image menuBackground;
    public static Image logoImage;
    public static Image[] buttonImages;
    private static Image overlayImage;
    private static Image scoreboardImage;
    private static Image fontImage;
    private static Image cornerImage;
    public static byte[] buffer;
    public static byte[] secondaryBuffer;
    private static RecordStore recordStore;
    private static int unlockFlags;
    public static byte difficulty2;
    private static int cupRecordSize;
    private static int leagueRecordSize;
    private static int scoreRecordSize;
    private static int uefaRecordSize;
    private static int[] leagueOffsets;
    public static int controlMode;
    private static final int[] columnLabelIds;
    private static String statusText;
    public static String[] textTable;
    private static String[] shortTexts;
    private static String[] longTexts;
    private static int playerTeam;
    private static int matchday;
    private static int matchdayCount;
    private static int[] teamInfo;
    private static short[] tableStats;
    private static byte[] tableOrder;
    private static byte flags;
    private static int[] playerStatusList;
    private static int rowCount;
    private static short[] currentTileSet;
    private static byte[] entryState;
    private static String[] commentaryLines;
    private static int stepIndex;
    public static short screenMode;
    public static short cameraAngle;
    private static int pageIndex;
    private static String[] teamNames;
    private static int[] nodeData;
    private static int leagueTeamCount;
    public static int humanTeam;
    private static int humanSquadStart;
    public static int secondCursor;
    private static int[] selectedTeams;
    private static int[] pendingTeams;
    public static int[][] itemStats;
    private static String[] hintLines;
    private static int[] kitSelection;
    private static int scrollTop;
    private static int scrollBottom;
    public static byte[] cardCodes;
    public static byte[] cardTypes;
    public static byte[] glyphData;
    private static int[][] frameCache;
    private static int menuResult;
    public static int pendingScreen;
    public static MenuItem[] slots;
    private static int[] colorKeysLocal;
    private static String[] labelOptions;
    private static int loadTimer;

    private static final void loadSquads(boolean bothTeams, boolean randomForm) {
        // Each team occupies 16 consecutive slots: 0-15 for side 0 and 16-31 for side 1.
        humanSquadStart = 16 * humanTeam;
        itemStats[0][2] |= 0x1000;
        if (bothTeams) {
            itemStats[1][2] |= 0x1000;
        }
        openResource("/o");
        readResource(0, 23252);
        decodeResource();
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
            offsets[player] = (buffer[base + pos++] & 0xff) << 8 | buffer[base + pos++] & 0xff;
        }
        closeResource();
        slots = new MenuItem[count];
        int lowCount = 0;
        int highCount = 0;
        int side = 0;
        int lineupBase = 0;
        openResource("/p");
        readResource(0, 28099);
        decodeResource();
        for (int player = 0; player < count; player++) {
            if (randomForm && (player == 0 || player == 16)) {
                // Form quotas are reset at the start of each side. Low and high together allow at
                // most 8 players per side off normal form, and a roll that misses a spent quota
                // falls back to form 1.
                lowCount = 3 + MathUtil.random(3);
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
            item.lineupBase = lineupBase;
            int packed;
            if (screenMode == 4096 && player >= humanSquadStart && player < humanSquadStart + 16) {
                packed = colorKeysLocal[player - humanSquadStart];
                // The 3 attribute bytes are still skipped so pos2 stays aligned with the position
                // byte, number byte and name that follow.
                pos2 += 3;
            } else {
                packed = (buffer[pos2++] & 0xff) << 16 | (buffer[pos2++] & 0xff) << 8 | buffer[pos2++] & 0xff;
            }
            // six 4-bit attributes packed into 24 bits
            int shift = 6;
            while (shift-- > 0) {
                // Six 4-bit attributes are unpacked from the high nibble down, so packed 0x123456
                // gives attributes[5] = 1 and attributes[0] = 6.
                item.attributes[shift] = (byte) (packed >> (shift << 2) & 0xf);
            }
            item.positionMask = 1 << ((buffer[pos2] & 0xf0) >> 4);
            item.positionCode = buffer[pos2++] & 0xf;
            item.number = buffer[pos2++];
            try {
                // Names are stored with a 2-byte length prefix, as readUTF expects, so the slice
                // is the length plus 2.
                int length = ((buffer[pos2] & 0xff) << 8 | buffer[pos2 + 1] & 0xff) + 2;
                if (screenMode == 4096 && player >= humanSquadStart && player < humanSquadStart + 16 && labelOptions[player - humanSquadStart] != null) {
                    item.name = labelOptions[player - humanSquadStart];
                } else {
                    item.name = DataInputStream.readUTF(new DataInputStream(new ByteArrayInputStream(buffer, pos2, length)));
                }
            } catch (Throwable e1) {}
            if (randomForm) {
                int roll = MathUtil.random(3);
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
        closeResource();
    }

    private static final void prepareLineups() {
        MenuItem.matchStats = new byte[44];
        // Random form is used only when none of screenMode bits 5-7 are set.
        loadSquads(true, (screenMode & 0xe0) == 0);
        if (screenMode != 32) {
            if (playerStatusList != null) {
                int teamId = teamInfo[playerTeam * 3];
                int length = playerStatusList.length;
                while (length-- > 0) {
                    int entry;
                    byte status;
                    // The entry packs the roster index in bits 0-3, the team id in bits 4-19 and
                    // the status in bits 20-22. For example, 0x30ABC5 gives status 3, team 0xABC
                    // and roster index 5. Entries with status 0 are ignored.
                    if (((entry = playerStatusList[length]) & 0xffff0) >> 4 == teamId && (status = (byte) ((entry & 0x700000) >> 20)) != 0) {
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
            int formation = formationIndex(itemStats[humanTeam][2]);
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
                                swapPlayers(humanSquadStart + starter, humanSquadStart + sub);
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
        readResource(offset, length);
        return decodeImage(length);
    }

    public static final Image imageFromSecondary(int destOffset, int srcOffset, int length) {
        // This overwrites buffer from destOffset and decodes everything up to destOffset + length.
        System.arraycopy(secondaryBuffer, srcOffset, buffer, destOffset, length);
        return imageFromBuffer(destOffset + length);
    }

    private static final byte[] loadRecord(String name) {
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
            data = new byte[cupRecordSize];
        } else if (name.equals("sc")) {
            data = new byte[scoreRecordSize];
        } else if (name.equals("lg")) {
            data = new byte[leagueRecordSize];
        } else if (name.equals("uefa")) {
            data = new byte[uefaRecordSize];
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
                data = defaultConfig();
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

    private static final void readTeam(int slot, int offset) {
        itemStats[slot] = new int[5];
        itemStats[slot][0] = offset;
        itemStats[slot][1] = buffer[offset] & 0xff;
        // Team record layout: byte 0, byte 112 shifted left by 6, a 24-bit value at bytes 113-115,
        // byte 148, then two length-prefixed UTF strings from byte 149. The strings are stored as
        // hintLines[2 × slot] and [2 × slot + 1].
        itemStats[slot][2] = (buffer[offset + 112] & 0xff) << 6;
        itemStats[slot][3] = (buffer[offset + 113] & 0xff) << 16 | (buffer[offset + 113 + 1] & 0xff) << 8 | buffer[offset + 113 + 2] & 0xff;
        itemStats[slot][4] = buffer[offset + 148] & 0xff;
        try {
            offset += 149;
            int length = ((buffer[offset] & 0xff) << 8 | buffer[offset + 1] & 0xff) + 2;
            hintLines[slot << 1] = DataInputStream.readUTF(new DataInputStream(new ByteArrayInputStream(buffer, offset, length)));
            int next = offset + length;
            int nextLength = ((buffer[next] & 0xff) << 8 | buffer[next + 1] & 0xff) + 2;
            hintLines[(slot << 1) + 1] = DataInputStream.readUTF(new DataInputStream(new ByteArrayInputStream(buffer, next, nextLength)));
            return;
        } catch (Throwable e1) {
            return;
        }
    }

    private static final void loadLeagueTeams(int league) {
        openResource("/m");
        readResource(1512, 919);
        decodeResource();
        // The first byte at the league offset is the team count. Two name strings are kept per
        // team and five ints of team data, in the same layout readTeam uses.
        String[] names = new String[(leagueTeamCount = buffer[leagueOffsets[league]] & 0xff) << 1];
        int[] data = new int[leagueTeamCount * 5];
        int pos = leagueOffsets[league] + 1;
        int dataPos = 0;
        int team = 0;
        openResource("/o");
        // Team data goes into secondaryBuffer so that buffer still holds the league index being
        // walked by pos.
        readSecondaryResource(0, 23252);
        decodeResource();
        for (int entry = 0; entry < leagueTeamCount; entry++) {
            int offset = (buffer[pos++] & 0xff) << 8 | buffer[pos++] & 0xff;
            data[dataPos++] = offset;
            data[dataPos++] = secondaryBuffer[offset] & 0xff;
            data[dataPos++] = (secondaryBuffer[offset + 112] & 0xff) << 6;
            data[dataPos++] = (secondaryBuffer[offset + 113] & 0xff) << 16 | (secondaryBuffer[offset + 113 + 1] & 0xff) << 8 | secondaryBuffer[offset + 113 + 2] & 0xff;
            data[dataPos++] = secondaryBuffer[offset + 148] & 0xff;
            try {
                offset += 149;
                int length = ((secondaryBuffer[offset] & 0xff) << 8 | secondaryBuffer[offset + 1] & 0xff) + 2;
                names[team << 1] = DataInputStream.readUTF(new DataInputStream(new ByteArrayInputStream(secondaryBuffer, offset, length)));
                int next = offset + length;
                int nextLength = ((secondaryBuffer[next] & 0xff) << 8 | secondaryBuffer[next + 1] & 0xff) + 2;
                names[(team << 1) + 1] = DataInputStream.readUTF(new DataInputStream(new ByteArrayInputStream(secondaryBuffer, next, nextLength)));
            } catch (Throwable e1) {}
            team++;
        }
        closeResource();
        teamNames = names;
        nodeData = data;
    }

    private static final int teamOffset(int base, int index) {
        // Team offsets are 2-byte big-endian entries after the count byte, so index 2 is read at
        // base + 5.
        int pos = base + 1 + (index << 1);
        return (buffer[pos++] & 0xff) << 8 | buffer[pos] & 0xff;
    }

    private static final void loadMenuResources() {
        shortTexts = loadStrings('x', 18);
        longTexts = loadStrings('y', 62);
        openResource("/m");
        readResource(0, 1512);
        decodeResource();
        int pos = 0;
        leagueOffsets = new int[11];
        for (int league = 0; league < 11; league++) {
            leagueOffsets[league] = (buffer[pos++] & 0xff) << 8 | buffer[pos++] & 0xff;
        }
        // The 11 two-byte league offsets take bytes 0-21, so the image runs from byte 22 to 1512.
        // That is exactly where the league team data read in loadLeagueTeams begins.
        leagueImage = Image.createImage(buffer, 22, 1490);
        closeResource();
        openResource("/n");
        menuBackground = loadImage(0, 4361);
        closeResource();
        openResource("/k");
        menuIconImage = loadImage(3616, 224);
        if (demoMode) {
            ballImage = loadImage(3840, 95);
        }
        scoreboardImage = loadImage(3935, 1660);
        fontImage = loadImage(23526, 1959);
        closeResource();
    }

    private static final void loadPitchImages(boolean full) {
        if (full) {
            // Menu images are released before the full pitch set is loaded.
            releaseMenuResources();
        }
        openResource("/l");
        pitchImage = loadImage(0, 116);
        if (full) {
            overlayImage = loadImage(116, 156);
            cornerImage = loadImage(272, 204);
            sideImage = loadImage(476, 223);
            markerImage = loadImage(699, 206);
        }
        closeResource();
    }

    private static final void prepareMatch(boolean full) {
        Game.init();
        loadPitchImages(full);
        if (full) {
            frameCache[0] = loadTeamFrames(0);
            frameCache[1] = loadTeamFrames(1);
        }
        System.gc();
        loadTimer = 16;
    }

    private static final void setupQuickMatch() {
        // Setup runs only while no squads are loaded. Random teams are picked only when no home
        // team has been chosen, while the away team is always initialised.
        if (slots == null) {
            kitSelection[0] = 0;
            kitSelection[1] = 1;
            if (selectedTeams[0] == -1) {
                // pick two different random teams from one of two leagues
                openResource("/m");
                readResource(1512, 919);
                int league;
                if (MathUtil.random(2) == 0) {
                    league = 0;
                } else {
                    league = 6;
                }
                int base = leagueOffsets[league];
                int first = MathUtil.random(buffer[base] & 0xff);
                int homeOffset = teamOffset(base, first);
                int teamCount = buffer[base] & 0xff;
                int second;
                // This retries until the two teams differ, so it never ends if the league holds
                // fewer than two teams.
                while ((second = MathUtil.random(teamCount)) == first) {}
                int awayOffset = teamOffset(base, second);
                closeResource();
                openResource("/o");
                readResource(0, 23252);
                decodeResource();
                readTeam(0, homeOffset);
                readTeam(1, awayOffset);
                int homeStats = homeOffset + 1;
                int awayStats;
                int awayAltStats = (awayStats = awayOffset + 1) + 33;
                int diff = 0;
                int altDiff = 0;
                for (int k = 0; 33 != k; k++) {
                    int value = buffer[homeStats + k] & 0xff;
                    diff += MathUtil.abs(value - (buffer[awayStats + k] & 0xff));
                    altDiff += MathUtil.abs(value - (buffer[awayAltStats + k] & 0xff));
                }
                // 2112 is 33 × 64, so the switch needs the second block to average under 64
                // difference per byte and to be closer to the home values than the first block.
                if (altDiff < 2112 && altDiff < diff) {
                    kitSelection[1] = 0;
                }
                closeResource();
                initTeam(0);
                settings[14] = MathUtil.random(settings[15]);
            }
            initTeam(1);
            prepareLineups();
        }
    }

    private static void loadTitleImage() {
        if (titleImage == null && Game.matchState == -1) {
            openResource("/j");
            if (controlMode == 4) {
                titleImage = loadImage(157434, 25638);
            } else if (controlMode == 5) {
                titleImage = loadImage(183072, 15032);
            } else {
                titleImage = loadImage(10728, 146706);
            }
            closeResource();
        }
    }

    private static final void releasePitchImages() {
        overlayImage = null;
        cornerImage = null;
        sideImage = null;
        markerImage = null;
        frameCache[0] = null;
        frameCache[1] = null;
    }

    private static final void releaseMatchData() {
        glyphData = null;
        cardTypes = null;
        cardCodes = null;
        releasePitchImages();
        Game.freeResources(true);
        System.gc();
    }

    public static final void reloadMenu(boolean withPitch) {
        Game.dispose();
        slots = null;
        loadMenuResources();
        if (withPitch) {
            loadPitchImages(true);
        }
        System.gc();
    }

    private static final void clearMatch() {
        slots = null;
        selectedTeams[0] = -1;
        selectedTeams[1] = -1;
        itemStats[0] = null;
        itemStats[1] = null;
        frameCache[0] = null;
        frameCache[1] = null;
        buttonImages = null;
        System.gc();
    }

    private static final void resetToMainMenu() {
        settings[14] = 0;
        settings[12] = 1;
        // This must run before screenMode is reset to 0 below, because the check depends on the
        // old mode.
        if (screenMode == 4096 && (unlockFlags & 1) == 0 && settings[2] == 3) {
            settings[2] = 1;
        }
        if (screenMode == 2048) {
            titleImage = null;
        }
        humanTeam = 0;
        secondCursor = 1;
        cameraAngle = -1;
        screenMode = 0;
        // controlMode is set to -1 before loadTitleImage, so that call picks the default title
        // image.
        controlMode = -1;
        loadTitleImage();
        nodeData = null;
        teamNames = null;
        colorKeysLocal = null;
        labelOptions = null;
        statusText = null;
        selectedTeams[0] = -1;
        selectedTeams[1] = -1;
        pendingTeams[0] = -1;
        pendingTeams[1] = -1;
        buttonImages = null;
        teamBadges = null;
        slots = null;
        itemStats[0] = null;
        itemStats[1] = null;
        resetGameState();
        System.gc();
    }

    private static final void handleMenuInput(boolean updateScreen) {
        if (menuResult == 1) {
            openScreen(-1);
            return;
        }
        // A stepIndex at or beyond rowCount means no row is selectable, as set by fillTablePage
        // when the page lies beyond the current matchday.
        if (stepIndex >= rowCount) {
            return;
        }
        // The entry definition holds the type in bits 0-1 (bit 1 means leave the screen, 1 means
        // an option), the action in bits 2-3, a target in bits 4-10, an index in bits 11-14, and
        // "disabled" in bit 15.
        short def = menuDefs[currentTileSet[stepIndex] * 3 + 2];
        if (menuResult == 0) {
            if ((def & 2) != 0) {
                if (66 == currentTileSet[stepIndex]) {
                    Game.handleSpecialMenu();
                }
                menuResult = 1;
                openScreen(-1);
            } else {
                openScreen(def >> 4 & 0x7f);
            }
            switch (def & 0xc) {
                case 4:
                    settings[def >> 11 & 0xf] = stepIndex;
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
        } else if ((colorKeys[4] & 0x8203) != 0) {
            // move the cursor, skipping disabled entries
            do {
                if ((colorKeys[4] & 0x8002) != 0) {
                    stepIndex = (stepIndex + 1) % rowCount;
                } else if (--stepIndex < 0) {
                    stepIndex = rowCount - 1;
                }
            } while ((menuDefs[currentTileSet[stepIndex] * 3 + 2] & 0x8000) != 0);
            // At most 10 rows are visible, and the window is moved just enough to keep the cursor
            // inside it.
            if (rowCount > 10) {
                if (stepIndex < scrollTop) {
                    scrollTop = stepIndex;
                } else if (stepIndex >= scrollBottom) {
                    scrollTop = stepIndex - 10 + 1;
                }
                scrollBottom = scrollTop + 10;
            }
        } else if ((def & 3) == 1 && (colorKeys[4] & 0x280c) != 0) {
            // cycle the value of an option entry
            int settingIndex = def >> 4 & 0x7f;
            int value = settings[settingIndex];
            // The option count lives right after the value in settings. A count of 0 throws on the
            // modulo, and value 2 with count 3 wraps to 0.
            int optionCount = settings[settingIndex + 1];
            if ((colorKeys[4] & 0x2008) != 0) {
                value = (value + 1) % optionCount;
            } else if (--value < 0) {
                value = optionCount - 1;
            }
            settings[settingIndex] = value;
            // Setting 6 is the sound switch, so it is applied immediately.
            if (settingIndex == 6) {
                if (value == 1) {
                    Sound.play(0, false);
                } else {
                    Sound.stop();
                }
            }
        }
        if (updateScreen) {
            if ((menuDefs[currentTileSet[stepIndex] * 3 + 2] & 3) != 1) {
                // 306 is requested for non-option rows, while option rows leave pendingScreen at
                // -1.
                pendingScreen = 306;
                return;
            }
            pendingScreen = -1;
        }
    }

    private static final boolean cyclePage(int pageCount) {
        if ((colorKeys[4] & 0x280c) != 0) {
            if ((colorKeys[4] & 0x2008) != 0) {
                if (++pageIndex == pageCount) {
                    pageIndex = 0;
                }
            } else if (--pageIndex < 0) {
                pageIndex = pageCount - 1;
            }
            return true;
        }
        return false;
    }

    private static final void fillTablePage(int rows, int itemId) {
        int first = pageIndex * rows;
        // current is the matchday row relative to this page. For example, with 10 rows per page,
        // page 1 and matchday 13, current is 3.
        int current = matchday - first;
        stepIndex = 0;
        for (int row = 0; row < rows; row++) {
            entryState[row] = 0;
            if (row > current) {
                // Rows after the current matchday get item 105, and the current row is marked with
                // state 20.
                currentTileSet[row] = 105;
            } else {
                if (row == current) {
                    stepIndex = row;
                    entryState[stepIndex] = 20;
                }
                currentTileSet[row] = (short) itemId;
            }
            commentaryLines[row] = teamNames[first + row];
        }
        if (current < 0) {
            stepIndex = rowCount;
        } else if (current >= rows) {
            stepIndex = 0;
            entryState[stepIndex] = 20;
        }
        if (rows > 10) {
            if (stepIndex >= 10 && stepIndex < rowCount) {
                scrollTop = stepIndex - 10 + 1;
            } else {
                scrollTop = 0;
            }
            scrollBottom = scrollTop + 10;
        }
        pendingScreen = -1;
    }

    private static final void drawTable(int rows, int y) {
        int height = rows * 34;
        drawPanel(0, 0, y, 640, 32, false);
        graphics.setColor(2236962);
        graphics.fillRect(0, y + 22, 640, height);
        graphics.setColor(13369361);
        graphics.fillRect(0, y + 22, 640, 1);
        // With flag bit 0 set, the matchday label is capped at matchdayCount and positions restart
        // at 1 every four rows.
        if ((flags & 1) != 0 && matchday >= matchdayCount) {
            drawString(new StringBuffer().append(textTable[99]).append(' ').append(String.valueOf(matchdayCount)).toString(), 6, y + 11, 6);
        } else {
            drawString(new StringBuffer().append(textTable[99]).append(' ').append(String.valueOf(matchday + 1)).toString(), 6, y + 11, 6);
        }
        // Seven 27-pixel stat columns start at x = 451 and end exactly at 640, the panel width.
        int x = 451;
        for (int column = 0; column < 7; column++) {
            drawString(textTable[columnLabelIds[column]], x + 13, y + 11, 3);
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
            int entry = scrollTop + row;
            String position;
            if ((flags & 1) != 0) {
                position = String.valueOf((scrollTop + row & 3) + 1);
            } else {
                position = String.valueOf(scrollTop + row + 1);
            }
            drawString(new StringBuffer().append(position).append('.').toString(), 221, rowY + 18, 40);
            drawTeamBadge(222, rowY + 2, teamInfo[tableOrder[entry] * 3 + 1], 0);
            drawString(teamNames[tableOrder[entry]], 232, rowY + 18, 17);
            int cellX = 451;
            for (int column = 0; column < 7; column++) {
                // highlight the player's own team
                if (tableOrder[entry] == playerTeam) {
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
                drawString(String.valueOf(tableStats[tableOrder[entry] * 7 + column]), cellX + 13, rowY + 17, 3);
                cellX += 27;
            }
            graphics.setColor(2236962);
            graphics.fillRect(451, rowY + 33, 640, 1);
            rowY += 34;
        }
        drawFooter(rowY);
    }
}
