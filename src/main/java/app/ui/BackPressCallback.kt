package app.ui

import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import com.garlanor.obvofen.MainActivity
import com.garlanor.obvofen.R

/**
 * Back on the main screen: the first press shows a hint, a second press within two seconds
 * closes the activity.
 */
class BackPressCallback(val activity: MainActivity) : OnBackPressedCallback(true) {
    override fun handleOnBackPressed() {
        val now = System.currentTimeMillis()
        if (activity.backPressTime + 2000L > now) {
            activity.toast?.cancel()
            activity.finish()
            return
        }
        activity.backPressTime = now
        activity.toast = Toast.makeText(activity, R.string.press_back_again, Toast.LENGTH_SHORT)
        activity.toast!!.show()
    }
}
