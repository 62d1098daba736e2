/*
 * Sorts addresses so the default one comes ahead of the rest.
 */
package co.obveria.showcart

import co.obveria.showcart.account.Address

class AddressDefaultComparator : Comparator<Address> {
  override fun compare(a: Address, b: Address): Int = compareValuesBy(b, a) { it.isDefault }
}
