/*
 * Builds a scrollable help page from localized text lines and one picture, with a back button
 * below it, and cycles the caption's color while it is shown. The constructor lays everything out
 * once from the screen size at that moment, and resize is empty, so a later size change moves
 * nothing. Each render frame checks whether the caption's color fade has finished and queues the
 * next one before acting and drawing the stage. The back button, Escape and the Android back key
 * all lead to closeHelp on the game singleton.
 */
package link.foggy.block.tower;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.InputProcessor;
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
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Scaling;

public class HelpScreen implements Screen {
    private Stage stage;
    private Table table;
    private TextButton buttonBack;
    private Label labelH1;
    private Label labelH2;
    private Label labelH3;
    private Label labelH4;
    private Label labelCaption;
    private Image image1;
    private ScrollPane scrollPane;
    /**
     * Chooses the next caption target: true means the next fade goes back to white, false means it
     * moves on to the next box color.
     */
    private boolean toWhite = false;
    /**
     * Index of the last box color used; it starts at 0 so the first fade picks color 1.
     */
    private int currentColor = 0;
    private ColorAction titleColorChange = Actions.action(ColorAction.class);

    HelpScreen() {
        titleColorChange.setDuration(Time.TITLE_CHANGE);
        stage = new Stage();
        table = new Table();
        table.align(Align.top);
        labelCaption = new Label(GdxGame.getInstance().getLocalizedString("Help"), GdxGame.getInstance().labelStyle);
        labelCaption.setWrap(true);
        labelCaption.setAlignment(Align.center);
        labelH1 = new Label(GdxGame.getInstance().getLocalizedString("HelpLine1"), GdxGame.getInstance().labelStyleHelp);
        labelH1.setWrap(true);
        labelH1.setAlignment(Align.center);
        labelH2 = new Label(GdxGame.getInstance().getLocalizedString("HelpLine2"), GdxGame.getInstance().labelStyleHelp);
        labelH2.setWrap(true);
        labelH2.setAlignment(Align.center);
        labelH3 = new Label(GdxGame.getInstance().getLocalizedString("HelpLine3"), GdxGame.getInstance().labelStyleHelp);
        labelH3.setWrap(true);
        labelH3.setAlignment(Align.center);
        labelH4 = new Label(GdxGame.getInstance().getLocalizedString("HelpLine4"), GdxGame.getInstance().labelStyleHelp);
        labelH4.setWrap(true);
        labelH4.setAlignment(Align.center);
        // The texture is created directly rather than through the asset manager, so dispose
        // releases it by pulling it back out of the image's drawable.
        image1 = new Image(new Texture("htp1.png"));
        image1.setScaling(Scaling.fit);
        buttonBack = new TextButton(GdxGame.getInstance().getLocalizedString("Back"), GdxGame.getInstance().textButtonStyle);
        buttonBack.setSize(Gdx.graphics.getWidth(), Sizes.menuButtonSize);
        // Sits just above the bottom bannerHeight strip plus one padding, and the scroll pane
        // starts right on top of it.
        buttonBack.setPosition(0, Sizes.bannerHeight + Sizes.dialogElementsPadding);
        buttonBack.setColor(Color.DARK_GRAY);
        buttonBack.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                AudioEffects.menuClick();
                GdxGame.getInstance().closeHelp();
            }
        });
        final float width = Gdx.graphics.getWidth();
        table.add(labelCaption).width(width).padBottom(Sizes.dialogElementsPadding).padBottom(Sizes.HelpPadding).padTop(Sizes.dialogElementsPadding).row();
        table.add(labelH1).width(width * 0.9f).padBottom(Sizes.HelpPadding).row();
        table.add(image1).width(width * 0.4f).height(width * 0.4f).padBottom(Sizes.HelpPadding).row();
        table.add(labelH2).width(width * 0.9f).padBottom(Sizes.HelpPadding * 2).row();
        table.add(labelH3).width(width * 0.9f).padBottom(Sizes.HelpPadding).row();
        table.add(labelH4).width(width * 0.9f).padBottom(Sizes.dialogElementsPadding).row();
        scrollPane = new ScrollPane(table);

        // A scrollWidth × 1 orange pixmap becomes the vertical scroll knob, stretched along its
        // length when drawn. The pixmap can be freed once the Texture is made because its pixels
        // have already been uploaded, and the texture lives until dispose.
        Pixmap p = new Pixmap((int) Sizes.scrollWidth, 1, Pixmap.Format.RGBA4444);
        p.setColor(Color.ORANGE);
        p.fill();
        // Only the fifth slot, the vertical knob, is set; the background and the horizontal parts
        // stay empty.
        scrollPane.setStyle(new ScrollPane.ScrollPaneStyle(null, null, null, null, new TextureRegionDrawable(new TextureRegion(new Texture(p)))));
        p.dispose();
        scrollPane.setPosition(0, Sizes.bannerHeight + Sizes.menuButtonSize + Sizes.dialogElementsPadding);
        scrollPane.setWidth(Gdx.graphics.getWidth());
        // Fills from the top of the back button to the top of the screen. For example, a 1920 px
        // screen with a 100 px banner, a 150 px button and 20 px padding gives a 1650 px tall pane
        // starting at y 270.
        scrollPane.setHeight(Gdx.graphics.getHeight() - Sizes.bannerHeight - Sizes.menuButtonSize - Sizes.dialogElementsPadding);
        // Keeps the knob visible at all times instead of fading it out when idle.
        scrollPane.setFadeScrollBars(false);

        stage.addActor(scrollPane);
        stage.addActor(buttonBack);
    }

    @Override
    public void render(float delta) {
        // A new color step is queued only after the previous ColorAction has finished and been
        // removed, so only one fade runs at a time. A fresh action is obtained from the action
        // pool each time, because a completed action goes back to that pool.
        if (labelCaption.getActions().size == 0) {
            titleColorChange = Actions.action(ColorAction.class);
            titleColorChange.setDuration(Time.TITLE_CHANGE);
            if (toWhite) {
                titleColorChange.setEndColor(Color.WHITE);
                toWhite = false;
            } else {
                currentColor++;
                // Wraps after the last tile type, so the sequence runs color 1, white, color 2,
                // white and so on up to MAX_TILE_TYPES, then returns to color 1.
                if (currentColor > Constants.MAX_TILE_TYPES) currentColor = 1;
                titleColorChange.setEndColor(Colors.getBoxColor(currentColor));
                toWhite = true;
            }
            labelCaption.addAction(titleColorChange);
        }
        stage.act(delta);
        stage.draw();
    }

    @Override
    public void hide() {
    }

    @Override
    public void show() {
        // The key handler is added before the stage, so Escape and Back are consumed by returning
        // true before the stage sees them, and every other key falls through to the stage.
        InputMultiplexer im = new InputMultiplexer();
        InputProcessor ip = new InputAdapter() {
            @Override
            public boolean keyDown(int keycode) {
                if (keycode == Keys.ESCAPE || keycode == Keys.BACK) {
                    GdxGame.getInstance().closeHelp();
                    return true;
                }
                return false;
            }
        };
        im.addProcessor(ip);
        im.addProcessor(stage);
        Gdx.input.setInputProcessor(im);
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
        // Disposing the stage does not release textures held by its actors, so the help picture
        // and the knob texture are disposed separately, each recovered from its drawable.
        stage.dispose();
        ((TextureRegionDrawable) image1.getDrawable()).getRegion().getTexture().dispose();
        ((TextureRegionDrawable) scrollPane.getStyle().vScrollKnob).getRegion().getTexture().dispose();
    }
}
