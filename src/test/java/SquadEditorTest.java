import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * Own team (play menu row 4 -> 78): the squad list 79 opens a player's page 80, whose name row
 * leads to the name entry 81; the new name is kept in the team that 79 saves.
 */
public class SquadEditorTest {
    static final int SELECT = -5, DOWN = -2, UP = -1, BACK = -7;

    @Test
    public void squadListOpensAPlayerWhoIsRenamed() throws Exception {
        StartupTest.mainMenu();
        StartupTest.step(SELECT, 6);
        for (int i = 0; i < 4; i++) {
            StartupTest.key(DOWN);
        }
        StartupTest.step(SELECT, 78);
        StartupTest.step(SELECT, 79);
        // The third player of the list.
        StartupTest.key(DOWN);
        StartupTest.key(DOWN);
        StartupTest.step(SELECT, 80);
        // On 80, screenText holds the player's name.
        String name = (String) StartupTest.field(AssetLoader.class, "screenText");
        // Row 7 of the points page is the name.
        for (int i = 0; i < 7; i++) {
            StartupTest.key(DOWN);
        }
        StartupTest.step(SELECT, 81);
        // Down turns the first letter into the next one of the charset.
        StartupTest.key(DOWN);
        StartupTest.step(SELECT, 80);
        // The last row keeps the edits and goes back to the list; back from the list saves.
        StartupTest.key(UP);
        StartupTest.step(SELECT, 79);
        StartupTest.step(BACK, 78);
        // One character code up: "Abe" becomes "Bbe".
        String renamed = (char) (name.charAt(0) + 1) + name.substring(1);
        // Index 2 is the third player picked above.
        assertEquals(renamed, ((String[]) StartupTest.field(AssetLoader.class, "ownTeamNames"))[2]);
        // Bit 0x20 of savedRecords marks the team record as written.
        assertTrue("team record written", ((Byte) StartupTest.field(AssetLoader.class, "savedRecords") & 0x20) != 0);
    }
}
