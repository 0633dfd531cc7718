// Stand-in for MPAndroidChart's XAxis (com.github.PhilJay:MPAndroidChart), not the real library.
package com.github.mikephil.charting.components;

public class XAxis extends AxisBase {
}
