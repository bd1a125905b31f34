import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

public final class AssetLoader extends Canvas implements Runnable
{
	private static final int[][]	gridTable;
	private static final int[]		fixedValues;
	private static Image			backgroundImage;
	private static Image			overlayImage;
	public static final int[]		colorBars;
	private static int				scrollOffset;
	private static int				progressHeight;
	private static int				loadingTextY;
	private static final String[]	labels;
	private static short[]			shortTable;
	private static int[]			offsets;
	public static final int[]		settings;
	private static short[][]		menuTables;
	private static final int[]		layoutValues;
	private static int				viewX;
	private static int				viewY;
	private static int				viewWidth;
	private int						selectedIndex	= -1;
	private static MIDlet			midlet;
	public static Graphics			graphics;
	private static Image			menuBackground;
	private static Image			menuLogo;
	private static Image			cupImage;
	private static Image			panelImage;
	private static Image			iconImage;
	private static Image			headerImage;
	private static Image[]			arrowImages;
	private static Image			optionStrip;
	private static Image			frameImage;
	private static Image			buttonImage;
	private static Image			badgeImage;
	private static Image			titleImage;
	public static Image				goalImage;
	private static Image			logoImage;
	private static Image			trophyImage;
	private static Image			resultImage;
	private static Image			medalImage;
	public static byte[]			dataBuffer;
	public static byte[]			blockData;
	private static RecordStore		recordStore;
	private static short			storedFlags;
	private static int[][]			pointTable;
	public static byte				difficulty;
	private static int[]			sectionOffsets;
	public static int				competitionType;
	public static int				competitionIndex;
	public static String[]			textTable;
	private static String[]			menuStrings;
	private static String[]			hintLines;
	public static Animation			mainAnimation;
	private static Animation		resultAnimation;
	public static final byte[]		dialogData;
	private static byte[]			resultAnimData;
	private static int				playerSlot;
	private static int				currentRound;
	// three ints per team slot: team id, attribute byte, colour
	private static int[]			entries;
	private static int				seededCount;
	private static int				teamCount;
	private static int				stageCount;
	private static byte				flags;
	private static boolean			finished;
	private static int				bracketDepth;
	private static int[]			seededTeams;
	private static int[]			qualifiers;
	public static int				resultTimer;
	private static int				scrollX;
	private static int				scrollY;
	private static int				selectedRow;
	private static short[]			currentMenu;
	private static int				listTop;
	private static int				menuCursor;
	private static int				shownItem;
	private static int				rowCount;
	private static int				pageSize;
	private static int				revealWidth;
	private static String			statusText;
	public static short				gameMode;
	private static int				loadStep;
	private static String[]			teamNames;
	private static int[]			rankings;
	public static int				playerSide;
	public static int				opponentSide;
	private static int[]			formations;
	public static int[][]			teams;
	private static String[]			teamLabels;
	private static int[]			kitChoice;
	private static int				weather;
	private static int				menuResult;
	private static int				titleStyle;
	private static int				resultTitleStyle;
	private static int				titleId;
	private static int				infoHeight;
	public static int				menuAnchor;
	public static int				menuY;
	public static MenuItem[]		slots;
	private static int				challengeLevel;
	private static int				challengeGoals;
	private static int				challengePoints;
	private static short			editorValue;
	private static int[]			editorColors;
	private static String[]			editorNames;
	public static int				redrawFlags;

	// Loads one resource group per call and draws the loading progress bar.
	private static final void updateLoadingScreen()
	{
		new StringBuffer().append("sGameStateDisplayMenuLoadingExecute, step: ").append(loadStep).toString();
		clearScreen(0, 6715272);
		switch (loadStep)
		{
		case 0:
			loadMenuResources();
			break;

		case 1:
			headerImage = null;
			frameImage = null;
			titleImage = null;
			menuBackground = null;
			logoImage = null;
			trophyImage = null;
			badgeImage = null;
			resultImage = null;
			arrowImages = null;
			currentMenu = null;
			rankings = null;
			teamNames = null;
			menuStrings = null;
			hintLines = null;
			loadMatchResources();
			break;

		case 2:
			Match.loadPitch();
			break;

		case 3:
			Match.loadStands();
			break;

		case 4:
			Match.setPaused(false);
			Match.loadPlayers();
			break;

		case 5:
			Match.loadBall();
			break;

		case 6:
			Match.loadGoals();
			break;

		case 7:
			Match.loadShadows();
			break;

		case 8:
			Match.loadReferee();
			break;

		case 9:
			Match.loadHud();
			break;

		case 10:
			Sound.init();
			break;

		case 11:
			openResource("/v");
			Match.loadFonts();
			break;

		case 12:
			(Match.shirtImages = new Image[3])[2] = Match.createImage(1622, 5610);
			loadBlock(7232, 12);
			Match.shirtImages[1] = Match.extractImage(44, 0, 6);
			Match.shirtImages[0] = Match.extractImage(44, 6, 6);
			Match.shirtData = Match.readBytes(7244, 2940);
			(Match.glovesImages = new Image[3])[2] = Match.createImage(10184, 123);
			loadBlock(10307, 6);
			Match.glovesImages[1] = Match.extractImage(44, 0, 3);
			Match.glovesImages[0] = Match.extractImage(44, 3, 3);
			Match.glovesData = Match.readBytes(10313, 48);
			Match.playerImages = new Image[3];
			Match.playerPalettes = new byte[3][];
			Match.playerImages[2] = Match.createImage(10361, 8264);
			Match.playerPalettes[2] = Match.readBytes(18625, 1124);
			break;

		case 13:
			{
				int homeKit = (teams[0][4] >> (kitChoice[0] << 2) & 7) * 6;
				int awayKit;
				// the away side switches to its other kit when both kits match
				if ((awayKit = (teams[1][4] >> (kitChoice[1] << 2) & 7) * 6) == homeKit)
				{
					awayKit = (teams[1][4] >> (1 - kitChoice[1] << 2) & 7) * 6;
				}
				loadBlock(19749, 48);
				Match.kitColors[0] = (blockData[homeKit] & 0xff) << 16 | (blockData[homeKit + 1] & 0xff) << 8 | blockData[homeKit + 2] & 0xff;
				Match.kitColors[1] = (blockData[homeKit + 3] & 0xff) << 16 | (blockData[homeKit + 4] & 0xff) << 8 | blockData[homeKit + 5] & 0xff;
				Match.kitColors[2] = (blockData[awayKit] & 0xff) << 16 | (blockData[awayKit + 1] & 0xff) << 8 | blockData[awayKit + 2] & 0xff;
				Match.kitColors[3] = (blockData[awayKit + 3] & 0xff) << 16 | (blockData[awayKit + 4] & 0xff) << 8 | blockData[awayKit + 5] & 0xff;
				releaseData();
				break;
			}

		case 14:
			{
				openResource("/n");
				goalImage = loadImage(4361, 2658);
				Match.loadScoreboard();
				releaseData();
				openResource("/o");
				byte[] squads = new byte[66];
				int homeRecord = teams[0][0] + 1 + kitChoice[0] * 33;
				int awayRecord = teams[1][0] + 1 + kitChoice[1] * 33;
				if (teams[0][0] == teams[1][0])
				{
					if (homeRecord >= awayRecord)
					{
						System.arraycopy(readBytes(awayRecord, 33), 0, squads, 33, 33);
						if (homeRecord == awayRecord)
						{
							System.arraycopy(squads, 33, squads, 0, 33);
						}
						else
						{
							System.arraycopy(readBytes(homeRecord, 33), 0, squads, 0, 33);
						}
					}
					else
					{
						System.arraycopy(readBytes(homeRecord, 33), 0, squads, 0, 33);
						System.arraycopy(readBytes(awayRecord, 33), 0, squads, 33, 33);
					}
					loadBlock(teams[0][0] + 67, 45);
				}
				else if (teams[0][0] > teams[1][0])
				{
					System.arraycopy(readBytes(awayRecord, 33), 0, squads, 33, 33);
					System.arraycopy(readBytes(homeRecord, 33), 0, squads, 0, 33);
					loadBlock(teams[0][0] + 67, 45);
				}
				else
				{
					System.arraycopy(readBytes(homeRecord, 33), 0, squads, 0, 33);
					loadBlock(teams[0][0] + 67, 45);
					System.arraycopy(readBytes(awayRecord, 33), 0, squads, 33, 33);
				}
				closeStream();
				openResource("/q");
				System.arraycopy(squads, 0, TeamData.stats, 0, 9);
				System.arraycopy(squads, 33, TeamData.stats, 9, 9);
				blockData = squads;
				loadData(931, 12038);
				Match.playerImages[0] = Match.extractImage(47, 0, 33);
				Match.playerImages[1] = Match.extractImage(47, 33, 33);
				Match.playerPalettes[0] = Match.readBytes(12969, 1464);
				Match.playerPalettes[1] = Match.playerPalettes[0];
				releaseData();
				break;
			}

		case 15:
			loadMatch();
			break;

		case 16:
			new TeamData();
			break;

		case 17:
			Match.initPitch();
			break;

		case 18:
			Match.initPlayers();
			break;

		case 19:
			Match.initBall();
			break;

		case 20:
			Match.initCamera();
			break;

		case 21:
			Match.reset(0);
			break;

		case 23:
			Match.start();
			break;

		case 24:
			setState(-1);
			break;

		default:
			break;
		}
		System.gc();
		try
		{
			Thread.sleep(200L);
		}
		catch (Exception ignored)
		{
		}
		loadStep++;
		drawText(textTable[273], 320, 174, 33);
		drawFrame(231, 186, 177, progressHeight);
		int barY = 187;
		int barWidth = loadStep * 7;
		for (int line = 0; line < colorBars.length; line++)
		{
			graphics.setColor(colorBars[line]);
			graphics.fillRect(232, barY++, barWidth, 1);
		}
		if (null != statusText)
		{
			drawWrappedText(statusText, '|', 320, loadingTextY, 17, -1);
		}
	}

	private static final void updateMatchSetupMenu()
	{
		handleInput();
		if (menuResult == 0)
		{
			if ((gameMode & 0xf00) != 0)
			{
				setState(29);
			}
			else
			{
				setState(41);
			}
		}
		else
		{
			updateMenu(false);
		}
		if ((redrawFlags & ~1) != 0)
		{
			clearScreen(0, 6715272);
			drawTitle(157, titleStyle);
			drawMenuItems();
			if ((gameMode & 0xf00) == 0)
			{
				int rowY = listTop + selectedRow * 22 + 6;
				graphics.setColor(7829367);
				graphics.fillRect(0, rowY, 640, 48);
				drawShading(rowY, rowY + 48, (byte) 3);
				graphics.setClip(284, rowY + 3, 71, 42);
				graphics.drawImage(optionStrip, 284, rowY + 3 - settings[14] * 42, 20);
				graphics.setClip(0, 0, 640, 360);
			}
		}
		drawSoftKeys((String[]) null);
		repaintScreen();
	}

	private static final void updateSimpleMenu()
	{
		handleInput();
		updateMenu(true);
		if ((redrawFlags & ~1) != 0)
		{
			clearScreen(0, 6715272);
			drawTitle(57, titleStyle);
			drawMenuItems();
		}
		drawSoftKeys((String[]) null);
		repaintScreen();
	}

	private static final void initCompetitionMenu()
	{
		currentMenu = menuTables[32];
		if (gameMode == 32)
		{
			titleId = 16;
			setMenuHeader(28, 40);
			setMenuEntry(28, 41);
			setMenuEntry(29, 7);
			byte[] record;
			challengeLevel = (record = readRecord("fkcp"))[0] & 0xff;
			challengeGoals = record[1] & 0xff;
			challengePoints = ((record[2] & 0xff) << 8) + (record[3] & 0xff);
			statusText = new StringBuffer().append(textTable[14]).append(' ').append(challengeLevel + 1).append(" - ").append(textTable[35])
					.append(' ').append(challengeGoals).append('|').append(textTable[31]).append(' ').append(challengePoints).append(" - ")
					.append(textTable[18]).append(' ').append(textTable[19 + (record[8] & 0xff)]).toString();
		}
		else if (gameMode == 4096)
		{
			titleId = 154;
			setMenuHeader(28, 303);
			setMenuEntry(28, 78);
			setMenuEntry(29, 78);
			statusText = null;
		}
		else
		{
			resetCompetition();
			resetStandings();
			competitionType = -1;
			byte[] record;
			if (gameMode == 512)
			{
				record = readRecord("cup");
			}
			else if (gameMode == 256)
			{
				record = readRecord("lg");
			}
			else if (gameMode == 1024)
			{
				record = readRecord("sc");
			}
			else
			{
				record = readRecord("uefa");
			}
			byte format = (byte) ((record[0] & 0xf0) >> 4);
			int level = record[0] & 0xf;
			currentRound = record[1] & 0xff;
			flags = record[2];
			String roundText = new StringBuffer().append(textTable[99]).append(' ').append(String.valueOf(currentRound + 1)).toString();
			switch (format)
			{
			case 1:
				if (gameMode == 256)
				{
					statusText = new StringBuffer().append(textTable[55]).append(" - ").append(roundText).toString();
					break;
				}
				statusText = new StringBuffer().append(textTable[364]).append(" - ").append(roundText).toString();
				break;

			case 2:
				statusText = new StringBuffer().append(textTable[95]).append('|').append(roundLabel(16 >> currentRound - 3 + 1, 3, roundText)).toString();
				break;

			case 3:
				statusText = new StringBuffer().append(textTable[94]).append('|').append(roundLabel(8 >> currentRound - 3 + 1, 3, roundText)).toString();
				break;

			case 4:
				statusText = new StringBuffer().append(textTable[439]).append('|').append(roundLabel(16 >> currentRound - 6 + 1, 6, roundText))
						.toString();
				break;

			case 5:
				statusText = new StringBuffer().append(textTable[440]).append('|').append(roundLabel(32 >> currentRound - 6 + 1, 6, roundText))
						.toString();
				break;

			case 6:
			case 7:
			case 8:
			case 9:
				if (gameMode == 512)
				{
					statusText = new StringBuffer().append(textTable[89 + (format - 6)]).append('|').append(roundLabel(16 >> currentRound + 1, 0, roundText))
							.toString();
					break;
				}
				statusText = new StringBuffer().append(textTable[55]).append(" - ").append(roundText).toString();
				break;

			default:
				if (gameMode == 256)
				{
					statusText = new StringBuffer().append(textTable[262]).append(" - ").append(roundText).toString();
					break;
				}
				statusText = new StringBuffer().append(textTable[366]).append(" - ").append(roundText).toString();
				break;
			}
			statusText = new StringBuffer().append(statusText).append('|').append(textTable[104]).append(' ').append(textTable[level + 105])
					.toString();
			if (gameMode == 2048)
			{
				cupImage = null;
				loadCupImages();
			}
			if ((gameMode & 0xa00) != 0)
			{
				if (gameMode == 512)
				{
					setMenuHeader(28, 302);
				}
				else
				{
					setMenuHeader(28, 305);
				}
				if ((flags & 1) != 0)
				{
					setMenuEntry(29, 38);
				}
				else if ((flags & 0x10) != 0)
				{
					setMenuEntry(29, 31);
				}
				else
				{
					setMenuEntry(29, 36);
				}
			}
			else if (gameMode == 1024 && currentRound == 15)
			{
				setMenuHeader(28, 304);
				setMenuEntry(29, 55);
			}
			else
			{
				setMenuHeader(28, 304);
				setMenuEntry(29, 37);
			}
			setMenuEntry(28, 27);
			teams[0] = null;
			teams[1] = null;
		}
		layoutMenu(90);
		menuCursor = 1;
		menuY = 306;
		menuAnchor = 3;
	}

	private static final void updateCompetitionMenu()
	{
		handleInput();
		updateMenu(true);
		if ((redrawFlags & ~1) != 0)
		{
			clearScreen(0, 6715272);
			drawTitle(titleId, titleStyle);
		}
		if (redrawFlags != 0)
		{
			String info;
			if (currentMenu[menuCursor] == 29)
			{
				info = statusText;
			}
			else if (gameMode == 32)
			{
				info = textTable[37];
			}
			else
			{
				info = textTable[301];
			}
			if (info != null)
			{
				infoHeight = measureText(info) + 10;
				graphics.setColor(13421772);
				graphics.fillRect(0, 170, 640, infoHeight);
				drawWrappedText(info, '|', 320, 175, 17, -1);
				drawDivider(167);
				drawDivider(170 + infoHeight);
			}
		}
		drawSoftKeys((String[]) null);
		repaintScreen();
	}

	private static final void confirmCompetitionMenu()
	{
		statusText = null;
		if (menuResult != 0)
		{
			return;
		}
		if (gameMode == 32)
		{
			if (currentMenu[menuCursor] == 28)
			{
				return;
			}
			byte[] record = readRecord("fkcp");
			formations[playerSide] = record[4] & 0xff;
			int homeTeamId = ((record[5] & 0xff) << 8) + (record[6] & 0xff);
			int conditions = record[7] & 0xff;
			openResource("/m");
			loadData(1512, 919);
			int offset = sectionOffsets[7] + 1;
			int awayTeamId = (dataBuffer[offset] & 0xff) << 8 | dataBuffer[offset + 1] & 0xff;
			releaseData();
			openResource("/o");
			loadData(0, 23252);
			closeStream();
			assignSquad(playerSide, homeTeamId);
			assignSquad(opponentSide, awayTeamId);
			releaseData();
			prepareSquads();
			loadKit(playerSide);
			loadKit(opponentSide);
			if (conditions >= 11)
			{
				if (conditions == 11)
				{
					weather = 0;
				}
				else
				{
					weather = 10;
				}
				applyWeather(weather, conditions);
				Match.weather = weather;
			}
			else
			{
				Match.weather = conditions;
			}
			Match.level = challengeLevel;
			Match.goalTarget = challengeGoals;
			Match.scoreTarget = challengePoints;
			settings[2] = record[8] & 0xff;
			return;
		}
		if (gameMode == 4096)
		{
			if (currentMenu[menuCursor] == 28)
			{
				resetEditor();
				returnToMenu();
				return;
			}
			byte[] record;
			currentRound = (record = readRecord("et"))[0];
			editorValue = (short) (((record[1] & 0xff) << 8) + (record[2] & 0xff));
			teams[playerSide][3] = (record[3] & 0xff) << 16 | (record[4] & 0xff) << 8 | record[5] & 0xff;
			editorColors = new int[16];
			editorNames = new String[16];
			int colorPos = 6;
			int namePos = 54;
			for (int index = 0; index < 16; index++)
			{
				editorColors[index] = (record[colorPos++] & 0xff) << 16 | (record[colorPos++] & 0xff) << 8 | record[colorPos++] & 0xff;
				byte nameLength;
				if ((nameLength = record[namePos++]) > 0)
				{
					editorNames[index] = new String(record, namePos, nameLength);
				}
				namePos += nameLength;
			}
			return;
		}
		if (currentMenu[menuCursor] == 28)
		{
			saveCompetition(false);
			returnToMenu();
			return;
		}
		startCompetition();
	}

	private static final void updateCupMenu()
	{
		handleInput();
		updateMenu(true);
		if ((redrawFlags & ~1) != 0)
		{
			clearScreen(0, 6715272);
			drawTitle(titleId, titleStyle);
			if (gameMode == 2048)
			{
				// shrink the shown trophy, swap it, then widen it again
				if (currentMenu[menuCursor] == currentMenu[shownItem])
				{
					if (revealWidth < 94)
					{
						revealWidth += 11;
					}
				}
				else if (revealWidth > 0)
				{
					revealWidth -= 23;
				}
				else
				{
					shownItem = menuCursor;
				}
				if (revealWidth >= 94)
				{
					graphics.drawRegion(trophyImage, 0, shownItem * 94, 94, 94, 0, 320, 304, 33);
				}
				else if (revealWidth > 0)
				{
					int left = 640 - revealWidth >> 1;
					int column = revealWidth;
					while (column-- > 0)
					{
						graphics.drawRegion(trophyImage, column * 94 / revealWidth, shownItem * 94, 1, 94, 0, left + column, 304, 36);
					}
				}
			}
		}
		drawSoftKeys((String[]) null);
		repaintScreen();
	}

	private static final void updateCupListMenu()
	{
		handleInput();
		updateMenu(true);
		if (redrawFlags != 0)
		{
			clearScreen(0, 6715272);
			if (gameMode == 512)
			{
				drawTitle(343, titleStyle);
			}
			else
			{
				drawTitle(345, titleStyle);
			}
		}
		drawSoftKeys((String[]) null);
		repaintScreen();
	}

	// Places the player's team in a random slot and fills the other slots with random opponents.
	private static final void setupTournamentTeams()
	{
		menuY = 352;
		menuAnchor = 3;
		resetMenu(false);
		setTitle(titleId, 2);
		selectTeam((byte) -1);
		int base = (playerSlot = Utils.random(seededCount)) * 3;
		entries[base] = teams[playerSide][0];
		entries[base + 1] = teams[playerSide][1];
		entries[base + 2] = teams[playerSide][3];
		(teamNames = new String[teamCount])[playerSlot] = teamLabels[(playerSide << 1) + 1];
		int playerTeam = entries[playerSlot * 3];
		openResource("/m");
		loadData(1512, 919);
		closeStream();
		int tier;
		if ((tier = getModeBits()) == -1)
		{
			tier = 6;
		}
		int offset = sectionOffsets[tier] + 1;
		int poolSize;
		int[] pool;
		if (settings[16] == 0)
		{
			pool = new int[poolSize = dataBuffer[sectionOffsets[tier]] & 0xff];
			for (int index = 0; index < poolSize; index++)
			{
				pool[index] = (dataBuffer[offset++] & 0xff) << 8 | dataBuffer[offset++] & 0xff;
			}
			if (gameMode == 1024)
			{
				int slot = seededCount;
				while (slot-- > 0)
				{
					int pick;
					int team;
					do
					{
						pick = Utils.random(poolSize);
					}
					while ((team = pool[pick]) == -1 || team == playerTeam);
					seededTeams[slot] = team;
					pool[pick] = -1;
				}
			}
		}
		else
		{
			int available = dataBuffer[sectionOffsets[tier]] & 0xff;
			int needed;
			if (gameMode == 1024)
			{
				needed = seededCount << 1;
			}
			else
			{
				needed = teamCount;
			}
			pool = new int[poolSize = teamCount - 1];
			if (available > needed && tier != 6)
			{
				offset += available << 1;
			}
			for (int index = 0; index < needed - 1; index++)
			{
				int team;
				while ((team = (dataBuffer[offset++] & 0xff) << 8 | dataBuffer[offset++] & 0xff) == playerTeam)
				{
				}
				if (gameMode != 1024)
				{
					pool[index] = team;
				}
				else if (index < seededCount)
				{
					seededTeams[index] = team;
				}
				else
				{
					pool[index - seededCount] = team;
				}
			}
		}
		openResource("/o");
		loadData(0, 23252);
		closeStream();
		int slot = teamCount;
		while (slot-- > 0)
		{
			if (slot != playerSlot)
			{
				int pick;
				int team;
				do
				{
					pick = Utils.random(poolSize);
				}
				while ((team = pool[pick]) == -1 || team == playerTeam);
				int entry = slot * 3;
				entries[entry] = team;
				entries[entry + 1] = dataBuffer[team] & 0xff;
				entries[entry + 2] = (dataBuffer[team + 113] & 0xff) << 16 | (dataBuffer[team + 113 + 1] & 0xff) << 8
						| dataBuffer[team + 113 + 2] & 0xff;
				teamNames[slot] = readString(team);
				pool[pick] = -1;
			}
		}
		releaseData();
	}

	private static final void updateResultScreen()
	{
		if (resultTimer <= 0)
		{
			menuResult = 0;
		}
		else
		{
			handleInput();
		}
		if (menuResult == 1)
		{
			resetCompetition();
			setState(-1);
		}
		else if (menuResult == 0)
		{
			if ((gameMode & 0x500) != 0)
			{
				setState(37);
			}
			else if ((flags & 1) != 0)
			{
				setState(38);
			}
			else
			{
				setState(36);
			}
		}
		if (redrawFlags != 0)
		{
			clearScreen(0, 6715272);
		}
		drawBand(0, 180, 6);
		graphics.drawImage(resultImage, 320, 180, 3);
		drawAnimation(resultAnimation, resultAnimData);
		drawScoreboard(180, false);
		drawAnimation(mainAnimation, dialogData);
		repaintScreen();
	}

	private static final void updateBracketScreen()
	{
		handleInput();
		if (menuResult == 1)
		{
			setState(-1);
		}
		else if (menuResult == 0)
		{
			if (qualifiers != null && !finished)
			{
				setState(31);
			}
			else
			{
				setState(39);
			}
		}
		if (redrawFlags != 0)
		{
			clearScreen(0, 6715272);
			drawTitle(93, resultTitleStyle);
			int width = bracketDepth * 14 + 124;
			int height = 20;
			for (int level = 0; level < bracketDepth; level++)
			{
				height += 120 >> level;
			}
			int left = 320 - (width >> 1);
			int top = 180 - (height >> 1);
			drawFrame(left, top, width, height);
			graphics.setColor(2236962);
			graphics.fillRect(left, top, width, height);
			graphics.setColor(6710886);
			graphics.fillRect(283, 180, 74, 1);
			drawBracket(283, 180, 0, 0, bracketDepth, false);
			drawBracket(357, 180, 0, 0, bracketDepth, true);
			graphics.setClip(296, 153, 48, 55);
			Graphics target = graphics;
			Image image = medalImage;
			int frame;
			switch (competitionType)
			{
			case 2:
				frame = 2;
				break;

			case 3:
				frame = 3;
				break;

			case 4:
				frame = 0;
				break;

			case 5:
				frame = 1;
				break;

			default:
				frame = 4;
				break;
			}
			target.drawImage(image, 320, 153 - frame * 55, 17);
			graphics.setClip(0, 0, 640, 360);
		}
		repaintScreen();
	}
}
