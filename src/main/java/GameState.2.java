import javax.microedition.lcdui.Image;

/**
 * Core game state and per-frame game logic.
 */
public final class GameState {
    public static final int[] carStats = {0, 0, 4, 0, 0, 349, 0, 0, 350, 0, 0, 87, 0, 0, 139, 0, 0, 311};

    public static final int[] DIR_STEPS = new int[] { 2, 1, 0, 1, -2, 1 };

    public static int dragDistance;

    private static int[] indexPair = new int[2];

    public static byte[] blobData;

    public static final int[] scores = new int[6];

    private static int[] layout;

    private static int infoPanelX;

    private static int infoPanelY;

    public static int currentStage;

    public static int gameState = -1;

    public static int currentState = -1;

    public static boolean active;

    private static int framesCounted;

    private static boolean isLoaded;

    public static int frameCount;

    private static int[] bufferSizes;

    public static int side2;

    private static int otherSide;

    public static Player playerSprite;

    public static Player targetSprite;

    public static Player bossSprite;

    public static Player[] actors;

    private static int[][] drawQueue;

    public static String[] messages;

    private static final int[] PALETTE_COLORS = new int[] {
            0x990000, 0xFF4400, 0xFF9900, 0xFFFF44
    };

    private static final int[] PATH_OFFSETS = new int[] { 4, -2, 4, -3, 4, -4, 4, -5, 3, -2, 3, -3, 3, -4 };

    private static final int[] PATH_OFFSETS_ALT = new int[] { -2, -2, -2, -3, -2, -4, -1, -2, -1, -3, -1, -4, -1, -5 };

    public static int[][] blockedIndices = new int[2][];

    public static int bonus;

    private static int gameOverDelay;

    private static int cooldownTicks;

    public static Player[] passTargets;

    private static boolean countingEnabled;

    public static final int[] fillColors = { 0x224466, 0x55FF, 0x00, 0x00 };

    public static Image[] images;

    public static boolean alertPending;

    public static short[] lightLevels;

    public static byte[] occupancy;

    private static Image arrowUp;

    private static Image arrowDown;

    private static Image bonusBar;

    private static Image bonusFill;

    private static Image iconSprite;

    private static byte[] animFrames;

    public static Image boardImage;

    public static Image hudImage;

    public static byte[] musicData;

    public static Image bannerImage;

    public static byte[] mapData;

    private static Image bonusImageA;

    private static Image bonusImageB;

    private static Image bonusImageC;

    private static Image gaugeSheet;

    public static int kills;

    public static int deaths;

    public static final int[] counters = new int[4];

    public static int highIndex;

    private static int[] LEVEL_THRESHOLDS = new int[] { 3, 5, 10 };

    public static Player focusUnit;

    public static int cellCenterY;

    public static int[][] evalTable;

    public static int cellCenterX;

    public static int[][] boardPositions;

    public static byte[][] actorOrder;

    public static Player[] candidates;

    public static Player[] bestTargets;

    public static final int[] columnBounds = new int[2];

    public static boolean paused;

    public static int stateTimer;

    public static int elapsedTime;

    public static int[] chosenSlots;

    /**
     * Called each frame during gameplay.
     */
    public static final void updateFrame() {
        // Nothing advances while paused or active, not even the frame counters.
        if (paused) {
            return;
        }
        if (active) {
            return;
        }

        if (countingEnabled) {
            framesCounted++;

            // Per-side play time
            if (targetSprite != null) {
                carStats[0 + targetSprite.side]++;
            }
        }

        Camera.update();

        if (targetSprite != null && (currentState != 0 && currentState != 1
                && currentState != 10 && currentState != 6 && currentState != 9)) {
            int side = targetSprite.side;
            int otherSide = 1 - side;
            int[] positions = boardPositions[side];
            int[] otherPositions = boardPositions[otherSide];
            int baseOffset;
            if (side == 0) {
                // Side 0 plays toward positive x. The front line sits 6826 ahead of the camera, is
                // clamped by pickLimit and pickLimitAlt, and the two rear lines are spaced 5120
                // behind it. For example, base 10000 gives 4880 and -240 for side 0.
                baseOffset = Camera.cameraX + 6826;
            } else {
                baseOffset = Camera.cameraX - 6826;
            }
            int base = pickLimitAlt(side, pickLimit(side, baseOffset, 9344), 3520);
            positions[2] = base;
            if (side == 0) {
                positions[1] = base - 5120;
                positions[0] = base - 10240;
            } else {
                positions[1] = base + 5120;
                positions[0] = base + 10240;
            }

            // The opposing lines start from this side's front line and are spaced 3840 apart in
            // the opposite direction.
            int otherBase = pickLimitAlt(otherSide, pickLimit(otherSide,
                    positions[2],
                    blockedIndices[otherSide][5]),
                    -9344);
            otherPositions[0] = otherBase;
            if (otherSide == 0) {
                otherPositions[1] = otherBase + 3840;
                otherPositions[2] = otherBase + 7680;
            } else {
                otherPositions[1] = otherBase - 3840;
                otherPositions[2] = otherBase - 7680;
            }

            // Half-width of the vertical range around the camera
            int cx;
            // The window never gets narrower than 5802. It is shifted to stay inside ±6656 while
            // keeping its width of 2 * cx. For example, cameraY 5000 with cx 5802 gives -4948 to
            // 6656.
            if ((cx = -(Player.sideStats[side][3] << 8)
                    - Settings.sineOf(Camera.cameraY >> 1)
                    - Settings.sineOf(Camera.cameraX >> 3)) < 5802) {
                cx = 5802;
            }
            int xx1;
            int xx0;
            if (Camera.cameraY + cx >= 6656) {
                xx1 = 6656;
                xx0 = 6656 - (cx << 1);
            } else if (Camera.cameraY - cx <= -6656) {
                xx0 = -6656;
                xx1 = -6656 + (cx << 1);
            } else {
                xx0 = Camera.cameraY - cx;
                xx1 = Camera.cameraY + cx;
            }
            // applyRange always gets the lower x first, which is why the argument order flips with
            // the side.
            if (side == 0) {
                Player.applyRange(side,
                        positions[0], positions[2],
                        xx0, xx1);
                Player.applyRange(otherSide,
                        otherPositions[2], otherPositions[0],
                        xx0, xx1);
            } else {
                Player.applyRange(side,
                        positions[2], positions[0],
                        xx0, xx1);
                Player.applyRange(otherSide,
                        otherPositions[0], otherPositions[2],
                        xx0, xx1);
            }
        }

        int i = actors.length;
        while (i-- > 0) {
            Player op;
            int newCellIndex;
            if ((op = actors[i]).detached) {
                newCellIndex = -1;
            } else {
                newCellIndex = cellIndexAt(op.posX, op.posY);
            }
            if (newCellIndex != op.cellIndex) {
                int amp;
                if ((op.flags & 1) != 0) {
                    amp = 16;
                } else {
                    amp = 3;
                }
                // lightLevels is signed per side: side 0 actors add to it and side 1 actors
                // subtract. Flagged actors (bit 1) weigh 16 and the others 3. The amount is taken
                // from the old cell before being added to the new one.
                if (op.side == 0) {
                    addLightSpread(op.cellIndex, (short) -amp);
                    addLightSpread(newCellIndex, (short) amp);
                } else {
                    addLightSpread(op.cellIndex, (short) amp);
                    addLightSpread(newCellIndex, (short) -amp);
                }

                // occupancy counts actors per cell, and -1 means no cell. It must change together
                // with op.cellIndex, or the free-cell tests below go wrong.
                if (op.cellIndex != -1) {
                    occupancy[op.cellIndex]--;
                }
                if (newCellIndex != -1) {
                    occupancy[newCellIndex]++;
                }
                op.cellIndex = newCellIndex;
            }
        }

        int focusCell;
        // The camera's focus cell adds 32 to lightLevels, moved like an actor's weight when the
        // cell changes.
        if ((focusCell = cellIndexAt(Camera.cameraX, Camera.cameraY)) != Camera.focusCell) {
            applyLightDelta(Camera.focusCell, (short) -32);
            applyLightDelta(focusCell, (short) 32);
            Camera.focusCell = focusCell;
        }

        // Order each side's actors by the light level of their cells
        int taken = 0;
        short[] bestValues = new short[2];
        int[] bestIndex = new int[2];
        // Each rank picks one untaken actor per side. Side 0 takes the highest light level and
        // side 1 the lowest. Detached actors get ±32767 so they sort last for their side. A side
        // with no actor left stores -1 for that rank. `taken` is an int bitmask, so this only
        // works with at most 32 actors.
        for (int rank = 0; rank < 11; rank++) {
            bestIndex[0] = -1;
            bestIndex[1] = -1;
            int idx = actors.length;
            while (idx-- > 0) {
                if ((taken & 1 << idx) == 0) {
                    int sd = actors[idx].side;
                    int cell;
                    short value;
                    if ((cell = actors[idx].cellIndex) != -1) {
                        value = lightLevels[cell];
                    } else if (sd == 0) {
                        value = -32767;
                    } else {
                        value = 32767;
                    }
                    if (bestIndex[sd] != -1 && (value > bestValues[sd]) == (sd == 1)) {
                        continue;
                    }
                    bestValues[sd] = value;
                    bestIndex[sd] = idx;
                }
            }
            actorOrder[0][rank] = (byte) bestIndex[0];
            actorOrder[1][rank] = (byte) bestIndex[1];
            taken |= 1 << bestIndex[0] | 1 << bestIndex[1];
        }

        bestTargets[0] = null;
        bestTargets[1] = null;

        if (currentState == 2 || currentState == 6) {
            int[] ia = evalTable[0];
            int[] ib = evalTable[1];
            // 8388607 in [3] (step) and [4] (distance) means no hit yet. If neither side finds a
            // target, the two steps tie and the own side wins below.
            ia[3] = 8388607;
            ib[3] = 8388607;
            ia[4] = 8388607;
            ib[4] = 8388607;

            int step = 0;
            int bullet = 240;
            int bullet1 = 240;
            int bullet2 = blockedIndices[0][13];
            int skipped = 0;

            int i22 = actors.length;
            while (i22-- > 0) {
                if (actors[i22].detached) {
                    skipped |= 1 << i22;
                }
            }

            while (bestTargets[0] == null || bestTargets[1] == null) {
                step++;

                // The probe advances up to 40 steps. The search radius starts at 240 and grows by
                // 93 per step. Flagged actors grow by blockedIndices[0][13] instead. At height
                // above 468 the radius shrinks, and past 530 (687 for flagged actors) the actor is
                // ignored for that step.
                if (Camera.probe(step) != 0) {
                    break;
                }

                bullet += 93;
                bullet1 += bullet2;
                int sx = Camera.targetX;
                int sy = Camera.targetY;
                int sz = Camera.targetZ;

                int t = actors.length;
                while (t-- > 0) {
                    if ((skipped & 1 << t) != 0) {
                        continue;
                    }

                    Player op;
                    int maxRadius;

                    if (((op = actors[t]).flags & 1) == 0) {
                        if (sz <= 468) {
                            maxRadius = bullet;
                        } else {
                            if (sz > 530) {
                                continue;
                            }
                            maxRadius = bullet - 279;
                        }
                    } else if (sz <= 468) {
                        maxRadius = bullet1;
                    } else {
                        if (sz > 687) {
                            continue;
                        }
                        maxRadius = bullet1 - 6 * blockedIndices[0][13];
                    }
                    int tms = op.side;
                    int[] ev = evalTable[tms];
                    int dist;
                    if ((dist = Settings.approxDistance(op.posX - sx, op.posY - sy)) > maxRadius) {
                        // From step 40 on, the closest actor seen so far is accepted even outside
                        // the radius, so the search can still end with a target.
                        if (step >= 40 && dist < ev[4]) {
                            bestTargets[tms] = op;
                            ev[3] = step;
                            ev[4] = dist;
                            ev[0] = sx;
                            ev[1] = sy;
                            ev[2] = sz;
                        }
                        continue;
                    }
                    // A current best that is no longer getting closer is dropped from the rest of
                    // the search.
                    if (dist >= ev[4]) {
                        if (bestTargets[tms] == op) {
                            skipped |= 1 << t;
                        }
                        continue;
                    }
                    bestTargets[tms] = op;
                    ev[3] = step;
                    ev[4] = dist;
                    ev[0] = sx;
                    ev[1] = sy;
                    ev[2] = sz;
                    if (bestTargets[1 - tms] != null) {
                        break;
                    }
                }

                if (step >= 40) {
                    break;
                }
            }

            int ownSide;
            int[] ib2;
            if (targetSprite != null) {
                ownSide = targetSprite.side;
                ia = evalTable[ownSide];
                ib2 = evalTable[1 - targetSprite.side];
            } else {
                ownSide = side2;
                ia = evalTable[ownSide];
                ib2 = evalTable[otherSide];
            }
            // The side reached in fewer probe steps gets [5] = 1. Ties go to the own side. The
            // other side's [5] is always cleared.
            if (ia[3] <= ib2[3]) {
                ia[5] = 1;
                setSide(ownSide, false);
            } else {
                ia[5] = 0;
            }
            ib2[5] = 0;
        } else {
            evalTable[side2][5] = 1;
            evalTable[otherSide][5] = 0;
        }

        if (targetSprite != null && evalTable[targetSprite.side][5] != 0) {
            if (bossSprite != null && targetSprite.side == AssetLoader.controlledSide) {
                int result;
                // Pass targets are kept for 16 frames and only recomputed when the cooldown runs
                // out, the target is missing, or it is the passer itself. For the boss, the target
                // is also recomputed when checkPath gives a result other than 0 or 3. One counter
                // serves both sides.
                if (cooldownTicks != 0
                        && passTargets[targetSprite.side] != null && passTargets[targetSprite.side] != bossSprite
                        && ((result = bossSprite.checkPath(passTargets[targetSprite.side].targetX,
                                passTargets[targetSprite.side].targetY, 0, 0, 400, true)) == 0
                                || result == 3)) {
                    cooldownTicks--;
                } else {
                    passTargets[targetSprite.side] = bossSprite.findTarget(0, 400, false, true);
                    cooldownTicks = 16;
                }
            } else if (cooldownTicks != 0 && passTargets[targetSprite.side] != null
                    && passTargets[targetSprite.side] != targetSprite) {
                cooldownTicks--;
            } else {
                passTargets[targetSprite.side] = targetSprite.findTarget(1100, 400, true, false);
                cooldownTicks = 16;
            }
        } else {
            passTargets[0] = null;
            passTargets[1] = null;
            cooldownTicks = 0;
        }

        updateFrontTarget(0);
        updateFrontTarget(1);

        int sd;
        if (focusUnit != null) {
            sd = focusUnit.side;
        } else {
            sd = -1;
        }

        if (evalTable[0][5] == 1) {
            focusUnit = bestTargets[0];
        } else if (evalTable[1][5] == 1) {
            focusUnit = bestTargets[1];
        } else {
            focusUnit = targetSprite;
        }

        // Flagged units get no candidates. A change of focus side clears the chosen slots.
        if (focusUnit != null && currentState != 1 && (focusUnit.flags & 1) == 0) {
            if (focusUnit != null && sd != focusUnit.side) {
                chosenSlots[0] = -1;
                chosenSlots[1] = -1;
            }

            if ((candidates = findNearestN(focusUnit.side, 2, 579, true, true))[1] != null
                    && candidates[0] != null) {
                // The index is ((rowBase + rankSlot) << 1) + 1, because + binds tighter than <<.
                // After the swap, candidates[0] has the larger or equal rank distance.
                if (Player.rankDistances[(focusUnit.rowBase + candidates[0].rankSlot << 1) + 1]
                        < Player.rankDistances[(focusUnit.rowBase + candidates[1].rankSlot << 1) + 1]) {
                    Player op = candidates[0];
                    candidates[0] = candidates[1];
                    candidates[1] = op;
                }

                int turnTo;
                // turnTo is 0 near the upper edge (posY > 5161) and 1 near the lower edge (posY <
                // -5161). Either needs the unit to be past 3072 in its attack direction. Otherwise
                // it is -1 and the open-field offset search is used.
                if (focusUnit.posY > 5161 && (focusUnit.side == 0 && focusUnit.posX > 3072
                        || focusUnit.side == 1 && focusUnit.posX < -3072)) {
                    turnTo = 0;
                } else if (focusUnit.posY < -5161 && (focusUnit.side == 0 && focusUnit.posX > 3072
                        || focusUnit.side == 1 && focusUnit.posX < -3072)) {
                    turnTo = 1;
                } else {
                    turnTo = -1;
                }

                int slot = 2;
                while (slot-- > 0) {
                    if (candidates[slot] != passTargets[focusUnit.side]) {
                        if (turnTo == -1) {
                            // Search the offset tables for a free cell ahead of the focus unit
                            int rowBase = slot;
                            int colSign = focusUnit.side;
                            int cell;
                            int col = (cell = focusUnit.cellIndex) & 0x1F;
                            int row = cell >> 5;
                            int colStep;
                            if (colSign == 0) {
                                colStep = 1;
                            } else {
                                colStep = -1;
                            }
                            int rowSign;
                            if (rowBase == 0) {
                                rowSign = 1;
                            } else {
                                rowSign = -1;
                            }
                            int colBound = columnBounds[colSign];
                            int scanCell = PATH_OFFSETS.length;
                            while (true) {
                                if (scanCell < 2) {
                                    break;
                                }
                                int off1;
                                int off2;
                                int from;
                                if (col + 3 > colBound && colSign == 0
                                        || col - 3 < colBound && colSign == 1
                                        || (candidates[rowBase].flags & 0x10) != 0) {
                                    // The offset tables hold (column, row) pairs and are read from
                                    // the end, two entries per pass. For example, the last
                                    // PATH_OFFSETS pair (3, -4) gives off1 = rowSign * -4 and off2
                                    // = colStep * 3. Within 3 columns of colBound, or when the
                                    // candidate has flag 0x10, the ALT pairs are used and are
                                    // anchored at colBound on the focus unit's row.
                                    off1 = rowSign * PATH_OFFSETS_ALT[--scanCell];
                                    off2 = colStep * PATH_OFFSETS_ALT[--scanCell];
                                    from = (cell & ~0x1F) + colBound;
                                } else {
                                    off1 = rowSign * PATH_OFFSETS[--scanCell];
                                    off2 = colStep * PATH_OFFSETS[--scanCell];
                                    from = cell;
                                }
                                int b;
                                // A cell is kept only if it is between 32 and 479 and stays on row
                                // + off1, which rejects a column offset that wraps into the next
                                // row. It must also be empty, or else be the candidate's own cell,
                                // which counts as free even though the candidate occupies it.
                                if ((b = from + off2 + (off1 << 5)) >= 32 && b <= 479
                                        && b >> 5 == row + off1
                                        && (occupancy[b] == 0) != (b == candidates[rowBase].cellIndex)) {
                                    int targetCol = b & 0x1F;
                                    setCellCenter(b);
                                    // Side 0 needs targetCol < colBound and side 1 needs targetCol
                                    // > colBound. The cell must also pass checkPath and canTurn.
                                    // The first pair that passes all tests wins.
                                    if (targetCol != colBound
                                            && (targetCol < colBound) != (colSign != 0)
                                            && focusUnit.checkPath(cellCenterX, cellCenterY, 0, 0, 400,
                                                    false) == 0
                                            && focusUnit.canTurn(1024)) {
                                        chosenSlots[rowBase] = b;
                                        break;
                                    }
                                }
                            }
                        } else {
                            // Corner cells are a 3-row by 4-column block starting at 185 (side 0)
                            // or 163 (side 1). For slot 1 the block starts 96 cells, which is
                            // three rows, further on.
                            int ad = slot;
                            int rl24;
                            if (focusUnit.side == 0) {
                                rl24 = 185;
                            } else {
                                rl24 = 163;
                            }
                            if (ad != 0) {
                                rl24 += 96;
                            }
                            for (int dice = 0; 3 != dice; dice++) {
                                for (int dg2 = 0; 4 != dg2; dg2++) {
                                    int optCell = rl24 + dg2 + (dice << 5);
                                    int current = chosenSlots[ad];
                                    // The inner break allows at most one change per row. A later
                                    // row still replaces the pick if its cell is empty and its
                                    // light level is strictly better for the side: higher for side
                                    // 0, lower for side 1.
                                    if (occupancy[optCell] == 0
                                            && (current == -1
                                                    || lightLevels[optCell] != lightLevels[current]
                                                            && (lightLevels[optCell] > lightLevels[current]) != (
                                                                    focusUnit.side != 0))) {
                                        chosenSlots[ad] = optCell;
                                        break;
                                    }
                                }
                            }
                        }
                    }

                    // A candidate with no reachable slot is dropped for this frame.
                    if (chosenSlots[slot] == -1) {
                        candidates[slot] = null;
                    }
                }
            }
        } else {
            candidates[0] = null;
            candidates[1] = null;
            chosenSlots[0] = -1;
            chosenSlots[1] = -1;
        }

        refreshSide(false);
        Camera.refresh();
        updateState();
        // In screen mode 64, play ends once elapsedTime passes 4800 unless the state is 4.
        // Otherwise a pending game-over delay counts down and calls showGameOver once, on the
        // frame it reaches zero.
        if (AssetLoader.screenMode == 64 && elapsedTime > 4800 && currentState != 4) {
            stateTimer = 8192;
            gameState = 3;
        } else if (0 != gameOverDelay) {
            gameOverDelay--;
            if (0 == gameOverDelay) {
                showGameOver();
            }
        }

        // Actors tick last, after targets, slots and state are settled for this frame.
        Player.updateSide(0);
        Player.updateSide(1);
        Player.resolveAll();
        int n = actors.length;
        while (n-- > 0) {
            actors[n].tick();
        }
    }

    public static final void resetLevelStats() {
        drawQueue = new int[28][6];
        isLoaded = false;
        currentStage = 0;
    }

    public static final void loadUiImages() {
        arrowUp = AssetLoader.createBorderedImage(AssetLoader.goalImage,
                AssetLoader.itemStats[0][1], 13, 9, 7);
        arrowDown = AssetLoader.createBorderedImage(AssetLoader.goalImage,
                AssetLoader.itemStats[1][1], 13, 9, 7);
        // goalImage is only released after both arrows have been cut from it, and garbage is
        // collected so the memory can be reclaimed.
        AssetLoader.goalImage = null;
        AssetLoader.collectGarbage();
    }

    public static final void loadGameAssets(boolean b) {
        // Each load reads a (offset, length) slice of "/t". The first five slices are contiguous,
        // for example 0 + 178 = 178. releaseData must come after the last read.
        AssetLoader.openResource("/t");
        gaugeSheet = AssetLoader.loadImage(0, 178);
        bonusBar = AssetLoader.loadImage(178, 91);
        bonusFill = AssetLoader.loadImage(269, 91);
        iconSprite = AssetLoader.loadImage(360, 144);
        boardImage = AssetLoader.loadImage(504, 593);
        if (!b) {
            hudImage = AssetLoader.loadImage(4937, 214);
            musicData = AssetLoader.readBytes(5151, 40);
            bannerImage = AssetLoader.loadImage(5191, 935);
            mapData = AssetLoader.readBytes(6126, 800);
        } else if (AssetLoader.resourceSize == 362) {
            bonusImageA = AssetLoader.loadImage(6926, 110);
            bonusImageB = AssetLoader.loadImage(7036, 132);
            bonusImageC = AssetLoader.loadImage(7168, 114);
        }
        AssetLoader.releaseData();
        if (b) {
            new MapRenderer();
        }
    }

    public static final void initLayoutTable() {
        (layout = new int[46])[0] = 49;
        layout[1] = 20;
        // timeX places ':' and two digits so that they end 5 pixels left of x 198. The layout
        // entries are x, y pairs.
        int timeX = 198 - AssetLoader.charWidth(':') - AssetLoader.stringWidth("00") - 5;
        layout[2] = timeX;
        layout[3] = 20;
        layout[4] = timeX;
        layout[5] = 20;
        layout[6] = timeX + AssetLoader.charWidth(':');
        layout[7] = 20;
        // + binds before >>, so a '-' 6 pixels wide gives 640 - 102 = 538.
        int dashX = 640 - (198 + AssetLoader.charWidth('-') >> 1);
        layout[8] = dashX;
        layout[9] = 20;
        layout[10] = dashX - 1;
        layout[11] = 20;
        layout[12] = dashX + AssetLoader.charWidth('-') + 1;
        layout[13] = 20;
        layout[14] = 447;
        layout[15] = 20;
        layout[16] = 635;
        layout[17] = 20;
        layout[18] = 5;
        layout[19] = 323;
        layout[20] = 53;
        layout[21] = 5;
        layout[22] = 336;
        layout[23] = layout[21] + 2;
        layout[24] = 345;
        layout[25] = layout[21] + 128 - 9;
        // Centres the font in a 19-pixel row starting at y 336. For example, fontHeight 13 gives
        // 339.
        layout[26] = 336 + (19 - AssetLoader.fontHeight >> 1);
        layout[27] = 630;
        layout[28] = 542;
        layout[29] = 328;
        layout[30] = 313;
        layout[31] = 320;
        layout[32] = 305;
        layout[33] = 630;
        layout[34] = 598;
        layout[35] = 328;
        layout[36] = 313;
        layout[37] = 320;
        layout[38] = 305;
        layout[39] = 599;
        layout[40] = 302;
        infoPanelX = 170;
        infoPanelY = 188;
        layout[41] = 5;
        layout[42] = 635;
        layout[43] = 635;
        layout[44] = 5;
        layout[45] = 20;
    }

    public static final void initBoardStats() {
        for (int i = 0; i < 4; i++) {
            spawnTable[i][7] = 10;
            spawnTable[i][8] = 24;
        }
    }

    public static final void configureMetrics() {
        Player.startX = 6963;
        Player.startY = 9721;
        Player.startZ = 20736;
        Player.startSpeed = 81;
    }

}
