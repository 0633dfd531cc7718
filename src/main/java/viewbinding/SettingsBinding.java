/*
 * Gathers the settings tab's views once, from the root given to bind, into final fields: the root,
 * twenty-four numbered action rows, eight switches, several plain views and the version text. bind
 * is the only way to build it, since the constructor is private. All lookups run then, so a later
 * change to the view tree is not reflected. Rows and most other views are typed as plain View,
 * while the switches and versionText carry narrower types whose casts can fail.
 */
package viewbinding;

import android.view.View;
import android.widget.TextView;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.widget.NestedScrollView;

import com.garlanor.obvofen.R;

/**
 * View binding of the settings tab (layout {@code settings}); its root is the tab's scroll view.
 */
public final class SettingsBinding {
    /**
     * The same object as settingsScroll; kept private so callers reach it only through getRoot.
     */
    private final NestedScrollView rootView;
    public final NestedScrollView settingsScroll;
    /**
     * Action rows 0–4, 7–12 and 14–26 exist as fields. There is none for 5, 6 or 13, so a caller
     * wiring rows by number has no field for those three.
     */
    public final View actionButton0;
    public final View actionButton1;
    public final View actionButton2;
    public final View actionButton3;
    public final View actionButton4;
    public final View actionButton7;
    public final View actionButton8;
    public final View actionButton9;
    public final View actionButton10;
    public final View actionButton11;
    public final View actionButton12;
    public final View actionButton14;
    public final View actionButton15;
    public final View actionButton16;
    public final View actionButton17;
    public final View actionButton18;
    public final View actionButton19;
    public final View actionButton20;
    public final View actionButton21;
    public final View actionButton22;
    public final View actionButton23;
    public final View actionButton24;
    public final View actionButton25;
    public final View actionButton26;
    /**
     * SwitchCompat fields: the implicit cast in each lookup throws ClassCastException if the
     * layout puts another widget under these ids.
     */
    public final SwitchCompat vibrationSwitch;
    public final SwitchCompat infoShownSwitch;
    public final SwitchCompat dischargeNotifySwitch;
    public final SwitchCompat chargeNotifySwitch;
    public final SwitchCompat lockscreenSwitch;
    public final SwitchCompat ammeterSwitch;
    public final SwitchCompat handResetSwitch;
    public final SwitchCompat alternativeBlmSwitch;
    /**
     * Plain View fields accept whatever widget carries the id, so only a missing id, which yields
     * null, affects them.
     */
    public final View xiaomiLayout;
    public final View removeAdsButton;
    public final View buyAccessButton;
    public final View tapCounterLayout;
    public final View settingsCard;
    public final View resetButton;
    public final View toggleView;
    public final TextView versionText;

    /**
     * Private, so instances come only from bind, which has already cast the root.
     */
    private SettingsBinding(NestedScrollView rootView) {
        this.rootView = rootView;
        // settingsScroll is the root itself, not a child found by id, so the two fields always
        // refer to one view.
        this.settingsScroll = rootView;
        // Each findViewById searches the root and its descendants and returns null for an id the
        // layout lacks. No lookup here checks for that.
        this.actionButton0 = rootView.findViewById(R.id.actionButton0);
        this.actionButton1 = rootView.findViewById(R.id.actionButton1);
        this.actionButton2 = rootView.findViewById(R.id.actionButton2);
        this.actionButton3 = rootView.findViewById(R.id.actionButton3);
        this.actionButton4 = rootView.findViewById(R.id.actionButton4);
        this.actionButton7 = rootView.findViewById(R.id.actionButton7);
        this.actionButton8 = rootView.findViewById(R.id.actionButton8);
        this.actionButton9 = rootView.findViewById(R.id.actionButton9);
        this.actionButton10 = rootView.findViewById(R.id.actionButton10);
        this.actionButton11 = rootView.findViewById(R.id.actionButton11);
        this.actionButton12 = rootView.findViewById(R.id.actionButton12);
        this.actionButton14 = rootView.findViewById(R.id.actionButton14);
        this.actionButton15 = rootView.findViewById(R.id.actionButton15);
        this.actionButton16 = rootView.findViewById(R.id.actionButton16);
        this.actionButton17 = rootView.findViewById(R.id.actionButton17);
        this.actionButton18 = rootView.findViewById(R.id.actionButton18);
        this.actionButton19 = rootView.findViewById(R.id.actionButton19);
        this.actionButton20 = rootView.findViewById(R.id.actionButton20);
        this.actionButton21 = rootView.findViewById(R.id.actionButton21);
        this.actionButton22 = rootView.findViewById(R.id.actionButton22);
        this.actionButton23 = rootView.findViewById(R.id.actionButton23);
        this.actionButton24 = rootView.findViewById(R.id.actionButton24);
        this.actionButton25 = rootView.findViewById(R.id.actionButton25);
        this.actionButton26 = rootView.findViewById(R.id.actionButton26);
        this.vibrationSwitch = rootView.findViewById(R.id.vibrationSwitch);
        this.infoShownSwitch = rootView.findViewById(R.id.infoShownSwitch);
        this.dischargeNotifySwitch = rootView.findViewById(R.id.dischargeNotifySwitch);
        this.chargeNotifySwitch = rootView.findViewById(R.id.chargeNotifySwitch);
        this.lockscreenSwitch = rootView.findViewById(R.id.lockscreenSwitch);
        this.ammeterSwitch = rootView.findViewById(R.id.ammeterSwitch);
        this.handResetSwitch = rootView.findViewById(R.id.handResetSwitch);
        this.alternativeBlmSwitch = rootView.findViewById(R.id.alternativeBlmSwitch);
        this.xiaomiLayout = rootView.findViewById(R.id.xiaomiLayout);
        this.removeAdsButton = rootView.findViewById(R.id.removeAdsButton);
        this.buyAccessButton = rootView.findViewById(R.id.buyAccessButton);
        this.tapCounterLayout = rootView.findViewById(R.id.tapCounterLayout);
        this.settingsCard = rootView.findViewById(R.id.settingsCard);
        this.resetButton = rootView.findViewById(R.id.resetButton);
        this.toggleView = rootView.findViewById(R.id.toggleView);
        this.versionText = rootView.findViewById(R.id.versionText);
    }

    /**
     * The cast runs first: a root that is not a NestedScrollView throws ClassCastException before
     * any field is looked up.
     */
    public static SettingsBinding bind(View root) {
        return new SettingsBinding((NestedScrollView) root);
    }

    /**
     * Returns the same view as settingsScroll.
     */
    public NestedScrollView getRoot() {
        return rootView;
    }
}
