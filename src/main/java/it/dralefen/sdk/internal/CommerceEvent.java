/*
 * Defines the fixed set of e-commerce analytics event descriptors. Each static factory passes an
 * event name and the ordered dimension keys it carries to BaseEventDescriptor. Every call returns
 * a fresh descriptor, and all of them report the same category.
 */
package it.dralefen.sdk.internal;

import it.dralefen.sdk.internal.analytics.BaseEventDescriptor;

class CommerceEvent extends BaseEventDescriptor {

    /**
     * Private, so descriptors come only from the factories below; the varargs dimensions go to the
     * base class in the order written.
     */
    private CommerceEvent(String name, String... dimensions) {
        super(name, dimensions);
    }

    static CommerceEvent addToCartEvent() {
        return new CommerceEvent(
                "Add to Cart - tap",
                    "item_id",
                    "item_url",
                    "item_quantity",
                    "item_revenue"
        );
    }

    static CommerceEvent addToListEvent() {
        return new CommerceEvent(
                "Add to List - tap",
                    "item_id",
                    "item_url"
        );
    }

    static CommerceEvent checkoutEvent() {
        return new CommerceEvent(
                "Checkout - tap",
                    "item_id",
                    "item_quantity",
                    "item_revenue",
                    "item_url"
        );
    }

    static CommerceEvent itemQuantityEvent() {
        return new CommerceEvent(
                "Item Quantity - tap",
                    "item_id",
                    "item_quantity",
                    "item_url"
        );
    }

    /**
     * Unlike the item-level events, the order event has no item_id or item_url; it adds five
     * transaction_ dimensions alongside item quantity and revenue.
     */
    static CommerceEvent orderSuccessEvent() {
        return new CommerceEvent(
               "Order - success",
                    "item_quantity",
                    "item_revenue",
                    "transaction_currency",
                    "transaction_id",
                    "transaction_tax",
                    "transaction_revenue",
                    "transaction_shipping"
        );
    }

    static CommerceEvent viewProductInfoEvent() {
        return new CommerceEvent(
                "View Product Information - tap",
                    "item_id",
                    "item_url"
        );
    }

    static CommerceEvent viewProductReviewsEvent() {
        return new CommerceEvent(
                "View Product Reviews - tap",
                    "item_id",
                    "item_url"
        );
    }

    /**
     * Shared by every factory above, so all commerce events are grouped under one category.
     */
    @Override
    public String getCategory() {
        return "E-commerce";
    }

}
