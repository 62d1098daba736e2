/*
 * Whether every member of a group is on, only some are, or none.
 */
package co.obveria.showcart.account

enum class GroupState { AllOn, Mixed, AllOff }
