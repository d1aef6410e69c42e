package link.foggy.block.tower;

import java.lang.reflect.Array;

public class Level {
    public int columns;
    public int rows;
    public int[][] cells;

    Level() {
    }

    /**
     * Cells are allocated as [xSize][ySize], so index them as cells[column][row].
     */
    Level(int xSize, int ySize) {
        this.columns = xSize;
        this.rows = ySize;
        final int DIMENSIONS = 2;
        int[] itsSize = new int[DIMENSIONS];
        itsSize[0] = xSize;
        itsSize[1] = ySize;
        cells = (int[][]) Array.newInstance(int.class, itsSize);
    }
}
