import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The ball's goal and out lines as the match reads them (goal lines x +-13440, touchlines
 * y +-8704, posts y +-1093, bar z 625): a ball rolled over a line stops play with that line's bits
 * in GameState.eventFlags (goal 4 / 8 at x < 0 / x > 0; over the goal line 16 / 32, with 64 / 128 for
 * the half y > 0 / y <= 0; touchline 1 / 2 at y > 0 / y < 0), and the restart is taken where it
 * went out; off a post it stays in play. The match is the practice of main menu row 2 (gameMode
 * 4: no clock, a goal restarts with a kick-off), set up from 41, 42 and 13, and left through the
 * pause menu's back to the main menu.
 */
public class BallLinesTest {
    /** Rolls the ball in the running match; returns the bits play stopped with, 0 if it went on. */
    static int roll(int x, int y, int z, int dx, int dy) throws Exception {
        // This waits up to 5 s for the kick-off's state 2 to be entered before the ball is placed.
        MatchPlay.kickOff();
        for (long end = System.currentTimeMillis() + 5000; GameState.currentState != 2 && System.currentTimeMillis() < end;) {
            Thread.sleep(10);
        }
        MatchPlay.rollFrom(x, y, z, dx, dy);
        int frame = AssetLoader.frameTick;
        // The roll is judged within 20 frames, or 10 s of wall time; any state other than 2 ends
        // the wait early.
        for (long end = System.currentTimeMillis() + 10000; GameState.gameState == 2 && AssetLoader.frameTick < frame + 20
                && System.currentTimeMillis() < end;) {
            Thread.sleep(10);
        }
        // Only state 3 counts as a stop, and only then are its bits read.
        return GameState.gameState == 3 ? GameState.eventFlags : 0;
    }

    /** Waits for the restart after a stop; returns its state once its entry has placed the ball. */
    static int restart() throws Exception {
        // This waits until the stop is over and currentState has caught up with gameState, so the
        // restart's entry has placed the ball.
        for (long end = System.currentTimeMillis() + 10000; (GameState.gameState == 3 || GameState.currentState != GameState.gameState)
                && System.currentTimeMillis() < end;) {
            Thread.sleep(10);
        }
        return GameState.currentState;
    }

    /** From the main menu into the practice of its row 2 (entry 5), set up from 41, 42 and 13. */
    static void practice() throws Exception {
        // The main menu goes in at row 5, which leads to screen 41; the match itself follows the
        // loading screen 7.
        MatchPlay.row(5, 41);
        assertEquals("practice", 4, AssetLoader.gameMode);
        StartupTest.step(StartupTest.SELECT, 42);
        StartupTest.step(StartupTest.SELECT, 13);
        StartupTest.step(StartupTest.SELECT, 7);
    }

    /** Leaves the practice: pause, back to the main menu (entry 67), yes (entry 12). */
    static void leave() throws Exception {
        // Pause goes to 62, its main-menu row opens the confirm 51, and yes returns to 5.
        StartupTest.step(MatchPlay.BACK, 62);
        MatchPlay.row(67, 51);
        MatchPlay.row(12, 5);
    }

    @Test
    public void ballCrossingEachLineIsJudgedByTheMatch() throws Exception {
        StartupTest.mainMenu();
        practice();

        // Off the post: 7 outside it, within the ball's radius, so back into play.
        assertEquals("off the post", 0, roll(13300, 1100, 36, 200, 0));
        // The ball turned back at the post without setting any line bit.
        assertEquals("no line crossed", 0, Camera.eventBits);
        assertTrue("back on the pitch", Camera.posX < 13440);

        assertEquals("goal at x < 0", 4, roll(-13300, 0, 36, -200, 0));
        assertEquals("kick-off after a goal", 1, restart());
        assertEquals("no score in practice", 0, GameState.scores[0] + GameState.scores[1]);

        assertEquals("over the touchline at y > 0", 1, roll(3000, 8600, 36, 0, 200));
        assertEquals("throw-in", 9, restart());
        // x is unchanged from the roll and y is beyond 8704, so the ball was placed on the line
        // where it went out.
        assertTrue("on that touchline where it went out: " + Camera.posX + "," + Camera.y, Camera.y > 8704 && Camera.posX == 3000);

        assertEquals("over the touchline at y < 0", 2, roll(-3000, -8600, 36, 0, -200));
        assertEquals("throw-in", 9, restart());
        assertTrue("on that touchline where it went out: " + Camera.posX + "," + Camera.y, Camera.y < -8704 && Camera.posX == -3000);

        // z 700 is above the bar at 625, so this is over the goal line at x > 0 (32) in the y <= 0
        // half (128).
        assertEquals("over the bar at x > 0, y <= 0", 32 | 128, roll(13300, 0, 700, 200, 0));
        int state = restart();
        assertTrue("corner or goal kick, " + state, state == 6 || state == 7);
        assertTrue("at the x > 0 end, y < 0 half: " + Camera.posX + "," + Camera.y, Camera.posX > 12000 && Camera.y < 0);
        // A corner's cross may go out again, into more corners and goal kicks for as long as that
        // goes on, so each goal line ends a practice and the next starts a new one.
        leave();
        practice();

        // y 2000 is outside the post at 1093, so this is over the goal line at x < 0 (16) in the y
        // > 0 half (64).
        assertEquals("wide of the post at x < 0, y > 0", 16 | 64, roll(-13300, 2000, 36, -200, 0));
        state = restart();
        assertTrue("corner or goal kick, " + state, state == 6 || state == 7);
        assertTrue("at the x < 0 end, y > 0 half: " + Camera.posX + "," + Camera.y, Camera.posX < -12000 && Camera.y > 0);
        leave();
    }
}
