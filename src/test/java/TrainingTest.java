import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * Training (play menu row 3 -> 84): the level's briefing 85, the level played, its result on 85,
 * and after a win the next level open on 84, reached through 57.
 */
public class TrainingTest {
    /**
     * The same key codes as StartupTest's.
     */
    static final int SELECT = -5, DOWN = -2;

    @Test
    public void wonLevelOpensTheNextOne() throws Exception {
        StartupTest.mainMenu();
        StartupTest.step(SELECT, 6);
        for (int i = 0; i < 3; i++) {
            StartupTest.key(DOWN);
        }
        StartupTest.step(SELECT, 84);
        StartupTest.step(SELECT, 85);
        StartupTest.step(SELECT, 7);
        assertTrue("level after loading, at " + AssetLoader.screenId, StartupTest.reached(63));
        // The level starts at the kick-off of its second half; it leads 1-0 when its clock
        // reaches full time.
        for (long end = System.currentTimeMillis() + 20000; GameState.gameState != 1
                && System.currentTimeMillis() < end; Thread.sleep(50)) {
        }
        GameState.scores[AssetLoader.playerSide] = 1;
        // Moves the clock past the period's end plus its added time, so full time is due.
        StartupTest.setField(GameState.class, "elapsed", (Integer) StartupTest.field(GameState.class, "periodEnd")
                + (Integer) StartupTest.field(GameState.class, "stoppageTicks"));
        // Fire kicks off; the left soft key skips the closing sequence (state 16).
        MatchPlay.finish(85);
        assertEquals(Boolean.TRUE, StartupTest.field(AssetLoader.class, "levelWon"));
        StartupTest.step(SELECT, 57);
        assertTrue("level select after 57", StartupTest.reached(84));
        // The second's wait checks the level select stays open.
        Thread.sleep(1000);
        assertEquals("stays on the level select", 84, AssetLoader.screenId);
        // The second level is open and the cursor stands on it.
        assertEquals((byte) 1, StartupTest.field(AssetLoader.class, "highestTrainingLevel"));
        assertEquals(1, StartupTest.field(AssetLoader.class, "cursor"));
    }
}
