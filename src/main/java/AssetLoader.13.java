import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

/**
 * A canvas whose state is all static. Each frame, advanceKeyState updates keys, moves between
 * screens and updates the current one.
 */
public final class AssetLoader extends Canvas implements Runnable {
    private static byte[] packedData;
    private static final int[][] levelTable;
    private static Image splashImage;
    private static Image logoImage;
    private static Image frameImage;
    private static int viewX;
    private static int viewY;
    private static final int[] labelIndexes;
    private static final int capacity;
    private static short[] shortBuffer;
    private static int[] colorCache;
    public static final int[] settings;
    private static short[][] spriteTable;
    private static final int[] keyCodes;
    private static int pressedKeys;
    /**
     * Slots: 0 keys held now, 1 latched masked keys, 2 their countdown, 3 complement of slot 0, 4
     * keys still held, 5 idle pulse, 6 repeat pulse, 7 last latched set, 8 idle frame count, 9
     * keys now released.
     */
    public static final int[] keyState;
    private static int flashCount;
    private static boolean overlayActive;
    private static int animOffset;
    private static MIDlet midlet;
    public static Graphics graphics;
    public static boolean demoMode;
    private static byte currentMode;
    private static boolean demoMode2;
    private static Image fadeImage;
    private static Image headerImage;
    private static Image titleImage3;
    private static Image backgroundImage;
    private static Image buttonImage3;
    private static Image refereeImage;
    private static Image boardImage;
    private static Image ballShadowImage;
    private static Image barImage2;
    private static Image buttonImage;
    private static Image bannerImage;
    private static Image crossImage;
    private static Image fillImage;
    public static byte[] dataBuffer;
    /**
     * Bit 1 marks a competition won at settings[2] 2, bit 2 a first match won, and bit 4 round 31
     * reached in mode 4096. Stored in config byte 9.
     */
    private static int saveFlags;
    private static byte lastCommand;
    private static short unlockMask;
    /**
     * Bits 1, 2, 4 and 8 mark the "lg", "cup", "sc" and "uefa" records as written. Bit 0x10 is
     * cleared when the config version differs.
     */
    private static byte savedModes;
    public static byte difficulty2;
    private static int cupSize;
    private static int leagueSize;
    private static int scSize;
    private static int uefaSize;
    private static String endMessage;
    public static int controlMode;
    private static final int[] menuCommands;
    private static byte difficulty3;
    private static int[] menuLayout;
    public static String[] textTable;
    private static String[] defaultTexts;
    private static int ballX;
    private static int ballY;
    public static int currentRow;
    private static int competitionRound;
    private static int codeBits;
    private static int minLevel;
    private static int[] entries;
    private static int gridSize;
    private static int rowCount;
    private static int teamCount;
    private static short[] tileCosts;
    private static byte[] order;
    public static byte[] inputBuffer;
    private static byte[] inputBuffer2;
    private static int stageCount;
    private static byte flags;
    private static boolean finished;
    private static int markerPos;
    private static byte[] tempMap;
    private static int[] indexMap;
    private static boolean extendedMode;
    private static boolean blockDone;
    private static int[] distanceTable;
    private static int slotCount;
    public static String playerName;
    private static int lapCount;
    private static int itemCount;
    private static short[] ballPath;
    private static String[] commentaryLines;
    private static int visibleRows;
    private static int cursor;
    private static boolean exitPending;
    private static int baseCursor;
    private static int sideCount;
    private static int pendingDelay;
    private static long startTime;
    /**
     * The screen left most recently.
     */
    private static int tickCounter;
    public static int screenId;
    /**
     * The target screen. A transition runs whenever it differs from screenId.
     */
    private static int lastGoalFrame;
    private static int hoverIndex;
    private static String statusText2;
    public static short screenMode;
    private static int selectedItem;
    private static int scrollOffset;
    private static String[] teamNames;
    private static int confirmChoice;
    public static int currentTeam2;
    private static int creditsLine;
    public static int activeSlot;
    private static int[] goalLines;
    private static int[] cursorSlots;
    public static int[][] itemStats;
    private static int gridRows;
    private static int formationId;
    private static int charge;
    private static int gridMask;
    private static int columns;
    private static int cornerCount;
    private static int visibleStart;
    private static int visibleEnd;
    private static int highlightColor;
    private static int extraTime;
    private static int inputAction;
    private static int menuResult;
    private static int titleY;
    private static int delayTicks;
    private static long lastUpdateTime;
    private static int animPhase;
    private static int textWidth;
    public static int repaintMode;
    public static int pendingScreen;
    private static int[] spanBuffer;
    private static int lastScreen;
    private static int menuTop;
    private static int menuLeft;
    private static int menuHeight;
    private static short bonusPoints;
    private static byte[] colorBuffer;
    private static byte[] maskBuffer;
    public static int frameTick;
    private static int pauseTicks;
    private static long elapsedTime;
    private static int buttonX;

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
        // A transition runs when lastGoalFrame differs from screenId. The old screen's exit step
        // and the new screen's entry step both run within this frame.
        if (lastGoalFrame != screenId) {
            new StringBuffer().append("Exit state: ").append(screenId).toString();
            // The constant has only bit 43 set, and 1L << n uses n mod 64, so this fires only for
            // target 43 (or a value equal to it mod 64). The first time, it draws buttonImage3
            // with its top-right corner (anchor 24 = TOP | RIGHT) at (639, 1) and returns without
            // changing screenId. On the next frame exitPending is true, so the transition goes
            // ahead.
            if (!exitPending && (0x80000000000L & 1L << lastGoalFrame) != 0L) {
                exitPending = true;
                graphics.drawImage(buttonImage3, 639, 1, 24);
                return;
            }
            // Cleared so the next deferred transition draws again.
            exitPending = false;
            // leaving the current screen
            switch (screenId) {
                case 0:
                    // (char) (49 + settings[4]) is '1' for settings[4] 0, '2' for 1, and so on.
                    textTable = loadStrings((char) (49 + settings[4]), 448);
                    setCellId(79, 247);
                    setLastStatus(2);
                    setCellLevel(79, 0);
                    break;
                case 2:
                    lastCommand = 1;
                    saveConfig();
                    break;
                case 3:
                    fadeImage = null;
                    headerImage = null;
                    loadImages();
                    loadMenuImages(true);
                    System.gc();
                    break;
                case 4:
                    titleImage3 = null;
                    System.gc();
                    break;
                case 6:
                    loadLevel();
                    break;
                case 7:
                    statusText2 = null;
                    pressedKeys = 0;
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
                    // tickCounter still holds the screen before this one, since it is updated only
                    // after the exit step. Coming from screen 5 therefore skips starting the
                    // match.
                    if (inputAction == 0 && tickCounter != 5) {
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
                    loadTeamData();
                    break;
                case 29:
                    if (inputAction == 0) {
                        if (controlMode == 0) {
                            // controlMode 0 puts 0 in this side's slot and skips the stadium
                            // reload.
                            cursorSlots[currentTeam2] = 0;
                            break;
                        }
                        if (screenMode == 2048) {
                            if (4 == controlMode) {
                                // Sleeps 350 ms on the calling thread before sound 8, which also
                                // delays this frame.
                                try {
                                    Thread.sleep(350L);
                                } catch (Exception ignored) {}
                                SoundPlayer.play(8);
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
                    if (inputAction == 0) {
                        // shortBuffer holds 3 shorts per entry. The first short of the selected
                        // entry becomes animPhase.
                        animPhase = shortBuffer[ballPath[cursor] * 3];
                        cursorSlots[currentTeam2] = getModeBits();
                        competitionRound = 0;
                    }
                    break;
                case 35:
                    if (inputAction == 0) {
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
                    if (inputAction == 0) {
                        int command;
                        if (!demoMode) {
                            // menuCommands holds pairs, and the even element of the hovered pair
                            // is the command. In demo mode the command is fixed at 9, or 10 when
                            // currentMode is 1.
                            command = menuCommands[hoverIndex << 1];
                        } else if (currentMode != 1) {
                            command = 9;
                        } else {
                            command = 10;
                        }
                        // With no itemStats for the current side, the command goes to that side's
                        // slot. Otherwise it goes to activeSlot.
                        if (itemStats[currentTeam2] == null) {
                            cursorSlots[currentTeam2] = command;
                            break;
                        }
                        cursorSlots[activeSlot] = command;
                    }
                    break;
                case 44:
                    if (inputAction == 0 && ballPath[cursor] == 77) {
                        Match.trigger(3);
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
                    if (inputAction == 1) {
                        Match.finish(true);
                        releaseAll();
                    }
                    break;
                case 52:
                    {
                        short item;
                        // Items 69, 70 and 0 leave this screen without recording a result or
                        // restarting the match.
                        if ((item = ballPath[cursor]) != 69 && item != 70 && item != 0) {
                            startTime = 0L;
                            if (demoMode && currentMode != 2) {
                                pushState(lastGoalFrame);
                                lastGoalFrame = 24;
                            }
                            // In mode 4096, a win on the round stored in goalLines for activeSlot
                            // advances competitionRound, up to 31. A win at 31 sets saveFlags bit
                            // 4 instead, which stops further rewards here. Each such win adds 5
                            // bonus points and saves. The target and then 57 are pushed, and 53 is
                            // shown.
                            if (screenMode == 4096) {
                                if ((saveFlags & 4) == 0 && (Match.resultFlags & 1) == currentTeam2
                                        && goalLines[activeSlot] == competitionRound) {
                                    if (competitionRound < 31) {
                                        competitionRound++;
                                    } else {
                                        saveFlags |= 4;
                                    }
                                    bonusPoints += 5;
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
                                    inputBuffer2 = new byte[stageCount << 3];
                                    for (int fixture = 0; stageCount != fixture; fixture++) {
                                        int base = fixture << 3;
                                        byte home = inputBuffer[fixture << 1];
                                        byte away = inputBuffer[(fixture << 1) + 1];
                                        int winner = -1;
                                        // For the player's own fixture, the offsets +currentTeam2
                                        // and +activeSlot put each side's values in the home or
                                        // the away byte.
                                        if (currentRow == fixture) {
                                            byte opponent = inputBuffer[(currentRow << 1) + activeSlot];
                                            int playerBase = ballY * 3;
                                            int opponentBase = opponent * 3;
                                            inputBuffer2[base + 2 + currentTeam2] = (byte) Match.scores[currentTeam2];
                                            inputBuffer2[base + 4 + currentTeam2] = (byte) ((Match.scores[2 + currentTeam2] & 0xff)
                                                    + Match.scores[4 + currentTeam2]);
                                            // tileCosts holds 3 shorts per team. Index 0 counts
                                            // decisions won. Indexes 1 and 2 accumulate goals
                                            // scored as the first and the second side of a
                                            // fixture, until a winner is decided.
                                            tileCosts[playerBase + 1 + currentTeam2] += (short) Match.scores[currentTeam2];
                                            inputBuffer2[base + 2 + activeSlot] = (byte) Match.scores[activeSlot];
                                            inputBuffer2[base + 4 + activeSlot] = (byte) ((Match.scores[2 + activeSlot] & 0xff)
                                                    + Match.scores[4 + activeSlot]);
                                            tileCosts[opponentBase + 1 + activeSlot] += (short) Match.scores[activeSlot];
                                            // With flags bit 4 set and bit 8 clear, no winner is
                                            // decided for this fixture, and the goals stay in the
                                            // accumulators.
                                            if ((flags & 4) == 0 || (flags & 8) != 0) {
                                                int winnerBase;
                                                if ((Match.resultFlags & 1) == currentTeam2) {
                                                    winnerBase = playerBase;
                                                    winner = ballY;
                                                } else {
                                                    winnerBase = opponentBase;
                                                    winner = opponent;
                                                    // The player lost this fixture, which ends the
                                                    // competition for them (outcome 1).
                                                    roundOutcome = 1;
                                                }
                                                inputBuffer2[base + 1] = (byte) (Match.resultFlags & 0x30);
                                                // Bytes 6 and 7 keep each team's total before the
                                                // winner's accumulators are cleared. The loser's
                                                // accumulators are left as they are.
                                                inputBuffer2[base + 6 + currentTeam2] = (byte) (tileCosts[playerBase + 1]
                                                        + tileCosts[playerBase + 2]);
                                                inputBuffer2[base + 6 + activeSlot] = (byte) (tileCosts[opponentBase + 1]
                                                        + tileCosts[opponentBase + 2]);
                                                tileCosts[winnerBase]++;
                                                tileCosts[winnerBase + 1] = 0;
                                                tileCosts[winnerBase + 2] = 0;
                                            }
                                            rebuildEvents();
                                        } else {
                                            int[] result = new int[10];
                                            int homeBase = home * 3;
                                            int awayBase = away * 3;
                                            decodeLengths(home, away, result);
                                            inputBuffer2[base + 2] = (byte) result[0];
                                            tileCosts[homeBase + 1] += (short) result[0];
                                            inputBuffer2[base + 3] = (byte) result[1];
                                            tileCosts[awayBase + 2] += (short) result[1];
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
                                                int roll = Randomizer.next(homeWeight + awayWeight);
                                                int loserGoals;
                                                // winnerGoals is always at least one more than
                                                // loserGoals. So result[2] > result[3] exactly when
                                                // the home side won the roll.
                                                int winnerGoals = (loserGoals = Randomizer.next(8)) + 1;
                                                if (loserGoals < 4) {
                                                    winnerGoals += Randomizer.next(2);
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
                                                inputBuffer2[base + 6] = (byte) (tileCosts[homeBase + 1] + tileCosts[homeBase + 2]);
                                                inputBuffer2[base + 7] = (byte) (tileCosts[awayBase + 1] + tileCosts[awayBase + 2]);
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
                                                tileCosts[winnerBase]++;
                                                tileCosts[winnerBase + 1] = 0;
                                                tileCosts[winnerBase + 2] = 0;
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
                                    inputBuffer2 = new byte[stageCount << 3];
                                    for (int fixture = 0; stageCount != fixture; fixture++) {
                                        int base = fixture << 3;
                                        byte home = inputBuffer[fixture << 1];
                                        byte away = inputBuffer[(fixture << 1) + 1];
                                        // Table-based results never record a winner in byte 0.
                                        inputBuffer2[base] = -1;
                                        if (currentRow == fixture) {
                                            inputBuffer2[base + 2] = (byte) Match.scores[0];
                                            inputBuffer2[base + 3] = (byte) Match.scores[1];
                                            // applyResult steps 7 per team here, unlike the
                                            // 3-per-team tileCosts.
                                            applyResult(home * 7, away * 7, (short) Match.scores[0], (short) Match.scores[1]);
                                            rebuildEvents();
                                            if ((flags & 2) != 0) {
                                                addScoreDelta(home, away, (short) Match.scores[0], (short) Match.scores[1]);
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
                                            drawRange(first, first + 4);
                                        }
                                        // Rounds ballY down to the start of its group, e.g. ballY
                                        // 6 gives 4.
                                        int groupStart = ballY >> 2 << 2;
                                        // On the last group round (minLevel - 1), the player is
                                        // out unless they hold one of the first two places of
                                        // their group.
                                        if (competitionRound == minLevel - 1 && order[groupStart] != ballY
                                                && order[groupStart + 1] != ballY) {
                                            roundOutcome = 1;
                                        }
                                    } else {
                                        drawRange(0, gridSize);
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
                                            // A group stage adds match data, plus tempMap when
                                            // flags bit 2 is set. A knockout adds order (flags bit
                                            // 0x20) and 3 tileCosts bytes per team.
                                            if ((flags & 1) != 0) {
                                                if ((flags & 2) != 0) {
                                                    headerSize += tempMap.length;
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
                                                    for (int index = 0; index < tempMap.length; index++) {
                                                        out[writePos++] = tempMap[index];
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
                                                    // Each tileCosts value is cut to its low byte.
                                                    out[writePos++] = (byte) tileCosts[teamBase];
                                                    out[writePos++] = (byte) tileCosts[teamBase + 1];
                                                    out[writePos++] = (byte) tileCosts[teamBase + 2];
                                                }
                                                written = writePos;
                                            }
                                            end = written;
                                            if (screenMode == 512) {
                                                cupSize = recordSize;
                                            } else {
                                                uefaSize = recordSize;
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
                                        savedModes |= modeBit;
                                        writeRecord(recordName, record, recordSize);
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
                                        // minLevel.
                                        if ((screenMode & 0x500) != 0) {
                                            won = order[0] == ballY ? 1 : 0;
                                        } else {
                                            won = tileCosts[ballY * 3] == codeBits - minLevel ? 1 : 0;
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
                                if ((saveFlags & 2) == 0 && Match.scores[currentTeam2] > Match.scores[activeSlot]) {
                                    saveFlags |= 2;
                                    unlockedText = new StringBuffer().append(unlockedText).append(textTable[7]).append('|').toString();
                                    setCellLocked(86, false);
                                    setCellLocked(90, false);
                                }
                                if (saveFlags != previousFlags) {
                                    if (endMessage == null) {
                                        // With startTime 0, screen 57 is also queued before 54.
                                        if (startTime == 0L) {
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
                        tileCosts = new short[112];
                        blockDone = false;
                        distanceTable = null;
                    }
                    break;
                case 61:
                    if (hoverIndex != settings[4]) {
                        textTable = loadStrings((char) (49 + settings[4]), 448);
                        saveConfig();
                    }
                    break;
                case 62:
                    // On screen 62, inputAction 1 takes a mode-specific action. Otherwise item 64
                    // resumes the match.
                    if (inputAction == 1) {
                        if (screenMode == 32 && Match.pendingEvent) {
                            Match.signal(11);
                            Match.pendingEvent = false;
                            break;
                        }
                        if (screenMode == 64) {
                            frameTick = ballX;
                            break;
                        }
                        if (screenMode == 4) {
                            Match.reset(false, true);
                            break;
                        }
                        if (screenMode == 16) {
                            Match.optionEnabled = settings[10] == 0;
                            Match.applyOptions();
                        }
                        break;
                    }
                    if (ballPath[cursor] == 64) {
                        Match.resume(false);
                    }
                    break;
                case 63:
                    // Screen 63 lets keys accumulate. Clearing slot 4 keeps them from carrying
                    // into the next screen.
                    keyState[4] = 0;
                    SoundPlayer.stop();
                    break;
                case 66:
                    statusText2 = null;
                    break;
                case 67:
                    statusText2 = null;
                    break;
                case 68:
                    overlayActive = false;
                    if (Match.selected != -1) {
                        releaseAll();
                    }
                    break;
                case 69:
                    if (Match.round < Match.roundCount - 1) {
                        // releaseAll runs on every round except the last.
                        releaseAll();
                    }
                    break;
                case 72:
                    if (ballPath[cursor] != 73 && ballPath[cursor] != 74) {
                        break;
                    }
                    startTime = 0L;
                    break;
                case 73:
                case 74:
                    releaseData();
                    spanBuffer = null;
                    break;
                case 75:
                    if (inputAction == 0) {
                        startMatch(true);
                        startTime = 0L;
                    }
                    break;
                case 76:
                    buttonImage = null;
                    System.gc();
                    break;
                case 80:
                    if (inputAction == 1) {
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
                    if (repaintMode == -1) {
                        startMatch(false);
                    }
                    break;
                default:
                    break;
            }
            // tickCounter keeps the screen just left, for exit steps that check where the player
            // came from.
            tickCounter = screenId;
            new StringBuffer().append("Enter state: ").append(lastGoalFrame).toString();
            // entering the next screen
            switch (screenId = lastGoalFrame) {
                case 0:
                    textTable = defaultTexts;
                    ballPath = spriteTable[0];
                    setCellId(79, 26);
                    setLastStatus(0);
                    setCellLevel(79, 2);
                    initItemList(-1);
                    pendingScreen = 38;
                    repaintMode = -1;
                    break;
                case 1:
                    startTime = 0L;
                    ballPath = spriteTable[2];
                    initItemList(-1);
                    cursor = 0;
                    repaintMode = -1;
                    break;
                case 2:
                    startTime = 0L;
                    ballPath = spriteTable[1];
                    initItemList(-1);
                    repaintMode = -1;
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
                            savedModes &= ~0x10;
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
                            savedModes = config[10];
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
                        delayTicks = -1;
                        lastUpdateTime = elapsedTime + 1500L;
                        break;
                    }
                case 4:
                    SoundPlayer.play(7);
                    break;
                case 5:
                    if (4 == controlMode) {
                        SoundPlayer.stop();
                    }
                    startTime = 0L;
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
                    repaintMode = -1;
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
                    if (cursor < itemCount && (ballPath[cursor] == 92 || ballPath[cursor] == 109)) {
                        if (ballPath[cursor] == 94) {
                            statusText2 = textTable[labelIndexes[20]];
                        } else {
                            statusText2 = textTable[labelIndexes[22]];
                        }
                        textWidth = stringWidth(statusText2) + 10;
                    } else {
                        statusText2 = null;
                    }
                    repaintMode = 3;
                    break;
                case 7:
                    selectedItem = -1;
                    if (SoundPlayer.current() >= 7) {
                        SoundPlayer.stop();
                    }
                    startTime = 0L;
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
                    repaintMode = 3;
                    break;
                case 13:
                    if ((screenMode & 4) != 0) {
                        ballPath = spriteTable[12];
                    } else if ((screenMode & 0x10) != 0) {
                        ballPath = spriteTable[13];
                    } else {
                        // The state stack is pushed only while startTime is 0. Mode 32 pushes 68
                        // where the other modes push 41, 42 and 43.
                        if (startTime == 0L) {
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
                            resetRegisters();
                        }
                        ballPath = spriteTable[14];
                    }
                    initItemList(90);
                    pendingScreen = 306;
                    repaintMode = 3;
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
                    repaintMode = 3;
                    break;
                case 16:
                    setupMenuLayout();
                    break;
                case 17:
                case 18:
                case 19:
                    setupTimedScreen();
                    break;
                case 20:
                case 21:
                    initListScreen();
                    break;
                case 22:
                    setupPagedList();
                    break;
                case 23:
                    scrollOffset = 0;
                    cursor = 0;
                    pendingScreen = -1;
                    repaintMode = 3;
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
                    repaintMode = 3;
                    pendingScreen = 306;
                    break;
                case 28:
                    setupCompetition();
                    break;
                case 29:
                    if (4 == controlMode) {
                        SoundPlayer.stop();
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
                    cursorSlots[currentTeam2] = -1;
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
                            hoverIndex = 0;
                            break;
                        default:
                            break;
                    }
                    initItemList(90);
                    baseCursor = cursor;
                    repaintMode = 3;
                    break;
                case 30:
                    delayTicks = 24;
                    break;
                case 31:
                    resetRegisters2();
                    ballPath = spriteTable[40];
                    initItemList(90);
                    repaintMode = 3;
                    break;
                case 32:
                    pendingScreen = -1;
                    repaintMode = 3;
                    openResource("/o");
                    loadPrimaryData(0, 23252);
                    closeStream();
                    openResource("/p");
                    loadSecondaryData(0, 28099);
                    closeStream();
                    break;
                case 33:
                case 34:
                    cursorSlots[currentTeam2] = -1;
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
                    repaintMode = 3;
                    hoverIndex = 0;
                    break;
                case 35:
                    setupSlotSelection2();
                    break;
                case 36:
                    pendingScreen = 306;
                    repaintMode = 3;
                    openResource("/k");
                    bannerImage = loadImage(21020, 2506);
                    releaseData();
                    System.gc();
                    break;
                case 37:
                    initAltScreen();
                    break;
                case 38:
                    cursor = 0;
                    // Starts the list at the first entry of the player's 4-team group.
                    visibleStart = ballY >> 2 << 2;
                    pendingScreen = 306;
                    repaintMode = 3;
                    loadNames();
                    break;
                case 39:
                    initCredits();
                    break;
                case 41:
                    resetGridState();
                    break;
                case 42:
                    setupSlotSelection();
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
                    repaintMode = 3;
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
                    delayTicks = 24;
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
                    pauseTicks = 16;
                    break;
                case 65:
                    saveConfig();
                    break;
                case 66:
                    showDisclaimer2();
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
                    textWidth = stringWidth(textTable[102]) + 10;
                    pendingScreen = 306;
                    repaintMode = 3;
                    break;
                case 78:
                    cleanupAssets();
                    break;
                case 79:
                    initScrollRange();
                    break;
                case 80:
                    initPage();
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
                    repaintMode = 3;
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
            // Each screen starts with inputAction -1. Exit steps treat 0 and 1 as the choices.
            inputAction = -1;
        }
        // update the current screen
        switch (screenId) {
            case 0:
                drawMainMenu();
                break;
            case 1:
                drawHelp();
                break;
            case 2:
                drawOptions();
                break;
            case 3:
                drawIntro();
                break;
            case 4:
                drawTitle();
                break;
            case 5:
                handleAction();
                break;
            case 6:
                drawDetail();
                break;
            case 7:
                updateLoading();
                break;
            case 9:
                drawRoundMenu();
                break;
            case 13:
                drawChapterList();
                break;
            case 14:
                drawBoardSelect();
                break;
            case 16:
                drawInfoScreen();
                break;
            case 17:
            case 18:
            case 19:
                drawTimedScreen();
                break;
            case 20:
            case 21:
                drawScrollList();
                break;
            case 22:
                drawPagedList();
                break;
            case 23:
                drawStatPanel();
                break;
            case 24:
            case 25:
                drawAboutScreen();
                break;
            case 26:
            case 51:
                drawTitleText();
                break;
            case 27:
                drawMainMenu2();
                break;
            case 28:
                drawMessageBanner();
                break;
            case 29:
                drawSlideTransition();
                break;
            case 30:
                drawFlash();
                break;
            case 31:
                drawCountdown();
                break;
            case 32:
                drawConfirm();
                break;
            case 33:
            case 34:
                drawSelectionScreen();
                break;
            case 35:
                drawNotice();
                break;
            case 36:
                drawDisclaimer();
                break;
            case 37:
                drawAltScreen();
                break;
            case 38:
                drawNameList();
                break;
            case 39:
                drawCredits();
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
                updateTitleScreen();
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
        // pendingDelay counts down to 0 and stays there.
        if (pendingDelay > 0) {
            pendingDelay--;
        }
    }
}
