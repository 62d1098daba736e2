/*
 * Reasons a card entry is refused, each naming the CardField its message belongs beside.
 */
package co.obveria.showcart.account

/** Why a card can't be accepted, with the field it's about. */
enum class CardProblem(val field: CardField, val message: String) {
    NumberTooShort(CardField.Number, "That card number is too short"),
    NumberInvalid(CardField.Number, "Check the card number"),
    ExpiryMissing(CardField.Expiry, "Add the expiry date"),
    ExpiryPast(CardField.Expiry, "That card has expired"),
    /**
     * A month outside 01 to 12 is reported apart from an expired date, though both go on the
     * expiry field.
     */
    ExpiryMonth(CardField.Expiry, "The month has to be between 01 and 12"),
    CvcLength(CardField.Cvc, "Check the security code"),
    NameMissing(CardField.Name, "Add the name on the card"),
}
