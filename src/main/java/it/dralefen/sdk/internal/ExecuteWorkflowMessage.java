/*
 * Builds the JSON request that asks for a workflow to run. The message is itself a JSONObject
 * whose fields are filled once in the private constructor, which is reached only through the
 * nested builder. The builder collects values with chained setters and turns a UUID job id into a
 * short id via ShortIdGenerator. build() passes the current fields to a new message each time, so
 * one builder can produce several messages.
 */
package it.dralefen.sdk.internal;

import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

class ExecuteWorkflowMessage extends JSONObject {

    private ExecuteWorkflowMessage(Float[] anchor,
                                   JSONObject workflowOptions,
                                   String countryCode,
                                   String fingerprint,
                                   String imageBytes,
                                   String imageUrl,
                                   String languageCode,
                                   boolean demoMode,
                                   String jobId) {
        super();

        // A malformed anchor yields null, and org.json's put with a null value removes the key, so
        // the message then has no anchor field.
        JSONObject anchorObject = buildAnchor(anchor);
        try {
            put("anchor", anchorObject);
            put("demo_mode", demoMode);
            put("country_code", countryCode);
            // The other nullable values, such as image_bytes, image_url and job_id, are left out
            // of the JSON when null, whereas fingerprint falls back to an empty string so its key
            // is present.
            put("fingerprint", fingerprint != null ? fingerprint : "");
            put("image_bytes", imageBytes);
            put("image_url", imageUrl);
            put("job_id", jobId);
            put("language_code", languageCode);
            put("msg_type", "execute-workflow");
            put("workflow_options", workflowOptions);
        } catch (JSONException e) {
        }
    }

    private JSONObject buildAnchor(Float[] anchor) {
        // Requires exactly two non-null coordinates; for example, {1.5f, null} or a three-element
        // array gives null rather than a partial anchor.
        if (anchor == null || anchor.length != 2 || anchor[0] == null || anchor[1] == null) {
            return null;
        }

        JSONObject anchorObj = null;
        try {
            anchorObj = new JSONObject();
            anchorObj.put("x", anchor[0]);
            anchorObj.put("y", anchor[1]);
        } catch (JSONException e) {
        }

        return anchorObj;
    }

    /**
     * Fields left unset stay null, and demoMode stays false; the constructor then omits those null
     * keys, except fingerprint.
     */
    static class ExecuteWorkflowMessageBuilder {
        private Float[] anchor;
        private String languageCode;
        private String countryCode;
        private boolean demoMode;
        private String fingerprint;
        private String imageBytes;
        private JSONObject workflowOptions;
        private String jobId;
        private String imageUrl;

        public ExecuteWorkflowMessage build() {
            return new ExecuteWorkflowMessage(anchor, workflowOptions, countryCode, fingerprint, imageBytes, imageUrl, languageCode, demoMode, jobId);
        }

        public ExecuteWorkflowMessageBuilder setAnchor(Float[] anchor) {
            this.anchor = anchor;
            return this;
        }

        public ExecuteWorkflowMessageBuilder setFingerprint(String fingerprint) {
            this.fingerprint = fingerprint;
            return this;
        }

        public ExecuteWorkflowMessageBuilder setImageBytes(String imageBytes) {
            this.imageBytes = imageBytes;
            return this;
        }

        public ExecuteWorkflowMessageBuilder setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
            return this;
        }

        public ExecuteWorkflowMessageBuilder setLanguageCode(String languageCode) {
            this.languageCode = languageCode;
            return this;
        }

        public ExecuteWorkflowMessageBuilder setCountryCode(String countryCode) {
            this.countryCode = countryCode;
            return this;
        }

        public ExecuteWorkflowMessageBuilder setDemoMode(boolean demoMode) {
            this.demoMode = demoMode;
            return this;
        }

        /**
         * Stores the shortened form of the UUID rather than its full string, so job_id holds
         * whatever ShortIdGenerator produces; a later call replaces it.
         */
        public ExecuteWorkflowMessageBuilder setJobId(UUID jobId) {
            ShortIdGenerator generator = new ShortIdGenerator(jobId);
            this.jobId = generator.generateShortId();
            return this;
        }

        public ExecuteWorkflowMessageBuilder setWorkflowOptions(JSONObject workflowOptions) {
            this.workflowOptions = workflowOptions;
            return this;
        }
    }
}
