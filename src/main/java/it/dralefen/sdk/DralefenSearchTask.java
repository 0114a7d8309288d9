/*
 * Contract for one search started by a session: listeners follow it, cancel stops it, and it links
 * back to its request and session.
 */
package it.dralefen.sdk;

import it.dralefen.sdk.helpers.DralefenSearch;

/** A search that a session runs. */
public interface DralefenSearchTask extends DralefenSearch {
    void addListener(DralefenSearchTaskListener listener);

    void removeListener(DralefenSearchTaskListener listener);

    void cancel();

    /**
     * Redeclared from DralefenSearch with DralefenSearchRequest as its return type.
     */
    @Override
    DralefenSearchRequest getRequest();

    DralefenSession getSession();
}
