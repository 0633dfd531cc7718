// Stand-in for MPAndroidChart's Description (com.github.PhilJay:MPAndroidChart), not the real library.
package com.github.mikephil.charting.components;

public class Description extends ComponentBase {
}
