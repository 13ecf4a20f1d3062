/*
 * Stand-in for androidx.recyclerview:recyclerview-selection's StorageStrategy, which no registry
 * reached here serves. The stand-in keeps no saved state, so it only names the key type.
 */
package androidx.recyclerview.selection

class StorageStrategy<K> private constructor() {
    companion object {
        @JvmStatic
        fun createLongStorage(): StorageStrategy<Long> = StorageStrategy()
    }
}
