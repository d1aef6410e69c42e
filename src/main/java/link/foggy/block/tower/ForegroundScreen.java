/*
 * Draws a particle effect from the internal file Particles/flash2.p across the whole screen with
 * its own sprite batch. The constructor loads, scales and sizes the effect, render advances and
 * draws it each frame, and dispose releases both the batch and the effect.
 */
package link.foggy.block.tower;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

public class ForegroundScreen implements Screen {

    /**
     * Created when the screen is constructed, so instances must be made on the thread that owns
     * the GL context.
     */
    private SpriteBatch batch = new SpriteBatch();
    private ParticleEffect starEffect = new ParticleEffect();


    ForegroundScreen() {
        starEffect.load(Gdx.files.internal("Particles/flash2.p"), Gdx.files.internal("Particles/"));
        // The spawn size is set after this call, so the doubling does not change it and the spawn
        // area stays exactly the screen size.
        starEffect.scaleEffect(2f);
        // Spread the emitter over the whole screen
        starEffect.getEmitters().get(0).getSpawnWidth().setLow(Gdx.graphics.getWidth());
        starEffect.getEmitters().get(0).getSpawnWidth().setHigh(Gdx.graphics.getWidth());
        starEffect.getEmitters().get(0).getSpawnHeight().setLow(Gdx.graphics.getHeight());
        starEffect.getEmitters().get(0).getSpawnHeight().setHigh(Gdx.graphics.getHeight());
        // Centres the effect; integer division drops half a pixel on odd sizes, e.g. width 1081
        // gives x 540. Size and position are read once, and resize does nothing.
        starEffect.setPosition(Gdx.graphics.getWidth() / 2, Gdx.graphics.getHeight() / 2);

    }

    @Override
    public void show() {
    }

    @Override
    public void render(float delta) {
        batch.begin();
        // Drawing with a delta both advances and renders the effect, so no separate update call is
        // needed.
        starEffect.draw(batch, delta);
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
        batch.dispose();
        starEffect.dispose();
    }
}
