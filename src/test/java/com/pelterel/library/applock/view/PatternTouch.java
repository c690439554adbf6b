package com.pelterel.library.applock.view;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.pelterel.library.R;

/** Draws a pattern on the pattern view inside a PasswordView with real touch events. */
public class PatternTouch {

    /** cells: 1 to 9, row by row. */
    public static void draw(View passwordView, int... cells) {
        View grid = passwordView.findViewById(R.id.patternView);
        if (grid.getWidth() == 0) {
            throw new IllegalStateException("pattern view not laid out");
        }
        long down = SystemClock.uptimeMillis();
        for (int i = 0; i < cells.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            send(grid, down, action, cells[i]);
        }
        send(grid, down, MotionEvent.ACTION_UP, cells[cells.length - 1]);
    }

    private static void send(View grid, long down, int action, int cell) {
        float x = grid.getPaddingLeft() + (grid.getWidth() - grid.getPaddingLeft() - grid.getPaddingRight()) * ((cell - 1) % 3 + 0.5f) / 3;
        float y = grid.getPaddingTop() + (grid.getHeight() - grid.getPaddingTop() - grid.getPaddingBottom()) * ((cell - 1) / 3 + 0.5f) / 3;
        MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0);
        grid.dispatchTouchEvent(event);
        event.recycle();
    }
}
