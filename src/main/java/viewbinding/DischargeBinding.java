/*
 * Holds the discharge tab's views in named final fields, all fixed at construction, so a later
 * change to the view tree is not reflected. Eleven button fields and the scroll view come straight
 * from constructor arguments. Every other field is the result of an id lookup under rootView, made
 * once while the constructor runs. getRoot returns the root those lookups searched.
 */
package viewbinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;

import com.garlanor.obvofen.R;

/**
 * View binding of the discharge tab (layout {@code discharge}). DischargeFragment checks the layout's views and passes them
 * in this order; the views its callbacks fill are looked up here by id. Checked views that nothing reads are taken and not kept.
 */
public final class DischargeBinding {
    /**
     * The root that every id lookup in the constructor searches; kept private, so callers reach it
     * only through getRoot.
     */
    private final NestedScrollView rootView;
    /**
     * Button fields keep exactly what was passed. The constructor checks nothing, so a null
     * argument stays null here.
     */
    public final TextView firstButton;
    public final TextView secondButton;
    public final RelativeLayout thirdButton;
    public final RelativeLayout fourthButton;
    public final RelativeLayout fifthButton;
    /**
     * The button fields mix TextView, RelativeLayout and ImageView types. Only firstButton,
     * secondButton and eleventhButton can take text.
     */
    public final ImageView sixthButton;
    public final ImageView seventhButton;
    public final ImageView eighthButton;
    public final ImageView ninthButton;
    public final ImageView tenthButton;
    public final TextView eleventhButton;
    /**
     * A separate argument from rootView although both are NestedScrollView. The constructor stores
     * both without comparing them, so they may be one view or two.
     */
    public final NestedScrollView scrollView;
    /**
     * From here on each field is filled by findViewById. A missing id leaves the field null
     * instead of throwing, unlike ViewFinder.findChildViewById.
     */
    public final TextView lastStatsLabelOne;
    public final TextView lastStatsLabelTwo;
    public final TextView lastStatsLabelThree;
    public final TextView totalStatsLabelOne;
    public final TextView totalStatsLabelTwo;
    public final TextView totalStatsLabelThree;
    public final TextView chargeRangeText;
    public final TextView chargeRecordPercentText;
    public final TextView chargeDurationText;
    public final TextView percentValueText;
    public final TextView dischargePercentText;
    public final TextView dischargeDurationText;
    public final TextView chargePercentText;
    public final TextView summaryText;
    public final TextView periodText;
    public final TextView timeRangeText;
    public final TextView currentValueText;
    public final TextView firstLabelOneText;
    public final TextView firstLabelTwoText;
    public final TextView secondLabelOneText;
    public final TextView secondLabelTwoText;
    public final TextView firstTimeText;
    public final TextView secondTimeText;
    public final TextView currentRowLabelOne;
    public final TextView currentRowLabelTwo;
    public final TextView currentRowLabelThree;
    public final TextView baseRowLabelOne;
    public final TextView baseRowLabelTwo;
    public final TextView baseRowLabelThree;
    public final TextView levelText;
    public final TextView levelNote;
    public final TextView firstEntryFirstText;
    public final TextView firstEntrySecondText;
    public final TextView firstEntryThirdText;
    public final TextView secondEntryFirstText;
    public final TextView secondEntrySecondText;
    public final TextView secondEntryThirdText;
    public final TextView statsFirstText;
    public final TextView statsSecondText;
    public final TextView statsThirdText;
    /**
     * Typed as plain View, so any widget under these ids is accepted without a cast failure; only
     * an absent id, which gives null, affects them.
     */
    public final View collapsibleView;
    public final View adContainer;

    /**
     * Arguments are positional, and their order does not follow the field numbering: fifthButton
     * comes second, seventhButton third, ninthButton and sixthButton sit among the text views.
     * Many arguments share a type, so a caller that swaps two of them still compiles and binds the
     * wrong view to a field.
     */
    public DischargeBinding(
            NestedScrollView rootView, RelativeLayout fifthButton, ImageView seventhButton,
            TextView firstText, TextView firstButton, TextView secondButton,
            RelativeLayout thirdButton, TextView secondText, TextView thirdText,
            TextView fourthText, TextView fifthText, TextView sixthText,
            TextView seventhText, ImageView ninthButton, ImageView sixthButton,
            TextView eighthText, TextView ninthText, TextView tenthText,
            TextView eleventhText, TextView twelfthText, TextView thirteenthText,
            TextView fourteenthText, TextView fifteenthText, TextView sixteenthText,
            TextView seventeenthText, ImageView eighthButton, ConstraintLayout constraintLayout,
            TextView eighteenthText, TextView nineteenthText, TextView twentiethText,
            TextView twentyFirstText, RelativeLayout fourthButton, ImageView tenthButton,
            TextView eleventhButton, NestedScrollView scrollView, TextView twentySecondText,
            TextView twentyThirdText, TextView twentyFourthText, TextView twentyFifthText,
            TextView twentySixthText, TextView twentySeventhText, TextView twentyEighthText,
            TextView twentyNinthText, TextView thirtiethText, TextView thirtyFirstText,
            TextView thirtySecondText, TextView thirtyThirdText, TextView thirtyFourthText,
            TextView thirtyFifthText, TextView thirtySixthText, TextView thirtySeventhText,
            LinearLayout linearLayout) {
        // rootView must not be null, since every lookup below dereferences it; a null root throws
        // NullPointerException during construction.
        this.rootView = rootView;
        this.firstButton = firstButton;
        this.secondButton = secondButton;
        this.thirdButton = thirdButton;
        this.fourthButton = fourthButton;
        this.fifthButton = fifthButton;
        this.sixthButton = sixthButton;
        this.seventhButton = seventhButton;
        this.eighthButton = eighthButton;
        this.ninthButton = ninthButton;
        this.tenthButton = tenthButton;
        this.eleventhButton = eleventhButton;
        this.scrollView = scrollView;
        // findViewById is generic, so each assignment casts to the field's type. A view of another
        // class under that id throws ClassCastException here, when the binding is built, not
        // later.
        this.lastStatsLabelOne = rootView.findViewById(R.id.lastStatsLabelOne);
        this.lastStatsLabelTwo = rootView.findViewById(R.id.lastStatsLabelTwo);
        this.lastStatsLabelThree = rootView.findViewById(R.id.lastStatsLabelThree);
        this.totalStatsLabelOne = rootView.findViewById(R.id.totalStatsLabelOne);
        this.totalStatsLabelTwo = rootView.findViewById(R.id.totalStatsLabelTwo);
        this.totalStatsLabelThree = rootView.findViewById(R.id.totalStatsLabelThree);
        this.chargeRangeText = rootView.findViewById(R.id.chargeRangeText);
        this.chargeRecordPercentText = rootView.findViewById(R.id.chargeRecordPercentText);
        this.chargeDurationText = rootView.findViewById(R.id.chargeDurationText);
        this.percentValueText = rootView.findViewById(R.id.percentValueText);
        this.dischargePercentText = rootView.findViewById(R.id.dischargePercentText);
        this.dischargeDurationText = rootView.findViewById(R.id.dischargeDurationText);
        this.chargePercentText = rootView.findViewById(R.id.chargePercentText);
        this.summaryText = rootView.findViewById(R.id.summaryText);
        this.periodText = rootView.findViewById(R.id.periodText);
        this.timeRangeText = rootView.findViewById(R.id.timeRangeText);
        this.currentValueText = rootView.findViewById(R.id.currentValueText);
        this.firstLabelOneText = rootView.findViewById(R.id.firstLabelOneText);
        this.firstLabelTwoText = rootView.findViewById(R.id.firstLabelTwoText);
        this.secondLabelOneText = rootView.findViewById(R.id.secondLabelOneText);
        this.secondLabelTwoText = rootView.findViewById(R.id.secondLabelTwoText);
        this.firstTimeText = rootView.findViewById(R.id.firstTimeText);
        this.secondTimeText = rootView.findViewById(R.id.secondTimeText);
        this.currentRowLabelOne = rootView.findViewById(R.id.currentRowLabelOne);
        this.currentRowLabelTwo = rootView.findViewById(R.id.currentRowLabelTwo);
        this.currentRowLabelThree = rootView.findViewById(R.id.currentRowLabelThree);
        this.baseRowLabelOne = rootView.findViewById(R.id.baseRowLabelOne);
        this.baseRowLabelTwo = rootView.findViewById(R.id.baseRowLabelTwo);
        this.baseRowLabelThree = rootView.findViewById(R.id.baseRowLabelThree);
        // levelText and levelNote are read from the temperatureText and temperatureNote ids.
        // Renaming either field leaves the layout untouched, while renaming those ids means
        // changing these two lookups.
        this.levelText = rootView.findViewById(R.id.temperatureText);
        this.levelNote = rootView.findViewById(R.id.temperatureNote);
        this.firstEntryFirstText = rootView.findViewById(R.id.firstEntryFirstText);
        this.firstEntrySecondText = rootView.findViewById(R.id.firstEntrySecondText);
        this.firstEntryThirdText = rootView.findViewById(R.id.firstEntryThirdText);
        this.secondEntryFirstText = rootView.findViewById(R.id.secondEntryFirstText);
        this.secondEntrySecondText = rootView.findViewById(R.id.secondEntrySecondText);
        this.secondEntryThirdText = rootView.findViewById(R.id.secondEntryThirdText);
        this.statsFirstText = rootView.findViewById(R.id.statsFirstText);
        this.statsSecondText = rootView.findViewById(R.id.statsSecondText);
        this.statsThirdText = rootView.findViewById(R.id.statsThirdText);
        // The last two lookups; with View fields they cannot fail a cast, only come back null.
        this.collapsibleView = rootView.findViewById(R.id.collapsibleView);
        this.adContainer = rootView.findViewById(R.id.adContainer);
    }

    /**
     * Returns the root passed in, not the scrollView argument, even though both are
     * NestedScrollView.
     */
    public NestedScrollView getRoot() {
        return rootView;
    }
}
