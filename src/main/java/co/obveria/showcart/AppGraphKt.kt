@file:JvmName("AppGraphKt")

package co.obveria.showcart

import co.obveria.showcart.account.MyProfileSummary
import co.obveria.showcart.account.Profiles

/** Builds a [MyProfileSummary] from the app graph. */
fun AppGraph.profileSummary(): MyProfileSummary = MyProfileSummary(
    handle = handle,
    name = displayName,
    bio = bio,
    0,
    following = pendingFollowing,
    sellingOnThisAccount = sellsOnThisAccount(),
    rating = sellerStats.rating,
    lifetimeOrders = sellerStats.lifetimeOrders,
    0,
    actList = clips.size,
    0,
    0,
    health = Profiles.premierShop(health),
)
