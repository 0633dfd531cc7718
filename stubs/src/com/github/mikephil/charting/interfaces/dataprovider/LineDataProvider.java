// Stand-in for MPAndroidChart's LineDataProvider (com.github.PhilJay:MPAndroidChart), not the real library.
package com.github.mikephil.charting.interfaces.dataprovider;

import com.github.mikephil.charting.data.LineData;

public interface LineDataProvider {
    LineData getLineData();
}
