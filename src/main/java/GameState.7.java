public final class GameState {
    public static int gameState = -1;
    public static int cueMode;
    public static int cellCenterX;

    public static final int[] scores = new int[6];

    private static final int[] GRID_OFFSETS = {4, -2, 4, -3, 4, -4, 4, -5, 3, -2, 3, -3, 3, -4};

    // per-side score records and rank thresholds
    public static final int[] carStats = {0, 0, 4, 0, 0, 349, 0, 0, 350, 0, 0, 87, 0, 0, 139, 0, 0, 311};

    public static int[][] STAGE_CONFIG;

    private static int[] bufferSizes;
    public static int side2;
    private static int otherSide;

    public static MenuItem[] actors;
    public static MenuItem playerSprite;
    public static MenuItem bossSprite;

    private static int anchorX;
    private static int anchorY;
    private static int anchorDX;
    private static int anchorDY;

    public static final int[] counters = new int[4];
    public static final int[] columnBounds = new int[2];

    private static int minTicks;
    private static int extraTicks;

    public static final void centerCamera(MenuItem target) {
        int x = camX;
        int y = camY;
        // True when the point is beyond 9216 on side2's side (positive x for side 1, negative for
        // side 0) and within 5161 of the centre line.
        if ((side2 == 1 && x > 9216 || side2 == 0 && x < -9216) && y < 5161 && y > -5161) {
            if (target == null)
                focusedCar = findNearest(side2, 254, false, true);
            else
                focusedCar = target;
            // Both coordinates snap to the box corner, not just x: (12500, 100) becomes (12032,
            // 2345).
            if ((x > 12032 || x < -12032) && y < 2345 && y > -2345) {
                if (x > 0)
                    x = 12032;
                else
                    x = -12032;
                if (y > 0)
                    y = 2345;
                else
                    y = -2345;
            }
        } else {
            if (target == null)
                focusedCar = findNearest(side2, 7, false, true);
            else
                focusedCar = target;
            if (x < -13440)
                x = -13440;
            else if (x > 13440)
                x = 13440;
            if (y < -8704)
                y = -8704;
            else if (y > 8704)
                y = 8704;
        }
        Camera.setView(x, y, 36, true);
        int dx;
        // dx runs toward x = 13440 for side 0 and x = -13440 for side 1.
        if (side2 == 0)
            dx = 13440 - x;
        else
            dx = -13440 - x;
        int dy = -y;
        if (side2 == 0 && x > 3200) {
            indexPair[1] = 0;
            if (x > 9216) {
                animFrame = 2;
                if (AssetLoader.screenMode == 32)
                    indexPair[0] = 12160;
                else
                    indexPair[0] = 10880;
            } else if (y <= 5161 && y >= -5161) {
                animFrame = 4;
                indexPair[0] = 12160;
                if (y < 0)
                    dy -= 1093;
                else
                    dy += 1093;
            } else {
                animFrame = 3;
                indexPair[0] = 12160;
            }
        } else if (side2 == 1 && x < -3200) {
            indexPair[1] = 0;
            if (x < -9216) {
                animFrame = 2;
                indexPair[0] = -10880;
            } else if (y <= 5161 && y >= -5161) {
                animFrame = 4;
                indexPair[0] = -12160;
                if (y < 0)
                    dy -= 1093;
                else
                    dy += 1093;
            } else {
                animFrame = 3;
                indexPair[0] = -12160;
            }
        } else
            animFrame = 0;
        if (AssetLoader.screenMode == 32) {
            setLowDetail(true);
            for (int k = 0; k < 11; k++)
                actors[k].hidden = focusedCar != actors[k];
            // This runs before the animFrame == 0 test below, so in this mode a stage whose config
            // column 2 is zero always takes the open-play branch.
            if (STAGE_CONFIG[keyCount][2] == 0)
                animFrame = 0;
            actors[11].hidden = STAGE_CONFIG[keyCount][3] == 0;
            // actors[12] to actors[21] are shown one per animFrame step: with animFrame 3 only 12
            // to 14 stay visible.
            for (int k = 1; k < 11; k++)
                actors[k + 11].hidden = k > animFrame;
        }
        int dist = Settings.scaleValue(Settings.vectorLength(dx, dy), 1);
        // dist must be nonzero. The offset dx * scale >> 8 equals 512 * dx / dist, so when dist
        // matches the vector length the anchor sits 512 units from (x, y) along (dx, dy).
        int scale = 131072 / dist;
        // Allocated fresh here and nowhere else, so layoutStartGrid, which writes into it, needs
        // centerCamera to have run first.
        bufferSizes = new int[2];
        bufferSizes[0] = x + (dx * scale >> 8);
        bufferSizes[1] = y + (dy * scale >> 8);
        if (target != null) {
            anchorX = bufferSizes[0];
            anchorY = bufferSizes[1];
            anchorDX = 0;
            anchorDY = 0;
        }
        if (animFrame == 0) {
            if (side2 == 0) {
                MenuItem.setBounds(0, x + 1280, 9216, -5161, 5161);
                MenuItem.setBounds(1, x + 2560, 9216, -5161, 5161);
            } else {
                MenuItem.setBounds(0, -9216, x - 2560, -5161, 5161);
                MenuItem.setBounds(1, -9216, x - 1280, -5161, 5161);
            }
            MenuItem.applyBounds();
            if (AssetLoader.screenMode != 32)
                cueMode = 3;
            else {
                cueMode = 0;
                blinkTimer2 = 24;
            }
        } else {
            int minY;
            int maxY;
            if (y >= -5161 && y <= 5161) {
                if (y < 0) {
                    minY = -2345;
                    maxY = 5161;
                } else {
                    minY = -5161;
                    maxY = 2345;
                }
            } else {
                minY = -3753;
                maxY = 3753;
            }
            if (side2 == 0) {
                MenuItem.setBounds(0, 0, 12032, minY, maxY);
                MenuItem.setBounds(1, 9216, 12032, minY, maxY);
            } else {
                MenuItem.setBounds(0, -12032, -9216, minY, maxY);
                MenuItem.setBounds(1, -12032, 0, minY, maxY);
            }
            MenuItem.applyBounds();
            // 599552 = 2342 * 256, so when dist matches the vector length the wall point sits 2342
            // units out. That is the same radius passed to setCenter for otherSide below.
            int wallScale = 599552 / dist;
            int wallX = x + (dx * wallScale >> 8);
            int wallY = y + (dy * wallScale >> 8);
            // One gap between wall slots is dx * step >> 8 = 256 * dx / dist. The >> 9 below gives
            // half a gap, so the first slot starts (animFrame - 1) / 2 gaps to one side. Each
            // placed item then moves one gap back, centring animFrame slots on the wall point.
            int step = 65536 / dist;
            // line the wall up perpendicular to the shot direction
            int slotX = wallX + (dy * step * (animFrame - 1) >> 9);
            int slotY = wallY - (dx * step * (animFrame - 1) >> 9);
            int count;
            if (AssetLoader.screenMode == 32)
                count = 1;
            else
                count = 7;
            MenuItem aitem[] = findNearestN(otherSide, animFrame, count, false, true);
            // Only items with flag bit 0 clear are moved, and only they advance the slot, so
            // skipped entries leave no hole in the line.
            for (int k = aitem.length; k-- > 0;) {
                if (aitem[k] != null && (aitem[k].flags & 1) == 0) {
                    aitem[k].posX = slotX;
                    aitem[k].posY = slotY;
                    aitem[k].setAnim(29, true);
                    slotX -= dy * step >> 8;
                    slotY += dx * step >> 8;
                }
            }
            cueMode = 0;
            blinkTimer2 = 24;
        }
        MenuItem.setCenter(1792, side2);
        MenuItem.setCenter(2342, otherSide);
        MenuItem.setSlot(98, side2);
        MenuItem.setSlot(98, otherSide);
        MenuItem.setDirty(93);
        // The angle is taken from dx and -y, so it points toward (±13440, 0). The car is then set
        // back from the Camera position along that angle.
        focusedCar.angle = Settings.angleOf(dx, -y);
        focusedCar.posX = Camera.posX - ((Settings.sinOf(focusedCar.angle) * 1280) >> 8);
        focusedCar.posY = Camera.posY - ((Settings.cosOf(focusedCar.angle) * 1280) >> 8);
        // The vertical clamp is not symmetric: -9160 to 9240.
        if (focusedCar.posY < -9160)
            focusedCar.posY = -9160;
        else if (focusedCar.posY > 9240)
            focusedCar.posY = 9240;
        focusedCar.velX = 0;
        focusedCar.velY = 0;
        if (focusedCar.side == AssetLoader.currentTeam2) {
            focusedCar.setAnim(8, true);
            setTarget(focusedCar);
        } else {
            focusedCar.setAnim(31, true);
        }
        if (animFrame != 0) {
            MenuItem aitem1[] = findNearestN(side2, 5, 7, false, true);
            MenuItem menuitem;
            for (int k3 = aitem1.length; k3-- > 0;)
                if ((menuitem = aitem1[k3]) != focusedCar
                        && menuitem != null) {
                    if (side2 == 0)
                        menuitem.posX = 9600 + Settings.randomBelow(0x800);
                    else
                        menuitem.posX = -11648 + Settings.randomBelow(0x800);
                    if (y <= 5161 && y >= -5161) {
                        // A negative y puts the item in the positive half and the reverse. The
                        // case below spans both halves, twice the one-sided range.
                        if (y < 0)
                            menuitem.posY = Settings.randomBelow(5161);
                        else
                            menuitem.posY = -5161 + Settings.randomBelow(5161);
                    } else {
                        menuitem.posY = -5161 + (Settings.randomBelow(5161) << 1);
                    }
                    menuitem.setAnim(30, true);
                }

            if (animFrame == 3
                    && (menuitem = findNearest(side2, 0xf9, false, true)) != focusedCar
                    && menuitem != null) {
                int l3;
                if ((y < 0) ^ (side2 == 1))
                    l3 = focusedCar.angle + 21;
                else
                    l3 = focusedCar.angle - 21;
                // Placed 2342 units from (x, y), 21 angle units off the car's angle. The XOR flips
                // which side for side 1.
                menuitem.posX = x + ((2342 * Settings.sinOf(l3)) >> 8);
                menuitem.posY = y + ((2342 * Settings.cosOf(l3)) >> 8);
                menuitem.setAnim(30, true);
            }
        }
        setTarget(findNearest(otherSide, 0xf9, true, true));
    }

    public static final void layoutStartGrid(MenuItem menuitem) {
        // This writes into the array centerCamera allocates. Bonus bit 0x10 picks the negative x
        // end, and bit 0x40 picks the upper y value.
        if ((bonus & 0x10) != 0)
            bufferSizes[0] = -12928;
        else
            bufferSizes[0] = 12928;
        if ((bonus & 0x40) != 0)
            bufferSizes[1] = 6912;
        else
            bufferSizes[1] = -8448;
        if (menuitem != null) {
            anchorX = bufferSizes[0];
            anchorY = bufferSizes[1];
            anchorDX = 0;
            anchorDY = 0;
        }
        if (side2 == 0)
            indexPair[0] = 12160;
        else
            indexPair[0] = -12160;
        indexPair[1] = 0;
        MenuItem.setCenter(1792, side2);
        MenuItem.setCenter(2342, otherSide);
        MenuItem.setSlot(98, 0);
        MenuItem.setSlot(98, 1);
        MenuItem.setDirty(65);
        if (side2 == 0) {
            MenuItem.setBounds(0, 1920, 12032,
                    -2581, 2580);
            MenuItem.setBounds(1, 9216, 12032,
                    -2581, 2580);
        } else {
            MenuItem.setBounds(0, -12032, -9216,
                    -2581, 2580);
            MenuItem.setBounds(1, -12032, -1920,
                    -2581, 2580);
        }
        MenuItem.applyBounds();
        if (menuitem == null) {
            // aitem[0] must be non-null. The pick is the item with the largest bounds[1] +
            // bounds[3], and on ties the earlier one stays.
            MenuItem aitem[] = findNearestN(side2, 4, 193, false, true);
            focusedCar = aitem[0];
            int i = focusedCar.bounds[3] + focusedCar.bounds[1];
            for (int k = 1; k < aitem.length; k++) {
                MenuItem menuitem2 = aitem[k];
                int k1 = menuitem2.bounds[3] + menuitem2.bounds[1];
                if (i < k1) {
                    focusedCar = menuitem2;
                    i = k1;
                }
            }

        } else {
            // The previous focusedCar goes back to its base frame before being replaced, so
            // focusedCar must already be set here.
            focusedCar.setAnim(focusedCar.baseFrame, true);
            focusedCar = menuitem;
        }
        if (side2 == AssetLoader.currentTeam2) {
            setTarget(focusedCar);
            bossSprite.setAnim(3, true);
        } else {
            focusedCar.setAnim(20, true);
        }
        cueMode = 0;
        blinkTimer2 = 24;
        MenuItem aitem1[] = findNearestN(side2, 5, 7, false, true);
        // The slot comes from the list index, so a skipped focusedCar still uses up its position.
        // Indexes past 4 keep j = 0, ending at x = 0 with posY unchanged.
        for (int l = 0; l < aitem1.length; l++) {
            MenuItem menuitem1 = aitem1[l];
            if (menuitem1 == focusedCar)
                continue;
            int j = 0;
            switch (l) {
            case 0:
                j = 10624;
                menuitem1.posY = -1280;
                break;

            case 1:
                j = 10624;
                menuitem1.posY = 1280;
                break;

            case 2:
                j = 11264;
                menuitem1.posY = 0;
                break;

            case 3:
                j = 11392;
                menuitem1.posY = -1280;
                break;

            case 4:
                j = 11392;
                menuitem1.posY = 1280;
                break;
            }
            if (side2 == 0)
                menuitem1.posX = j;
            else
                menuitem1.posX = -j;
            menuitem1.setAnim(30, true);
        }

        MenuItem menuitem3;
        if ((menuitem3 = findNearest(otherSide, 0xf9, false, true)) != null) {
            if ((bonus & 0x10) != 0)
                menuitem3.posX = -13184;
            else
                menuitem3.posX = 13184;
            if ((bonus & 0x40) != 0)
                menuitem3.posY = 1093;
            else
                menuitem3.posY = -1093;
            menuitem3.setAnim(29, true);
        }
        if (side2 == 0) {
            // 0x3380 is 13184, mirroring the -13184 given to actors[0] for side 1.
            actors[11].posX = 0x3380;
            actors[11].posY = 0;
            actors[11].setAnim(29, true);
        } else {
            actors[0].posX = -13184;
            actors[0].posY = 0;
            actors[0].setAnim(29, true);
        }
        setTarget(findNearest(otherSide, 199, true, true));
        refreshSide(true);
    }

    public static final void clampRacers(MenuItem menuitem) {
        // Every actor, of either team, is held behind the 9216 line on side2's side and given
        // animation 29 before the focus is chosen.
        int i = actors.length;
        do {
            if (i-- <= 0)
                break;
            MenuItem menuitem1 = actors[i];
            if (side2 == 0) {
                if (menuitem1.posX > 9216)
                    menuitem1.posX = 9216;
            } else if (menuitem1.posX < -9216)
                menuitem1.posX = -9216;
            menuitem1.setAnim(29, true);
        } while (true);
        if (menuitem == null)
            focusedCar = findNearest(side2, 7, false, true);
        else
            focusedCar = menuitem;
        setupSide(focusedCar);
    }

    /**
     * Actors come in blocks of 11: indices 0 to 10 for side 0, 11 to 21 for side 1. Bit 0 marks
     * cars of block i beyond counters[i]: above it for i = 0, at or below it for i = 1.
     */
    private static final void flagAheadCars(int i) {
        int k;
        if (i == 0)
            k = 0;
        else
            k = 11;
        for (int l = k + 11; l-- > k;) {
            MenuItem menuitem = actors[l];
            if ((i == 1) ^ (menuitem.posX > counters[i]))
                menuitem.state |= 1;
            else
                menuitem.state &= -2;
        }

    }

    private static final void resetRanking() {
        // These are the same defaults computeRankLimit falls back to.
        counters[0] = 13440;
        counters[1] = -13440;
        columnBounds[0] = 32;
        columnBounds[1] = 0;
        int i = actors.length;
        do {
            if (i-- <= 0)
                break;
            actors[i].state = 0;
        } while (true);
        focusCar = null;
    }

    /**
     * counters[i] is computed from the opposite block (actors 11 to 21 for i = 0), and
     * flagAheadCars(i) then tests block i against it.
     */
    private static final void computeRankLimit(int i) {
        int k;
        if (i == 0)
            k = 11;
        else
            k = 0;
        MenuItem menuitem = null;
        int i1 = 0;
        int j1 = 0;
        // The scan starts from 0, so only hidden-free cars past the centre count (posX > 0 for i =
        // 0, posX <= 0 for i = 1). j1 counts how often the running extreme changed, not how many
        // cars qualify.
        for (int l1 = k + 11; l1-- > k;) {
            MenuItem menuitem1 = actors[l1];
            if ((i == 1) ^ (i1 < menuitem1.posX))
                if (menuitem1.hidden)
                    ;
                else {
                    i1 = menuitem1.posX;
                    menuitem = menuitem1;
                    j1++;
                }
        }

        // Too few changes fall back to the same defaults resetRanking sets.
        if (j1 <= 2) {
            if (i == 0) {
                counters[0] = 13440;
                columnBounds[0] = 32;
            } else {
                counters[1] = -13440;
                columnBounds[1] = 0;
            }
            return;
        }
        // The second pass takes the next extreme with that car excluded, then the Camera position
        // if it lies further out.
        i1 = 0;
        for (int i2 = k + 11; i2-- > k;) {
            MenuItem menuitem2 = actors[i2];
            if ((menuitem2 != menuitem)
                    && ((i == 1) ^ (i1 < menuitem2.posX)))
                if (menuitem2.hidden)
                    ;
                else
                    i1 = menuitem2.posX;
        }

        if ((i == 1) ^ (i1 < Camera.posX))
            i1 = Camera.posX;
        counters[i] = i1;
        // Example: i1 = 0 gives (0 + 14336) / 896 = 16; i1 = 13440 gives 31.
        columnBounds[i] = (i1 + 14336) / 896;
    }

    /**
     * Does nothing once focusCar is chosen. Bit 1 marks teammates of menuitem that already have
     * bit 0. counters[side + 2] keeps a copy of that side's limit at this moment.
     */
    public static final void flagSameSide(MenuItem menuitem) {
        if (focusCar != null)
            return;
        for (int i = actors.length; i-- > 0;) {
            MenuItem menuitem1 = actors[i];
            if (menuitem1 != menuitem && menuitem1.side == menuitem.side
                    && (menuitem1.state & 1) != 0)
                menuitem1.state |= 2;
            else
                menuitem1.state &= -3;
        }

        counters[menuitem.side + 2] = counters[menuitem.side];
    }

    public static final void considerFocus(MenuItem menuitem) {
        if (focusCar != null)
            return;
        // Only when screenMode bits 0x14 are clear. The first car seen with bit 1 becomes
        // focusCar, and later calls return early.
        if ((AssetLoader.screenMode & 0x14) == 0) {
            if ((menuitem.state & 2) != 0) {
                focusCar = menuitem;
                return;
            }
        } else {
            return;
        }
    }

    public static final void setCameraTarget(MenuItem menuitem, int i,
            int j, int k) {
        // Only the first call while bonus is zero takes effect.
        if (bonus != 0)
            return;
        if ((AssetLoader.screenMode & 0x14) == 0)
            activeUnit = menuitem;
        else
            activeUnit = actors[AssetLoader.activeSlot * 11];
        cooldown = i;
        delayCounter = j;
        // Gives 512 when the point is within 5161 of the centre line and beyond 9216 toward
        // negative x for a side 0 unit or positive x for side 1, and 1024 otherwise.
        if (delayCounter > -5161 && delayCounter < 5161
                && (activeUnit.side == 0 && cooldown < -9216 || activeUnit.side == 1
                        && cooldown > 9216))
            bonus = 512;
        else
            bonus = 1024;
        // In modes with bits 0x14 set, the random level drop and bits 0x800 and 0x1000 are
        // skipped.
        if ((AssetLoader.screenMode & 0x14) != 0)
            return;
        int l = carStats[12 + menuitem.side];
        boolean flag = l < rankThreshold ? true : false;
        // A level of 2 can drop twice in one call. If randomBelow(100) is uniform over 0 to 99,
        // with flag set level 2 stays at 20%, ends at 1 at 40% and at 0 at 40%. Without flag the
        // split is 50%, about 33% and about 17%.
        if (k == 2) {
            int j1;
            if (flag)
                j1 = 80;
            else
                j1 = 50;
            if (Settings.randomBelow(100) < j1)
                k = 1;
        }
        if (k == 1) {
            int k1;
            if (flag)
                k1 = 50;
            else
                k1 = 33;
            if (Settings.randomBelow(100) < k1)
                k = 0;
        }
        if (k == 2) {
            bonus |= 0x1000;
            return;
        }
        if (k == 1)
            bonus |= 0x800;
    }

    public static final void addSprite(int i, MenuItem menuitem, int j) {
        // The entry index counts only scores[0] and scores[1], so i must be 0 or 1 for entries not
        // to overwrite each other.
        int k = scores[0] + scores[1];
        int l = sprites.length;
        // Grows by 5 entries at a time. blobData keeps two bytes per entry, j then i.
        if (k >= l) {
            MenuItem aitem[] = sprites;
            byte abyte0[] = blobData;
            sprites = new MenuItem[l + 5];
            blobData = new byte[l + 5 << 1];
            System.arraycopy(aitem, 0, sprites, 0, l);
            System.arraycopy(abyte0, 0, blobData, 0, l << 1);
        }
        sprites[k] = menuitem;
        // The cast keeps the low 8 bits of j. Bit 7 adds " +", and the low 7 bits are shown as the
        // number.
        blobData[k << 1] = (byte) j;
        blobData[(k << 1) + 1] = (byte) i;
        if (AssetLoader.screenMode == 64)
            statusText = menuitem.label;
        else {
            statusText = (new StringBuffer()).append(menuitem.label).append(' ')
                    .append(String.valueOf(j & 0x7f)).append(" '").toString();
            if ((j & 0x80) != 0)
                statusText = (new StringBuffer()).append(statusText)
                        .append(" +").toString();
        }
        if (i != menuitem.side)
            statusText = (new StringBuffer()).append(statusText).append(" (")
                    .append(AssetLoader.textTable[165]).append(')').toString();
        scores[i]++;
        if (carStats[i + 6] < scores[i]) {
            carStats[i + 6] = scores[i];
            // carStats[i + 3] is raised only when carStats[i + 6] is.
            if (carStats[i + 3] < scores[i])
                carStats[i + 3] = scores[i];
        }
        updateScoreDisplay(i, true);
        setTarget(menuitem);
    }

    private static final void updateCamera() {
        // First match wins: active unit, then focusCar, then Camera.flags, then the time-out. Each
        // copies a point into camX and camY and moves to state 3.
        if (activeUnit != null) {
            camX = cooldown;
            camY = delayCounter;
            gameState = 3;
        } else if (focusCar != null) {
            bonus |= 0x100;
            camX = focusCar.posX;
            camY = focusCar.posY;
            gameState = 3;
        } else if (Camera.flags != 0) {
            bonus |= Camera.flags;
            camX = Camera.posX;
            camY = Camera.posY;
            gameState = 3;
        } else if (AssetLoader.screenMode != 64
                && elapsedTicks >= minTicks + extraTicks
                && (Camera.posX > -4480 || playerSprite != null
                        && playerSprite.side == 0)
                && (Camera.posX < 4480 || playerSprite != null
                        && playerSprite.side == 1)) {
            bonus |= 0x2000;
            camX = Camera.posX;
            camY = Camera.posY;
            gameState = 3;
        } else {
            // Limits are recomputed before flagAheadCars reads counters.
            computeRankLimit(0);
            computeRankLimit(1);
            flagAheadCars(0);
            flagAheadCars(1);
            MenuItem.reset();
        }
        updateTarget();
    }

    public static final void setState(int i) {
        gameState = i;
    }

    public static MenuItem[] sprites;
    public static byte[] blobData;

    public static int bonus2;

    public static String statusText;

    private static int camX;

    private static int elapsedTicks;

    private static int camY;

    public static int bonus;

    private static MenuItem activeUnit;

    private static MenuItem focusCar;

    private static int cooldown;

    private static int delayCounter;

    private static int animFrame;
    public static MenuItem focusedCar;
    private static int rankThreshold;
    private static int blinkTimer2;
    public static int keyCount;
    public static int ammo;
    public static int angleScore;
    public static int angleValue;
	private static int[] indexPair = new int[2];
}
