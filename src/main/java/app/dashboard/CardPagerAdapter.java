/*
 * Builds every onboarding page once, in the constructor, and hands the same View objects to the
 * ViewPager. The intro pages come from two string arrays read in step, so texts needs at least as
 * many entries as titles. Pages 1, 4 and 5 then get their extras, and the BatteryCard's root
 * becomes the final page. Link and switch clicks go through LinkClickListener, with this adapter
 * as the owner.
 */
package app.dashboard;

import app.battery4.AppSettings;
import app.battery4.PermissionChecker;
import androidx.viewpager.widget.PagerAdapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import com.garlanor.obvofen.R;

/**
 * The onboarding pages: six intro pages, then the battery card with the start button.
 */
public final class CardPagerAdapter extends PagerAdapter {
    /**
     * Created last in the constructor. Its receivers are registered as soon as it is built.
     */
    public BatteryCard card;
    public final Context context;
    public LayoutInflater inflater;
    public final AppSettings settings;
    public View[] views;

    public CardPagerAdapter(Context ctx) {
        AppSettings s = AppSettings.getInstance(ctx);
        this.settings = s;
        this.context = ctx;
        this.inflater = LayoutInflater.from(ctx);
        // Pages 0 to 5 are card_start pages: 1 the privacy policy, 4 the low alarm, 5 the
        // background hint. Page 6 is the battery card.
        String[] titles = ctx.getResources().getStringArray(R.array.start_titles);
        String[] texts = ctx.getResources().getStringArray(R.array.start_texts);
        this.views = new View[titles.length + 1];
        for (int i = 0; i < titles.length; i++) {
            views[i] = inflater.inflate(R.layout.card_start, null);
            ((TextView) views[i].findViewById(R.id.startTitle)).setText(titles[i]);
            ((TextView) views[i].findViewById(R.id.startText)).setText(texts[i]);
        }
        // Until the policy is accepted the pager stays on page 1 (PagerListener).
        Button agreeButton = views[1].findViewById(R.id.agreeButton);
        if (!s.privacyPolicyAccepted) {
            agreeButton.setVisibility(View.VISIBLE);
            // The agree button is shown and wired only while the policy is not accepted. Otherwise
            // it keeps the layout's default visibility.
            agreeButton.setOnClickListener(new app.settings.ActionClickListener(this, agreeButton, views[1].findViewById(R.id.startTitle), 5));
        }
        showLink(views[1], R.string.settings_privacy_policy, 1);
        // The switch shows whether notifications are allowed and asks for them.
        SwitchCompat alarmSwitch = views[4].findViewById(R.id.alarmLowSwitch);
        alarmSwitch.setVisibility(View.VISIBLE);
        // The checked state is read once, when the adapter is built.
        alarmSwitch.setChecked(PermissionChecker.hasPermission(ctx));
        alarmSwitch.setOnClickListener(new LinkClickListener(this, 0));
        showLink(views[5], R.string.start_learn_how, 2);
        this.card = new BatteryCard(inflater, null, ctx);
        views[titles.length] = card.root;
    }

    private void showLink(View page, int text, int action) {
        TextView link = page.findViewById(R.id.linkText);
        link.setText(text);
        link.setVisibility(View.VISIBLE);
        link.setOnClickListener(new LinkClickListener(this, action));
    }


    @Override
    public int getCount() {
        // The count is fixed at construction: the number of titles plus one.
        return views.length;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Identity works because instantiateItem returns the page View itself as the key.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Pages are prebuilt, so removing and re-adding a page keeps its views and their state.
        container.addView(views[position]);
        return views[position];
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
