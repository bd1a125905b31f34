import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Test;
import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;

/**
 * The free kick challenge (play menu row 5 -> 67 row 0, gameMode 32) from its start to its
 * record, and the record read back by the next start:
 * - team source 41, team 42, the taker 68: back from 68 gives the team list again with the team
 *   picked before; select on 68 opens the match settings 13 over the stack 5, 6, 67, 41, 42, 68
 *   (the one entry 13 builds when it is entered on an empty stack), and 13 starts the challenge;
 * - the last round's summary 69 leads to the new-record screen 71, whose row goes into "fkc";
 *   the post-challenge menu 72 shows it in the table 73 and leads to a new team 41;
 * - the next start shows it in the extras (main menu row 3 -> 58) table 73, next to the trophy
 *   cabinet 76.
 */
public class FreeKickChallengeTest {
    /**
     * Key codes shared with StartupTest.
     */
    static final int SELECT = StartupTest.SELECT, DOWN = StartupTest.DOWN;

    /**
     * Holds the key down for ms before releasing it. Kicks from cueMode 3 on are taken with a 400
     * ms hold. The 150 ms after the release lets a frame see it before the next key.
     */
    static void hold(int code, long ms) throws InterruptedException {
        DisplayAccess display = MIDletBridge.getMIDletAccess().getDisplayAccess();
        display.keyPressed(code);
        Thread.sleep(ms);
        display.keyReleased(code);
        Thread.sleep(150);
    }

    static void down(int n) throws InterruptedException {
        for (int i = 0; i < n; i++) {
            StartupTest.key(DOWN);
        }
    }

    /** The player's row in the table on show: label and his score, or "none". */
    static String ownRow(String label) throws Exception {
        // Three ints per row, five rows: a marker, a team and a score. -1 as the marker marks the
        // player's row.
        int[] rows = (int[]) StartupTest.field(AssetLoader.class, "highScores");
        for (int row = 0; row < 15; row += 3) {
            if (rows[row] == -1) {
                return label + rows[row + 2];
            }
        }
        return "none";
    }

    /** Run in a JVM of its own on file records: "play" plays the challenge, "next" reads the tables. */
    public static void main(String[] args) throws Exception {
        try {
            // run picks this line out of the child JVM's output by its prefix "result ".
            System.out.println("result " + play(args[0]));
        } catch (Throwable t) {
            // Any failure still prints a result line, with the screen it stopped on, so the
            // parent's comparison fails with it.
            System.out.println("result failed " + t + " at screen " + AssetLoader.screenId);
        }
        // The JVM ends here once the result is printed.
        System.exit(0);
    }

    static String play(String mode) throws Exception {
        // "file" records stay in the home directory, so the "next" run reads what "play" saved.
        StartupTest.start("file");
        if (mode.equals("next")) {
            assertTrue(StartupTest.reached(1));
            StartupTest.step(SELECT, 4);
            StartupTest.step(SELECT, 5);
            down(3);
            StartupTest.step(SELECT, 58);
            StartupTest.step(SELECT, 76);
            // Back from the trophy cabinet returns to the extras 58.
            StartupTest.step(-7, 58);
            StartupTest.key(DOWN);
            StartupTest.step(SELECT, 73);
            return ownRow("points ");
        }
        assertTrue(StartupTest.reached(0));
        StartupTest.step(SELECT, 2);
        StartupTest.step(SELECT, 1);
        StartupTest.step(SELECT, 4);
        StartupTest.step(SELECT, 5);
        StartupTest.step(SELECT, 6);
        down(5);
        StartupTest.step(SELECT, 67);
        StartupTest.step(SELECT, 41);
        assertEquals(32, AssetLoader.gameMode);
        StartupTest.step(SELECT, 42);
        // Right moves the cursor to the second team, cursor 1, which back from 68 must show again.
        StartupTest.key(-4);
        StartupTest.step(SELECT, 68);
        StartupTest.step(-7, 42);
        // Two frames so that 42's entry has set the cursor before it is read.
        MatchPlay.entered();
        assertEquals("the team picked before", 1, StartupTest.field(AssetLoader.class, "cursor"));
        StartupTest.step(SELECT, 68);
        StartupTest.step(SELECT, 13);
        // Seven bits per screen id, the oldest in the highest bits. 5 then 6 give 5 * 128 + 6 =
        // 646.
        long stack = 0;
        for (int screen : new int[] {5, 6, 67, 41, 42, 68}) {
            stack = stack << 7 | screen;
        }
        assertEquals(stack, StartupTest.field(AssetLoader.class, "screenStack"));
        StartupTest.step(SELECT, 7);
        assertTrue(StartupTest.reached(63));
        // The last of the rounds, after nineteen that scored 15000 points together.
        GameState.challengeRound = GameState.challengeRoundCount - 1;
        GameState.accumulatedScore = 15000;
        // Any key skips the look at the goal (cueMode 1); from cueMode 3 fire takes the kick.
        for (long end = System.currentTimeMillis() + 60000; AssetLoader.screenId == 63
                && System.currentTimeMillis() < end; Thread.sleep(100)) {
            if (GameState.gameState == 10 && GameState.cueMode == 1) {
                StartupTest.key(SELECT);
            } else if (GameState.gameState == 10 && GameState.cueMode >= 3) {
                hold(SELECT, 400);
            }
        }
        assertEquals("round summary", 69, AssetLoader.screenId);
        // Read on the summary, before the record screens.
        String points = "points " + GameState.accumulatedScore;
        StartupTest.step(SELECT, 71);
        assertEquals("record row", points, ownRow("points "));
        StartupTest.step(SELECT, 72);
        down(2);
        StartupTest.step(SELECT, 73);
        assertEquals("table row", points, ownRow("points "));
        StartupTest.step(-7, 72);
        StartupTest.key(DOWN);
        StartupTest.step(SELECT, 41);
        StartupTest.step(SELECT, 42);
        return points;
    }


    @Test
    public void challengeRunsToItsRecordWhichTheNextStartShows() throws Exception {
        // A fresh home each time, so no record from an earlier run can match.
        File home = new File("target/home/freekicks");
        StartupTest.deleteTree(home);
        String points = StartupTest.run(FreeKickChallengeTest.class, "play", home, "result ");
        // The record must differ from the 15000 set before the last round.
        assertTrue("challenge ended on its record: " + points, points.startsWith("result points ")
                && !points.equals("result points 15000"));
        // The second JVM starts on the same home and must show the same record.
        assertEquals(points, StartupTest.run(FreeKickChallengeTest.class, "next", home, "result "));
    }
}
