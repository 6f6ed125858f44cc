/*
 * Joins Source and Transformer: maps each T to an R, and rebuilds through toBuilder.
 */
package unnamed

interface Mapper<T, R> : Source<R>, Transformer<T, R> {

    fun toBuilder(): MapperBuilder<T, R>

    fun get(value: T): R

    interface MapperBuilder<T, R> :
        Source.Builder<R>,
        Transformer<T, R>
}
