/*
 * Checks sound both in settings[6] and in GameMidlet's private player field. The sound is switched
 * on at the start-up prompt, then switched off and on from the options screen. The player is
 * polled, because a track may start some time after the key that asks for it.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * Sound on at the start-up prompt 1 plays the title's track; the sound row of options 14 stops
 * it, and switching it on again starts a track.
 */
public class SoundTest {
    static final int RIGHT = -4;

    /**
     * Polls every 50 ms for up to 5 seconds. It returns false instead of failing, so the caller's
     * assertion message says which track was missing.
     */
    static boolean track(int track) throws Exception {
        for (long end = System.currentTimeMillis() + 5000; System.currentTimeMillis() < end; Thread.sleep(50)) {
            if (GameMidlet.getCurrentTrack() == track && StartupTest.field(GameMidlet.class, "player") != null) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void soundOnPlaysOffStopsAndOnAgainStarts() throws Exception {
        StartupTest.start("memory");
        assertTrue(StartupTest.reached(0));
        StartupTest.step(StartupTest.SELECT, 2);
        StartupTest.step(StartupTest.SELECT, 1);
        // Row 1 of the sound prompt is "on".
        StartupTest.key(StartupTest.DOWN);
        StartupTest.step(StartupTest.SELECT, 4);
        assertEquals(1, AssetLoader.settings[6]);
        assertTrue("title track 7 playing", track(7));
        StartupTest.step(StartupTest.SELECT, 5);
        HelpTest.down(-3);
        StartupTest.step(StartupTest.SELECT, 14);
        StartupTest.key(StartupTest.DOWN);
        StartupTest.key(StartupTest.DOWN);
        // Right flips the sound row: 1 to 0 here, then 0 to 1 at the second press. Switching off
        // leaves player null straight away, without polling.
        StartupTest.key(RIGHT);
        assertEquals("sound off", 0, AssetLoader.settings[6]);
        assertNull("player stopped", StartupTest.field(GameMidlet.class, "player"));
        StartupTest.key(RIGHT);
        assertEquals("sound on", 1, AssetLoader.settings[6]);
        // After switching on again from options, the expected track is 0, not the title's 7.
        assertTrue("track 0 playing", track(0));
    }
}
