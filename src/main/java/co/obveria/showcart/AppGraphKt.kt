@file:JvmName("AppGraphKt")

package co.obveria.showcart

import co.obveria.showcart.account.MyProfileSummary
import co.obveria.showcart.account.Profiles

/** Builds a [MyProfileSummary] from the app graph. */
fun AppGraph.profileSummary(): MyProfileSummary = MyProfileSummary(
    handle = handle,
    displayName = displayName,
    bio = bio,
    0,
    following = pendingFollowing,
    isSeller = sellsOnThisAccount(),
    rating = sellerStats.rating,
    sales = sellerStats.lifetimeOrders,
    0,
    clips = clips.size,
    0,
    0,
    premierShop = Profiles.premierShop(health),
)
