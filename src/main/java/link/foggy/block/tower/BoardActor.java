package link.foggy.block.tower;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.actions.MoveToAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

public class BoardActor extends Image {

    public boolean ingroup = false; // используется в алгоитме поиска соседей
    public boolean empty = false;   // используется в алгоритме поиска соседей
    public int pathLength = 0; // используется в алгоритме поиска соседей

    public int arrayX, arrayY; // кэшированные координаты в массиве
    public int type; // тип блока

    /**
     *  Конструктор
     */
    public BoardActor() {
        super();
    }

    /**
     *  Устанавливаем тип блока, при этом тип 0 блок не устанавливает, а делает видимость false
     * @param type тип блока
     */
    public void setType(int type) {
        this.type = type;
        if (type > 0) {
            empty = false;
            setDrawable(GdxGame.getInstance().skinBoard, "block" + String.valueOf(type));
            setVisible(true);
        } else {
            setVisible(false);
            empty = true;
        }
    }


    public void setTypeAndPosition(int type, float x, float y) {
        // Actions are cleared first so an unfinished drop move cannot drag the actor away from the
        // new position.
        getActions().clear();
        setPosition(x, y);
        setType(type);
    }

    /**
     *  возвращаем тип блока
     * @return int
     */
    public int getType() {
        return type;
    }

    /**
     *  кэшируем координаты в массиве для удобства
     * @param x координта х в массиве
     * @param y координата у в массиве
     */
    public void setArrayXY(int x, int y) {
        arrayX = x;
        arrayY = y;
    }


    public void addDropAction(MoveToAction action) {
        // Shown even if the block was hidden, so the move is visible while it plays.
        setVisible(true);
        addAction(action);
    }

    /**
     * Resets the search fields but, unlike setType(0), keeps the current drawable and visibility.
     */
    public void setEmpty() {
        type = 0;
        empty = true;
        ingroup = false;
        pathLength = 0;
    }

    @Override
    public void act(float delta) {
        super.act(delta);

    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);
    }
}
