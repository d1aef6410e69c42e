/*
 * Holds shared compile-time constants: an actor name, the count of tile types, screen-state codes,
 * random puzzle dimensions, merge particle size and the level cap.
 */
package link.foggy.block.tower;

public class Constants {

    public static final String BOARD_ACTOR_NAME = "BOARD_ACTOR";

    /**
     * DialogScreen wraps its title colour index back to 1 above this value, matching the six cases
     * in Colors.
     */
    public static final int MAX_TILE_TYPES = 6;

    public static final int MENU_IS_SHOWN = 0;
    public static final int GAME_IS_SHOWN = 1;
    public static final int HELP_IS_SHOWN_NEXT_MENU = 2;
    public static final int HELP_IS_SHOWN_NEXT_LEVELS = 3;
    public static final int LEVELS_IS_SHOWN = 4;

    public static final int RANDOM_PUZZLE_COLUMNS = 7;
    public static final int RANDOM_PUZZLE_ROWS = 10;

    public static final int MERGE_PARTICLE_SIZE = 32;

    public static final int MAX_LEVEL = 500;
}
