/*
 * Runs a block tower puzzle game as a libGDX application singleton that owns every screen, shared
 * style and saved setting. create queues two texture atlases on an AssetManager, and loadGame,
 * which needs those atlases loaded, reads preferences and level data, builds FreeType fonts and UI
 * styles, and constructs the screens. Each render frame clears the display, advances the gray
 * fade, then draws the background, the screen selected by gameState, and the foreground, in that
 * order. Navigation methods change gameState and show screens, while leaderboards, sharing, ads
 * and exit go through the static GameListener.
 */
package link.foggy.block.tower;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.resolvers.InternalFileHandleResolver;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Pixmap.Format;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.Texture.TextureWrap;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGeneratorLoader;
import com.badlogic.gdx.graphics.g2d.freetype.FreetypeFontLoader;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox.CheckBoxStyle;
import com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton.TextButtonStyle;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.I18NBundle;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonWriter.OutputType;

public class GdxGame extends ApplicationAdapter {

  /**
   * Created eagerly; with the private constructor, every caller shares this one object.
   */
  private static GdxGame instance = new GdxGame();
  /**
   * Static and set only by getInstance(listener). Every forwarding method below dereferences it,
   * so that overload must run before any of them.
   */
  private static GameListener gameListener;

  private GdxGame() {
    // Exists only to defeat instantiation.
  }

  public static GdxGame getInstance() {
    return instance;
  }

  /**
   * Replaces any previously set listener on each call.
   */
  public static GdxGame getInstance(GameListener listener) {
    gameListener = listener;
    return instance;
  }

  // Screens
  public GameScreen gameScreen;
  private LevelSelectScreen levelSelectScreen;
  private MenuScreen menuScreen;
  private HelpScreen helpScreen;
  private DialogScreen dialogScreen;
  private LoadingScreen loadingScreen;
  private ForegroundScreen foregroundScreen;
  private BackgroundScreen backgroundScreen;
  private float delta;

  // Resources
  public AssetManager assetManager;
  public TextureAtlas atlasBoard;
  public TextureAtlas atlasPlayServices;
  public Skin skinBoard;

  // Texts
  public LabelStyle labelStyle;
  public LabelStyle labelStyleHelp;
  public TextButtonStyle textButtonStyle;
  public TextButtonStyle buttonStyleMenu;
  public TextButtonStyle levelButtonStyle;
  public CheckBoxStyle soundCheckBoxStyle;
  public CheckBoxStyle musicCheckBoxStyle;
  private BitmapFont font1;
  private Texture btnTexture;
  private Texture btnPressedTexture;

  // Data
  public boolean isDialogVisible = false;
  public int currentLevel = 0;
  /**
   * Selects which screen render draws each frame; the navigation methods change it.
   */
  public int gameState = Constants.MENU_IS_SHOWN;
  private Level[] levels;
  private Preferences savedData;
  /**
   * Index of the furthest unlocked level. It is read from preferences in loadGame and advanced
   * only by levelSolved.
   */
  private int nextLevel = 0;
  private I18NBundle localizedStrings;

  // Gray in - out
  private float graytime = 0;
  public float percent;
  public boolean grayAnim = false;

  /**
   * Platform hooks the game calls for services it does not implement itself, such as leaderboards,
   * ads, sharing and exiting.
   */
  public interface GameListener {
    void newLevel(int i);

    void newRandomPuzzle();

    void showAchievements();

    void showLeaderboards();

    void showInterstitial();

    void exitApp();

    void moreGames();

    void share();

    void showCurrentLeaderboard(boolean isLeaderboardNormal);

  }

  @Override
  public void create() {
    // Create Loading screen.
    loadingScreen = new LoadingScreen();

    // Texture.setAssetManager lets managed textures loaded here be reloaded after the GL context
    // is lost. The FreeType loaders are registered only for .ttf BitmapFonts.
    assetManager = new AssetManager();
    Texture.setAssetManager(assetManager);
    InternalFileHandleResolver classPathResolver = new InternalFileHandleResolver();
    assetManager.setLoader(FreeTypeFontGenerator.class,
        new FreeTypeFontGeneratorLoader(classPathResolver));
    assetManager.setLoader(BitmapFont.class, ".ttf", new FreetypeFontLoader(classPathResolver));

    // Loading is only queued here; loadGame later calls assetManager.get on both names, which
    // needs loading to have finished.
    assetManager.load("playservices.atlas", TextureAtlas.class);
    assetManager.load("texture.atlas", TextureAtlas.class);

  }

  @Override
  public void render() {

    Gdx.gl.glClearColor(0, 0, 0, 1);
    Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

    delta = Gdx.graphics.getDeltaTime();

    // percent fades from 1 to 0 over two seconds. For example, at graytime 1 the fade of 0.5 gives
    // percent 0.5, and once graytime passes 2 it is clamped and the animation stops with percent
    // 0.
    if (grayAnim) {
      graytime += delta;
      if (graytime > 2) {
        graytime = 2;
        grayAnim = false;
      }
      percent = Interpolation.fade.apply(1, 0, graytime / 2f);

    }


    // The loading screen draws only while its once flag is set, under the other layers.
    if (loadingScreen != null && loadingScreen.once)
      loadingScreen.render(delta);


    if (backgroundScreen != null)
      backgroundScreen.render(delta);

    switch (this.gameState) {
      case Constants.MENU_IS_SHOWN:
        if (menuScreen != null)
          menuScreen.render(delta);
        break;
      case Constants.GAME_IS_SHOWN:
        if (gameScreen != null)
          gameScreen.render(delta);

        // The dialog is layered over the game screen and is drawn only in the game state.
        if (isDialogVisible)

          if (dialogScreen != null)
            dialogScreen.render(delta);

        break;

      case Constants.HELP_IS_SHOWN_NEXT_MENU:
      case Constants.HELP_IS_SHOWN_NEXT_LEVELS:
        if (helpScreen != null)
          helpScreen.render(delta);
        break;
      case Constants.LEVELS_IS_SHOWN:
        if (levelSelectScreen != null)
          levelSelectScreen.render(delta);
        break;

    }

    // Drawn last, so it covers every state screen.
    if (foregroundScreen != null)
      foregroundScreen.render(delta);


  }

  /**
   * Builds everything the other screens need. The preference defaults are 0 for nextLevel, while
   * music and sound keep the current AudioEffects values, so AudioEffects.init sees the restored
   * flags.
   */
  public void loadGame() {
    gameState = Constants.MENU_IS_SHOWN;
    isDialogVisible = false;

    Gdx.input.setCatchBackKey(true);

    savedData = Gdx.app.getPreferences("link.foggy.blocks.tower");
    nextLevel = savedData.getInteger("nextLevel", 0);
    AudioEffects.musicOn = savedData.getBoolean("musicOn", AudioEffects.musicOn);
    AudioEffects.soundOn = savedData.getBoolean("soundOn", AudioEffects.soundOn);
    AudioEffects.init();

    // loadLevels replaces this array with the one parsed from JSON, so the final length comes from
    // the data file.
    levels = new Level[Constants.MAX_LEVEL];
    loadLevels();

    foregroundScreen = new ForegroundScreen();

    // Must load before the fonts, because each font's glyph set comes from a localized string.
    localizedStrings = I18NBundle.createBundle(Gdx.files.internal("Locales/strings"));

    atlasPlayServices = assetManager.get("playservices.atlas");
    atlasBoard = assetManager.get("texture.atlas");
    skinBoard = new Skin(atlasBoard);

    FreeTypeFontGenerator generator =
        new FreeTypeFontGenerator(Gdx.files.internal("Fonts/font.otf"));
    FreeTypeFontGenerator.FreeTypeFontParameter parameter =
        new FreeTypeFontGenerator.FreeTypeFontParameter();

    parameter.borderColor = Color.BLACK;
    parameter.borderWidth = Sizes.fontBorderWidth;
    parameter.size = (int) (Sizes.menuButtonSize * .7f);
    // Only the characters listed in the bundle entry are rasterized, so text with other characters
    // will lack glyphs.
    parameter.characters = getLocalizedString("labelStyle");
    parameter.shadowColor = Color.BLACK;
    parameter.shadowOffsetX = 2;
    parameter.shadowOffsetY = 2;

    // First font, at 0.7 of the menu button size with a 2-pixel shadow, backs labelStyle.
    font1 = generator.generateFont(parameter);
    font1.setUseIntegerPositions(true);

    parameter.size = (int) (Sizes.menuButtonSize * .7f);
    labelStyle = new LabelStyle(font1, Color.WHITE);

    Pixmap pixmap = new Pixmap(1, (int) Sizes.menuButtonSize, Format.RGBA8888);
    pixmap.setColor(Color.GRAY);
    pixmap.fill();
    pixmap.setColor(.8f, .8f, .8f, 1);
    pixmap.drawRectangle(0, (int) (Sizes.menuButtonSize * .2f), 0,
        (int) (Sizes.menuButtonSize * .6f));

    btnTexture = new Texture(pixmap);
    TextureRegion tr = new TextureRegion(btnTexture);
    Drawable trDrawable = new TextureRegionDrawable(tr);


    Pixmap pixmapPressed = new Pixmap(1, (int) Sizes.dialogButtonSize, Format.RGBA8888);
    pixmapPressed.setColor(Color.DARK_GRAY);
    pixmapPressed.fill();
    btnPressedTexture = new Texture(pixmapPressed);
    btnPressedTexture.setWrap(TextureWrap.ClampToEdge, TextureWrap.ClampToEdge);
    TextureRegion tr2 = new TextureRegion(btnPressedTexture);
    Drawable trDrawableDown = new TextureRegionDrawable(tr2);

    // The second font is smaller, 0.4 of the button size with a 1-pixel shadow, and is shared by
    // textButtonStyle and levelButtonStyle.
    parameter.size = (int) (Sizes.menuButtonSize * .4f);
    parameter.borderWidth = Sizes.fontBorderWidth;
    parameter.shadowColor = Color.BLACK;
    parameter.shadowOffsetX = 1;
    parameter.shadowOffsetY = 1;
    parameter.characters = getLocalizedString("textButtonStyle");

    // font1 is reused for each size. Earlier fonts stay reachable only through the styles built
    // from them, and dispose releases them through those styles.
    font1 = generator.generateFont(parameter);
    font1.setUseIntegerPositions(true);

    textButtonStyle = new TextButtonStyle(trDrawable, trDrawableDown, trDrawable, font1);
    // skinBoard was built above from the texture atlas, so these drawable lookups depend on that
    // ordering.
    textButtonStyle.up = GdxGame.getInstance().skinBoard.getDrawable("bigbtn2");
    textButtonStyle.down = GdxGame.getInstance().skinBoard.getDrawable("bigbtndown");
    textButtonStyle.checked = GdxGame.getInstance().skinBoard.getDrawable("bigbtn2");

    levelButtonStyle = new TextButtonStyle(skinBoard.getDrawable("btn"), skinBoard.getDrawable("btndown"),
        skinBoard.getDrawable("btn"), font1);

    // The third font, 0.6 of the button size, backs only buttonStyleMenu.
    parameter.size = (int) (Sizes.menuButtonSize * .6f);
    parameter.characters = getLocalizedString("buttonStyleMenu");

    font1 = generator.generateFont(parameter);
    font1.setUseIntegerPositions(true);

    buttonStyleMenu = new TextButtonStyle(trDrawable, trDrawableDown, trDrawable, font1);
    buttonStyleMenu.up = GdxGame.getInstance().skinBoard.getDrawable("bigbtn2");
    buttonStyleMenu.down = GdxGame.getInstance().skinBoard.getDrawable("bigbtndown");
    buttonStyleMenu.checked = GdxGame.getInstance().skinBoard.getDrawable("bigbtn2");

    pixmap.dispose();
    pixmapPressed.dispose();

    parameter.size = (int) (Sizes.HelpLabelsTextSize);
    parameter.borderWidth = Sizes.fontBorderWidth;
    parameter.characters = getLocalizedString("labelStyleHelp");

    // The last font, sized by the help text size, ends in font1 and also serves both check box
    // styles below.
    font1 = generator.generateFont(parameter);
    font1.setUseIntegerPositions(true);

    labelStyleHelp = new LabelStyle(font1, Color.WHITE);
    // The generator is disposed only after its last font is generated; the fonts it made remain
    // usable.
    generator.dispose();
    dialogScreen = new DialogScreen();
    backgroundScreen = new BackgroundScreen();
    gameScreen = new GameScreen();

    SpriteDrawable soundoff = new SpriteDrawable(atlasPlayServices.createSprite("soundoff"));
    SpriteDrawable soundon = new SpriteDrawable(atlasPlayServices.createSprite("soundon"));
    soundCheckBoxStyle = new CheckBoxStyle(soundoff, soundon, font1, Color.WHITE);

    SpriteDrawable musicoff = new SpriteDrawable(atlasPlayServices.createSprite("musicoff"));
    SpriteDrawable musicon = new SpriteDrawable(atlasPlayServices.createSprite("musicon"));
    musicCheckBoxStyle = new CheckBoxStyle(musicoff, musicon, font1, Color.WHITE);

    helpScreen = new HelpScreen();
    levelSelectScreen = new LevelSelectScreen();
    menuScreen = new MenuScreen();
    // The menu opens first, matching the MENU_IS_SHOWN state set at the top of this method.
    menuScreen.show();

  }


  public String getLocalizedString(String name) {
    // Works only after loadGame has created the bundle.
    return localizedStrings.get(name);
  }

  /**
   * Plays the solved or game-over sound, then sets isDialogVisible so render layers the dialog
   * over the game.
   */
  public void showDialog(boolean solved) {
    if (solved)
      AudioEffects.solved();
    else
      AudioEffects.gameover();
    dialogScreen.setSolved(solved);
    dialogScreen.show();
    isDialogVisible = true;
  }

  public void showMenu() {
    menuScreen.show();
    gameState = Constants.MENU_IS_SHOWN;
    isDialogVisible = false;

  }

  public void showLevels() {
    // The first call shows help instead and clears the flag. When help closes, closeHelp calls
    // this again, and the flag now leads to level select.
    if (savedData.getBoolean("showHelp", true)) {
      helpScreen.show();
      this.gameState = Constants.HELP_IS_SHOWN_NEXT_LEVELS;
      savedData.putBoolean("showHelp", false);
      savedData.flush();
    } else {

      levelSelectScreen.show();
      gameState = Constants.LEVELS_IS_SHOWN;
      isDialogVisible = false;
    }
  }

  public void showGame(int level) {
    currentLevel = level;

    // Level -1 means a random 7x10 puzzle instead of a stored level. levelSolved and
    // showCurrentLeaderboard read -1 the same way.
    if (level == -1) {
      gameScreen.setGamesSize(Constants.RANDOM_PUZZLE_COLUMNS, Constants.RANDOM_PUZZLE_ROWS);
      gameScreen.generateSolvablePuzzle();
    } else
      startLevel();

    // Every game start, stored or random, asks the host to show an interstitial.
    GdxGame.getInstance().showInterstitial();
  }

  /**
   * currentLevel must be a valid index into levels here; -1 is handled by showGame and never
   * reaches this.
   */
  public void startLevel() {
    gameScreen.startLevel(levels[currentLevel]);
  }

  @Override
  public void dispose() {
    // Any exception stops the remaining releases and is ignored, and super.dispose runs either
    // way.
    try {
      assetManager.dispose();
      atlasBoard.dispose();
      skinBoard.dispose();
      labelStyle.font.dispose();
      textButtonStyle.font.dispose();
      buttonStyleMenu.font.dispose();
      font1.dispose();
      btnTexture.dispose();
      btnPressedTexture.dispose();
      AudioEffects.dispose();
    } catch (Exception e) {
    }
    super.dispose();
  }

  @Override
  public void resume() {
    AudioEffects.resumeMusic();

    super.resume();

  }

  @Override
  public void pause() {

    super.pause();
  }

  /**
   * Gray is cleared before the next puzzle is built; isNextPressed is passed on to makePuzzle.
   */
  public void closeDialog(boolean isNextPressed) {

    setNotgrey();
    gameScreen.makePuzzle(isNextPressed);
    gameScreen.show();
    isDialogVisible = false;
  }

  public void showLeaderBoards() {
    gameListener.showLeaderboards();
  }

  public void showAchievements() {
    gameListener.showAchievements();
  }

  public void share() {
    gameListener.share();
  }

  public void exitApp() {
    gameListener.exitApp();
  }

  public void moreGames() {
    gameListener.moreGames();
  }

  /**
   * true is passed only for random puzzles, meaning currentLevel -1.
   */
  public void showCurrentLeaderboard() {
    if (this.currentLevel == -1)
      gameListener.showCurrentLeaderboard(true);
    else
      gameListener.showCurrentLeaderboard(false);
  }

  /**
   * Each toggle is flushed at once so the setting persists without waiting for shutdown.
   */
  public void updateSoundOnSave() {
    savedData.putBoolean("soundOn", AudioEffects.soundOn);
    savedData.flush();

  }

  public void updateMusicOnSave() {
    savedData.putBoolean("musicOn", AudioEffects.musicOn);
    savedData.flush();

  }

  /**
   * Help returns to whichever screen opened it: menu for showHelp, level select for the first
   * showLevels.
   */
  public void closeHelp() {
    if (this.gameState == Constants.HELP_IS_SHOWN_NEXT_MENU) {
      showMenu();
    }

    if (this.gameState == Constants.HELP_IS_SHOWN_NEXT_LEVELS)
      showLevels();
  }

  public void showHelp() {
    // Viewing help from the menu also counts as seen, so the first showLevels then skips it.
    savedData.putBoolean("showHelp", false);
    savedData.flush();
    helpScreen.show();
    this.gameState = Constants.HELP_IS_SHOWN_NEXT_MENU;
  }


  public void showInterstitial() {
    gameListener.showInterstitial();
  }

  /**
   * Stores the generated level at the given index and writes its solver as pretty JSON to a local
   * file named by the index, such as Solver/solver3.dat, replacing any earlier file.
   */
  private void generateLevel(int level) {
    gameScreen.generateSolvablePuzzle();
    levels[level] = gameScreen.getCurrentLevel();

    FileHandle file = Gdx.files.local("Solver/solver" + String.valueOf(level) + ".dat");
    Json json = new Json();
    json.setOutputType(OutputType.json);
    file.writeString(json.prettyPrint(gameScreen.solver), false);
    Gdx.app.log("level", String.valueOf(level));

  }

  /**
   * Grid size grows with the level index: levels 0–2 are 4x4, 3–6 are 4x5, and so on up to 7x10
   * from index 64 to MAX_LEVEL. The level counter advances in step with each loop, and the whole
   * array is then written as JSON to the local Levels/levels.dat.
   */
  @SuppressWarnings("unused")
  private void saveLevels() {
    gameScreen.setGamesSize(4, 4);
    int level = 0;
    for (int i = 0; i < 3; i++) {
      generateLevel(level++);
    }

    gameScreen.setGamesSize(4, 5);
    for (int i = 3; i < 7; i++) {
      generateLevel(level++);
    }

    gameScreen.setGamesSize(4, 6);
    for (int i = 7; i < 12; i++) {
      generateLevel(level++);
    }

    gameScreen.setGamesSize(5, 5);
    for (int i = 12; i < 15; i++) {
      generateLevel(level++);
    }

    gameScreen.setGamesSize(5, 6);
    for (int i = 15; i < 19; i++) {
      generateLevel(level++);
    }

    gameScreen.setGamesSize(5, 7);
    for (int i = 19; i < 24; i++) {
      generateLevel(level++);
    }

    gameScreen.setGamesSize(5, 8);
    for (int i = 24; i < 28; i++) {
      generateLevel(level++);
    }

    gameScreen.setGamesSize(6, 7);
    for (int i = 28; i < 33; i++) {
      generateLevel(level++);
    }

    gameScreen.setGamesSize(6, 8);
    for (int i = 33; i < 39; i++) {
      generateLevel(level++);
    }

    gameScreen.setGamesSize(6, 9);
    for (int i = 39; i < 46; i++) {
      generateLevel(level++);
    }

    gameScreen.setGamesSize(7, 8);
    for (int i = 46; i < 54; i++) {
      generateLevel(level++);
    }

    gameScreen.setGamesSize(7, 9);
    for (int i = 54; i < 64; i++) {
      generateLevel(level++);
    }

    gameScreen.setGamesSize(7, 10);
    for (int i = 64; i < Constants.MAX_LEVEL; i++) {
      generateLevel(level++);
    }

    FileHandle file = Gdx.files.local("Levels/levels.dat");
    Json json = new Json();
    json.setOutputType(OutputType.json);
    file.writeString(json.prettyPrint(levels), false);
  }

  /**
   * Levels come from the JSON format saveLevels writes, parsed as a Level array.
   */
  private void loadLevels() {
    FileHandle file = Gdx.files.internal("Levels/levels.dat");
    // Desktop reads Levels/levels.dat, where saveLevels writes. Other platforms read the bundled
    // asset Levels/levels.dat.
    switch (Gdx.app.getType()) {
      case Desktop:
        file = Gdx.files.local("Levels/levels.dat");
        break;
      default:
        break;

    }

    Json json = new Json();

    levels = json.fromJson(Level[].class, file.readString());

  }


  public void saveNewNextLevel() {
    savedData.putInteger("nextLevel", nextLevel);
    savedData.flush();
  }

  public int getNextLevel() {
    return nextLevel;
  }

  /**
   * For a stored level, solving the furthest unlocked level unlocks the next one. Example:
   * currentLevel 5 and nextLevel 5 notify newLevel(6), save nextLevel 6, and move currentLevel to
   * 6. Replaying level 3 only advances to 4, and solving 499 switches to random puzzles (-1). A
   * random puzzle only notifies the listener.
   */
  public void levelSolved() {
    if (currentLevel > -1) {
      int newLevel = 0;
      if (currentLevel == nextLevel && currentLevel < 499) {
        newLevel = nextLevel + 1;
        gameListener.newLevel(newLevel);
        nextLevel++;
        saveNewNextLevel();
      }
      if (currentLevel == 499)
        currentLevel = -1;
      else
        currentLevel += 1;
    } else
      gameListener.newRandomPuzzle();

  }

  /**
   * Restarts the fade from percent 1, which render then lowers toward 0.
   */
  public void setgrey() {
    grayAnim = true;
    graytime = 0;
  }

  /**
   * Stops the fade and clears gray on the game and background screens, both of which must already
   * exist.
   */
  public void setNotgrey() {
    grayAnim = false;
    gameScreen.setNotGrey();
    backgroundScreen.setNotGrey();
  }

}
