/*
 * Binds a LoadingItem by drawing its bitmap on the theme's secondary background; any other item
 * type is ignored, and the row keeps its previous content.
 */
package it.dralefen.sdk.internal;

import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;

import it.dralefen.sdk.R;

class LoadingViewHolder extends BaseViewHolder {

    private AppCompatImageView imageView;
    private ViewGroup container;

    LoadingViewHolder(View itemView) {
        super(itemView);
        imageView = itemView.findViewById(R.id.dralefenBatchCaptureListLoadingItem_imageView);
        container = itemView.findViewById(R.id.dralefenBatchCaptureListLoadingItem_viewGroup_container);
    }

    @Override
    void bind(ListItem item) {
        if (!(item instanceof LoadingItem)) return;

        LoadingItem loadingItem = (LoadingItem) item;
        // A null bitmap clears the image view.
        imageView.setImageBitmap(loadingItem.getBitmap());
        container.setBackgroundColor(theme.secondaryBackgroundColor());
    }
}
