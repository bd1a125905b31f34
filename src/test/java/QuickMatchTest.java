import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * A quick match from the play menu: loading 7, a goal in the match 63, half time 48 and on into
 * the second half, full time, the statistics 49, the post-match menu 52 with its goal list 50,
 * and a new team (41) from there; a match that the computer's side leads at half time.
 */
public class QuickMatchTest {
    @Test
    public void quickMatchRunsThroughHalfTimeAndFullTimeToThePostMatchMenu() throws Exception {
        // All tests here share one game, so each ends on the main menu 5.
        StartupTest.sharedMainMenu();
        StartupTest.step(StartupTest.SELECT, 6);
        StartupTest.step(StartupTest.SELECT, 7);
        MatchPlay.kickOff();
        MatchPlay.goal(1);
        assertEquals("the goal at x > 0 counts for side 0", 1, GameState.scores[0]);
        assertTrue("the scorer is named", GameState.statusText.startsWith(GameState.goalScorers[0].label));

        MatchPlay.endPeriod(48);
        // Half-time score, which picks the opponent's second-half formation.
        int home = GameState.scores[0], away = GameState.scores[1];
        // The right soft key goes on into the second half; on the way the opponent (opponentSide 1)
        // takes the formation for the score, 25 for one goal down.
        StartupTest.step(MatchPlay.BACK, 63);
        assertEquals("second half", 1, GameState.matchPeriod);
        // The index is the opponent's lead, clamped to -2..2. Home 1, away 0 gives -1, so codes[1]
        // = 25.
        int[] codes = {9, 25, 4096, 38, 29};
        int diff = Math.max(-2, Math.min(2, away - home));
        // The mask clears bits 6 to 11 (4032) before the compare.
        assertEquals("opponent's formation at half time", codes[diff + 2], AssetLoader.sideTeamInfo[1][2] & ~4032);

        MatchPlay.endPeriod(49);
        // matchPeriod stays 1 at full time.
        assertEquals("full time after the second half", 1, GameState.matchPeriod);
        // matchStatistics[6] holds the home goals.
        assertEquals("home goals in the statistics", GameState.scores[0], GameState.matchStatistics[6]);
        StartupTest.step(StartupTest.SELECT, 52);
        // Post-match menu of a quick match: next match 44, new team 41, statistics 49, goals 50,
        // main menu 5 (entries 72, 74, 69, 70, 23).
        MatchPlay.row(70, 50);
        StartupTest.step(MatchPlay.BACK, 52);
        MatchPlay.row(69, 49);
        StartupTest.step(MatchPlay.BACK, 52);
        // The first win outside the competitions shows the unlock message 54 and the interstitial
        // 57 on the way to the team grid.
        MatchPlay.row(74, 54);
        StartupTest.step(StartupTest.SELECT, 41);
        assertEquals("match released", -1, GameState.gameState);
        // A null sideTeamInfo[0] means the teams must be chosen again.
        assertNull("teams to choose again", AssetLoader.sideTeamInfo[0]);
        // Back twice returns to the main menu for the next test.
        StartupTest.step(MatchPlay.BACK, 6);
        StartupTest.step(MatchPlay.BACK, 5);
    }

    /** One goal up at half time, the computer's side takes formation 38 (family 9, variant 2) and plays on. */
    @Test
    public void opponentLeadingAtHalfTimePlaysTheSecondHalf() throws Exception {
        StartupTest.sharedMainMenu();
        StartupTest.step(StartupTest.SELECT, 6);
        StartupTest.step(StartupTest.SELECT, 7);
        MatchPlay.kickOff();
        MatchPlay.goal(-1);
        MatchPlay.endPeriod(48);
        assertEquals("the computer's side leads", 1, GameState.scores[1] - GameState.scores[0]);
        StartupTest.step(MatchPlay.BACK, 63);
        assertEquals("opponent's formation one goal up", 38, AssetLoader.sideTeamInfo[1][2] & ~4032);
        MatchPlay.endPeriod(49);
        StartupTest.step(StartupTest.SELECT, 52);
        // Entry 23 is the main menu.
        MatchPlay.row(23, 5);
    }
}
