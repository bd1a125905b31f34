import static org.junit.Assert.assertEquals;

import java.io.File;

import org.junit.Test;

/**
 * Own team (play menu row 4 -> 78): a won match against the round's opponent (82) advances the
 * round and adds points; the team is saved, and the next start continues it through 28.
 */
public class OwnTeamTest {
    /**
     * Key codes as the emulator passes them to the game, the same values StartupTest uses.
     */
    static final int SELECT = -5, DOWN = -2;

    /**
     * Run in a JVM of its own on file records: "first" plays the first round's match and wins it,
     * "next" starts again and continues the saved team. Each prints what the game holds on 78.
     */
    public static void main(String[] args) throws Exception {
        // File records live under user.home, so the "next" run reads back what the "first" run
        // saved.
        StartupTest.start("file");
        // The next start skips the language and first-run screens.
        if (args[0].equals("first")) {
            // A first start answers the language screen 0 and the first-run prompt 2, then waits
            // on the sound prompt 1.
            StartupTest.reached(0);
            StartupTest.step(SELECT, 2);
            StartupTest.step(SELECT, 1);
        } else {
            StartupTest.reached(1);
        }
        // Sound prompt 1, title 4, main menu 5, play menu 6.
        StartupTest.step(SELECT, 4);
        StartupTest.step(SELECT, 5);
        StartupTest.step(SELECT, 6);
        // Four rows down is the own team row.
        for (int i = 0; i < 4; i++) {
            StartupTest.key(DOWN);
        }
        if (args[0].equals("first")) {
            // The row below the first on 78 opens the round's match 82; then kits 43, pre-match
            // menu 44, loading 7.
            StartupTest.step(SELECT, 78);
            StartupTest.key(DOWN);
            StartupTest.step(SELECT, 82);
            StartupTest.step(SELECT, 43);
            StartupTest.step(SELECT, 44);
            StartupTest.step(SELECT, 7);
            StartupTest.reached(63);
            // Skips the intro; at the kick-off the clock is moved to the end of the second half,
            // with the own team a goal ahead.
            StartupTest.key(-6);
            // The clock fields are set only once gameState is 1. After 20 seconds it goes on
            // anyway, and the waits below then fail.
            for (long end = System.currentTimeMillis() + 20000; GameState.gameState != 1
                    && System.currentTimeMillis() < end; Thread.sleep(50)) {
            }
            // periodEnd holds one half's length, and matchPeriod 1 is the second half. For a half
            // of 2700 with 120 stoppage ticks, the end is 5400 and elapsed is 5520.
            int half = (Integer) StartupTest.field(GameState.class, "periodEnd");
            StartupTest.setField(GameState.class, "matchPeriod", 1);
            StartupTest.setField(GameState.class, "periodEnd", 2 * half);
            StartupTest.setField(GameState.class, "elapsed", 2 * half + (Integer) StartupTest.field(GameState.class, "stoppageTicks"));
            // scores is indexed by side, so the player's side leads 1:0 at the whistle.
            GameState.scores[AssetLoader.playerSide] = 1;
            // Fire kicks off and goes on from the screens after the match up to the interstitial
            // 57, which goes on to 78 by itself (a press there could be taken by 78).
            MatchPlay.finish(49);
            // Presses stop at 57 so no press reaches 78. The loop is bounded by 40 seconds.
            for (long end = System.currentTimeMillis() + 40000; AssetLoader.screenId != 57 && AssetLoader.screenId != 78
                    && System.currentTimeMillis() < end;) {
                StartupTest.key(SELECT);
            }
            // Waits for 57 to go on to 78 by itself.
            StartupTest.reached(78);
        } else {
            // On a saved team, the own team row first leads to 28 and then to 78.
            StartupTest.step(SELECT, 28);
            StartupTest.step(SELECT, 78);
        }
        // The "own team " prefix is what run looks for in this process's output.
        System.out.println("own team screen " + AssetLoader.screenId + " round " + StartupTest.field(AssetLoader.class, "competitionRound")
                + " points " + StartupTest.field(AssetLoader.class, "bonusPoints"));
        // Exiting ends the emulator's threads so the process ends and run's waitFor returns.
        System.exit(0);
    }


    @Test
    public void wonRoundIsSavedAndContinuedAfterARestart() throws Exception {
        // Fresh records for the first run.
        File home = new File("target/home/ownteam");
        StartupTest.deleteTree(home);
        assertEquals("own team screen 78 round 1 points 5", StartupTest.run(OwnTeamTest.class, "first", home, "own team "));
        // The second start must read back the same round and points the first one saved.
        assertEquals("own team screen 78 round 1 points 5", StartupTest.run(OwnTeamTest.class, "next", home, "own team "));
    }
}
