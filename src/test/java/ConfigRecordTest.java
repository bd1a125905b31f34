import static org.junit.Assert.assertEquals;

import java.io.File;

import org.junit.Test;

/**
 * The option values go into the "cnf" record when options 14 is left, and the next start reads
 * them back (the language's way through the same record is StartupTest's).
 */
public class ConfigRecordTest {
    static final int LEFT = -3, RIGHT = -4;

    static String values() {
        int[] s = AssetLoader.settings;
        // Only settings 0, 2, 8 and 10 are printed; the parent compares this line.
        return "options " + s[0] + " " + s[2] + " " + s[8] + " " + s[10];
    }

    /** Run in a JVM of its own: "first" changes the options and leaves them, "next" starts again. */
    public static void main(String[] args) throws Exception {
        StartupTest.start("file");
        if (args[0].equals("first")) {
            StartupTest.reached(0);
            StartupTest.key(StartupTest.SELECT);
            StartupTest.reached(2);
            StartupTest.key(StartupTest.SELECT);
            StartupTest.reached(1);
            StartupTest.key(StartupTest.SELECT);
            StartupTest.reached(4);
            StartupTest.key(StartupTest.SELECT);
            StartupTest.reached(5);
            HelpTest.down(-3);
            StartupTest.key(StartupTest.SELECT);
            StartupTest.reached(14);
            // Row 0 (3 values) back twice from 1 wraps to 2; row 1 (3 values) on four times from
            // 0 wraps to 1; rows 3 and 4 (2 values) once each, skipping the sound row 2.
            StartupTest.key(LEFT);
            StartupTest.key(LEFT);
            HelpTest.down(1);
            for (int n = 0; n < 4; n++) {
                StartupTest.key(RIGHT);
            }
            HelpTest.down(2);
            StartupTest.key(RIGHT);
            HelpTest.down(1);
            StartupTest.key(RIGHT);
            System.out.println(values());
            // The right soft key leaves options 14, which is when the record is written.
            StartupTest.key(-7);
            StartupTest.reached(5);
        } else {
            StartupTest.reached(1);
            System.out.println(values());
        }
        // Exiting here ends the child JVM once its line is printed.
        System.exit(0);
    }


    @Test
    public void optionValuesAreSavedAndReadBackByTheNextStart() throws Exception {
        File home = new File("target/home/options");
        // The home tree is wiped so the first run starts from defaults with no stored record.
        StartupTest.deleteTree(home);
        // Defaults 1 0 1 0 (row 4 is the first-run prompt's answer).
        assertEquals("options 2 1 0 1", StartupTest.run(ConfigRecordTest.class, "first", home, "options "));
        // The second start changes nothing, so equal values can only come from the saved record.
        assertEquals("options 2 1 0 1", StartupTest.run(ConfigRecordTest.class, "next", home, "options "));
    }
}
