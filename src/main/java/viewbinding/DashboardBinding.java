package viewbinding;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;

import com.github.mikephil.charting.charts.LineChart;
import com.garlanor.obvofen.utils.VerticalProgressBar;

import eightbitlab.com.blurview.BlurView;

/**
 * Holds direct references to the dashboard's views so callers skip repeated lookups. All fields
 * are final and set only by the constructor.
 */
public final class DashboardBinding {
    public final NestedScrollView rootView;
    public final BlurView blurView;
    public final TextView textView1;
    public final TextView textView2;
    public final TextView textView3;
    public final TextView textView4;
    public final TextView textView5;
    public final TextView textView6;
    public final TextView textView7;
    public final TextView textView8;
    public final LineChart lineChart1;
    public final LineChart lineChart2;
    public final ConstraintLayout constraintLayout1;
    public final ConstraintLayout constraintLayout2;
    public final ConstraintLayout constraintLayout3;
    public final ConstraintLayout constraintLayout4;
    public final ProgressBar progressBar1;
    public final ProgressBar progressBar2;
    public final ProgressBar progressBar3;
    public final ProgressBar progressBar4;
    public final TextView textView9;
    public final TextView textView10;
    public final TextView textView11;
    public final TextView textView12;
    public final TextView textView13;
    public final TextView textView14;
    public final TextView textView15;
    public final TextView textView16;
    public final TextView textView17;
    public final TextView textView18;
    public final TextView textView19;
    public final TextView textView20;
    public final TextView textView21;
    public final TextView textView22;
    public final TextView textView23;
    public final TextView textView24;
    public final TextView textView25;
    public final TextView textView26;
    public final TextView textView27;
    public final TextView textView28;
    public final TextView textView29;
    public final LinearLayout linearLayout1;
    public final LinearLayout linearLayout2;
    public final ImageView imageView1;
    public final LinearLayout linearLayout3;
    public final TextView textView30;
    public final TextView textView31;
    public final TextView textView32;
    public final TextView textView33;
    public final ProgressBar progressBar5;
    public final ProgressBar progressBar6;
    public final TextView textView34;
    public final TextView textView35;
    public final TextView textView36;
    public final TextView textView37;
    public final ConstraintLayout constraintLayout5;
    public final TextView textView38;
    public final TextView textView39;
    public final TextView textView40;
    public final TextView textView41;
    public final ImageView imageView2;
    public final VerticalProgressBar verticalProgressBar1;
    public final VerticalProgressBar verticalProgressBar2;
    public final VerticalProgressBar verticalProgressBar3;
    public final VerticalProgressBar verticalProgressBar4;
    public final VerticalProgressBar verticalProgressBar5;
    public final VerticalProgressBar verticalProgressBar6;
    public final VerticalProgressBar verticalProgressBar7;
    /**
     * A second NestedScrollView, kept apart from rootView. The two fields must not be swapped.
     */
    public final NestedScrollView scrollView;
    public final SeekBar seekBar1;
    public final SeekBar seekBar2;
    public final ConstraintLayout constraintLayout6;
    public final ConstraintLayout constraintLayout7;
    public final ConstraintLayout constraintLayout8;
    public final ConstraintLayout constraintLayout9;
    public final TextView textView42;
    public final TextView textView43;
    public final TextView textView44;
    public final TextView textView45;
    public final TextView textView46;
    public final TextView textView47;
    public final TextView textView48;
    public final TextView textView49;
    public final TextView textView50;
    public final TextView textView51;
    public final TextView textView52;
    public final TextView textView53;
    public final TextView textView54;
    public final TextView textView55;
    public final TextView textView56;
    public final TextView textView57;
    public final TextView textView58;
    public final TextView textView59;
    public final TextView textView60;
    public final TextView textView61;
    public final ConstraintLayout constraintLayout10;
    public final LinearLayout linearLayout4;
    public final LinearLayout linearLayout5;

    /**
     * Arguments are positional and many share a type, such as 61 TextViews, 10 ConstraintLayouts
     * and 7 VerticalProgressBars. A misordered call still compiles but binds the wrong view, so
     * the caller's order must match this list exactly.
     */
    public DashboardBinding(
            NestedScrollView rootView, BlurView blurView,
            TextView textView1, TextView textView2, TextView textView3, TextView textView4,
            TextView textView5, TextView textView6, TextView textView7, TextView textView8,
            LineChart lineChart1, LineChart lineChart2,
            ConstraintLayout constraintLayout1, ConstraintLayout constraintLayout2,
            ConstraintLayout constraintLayout3, ConstraintLayout constraintLayout4,
            ProgressBar progressBar1, ProgressBar progressBar2,
            ProgressBar progressBar3, ProgressBar progressBar4,
            TextView textView9, TextView textView10, TextView textView11, TextView textView12,
            TextView textView13, TextView textView14, TextView textView15, TextView textView16,
            TextView textView17, TextView textView18, TextView textView19, TextView textView20,
            TextView textView21, TextView textView22, TextView textView23, TextView textView24,
            TextView textView25, TextView textView26, TextView textView27, TextView textView28,
            TextView textView29,
            LinearLayout linearLayout1, LinearLayout linearLayout2,
            ImageView imageView1, LinearLayout linearLayout3,
            TextView textView30, TextView textView31, TextView textView32, TextView textView33,
            ProgressBar progressBar5, ProgressBar progressBar6,
            TextView textView34, TextView textView35, TextView textView36, TextView textView37,
            ConstraintLayout constraintLayout5,
            TextView textView38, TextView textView39, TextView textView40, TextView textView41,
            ImageView imageView2,
            VerticalProgressBar verticalProgressBar1, VerticalProgressBar verticalProgressBar2,
            VerticalProgressBar verticalProgressBar3, VerticalProgressBar verticalProgressBar4,
            VerticalProgressBar verticalProgressBar5, VerticalProgressBar verticalProgressBar6,
            VerticalProgressBar verticalProgressBar7,
            NestedScrollView scrollView, SeekBar seekBar1, SeekBar seekBar2,
            ConstraintLayout constraintLayout6, ConstraintLayout constraintLayout7,
            ConstraintLayout constraintLayout8, ConstraintLayout constraintLayout9,
            TextView textView42, TextView textView43, TextView textView44, TextView textView45,
            TextView textView46, TextView textView47, TextView textView48, TextView textView49,
            TextView textView50, TextView textView51, TextView textView52, TextView textView53,
            TextView textView54, TextView textView55, TextView textView56, TextView textView57,
            TextView textView58, TextView textView59, TextView textView60, TextView textView61,
            ConstraintLayout constraintLayout10,
            LinearLayout linearLayout4, LinearLayout linearLayout5) {

        // Stored as given, with no null checks. Any null passed in surfaces only when that field
        // is used.
        this.rootView = rootView;
        this.blurView = blurView;

        // TextView numbering runs 1..61 in parameter order across all groups. For example,
        // textView29 sits before the linear layouts and textView30 after them.
        this.textView1 = textView1;
        this.textView2 = textView2;
        this.textView3 = textView3;
        this.textView4 = textView4;
        this.textView5 = textView5;
        this.textView6 = textView6;
        this.textView7 = textView7;
        this.textView8 = textView8;

        this.lineChart1 = lineChart1;
        this.lineChart2 = lineChart2;

        this.constraintLayout1 = constraintLayout1;
        this.constraintLayout2 = constraintLayout2;
        this.constraintLayout3 = constraintLayout3;
        this.constraintLayout4 = constraintLayout4;

        // progressBar1..4 here; progressBar5 and 6 come later, after textView33.
        this.progressBar1 = progressBar1;
        this.progressBar2 = progressBar2;
        this.progressBar3 = progressBar3;
        this.progressBar4 = progressBar4;

        this.textView9 = textView9;
        this.textView10 = textView10;
        this.textView11 = textView11;
        this.textView12 = textView12;
        this.textView13 = textView13;
        this.textView14 = textView14;
        this.textView15 = textView15;
        this.textView16 = textView16;
        this.textView17 = textView17;
        this.textView18 = textView18;
        this.textView19 = textView19;
        this.textView20 = textView20;
        this.textView21 = textView21;
        this.textView22 = textView22;
        this.textView23 = textView23;
        this.textView24 = textView24;
        this.textView25 = textView25;
        this.textView26 = textView26;
        this.textView27 = textView27;
        this.textView28 = textView28;
        this.textView29 = textView29;

        // linearLayout1..3 here, with imageView1 between 2 and 3. linearLayout4 and 5 are the
        // final two parameters.
        this.linearLayout1 = linearLayout1;
        this.linearLayout2 = linearLayout2;
        this.imageView1 = imageView1;
        this.linearLayout3 = linearLayout3;

        this.textView30 = textView30;
        this.textView31 = textView31;
        this.textView32 = textView32;
        this.textView33 = textView33;

        this.progressBar5 = progressBar5;
        this.progressBar6 = progressBar6;

        this.textView34 = textView34;
        this.textView35 = textView35;
        this.textView36 = textView36;
        this.textView37 = textView37;

        this.constraintLayout5 = constraintLayout5;

        this.textView38 = textView38;
        this.textView39 = textView39;
        this.textView40 = textView40;
        this.textView41 = textView41;

        this.imageView2 = imageView2;

        // The seven vertical bars are kept in parameter order 1..7. Callers that index them by
        // position depend on that order.
        this.verticalProgressBar1 = verticalProgressBar1;
        this.verticalProgressBar2 = verticalProgressBar2;
        this.verticalProgressBar3 = verticalProgressBar3;
        this.verticalProgressBar4 = verticalProgressBar4;
        this.verticalProgressBar5 = verticalProgressBar5;
        this.verticalProgressBar6 = verticalProgressBar6;
        this.verticalProgressBar7 = verticalProgressBar7;

        // seekBar1 and seekBar2 share a type, so swapped arguments would go unnoticed at compile
        // time.
        this.scrollView = scrollView;
        this.seekBar1 = seekBar1;
        this.seekBar2 = seekBar2;

        // constraintLayout6..9 follow 1..5 from earlier groups; constraintLayout10 comes after
        // textView61.
        this.constraintLayout6 = constraintLayout6;
        this.constraintLayout7 = constraintLayout7;
        this.constraintLayout8 = constraintLayout8;
        this.constraintLayout9 = constraintLayout9;

        this.textView42 = textView42;
        this.textView43 = textView43;
        this.textView44 = textView44;
        this.textView45 = textView45;
        this.textView46 = textView46;
        this.textView47 = textView47;
        this.textView48 = textView48;
        this.textView49 = textView49;
        this.textView50 = textView50;
        this.textView51 = textView51;
        this.textView52 = textView52;
        this.textView53 = textView53;
        this.textView54 = textView54;
        this.textView55 = textView55;
        this.textView56 = textView56;
        this.textView57 = textView57;
        this.textView58 = textView58;
        this.textView59 = textView59;
        this.textView60 = textView60;
        this.textView61 = textView61;

        this.constraintLayout10 = constraintLayout10;

        // Adding a view means a field, a parameter and an assignment here. A final field left
        // unassigned fails to compile.
        this.linearLayout4 = linearLayout4;
        this.linearLayout5 = linearLayout5;
    }
}
