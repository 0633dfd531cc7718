// Stand-in for BlurView's BlurView (com.github.Dimezis:BlurView), not the real library.
package eightbitlab.com.blurview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A plain FrameLayout: it holds and draws its children; no blur renderer is built. Once set up it
 * covers what lies behind it with a frosted fill in place of the blur.
 */
public class BlurView extends FrameLayout implements BlurViewFacade {
    public BlurView(Context context) {
        super(context);
    }

    public BlurView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BlurView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** rootView is the view whose content the real library blurs behind this one. */
    public BlurViewFacade setupWith(ViewGroup rootView) {
        setBackgroundColor(0xE6EEEEEE);
        return this;
    }

    @Override
    public BlurViewFacade setBlurAlgorithm(BlurAlgorithm algorithm) {
        return this;
    }

    @Override
    public BlurViewFacade setBlurRadius(float radius) {
        return this;
    }
}
