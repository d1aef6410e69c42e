package link.foggy.block.tower;

public class BoardCalculator {
    /**
     *
     * Класс предназначен для вычисления параметров классической двумерной доски
     * с клетками c учетом границ и отступов.
     *
     * Имеется массив cells, в котором хранится информация о координатах левого нижнего угла
     * каждой ячейки и добавляется ширина и высота ячейки, для того, чтобы определить принадлежность точки ячейке
     * возможно использование для задач с координатами глобально либо в доске с координатами только внутри доски.
     * В классической постановке, это классическая шахмотная доска. Не могу вспомнить сходу по названию структуры данных,
     * но такая структура решаемой проблемы - это множество прилегающих прямоугольников. Задача - определить принадлежность
     * любой точки к определенному прямоугольнику в этом множестве.
     *
     */

    private float cellWidth;
    private float cellHeight;
    private float actualMarginX;
    private float actualMarginY;


    private BoardParameters boardParameters = new BoardParameters();


    public void setRows(int rows){boardParameters.rows = rows;}
    public void setColumns(int columns){boardParameters.columns = columns;};
    public void setWidth(float width){boardParameters.width = width;};
    public void setHeight(float height){boardParameters.height = height;};
    public void setboardMargins(int margins){boardParameters.boardMargins = margins;};
    public void setcellMargins(int margins){boardParameters.cellMargins = margins;};

    /**
     * Every setter must be called before this, with rows and columns above 0. Otherwise the float
     * division gives Infinity or NaN, and the cell getters fail. Cell getters need this call first
     * because cells is null until then.
     */
    public void calculate(){
        // Example: width 500, 5 columns, cellMargins 10, boardMargins 20 gives (500 - 40 - 40) / 5
        // = 84.
        cellWidth =  (boardParameters.width - boardParameters.cellMargins * (boardParameters.columns -1) - boardParameters.boardMargins*2)/boardParameters.columns;
        cellHeight =  (boardParameters.height - boardParameters.cellMargins * (boardParameters.rows -1) - boardParameters.boardMargins*2)/boardParameters.rows;

        // Both sides take the smaller size. With height 600, 6 rows and the same margins, the
        // heights of 85 drop to 84.
        if(boardParameters.cellsIsSquare){
            if(cellWidth < cellHeight){cellHeight = cellWidth;} else {cellWidth = cellHeight;}
        }

        // Recomputed so the grid stays centred. In the example above, X stays 20 but Y becomes
        // (600 - 504 - 50) / 2 = 23, larger than boardMargins.
        actualMarginX = (boardParameters.width - cellWidth*boardParameters.columns - boardParameters.cellMargins*(boardParameters.columns-1))/2;
        actualMarginY = (boardParameters.height - cellHeight*boardParameters.rows - boardParameters.cellMargins*(boardParameters.rows-1))/2;

        // Indexed [column][row]. Cell coordinates are relative to the board and do not include
        // boardLeftBottomX/Y.
        cells = new Cell[boardParameters.columns][boardParameters.rows];

        for(int i = 0;i<boardParameters.columns;i++){
            for(int j = 0;j<boardParameters.rows;j++){
                cells[i][j] = new Cell(
                        actualMarginX + i*cellWidth + i*boardParameters.cellMargins,
                        actualMarginY + j*cellHeight + j*boardParameters.cellMargins,
                        cellWidth,
                        cellHeight
                );
            }
        }
    }

    public float getCellWidth(){return cellWidth;}
    public float getCellHeight(){return cellHeight;}
    /**
     * All cells in a column share X, so row 0 is used. Unlike the centre getters, the board offset
     * is not added.
     */
    public float getCellX(int i){return cells[i][0].leftBottomX;}
    public float getCellY(int j){return cells[0][j].leftBottomY;}
    public float getBoardX(){return boardParameters.boardLeftBottomX;}
    public float getBoardY(){return boardParameters.boardLeftBottomY;}
    public float getCellMargin(){return boardParameters.cellMargins;}


    public void setCellsIsSquare(boolean yes){
        boardParameters.cellsIsSquare = yes;
    }

    public void setBoardLeftBottomXY(float x, float y){
        boardParameters.boardLeftBottomX = x;
        boardParameters.boardLeftBottomY = y;
    }

    /**
     * Adds the board origin, so this is a global coordinate.
     */
    public float getCellCenterX(int i){return  cells[i][0].leftBottomX + cellWidth/2 + boardParameters.boardLeftBottomX;}
    public float getCellCenterY(int j){return  cells[0][j].leftBottomY + cellHeight/2 + boardParameters.boardLeftBottomY;}

    private Cell[][] cells;

    private class Cell{
        private boolean inCellResult = false;
        private float leftBottomX;
        private float leftBottomY;
        private float rightTopX;
        private float rightTopY;

        public Cell(float leftBottomX, float leftBottomY, float width, float height){
            this.leftBottomX = leftBottomX;
            this.leftBottomY = leftBottomY;
            this.rightTopX = leftBottomX + width;
            this.rightTopY = leftBottomY + height;
        }
        public boolean inCell(float x, float y){
            inCellResult = false;
            // The checks are strict, so points on a cell edge or in a margin belong to no cell.
            if(x > leftBottomX && x < rightTopX && y>leftBottomY && y<rightTopY){
                inCellResult = true;
            }
            return inCellResult;
        }

    }

    private class BoardParameters{
        /**
         * With these zero defaults, calculate divides by zero.
         */
        public int rows = 0;
        public int columns = 0;
        public float width = 0;
        public float height = 0;
        public float boardMargins = 0;
        public float cellMargins = 0;
        public float boardLeftBottomX = 0;
        public float boardLeftBottomY = 0;
        public boolean cellsIsSquare = false;
    }

}
