package it.dralefen.sdk;

import java.util.List;

/** What the server has answered so far for one search. */
public interface DralefenSearchResponse {
    String getDatasetId();

    String getImageId();

    String getJobId();

    List<DralefenSearchResult> getResults();

    List<String> getTags();
}
