/*
 * Bundles one item card with its description, image URLs, shipping amount, seller card, optional
 * next show and offer, reviews, and two further item card lists.
 */
package co.obveria.showcart.network

data class ApiItemDetail(
    val item: ApiItemCard,
    val description: String,
    val imageUrls: List<String>,
    val shippingMinor: Long,
    val seller: ApiSellerCard,
    val nextShow: ApiShow?,
    val reviews: List<ApiReview>,
    val saved: Boolean,
    val inCart: Int,
    val myOffer: ApiOffer?,
    val moreFromSeller: List<ApiItemCard>,
    val similar: List<ApiItemCard>,
)
