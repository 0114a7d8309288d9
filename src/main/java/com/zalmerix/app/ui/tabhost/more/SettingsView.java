/*
 * Marker interface for the More screen view, adding nothing to BaseNavigatorContract.
 */
package com.zalmerix.app.ui.tabhost.more;

import com.zalmerix.app.base.ui.factory.BaseNavigatorContract;

public interface SettingsView extends BaseNavigatorContract
{
}
