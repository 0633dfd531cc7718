/*
 * Computes a packed text range whose third component is derived from two measurements. The first
 * call measures sample strings with counts 1 and 2 through L3.a_2.a, keeps the first result and
 * the difference between them in cachedEnd and cachedStart, and later calls reuse them.
 * computeRange scales those values by before, clamps the result and repacks it with D_2.a.
 */
package app.text;

import F0.H_2;

import J0.r_2;

import S3.D_2;

import w6.I_2;

public final class TextRangeCalculator {

    public static TextRangeCalculator lastInstance;
    public final Q0.j_2 textLayout;
    public final H_2 fontFamily;
    public final H_2 typeface;

    public final r_2 resolver;
    public final Q0.b_2 textMeasurer;
    /**
     * Both are NaN until the first computeRange; NaN in either one forces both to be measured
     * again.
     */
    public float cachedStart;
    public float cachedEnd;

    public TextRangeCalculator(Q0.j_2 textLayout, H_2 fontFamily, Q0.c_2 textMeasurer, r_2 resolver) {
        this.textLayout = textLayout;
        this.fontFamily = fontFamily;
        this.textMeasurer = textMeasurer;
        this.resolver = resolver;
        this.typeface = I_2.o(fontFamily, textLayout);
        this.cachedStart = Float.NaN;
        this.cachedEnd = Float.NaN;
    }

    public final long computeRange(int before, long textIndices) {
        float endBound = this.cachedEnd;
        float startBound = this.cachedStart;

        // Measure a one-line and a two-line sample once and cache the results
        if (Float.isNaN(endBound) || Float.isNaN(startBound)) {
            String htmlStart = H.c_2.a;
            int nested = 1;
            long i = D_2.b(0, 0, 15);
            r_2 resolver = this.resolver;
            Q0.b_2 textMeasurer1 = this.textMeasurer;
            endBound = L3.a_2.a(htmlStart, this.typeface, i, textMeasurer1, resolver, nested).b();

            String end = H.c_2.b;
            int olderLength = 2;
            long i2 = D_2.b(0, 0, 15);
            r_2 resolver1 = this.resolver;
            Q0.b_2 textMeasurer2 = this.textMeasurer;
            // The difference between the count-2 and count-1 measurements, so it acts as the
            // increment per extra unit of before.
            startBound = L3.a_2.a(end, this.typeface, i2, textMeasurer2, resolver1, olderLength).b() - endBound;
            this.cachedEnd = endBound;
            this.cachedStart = startBound;
        }

        int letterPosition1;
        // For before other than 1, position = round(start * (before - 1) + end), clamped to [0,
        // g(textIndices)]. Example: end 20, increment 18, before 3 gives 56, kept if g is at least
        // 56.
        if (before != 1) {
            letterPosition1 = Math.round(startBound * (before - 1) + endBound);
            if (letterPosition1 < 0) letterPosition1 = 0;
            int length = Q0.a_2.g(textIndices);
            if (letterPosition1 > length) letterPosition1 = length;
        } else {
            // before equal to 1 skips the measurement math and takes the position straight from
            // Q0.a_2.i.
            letterPosition1 = Q0.a_2.i(textIndices);
        }

        int a = Q0.a_2.h(textIndices);
        int b = Q0.a_2.g(textIndices);
        // The j, h and g components of textIndices are passed on unchanged; only the computed
        // position is new.
        return D_2.a(Q0.a_2.j(textIndices), a, letterPosition1, b);
    }
}
