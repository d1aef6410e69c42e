/*
 * Shows a full-screen background image drawn through a custom shader whose percent uniform is fed
 * from the game singleton. The constructor compiles the shader, sets percent to 1 and installs it
 * on the stage batch. Render pushes the current percent each frame while grayAnim is on, and
 * setNotGrey puts it back to 1.
 */
package link.foggy.block.tower;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

public class BackgroundScreen implements Screen {

    private Image imageBackground;

    private String vertexShader;
    private String fragmentShader;
    private ShaderProgram shaderProgram;

    private Stage stage;

    public BackgroundScreen(){

        vertexShader = Gdx.files.internal("vertex.glsl").readString();
        fragmentShader = Gdx.files.internal("fragment.glsl").readString();

        shaderProgram = new ShaderProgram(vertexShader, fragmentShader);
        // Set before the first setUniformf call, so looking up a uniform the shader lacks does not
        // throw.
        ShaderProgram.pedantic = false;
        // Uniforms can only be set while the program is bound, hence each begin and end pair.
        shaderProgram.begin();
        shaderProgram.setUniformf("percent",1);
        shaderProgram.end();

        Texture texture = new Texture(Gdx.files.internal("back.png"));
        TextureRegion textureRegion = new TextureRegion(texture);
        TextureRegionDrawable background = new TextureRegionDrawable(textureRegion);

        imageBackground = new Image();
        imageBackground.setDrawable(background);
        imageBackground.setFillParent(true);

        stage = new Stage();
        stage.addActor(imageBackground);
        stage.getBatch().setShader(shaderProgram);


    }
    @Override
    public void show() {

    }

    @Override
    public void render(float delta) {
        if(GdxGame.getInstance().grayAnim) {
            shaderProgram.begin();
            shaderProgram.setUniformf("percent",GdxGame.getInstance().percent);
            shaderProgram.end();
        }
        stage.act(delta);
        stage.draw();
    }

    public void setNotGrey(){
            shaderProgram.begin();
            shaderProgram.setUniformf("percent",1);
            shaderProgram.end();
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
    public void hide() {

    }

    @Override
    public void dispose() {
        // The background texture has no field of its own, so the last step reaches it through the
        // image's drawable and disposes it.
        shaderProgram.dispose();
        stage.dispose();
        ((TextureRegionDrawable) imageBackground.getDrawable()).getRegion().getTexture().dispose();
    }
}
