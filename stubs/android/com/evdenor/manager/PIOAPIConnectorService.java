// Stand-in for the EvdeNor push manager's API service: sends one request and returns the answer to its receiver.
package com.evdenor.manager;

import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;

import androidx.core.app.JobIntentService;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * The request parameters name the "url" and the "method" (POST unless given); the others go in
 * the form-encoded body of a POST. The receiver gets the HTTP status with the body, or -1 with the
 * error.
 */
public class PIOAPIConnectorService extends JobIntentService {

    @Override
    @SuppressWarnings("unchecked")
    protected void onHandleWork(Intent intent) {
        Map<String, String> params = new HashMap<>((Map<String, String>) intent.getSerializableExtra("requestParams"));
        ResultReceiver receiver = intent.getParcelableExtra("resultReceiver");
        Bundle result = new Bundle();
        int code;
        try {
            String url = params.remove("url");
            if (url == null) throw new IOException("No url in the request parameters");
            String method = params.containsKey("method") ? params.remove("method") : "POST";
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod(method);
            if (method.equals("POST")) {
                StringBuilder form = new StringBuilder();
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    if (form.length() > 0) form.append('&');
                    form.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                            .append(URLEncoder.encode(entry.getValue(), "UTF-8"));
                }
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(form.toString().getBytes(StandardCharsets.UTF_8));
                }
            }
            code = connection.getResponseCode();
            InputStream body = code < 400 ? connection.getInputStream() : connection.getErrorStream();
            String text = body == null ? "" : read(body);
            result.putString(code >= 200 && code < 300 ? "response" : "error", text);
            connection.disconnect();
        } catch (IOException e) {
            code = -1;
            result.putString("error", String.valueOf(e.getMessage()));
        }
        if (receiver != null) receiver.send(code, result);
    }

    private static String read(InputStream in) throws IOException {
        try (InputStream stream = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = stream.read(buffer)) > 0; ) out.write(buffer, 0, n);
            return out.toString("UTF-8");
        }
    }
}
