/*
 * Three tests share one game, started once on memory records, and drive AssetLoader's static
 * loaders directly. Every image read is bracketed by openResource and releaseData. Each row string
 * is split on spaces: the first token is the resource path, and every later token is one read. The
 * string tables come through the private loadStrings method by reflection. File sizes are counted
 * by streaming each resource to its end.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.InputStream;
import java.lang.reflect.Method;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Reads every data file through the game's own loaders (openResource, loadImage, createPngImage,
 * loadStrings) at the offsets the code uses, while the started game waits on its language screen.
 */
public class ResourcesTest {
    /** Plain PNG reads: file, then offset+length pairs. */
    static final String[] IMAGES = {
        "/0 0+329 329+681 1645+1328 3707+1317 5469+1500 27268+161175 188443+140 188583+141 188865+302"
            + " 189167+224 189391+265 189656+165 189821+240 190061+216 190277+3491",
        "/j 0+109 109+174 283+3665 3948+2868 6816+2934 9750+119 9869+154 10023+128 10151+156 10307+101"
            + " 10408+131 10539+189 10728+146706 157434+25638 183072+15032",
        "/k 0+3616 3616+224 3840+95 3935+1660 5595+1940 7535+1731 9266+1775 11041+2314 13355+1282"
            + " 14637+1814 16451+1256 17707+1478 19185+1835 21020+2506 23526+1959 25485+1652 27137+2179"
            + " 29316+2315 31631+254",
        "/l 0+116 116+156 272+204 476+223 699+206",
        "/n 0+4361 4361+2658",
        "/t 0+178 178+91 269+91 360+144 504+593 1097+3764 4937+214 5191+935 6926+110 7036+132 7168+114",
        "/v 10361+8264",
        "/w 0+7501 45958+904 46862+991 47853+490 48343+371 48714+441 49155+204 49359+419 49778+370"
            + " 50148+204 50352+419 50771+204",
    };
    /** Palette-patched PNGs: file, offset+length+CRC position. */
    static final String[] PATCHED = {
        "/q 0+682+89 682+249+77 931+12038+80", "/u 360+389+83", "/v 1622+5610+50 10184+123+47",
        "/w 40119+1848+809 41967+1818+809 43785+2125+809",
    };
    /** Each file ends where its last read ends. */
    static final String SIZES = "0=193768 j=198104 k=31885 l=905 m=2904 n=7019 o=23252 p=28099 q=14433"
        + " r=808 s=366 t=7282 u=755 v=19797 w=50975 x=144 y=646 1=4461 2=4461 3=4461 4=4461 5=4461 6=4461";

    /**
     * Runs once before all three tests. If screen 0 is not reached within the 20 seconds that
     * reached allows, the assertion fails and every test in the class fails with it.
     */
    @BeforeClass
    public static void startGame() throws Exception {
        StartupTest.start("memory");
        assertTrue(StartupTest.reached(0));
    }

    @Test
    public void imagesDecodeAtTheirOffsets() {
        for (String row : IMAGES) {
            String[] parts = row.split(" ");
            for (int i = 1; i < parts.length; i++) {
                // split takes a regex, and a bare '+' is a quantifier, so it is escaped. For
                // example, "329+681" gives offset 329 and length 681.
                String[] at = parts[i].split("\\+");
                // The file is opened again for every pair and released after it, so each read
                // starts from the file alone, not from what the previous read left loaded.
                AssetLoader.openResource(parts[0]);
                assertNotNull(parts[0] + " " + parts[i],
                        AssetLoader.loadImage(Integer.parseInt(at[0]), Integer.parseInt(at[1])));
                AssetLoader.releaseData();
            }
        }
        for (String row : PATCHED) {
            String[] parts = row.split(" ");
            for (int i = 1; i < parts.length; i++) {
                String[] at = parts[i].split("\\+");
                AssetLoader.openResource(parts[0]);
                // Patched rows load the raw bytes first, then hand createPngImage the third
                // number, the CRC position. For example, "/u 360+389+83" loads 389 bytes from
                // offset 360 and passes 83.
                AssetLoader.loadPrimaryData(Integer.parseInt(at[0]), Integer.parseInt(at[1]));
                assertNotNull(parts[0] + " " + parts[i], AssetLoader.createPngImage(Integer.parseInt(at[2])));
                AssetLoader.releaseData();
            }
        }
    }

    @Test
    public void textTablesHoldAllTheirStrings() throws Exception {
        // loadStrings is private, so it is looked up by its (char, int) signature and made
        // accessible. Invoking it on null works only because it is static.
        Method load = AssetLoader.class.getDeclaredMethod("loadStrings", char.class, int.class);
        load.setAccessible(true);
        // Each entry is the table letter, '=', and the string count. substring(2) skips both, so
        // "x=18" asks table 'x' for 18 strings.
        String counts = "1=448 2=448 3=448 4=448 5=448 6=448 x=18 y=62";
        for (String entry : counts.split(" ")) {
            String[] table = (String[]) load.invoke(null, entry.charAt(0), Integer.parseInt(entry.substring(2)));
            for (int i = 0; i < table.length; i++) {
                assertNotNull(entry + " string " + i, table[i]);
            }
            // Only the numbered tables 1 to 6 hold 448 entries, enough to reach indexes 125 and
            // 341. Tables x and y are shorter, so they are not checked there.
            if (Character.isDigit(entry.charAt(0))) {
                // The quit and back-to-menu prompts are split on '*'.
                assertTrue(table[125].indexOf('*') > 0 && table[341].indexOf('*') > 0);
            }
        }
    }

    @Test
    public void filesEndWhereTheirLastReadEnds() throws Exception {
        for (String entry : SIZES.split(" ")) {
            String[] kv = entry.split("=");
            // A resource that is missing comes back null, and the read below then fails the test.
            InputStream in = AssetLoader.class.getResourceAsStream("/" + kv[0]);
            int size = 0;
            // The buffer is thrown away; only the counts are summed, until read returns -1 at the
            // end of the stream.
            for (int n; (n = in.read(new byte[4096])) > 0;) {
                size += n;
            }
            in.close();
            assertEquals(entry, Integer.parseInt(kv[1]), size);
        }
        // Each of the twelve music segments starts with its format byte, 0 for MIDI.
        int[] segments = {7149, 7604, 8080, 8360, 8535, 8728, 9144, 14317, 18754, 21902, 23329, 24245};
        AssetLoader.openResource("/0");
        for (int i = 0; i < segments.length; i++) {
            // readBytes(offset, 1) returns a one-byte array, and its only element is the segment's
            // first byte.
            assertEquals(0, AssetLoader.readBytes(segments[i], 1)[0]);
        }
        AssetLoader.releaseData();
    }
}
