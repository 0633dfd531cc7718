// Stand-in for MPAndroidChart's Legend (com.github.PhilJay:MPAndroidChart), not the real library.
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {
}
