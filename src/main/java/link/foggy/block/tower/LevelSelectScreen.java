/*
 * Shows every level as a LevelActor tile in a vertically scrolling grid of levelsPerLine columns,
 * with a random-puzzle button below it that calls showGame(-1). The constructor creates and places
 * all tiles once and scrolls near the next level. show then reapplies the locked, open and current
 * states from getNextLevel each time the screen appears, so the tiles reflect progress made
 * elsewhere. Escape and the Android back key go to showMenu.
 */
package link.foggy.block.tower;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

public class LevelSelectScreen implements Screen {
    private Stage stage;
    private ScrollPane scrollPane;
    private Group group;
    private TextButton randomPuzzle;
    private LevelActor[][] levels;
    private float levelSize;
    private int levelsPerLine = 4;
    private Table table;

    LevelSelectScreen() {
        stage = new Stage();
        // Orange scrollWidth × 1 pixmap for the vertical scroll knob. The pixmap is freed once its
        // texture is made, and that texture is freed in dispose.
        Pixmap p = new Pixmap((int) Sizes.scrollWidth, 1, Pixmap.Format.RGBA4444);
        p.setColor(Color.ORANGE);
        p.fill();
        randomPuzzle = new TextButton(GdxGame.getInstance().getLocalizedString("RandomPuzzle"), GdxGame.getInstance().textButtonStyle);
        randomPuzzle.setSize(Gdx.graphics.getWidth(), Sizes.menuButtonSize);
        randomPuzzle.setPosition(0, Sizes.bannerHeight + Sizes.dialogElementsPadding);
        randomPuzzle.setColor(Color.DARK_GRAY);
        randomPuzzle.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                AudioEffects.menuClick();
                GdxGame.getInstance().showGame(-1);
            }
        });
        // Fits levelsPerLine tiles and the gaps between them, each gap 0.6 of a tile, into 80% of
        // the width, leaving 10% on each side. With 4 per line this is 0.8 × width / 5.8. At 1080
        // px a tile is about 149 px and a gap about 89 px.
        levelSize = (Gdx.graphics.getWidth() * 0.8f) / (levelsPerLine + (0.6f * (levelsPerLine - 1)));
        // Gap between tiles in both directions, so each row and each column advance by levelSize +
        // padding.
        float padding = levelSize * 0.6f;
        group = new Group();
        // Gives one row pitch per row of levelsPerLine levels as the scrollable height; at 1080 px
        // with 4 per line, a pitch is about 238 px.
        group.setHeight(Constants.MAX_LEVEL / levelsPerLine * (levelSize + padding));
        scrollPane = new ScrollPane(group);
        scrollPane.setStyle(new ScrollPane.ScrollPaneStyle(null, null, null, null, new TextureRegionDrawable(new TextureRegion(new Texture(p)))));
        p.dispose();
        scrollPane.setPosition(0, Sizes.bannerHeight + Sizes.menuButtonSize + Sizes.dialogElementsPadding);
        scrollPane.setWidth(Gdx.graphics.getWidth());
        scrollPane.setHeight(Gdx.graphics.getHeight() - Sizes.bannerHeight - Sizes.menuButtonSize - Sizes.dialogElementsPadding);
        scrollPane.setFadeScrollBars(false);
        scrollPane.setSmoothScrolling(true);
        stage.addActor(scrollPane);
        // Numbering starts at the highest index and counts down. Row 0, at the bottom of the
        // group, is filled right to left, so with 4 per line it holds 499 at the right edge down
        // to 496 at the left, and the lowest numbers end up in the top row.
        int currentLevel = 499;
        // Indexed [column][row], matching the x and y positions set below.
        levels = new LevelActor[levelsPerLine][Constants.MAX_LEVEL / levelsPerLine];
        for (int i = 0; i < Constants.MAX_LEVEL / levelsPerLine; i++) {
            for (int j = levelsPerLine - 1; j > -1; j--) {
                levels[j][i] = new LevelActor(currentLevel);
                levels[j][i].setSize(levelSize, levelSize);
                // x starts after the 10% left margin left over from the width fit.
                levels[j][i].setPosition(Gdx.graphics.getWidth() * 0.1f + j * (levelSize + padding), i * (levelSize + padding));
                group.addActor(levels[j][i]);
                currentLevel--;
            }
        }
        stage.addActor(scrollPane);
        stage.addActor(randomPuzzle);
        // Lays out the pane now so its scrollable extent is known before the first scroll offset
        // is set.
        scrollPane.layout();
        // The scroll offset counts down from the top, where the lowest numbers are, so the next
        // level's row lies about nextLevel / levelsPerLine rows down. Two rows are taken off so
        // that row sits below the top edge. For next level 20 with 4 per line, this scrolls (20 −
        // 8) / 4 = 3 rows.
        scrollPane.setScrollY((GdxGame.getInstance().getNextLevel() - 2 * levelsPerLine) / levelsPerLine * (levelSize + padding));
    }

    @Override
    public void render(float delta) {
        stage.act();
        stage.draw();
    }

    @Override
    public void hide() {
    }

    @Override
    public void show() {
        // Acts only on Escape and Back, and every method returns false, so each event still counts
        // as unhandled.
        InputProcessor ip = new InputProcessor() {
            @Override
            public boolean touchUp(int screenX, int screenY, int pointer, int button) {
                return false;
            }

            @Override
            public boolean touchDragged(int screenX, int screenY, int pointer) {
                return false;
            }

            @Override
            public boolean touchDown(int screenX, int screenY, int pointer, int button) {
                return false;
            }

            @Override
            public boolean scrolled(float amountX, float amountY) {
                return false;
            }

            @Override
            public boolean mouseMoved(int screenX, int screenY) {
                return false;
            }

            @Override
            public boolean keyUp(int keycode) {
                return false;
            }

            @Override
            public boolean keyTyped(char keycode) {
                return false;
            }

            @Override
            public boolean keyDown(int keycode) {
                if (keycode == Keys.ESCAPE || keycode == Keys.BACK) {
                    GdxGame.getInstance().showMenu();
                }
                return false;
            }
        };

        InputMultiplexer im = new InputMultiplexer();
        // The stage gets each event first and the key handler after it.
        im.addProcessor(stage);
        im.addProcessor(ip);
        Gdx.input.setInputProcessor(im);
        for (int i = 0; i < Constants.MAX_LEVEL / levelsPerLine; i++) {
            for (int j = levelsPerLine - 1; j > -1; j--) {
                // Tiles numbered above the next level are locked and the rest are opened, and the
                // next level's tile is also tinted red. Because this runs on every show, the tiles
                // follow current progress.
                if (levels[j][i].number > GdxGame.getInstance().getNextLevel()) {
                    levels[j][i].setLocked();
                } else {
                    levels[j][i].setOpen();
                }

                if (levels[j][i].number == GdxGame.getInstance().getNextLevel()) {
                    levels[j][i].setCurrent();
                }
            }
        }
    }

    @Override
    public void resize(int width, int height) {
    }

    @Override
    public void pause() {
    }

    @Override
    public void resume() {
    }

    @Override
    public void dispose() {
        // The stage does not free the knob texture, so it is fetched back from the pane style and
        // disposed here.
        stage.dispose();
        ((TextureRegionDrawable) scrollPane.getStyle().vScrollKnob).getRegion().getTexture().dispose();
    }
}
