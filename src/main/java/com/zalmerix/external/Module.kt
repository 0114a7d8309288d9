/*
 * Marker interface with no members; RemoveSavedItemHandler implements it.
 */
package com.zalmerix.external

interface Module
