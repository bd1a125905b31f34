import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * Cup with a group stage (play menu -> 9 row 0 -> 27 -> 29 -> 33 -> 42 -> 35 -> groups 38): the
 * draw's banner 35 stays for its countdown; the player plays his own fixture of round 1, its
 * score lands on his team's row of the group table, every other fixture of the round is played
 * out, and the groups lead on through the hub 31 to round 2 of his group, where a starter sent
 * off in round 1 is on the bench.
 */
public class CupGroupsTest {
    @Test
    public void ownGroupMatchCountsOnHisRowAndTheRoundGoesOn() throws Exception {
        StartupTest.mainMenu();
        // Screen 6 is the play menu; two rows down is the entry that leads to 9.
        StartupTest.step(StartupTest.SELECT, 6);
        StartupTest.key(StartupTest.DOWN);
        StartupTest.key(StartupTest.DOWN);
        StartupTest.step(StartupTest.SELECT, 9);
        StartupTest.step(StartupTest.SELECT, 27);
        assertEquals("cup", 512, AssetLoader.gameMode);
        StartupTest.step(StartupTest.SELECT, 29);
        StartupTest.step(StartupTest.SELECT, 33);
        StartupTest.step(StartupTest.SELECT, 42);
        StartupTest.key(StartupTest.SELECT);
        assertTrue("the draw's banner, at " + AssetLoader.screenId, StartupTest.reached(35));
        // After 300 ms the banner must still be there, so it has not been skipped at once.
        Thread.sleep(300);
        assertEquals("the banner stays while its countdown runs", 35, AssetLoader.screenId);
        assertTrue("groups after the banner, at " + AssetLoader.screenId, StartupTest.reached(38));
        StartupTest.step(StartupTest.SELECT, 39);
        int team = CompetitionPlay.playerTeamSlot();
        int row = AssetLoader.currentRow;
        CompetitionPlay.playOwnMatch();
        // One of his starters was sent off (second yellow, status bit 16 of his squad slot).
        MenuItem sentOff = AssetLoader.slots[(Integer) MatchPlay.field("humanSquadStart") + 5];
        // This is set between frames so the game thread does not read a half-written status.
        MatchPlay.betweenFrames(() -> sentOff.status |= 16);
        int side = AssetLoader.playerSide;
        int scored = GameState.scores[side];
        int conceded = GameState.scores[1 - side];
        assertEquals("the round's results", 39, CompetitionPlay.leaveMatch());
        byte[] results = (byte[]) StartupTest.field(AssetLoader.class, "fixtureResults");
        // fixtureResults holds 8 bytes per fixture row, home goals at +2 and away goals at +3.
        assertEquals("his fixture's home goals", side == 0 ? scored : conceded, results[(row << 3) + 2]);
        assertEquals("his fixture's away goals", side == 0 ? conceded : scored, results[(row << 3) + 3]);
        short[] table = CompetitionPlay.tableStats();
        int points = scored > conceded ? 3 : scored == conceded ? 1 : 0;
        assertEquals("points on his row", points, table[team * 7]);
        assertEquals("goals for on his row", scored, table[team * 7 + 4]);
        assertEquals("goals against on his row", conceded, table[team * 7 + 5]);
        // All 32 teams have exactly one win, draw or loss, so every fixture of the round was
        // played.
        for (int other = 0; other < 32; other++) {
            int base = other * 7;
            assertEquals("team " + other + " played once", 1, table[base + 1] + table[base + 2] + table[base + 3]);
        }
        StartupTest.step(StartupTest.SELECT, 38);
        // competitionRound counts from 0, so 1 is round 2.
        assertEquals("round 2", 1, CompetitionPlay.round());
        // The hub (the round's scorers exist now), its fixtures and his next fixture.
        StartupTest.step(StartupTest.SELECT, 31);
        StartupTest.step(StartupTest.SELECT, 39);
        assertEquals("his team", team, CompetitionPlay.playerTeamSlot());
        int next = CompetitionPlay.opponent();
        // A group is four consecutive team slots, so slot >> 2 is the group.
        assertEquals("an opponent of his group", team >> 2, next >> 2);
        // The sent-off player misses the next match: in the line-up of the pre-match menu 44, a
        // bench player takes his place.
        StartupTest.step(StartupTest.SELECT, 43);
        StartupTest.step(StartupTest.SELECT, 44);
        MatchPlay.entered();
        int squad = (Integer) MatchPlay.field("humanSquadStart"), slot = 0;
        // He is found by rosterIndex, because his slot in the line-up may have changed.
        while (slot < 15 && AssetLoader.slots[squad + slot].rosterIndex != sentOff.rosterIndex) {
            slot++;
        }
        assertTrue("unavailable", AssetLoader.slots[squad + slot].unavailable);
        assertTrue("on the bench, slot " + slot, slot >= 11);
    }
}
