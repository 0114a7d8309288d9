/*
 * Shows saved-item gallery images in a RecyclerView and reports taps to whoever supplied the
 * PublishSubject. Callers hand in the list with setItems and the subject with setClickSubject. On
 * each bind, the adapter sizes the image from the cached screen width, loads a scaled, secure URL
 * through Glide, sets a tap listener and sets a numbered content description. getImageWidth holds
 * the only shared state, the width in pixels, which both sizing and URL building read.
 */
package com.zalmerix.app.ui.tabhost.savedItems.savedItemsRecycler.gallery;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.zalmerix.app.util.ImageUrlBuilder;
import com.zalmerix.domain.data.saveditems.GalleryItem;
import com.tigerspike.newlook.R;

import io.reactivex.subjects.PublishSubject;

import java.util.ArrayList;
import java.util.List;

public class GalleryAdapter extends RecyclerView.Adapter<GalleryAdapter.GalleryViewHolder> {

  /**
   * Starts as an empty list, so getItemCount returns 0 and nothing binds before setItems is first
   * called.
   */
  private List<GalleryItem> items = new ArrayList<>();
  /**
   * Must be set before any image is tapped, because onItemClicked calls onNext on it directly.
   */
  private PublishSubject<Object> clickSubject;
  /**
   * Zero means the screen width has not been read yet; getImageWidth fills it on first use.
   */
  private int imageWidth = 0;

  /**
   * Replaces the list reference rather than copying it, then redraws every row, since
   * notifyDataSetChanged carries no detail about which rows changed.
   */
  public void setItems(List<GalleryItem> items) {
    this.items = items;
    notifyDataSetChanged();
  }

  public void setClickSubject(PublishSubject<Object> clickSubject) {
    this.clickSubject = clickSubject;
  }

  @Override public GalleryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    FrameLayout inflate =
        (FrameLayout) LayoutInflater.from(parent.getContext())
            .inflate(R.layout.saved_item_gallery_image, parent, false);

    return new GalleryViewHolder(inflate);
  }

  @Override public void onBindViewHolder(GalleryViewHolder holder, int position) {
    // Makes each image 80% of the screen width and as tall as the full width; on a 1080 px wide
    // screen that is 864 px wide by 1080 px high.
    int width = (int) (getImageWidth(holder.imageView.getContext()) * 0.8); //80% of the screen
    Context context = holder.imageView.getContext();

    holder.imageView.setLayoutParams(
        new FrameLayout.LayoutParams(width, getImageWidth(holder.imageView.getContext())));
    // The requested image is scaled to the full screen width, not the 80% view width, and
    // centerCrop trims it to fit the view.
    loadImage(holder.imageView, items.get(position).getUrl(), context);
    setClickListener(holder.imageView);

    //Content Description For Accessibility
    holder.imageView.setContentDescription(
        context.getString(R.string.accessibility_saved_items_gallery_image) + position);
  }

  private void loadImage(ImageView imageView, String url, Context context) {
    Glide.with(imageView.getContext())
        .load(buildImageUrl(url, context))
        .centerCrop()
        .into(imageView);
  }

  private void setClickListener(View view) {
    view.setOnClickListener(v -> onItemClicked(v));
  }

  private void onItemClicked(View v) {
    // Emits a fresh Object that carries no position or item, so subscribers learn only that some
    // image was tapped.
    clickSubject.onNext(new Object());
  }

  @Override public int getItemCount() {
    return items.size();
  }

  public static class GalleryViewHolder extends RecyclerView.ViewHolder {
    private ImageView imageView;

    public GalleryViewHolder(View itemView) {
      super(itemView);
      imageView = itemView.findViewById(R.id.gallery_image);
    }
  }

  // Screen width in pixels, looked up once and then cached
  private int getImageWidth(Context context) {
    // Reads the display metrics only while the cache is still zero; if they ever reported 0 they
    // would be read again on the next call.
    if (imageWidth == 0) {
      imageWidth = context.getResources().getDisplayMetrics().widthPixels;
    }
    return imageWidth;
  }

  /**
   * Asks ImageUrlBuilder for a secure URL scaled to the cached screen width, then returns the
   * built URL as a string for Glide.
   */
  private String buildImageUrl(String url, Context context) {
    return ImageUrlBuilder.of(context)
        .setUrl(url)
        .setSecure(true)
        .withScaledWidth(getImageWidth(context))
        .build()
        .toString();
  }
}
