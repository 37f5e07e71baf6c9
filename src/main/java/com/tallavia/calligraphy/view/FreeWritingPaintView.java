/*
 * A PaintView that draws a grid beneath the strokes. initGrid stores the grid's layout, color and
 * type and requests a redraw. onDraw then paints the grid through TypefaceView.drawGrid before the
 * superclass draws the strokes.
 */
package com.tallavia.calligraphy.view;

import android.content.Context;
import android.graphics.Canvas;
import android.king.signature.view.PaintView;

/**
 * The free-writing canvas: a PaintView that draws the copybook grid under the strokes.
 */
public class FreeWritingPaintView extends PaintView {
    /**
     * All zero until initGrid runs; onDraw passes them to drawGrid unchanged.
     */
    private int rows, columns, cellSize, horizontalOffset, verticalOffset, gridColor, gridType;

    public FreeWritingPaintView(Context context) {
        super(context);
    }

    public void initGrid(int rows, int columns, int cellSize, int horizontalOffset, int verticalOffset, int gridColor, int gridType) {
        this.rows = rows;
        this.columns = columns;
        this.cellSize = cellSize;
        this.horizontalOffset = horizontalOffset;
        this.verticalOffset = verticalOffset;
        this.gridColor = gridColor;
        this.gridType = gridType;
        // Requests a redraw so a changed grid shows without waiting for another stroke.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        TypefaceView.drawGrid(canvas, rows, columns, cellSize, horizontalOffset, verticalOffset, gridColor, gridType);
        // Order matters: the grid is drawn first and super.onDraw second, so the strokes land on
        // top of it.
        super.onDraw(canvas);
    }
}
