/*
 * Animates a multi-layer sprite from packed frame data and draws each layer as a region of its
 * layer image. frameTable holds a start offset and a frame count for each sequence. setAnimation
 * picks a sequence, updateOffset sets the base for an animation index within it, and advance steps
 * frameIndex once elapsedTicks reaches delayTime, keeping frameOffset on the current frame. Each
 * frame holds four bytes per layer: three transform bits with a rectangle index, then x and y
 * offsets. That index selects a four-byte x, y, width, height entry in the layer's rectTables,
 * which the size, offset and draw methods read.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Sprite
{
	public int frameOffset;
	private int elapsedTicks;
	public int transform;
	
	int frameIndex;
	private byte[] frameData;
	Image[] image;
	public byte[][] rectTables;
	private int playMode;
	private short[] frameTable;
	/**
	 * -1 never equals a computed base, so the next updateOffset always recomputes frameOffset.
	 */
	int baseOffset = -1;
	int sequenceIndex;
	int tickCount;
	int layerCount;
	int anchor = Graphics.TOP | Graphics.LEFT;
	int delayTime;
	Sprite(int fmCount, byte[] fmData, short[] fmTable)
	{
		layerCount = fmCount;
		image = new Image[layerCount];
		rectTables = new byte[layerCount][];
		frameData = fmData;
		frameTable = fmTable;
	}

	public final boolean setAnimation(int sequenceNum, int playMod)
	{
		// a sequence without frames can't be started
		if ((frameTable[(sequenceNum << 1) + 1] & 0xffff) == 0) return false;

		sequenceIndex = sequenceNum << 1;
		playMode = playMod;
		frameIndex = 0;
		tickCount = 0;
		// the base is taken again, so a sequence started anew shows its first frame
		baseOffset = -1;

		updateOffset(0);

		return true;
	}

	public final void setFrameDelay(int delay, boolean continueDelayCounter_FPS_Modus)
	{
		delayTime = delay;
		// Resets the counter unless asked to continue it, and always if it already passed the new
		// delay, so a shorter delay cannot leave it stuck past the limit.
		if (elapsedTicks > delayTime || !continueDelayCounter_FPS_Modus) elapsedTicks = 0;
	}

	public final boolean hasFrame(int animationIndex)
	{
		if ((frameTable[(animationIndex << 1) + 1] & 0xffff) == 0) return false;

		return true;
	}

	// play mode 2: stopped on the last frame
	public final boolean isFinished() { return (playMode == 2) && (elapsedTicks >= delayTime); }

	public final void updateOffset(int animationIndex)
	{
		int newBase;

		if (frameTable != null)
		{
			// The base skips animationIndex whole animations of frameCount frames, each 4 bytes
			// per layer; with start 100, 3 frames and 2 layers, index 1 gives 100 + 3 * 8 = 124.
			newBase = (((animationIndex * ((frameTable[sequenceIndex + 1] & 0xffff) * (layerCount << 2))) + (frameTable[sequenceIndex] & 0xffff)));
		}
		else
		{
			newBase = 0;
		}

		if (baseOffset != newBase)
		{
			baseOffset = newBase;
			// frameIndex is kept, so changing the animation index keeps the current frame
			// position.
			frameOffset = baseOffset + (frameIndex * (4 * layerCount));
		}
	}

	public final void advance()
	{
		if (frameData != null && elapsedTicks >= delayTime && playMode != 2)
		{
			elapsedTicks = 0;
			frameIndex++;

			final int lastFrame = (frameTable[sequenceIndex + 1] & 0xffff) - 1;

			// play mode 1: cycling
			if (playMode == 1)
			{
				if (frameIndex > lastFrame) frameIndex = 0;
			}
			else
			{
				// A one-shot sequence stops on reaching its last frame: with 3 frames, frameIndex
				// goes 0, 1, then 2, and playMode becomes 2, after which only elapsedTicks grows.
				if (frameIndex >= lastFrame)
				{
					frameIndex = lastFrame;
					playMode = 2;
				}
			}

			frameOffset = baseOffset + (frameIndex * (4 * layerCount));
		}
		else
		{
			elapsedTicks++;
		}

		tickCount++;
	}

	private final int getLayerOffset(int i) {
		// A negative frameOffset falls back to the layer's slot counted from the start of
		// frameData.
		return ((frameOffset < 0) ? (i << 2) : frameOffset + (i << 2));
	}

	private int getFrameOffset(int i)
	{
		// Offset of frame i's first layer within the current animation, clamped to zero.
		i = baseOffset + (i * (4 * layerCount));

		if (i < 0) i = 0;

		return i;
	}

	private final int readTableOffset(int i) {
		// The low five bits of the first byte and the whole second byte form the rectangle index,
		// times four for the entry offset; bytes 0x21, 0x05 give 261 * 4 = 1044.
		return ((((frameData[i] & 0x1f) << 8) | (frameData[i + 1] & 0xff)) << 2);
	}

	public final int getOffsetX(int i)
	{
		final int offset = getLayerOffset(i);		
		final byte offsetFromFrameData = frameData[offset + 2];
		
		// Sprite transform bit 2 mirrors horizontally, so the layer is placed from the other side:
		// width 10 and offset 3 give 1 - 10 - 3 = -12.
		if ((transform & 2) == 0) return offsetFromFrameData;

		final int pixelOffset = readTableOffset(offset);

		int imageWidth;
		
		// Frame transform bit 4 marks a rotated region, so the stored height is the drawn width.
		if ((getTransform(offset, true) & 4) != 0) {
			// width and height are swapped
			imageWidth = (rectTables[i][pixelOffset + 3] & 0xff);
		} else {
			imageWidth = (rectTables[i][pixelOffset + 2] & 0xff);
		}
		
		// subtract the image width and offset from frame data
		return 1 - imageWidth - offsetFromFrameData;
	}

	public final int getOffsetY(int i)
	{
		final int offset = getLayerOffset(i);

		final byte offsetFromFrameData = frameData[offset + 3];
		
		if ((transform & 1) == 0) return offsetFromFrameData;

		final int pixelOffset = readTableOffset(offset);

		int imageHeight;

		if((getTransform(offset, true) & 4) != 0)		{
			// width and height are swapped
			imageHeight = (rectTables[i][pixelOffset+2] & 0xff);
		}
		else {
			imageHeight = (rectTables[i][pixelOffset + 3] & 0xff);
		}
		
		// subtract the image height and offset from frame data
		return 1 - imageHeight - offsetFromFrameData;
	}

	public final short getLayerWidth(int i)
	{
		final int offset = getLayerOffset(i);
		final int pixelOffset = readTableOffset(offset);

		if((getTransform(offset, true) & 4) != 0)
			return (short) (rectTables[i][pixelOffset + 3] & 0xff);
		else
			return (short) (rectTables[i][pixelOffset + 2] & 0xff);
	}

	public final short getFrameWidth(int x, int y)
	{
		final int offset = getFrameOffset(y);
		final int pixelOffset = readTableOffset(offset);

		if((getTransform(offset, true) & 4) != 0)
			return (short)(rectTables[0][pixelOffset + 3] & 0xff);
		else
			return (short)(rectTables[0][pixelOffset + 2] & 0xff);
	}

	public final short getLayerHeight(int i)
	{
		final int offset = getLayerOffset(i);
		final int pixelOffset = readTableOffset(offset);

		if ((getTransform(offset, true) & 4) != 0)
			return (short) (rectTables[i][pixelOffset + 2] & 0xff);
		else
			return (short) (rectTables[i][pixelOffset + 3] & 0xff);
	}

	public final short getFrameHeight(int x, int y)
	{
		final int offset = getFrameOffset(y);
		final int pixelOffset = readTableOffset(offset);

		if ((getTransform(offset, true) & 4) != 0)
			return (short) (rectTables[0][pixelOffset + 2] & 0xff);
		else
			return (short) (rectTables[0][pixelOffset + 3] & 0xff);
	}

	private final int getTransform(int offset, boolean modifyTransform)
	{
		int flip;

		if(modifyTransform)
			flip = transform;
		else
			flip = 0;

		// transform stored with the frame
		int transform = (frameData[offset] & 0xe0) >> 5;

		// Only sprite transform 2 changes the frame's own transform, mirroring it on the axis that
		// stays horizontal after rotation: frame transform 0 becomes 2 and 5 becomes 4.
		if (flip != 2) return transform;

		// flipped sprite: adjust the frame transform
		if ((transform & 4) != 0) return transform ^ 1;

		return transform ^ 2;
	}

	public final void draw(int xTile, int yTile, int animationIndex, boolean drawInverse)
	{
		final int offset = getLayerOffset(animationIndex);
		final int pixelOffset = readTableOffset(offset);

		final int fW = rectTables[animationIndex][pixelOffset + 2] & 0xff;

		// A zero-width rectangle marks an empty layer, which is skipped.
		if (fW == 0) return;

		final int fX = rectTables[animationIndex][pixelOffset] & 0xff;
		final int fY = rectTables[animationIndex][pixelOffset + 1] & 0xff;
		final int fH = rectTables[animationIndex][pixelOffset + 3] & 0xff;

		final int tileX = xTile + getOffsetX(animationIndex);
		final int tileY = yTile + getOffsetY(animationIndex);
		
		// With drawInverse false, the region is drawn with the frame's stored transform only,
		// while the offsets above still follow the sprite transform.
		AssetLoader.graphics.drawRegion(image[animationIndex], fX, fY, fW, fH, getTransform(offset, drawInverse), tileX, tileY, Graphics.TOP | Graphics.LEFT );
	}
}
