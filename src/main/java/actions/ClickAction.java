package actions;

import android.os.Process;

/**
 * The cancel or confirm action of a confirm dialog, run after the dialog is dismissed. Kind 1
 * (the error dialog's restart button) ends the process so that the next start is a fresh one;
 * kinds 2, 3 and 4 (cancel buttons) need nothing more than the dismiss.
 */
public final class ClickAction implements Runnable {
    public final int kind;

    public ClickAction(int kind) {
        this.kind = kind;
    }

    @Override
    public void run() {
        if (kind == 1) {
            Process.killProcess(Process.myPid());
        }
    }
}
