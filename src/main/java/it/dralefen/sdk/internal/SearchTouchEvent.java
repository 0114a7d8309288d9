/*
 * Two analytics descriptors without dimensions that mark the start and end of a search touch, both
 * under the Touch Event category.
 */
package it.dralefen.sdk.internal;

import it.dralefen.sdk.internal.analytics.BaseEventDescriptor;

class SearchTouchEvent extends BaseEventDescriptor {

    protected SearchTouchEvent(String name) {
        super(name);
    }

    static SearchTouchEvent startEvent() {
        return new SearchTouchEvent("Search Touch Start");
    }

    static SearchTouchEvent endEvent() {
        return new SearchTouchEvent("Search Touch End");
    }

    @Override
    public String getCategory() {
        return "Touch Event";
    }
}
