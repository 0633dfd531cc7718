package observers

import androidx.lifecycle.Observer

/** LiveData observer that hands each value to a tab callback; kind names the callback family. */
class ObserverWrapper<T>(val kind: Int, private val callback: (T) -> Any?) : Observer<T> {
    override fun onChanged(value: T) {
        callback(value)
    }
}
