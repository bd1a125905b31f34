import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The play menu 6 is entered over the main menu 5, so back returns there. */
public class PlayMenuBackTest {
    @Test
    public void backFromThePlayMenuShowsTheMainMenu() throws Exception {
        StartupTest.mainMenu();
        StartupTest.step(StartupTest.SELECT, 6);
        // Key -7 is BACK in SquadEditorTest.
        StartupTest.step(-7, 5);
        assertEquals("main menu, not the language screen", 5, AssetLoader.screenId);
    }
}
