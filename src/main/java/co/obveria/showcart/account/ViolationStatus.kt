/*
 * States of a violation: only Active and UnderAppeal count against standing.
 */
package co.obveria.showcart.account

enum class ViolationStatus {
    Active,
    UnderAppeal,
    Overturned,
    Expired,
}
