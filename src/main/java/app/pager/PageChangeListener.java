package app.pager;

import androidx.viewpager.widget.ViewPager;

/** A pager page listener that takes the scroll as (offset, position) and needs no scroll state. */
public interface PageChangeListener extends ViewPager.OnPageChangeListener {
    void onPageScrolled(float offset, int position);

    @Override
    default void onPageScrolled(int position, float offset, int offsetPixels) {
        onPageScrolled(offset, position);
    }

    @Override
    default void onPageScrollStateChanged(int state) {
    }
}
