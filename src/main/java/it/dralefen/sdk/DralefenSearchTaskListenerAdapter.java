/*
 * Every body is empty, so a subclass that overrides only, say, onDralefenSearchTaskFinished leaves
 * the other five callbacks as no-ops.
 */
package it.dralefen.sdk;

import it.dralefen.sdk.exception.DralefenError;

import java.util.List;

/** A DralefenSearchTaskListener that ignores everything; override what you need. */
public class DralefenSearchTaskListenerAdapter implements DralefenSearchTaskListener {
    @Override
    public void onDralefenSearchTaskReceivedUpdate(DralefenSearchTask searchTask, DralefenSearchResponseUpdate.JobCreated update) {
    }

    @Override
    public void onDralefenSearchTaskReceivedUpdate(DralefenSearchTask searchTask, DralefenSearchResponseUpdate.TagFound update) {
    }

    @Override
    public void onDralefenSearchTaskReceivedUpdate(DralefenSearchTask searchTask, DralefenSearchResponseUpdate.ImageUploaded update) {
    }

    @Override
    public void onDralefenSearchTaskReceivedUpdate(DralefenSearchTask searchTask, DralefenSearchResponseUpdate.ResultsReceived update) {
    }

    @Override
    public void onDralefenSearchTaskFinished(DralefenSearchTask searchTask, DralefenSearchResponse response) {
    }

    /**
     * Errors are dropped here, so a subclass that must react to failures has to override this one.
     */
    @Override
    public void onDralefenSearchTaskFailed(DralefenSearchTask searchTask, List<DralefenError> errors) {
    }
}
