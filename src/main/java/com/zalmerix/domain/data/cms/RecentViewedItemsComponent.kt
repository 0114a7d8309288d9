/*
 * Component subclass with no members, built from the same empty strings, nulls and empty list;
 * only its type sets it apart.
 */
package com.zalmerix.domain.data.cms

class RecentViewedItemsComponent : Component("", "", null, null, null, null, null, null,
    "", null, emptyList(), null)
