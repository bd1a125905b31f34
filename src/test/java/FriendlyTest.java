import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * A friendly from the play menu: match settings 27, the player's team and the opponent from the
 * grid 41 and the list 42, kits 43 (left at once and opened again), the pre-match menu 44,
 * loading 7 and the kick-off; at half time 48 the player leaves the match through the confirm 51
 * for the main menu.
 */
public class FriendlyTest {
    @Test
    public void friendlyIsSetUpKicksOffAndIsLeftAtHalfTime() throws Exception {
        StartupTest.mainMenu();
        StartupTest.step(StartupTest.SELECT, 6);
        StartupTest.key(StartupTest.DOWN);
        StartupTest.step(StartupTest.SELECT, 27);
        assertEquals("friendly", 2, AssetLoader.gameMode);
        StartupTest.step(StartupTest.SELECT, 41);
        // The player's team: the second of the first league's list, then the opponent: the third.
        StartupTest.step(StartupTest.SELECT, 42);
        // Right moves to the second team of the list.
        StartupTest.key(-4);
        StartupTest.step(StartupTest.SELECT, 41);
        StartupTest.step(StartupTest.SELECT, 42);
        // Two rights pick the third team as the opponent.
        StartupTest.key(-4);
        StartupTest.key(-4);
        StartupTest.step(StartupTest.SELECT, 43);
        // Back as soon as the kits open returns to the list, and the kits open again.
        StartupTest.step(MatchPlay.BACK, 42);
        StartupTest.step(StartupTest.SELECT, 43);
        MatchPlay.entered();
        assertNotNull("kits loaded again", MatchPlay.field("kitImages"));
        StartupTest.step(StartupTest.SELECT, 44);
        // Read on the pre-match menu, then compared after the kick-off to show the picks held.
        int home = AssetLoader.sideTeamInfo[0][0], away = AssetLoader.sideTeamInfo[1][0];
        MatchPlay.row(20, 7);
        MatchPlay.kickOff();
        // List indices 1 and 2: the second and third teams picked above.
        assertArrayEquals("teams picked", new int[] {1, 2}, (int[]) MatchPlay.field("selectedTeams"));
        assertTrue("two teams", home != away);
        assertEquals("the player's team plays", home, AssetLoader.sideTeamInfo[0][0]);
        assertEquals("the opponent plays", away, AssetLoader.sideTeamInfo[1][0]);

        // Half time is screen 48.
        MatchPlay.endPeriod(48);
        // Half time: back to the main menu (entry 67), and yes (12) on the confirm.
        MatchPlay.row(67, 51);
        MatchPlay.row(12, 5);
        // -1 once the match has been let go.
        assertEquals("match released", -1, GameState.gameState);
    }
}
