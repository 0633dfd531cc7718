package app.settings;

import com.google.android.material.textfield.TextInputEditText;
import input.TextInputCallback;

/**
 * Carries the color picker and its text field for a TextInputCallback and keeps no other state.
 */
public final class TextInputHolder implements TextInputCallback {
   public final ColorPickerDialog layout;
   public final TextInputEditText editor;

   public TextInputHolder(ColorPickerDialog layout, TextInputEditText editor) {
      this.layout = layout;
      this.editor = editor;
   }
}
