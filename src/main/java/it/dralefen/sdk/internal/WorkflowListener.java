/*
 * Callbacks that a workflow task reports to: intermediate messages, final success, or failure with
 * its error list.
 */
package it.dralefen.sdk.internal;

import it.dralefen.sdk.exception.DralefenError;

import java.util.List;

interface WorkflowListener {

    void onSuccess(WorkflowTask task);

    void onMessageReceived(WorkflowTask task, WorkflowTaskMessage message);

    void onFailure(WorkflowTask task, List<DralefenError> errors);
}
