package observers

import androidx.lifecycle.Observer

/** LiveData observer that hands each value to a tab callback; kind names the callback family. */
class ObserverWrapper(val kind: Int, private val callback: (Any?) -> Any?) : Observer<Any?> {
    override fun onChanged(value: Any?) {
        callback(value)
    }
}
