import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * Knockout cup (play menu -> 9 row 0 -> 27 -> 29 row 1 -> 34 -> 42 -> 35 -> bracket 36): the
 * player's own tie is played to a winner (extra time and shoot-out if need be); the winner's
 * side goes through on the bracket, every other tie of the round has a winner, and the player
 * either meets another winner in the next round or is out (55, whose first row shows the bracket).
 */
public class CupKnockoutTest {
    /**
     * The player's slot, the cursor's fixture row and his opponent are read on 39, before the
     * match and the screens after it move on.
     */
    @Test
    public void ownTieIsDecidedAndLeadsToTheNextRoundOrOut() throws Exception {
        StartupTest.mainMenu();
        StartupTest.step(StartupTest.SELECT, 6);
        StartupTest.key(StartupTest.DOWN);
        StartupTest.key(StartupTest.DOWN);
        StartupTest.step(StartupTest.SELECT, 9);
        StartupTest.step(StartupTest.SELECT, 27);
        StartupTest.step(StartupTest.SELECT, 29);
        StartupTest.key(StartupTest.DOWN);
        StartupTest.step(StartupTest.SELECT, 34);
        StartupTest.step(StartupTest.SELECT, 42);
        StartupTest.key(StartupTest.SELECT);
        assertTrue("bracket after the banner, at " + AssetLoader.screenId, StartupTest.reached(36));
        StartupTest.step(StartupTest.SELECT, 39);
        int team = CompetitionPlay.playerTeamSlot();
        int row = AssetLoader.currentRow;
        int opponent = CompetitionPlay.opponent();
        CompetitionPlay.playOwnMatch();
        int next = CompetitionPlay.leaveMatch();
        byte[] results = (byte[]) StartupTest.field(AssetLoader.class, "fixtureResults");
        short[] wins = CompetitionPlay.tableStats();
        // Each fixture row takes eight bytes of fixtureResults, and the first holds the tie's
        // winner. Row 2 is read at index 16.
        int winner = results[row << 3];
        assertTrue("his tie has a winner: " + winner, winner == team || winner == opponent);
        // Three shorts per team; the first counts ties won, so after one round it is 1 for the
        // winner and 0 for the loser.
        assertEquals("the winner goes through", 1, wins[winner * 3]);
        assertEquals("the loser does not", 0, wins[(winner == team ? opponent : team) * 3]);
        // All eight ties of the round are decided. fixturePairs holds home and away in pairs, so
        // tie 3 reads indices 6 and 7.
        for (int tie = 0; tie < 8; tie++) {
            int home = AssetLoader.fixturePairs[tie << 1];
            int away = AssetLoader.fixturePairs[(tie << 1) + 1];
            assertEquals("one winner in tie " + tie, 1, wins[home * 3] + wins[away * 3]);
        }
        if (winner == team) {
            assertEquals("the round's results", 39, next);
            // Through the bracket 36 and the hub 31 to the next round's fixture 39.
            StartupTest.step(StartupTest.SELECT, 36);
            StartupTest.step(StartupTest.SELECT, 31);
            StartupTest.step(StartupTest.SELECT, 39);
            assertEquals("round 2", 1, CompetitionPlay.round());
            assertEquals("his next opponent won his tie", 1, wins[CompetitionPlay.opponent() * 3]);
        } else {
            assertEquals("out of the cup", 55, next);
            StartupTest.step(StartupTest.SELECT, 36);
        }
    }
}
