import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The penalty challenge (play menu row 5 -> 67 row 1, gameMode 128): both teams from the lists
 * 41/42, kits 43, pre-match menu 44, then a shoot-out whose winner the game decides from the
 * kicks, ending on the post-match menu 52.
 */
public class PenaltyChallengeTest {
    static final int SELECT = StartupTest.SELECT, DOWN = StartupTest.DOWN;

    @Test
    public void shootOutEndsOnThePostMatchMenuWithItsWinner() throws Exception {
        StartupTest.mainMenu();
        StartupTest.step(SELECT, 6);
        // Five rows down is the penalty challenge row.
        for (int i = 0; i < 5; i++) {
            StartupTest.key(DOWN);
        }
        StartupTest.step(SELECT, 67);
        StartupTest.key(DOWN);
        // Each team goes through the lists 41 and 42 once, home then away.
        StartupTest.step(SELECT, 41);
        // gameMode is set on entering 41.
        assertEquals("penalty challenge", 128, AssetLoader.gameMode);
        StartupTest.step(SELECT, 42);
        StartupTest.step(SELECT, 41);
        StartupTest.step(SELECT, 42);
        StartupTest.step(SELECT, 43);
        StartupTest.step(SELECT, 44);
        StartupTest.step(SELECT, 7);
        assertTrue("shoot-out after loading, at " + AssetLoader.screenId, StartupTest.reached(63));
        // The last of the five kicks of each side (scores[4] and [5] count the kicks left).
        GameState.scores[4] = 1;
        GameState.scores[5] = 1;
        // Fire takes the player's kick and dives for the other side's; the left soft key skips
        // the closing scenes.
        MatchPlay.finish(52);
        // Goals in the low bytes of scores[2] and [3]; on a tie, the sudden death's goals in
        // scores[4] and [5].
        int home = GameState.scores[2] & 0xff;
        int away = GameState.scores[3] & 0xff;
        if (home == away) {
            home = GameState.scores[4];
            away = GameState.scores[5];
        }
        // Bit 16 of resultFlags marks a decided result, and the goals must differ.
        assertTrue("decided " + home + ":" + away, (GameState.resultFlags & 16) != 0 && home != away);
        // Bit 0 of resultFlags is the winning side, 0 for home and 1 for away.
        assertEquals("winner side", home > away ? 0 : 1, GameState.resultFlags & 1);
    }
}
