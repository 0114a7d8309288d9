/*
 * Component subclass with no members, built from empty strings, nulls and an empty list, so only
 * its type identifies it.
 */
package com.zalmerix.domain.data.cms

class VisualSearchComponent : Component("", "", null, null, null, null, null, null,
    "", null, emptyList(), null)
