/*
 * Marker type for everything that can travel on the EventBus.
 */
package com.zalmerix.external

interface Event
