/*
 * Turns the public tracking calls into analytics events sent through an EventReporter. Each track
 * method first returns if close() has run. Otherwise it builds a fresh map of its arguments under
 * fixed snake_case keys and hands it to the reporter together with an event descriptor from a
 * factory class; events without arguments pass only the descriptor. The screen argument reaches
 * the reporter only from trackResultTapped; the other methods accept it but leave it out of the
 * map.
 */
package it.dralefen.sdk.internal;

import it.dralefen.sdk.DralefenEventTracker;
import it.dralefen.sdk.internal.analytics.EventReporter;

import java.util.HashMap;
import java.util.Map;

public class DralefenEventTrackerImpl implements DralefenEventTracker {

    /**
     * Receives every event; it is null only in an instance made by the private constructor.
     */
    private final EventReporter eventReporter;
    /**
     * Starts false. Once close() sets it, nothing resets it, so closing is permanent for this
     * instance.
     */
    private boolean isClosed;

    public DralefenEventTrackerImpl(EventReporter eventReporter) {
        this.eventReporter = eventReporter;
    }

    /**
     * After this method is called, track*(...) calls will return immediately without
     * processing the event.
     */
    public void close() {
        isClosed = true;
    }

    public boolean isClosed() {
        return isClosed;
    }

    /**
     * Values are stored as given, nulls included, since HashMap accepts null values. itemQuantity
     * is boxed, so a quantity of 2 is stored as Integer 2 under "item_quantity".
     */
    @Override
    public void trackAddToCartTap(String screen, String itemId, String itemRevenue, String itemUrl, int itemQuantity) {
        if(isClosed) {
            return;
        }
        Map<String, Object> relevantData = new HashMap<>();
        relevantData.put("item_id", itemId);
        relevantData.put("item_revenue", itemRevenue);
        relevantData.put("item_url", itemUrl);
        relevantData.put("item_quantity", itemQuantity);
        eventReporter.track(CommerceEvent.addToCartEvent(), relevantData);
    }

    /**
     * Carries only the item id and url, so list taps hold no revenue or quantity.
     */
    @Override
    public void trackAddToListTap(String screen, String itemId, String itemUrl) {
        if(isClosed) {
            return;
        }
        Map<String, Object> relevantData = new HashMap<>();
        relevantData.put("item_id", itemId);
        relevantData.put("item_url", itemUrl);
        eventReporter.track(CommerceEvent.addToListEvent(), relevantData);
    }

    @Override
    public void trackCaptureImage() {
        if(isClosed) {
            return;
        }
        eventReporter.track(CameraEventDescriptor.captureImageEvent());
    }

    /**
     * Uses the same four keys as trackAddToCartTap and differs from it only in the descriptor from
     * CommerceEvent.checkoutEvent().
     */
    @Override
    public void trackCheckoutTap(String screen, String itemId, String itemRevenue, String itemUrl, int itemQuantity) {
        if(isClosed) {
            return;
        }
        Map<String, Object> relevantData = new HashMap<>();
        relevantData.put("item_id", itemId);
        relevantData.put("item_revenue", itemRevenue);
        relevantData.put("item_url", itemUrl);
        relevantData.put("item_quantity", itemQuantity);
        eventReporter.track(CommerceEvent.checkoutEvent(), relevantData);
    }

    @Override
    public void trackItemQuantityTap(String screen, String itemId, String itemUrl, int itemQuantity) {
        if(isClosed) {
            return;
        }
        Map<String, Object> relevantData = new HashMap<>();
        relevantData.put("item_id", itemId);
        relevantData.put("item_url", itemUrl);
        relevantData.put("item_quantity", itemQuantity);
        eventReporter.track(CommerceEvent.itemQuantityEvent(), relevantData);
    }

    /**
     * The only commerce event with transaction keys and no item_id or item_url; all revenue,
     * shipping and tax values travel as the strings received.
     */
    @Override
    public void trackOrderSuccessfullyCompleted(String screen, String itemRevenue, String transactionCurrency, String transactionId, String transactionRevenue, String transactionShipping, String transactionTax, int itemQuantity) {
        if(isClosed) {
            return;
        }
        Map<String, Object> relevantData = new HashMap<>();
        relevantData.put("item_revenue", itemRevenue);
        relevantData.put("transaction_currency", transactionCurrency);
        relevantData.put("transaction_id", transactionId);
        relevantData.put("transaction_revenue", transactionRevenue);
        relevantData.put("transaction_shipping", transactionShipping);
        relevantData.put("transaction_tax", transactionTax);
        relevantData.put("item_quantity", itemQuantity);
        eventReporter.track(CommerceEvent.orderSuccessEvent(), relevantData);
    }

    /**
     * Uses the reporter overload that also takes the screen, and adds item_position, the result's
     * position exactly as the caller numbers it.
     */
    @Override
    public void trackResultTapped(String screen, String itemId, String itemUrl, int itemPosition) {
        if(isClosed) {
            return;
        }
        Map<String, Object> relevantData = new HashMap<>();
        relevantData.put("item_id", itemId);
        relevantData.put("item_url", itemUrl);
        relevantData.put("item_position", itemPosition);
        eventReporter.track(LensEventDescriptor.itemResultTapped(), screen, relevantData);
    }

    /**
     * Events without data skip the map and pass only their descriptor.
     */
    @Override
    public void trackShareFeedbackTap() {
        if(isClosed) {
            return;
        }
        eventReporter.track(ShareFeedbackEvent.createShareTap());
    }

    @Override
    public void trackDralefenCameraLaunch() {
        if(isClosed) {
            return;
        }
        eventReporter.track(InitializationDescriptor.dralefenCameraLaunch());
    }

    @Override
    public void trackTapToFocus() {
        if(isClosed) {
            return;
        }
        eventReporter.track(CameraEventDescriptor.focusEvent());
    }

    @Override
    public void trackTurnOffFlash() {
        if(isClosed) {
            return;
        }
        eventReporter.track(CameraEventDescriptor.flashOffEvent());
    }

    @Override
    public void trackTurnOnFlash() {
        if(isClosed) {
            return;
        }
        eventReporter.track(CameraEventDescriptor.flashOnEvent());
    }

    @Override
    public void trackViewProductInformationTap(String screen, String itemId, String itemUrl) {
        if(isClosed) {
            return;
        }
        Map<String, Object> relevantData = new HashMap<>();
        relevantData.put("item_id", itemId);
        relevantData.put("item_url", itemUrl);
        eventReporter.track(CommerceEvent.viewProductInfoEvent(), relevantData);
    }

    @Override
    public void trackViewProductReviewsTap(String screen, String itemId, String itemUrl) {
        if(isClosed) {
            return;
        }
        Map<String, Object> relevantData = new HashMap<>();
        relevantData.put("item_id", itemId);
        relevantData.put("item_url", itemUrl);
        eventReporter.track(CommerceEvent.viewProductReviewsEvent(), relevantData);
    }

    @Override
    public void trackZoomIn() {
        if(isClosed) {
            return;
        }
        eventReporter.track(CameraEventDescriptor.zoomInEvent());
    }

    @Override
    public void trackZoomOut() {
        if(isClosed) {
            return;
        }
        eventReporter.track(CameraEventDescriptor.zoomOutEvent());
    }

    /**
     * Assigns null to the final reporter. It is private, so only code inside this class can create
     * such an instance.
     */
    private DralefenEventTrackerImpl() {
        eventReporter = null;
    }
}
