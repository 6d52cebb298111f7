/* Stand-in for andrognito's PatternLockView: a 3x3 pattern view. The view's width and height are
   split into a 3x3 grid of cells; ACTION_DOWN starts a new pattern, each cell touched (DOWN, MOVE,
   UP) joins it once (a skipped cell in between two joined ones joins too), ACTION_UP completes it.
   Listeners hear onStarted, onProgress, onComplete and onCleared. */
package com.andrognito.patternlockview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.andrognito.patternlockview.listener.PatternLockViewListener;

import java.util.ArrayList;
import java.util.List;

public class PatternLockView extends View {
    private final List<Dot> pattern = new ArrayList<>();
    private final boolean[] selected = new boolean[9];
    private final List<PatternLockViewListener> listeners = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean inProgress;

    public PatternLockView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** A dot of the grid. */
    public static final class Dot {
        private final int row, column;

        Dot(int row, int column) {
            this.row = row;
            this.column = column;
        }

        /** Row, 0 to 2. */
        public int getRow() { return row; }

        /** Column, 0 to 2. */
        public int getColumn() { return column; }
    }

    /** The dots of the current pattern, in the order they were joined. */
    public List<Dot> getPattern() {
        return new ArrayList<>(pattern);
    }

    /** Clears the pattern and tells the listeners. */
    public void clearPattern() {
        reset();
        for (PatternLockViewListener l : new ArrayList<>(listeners)) l.onCleared();
    }

    public void addPatternLockListener(PatternLockViewListener listener) {
        listeners.add(listener);
    }

    public void removePatternLockListener(PatternLockViewListener listener) {
        listeners.remove(listener);
    }

    private void reset() {
        pattern.clear();
        java.util.Arrays.fill(selected, false);
        inProgress = false;
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) return false;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                reset();
                hit(event.getX(), event.getY());
                return true;
            case MotionEvent.ACTION_MOVE:
                for (int i = 0; i < event.getHistorySize(); i++) hit(event.getHistoricalX(i), event.getHistoricalY(i));
                hit(event.getX(), event.getY());
                return true;
            case MotionEvent.ACTION_UP:
                hit(event.getX(), event.getY());
                if (inProgress) {
                    inProgress = false;
                    List<Dot> done = getPattern();
                    for (PatternLockViewListener l : new ArrayList<>(listeners)) l.onComplete(done);
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                clearPattern();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    /** Joins the cell under (x, y) to the pattern unless already in it. */
    private void hit(float x, float y) {
        if (getWidth() <= 0 || getHeight() <= 0 || x < 0 || y < 0) return;
        int column = (int) (x * 3 / getWidth()), row = (int) (y * 3 / getHeight());
        if (row > 2 || column > 2 || selected[row * 3 + column]) return;
        if (!inProgress) {
            inProgress = true;
            for (PatternLockViewListener l : new ArrayList<>(listeners)) l.onStarted();
        }
        if (!pattern.isEmpty()) {
            Dot last = pattern.get(pattern.size() - 1);
            int midRow = last.row + row, midColumn = last.column + column;
            if (midRow % 2 == 0 && midColumn % 2 == 0 && !selected[midRow / 2 * 3 + midColumn / 2]) add(midRow / 2, midColumn / 2);
        }
        add(row, column);
        List<Dot> progress = getPattern();
        for (PatternLockViewListener l : new ArrayList<>(listeners)) l.onProgress(progress);
    }

    private void add(int row, int column) {
        selected[row * 3 + column] = true;
        pattern.add(new Dot(row, column));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cw = getWidth() / 3f, ch = getHeight() / 3f, radius = Math.min(cw, ch) / 6;
        for (int i = 0; i < 9; i++) {
            paint.setColor(selected[i] ? Color.WHITE : Color.GRAY);
            canvas.drawCircle((i % 3 + 0.5f) * cw, (i / 3 + 0.5f) * ch, radius, paint);
        }
    }
}
