/*
 * Wraps one product and its index in the product list as a results row of view type 3. Getters
 * turn missing data into empty strings, except getTitle, which returns null when there is no
 * product. Prices are formatted as currency for the default locale when they parse as numbers. The
 * sale price is shown only when both prices parse and the sale price is strictly lower.
 */
package it.dralefen.sdk.internal;

import android.text.TextUtils;

import it.dralefen.sdk.internal.util.Logging;

import java.text.NumberFormat;
import java.util.Locale;

/**
 * Adapter row for a single search result item.
 */
class ResultRow extends AdapterRow {

    private final int position;
    private final Product item;

    ResultRow(Product item, int position) {
        this.item = item;
        this.position = position;
    }

    private String formatPrice(String price) {
        try {
            // For example, "19.99" becomes "$19.99" under a US locale, while a value such as "call
            // us" fails to parse and is returned unchanged.
            float priceFloat = Float.valueOf(price);
            NumberFormat format = NumberFormat.getCurrencyInstance(Locale.getDefault());
            price = format.format(priceFloat);
        } catch (NumberFormatException nfe) {
            // don't modify
        }
        return price;
    }

    int getPosition() {
        return position;
    }

    String getTitle() {
        if (item == null) {
            return null;
        }

        return item.getName();
    }

    String getSubtitle(){
        return item != null && item.getHeadline() != null ? item.getHeadline() : "";
    }

    String getImageUrl() {
        if (item == null) {
            return "";
        }

        // Prefers the thumbnail and falls back to the full image URL when the thumbnail is null or
        // empty.
        return !TextUtils.isEmpty(item.getThumbnailUrl()) ? item.getThumbnailUrl() : item.getImageUrl();
    }

    String getPrice() {
        return item != null && item.getPrice() != null ? formatPrice(item.getPrice()) : "";
    }

    String getSalePrice() {
        return item != null && shouldShowSalePrice(item.getPrice(), item.getSalePrice()) ? formatPrice(item.getSalePrice()) : "";
    }

    boolean shouldShowSalePrice(String price, String salePrice) {
        if (TextUtils.isEmpty(price)) {
            return false;
        }

        if (TextUtils.isEmpty(salePrice)) {
            return false;
        }

        boolean isSale = false;
        try {
            float floatPrice = Float.valueOf(price);
            float floatSalePrice = Float.valueOf(salePrice);
            // With price "20" and sale price "15" this is true, and equal prices give false.
            if (floatSalePrice < floatPrice) {
                isSale = true;
            }
        } catch (NumberFormatException nfe) {
            Logging.getInstance().e("Dralefen", "shouldShowSalePrice", nfe);
        }

        return isSale;
    }

    @Override
    int getItemType() {
        return 3;
    }
}
