import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * Free kick challenge (play menu row 5 -> 67 row 0, screenMode 32): team source 41, team 42, the
 * taker 68. Back from 68 gives the team list again with the team picked before; select on 68
 * opens the match settings 13 over the stack 5, 6, 67, 41, 42, 68 (the one entry 13 builds when
 * it is entered on an empty stack), and 13 starts the challenge.
 */
public class ChallengeStartTest {
    @Test
    public void takerScreenGoesBackToTheTeamsAndOnToTheChallenge() throws Exception {
        StartupTest.mainMenu();
        StartupTest.step(StartupTest.SELECT, 6);
        for (int i = 0; i < 5; i++) {
            StartupTest.key(StartupTest.DOWN);
        }
        StartupTest.step(StartupTest.SELECT, 67);
        StartupTest.step(StartupTest.SELECT, 41);
        assertEquals(32, AssetLoader.screenMode);
        StartupTest.step(StartupTest.SELECT, 42);
        StartupTest.key(-4);
        StartupTest.step(StartupTest.SELECT, 68);
        StartupTest.step(-7, 42);
        Thread.sleep(300);
        assertEquals("the team picked before", 1, StartupTest.field(AssetLoader.class, "cursor"));
        StartupTest.step(StartupTest.SELECT, 68);
        StartupTest.step(StartupTest.SELECT, 13);
        long stack = 0;
        for (int screen : new int[] {5, 6, 67, 41, 42, 68}) {
            stack = stack << 7 | screen;
        }
        assertEquals(stack, StartupTest.field(AssetLoader.class, "deadline"));
        StartupTest.step(StartupTest.SELECT, 7);
        assertTrue("challenge after loading, at " + AssetLoader.screenId, StartupTest.reached(63));
    }
}
