package it.dralefen.sdk.internal;

/** An HTTP answer: its status code and its body as read by a deserializer. */
public class NetworkResponse<T> {

    private final int statusCode;
    private final T body;

    public NetworkResponse(int statusCode, T body) {
        this.statusCode = statusCode;
        this.body = body;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public T getBody() {
        return body;
    }

    public boolean isSuccess() {
        return statusCode >= 200 && statusCode < 300;
    }
}
