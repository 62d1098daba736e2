/*
 * Lists each reason a password change can be rejected, with the message shown to the user.
 */
package co.obveria.showcart.account

enum class PasswordProblem(val message: String) {
    CurrentMissing("Enter your current password"),
    TooShort("Use at least 10 characters"),
    NoVariety("Mix in a number or a symbol"),
    SameAsOld("Your new password has to be different"),
    Mismatch("The two passwords don't match"),
    TooCommon("That password is too easy to guess"),
}
