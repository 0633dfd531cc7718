/*
 * Fills a DischargeFragment's bound views from one untyped value, with the constructor's kind
 * choosing how that value is cast and which views it updates. A kind of 0 expects a nullable Int
 * level, 1 an array of ValueTriple entries, 2 a BatteryStats, and any other kind a Boolean that
 * hides collapsibleView. Each branch ignores a null value and otherwise reads fragment.binding
 * with !!, so the callback must only run while that binding is set. A value of the wrong type
 * fails the cast with a ClassCastException before any view changes.
 */
package app.obvofen.callbacks

import android.view.View
import app.battery.ValueTriple
import app.util.AppUtils
import com.garlanor.obvofen.R
import com.garlanor.obvofen.fragments.DischargeFragment
import stats.BatteryStats
import theme.ThemeColors

class DischargeUiCallback(
    private val fragment: DischargeFragment,
    private val kind: Int
) : (Any?) -> Unit {

    override fun invoke(param: Any?) {
        when (kind) {
            0 -> {
                // Case 0: Int?
                val level = param as Int?
                if (level != null) {
                    val binding = fragment.binding!!
                    // The number and the percent-sign string go to joinRtlAware as separate
                    // pieces, so a level of 42 is never concatenated here into a fixed "42%"
                    // order.
                    val levelText = AppUtils.joinRtlAware(
                        fragment.context,
                        level.toString(),
                        fragment.context.getString(R.string.sign_percent)
                    )
                    binding.levelText.text = levelText
                    // The same level also appears in a second view, tinted with the theme accent
                    // color next to the battery_characteristics_away string.
                    val colored = AppUtils.formatColoredText(
                        ThemeColors.accentColor,
                        fragment.context.getString(R.string.battery_characteristics_away),
                        level.toString()
                    )
                    binding.levelNote.text = colored
                }
            }
            1 -> {
                // Case 1: array of two entries, each may be null
                val arr = param as Array<ValueTriple?>?
                if (arr != null) {
                    val binding = fragment.binding!!
                    // Indexes 0 and 1 are read directly, so the array needs at least two elements;
                    // a null entry sets all three of that row's texts to null instead of leaving
                    // them unchanged.
                    binding.firstEntryFirstText.text = arr[0]?.first
                    binding.firstEntrySecondText.text = arr[0]?.second
                    binding.firstEntryThirdText.text = arr[0]?.third
                    binding.secondEntryFirstText.text = arr[1]?.first
                    binding.secondEntryThirdText.text = arr[1]?.third
                    binding.secondEntrySecondText.text = arr[1]?.second
                }
            }
            2 -> {
                // Case 2: BatteryStats?
                val stats = param as BatteryStats?
                if (stats != null) {
                    val binding = fragment.binding!!
                    binding.statsFirstText.text = stats.sessionTime
                    binding.statsSecondText.text = stats.endurance
                    binding.statsThirdText.text = stats.timeTillEmpty
                }
            }
            else -> {
                // Other kinds: Boolean? (visibility toggle)
                val visible = param as Boolean?
                if (visible != null) {
                    val binding = fragment.binding!!
                    // True maps to INVISIBLE, which keeps the view's space in the layout, and
                    // false to GONE, which removes it from the layout.
                    if (visible) {
                        binding.collapsibleView.visibility = View.INVISIBLE
                    } else {
                        binding.collapsibleView.visibility = View.GONE
                    }
                }
            }
        }
    }
}
