import javax.microedition.lcdui.Image;

public final class GameState {

    // (dx, dy) offsets of the eight neighbouring cells
    private static final int[] LIGHT_SPREAD = { -1, -1, 0, -1, 1, -1, -1, 0, 1, 0, -1, 1, 0, 1, 1, 1 };
    private static final int[] CARD_CODEC = { -2, -2, -2, -3, -2, -4, -1, -2, -1, -3, -1, -4, -1, -5 };

    public static final int[] scores = new int[6];
    private static int[] scratchScores = new int[2];
    private static short[] tileStyles;
    // --- marker palettes ---
    private static final int[] fxPalette1 = { 0x990000, 0xFF4400, 0xFF9900, 0xFFFF44 };
    public static final int[] fxPalette2 = { 0x224466, 0x0055FF, 0, 0 };
    public static final int[] windIn = new int[4];
    public static boolean paused;
    public static boolean rolled;
    public static MenuItem[] sheetA;
    public static byte[] funnelState;

    public static String showMat;

    // screen layout values
    private static int[] layout;

    public static int duration;
    private static int otherSide;
    public static MenuItem[] roster;
    public static String[] showText;
    public static MenuItem focusItem;
    public static MenuItem drawItem;
    public static int easePos;
    public static boolean cancelled;
    public static int[][] laneW = new int[2][];
    public static boolean needsEdge;
    public static boolean drawDirty;
    private static Image tileImage;
    private static byte[] tileFrames;
    private static Sprite sprite;
    private static int edgeMax;
    private static int edge;
    private static int bestX;
    private static int bestY;
    public static int[][] grid;
    public static int time;
    public static int ready;
    public static int lastTap;
    public static boolean idle;
    public static boolean busy;
    private static boolean doubleTap;
    private static int halt;
    private static boolean ended;
    public static int[][] damages;
    public static MenuItem[] targets;
    public static byte[][] steps;
    public static short[] level;
    public static byte[] heights;
    public static int cardValue;
    public static int cost;
    private static int side;
    private static int minX;
    private static int maxX;
    private static int maxY;
    private static int minY;
    private static boolean nextLead;
    public static MenuItem[] pair;
    public static MenuItem[] anchorY;
    public static int[] anchorIds;
    public static MenuItem[] anchorX;
    public static int[][] axisXs;

    public static int matMits = -1;
    public static int matAddr = -1;
    public static int waterMaxMat = -1;
    public static int trialTank;
    public static int seqPos;

    // ticks are sixteenths of a second
    public static final String formatTime() {
        // Ticks are sixteenths, so ticks*100/16 gives hundredths of a second. For example, 1000
        // ticks is 6250 hundredths: centis 50, secs 62%60=2, mins 1, formatted as "01'02''50".
        final int centis = (trialTank * 100 / 16) % 100;
        final int secs = ((trialTank * 100 / 16) / 100) % 60;
        final int mins = (trialTank * 100 / 16) / 100 / 60;
        String s = centis < 10 ? '0' + Integer.toString(centis) : Integer.toString(centis);
        String s1 = secs < 10 ? '0' + Integer.toString(secs) : Integer.toString(secs);
        String s2 = mins < 10 ? '0' + Integer.toString(mins) : Integer.toString(mins);
        return s2 + "'" + s1 + "''" + s;
    }

    public static final String formatTicks(final int num) {
        // Overwrites trialTank as a side effect, so a later formatTime() call shows this value.
        trialTank = num;
        return formatTime();
    }

    public static final byte[] loadBytes(int off, int len) {
        return AssetLoader.readBytes(off, len);
    }

    public static final short[] loadShorts(int off, int len) {
        AssetLoader.loadPrimaryData(off, len);
        // len is in bytes and is halved to a count of shorts, read big-endian: bytes 0x01, 0x02
        // give 258.
        final short[] out = new short[len >>= 1];
        for (int i = 0; i < len; i++)
            out[i] = (short) ((AssetLoader.dataBuffer[i << 1] & 0xFF) << 8 | (AssetLoader.dataBuffer[(i << 1) + 1] & 0xFF));
        return out;
    }

    public static final Image loadImage(int id, int ent) {
        return AssetLoader.loadImage(id, ent);
    }

    public static final Image loadImageRegion(int ent, int startX, int size) {
        return AssetLoader.copyImage(ent, startX, size);
    }

    public static void loadAssets2() {
        AssetLoader.openResource("/t");
        final int id = 0, info = 0;
        tileImage = AssetLoader.loadImage(0x449, 3764);
        tileFrames = AssetLoader.readBytes(4861, 24);
        byte[] flow = AssetLoader.readBytes(4885, 40);
        tileStyles = loadShorts(4925, 12);
        sprite = new Sprite(2, flow, tileStyles);
        // Both sprite frames share one image and one frame table.
        sprite.frames[0] = tileImage;
        sprite.pixelData[0] = tileFrames;
        sprite.frames[1] = tileImage;
        sprite.pixelData[1] = tileFrames;
        sprite.start(0, 0);
        sprite.setFrameDelay(1, true);
        AssetLoader.releaseData();
        short srcX = sprite.getSrcX(1);
        short srcY = sprite.getSrcY(1);
        for (int i = 4; i < 8; i++) {
            spriteFlow[i][7] = srcX;
            spriteFlow[i][8] = srcY;
        }
        short s1 = sprite.getSrcX(0);
        short s2 = sprite.getSrcY(0);
        int offX = s1 - Settings.scale(sprite.getOffsetX(0));
        spriteFlow[8][5] = (short) offX;
        // Rows 8 and 9 get mirrored x offsets, offX and -offX.
        spriteFlow[9][5] = (short) -offX;
        int offY = Settings.scale(sprite.getOffsetY(0));
        for (int i = 8; i < 10; i++) {
            spriteFlow[i][6] = (short) -offY;
            spriteFlow[i][7] = s1;
            spriteFlow[i][8] = s2;
        }
    }

    private static final void computeScreenPos(int x, int y) {
        if (rolled)
            x = -x;
        // x is mirrored when rolled. Screen y grows downward, so world y is subtracted from the
        // layout origin.
        bestX = layout[39] + ((x + 128) * edgeMax >> 16);
        bestY = layout[40] - ((y + 128) * edge >> 16);
    }

    public static final void drawSelectionMarker(int x, int y) {
        int c = paused && 21 != AssetLoader.screenId
                        || 0 == (AssetLoader.frameTick & 0x8) ? 0 : 2;
        AssetLoader.graphics.setColor(fxPalette1[c]);
        AssetLoader.graphics.drawRect(x - 2, y - 2, 4, 4);
        AssetLoader.graphics.setColor(fxPalette1[c + 1]);
        AssetLoader.graphics.fillRect(x - 1, y - 1, 3, 3);
    }

    public static final void drawTileMarker(final int x, final int y, final int t) {
        int c;
        if (t == 0) {
            c = AssetLoader.activeSide << 1;
            AssetLoader.graphics.setColor(fxPalette2[c]);
            AssetLoader.graphics.drawRect(x - 1, y - 2, 2, 4);
            AssetLoader.graphics.drawRect(x - 2, y - 1, 4, 2);
            AssetLoader.graphics.setColor(fxPalette2[c + 1]);
            AssetLoader.graphics.fillRect(x - 1, y - 1, 3, 3);
        }
        else {
            // Parsed as (t-1)<<1. fxPalette2 has 4 entries, so t must be 1 or 2, and in the t==0
            // branch activeSide must be 0 or 1.
            c = t - 1 << 1;
            AssetLoader.graphics.setColor(fxPalette2[c]);
            AssetLoader.graphics.drawRect(x - 1, y - 1, 2, 2);
            AssetLoader.graphics.setColor(fxPalette2[c + 1]);
            AssetLoader.graphics.fillRect(x, y, 1, 1);
        }
    }

    private static final void drawEntities(final int pl) {
        int start;
        if (pl == 0)
            start = 0;
        else
            start = 11;
        // roster holds 11 items per side: indices 0-10 for side 0 and 11-21 for side 1.
        for (int i = 11; i-- > 0;) {
            MenuItem s = roster[start];
            if (!s.removed) {
                computeScreenPos(s.posX, s.posY);
                int c;
                if ((needsEdge && s == drawItem) || (drawDirty && s == pair[AssetLoader.activeSide]))
                    c = 0;
                else
                    c = s.teamIndex + 1;
                drawTileMarker(bestX, bestY, c);
            }
            start++;
        }
    }

    public static final void resetPaths() {
        grid = new int[160][];
        setLowDetail(false);
    }

    public static final void setLowDetail(final boolean val) {
        doubleTap = val;
        ready = 0;
        lastTap = 0;
    }

    public static final void beginSequence(boolean go) {
        busy = true;
        idle = false;
        // time resumes from ready only when lastTap is 159, otherwise it restarts at 0.
        time = 159 == lastTap ? ready : 0;
        ended = go;
        halt = 0;
    }

    public static final void allocateArrays() {
        damages = new int[2][6];
        targets = new MenuItem[2];
        steps = new byte[2][11];
        level = new short[32 * 16];
        heights = new byte[32 * 16];
        nextLead = false;
        axisXs = new int[2][3];
        pair = new MenuItem[2];
        anchorY = new MenuItem[2];
        anchorIds = new int[2];
        // -1 marks no anchor id on either side.
        anchorIds[0] = -1;
        anchorIds[1] = -1;
        anchorX = new MenuItem[2];
    }

    // fills the map by mirroring the base table into its four quadrants
    public static final void fillLightMap() {
        for (int i = 0; WARP_STYLE.length != i; i++) {
            level[i + 16 + (i >> 4 << 4)] = WARP_STYLE[i];
            // Row r, column c of the 16-wide base table lands in row r at column 16+c unchanged
            // and at column 15-c negated. The next two lines repeat this in row 15-r, so the left
            // half always holds negated values.
            level[15 + (i >> 4 << 5) - (i & 0xF)] = (short) -WARP_STYLE[i];
            level[16 + (15 - (i >> 4) << 5) + (i & 0xF)] = WARP_STYLE[i];
            level[15 + (15 - (i >> 4) << 5) - (i & 0xF)] = (short) -WARP_STYLE[i];
        }
    }

    private static final void addLightSpread(int idx, short str) {
        // -1 is what cellIndexAt returns off the map, so off-map positions change nothing.
        if (idx == -1)
            return;
        final short half;
        // Rounds the half toward zero for negatives: -5 gives (-4>>1) = -2, where a plain -5>>1
        // would give -3.
        if (str < 0)
            half = (short) (str + 1 >> 1);
        else
            half = (short) (str >> 1);
        level[idx] += str;
        final int y = idx >> 5; // /32
        for (int i = LIGHT_SPREAD.length; i >= 2;) {
            int dy = LIGHT_SPREAD[--i];
            int dx = LIGHT_SPREAD[--i];
            int n = idx + dx + (dy << 5);
            // The row check stops dx from wrapping into the next or previous row at the left and
            // right edges. The 0..511 range check handles the top and bottom rows.
            if (n >= 0 && n < 512 && n >> 5 == y + dy)
                level[n] += half;
        }
    }

    public static final void applyLightDelta(int pos, short str) {
        if (pos == -1)
            return;
        final short half;
        if (str < 0)
            half = (short) (str + 1 >> 1);
        else
            half = (short) (str >> 1);
        // Bit 4 is the column's high bit (column 16 or more). The right half adds and the left
        // half subtracts, which matches the sign flip fillLightMap gives the left half.
        if ((pos & (1 << 4)) != 0) {
            level[pos] += str;
        }
        else {
            level[pos] -= str;
        }
        final int y = pos >> 5; // /32
        for (int i = LIGHT_SPREAD.length; i >= 2;) {
            int dy = LIGHT_SPREAD[--i];
            int dx = LIGHT_SPREAD[--i];
            int n = pos + dx + (dy << 5);
            if (n >= 0 && n < 512 && n >> 5 == y + dy)
                if ((n & (1 << 4)) != 0) {
                    level[n] += half;
                }
                else {
                    level[n] -= half;
                }
        }
    }

    public static final void setTarget(final MenuItem b) {
        // Only items of the active side are accepted. Reselecting the current item does not
        // restart the easePos countdown.
        if (b != null && b.teamIndex == AssetLoader.activeSide && drawItem != b) {
            AssetLoader.clearStatus();
            drawItem = b;
            easePos = 8;
        }
    }

    private static final void updateTarget() {
        // After setTarget, easePos makes the choice hold for 8 calls before a new target is
        // considered.
        if (null != drawItem && (cancelled || 0 < easePos))
            easePos--;
        else {
            MenuItem b = targets[AssetLoader.activeSide];
            if (b != null && ((b.flags & 1) == 0 || matAddr == 8)) {
                if (drawItem == null || damages[AssetLoader.activeSide][5] == 0
                        || (drawItem.mode & 4) == 0 && b.strength < drawItem.strength << 1
                        || (drawItem.mode & 2) == 0 || Camera.zoom >= 72)
                    setTarget(b);
            }
            // we need find new one:
            else {
                MenuItem[] near = findNearestN(AssetLoader.activeSide, 2, 0, true, true);
                if (near[0] != null) {
                    // The nearest item is skipped for the second when it has flag 1, unless
                    // matAddr is 8.
                    if (near[1] != null && (near[0].flags & 1) != 0 && matAddr != 8)
                        setTarget(near[1]);
                    else
                        setTarget(near[0]);
                }
            }
        }
    }

    private static final void computeSpan(final int pl, final int mode) {
        // nextLead is private and set only by fixSpan. Once it is set, both span methods return
        // unchanged until allocateArrays clears it.
        if (nextLead)
            return;
        if (mode == 0) {
            minX = Camera.posX - (400);
            maxX = Camera.posX + laneW[pl][0];
        }
        else if (mode == 1) {
            minX = Camera.posX - laneW[pl][0];
            maxX = Camera.posX + (400);
        }
        else {
            minX = Camera.posX - (laneW[pl][0] >> 1);
            maxX = Camera.posX + (laneW[pl][0] >> 1);
        }
        maxY = 512 * 17;
        minY = -maxY;
        // Clamping to the ±13440 field border shifts the window inside with width exactly
        // laneW[pl][0]. In modes 0 and 1 this drops the extra 400.
        if (minX < -(840 * 16)) {
            // use left border:
            minX = -(840 * 16);
            maxX = -(840 * 16) + laneW[pl][0];
        }
        else if (maxX > (840 * 16)) {
            // otherwise use right border:
            minX = (840 * 16) - laneW[pl][0];
            maxX = (840 * 16);
        }
        nextLead = false;
    }

    private static final void fixSpan(final int nx, final int ny) {
        if (nextLead)
            return;
        minX = nx;
        maxX = nx + 6720;
        maxY = ny;
        minY = ny - (256 * 17);
        // The fixed window is 6720 wide, half the field. At a border it snaps to one half,
        // [-13440,-6720] or [6720,13440].
        if (minX < -(840 * 16)) {
            // use left border:
            minX = -(840 * 16);
            maxX = -6720;
        }
        else if (maxX > (840 * 16)) {
            // otherwise use right border:
            minX = 6720;
            maxX = (840 * 16);
        }
        nextLead = true;
    }

    public static final void setCellCenter(final int cell) {
        // Bits 0-4 of cell are the column and the higher bits are the row, in 896 by 1243 units.
        // For example, cell 33 (column 1, row 1) gives cardValue -12992 and cost 8080.
        cardValue = (cell & 0x1F) * 896 - 14336 + 448;
        cost = 9944 - (cell >> 5) * 1243 - 621;
    }

    public static final int cellIndexAt(final int x, final int y) {
        // Inverse of setCellCenter: cellIndexAt(-12992, 8080) gives tx 1, tz 1, so 33.
        final int tx = (x + 14336) / 896, tz = (9944 - y) / 1243;
        if (tx < 0 || tx >= (32) || tz < 0 || tz >= (16))
            return -1;
        return tx + (tz << 5);
    }

    private static final MenuItem findNearest(int pl, int blocked, boolean linear, boolean fallback) {
        int start;
        if (pl == 0)
            start = 0;
        else
            start = 11;
        // Bit 0x200 in the mask also excludes focusItem.
        final boolean hasFilter = (blocked & 0x200) != 0;
        MenuItem best = null;
        int md = 0x7FFFFF;
        for (int i = start + 11; i-- > start;) {
            MenuItem s = roster[i];
            if ((s.flags & blocked) != 0 || s.removed || (hasFilter && s == focusItem))
                continue;
            final int signedDx, signedDy;
            if (linear) {
                signedDx = Camera.posX - s.posX;
                signedDy = Camera.posY - s.posY;
            }
            else {
                signedDx = Camera.posX - s.prevX;
                signedDy = Camera.posY - s.prevY;
            }
            final int d = Settings.distance(signedDx, signedDy);
            if (d < md) {
                md = d;
                best = s;
            }
        }
        if (best == null && fallback)
            best = findNearest(pl, ~blocked, linear, false);
        return best;
    }

    public static final MenuItem[] findNearestN(int pl, int n, int blocked, boolean linear, boolean fallback) {
        MenuItem[] best = new MenuItem[n];
        int[] dist = new int[n];
        int start;
        if (pl == 0)
            start = 0;
        else
            start = 11;
        final boolean hasFilter = (blocked & 0x200) != 0;
        int index = 0;
        dist[0] = 0x7FFFFF;
        for (int i = start + 11; i-- > start;) {
            MenuItem s = roster[i];
            if ((s.flags & blocked) != 0 || s.removed || (hasFilter && s == focusItem))
                continue;
            if (index < n)
                index++;
            final int signedDx, signedDy;
            if (linear) {
                signedDx = Camera.posX - s.posX;
                signedDy = Camera.posY - s.posY;
            }
            else {
                signedDx = Camera.posX - s.prevX;
                signedDy = Camera.posY - s.prevY;
            }
            final int d = Settings.distance(signedDx, signedDy);
            // check from index to 0:
            for (int i2 = index; i2-- > 0;) {
                if (d < dist[i2]) {
                    if (i2 + 1 < n) {
                        // move old value to right:
                        dist[i2 + 1] = dist[i2];
                        best[i2 + 1] = best[i2];
                    }
                    dist[i2] = d;
                    best[i2] = s;
                }
                else
                    break;
            }
        }
        // Too few candidates: the remaining slots are filled from an inverted-mask search and
        // placed after the sorted ones. They can still be null.
        if (index < n && fallback) {
            int left = n - index;
            MenuItem[] target2 = findNearestN(pl, left, ~blocked, linear, false);
            for (int i = 0; i < left; i++)
                best[index++] = target2[i];
        }
        return best;
    }

    private static final void updateFrontTarget(int pl) {
        MenuItem t = targets[pl];
        if (t == null) {
            anchorX[pl] = null;
            return;
        }
        int tisX, tisY;
        tisX = t.posX;
        tisY = t.posY;
        // No anchor is used while the target is in the middle band |y| < 5161 or has not crossed x
        // = ±6400 toward the far side.
        if ((tisY > -5161 && tisY < 5161) || (pl == 0 && tisX < 10 * 640) || (pl == 1 && tisX > -(10 * 640))) {
            anchorX[pl] = null;
            return;
        }
        byte[] items = steps[pl];
        int tx, ty;
        if (pl == 0)
            tx = 10624;
        else
            tx = -10624;
        // The reference point is moved 8704 toward the centre line from the target's y.
        if (tisY < 0)
            ty = tisY + 8704;
        else
            ty = tisY - 8704;
        MenuItem s;
        // the scan ends at the first removed item
        for (int i = 0; i < 11 && !(s = roster[items[i]]).removed; i++) {
            int d = Settings.range(s.posX - tx, s.posY - ty);
            if (d < 3 * 1024) {
                anchorX[pl] = s;
                return;
            }
        }
        anchorX[pl] = t;
    }

    private static final void refreshMyEnemies(boolean mirror) {
        // When the side is unchanged and mirror is false, the work runs only on frames where
        // frameTick%16 is 0.
        if (side == otherSide && !mirror && (AssetLoader.frameTick & 0xF) != 0)
            return;
        final int skip, limt;
        if ((side = otherSide) == 0) {
            skip = 0;
            limt = 11;
        }
        else {
            skip = 11;
            limt = 0;
        }
        if (side == 0)
            computeSpan(side, 1);
        else
            computeSpan(side, 0);
        // Every pendingTarget is cleared before any reattachment, so leftovers from the last pass
        // never survive.
        for (int i = roster.length; i-- > 0;)
            roster[i].pendingTarget = null;
        MenuItem held;
        if (focusItem != null && focusItem == targets[1 - side]
                && ((side == 1) ^ (focusItem.posX < axisXs[side][2]))) {
            held = focusItem;
            attachNearest(skip, held, true, true);
        }
        else
            held = null;
        final boolean curState = matAddr == 2;
        for (int i2 = 11; i2-- > 0;) {
            MenuItem s = roster[limt + i2];
            if ((s.flags & 1) == 0 && s.posX >= minX && s.posX <= maxX && s.posY >= minY && s.posY <= maxY
                    && (s.extraFlags & 1) == 0 && !s.removed && s != held)
                attachNearest(skip, s, curState, false);
        }
        // held is attached before the loop, skipped inside it, then cleared and attached again
        // last.
        if (held != null) {
            held.pendingTarget = null;
            attachNearest(skip, held, true, false);
        }
    }

}
