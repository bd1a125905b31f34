import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.lang.reflect.Method;

import org.junit.Test;

/**
 * The rules the competition screens rest on, through the game's own methods: applyResult keeps
 * the table rows that rankOrder ranks for the tables 37/38, buildSchedule pairs the teams of a
 * round for the fixtures 39.
 */
public class CompetitionRulesTest {
    static Object call(String name, Class<?>[] types, Object... args) throws Exception {
        Method m = AssetLoader.class.getDeclaredMethod(name, types);
        m.setAccessible(true);
        return m.invoke(null, args);
    }

    static void play(int home, int away, int homeGoals, int awayGoals) throws Exception {
        // Each team has a row of 7 shorts, so a team's index times 7 is its row offset.
        call("applyResult", new Class<?>[] {int.class, int.class, short.class, short.class}, home * 7, away * 7,
                (short) homeGoals, (short) awayGoals);
    }

    static byte[] rank(int first, int end) throws Exception {
        call("rankOrder", new Class<?>[] {int.class, int.class}, first, end);
        // rankOrder writes only order[first..end); entries outside that keep their values.
        return (byte[]) StartupTest.field(AssetLoader.class, "order");
    }

    static void newTable(int teams) throws Exception {
        StartupTest.setField(AssetLoader.class, "competitionFlags", (byte) 0);
        // Fresh zeroed rows, so each case starts from an empty table.
        StartupTest.setField(AssetLoader.class, "tableStats", new short[teams * 7]);
        StartupTest.setField(AssetLoader.class, "order", new byte[teams]);
    }

    @Test
    public void tableRanksByPointsThenGoalDifferenceThenGoals() throws Exception {
        // Points first: the 1-0 winner is above two teams of a 6-6 draw.
        newTable(4);
        play(0, 1, 1, 0);
        play(2, 3, 6, 6);
        // Team 0 has 3 points, teams 2 and 3 have 1, and team 1 has 0; tied 2 and 3 stay in slot
        // order.
        assertArrayEquals(new byte[] {0, 2, 3, 1}, rank(0, 4));
        // Equal points: goal difference before goals scored.
        newTable(4);
        play(0, 1, 4, 3);
        play(2, 3, 2, 0);
        // Teams 0 and 2 both have 3 points, with differences of +1 and +2; teams 1 and 3 have -1
        // and -2.
        assertArrayEquals(new byte[] {2, 0, 1, 3}, rank(0, 4));
        // Equal points and difference: goals scored.
        newTable(4);
        play(0, 1, 2, 1);
        play(2, 3, 3, 2);
        // Teams 0 and 2 are both at +1 with 2 and 3 goals; teams 3 and 1 are both at -1 with 2 and
        // 1 goals.
        assertArrayEquals(new byte[] {2, 0, 3, 1}, rank(0, 4));
        // A group of four is ranked on its own; the rows keep wins, draws and losses.
        newTable(8);
        play(4, 5, 0, 2);
        play(6, 7, 1, 1);
        // Entries 0..3 are outside the range and stay 0.
        assertArrayEquals(new byte[] {0, 0, 0, 0, 5, 6, 7, 4}, rank(4, 8));
        short[] table = (short[]) StartupTest.field(AssetLoader.class, "tableStats");
        // Team 4's row at 28 holds points, wins, draws, losses, goals for, goals against and
        // difference: a 0-2 loss.
        assertArrayEquals(new short[] {0, 0, 0, 1, 0, 2, -2}, java.util.Arrays.copyOfRange(table, 28, 35));
        // Team 6's row at 42 shows one draw, so 1 point with a 1-1 score and difference 0.
        assertArrayEquals(new short[] {1, 0, 1, 0, 1, 1, 0}, java.util.Arrays.copyOfRange(table, 42, 49));
    }

    static byte[] round(int pairs, int round, int flags) throws Exception {
        StartupTest.setField(AssetLoader.class, "competitionFlags", (byte) flags);
        StartupTest.setField(AssetLoader.class, "competitionRound", round);
        return (byte[]) call("buildSchedule", new Class<?>[] {int.class}, pairs);
    }

    /**
     * Each team once in every round, over the rounds of legs round-robins, with competitionFlags bit 8 flipped
     * after every round as after a league round: each pair meets once, or twice with each team at
     * home once.
     */
    static void assertRoundRobin(int teams, int legs) throws Exception {
        int[][] met = new int[teams][teams];
        // Rounds = legs * (teams - 1): 15 for 16 teams, 38 for 20 teams with two legs.
        for (int r = 0; r < legs * (teams - 1); r++) {
            // Flag 4 is kept in every round, and bit 8 is set in odd rounds.
            byte[] fixtures = round(teams / 2, r, 4 | (r & 1) << 3);
            int[] seen = new int[teams];
            for (int i = 0; i < teams; i += 2) {
                seen[fixtures[i]]++;
                seen[fixtures[i + 1]]++;
                met[fixtures[i]][fixtures[i + 1]]++;
            }
            for (int t = 0; t < teams; t++) {
                assertEquals("team " + t + " in round " + r, 1, seen[t]);
            }
        }
        for (int a = 0; a < teams; a++) {
            for (int b = 0; b < teams; b++) {
                // With two legs each ordered pair meets once, so each team is at home once; with
                // one leg, one direction only.
                assertEquals(a + " at home to " + b, a == b ? 0 : 1, legs == 2 ? met[a][b] : met[a][b] + met[b][a]);
            }
        }
    }

    @Test
    public void scheduleHasEveryTeamOnceARound() throws Exception {
        // The league's 16 teams over its 15 rounds, its 20 teams over 38, and a group of four over
        // its 3 rounds.
        assertRoundRobin(16, 1);
        assertRoundRobin(20, 2);
        assertRoundRobin(4, 1);
        // Flag bit 8 (the return leg) swaps home and away in every fixture.
        byte[] first = round(8, 3, 0);
        byte[] back = round(8, 3, 8);
        for (int i = 0; i < 16; i += 2) {
            assertEquals(first[i], back[i + 1]);
            assertEquals(first[i + 1], back[i]);
        }
    }
}
