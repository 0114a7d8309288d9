/*
 * Names the account sections as a closed set of seven enum constants.
 */
package com.zalmerix.app.ui.tabhost.activity

enum class AccountSection {
  IDLE,
  ORDERS,
  PERSONAL_DETAILS,
  CONTACT_PREFS,
  ADDRESSES,
  COLLECTION_POINTS,
  PAYMENT_CARDS
}
