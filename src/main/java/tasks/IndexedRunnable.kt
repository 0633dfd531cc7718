package tasks

import com.garlanor.obvofen.fragments.ChargeFragment

/** Posted work of the tabs, picked by index. 27: the charge tab scrolls back to its saved offset. */
class IndexedRunnable(private val owner: Any, private val index: Int) : Runnable {
    override fun run() {
        if (index == 27) {
            val fragment = owner as ChargeFragment
            fragment.binding?.scrollView?.scrollTo(0, fragment.viewModel.scrollPosition)
        }
    }
}
