import static org.junit.Assert.assertTrue;

import javax.microedition.midlet.MIDlet;

import org.junit.Test;

/** Quit (main menu row 6 -> 26): "no" returns to the main menu, "yes" ends the MIDlet (65). */
public class QuitTest {
    static void quitRow() throws InterruptedException {
        // Up from row 0 wraps to the last row, 6.
        StartupTest.key(-1);
        StartupTest.step(StartupTest.SELECT, 26);
    }

    @Test
    public void noReturnsToTheMainMenuAndYesEndsTheMidlet() throws Exception {
        StartupTest.mainMenu();
        quitRow();
        StartupTest.step(StartupTest.SELECT, 5);
        quitRow();
        StartupTest.key(StartupTest.DOWN);
        StartupTest.step(StartupTest.SELECT, 65);
        MIDlet midlet = (MIDlet) StartupTest.field(AssetLoader.class, "midlet");
        java.lang.reflect.Field destroyed = MIDlet.class.getDeclaredField("destroyed");
        destroyed.setAccessible(true);
        for (long end = System.currentTimeMillis() + 5000; !destroyed.getBoolean(midlet)
                && System.currentTimeMillis() < end;) {
            Thread.sleep(50);
        }
        assertTrue("MIDlet ended", destroyed.getBoolean(midlet));
    }
}
