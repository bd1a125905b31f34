import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * League (play menu -> 9 row 1 -> 27 -> 29 -> 42 -> 35 -> table 37), its round counter moved to
 * the last round: the player's own match lands on his row of the table, every team has played,
 * and the season ends with the trophy 53 when he tops the table, or else on the end of season 55;
 * 55's first row shows the final table.
 */
public class LeagueEndTest {
    @Test
    public void lastRoundEndsTheSeasonByTheTable() throws Exception {
        StartupTest.mainMenu();
        StartupTest.step(StartupTest.SELECT, 6);
        StartupTest.key(StartupTest.DOWN);
        StartupTest.key(StartupTest.DOWN);
        StartupTest.step(StartupTest.SELECT, 9);
        StartupTest.key(StartupTest.DOWN);
        StartupTest.step(StartupTest.SELECT, 27);
        assertEquals("league", 256, AssetLoader.gameMode);
        StartupTest.step(StartupTest.SELECT, 29);
        StartupTest.step(StartupTest.SELECT, 42);
        StartupTest.key(StartupTest.SELECT);
        assertTrue("table after the banner, at " + AssetLoader.screenId, StartupTest.reached(37));
        // The counter moved to the last round before the first match. Every team then plays just
        // that one match.
        int last = (Integer) StartupTest.field(AssetLoader.class, "roundCount") - 1;
        StartupTest.setField(AssetLoader.class, "competitionRound", last);
        StartupTest.step(StartupTest.SELECT, 39);
        int team = CompetitionPlay.playerTeamSlot();
        CompetitionPlay.playOwnMatch();
        // Read before leaving the match.
        int scored = GameState.scores[AssetLoader.playerSide];
        int conceded = GameState.scores[AssetLoader.opponentSide];
        int next = CompetitionPlay.leaveMatch();
        short[] table = CompetitionPlay.tableStats();
        // Seven shorts per team: 0 the points, 1-3 the won, drawn and lost counts, 6 the goal
        // difference.
        assertEquals("points on his row", scored > conceded ? 3 : scored == conceded ? 1 : 0, table[team * 7]);
        assertEquals("goal difference on his row", scored - conceded, table[team * 7 + 6]);
        // Sixteen teams; each has exactly one result in those three counts.
        for (int other = 0; other < 16; other++) {
            int base = other * 7;
            assertEquals("team " + other + " played", 1, table[base + 1] + table[base + 2] + table[base + 3]);
        }
        // order[0] is the top of the final table.
        byte[] order = (byte[]) StartupTest.field(AssetLoader.class, "order");
        if (order[0] == team) {
            assertEquals("champion", 53, next);
            StartupTest.step(StartupTest.SELECT, 55);
        } else {
            assertEquals("end of season", 55, next);
        }
        StartupTest.step(StartupTest.SELECT, 37);
    }
}
