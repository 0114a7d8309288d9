/*
 * Records whether the bag is empty and whether the user is signed in.
 */
package com.zalmerix.app.ui.tabhost.bag.state

data class EmptyBagStatus(val isEmpty: Boolean, val isSignedIn: Boolean)
