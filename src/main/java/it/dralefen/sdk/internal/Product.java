/*
 * Holds one product's display fields as strings, set one at a time through package-private setters
 * and read back by the results views. Only the url is rewritten on read: getUrl adds an https
 * scheme when the stored value has none. Every other getter returns exactly what was set, null
 * included.
 */
package it.dralefen.sdk.internal;

import android.text.TextUtils;

import androidx.annotation.NonNull;

/**
 * Plain holder filled by ProductMapper. Every getter except getUrl returns its field exactly as
 * set.
 */
class Product {

    private String description;
    private String name;
    private String headline;
    private String id;
    private String imageUrl;
    private String price;
    private String salePrice;
    private String thumbnailUrl;
    private String url;

    Product() {

    }

    @NonNull
    String getDescription() {
        return description;
    }

    @NonNull
    String getName() {
        return name;
    }

    void setName(String name) {
        this.name = name;
    }

    @NonNull
    String getHeadline() {
        return headline;
    }

    void setHeadline(String headline) {
        this.headline = headline;
    }

    @NonNull
    String getId() {
        return id;
    }

    @NonNull
    String getPrice() {
        return price;
    }

    @NonNull
    public String getSalePrice() {
        return salePrice;
    }

    @NonNull
    String getThumbnailUrl() {
        return thumbnailUrl;
    }

    void setDescription(String description) {
        this.description = description;
    }

    @NonNull
    String getImageUrl() {
        return imageUrl;
    }

    void setId(String id) {
        this.id = id;
    }

    void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    void setPrice(String price) {
        this.price = price;
    }

    public void setSalePrice(String salePrice) {
        this.salePrice = salePrice;
    }

    void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    @NonNull
    String getUrl() {
        // A null or empty url is returned unchanged.
        if (TextUtils.isEmpty(url)) {
            return url;
        }

        // A url that already has an http or https scheme passes through unchanged, so an http url
        // is not upgraded.
        if ((url.startsWith("http://")) || (url.startsWith("https://"))) {
            return url;
        }

        // A scheme-relative value that starts with "//" gets only "https:" in front, which keeps
        // the two slashes instead of doubling them.
        if (url.startsWith("//")) {
            return String.format("https:%s", url);
        }

        return String.format("https://%s", url);
    }

    void setUrl(String url) {
        this.url = url;
    }
}
