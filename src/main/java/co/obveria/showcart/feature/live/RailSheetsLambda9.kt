/*
 * Holds four texts, an action, a content function and a change mask, and passes them to
 * railSheetContent whenever it is invoked as a two-argument function.
 */
package co.obveria.showcart.feature.live

import androidx.compose.runtime.Composer

class RailSheetsLambda9(
    private val firstText: String,
    private val secondText: String,
    private val thirdText: String,
    private val fourthText: String,
    private val action: () -> Unit,
    private val content: (Composer, Int) -> Unit,
    private val changed: Int,
) : (Any?, Any?) -> Any? {
    /**
     * Both casts throw unless the caller passes a Composer and an Int.
     */
    override operator fun invoke(composer: Any?, flags: Any?): Any? =
        railSheetContent(
            firstText, secondText, thirdText, fourthText, action, content, changed,
            composer as Composer, flags as Int,
        )
}
