/*
 * Picks a Handler for a request and response pair; NONE always returns null, meaning no handler.
 */
package unnamed

interface HandlerFactory {

    fun resolve(request: Request, response: Response): Handler?

    companion object {

        @JvmField
        val NONE: HandlerFactory = object : HandlerFactory {
            override fun resolve(request: Request, response: Response): Handler? {
                return null
            }
        }
    }
}
