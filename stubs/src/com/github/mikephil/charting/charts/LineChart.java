// Stand-in for MPAndroidChart's LineChart (com.github.PhilJay:MPAndroidChart), not the real library.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.formatter.IFillFormatter;
import com.github.mikephil.charting.interfaces.dataprovider.LineDataProvider;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

/**
 * A small line chart: each data set is drawn as a line, with its fill, within the x axis and left
 * axis bounds, on the area left inside the view-port offsets. Axis labels, grid, legend,
 * description and touch are not drawn or handled.
 */
public class LineChart extends View implements LineDataProvider {
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private final Description description = new Description();
    private final Legend legend = new Legend();
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    private LineData data;
    private final float[] offsets = new float[4];

    public LineChart(Context context) {
        this(context, null);
    }

    public LineChart(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LineChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        density = getResources().getDisplayMetrics().density;
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeJoin(Paint.Join.ROUND);
        fillPaint.setStyle(Paint.Style.FILL);
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public Description getDescription() {
        return description;
    }

    public Legend getLegend() {
        return legend;
    }

    /** No effect: this chart handles no touch. */
    public void setTouchEnabled(boolean enabled) {
    }

    /** Pixels between the view's edges and the drawing area. */
    public void setViewPortOffsets(float left, float top, float right, float bottom) {
        offsets[0] = left;
        offsets[1] = top;
        offsets[2] = right;
        offsets[3] = bottom;
        invalidate();
    }

    public void setData(LineData data) {
        this.data = data;
        notifyDataSetChanged();
    }

    public LineData getData() {
        return data;
    }

    @Override
    public LineData getLineData() {
        return data;
    }

    /** Takes in changes of the data and redraws. */
    public void notifyDataSetChanged() {
        calculateAxes();
        invalidate();
    }

    private void calculateAxes() {
        if (data == null) return;
        xAxis.calculate(data.getXMin(), data.getXMax());
        // Bounds come straight from the data; the library's y axis by default also leaves 10%
        // space above and below.
        axisLeft.calculate(data.getYMin(), data.getYMax());
        // Both y axes take the bounds of every set; the library gives each axis only the bounds of
        // the sets that depend on it.
        axisRight.calculate(data.getYMin(), data.getYMax());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn without data, whereas the library shows a "No chart data available."
        // text.
        if (data == null) return;
        calculateAxes();
        float left = offsets[0];
        float top = offsets[1];
        float right = getWidth() - offsets[2];
        float bottom = getHeight() - offsets[3];
        float xSpan = xAxis.getAxisMaximum() - xAxis.getAxisMinimum();
        float ySpan = axisLeft.getAxisMaximum() - axisLeft.getAxisMinimum();
        if (right <= left || bottom <= top || xSpan == 0f || ySpan == 0f) return;
        float xScale = (right - left) / xSpan;
        float yScale = (bottom - top) / ySpan;

        canvas.save();
        canvas.clipRect(left, top, right, bottom);
        for (ILineDataSet set : data.getDataSets()) {
            int count = set.getEntryCount();
            if (count == 0) continue;
            Path line = new Path();
            for (int i = 0; i < count; i++) {
                Entry e = set.getEntryForIndex(i);
                float px = left + (e.getX() - xAxis.getAxisMinimum()) * xScale;
                float py = bottom - (e.getY() - axisLeft.getAxisMinimum()) * yScale;
                if (i == 0) line.moveTo(px, py); else line.lineTo(px, py);
            }
            if (set.isDrawFilledEnabled()) drawFill(canvas, set, line, left, top, right, bottom, xScale, yScale);
            linePaint.setColor(set.getColor());
            linePaint.setStrokeWidth(set.getLineWidth() * density);
            canvas.drawPath(line, linePaint);
            // Dots are drawn solid; the library's data sets by default draw each circle with a
            // white hole.
            if (set.isDrawCirclesEnabled()) {
                fillPaint.setColor(set.getColor());
                for (int i = 0; i < count; i++) {
                    Entry e = set.getEntryForIndex(i);
                    canvas.drawCircle(left + (e.getX() - xAxis.getAxisMinimum()) * xScale,
                            bottom - (e.getY() - axisLeft.getAxisMinimum()) * yScale,
                            set.getCircleRadius() * density, fillPaint);
                }
            }
        }
        canvas.restore();
    }

    /** Fills between the line and the formatter's fill position (the left axis minimum without one). */
    private void drawFill(Canvas canvas, ILineDataSet set, Path line, float left, float top, float right,
                          float bottom, float xScale, float yScale) {
        IFillFormatter formatter = set.getFillFormatter();
        float fillValue = formatter != null ? formatter.getFillLinePosition(set, this) : axisLeft.getAxisMinimum();
        float fillY = bottom - (fillValue - axisLeft.getAxisMinimum()) * yScale;
        Entry first = set.getEntryForIndex(0);
        Entry last = set.getEntryForIndex(set.getEntryCount() - 1);
        float firstX = left + (first.getX() - xAxis.getAxisMinimum()) * xScale;
        float lastX = left + (last.getX() - xAxis.getAxisMinimum()) * xScale;
        Path area = new Path(line);
        area.lineTo(lastX, fillY);
        area.lineTo(firstX, fillY);
        area.close();
        Drawable drawable = set.getFillDrawable();
        if (drawable != null) {
            canvas.save();
            canvas.clipPath(area);
            drawable.setBounds((int) left, (int) top, (int) right, (int) bottom);
            drawable.draw(canvas);
            canvas.restore();
        } else {
            int color = set.getFillColor();
            fillPaint.setColor(Color.argb(set.getFillAlpha(), Color.red(color), Color.green(color), Color.blue(color)));
            canvas.drawPath(area, fillPaint);
        }
    }
}
