import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** From the main menu into a quick match: loading, the intro, the kick-off. */
public class MatchTest {
    @Test
    public void quickMatchLoadsAndKicksOff() throws Exception {
        StartupTest.mainMenu();
        StartupTest.step(StartupTest.SELECT, 6);
        // Quick match: the 25 loading steps of screen 7, then the match itself.
        StartupTest.step(StartupTest.SELECT, 7);
        assertTrue("match after loading, at " + AssetLoader.screenId, StartupTest.reached(63));
        // The left soft key skips the intro to the kick-off, and fire kicks off.
        StartupTest.key(-6);
        for (long end = System.currentTimeMillis() + 20000; GameState.gameState != 2
                && System.currentTimeMillis() < end;) {
            StartupTest.key(StartupTest.SELECT);
        }
        assertEquals("kicked off", 2, GameState.gameState);
    }
}
