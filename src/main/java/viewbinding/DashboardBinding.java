/*
 * Holds typed references to the views of the dashboard layout so callers reach them without
 * repeated lookups. inflate inflates the layout, optionally adds its NestedScrollView root to the
 * parent, finds each view by id and passes them in one fixed order to the constructor. The
 * constructor stores them in final fields, several under names that differ from their ids, and
 * looks up two further views itself. getRoot returns that same root. Because dozens of views are
 * passed by position, the constructor's parameter order and inflate's argument order must stay in
 * step.
 */
package viewbinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;

import com.github.mikephil.charting.charts.LineChart;
import com.garlanor.obvofen.R;
import com.garlanor.obvofen.utils.VerticalProgressBar;

import eightbitlab.com.blurview.BlurView;

public final class DashboardBinding {
    /**
     * Root of the inflated layout; every other field was looked up beneath it.
     */
    public final NestedScrollView rootView;
    public final BlurView blurView;
    /**
     * The four tempTimeButton fields hold the views with ids summaryText, timeText, statusText and
     * subtitleText, in that order.
     */
    public final TextView tempTimeButton24;
    public final TextView tempTimeButton16;
    public final TextView tempTimeButton8;
    public final TextView tempTimeButton4;
    /**
     * The four percentTimeButton fields hold the views with ids detailText, levelText, valueText
     * and titleText, in that order.
     */
    public final TextView percentTimeButton24;
    public final TextView percentTimeButton16;
    public final TextView percentTimeButton8;
    public final TextView percentTimeButton4;
    /**
     * lineChart1 and lineChart2 are LineChart views bound to ids of the same names.
     */
    public final LineChart lineChart1;
    public final LineChart lineChart2;
    /**
     * cardA, cardC and cardD keep their id names; the view passed between them, id cardB, is
     * stored as singularModeButton.
     */
    public final ConstraintLayout cardA;
    public final ConstraintLayout singularModeButton;
    public final ConstraintLayout cardC;
    public final ConstraintLayout cardD;
    /**
     * progressOne, progressTwo, progressBar3 and progressBar4 come from ids of the same names,
     * filled from the first four ProgressBar parameters.
     */
    public final ProgressBar progressOne;
    public final ProgressBar progressTwo;
    public final ProgressBar progressBar3;
    public final ProgressBar progressBar4;
    /**
     * textView9 to textView29 are 21 views bound, in order, to ids of the same names.
     */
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
    /**
     * rowOne and rowTwo come from ids of the same names, passed as the linearLayout1 and
     * linearLayout2 parameters.
     */
    public final LinearLayout rowOne;
    public final LinearLayout rowTwo;
    /**
     * Bound to id infoButton through the imageView1 parameter.
     */
    public final ImageView infoButton;
    /**
     * Keeps its id name and sits between infoButton and textView30 in the argument order.
     */
    public final LinearLayout linearLayout3;
    public final TextView textView30;
    public final TextView textView31;
    /**
     * Bound to id valueThree through the textView32 parameter; no id named textView32 is looked
     * up.
     */
    public final TextView valueThree;
    public final TextView textView33;
    /**
     * progressBar5 keeps its id name, while the next ProgressBar parameter, progressBar6, is bound
     * to id progressFooter.
     */
    public final ProgressBar progressBar5;
    public final ProgressBar progressFooter;
    /**
     * textView34 to textView37 keep their id names.
     */
    public final TextView textView34;
    public final TextView textView35;
    public final TextView textView36;
    public final TextView textView37;
    /**
     * Keeps its id name; the fifth ConstraintLayout parameter.
     */
    public final ConstraintLayout constraintLayout5;
    /**
     * valueNine, valueTen and valueTwelve arrive as the textView38, textView39 and textView41
     * parameters, with textView40 between them keeping its own id name.
     */
    public final TextView valueNine;
    public final TextView valueTen;
    public final TextView textView40;
    public final TextView valueTwelve;
    /**
     * Bound to id iconSecondary through the imageView2 parameter.
     */
    public final ImageView iconSecondary;
    /**
     * The seven vertical bars are VerticalProgressBar views, so each matching id must resolve to
     * that class or the lookup in inflate throws ClassCastException.
     */
    public final VerticalProgressBar verticalProgressBar1;
    public final VerticalProgressBar verticalProgressBar2;
    public final VerticalProgressBar verticalProgressBar3;
    public final VerticalProgressBar verticalProgressBar4;
    public final VerticalProgressBar verticalProgressBar5;
    public final VerticalProgressBar verticalProgressBar6;
    public final VerticalProgressBar verticalProgressBar7;
    /**
     * A second NestedScrollView inside the root, bound to id scrollExtra through the scrollView
     * parameter.
     */
    public final NestedScrollView scrollExtra;
    /**
     * seekOne and seekTwo come from ids of the same names.
     */
    public final SeekBar seekOne;
    public final SeekBar seekTwo;
    /**
     * cardTop, cardBottom and cardFooter keep their id names; the view with id cardMiddle is
     * stored as cumulativeModeButton.
     */
    public final ConstraintLayout cardTop;
    public final ConstraintLayout cumulativeModeButton;
    public final ConstraintLayout cardBottom;
    public final ConstraintLayout cardFooter;
    /**
     * textView42 to textView61 are 20 views bound, in order, to ids of the same names.
     */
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
    /**
     * Bound to id cardExtra, the last ConstraintLayout parameter.
     */
    public final ConstraintLayout cardExtra;
    /**
     * Bound to id rowFive through the linearLayout4 parameter; linearLayout5 below keeps its id
     * name and is the final argument.
     */
    public final LinearLayout rowFive;
    public final LinearLayout linearLayout5;
    /**
     * These two plain View fields are filled by the constructor itself rather than by parameters,
     * so they are set however the binding is built.
     */
    public final View unlockButton;
    public final View flagIndicator;

    /**
     * Parameters are matched only by position: many share the type TextView, so two swapped
     * arguments still compile but bind the wrong views. Apart from the last two lookups, the
     * constructor only stores what it is given, and a null argument is stored as null.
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

        this.rootView = rootView;
        this.blurView = blurView;

        // The first eight TextView parameters are renamed here, so the field a view lands in
        // follows from this position, not from the parameter name.
        this.tempTimeButton24 = textView1;
        this.tempTimeButton16 = textView2;
        this.tempTimeButton8 = textView3;
        this.tempTimeButton4 = textView4;
        this.percentTimeButton24 = textView5;
        this.percentTimeButton16 = textView6;
        this.percentTimeButton8 = textView7;
        this.percentTimeButton4 = textView8;

        this.lineChart1 = lineChart1;
        this.lineChart2 = lineChart2;

        this.cardA = constraintLayout1;
        this.singularModeButton = constraintLayout2;
        this.cardC = constraintLayout3;
        this.cardD = constraintLayout4;

        this.progressOne = progressBar1;
        this.progressTwo = progressBar2;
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

        // Parameter names and field names diverge in several places from here on; match by
        // position when changing either side.
        this.rowOne = linearLayout1;
        this.rowTwo = linearLayout2;
        this.infoButton = imageView1;
        this.linearLayout3 = linearLayout3;

        this.textView30 = textView30;
        this.textView31 = textView31;
        this.valueThree = textView32;
        this.textView33 = textView33;

        this.progressBar5 = progressBar5;
        this.progressFooter = progressBar6;

        this.textView34 = textView34;
        this.textView35 = textView35;
        this.textView36 = textView36;
        this.textView37 = textView37;

        this.constraintLayout5 = constraintLayout5;

        this.valueNine = textView38;
        this.valueTen = textView39;
        this.textView40 = textView40;
        this.valueTwelve = textView41;

        this.iconSecondary = imageView2;

        this.verticalProgressBar1 = verticalProgressBar1;
        this.verticalProgressBar2 = verticalProgressBar2;
        this.verticalProgressBar3 = verticalProgressBar3;
        this.verticalProgressBar4 = verticalProgressBar4;
        this.verticalProgressBar5 = verticalProgressBar5;
        this.verticalProgressBar6 = verticalProgressBar6;
        this.verticalProgressBar7 = verticalProgressBar7;

        this.scrollExtra = scrollView;
        this.seekOne = seekBar1;
        this.seekTwo = seekBar2;

        this.cardTop = constraintLayout6;
        // The second of the four ConstraintLayout parameters in this group becomes
        // cumulativeModeButton, mirroring how constraintLayout2 became singularModeButton.
        this.cumulativeModeButton = constraintLayout7;
        this.cardBottom = constraintLayout8;
        this.cardFooter = constraintLayout9;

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

        this.cardExtra = constraintLayout10;

        this.rowFive = linearLayout4;
        this.linearLayout5 = linearLayout5;
        // Looked up under rootView here, so these two depend on the root's contents rather than on
        // any argument; findViewById returns null when no view in the tree has the id, and that
        // null is kept.
        this.unlockButton = rootView.findViewById(R.id.unlockButton);
        this.flagIndicator = rootView.findViewById(R.id.flagIndicator);
    }

    /**
     * Inflates with attachToParent false and adds the root afterwards, so parent may be null only
     * when attachToParent is false; with true, the root is appended as the last child of parent.
     */
    public static DashboardBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The layout's top element must be a NestedScrollView, or this cast throws
        // ClassCastException; parent, when given, still supplies layout params during inflation.
        NestedScrollView root = (NestedScrollView) inflater.inflate(R.layout.dashboard, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // Each findViewById result is cast to the type of the matching constructor parameter; a
        // view of another type throws ClassCastException, and an id missing from the tree passes
        // null.
        return new DashboardBinding(
                root, root.findViewById(R.id.blurView),
                root.findViewById(R.id.summaryText), root.findViewById(R.id.timeText),
                root.findViewById(R.id.statusText), root.findViewById(R.id.subtitleText),
                root.findViewById(R.id.detailText), root.findViewById(R.id.levelText),
                root.findViewById(R.id.valueText), root.findViewById(R.id.titleText),
                root.findViewById(R.id.lineChart1), root.findViewById(R.id.lineChart2),
                root.findViewById(R.id.cardA), root.findViewById(R.id.cardB),
                root.findViewById(R.id.cardC), root.findViewById(R.id.cardD),
                root.findViewById(R.id.progressOne), root.findViewById(R.id.progressTwo),
                root.findViewById(R.id.progressBar3), root.findViewById(R.id.progressBar4),
                root.findViewById(R.id.textView9), root.findViewById(R.id.textView10),
                root.findViewById(R.id.textView11), root.findViewById(R.id.textView12),
                root.findViewById(R.id.textView13), root.findViewById(R.id.textView14),
                root.findViewById(R.id.textView15), root.findViewById(R.id.textView16),
                root.findViewById(R.id.textView17), root.findViewById(R.id.textView18),
                root.findViewById(R.id.textView19), root.findViewById(R.id.textView20),
                root.findViewById(R.id.textView21), root.findViewById(R.id.textView22),
                root.findViewById(R.id.textView23), root.findViewById(R.id.textView24),
                root.findViewById(R.id.textView25), root.findViewById(R.id.textView26),
                root.findViewById(R.id.textView27), root.findViewById(R.id.textView28),
                root.findViewById(R.id.textView29), root.findViewById(R.id.rowOne),
                root.findViewById(R.id.rowTwo), root.findViewById(R.id.infoButton),
                root.findViewById(R.id.linearLayout3), root.findViewById(R.id.textView30),
                root.findViewById(R.id.textView31), root.findViewById(R.id.valueThree),
                root.findViewById(R.id.textView33), root.findViewById(R.id.progressBar5),
                root.findViewById(R.id.progressFooter), root.findViewById(R.id.textView34),
                root.findViewById(R.id.textView35), root.findViewById(R.id.textView36),
                root.findViewById(R.id.textView37), root.findViewById(R.id.constraintLayout5),
                root.findViewById(R.id.valueNine), root.findViewById(R.id.valueTen),
                root.findViewById(R.id.textView40), root.findViewById(R.id.valueTwelve),
                root.findViewById(R.id.iconSecondary), root.findViewById(R.id.verticalProgressBar1),
                root.findViewById(R.id.verticalProgressBar2), root.findViewById(R.id.verticalProgressBar3),
                root.findViewById(R.id.verticalProgressBar4), root.findViewById(R.id.verticalProgressBar5),
                root.findViewById(R.id.verticalProgressBar6), root.findViewById(R.id.verticalProgressBar7),
                root.findViewById(R.id.scrollExtra), root.findViewById(R.id.seekOne),
                root.findViewById(R.id.seekTwo), root.findViewById(R.id.cardTop),
                root.findViewById(R.id.cardMiddle), root.findViewById(R.id.cardBottom),
                root.findViewById(R.id.cardFooter), root.findViewById(R.id.textView42),
                root.findViewById(R.id.textView43), root.findViewById(R.id.textView44),
                root.findViewById(R.id.textView45), root.findViewById(R.id.textView46),
                root.findViewById(R.id.textView47), root.findViewById(R.id.textView48),
                root.findViewById(R.id.textView49), root.findViewById(R.id.textView50),
                root.findViewById(R.id.textView51), root.findViewById(R.id.textView52),
                root.findViewById(R.id.textView53), root.findViewById(R.id.textView54),
                root.findViewById(R.id.textView55), root.findViewById(R.id.textView56),
                root.findViewById(R.id.textView57), root.findViewById(R.id.textView58),
                root.findViewById(R.id.textView59), root.findViewById(R.id.textView60),
                root.findViewById(R.id.textView61), root.findViewById(R.id.cardExtra),
                root.findViewById(R.id.rowFive), root.findViewById(R.id.linearLayout5));
    }

    /**
     * Returns the same NestedScrollView given to the constructor, attached to a parent or not
     * depending on how inflate was called.
     */
    public NestedScrollView getRoot() {
        return rootView;
    }
}
