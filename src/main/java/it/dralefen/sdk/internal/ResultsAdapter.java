/*
 * Shows the products of one ResultsItem as a row of square image views, one per product.
 * setResultsItem swaps the source and redraws every row. Each bind clears the old image and starts
 * a new ImageLoadTask for the product's image url, so a recycled view does not show the previous
 * product's picture while the new one loads.
 */
package it.dralefen.sdk.internal;

import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import it.dralefen.sdk.R;

/**
 * The products of one batch-capture search, side by side, each as its image.
 */
class ResultsAdapter extends RecyclerView.Adapter<ResultsAdapter.ProductViewHolder> {

    private ResultsItem resultsItem;

    void setResultsItem(ResultsItem resultsItem) {
        this.resultsItem = resultsItem;
        notifyDataSetChanged();
    }

    @Override
    public ProductViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ImageView imageView = new ImageView(parent.getContext());
        // Width and height both come from the thumbnail width dimension, so every cell is square,
        // and center-crop fills it without distortion.
        int size = (int) parent.getResources().getDimension(R.dimen.dralefen_thumbnail_rounded_view_width);
        imageView.setLayoutParams(new RecyclerView.LayoutParams(size, size));
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return new ProductViewHolder(imageView);
    }

    @Override
    public void onBindViewHolder(ProductViewHolder holder, int position) {
        Product product = resultsItem.getItem(position);
        ImageView imageView = (ImageView) holder.itemView;
        imageView.setImageDrawable(null);
        // A null product leaves the cell blank instead of failing.
        if (product != null) {
            new ImageLoadTask(imageView, product.getImageUrl()).execute();
        }
    }

    @Override
    public int getItemCount() {
        return resultsItem != null ? resultsItem.getItemCount() : 0;
    }

    static class ProductViewHolder extends RecyclerView.ViewHolder {
        ProductViewHolder(ImageView itemView) {
            super(itemView);
        }
    }
}
