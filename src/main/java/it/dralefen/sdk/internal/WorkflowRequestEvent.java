/*
 * Analytics descriptors without dimensions for a workflow execution request that is queued or
 * fails, under the Workflow Request category.
 */
package it.dralefen.sdk.internal;

import it.dralefen.sdk.internal.analytics.BaseEventDescriptor;

class WorkflowRequestEvent extends BaseEventDescriptor {

    protected WorkflowRequestEvent(String name) {
        super(name);
    }

    static WorkflowRequestEvent queuedEvent() {
        return new WorkflowRequestEvent("Workflow Execution Request - queued");
    }

    static WorkflowRequestEvent errorEvent() {
        return new WorkflowRequestEvent("Workflow Execution Request - error");
    }

    @Override
    public String getCategory() {
        return "Workflow Request";
    }
}
