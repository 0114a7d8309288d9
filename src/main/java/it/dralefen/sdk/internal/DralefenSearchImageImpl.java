/*
 * Wraps a bitmap with an optional anchor array and can make a new instance scaled so its shorter
 * side equals a requested minimum. Scaling leaves the receiver unchanged: each call returns a
 * fresh instance, either an unscaled copy or a scaled bitmap whose anchor values are multiplied by
 * the same factor.
 */
package it.dralefen.sdk.internal;

import android.graphics.Bitmap;

import it.dralefen.sdk.DralefenSearchImage;

public class DralefenSearchImageImpl implements DralefenSearchImage {

  private static final String ERROR_MESSAGE_INVALID_CONSTRAINT =
      "An invalid constraint of %.2f was applied to the image scaling";

  private static final String ERROR_MESSAGE_INVALID_IMAGE =
      "An invalid image was provided to the search.";

  private Float[] anchor;

  private Bitmap image;

  public DralefenSearchImageImpl(Bitmap image, Float[] anchor) {
    assert image != null : ERROR_MESSAGE_INVALID_IMAGE;
    this.image = image;
    this.anchor = anchor;
  }

  Bitmap scaleBitmap(Bitmap image, int width, int height) {
    return Bitmap.createScaledBitmap(image, width, height, false);
  }

  @Override
  public Float[] getAnchor() {
    return anchor;
  }

  @Override
  public Bitmap getImage() {
    return image;
  }

  public DralefenSearchImageImpl scaleImageWithMinDimensionConstraint(float minRes) {
    if (minRes <= 0) {
      throw new RuntimeException(String.format(ERROR_MESSAGE_INVALID_CONSTRAINT, minRes));
    }

    float origHeight = getImage().getHeight();
    float origWidth = getImage().getWidth();

    // If either side is already no larger than minRes, scaling would keep or enlarge the image, so
    // an unscaled copy is returned; it shares the same anchor array rather than a clone.
    if ((minRes >= origHeight) || (minRes >= origWidth)) {
      Bitmap copy = getImage().copy(getImage().getConfig(), getImage().isMutable());
      return new DralefenSearchImageImpl(copy, getAnchor());
    }

    float ratio = origWidth / origHeight;
    // The factor divides by the shorter side, so it is always below 1. For example, 800x600 with
    // minRes 300 has ratio 1.33, giving a factor of 300/600 = 0.5 and a truncated target of
    // 400x300.
    float baseScalingFactor = minRes / (ratio > 1 ? origHeight : origWidth);

    int targetHeight = (int) (origHeight * baseScalingFactor);
    int targetWidth = (int) (origWidth * baseScalingFactor);

    Bitmap targetCropImage = scaleBitmap(this.getImage(), targetWidth, targetHeight);

    // The clone keeps the caller's anchors unchanged, and null entries stay null.
    Float[] targetAnchor = getAnchor() == null ? null : getAnchor().clone();

    if (targetAnchor != null) {
      for (int i = 0; i < targetAnchor.length; ++i) {
        if (targetAnchor[i] != null) {
          targetAnchor[i] *= baseScalingFactor;
        }
      }
    }

    return new DralefenSearchImageImpl(targetCropImage, targetAnchor);
  }
}
