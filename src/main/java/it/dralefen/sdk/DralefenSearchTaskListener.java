/*
 * Four overloads of one method take the four update classes, so the compile-time type of an update
 * picks which is called; every callback also gets the task it concerns.
 */
package it.dralefen.sdk;

import it.dralefen.sdk.exception.DralefenError;

import java.util.List;

/** Follows one search task: its updates, then either Finished or Failed. */
public interface DralefenSearchTaskListener {
    void onDralefenSearchTaskReceivedUpdate(DralefenSearchTask searchTask, DralefenSearchResponseUpdate.JobCreated update);

    void onDralefenSearchTaskReceivedUpdate(DralefenSearchTask searchTask, DralefenSearchResponseUpdate.TagFound update);

    void onDralefenSearchTaskReceivedUpdate(DralefenSearchTask searchTask, DralefenSearchResponseUpdate.ImageUploaded update);

    void onDralefenSearchTaskReceivedUpdate(DralefenSearchTask searchTask, DralefenSearchResponseUpdate.ResultsReceived update);

    void onDralefenSearchTaskFinished(DralefenSearchTask searchTask, DralefenSearchResponse response);

    /**
     * Errors come as a list, so one failure report can carry several errors.
     */
    void onDralefenSearchTaskFailed(DralefenSearchTask searchTask, List<DralefenError> errors);
}
