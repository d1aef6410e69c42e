// Stand-in for Android's GL thread and the device's screen (Robolectric has neither): launches
// AndroidLauncher under Robolectric, hands its AndroidGraphics a surface, drives one frame at a
// time in real time, and touches the game view and presses keys as a player's finger would.
// The tests and the start use it alike.
package link.foggy.blocks.tower.host;

import android.media.SoundPool;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.microedition.khronos.opengles.GL10;

import link.foggy.block.tower.AudioEffects;
import link.foggy.block.tower.GdxGame;
import link.foggy.block.tower.LoadingScreen;
import link.foggy.blocks.tower.android.AndroidLauncher;

public final class AppHost {
    private static final long FRAME_MILLIS = 16;
    private static final long WAIT_MILLIS = 20000;

    public final ActivityController<AndroidLauncher> controller;
    public final AndroidLauncher activity;
    public final AndroidGraphics graphics;
    public final View view;
    /**
     * Every GL10 call here only returns null, or a fixed text for methods returning String, unlike
     * a real GL10, which draws and reports the device's values.
     */
    private final GL10 gl = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] {GL10.class},
            (proxy, method, args) -> method.getReturnType() == String.class ? "OpenGL ES 2.0 stand-in" : null);

    private AppHost(ActivityController<AndroidLauncher> controller) {
        this.controller = controller;
        activity = controller.get();
        graphics = (AndroidGraphics) activity.getGraphics();
        view = graphics.getView();
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        graphics.onSurfaceCreated(gl, null);
        graphics.onSurfaceChanged(gl, metrics.widthPixels, metrics.heightPixels);
        controller.windowFocusChanged(true);
    }

    /** Starts the app as a new process would: settings at their defaults until loaded. */
    public static AppHost launch() {
        AudioEffects.musicOn = true;
        AudioEffects.soundOn = true;
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        return new AppHost(Robolectric.buildActivity(AndroidLauncher.class).setup());
    }

    /** Launches and drives frames until the loading screen has handed over to the menu. */
    public static AppHost launchToMenu() {
        AppHost app = launch();
        app.until(() -> !((LoadingScreen) ReflectionHelpers.getField(GdxGame.getInstance(), "loadingScreen")).once);
        app.frame();
        return app;
    }

    /**
     * Each frame is drawn on the calling test thread after a 16 ms sleep and a main-looper idle,
     * unlike GLSurfaceView, which renders on its own GL thread without being asked.
     */
    public void frame() {
        try {
            Thread.sleep(FRAME_MILLIS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        ShadowLooper.idleMainLooper();
        graphics.onDrawFrame(gl);
    }

    public void frames(long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            frame();
        }
    }

    public void until(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + WAIT_MILLIS;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new IllegalStateException("not reached in " + WAIT_MILLIS + " ms");
            }
            frame();
        }
    }

    /** The stage that gets the player's touches now. */
    public Stage stage() {
        InputProcessor processor = Gdx.input.getInputProcessor();
        for (InputProcessor each : ((InputMultiplexer) processor).getProcessors()) {
            if (each instanceof Stage) {
                return (Stage) each;
            }
        }
        throw new IllegalStateException("no stage takes input");
    }

    public <T extends Actor> List<T> actors(Class<T> type) {
        List<T> found = new ArrayList<>();
        collect(stage().getRoot(), type, found);
        return found;
    }

    private static <T extends Actor> void collect(Actor actor, Class<T> type, List<T> found) {
        if (type.isInstance(actor)) {
            found.add(type.cast(actor));
        }
        if (actor instanceof Group) {
            for (Actor child : ((Group) actor).getChildren()) {
                collect(child, type, found);
            }
        }
    }

    /** The text button showing the localized string of this key. */
    public TextButton button(String key) {
        String text = GdxGame.getInstance().getLocalizedString(key);
        for (TextButton button : actors(TextButton.class)) {
            if (button.getText().toString().equals(text)) {
                return button;
            }
        }
        throw new IllegalStateException("no button " + text);
    }

    public void tap(String key) {
        tap(button(key));
    }

    public void tap(Actor actor) {
        Vector2 centre = actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2));
        touch(centre.x, graphics.getHeight() - centre.y);
    }

    /** A finger down and up at these screen pixels (y down). */
    public void touch(float x, float y) {
        long time = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        frame();
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x, y, 0));
        frame();
    }

    public void key(int keyCode) {
        view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        frame();
    }

    public boolean musicPlaying() {
        Music music = ReflectionHelpers.getStaticField(AudioEffects.class, "backgroundMusic");
        return music.isPlaying();
    }

    /** How many sounds the app has played since it started. */
    public int soundsPlayed() {
        SoundPool pool = ReflectionHelpers.getField(Gdx.audio, "soundPool");
        List<?> played = ReflectionHelpers.getField(Shadow.extract(pool), "playedSounds");
        return played.size();
    }
}
