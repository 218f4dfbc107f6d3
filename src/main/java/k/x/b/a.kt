package k.x.b

object a {
    /**
     * Adds [exception] to the suppressed exceptions of [cause].
     */
    @JvmStatic
    fun a(cause: Throwable, exception: Throwable) {
        cause.addSuppressed(exception)
    }
}
