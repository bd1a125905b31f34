import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public final class AssetLoader extends Canvas implements Runnable {
    private static final int[][] layoutTables;
    private static final int[] splashRgb;
    private static Image menuImage;
    private static Image arrowImage;
    private static Image cursorImage;
    private static final String[] fixedTexts;
    private static final int[] textIndexTable;
    private static short[] menuValues;
    private static int[] scratchValues;
    public static final int[] settings;
    private static short[][] menuTables;
    private static final int[] colorTable;
    public static final int[] keyStates;
    private static MIDlet midlet;
    public static Graphics graphics;
    public static boolean titleNoteVisible;
    private static String linkUrl;
    private static boolean secondLinkEnabled;
    private static String secondLinkUrl;
    private static Image splashFadeImage;
    private static Image splashImage;
    private static Image titleImage;
    private static Image tickImage;
    private static Image crossImage;
    private static Image arrowUpImage;
    private static Image arrowDownImage;
    private static Image arrowLeftImage;
    private static Image arrowRightImage;
    private static Image leftPanelImage;
    private static Image rightPanelImage;
    private static Image bulletImage;
    private static Image selectorImage;
    private static Image badgeImage;
    private static Image rowIconStrip;
    private static Image kitImage;
    private static Image goalImage;
    private static Image formationImage;
    private static Image cardImage;
    private static Image pitchImage;
    private static Image shirtImage;
    private static Image crestImage;
    private static Image markerStrip;
    private static Image menuSheetImage;
    public static byte[] resourceData;
    private static byte startMode;
    private static String statusText;
    private static int[] sectionOffsets;
    private static final int[] positionColors;
    public static String[] texts;
    public static BitmapFont defaultFont;
    public static BitmapFont largeFont;
    private static BitmapFont extraFont;
    public static final byte[] defaultPalette;
    public static final byte[] largePalette;
    private static byte[] extraPalette;
    public static int markerHeight;
    private static int savedState;
    private static int[] teamOffsets;
    private static int pendingState;
    private static int previousState;
    private static int menuItemCount;
    private static short[] menuItemIds;
    private static int selection;
    private static String hintText;
    public static short modeFlags;
    public static int currentTeam;
    private static int rosterStart;
    private static int[] teamStates;
    private static int visibleFirst;
    private static int visibleEnd;
    private static boolean showCondition;
    private static int highlightColor;
    private static int markedRow;
    private static int[][] formations;
    private static int subState;
    private static int menuTextY;
    private static int menuAltTextY;
    private static int splashFrame;
    private static long splashEndTime;
    private static int hintHeight;
    public static int helpPage;
    public static Player[] players;
    private static short totalPoints;
    public static int frameCounter;
    private static long currentTime;
    public static int redrawFlags;

    private static final void drawFormation(int team, int x, int y, int flashMask, boolean mirrored) {
        // The layout holds three ints per slot: x offset, y offset and position, which makes 33
        // values for 11 slots.
        int[] layout = formations[team];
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
            // Slots with their bit set in flashMask switch to frame 4 while frameCounter & 4 is 0,
            // giving 4 frames on and 4 off.
            if ((frameCounter & 4) == 0 && (flashMask & 1 << slot) != 0) {
                frame = 4;
            } else {
                frame = positionIndex(layout[pos]);
            }
            pos++;
            // Each marker is one 9x9 frame cut out of markerStrip by clipping, so the clip has to
            // be reset to the full 640x360 screen afterwards.
            graphics.setClip(markerX, markerY, 9, 9);
            graphics.drawImage(markerStrip, markerX - frame * 9, markerY, 20);
            if (players[firstPlayer + slot].unavailable) {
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
        drawText(texts[1 == position ? 322
                : 2 == position ? 319
                : 4 == position ? 324 : 8 == position ? 321 : 16 == position ? 325 : 32 == position ? 323 : 128 == position ? 326 : 64 == position ? 320 : 0],
                x + 19, y + 9, 3);
    }

    private static final void handleListKeys() {
        // Each branch tests a group of key bits in keyStates[4]. The window always spans 12 of the
        // 16 rows, and the selection is kept inside it by shifting the window one row at a time.
        if ((keyStates[4] & 0x201) != 0) {
            if (--selection < visibleFirst) {
                if (visibleFirst > 0) {
                    visibleFirst--;
                    visibleEnd--;
                    return;
                }
                // wrap around to the end of the list
                visibleEnd = 16;
                visibleFirst = 4;
                // Selection becomes 15, the bottom row of the 4 to 15 window.
                selection = visibleEnd - 1;
                return;
            }
        } else if ((keyStates[4] & 0x8002) != 0) {
            if (++selection >= visibleEnd) {
                if (visibleEnd < 16) {
                    visibleFirst++;
                    visibleEnd++;
                    return;
                }
                // wrap around to the start of the list
                visibleFirst = 0;
                visibleEnd = 12;
                selection = 0;
                return;
            }
        } else if ((keyStates[4] & 0x280c) != 0) {
            showCondition = !showCondition;
        }
    }

    private static final void drawPlayerList(byte mode) {
        int selected = selection + rosterStart;
        if (redrawFlags != 0) {
            if ((mode & 4) != 0) {
                drawTopBar(40, 18, 42, false);
                drawText(new StringBuffer().append(String.valueOf(totalPoints)).append(' ').append(texts[27]).toString(), 610, 49, 10);
            } else {
                drawTopBar(40, 18, 45, false);
                drawTeamName(currentTeam, 42, 8, false, false);
            }
            graphics.setColor(15658734);
            graphics.fillRect(6, 96, 187, 230);
            drawFrameBox(16, 188, 86, 328, 8);
            // In mode 2 with a marked row, the chart compares the marked player's attributes
            // against the selected player's.
            if ((mode & 2) != 0 && markedRow != -1) {
                drawAttributeChart(players[rosterStart + markedRow].attributes, players[selected].attributes, 5, hasPenalty(players[rosterStart + markedRow]) || hasPenalty(players[selected]));
            } else {
                drawAttributeChart(players[selected].attributes, null, 5, hasPenalty(players[selected]));
            }
            graphics.setColor(13421772);
            graphics.fillRect(571, 238, 41, 86);
            graphics.setColor(15658734);
            graphics.drawRect(571, 237, 40, 87);
            int tagY = 240;
            drawPositionTag(players[selected].position, 572, 240);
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
                    if ((altPosition = players[selected].positionMask & 1 << bit) != 0) {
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
        for (int row = visibleFirst; row < visibleEnd; row++) {
            int index = rosterStart + row;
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
                if (selection != row) {
                    if ((mode & 2) != 0 && markedRow == row) {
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
                    Player linked;
                    if ((mode & 2) != 0 && (linked = players[selected].linkedPlayer) != null) {
                        graphics.setColor(15658734);
                        graphics.fillRect(105, 60, 142, 21);
                        drawPositionTag(linked.position, 106, 61);
                        if (selection < 11) {
                            graphics.setColor(10083720);
                        } else {
                            graphics.setColor(13421772);
                        }
                        graphics.fillRect(146, 61, 100, 19);
                        drawText(linked.name, 196, 70, 3);
                    }
                }
                graphics.setColor(sideColor);
                if ((mode & 4) != 0) {
                    graphics.fillRect(176, rowY, 16, 19);
                    int sum = 0;
                    // The points figure is the sum of the first six attributes.
                    int attr = 6;
                    while (attr-- > 0) {
                        sum += players[index].attributes[attr];
                    }
                    drawText(String.valueOf(sum), 184, rowY + 9, 3);
                } else {
                    graphics.fillRect(7, rowY, 16, 19);
                    graphics.setClip(9, rowY + 3, 12, 12);
                    graphics.drawImage(rowIconStrip, 9 - players[index].iconIndex * 12, rowY + 3, 20);
                    graphics.setClip(0, 0, 640, 360);
                }
                if (showCondition) {
                    graphics.setColor(3355443);
                    graphics.fillRect(tagX, rowY, 39, 19);
                    graphics.setColor(12303291);
                    graphics.fillRect(tagX, rowY + 6, 39, 7);
                    if (players[index].condition < 32768) {
                        graphics.setColor(13378082);
                    } else {
                        graphics.setColor(3381555);
                    }
                    // A full bar is 65536. For example, 49152 gives 39 * 49152 >> 16 = 29 px.
                    // Values under 32768, below half, are drawn red.
                    graphics.fillRect(tagX, rowY + 6, 39 * players[index].condition >> 16, 7);
                    graphics.setColor(15658734);
                    graphics.drawRect(tagX, rowY + 6, 39, 7);
                } else if (row < 11) {
                    drawPositionTag(formations[currentTeam][row * 3 + 2], tagX, rowY);
                } else {
                    drawPositionTag(players[index].position, tagX, rowY);
                }
                graphics.setColor(nameColor);
                graphics.fillRect(nameBoxX, rowY, 128, 19);
                drawText(players[index].name, nameX, rowY + 9, 6);
            }
            if ((mode & 1) != 0) {
                byte status;
                int marker;
                // The branches run in priority order. A status with 0x10 set always shows marker
                // 2, whatever its other bits are, so reordering them changes which bar wins.
                if ((status = players[index].statusFlags) == 0) {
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
                if ((marker & 6) != 0 && ((marker & 1) == 0 || (frameCounter & 6) != 0)) {
                    if ((marker & 2) != 0) {
                        graphics.setColor(16711680);
                    } else {
                        graphics.setColor(16768256);
                    }
                    // Bars are centred in the 19 px row by (19 - markerHeight) >> 1.
                    graphics.fillRect(184, rowY + (19 - markerHeight >> 1), 6, markerHeight);
                    graphics.setColor(0);
                    graphics.drawRect(184, rowY + (19 - markerHeight >> 1), 5, markerHeight - 1);
                }
                // The second bar is drawn only with bit 0x10, and bit 8 makes it blink. It sits 2
                // px left of and lower than the first and is drawn after it, so it covers part of
                // it. So 21 gives a blinking yellow bar over a steady one, and 29 makes both
                // blink.
                if ((marker & 0x10) != 0 && ((marker & 8) == 0 || (frameCounter & 6) != 0)) {
                    graphics.setColor(16768256);
                    graphics.fillRect(182, rowY + (19 - markerHeight >> 1) + 2, 6, markerHeight);
                    graphics.setColor(0);
                    graphics.drawRect(182, rowY + (19 - markerHeight >> 1) + 2, 5, markerHeight - 1);
                }
            }
            rowY += 19;
        }
    }

    private static final void drawScore() {
        drawTopBar(50, 18, 45, true);
        drawTeamName(0, 52, -1, false, false);
        drawTeamName(1, 52, -1, false, false);
        drawText("-", 320, 60, 3);
        setFont(largeFont, largePalette);
        // Goals are right-aligned at 310 and left-aligned at 330 around the centred dash at 320.
        drawText(String.valueOf(Match.goals[0]), 310, 60, 10);
        drawText(String.valueOf(Match.goals[1]), 330, 60, 6);
        // This switches back so later text is drawn in the default font again.
        setFont(defaultFont, defaultPalette);
    }

    private static final void drawHintBar(String text, int y) {
        graphics.setColor(7829367);
        graphics.fillRect(0, y, 640, hintHeight);
        drawShade(y, y + hintHeight, (byte) 0);
        drawWrappedText(text, '|', 320, y + (hintHeight >> 1), 3, -1);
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
        if (Match.phase > 3) {
            drawPanel(0, 640, 70, 150, 0, true);
            // Only the low 8 bits of goals[2] and goals[3] are used, read as 0 to 255. In phase 5,
            // goals[4] and goals[5] are added unmasked.
            int home = Match.goals[2] & 0xff;
            int away = Match.goals[3] & 0xff;
            if (Match.phase == 5) {
                home += Match.goals[4];
                away += Match.goals[5];
            }
            String homeText = String.valueOf(home);
            String awayText = String.valueOf(away);
            drawText("-", 513, 80, 3);
            drawText(homeText, 508, 80, 10);
            drawText(awayText, 518, 80, 6);
            // The brackets are placed by the width of the numbers, so they stay next to them
            // whatever their length.
            drawText("( ", 508 - textWidth(homeText), 80, 10);
            drawText(new StringBuffer().append(" ) ").append(texts[316]).toString(), 518 + textWidth(awayText), 80, 6);
        }
    }

    private static final void loadMatchPlayers() {
        openResource("/v");
        int index = 22;
        // This runs exactly 22 times, resetting indices 21 down to 0 while "/v" is open.
        do {
            index--;
            Match.pitchPlayers[index].reset(index);
        } while (0 != index);
        closeResource();
    }

    private static final void updateSplash() {
        graphics.setColor(16777215);
        graphics.fillRect(0, 0, 640, 360);
        if (++splashFrame < 8) {
            // fade the logo background in from white
            int red = 255 - ((255 - splashRgb[0]) * splashFrame >> 3);
            int green = 255 - ((255 - splashRgb[1]) * splashFrame >> 3);
            int blue = 255 - ((255 - splashRgb[2]) * splashFrame >> 3);
            graphics.setColor(red, green, blue);
            graphics.fillRect(243, 163, 162, 34);
            graphics.drawImage(splashFadeImage, 243, 163, 20);
            return;
        }
        graphics.drawImage(splashImage, 243, 163, 20);
        // Loading happens once, on frame 9. The exit check below also requires frame 9, so nothing
        // is used before it is loaded.
        if (splashFrame == 9) {
            openResource("/0");
            // Blocks in "/0" lie back to back: 3417 + 58 = 3475, and so on up to 7149. Changing
            // one length shifts every later offset.
            readBytes(largePalette, 3417, 58);
            BitmapFont font = largeFont = new BitmapFont(1, Match.loadBlock(3475, 232), null);
            Image image = Match.loadImage(3707, 1317);
            font.images[0] = image;
            BitmapFont large = largeFont;
            byte[] bs = Match.loadBlock(5024, 220);
            large.glyphData[0] = bs;
            largeFont.prepare(0);
            readBytes(extraPalette, 5244, 45);
            BitmapFont font1 = extraFont = new BitmapFont(1, Match.loadBlock(5289, 180), null);
            Image image1 = Match.loadImage(5469, 1500);
            font1.images[0] = image1;
            BitmapFont extra = extraFont;
            byte[] bs1 = Match.loadBlock(6969, 180);
            extra.glyphData[0] = bs1;
            extraFont.prepare(0);
            SoundPlayer.init();
            titleImage = readImage(27268, 161175);
            closeResource();
            // This needs largeFont, so it must stay after the font is built.
            menuTextY = 18 + (largeFont.glyphHeight(0, 0) >> 1);
            menuAltTextY = 11 + (largeFont.glyphHeight(0, 0) >> 1);
            openResource("/j");
            // Images in "/j" are also contiguous, from 0 to 10728, with each offset being the
            // previous one plus its length.
            bulletImage = readImage(0, 109);
            selectorImage = readImage(109, 174);
            menuSheetImage = readImage(283, 3665);
            leftPanelImage = readImage(3948, 2868);
            rightPanelImage = readImage(6816, 2934);
            arrowUpImage = readImage(9750, 119);
            arrowDownImage = readImage(9869, 154);
            arrowLeftImage = readImage(10023, 128);
            arrowRightImage = readImage(10151, 156);
            tickImage = readImage(10307, 101);
            crossImage = readImage(10408, 131);
            Match.ballImage = readImage(10539, 189);
            closeResource();
        }
        if (currentTime >= splashEndTime && splashFrame >= 9) {
            if (startMode == 1) {
                // The text file name is '1' plus settings[4], so setting 2 reads "3".
                texts = loadTexts((char) (49 + settings[4]), 448);
                setState(1);
                return;
            }
            setState(0);
            return;
        }
    }

    private static final void updateHelpScreen() {
        // The help page and title both follow the selection: page 38 + selection and title 32 +
        // selection.
        helpPage = 38 + selection;
        processMenuKeys();
        handleMenuNavigation(false);
        // Bit 0 on its own skips the background and title; any other bit redraws them.
        if ((redrawFlags & ~1) != 0) {
            drawBackground(16777215, 12303291);
        }
        drawTitle(32 + selection);
        drawSoftKeys((String[]) null);
        finishFrame();
    }

    private static final void updateInfoScreen() {
        processMenuKeys();
        handleMenuNavigation(true);
        if ((redrawFlags & ~1) != 0) {
            drawBackground(16777215, 12303291);
            drawTitle(83);
            drawWrappedText(texts[82], '|', 320, 260, 17, -1);
        }
        drawSoftKeys((String[]) null);
        finishFrame();
    }

    private static final void updateAboutScreen() {
        processMenuKeys();
        handleMenuNavigation(true);
        if ((redrawFlags & ~1) != 0) {
            drawBackground(16777215, 12303291);
            drawTitle(354);
        }
        drawSoftKeys((String[]) null);
        finishFrame();
    }

    private static final void updateTitleScreen() {
        drawBackground(0, 6715272);
        graphics.drawImage(titleImage, 0, 0, 20);
        if (titleNoteVisible) {
            drawText(texts[140], 5, 5, 20);
        }
        // blinking "press any key" prompt
        if (frameCounter % 16 < 8) {
            drawWrappedText(texts[333], '|', 320, 268, 3, -1);
        }
        if (keyStates[4] != 0) {
            setState(5);
        }
    }

    private static final void updateMainMenu() {
        processMenuKeys();
        // Items with id 0 and 8 open a URL instead of navigating, and only with subState 0. Sound
        // stops first, any failure of platformRequest is swallowed, and state 65 follows either
        // way.
        if (linkUrl != null && subState == 0 && menuItemIds[selection] == 0) {
            try {
                SoundPlayer.stop();
                midlet.platformRequest(linkUrl);
            } catch (Throwable ignored) {}
            setState(65);
        } else if (secondLinkEnabled && secondLinkUrl != null && subState == 0 && menuItemIds[selection] == 8) {
            try {
                SoundPlayer.stop();
                midlet.platformRequest(secondLinkUrl);
            } catch (Throwable ignored) {}
            setState(65);
        } else {
            handleMenuNavigation(true);
        }
        if ((redrawFlags & ~1) != 0) {
            drawBackground(0, 6715272);
            drawMenu(275, menuTextY);
            drawMenuExtras();
        }
        drawSoftKeys((String[]) null);
        finishFrame();
    }

    private static final void updateOptionsMenu() {
        processMenuKeys();
        handleMenuNavigation(true);
        // The hint is only recomputed when the selection indexes a menu item; otherwise the
        // previous hint stays. The height adds 10 px of padding to the text.
        if (selection < menuItemCount) {
            if (menuItemIds[selection] == 92) {
                hintHeight = measureTextHeight(hintText = texts[textIndexTable[20]]) + 10;
            } else if (menuItemIds[selection] == 109) {
                hintHeight = measureTextHeight(hintText = texts[textIndexTable[22]]) + 10;
            } else {
                hintText = null;
            }
        }
        drawBackground(0, 6715272);
        drawMenu(351, menuTextY);
        drawMenuExtras();
        drawSoftKeys((String[]) null);
        if (hintText != null) {
            graphics.setColor(7829367);
            graphics.fillRect(0, 250, 640, hintHeight);
            drawShade(250, 250 + hintHeight, (byte) 0);
            drawWrappedText(hintText, '|', 320, 250 + (hintHeight >> 1), 3, -1);
        }
        finishFrame();
    }

    private static final void startNewGame() {
        // Runs only with subState 0 and modeFlags 4096.
        if (subState == 0 && modeFlags == 4096) {
            currentTeam = 0;
            teamStates[currentTeam] = 2;
            openResource("/m");
            readData(1512, 919);
            parseData();
            int countPos = sectionOffsets[7] + 1 + 2;
            // A big-endian 16-bit value three bytes into section 7.
            int teamDataOffset = (resourceData[countPos] & 0xff) << 8 | resourceData[countPos + 1] & 0xff;
            // Section 6 starts with a count byte and that many two-byte entries to skip, and the
            // 32 team offsets follow.
            int readPos = sectionOffsets[6] + 1 + ((resourceData[sectionOffsets[6]] & 0xff) << 1);
            teamOffsets = new int[32];
            int remaining = 32;
            // Read forward but stored from index 31 down to 0, so the first pair lands in
            // teamOffsets[31]. For example, bytes 0x01 0x2C give 300.
            while (remaining-- > 0) {
                teamOffsets[remaining] = (resourceData[readPos++] & 0xff) << 8 | resourceData[readPos++] & 0xff;
            }
            closeResource();
            openResource("/o");
            readData(0, 23252);
            parseData();
            // Both teamDataOffset and teamOffsets are taken out of resourceData before "/o" is
            // read.
            loadTeam(currentTeam, teamDataOffset);
            initTeam(currentTeam);
            closeResource();
        }
    }
}
