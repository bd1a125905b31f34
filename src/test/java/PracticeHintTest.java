import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * Practice (main menu row 2) with the basic controls (its settings 13, row 1: settings[10] = 1)
 * and hints on: a foul in the area gives a penalty (state 14), shown with the basic controls'
 * penalty hint, the entry after the advanced controls' one in the text table; the next practice,
 * with the advanced controls, starts.
 */
public class PracticeHintTest {
    /** From the main menu, a practice with its controls switched over (row 1 of 13), kicked off. */
    static void practice(int controls) throws Exception {
        // Entry 5 opens the team list 41.
        MatchPlay.row(5, 41);
        StartupTest.step(StartupTest.SELECT, 42);
        StartupTest.step(StartupTest.SELECT, 13);
        MatchPlay.entered();
        StartupTest.key(StartupTest.DOWN);
        StartupTest.key(HelpTest.RIGHT);
        // Each call flips the controls: 1 after the first practice, 0 after the next.
        assertEquals("controls", controls, AssetLoader.settings[10]);
        StartupTest.step(StartupTest.SELECT, 7);
        MatchPlay.kickOff();
    }

    @Test
    public void penaltyShowsTheBasicControlsHint() throws Exception {
        StartupTest.mainMenu();
        practice(1);
        assertEquals("hints on", 1, AssetLoader.settings[18]);
        // The practice's opponent brings the player down in his area; play's entry clears the
        // stop bits, so until play stops.
        for (long end = System.currentTimeMillis() + 5000; GameState.gameState == 2 && System.currentTimeMillis() < end; Thread.sleep(100)) {
            // Runs between frames so the foul is not mixed into a frame's update. It is repeated
            // because play's entry clears the stop bits.
            MatchPlay.betweenFrames(() -> GameState.registerFoul(GameState.actors[11], 10000, 0, 0));
        }
        // Then up to 10 seconds for the penalty state 14.
        for (long end = System.currentTimeMillis() + 10000; GameState.currentState != 14
                && System.currentTimeMillis() < end; Thread.sleep(50)) {
        }
        assertEquals("penalty", 14, GameState.currentState);
        assertEquals(AssetLoader.textTable[406], StartupTest.field(GameState.class, "hintText"));
        // That was the last hint of the basic controls' row, one past the advanced controls' row,
        // which the next practice uses.
        BallLinesTest.leave();
        // Must kick off with the advanced controls, settings[10] = 0.
        practice(0);
    }
}
