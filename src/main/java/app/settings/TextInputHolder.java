package app.settings;

import com.google.android.material.textfield.TextInputEditText;
import com.skydoves.colorpickerview.ColorEnvelope;
import com.skydoves.colorpickerview.listeners.ColorEnvelopeListener;

/**
 * The colour picker's listener: carries the dialog and its hex text field.
 */
public final class TextInputHolder implements ColorEnvelopeListener {
   public final ColorPickerDialog layout;
   public final TextInputEditText editor;

   public TextInputHolder(ColorPickerDialog layout, TextInputEditText editor) {
      this.layout = layout;
      this.editor = editor;
   }

   /** Keeps the picked colour for the Set button: RRGGBB and the alpha apart; the field shows AARRGGBB. */
   @Override
   public void onColorSelected(ColorEnvelope envelope, boolean fromUser) {
      layout.preferenceValue = envelope.getHexCode().substring(2);
      layout.colorValue = envelope.getArgb()[0];
      editor.setText(envelope.getHexCode());
   }
}
