/*
 * Loads a drawable resource by id; ContextCompat picks the loading call suited to the running API
 * level.
 */
package app.graphics;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

public final class DrawableLoader {

    private DrawableLoader() {
    }

    public static Drawable load(Context context, int id) {
        return ContextCompat.getDrawable(context, id);
    }
}
