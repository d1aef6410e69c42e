/*
 * Shows the end-of-round dialog: a translucent full-screen backdrop, a wrapping title and four
 * buttons for leaderboards, sharing, more games and continuing. The constructor builds every actor
 * once with localized strings. setSolved later switches the title and last button between solved
 * and game-over wording and records the flag that the continue button passes to
 * GdxGame.closeDialog. show installs input so Back or Escape returns to the menu, and render keeps
 * the title fading between white and the box colours before drawing the stage.
 */
package link.foggy.block.tower;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.ColorAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;

public class DialogScreen implements Screen {
    private Stage stage;
    private Table table;

    private Image imageBackground;
    private Texture textureBackground;
    /**
     * Picks the next fade target in render: true means fade back to white, false means advance to
     * the next box colour.
     */
    private boolean toWhite = false;

    private Label labelGameOver;
    private Label labelScore;
    private Label labelBestScore;
    private TextButton buttonLeaderboards;
    private TextButton buttonMoreGames;
    private TextButton buttonShare;
    private TextButton buttonNext;
    /**
     * Index of the last box colour the title faded to; 0 before the first step, so the first fade
     * targets type 1.
     */
    private int currentColor =0;
    private String gameoverString;
    private String solvedString;
    private String nextString;
    private String againString;
    /**
     * Replaced in render whenever the title has no running action; this first instance is only
     * given a duration in the constructor and is never added to the label.
     */
    private ColorAction titleColorChange = Actions.action(ColorAction.class);

    public DialogScreen() {
        titleColorChange.setDuration(Time.TITLE_CHANGE);
        // A 10 by 10 texture of the translucent backdrop colour; setFillParent stretches the image
        // over the stage, and the pixmap is freed as soon as the texture holds its pixels.
        Pixmap pixmap = new Pixmap(10, 10, Pixmap.Format.RGBA8888);
        pixmap.setColor(Colors.getDialogBackgroundColor());
        pixmap.fill();
        textureBackground = new Texture(pixmap);
        pixmap.dispose();
        textureBackground.setWrap(Texture.TextureWrap.ClampToEdge, Texture.TextureWrap.ClampToEdge);
        TextureRegion textureRegionBackground = new TextureRegion(textureBackground);
        TextureRegionDrawable drawableBackground = new TextureRegionDrawable(textureRegionBackground);
        imageBackground = new Image(drawableBackground);
        imageBackground.setFillParent(true);
        stage = new Stage();
        table = new Table();
        table.setFillParent(true);
        gameoverString = GdxGame.getInstance().getLocalizedString("GameOver");
        solvedString = GdxGame.getInstance().getLocalizedString("Solved");

        labelGameOver = new Label(gameoverString, GdxGame.getInstance().labelStyle);

        labelGameOver.setWrap(true);
        labelGameOver.setAlignment(Align.center);
        labelScore = new Label("", GdxGame.getInstance().labelStyle);
        labelScore.setAlignment(Align.center);
        labelBestScore = new Label("", GdxGame.getInstance().labelStyle);
        labelBestScore.setAlignment(Align.center);
        buttonLeaderboards = new TextButton(GdxGame.getInstance().getLocalizedString("Leaderboards"), GdxGame.getInstance().textButtonStyle);
        buttonLeaderboards.setColor(Colors.getBoxColor(4));
        buttonLeaderboards.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                AudioEffects.menuClick();
                GdxGame.getInstance().showLeaderBoards();
            }
        });
        buttonMoreGames = new TextButton(GdxGame.getInstance().getLocalizedString("MoreGames"), GdxGame.getInstance().textButtonStyle);
        buttonMoreGames.setColor(Colors.getBoxColor(1));
        buttonMoreGames.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                AudioEffects.menuClick();
                GdxGame.getInstance().moreGames();
            }
        });
        buttonShare = new TextButton(GdxGame.getInstance().getLocalizedString("Share"), GdxGame.getInstance().textButtonStyle);
        buttonShare.setColor(Colors.getBoxColor(3));
        buttonShare.addListener(new ChangeListener() {
                    @Override
                    public void changed(ChangeEvent event, Actor actor) {
                        AudioEffects.menuClick();
                        GdxGame.getInstance().share();
                    }
                }
        );

        nextString = GdxGame.getInstance().getLocalizedString("Next");
        againString = GdxGame.getInstance().getLocalizedString("Again");

        // Starts with the "Again" text; setSolved sets the final wording for each round.
        buttonNext = new TextButton(againString, GdxGame.getInstance().textButtonStyle);
        buttonNext.setColor(Colors.getBoxColor(2));
        buttonNext.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                AudioEffects.menuClick();
                // Reads the solved field at click time, so it reflects the latest setSolved call
                // rather than any value from construction.
                GdxGame.getInstance().closeDialog(solved);
            }
        });



        // Every row gets a width of 1.3 times the screen width in pixels, read once here; resize
        // is empty, so later size changes do not update it.
        table.add(labelGameOver).width(Gdx.graphics.getWidth()*1.3f).fillX().expandX().padBottom(Sizes.dialogElementsPadding*2).row();
        table.add(buttonLeaderboards).width(Gdx.graphics.getWidth()*1.3f).padTop(Sizes.dialogElementsPadding).padBottom(Sizes.dialogElementsPadding*0.2f).expandX().fillX().height(Sizes.menuButtonSize).row();
        table.add(buttonShare).width(Gdx.graphics.getWidth()*1.3f).expandX().fillX().height(Sizes.menuButtonSize).padBottom(Sizes.dialogElementsPadding*0.2f).row();
        table.add(buttonMoreGames).width(Gdx.graphics.getWidth()*1.3f).expandX().fillX().height(Sizes.menuButtonSize).padBottom(Sizes.dialogElementsPadding*0.2f);
        table.row();
        table.add(buttonNext).width(Gdx.graphics.getWidth()*1.3f).expandX().fillX().height(Sizes.menuButtonSize);
        stage.addActor(imageBackground);
        stage.addActor(table);
    }

    @Override
    public void show() {
        // A fresh multiplexer is built on every show. The key adapter is added before the stage,
        // so Back and Escape are consumed there and never reach the stage, while other keys return
        // false and fall through.
        InputMultiplexer im = new InputMultiplexer();
        im.addProcessor(new InputAdapter() {
            @Override
            public boolean keyDown(int keycode) {
                if (keycode == Input.Keys.BACK || keycode == Input.Keys.ESCAPE){
                    // Calls setNotgrey before showMenu; unlike the continue button, this path does
                    // not call closeDialog.
                    GdxGame.getInstance().setNotgrey();
                    GdxGame.getInstance().showMenu();
                    return true;
                }
                return false;
            }
        });
        im.addProcessor(stage);
        Gdx.input.setInputProcessor(im);
    }

    @Override
    public void render(float delta) {
        // Cycle the title colour: white, then the next box colour, and so on
        if (labelGameOver.getActions().size==0){
            // A new action is built because a finished ColorAction is removed from the label,
            // which is what the empty action list detects; each fade lasts Time.TITLE_CHANGE.
            titleColorChange = Actions.action(ColorAction.class);
            titleColorChange.setDuration(Time.TITLE_CHANGE);
            if (toWhite){
                titleColorChange.setEndColor(Color.WHITE);
                toWhite = false;
            }
            else {
                currentColor++;
                // With six tile types the targets run 1 to 6 and repeat, e.g. after colour 6 and a
                // white fade currentColor becomes 7 and resets to 1.
                if (currentColor>Constants.MAX_TILE_TYPES) {
                    currentColor = 1;
                }
                titleColorChange.setEndColor(Colors.getBoxColor(currentColor));
                toWhite = true;
            }
            labelGameOver.addAction(titleColorChange);
        }

        // Actions advance before drawing, so a fade added above already takes effect in this
        // frame.
        stage.act(delta);
        stage.draw();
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
        // Releases the stage and the texture created in the constructor; the pixmap was already
        // freed there.
        stage.dispose();
        textureBackground.dispose();
    }

    /**
     * Outcome of the round as last given to setSolved; false until the first call.
     */
    private boolean solved;

    /**
     * Keeps the title and the continue button in step with the flag: Solved with Next, or GameOver
     * with Again.
     */
    public void setSolved(boolean value) {
        this.solved = value;
        if (value){
            labelGameOver.setText(solvedString);
            buttonNext.setText(nextString);
        }
        else {
            labelGameOver.setText(gameoverString);
            buttonNext.setText(againString);
        }
    }
}
