/*
 * Sends one feedback rating to the server as a JSON body posted to the account's feedback path,
 * through the post and URL helpers of LegacyNetworkDescriptor. getHeaders adds the API key header
 * when the config has one. postRating logs any IO or JSON failure and turns it into false, so
 * callers only learn whether the rating was taken.
 */
package it.dralefen.sdk.internal;

import it.dralefen.sdk.DralefenServerConfig;
import it.dralefen.sdk.internal.config.ConfigManager;
import it.dralefen.sdk.internal.util.Logging;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/** Posts the user's rating of a search result to the server. */
public class DralefenUserFeedbackNetworkClient extends LegacyNetworkDescriptor {

    public DralefenUserFeedbackNetworkClient(ConfigManager configManager, DralefenServerConfig config) {
        super(configManager, config);
    }

    /** True when the server took the rating (a 2xx answer); false on any failure. */
    boolean postRating(String datasetId, String imageId, String jobId, String imageUrl, String resultType, int itemIndex, int score) {
        try {
            // put with an int stores a JSON number, so itemIndex and score are sent as numbers,
            // not strings.
            JSONObject body = new JSONObject()
                    .put("session_key", datasetId)
                    .put("shop_id", imageId)
                    .put("analytics_tag", jobId)
                    .put("image_id", imageUrl)
                    .put("user_id", resultType)
                    .put("request_id", itemIndex)
                    .put("score", score);
            // The account id is read from the config at call time and placed in the path; account
            // 42, for example, gives /v1/accounts/42/feedback.
            NetworkResponse<Void> response = post(buildRequestUrl("/v1/accounts/" + configManager.getAccountId() + "/feedback", null), body.toString(), null);
            return response.isSuccess();
        } catch (IOException | JSONException e) {
            Logging.getInstance().e(LogTag.NET, "postRating", e);
            return false;
        }
    }

    @Override
    protected Map<String, String> getHeaders() {
        Map<String, String> headers = new HashMap<>();
        // Without an API key, this method returns an empty header map.
        if (configManager.getApiKey() != null) {
            headers.put("X-Api-Key", configManager.getApiKey());
        }
        return headers;
    }
}
