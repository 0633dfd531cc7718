// Stand-in for MPAndroidChart's YAxis (com.github.PhilJay:MPAndroidChart), not the real library.
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {
    public enum YAxisLabelPosition {
        OUTSIDE_CHART, INSIDE_CHART
    }

    /** No effect: this chart draws no axis labels. */
    public void setPosition(YAxisLabelPosition position) {
    }
}
