/*
 * Tests the battery widget's update, tap and configuration screen. Setup places one widget of the
 * app's layout on a fresh, 42 % discharging state and keeps its id. `update` stores that widget's
 * ring colour, line value and tap choice under keys ending in the id, in the "widget_percent"
 * preferences, and then runs the provider's `onUpdate` for that id and returns the view
 * Robolectric rendered. A widget update therefore reads nothing but what the test has just stored
 * and the sticky battery state.
 */
package com.garlanor.obvofen.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.BatteryManager;
import android.view.View;
import android.widget.ImageView;

import com.garlanor.obvofen.R;
import com.garlanor.obvofen.TestState;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class WidgetTest {
    private Application app;
    private AppWidgetManager manager;
    private int id;

    @Before
    public void placeWidget() {
        app = TestState.fresh();
        TestState.battery(app, BatteryManager.BATTERY_STATUS_DISCHARGING, 0, 42, 4012, 305);
        manager = AppWidgetManager.getInstance(app);
        id = shadowOf(manager).createWidget(Widget.class, R.layout.widget);
    }

    private View update(String ring, String line, int onClick) {
        // `commit` writes synchronously, so `onUpdate` reads these values right away.
        app.getSharedPreferences("widget_percent", 0).edit().putString("ring" + id, ring)
                .putString("line" + id, line).putInt("onClick" + id, onClick).commit();
        new Widget().onUpdate(app, manager, new int[]{id});
        return shadowOf(manager).getViewFor(id);
    }

    @Test
    public void updateDrawsTheStoredColoursAndTheLevel() {
        // The line value "trans" is not a colour, yet the percent text is still drawn as an image.
        View view = update("#FF00FF00", "trans", 0);

        ImageView ring = view.findViewById(R.id.ringSmall);
        // The stored ARGB colour tints the ring with SRC_ATOP, and the ring's drawable level is
        // the battery percent (42).
        assertEquals(new PorterDuffColorFilter(0xFF00FF00, PorterDuff.Mode.SRC_ATOP), ring.getColorFilter());
        assertEquals(42, ring.getDrawable().getLevel());
        assertEquals(View.INVISIBLE, view.findViewById(R.id.ringSmall2).getVisibility());
        // Not charging: no charging overlay.
        assertEquals(View.GONE, view.findViewById(R.id.ringSmall3).getVisibility());
        assertNotNull(((ImageView) view.findViewById(R.id.text_percent)).getDrawable());
    }

    @Test
    public void tapTargetOpensTheAppThroughItsLauncher() {
        // Tap choice 2 makes a tap open the app.
        View widget = update("#FF000000", "#FF000000", 2);
        // Another launcher icon chosen after the update: its alias is the launcher entry,
        // SplashScreen is disabled.
        app.getPackageManager().setComponentEnabledSetting(new ComponentName(app, "com.garlanor.obvofen.SplashScreen"),
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED, 0);
        app.getPackageManager().setComponentEnabledSetting(new ComponentName(app, "com.garlanor.obvofen.grey"),
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED, 0);
        widget.performClick();

        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals("com.garlanor.obvofen.grey", app.getPackageManager().resolveActivity(started, 0).activityInfo.name);
    }

    @Test
    public void configurationWithoutPurchaseDoesNotSave() {
        // The widget id travels as the standard app-widget extra, as the launcher sends it.
        ActivityController<WidgetConfig> controller = Robolectric.buildActivity(WidgetConfig.class,
                new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id)).setup();
        WidgetConfig config = controller.get();

        // The plain background needs no storage access, so only the purchase gate stands in the way.
        config.findViewById(R.id.buttonPlainBackground).performClick();
        config.findViewById(R.id.buttonSave).performClick();

        // Without a purchase, Save closes the screen with a cancelled result and stores nothing
        // for this widget.
        assertTrue(config.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(config).getResultCode());
        assertFalse(app.getSharedPreferences("widget_percent", 0).contains("ring" + id));
    }
}
