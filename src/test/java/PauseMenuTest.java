import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The pause menu 62 of a quick match and each of its rows: resume, replay 64, squad and tactics 47
 * with the line-up 45 and the formation 46, options 14, help 16, quit 26 (no), and back to the
 * main menu 51 (yes).
 */
public class PauseMenuTest {
    @Test
    public void pauseMenuRowsLeadToTheirScreensAndBack() throws Exception {
        StartupTest.mainMenu();
        StartupTest.step(StartupTest.SELECT, 6);
        StartupTest.step(StartupTest.SELECT, 7);
        MatchPlay.kickOff();
        // Back during a match opens the pause menu 62 and pauses play.
        StartupTest.step(MatchPlay.BACK, 62);
        assertTrue("paused", GameState.paused);
        // Resume (entry 63).
        MatchPlay.row(63, 63);
        // Unpausing can trail the screen change, so this waits up to 5 seconds.
        for (long end = System.currentTimeMillis() + 5000; GameState.paused && System.currentTimeMillis() < end;) {
            Thread.sleep(50);
        }
        assertFalse("resumed", GameState.paused);

        StartupTest.step(MatchPlay.BACK, 62);
        // Replay 64 sets replayActive; back from it must both return to 62 and clear it.
        MatchPlay.row(64, 64);
        assertTrue("replaying", GameState.replayActive);
        StartupTest.step(MatchPlay.BACK, 62);
        assertFalse("replay left", GameState.replayActive);

        // Squad and tactics: the first two of the line-up change places, and the next formation
        // is taken.
        MatchPlay.row(65, 47);
        MatchPlay.row(21, 45);
        // The human side's players sit in slots from humanSquadStart on.
        MenuItem[] slots = (MenuItem[]) MatchPlay.field("slots");
        int start = (Integer) MatchPlay.field("humanSquadStart");
        // References are kept, since a swap moves the same objects, which assertSame checks.
        MenuItem first = slots[start], second = slots[start + 1];
        StartupTest.key(StartupTest.SELECT);
        StartupTest.key(StartupTest.DOWN);
        StartupTest.key(StartupTest.SELECT);
        assertSame("swapped", second, slots[start]);
        assertSame("swapped", first, slots[start + 1]);
        StartupTest.step(MatchPlay.BACK, 47);
        MatchPlay.row(22, 46);
        // The formation sits in bits 8 to 11 of sideTeamInfo[0][2].
        int formation = AssetLoader.sideTeamInfo[0][2] >> 8 & 0xf;
        StartupTest.key(StartupTest.DOWN);
        // Ten formations; from 9 it wraps to 0.
        assertEquals("next formation", (formation + 1) % 10, AssetLoader.sideTeamInfo[0][2] >> 8 & 0xf);
        StartupTest.step(MatchPlay.BACK, 47);
        StartupTest.step(MatchPlay.BACK, 62);

        // Options 14 and help 16 each return to 62 on back.
        MatchPlay.row(6, 14);
        StartupTest.step(MatchPlay.BACK, 62);
        MatchPlay.row(7, 16);
        StartupTest.step(MatchPlay.BACK, 62);
        // Quit: no (entry 11) stays in the match.
        MatchPlay.row(10, 26);
        MatchPlay.row(11, 62);
        // Back to the main menu: yes (entry 12).
        MatchPlay.row(67, 51);
        MatchPlay.row(12, 5);
        // gameState -1 means the match was released.
        assertEquals("match released", -1, GameState.gameState);
    }
}
