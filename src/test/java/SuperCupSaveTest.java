/*
 * Checks that a super cup round survives a restart by driving the game through its menus in two
 * JVMs that share one file-backed home directory. The JUnit test clears that directory and runs
 * main with "first", which plays the player's own match, checks the table rows of all 16 teams and
 * prints a state line. It then runs main with "next", which continues the saved cup and must print
 * the identical line. The helpers state and toSuperCup serve both branches, and state is read only
 * once the table screen 37 has been reached.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Arrays;

import org.junit.Test;

/**
 * Super cup (play menu -> 9 row 2 -> 27 -> 29 -> 42 -> 35 -> table 37), saved and continued: one
 * game plays the first round (own match on his row, every other fixture played) and stops on the
 * next round's table; a second game on the same records finds the same row leading to 28, whose
 * continue shows the saved round, table and team.
 */
public class SuperCupSaveTest {
    /**
     * Entries hold three values per team slot, so the player's entry sits at slot times 3; slot 5,
     * for example, reads index 15.
     */
    static String state() throws Exception {
        return "round " + CompetitionPlay.round() + " team " + CompetitionPlay.playerTeamSlot() + " entry "
                + CompetitionPlay.entries()[CompetitionPlay.playerTeamSlot() * 3] + " table "
                + Arrays.toString(CompetitionPlay.tableStats());
    }

    /**
     * The path through screens 6 and 9 is the same for a new cup and a continued one; only the
     * last screen differs, 27 with no saved cup and 28 with one.
     */
    static void toSuperCup(int next) throws Exception {
        StartupTest.step(StartupTest.SELECT, 6);
        StartupTest.key(StartupTest.DOWN);
        StartupTest.key(StartupTest.DOWN);
        StartupTest.step(StartupTest.SELECT, 9);
        StartupTest.key(StartupTest.DOWN);
        StartupTest.key(StartupTest.DOWN);
        StartupTest.step(StartupTest.SELECT, next);
    }

    /** Run in a JVM of its own on file records: "first" plays round 1, "next" continues it. */
    public static void main(String[] args) throws Exception {
        try {
            StartupTest.start("file");
            if (args[0].equals("first")) {
                assertTrue(StartupTest.reached(0));
                StartupTest.step(StartupTest.SELECT, 2);
                StartupTest.step(StartupTest.SELECT, 1);
                StartupTest.step(StartupTest.SELECT, 4);
                StartupTest.step(StartupTest.SELECT, 5);
                toSuperCup(27);
                assertEquals("super cup", 1024, AssetLoader.gameMode);
                StartupTest.step(StartupTest.SELECT, 29);
                StartupTest.step(StartupTest.SELECT, 42);
                // A bare key press dismisses the banner, and the assertion below checks that the
                // table 37 followed.
                StartupTest.key(StartupTest.SELECT);
                assertTrue("table after the banner, at " + AssetLoader.screenId, StartupTest.reached(37));
                StartupTest.step(StartupTest.SELECT, 39);
                // The slot is read before the match because it indexes the table rows afterwards.
                int team = CompetitionPlay.playerTeamSlot();
                CompetitionPlay.playOwnMatch();
                int scored = GameState.scores[AssetLoader.playerSide];
                int conceded = GameState.scores[AssetLoader.opponentSide];
                assertEquals("the round's results", 39, CompetitionPlay.leaveMatch());
                short[] table = CompetitionPlay.tableStats();
                // Each team has 7 shorts in the table, with goals for at offset 4 and goals
                // against at offset 5; team 3 reads indices 25 and 26.
                assertEquals("goals for on his row", scored, table[team * 7 + 4]);
                assertEquals("goals against on his row", conceded, table[team * 7 + 5]);
                for (int other = 0; other < 16; other++) {
                    int base = other * 7;
                    // Offsets 1 to 3 must sum to exactly 1, so each team has played one match
                    // whatever its result.
                    assertEquals("team " + other + " played", 1, table[base + 1] + table[base + 2] + table[base + 3]);
                }
                StartupTest.step(StartupTest.SELECT, 37);
            } else {
                assertTrue(StartupTest.reached(1));
                StartupTest.step(StartupTest.SELECT, 4);
                StartupTest.step(StartupTest.SELECT, 5);
                toSuperCup(28);
                StartupTest.step(StartupTest.SELECT, 37);
            }
            System.out.println("state " + state());
        } catch (Throwable t) {
            // A failure is printed as a state line, so the parent test sees it as an output that
            // does not match.
            System.out.println("state " + t);
        }
        // System.exit ends the JVM even while game threads are still running.
        System.exit(0);
    }


    @Test
    public void savedRoundTableAndTeamComeBackAfterARestart() throws Exception {
        File home = new File("target/home/supercup");
        StartupTest.deleteTree(home);
        String played = StartupTest.run(SuperCupSaveTest.class, "first", home, "state ");
        assertTrue(played, played.startsWith("state round 1 team "));
        // Equal lines mean the round, team slot, entry and table were all restored from the
        // records.
        assertEquals(played, StartupTest.run(SuperCupSaveTest.class, "next", home, "state "));
    }
}
