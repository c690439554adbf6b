// Stand-in for com.eftimoff.patternview.PatternView (a pattern-lock view, here in the renamed build the
// app-lock library calls; not served): a 3x3 grid of cells, the finger's path drawn, listeners as called.
package com.eftimoff.patternview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.eftimoff.patternview.cells.Cell;

import java.util.ArrayList;

public class PatternView extends View {

    /** Pattern detected, on finger up after at least one cell: the pattern text, its cell count, its cells. */
    public interface c {
        void a(String pattern, int cellCount, ArrayList<Cell> cells);
    }

    /** Pattern started, on finger down. */
    public interface d {
        void a();
    }

    private static final int SIZE = 3;
    private static final long WRONG_SHOW_MS = 800;

    private final ArrayList<Cell> cells = new ArrayList<Cell>();
    private final boolean[][] used = new boolean[SIZE][SIZE];
    private ArrayList<Cell> lastCells = new ArrayList<Cell>();
    private ArrayList<Cell> wrongCells = null;
    private boolean drawing = false;
    private float touchX, touchY;

    private final Paint pathPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint cellPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Bitmap defaultBitmap, selectedBitmap;
    private c detectedListener;
    private d startListener;

    private final Runnable clearWrong = new Runnable() {
        @Override
        public void run() {
            wrongCells = null;
            invalidate();
        }
    };

    public PatternView(Context context) {
        super(context);
        init();
    }

    public PatternView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        pathPaint.setStyle(Paint.Style.STROKE);
        pathPaint.setStrokeCap(Paint.Cap.ROUND);
        pathPaint.setStrokeWidth(6 * getResources().getDisplayMetrics().density);
        pathPaint.setColor(Color.WHITE);
    }

    public void setOnPatternDetectedListener(c listener) {
        detectedListener = listener;
    }

    public void setOnPatternStartListener(d listener) {
        startListener = listener;
    }

    public void setPathColor(int color) {
        pathPaint.setColor(color);
        invalidate();
    }

    public void setDefaultBitmap(int res) {
        defaultBitmap = BitmapFactory.decodeResource(getResources(), res);
        invalidate();
    }

    public void setSelectedBitmap(int res) {
        selectedBitmap = BitmapFactory.decodeResource(getResources(), res);
        invalidate();
    }

    /** Clears the drawn pattern and any wrong mark; input stays on. */
    public void c() {
        cells.clear();
        for (boolean[] row : used) {
            java.util.Arrays.fill(row, false);
        }
        drawing = false;
        wrongCells = null;
        removeCallbacks(clearWrong);
        invalidate();
    }

    /** Shows the last detected pattern as wrong for a moment. */
    public void d() {
        wrongCells = new ArrayList<Cell>(lastCells);
        removeCallbacks(clearWrong);
        postDelayed(clearWrong, WRONG_SHOW_MS);
        invalidate();
    }

    private float cellWidth() {
        return (getWidth() - getPaddingLeft() - getPaddingRight()) / (float) SIZE;
    }

    private float cellHeight() {
        return (getHeight() - getPaddingTop() - getPaddingBottom()) / (float) SIZE;
    }

    private float centerX(int column) {
        return getPaddingLeft() + cellWidth() * (column + 0.5f);
    }

    private float centerY(int row) {
        return getPaddingTop() + cellHeight() * (row + 0.5f);
    }

    private float radius() {
        return Math.min(cellWidth(), cellHeight()) * 0.3f;
    }

    /** Adds the cell under (x, y), if any and not yet in the pattern. */
    private void hit(float x, float y) {
        int column = (int) ((x - getPaddingLeft()) / cellWidth());
        int row = (int) ((y - getPaddingTop()) / cellHeight());
        if (column < 0 || row < 0 || column >= SIZE || row >= SIZE || used[row][column]) {
            return;
        }
        float dx = x - centerX(column), dy = y - centerY(row);
        if (dx * dx + dy * dy <= radius() * radius() * 1.5f) {
            used[row][column] = true;
            cells.add(new Cell(row, column));
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        touchX = event.getX();
        touchY = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                c();
                drawing = true;
                if (startListener != null) {
                    startListener.a();
                }
                hit(touchX, touchY);
                break;
            case MotionEvent.ACTION_MOVE:
                for (int i = 0; i < event.getHistorySize(); i++) {
                    hit(event.getHistoricalX(i), event.getHistoricalY(i));
                }
                hit(touchX, touchY);
                break;
            case MotionEvent.ACTION_UP:
                hit(touchX, touchY);
                drawing = false;
                if (!cells.isEmpty()) {
                    lastCells = new ArrayList<Cell>(cells);
                    if (detectedListener != null) {
                        detectedListener.a(patternText(lastCells), lastCells.size(), new ArrayList<Cell>(lastCells));
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                c();
                break;
        }
        invalidate();
        return true;
    }

    /** Cells numbered 1 to 9 row by row, in drawing order: the same drawing gives the same text. */
    private static String patternText(ArrayList<Cell> pattern) {
        StringBuilder text = new StringBuilder();
        for (Cell cell : pattern) {
            text.append(cell.getRow() * SIZE + cell.getColumn() + 1);
        }
        return text.toString();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        ArrayList<Cell> shown = wrongCells != null ? wrongCells : cells;
        boolean[][] marked = new boolean[SIZE][SIZE];
        for (Cell cell : shown) {
            marked[cell.getRow()][cell.getColumn()] = true;
        }

        int pathColor = pathPaint.getColor();
        if (wrongCells != null) {
            pathPaint.setColor(Color.RED);
        }
        for (int i = 1; i < shown.size(); i++) {
            Cell from = shown.get(i - 1), to = shown.get(i);
            canvas.drawLine(centerX(from.getColumn()), centerY(from.getRow()),
                    centerX(to.getColumn()), centerY(to.getRow()), pathPaint);
        }
        if (drawing && !cells.isEmpty()) {
            Cell last = cells.get(cells.size() - 1);
            canvas.drawLine(centerX(last.getColumn()), centerY(last.getRow()), touchX, touchY, pathPaint);
        }
        pathPaint.setColor(pathColor);

        float r = radius();
        for (int row = 0; row < SIZE; row++) {
            for (int column = 0; column < SIZE; column++) {
                RectF rect = new RectF(centerX(column) - r, centerY(row) - r, centerX(column) + r, centerY(row) + r);
                boolean on = marked[row][column];
                Bitmap bitmap = on ? selectedBitmap : defaultBitmap;
                if (on && wrongCells != null) {
                    cellPaint.setColor(Color.RED);
                    canvas.drawOval(rect, cellPaint);
                } else if (bitmap != null) {
                    canvas.drawBitmap(bitmap, null, rect, null);
                } else {
                    cellPaint.setColor(on ? pathColor : Color.LTGRAY);
                    canvas.drawOval(rect, cellPaint);
                }
            }
        }
    }
}
