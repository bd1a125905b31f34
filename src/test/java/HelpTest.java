import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

/**
 * Help (main menu row 5 -> 16): the topic lists 17/19/18, their pages 20/22/21, and about 23.
 * One game for the whole class: each test starts and ends on the main menu.
 */
public class HelpTest {
    /**
     * Key codes for left, right and the back soft key.
     */
    static final int LEFT = -3, RIGHT = -4, BACK = -7;
    @Before
    public void mainMenu() throws Exception {
        StartupTest.sharedMainMenu();
    }

    /** Moves the cursor n rows down, or -n rows up (past the top to the last rows). */
    static void down(int n) throws InterruptedException {
        for (; n > 0; n--) {
            StartupTest.key(StartupTest.DOWN);
        }
        for (; n < 0; n++) {
            StartupTest.key(-1);
        }
    }

    /**
     * Read through Number, so byte, short and int fields all work.
     */
    static int get(String name) throws Exception {
        return ((Number) StartupTest.field(AssetLoader.class, name)).intValue();
    }

    static int layout(int n) throws Exception {
        return ((int[]) StartupTest.field(AssetLoader.class, "menuLayout"))[n];
    }

    static void help(int row, int screen) throws InterruptedException {
        // From row 0 of the main menu, two up wraps to row 5, help, of seven rows.
        down(-2);
        StartupTest.step(StartupTest.SELECT, 16);
        down(row);
        StartupTest.step(StartupTest.SELECT, screen);
    }

    @Test
    public void longTopicListFollowsTheCursor() throws Exception {
        help(0, 17);
        // Twelve topics, more than the ten-row view holds.
        assertEquals(12, get("rowCount"));
        down(-1);
        // Up from row 0 wraps to the last row, 11.
        assertEquals(11, get("cursor"));
        // The ten-row view has moved down to rows 2-11, and the cursor's row is drawn highlighted.
        assertEquals(2, get("visibleStart"));
        // visibleEnd is exclusive: 12 - 10 = 2 for the start.
        assertEquals(12, get("visibleEnd"));
        assertTrue("row 11 highlighted", ((byte[]) StartupTest.field(AssetLoader.class, "entryState"))[11] > 0);
        // Down wraps to the first row and view.
        down(1);
        assertEquals(0, get("visibleStart"));
        assertEquals(10, get("visibleEnd"));
        StartupTest.step(BACK, 16);
        StartupTest.step(BACK, 5);
    }

    @Test
    public void topicsOpenTheirPages() throws Exception {
        int[] texts = (int[]) StartupTest.field(AssetLoader.class, "modeHelpIds");
        int[] paged = (int[]) StartupTest.field(AssetLoader.class, "pageItemIds");
        int[] hard = (int[]) StartupTest.field(AssetLoader.class, "infoHelpIds");
        help(0, 17);
        StartupTest.step(StartupTest.SELECT, 20);
        assertEquals(texts[0], layout(0));
        StartupTest.key(RIGHT);
        assertEquals(texts[2], layout(0));
        StartupTest.step(BACK, 17);
        StartupTest.step(BACK, 16);
        down(1);
        StartupTest.step(StartupTest.SELECT, 19);
        down(-6);
        StartupTest.step(StartupTest.SELECT, 22);
        // pageItemIds has two ids per page, in layout slots 0 and 7. Page 11 reads 22 and 23.
        assertEquals(paged[22], layout(0));
        assertEquals(paged[23], layout(7));
        // Page 12 is skipped.
        StartupTest.key(RIGHT);
        assertEquals(13, get("cursor"));
        // Page 13's first id is at 2 * 13 = 26.
        assertEquals(paged[26], layout(0));
        StartupTest.step(BACK, 19);
        StartupTest.step(BACK, 16);
        down(2);
        StartupTest.step(StartupTest.SELECT, 18);
        down(-1);
        StartupTest.step(StartupTest.SELECT, 21);
        assertEquals(hard[6], layout(0));
        StartupTest.step(BACK, 18);
        StartupTest.step(BACK, 16);
        StartupTest.step(BACK, 5);
    }

    @Test
    public void aboutPagesStartWithTheMidletNameAndVersion() throws Exception {
        // -1 goes up to the last row of the help list, about.
        help(-1, 23);
        // The first page holds rows 0-3: row 0 the MIDlet-Name, row 1 (text 442) the version.
        assertEquals(0, get("chapter"));
        assertEquals(0, get("visibleStart"));
        // visibleEnd is exclusive, so rows 0-3. The next page holds rows 4-8.
        assertEquals(4, get("visibleEnd"));
        // Right turns to the next group of rows, left back.
        StartupTest.key(RIGHT);
        assertEquals(4, get("visibleStart"));
        assertEquals(9, get("visibleEnd"));
        StartupTest.key(LEFT);
        assertEquals(0, get("visibleStart"));
        assertEquals(4, get("visibleEnd"));
        // Left on the first page goes to the last chapter, and right from there to the first page.
        StartupTest.key(LEFT);
        // There are three chapters, 0 to 2.
        assertEquals(2, get("chapter"));
        StartupTest.key(RIGHT);
        assertEquals(0, get("chapter"));
        assertEquals(0, get("visibleStart"));
        assertEquals(4, get("visibleEnd"));
        StartupTest.step(BACK, 16);
        StartupTest.step(BACK, 5);
    }
}
