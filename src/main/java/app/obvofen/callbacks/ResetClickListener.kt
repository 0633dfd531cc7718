package app.obvofen.callbacks

import android.view.View

/** The settings reset button in the bought state: it captures nothing and takes the click. */
class ResetClickListener : View.OnClickListener {
    override fun onClick(v: View?) {}
}
