// Stand-in for com.eftimoff.patternview (a pattern-lock view, here in the renamed build the app-lock
// library calls; not served): one cell of the grid.
package com.eftimoff.patternview.cells;

public class Cell {
    private final int row;
    private final int column;

    public Cell(int row, int column) {
        this.row = row;
        this.column = column;
    }

    public int getRow() {
        return row;
    }

    public int getColumn() {
        return column;
    }
}
