/*
 * Shared Compose pieces for the shop screens. They include money and date formatting, a grouping
 * of cart lines by seller, and a Toast state holder whose host clears it after a delay. ShopPage
 * frames a screen with a header row and content, and overlays the toast when one is passed. The
 * other composables keep no remembered state: they draw what they are given and pass taps to
 * callbacks. Colours, type and shapes all come from ShowCartTheme.
 */
package co.obveria.showcart.feature.shop

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.Stable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.takeOrElse
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import co.obveria.showcart.auction.Money
import co.obveria.showcart.design.Glyph
import co.obveria.showcart.design.GlyphIcon
import co.obveria.showcart.design.LiveBadge
import co.obveria.showcart.design.RemoteImage
import co.obveria.showcart.design.SellerAvatar
import co.obveria.showcart.design.ShowCartTheme
import co.obveria.showcart.design.ThemedText
import co.obveria.showcart.network.ApiCartLine
import co.obveria.showcart.network.ApiItemCard
import java.time.Instant
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import kotlinx.coroutines.delay

// Small pieces the shop, order and message screens share.

/** Minor units as money: 2500 → "$25.00". */
fun money(minor: Long): String = Money(minor).format()

/** Epoch millis as a local date: "4 Mar 2026". */
fun dateText(ms: Long): String =
    Instant.ofEpochMilli(ms).atZone(ZoneId.systemDefault()).format(DateTimeFormatter.ofPattern("d MMM yyyy"))

/** One seller's share of the cart: the seller's lines, shipped as one parcel. */
data class ApiSellerGroup(val sellerHandle: String, val lines: List<ApiCartLine>) {
    // Throws on an empty `lines`. Groups built by `of` always hold at least one line, because
    // groupBy only makes keys that have a member.
    val first: ApiItemCard get() = lines.first().item

    // For example, lines from sellers [a, b, a] give two groups: a with the first and third line,
    // b with the second.
    companion object {
        /** The cart's lines grouped by seller, in the order each seller first appears. */
        fun of(lines: List<ApiCartLine>): List<ApiSellerGroup> =
            lines.groupBy { it.item.sellerHandle }.map { (h, l) -> ApiSellerGroup(h, l) }
    }
}

/** A short message at the foot of a screen; [error] shows it in the danger colour. */
@Stable
class Toast {
    /**
     * Null means no toast is up. The private setter leaves `show` and `clear` as the only ways to
     * change it.
     */
    var message by mutableStateOf<String?>(null)
        private set
    /**
     * Read by ToastHost to pick the danger colours; it is set again on every `show`.
     */
    var error by mutableStateOf(false)
        private set
    // Bumped on every show, so the same text shown twice stays up for its full time again.
    var serial by mutableIntStateOf(0)
        private set

    /**
     * Replaces whatever is up. The serial bump restarts ToastHost's timer even when the text is
     * the same.
     */
    fun show(message: String, error: Boolean = false) {
        this.message = message
        this.error = error
        serial++
    }

    /**
     * Only the message is reset; the error flag and serial stay until the next `show`.
     */
    fun clear() {
        message = null
    }
}

/**
 * Needs a BoxScope so the toast can be aligned to the bottom centre of the page.
 */
@Composable
fun BoxScope.ToastHost(toast: Toast) {
    // With no message it returns before starting the effect, so no timer runs while nothing is
    // shown.
    val text = toast.message ?: return
    // A `show` within the 2600 ms changes the key, which cancels the running delay and starts a
    // fresh one.
    LaunchedEffect(toast.serial) {
        delay(2600)
        toast.clear()
    }
    // An error uses the danger background with the light indicator text; otherwise the colours are
    // inverted from the body's.
    ThemedText(
        text,
        ShowCartTheme.type.body,
        color = if (toast.error) ShowCartTheme.color.liveOnIndicator else ShowCartTheme.color.contentInverse,
        modifier = Modifier.align(Alignment.BottomCenter).padding(20.dp)
            .clip(RoundedCornerShape(ShowCartTheme.shape.md))
            .background(if (toast.error) ShowCartTheme.color.statusDanger else ShowCartTheme.color.contentPrimary)
            .padding(horizontal = 16.dp, vertical = 12.dp),
    )
}

/** A shop screen: back, title and actions on top, the content below, the toast over it. */
@Composable
internal fun ShopPage(
    title: String,
    onBack: () -> Unit,
    toast: Toast? = null,
    actions: @Composable RowScope.() -> Unit = {},
    content: @Composable () -> Unit,
) {
    // A Box lets the toast draw over the content; it is added after the Column, so it sits on top.
    Box(Modifier.fillMaxSize().background(ShowCartTheme.color.surfaceGround).statusBarsPadding()) {
        Column(Modifier.fillMaxSize()) {
            Row(
                Modifier.fillMaxWidth().padding(horizontal = 12.dp, vertical = 8.dp),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // The back chevron is always present; its action is the caller's.
                IconTap(Glyph.ChevronLeft, onBack)
                // The weighted title pushes the actions to the end of the row and is cut to one
                // line.
                ThemedText(title, ShowCartTheme.type.title, Modifier.weight(1f), maxLines = 1)
                actions()
            }
            content()
        }
        // Screens that pass no toast get no host at all.
        if (toast != null) ToastHost(toast)
    }
}

@Composable
fun Divider() {
    // A 1 dp line with 8 dp of space above and below.
    Box(Modifier.fillMaxWidth().padding(vertical = 8.dp).height(1.dp).background(ShowCartTheme.color.borderSubtle))
}

@Composable
fun Overline(text: String) {
    // The text is uppercased here, so callers pass it in normal case.
    ThemedText(text.uppercase(), ShowCartTheme.type.label, color = ShowCartTheme.color.contentTertiary, modifier = Modifier.padding(top = 8.dp))
}

@Composable
fun LinkText(text: String, modifier: Modifier = Modifier, action: () -> Unit) {
    // Clickable comes before padding, so the 6 dp padding is part of the tap area.
    ThemedText(text, ShowCartTheme.type.captionStrong, color = ShowCartTheme.color.contentLink, modifier = modifier.clickable(onClick = action).padding(6.dp))
}

@Composable
fun Avatar(handle: String, url: String, size: Int = 40) {
    // The size is in dp and clipped to a circle; the image URL goes straight to SellerAvatar.
    SellerAvatar(handle, Modifier.size(size.dp).clip(CircleShape), imageUrl = url)
}

@Composable
fun Loading() {
    ThemedText("Loading…", ShowCartTheme.type.body, color = ShowCartTheme.color.contentSecondary, modifier = Modifier.padding(16.dp))
}

@Composable
fun KeyValue(key: String, value: String, color: Color = Color.Unspecified, bold: Boolean = false) {
    // A bold row draws its key in the default colour; a plain row draws its key in the secondary
    // colour. The value's colour is always the caller's.
    val style = if (bold) ShowCartTheme.type.bodyStrong else ShowCartTheme.type.body
    Row(Modifier.fillMaxWidth().padding(vertical = 3.dp)) {
        ThemedText(key, style, Modifier.weight(1f), color = if (bold) Color.Unspecified else ShowCartTheme.color.contentSecondary)
        ThemedText(value, style, color = color)
    }
}

/** A rounded choice chip; [selected] fills it. */
@Composable
fun Pill(text: String, selected: Boolean, onClick: () -> Unit) {
    // Selected pills fill with the primary action colour; every pill keeps the same 1 dp subtle
    // border.
    val shape = RoundedCornerShape(ShowCartTheme.shape.pill)
    ThemedText(
        text,
        ShowCartTheme.type.captionStrong,
        color = if (selected) ShowCartTheme.color.actionOnPrimary else ShowCartTheme.color.contentPrimary,
        maxLines = 1,
        modifier = Modifier.clip(shape)
            .background(if (selected) ShowCartTheme.color.actionPrimary else ShowCartTheme.color.surfacePanel)
            .border(1.dp, ShowCartTheme.color.borderSubtle, shape)
            .clickable(onClick = onClick)
            .padding(horizontal = 14.dp, vertical = 8.dp),
    )
}

/** A tappable glyph; a positive [badge] shows its count on the corner. */
@Composable
fun IconTap(glyph: Glyph, onClick: () -> Unit, badge: Int = 0, tint: Color = Color.Unspecified) {
    // The glyph's name is what accessibility services read out.
    Box(Modifier.size(40.dp).clip(CircleShape).clickable(onClick = onClick).semantics { contentDescription = glyph.name }, contentAlignment = Alignment.Center) {
        // An unspecified tint falls back to the primary content colour.
        GlyphIcon(glyph, tint.takeOrElse { ShowCartTheme.color.contentPrimary }, sizeDp = 22)
        // A badge of 0 or below draws nothing. For example, 7 shows "7" and 120 shows "99+".
        if (badge > 0) {
            ThemedText(
                if (badge > 99) "99+" else badge.toString(),
                ShowCartTheme.type.micro,
                color = ShowCartTheme.color.liveOnIndicator,
                modifier = Modifier.align(Alignment.TopEnd).clip(CircleShape)
                    .background(ShowCartTheme.color.liveIndicator).padding(horizontal = 5.dp, vertical = 1.dp),
            )
        }
    }
}

/** A row with a glyph, a title and a line under it; [destructive] draws the title in danger. */
@Composable
fun ActionRow(glyph: Glyph, title: String, subtitle: String, destructive: Boolean = false, onClick: () -> Unit) {
    // The whole row is the tap target, including the trailing chevron.
    Row(
        Modifier.fillMaxWidth().clickable(onClick = onClick).padding(vertical = 10.dp),
        horizontalArrangement = Arrangement.spacedBy(12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The glyph and the title share this tint, so a destructive row is red in both.
        val tint = if (destructive) ShowCartTheme.color.statusDanger else ShowCartTheme.color.contentPrimary
        GlyphIcon(glyph, tint)
        Column(Modifier.weight(1f)) {
            ThemedText(title, ShowCartTheme.type.bodyStrong, color = tint)
            ThemedText(subtitle, ShowCartTheme.type.caption, color = ShowCartTheme.color.contentSecondary)
        }
        GlyphIcon(Glyph.ChevronRight, ShowCartTheme.color.contentTertiary, sizeDp = 16)
    }
}

/** Picture, title and a caption line, with an optional [trailing] part at the end. */
@Composable
fun ItemRow(
    imageUrl: String,
    title: String,
    subtitle: String,
    seed: Int,
    size: Int = 56,
    modifier: Modifier = Modifier,
    trailing: @Composable () -> Unit = {},
) {
    // The caller's modifier comes first, and fillMaxWidth is added to it.
    Row(modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(12.dp), verticalAlignment = Alignment.CenterVertically) {
        // A square of `size` dp, 56 unless the caller sets it; the seed goes to RemoteImage as its
        // fallback.
        RemoteImage(imageUrl, Modifier.size(size.dp).clip(RoundedCornerShape(ShowCartTheme.shape.sm)), fallbackSeed = seed)
        Column(Modifier.weight(1f)) {
            ThemedText(title, ShowCartTheme.type.bodyStrong, maxLines = 2)
            ThemedText(subtitle, ShowCartTheme.type.caption, color = ShowCartTheme.color.contentSecondary)
        }
        trailing()
    }
}

/** A grid tile for a listing: cover, title, price, seller. */
@Composable
internal fun ItemTile(item: ApiItemCard, onOpen: (String) -> Unit, onOpenLive: ((String) -> Unit)? = null) {
    // Padding comes before clickable, so the 6 dp gap around the tile does not take taps.
    Column(Modifier.padding(6.dp).clickable { onOpen(item.id) }, verticalArrangement = Arrangement.spacedBy(4.dp)) {
        Box {
            RemoteImage(item.coverUrl, Modifier.fillMaxWidth().aspectRatio(1f).clip(RoundedCornerShape(ShowCartTheme.shape.md)), fallbackSeed = item.id.hashCode())
            // The badge needs both a live show id and a handler. Tapping it opens the show instead
            // of the listing.
            if (item.liveShowId.isNotBlank() && onOpenLive != null) {
                LiveBadge("LIVE", Modifier.align(Alignment.TopStart).padding(6.dp).clickable { onOpenLive(item.liveShowId) })
            }
        }
        ThemedText(item.title, ShowCartTheme.type.captionStrong, maxLines = 2)
        ThemedText(
            when {
                item.soldOut -> "Sold out"
                item.auctionOnly -> "From ${money(item.openingMinor)} · auction"
                else -> money(item.priceMinor)
            },
            ShowCartTheme.type.bodyStrong,
            color = if (item.soldOut) ShowCartTheme.color.contentTertiary else Color.Unspecified,
        )
        ThemedText(item.sellerName, ShowCartTheme.type.caption, color = ShowCartTheme.color.contentSecondary, maxLines = 1)
    }
}

/** A text input on a panel: one line unless [singleLine] is false. */
@Composable
internal fun ShopField(
    value: String,
    onValueChange: (String) -> Unit,
    placeholder: String,
    modifier: Modifier = Modifier,
    number: Boolean = false,
    onDone: (() -> Unit)? = null,
    singleLine: Boolean = true,
) {
    // Stacks the placeholder and the field in one box, so the placeholder sits under the text.
    Box(
        modifier.clip(RoundedCornerShape(ShowCartTheme.shape.md)).background(ShowCartTheme.color.surfacePanel)
            .border(1.dp, ShowCartTheme.color.borderSubtle, RoundedCornerShape(ShowCartTheme.shape.md))
            .padding(horizontal = 14.dp, vertical = 12.dp),
    ) {
        // Shown only while the value is empty; the first typed character hides it.
        if (value.isEmpty()) ThemedText(placeholder, ShowCartTheme.type.body, color = ShowCartTheme.color.contentTertiary)
        BasicTextField(
            value = value,
            onValueChange = onValueChange,
            singleLine = singleLine,
            minLines = if (singleLine) 1 else 4,
            textStyle = ShowCartTheme.type.body.copy(color = ShowCartTheme.color.contentPrimary),
            cursorBrush = SolidColor(ShowCartTheme.color.contentPrimary),
            keyboardOptions = KeyboardOptions(
                keyboardType = if (number) KeyboardType.Decimal else KeyboardType.Text,
                imeAction = if (onDone != null) ImeAction.Search else ImeAction.Default,
            ),
            keyboardActions = KeyboardActions(onSearch = { onDone?.invoke() }),
            modifier = Modifier.fillMaxWidth(),
        )
    }
}

/** A cart line: picture, title, price, its problem if any, the quantity stepper and line actions. */
@Composable
fun CartLineView(
    line: ApiCartLine,
    onOpenItem: () -> Unit,
    onQuantity: (Int) -> Unit,
    onRemove: () -> Unit,
    onSaveForLater: () -> Unit,
) {
    // Emits three siblings straight into the caller's layout: the item row, any problem text, and
    // the stepper row.
    val item = line.item
    ItemRow(item.coverUrl, item.title, "${money(item.priceMinor)} each", item.id.hashCode(), modifier = Modifier.clickable(onClick = onOpenItem)) {
        // The line total is the unit price times the quantity. For example, 1250 × 3 formats 3750.
        ThemedText(money(item.priceMinor * line.quantity), ShowCartTheme.type.bodyStrong)
    }
    if (line.problem.isNotEmpty()) {
        ThemedText(line.problem, ShowCartTheme.type.captionStrong, color = ShowCartTheme.color.statusDanger)
    }
    Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(4.dp)) {
        // No lower bound here: at quantity 1 the minus sends 0, and the caller decides what that
        // means.
        IconTap(Glyph.Minus, { onQuantity(line.quantity - 1) })
        ThemedText(line.quantity.toString(), ShowCartTheme.type.bodyStrong.copy(fontWeight = FontWeight.Bold))
        IconTap(Glyph.Plus, { onQuantity(line.quantity + 1) })
        // A weighted spacer that pushes both links to the end of the row.
        Box(Modifier.weight(1f))
        LinkText("Save for later", action = onSaveForLater)
        LinkText("Remove", action = onRemove)
    }
}
