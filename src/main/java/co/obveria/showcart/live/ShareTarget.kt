/*
 * Share destinations for a show; description defaults to empty, as CopyLink leaves it.
 */
package co.obveria.showcart.live

enum class ShareTarget(val label: String, val description: String = "") {
    CopyLink("Copy link"),
    Message("Message", "Send it in a direct message."),
    InstagramStory("Instagram story", "Posts the link with a preview card."),
    More("More…", "Anything else on your phone."),
}
