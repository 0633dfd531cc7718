package app.viewmodel

import initializers.DefaultInitializers
import kotlin.jvm.internal.ClassReference
import kotlin.reflect.KClass

/**
 * Data holder for a ViewModel class and the function that provides its instances.
 * Instances of this class are used by [InitializerViewModelFactory] to
 * provide those ViewModel instances.
 */
class ViewModelInitializer(
    clazz: ClassReference
) {
    /**
     * Stored exactly as given and compared by equality in InitializerViewModelFactory.
     */
    val clazz: KClass<*> = clazz
    /**
     * Every instance uses the same DefaultInitializers.DEFAULT function, whatever its class.
     */
    val initializer: (CreationExtras) -> Any? = DefaultInitializers.DEFAULT
}
