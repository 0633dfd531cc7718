package flows

import app.util.AppUtils
import com.garlanor.obvofen.fragments.SettingsFragment
import kotlinx.coroutines.flow.FlowCollector

/** Banner height of the settings tab (kind 2): the scroll view's bottom margin; -1 = the 90 dp default. */
class SettingsCollector(private val fragment: SettingsFragment, private val kind: Int) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        val binding = fragment.binding ?: return
        val height = value as Int
        if (height == -1) AppUtils.applyBottomMargin90dp(fragment.requireContext(), binding.settingsScroll)
        else AppUtils.setBottomMarginDp(fragment.requireContext(), binding.settingsScroll, height)
    }
}
