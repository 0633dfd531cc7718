package app.dashboard;

import app.battery4.AppSettings;
import app.pager.PagerAdapterBase;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

/**
 * card, inflater and views are not set by this constructor and stay null until they are assigned.
 */
public final class CardPagerAdapter extends PagerAdapterBase {
    public BatteryCard card;
    public final Context context;
    public LayoutInflater inflater;
    public final AppSettings settings;
    public View[] views;

    public CardPagerAdapter(Context ctx) {
        AppSettings s = AppSettings.getInstance(ctx);
        this.settings = s;
        this.context = ctx;
    }

}
