import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Screen logic for menus, team and level selection, stat points, name entry, results and
 * disclaimer, kept in static fields. Several fields are reused with unrelated meanings from screen
 * to screen; deadline, for one, doubles as the packed screen stack.
 */
public final class AssetLoader extends Canvas implements Runnable {
	private static final int[][] gridTable;
	private static Image backgroundImage;
	private static Image logoImage;
	private static int mainTimer;
	private static int page;
	private static final String[] labels;
	private static final int[] animSequence;
	private static short[] shortBuffer;
	private static int[] menuPool;
	public static final int[] settings;
	private static short[][] spriteTable;
	private static final int[] keyCodes;
	public static final int[] keyState;
	private static int bannerY;
	public static Graphics graphics;
	public static boolean demoMode;
	private static String statusText;
	private static Image frameImage;
	private static Image frameImage2;
	private static Image arrowImage;
	private static Image arrowSheet;
	private static Image badgeImage;
	private static Image barImage;
	private static Image buttonImage;
	private static Image panelImage;
	private static InputStream resourceStream;
	public static byte[] dataBuffer;
	private static byte currentMode2;
	public static int ballOwner;
	private static byte difficulty3;
	public static int hintType;
	private static int difficulty;
	private static int awayScore;
	private static String lastTitle;
	private static boolean flagOk;
	private static int[] menuLayout;
	public static String[] textTable; // UI strings
	private static String[] defaultTexts;
	public static Sprite dialogBox;
	public static Sprite awayTeam;
	private static Sprite buttonFont;
	public static final byte[] dialogData;
	public static final byte[] cosTable;
	private static byte[] angleTable;
	private static int ballX;
	private static int competitionRound;
	private static int[] entries;
	private static short[] ballPath;
	private static String[] commentaryLines;
	private static int cursor;
	private static long deadline;
	private static int currentScreenId;
	public static int screenId;
	private static int lastGoalFrame;
	private static int ballSpeed;
	private static String statusText2;
	public static short screenMode;
	public static short cameraAngle;
	private static int chapter;
	private static String[] teamNames;
	public static int currentTeam2;
	public static int activeSlot;
	private static int[] pageHistory;
	private static int[] teamValues;
	public static int[][] itemStats;
	private static int[] blinkState;
	private static int highlightColor;
	private static int extraTime;
	public static byte[] maskBuffer2;
	private static int menuResult;
	private static int centerY;
	private static int titleY;
	private static int delayTicks3;
	private static int textWidth;
	public static int nextState;
	public static int pendingScreen;
	public static MenuItem[] slots;
	private static short bonusBase;
	private static short attackerSpeed;
	private static char[] alphabet; // name charset
	private static byte[] colorBuffer;
	private static byte[] maskBuffer;
	public static int frameTick;
	private static int delayTicks2;
	public static int flags2;
	private static boolean hasHint;
	private static int buttonX;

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
		if (flags2 != 0) {
			try {
				drawBackground(0, 0x667788);
				drawMenuEntry(117, titleY);
				drawHeaderBar(40, 18, 42, false);
				drawText(statusText2, 20, 49, 6);
				drawText(
						String.valueOf(String.valueOf(bonusBase + ballSpeed))
								+ ' ' + textTable[27], 610, 49, 10);
				drawRadarChart(slots[extraTime].values,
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

		if ((flags2 & -2) != 0) {
			drawBackground(0, 0x667788);
			drawMenuEntry(116, titleY);
		}

		if (flags2 != 0) {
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

		if (flags2 != 0) {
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
		drawStatPanel();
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

		if (flags2 != 0) {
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
			reloadImages(true);
			nextState = -1;
			if (flagOk) {
				statusText2 = textTable[288];
				// A win unlocks the next level only when the level played is the highest unlocked
				// and fewer than 20 are open.
				if (difficulty3 < 19 && ballOwner == difficulty3) {
					++difficulty3;
					saveConfig();
				}

				GameMidlet.requestTrackOnce(9);
			} else {
				statusText2 = textTable[287];
				GameMidlet.requestTrackOnce(10);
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
			drawQueue(0);
			// Any flags2 bit other than bit 0 asks for the full background. Bit 0 alone redraws
			// only the overlays drawn below.
			if ((flags2 & -2) != 0) {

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
				drawScoreRow();
				drawStats();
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
				drawPanelBox(2, 186, 636, 80);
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
			ballX = frameTick;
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
				setFlag(87, GameState.cueMode > 2);
			} else if (screenMode == 64) {
				ballPath = spriteTable[22];
			} else {
				ballPath = spriteTable[17];
				setFlag(87, GameState.side2 != currentTeam2 || GameState.focusedCar == null
						|| GameState.focusedCar.typeA != 8 && GameState.focusedCar.typeB != 8
						&& GameState.focusedCar.typeA != 3 && GameState.focusedCar.typeB != 3
						&& GameState.focusedCar.typeA != 7 && GameState.focusedCar.typeB != 7
						|| MenuItem.counts[3 + currentTeam2] > 0);
			}

			if (GameState.highIndex > 0 && GameState.mapTiles != null) {
				setFlag(64, false);
			} else {
				setFlag(64, true);
			}
		}
		if ((screenMode & 224) != 0) {
			setCellId(63, 44);
		} else if (screenMode == 4) {
			setCellId(63, 339);
		} else if (screenMode == 16) {
			setCellId(63, 340);
		} else {
			setCellId(63, 338);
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
				record[4] = (byte) teamValues[currentTeam2];
				record[5] = (byte) (itemStats[currentTeam2][0] >> 8);
				record[6] = (byte) itemStats[currentTeam2][0];
				record[7] = (byte) GameState.focusedCar.level;
				record[8] = (byte) settings[2];
				writeRecord("fkcp", record, 9);
				// Bit 16 of currentMode2 is saved with the config alongside the record.
				currentMode2 |= 16;
				saveConfig();
			} else {
				handleInput(true);
			}
		}

		if ((flags2 & -2) != 0) {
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
		GameState.useAltCounter = settings[10] == 0;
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
		sprite.frames[frameIndex] = GameState.loadImage(1645, 1328);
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
			if (flags2 != 0) {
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

		if (flags2 != 0) {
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
		flushStates();
	}
}
