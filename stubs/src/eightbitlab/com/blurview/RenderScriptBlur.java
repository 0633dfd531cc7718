// Stand-in for BlurView's RenderScriptBlur (com.github.Dimezis:BlurView), not the real library.
package eightbitlab.com.blurview;

import android.content.Context;

/** Names the algorithm only: the stand-in BlurView draws its children unblurred. */
public final class RenderScriptBlur implements BlurAlgorithm {
    public RenderScriptBlur(Context context) {
    }
}
