/*
 * Converts a workflow message from JSON text or a JSONObject into a WorkflowTaskMessage; both
 * deserialize overrides delegate here.
 */
package it.dralefen.sdk.internal;

import it.dralefen.sdk.internal.util.Logging;

import org.json.JSONException;
import org.json.JSONObject;

class WorkflowTaskMessageDeserializer extends BaseResponseDeserializer {
    @Override
    public Object deserialize(String responseString) {
       return deserializeMessage(responseString);
    }

    @Override
    public Object deserialize(JSONObject responseObject) {
        return deserializeMessage(responseObject);
    }

    /**
     * Null text gives null, and invalid JSON is logged and also gives null; an empty string is not
     * valid JSON, so it takes the logged path.
     */
    public WorkflowTaskMessage deserializeMessage(String responseString) {
        if (responseString != null) {
            try {
                final JSONObject json = new JSONObject(responseString);
                return deserializeMessage(json);
            } catch (final JSONException e) {
                Logging.getInstance().e("Dralefen", "DralefenWorkflowTaskMessageDeserializer.deserialize", e);
            }
        }
        return null;
    }

    /**
     * Any non-null object yields a message. optString turns a missing job_id or msg_type into an
     * empty string, while a missing data object stays null.
     */
    public WorkflowTaskMessage deserializeMessage(JSONObject responseObject) {
        WorkflowTaskMessage message = null;
        if (responseObject != null) {
            message = new WorkflowTaskMessage();
            message.setJobId(responseObject.optString("job_id"));
            message.setData(responseObject.optJSONObject("data"));
            message.setMsgType(responseObject.optString("msg_type"));
        }
        return message;
    }
}
