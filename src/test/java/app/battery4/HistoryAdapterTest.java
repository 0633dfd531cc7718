/*
 * Binds one charging and one discharging HistoryEntry through HistoryAdapter's public
 * createViewHolder and bindViewHolder, using a bare Activity and a FrameLayout parent instead of a
 * RecyclerView. It then checks the title, the "(from ➞ to)" text, the stats line and which
 * progress bar shows each level.
 */
package app.battery4;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import app.battery2.BatteryDatabase;

import com.garlanor.obvofen.TestState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HistoryAdapterTest {

    @Test
    public void bindsChargeAndDischargeRows() {
        TestState.fresh();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<HistoryEntry> rows = new ArrayList<>();
        // Entry 0 charges from 20 to 80 and entry 1 discharges from 90 to 30. Both last one hour,
        // with rate 12.5 and chargeAmount 1800.
        for (int i = 0; i < 2; i++) {
            HistoryEntry entry = new HistoryEntry();
            entry.title = "row " + i;
            entry.charging = i == 0;
            entry.currentLevel = entry.charging ? 20 : 90;
            entry.maxLevel = entry.charging ? 80 : 30;
            entry.rate = 12.5;
            entry.startTime = 1_700_000_000_000L;
            entry.endTime = entry.startTime + 3_600_000L;
            entry.chargeAmount = 1800;
            entry.status = "status " + i;
            rows.add(entry);
        }
        HistoryAdapter adapter = new HistoryAdapter(BatteryDatabase.getInstance(activity), rows, activity);
        FrameLayout parent = new FrameLayout(activity);
        
        // Both rows use view type 0, so one holder class serves charge and discharge alike.
        ItemViewHolder charge = (ItemViewHolder) adapter.createViewHolder(parent, 0);
        adapter.bindViewHolder(charge, 0);
        assertEquals("row 0", charge.titleText.getText().toString());
        assertEquals("(20 ➞ 80)", charge.timeText.getText().toString());
        assertEquals("Charged: 12.5%/h", charge.statsText.getText().toString());
        // The charging row's primary bar shows maxLevel, 80, not the starting level.
        assertEquals(80, charge.primaryProgress.getProgress());
        assertEquals(View.VISIBLE, charge.primaryProgress.getVisibility());

        ItemViewHolder discharge = (ItemViewHolder) adapter.createViewHolder(parent, 0);
        adapter.bindViewHolder(discharge, 1);
        assertEquals("(90 ➞ 30)", discharge.timeText.getText().toString());
        // 1800 s of a 3600 s session.
        assertTrue(discharge.statsText.getText().toString().endsWith(" (50%)"));
        // The discharge row shows its starting level, 90, on the secondary bar instead.
        assertEquals(90, discharge.secondaryProgress.getProgress());
        // INVISIBLE hides the primary bar but keeps its space in the layout, unlike GONE.
        assertEquals(View.INVISIBLE, discharge.primaryProgress.getVisibility());
    }
}
