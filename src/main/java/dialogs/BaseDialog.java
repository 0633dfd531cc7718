package dialogs;

import android.app.Dialog;

/** A holder of the context (or, for the stores, the database) and of the dialog it shows. */
public class BaseDialog {

    public final Object context;
    public Dialog dialog;

    public BaseDialog(Object context) {
        this.context = context;
    }
}
