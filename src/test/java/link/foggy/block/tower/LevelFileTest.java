/*
 * Reads the bundled levels file with libGDX Json and checks its 500 levels: sizes follow a table
 * of ranges, cells are indexed column first, and every block type lies in 1 to 6.
 */
package link.foggy.block.tower;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.utils.Json;

import org.junit.Test;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

public class LevelFileTest {

    @Test
    public void holdsFiveHundredLevelsOfTheGeneratorSizesWithBlocksOneToSix() throws Exception {
        String text = new String(Files.readAllBytes(Paths.get("src/main/assets/Levels/levels.dat")), StandardCharsets.UTF_8);
        Level[] levels = new Json().fromJson(Level[].class, text);

        // Last level of each size range, as GdxGame.saveLevels sets them.
        int[][] ranges = {{2, 4, 4}, {6, 4, 5}, {11, 4, 6}, {14, 5, 5}, {18, 5, 6}, {23, 5, 7}, {27, 5, 8},
            {32, 6, 7}, {38, 6, 8}, {45, 6, 9}, {53, 7, 8}, {63, 7, 9}, {499, 7, 10}};
        assertEquals(500, levels.length);
        int range = 0;
        for (int i = 0; i < levels.length; i++) {
            // Each entry holds a range's last index, so i = 3 passes 2 and gets 4 columns by 5
            // rows. The range moves up at most one step per level because no range is empty, and
            // the final entry 499 keeps it in bounds.
            if (i > ranges[range][0]) {
                range++;
            }
            assertEquals(ranges[range][1], levels[i].columns);
            assertEquals(ranges[range][2], levels[i].rows);
            assertEquals(levels[i].columns, levels[i].cells.length);
            for (int[] column : levels[i].cells) {
                assertEquals(levels[i].rows, column.length);
                for (int type : column) {
                    assertTrue(type >= 1 && type <= 6);
                }
            }
        }
    }
}
