/*
 * Shows one level tile as a button labelled with its number plus one, with a lock picture layered
 * on top. A click plays the menu sound and starts that level through showGame. setLocked and
 * setOpen switch the tile between two states: disabled, grey and blank with the lock shown, or
 * enabled, white and numbered with the lock hidden.
 */
package link.foggy.block.tower;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;

public class LevelActor extends Group {
    public int number;
    private TextButton level;
    private Image image;

    LevelActor(int number) {
        this.number = number;
        image = new Image(GdxGame.getInstance().skinBoard.getDrawable("lock"));
        image.setFillParent(true);
        level = new TextButton("", GdxGame.getInstance().levelButtonStyle);
        level.setFillParent(true);
        level.setText(String.valueOf(this.number + 1));
        level.addListener(new ChangeListener() {

            @Override
            public void changed(ChangeEvent event, Actor actor) {
                AudioEffects.menuClick();
                GdxGame.getInstance().showGame(LevelActor.this.number);
            }
        });
        this.addActor(level);
        // Added after the button so the lock is drawn above it.
        this.addActor(image);
    }

    public void setLocked() {
        this.level.setDisabled(true);
        this.level.setColor(Color.GRAY);
        this.image.setVisible(true);
        this.level.setText("");
    }

    public void setOpen() {
        this.level.setDisabled(false);
        this.level.setColor(Color.WHITE);
        this.level.setText(String.valueOf(this.number + 1));
        this.image.setVisible(false);
    }

    /**
     * Only tints the button red, so call it after setOpen or setLocked, since both of those
     * overwrite the color.
     */
    public void setCurrent() {
        this.level.setColor(Color.RED);
    }
}
