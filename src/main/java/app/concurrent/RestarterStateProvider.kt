/*
 * Saves restart state in one of two modes set by the constructor. Mode 0 holds a
 * MemoryInfoProvider, calls its getDelegate and returns an empty Bundle. Mode 1 starts with an
 * empty insertion-ordered string set, registers itself under the Restarter key, and saves that set
 * under classes_to_restore.
 */
package app.concurrent

import android.os.Bundle

import savedstate.StateProvider
import savedstate.StateRegistry

import java.util.ArrayList
import java.util.LinkedHashSet

class RestarterStateProvider : StateProvider {

    constructor(provider: MemoryInfoProvider) {
        mode = 0
        owner = provider
    }

    constructor(registry: StateRegistry) {
        mode = 1
        owner = LinkedHashSet<String>()
        registry.registerProvider("androidx.savedstate.Restarter", this)
    }

    val owner: Any?
    val mode: Int

    override fun saveState(): Bundle {
        val bundle: Bundle
        when (mode) {
            0 -> {
                bundle = Bundle()
                (owner as MemoryInfoProvider).getDelegate()
                return bundle
            }

            else -> {
                bundle = Bundle()
                bundle.putStringArrayList(
                    "classes_to_restore",
                    ArrayList(owner as Set<String?>)
                )
            }
        }
        return bundle
    }
}
