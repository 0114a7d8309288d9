/*
 * Immutable holder for one search's errors, request, response and identifiers, exposing them
 * through the DralefenSearch interface.
 */
package it.dralefen.sdk.internal;

import it.dralefen.sdk.DralefenSearchResponse;
import it.dralefen.sdk.exception.DralefenError;
import it.dralefen.sdk.helpers.DralefenSearch;
import it.dralefen.sdk.helpers.DralefenSearchRequestInterface;

import java.util.List;

class
DralefenSearchImpl implements DralefenSearch {

    private final List<DralefenError> errors;
    private final DralefenSearchRequestInterface request;
    private final DralefenSearchResponseInternal response;
    private final String id;
    private final String sessionId;

    /**
     * Stores each argument as given, without copying or null checks, so the errors list callers
     * receive is the same object passed in here.
     */
    DralefenSearchImpl(List<DralefenError> errors, DralefenSearchRequestInterface request, DralefenSearchResponseInternal response, String id, String sessionId) {
        this.errors = errors;
        this.request = request;
        this.response = response;
        this.id = id;
        this.sessionId = sessionId;
    }

    //DralefenSearch interface implementation
    @Override
    public List<DralefenError> getErrors() {
        return errors;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public DralefenSearchRequestInterface getRequest() {
        return request;
    }

    @Override
    public DralefenSearchResponse getResponse() {
        // Returns the internal response; getInternalResponse gives package code the
        // DralefenSearchResponseInternal type without a cast.
        return getInternalResponse();
    }

    @Override
    public String getSessionId() {
        return sessionId;
    }

    public DralefenSearchResponseInternal getInternalResponse() {
        return response;
    }
   
}
