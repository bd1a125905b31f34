import javax.microedition.lcdui.Image;

/**
 * Holds global match state (team actors, scores and modes) and helpers for placing,
 * pairing and switching actors.
 */
public final class GameState {
    /** Neighbour offsets used when scanning a tile's eight adjacent cells. */
    private static final int[] NEIGHBOR_OFFSETS = {
        -1, -1,  0, -1,  1, -1,
        -1,  0,             1, 0,
        -1, 1,  0, 1,  1, 1 };

    /** Per-team match scores (indexed by side). */
    public static final int[] scores = new int[6];

    private static int[] indexPair = new int[2];
    public static final int[] counters = new int[4];

    public static int difficulty;

    public static boolean flipped;

    private static int tiltX;

    private static int anchorY;

    public static int bonus2;
    private static Actor focusSprite;
    private static int[] bufferSizes;
    public static int side2;
    private static int otherSide;
    public static Actor[] actors;
    public static String[] messages;
    public static Actor altActor;
    public static Actor mainActor;
    private static int animTimer;
    private static byte subState;
    public static Image[] images;
    private static int flashTimer;
    public static Actor[] bestTargets;

    public static int currentState = -1;
    public static int matchFlags;
    public static int distanceFromStart;

    /**
     * Attaches the nearest eligible character. {@code runCheck} enforces a distance check
     * against the placement anchor; sameSide restricts to the same facing team-half.
     */
    private static final void attachNearest(int lo, Actor origin, boolean runCheck, boolean sameSide) {
        int bestDistance = 0x7fffff;
        for (int i = 0; i < 11; i++) {
            Actor candidate;
            // Only unpartnered, active type-17 actors with flag bit 1 clear are eligible.
            if ((candidate = actors[lo + i]).type != 17 || candidate.partner != null || (candidate.flags & 1) != 0 || candidate.inactive) {
                continue;
            }
            // Keeps side-1 candidates to the right of the origin and side-0 candidates at or left
            // of it.
            if (sameSide && (candidate.side == 1) ^ (candidate.x > origin.x)) {
                continue;
            }
            if (runCheck) {
                int dx = origin.x - candidate.homeX;
                int dy = origin.y - candidate.homeY;
                // Rejects candidates whose home point lies farther than their half extents from
                // the origin on either axis.
                if (MathUtil.span(dx) > candidate.halfWidth() || MathUtil.span(dy) > candidate.halfHeight()) {
                    continue;
                }
            }
            int distance;
            // The comparison is strict, so on equal distances the first candidate found keeps the
            // link.
            if ((distance = MathUtil.distance(origin.x - candidate.x, origin.y - candidate.y)) < bestDistance) {
                // Each closer candidate unlinks the previous one, including any partner the origin
                // had before the call, so only the final best stays paired.
                if (origin.partner != null) {
                    origin.partner.partner = null;
                }
                origin.partner = candidate;
                candidate.partner = origin;
                bestDistance = distance;
            }
        }
    }

    /** Steps backwards through the local team's units to the next active one. */
    private static Actor nextIdleUnit() {
        int lo = side2 == 0 ? 0 : 11;
        // This gives 1 to 11. For example, animTimer 3 makes the first checked index lo + 7.
        int i = 11 - animTimer % 11;
        Actor unit;
        // Loops until it finds an active unit, so at least one must be active or this never ends.
        do {
            i = i == 0 ? 11 : i - 1;
            unit = actors[lo + i];
        } while (unit.inactive);
        return unit;
    }

    /** Picks the actor to focus on and positions the view around it. */
    private static final void centerCamera() {
        Actor.waitFrames(125);
        if (currentState == 16) {
            Actor.focusTarget = findNearest(Game.currentTeam2, 1, true, true);
            int idx = actors.length;
            while (idx-- > 0) {
                Actor unit;
                // Every actor with flag bit 1 clear is unlocked and set to animation 37.
                if (((unit = actors[idx]).flags & 1) == 0) {
                    Actor actor;
                    actors[idx].setLocked(false);
                    (actor = actors[idx]).setAnim(37, false);
                }
            }
            if (Actor.focusTarget.x < 0) {
                Actor.viewX = -6720;
            } else {
                Actor.viewX = 6720;
            }
            Actor.viewY = 8704;
            return;
        }
        // The main actor is preferred, then the alternate actor, when its side matches the test
        // against matchFlags bit 4. Otherwise the nearest actor of the main actor's opposing side
        // is used.
        if ((mainActor.side == 1) ^ ((matchFlags & 4) == 0)) {
            Actor.focusTarget = mainActor;
        } else if (altActor != null && ((altActor.side == 1) ^ ((matchFlags & 4) == 0))) {
            Actor.focusTarget = altActor;
        } else {
            Actor.focusTarget = findNearest(1 - mainActor.side, 1, true, true);
        }
        Actor.focusTarget.setLocked(true);
        Actor.focusTarget.setAnim(37, false);
        // Group members copy the target's mode, with mode 5 passed on as 3.
        int mode = Actor.focusTarget.mode == 5 ? 3 : Actor.focusTarget.mode;
        Actor[] group = findNearestN(Actor.focusTarget.side, 4, 1, true, true);
        for (int idx = group.length; idx-- > 0; ) {
            if (group[idx] != Actor.focusTarget) {
                group[idx].mode = mode;
                group[idx].setAnim(37, false);
            }
        }
        // The loop runs over indices lo to hi - 1. With baseOffset 0 that is 12 to 21, and with 11
        // it is 1 to 10, which skips the first actor of that range.
        int lo = 11 - Actor.focusTarget.baseOffset + 1;
        int hi = 11 - Actor.focusTarget.baseOffset + 11;
        while (hi-- > lo) {
            Actor actor;
            (actor = actors[hi]).setAnim(37, false);
        }
        if (Actor.focusTarget.mode == 0) {
            Actor.viewY = Actor.focusTarget.y;
        } else if (Actor.focusTarget.y > 0) {
            Actor.viewY = 7904;
        } else {
            Actor.viewY = -7904;
        }
        // The view X follows the target but is clamped to plus or minus 11840.
        if (Actor.focusTarget.x < -11840) {
            Actor.viewX = -11840;
        } else if (Actor.focusTarget.x > 11840) {
            Actor.viewX = 11840;
        } else {
            Actor.viewX = Actor.focusTarget.x;
        }
        Actor.viewZ = 0;
    }

    /** Places the given actor and the other side's first actor at their starting positions. */
    private static final void setupSide(Actor unit) {
        if (side2 == 0) {
            tiltX = 11904;
            Camera.setOffset(10624, 0, 36, true);
        } else {
            tiltX = -11904;
            Camera.setOffset(-10624, 0, 36, true);
        }
        anchorY = 0;
        focusSprite = null;
        (bufferSizes = new int[2])[0] = tiltX;
        bufferSizes[1] = anchorY;
        Actor.waitFrames(93);
        // The opponent's first actor (index 0 or 11) is placed opposite the local unit.
        Actor other = actors[otherSide * 11];
        if (side2 == 0) {
            unit.x = Camera.centerX - 512;
            unit.y = 256;
            unit.angle = 0;
            other.x = 13440;
            other.y = 0;
            other.angle = 128;
        } else {
            unit.x = Camera.centerX + 512;
            unit.y = 256;
            unit.angle = 128;
            other.x = -13440;
            other.y = 0;
            other.angle = 0;
        }
        bestTargets[side2] = unit;
        bestTargets[otherSide] = other;
        // The animations and the followed target depend on whether the placed unit belongs to the
        // current team.
        if (unit.side == Game.currentTeam2) {
            unit.setAnim(7, true);
            other.setAnim(36, true);
            setTarget(unit);
        } else {
            unit.setAnim(28, true);
            other.setAnim(11, true);
            setTarget(other);
        }
        Actor.setMode(66, 0);
        Actor.setMode(66, 1);
    }

    /** Replaces {@code unit} with its spare actor, copying position and state into it. */
    public static final Actor duplicateUnit(Actor unit) {
        Actor copy;
        (copy = unit.spare).slot = unit.slot;
        copy.flags = unit.flags;
        copy.x = unit.x;
        copy.y = unit.y;
        copy.homeX = unit.homeX;
        copy.homeY = unit.homeY;
        copy.facing = unit.facing;
        copy.group = unit.group;
        // Clearing kind and spare means the copy is not duplicated again by rearrangeUnits.
        copy.kind = 0;
        copy.spare = null;
        if ((copy.flags & 1) != 0) {
            copy.setAnim(32, true);
        } else {
            copy.setAnim(17, true);
        }
        copy.init();
        unit.attached = null;
        copy.reset();
        // The copy replaces the original in the actors table.
        actors[copy.slot + copy.baseOffset] = copy;
        Game.swapItems(unit.cellId, copy.cellId);
        return copy;
    }

    /**
     * Activates or deactivates the units of the side opposite {@code Game.currentTeam2},
     * optionally restoring their animation and home position.
     */
    public static final void resetUnits(boolean activateAll, boolean restore) {
        // Works on the team opposite the current one.
        int base = Game.currentTeam2 == 0 ? 11 : 0;
        for (int n = 0; n < 11; n++) {
            Actor unit;
            // Unless activateAll is set, only the first Game.settings[20] units stay active.
            if (!activateAll && n >= Game.settings[20]) {
                unit = actors[n + base];
                unit.inactive = true;
            } else if ((unit = actors[n + base]).inactive) {
                unit = actors[n + base];
                unit.inactive = false;
                if (restore) {
                    unit = actors[n + base];
                    // A pending animation takes priority. Idle animations of -1, 38 or 19 fall
                    // back to 32 or 17, chosen by flag bit 1.
                    if (unit.pendingAnim == -1) {
                        unit = actors[n + base];
                        if (unit.idleAnim != -1) {
                            unit = actors[n + base];
                            if (unit.idleAnim != 38 && unit.idleAnim != 19) {
                                Actor idleUnit;
                                (idleUnit = actors[n + base]).setAnim(idleUnit.idleAnim, true);
                            } else {
                                unit = actors[n + base];
                                if ((unit.flags & 1) != 0) {
                                    actors[n + base].setAnim(32, true);
                                } else {
                                    actors[n + base].setAnim(17, true);
                                }
                            }
                        } else {
                            unit = actors[n + base];
                            if ((unit.flags & 1) != 0) {
                                actors[n + base].setAnim(32, true);
                            } else {
                                actors[n + base].setAnim(17, true);
                            }
                        }
                    }
                    unit = actors[n + base];
                    // Units without an idle animation are moved back to their home point.
                    if (unit.idleAnim == -1) {
                        actors[n + base].x = actors[n + base].homeX;
                        actors[n + base].y = actors[n + base].homeY;
                    }
                }
            }
        }
    }

    /** Restores and synchronizes the actor references for one side. */
    private static final void rearrangeUnits(int side) {
        // Game.slots uses a stride of 16 per side (side 1 starts at 16) while actors uses 11, so
        // the two bases differ.
        int slotBase = side << 4;
        int actorBase = side * 11;
        int[][] saved = new int[11][];
        int count = 0;
        String[] names = new String[6];
        for (int n = 0; n < 11; n++) {
            Actor unit = Game.slots[n + slotBase];
            Actor current = actors[n + actorBase];
            if (unit != current) {
                if (n < 10) {
                    int[] state = new int[6];
                    state[0] = unit.flags;
                    state[1] = unit.x;
                    state[2] = unit.y;
                    state[3] = unit.homeX;
                    state[4] = unit.homeY;
                    state[5] = unit.facing;
                    // The unit's previous state is kept under its old slot, so whichever unit
                    // later moves into that slot takes over this position and facing. Nothing is
                    // saved at n = 10 because no later index remains to read it.
                    saved[unit.slot] = state;
                }
                int oldFlags = unit.flags;
                int[] stored;
                // With no saved entry, the incoming unit inherits the state of the actor it
                // displaces.
                if ((stored = saved[n]) == null) {
                    unit.flags = current.flags;
                    unit.x = current.x;
                    unit.y = current.y;
                    unit.homeX = current.homeX;
                    unit.homeY = current.homeY;
                    unit.facing = current.facing;
                } else {
                    unit.flags = stored[0];
                    unit.x = stored[1];
                    unit.y = stored[2];
                    unit.homeX = stored[3];
                    unit.homeY = stored[4];
                    unit.facing = stored[5];
                }
                unit.slot = n;
                if (unit.kind != 2) {
                    actors[n + actorBase] = unit;
                    if ((unit.flags & 1) != 0) {
                        unit.reset();
                        unit.setAnim(32, true);
                    } else if ((oldFlags & 1) != 0) {
                        unit.reset();
                        unit.setAnim(17, true);
                    }
                    continue;
                }
            }
            if (unit.kind == 2) {
                Actor copy = duplicateUnit(unit);
                // Names are stored in pairs (original, copy). The array holds six, so at most
                // three kind-2 units can be handled per call.
                names[count++] = unit.label;
                names[count++] = copy.label;
            }
        }
        // Difficulties 4 and 5 never show swap messages.
        if (count > 0 && difficulty != 4 && difficulty != 5) {
            messages = new String[count];
            int half = count >> 1;
            // Copies go in the first half and originals in the second. Two swaps giving [a1, c1,
            // a2, c2] produce messages [c1, c2, a1, a2].
            for (int k = 0; k < half; k++) {
                messages[k] = names[(k << 1) + 1];
                messages[k + half] = names[k << 1];
            }
            flashTimer = 48;
        }
    }

    /** Updates the stored result flags and rewrites the records that changed. */
    public static final void persistRecords(boolean updateResult) {
        if (updateResult) {
            // Masking with 4032 keeps only bits 6 to 11 of the stored flags before one result code
            // is ORed in.
            Game.itemStats[Game.activeSlot][2] &= 4032;
            // Worked example: scores of 1 against 3 give diff -2, which selects code 9.
            int diff = scores[Game.activeSlot] - scores[Game.currentTeam2];
            if (diff <= -2) {
                Game.itemStats[Game.activeSlot][2] |= 9;
            } else if (diff == -1) {
                Game.itemStats[Game.activeSlot][2] |= 25;
            } else if (diff == 0) {
                Game.itemStats[Game.activeSlot][2] |= 4096;
            } else if (diff == 1) {
                Game.itemStats[Game.activeSlot][2] |= 38;
            } else {
                Game.itemStats[Game.activeSlot][2] |= 29;
            }
        }
        boolean firstChanged = Actor.savedFlags[Game.currentTeam2] != Game.itemStats[Game.currentTeam2][2];
        boolean secondChanged = Actor.savedFlags[Game.activeSlot] != Game.itemStats[Game.activeSlot][2];
        // The resource is reloaded and rewritten only when a side's stored flags differ from the
        // saved copy.
        if (firstChanged || secondChanged) {
            // Resources are loaded here only when the result was not just updated.
            if (!updateResult) {
                Game.loadResources2();
            }
            Game.openResource("/s");
            Game.loadPrimaryData(0, 366);
            Game.closeStream();
            if (firstChanged) {
                Actor.refreshCell(Game.currentTeam2);
            }
            if (secondChanged) {
                Actor.refreshCell(Game.activeSlot);
            }
            Game.releaseData();
            Game.glyphData = null;
            Game.cardTypes = null;
            Game.cardCodes = null;
        }
    }

    /** Returns the smaller of value and limit, or for side 1 the larger of value and -limit. */
    private static final int pickLimit(int side, int value, int limit) {
        // With limit 100, side 0 turns 150 into 100 and side 1 turns -150 into -100.
        if (side == 0) {
            if (value < limit) {
                return value;
            }
            return limit;
        }
        if (value > -limit) {
            return value;
        }
        return -limit;
    }

    /** Returns the larger of value and limit, or for side 1 the smaller of value and -limit. */
    private static final int pickLimitAlt(int side, int value, int limit) {
        if (side == 0) {
            if (value > limit) {
                return value;
            }
            return limit;
        }
        if (value < -limit) {
            return value;
        }
        return -limit;
    }

    /** Sets which side is the local one and which is the opponent. */
    public static final void setSide(int team, boolean swap) {
        // Team 0 without swap, or team 1 with swap, makes side 0 local.
        if ((team == 0) ^ swap) {
            side2 = 0;
            otherSide = 1;
        } else {
            side2 = 1;
            otherSide = 0;
        }
    }

    /** Sets the flipped state and the matching view limits. */
    private static final void setFlipped(boolean value) {
        // Layout is refreshed only on a real change, but the limits are set on every call.
        if (flipped != value) {
            flipped = value;
            Actor.refreshLayout();
        }
        if (flipped) {
            Actor.leftLimit = 74760;
            Actor.rightLimit = 18692;
        } else {
            Actor.leftLimit = 18692;
            Actor.rightLimit = 74760;
        }
    }

}
