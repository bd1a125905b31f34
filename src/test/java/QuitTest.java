import org.junit.Test;

/** Quit (main menu row 6 -> 26): "no" returns to the main menu, "yes" ends the MIDlet (65). */
public class QuitTest {
    static void quitRow() throws InterruptedException {
        // Up from row 0 wraps to the last row, 6.
        StartupTest.key(-1);
        // Row 6 opens the quit prompt 26.
        StartupTest.step(StartupTest.SELECT, 26);
    }

    @Test
    public void noReturnsToTheMainMenuAndYesEndsTheMidlet() throws Exception {
        StartupTest.mainMenu();
        quitRow();
        // Row 0 of 26 is "no".
        StartupTest.step(StartupTest.SELECT, 5);
        quitRow();
        // Row 1 is "yes".
        StartupTest.key(StartupTest.DOWN);
        StartupTest.step(StartupTest.SELECT, 65);
        StartupTest.assertMidletEnded();
    }
}
