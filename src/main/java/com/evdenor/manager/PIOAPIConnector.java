/*
 * Sends an API request to a background service. The caller's parameters and a result receiver tied
 * to the given completion listener are packed into an Intent and queued as JobIntentService work
 * for PIOAPIConnectorService, so connectUrl returns before the request runs.
 */
package com.evdenor.manager;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import androidx.core.app.JobIntentService;

import java.util.HashMap;
import java.util.Map;

final class PIOAPIConnector {

  /**
   * Establish a PIO API connection
   *
   * @param context          Context of caller
   * @param requestParameter API Request details as params
   * @param apiCompletion    Request completion Listener
   */
  public void connectUrl(Context context, Map<String, String> requestParameter, PIOAPICompletionListener apiCompletion) {
    PIOCommonUtils.dumpMap(requestParameter);
    PIOAPIResultReceiver apiResultReceiver = new PIOAPIResultReceiver(new Handler(Looper.getMainLooper()));
    apiResultReceiver.registerPIOCompletionListener(apiCompletion);
    // The parameters are copied into a HashMap so the cast below holds whatever Map type the
    // caller passed, and the extra is stored through the Serializable overload of putExtra.
    Map<String, String> requestParams = new HashMap<>(requestParameter);
    Intent intent = new Intent(context, PIOAPIConnectorService.class);
    intent.putExtra("requestParams", (HashMap) requestParams);
    intent.putExtra("resultReceiver", apiResultReceiver);
    intent.setClassName(context, PIOAPIConnectorService.class.getName());
    JobIntentService.enqueueWork(context, PIOAPIConnectorService.class, 3000, intent);
  }
}
