package com.zalmerix.app.base.ui.contract

/**
 * A marker interface for view actions.
 *
 */
interface ViewAction
