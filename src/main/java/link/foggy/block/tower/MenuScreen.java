/*
 * Builds the main menu as a scene2d stage with two layers. One is a full-screen table holding the
 * title image and three text buttons. The other is a strip pinned to the top of the screen with
 * sound and music toggles plus share, leaderboard and achievement buttons. Each listener forwards
 * to the GdxGame singleton, most after AudioEffects.menuClick. The constructor lays everything out
 * once from the screen size read at that moment. After that, show routes keys to a back handler
 * ahead of the stage, render advances and draws the stage, and dispose frees it.
 */
package link.foggy.block.tower;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Scaling;

public class MenuScreen implements Screen {

    private Stage stage;
    private Table table;

    private ImageButton btnLeaderboards;
    private ImageButton btnAchievements;
    private ImageButton btnShare;
    private CheckBox btnSound;
    private CheckBox btnMusic;
    private Table tableTop;

    public MenuScreen() {
        stage = new Stage();
        table = new Table();
        table.setFillParent(true);

        tableTop = new Table();
        // Stage y grows upward, so this puts the strip's bottom edge one button height below the
        // top of the screen, for example at y=1220 on a 1280-pixel-high display with
        // menuButtonSize 60.
        tableTop.setY(Gdx.graphics.getHeight() - Sizes.menuButtonSize);
        tableTop.setHeight(Sizes.menuButtonSize);
        tableTop.setWidth(Gdx.graphics.getWidth());

        btnLeaderboards = new ImageButton(new SpriteDrawable(GdxGame.getInstance().atlasPlayServices.createSprite("lead1")), new SpriteDrawable(GdxGame.getInstance().atlasPlayServices.createSprite("lead2")));
        btnLeaderboards.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                AudioEffects.menuClick();
                GdxGame.getInstance().showLeaderBoards();
            }
        });

        btnAchievements = new ImageButton(new SpriteDrawable(GdxGame.getInstance().atlasPlayServices.createSprite("ach1")), new SpriteDrawable(GdxGame.getInstance().atlasPlayServices.createSprite("ach2")));
        btnAchievements.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                AudioEffects.menuClick();
                GdxGame.getInstance().showAchievements();
            }
        });

        btnShare = new ImageButton(new SpriteDrawable(GdxGame.getInstance().atlasPlayServices.createSprite("share")), new SpriteDrawable(GdxGame.getInstance().atlasPlayServices.createSprite("shareDown")));
        btnShare.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                AudioEffects.menuClick();
                GdxGame.getInstance().share();
            }
        });

        // A null label leaves a checkbox that shows only its image, and its starting state mirrors
        // the current AudioEffects flag.
        btnSound = new CheckBox(null, GdxGame.getInstance().soundCheckBoxStyle);
        btnSound.setChecked(AudioEffects.soundOn);
        // Cell 0 of a CheckBox holds its image, so this sizes the icon to 70% of menuButtonSize,
        // which is 42 with the default 60.
        btnSound.getCells().get(0).size(Sizes.menuButtonSize * 0.7f);
        btnSound.addListener(new ChangeListener() {
            public void changed(ChangeEvent event, Actor actor) {
                // soundOn is written before menuClick is called, so menuClick sees the new value,
                // and the choice is then saved through updateSoundOnSave.
                if(btnSound.isChecked()) {
                    AudioEffects.soundOn = true;
                } else {
                    AudioEffects.soundOn = false;
                }
                AudioEffects.menuClick();
                GdxGame.getInstance().updateSoundOnSave();
            }
        });

        btnMusic = new CheckBox(null, GdxGame.getInstance().musicCheckBoxStyle);
        btnMusic.setChecked(AudioEffects.musicOn);
        btnMusic.getCells().get(0).size(Sizes.menuButtonSize * 0.7f);
        btnMusic.addListener(new ChangeListener() {
            public void changed(ChangeEvent event, Actor actor) {
                // Music goes through setMusic rather than a plain flag write, and unlike the sound
                // toggle this listener plays no click.
                AudioEffects.setMusic(btnMusic.isChecked());
                GdxGame.getInstance().updateMusicOnSave();
            }
        });

        // The two toggles sit at the left of the top row, each with an 18-pixel left gap, which is
        // 0.3 of 60.
        tableTop.add(btnSound).size(Sizes.menuButtonSize * 0.7f).padLeft(Sizes.menuButtonSize * 0.3f);
        tableTop.add(btnMusic).size(Sizes.menuButtonSize * 0.7f).padLeft(Sizes.menuButtonSize * 0.3f);
        // expandX gives the share cell all spare width, so share stays left-aligned in it while
        // the leaderboard and achievement buttons are pushed to the right edge.
        tableTop.add(btnShare).size(Sizes.menuButtonSize * 0.7f, Sizes.menuButtonSize * 0.7f).align(Align.left).fillX().expandX().padLeft(Sizes.menuButtonSize * 0.3f);
        tableTop.add(btnLeaderboards).size(Sizes.menuButtonSize * 0.7f).padRight(Sizes.menuButtonSize * 0.3f);
        tableTop.add(btnAchievements).size(Sizes.menuButtonSize * 0.7f).padRight(Sizes.menuButtonSize * 0.3f);

        imageTitle = new Image(GdxGame.getInstance().skinBoard.getDrawable("title2"));
        imageTitle.setScaling(Scaling.fit);

        buttonPlay = new TextButton(GdxGame.getInstance().getLocalizedString("Play"), GdxGame.getInstance().buttonStyleMenu);
        buttonPlay.setColor(Colors.getBoxColor(2));
        buttonPlay.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                AudioEffects.menuClick();
                GdxGame.getInstance().showLevels();
            }
        });

        buttonMoreGames = new TextButton(GdxGame.getInstance().getLocalizedString("MoreGamesMenu"), GdxGame.getInstance().buttonStyleMenu);
        buttonMoreGames.setColor(Colors.getBoxColor(1));
        buttonMoreGames.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                AudioEffects.menuClick();
                GdxGame.getInstance().moreGames();
            }
        });

        buttonHelp = new TextButton(GdxGame.getInstance().getLocalizedString("Help"), GdxGame.getInstance().buttonStyleMenu);
        buttonHelp.setColor(Colors.getBoxColor(3));
        buttonHelp.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                AudioEffects.menuClick();
                GdxGame.getInstance().showHelp();
            }
        });

        // The title row expands vertically to absorb leftover height. Its height is half the
        // screen width, for example 360 on a 720-wide display, with one button height of space
        // above and below.
        table.add(imageTitle).center().expandX().fillX().expandY().height(Gdx.graphics.getWidth() / 2).padBottom(Sizes.menuButtonSize).padTop(Sizes.menuButtonSize);
        table.row();
        // Each menu button is one menuButtonSize tall, with a quarter-size gap below it (15 at the
        // default 60).
        table.add(buttonPlay).height(Sizes.menuButtonSize).width(Gdx.graphics.getWidth() * 1.3f).expandX().fillX().padBottom(Sizes.menuButtonSize / 4);
        table.row();
        table.add(buttonMoreGames).height(Sizes.menuButtonSize).width(Gdx.graphics.getWidth() * 1.3f).expandX().fillX().padBottom(Sizes.menuButtonSize / 4);
        table.row();
        table.add(buttonHelp).height(Sizes.menuButtonSize).expandX().fillX().width(Gdx.graphics.getWidth() * 1.3f).padBottom(Sizes.menuButtonSize / 4);

        // Reserves bannerHeight at the bottom of the full-screen table, so the buttons are laid
        // out above that band.
        table.padBottom(Sizes.bannerHeight);

        // tableTop is added last, so it draws over the main table and gets touches first where the
        // two overlap.
        stage.addActor(table);
        stage.addActor(tableTop);
    }

    private TextButton buttonResume;
    private Image imageTitle;

    private TextButton buttonPlay, buttonMoreGames, buttonHelp;

    @Override
    public void show() {
        // A new multiplexer is built on each show and replaces whatever input processor was set
        // before.
        InputMultiplexer multiplexer = new InputMultiplexer();
        multiplexer.addProcessor(new InputAdapter() {
            @Override
            public boolean keyDown(int keycode) {
                // Escape and the Android back key both exit the app. Returning false still passes
                // the key on to the stage.
                if (keycode == Keys.ESCAPE || keycode == Keys.BACK) {
                    GdxGame.getInstance().exitApp();
                }
                return false;
            }
        });
        multiplexer.addProcessor(stage);
        Gdx.input.setInputProcessor(multiplexer);
    }

    @Override
    public void resize(int width, int height) {

    }

    @Override
    public void render(float delta) {
        // act runs actions and button state updates before draw renders the frame.
        stage.act(delta);
        stage.draw();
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
        // The stage is released only here, and hide leaves it intact, so a later show reuses the
        // same actors.
        stage.dispose();
    }
}
