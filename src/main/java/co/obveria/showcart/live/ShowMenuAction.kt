package co.obveria.showcart.live

/** Everything reachable from the ⋮ on a show. */
enum class ShowMenuAction(
    val label: String,
    val description: String = "",
    val destructive: Boolean = false,
    val sellerOnly: Boolean = false,
) {
    Share("Share this show", "Send it to someone, or post the link."),
    SellerProfile("View seller", "Their ratings, other shows and store."),
    Viewers("Who's watching", "Top buyers, people you follow, hosts and mods."),
    CopyLink("Copy link"),
    MoreLikeThis("More shows like this", "We'll surface more of this category."),
    LessLikeThis("Fewer shows like this", "We'll show you less of this category."),
    /**
     * Report and BlockSeller are the two entries forViewer hides from the host.
     */
    Report("Report this show", "Counterfeits, misleading claims, or behaviour.", destructive = true),
    BlockSeller(
        "Block seller",
        "You won't see their shows, and they can't message or outbid you.",
        destructive = true,
    ),
    ;

    /**
     * Keeps declaration order, so the menu follows the order of the enum. A non-host gets every
     * entry.
     */
    companion object {
        /** What a given viewer actually gets to see; the host can't report or block themselves. */
        fun forViewer(isHost: Boolean): List<ShowMenuAction> =
            entries.filterNot { isHost && (it == Report || it == BlockSeller) }
    }
}
