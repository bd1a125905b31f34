/*
 * Drives the options screens of a running game and checks their effects in the record stores and
 * in AssetLoader's static fields. The tests share one game, so state carries over between them:
 * the language test changes textTable and the "cnf" record, the reset test deletes "fgc" and
 * "fkc", and the score-table test deletes "fkc" first so the table cannot come from saved records.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.DataInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.microedition.rms.RecordStore;

import org.junit.Before;
import org.junit.Test;

/**
 * Options (main menu row 4 -> 14): language 61 and reset 59 -> 60; the play menu's hints; and the
 * score table 73 of the extras (row 3 -> 58) that a reset leaves to be built afresh.
 * One game for the whole class: each test starts and ends on the main menu.
 */
public class OptionsTest {
    static final int BACK = -7;
    @Before
    public void mainMenu() throws Exception {
        StartupTest.sharedMainMenu();
    }

    /**
     * Moves three rows up from the main menu's cursor, wrapping past the top, to reach options. It
     * then moves row rows there, where a negative count wraps up from the last rows.
     */
    static void options(int row) throws InterruptedException {
        HelpTest.down(-3);
        StartupTest.step(StartupTest.SELECT, 14);
        HelpTest.down(row);
    }

    /**
     * listRecordStores returns null when no store exists, so the empty list keeps the contains
     * checks working.
     */
    static List<String> stores() {
        String[] names = RecordStore.listRecordStores();
        return names == null ? Arrays.<String>asList() : Arrays.asList(names);
    }

    @Test
    public void languageLoadsTheChosenTextsAndSavesTheChoice() throws Exception {
        // Keeps the old table's reference so that assertNotSame proves the texts were loaded into
        // a new array.
        String[] texts = AssetLoader.textTable;
        options(-2);
        StartupTest.step(StartupTest.SELECT, 61);
        // The list opens on the current language.
        assertEquals(AssetLoader.settings[4], HelpTest.get("cursor"));
        HelpTest.down(2);
        StartupTest.step(StartupTest.SELECT, 14);
        assertEquals(2, AssetLoader.settings[4]);
        assertNotSame("texts loaded again", texts, AssetLoader.textTable);
        RecordStore cnf = RecordStore.openRecordStore("cnf", false);
        // Byte 5 of record 1 in "cnf" must hold the chosen language index.
        assertEquals("language in the saved settings", 2, cnf.getRecord(1)[5]);
        cnf.closeRecordStore();
        StartupTest.step(BACK, 5);
    }

    @Test
    public void resetDeletesTheScoreRecordsWhenConfirmed() throws Exception {
        // Opening with true creates each store, so the reset has something to delete.
        for (String name : new String[] {"fgc", "fkc"}) {
            RecordStore scores = RecordStore.openRecordStore(name, true);
            scores.addRecord(new byte[] {1}, 0, 1);
            scores.closeRecordStore();
        }
        options(-1);
        StartupTest.step(StartupTest.SELECT, 59);
        // Row 0 ("no") goes back and keeps them.
        StartupTest.step(StartupTest.SELECT, 14);
        assertTrue(stores().contains("fgc") && stores().contains("fkc"));
        // One row up wraps to the last row, reset, the row options(-1) chose.
        HelpTest.down(-1);
        StartupTest.step(StartupTest.SELECT, 59);
        // Row 1 of the confirm is yes, which leads through 60 back to the options.
        HelpTest.down(1);
        StartupTest.step(StartupTest.SELECT, 60);
        assertTrue("back to the options, at " + AssetLoader.screenId, StartupTest.reached(14));
        assertTrue(stores().toString(), !stores().contains("fgc") && !stores().contains("fkc"));
        StartupTest.step(BACK, 5);
    }

    @Test
    public void freshScoreTableHoldsTheTeamsDrawnFromTheFirstList() throws Exception {
        if (stores().contains("fkc")) {
            RecordStore.deleteRecordStore("fkc");
        }
        HelpTest.down(3);
        StartupTest.step(StartupTest.SELECT, 58);
        HelpTest.down(1);
        StartupTest.step(StartupTest.SELECT, 73);
        // The first list of "/m": its offset into the index block at 1512, there a count and the
        // teams, u16 each.
        DataInputStream m = new DataInputStream(OptionsTest.class.getResourceAsStream("/m"));
        // The u16 read first is the list's offset; skipping 1510 more bytes lands at 1512 plus
        // that offset. For example, an offset of 4 skips 1514 bytes and leaves the stream at 1516.
        m.readFully(new byte[1510 + m.readUnsignedShort()]);
        List<Integer> list = new ArrayList<>();
        for (int n = m.readUnsignedByte(); n > 0; n--) {
            list.add(m.readUnsignedShort());
        }
        int[] rows = (int[]) StartupTest.field(AssetLoader.class, "highScores");
        List<Integer> teams = new ArrayList<>();
        // Each table row is three ints, and the team sits at the middle one.
        for (int row = 0; row < 15; row += 3) {
            teams.add(rows[row + 1]);
        }
        assertTrue(teams + " on " + list, list.containsAll(teams));
        // List equality depends on order, so only the list's first five in that exact order fail
        // here.
        assertNotEquals("five drawn at random, not the list's first five", list.subList(0, 5), teams);
        StartupTest.step(BACK, 58);
        StartupTest.step(BACK, 5);
    }

    @Test
    public void playMenuHintsFollowTheCursor() throws Exception {
        StartupTest.step(StartupTest.SELECT, 6);
        int[] ids = (int[]) StartupTest.field(AssetLoader.class, "modeHelpIds");
        // assertSame compares screenText by reference with these exact table entries, and null
        // stands for no hint.
        String[] hints = {AssetLoader.textTable[ids[22]], AssetLoader.textTable[ids[20]], null};
        // Rows 3, 4 and 5 hold entries 109, 92 and 85; only the first two have a hint.
        HelpTest.down(2);
        for (int n = 0; n < 3; n++) {
            HelpTest.down(1);
            short[] rows = (short[]) StartupTest.field(AssetLoader.class, "menuRows");
            assertEquals(new short[] {109, 92, 85}[n], rows[HelpTest.get("cursor")]);
            assertSame("hint on row " + (3 + n), hints[n], StartupTest.field(AssetLoader.class, "screenText"));
        }
        StartupTest.step(BACK, 5);
    }
}
