package app.dashboard;

import app.battery4.AppSettings;
import androidx.viewpager.widget.PagerAdapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * card, inflater and views are not set by this constructor and stay null until they are assigned.
 */
public final class CardPagerAdapter extends PagerAdapter {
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


    // The pages are the views array, one page a view; none while it is unset.
    @Override
    public int getCount() {
        return views == null ? 0 : views.length;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        container.addView(views[position]);
        return views[position];
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
