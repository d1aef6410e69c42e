/*
 * Checks the menu flow of the launched app under Robolectric, driving it only through AppHost:
 * taps on buttons found by their localized text, back-key presses and frames. Each check then
 * reads gameState or the audio state of the GdxGame instance. Every test launches afresh. State
 * kept across launches, such as the sound and music switches, is itself under test.
 */
package link.foggy.block.tower;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;

import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import link.foggy.blocks.tower.host.AppHost;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {
    private final GdxGame game = GdxGame.getInstance();

    @Test
    public void startShowsMenuWithMusicPlaying() {
        AppHost app = AppHost.launchToMenu();

        assertEquals(Constants.MENU_IS_SHOWN, game.gameState);
        // button throws when no button shows Play's text, so this line also asserts that the menu
        // is on screen.
        app.button("Play");
        assertTrue(app.musicPlaying());
    }

    @Test
    public void playShowsHelpFirstOnlyTheFirstTime() {
        AppHost app = AppHost.launchToMenu();

        // The first Play leads to help, which goes on to level select. Back from help lands on
        // level select, where the random-puzzle button must exist.
        app.tap("Play");
        assertEquals(Constants.HELP_IS_SHOWN_NEXT_LEVELS, game.gameState);
        app.tap("Back");
        assertEquals(Constants.LEVELS_IS_SHOWN, game.gameState);
        app.button("RandomPuzzle");

        // Back from level select returns to the menu, so this second Play shows that help is
        // skipped now.
        app.key(KeyEvent.KEYCODE_BACK);
        app.tap("Play");
        assertEquals(Constants.LEVELS_IS_SHOWN, game.gameState);
    }

    @Test
    public void helpShowsItsLinesAndReturnsByBackButtonAndBackKey() {
        AppHost app = AppHost.launchToMenu();

        app.tap("Help");
        assertEquals(Constants.HELP_IS_SHOWN_NEXT_MENU, game.gameState);
        List<String> texts = new ArrayList<>();
        for (Label label : app.actors(Label.class)) {
            texts.add(label.getText().toString());
        }
        // The key doubles as the assertion message, so a failure names the missing help line.
        for (String key : new String[] {"Help", "HelpLine1", "HelpLine2", "HelpLine3", "HelpLine4"}) {
            assertTrue(key, texts.contains(game.getLocalizedString(key)));
        }
        assertFalse(app.actors(Image.class).isEmpty());
        app.tap("Back");
        assertEquals(Constants.MENU_IS_SHOWN, game.gameState);

        app.tap("Help");
        app.key(KeyEvent.KEYCODE_BACK);
        assertEquals(Constants.MENU_IS_SHOWN, game.gameState);
        // button throws if Play is absent, so this confirms that the back key restored the menu.
        app.button("Play");
    }

    @Test
    public void soundAndMusicSwitchesWorkAndAreKeptAcrossLaunches() {
        AppHost app = AppHost.launchToMenu();
        // Opening help and then leaving it by the back key add one sound in all while sound is on.
        int played = app.soundsPlayed();
        app.tap("Help");
        app.key(KeyEvent.KEYCODE_BACK);
        assertEquals(played + 1, app.soundsPlayed());

        // The assertions treat check box 0 as the sound switch and check box 1 as music. Turning
        // box 1 off stops the music. With box 0 off, opening help adds no further sound.
        List<CheckBox> switches = app.actors(CheckBox.class);
        app.tap(switches.get(1));
        assertFalse(app.musicPlaying());
        app.tap(switches.get(0));
        app.tap("Help");
        assertEquals(played + 1, app.soundsPlayed());

        // launch sets both static audio switches back to on, so finding both boxes unchecked here
        // shows the off state was read back from saved settings.
        app = AppHost.launchToMenu();
        switches = app.actors(CheckBox.class);
        assertFalse(switches.get(0).isChecked());
        assertFalse(switches.get(1).isChecked());
        assertFalse(app.musicPlaying());
        app.tap(switches.get(1));
        assertTrue(app.musicPlaying());
    }

    @Test
    public void backKeyOnMenuSendsAppToBackground() {
        AppHost app = AppHost.launchToMenu();

        app.key(KeyEvent.KEYCODE_BACK);
        // Robolectric's shadow records the moveTaskToBack call, so the test can assert it without
        // leaving the app.
        assertTrue(shadowOf(app.activity).isTaskMovedToBack());
    }
}
