package app.indicator;

/** Follows a pager's scroll: the page shown at the left and the fraction past it. */
public interface ScrollListener {
    void onScrolled(int position, float offset);
}
