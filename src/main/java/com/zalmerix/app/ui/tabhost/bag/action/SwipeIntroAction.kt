/*
 * A bag action with a boolean payload; the caller picks the action type.
 */
package com.zalmerix.app.ui.tabhost.bag.action

class SwipeIntroAction(type: BagActionType, value: Boolean) : BagAction<Boolean>(type, value)
