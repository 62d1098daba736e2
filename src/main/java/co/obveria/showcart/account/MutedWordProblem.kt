/*
 * Lists four problems with a muted word, each paired with a message string.
 */
package co.obveria.showcart.account

enum class MutedWordProblem(val message: String) {
    Empty("Enter a word or phrase"),
    Duplicate("That's already muted"),
    TooLong("Keep it under 40 characters"),
    LimitReached("You've reached the limit of muted words"),
}
