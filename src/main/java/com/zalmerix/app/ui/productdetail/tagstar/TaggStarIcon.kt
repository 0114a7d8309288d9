/*
 * Names the three icon kinds that TaggStarView can draw.
 */
package com.zalmerix.app.ui.productdetail.tagstar

enum class TaggStarIcon {
    TRENDING_ICON,
    STAR_ICON,
    BAG_ICON;
}
