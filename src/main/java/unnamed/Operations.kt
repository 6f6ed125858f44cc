/*
 * Provides index-range and mapping helpers over int arrays, plus marker interfaces.
 */
package unnamed

interface Container {
    val items: IntArray
}

fun interface Selector<T> {
    fun select(value: T): Boolean
}

interface Source<R> {
    interface Builder<R>
}

interface Transformer<T, R>

interface Request

interface Response

interface Handler

object ItemOperations {
    fun sliceRange(items: IntArray, from: Int?, until: Int?, by: Selector<Int>?) =
        items.slice((from ?: 0) until (until ?: items.size)).filter { by?.select(it) ?: true }

    fun mapValues(items: IntArray, destination: IntArray, function: Mapper<in Int, Int>?) =
        items.forEachIndexed { i, value -> destination[i] = function?.get(value) ?: value }
}
