/*
 * Each way a requested email change can fail, with the message the user sees.
 */
package co.obveria.showcart.account

enum class EmailProblem(val message: String) {
    Empty("Enter your new email address"),
    Malformed("That doesn't look like an email address"),
    Unchanged("That's already your email address"),
    PasswordMissing("Enter your current password to confirm"),
}
