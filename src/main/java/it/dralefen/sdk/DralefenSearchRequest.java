package it.dralefen.sdk;

import android.graphics.Bitmap;

import it.dralefen.sdk.exception.searchtask.DralefenSearchTaskBuilderException;
import it.dralefen.sdk.helpers.DralefenSearchRequestInterface;
import it.dralefen.sdk.internal.DateTimeUtils;
import it.dralefen.sdk.internal.DralefenSearchImageImpl;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A search to run: an image (with the point tapped in it), or a barcode or image-match code read by
 * a lens, and the search parameters. Built with DralefenSearchRequest.Builder.
 */
public class DralefenSearchRequest implements DralefenSearchRequestInterface {

    /** Images are scaled so that their shorter side is at most this many pixels before upload. */
    static final float TRANSPORT_MIN_DIMENSION = 640f;

    private Float[] anchor;
    private Bitmap bitmap;
    private final String barcode;
    private final String imageMatch;
    private final DralefenSearchParameters searchParameters;
    private final String timestamp;

    private DralefenSearchRequest(Builder builder) {
        this.anchor = builder.anchor;
        this.bitmap = builder.bitmap;
        this.barcode = builder.barcode;
        this.imageMatch = builder.imageMatch;
        this.searchParameters = builder.searchParameters;
        this.timestamp = new DateTimeUtils().getFormattedDateString(System.currentTimeMillis());
    }

    @Override
    public Float[] getAnchor() {
        return anchor;
    }

    @Override
    public Bitmap getBitmap() {
        return bitmap;
    }

    @Override
    public String getCountryCode() {
        return searchParameters != null ? searchParameters.getCountryCode() : null;
    }

    @Override
    public String getLanguageCode() {
        return searchParameters != null ? searchParameters.getLanguageCode() : null;
    }

    @Override
    public boolean isDemoMode() {
        return searchParameters != null && searchParameters.isDemoMode();
    }

    @Override
    public String getImageUrl() {
        return null;
    }

    @Override
    public String getTimestamp() {
        return timestamp;
    }

    /** The codes read by a lens travel in the workflow options; null when there are none. */
    @Override
    public JSONObject getWorkflowOptions() {
        if (barcode == null && imageMatch == null) {
            return null;
        }
        JSONObject options = new JSONObject();
        try {
            options.putOpt("barcode", barcode);
            options.putOpt("image_match", imageMatch);
        } catch (JSONException ignored) {
        }
        return options;
    }

    @Override
    public DralefenLegacySearchType getLegacySearchType() {
        if (barcode != null) {
            return DralefenLegacySearchType.ONE_D;
        }
        return imageMatch != null ? DralefenLegacySearchType.TWO_D : null;
    }

    /** Scales the image, and its anchor with it, down to the size that is uploaded. */
    public void prepareImageForTransport() {
        if (bitmap != null) {
            DralefenSearchImageImpl image = new DralefenSearchImageImpl(bitmap, anchor)
                    .scaleImageWithMinDimensionConstraint(TRANSPORT_MIN_DIMENSION);
            bitmap = image.getImage();
            anchor = image.getAnchor();
        }
    }

    public static class Builder {
        private Float[] anchor;
        private Bitmap bitmap;
        private String barcode;
        private String imageMatch;
        private DralefenSearchParameters searchParameters;

        public Builder anchor(Float[] anchor) {
            this.anchor = anchor;
            return this;
        }

        public Builder bitmap(Bitmap bitmap) {
            this.bitmap = bitmap;
            return this;
        }

        public Builder barcode(String barcode) {
            this.barcode = barcode;
            return this;
        }

        public Builder imageMatch(String imageMatch) {
            this.imageMatch = imageMatch;
            return this;
        }

        public Builder searchParameters(DralefenSearchParameters searchParameters) {
            this.searchParameters = searchParameters;
            return this;
        }

        /** A request needs something to search for: an image, a barcode or an image match. */
        public DralefenSearchRequest build() throws DralefenSearchTaskBuilderException {
            if (bitmap == null && barcode == null && imageMatch == null) {
                throw new DralefenSearchTaskBuilderException("a search request needs a bitmap, a barcode or an image match");
            }
            return new DralefenSearchRequest(this);
        }
    }
}
