package it.dralefen.sdk.helpers;

import it.dralefen.sdk.DralefenSearchResponse;
import it.dralefen.sdk.exception.DralefenError;

import java.util.List;

/** A search, running or recorded in the history: its request, response and errors. */
public interface DralefenSearch {
    List<DralefenError> getErrors();

    String getId();

    DralefenSearchRequestInterface getRequest();

    DralefenSearchResponse getResponse();

    String getSessionId();
}
