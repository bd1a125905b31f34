import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Test;

/**
 * The time challenge (play menu row 5 -> 67 row 2, gameMode 64), unlocked by a win outside
 * competitions and kept by the next start:
 * - a quick match won 1:0 at full time (49 -> post-match menu 52 -> main menu) shows the unlock
 *   message 54, and quitting (26 -> 65) saves it;
 * - the next start offers the challenge: team 42, its pre-match menu 44, back to a working 42
 *   with the team picked before, on to the match; a goal ends it on the result 70, and the time,
 *   below the slowest of the five, is a new record 71 in "fgc", shown by the extras' table 74.
 */
public class TimeToScoreTest {
    static final int SELECT = StartupTest.SELECT, DOWN = StartupTest.DOWN;

    /** Run in a JVM of its own on file records: "win" wins a quick match, "time" plays the challenge. */
    public static void main(String[] args) throws Exception {
        try {
            // The parent run picks out the line that starts with "result ".
            System.out.println("result " + play(args[0]));
        } catch (Throwable t) {
            System.out.println("result failed " + t + " at screen " + AssetLoader.screenId);
        }
        System.exit(0);
    }

    static String play(String mode) throws Exception {
        StartupTest.start("file");
        if (mode.equals("win")) {
            assertTrue(StartupTest.reached(0));
            StartupTest.step(SELECT, 2);
            StartupTest.step(SELECT, 1);
            StartupTest.step(SELECT, 4);
            StartupTest.step(SELECT, 5);
            StartupTest.step(SELECT, 6);
            StartupTest.step(SELECT, 7);
            // The match must be running before its score and clock can be set.
            MatchPlay.kickOff();
            // The kick-off of the second half, leading 1:0, with the time and its added time up.
            GameState.scores[0] = 1;
            GameState.matchPeriod = 1;
            // Puts the period's end back by the added time, so time and added time are both up:
            // elapsed 5000 and 300 added ticks give 4700.
            StartupTest.setField(GameState.class, "periodEnd", (Integer) StartupTest.field(GameState.class, "elapsed")
                    - (Integer) StartupTest.field(GameState.class, "stoppageTicks"));
            // The left soft key skips the closing scenes (state 16).
            MatchPlay.finish(49);
            StartupTest.step(SELECT, 52);
            // Four rows down lead to 54, the unlock message.
            for (int i = 0; i < 4; i++) {
                StartupTest.key(DOWN);
            }
            StartupTest.step(SELECT, 54);
            StartupTest.key(SELECT);
            assertTrue("main menu after the interstitial 57, at " + AssetLoader.screenId, StartupTest.reached(5));
            for (int i = 0; i < 6; i++) {
                StartupTest.key(DOWN);
            }
            // Quitting through 26 and 65 is what saves the unlock.
            StartupTest.step(SELECT, 26);
            StartupTest.key(DOWN);
            StartupTest.step(SELECT, 65);
            return "saved";
        }
        // The second start, on the saved records, reaches 1.
        assertTrue(StartupTest.reached(1));
        StartupTest.step(SELECT, 4);
        StartupTest.step(SELECT, 5);
        StartupTest.step(SELECT, 6);
        for (int i = 0; i < 5; i++) {
            StartupTest.key(DOWN);
        }
        StartupTest.step(SELECT, 67);
        StartupTest.key(DOWN);
        StartupTest.key(DOWN);
        StartupTest.step(SELECT, 41);
        assertEquals("time challenge", 64, AssetLoader.gameMode);
        StartupTest.step(SELECT, 42);
        // Changes the team, so coming back from 44 can show cursor 1 still on it.
        StartupTest.key(-4);
        StartupTest.step(SELECT, 44);
        StartupTest.step(-7, 42);
        MatchPlay.entered();
        assertEquals("the team picked before", 1, StartupTest.field(AssetLoader.class, "cursor"));
        StartupTest.step(SELECT, 44);
        StartupTest.step(SELECT, 7);
        MatchPlay.kickOff();
        // The ball rolls into the goal the player attacks; where the keeper holds it or it goes
        // out instead, fire takes the restart (not on the stop, 3, that the goal ends on).
        for (long end = System.currentTimeMillis() + 40000; AssetLoader.screenId == 63
                && System.currentTimeMillis() < end; Thread.sleep(300)) {
            if (GameState.gameState == 2) {
                MatchPlay.rollIn(1);
            } else if (GameState.gameState != 3) {
                StartupTest.key(SELECT);
            }
        }
        assertTrue("challenge result, at " + AssetLoader.screenId, StartupTest.reached(70));
        // Read on the result screen, before 71 takes over.
        String time = "time " + GameState.challengeTime;
        StartupTest.step(SELECT, 71);
        // The new record row must hold the same time.
        assertEquals("record row", time, FreeKickChallengeTest.ownRow("time "));
        StartupTest.step(SELECT, 72);
        for (int i = 0; i < 3; i++) {
            StartupTest.key(DOWN);
        }
        StartupTest.step(SELECT, 5);
        for (int i = 0; i < 3; i++) {
            StartupTest.key(DOWN);
        }
        StartupTest.step(SELECT, 58);
        StartupTest.key(DOWN);
        StartupTest.key(DOWN);
        StartupTest.step(SELECT, 74);
        assertEquals("table row", time, FreeKickChallengeTest.ownRow("time "));
        return time;
    }


    @Test
    public void winUnlocksTheTimeChallengeWhoseGoalTimeIsARecord() throws Exception {
        File home = new File("target/home/timetoscore");
        StartupTest.deleteTree(home);
        // The first run must reach the save.
        assertEquals("result saved", StartupTest.run(TimeToScoreTest.class, "win", home, "result "));
        String time = StartupTest.run(TimeToScoreTest.class, "time", home, "result ");
        // Any failure prints "result failed", which this rejects.
        assertTrue("time in the table 74: " + time, time.startsWith("result time "));
    }
}
