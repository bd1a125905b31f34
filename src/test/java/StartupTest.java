import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;

import org.junit.Test;
import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;

/**
 * Starts GameMidlet on the headless emulator, as a player starts it, and answers its start-up
 * screens with the player's keys: disclaimer 66, splash 3, language 0, first-run prompt 2,
 * sound 1, title 4, main menu 5.
 */
public class StartupTest {
    static final int SELECT = -5, DOWN = -2;

    /**
     * rms is "memory" or "file". Using the system class loader makes the static fields read here
     * those of the running game.
     */
    static void start(String rms) {
        org.microemu.app.Headless.main(new String[] {"--rms", rms, "--usesystemclassloader",
                "--resizableDevice", "640", "360", "GameMidlet", "--propertiesjad", "src/main/jad/game.jad"});
    }

    /** Presses and releases a key, held until a frame of the game has read it. */
    static void key(int code) throws InterruptedException {
        DisplayAccess display = MIDletBridge.getMIDletAccess().getDisplayAccess();
        display.keyPressed(code);
        // Any frame that begins from here on counts toward the two.
        int frame = AssetLoader.frameTick;
        Thread.sleep(150);
        twoFramesSince(frame);
        display.keyReleased(code);
        // A pause after release keeps the next press separate.
        Thread.sleep(150);
    }

    /**
     * Waits until the game has begun two frames since frameTick was frame (so one whole frame has
     * run), unless it stops drawing (it ended) or sets its frame count back.
     */
    static void twoFramesSince(int frame) throws InterruptedException {
        // frameTick below frame means the count was set back, which also ends the wait.
        for (long end = System.currentTimeMillis() + 3000; AssetLoader.frameTick >= frame
                && AssetLoader.frameTick < frame + 2 && System.currentTimeMillis() < end;) {
            Thread.sleep(10);
        }
    }

    /** Waits for the game to show screen id; returns false after 20 seconds. */
    static boolean reached(int id) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end; Thread.sleep(50)) {
            if (AssetLoader.screenId == id) {
                return true;
            }
        }
        return false;
    }

    static void step(int key, int next) throws InterruptedException {
        key(key);
        assertTrue("screen " + next + " after key " + key + ", at " + AssetLoader.screenId, reached(next));
    }

    /** Starts the game on fresh records and answers the start-up screens up to the main menu 5. */
    static void mainMenu() throws InterruptedException {
        start("memory");
        assertTrue("language screen after the splash, at " + AssetLoader.screenId, reached(0));
        step(SELECT, 2);
        step(SELECT, 1);
        step(SELECT, 4);
        step(SELECT, 5);
    }

    /**
     * Kept for the whole JVM. It is set before the start, so a failed start is not tried again.
     */
    static boolean started;

    /** For a class whose tests share one game: starts it once; each test begins on the main menu. */
    static void sharedMainMenu() throws InterruptedException {
        if (!started) {
            started = true;
            mainMenu();
        }
        assertTrue("main menu, at " + AssetLoader.screenId, reached(5));
    }

    /** Waits up to 5 seconds for the MIDlet to be destroyed, and checks that it was. */
    static void assertMidletEnded() throws Exception {
        javax.microedition.midlet.MIDlet midlet = (javax.microedition.midlet.MIDlet) field(AssetLoader.class, "midlet");
        // The MIDlet keeps its destroyed flag private, so it is read by reflection.
        java.lang.reflect.Field destroyed = javax.microedition.midlet.MIDlet.class.getDeclaredField("destroyed");
        destroyed.setAccessible(true);
        for (long end = System.currentTimeMillis() + 5000; !destroyed.getBoolean(midlet)
                && System.currentTimeMillis() < end;) {
            Thread.sleep(50);
        }
        assertTrue("MIDlet ended", destroyed.getBoolean(midlet));
    }

    /** A static field of the game's classes, private ones included. */
    static Object field(Class<?> owner, String name) throws Exception {
        java.lang.reflect.Field f = owner.getDeclaredField(name);
        f.setAccessible(true);
        // A null receiver: static fields only.
        return f.get(null);
    }

    static void setField(Class<?> owner, String name, Object value) throws Exception {
        java.lang.reflect.Field f = owner.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }

    @Test
    public void startUpPathLeadsToTheMainMenu() throws Exception {
        mainMenu();
    }

    /**
     * Run in a JVM of its own: "first" picks the second language and saves it, "next" starts
     * again on the same records and prints what the game read back.
     */
    public static void main(String[] args) throws Exception {
        start("file");
        if (args[0].equals("first")) {
            // Without the language screen, the keys are skipped and the waits below fail.
            if (reached(0)) {
                // Row 1 is the second language, read back as settings[4] = 1.
                key(DOWN);
                key(SELECT);
            }
            reached(2);
            key(SELECT);
            reached(1);
        } else {
            reached(1);
        }
        System.out.println("language " + AssetLoader.settings[4] + " screen " + AssetLoader.screenId);
        System.exit(0);
    }

    /**
     * Runs main of the given test class in a JVM of its own with user.home at home (the file
     * records); returns the last line it printed that starts with prefix, or all it printed.
     */
    static String run(Class<?> main, String mode, File home, String prefix) throws Exception {
        // Uses the same java and class path. user.home points the file records at home.
        Process p = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
                "-Djava.awt.headless=true", "-Duser.home=" + home, "-cp", System.getProperty("java.class.path"),
                main.getName(), mode).redirectErrorStream(true).start();
        StringBuilder all = new StringBuilder();
        String last = null;
        BufferedReader out = new BufferedReader(new InputStreamReader(p.getInputStream()));
        // Reads to the end before waitFor, since a full pipe would stall the child.
        for (String line; (line = out.readLine()) != null;) {
            if (line.startsWith(prefix)) {
                last = line;
            }
            all.append(line).append('\n');
        }
        p.waitFor();
        return last != null ? last : all.toString();
    }

    @Test
    public void chosenLanguageIsSavedAndReadBackByTheNextStart() throws Exception {
        File home = new File("target/home/restart");
        deleteTree(home);
        assertEquals("language 1 screen 1", run(StartupTest.class, "first", home, "language "));
        // The next start reads the settings record and skips the language and first-run screens.
        assertEquals("language 1 screen 1", run(StartupTest.class, "next", home, "language "));
    }

    static void deleteTree(File f) {
        // listFiles is null for a missing path or a plain file, which is fine. Children go first
        // because a non-empty directory is not deleted.
        File[] children = f.listFiles();
        if (children != null) {
            for (File c : children) {
                deleteTree(c);
            }
        }
        f.delete();
    }
}
