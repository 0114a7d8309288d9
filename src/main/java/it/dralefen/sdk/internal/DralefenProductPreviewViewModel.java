package it.dralefen.sdk.internal;

/**
 * The single item a proactive barcode search found: its picture, title, price and sale price.
 */
class DralefenProductPreviewViewModel extends DralefenBaseLayerViewModel {
    private final String pictureUrl;
    private final String title;
    private final String price;
    private final String salePrice;

    DralefenProductPreviewViewModel(String pictureUrl, String title, String price, String salePrice) {
        this.pictureUrl = pictureUrl;
        this.title = title;
        this.price = price;
        this.salePrice = salePrice;
    }

    String getPictureUrl() {
        return pictureUrl;
    }

    String getTitle() {
        return title;
    }

    String getPrice() {
        return price;
    }

    String getSalePrice() {
        return salePrice;
    }
}
