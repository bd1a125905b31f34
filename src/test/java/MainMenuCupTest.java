import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * Main menu row 1 (gameMode 2048: 27 -> 29 -> 41 -> 42 -> 35 -> groups 38), its round counter
 * moved to the last group round: after the player's own match his group is ranked; in its first
 * two places he goes on through the groups to the draw 30, the hub 31 with its top scorers 32 and
 * a knockout fixture of his team; otherwise he is out (55, whose rows show the groups and the
 * top scorers).
 */
public class MainMenuCupTest {
    @Test
    public void lastGroupRoundLeadsToTheDrawOrOut() throws Exception {
        StartupTest.mainMenu();
        StartupTest.key(StartupTest.DOWN);
        StartupTest.step(StartupTest.SELECT, 27);
        assertEquals(2048, AssetLoader.gameMode);
        StartupTest.step(StartupTest.SELECT, 29);
        StartupTest.step(StartupTest.SELECT, 41);
        StartupTest.step(StartupTest.SELECT, 42);
        StartupTest.key(StartupTest.SELECT);
        assertTrue("groups after the banner, at " + AssetLoader.screenId, StartupTest.reached(38));
        // The new competition's tables stay up, on the stack that pushStartStates left (5 alone:
        // this competition is not entered from the play menu).
        Thread.sleep(500);
        assertEquals("still on the tables", 38, AssetLoader.screenId);
        // The stack packs seven bits per screen; 5 alone is the value 5.
        assertEquals("stack 5", 5L, StartupTest.field(AssetLoader.class, "screenStack"));
        int groupRounds = (Integer) StartupTest.field(AssetLoader.class, "groupRoundCount");
        // The last group round, so this match decides the group.
        StartupTest.setField(AssetLoader.class, "competitionRound", groupRounds - 1);
        StartupTest.step(StartupTest.SELECT, 39);
        int team = CompetitionPlay.playerTeamSlot();
        // The team id (three entries per team, the first the id) is kept, since the knockout may
        // give him another slot.
        int id = CompetitionPlay.entries()[team * 3];
        // Four slots per group: slot 9 is group 2, slots 8-11.
        assertEquals("a fixture of his group", team >> 2, CompetitionPlay.opponent() >> 2);
        CompetitionPlay.playOwnMatch();
        int next = CompetitionPlay.leaveMatch();
        byte[] order = (byte[]) StartupTest.field(AssetLoader.class, "order");
        // The group's first slot, 9 -> 8. order ranks each group in its four slots, so the first
        // two places are group and group + 1.
        int group = team >> 2 << 2;
        if (order[group] == team || order[group + 1] == team) {
            assertEquals("the round's results", 39, next);
            StartupTest.step(StartupTest.SELECT, 38);
            StartupTest.step(StartupTest.SELECT, 30);
            assertTrue("hub after the draw, at " + AssetLoader.screenId, StartupTest.reached(31));
            StartupTest.key(StartupTest.DOWN);
            StartupTest.step(StartupTest.SELECT, 32);
            // The right soft key goes from the top scorers back to the hub.
            StartupTest.step(CompetitionPlay.RIGHT_SOFT, 31);
            StartupTest.step(StartupTest.SELECT, 39);
            assertEquals("his team in the knockout", id, CompetitionPlay.entries()[CompetitionPlay.playerTeamSlot() * 3]);
            // Eight ties for the sixteen teams that went through.
            assertEquals("knockout fixtures", 8, (int) (Integer) StartupTest.field(AssetLoader.class, "fixtureCount"));
            CompetitionPlay.opponent();
        } else {
            assertEquals("out of the cup", 55, next);
            StartupTest.step(StartupTest.SELECT, 38);
            StartupTest.step(CompetitionPlay.RIGHT_SOFT, 55);
            StartupTest.key(StartupTest.DOWN);
            StartupTest.step(StartupTest.SELECT, 32);
        }
    }
}
