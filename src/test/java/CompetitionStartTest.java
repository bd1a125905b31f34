import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * Main menu row 1 (screenMode 2048): settings 27, format 29, team source 41, team 42, the draw
 * 35; the new competition's table stays up, on the stack that pushStartStates left (5 alone: this
 * competition is not entered from the play menu), and
 * select opens its fixtures 39.
 */
public class CompetitionStartTest {
    @Test
    public void newCompetitionStaysOnItsTableAndSelectOpensTheFixtures() throws Exception {
        StartupTest.mainMenu();
        StartupTest.key(StartupTest.DOWN);
        StartupTest.step(StartupTest.SELECT, 27);
        assertEquals(2048, AssetLoader.screenMode);
        StartupTest.step(StartupTest.SELECT, 29);
        StartupTest.step(StartupTest.SELECT, 41);
        StartupTest.step(StartupTest.SELECT, 42);
        StartupTest.key(StartupTest.SELECT);
        // 35 shows the draw for a while and then opens the group tables 38 by itself.
        assertTrue("group tables, at " + AssetLoader.screenId, StartupTest.reached(38));
        Thread.sleep(1500);
        assertEquals("still on the tables", 38, AssetLoader.screenId);
        assertEquals("stack 5", 5L, StartupTest.field(AssetLoader.class, "deadline"));
        StartupTest.step(StartupTest.SELECT, 39);
    }
}
