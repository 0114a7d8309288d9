/*
 * Describes a search held by the capture layer's query results: title, source state, bitmap,
 * labels, products, a title suffix and a list of points, all in final fields. Instances are made
 * only through Builder, whose build fills in 20 random points because no builder method sets them.
 * randomPoints and defaultPoints can also be called on their own to scatter points inside a
 * rectangle.
 */
package it.dralefen.sdk.internal;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

final class SearchQuery {

    private final String title;
    private final SearchState source;
    private final Bitmap bitmap;
    private final List<String> labels;
    private final List<Product> products;
    private final List<Point> points;
    private final String titleSuffix;

    /**
     * The default area spans 75 to 180 on both axes, so each x and y falls in 75 to 179.
     */
    static List<Point> defaultPoints() {
        return randomPoints(new Rect(75, 75,180, 180));
    }

    @Nullable
    Bitmap getBitmap() {
        return bitmap;
    }

    @Nullable
    List<Product> getProducts() {
        return products;
    }

    @Nullable
    SearchState getSource() {
        return source;
    }

    @Nullable
    List<String> getLabels() {
        return labels;
    }

    String getTitle() {
        return title;
    }

    String getTitleSuffix() {
        return titleSuffix;
    }

    @Nullable
    List<Point> getPoints() {
        return points;
    }

    private SearchQuery(@NonNull String title,
                        @Nullable SearchState source,
                        @Nullable Bitmap bitmap,
                        @Nullable List<Product> products,
                        @Nullable List<String> labels,
                        @Nullable List<Point> points,
                        @NonNull String titleSuffix) {
        this.title = title;
        this.source = source;
        this.bitmap = bitmap;
        this.products = products;
        this.labels = labels;
        this.points = points;
        this.titleSuffix = titleSuffix;
    }

    static class Builder {

        private final String title;
        private final SearchState source;
        private Bitmap bitmap;
        private List<String> labels;
        private List<Product> products;
        /**
         * No builder method assigns points, so build always replaces this null with defaultPoints.
         */
        private List<Point> points;
        /**
         * Defaults to an empty string, so titleSuffix is non-null unless setTitleSuffix(null) is called.
         */
        private String titleSuffix = "";

        Builder(@NonNull String title, @Nullable SearchState source) {
            this.title = title;
            this.source = source;
        }

        Builder setBitmap(Bitmap bitmap) {
            this.bitmap = bitmap;
            return this;
        }

        Builder setLabels(List<String> labels) {
            this.labels = labels;
            return this;
        }

        Builder setProducts(List<Product> products) {
            this.products = products;
            return this;
        }

        Builder setTitleSuffix(String titleSuffix) {
            this.titleSuffix = titleSuffix;
            return this;
        }

        SearchQuery build() {
            // Points are filled in here rather than in the constructor, so each built query gets
            // its own new random set.
            if (points == null) {
                points = defaultPoints();
            }
            return new SearchQuery(title, source, bitmap, products, labels, points, titleSuffix);
        }
    }


    @NonNull
    static List<Point> randomPoints(Rect location) {
        final List<Point> randomPoints = new ArrayList<>();

        // Produces exactly 20 points, drawn independently, so duplicates can occur.
        while (randomPoints.size() < 20) {
            int x = randomCoordinate(location.left, location.right);
            int y = randomCoordinate(location.top, location.bottom);

            Point randomPoint = new Point(x, y);
            randomPoints.add(randomPoint);
        }
        return randomPoints;
    }

    private static int randomCoordinate(int min, int max) {
        // Returns a value in [min, max): nextInt(diff) gives 0 to diff-1 and min is added, e.g.
        // min 75 and max 180 give diff 105 and results 75 to 179. When both bounds are at or below
        // zero the result is 0; otherwise Random.nextInt needs diff above zero, so max must exceed
        // min.
        int diff = max - min;
        if (min <= 0 && max <= 0) {
            return 0;
        }
        // A new Random is created on every call.
        return new Random().nextInt(diff) + min;
    }
}
