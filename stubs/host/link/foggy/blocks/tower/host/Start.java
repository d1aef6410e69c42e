// The start (no test): runs AndroidLauncher under Robolectric with the stand-ins, drives frames
// until the loading screen has handed over to the main menu, prints the screen reached, and ends.
// Run it with the README's start command.
package link.foggy.blocks.tower.host;

import com.badlogic.gdx.scenes.scene2d.ui.TextButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import link.foggy.block.tower.GdxGame;

@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void start() {
        AppHost app = AppHost.launchToMenu();
        List<String> buttons = new ArrayList<>();
        for (TextButton button : app.actors(TextButton.class)) {
            if (button.getText().length() > 0) {
                buttons.add(button.getText().toString());
            }
        }
        System.out.println("Screen reached: " + (GdxGame.getInstance().gameState == 0 ? "main menu" : "state "
                + GdxGame.getInstance().gameState) + ", buttons " + buttons + ", music "
                + (app.musicPlaying() ? "playing" : "off"));
    }
}
