package app.obvofen.callbacks

import com.garlanor.obvofen.fragments.SettingsFragment
import app.battery4.PermissionChecker

/**
 * Mode selects the action: 0 restores the saved viewModel.scrollPosition, and every
 * other value, including unknown ones, calls PermissionChecker.requestAccess.
 */
class SettingsFragmentRunnable(private val fragment: SettingsFragment, private val mode: Int) : Runnable {
    override fun run() {
        when (mode) {
            0 -> {
                // Restores the saved scroll position
                fragment.binding?.settingsScroll?.scrollTo(
                    0,
                    fragment.viewModel.scrollPosition
                )
            }

            1 -> PermissionChecker.requestAccess(fragment.context)

            2 -> PermissionChecker.requestAccess(fragment.context)

            3 -> PermissionChecker.requestAccess(fragment.context)

            4 -> PermissionChecker.requestAccess(fragment.context)

            else -> PermissionChecker.requestAccess(fragment.context)
        }
    }
}
