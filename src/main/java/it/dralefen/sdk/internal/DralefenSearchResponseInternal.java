/*
 * Adds the setters the search task uses to fill in a response piece by piece as workflow messages
 * arrive.
 */
package it.dralefen.sdk.internal;

import it.dralefen.sdk.DralefenSearchResponse;
import it.dralefen.sdk.DralefenSearchResult;

import java.util.List;

public interface DralefenSearchResponseInternal extends DralefenSearchResponse {
  void setJobId(String jobId);

  void setDatasetId(String datasetId);

  void setResults(List<DralefenSearchResult> results);

  void setImageId(String imageId);

  void setTags(List<String> tags);

  void appendTag(String tag);
}
