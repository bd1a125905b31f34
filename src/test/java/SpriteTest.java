import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** A frame sequence started again while it plays shows its first frame at once. */
public class SpriteTest {
    @Test
    public void sequenceStartedAgainShowsItsFirstFrame() {
        // One image a frame, 4 bytes each; sequence 0 holds three frames from offset 0.
        Sprite sprite = new Sprite(1, new byte[12], new short[] {0, 3});
        // A second call with the same sequence must restart it, not keep its frame.
        sprite.setAnimation(0, 1);
        sprite.advance();
        // One frame is 4 bytes, so the second frame starts at 4.
        assertEquals("second frame", 4, sprite.frameOffset);
        sprite.setAnimation(0, 1);
        assertEquals("first frame again", 0, sprite.frameOffset);
    }
}
