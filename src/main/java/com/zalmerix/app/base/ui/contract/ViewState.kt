package com.zalmerix.app.base.ui.contract

/**
 * A marker interface for view states.
 *
 */
interface ViewState
