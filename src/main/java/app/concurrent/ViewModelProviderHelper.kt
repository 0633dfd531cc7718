package app.concurrent

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.viewmodel.CreationExtras
import kotlin.reflect.KClass

/** Gets or creates a tab's view model in the given store under the given key. */
class ViewModelProviderHelper(
    private val store: ViewModelStore,
    private val factory: ViewModelProvider.Factory,
    private val extras: CreationExtras
) {
    fun <T : ViewModel> getOrCreate(modelClass: KClass<T>, key: String): T =
        ViewModelProvider(store, factory, extras)[key, modelClass.java]

    fun <T : ViewModel> getViewModel(modelClass: KClass<T>, key: String): T = getOrCreate(modelClass, key)
}
