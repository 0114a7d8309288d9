/*
 * Each update carries the response as it stood plus the one new piece its subclass names, so a
 * receiver tells steps apart by subclass. The base constructor is package-private, so only code in
 * it.dralefen.sdk can extend it directly, while the four nested classes have public constructors.
 */
package it.dralefen.sdk;

import java.util.List;

/** A step of a running search, handed to DralefenSearchTaskListener as it arrives. */
public abstract class DralefenSearchResponseUpdate {

    private final DralefenSearchResponse response;

    DralefenSearchResponseUpdate(DralefenSearchResponse response) {
        this.response = response;
    }

    /**
     * The full response, while each subclass's own getter gives only the step's new value.
     */
    public DralefenSearchResponse getResponse() {
        return response;
    }

    /** The server created a job for the search. */
    public static class JobCreated extends DralefenSearchResponseUpdate {
        private final String jobId;

        public JobCreated(DralefenSearchResponse response, String jobId) {
            super(response);
            this.jobId = jobId;
        }

        public String getJobId() {
            return jobId;
        }
    }

    /** The server recognised a tag in the image. */
    public static class TagFound extends DralefenSearchResponseUpdate {
        private final String tag;

        public TagFound(DralefenSearchResponse response, String tag) {
            super(response);
            this.tag = tag;
        }

        public String getTag() {
            return tag;
        }
    }

    /** The image reached the server. */
    public static class ImageUploaded extends DralefenSearchResponseUpdate {
        /**
         * A boolean, so this update can also arrive with isUploaded false.
         */
        private final boolean uploaded;

        public ImageUploaded(DralefenSearchResponse response, boolean uploaded) {
            super(response);
            this.uploaded = uploaded;
        }

        public boolean isUploaded() {
            return uploaded;
        }
    }

    /** The results arrived. */
    public static class ResultsReceived extends DralefenSearchResponseUpdate {
        private final List<DralefenSearchResult> results;

        public ResultsReceived(DralefenSearchResponse response, List<DralefenSearchResult> results) {
            super(response);
            // The list is stored as passed, not copied, so later changes to it show through
            // getResults.
            this.results = results;
        }

        public List<DralefenSearchResult> getResults() {
            return results;
        }
    }
}
