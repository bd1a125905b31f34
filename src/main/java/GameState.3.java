import javax.microedition.lcdui.Image;

public final class GameState {
    private static final int[] PATH_OFFSETS =
        {4, -2, 4, -3, 4, -4, 4, -5, 3, -2, 3, -3, 3, -4};
    public static final int[] scores = new int[6];
    // Text table ids of the rotating hints, one row per value of setting 10
    private static int[][] hintTextIds = {{398, 399, 380, 381, 383, 384, 386, 387, 392, 393, 400, 401, 402, 404, 405},
            {398, 399, 380, 382, 383, 385, 386, 388, 389, 392, 394, 400, 401, 403, 404, 406}};
    public static boolean paused;
    private static int elapsedTicks;
    private static int minTicks;
    private static int timeScale;
    public static int difficulty;
    public static boolean flipped;
    private static String hintText;
    private static int hintTimer;
    private static int hintIndex;
    public static int screenX;
    public static int screenY;
    private static int[] layout;
    private static int cameraZ;
    private static int cameraX;
    private static int cameraVelZ;
    private static int cameraVelX;
    public static int viewOriginX;
    public static int viewOriginY;
    public static String[] label;
    public static int levelId;
    private static int[][] billboardQueue;
    private static int drawCount;
    private static boolean animationStarted;
    private static Image arrowUp;
    private static Image arrowDown;
    public static Image frameImage;
    private static Sprite animator;
    public static int fadeCounter;
    private static int flashTimer;
    public static MenuItem[] items;
    public static int currentState = -1;
    public static int gameState = -1;
    public static int stateFlags;
    private static int startTick;
    public static int playTime;
    public static int roundIndex;
    public static int displayValue;

    // Projects the point and queues it for drawing when its box overlaps the play area
    private static final boolean addIfVisible(int kind, int z, int x, int y, int anchor, int w, int hh) {
        projectView(z, x, y, flipped);
        int i2 = screenX;
        // Bits 8 and 1 are the RIGHT and HCENTER anchors, 32 and 2 BOTTOM and VCENTER, so the box
        // is shifted to put its left or top edge at i2 or i3.
        if ((anchor & 8) != 0) {
            i2 -= w;
        } else if ((anchor & 1) != 0) {
            i2 -= w >> 1;
        }
        if (i2 >= 640 || i2 + w < 0) return false;
        int i3 = screenY;
        if ((anchor & 32) != 0) {
            i3 -= hh;
        } else if ((anchor & 2) != 0) {
            i3 -= hh >> 1;
        }
        // The visible play area is x 0..639 and y 30..329, which excludes the HUD bar.
        if (i3 >= 330 || i3 + hh < 30) return false;
        // Each queue entry holds kind, world z/x/y and the projected screen position.
        int[] bb = billboardQueue[drawCount];
        bb[0] = kind;
        bb[1] = z;
        bb[2] = x;
        bb[3] = y;
        bb[4] = screenX;
        bb[5] = screenY;
        drawCount++;
        return true;
    }

    // Perspective projection of a world point into screenX / screenY
    public static final void projectView(int z, int x, int y, boolean flip) {
        int sx = flip ? -z : z;
        int vx = (x * 208) >> 8;
        int vy = (x * 149) >> 8;
        // A larger x gives a larger divisor and a smaller scale, so points shrink towards the
        // origin. The divisor must stay positive: at the lower camera bound x = -8448, vx = -6864.
        // Example: at x = 0 depth is 3527, so z = 1000 lands 53 pixels from viewOriginX.
        int depth = 133124608 / (vx + 37744);
        screenX = viewOriginX + ((depth * sx) >> 16);
        screenY = viewOriginY - ((depth * vy + y * 4197) >> 16);
    }

    public static final void queueTransition(boolean alternate) {
        animationStarted = true;
        if (alternate) {
            animator.setAnimation(2, 0);
        } else {
            animator.setAnimation(1, 0);
        }
    }

    // Moves the camera towards the target with limited speed (maxStep) and acceleration (maxAccel)
    private static final void moveCamera(int targetZ, int targetX, int maxStep, int maxAccel, boolean screenRelative, boolean doLock) {
        if (screenRelative) {
            targetX += ((screenY * -37744) << 8) / ((screenY * 208 + 77482682) >> 8);
        }
        if (doLock) {
            if (targetX <= -8448) targetX = -8448;
            else if (targetX >= 6912) targetX = 6912;
        }
        if (screenRelative) {
            // Runs after targetX is clamped because the screen-to-world scale of the Z offset
            // depends on targetX.
            targetZ += screenX * (targetX * 208 + 9662464) / 520018;
        }
        if (doLock) {
            if (targetZ < -12928) targetZ = -12928;
            else if (targetZ > 12928) targetZ = 12928;
        }
        // The camera jumps straight to the target during the fully black transition frame, so the
        // jump is not seen.
        if (4 == fadeCounter) {
            cameraZ = targetZ;
            cameraX = targetX;
            cameraVelZ = 0;
            cameraVelX = 0;
            return;
        }
        int deltaZ = targetZ - cameraZ;
        int deltaX = targetX - cameraX;
        // This is the change of velocity needed to reach the target this tick. Only that change is
        // limited to maxAccel; the resulting velocity is capped separately at maxStep.
        int accelZ = deltaZ - cameraVelZ;
        int accelX = deltaX - cameraVelX;
        int accelLen = Settings.distance(accelZ, accelX);
        if (accelLen > maxAccel) {
            // Scale in 8.8 fixed point: accelLen 200 with maxAccel 50 gives sc = 64, so the change
            // of velocity is cut to a quarter.
            int sc = (maxAccel << 8) / accelLen;
            deltaZ = cameraVelZ + ((accelZ * sc) >> 8);
            deltaX = cameraVelX + ((accelX * sc) >> 8);
        }
        int speed = Settings.distance(deltaZ, deltaX);
        if (speed > maxStep) {
            cameraVelZ = (deltaZ * maxStep) / speed;
            cameraVelX = (deltaX * maxStep) / speed;
        } else {
            cameraVelZ = deltaZ;
            cameraVelX = deltaX;
        }
        cameraZ += cameraVelZ;
        cameraX += cameraVelX;
    }

    private static final void drawHud() {
        int i2;
        if (AssetLoader.screenMode == 16 || difficulty == 4 || difficulty == 5 || gameState == 0) {
            AssetLoader.graphics.setColor(6710886);
            AssetLoader.graphics.fillRect(0, 0, 640, 30);
            AssetLoader.graphics.setColor(3359812);
            AssetLoader.graphics.fillRect(0, 28, 640, 2);
            return;
        }
        if (AssetLoader.screenMode == 4) {
            if (AssetLoader.settings[18] == 1) {
                int i3 = AssetLoader.settings[10];
                int i1 = hintIndex;
                if (currentState != gameState) {
                    switch (gameState) {
                    case 10:
                        hintIndex = i3 == 0 ? 12 : 14;
                        break;

                    case 14:
                        hintIndex = i3 == 0 ? 14 : 16;
                        break;

                    case 9:
                        hintIndex = i3 == 0 ? 10 : 12;
                        break;

                    case 6:
                        hintIndex = i3 == 0 ? 13 : 15;
                        break;
                    }
                } else if (hintTimer > 69) {
                    // The hint at index 6 is inserted once whenever the team slot holds an item;
                    // it is not repeated while it is already showing.
                    if (items[AssetLoader.currentTeam2] != null && i1 != 6) {
                        hintIndex = 6;
                    } else if (hintIndex >= hintTextIds[i3].length - 1) {
                        hintIndex = 0;
                    } else {
                        hintIndex++;
                    }
                }
                // Text is looked up only when the index changes, which restarts the timer; the
                // timer does not advance while paused.
                if (i1 != hintIndex) {
                    hintTimer = 0;
                    i2 = hintTextIds[i3][hintIndex];
                    hintText = AssetLoader.textTable[i2];
                } else if (!paused) {
                    hintTimer++;
                }
                int i4 = AssetLoader.measureText(hintText);
                // The bar height follows the measured text plus 21 pixels, and the text is centred
                // vertically in it.
                int i18 = i4 + 10 + 11;
                AssetLoader.graphics.setColor(1127219);
                AssetLoader.graphics.fillRect(0, 0, 640, i18);
                if (hintTimer < 64) {
                    AssetLoader.drawWrappedText(hintText, '|', 320, i18 >> 1, 3, -1);
                }
            } else {
                AssetLoader.graphics.setColor(6710886);
                AssetLoader.graphics.fillRect(0, 0, 640, 30);
                AssetLoader.graphics.setColor(3359812);
                AssetLoader.graphics.fillRect(0, 28, 640, 2);
            }
        } else {
            if (AssetLoader.screenMode != 32) {
                AssetLoader.graphics.setColor(6710886);
                AssetLoader.graphics.fillRect(320, 0, 320, 30);
                AssetLoader.graphics.setColor(3359812);
                AssetLoader.graphics.fillRect(320, 28, 320, 2);
                AssetLoader.drawText(String.valueOf(scores[0]), layout[10], layout[11], 10);
                AssetLoader.drawText("-", layout[8], layout[9], 6);
                AssetLoader.drawText(String.valueOf(scores[1]), layout[12], layout[13], 6);
                AssetLoader.graphics.drawImage(arrowUp, layout[14], layout[15], 6);
                AssetLoader.graphics.drawImage(arrowDown, layout[16], layout[17], 10);
            } else {
                String s;
                AssetLoader.graphics.setColor(6710886);
                AssetLoader.graphics.fillRect(320, 0, 320, 30);
                AssetLoader.graphics.setColor(3359812);
                AssetLoader.graphics.fillRect(320, 28, 320, 2);
                // Alternates every 16 ticks between the round number and the value line
                if (elapsedTicks % 32 < 16) {
                    s = new StringBuffer().append(AssetLoader.textTable[14]).append(' ').append(Integer.toString(roundIndex + 1)).append('/').append(Integer.toString(roundCount)).toString();
                } else {
                    s = new StringBuffer().append(AssetLoader.textTable[35]).append(' ').append(Integer.toString(displayValue)).toString();
                }
                AssetLoader.drawText(s, layout[43], layout[45], 10);
            }
            if (label != null) {
                // The first half of label fills the upper box and the second half the lower box;
                // with an odd length the last entry is never drawn.
                i2 = label.length >> 1;
                int j = 36;
                AssetLoader.graphics.setColor(13426090);
                AssetLoader.graphics.fillRect(5, 32, 136, 4 + i2 * (AssetLoader.fontHeight + 4));
                for (int i21 = 0; i21 < i2; i21++) {
                    AssetLoader.drawText(label[i21], 20, j, 20);
                    j += AssetLoader.fontHeight + 4;
                }

                AssetLoader.graphics.setColor(1127219);
                AssetLoader.graphics.fillRect(5, j, 136, 4 + i2 * (AssetLoader.fontHeight + 4));
                if (AssetLoader.currentTeam2 == 0) {
                    AssetLoader.graphics.drawImage(arrowUp, 17, j, 10);
                } else {
                    AssetLoader.graphics.drawImage(arrowDown, 17, j, 10);
                }
                AssetLoader.graphics.drawRegion(frameImage, 0, 0, 10, 6, 1, 129, j - 4, 36);
                j += 4;
                AssetLoader.graphics.drawRegion(frameImage, 0, 18, 10, 6, 0, 129, j, 20);
                for (int j2 = 0; j2 < i2; j2++) {
                    AssetLoader.drawText(label[i2 + j2], 20, j, 20);
                    j += AssetLoader.fontHeight + 4;
                }

                // Only a flashTimer that starts positive ever reaches 0 and clears label.
                if (!paused && --flashTimer == 0) {
                    label = null;
                }
            }
            AssetLoader.graphics.setColor(6710886);
            AssetLoader.graphics.fillRect(0, 0, 320, 30);
            AssetLoader.graphics.setColor(3359812);
            AssetLoader.graphics.fillRect(0, 28, 320, 2);
            if (AssetLoader.screenMode == 64 || AssetLoader.screenMode == 32) {
                int k1 = layout[45];
                // playTime freezes while paused, before startTick is set, or when flag 8 is set.
                if (AssetLoader.screenMode == 64 && startTick >= 0 && (stateFlags & 8) == 0) {
                    if (!paused) {
                        playTime = AssetLoader.frameTick - startTick;
                    }
                }
                AssetLoader.drawText(new StringBuffer().append(AssetLoader.textTable[45]).append(' ').append(formatTime()).toString(), layout[41], k1, 6);
            } else if (elapsedTicks < minTicks) {
                switch (difficulty) {
                default:
                    i2 = 376;
                    break;

                case 1:
                    i2 = 378;
                    break;

                case 2:
                    i2 = 375;
                    break;

                case 0:
                    i2 = 377;
                    break;
                }
                AssetLoader.drawText(AssetLoader.textTable[i2], layout[0], layout[1], 3);
                int k1;
                int j2;
                int k2;
                String s1;
                String s2;
                // Seconds are elapsedTicks * timeScale / 16. Example: 960 ticks with timeScale 1
                // give 60, shown as 01:00. Minutes above 99 show three digits.
                if ((j2 = ((k1 = (elapsedTicks * timeScale) / 16) / 60)) < 10) {
                    s1 = new StringBuffer().append('0').append(String.valueOf(j2)).toString();
                } else {
                    s1 = String.valueOf(j2);
                }
                if ((k2 = (k1 % 60)) < 10) {
                    s2 = new StringBuffer().append('0').append(String.valueOf(k2)).toString();
                } else {
                    s2 = String.valueOf(k2);
                }
                AssetLoader.drawText(":", layout[2], layout[3], 6);
                AssetLoader.drawText(s1, layout[4], layout[5], 10);
                AssetLoader.drawText(s2, layout[6], layout[7], 6);
                return;
            } else {
                AssetLoader.drawText(AssetLoader.textTable[244], 99, layout[1], 3);
            }
        }
    }

    private static final void drawTransition() {
        if (fadeCounter <= 0) return;
        // Counter values 4 and 5 give a negative l and a fully black screen; every other positive
        // value draws black lines on every second row. The level switch below and the camera snap
        // in moveCamera both happen at 4, while the screen is fully black.
        int l = (Settings.abs(9 - (fadeCounter << 1)) >> 1) - 1;
        if (l < 0) {
            AssetLoader.graphics.setColor(0);
            AssetLoader.graphics.fillRect(0, 0, 640, 360);
        } else {
            AssetLoader.graphics.setColor(0);
            int i2 = 0;
            for (i2 = 0; i2 < 360; i2 += 2) {
                AssetLoader.graphics.fillRect(0, i2, 640, 1);
            }
        }
        if (!paused) {
            fadeCounter = fadeCounter - 1;
            // The level change runs once, on the tick the counter reaches 4, and only in screen
            // mode 16.
            if (16 == AssetLoader.screenMode && 4 == fadeCounter) {
                if (12 == levelId) {
                    if (!AssetLoader.demoMode) {
                        AssetLoader.difficulty2 = 3;
                        AssetLoader.saveConfig();
                    }
                    restoreState();
                } else {
                    gameState = 1;
                    prepareStage();
                }
            }
        }
    }
}
