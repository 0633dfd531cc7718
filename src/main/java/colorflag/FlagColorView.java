/*
 * Tints flagImage with each colour the picker reports. flagImage stays null until it is set from
 * outside, so refreshes before then change nothing.
 */
package colorflag;

import android.content.Context;
import android.content.res.ColorStateList;

import androidx.appcompat.widget.AppCompatImageView;

import com.garlanor.obvofen.R;
import com.skydoves.colorpickerview.ColorEnvelope;
import com.skydoves.colorpickerview.flag.FlagView;

/** The colour picker's flag: its image takes the picked colour. The dialog inflates its layout. */
public final class FlagColorView extends FlagView {
    public AppCompatImageView flagImage;

    public FlagColorView(Context context) {
        super(context, R.layout.color_picker_flag);
        // Clears the children the superclass constructor added from the flag layout.
        removeAllViews();
    }

    @Override
    public void onRefresh(ColorEnvelope envelope) {
        // Without this check a refresh before flagImage is set would throw.
        if (flagImage != null) {
            flagImage.setImageTintList(ColorStateList.valueOf(envelope.getColor()));
        }
    }

    @Override
    public void onFlipped(Boolean isFlipped) {
    }
}
