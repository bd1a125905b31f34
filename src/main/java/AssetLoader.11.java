import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public final class AssetLoader extends Canvas implements Runnable {
	private static byte[] bufferData;
	private static final int[][] levelTable;
	private static Image logoImage;
	private static Image frameImage;
	private static final String entryLabels[];
	private static final String labels[];
	private static int[] pageItemIds;
	private static final int[] hardItemIds;
	private static final int[] animSequence;
	private static final int[] eventTable;
	private static final int itemCount;
	private static short[] shortBuffer;
	private static int[] colorCache;
	private static short[][] spriteTable;
	private static final int keyCodes[];
	public static final int keyState[];
	private static int focusIndex;
	private static MIDlet midlet;
	public static Graphics graphics;
	public static boolean demoMode;
	private static String statusText;
	private static byte currentMode;
	private static Image buttonImage2;
	private static Image titleImage3;
	private static Image frameImage2;
	private static Image arrowImages[];
	private static Image ballImage;
	private static Image ballShadowImage;
	private static Image titleImage;
	public static Image goalImage;
	public static Image buttonImages[];
	public static byte indexData[];
	public static byte textData[];
	private static int offsetTable[];
	private static final int menuCommands[];
	private static int menuLayout[];
	public static String strings[];
	private static String fixtureNames[];
	private static String defaultTexts[];
	private static Sprite buttonFont;
	private static int rowCount;
	private static short ballPath[];
	private static int listTop;
	private static int stepIndex;
	private static long startTime;
	private static int currentScreenId;
	public static int screenId;
	private static int ballSpeed;
	private static String statusText2;
	public static short screenMode;
	private static int chapter;
	private static String teamNames[];
	private static int[] nodeData;
	private static int itemTotal;
	public static int currentTeam2;
	public static int activeSlot;
	private static int[] pageHistory;
	private static int[] goalLines;
	public static int[][] itemStats;
	private static int gridRows;
	private static int formationId;
	private static int charge;
	private static int gridMask;
	private static int columns;
	private static int[] blinkState;
	private static int cornerCount;
	private static int visibleStart;
	private static int visibleEnd;
	private static int highlightColor;
	private static int extraTime;
	private static int menuResult;
	private static int centerY;
	private static int titleY;
	private static int delayTicks3;
	private static int animPhase;
	private static int textWidth;
	public static int nextState;
	public static int pendingScreen;
	public static MenuItem slots[];
	private static int bottomY;
	private static int lastScreen;
	private static int cursorX2;
	private static int jumpTicks;
	private static int delayTicks2;
	public static int keyPressed;
	private static int buttonX;

	private static final void drawPagedList() {
		updateSelection();
		// 10252 is 8200 | 2052, so this branch runs for a step in either direction; 8200 alone
		// means forward.
		if (menuResult == 1) {
			changeState(-1);
		} else if ((keyState[4] & 10252) != 0) {
			if ((keyState[4] & 8200) != 0) {
				stepIndex = (stepIndex + 1) % 18;
			} else if (--stepIndex < 0) {
				stepIndex = 17;
			}
			// Page 12 is always skipped in the current direction, so 11 goes forward to 13 and 13
			// goes back to 11. Page 12 is never a wrap point (0 or 17), so the extra step stays in
			// range.
			if (stepIndex == 12) {
				if ((keyState[4] & 8200) != 0) {
					stepIndex++;
				} else {
					stepIndex--;
				}
			}
			// pageItemIds holds two ids per page, at 2*page and 2*page+1.
			int i1 = stepIndex << 1;
			layoutLine( 0, pageItemIds[i1], 48, 82, 0, false);
			layoutLine( 1, pageItemIds[i1 + 1], 157, 82, 0, false);
		} else {
			advanceScroll(0);
			advanceScroll(1);
		}
		if (keyPressed != 0) {
			drawBackground(0, 6715272);
			drawButtonFrame( 1, 0, 6, 608, 0, false);
			drawText(strings[196 + stepIndex], 320, 16, 3);
			drawCursorMarker( stepIndex, 145, 484, 14);
			drawButtonFrame( 0, 0, 23, 573, 0, false);
			drawText(strings[85], 25, 34, 6);
			drawSeparatorBar( 48, 130, (byte) 1);
			drawButtonFrame( 0, 0, 132, 573, 0, false);
			drawText(strings[84], 25, 143, 6);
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
			reloadImages(false);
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
			ballSpeed = hardItemIds[(stepIndex << 1) + 1];
			layoutLine( 0, hardItemIds[stepIndex << 1], 88, 200, ballSpeed, true);
			// drawScrollList shows the title strings[animPhase + stepIndex], so this base must
			// line up with the same row order as the id table.
			animPhase = 239;
		} else {
			ballSpeed = animSequence[(stepIndex << 1) + 1];
			layoutLine( 0, animSequence[stepIndex << 1], 88, 200, ballSpeed, true);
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
				stepIndex = (stepIndex + 1) % rowCount;
			} else if (--stepIndex < 0) {
				stepIndex = rowCount - 1;
			}
			if (screenId == 21) {
				ballSpeed = hardItemIds[(stepIndex << 1) + 1];
				layoutLine( 0, hardItemIds[stepIndex << 1], 88, 200, ballSpeed, true);
			} else {
				ballSpeed = animSequence[(stepIndex << 1) + 1];
				layoutLine( 0, animSequence[stepIndex << 1], 88, 200, ballSpeed, true);
			}
		} else {
			advanceScroll(0);
		}
		if (keyPressed != 0) {
			drawBackground(0, 6715272);
			drawButtonFrame( 1, 0, 50, 598, 0, false);
			drawText(strings[animPhase + stepIndex], 320, 60, 3);
			drawCursorMarker( stepIndex, 239, 390, 58);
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
				drawWrappedText(strings[ i1 + i3], '|', i4, i2, menuLayout[3], 0);
				i2 += 8 + measureText(strings[ i1 + i3]);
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
				drawText( strings[243], 320, 55, 3);
				for (int an1 = visibleStart; an1 < visibleEnd; an1++) {
					String s1 = "";
					String appProperty;
					if (an1 == 0) {
						appProperty = midlet.getAppProperty("MIDlet-Name");
					} else  {
						int i2;
						// eventTable holds two ints per entry. Entry 0 shows the MIDlet name.
						// String id 442 shows the version, with the build appended only if that
						// property is present.
						if ((i2 = eventTable[an1 << 1]) == 442) {
							appProperty = new StringBuffer().append(s1).append(strings[i2]).append(' ')
									.append(midlet.getAppProperty("MIDlet-Version")).toString();
							String appProperty1;
							if ((appProperty1 = midlet.getAppProperty("MIDlet-Build")) != null) {
								appProperty = new StringBuffer().append(appProperty).append(" - ").append(strings[9])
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
				drawText(strings[88], 320, 55, 3);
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
				drawText(strings[88], 320, 55, 3);
				textWidth = measureText(strings[100]) + 32;
				graphics.fillRect( 0, 70, 640, textWidth);
				drawWrappedText(strings[100], '|', 320, 70 + (textWidth >> 1), 3, -1);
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
		} else if ((startTime & 127L) == currentScreenId) {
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
				GameMidlet.stopTrack();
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
			setCellLevel( 12, 65);
			animPhase = 124;
			if (screenMode == 32) {
				i1 = 24;
			} else {
				i1 = 125;
			}
		} else {
			setCellLevel( 12, 5);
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
			statusText2 = strings[i1];
		} else if (screenMode != 0 && (screenMode & 148) == 0 && !demoMode) {
			if ((screenMode & 4107) != 0) {
				statusText2 = strings[i1].substring(0, strings[i1].lastIndexOf(42)).replace('*', ' ');
			} else {
				statusText2 = strings[i1].replace('*', ' ');
			}
		} else {
			statusText2 = strings[i1].substring(0, strings[i1].indexOf(42));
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
		// gridMask must have exactly formationId bits set: 62 sets bits 1 to 5 (five cells), 63
		// sets bits 0 to 5 (six). drawItemGrid draws one cell per set bit until formationId cells
		// are placed.
		if ((screenMode & 3840) != 0) {
			columns = 3;
			formationId = 5;
			gridMask = 62;
			charge = 252;
		} else {
			columns = 3;
			formationId = 6;
			gridMask = 63;
			charge = 252;
		}
		// This is a ceiling division; 5 cells in 3 columns gives 2 rows.
		gridRows = formationId / columns;
		if (formationId % columns != 0) {
			gridRows++;
		}
		nextState = 3;
		pendingScreen = 306;
		ballSpeed = 0;
		stepIndex = 0;
		if (startTime == 0L) {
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
						stepIndex++;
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
			advanceCursor( formationId, columns);
		}
		if (keyPressed != 0) {
			drawBackground(0, 6715272);
			drawMenuEntry(animPhase, centerY);
			if (itemStats[currentTeam2] != null) {
				drawHeaderBar(50, 18, 45, true);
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
			for (int i4 = 0; i4 < formationId; i3++) {
				if ((gridMask & 1 << i3) != 0) {
					if (stepIndex == i4) {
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
						if (formationId - i4 < columns) {
							aj1 += 25;
						}
						i2 += 54;
					}
				}
			}

			drawButtonFrame( 1, 0, 84, 593, 0, false);
			drawCursorMarker(stepIndex, 186, 443, 92);
			int i5 = menuCommands[(ballSpeed << 1) + 1];
			drawText(strings[i5], 320, 94, 3);
		}
		drawSoftKeys();
	}

	private static final void resetGridStateSlots() {
		pendingScreen = 306;
		nextState = 3;
		if (pageHistory[activeSlot] != -1) {
			if ((screenMode & 20) != 0) {
				stepIndex = pageHistory[currentTeam2];
				pageHistory[currentTeam2] = -1;
				itemStats[currentTeam2] = null;
				buttonImages = null;
			} else {
				stepIndex = pageHistory[activeSlot];
				buttonImages[activeSlot] = null;
			}
			pageHistory[activeSlot] = -1;
			itemStats[activeSlot] = null;
		} else if (pageHistory[currentTeam2] != -1 && goalLines[activeSlot] == -1) {
			stepIndex = pageHistory[currentTeam2];
			pageHistory[currentTeam2] = -1;
			itemStats[currentTeam2] = null;
			buttonImages = null;
		} else {
			stepIndex = 0;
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
			if ((visibleStart = stepIndex / 8 << 3) + 32 > itemTotal) {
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
					pageHistory[currentTeam2] = stepIndex;
					keyToMask(currentTeam2, pageHistory[currentTeam2]);
					if ((screenMode & 3840) != 0) {
						changeState(35);
					} else if ((screenMode & 20) != 0) {
						pageHistory[activeSlot] = pageHistory[currentTeam2];
						keyToMask(activeSlot, pageHistory[activeSlot]);
						changeState(13);
					} else if ((screenMode & 96) != 0) {
						pageHistory[activeSlot] = 0;
						openResource("/m");
						loadPrimaryData( 1512, 919);
						// big-endian 16-bit value from the index data
						int i1 = offsetTable[7] + 1;
						int i2 = (indexData[i1] & 255) << 8 | indexData[i1 + 1] & 255;
						releaseData();
						openResource("/o");
						loadPrimaryData(0, 23252);
						loadTeamInfo(activeSlot, i2);
						releaseData();
						buildNodeImage(activeSlot);
						pushState(42);
						if (screenMode == 32) {
							changeState(68);
						} else {
							changeState(44);
						}
					} else {
						changeState(41);
					}
				} else {
					pageHistory[activeSlot] = stepIndex;
					keyToMask(activeSlot, pageHistory[activeSlot]);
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
			drawHeaderBar(50, 18, 45, true);
			drawStatPanel();
			if (itemStats[currentTeam2] == null) {
				drawStatBar( currentTeam2, 52, -1, true, true);
			} else {
				drawStatBar( currentTeam2, 52, -1, false, true);
				drawStatBar( activeSlot, 52, -1, true, true);
			}
			drawButtonFrame( 1, 0, 186, 593, 0, false);
			drawText(teamNames[stepIndex << 1], 320, 196, 3);
			drawCursorMarker( stepIndex, 189, 440, 194);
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
				if (stepIndex == i3) {
					graphics.setColor(13421772);
					graphics.drawRect( i4 - 2, i5 - 2, 24, 17);
				}
				// nodeData holds five ints per team; the second is the icon.
				drawTeamIcon( i4, i5, nodeData[i3 * 5 + 1], 0);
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
			cornerCount = 1;
			blinkState[0] = 0;
			blinkState[1] = 1;
		}
		if (arrowImages == null) {
			openResource("/o");
			arrowImages = new Image[8];
			// two 66-byte records, one per side, read in ascending order
			textData = new byte[132];
			// Each side's read offset is its first stat plus one.
			int i1 = itemStats[0][0] + 1;
			int i2 = itemStats[1][0] + 1;
			if (i1 >= i2) {
				System.arraycopy(readBytes(i2, 66), 0, textData, 66, 66);
				// When both sides share an offset the record is read once and copied into the
				// first half.
				if (i2 == i1) {
					System.arraycopy(textData, 66, textData, 0, 66);
				} else {
					System.arraycopy(readBytes(i1, 66), 0, textData, 0, 66);
				}
			} else {
				System.arraycopy(readBytes(i1, 66), 0, textData, 0, 66);
				System.arraycopy(readBytes(i2, 66), 0, textData, 66, 66);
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

}
