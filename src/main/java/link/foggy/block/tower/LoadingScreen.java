/*
 * Shows a single centered text label while the game's asset manager loads, then hands over to the
 * game once loading completes. Each render frame draws the label and advances loading by one
 * update step. When update reports completion, loadGame is called, and the once flag makes sure
 * that happens a single time even though rendering continues.
 */
package link.foggy.block.tower;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;

public class LoadingScreen implements Screen {
    public boolean once = true;
    private Stage stage;
    private Label foggyLink;
    private FreeTypeFontGenerator fontGenerator = new FreeTypeFontGenerator(Gdx.files.internal("Fonts/Bricks.otf"));
    private BitmapFont bitmapFont;

    public LoadingScreen() {
        FreeTypeFontGenerator.FreeTypeFontParameter parameter = new FreeTypeFontGenerator.FreeTypeFontParameter();
        parameter.size = (int) Sizes.logoFontSize;
        // Only the glyphs of the shown text are rasterized, so the generated font can draw nothing
        // else.
        parameter.characters = "Studio.Example";
        bitmapFont = fontGenerator.generateFont(parameter);
        foggyLink = new Label("Studio.Example", new Label.LabelStyle(bitmapFont, Color.LIGHT_GRAY));
        foggyLink.setFillParent(true);
        foggyLink.setAlignment(Align.center);
        stage = new Stage();
        stage.addActor(foggyLink);
    }

    @Override
    public void render(float delta) {
        stage.act();
        stage.draw();
        if (GdxGame.getInstance().assetManager.update()) {
            if (once) {
                once = false;
                GdxGame.getInstance().loadGame();
            }

        }
    }

    @Override
    public void hide() {
    }

    @Override
    public void show() {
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
        // The generator and the font it produced are released separately from the stage, which
        // does not dispose the font its label uses.
        fontGenerator.dispose();
        bitmapFont.dispose();
        stage.dispose();
    }
}
