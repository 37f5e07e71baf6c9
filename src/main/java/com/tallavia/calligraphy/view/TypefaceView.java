/*
 * Draws one copybook page as a bitmap and maps taps on it back to characters. init stores every
 * page setting and then calls drawPage, and setBgBitmap also calls it to redraw with a new
 * background. drawPage paints, in order, the background, the grid from the static drawGrid, and
 * the characters, each centred in its cell, then hands the bitmap to the zoomable base view.
 * getClickTextIndex inverts that view's current image matrix, so a tap maps to the same cell at
 * any zoom. Before init has given it text, the view draws nothing and shows the placeholder
 * instead.
 */
package com.tallavia.calligraphy.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;

import com.garvorio.base.photobrowser.uk.co.senab.photoview.PhotoView;

/**
 * One copybook page, drawn into a bitmap that the zoomable PhotoView shows: the background, a grid
 * of rows x columns square cells and one character of pageText per cell.
 */
public class TypefaceView extends PhotoView {
    private Typeface typeface;
    private String pageText;
    private int rows, columns, cellSize, left, top, fontSizePercent, textColor, gridColor, gridType;
    private Bitmap bgBitmap;
    private boolean drawText, hollow;

    public TypefaceView(Context context) {
        super(context);
    }

    public void init(Typeface typeface, String pageText, int rows, int columns, int cellSize, int left, int top, int fontSizePercent,
                     int textColor, int gridColor, int gridType, Bitmap bgBitmap, boolean drawText, boolean hollow) {
        this.typeface = typeface;
        this.pageText = pageText;
        this.rows = rows;
        this.columns = columns;
        this.cellSize = cellSize;
        this.left = left;
        this.top = top;
        this.fontSizePercent = fontSizePercent;
        this.textColor = textColor;
        this.gridColor = gridColor;
        this.gridType = gridType;
        this.bgBitmap = bgBitmap;
        this.drawText = drawText;
        this.hollow = hollow;
        // Every field is assigned before this call because drawPage reads all of them; it returns
        // at once while pageText is still null.
        drawPage();
    }

    public void setBgBitmap(Bitmap bgBitmap) {
        this.bgBitmap = bgBitmap;
        // The whole page is redrawn, grid and characters included; before init gives it text this
        // only stores the bitmap.
        drawPage();
    }

    /**
     * The placeholder shows only until the view has a page: the pager sets it on a page that
     * instantiateItem has already drawn, and the page stays until init draws another.
     */
    @Override
    public void setImageResource(int resId) {
        if (pageText == null) {
            super.setImageResource(resId);
        }
    }

    private void drawPage() {
        if (pageText == null) {
            return;
        }
        // The page is the grid plus equal margins on both sides, e.g. left 20, 4 columns of 100
        // gives a width of 20*2 + 4*100 = 440.
        int w = left * 2 + columns * cellSize, h = top * 2 + rows * cellSize;
        Bitmap page = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(page);
        if (bgBitmap != null && !bgBitmap.isRecycled()) {
            // A null source rect stretches the whole background over the full page, margins
            // included; a null or recycled bitmap leaves the page transparent.
            canvas.drawBitmap(bgBitmap, null, new Rect(0, 0, w, h), null);
        }
        drawGrid(canvas, rows, columns, cellSize, left, top, gridColor, gridType);
        if (drawText) {
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(textColor);
            paint.setTypeface(typeface);
            // The font size is a percentage of the cell, e.g. cell 100 at 80 percent gives 80.
            paint.setTextSize(cellSize * fontSizePercent / 100f);
            paint.setTextAlign(Paint.Align.CENTER);
            if (hollow) {
                paint.setStyle(Paint.Style.STROKE);
                // The outline width scales with the cell, with a floor of 1, e.g. cell 100 gives
                // 100/60 ≈ 1.67.
                paint.setStrokeWidth(Math.max(1, cellSize / 60f));
            }
            Paint.FontMetrics fm = paint.getFontMetrics();
            // Characters fill cells row by row, and the loop stops at the shorter of the text and
            // the cell count, so characters beyond rows*columns are not drawn.
            for (int i = 0; i < pageText.length() && i < rows * columns; i++) {
                float x = left + (i % columns + 0.5f) * cellSize;
                // Centred text puts x in the cell middle, and since ascent is negative,
                // subtracting (ascent + descent)/2 moves the baseline down so the glyph box is
                // centred on the cell's middle y.
                float y = top + (i / columns + 0.5f) * cellSize - (fm.ascent + fm.descent) / 2;
                canvas.drawText(pageText, i, i + 1, x, y, paint);
            }
        }
        setImageBitmap(page);
    }

    /**
     * The index in pageText of the cell at view point (x, y), or -1 off the grid.
     */
    public int getClickTextIndex(float x, float y) {
        Matrix inverse = new Matrix();
        // Mapping through the inverse matrix turns view coordinates into page-bitmap coordinates,
        // undoing the current zoom and pan.
        getImageMatrix().invert(inverse);
        float[] p = {x, y};
        inverse.mapPoints(p);
        if (p[0] < left || p[1] < top) {
            return -1;
        }
        // Example: left 20, top 20, cell 100, mapped point (250, 130): column 230/100 = 2, row
        // 110/100 = 1.
        int column = (int) (p[0] - left) / cellSize, row = (int) (p[1] - top) / cellSize;
        // Continuing the example with 4 columns, the index is 1*4 + 2 = 6; a point past the last
        // column or row gives -1.
        return column < columns && row < rows ? row * columns + column : -1;
    }

    /**
     * Grid types: 0 none, 1 squares, 2 田 (cross), 3 米 (cross and diagonals), 4 九宫 (thirds),
     * 5 回宫 (inner square), 6 rows only, 7 columns only.
     */
    public static void drawGrid(Canvas canvas, int rows, int columns, int cellSize, int left, int top, int gridColor, int gridType) {
        if (gridType == 0) {
            return;
        }
        Paint line = new Paint(Paint.ANTI_ALIAS_FLAG);
        line.setColor(gridColor);
        line.setStyle(Paint.Style.STROKE);
        // The cell lines get a floor of 2 and the guides a floor of 1, e.g. cell 100 gives widths
        // 2.5 and 1, with dashes 7 on and about 5.3 off.
        line.setStrokeWidth(Math.max(2, cellSize / 40f));
        Paint guide = new Paint(line);
        guide.setStrokeWidth(Math.max(1, cellSize / 120f));
        guide.setPathEffect(new DashPathEffect(new float[]{cellSize / 20f + 2, cellSize / 30f + 2}, 0));
        int right = left + columns * cellSize, bottom = top + rows * cellSize;
        // This draws rows+1 horizontal lines, including both edges, except for type 7; the loop
        // below draws columns+1 vertical lines except for type 6, so types 1, 6 and 7 draw only
        // these lines.
        for (int r = 0; r <= rows && gridType != 7; r++) {
            canvas.drawLine(left, top + r * cellSize, right, top + r * cellSize, line);
        }
        for (int c = 0; c <= columns && gridType != 6; c++) {
            canvas.drawLine(left + c * cellSize, top, left + c * cellSize, bottom, line);
        }
        // A float size keeps s/2, s*k/3 and s*3/4 from being cut by integer division.
        float s = cellSize;
        for (int i = 0; i < rows * columns; i++) {
            // The top-left corner of cell i, in the same row-by-row order as the characters.
            float x = left + i % columns * s, y = top + i / columns * s;
            switch (gridType) {
                // Type 3 draws both diagonals and then runs on into type 2's centre cross, with no
                // break.
                case 3:
                    canvas.drawLine(x, y, x + s, y + s, guide);
                    canvas.drawLine(x + s, y, x, y + s, guide);
                case 2:
                    canvas.drawLine(x + s / 2, y, x + s / 2, y + s, guide);
                    canvas.drawLine(x, y + s / 2, x + s, y + s / 2, guide);
                    break;
                case 4:
                    // k = 1 and 2 give lines at one and two thirds, e.g. 33.3 and 66.7 in a cell
                    // of 100.
                    for (int k = 1; k < 3; k++) {
                        canvas.drawLine(x + s * k / 3, y, x + s * k / 3, y + s, guide);
                        canvas.drawLine(x, y + s * k / 3, x + s, y + s * k / 3, guide);
                    }
                    break;
                case 5:
                    // The inner square runs from a quarter to three quarters of the cell, e.g. 25
                    // to 75 for a cell of 100.
                    canvas.drawRect(x + s / 4, y + s / 4, x + s * 3 / 4, y + s * 3 / 4, guide);
                    break;
            }
        }
    }
}
