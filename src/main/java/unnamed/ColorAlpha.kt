package unnamed

import android.graphics.Color

/**
 * Forwards the container's items; null bounds and selector pass through unchanged.
 */
inline fun sliceRange(container: Container, from: Int? = null, until: Int? = null, by: Selector<Int>? = null) = ItemOperations.sliceRange(container.items, from, until, by)
/**
 * Forwards the container's items with destination and a possibly null function.
 */
inline fun mapValues(container: Container, destination: IntArray, function: Mapper<in Int, Int>? = null) = ItemOperations.mapValues(container.items, destination, function)

// Keeps the RGB channels of the color and replaces its alpha with the given fraction of 255.
fun withAlpha(color: Int, alpha: Float) = Color.argb((255 * alpha).toInt(), Color.red(color), Color.green(color), Color.blue(color))
