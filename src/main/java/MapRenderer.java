import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class MapRenderer {

    public static final byte[] teamKitColors = new byte[18];

    // Three groups of three, indexed by the selected layout:
    // first load offset, second load offset, floor texture size
    private static final int[] layoutTable = new int[]{
        40119,
        41967,
        43785,
        1848,
        1818,
        2125,
        64,
        64,
        64
    };

    // Maps the level's map type to a layoutTable column
    private static final byte[] TEXTURE_INDEX = new byte[]{
        1,
        0,
        2,
        0,
        1};

    // ── Session variables ────────────────────────────────────────
    private static Image mapSheet;      // tile sheet, 20x20 tiles stacked vertically
    private static byte[] mapIndices;       // tile index per map slot, 255 = empty
    private static byte[] mapFlags;         // drawRegion transform per map slot
    private static int textureLimit;
    private static int textureMask;
    private static int clipTop;
    private static int clipBottom;

    private static Image floorTexture;  // floor texture sampled by drawStrip
    private static Image backBuffer;     // wrapping 660x320 buffer
    private static Graphics backGraphics;  // Graphics context of backBuffer

    private static int lastLeft, lastRight, lastTop, lastBottom;

    public static Image edgeFrame, cornerFrame, frame3, frame4,
            frame5, frame6, frame7, frame8,
            frame9, frame10, frame11;

    // ── Constructor ──────────────────────────────────────────────
    public MapRenderer() {
        int tileSize;
        int mapIndexSize, mapFlagSize;
        byte mapTileIndex;

        AssetLoader.openResource("/w");
        mapSheet = AssetLoader.loadImage(0, 7501);
        mapIndices = AssetLoader.readBytes(7501, 4257);
        mapFlags = AssetLoader.readBytes(11758, 4257);

        // Pick the layout for this level's map type
        mapTileIndex = TEXTURE_INDEX[AssetLoader.settings[14]];
        tileSize = layoutTable[mapTileIndex];
        mapIndexSize = layoutTable[mapTileIndex + 3];
        mapFlagSize = layoutTable[mapTileIndex + 6];
        // textureMask works as a wrap only while the texture size is a power of two, as all three
        // layout sizes are (64).
        textureLimit = mapFlagSize;
        textureMask = mapFlagSize - 1;
        textureLimit -= 4;
        AssetLoader.loadPrimaryData(tileSize, mapIndexSize);

        // copy 48 bytes of level data into the shared table
        AssetLoader.loadBlock(45910, 48);
        System.arraycopy(AssetLoader.blockData, 0, AssetLoader.dataBuffer, 41, 48);

        floorTexture = AssetLoader.createPngImage(809);

        // Floor rows are clipped to cells 10..229, which is pixels 40..919 of the view.
        clipTop = 10;
        clipBottom = 230;
        AssetLoader.releaseData();

        AssetLoader.openResource("/w");
        edgeFrame = AssetLoader.loadImage(45958, 904);
        cornerFrame = AssetLoader.loadImage(46862, 991);
        frame3 = AssetLoader.loadImage(47853, 490);
        frame4 = AssetLoader.loadImage(48343, 371);
        frame5 = AssetLoader.loadImage(48714, 441);
        frame6 = AssetLoader.loadImage(49155, 204);
        frame7 = AssetLoader.loadImage(49359, 419);
        frame8 = AssetLoader.loadImage(49778, 370);
        frame9 = AssetLoader.loadImage(50148, 204);
        frame10 = AssetLoader.loadImage(50352, 419);
        frame11 = AssetLoader.loadImage(50771, 204);
        
        AssetLoader.releaseData();

        // The ring buffer is 660x320, wider and taller than the 640x303 view, so an edge strip can
        // be drawn before it scrolls into sight.
        backBuffer = Image.createImage(660, 320);
        backGraphics = backBuffer.getGraphics();

        // Reset the cached viewport
        lastLeft = 0;
        lastTop = 0;
        lastRight = 0;
        lastBottom = 0;
    }

    /**
     * Every reference is dropped except mapSheet, which is dropped only when asked; edgeFrame..frame11
     * are kept. The constructor must run again before render.
     */
    public static final void release(boolean releaseSheet) {
        mapIndices = null;
        mapFlags = null;
        if (releaseSheet) {
            mapSheet = null;
        }
        floorTexture = null;
        backBuffer = null;
        backGraphics = null;
    }

    // ── clampScroll ──────────────────────────────────────────────
    // Clamps GameState.scrollX / GameState.scrollY to the valid scroll range.
    public static final void clampScroll() {
        // The upper limits of 989 and 476 are the scroll values at which the view's left and top
        // cell reach 0 in render.
        if (GameState.scrollX > 989) {
            GameState.scrollX = 989;
        } else if (GameState.scrollX < -351) {
            GameState.scrollX = -351;
        }
        if (GameState.scrollY > 476) {
            GameState.scrollY = 476;
            return;
        }
        if (GameState.scrollY < -84) {
            GameState.scrollY = -84;
        }
    }

    // ── drawStrip ────────────────────────────────────────────────
    // Draws the perspective floor texture for the given region into backBuffer,
    // one 4x4 cell at a time. Rows are clipped to [clipTop, clipBottom).
    private static final void drawStrip(int subLeft, int subTop, int subRight, int subBot) {
        // Cells wholly outside [clipTop, clipBottom) are skipped, and a region that clips to
        // nothing draws nothing.
        if (subBot < clipTop || subTop >= clipBottom) {
            return;
        }
        if (subTop < clipTop) {
            subTop = clipTop;
        }
        if (subBot > clipBottom) {
            subBot = clipBottom;
        }
        if (subLeft == subRight || subTop == subBot) {
            return;
        }

        // One cell equals 4 pixels, and the buffer position wraps at 660x320 to match the ring
        // buffer used by render.
        int viewX = subLeft << 2;
        int viewY = subTop << 2;
        int bufX0 = viewX % 660;
        int bufY = viewY % 320;
        viewX -= 989;
        viewY -= 446;
        int depthNum = viewY * -37744;
        int depthDen = 302666 + viewY * 208;

        // One pass per 4-pixel row; each row gets its own depth and horizontal step
        int rows = subBot - subTop;
        while (rows-- > 0) {
            // Depth rises as the row moves down: each row subtracts 150976 from the numerator and
            // adds 832 to the denominator, which are the per-row steps (4 * -37744 and 4 * 208).
            int depth = (depthNum << 6) / depthDen;
            int stepX = ((depth * 208 << 8) + 618397696) / 520018;
            int texX = viewX * stepX >> 2;
            // Wrap into the texture size, then pull back any start past textureLimit so a 4x4 read
            // never runs off the image edge; for size 64 the mask is 63 and the limit is 60.
            int texY = depth >> 3 & textureMask;
            if (texY > textureLimit) {
                texY -= 4;
            }
            int dstX = bufX0;
            int cols = subRight - subLeft;
            while (cols-- > 0) {
                // texX holds 9 fractional bits, so shifting right by 9 gives the texture column
                // before wrapping.
                int srcCol = texX >> 9 & textureMask;
                if (srcCol > textureLimit) {
                    srcCol -= 4;
                }
                backGraphics.drawRegion(floorTexture, srcCol, texY, 4, 4, 0, dstX,
                        bufY, Graphics.TOP | Graphics.LEFT);
                texX += stepX;
                dstX += 4;
                if (dstX >= 660) {
                    dstX -= 660;
                }
            }
            depthNum -= 150976;
            depthDen += 832;
            bufY += 4;
            if (bufY >= 320) {
                bufY -= 320;
            }
        }
    }

    // ── drawTiles ────────────────────────────────────────────────
    // Draws the 20x20 map tiles covering the given region into backBuffer.
    private static final void drawTiles(int tileX, int tileY, int tileWidth, int tileHeight) {
        if (tileX == tileWidth || tileY == tileHeight) {
            return;
        }

        // Cell coordinates times 4 give pixels. The start rounds down and the end rounds up to
        // whole 20-pixel tiles, so partly covered tiles are drawn in full.
        int tileCol0 = (tileX << 2) / 20;
        int tileRow0 = (tileY << 2) / 20;

        int tileWidth2 = ((tileWidth << 2) + 19) / 20;
        int tileHeight2 = ((tileHeight << 2) + 19) / 20;

        int tileWidthCount = tileWidth2 - tileCol0;
        int tileHeightCount = tileHeight2 - tileRow0;

        int screenX = (tileCol0 * 20) % 660;
        int screenY = (tileRow0 * 20) % 320;
        // the map is 99 tiles wide
        int tileIdx = tileCol0 + tileRow0 * 99;
        int tileRemainingTiles = tileHeightCount;
        while (tileRemainingTiles-- > 0) {
            int screenX2 = screenX;
            int tileRemainingRows = tileWidthCount;

            // Draw each tile of the row; 255 marks an empty slot,
            // mapFlags holds the transform for drawRegion
            while (tileRemainingRows-- > 0) {
                // The mask reads the signed byte as 0..255, so a stored 255 (-1) can be compared
                // as the empty marker.
                int sheetIndex = mapIndices[tileIdx] & 255;
                if (255 != sheetIndex) {
                    backGraphics.drawRegion(mapSheet, 0, sheetIndex * 20,
                            20, 20, mapFlags[tileIdx],
                            screenX2, screenY, Graphics.TOP | Graphics.LEFT);
                }
                tileIdx++;
                if ((screenX2 += 20) >= 660) {
                    screenX2 -= 660;
                }
            }

            // Skip the rest of the 99-wide map row so that tileIdx points at the first tile of the
            // next row.
            tileIdx += 99 - tileWidthCount;
            if ((screenY += 20) >= 320) {
                screenY -= 320;
            }
        }
    }

    // ── render ───────────────────────────────────────────────────
    // Brings the back buffer up to date for the current scroll position, then
    // copies it onto the screen Graphics.
    // Only the rows/columns that changed since the last frame are redrawn.
    public static final void render() {
        // View spans 160 cells (640 px) across and 76 cells (303 px, rounded down) down; at
        // scrollX 989 and scrollY 476 the left and top cells are 0.
        final int subLeft = (989 - GameState.scrollX) >> 2;
        final int subTop = (476 - GameState.scrollY) >> 2;
        final int subRight = (1632 - GameState.scrollX) >> 2;
        final int subBottom = (779 - GameState.scrollY) >> 2;

        if (subLeft != lastLeft || subTop != lastTop
                || subRight != lastRight || subBottom != lastBottom) {

            // When the new view does not overlap the last one, nothing in the buffer can be
            // reused, and the whole view is redrawn.
            if (subLeft >= lastRight || subRight <= lastLeft
                    || subTop >= lastBottom || subBottom <= lastTop) {
                // ── No overlap with previous frame: full redraw ───────────────────────
                drawStrip(subLeft, subTop, subRight, subBottom);
                drawTiles(subLeft, subTop, subRight, subBottom);
            } else {
                // ── Partial overlap: update only the changed horizontal strips ─────────
                int redrawTop = subTop;
                int redrawBot = subBottom;

                // Only one vertical strip and one side column are redrawn. The side column covers
                // only the rows that were already in the buffer, so the corner is drawn once.
                if (subTop < lastTop) {
                    // Top strip is new
                    drawStrip(subLeft, subTop, subRight, lastTop);
                    drawTiles(subLeft, subTop, subRight, lastTop);
                    redrawTop = lastTop;
                    redrawBot = subBottom;
                } else {
                    // Bottom strip is new
                    drawStrip(subLeft, lastBottom, subRight, subBottom);
                    drawTiles(subLeft, lastBottom, subRight, subBottom);
                    redrawTop = subTop;
                    redrawBot = lastBottom;
                }

                if (subLeft < lastLeft) {
                    // Left column is new — redraw it (clamped to the redraw vertical range)
                    drawStrip(subLeft, redrawTop, lastLeft, redrawBot);
                    drawTiles(subLeft, redrawTop, lastLeft, redrawBot);
                } else {
                    // Right column is new — redraw it (clamped to the redraw vertical range)
                    drawStrip(lastRight, redrawTop, subRight, redrawBot);
                    drawTiles(lastRight, redrawTop, subRight, redrawBot);
                }
            }

            // Store this frame's viewport as the new reference for next frame's culling
            lastLeft = subLeft;
            lastRight = subRight;
            lastTop = subTop;
            lastBottom = subBottom;
        }

        // Position of the view origin inside the wrapping back buffer
        int pixelOffX = (GameState.scrollX - 989) % 660;
        if (pixelOffX < 0) {
            pixelOffX += 660;
        }
        int pixelOffY = (GameState.scrollY - 476) % 320;
        if (pixelOffY < 0) {
            pixelOffY += 320;
        }

        final int slicePanelLeft = 640 - pixelOffX;
        final int slicePanelTop = 300 - pixelOffY;
        final int slicePanelRight = 660 - pixelOffX;
        final int slicePanelBot = 320 - pixelOffY;
        final int drawY = pixelOffY + 30;

        // The back buffer wraps in both directions, so it is copied to the
        // screen in up to four pieces meeting at (pixelOffX, drawY)
        if (slicePanelTop >= 0) {
            if (slicePanelLeft >= 0) {
                AssetLoader.graphics.drawRegion(backBuffer, 0, 0,
                        slicePanelLeft, slicePanelTop,
                        Sprite.TRANS_NONE, pixelOffX, drawY,
                        Graphics.TOP | Graphics.LEFT);
            }
            AssetLoader.graphics.drawRegion(backBuffer, slicePanelRight, 0,
                    pixelOffX, slicePanelTop,
                    Sprite.TRANS_NONE, pixelOffX, drawY,
                    Graphics.TOP | Graphics.RIGHT);
        }
        if (slicePanelLeft >= 0) {
            AssetLoader.graphics.drawRegion(backBuffer, 0, slicePanelBot,
                    slicePanelLeft, pixelOffY,
                    Sprite.TRANS_NONE, pixelOffX, drawY,
                    Graphics.BOTTOM | Graphics.LEFT);
        }
        AssetLoader.graphics.drawRegion(backBuffer, slicePanelRight, slicePanelBot,
                pixelOffX, pixelOffY,
                Sprite.TRANS_NONE, pixelOffX, drawY,
                Graphics.BOTTOM | Graphics.RIGHT);
    }

}
