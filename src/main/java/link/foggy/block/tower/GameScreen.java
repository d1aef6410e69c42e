/*
 * A libGDX screen for a tile-clearing puzzle: the constructor lays out a scene2d Stage with two
 * buttons and a grid of BoardActor cells sized by BoardCalculator, and startLevel or makePuzzle
 * then loads cell types into that grid. On touch, isLargeEnoughGroup flood-fills same-typed
 * neighbours and removes groups of two or more; fillEmpty then drops cells down, tests for a win,
 * and schedules a left shift of emptied columns. That shift raises checkForGameOver, which render
 * consumes to look for any remaining group. generateSolvablePuzzle builds random boards on a
 * separate solverCell grid by inserting groups into columns, reusing unprocessedCells as its list
 * of candidate columns.
 */
package link.foggy.block.tower;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.ParticleEffectPool;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.MoveToAction;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Timer;

import java.util.ArrayList;
import java.util.Random;

public class GameScreen implements Screen {

	/////////////////AI///////////////
	private solverCell[][] puzzle;
	
	/////////////ACTOR//////////////
	private Actor touchedActor;
	/**
	 * Set in touchDown only when the hit actor carries the board-cell name.
	 */
	private BoardActor touchedBoardActor;

	/////////////GAME//////////////
	private int achievementGoal = 500;
	private int gameColumns = 7;
	private int gameRows = 10;
	/**
	 * Size of the last removed group, passed to AudioEffects.groupClick.
	 */
	private int blocksRemoved = 0;
	private Level currentLevel;

	/**
	 * Raised by the column-shift timer task and cleared by render on its next frame, so each
	 * completed move triggers one game-over check.
	 */
	boolean checkForGameOver = false;
	/**
	 * Read again by the delayed game-over task; makePuzzle clears it, so a restart before the
	 * delay ends stops the dialog from showing.
	 */
	private boolean gameOver = false;

	/////////////Particles/////////////
	private Array<ParticleEffectPool.PooledEffect> effects = new Array<ParticleEffectPool.PooledEffect>();
	private ParticleEffect particleEffect;
	/**
	 * Applied to each pooled effect when it is obtained and undone with 1/effectScale in render
	 * before the effect goes back to the pool.
	 */
	private float effectScale = 0;
	private float graytime = 0;

	//////////////Logic/////////////
	private ArrayList<XY> unprocessedCells = new ArrayList<XY>();
	private boolean isLargeEnoughGroupResult = false;
	private XY cell;
	/**
	 * Longest column-shift duration of the current move; render adds it to DIALOG_DELAY so the
	 * game-over dialog waits for the shift to finish.
	 */
	float cellMoveDelay = 0;
	/**
	 * Longest fall duration of the current move; it delays the column-shift task until every fall
	 * has ended.
	 */
	float cellFallDelay = 0;
	private MoveToAction cellMove;
	
	
	//////////////PAZZLE GENERATION/////////////
	private ArrayList<Integer> possibleTypes = new ArrayList<Integer>();
	/**
	 * Cells that may extend the group being generated, refilled by addPossibleAdds on each growth
	 * step.
	 */
	private ArrayList<XY> possibleCells = new ArrayList<XY>();
	/**
	 * Starting cell of each group accepted by the generator, in the order the groups were added.
	 */
	public ArrayList<XY> solver = new ArrayList<XY>();

	///////////////SHADER//////////////
    private String vertexShader;
    private String fragmentShader;
    private ShaderProgram shaderProgram;
    
    ///////////////Particles//////////
    private ParticleEffect mergeEffect;
    private ParticleEffectPool touchEffectPool;
    private ParticleEffectPool.PooledEffect effect;
    private SpriteBatch batch;

	///////////////MENU///////////////
	TextButton fps;
	//////////////Random//////////////
	private Random random;

	/////////////UI Tables and elements//////////////
	private Stage stage;
	private Table table;
    private Group gameBoard;
    private Label dummy;
    private ImageButton btntoMenu, btnRestart;

    ////////////CELL LOGIC//////////
    private BoardCalculator boardCalculator;
    private BoardActor[][] cells;
	
	//////GAME SCREEN CONSTUCTOR///////
	public GameScreen() {
	    
	    vertexShader= Gdx.files.internal("vertex.glsl").readString();
	    fragmentShader= Gdx.files.internal("fragment.glsl").readString();

	    shaderProgram = new ShaderProgram(vertexShader,fragmentShader);
	    // Set before the first setUniformf, which is where the uniform lookup checks it; with
	    // pedantic off, a uniform the shader lacks is ignored rather than raising an error.
	    ShaderProgram.pedantic = false;
	    shaderProgram.begin();
	    // percent starts at 1; render overwrites it during GdxGame's grayAnim, and setNotGrey puts
	    // it back to 1.
	    shaderProgram.setUniformf("percent", 1f);
	    shaderProgram.end();


	    
	    mergeEffect = new ParticleEffect();
	    mergeEffect.load(Gdx.files.internal("Particles/cellMerge3.p"), Gdx.files.internal("Particles/"));
	    // The pool keeps at most two freed effects, but obtain still creates new ones when it is
	    // empty, so any number can play at once.
	    touchEffectPool = new ParticleEffectPool(mergeEffect, 1, 2);
	    effect = touchEffectPool.obtain();
	    batch = new SpriteBatch();
	    
	    particleEffect = new ParticleEffect();
	    particleEffect.load(Gdx.files.internal("Particles/spark.p"), Gdx.files.internal("Particles/"));
	    particleEffect.scaleEffect(0.5f);

		// render replaces this text every frame with the current frames per second.
		fps = new TextButton("Studio.example", GdxGame.getInstance().textButtonStyle);
		fps.setHeight(Sizes.bannerHeight);
		fps.setWidth(Gdx.graphics.getWidth());
		fps.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				GdxGame.getInstance().showDialog(false);
			}
		});

		random = new Random();

		stage = new Stage();
		table = new Table();
		gameBoard = new Group();

		table.setFillParent(true);
		// Blank label that fills the space left under the buttons; after layout its bounds become
		// the board area.
		dummy = new Label(" ", GdxGame.getInstance().labelStyle);

		ImageButton.ImageButtonStyle style = new ImageButton.ImageButtonStyle();
		style.up = GdxGame.getInstance().skinBoard.getDrawable("btn");
		style.down = GdxGame.getInstance().skinBoard.getDrawable("btndown");
		style.checked = GdxGame.getInstance().skinBoard.getDrawable("btn");
		style.imageUp = GdxGame.getInstance().skinBoard.getDrawable("menu");
		style.imageDown = GdxGame.getInstance().skinBoard.getDrawable("menu");
		style.imageChecked = GdxGame.getInstance().skinBoard.getDrawable("menu");
		btntoMenu = new ImageButton(style);
		btntoMenu.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				GdxGame.getInstance().showMenu();
			}
		});

		ImageButton.ImageButtonStyle style2 = new ImageButton.ImageButtonStyle(style);
		style2.imageUp = GdxGame.getInstance().skinBoard.getDrawable("restart");
		style2.imageDown = GdxGame.getInstance().skinBoard.getDrawable("restart");
		style2.imageChecked = GdxGame.getInstance().skinBoard.getDrawable("restart");
		btnRestart = new ImageButton(style2);
		btnRestart.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				makePuzzle(false);
			}
		});
		
		

		table.setDebug(false);
		table.add(btntoMenu).size(Sizes.menuButtonSize).align(Align.left).pad(Sizes.menuButtonSize * 0.3f);
		table.add(btnRestart).align(Align.right).size(Sizes.menuButtonSize).pad(Sizes.menuButtonSize * 0.3f);
		table.row();
		// Bottom padding keeps the board clear of the banner height plus the button spacing.
		table.add(dummy).expand().colspan(2).fill().padBottom(Sizes.bannerHeight + Sizes.menuButtonSize * 0.3f);
		stage.addActor(table);
		// Forcing layout here gives dummy its final size and position before BoardCalculator reads
		// them.
		table.invalidate();
		table.validate();

		boardCalculator = new BoardCalculator();
		boardCalculator.setWidth(dummy.getWidth());
		boardCalculator.setHeight(dummy.getHeight());
		boardCalculator.setboardMargins(0);
		boardCalculator.setcellMargins(0);
		boardCalculator.setCellsIsSquare(true);
		boardCalculator.setBoardLeftBottomXY(dummy.getX(), dummy.getY());
		recalculateBoard();

		// Allocated once at the starting 7 x 10 size; later size changes hide cells and reuse this
		// array.
		cells = new BoardActor[gameColumns][gameRows];

		for (int x = 0; x < gameColumns; x++)
			for (int y = 0; y < gameRows; y++) {
				cells[x][y] = new BoardActor();
				cells[x][y].setName(Constants.BOARD_ACTOR_NAME);
				cells[x][y].setSize(boardCalculator.getCellWidth(), boardCalculator.getCellHeight());
				// Type 1 fills every cell until a level or generated puzzle supplies real types.
				cells[x][y].setTypeAndPosition(1, boardCalculator.getCellX(x), boardCalculator.getCellY(y));
				cells[x][y].setOrigin(Align.center);
				cells[x][y].setArrayXY(x, y);
				gameBoard.addActor(cells[x][y]);
			}

		gameBoard.setPosition(boardCalculator.getBoardX(), boardCalculator.getBoardY());
		stage.addActor(gameBoard);

		// Only the stage batch uses the shader; particles are drawn with their own batch, which
		// keeps the default one.
		stage.getBatch().setShader(shaderProgram);

        
	}
	private void recalculateBoard() {
		boardCalculator.setRows(gameRows);
		boardCalculator.setColumns(gameColumns);
		boardCalculator.calculate();
		// Equivalent to 0.15 * cellHeight / MERGE_PARTICLE_SIZE, so particles grow in step with
		// the cells; a cell height equal to MERGE_PARTICLE_SIZE gives a scale of 0.15.
		effectScale = 0.15f / (Constants.MERGE_PARTICLE_SIZE / boardCalculator.getCellHeight());
	}

	// *****************SCREEN METHODS****************************//

	@Override
	public void show() {
		InputProcessor inputProcessor = new InputProcessor() {

			@Override
			public boolean keyDown(int keyCode) {
				// Escape and Back reset the grey state, return to the menu and consume the key.
				if (keyCode == Keys.ESCAPE || keyCode == Keys.BACK) {
					GdxGame.getInstance().setNotgrey();
					GdxGame.getInstance().showMenu();
					return true;
				}
				return false;
			}

			@Override
			public boolean keyUp(int keyCode) {
				return false;
			}

			@Override
			public boolean keyTyped(char character) {
				return false;
			}

			@Override
			public boolean touchDown(int screenX, int screenY, int pointer, int button) {

				// Screen y counts down from the top while the stage counts up, so y is flipped,
				// and the group offset is subtracted to get group-local coordinates.
				touchedActor = gameBoard.hit(screenX - gameBoard.getX(), Gdx.graphics.getHeight() - screenY - gameBoard.getY(), true);
				if (touchedActor != null && touchedActor.getName() == Constants.BOARD_ACTOR_NAME) {
					touchedBoardActor = (BoardActor) touchedActor;
					// Removal and collapse happen only when the touched cell belongs to a group of
					// at least two.
					if (isLargeEnoughGroup(touchedBoardActor.arrayX, touchedBoardActor.arrayY, true)) {
						AudioEffects.groupClick(blocksRemoved);
						fillEmpty();
					}
				}
				return false;
			}

			@Override
			public boolean touchUp(int screenX, int screenY, int pointer, int button) {
				return false;
			}

			@Override
			public boolean touchDragged(int screenX, int screenY, int pointer) {
				return false;
			}

			@Override
			public boolean mouseMoved(int screenX, int screenY) {
				return false;
			}

			@Override
			public boolean scrolled(float amountX, float amountY) {
				return false;
			}

		};
		InputMultiplexer inputMultiplexer = new InputMultiplexer();
		// The stage is added first so its buttons receive events before the board handler.
		inputMultiplexer.addProcessor(stage);
		inputMultiplexer.addProcessor(inputProcessor);
		Gdx.input.setInputProcessor(inputMultiplexer);
	}

	@Override
	public void render(float delta) {
		// While the grey animation runs, GdxGame's percent is copied into the shader every frame.
		if (GdxGame.getInstance().grayAnim) {

		    shaderProgram.begin();
		    shaderProgram.setUniformf("percent", GdxGame.getInstance().percent);
		    shaderProgram.end();
		}
		fps.setText(String.valueOf(Gdx.graphics.getFramesPerSecond()));
		if(checkForGameOver){
			checkForGameOver = false;
			if(checkIfGameOver()){
				gameOver = true;
				GdxGame.getInstance().setgrey();
				// The task checks gameOver and the game state again when it fires, because a
				// restart or a screen change can happen during the delay.
				Timer.schedule(new Timer.Task() {

						@Override
						public void run() {
							if (gameOver)
								if (GdxGame.getInstance().gameState == Constants.GAME_IS_SHOWN)
								{
									GdxGame.getInstance().showDialog(false);
								}
						}
					}, (cellMoveDelay + Time.DIALOG_DELAY));
			}
		}
		stage.act(delta);
		stage.draw();
		batch.begin();
		// Iterating backwards lets removeIndex drop finished effects without skipping the next
		// one.
		for (int i = effects.size - 1; i >= 0; i--) {
			ParticleEffectPool.PooledEffect effect = effects.get(i);
			effect.draw(batch, delta);
			if (effect.isComplete()) {
				// scaleEffect multiplies the current scale, so this undoes the earlier scale; for
				// example 0.05 is followed by 20, and the pooled effect is not shrunk again when
				// reused.
				effect.scaleEffect((1/ effectScale));
				effect.free();
				effects.removeIndex(i);
			}
		}
		batch.end();
	}
	@Override
	public void resize(int width, int height) {
	
	}

	@Override
	public void hide() {

	}

	@Override
	public void pause() {

	}

	@Override
	public void resume() {

	}

	@Override
	public void dispose() {
		shaderProgram.dispose();
		mergeEffect.dispose();
		stage.dispose();
		batch.dispose();
		particleEffect.dispose();
	}
	
	//***********Helper methods*********************//

	public void restartPuzzle()
	{

		// Requires currentLevel to be set; clearing actions stops drops still in flight from
		// moving the freshly reset cells.
		for (int x = 0; x < gameColumns; x++)
			for (int y = 0; y < gameRows; y++) {
				cells[x][y].setVisible(true);
				cells[x][y].getActions().clear();
				cells[x][y].setSize(boardCalculator.getCellWidth(), boardCalculator.getCellHeight());
				cells[x][y].setTypeAndPosition(currentLevel.cells[x][y], boardCalculator.getCellX(x), boardCalculator.getCellY(y));
			}
	}
	public Level getCurrentLevel()
	{
		return currentLevel;
	}
	public void startLevel(Level level)
	{
		currentLevel = level;
		// The size must be updated first so restartPuzzle loops over the new bounds with
		// recalculated cell geometry.
		setGamesSize(level.columns, level.rows);
		restartPuzzle();
	}
	public void setGamesSize(int columns, int rows) {
		if (gameRows != rows || gameColumns != columns) {//if old board size isnt the same as new clean up
			// Every cell of the old size is hidden, so cells outside a smaller new board stay
			// invisible; restartPuzzle shows only those inside it.
			for (int x = 0; x < gameColumns; x++)
				for (int y = 0; y < gameRows; y++) {
					cells[x][y].setVisible(false);
				}
			gameRows = rows;
			gameColumns = columns;
			recalculateBoard();
	
		}
	}
	
	
	////////LOGIC//////////////
	
	// Flood fill over same-typed neighbours; removes the group when asked and it has more than one cell
	private boolean isLargeEnoughGroup(int arrayX, int arrayY, boolean removeGroup) {
		isLargeEnoughGroupResult = false;
		unprocessedCells.clear();
		unprocessedCells.add(new XY(arrayX, arrayY));
		// pathLength counts BFS steps from the touched cell, so its direct neighbours get 2.
		cells[arrayX][arrayY].pathLength = 1;
		int type = cells[arrayX][arrayY].getType();
		// Each cell is flagged when it is queued, not when it is taken off the queue, so no cell
		// enters the queue twice.
		cells[arrayX][arrayY].ingroup = true;

		while (unprocessedCells.size() > 0) {
			// Taking from the front makes the fill breadth-first, and pathLength holds
			// the step distance from the touched cell, which starts at 1.
			cell = unprocessedCells.remove(0);
			// The bounds checks come before the array reads, so the short-circuit avoids indexes
			// outside the grid.
			if (cell.X - 1 > (-1) && cells[cell.X - 1][cell.Y].getType() == type)
				if (!cells[cell.X - 1][cell.Y].ingroup) {
					unprocessedCells.add(new XY((cell.X - 1), cell.Y));
					cells[cell.X - 1][cell.Y].ingroup = true;
					cells[(cell.X - 1)][cell.Y].pathLength = cells[cell.X][cell.Y].pathLength + 1;
				}
			if (cell.X + 1 < gameColumns && cells[cell.X + 1][cell.Y].getType() == type)
				if (!cells[cell.X + 1][cell.Y].ingroup) {
					unprocessedCells.add(new XY((cell.X + 1), cell.Y));
					cells[cell.X + 1][cell.Y].ingroup = true;
					cells[(cell.X + 1)][cell.Y].pathLength = cells[cell.X][cell.Y].pathLength + 1;
				}

			if (cell.Y - 1 > (-1) && cells[cell.X][cell.Y - 1].getType() == type)
				if (!cells[cell.X ][cell.Y- 1].ingroup) {
					unprocessedCells.add(new XY((cell.X), cell.Y-1));
					cells[cell.X][cell.Y - 1].ingroup = true;
					cells[(cell.X )][cell.Y - 1].pathLength = cells[cell.X][cell.Y].pathLength + 1;
				}
			if (cell.Y + 1 < gameRows && cells[cell.X][ cell.Y + 1].getType() == type)
				if (!cells[cell.X ][ cell.Y + 1].ingroup) {
					unprocessedCells.add(new XY((cell.X), cell.Y+1));
					cells[cell.X][cell.Y + 1].ingroup = true;
					cells[(cell.X )][cell.Y + 1].pathLength = cells[cell.X][cell.Y].pathLength + 1;
				}
		}

		// The whole-grid count relies on every ingroup flag being false on entry, which each exit
		// path of this method ensures.
		int groupSize = 0;

		for (int x = 0; x < gameColumns; x++)
			for (int y = 0; y < gameRows; y++) {
				if (cells[x][y].ingroup) {
					groupSize++;
				}
			}

		// Removed cells have their flags cleared by setEmpty; otherwise they are cleared here.
		if (removeGroup) {
			// A lone cell gives groupSize 1, so nothing is removed and the method returns false.
			if (groupSize > 1) {
				isLargeEnoughGroupResult = true;
				blocksRemoved= groupSize;
				for (int x = 0; x < gameColumns; x++)
					for (int y = 0; y < gameRows; y++) {
						if (cells[x][y].ingroup) {
							// Each removed cell gets its own pooled burst, tinted for its type and
							// centred on its cell.
							effect = touchEffectPool.obtain();
							effect.getEmitters().get(0).getTint().setColors(Colors.getParticleColor(cells[x][y].getType()));
							effect.setPosition(boardCalculator.getCellCenterX(x), boardCalculator.getCellCenterY(y));
							effect.scaleEffect(effectScale);
							effects.add(effect); 
                		    cells[x][y].setEmpty();
							cells[x][y].setVisible(false);
						}
					}
			} else
				for (int x = 0; x < gameColumns; x++)
					for (int y = 0; y < gameRows; y++) {
						cells[x][y].ingroup = false;
						cells[x][y].pathLength = 0;
					}

		} else {
			// Probe mode, used by checkIfGameOver, reports the result and clears every flag
			// without touching the board.
			if (groupSize > 1) isLargeEnoughGroupResult = true;

			for (int x = 0; x < gameColumns; x++)
				for (int y = 0; y < gameRows; y++) {
					cells[x][y].ingroup = false;
					cells[x][y].pathLength = 0;
				}
		}
		return isLargeEnoughGroupResult;
	}
	
	private void fillEmpty() {
		cellMoveDelay = 0;
		cellFallDelay = 0;
		for (int x = 0; x < gameColumns; x++) {
			// Row 0 is the bottom; each empty cell takes the nearest filled cell above it, and the
			// top row is skipped because nothing lies above it. Example: a column A, empty, empty,
			// B from the bottom moves B to row 1 over CELL_FALL * 2, after which row 2 finds
			// nothing above it.
			for (int y = 0; y < gameRows - 1; y++) {
				if (cells[x][y].empty == true) {
					for (int z = y + 1; z < gameRows; z++) {
						if (cells[x][z].empty == false) {
							cellMove = Actions.moveTo(boardCalculator.getCellX(x), boardCalculator.getCellY(y), Time.CELL_FALL * (z - y), Interpolation.linear);
							if (cellFallDelay < cellMove.getDuration()) cellFallDelay = cellMove.getDuration();
							// Actors keep their array slot: the receiving actor takes the type,
							// starts at the source cell's position, and the drop action animates
							// it down.
							cells[x][y].setTypeAndPosition(cells[x][z].getType(), boardCalculator.getCellX(x), boardCalculator.getCellY(z));
							cells[x][y].addDropAction(cellMove);
							// A high z-index draws falling cells above those they pass.
							cells[x][y].setZIndex(1000);
							cells[x][y].empty = false;
							cells[x][z].empty = true;
							cells[x][z].setTypeAndPosition(0, boardCalculator.getCellX(x), boardCalculator.getCellY(z));
							break;
						}
					}

				}
			}
		}

		// After the fall step a column with an empty bottom cell holds nothing, so an empty bottom
		// row means the board is clear.
		if (puzzleSolved()) {
			Timer.schedule(new Timer.Task() {
				@Override
				public void run() {
					if (GdxGame.getInstance().gameState == Constants.GAME_IS_SHOWN) GdxGame.getInstance().showDialog(true);
					// levelSolved runs even when the dialog is skipped because the game is no
					// longer shown.
					GdxGame.getInstance().levelSolved();
				}
			}, Time.DIALOG_DELAY);
		} else {
			// After the columns have fallen, shift non-empty columns left into empty ones
			Timer.schedule(new Timer.Task() {
				@Override
				public void run() {
					for (int x = 0; x < gameColumns - 1; x++) {
						// An empty bottom cell marks an empty column; the first filled column to
						// its right moves over cell by cell up to its first empty cell, since
						// gravity left it contiguous. Example: columns A, empty, B move B into
						// column 1 with duration 0.15 * 1.
						if (cells[x][0].empty == true) {
							for (int y = x; y < gameColumns; y++)
								if (cells[y][0].empty == false) {
									for (int z = 0; z < gameRows; z++)
										if (cells[y][z].empty == false) {
											cellMove = Actions.moveTo(boardCalculator.getCellX(x), boardCalculator.getCellY(z), 0.15f * (y - x), Interpolation.linear);
											if (cellMoveDelay < cellMove.getDuration()) cellMoveDelay = cellMove.getDuration();
											cells[x][z].setTypeAndPosition(cells[y][z].getType(), boardCalculator.getCellX(y), boardCalculator.getCellY(z));
											cells[x][z].addDropAction(cellMove);
											cells[x][z].setZIndex(1000);
											cells[x][z].empty = false;
											cells[y][z].empty = true;
											cells[y][z].setTypeAndPosition(0, boardCalculator.getCellX(y), boardCalculator.getCellY(z));
										} else break;
									break;
								}
						}
					}
					checkForGameOver = true;
				}
			}, cellFallDelay);
		}
	}
	private boolean puzzleSolved() {
		for (int x = 0; x < gameColumns; x++)
			if (cells[x][0].empty == false) return false;
		return true;
	}
	/**
	 * Returns false as soon as any filled cell belongs to a group of two or more; empty cells are
	 * skipped.
	 */
	private boolean checkIfGameOver() {
		for (int x = 0; x < gameColumns; x++)
			for (int y = 0; y < gameRows; y++) {
				if (cells[x][y].empty == false) {
					if (isLargeEnoughGroup(x, y, false)) {
						return false;
					}
				}
			}
		return true;
	}
	public void makePuzzle(boolean newPuzzle) {

		gameOver = false;
		achievementGoal = 500;
		Gdx.app.log("jjj", String.valueOf(GdxGame.getInstance().currentLevel));
		if (newPuzzle) {
			// A GdxGame currentLevel of -1 selects a generated board at the random-puzzle size;
			// any other value loads a level through GdxGame.
			if(GdxGame.getInstance().currentLevel == -1)
			{
				setGamesSize(Constants.RANDOM_PUZZLE_COLUMNS, Constants.RANDOM_PUZZLE_ROWS);
				generateSolvablePuzzle();
			}
			else
				GdxGame.getInstance().startLevel();
		} else {
			// Passing false reloads the current layout, which is how the restart button works.
			restartPuzzle();
		}
	}
	private void removeFromPossibleTypes(int type) {
		// Only the first match is removed; type 0 never occurs in the list, so removing it does
		// nothing.
		for (int z = 0; z < possibleTypes.size(); z++)
			if (type == possibleTypes.get(z)) {
				possibleTypes.remove(z);
				break;
			}
	}

	// Builds a random board by inserting groups into columns, so it can be cleared again in reverse
	public void generateSolvablePuzzle() {
		solver.clear();
		puzzle = new solverCell[gameColumns][gameRows];
		
		for (int x = 0; x < gameColumns; x++) {
			for (int y = 0; y < gameRows; y++) {
				puzzle[x][y] = new solverCell(0);
			}
		}
		currentLevel = new Level(gameColumns, gameRows);

		addPossibleNewStartPositions();

		int oldType = 0;

		int saveTries = 0;
		// Runs while some column can still take a group, with 12000 passes as the upper bound.
		while (unprocessedCells.size() > 0 && saveTries < 12000) {
			
			saveTries++;

			int cellNum = random.nextInt(unprocessedCells.size());
			int unprocessedCellX = unprocessedCells.remove(cellNum).X;
			possibleTypes.clear();
			for (int z = 1; z <= Constants.MAX_TILE_TYPES; z++)
				possibleTypes.add(z);

			// The insert row ranges from the bottom up to the column's first empty row; with three
			// filled rows it is chosen from 0 to 3.
			int cellY = random.nextInt(getMaxPossibleY(unprocessedCellX) + 1);

			// The types of the right, left, pushed-up and lower neighbours are excluded so the new
			// cell does not join a same-typed cell next to it; oldType keeps its previous value
			// when a neighbour is out of range.
			if (isRangeOk(unprocessedCellX + 1, cellY)) oldType = puzzle[unprocessedCellX + 1][cellY].type;

			removeFromPossibleTypes(oldType);
			if (isRangeOk(unprocessedCellX - 1, cellY)) oldType = puzzle[unprocessedCellX - 1][cellY].type;
			
			removeFromPossibleTypes(oldType);
			
			if (isRangeOk(unprocessedCellX, cellY)) oldType = puzzle[unprocessedCellX][cellY].type;
			
			removeFromPossibleTypes(oldType);
			
			if (isRangeOk(unprocessedCellX, cellY - 1)) oldType = puzzle[unprocessedCellX][cellY - 1].type;
			
			removeFromPossibleTypes(oldType);
			
			// possibleTypes must not be empty here, since Random.nextInt throws on a bound of
			// zero.
			int newType = possibleTypes.get(random.nextInt(possibleTypes.size()));
			
			addCellInColumn(unprocessedCellX, cellY, newType);
			
			puzzle[unprocessedCellX][cellY].ingroup = true;

			int i = 100;
			boolean newEntry = false;
			// With i at 100 the first growth step always runs; each added cell raises i by 100, so
			// the next step runs with probability 100/i (one half, then one third, and so on).
			while (random.nextInt(i) < 100) {
				addPossibleAdds(newType);
				if (possibleCells.size() > 0) {
					XY xy = possibleCells.get(random.nextInt(possibleCells.size()));
					puzzle[xy.X][xy.Y].ingroup = true;
					addCellInColumn(xy.X, xy.Y, newType);
					i = i + 100;
					newEntry = true;
				} else break;
			}

			// A group of one cell can never be cleared, so the start cell is reset to 0 and the
			// column compacts back down.
			if (newEntry == false) {
				puzzle[unprocessedCellX][cellY].type = 0;
				fillEmptyPuzzleGeneration();
			} else {
				solver.add(new XY(unprocessedCellX, cellY));
			}
			for (int x = 0; x < gameColumns; x++)
				for (int y = 0; y < gameRows; y++) {
					puzzle[x][y].ingroup = false;
				}

			addPossibleNewStartPositions();
		}
		// Any column whose top row is still empty gets the type of the cell below copied into it.
		for (int x = 0; x < gameColumns; x++) {
			if (puzzle[x][gameRows - 1].type == 0) {
				puzzle[x][gameRows - 1].type = puzzle[x][gameRows - 2].type;

			}
		}
		for (int x = 0; x < gameColumns; x++)
			for (int y = 0; y < gameRows; y++) {
				currentLevel.cells[x][y] = puzzle[x][y].type;
			}
		restartPuzzle();
	}
	private void addPossibleAdds(int oldType) {
		// A candidate touches the current group and has no same-typed neighbour outside it, so
		// growing never joins a second group.
		possibleCells.clear();
		for (int x = 0; x < gameColumns; x++) {
			for (int y = 0; y < gameRows; y++) {
				if (canbeAdded(x, y)) {
					if (checkForPossibleAdd(x, y, oldType)) {
						possibleCells.add(new XY(x, y));
					}
				}
			}
		}
	}

	private boolean canbeAdded(int x, int y) {
		boolean canbeAdded = false;

		// Besides touching the group on the left, right or below, the column must have an empty
		// top row so the insert pushes nothing off the board.
		if (isRangeOk(x - 1, y) && puzzle[x - 1][y].ingroup && puzzle[x][gameRows - 1].type == 0) {
			canbeAdded = true;
		}
		if (isRangeOk(x + 1, y) && puzzle[x + 1][y].ingroup && puzzle[x][gameRows - 1].type == 0) {
			canbeAdded = true;
		}
		if (isRangeOk(x, y - 1) && puzzle[x][y - 1].ingroup && puzzle[x][gameRows - 1].type == 0) {
			canbeAdded = true;
		}

		if (isRangeOk(x, y) && puzzle[x][y].ingroup) {
			canbeAdded = false;
		}
		// The cell below must be filled so an inserted cell never floats; row 0 always passes this
		// test.
		if ((isRangeOk(x, y - 1) && puzzle[x][y - 1].type == 0)) {
			canbeAdded = false;
		}
		return canbeAdded;
	}

	private boolean checkForPossibleAdd(int x, int y, int type) {
		
		if (!checkForPossibleAddInPosition(x, y + 1, type)) {
			return false;
		}

		if (!checkForPossibleAddInPosition(x - 1, y, type)) {
			return false;
		}

		if (!checkForPossibleAddInPosition(x + 1, y, type)) {
			return false;
		}

		if (!checkForPossibleAddInPosition(x, y - 1, type)) {
			return false;
		}
		return true;
	}

	private boolean checkForPossibleAddInPosition(int x, int y, int type) {
		// Positions off the board count as no conflict.
		if (isRangeOk(x, y) && puzzle[x][y].type == type && puzzle[x][y].ingroup == false) return false;
		else return true;
	}

	// Inserts the type at cellY and pushes the cells above it one row up
	private void addCellInColumn(int unprocessedCellX, int cellY, int oldType) {

		// The parameter carries each displaced type one row up, and the top row's type is dropped;
		// callers only pick columns whose top row is empty. Example: 1, 2, 0, 0 with 3 inserted at
		// row 1 becomes 1, 3, 2, 0.
		for (int ystart = cellY; ystart < gameRows; ystart++) {

			int tempType = puzzle[unprocessedCellX][ystart].type;

			puzzle[unprocessedCellX][ystart].type = oldType;

			oldType = tempType;
		}
	}
	private int getMaxPossibleY(int ux) {
		// Returns the first empty row, or 0 when the column is full.
		int cellY = 0;
		for (int y = 0; y < gameRows; y++) {
			if (puzzle[ux][y].type == 0) {
				cellY = y;
				break;
			}
		}
		return cellY;
	}
	private void addPossibleNewStartPositions() {
		unprocessedCells.clear();
		for (int x = 0; x < gameColumns; x++) {
			// A column with an empty top row qualifies when its right neighbour's top is empty,
			// its own second-highest row is empty, or its left neighbour's top is empty.
			if (puzzle[x][gameRows - 1].type == 0) {
				if (isRangeOk(x + 1, gameRows - 1) && puzzle[x + 1][gameRows - 1].type == 0) {
					unprocessedCells.add(new XY(x, gameRows - 1));
				} else {
					if (isRangeOk(x, gameRows - 2) && puzzle[x][gameRows - 2].type == 0) {
						unprocessedCells.add(new XY(x, gameRows - 1));
					} else {
						if (isRangeOk(x - 1, gameRows - 1) && puzzle[x - 1][gameRows - 1].type == 0) {
							unprocessedCells.add(new XY(x, gameRows - 1));
						}

					}
				}
			}
		}
	}

	private class XY {
		public int X = 0;
		public int Y = 0;

		public XY(int x, int y) {
			X = x;
			Y = y;
		}
	}
	private class solverCell {

		public int type = 0;
		public int path = 0;
		public boolean ingroup = false;

		public solverCell(int t) {
			type = t;
			path = 0;
			ingroup = false;
		}
	}
	private boolean isRangeOk(int x, int y) {
		if (x < 0) return false;
		if (x >= gameColumns) return false;
		if (y < 0) return false;
		if (y >= gameRows) return false;
		return true;
	}

	public void setNotGrey() {


	    shaderProgram.begin();
	    // Sets percent back to 1, the same value the constructor sets.
	    shaderProgram.setUniformf("percent", 1);
	    shaderProgram.end();
	}
	private void fillEmptyPuzzleGeneration() {
		// Applies the same gravity and left shift as fillEmpty to the generator grid, with types
		// only and no animation.
		for (int x = 0; x < gameColumns; x++) {
			for (int y = 0; y < gameRows - 1; y++) {
				if (puzzle[x][y].type == 0) {
					for (int z = y + 1; z < gameRows; z++) {
						if (puzzle[x][z].type != 0) {
							puzzle[x][y].type = puzzle[x][z].type;
							puzzle[x][z].type = 0;
							break;
						}
					}

				}
			}
		}
		// Only the first filled column to the right moves into each empty column, and each moved
		// column stops at its first empty cell.
		for (int x = 0; x < gameColumns - 1; x++) {
			if (puzzle[x][0].type == 0) {
				for (int y = x; y < gameColumns; y++)
					if (puzzle[y][0].type != 0) {
						for (int z = 0; z < gameRows; z++)
							if (puzzle[y][z].type != 0) {
								puzzle[x][z].type = puzzle[y][z].type;
								puzzle[y][z].type = 0;
							} else break;
						break;
					}
			}
		}
	}
	
}
