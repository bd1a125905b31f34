import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.microemu.app.ui.Message;
import org.microemu.app.ui.MessageListener;

/**
 * With the JAD's demo and upsell properties set, the main menu's link rows call platformRequest
 * with their URL and end the MIDlet (65).
 */
public class LinkTest {
    /**
     * URLs only compared with the messages the phone reports.
     */
    static final String DEMO_URL = "http://demo.example/buy", UPSELL_URL = "http://upsell.example/more";
    static final List<String> requests = new ArrayList<String>();

    /** Starts the game on a copy of the JAD with ms-demoMode 2 and ms-upSell 2 and their URLs. */
    static void startWithLinks() throws Exception {
        // A file of this JVM's own: test classes run side by side.
        File jad = File.createTempFile("links", ".jad", new File("target"));
        FileWriter out = new FileWriter(jad);
        out.write(new String(Files.readAllBytes(Paths.get("src/main/jad/game.jad")), "UTF-8"));
        // The link properties are added after the JAD's own lines.
        out.write("ms-demoMode: 2\nms-demoUrl: " + DEMO_URL + "\nms-upSell: 2\nms-upSellUrl: " + UPSELL_URL + "\n");
        out.close();
        // The headless phone reports a platform request as an info message.
        Message.addListener(new MessageListener() {
            public void showMessage(int level, String title, String text, Throwable t) {
                // Messages come on the phone's threads; the test reads the list under the same
                // lock.
                synchronized (requests) {
                    requests.add(text);
                }
            }
        });
        // In-memory records, so nothing from earlier runs. The system class loader makes the
        // game's classes the ones whose static fields this test reads.
        org.microemu.app.Headless.main(new String[] {"--rms", "memory", "--usesystemclassloader",
                "--resizableDevice", "640", "360", "GameMidlet", "--propertiesjad", jad.getPath()});
        assertTrue("language screen, at " + AssetLoader.screenId, StartupTest.reached(0));
    }

    static void answerStartUp() throws InterruptedException {
        StartupTest.step(StartupTest.SELECT, 2);
        StartupTest.step(StartupTest.SELECT, 1);
        StartupTest.step(StartupTest.SELECT, 4);
        StartupTest.step(StartupTest.SELECT, 5);
    }

    /** Selects the main menu row whose entry is the link, and checks the request and the end. */
    static void selectLinkRow(int entry, String url) throws Exception {
        short[] rows = (short[]) StartupTest.field(AssetLoader.class, "menuRows");
        // The cursor skips the rows that demo mode locks.
        for (int n = 0; n < rows.length && rows[(Integer) StartupTest.field(AssetLoader.class, "cursor")] != entry; n++) {
            StartupTest.key(StartupTest.DOWN);
        }
        StartupTest.step(StartupTest.SELECT, 65);
        StartupTest.assertMidletEnded();
        // Gives the phone time to report the request before the list is checked.
        Thread.sleep(500);
        synchronized (requests) {
            // Exactly one request, and it is this URL.
            assertEquals("[MIDlet requests that the device handle the following URL: " + url + "]",
                    requests.toString());
        }
    }

    @Test
    public void demoRowRequestsTheDemoUrlAndEndsTheMidlet() throws Exception {
        startWithLinks();
        // The language list's right soft key text follows the row the cursor is on.
        StartupTest.key(StartupTest.DOWN);
        Thread.sleep(200);
        assertEquals("soft key text of the second language", 39, AssetLoader.rightKeyTextId);
        // Up goes back to the first language before the start-up answers.
        StartupTest.key(-1);
        answerStartUp();
        // Entry 0 is the demo link (to 24).
        selectLinkRow(0, DEMO_URL);
    }
}
