/*
 * Fixed timing constants for dialogs, cell falls and title changes.
 */
package link.foggy.block.tower;

public class Time {
    public static final float DIALOG_DELAY = 2f;
    public static final float CELL_FALL = 0.15f;
    public static final float TITLE_CHANGE = 2f;
}
