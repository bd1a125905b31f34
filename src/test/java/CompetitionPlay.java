import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Method;

/**
 * The player's own competition match, driven with the player's keys: from the fixtures 39 through
 * the kit screen 43, the pre-match menu 44 and the loading 7 into the match 63, whose clock is
 * moved to the end of each period through the game's own fields, and on to the post-match menu 52.
 */
class CompetitionPlay {
    static final int SELECT = -5, DOWN = -2, LEFT_SOFT = -6, RIGHT_SOFT = -7;

    static int playerTeamSlot() throws Exception {
        return (Integer) StartupTest.field(AssetLoader.class, "playerTeamSlot");
    }

    static int[] entries() throws Exception {
        return (int[]) StartupTest.field(AssetLoader.class, "entries");
    }

    static short[] tableStats() throws Exception {
        return (short[]) StartupTest.field(AssetLoader.class, "tableStats");
    }

    static int round() throws Exception {
        return (Integer) StartupTest.field(AssetLoader.class, "competitionRound");
    }

    static int gameInt(String name) throws Exception {
        return (Integer) StartupTest.field(GameState.class, name);
    }

    /** The opponent in the player's fixture on 39, after checking that fixture holds his team. */
    static int opponent() throws Exception {
        // Each fixture row holds two team slots, home at row * 2 and away after it.
        int pair = AssetLoader.currentRow << 1;
        byte[] fixtures = AssetLoader.fixturePairs;
        int team = playerTeamSlot();
        assertTrue("the highlighted fixture " + AssetLoader.currentRow + " holds team " + team,
                fixtures[pair] == team || fixtures[pair + 1] == team);
        return fixtures[pair] == team ? fixtures[pair + 1] : fixtures[pair];
    }

    /**
     * From the fixtures 39 into the player's match, which must be between his team and its
     * opponent there; each period's clock is moved near its end, breaks (48) go on with the right
     * key, a shoot-out is shortened to one kick each (then sudden death) and played with fire.
     * Returns on the statistics 49.
     */
    static void playOwnMatch() throws Exception {
        int opponent = opponent();
        StartupTest.step(SELECT, 43);
        StartupTest.step(SELECT, 44);
        StartupTest.step(SELECT, 7);
        assertTrue("match after loading, at " + AssetLoader.screenId, StartupTest.reached(63));
        int[] entries = entries();
        // entries holds three ints per team, and the first is compared with the team a side plays
        // as.
        assertEquals("the player's team", entries[playerTeamSlot() * 3], AssetLoader.sideTeamInfo[AssetLoader.playerSide][0]);
        assertEquals("his opponent", entries[opponent * 3], AssetLoader.sideTeamInfo[AssetLoader.opponentSide][0]);
        StartupTest.key(LEFT_SOFT);
        Method setMatchPeriod = GameState.class.getDeclaredMethod("setMatchPeriod", int.class);
        setMatchPeriod.setAccessible(true);
        // This is the last period whose clock was moved, so each period is moved once and a second
        // half is not skipped again.
        int moved = -1;
        // The loop ends as soon as the screen is neither the match 63 nor the break 48; 240 s is
        // the cap.
        for (long end = System.currentTimeMillis() + 240000; AssetLoader.screenId == 63 || AssetLoader.screenId == 48;) {
            assertTrue("match ends, at " + AssetLoader.screenId + " state " + GameState.gameState,
                    System.currentTimeMillis() < end);
            if (AssetLoader.screenId == 48) {
                StartupTest.step(RIGHT_SOFT, 63);
            } else if (AssetLoader.screenId == 63 && GameState.gameState == 2 && GameState.matchPeriod < 4
                    && moved != GameState.matchPeriod) {
                // The first half and the first half of extra time jump to their second halves,
                // and each second half to its last seconds.
                if ((GameState.matchPeriod & 1) == 0) {
                    // Even periods (0, 2) are first halves, so this jumps to the following odd
                    // period.
                    setMatchPeriod.invoke(null, GameState.matchPeriod + 1);
                }
                moved = GameState.matchPeriod;
                // Setting elapsed to the period's end plus its stoppage makes the period close on
                // the game's next check.
                StartupTest.setField(GameState.class, "elapsed", gameInt("periodEnd") + gameInt("stoppageTicks"));
            } else if (GameState.matchPeriod == 4 && GameState.scores[4] == 5 && GameState.scores[5] == 5) {
                // The shoot-out's count of kicks left is its clock: one kick each is left.
                GameState.scores[4] = 1;
                GameState.scores[5] = 1;
            } else if ((GameState.gameState == 1 || GameState.matchPeriod >= 4 && GameState.gameState != 16)
                    && (Integer) StartupTest.field(AssetLoader.class, "targetScreenId") == 63) {
                // kick-offs and the shoot-out's kicks and dives (not the break that a period's
                // end has just asked for)
                StartupTest.key(SELECT);
            } else {
                Thread.sleep(50);
            }
        }
        // Any screen other than 49 means the match ended some other way.
        assertEquals("statistics at full time", 49, AssetLoader.screenId);
    }

    /**
     * From the statistics 49 through the post-match menu 52 (row 0), whose exit keeps the round's
     * books; returns on the screen that follows the interstitial 57 (and the trophy 53).
     */
    static int leaveMatch() throws Exception {
        StartupTest.step(SELECT, 52);
        StartupTest.key(SELECT);
        // 52 and the interstitial 57 pass on their own; the wait is capped at 20 s.
        for (long end = System.currentTimeMillis() + 20000; AssetLoader.screenId == 52 || AssetLoader.screenId == 57;) {
            assertTrue("after 52, at " + AssetLoader.screenId, System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
        return AssetLoader.screenId;
    }
}
