/*
 * A bag action with a string payload; the caller picks the action type.
 */
package com.zalmerix.app.ui.tabhost.bag.action

class BagStringAction(type: BagActionType, data: String) : BagAction<String>(type, data)
