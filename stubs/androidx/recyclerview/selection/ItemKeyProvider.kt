/*
 * Stand-in for androidx.recyclerview:recyclerview-selection's ItemKeyProvider, which no registry
 * reached here serves: maps adapter positions to selection keys and back.
 */
package androidx.recyclerview.selection

abstract class ItemKeyProvider<K>(scope: Int) {

    abstract fun getKey(position: Int): K?

    abstract fun getPosition(key: K): Int

    companion object {
        const val SCOPE_CACHED = 1
    }
}
