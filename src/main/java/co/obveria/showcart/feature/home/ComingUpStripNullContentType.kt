package co.obveria.showcart.feature.home

/**
 * Default content type for items of the "coming up" strip: always `null`.
 */
object ComingUpStripNullContentType : (Any?) -> Any? {
    /**
     * The item is ignored, so every item gets the same null type.
     */
    override fun invoke(item: Any?) = null
}
