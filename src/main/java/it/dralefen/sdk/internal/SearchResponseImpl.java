/*
 * Mutable holder that a response parser fills through setters. Results, dataset id, image id and
 * job id stay null until they are set.
 */
package it.dralefen.sdk.internal;

import it.dralefen.sdk.DralefenSearchResult;

import java.util.ArrayList;
import java.util.List;

class SearchResponseImpl implements DralefenSearchResponseInternal {
    private String imageId;
    private List<DralefenSearchResult> results;
    /**
     * Starts empty so appendTag works before any setTags call. getTags returns this list itself,
     * so callers can change it.
     */
    private ArrayList<String> tags = new ArrayList<>();
    private String datasetId;
    private String jobId;

    @Override
    public void appendTag(String tag) {
        tags.add(tag);
    }

    @Override
    public String getDatasetId() {
        return datasetId;
    }

    @Override
    public String getImageId() {
        return imageId;
    }

    @Override
    public String getJobId() {
        return jobId;
    }

    @Override
    public List<DralefenSearchResult> getResults() {
        return results;
    }

    @Override
    public List<String> getTags() {
        return tags;
    }

    @Override
    public void setDatasetId(String datasetId) {
        this.datasetId = datasetId;
    }

    @Override
    public void setImageId(String imageId) {
        this.imageId = imageId;
    }

    @Override
    public void setJobId(String jobId) {
        this.jobId = jobId;
    }

    @Override
    public void setResults(List<DralefenSearchResult> results) {
        this.results = results;
    }

    @Override
    public void setTags(List<String> tags) {
        assert tags != null;
        // Copies the list, so later changes to the caller's list do not reach this response. The
        // assert runs only when assertions are enabled; otherwise a null list makes the ArrayList
        // constructor throw NullPointerException.
        this.tags = new ArrayList<>(tags);
    }
}
