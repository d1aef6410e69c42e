/*
 * Plays the game through AppHost's taps and real-time frames, covering level select, the random
 * puzzle, board touches and the end-of-level dialog. Boards are swapped for small hand-built
 * Levels through gameScreen.startLevel, so each touch has a known outcome. Columns are then read
 * back cell by cell from the BoardActors on the input stage. Outcomes are read from the shared
 * GdxGame fields (gameState, currentLevel, isDialogVisible, percent) and from the count of sounds
 * played.
 */
package link.foggy.block.tower;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import link.foggy.blocks.tower.host.AppHost;

@RunWith(RobolectricTestRunner.class)
public class PlayTest {
    private final GdxGame game = GdxGame.getInstance();

    /**
     * On a fresh launch Play shows help first, so Back is needed to reach level select.
     */
    private AppHost toLevelSelect() {
        AppHost app = AppHost.launchToMenu();
        app.tap("Play");
        app.tap("Back");
        return app;
    }

    /**
     * Throwing AssertionError turns a missing tile into a test failure rather than an error.
     */
    private LevelActor tile(AppHost app, int number) {
        for (LevelActor tile : app.actors(LevelActor.class)) {
            if (tile.number == number) {
                return tile;
            }
        }
        throw new AssertionError("no tile " + number);
    }

    private BoardActor cell(AppHost app, int x, int y) {
        for (BoardActor cell : app.actors(BoardActor.class)) {
            if (cell.arrayX == x && cell.arrayY == y) {
                return cell;
            }
        }
        throw new AssertionError("no cell " + x + "," + y);
    }

    /** Columns bottom to top. */
    private static Level board(int[]... columns) {
        // Row count comes from the first column, so every column must have its length, and at
        // least one column must be given. Cloning keeps the caller's arrays apart from the level's
        // cells. Example: board({1,1},{2,3}) is 2 columns by 2 rows, and column 0 holds type 1
        // twice.
        Level level = new Level(columns.length, columns[0].length);
        for (int x = 0; x < columns.length; x++) {
            level.cells[x] = columns[x].clone();
        }
        return level;
    }

    /**
     * A type of 0 means an emptied cell, which must also be hidden. Any positive type must be
     * visible.
     */
    private void assertColumn(AppHost app, int x, int... types) {
        for (int y = 0; y < types.length; y++) {
            assertEquals("cell " + x + "," + y, types[y], cell(app, x, y).getType());
            assertEquals(types[y] > 0, cell(app, x, y).isVisible());
        }
    }

    /**
     * Passes when any label on the input stage shows the key's localized text exactly.
     */
    private void assertShows(AppHost app, String key) {
        String text = game.getLocalizedString(key);
        assertTrue(text, app.actors(Label.class).stream().anyMatch(label -> label.getText().toString().equals(text)));
    }

    private AppHost playLevelOne() {
        AppHost app = toLevelSelect();
        app.tap(tile(app, 0));
        assertEquals(Constants.GAME_IS_SHOWN, game.gameState);
        return app;
    }

    @Test
    public void levelSelectLocksPastTheNextLevelAndStartsAnOpenOne() {
        AppHost app = toLevelSelect();

        // There is one tile per level. On a fresh save, tile 0 is red with its second child
        // hidden, while tile 1 shows that child, and tapping tile 1 leaves level select showing.
        assertEquals(500, app.actors(LevelActor.class).size());
        assertEquals(Color.RED, tile(app, 0).getChildren().get(0).getColor());
        assertFalse(tile(app, 0).getChildren().get(1).isVisible());
        assertTrue(tile(app, 1).getChildren().get(1).isVisible());
        app.tap(tile(app, 1));
        assertEquals(Constants.LEVELS_IS_SHOWN, game.gameState);

        app.tap(tile(app, 0));
        assertEquals(Constants.GAME_IS_SHOWN, game.gameState);
        assertEquals(0, game.currentLevel);
        // Level 0 is 4 by 4, matching the first size range in the levels file.
        assertEquals(4, game.gameScreen.getCurrentLevel().columns);
        assertEquals(4, game.gameScreen.getCurrentLevel().rows);
    }

    @Test
    public void randomPuzzleStartsAFullSevenByTenBoard() {
        AppHost app = toLevelSelect();

        app.tap("RandomPuzzle");
        assertEquals(Constants.GAME_IS_SHOWN, game.gameState);
        // A currentLevel of -1 marks the random puzzle. Its 7 by 10 board is full, with every cell
        // holding a type from 1 to 6.
        assertEquals(-1, game.currentLevel);
        Level level = game.gameScreen.getCurrentLevel();
        assertEquals(7, level.columns);
        assertEquals(10, level.rows);
        for (int x = 0; x < 7; x++) {
            for (int y = 0; y < 10; y++) {
                assertTrue(cell(app, x, y).getType() >= 1 && cell(app, x, y).getType() <= 6);
            }
        }
    }

    @Test
    public void touchesRemoveGroupsDropBlocksCloseColumnsAndEndInGameOverAndAgain() {
        AppHost app = playLevelOne();
        // Columns are 0 = {1,1}, 1 = {2,3} and 2 = {2,4}. Tapping (0,0) removes the pair of 1s
        // with one sound. Column 0 empties and the columns to its right shift left, which gives
        // {2,3}, {2,4} and an empty column 2.
        Level level = board(new int[] {1, 1}, new int[] {2, 3}, new int[] {2, 4});
        game.gameScreen.startLevel(level);
        int played = app.soundsPlayed();

        app.tap(cell(app, 0, 0));
        assertEquals(played + 1, app.soundsPlayed());
        // Removal and column shifts take real time, so frames run for a second before the cells
        // are read.
        app.frames(1000);
        assertColumn(app, 0, 2, 3);
        assertColumn(app, 1, 2, 4);
        assertColumn(app, 2, 0, 0);

        // (0,1) is a lone 3 whose neighbours are 2 below it and 4 beside it, so the tap changes
        // nothing and plays no sound.
        app.tap(cell(app, 0, 1));
        app.frames(300);
        assertColumn(app, 0, 2, 3);
        assertEquals(played + 1, app.soundsPlayed());

        // (0,0) = 2 joins (1,0) = 2. Removing them drops the 3 and 4 to the bottom, which leaves
        // no same-typed neighbours. The board then turns gray and the GameOver dialog follows,
        // with percent below 0.01.
        app.tap(cell(app, 0, 0));
        app.frames(600);
        assertColumn(app, 0, 3, 0);
        assertColumn(app, 1, 4, 0);
        assertTrue(game.grayAnim);
        app.until(() -> game.isDialogVisible);
        assertTrue(game.percent < 0.01f);
        assertShows(app, "GameOver");

        // Again restarts the very same Level object, and its starting pair of 1s is back in column
        // 0.
        app.tap("Again");
        assertFalse(game.isDialogVisible);
        assertSame(level, game.gameScreen.getCurrentLevel());
        assertColumn(app, 0, 1, 1);
    }

    @Test
    public void solvingOpensTheNextLevelKeepsItAndNextStartsIt() {
        AppHost app = playLevelOne();
        // Two 5s side by side: one tap empties the board, which solves level 0 and makes 1 the
        // next level.
        game.gameScreen.startLevel(board(new int[] {5}, new int[] {5}));

        app.tap(cell(app, 1, 0));
        app.until(() -> game.isDialogVisible);
        assertShows(app, "Solved");
        assertEquals(1, game.getNextLevel());

        app.tap("Next");
        assertFalse(game.isDialogVisible);
        assertEquals(1, game.currentLevel);
        assertEquals(4, game.gameScreen.getCurrentLevel().rows);

        // After a relaunch, tile 1 is red with its second child hidden, so the unlocked level was
        // saved.
        app = AppHost.launchToMenu();
        app.tap("Play");
        assertFalse(tile(app, 1).getChildren().get(1).isVisible());
        assertEquals(Color.RED, tile(app, 1).getChildren().get(0).getColor());
    }

    @Test
    public void solvedRandomPuzzleNextGivesANewRandomBoardAndBackKeyLeavesTheDialog() {
        AppHost app = toLevelSelect();
        app.tap("RandomPuzzle");
        // A single column {3,3} is cleared by one tap. In random mode, Next starts a new 10-row
        // random board rather than this Level.
        Level level = board(new int[] {3, 3});
        game.gameScreen.startLevel(level);

        app.tap(cell(app, 0, 0));
        app.until(() -> game.isDialogVisible);
        app.tap("Next");
        assertNotSame(level, game.gameScreen.getCurrentLevel());
        assertEquals(10, game.gameScreen.getCurrentLevel().rows);

        // The dialog is put up directly. The back key then closes it and leaves the game for the
        // menu.
        game.showDialog(false);
        app.frame();
        app.key(KeyEvent.KEYCODE_BACK);
        assertEquals(Constants.MENU_IS_SHOWN, game.gameState);
        assertFalse(game.isDialogVisible);
    }

    @Test
    public void gameScreenMenuRestartAndBackKey() {
        AppHost app = playLevelOne();
        // Column 0 = {6,6} and column 1 = {1,2}. Tapping (0,0) removes the 6s, and column 1 shifts
        // left into column 0.
        Level level = board(new int[] {6, 6}, new int[] {1, 2});
        game.gameScreen.startLevel(level);
        app.tap(cell(app, 0, 0));
        app.frames(600);
        assertColumn(app, 0, 1, 2);
        assertColumn(app, 1, 0, 0);

        // By the assertions, image button 1 restarts the level (the 6s return) and image button 0
        // goes back to the menu.
        app.tap(app.actors(ImageButton.class).get(1));
        assertColumn(app, 0, 6, 6);

        app.tap(app.actors(ImageButton.class).get(0));
        assertEquals(Constants.MENU_IS_SHOWN, game.gameState);

        // Help is skipped after its first showing, so Play leads straight to tiles. The back key
        // in the game returns to the menu.
        app.tap("Play");
        app.tap(tile(app, 0));
        app.key(KeyEvent.KEYCODE_BACK);
        assertEquals(Constants.MENU_IS_SHOWN, game.gameState);
    }
}
