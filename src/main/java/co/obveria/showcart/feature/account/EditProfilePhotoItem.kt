/*
 * Draws the profile photo header: an 88dp pill-clipped avatar with an optional caption beneath it.
 * Both react to clicks by calling pickPhoto. The onPhoto callback itself is never invoked here; it
 * only decides whether clicks and the caption are enabled at all. The uploading flag blocks new
 * picks and changes the caption.
 */
package co.obveria.showcart.feature.account

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp

import co.obveria.showcart.account.MyProfileSummary
import co.obveria.showcart.design.SellerAvatar
import co.obveria.showcart.design.ShowCartTheme
import co.obveria.showcart.design.ThemedText

internal class EditProfilePhotoItem(
    private val onPhoto: ((ByteArray) -> Unit)?,
    private val uploading: Boolean,
    private val pickPhoto: () -> Unit,
    private val avatarUrl: String,
    private val handleState: MutableState<String>,
    private val profile: MyProfileSummary,
) {
    @Composable
    operator fun invoke(item: LazyItemScope): Unit {
        Column(
            modifier = Modifier.fillMaxWidth().padding(vertical = 18.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // Falls back to the saved handle while the edited one is blank.
            val handleText = handleState.value.ifBlank { profile.handle }
            // The avatar is clickable only when onPhoto is non-null and no upload is running, so a
            // null onPhoto gives a plain, static avatar.
            SellerAvatar(
                handle = handleText,
                modifier = Modifier.size(88.dp).clip(RoundedCornerShape(ShowCartTheme.shape.pill))
                    .clickable(enabled = onPhoto != null && !uploading, onClick = pickPhoto),
                imageUrl = avatarUrl
            )
            if (onPhoto != null) {
                // The caption is chosen in this order: "Uploading…" while uploading, "Add a photo"
                // when avatarUrl is blank, otherwise "Change photo". Its click check omits onPhoto
                // because this branch already requires it.
                ThemedText(
                    text = if (uploading) "Uploading…" else if (avatarUrl.isBlank()) "Add a photo" else "Change photo",
                    style = ShowCartTheme.type.caption,
                    modifier = Modifier.clickable(enabled = !uploading, onClick = pickPhoto),
                    color = ShowCartTheme.color.contentLink
                )
            }
        }
    }
}
