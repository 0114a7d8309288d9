package it.dralefen.sdk.internal;

/**
 * Receives the outcome of one JPEG encoding, either as a Base64 string or as an error.
 */
interface EncodingListener {

    /**
     * Called when encoding is complete and the result is ready.
     *
     * @param base64JPEG the encoded result
     */
    void onEncodingComplete(String base64JPEG);

    /**
     * Called when an error occurred during encoding and no result could be produced.
     */
    void onEncodingError();
}
