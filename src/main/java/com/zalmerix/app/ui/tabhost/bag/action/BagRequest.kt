/*
 * Carries a URL together with a map of request header names to values.
 */
package com.zalmerix.app.ui.tabhost.bag.action

import java.util.HashMap

class BagRequest(val url: String, val requestHeaders: HashMap<String, String>)
