/*
 * A workflow run that can be started and cancelled, reporting to the listener given to start.
 */
package it.dralefen.sdk.internal;

interface WorkflowTask {

    void start(WorkflowListener listener);

    void cancel();
}
