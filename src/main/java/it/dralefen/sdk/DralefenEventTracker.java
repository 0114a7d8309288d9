/*
 * Calls for the host to report shopper actions; item events take the screen, item id and URL, with
 * revenue passed as text and quantities as ints, while camera actions such as zoom, flash and
 * focus take no arguments.
 */
package it.dralefen.sdk;

/** Lets the host report what the shopper did with search results (cart, checkout, order). */
public interface DralefenEventTracker {
    void trackAddToCartTap(String screen, String itemId, String itemRevenue, String itemUrl, int itemQuantity);

    void trackAddToListTap(String screen, String itemId, String itemUrl);

    void trackCaptureImage();

    void trackCheckoutTap(String screen, String itemId, String itemRevenue, String itemUrl, int itemQuantity);

    void trackItemQuantityTap(String screen, String itemId, String itemUrl, int itemQuantity);

    /**
     * Unlike the other item events, order completion takes no item id or URL: only revenue,
     * currency and transaction fields, all as text, and one quantity.
     */
    void trackOrderSuccessfullyCompleted(String screen, String itemRevenue, String transactionCurrency, String transactionId, String transactionRevenue, String transactionShipping, String transactionTax, int itemQuantity);

    void trackResultTapped(String screen, String itemId, String itemUrl, int itemPosition);

    void trackShareFeedbackTap();

    void trackDralefenCameraLaunch();

    void trackTapToFocus();

    void trackTurnOffFlash();

    void trackTurnOnFlash();

    void trackViewProductInformationTap(String screen, String itemId, String itemUrl);

    void trackViewProductReviewsTap(String screen, String itemId, String itemUrl);

    void trackZoomIn();

    void trackZoomOut();
}
