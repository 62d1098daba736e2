/*
 * Pairs each reason a profile cannot be saved with the field it marks and its message;
 * Profiles.problem returns one, and length limits come from Profiles constants.
 */
package co.obveria.showcart.account

/** Why a field cannot be saved yet. */
enum class ProfileFieldProblem(val field: String, val message: String) {
    HandleEmpty("handle", "Pick a username"),
    HandleTooShort("handle", "Usernames are at least ${Profiles.HANDLE_MIN} characters"),
    HandleTooLong("handle", "Keep it under ${Profiles.HANDLE_MAX} characters"),
    HandleCharset("handle", "Letters, numbers, underscores and full stops only"),
    /**
     * Profiles.problem reports this last, after the bio check, comparing handles
     * case-insensitively.
     */
    HandleTaken("handle", "That username is taken"),
    NameEmpty("name", "Add a display name"),
    BioTooLong("bio", "Keep your bio under ${Profiles.BIO_MAX} characters"),
}
