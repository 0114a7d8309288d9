/*
 * Pairs a tab with optional string extras, empty by default.
 */
package com.zalmerix.app.ui.tabhost.activity

data class TabHostFragmentData(val navigationItem: NavigationItem, val data: Map<String, String> = emptyMap())
