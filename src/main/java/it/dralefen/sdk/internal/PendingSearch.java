/*
 * Pairs a search request with a random UUID. create is the only way to build one from outside, so
 * two pending searches for the same request still get distinct identifiers.
 */
package it.dralefen.sdk.internal;

import it.dralefen.sdk.DralefenSearchRequest;

import java.util.UUID;

final class PendingSearch {

    private final DralefenSearchRequest request;
    private UUID requestId;

    private PendingSearch(DralefenSearchRequest request, UUID requestId) {
        this.request = request;
        this.requestId = requestId;
    }

    public DralefenSearchRequest getRequest() {
        return request;
    }

    public UUID getRequestId() {
        return requestId;
    }

    static PendingSearch create(DralefenSearchRequest request) {
        return new PendingSearch(request, UUID.randomUUID());
    }
}
