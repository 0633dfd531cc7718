// Stand-in for MPAndroidChart's AxisBase (com.github.PhilJay:MPAndroidChart), not the real library.
package com.github.mikephil.charting.components;

import android.graphics.Color;

/** The bounds of an axis: set ones win, otherwise the data's (see {@link #calculate}). */
public abstract class AxisBase extends ComponentBase {
    private boolean customMinimum;
    private boolean customMaximum;
    private float axisMinimum;
    private float axisMaximum;
    private int axisLineColor = Color.GRAY;

    public void setAxisMinimum(float min) {
        customMinimum = true;
        axisMinimum = min;
    }

    public void setAxisMaximum(float max) {
        customMaximum = true;
        axisMaximum = max;
    }

    public float getAxisMinimum() {
        return axisMinimum;
    }

    public float getAxisMaximum() {
        return axisMaximum;
    }

    /** Takes the data's bounds where none is set; an empty span is widened by one either side. */
    public void calculate(float dataMin, float dataMax) {
        if (!customMinimum) axisMinimum = dataMin;
        if (!customMaximum) axisMaximum = dataMax;
        if (axisMinimum == axisMaximum) {
            if (!customMinimum) axisMinimum -= 1f;
            if (!customMaximum) axisMaximum += 1f;
        }
    }

    /** No effect: this chart draws no grid. */
    public void setDrawGridLines(boolean enabled) {
    }

    /** Kept for reading back; this chart draws no axis line. */
    public void setAxisLineColor(int color) {
        axisLineColor = color;
    }

    public int getAxisLineColor() {
        return axisLineColor;
    }
}
