import java.io.InputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public final class AssetLoader extends Canvas implements Runnable {

	private static final int[][] levelTable;

	// 拖动结束时 busy 的取值: 1 为 true, 2 为 false, -1 表示未拖动
	private int selectedIndex = -1;

	private static Image titleImage2, logoImage;

	public static final int[] colorBars;

	private static short[] tileIndexes;

	private static int[] colorCache;

	public static final int[] settings;

	private static int[] crcTable;

	private static int rowCount;

	private static short[] ballPath;

	private static int awayFormation;

	private static int[] homeStats;

	private static int[] arrowPos;

	private static int delayTicks;

	public static int screenId;

	public static short screenMode;

	private static int itemTotal;

	private static int gridRows;

	private static int formationId;

	private static int charge;

	private static int columns;

	private static int visibleStart;

	private static int visibleEnd;

	private static boolean needsRedraw;

	public static MenuItem[] slots;

	private static boolean hasHint;

	private static short[][] spriteTables;

	// 当前按下按键的位掩码
	private static int cursorX3;

	public static final int[] keyState;

	// 触屏模拟的最后一个数字键
	private static int cursorY;

	private static int pendingMode;

	private static boolean menuOpened;

	private static int focusIndex;

	private static boolean canPressUp;

	private static boolean canPressDown;

	private static MIDlet midlet;

	public static boolean demoMode;

	private static String statusText;

	private static byte currentMode;

	private static boolean demoMode2;

	private static String infoText;

	private static Image auxImage;

	private static InputStream resourceStream;

	// 资源流当前读取位置
	private static int streamOffset;

	public static byte[] dataBuffer;

	public static byte[] audioData;

	private static int listTop;

	private static int cursor;

	private static int delayTicks2;

	private static int buttonX;

	public final void pointerPressed(int x, int y) {
		// The bottom corners act as the left (-6) and right (-7) soft keys.
		if (x < 120 && y > 336) {
			this.keyPressed(-6);
		}

		if (x > 520 && y > 336) {
			this.keyPressed(-7);
		}

		// The keypad grid has three columns about 213 px wide and rows 92 px tall. Edges use
		// strict comparisons, so a tap exactly on a border (x 213, y 100) hits nothing.
		if (screenId == 63) {
			try {
				if (x > 0 && x < 213) {
					if (y > 8 && y < 100) {
						cursorY = 49;
						// cursorY is remembered so pointerReleased can release the same digit.
						this.keyPressed(cursorY);
					}

					if (y > 100 && y < 192) {
						cursorY = 52;
						this.keyPressed(cursorY);
					}

					if (y > 192 && y < 284) {
						cursorY = 55;
						this.keyPressed(cursorY);
					}

					if (y > 284 && y < 336) {
						cursorY = 35;
						this.keyPressed(cursorY);
					}
				} else if (x > 213 && x < 426) {
					if (y > 8 && y < 100) {
						cursorY = 50;
						this.keyPressed(cursorY);
					}

					if (y > 100 && y < 192 && !GameState.useAltCounter) {
						cursorY = 53;
						this.keyPressed(cursorY);
					}

					if (y > 192 && y < 284) {
						cursorY = 56;
						this.keyPressed(cursorY);
					}

					// With useAltCounter, the middle tap in column two is ignored and the bottom
					// row sends 5 instead of 0.
					if (y > 284 && y < 336) {
						if (!GameState.useAltCounter) {
							cursorY = 48;
							this.keyPressed(cursorY);
						} else {
							cursorY = 53;
							this.keyPressed(cursorY);
						}
					}
				} else if (x > 426 && x < 640) {
					if (y > 8 && y < 100) {
						cursorY = 51;
						this.keyPressed(cursorY);
					}

					if (y > 100 && y < 192) {
						cursorY = 54;
						this.keyPressed(cursorY);
					}

					if (y > 192 && y < 284) {
						cursorY = 57;
						this.keyPressed(cursorY);
					}
				}
			} catch (Exception e) {
			}
		}

		if (screenId == 4) {
			try {
				if (keyState[4] != 0) {
					changeState(5);
				}
			} catch (Exception e) {
			}
		}

		if (screenId != 0 && screenId != 1 && screenId != 9 && screenId != 29
				&& screenId != 28 && screenId != 31 && screenId != 16
				&& screenId != 18 && screenId != 26 && screenId != 51
				&& screenId != 44 && screenId != 47 && screenId != 48
				&& screenId != 52 && screenId != 55 && screenId != 83
				&& screenId != 59 && screenId != 61 && screenId != 0
				&& screenId != 2 && screenId != 58 && screenId != 67
				&& screenId != 6 && screenId != 75 && screenId != 8
				&& screenId != 78 && screenId != 34 && screenId != 33
				&& screenId != 84 && screenId != 82 && screenId != 72) {
			if (screenId != 14 && screenId != 80) {
				if (screenId == 5) {
					try {
						if (y >= listTop
								&& y < listTop + rowCount * 22) {
							// Rows are 22 px tall from listTop. For example, y = listTop + 50
							// gives row 2.
							int row = (y - listTop) / 22;
							// A row is selectable only while bit 0x8000 of the third entry of its
							// tileIndexes triple is clear.
							if ((tileIndexes[ballPath[row] * 3 + 2] & '耀') == 0) {
								cursor = row;
							}

							if (pendingMode == cursor) {
								this.keyPressed(-6);
							}

							pendingMode = cursor;
							this.keyPressed(-6);
						}
					} catch (Exception e) {
					}
				} else if (screenId == 81) {
					if (x >= buttonX + 1 && x <= buttonX + 1 + 11) {
						if (y >= 157 && y <= 165) {
							this.keyPressed(-1);
						} else if (y >= 191 && y <= 199) {
							this.keyPressed(-2);
						}
					}

					if (y >= 174 && y <= 185) {
						if (x >= 12 && x <= 20) {
							this.keyPressed(-3);
						} else if (x >= 620 && x <= 628) {
							this.keyPressed(-4);
						}
					}
				} else if (screenId != 27 && screenId != 15 && screenId != 13) {
					if (screenId != 20 && screenId != 43 && screenId != 38
							&& screenId != 21 && screenId != 22
							&& screenId != 23 && screenId != 76
							&& screenId != 42 && screenId != 41
							&& screenId != 82) {
						if (screenId != 37 && screenId != 39
								&& screenId != 68) {
							if (screenId == 46) {
								try {
									listTop = 135;
									if (x <= arrowPos[2] - 11
											|| x >= arrowPos[2] + 11) {
										if (y >= listTop
												&& y < listTop + 176
												&& x < 331) {
											this.keyPressed(-4);
										}
									} else if (y > arrowPos[0] - 8
											&& y < arrowPos[0] + 8) {
										keyState[4] = 513;
										cursorX3 = -1;
									} else if (y > arrowPos[1] - 11
											&& y < arrowPos[1] + 8) {
										keyState[4] = 32770;
										cursorX3 = -1;
									}
								} catch (Exception e) {
								}
							} else if (screenId != 38) {
								if (screenId != 39) {
									if (screenId == 41) {
										try {
											if (y > 117 + gridRows * 54
													+ 92
													&& y < 117 + gridRows
															* 54 + 92 + 8) {
												if (x > 186 && x < 197) {
													this.keyPressed(-3);
												} else if (x > 443
														&& x < 454) {
													this.keyPressed(-4);
												} else if (x > 632
														&& x < 640) {
													this.keyPressed(-2);
												}
											} else if (y > 84 && y < 95
													&& x > 632
													&& x < 640) {
												this.keyPressed(-1);
											}
										} catch (Exception e) {
										}
									} else if (screenId != 19
											&& screenId != 17) {
										if (screenId == 45 || screenId == 79) {
											try {
												if (x <= 177 || x >= 199) {
													if (x > 24 && x < 63
															&& y > 96
															&& y < 326) {
														needsRedraw = !needsRedraw;
													} else if (x > 64
															&& x < 192
															&& y > 96
															&& y < 326) {
														menuOpened = true;
													}
												} else if (y > 328
														&& y < 339) {
													++cursor;
													// The window shows 12 of 16 entries. Moving down
													// past the last entry wraps to entries 0..12 with
													// cursor 0.
													if (cursor >= visibleEnd) {
														if (visibleEnd >= 16) {
															visibleStart = 0;
															visibleEnd = 12;
															cursor = 0;
														} else {
															++visibleStart;
															++visibleEnd;
														}
													}
												} else if (y > 86
														&& y < 94) {
													--cursor;
													if (cursor < visibleStart) {
														// Moving up past the first entry wraps to entries
														// 4..16 with cursor 15.
														if (visibleStart > 0) {
															--visibleStart;
															--visibleEnd;
														} else {
															visibleEnd = 16;
															visibleStart = visibleEnd
																	- 12;
															cursor = visibleEnd - 1;
														}
													}
												}
											} catch (Exception e) {
											}
										} else if (screenId == 62) {
											try {
												if (y >= listTop
														&& y < listTop
																+ rowCount * 22) {
													int row = (y - listTop)
															/ 22;
													if ((tileIndexes[ballPath[row] * 3 + 2] & '耀') == 0) {
														cursor = row;
														this.keyPressed(-6);
													}
												}
											} catch (Exception e) {
											}
										} else if (screenId != 50) {
											if (screenId == 64) {
												try {
													if (x > 60 && x < 580
															&& y > 300
															&& y < 310
																	+ colorBars.length
																	+ 5) {
														// The slider spans 520 px (x 60..580) and maps to
														// 0..highIndex-1, shifted by deaths and wrapped. For
														// example, with highIndex 10, deaths 3 and x 320:
														// 260*10/520 = 5, and (5+3)%10 = 8. highIndex must
														// not be 0.
														GameState.kills = (x - 60)
																* GameState.highIndex
																/ 520;
														GameState.kills = (GameState.kills + GameState.deaths)
																% GameState.highIndex;
														// The busy value from before the drag is saved so
														// pointerReleased can restore it. busy stays true
														// while dragging.
														if (GameState.busy) {
															selectedIndex = 1;
														} else {
															selectedIndex = 2;
														}

														GameState.busy = true;
													}
												} catch (Exception e) {
												}
											}
										} else {
											try {
												if (x <= arrowPos[2] - 11
														|| x >= arrowPos[2] + 11) {
													return;
												}

												if (y > arrowPos[0] - 8
														&& y < arrowPos[0] + 8) {
													keyState[4] = 513;
													cursorX3 = -1;
												} else if (y > arrowPos[1] - 8
														&& y < arrowPos[1] + 8) {
													keyState[4] = 32770;
													cursorX3 = -1;
												}
											} catch (Exception e) {
											}
										}
									} else {
										try {
											if (x <= arrowPos[2] - 11
													|| x >= arrowPos[2] + 11) {
												if (y >= listTop
														&& y < listTop + 220
														&& x < 531) {
													cursor = (y - listTop)
															/ 22
															+ awayFormation;
													this.keyPressed(-6);
												}
											} else if (y > arrowPos[0] - 8
													&& y < arrowPos[0] + 8
													&& canPressUp) {
												keyState[4] = 513;
												cursorX3 = -1;
											} else if (y > arrowPos[1] - 8
													&& y < arrowPos[1] + 8
													&& canPressDown) {
												keyState[4] = 32770;
												cursorX3 = -1;
											}
										} catch (Exception e) {
										}
									}
								}
							}
						} else {
							try {
								if (x <= arrowPos[2] - 11
										|| x >= arrowPos[2] + 11) {
									return;
								}

								if (y > arrowPos[0] - 8
										&& y < arrowPos[0] + 8) {
									keyState[4] = 513;
									cursorX3 = -1;
								} else if (y > arrowPos[1] - 8
										&& y < arrowPos[1] + 8) {
									keyState[4] = 32770;
									cursorX3 = -1;
								}
							} catch (Exception e) {
							}
						}
					} else {
						try {
							if (y > homeStats[2] - 11
									&& y < homeStats[2] + 11) {
								if (x > homeStats[0] - 11
										&& x < homeStats[0] + 11) {
									this.keyPressed(-3);
								} else if (x > homeStats[1] - 11
										&& x < homeStats[1] + 11) {
									this.keyPressed(-4);
								}
							}

							if (screenId == 41) {
								int cellX = charge;
								int cellY = 117;

								// Cells are 36x40 px on a 50 px column and 54 px row pitch from
								// (charge, 117). In demo mode only cell 0 is hit-tested.
								for (int index = 0; index < formationId
										&& (!demoMode || index == 0); ++index) {
									if (x > cellX && x < cellX + 36
											&& y > cellY && y < cellY + 40) {
										cursor = index;
										// The first tap focuses a cell and a second tap on the
										// same cell activates it.
										if (focusIndex == cursor) {
											if (demoMode && (!demoMode || cursor != 0)) {
												return;
											}

											this.keyPressed(-6);
											return;
										}

										focusIndex = cursor;
										return;
									}

									if ((index + 1) % columns != 0) {
										cellX += 50;
									} else {
										cellX = charge;
										cellY += 54;
										// A second row shorter than the first is indented by 25
										// px, half a pitch. For example, with columns 4 and
										// formationId 7, the second row's 3 cells shift right.
										if (formationId - columns < columns) {
											cellX += 25;
										}
									}
								}
							} else if (screenId == 42) {
								int savedFocus = focusIndex;
								int savedCursor = cursor;

								for (int index = 0; index + visibleStart < itemTotal
										&& index + visibleStart < visibleEnd; ++index) {
									// Cells are 21x14 px, eight per row, on a 29 px by 30 px pitch
									// from (208, 220).
									int cellX = 208 + 29 * (index % 8);
									int cellY = 220 + 30 * (index / 8);
									if (x > cellX && x < cellX + 21
											&& y > cellY && y < cellY + 14) {
										if (visibleEnd % 8 != 0) {
											if (32 >= itemTotal) {
												cursor = index;
											} else {
												cursor = index + visibleEnd - 24
														+ 4;
											}
										} else if (32 >= itemTotal) {
											cursor = index;
										} else {
											cursor = index + visibleEnd - 32;
										}

										if (focusIndex == cursor) {
											if (!demoMode
													|| demoMode
															&& cursor < 7) {
												this.keyPressed(-6);
											}
										} else {
											focusIndex = cursor;
										}
									}
								}

								// In demo mode, a choice above 6 (above 1 when currentMode is 1)
								// is undone.
								if (demoMode) {
									if (currentMode != 1) {
										if (cursor > 6) {
											cursor = savedCursor;
											focusIndex = savedFocus;
										}
									} else if (cursor > 1) {
										cursor = savedCursor;
										focusIndex = savedFocus;
									}
								}
							}
						} catch (Exception e) {
						}

					}
				} else {
					try {
						if (y >= listTop && y < listTop + rowCount * 22
								&& x > 309) {
							int row = (y - listTop) / 22;
							if ((tileIndexes[ballPath[row] * 3 + 2] & '耀') == 0) {
								cursor = row;
							}

							keyState[4] = 8200;
							this.handleInput(false);
						}
					} catch (Exception e) {
					}
				}
			} else {
				try {
					int footerRows = 0;
					// The last footerRows rows get their own handling. Screen 80 overrides to 3
					// even when screenMode is 0.
					if (screenMode == 0) {
						footerRows = 2;
					}
					if (screenId == 80) {
						footerRows = 3;
					}
					if (y >= listTop && y < listTop + rowCount * 22) {
						if (y < listTop + (rowCount - footerRows) * 22) {
							if (x > 320) {
								int row = (y - listTop) / 22;
								if ((tileIndexes[ballPath[row] * 3 + 2] & '耀') == 0) {
									cursor = row;
									if (screenId == 80) {
										hasHint = true;
									}

									keyState[4] = 8200;
									this.handleInput(true);
								}
							}
						} else if (delayTicks <= 0) {
							int row = (y - listTop) / 22;
							if ((tileIndexes[ballPath[row] * 3 + 2] & '耀') == 0) {
								// Footer taps select the row above and set delayTicks to 3, so
								// another footer tap is ignored until it runs out.
								cursor = row - 1;
								this.handleInput(true);
								this.keyPressed(-6);
								delayTicks = 3;
							}
						}
					}
				} catch (Exception e) {
				}

			}
		} else {
			try {
				if ((screenId == 84 || screenId == 82) && y > homeStats[2] - 11
						&& y < homeStats[2] + 11) {
					if (x > homeStats[0] - 11 && x < homeStats[0] + 11) {
						this.keyPressed(-3);
					} else if (x > homeStats[1] - 11
							&& x < homeStats[1] + 11) {
						this.keyPressed(-4);
					}
				}

				if (y >= listTop && y < listTop + rowCount * 22) {
					int row = (y - listTop) / 22;
					if ((tileIndexes[ballPath[row] * 3 + 2] & '耀') == 0) {
						cursor = row;
						this.keyPressed(-6);
					}
				}
			} catch (Exception e) {
			}

		}
	}

	public final void pointerReleased(int x, int y) {
		if (screenId == 64) {
			if (selectedIndex == 1) {
				GameState.busy = true;
			} else if (selectedIndex == 2) {
				GameState.busy = false;
			}

			selectedIndex = -1;
		}

		// Pointer taps press soft keys and the last simulated digit, and no real key-up ever
		// arrives for them, so every release clears all three.
		keyReleased(-6);
		keyReleased(-7);
		keyReleased(cursorY);
	}

	public final void pointerDragged(int x, int y) {
		if (screenId == 64 && selectedIndex != -1) {
			if (x > 60 && x < 580 && y > 300 && y < 310 + colorBars.length + 5) {
				// Unlike in pointerPressed, nothing here catches a division by a zero highIndex.
				GameState.kills = (x - 60) * GameState.highIndex / 520;
				GameState.kills = (GameState.kills + GameState.deaths) % GameState.highIndex;
			}
		}

	}

	private static void resetRegisters() {
		keyState[4] = keyState[3];
		keyState[9] = keyState[0];
	}

	public static final void clearStatus() {
		keyState[2] = 0;
	}

	/**
	 * Each key gets one bit of the pressed-key mask. The digits 0..9 (48..57) map to bits 7..16,
	 * '#' to bit 17, '*' to bit 18, and -7, -8 and -11 share bit 6. Unknown codes give 0, so
	 * pressing or releasing them changes nothing.
	 */
	private static final int keyToMask(int keyCode) {
		switch (keyCode) {
		case -11:
			return 64;
		case -8:
			return 64;
		case -7:
			return 64;
		case -6:
			return 32;
		case -5:
			return 16;
		case -4:
			return 8;
		case -3:
			return 4;
		case -2:
			return 2;
		case -1:
			return 1;
		case 35:
			return 131072;
		case 42:
			return 262144;
		case 48:
			return 128;
		case 49:
			return 256;
		case 50:
			return 512;
		case 51:
			return 1024;
		case 52:
			return 2048;
		case 53:
			return 4096;
		case 54:
			return 8192;
		case 55:
			return 16384;
		case 56:
			return 32768;
		case 57:
			return 65536;
		default:
			return 0;
		}
	}

	public final void keyPressed(int keyCode) {
		// Repeated presses of the same key only set the same bit again.
		cursorX3 |= keyToMask(keyCode);
	}

	public final void keyReleased(int keyCode) {
		cursorX3 &= ~keyToMask(keyCode);
	}

	public AssetLoader(MIDlet midlet) {
		AssetLoader.midlet = midlet;
		String demoFlag;
		// Demo mode needs both properties. A value of 2 keeps the URL, 1 clears it, and a parse
		// failure leaves the defaults.
		if ((demoFlag = midlet.getAppProperty("ms-demoMode")) != null
				&& (statusText = AssetLoader.midlet.getAppProperty("ms-demoUrl")) != null) {
			try {
				int demoValue;
				if ((demoValue = Integer.parseInt(demoFlag)) == 2) {
					demoMode = true;
				} else if (demoValue == 1) {
					demoMode = true;
					statusText = null;
				}

				String demoType;
				if ((demoType = AssetLoader.midlet.getAppProperty("C2M-Demo-Type")) != null) {
					demoValue = Byte.parseByte(demoType);
					if (demoValue == 1) {
						currentMode = 1;
					}
				}
			} catch (Throwable e) {
				;
			}
		}

		if (demoMode) {
			// colorCache is nulled below, so this loop depends on it still being set, as it is on
			// the first construction.
			for (int index = colorCache.length; index-- > 0;) {
				setCellLocked(colorCache[index], true);
			}

			switch (currentMode) {
			case 0:
				setCellLevel(3, 77);
				break;
			case 1:
				spriteTables[29][0] = 0;
				settings[0] = 0;
			}
		}

		colorCache = null;
		// The same 2/1 rule as demo mode applies, for demoMode2 and infoText.
		if ((demoFlag = AssetLoader.midlet.getAppProperty("ms-upSell")) != null
				&& (infoText = AssetLoader.midlet.getAppProperty("ms-upSellUrl")) != null) {
			try {
				int upSellValue;
				if ((upSellValue = Integer.parseInt(demoFlag)) == 2) {
					demoMode2 = true;
				} else if (upSellValue == 1) {
					demoMode2 = true;
					infoText = null;
				}
			} catch (Throwable e) {
				;
			}
		}

		AssetLoader.cursorX3 = 0;
		keyState[0] = 0;
		keyState[1] = 0;
		keyState[2] = 0;
		// This makes keyState[3] all ones (-1), which resetRegisters later copies into
		// keyState[4].
		keyState[3] = ~keyState[0];
		keyState[4] = 0;
		keyState[5] = 0;
		keyState[6] = 0;
		keyState[7] = 0;
		keyState[8] = 0;
		keyState[9] = 0;
		delayTicks2 = 16;
		changeState(66);
		this.setFullScreenMode(true);
	}

	public static final void collectGarbage() {
		System.gc();
	}

	public static final byte[] readBytes(int position, int length) {
		try {
			// skip() moves only forward from streamOffset, so position should not be below
			// streamOffset. The offset adds the bytes actually skipped.
			streamOffset = (int) (streamOffset + resourceStream.skip((long) (position - streamOffset)));
		} catch (Throwable e) {
			;
		}

		byte[] buffer = new byte[length];

		// 读到请求的长度
		int read = 0;
		// This loops until exactly length bytes are read. It needs resourceStream opened by
		// openResource, and errors are swallowed and retried.
		while (read != length) {
			try {
				read += resourceStream.read(buffer, read, length - read);
			} catch (Throwable e) {
				;
			}
		}

		// This advances by the requested length so the next readBytes can skip relative to it.
		streamOffset += length;
		return buffer;
	}

	public static final void loadPrimaryData(int position, int length) {
		// The old buffer is dropped and collected before allocating, so the old and new arrays are
		// never both live on the heap.
		dataBuffer = null;
		System.gc();
		dataBuffer = readBytes(position, length);
	}

	public static final void loadSecondaryData(int position, int length) {
		audioData = null;
		System.gc();
		audioData = readBytes(position, length);
	}

	public static final void releaseData() {
		closeStream();
		dataBuffer = null;
		audioData = null;
		crcTable = null;
		System.gc();
	}

	public static final void closeStream() {
		// Close errors are ignored, and the field is nulled in every case so a later openResource
		// starts clean.
		if (resourceStream != null) {
			try {
				resourceStream.close();
			} catch (Exception e) {
				;
			}
		}

		resourceStream = null;
		System.gc();
	}

	public static final Image createPngImage(int crcPos) {
		if (null == crcTable) {
			int value = 0;
			crcTable = new int[256];

			// This builds the lazy CRC-32 table with the reflected polynomial 0xedb88320 that PNG
			// uses. releaseData drops it, so it is rebuilt on the next call.
			for (int i = 0; i != 256; crcTable[i++] = value) {
				value = i;

				for (int bit = 8; bit != 0; --bit) {
					if (0 == (value & 1)) {
						value >>>= 1;
					} else {
						value = 0xedb88320 ^ value >>> 1;
					}
				}
			}
		}

		// 计算 dataBuffer 从偏移 37 到 crcPos 的 CRC
		int crc = -1;
		// Offset 37 is the PNG signature (8) plus the IHDR chunk (25) plus the next chunk's 4-byte
		// length, so the sum covers that chunk's type and data. crcPos must be the index just past
		// that chunk's data.
		for (int i = 37; i != crcPos; ++i) {
			crc = crcTable[(crc ^ dataBuffer[i]) & 255] ^ crc >>> 8;
		}

		// 写回CRC
		int checksum = ~crc;
		// The CRC is stored big-endian in the four bytes at crcPos, overwriting whatever was
		// there, so dataBuffer must extend to at least crcPos + 3.
		dataBuffer[crcPos] = (byte) (checksum >> 24);
		dataBuffer[crcPos + 1] = (byte) (checksum >> 16);
		dataBuffer[crcPos + 2] = (byte) (checksum >> 8);
		dataBuffer[crcPos + 3] = (byte) checksum;
		return makeImage(dataBuffer.length);
	}

	private static Image makeImage(int length) {
		return Image.createImage(dataBuffer, 0, length);
	}

	public static final void openResource(String name) {
		resourceStream = GameMidlet.canvas.getClass()
				.getResourceAsStream(name);
		// readBytes skips relative to streamOffset, so a fresh stream must start at 0.
		streamOffset = 0;
	}
}
