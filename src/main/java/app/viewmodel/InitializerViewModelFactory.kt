package app.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

/**
 * Factory that takes a list of [ViewModelInitializer]s and constructs the ViewModel
 * associated with the matching [ViewModelInitializer.clazz] by running the
 * [ViewModelInitializer.initializer] with the creation extras.
 */
class InitializerViewModelFactory(
    vararg val initializers: ViewModelInitializer
) : ViewModelProvider.Factory {
    /**
     * Only an exact class match is used; a subclass of a registered class is not found. Throws
     * IllegalArgumentException when nothing matches or when the initializer returns null.
     */
    override fun <T : ViewModel> create(
        modelClass: Class<T>,
        extras: CreationExtras
    ): T {
        // match the requested class against the registered initializers
        val viewModel = initializers.firstOrNull { it.clazz == modelClass.kotlin }
            ?.initializer
            ?.invoke(extras) as T?
        return requireNotNull(viewModel) {
            "No initializer set for given class ${modelClass.kotlin.qualifiedName}"
        }
    }
}
