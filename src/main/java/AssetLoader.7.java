import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class AssetLoader extends Canvas implements Runnable
{

	private static byte[] buf;

	/** Radar chart axes: label text id, then axis directions and label offsets for each layout. */
	private static final int[][] tmpPoints;

	private static Image logoImage;

	/** Pairs per row; the second value groups rows that scroll together. */
	private static final int[] tmpStates;

	private static final int tmpStatesCount;

	/** Menu entries, three shorts each: text id, value text base, flags. */
	private static short[] tmpCaches;

	private static int[] tmpOptions_conv;

	public static final int[] settings;

	private static final int[] keyCodes;

	public static final int[] keyState;

	private static boolean boardDirty;

	private static boolean canPressUp;

	private static boolean canPressDown;

	public static Graphics graphics;

	public static boolean demoMode;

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

	private static Image arrowSheet;

	private static Image cursorSheet;

	private static Image boardImage;

	private static Image ballImage;

	private static Image ballShadowImage;

	private static Image badgeImage;

	public static Image[] buttonImages;

	private static byte currentMode2;

	public static String[] textTable;

	public static Sprite dialogBox, awayTeam;

	private static Sprite buttonFont;

	public static final byte[] dialogData;

	public static final byte[] cosTable;

	private static byte[] angleTable;

	public static int fontHeight;

	public static int continues;

	private static int goalCount;

	public static String playerName;

	public static int defaultIndex;

	private static int mode;

	private static int rowCount;

	private static boolean fillMode;

	private static short[] ballPath;

	private static byte[] entryState;

	private static int listTop;

	private static int cursor;

	private static int awayFormation;

	private static int[] homeStats;

	private static int[] arrowPos;

	public static int screenId;

	public static short screenMode;

	private static String[] teamNames;

	private static int[] nodeData;

	public static int currentTeam2;

	public static int[][] itemStats;

	private static String[] hintLines;

	private static int topRow;

	private static int bottomRow;

	private static int highlightColor;

	private static int textWidth;

	public static int repaintMode;

	public static int nextScreen;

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
							graphics.drawImage( Game.trainingImage, 320, 180, Graphics.VCENTER | Graphics.HCENTER );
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
		if ( ! paused || ! Game.inPause ) {

			// In mode 4 the countdown holds at 9: while none of the 0x1030 bits are set for the
			// current team's key slot, the method returns before the decrement below, so continues
			// stays at 9.
			if ( 4 == mode && 9 == continues ) {
				if ( 0 == ( keyState[4 + currentTeam2] & 0x1030 ) ) {
					nextScreen = 306;
					repaintMode = -1;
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
						if ( 0 == Game.levelId || 7 == Game.levelId || 11 == Game.levelId ) {
							Game.advanceStage();
							return;
						}
					} else if ( textTable[411] == playerName ) {

						// The level number goes up before being copied to both stage fields; past
						// level 7 the ending is marked instead of preparing another stage.
						Game.stageAlt = ++ Game.levelId;
						Game.stageSaved = Game.levelId;

						if ( 7 < Game.levelId ) {
							Game.markEnding();
							return;
						}
						Game.prepareStage();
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
	private static final void scrollFrom( int first ) {
		topRow = first;
		int group = tmpStates[( topRow << 1 ) + 1];
		// bottomRow is exclusive: it is the first row whose group is above the first row's group.
		// With groups 0,0,1,1,2 and first 2, bottomRow becomes 4. first must be below
		// tmpStatesCount.
		for ( int row = topRow; row < tmpStatesCount; row++ ) {
			if ( tmpStates[( row << 1 ) + 1] > group ) {
				bottomRow = row;
				return;
			}
		}
		bottomRow = tmpStatesCount;
	}

	/** Scrolls the grouped list so that it ends before the given row. */
	private static final void scrollTo( int last ) {
		bottomRow = last;
		// This reads the group of row last - 1, so last must be at least 1; topRow becomes the
		// first row of that same group.
		int group = tmpStates[( bottomRow << 1 ) - 1];
		int row = bottomRow;
		while ( row-- > 0 ) {
			if ( tmpStates[( row << 1 ) + 1] < group ) {
				topRow = row + 1;
				return;
			}
		}
		topRow = 0;
	}

	private static final void moveCursor( int count, int step ) {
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

	private static final void drawTitleBar( int y, int x, int width, boolean both ) {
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

	private static final void drawSeparator( int y ) {
		graphics.setColor( 6710869 );
		graphics.fillRect( 0, y, 640, 3 );
		graphics.setColor( 15658734 );
		graphics.fillRect( 0, y + 1, 640, 1 );
	}

	/** Draws a menu bar; style 1 is highlighted, style 2 disabled. */
	private static final void drawMenuBar( int style, int x, int y, int width, int indent, boolean mirrored ) {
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

	private static final void drawScrollArrows( int total, int x, int yTop, int yBottom, int anchor ) {
		arrowPos[2] = x;
		arrowPos[0] = yTop;
		arrowPos[1] = yBottom;
		// On screen 45, or while boardDirty is set, both arrows are drawn and canPressUp and
		// canPressDown keep their old values. Screen 79 always enables both.
		if ( screenId != 45 && ! boardDirty ) {
			if ( topRow <= 0 && screenId != 79 ) {
				canPressUp = false;
			} else {
				canPressUp = true;
				graphics.drawRegion( arrowSheet, 0, 0, 11, 8, 1, x, yTop, 0x10 | anchor );
			}
			if ( bottomRow >= total && screenId != 79 ) {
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

	private static final void drawOptionArrows( int index, int leftX, int rightX, int y ) {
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

	private static final void drawCaption( int textId, int y ) {
		setFont( awayTeam, cosTable );
		drawText( textTable[textId], 320, y, 3 );
		setFont( dialogBox, dialogData );
	}

	private static final void drawFooter( int textId ) {
		int y = listTop - 19;
		if ( textWidth != 0 ) {
			// The footer sits one 19-pixel bar plus a gap above the list, with a larger gap when
			// textWidth is set.
			y -= textWidth + 8 + 2;
		} else {
			y -= 3;
		}
		drawTitleBar( y, 25, 11, true );
		setFont( awayTeam, cosTable );
		drawText( textTable[textId], 320, y + 9, 3 );
		setFont( dialogBox, dialogData );
	}

	private static final void setMenuLayout( int value ) {
		// Index 239 is the flags short of entry 79 (79 * 3 + 2); only its low two bits are
		// replaced.
		tmpCaches[239] = (short) ( tmpCaches[239] & ~3 | value );
	}

	private static final void setEntryValue( int entry, int value ) {
		int index = entry * 3 + 2;
		// Bits 4 to 10 hold the settings index shown by an option entry; value must be 0 to 127 to
		// stay inside that field.
		tmpCaches[index] = (short) ( tmpCaches[index] & ~0x7f0 | value << 4 );
	}

	private static final void setEntryText( int entry, int textId ) {
		tmpCaches[entry * 3] = (short) textId;
	}

	private static final void setEntryDisabled( int entry, boolean disabled ) {
		int index = entry * 3 + 2;
		if ( disabled ) {
			tmpCaches[index] |= 0x8000;
			return;
		}
		tmpCaches[index] &= ~0x8000;
	}

	private static final void setEntryValueMasked( int entry, byte flag, int value ) {
		// When the flag bit is set in currentMode2, the entry shows settings index 28 instead of
		// value.
		if ( ( currentMode2 & flag ) == 0 ) {
			setEntryValue( entry, value );
			return;
		}
		setEntryValue( entry, 28 );
	}

	/** Prepares the current menu; a top of -1 centres it vertically. */
	private static final void initMenu( int top ) {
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
		// If every row is disabled, the cursor ends at rowCount and nextScreen is -1.
		if ( cursor < rowCount && ( tmpCaches[ballPath[cursor] * 3 + 2] & 3 ) != 1 ) {
			nextScreen = 306;
		} else {
			nextScreen = -1;
		}
		topRow = 0;
		int visible;
		if ( rowCount > 10 ) {
			bottomRow = topRow + 10;
			visible = 10;
		} else {
			bottomRow = rowCount;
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

	private static final void drawBackHint() {
		if ( demoMode ) {
			drawMenuBar( 0, 640, 54, 180, 0, true );
			drawText( textTable[140], 615, 64, 10 );
		}
	}

	/** Draws the visible menu rows; null texts means the entries' own text ids. */
	private static final void drawMenu( String[] texts ) {
		String[] table;
		if ( texts == null ) {
			table = textTable;
		} else {
			table = texts;
		}
		int y = listTop;
		for ( int row = topRow; row < bottomRow; row++ ) {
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
					// is 0, so the full indent comes only from initMenu.
					indent += ( maxIndent - indent ) * 133 >> 8;
				}
				style = 1;
			} else {
				if ( indent > 0 ) {
					indent -= 2;
				}
				style = 0;
			}
			drawMenuBar( style, 0, y, barWidth, indent, false );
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
				drawOptionArrows( row, 308, 465, y + 8 );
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
			if ( bottomRow > 10 ) {
				awayFormation = bottomRow - 10;
			} else {
				awayFormation = 0;
			}
			drawScrollArrows( rowCount, 628, listTop - 8, y, 4 );
			return;
		}
		awayFormation = 0;
	}

	private static final void drawFrameLines( int top, int bottom, byte arrows ) {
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

	private static final void drawBadge( int x, int y, int frame, int color ) {
		graphics.setColor( color );
		graphics.drawRect( x, y, 20, 13 );
		graphics.setClip( x + 1, y + 1, 19, 12 );
		// badgeImage is a vertical strip of frames 12 pixels tall; the clip shows only the chosen
		// frame.
		graphics.drawImage( badgeImage, x + 1, y + 1 - frame * 12, 20 );
		graphics.setClip( 0, 0, 640, 360 );
	}

	private static final void drawTeamInfo( int team, int y, int side, boolean fromList, boolean withChart ) {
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
			drawBadge( x, y, nodeData[cursor * 5 + 1], 7829367 );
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

	private static final void drawScore( int y, int left, int right ) {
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

	private static final boolean isAvailable( Unit unit ) {
		// Units of type 0 are always available; other types only from 11 up, and only with status
		// 1.
		if ( unit.type != 0 && ( unit.type < 11 || unit.status != 1 ) ) {
			return false;
		}
		return true;
	}

	/** Draws the radar chart of one rating set, then of a second one when given. */
	private static final void drawChart( byte[] values, byte[] compare, int layout, boolean altLabel ) {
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

}
