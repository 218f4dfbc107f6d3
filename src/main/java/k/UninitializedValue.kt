package k

/**
 * The marker a lazy value holds until it is computed.
 */
internal object UninitializedValue
