package app.viewmodel

/**
 * [CreationExtras] whose entries start as a copy of those in [initialExtras].
 */
public class MutableCreationExtras(
    initialExtras: CreationExtras = EmptyCreationExtras
) : CreationExtras() {
    /**
     * Entries are copied once, at construction.
     */
    init {
        map.putAll(initialExtras.map)
    }
}
