import javax.microedition.lcdui.Image;

public final class GameState {
    private static final int[] rightOffsets = {4, -2, 4, -3, 4, -4, 4, -5, 3, -2, 3, -3, 3, -4};
    private static final int[] leftOffsets = {-2, -2, -2, -3, -2, -4, -1, -2, -1, -3, -1, -4, -1, -5};
    public static final int[] DIR_STEPS = {2, 1, 0, 1, -2, 1};
    public static final int[] scores = new int[6];
    private static int[] indexPair = new int[2];
    private static final int heightLimit = Settings.cos(12);
    private static short[] decodedShorts;
    private static final int paletteLength = AssetLoader.colorBars.length;
    public static final int[] counters = new int[4];
    public static boolean paused;
    public static int currentTeam;
    public static int difficulty;
    public static boolean flipped;
    public static MenuItem[] sprites;
    public static byte[] stateBytes;
    public static String statusText;
    public static int delayTicks;
    private static String currentLabel;
    public static int cursorX;
    public static int cursorY;
    private static int[] layout;
    private static int tiltX;
    private static int anchorY;
    public static int bonus2;
    public static int cameraY;
    private static boolean isDead;
    private static int anchorX;
    private static int anchorY2;
    private static MenuItem focusSprite;
    private static int[] focusPoint;
    private static int focusZoomA;
    private static int focusZoomB;
    private static int lastDir;
    public static MenuItem[] actors;
    public static String[] messages;
    public static MenuItem targetSprite;
    public static MenuItem selectedActor;
    public static int[] activeSpeeds;
    private static byte phase;
    private static int[][] drawQueue;
    private static int drawCount;
    private static boolean animPending;
    public static boolean hasSelection;
    public static boolean alertPending;
    private static Image homeIcon;
    private static Image awayIcon;
    private static Image gaugeFrame;
    private static Image gaugeFill;
    private static Image iconSprite;
    private static byte[] rawData;
    public static Image boardImage;
    public static Image bonusImage;
    private static Image markerImage;
    private static Image markerAltImage;
    private static Image penaltyMarks;
    private static Image penaltyPanel;
    private static Image suddenDeathPanel;
    public static Image arrowImage;
    private static Sprite animator;
    public static int transitionStep;
    private static int bannerTimer;
    private static int markerFrame;
    private static Image radarFrame;
    private static int radarX;
    private static int radarY;
    /**
     * mapTiles holds recorded frames in a ring of 160. kills is the replay read index, deaths the
     * write index, and highIndex the number of written slots, capped at 159.
     */
    public static int[][] mapTiles;
    public static int kills;
    public static int deaths;
    public static int highIndex;
    public static boolean busy;
    public static boolean active;
    private static boolean recording;
    private static int recordTimer;
    private static int bannerBlink;
    private static boolean autoReplay;
    public static int actionTimer;
    private static boolean flashing;
    public static MenuItem[] players;
    public static int currentState = -1;
    private static int markerDir;
    public static int bonus;
    private static MenuItem focusCar;
    private static MenuItem markerActor;
    public static int bonus3;
    public static int profile;
    public static int frameCounter;

    /**
     * Draws one frame: a replayed frame from mapTiles while active, otherwise the live view. The
     * live view also records itself when recording is on and the game is not paused.
     */
    public static final void render() {
        AssetLoader.graphics.setColor(0);
        AssetLoader.graphics.fillRect(0, 0, 640, 29);
        AssetLoader.graphics.setColor(6715272);
        AssetLoader.graphics.fillRect(0, 29, 640, 1);
        AssetLoader.graphics.setColor(0);
        AssetLoader.graphics.fillRect(0, 331, 640, 29);
        AssetLoader.graphics.setColor(6715272);
        AssetLoader.graphics.fillRect(0, 330, 640, 1);
        // active selects replay playback. The early return means no camera move, recording or
        // animator step happens while replaying.
        if (active) {
            // Replay playback of a recorded frame
            AssetLoader.graphics.setColor(6710886);
            AssetLoader.graphics.fillRect(0, 330, 640, 30);
            AssetLoader.graphics.setColor(3359812);
            AssetLoader.graphics.fillRect(0, 330, 640, 2);
            AssetLoader.graphics.setClip(0, 30, 640, 300);
            int[] frame = mapTiles[kills];
            // Everything the recorded frame overrides is saved here and restored after both
            // passes, so replaying leaves live match state as it was. hasSelection and
            // alertPending are cleared while the frame is drawn so their live values do not apply.
            int savedBonus2 = bonus2;
            int savedCameraY = cameraY;
            boolean savedSelection = hasSelection;
            boolean savedAlert = alertPending;
            MenuItem savedOwner = Camera.owner;
            int savedX = Camera.x;
            int savedY = Camera.y;
            int savedZ = Camera.z;
            int savedFrame = Camera.anim.frame;
            bonus2 = frame[0];
            cameraY = frame[1];
            MapRenderer.render();
            if (focusCar != null) {
                int lineX = counters[focusCar.side + 2];
                projectView(lineX, 8704, 0, flipped);
                int startX = cursorX;
                int startY = cursorY;
                projectView(lineX, -8704, 0, flipped);
                AssetLoader.graphics.setColor(16776960);
                AssetLoader.graphics.drawLine(startX, startY, cursorX, cursorY);
            }
            hasSelection = false;
            alertPending = false;
            int ownerIndex = frame[2];
            if (-1 == ownerIndex) {
                Camera.owner = null;
            } else {
                Camera.owner = actors[ownerIndex];
            }
            Camera.x = frame[3];
            Camera.y = frame[4];
            Camera.z = frame[5];
            Camera.anim.frame = frame[6];
            int length = frame.length;
            // First pass draws the shadows
            int pos = 7;
            // All shadows are drawn first, so no shadow lands on top of an object drawn in the
            // second pass.
            while (pos != length) {
                int kind = frame[pos++];
                int drawX = frame[pos++];
                int drawY = frame[pos++];
                int type = kind & 0x3f;
                switch (type) {
                    case 0:
                    case 1:
                        // Types 0 and 1 carry one animator-frame int that this pass does not need
                        // but must still skip. Type 2 carries none.
                        pos++;
                        continue;
                    case 2:
                        continue;
                    case 3:
                        Camera.drawShadow();
                        continue;
                    default:
                        {
                            // The recorded frame and transform are swapped in only for this draw
                            // and then put back, so the live actor is unaffected.
                            int actorIndex = type & 0x1f;
                            int animState = frame[pos++];
                            MenuItem actor = actors[actorIndex];
                            int oldFrame = actor.anim.frame;
                            int oldTransform = actor.anim.transform;
                            actor.anim.frame = animState >> 3;
                            actor.anim.transform = animState & 7;
                            actor.drawShadow(drawX, drawY);
                            actor.anim.frame = oldFrame;
                            actor.anim.transform = oldTransform;
                            continue;
                        }
                }
            }
            // Second pass draws the objects themselves
            int drawPos = 7;
            while (drawPos != length) {
                int kind = frame[drawPos++];
                int drawX = frame[drawPos++];
                int drawY = frame[drawPos++];
                int type = kind & 0x3f;
                // Bit 64 set means the live draw used transform 0; clear means mirrored (2).
                int transform = 0 == (kind & 0x40) ? 2 : 0;
                switch (type) {
                    case 0:
                    case 1:
                        {
                            int oldFrame = animator.frame;
                            animator.frame = frame[drawPos++];
                            animator.transform = transform;
                            animator.draw(drawX, drawY, 1 - type, true);
                            animator.frame = oldFrame;
                            continue;
                        }
                    case 2:
                        AssetLoader.graphics.drawImage(iconSprite, drawX, drawY, 36);
                        continue;
                    case 3:
                        Camera.draw(drawX, drawY);
                        continue;
                    default:
                        {
                            int actorIndex = type & 0x1f;
                            int animState = frame[drawPos++];
                            MenuItem actor = actors[actorIndex];
                            int oldFrame = actor.anim.frame;
                            int oldTransform = actor.anim.transform;
                            actor.anim.frame = animState >> 3;
                            actor.anim.transform = animState & 7;
                            actor.draw(drawX, drawY);
                            actor.anim.frame = oldFrame;
                            actor.anim.transform = oldTransform;
                            continue;
                        }
                }
            }
            bonus2 = savedBonus2;
            cameraY = savedCameraY;
            hasSelection = savedSelection;
            alertPending = savedAlert;
            Camera.owner = savedOwner;
            Camera.x = savedX;
            Camera.y = savedY;
            Camera.z = savedZ;
            Camera.anim.frame = savedFrame;
            AssetLoader.graphics.setClip(0, 0, 640, 360);
            AssetLoader.repaintMode = 3;
            // The softkey screen differs between paused (busy) and running playback.
            AssetLoader.pendingScreen = busy ? 336 : 314;
            AssetLoader.drawSoftkeys();
            AssetLoader.graphics.setColor(4473924);
            // Frames the colour bars, one 1-px row per palette entry starting at y 310, with a
            // 1-px border.
            AssetLoader.graphics.drawRect(59, 309, 521, paletteLength + 1);
            int barWidth;
            if (highIndex > 1) {
                // Counts frames from the oldest up to kills. Example: highIndex 100, deaths 100,
                // kills 50 gives (99 - 50 + 100) % 100 = 49, so played is 50 and the bar is 50 *
                // 520 / 99 = 262 px.
                int played = highIndex - 1 - (deaths - 1 - kills + highIndex) % highIndex;
                barWidth = played * 520 / (highIndex - 1);
            } else {
                barWidth = 520;
            }
            int barY = 310;
            for (int bar = 0; bar < AssetLoader.colorBars.length; bar++) {
                AssetLoader.graphics.setColor(AssetLoader.colorBars[bar]);
                AssetLoader.graphics.fillRect(60, barY++, barWidth, 1);
            }
            int textY;
            if (0 != (bonus & 0xc) && statusText != null) {
                textY = 32;
                drawSelectionMarker2();
                AssetLoader.drawText(statusText, 8, 328, 36);
            } else {
                AssetLoader.graphics.setColor(6710886);
                AssetLoader.graphics.fillRect(0, 0, 640, 30);
                AssetLoader.graphics.setColor(3359812);
                AssetLoader.graphics.fillRect(0, 28, 640, 2);
                textY = 8;
            }
            if (0 == (AssetLoader.frameTick & 8)) {
                AssetLoader.drawText(AssetLoader.textTable[335], 8, textY, 20);
            }
            AssetLoader.graphics.setColor(0);
            AssetLoader.graphics.fillRect(607, textY, 25, 7);
            boolean rewind = 0 != (AssetLoader.keyState[0] & 0x804);
            boolean forward = 0 != (AssetLoader.keyState[0] & 0x2008);
            boolean pauseShown = !rewind && !forward && busy;
            boolean playShown = !rewind && !forward && !busy;
            AssetLoader.graphics.setColor(rewind ? 16777215 : 7829367);
            AssetLoader.graphics.fillRect(608, textY + 3, 1, 1);
            AssetLoader.graphics.fillRect(609, textY + 2, 1, 3);
            AssetLoader.graphics.fillRect(610, textY + 1, 1, 5);
            AssetLoader.graphics.setColor(pauseShown ? 16777215 : 7829367);
            AssetLoader.graphics.fillRect(614, textY + 1, 1, 5);
            AssetLoader.graphics.fillRect(616, textY + 1, 1, 5);
            AssetLoader.graphics.setColor(playShown ? 16777215 : 7829367);
            AssetLoader.graphics.fillRect(620, textY + 1, 1, 5);
            AssetLoader.graphics.fillRect(621, textY + 2, 1, 3);
            AssetLoader.graphics.fillRect(622, textY + 3, 1, 1);
            AssetLoader.graphics.setColor(forward ? 16777215 : 7829367);
            AssetLoader.graphics.fillRect(626, textY + 1, 1, 5);
            AssetLoader.graphics.fillRect(628, textY + 1, 1, 5);
            AssetLoader.graphics.fillRect(629, textY + 2, 1, 3);
            AssetLoader.graphics.fillRect(630, textY + 3, 1, 1);
            // Rewind steps one frame back per render and stops at the oldest frame (deaths once
            // highIndex is 159, else 0). Play advances one frame per render. Holding forward
            // advances only on odd frameTick values.
            if (!pauseShown) {
                if (!playShown && !forward) {
                    int start = 159 == highIndex ? deaths : 0;
                    if (kills != start) {
                        kills = (kills + 160 - 1) % 160;
                    }
                } else {
                    int next;
                    if (forward && 0 == (AssetLoader.frameTick & 1)) {
                        next = kills;
                    } else {
                        next = (kills + 1) % 160;
                    }
                    // Reaching deaths means the newest frame has been shown. In auto replay the
                    // code waits until bannerBlink reaches 32 before leaving; otherwise playback
                    // pauses on that frame.
                    if (next != deaths) {
                        kills = next;
                    } else if (autoReplay) {
                        if (32 == ++bannerBlink) {
                            if (paused) {
                                active = false;
                            } else {
                                autoReplay = false;
                                transitionStep = 8;
                            }
                        }
                    } else {
                        busy = true;
                    }
                }
            }
            // Key bit 0x40 leaves replay at once when paused. Otherwise it starts the transition,
            // but only when none is running (transitionStep 0 or below).
            if (0 != (AssetLoader.keyState[4] & 0x40)) {
                if (paused) {
                    active = false;
                } else if (0 >= transitionStep) {
                    autoReplay = false;
                    transitionStep = 8;
                }
            } else if (0 == (AssetLoader.keyState[4] & 0x1030)) {
                busy |= rewind | forward;
            } else {
                busy = !busy;
                if ((kills + 1) % 160 == deaths) {
                    kills = 159 == highIndex ? deaths : 0;
                }
                autoReplay = false;
            }
            if (!paused) {
                drawTransition();
                // Replay ends when the transition reaches step 4, unless auto replay is still
                // running.
                if (!autoReplay && 4 == transitionStep) {
                    active = false;
                }
            }
            return;
        }
        AssetLoader.graphics.setClip(0, 30, 640, 300);
        if (!paused) {
            // Camera priority: focusSprite, then focusPoint, then the target sprite while it meets
            // the action tests, then the current camera position. States 1 and 9 never follow the
            // target. The action masks test bit actionStep of a long; Java uses only the low 6
            // bits of that shift, so actionStep must stay below 64.
            if (focusSprite != null && !focusSprite.removed) {
                moveCamera(focusSprite.x, focusSprite.y, focusZoomA, 8388607, false, false);
            } else if (focusPoint != null) {
                moveCamera(focusPoint[0], focusPoint[1], focusZoomB, 8388607, false, false);
            } else if (currentState != 1 && currentState != 9 && targetSprite != null && !targetSprite.removed && ((targetSprite.flags & 1) == 0 && (targetSprite.state & 2) != 0
                    && (targetSprite.action != 38 || (0x3f8270L & 1L << targetSprite.actionStep) == 0L) || (targetSprite.flags & 1) != 0 && Camera.owner != null)) {
                int cos = Settings.cos(targetSprite.angle);
                int sin = Settings.sin(targetSprite.angle);
                int forwardSpeed = targetSprite.vx * cos + targetSprite.vy * sin;
                int speed = Settings.length(targetSprite.vx, targetSprite.vy);
                int dx = targetSprite.x - anchorX;
                int dy = targetSprite.y - anchorY2;
                projectView(targetSprite.x, targetSprite.y, 0, flipped);
                // isDead is set when the target's velocity along its facing falls below cos(12)
                // times its speed, or, for flag 1, during the masked steps of action 38. While it
                // stays set the camera is not moved toward the target.
                if ((targetSprite.flags & 1) == 0 && forwardSpeed < speed * heightLimit
                        || (targetSprite.flags & 1) != 0 && targetSprite.action == 38 && (0x1fd0002000L & 1L << targetSprite.actionStep) != 0L) {
                    isDead = true;
                }
                // The hold is released when the target projects within 45 px of a view edge or
                // beyond it. It is also released when the target is more than 512 units from the
                // last anchor (512 squared is 262144).
                if (cursorX < 45 || cursorX > 595 || cursorY < 45 || cursorY > 315 || dx * dx + dy * dy > 262144) {
                    isDead = false;
                }
                if (!isDead) {
                    anchorX = targetSprite.x;
                    anchorY2 = targetSprite.y;
                    cursorY = 0;
                    if (targetSprite.side == 0) {
                        cursorX = 64;
                    } else {
                        cursorX = -64;
                    }
                    int zoom;
                    int limit;
                    if ((targetSprite.flags & 1) != 0 && Camera.owner != null) {
                        Sprite sprite = targetSprite.anim;
                        if (sprite.animation >> 1 == 53 || targetSprite.anim.animation >> 1 == 47 || targetSprite.anim.animation >> 1 == 52) {
                            zoom = 32;
                            limit = 8388607;
                        } else {
                            zoom = 160;
                            limit = 58;
                        }
                    } else {
                        zoom = 160;
                        limit = 58;
                    }
                    lastDir = targetSprite.side;
                    moveCamera(targetSprite.x, targetSprite.y, zoom, limit, true, true);
                }
            } else if (currentState != 1 && currentState != 9) {
                if (lastDir == 0) {
                    cursorX = 64;
                } else {
                    cursorX = -64;
                }
                cursorY = 0;
                boolean free = (bonus & 0xc3) == 0 && (Camera.getState(32) & 0xc3) == 0;
                moveCamera(Camera.x, Camera.y, 400, 144, true, free);
            } else {
                moveCamera(Camera.x, Camera.y, 400, 144, false, true);
            }
            int offsetX;
            if (!flipped) {
                offsetX = tiltX;
            } else {
                offsetX = -tiltX;
            }
            // Perspective scale taken from anchorY. Example: anchorY 0 gives depth 0 and scale
            // 133124608 / 37744 = 3527, so bonus2 = 320 - (3527 * tiltX >> 16) and cameraY = 180.
            // Larger anchorY shrinks the scale, and depth + 37744 must stay positive.
            int depth = anchorY * 208 >> 8;
            int offsetY = anchorY * 149 >> 8;
            int scale = 133124608 / (depth - -37744);
            bonus2 = 320 - (scale * offsetX >> 16);
            cameraY = 180 + (scale * offsetY >> 16);
            MapRenderer.clampScroll();
        }
        MapRenderer.render();
        drawCount = 0;
        int animatedCount = 0;
        // Entry fields are type, world x, y, z, anchor flags, screen offset x and y, width and
        // height. The anchor bits are the MIDP Graphics ones (1 HCENTER, 2 VCENTER, 8 RIGHT, 32
        // BOTTOM). They place the box that is culled against the 640x300 view starting at y 30.
        int length = spawnTable.length;
        while (length-- > 0) {
            short[] entry = spawnTable[length];
            projectView(entry[1], entry[2], entry[3], false);
            short align = entry[4];
            int left = cursorX + entry[5];
            if ((align & 8) != 0) {
                left -= entry[7];
            } else if ((align & 1) != 0) {
                left -= entry[7] >> 1;
            }
            boolean queued;
            if (left < 640 && left + entry[7] >= 0) {
                int top = cursorY + entry[6];
                if ((align & 0x20) != 0) {
                    top -= entry[8];
                } else if ((align & 2) != 0) {
                    top -= entry[8] >> 1;
                }
                if (top < 330 && top + entry[8] >= 30) {
                    // A queue slot holds type, world x, y, z, then screen x and y.
                    int[] slot = drawQueue[drawCount];
                    slot[0] = entry[0];
                    slot[1] = entry[1];
                    slot[2] = entry[2];
                    slot[3] = entry[3];
                    slot[4] = cursorX;
                    slot[5] = cursorY;
                    drawCount++;
                    queued = true;
                } else {
                    queued = false;
                }
            } else {
                queued = false;
            }
            if (queued) {
                switch (drawQueue[drawCount - 1][0]) {
                    case 0:
                    case 1:
                        // Each visible type 0 or 1 entry adds one int to the recorded frame.
                        animatedCount++;
                        continue;
                    default:
                        continue;
                }
            }
        }
        int ownerIndex = -1;
        int queuedBefore = drawCount;
        int actorCount = actors.length;
        while (actorCount-- > 0) {
            MenuItem actor = actors[actorCount];
            if (!actor.removed && actor.enabled) {
                if (Camera.owner == actor) {
                    ownerIndex = actorCount;
                }
                int actorX = actor.x;
                int actorY = actor.y;
                Sprite sprite = actor.anim;
                // 0x20 tags an actor entry and the index sits in the low 5 bits. Actor indices
                // must stay below 32, because the replay recovers them with & 0x1f.
                if (enqueue(0x20 | actorCount, actorX, actorY, 0, sprite.offsetZ, 36, 36)) {
                    actor.markVisible();
                    actor.drawShadow(drawQueue[drawCount - 1][4], drawQueue[drawCount - 1][5]);
                    continue;
                }
                actor.markHidden();
                // Off-screen actors of interest get an arrow at the screen edge
                boolean highlighted;
                boolean marked;
                // An off-screen actor gets an edge arrow only if it is the selected actor, or if
                // an alert is pending and it is the player under the cursor. arrowImage row 0
                // marks the selection, row 6 an alert, and row 12 an alert for an actor with
                // status bit 1.
                if (hasSelection && actor == selectedActor) {
                    highlighted = true;
                    marked = false;
                } else {
                    if (!alertPending || actor != players[AssetLoader.cursorIndex]) {
                        continue;
                    }
                    highlighted = false;
                    if ((actor.status & 1) != 0) {
                        marked = true;
                    } else {
                        marked = false;
                    }
                }
                int transform;
                int arrowX;
                int arrowY;
                int anchor;
                // Top and bottom edges take priority over left and right. On those edges the arrow
                // is kept 5 px from the sides; on the side edges y is clamped to 35..325 and then
                // raised 20 px. An actor culled while its point lies inside the screen gets no
                // arrow.
                if (cursorY < 30) {
                    transform = 1;
                    arrowX = Settings.min(635, Settings.max(5, cursorX));
                    arrowY = 30;
                    anchor = 17;
                } else if (cursorY > 330) {
                    transform = 0;
                    arrowX = Settings.min(635, Settings.max(5, cursorX));
                    arrowY = 330;
                    anchor = 33;
                } else if (cursorX < 0) {
                    transform = 5;
                    arrowX = 0;
                    arrowY = -20 + Settings.min(325, Settings.max(35, cursorY));
                    anchor = 6;
                } else {
                    if (cursorX <= 640) {
                        continue;
                    }
                    transform = 6;
                    arrowX = 635;
                    arrowY = -20 + Settings.min(325, Settings.max(35, cursorY));
                    anchor = 6;
                }
                int sourceY;
                if (highlighted) {
                    sourceY = 0;
                } else if (!marked) {
                    sourceY = 6;
                } else {
                    sourceY = 12;
                }
                AssetLoader.graphics.drawRegion(arrowImage, 0, sourceY, 10, 6, transform, arrowX, arrowY, anchor);
            }
        }
        int actorEntries = drawCount - queuedBefore;
        // The ball is queued as its own entry only while no actor owns it.
        if (Camera.owner == null && Camera.isInPlay()) {
            enqueue(3, Camera.x, Camera.y, Camera.z, 3, 0, 0);
            Camera.drawShadow();
        }
        // Recorded frame: camera, ball owner, ball state, then the draw entries
        int recordPos = 7;
        // The recorded frame is 7 header ints, three ints per draw entry, and one more int for
        // each actor entry and each spawn entry of type 0 or 1. The header is scroll x, scroll y,
        // ball owner index or -1, then camera x, y, z and frame. The camera entry is queued after
        // actorEntries is taken, so it adds no extra int. Both replay loops must step through the
        // frame the same way, or the stream goes out of step.
        int[] record = new int[7 + drawCount * 3 + actorEntries + animatedCount];
        boolean recordFrame = !paused && recording;
        if (recordFrame) {
            // recordTimer 0 means recording has no limit; otherwise recording stops when the timer
            // counts down to 0.
            if (0 != recordTimer) {
                recordTimer--;
                if (0 == recordTimer) {
                    recording = false;
                }
            }
            record[0] = bonus2;
            record[1] = cameraY;
            record[2] = ownerIndex;
        }
        if (drawCount > 0) {
            int topIndex = -1;
            int ballIndex = -1;
            int end;
            int index = end = drawCount;
            while (index-- > 0) {
                int type = drawQueue[index][0];
                if (type == 1) {
                    topIndex = index;
                    continue;
                }
                if (type == 3) {
                    ballIndex = index;
                }
            }
            // The lowest-index type 1 entry is moved to the end, so it is drawn after everything
            // else. If the ball (type 3) has z at least that entry's z, the ball takes the last
            // slot and is drawn over it. Only the first entry of each type is pinned.
            if (topIndex != -1) {
                if (ballIndex != -1 && drawQueue[ballIndex][3] >= drawQueue[topIndex][3]) {
                    int[] swap = drawQueue[--end];
                    drawQueue[end] = drawQueue[ballIndex];
                    drawQueue[ballIndex] = swap;
                }
                int[] swap = drawQueue[--end];
                drawQueue[end] = drawQueue[topIndex];
                drawQueue[topIndex] = swap;
            }
            // Sort the remaining entries by depth
            while (end-- > 1) {
                int other = end;
                while (other-- > 0) {
                    if (drawQueue[other][2] < drawQueue[end][2]) {
                        int[] swap = drawQueue[other];
                        drawQueue[other] = drawQueue[end];
                        // Selection sort over [0, end). Each pass moves the smallest world y into
                        // the highest free slot, so entries are drawn in falling world y. Entries
                        // pinned past end are left alone.
                        drawQueue[end] = swap;
                    }
                }
            }
            for (int entryIndex = 0; entryIndex < drawCount; entryIndex++) {
                if (recordFrame) {
                    // Bit 64 records the mirroring choice made below: world x at or below zero
                    // draws the animator untransformed, otherwise mirrored. Replay can then redo
                    // it without world coordinates. The bit is set for every type, but only types
                    // 0 and 1 read it.
                    record[recordPos++] = drawQueue[entryIndex][0] | (drawQueue[entryIndex][1] <= 0 ? 64 : 0);
                    record[recordPos++] = drawQueue[entryIndex][4];
                    record[recordPos++] = drawQueue[entryIndex][5];
                }
                int type = drawQueue[entryIndex][0];
                switch (type) {
                    case 0:
                    case 1:
                        if (drawQueue[entryIndex][1] <= 0) {
                            animator.transform = 0;
                        } else {
                            animator.transform = 2;
                        }
                        animator.draw(drawQueue[entryIndex][4], drawQueue[entryIndex][5], 1 - type, true);
                        if (recordFrame) {
                            record[recordPos++] = animator.frame;
                        }
                        break;
                    case 2:
                        AssetLoader.graphics.drawImage(iconSprite, drawQueue[entryIndex][4], drawQueue[entryIndex][5], 36);
                        break;
                    case 3:
                        Camera.draw(drawQueue[entryIndex][4], drawQueue[entryIndex][5]);
                        break;
                    default:
                        {
                            int actorIndex = drawQueue[entryIndex][0] & 0x1f;
                            MenuItem actor = actors[actorIndex];
                            if (recordFrame) {
                                // The frame goes in above 3 bits and the transform in the low 3
                                // bits, so transforms must stay in 0..7. The replay unpacks this
                                // with >> 3 and & 7.
                                record[recordPos++] = actor.anim.frame << 3 | actor.anim.transform;
                            }
                            actor.draw(drawQueue[entryIndex][4], drawQueue[entryIndex][5]);
                            break;
                        }
                }
            }
        }
        if (animPending && !paused) {
            if (animator.isFinished()) {
                animator.setAnimation(0, 0);
                animPending = false;
            } else {
                animator.step();
            }
        }
        if (recordFrame) {
            // The array is stored before header slots 3 to 6 are filled, and the late writes still
            // land in the stored frame because the slot holds this same array. deaths is the write
            // index of a 160-slot ring and wraps from 159 to 0, so highIndex never passes 159. The
            // replay code treats 159 as the point where the oldest frame sits at deaths.
            mapTiles[deaths] = record;
            deaths = (deaths + 1) % 160;
            highIndex = Settings.max(deaths, highIndex);
            record[3] = Camera.x;
            record[4] = Camera.y;
            record[5] = Camera.z;
            record[6] = Camera.anim.frame;
        }
        if (markerImage != null && markerActor != null) {
            projectView(Camera.x, Camera.y + 128, 0, flipped);
            Image image;
            int tick;
            // Cells by tick: 0 below 18, 1 for 18..20, 2 for 21..23, 3 for 24..33, 2 for 34..36,
            // then 1. With an alternate image, markerFrame 40 switches to it at tick 16 (40 - 42 +
            // 18). Without one, the marker holds on cell 3 from markerFrame 24; with one, the
            // alternate holds on cell 3 from markerFrame 48.
            if (markerAltImage != null && markerFrame >= 40) {
                image = markerAltImage;
                tick = markerFrame - 42 + 18;
            } else {
                image = markerImage;
                tick = markerFrame;
            }
            int cell;
            if (tick < 18) {
                cell = 0;
            } else if (tick >= 21) {
                if (tick < 24) {
                    cell = 2;
                } else if (tick < 34) {
                    cell = 3;
                } else if (tick < 37) {
                    cell = 2;
                } else {
                    cell = 1;
                }
            } else {
                cell = 1;
            }
            if (!paused && (cell < 3 || markerAltImage != null && image != markerAltImage)) {
                markerFrame++;
            }
            int transform;
            // The marker is mirrored when markerDir is not positive, and flipped inverts that.
            if (markerDir > 0 ^ flipped) {
                transform = 0;
            } else {
                transform = 2;
            }
            AssetLoader.graphics.drawRegion(image, cell * 15, 0, 15, 37, transform, cursorX, cursorY, 36);
        }
        AssetLoader.graphics.setClip(0, 0, 640, 360);
        if ((delayTicks & 8) != 0) {
            drawSelectionMarker2();
            AssetLoader.graphics.setColor(6710886);
            AssetLoader.graphics.fillRect(0, 330, 640, 30);
            AssetLoader.graphics.setColor(3359812);
            AssetLoader.graphics.fillRect(0, 330, 640, 2);
            AssetLoader.graphics.setColor(1127219);
            AssetLoader.graphics.fillRect(layout[21], layout[22], 128, 19);
            if (hasSelection && selectedActor != null) {
                AssetLoader.drawText(selectedActor.name, layout[23], layout[24], 6);
                if ((selectedActor.attributes & 8) != 0) {
                    AssetLoader.graphics.setColor(16768256);
                    AssetLoader.graphics.fillRect(layout[25], layout[26], 6, AssetLoader.lineHeight);
                    AssetLoader.graphics.setColor(0);
                    AssetLoader.graphics.drawRect(layout[25], layout[26], 6, AssetLoader.lineHeight - 1);
                }
            }
            if (hasSelection && selectedActor != null && MenuItem.gauges[3] > 0) {
                int gaugeX = layout[18];
                int gaugeY = layout[19];
                AssetLoader.graphics.drawImage(gaugeFrame, gaugeX, gaugeY, 20);
                // gauges[3] is read on a 0..256 scale of layout[20]; for example, 128 fills half
                // the width.
                AssetLoader.graphics.drawRegion(gaugeFill, 0, 0, layout[20] * MenuItem.gauges[3] >> 8, 3, 0, gaugeX + 1, gaugeY + 1, 20);
            }
            if (difficulty == 4 && penaltyMarks != null) {
                AssetLoader.graphics.drawRegion(penaltyPanel, 0, 0, 88, 15, 1, layout[27], layout[29], 40);
                AssetLoader.graphics.drawRegion(penaltyPanel, 0, 0, 88, 15, 0, layout[27], layout[30], 40);
                int iconX = layout[28] + 8;
                AssetLoader.graphics.drawImage(homeIcon, iconX, layout[32], 3);
                AssetLoader.graphics.drawImage(awayIcon, iconX, layout[31], 3);
                int markX = layout[28] + 18;
                for (int kick = 0; kick < 5; kick++) {
                    // Kick k uses the two bits at 8 + 2k, so five kicks cover bits 8..17; + binds
                    // before >>. Values 1 and 2 pick the two 8x8 cells of penaltyMarks; 0 and 3
                    // draw nothing.
                    int homeMark = scores[2] >> 8 + (kick << 1) & 3;
                    int awayMark = scores[3] >> 8 + (kick << 1) & 3;
                    int centerX = markX + 6;
                    if (homeMark == 1) {
                        AssetLoader.graphics.drawRegion(penaltyMarks, 0, 0, 8, 8, 0, centerX, layout[32], 3);
                    } else if (homeMark == 2) {
                        AssetLoader.graphics.drawRegion(penaltyMarks, 8, 0, 8, 8, 0, centerX, layout[32], 3);
                    }
                    if (awayMark == 1) {
                        AssetLoader.graphics.drawRegion(penaltyMarks, 0, 0, 8, 8, 0, centerX, layout[31], 3);
                    } else if (awayMark == 2) {
                        AssetLoader.graphics.drawRegion(penaltyMarks, 8, 0, 8, 8, 0, centerX, layout[31], 3);
                    }
                    markX += 14;
                }
            } else if (difficulty == 5 && penaltyMarks != null) {
                AssetLoader.graphics.drawRegion(suddenDeathPanel, 0, 0, 32, 15, 1, layout[33], layout[35], 40);
                AssetLoader.graphics.drawRegion(suddenDeathPanel, 0, 0, 32, 15, 0, layout[33], layout[36], 40);
                int iconX = layout[34] + 8;
                AssetLoader.graphics.drawImage(homeIcon, iconX, layout[38], 3);
                AssetLoader.graphics.drawImage(awayIcon, iconX, layout[37], 3);
                int centerX = layout[34] + 18 + 6;
                // Sudden death reads the two bits at 18, just past the five shoot-out kicks.
                int homeMark = scores[2] >> 18 & 3;
                int awayMark = scores[3] >> 18 & 3;
                if (homeMark == 1) {
                    AssetLoader.graphics.drawRegion(penaltyMarks, 0, 0, 8, 8, 0, centerX, layout[38], 3);
                } else if (homeMark == 2) {
                    AssetLoader.graphics.drawRegion(penaltyMarks, 8, 0, 8, 8, 0, centerX, layout[38], 3);
                }
                if (awayMark == 1) {
                    AssetLoader.graphics.drawRegion(penaltyMarks, 0, 0, 8, 8, 0, centerX, layout[37], 3);
                } else if (awayMark == 2) {
                    AssetLoader.graphics.drawRegion(penaltyMarks, 8, 0, 8, 8, 0, centerX, layout[37], 3);
                }
            } else if (AssetLoader.options[8] == 1) {
                AssetLoader.graphics.drawRegion(radarFrame, 0, 0, 36, 26, 2, layout[39] + 1, layout[40] + 1, 40);
                AssetLoader.graphics.drawRegion(radarFrame, 0, 0, 36, 26, 0, layout[39], layout[40] + 1, 36);
                AssetLoader.graphics.drawRegion(radarFrame, 0, 0, 36, 25, 3, layout[39] + 1, layout[40] + 1, 24);
                AssetLoader.graphics.drawRegion(radarFrame, 0, 0, 36, 25, 1, layout[39], layout[40] + 1, 20);
                // Swapping the team draw order every 16 ticks lets overlapping radar dots of both
                // teams show in turn.
                if (!paused && 0 != (AssetLoader.frameTick & 0x10)) {
                    drawRadarTeam(0);
                    drawRadarTeam(1);
                } else {
                    drawRadarTeam(1);
                    drawRadarTeam(0);
                }
                drawRadarBall(Camera.x, Camera.y);
                drawRadarMarker(radarX, radarY);
            }
        } else if (AssetLoader.borderMode != 0) {
            AssetLoader.graphics.setColor(6710886);
            AssetLoader.graphics.fillRect(0, 0, 640, 30);
            AssetLoader.graphics.fillRect(0, 330, 640, 30);
            AssetLoader.graphics.setColor(3359812);
            AssetLoader.graphics.fillRect(0, 28, 640, 2);
            AssetLoader.graphics.fillRect(0, 330, 640, 2);
        }
        AssetLoader.drawCountdownEffect(180, true);
        // bannerTimer counts down and nothing is drawn above 64. The band opens to 22 px over
        // 64..60 (62 gives (64 - 62) * 22 / 4 = 11), stays full, then closes over 4..0. The lines
        // and text slide in over 60..56 and out over 8..4.
        if (0 != bannerTimer) {
            if (bannerTimer <= 64) {
                int bannerHeight;
                if (bannerTimer >= 60) {
                    bannerHeight = (64 - bannerTimer) * 22 / 4;
                } else if (4 < bannerTimer) {
                    bannerHeight = 22;
                } else {
                    bannerHeight = bannerTimer * 22 / 4;
                }
                int bannerTop = 240 - (bannerHeight >> 1);
                int bannerBottom = bannerTop + bannerHeight;
                if (4 < bannerTimer && bannerTimer < 60) {
                    int textX = 0;
                    int textWidth = AssetLoader.stringWidth(statusText) + 2;
                    int lineWidth;
                    if (bannerTimer > 56) {
                        lineWidth = (60 - bannerTimer) * 640 / 4;
                        if (AssetLoader.screenMode != 128) {
                            textX = (60 - bannerTimer) * textWidth / 4;
                        }
                    } else if (bannerTimer > 8) {
                        lineWidth = 640;
                        if (AssetLoader.screenMode != 128) {
                            textX = textWidth;
                        }
                    } else {
                        lineWidth = (bannerTimer - 4) * 640 / 4;
                        if (AssetLoader.screenMode != 128) {
                            textX = (bannerTimer - 4) * textWidth / 4;
                        }
                    }
                    AssetLoader.graphics.setColor(13421772);
                    AssetLoader.graphics.fillRect(640 - lineWidth, bannerTop - 1, lineWidth, 1);
                    AssetLoader.graphics.fillRect(0, bannerBottom, lineWidth, 1);
                    if (AssetLoader.screenMode != 128) {
                        // Bonus bit 4 makes the text enter from the right edge instead of the
                        // left.
                        if ((bonus & 4) != 0) {
                            textX = 640 - textX;
                        } else {
                            textX -= textWidth;
                        }
                    }
                    if (lineWidth == 640) {
                        AssetLoader.graphics.drawImage(AssetLoader.buttonImages[0], 20, 240, 6);
                        AssetLoader.graphics.drawImage(AssetLoader.buttonImages[1], 620, 240, 10);
                        // screenMode 128 shows goal totals from the low bytes of scores[2] and
                        // scores[3], adding scores[4] and scores[5] in difficulty 5. Otherwise
                        // scores[0] and scores[1] are shown, each blinking every 4 ticks while its
                        // bonus bit (8 home, 4 away) is set.
                        if (AssetLoader.screenMode == 128) {
                            int homeScore = scores[2] & 0xff;
                            int awayScore = scores[3] & 0xff;
                            if (difficulty == 5) {
                                homeScore += scores[4];
                                awayScore += scores[5];
                            }
                            AssetLoader.selectFont(AssetLoader.awayTeam, AssetLoader.cosTable);
                            AssetLoader.drawText(String.valueOf(homeScore), 110, 240, 10);
                            AssetLoader.drawText(String.valueOf(awayScore), 530, 240, 6);
                            AssetLoader.selectFont(AssetLoader.dialogBox, AssetLoader.dialogData);
                            AssetLoader.drawText("-", 320, 240, 3);
                        } else {
                            AssetLoader.selectFont(AssetLoader.awayTeam, AssetLoader.cosTable);
                            if (paused || 0 == (bonus & 8) || 0 == (AssetLoader.frameTick & 4)) {
                                AssetLoader.drawText(String.valueOf(scores[0]), 110, 240, 10);
                            }
                            if (paused || 0 == (bonus & 4) || 0 == (AssetLoader.frameTick & 4)) {
                                AssetLoader.drawText(String.valueOf(scores[1]), 530, 240, 6);
                            }
                            AssetLoader.selectFont(AssetLoader.dialogBox, AssetLoader.dialogData);
                            AssetLoader.drawText("-", 320, 240, 3);
                            AssetLoader.drawText(statusText, textX + 1, bannerBottom + 6 + 2, 20);
                        }
                    }
                }
            }
            if (!paused) {
                bannerTimer--;
            }
        }
        drawTransition();
        if (!paused && !active) {
            if ((delayTicks & 8) == 0) {
                AssetLoader.pendingScreen = 352;
                AssetLoader.repaintMode = -1;
                AssetLoader.drawSoftkeys();
            }
            if (0 == (AssetLoader.frameTick & 8)) {
                AssetLoader.graphics.setColor(1127219);
                AssetLoader.graphics.fillRect(635, 358, 1, 1);
                AssetLoader.graphics.fillRect(634, 357, 3, 1);
                AssetLoader.graphics.fillRect(633, 356, 5, 1);
                AssetLoader.graphics.fillRect(632, 355, 7, 1);
            }
        }
        // The pause overlay darkens every other row. Returning here means the pause key below is
        // read only while running.
        if (paused) {
            AssetLoader.graphics.setColor(0);
            for (int lineY = 0; lineY < 360; lineY += 2) {
                AssetLoader.graphics.fillRect(0, lineY, 640, 1);
            }
            return;
        }
        if ((AssetLoader.keyState[4] & 0x40) != 0) {
            paused = true;
        }
    }
}
