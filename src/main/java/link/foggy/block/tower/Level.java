/*
 * Holds a level grid as column and row counts plus an int cell array indexed [column][row].
 */
package link.foggy.block.tower;

public class Level {
    public int columns;
    public int rows;
    public int[][] cells;

    Level() {
    }

    Level(int xSize, int ySize) {
        this.columns = xSize;
        this.rows = ySize;
        cells = new int[xSize][ySize];
    }
}
