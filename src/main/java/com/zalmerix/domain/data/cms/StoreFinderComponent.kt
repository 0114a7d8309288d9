/*
 * Component subclass with no members, built from empty strings, nulls and an empty list; its type
 * is its only distinguishing data.
 */
package com.zalmerix.domain.data.cms

class StoreFinderComponent : Component("", "", null, null, null, null, null, null,
    "", null, emptyList(), null)
