/*
 * Binds an ErrorListItem row for a failed search. The row and its image are tagged with the item's
 * id, a retry callback draws a reloaded bitmap, and the alert badge is tinted with the theme's
 * error color.
 */
package it.dralefen.sdk.internal;

import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;

import it.dralefen.sdk.R;

class ErrorViewHolder extends BaseViewHolder {

    private final View.OnClickListener clickListener;
    private final ViewGroup container;
    private final AppCompatImageView imageView;
    private final AppCompatImageView alertIcon;

    ErrorViewHolder(View itemView, View.OnClickListener clickListener) {
        super(itemView);
        alertIcon = itemView.findViewById(R.id.dralefenBatchCaptureListErrorItem_imageView_alertIcon);
        imageView = itemView.findViewById(R.id.dralefenBatchCaptureListErrorItem_imageView);
        container = itemView.findViewById(R.id.dralefenBatchCaptureListErrorItem_viewGroup_container);
        this.clickListener = clickListener;
    }

    @Override
    void bind(ListItem item) {
        if (!(item instanceof ErrorListItem)) return;

        ErrorListItem errorItem = (ErrorListItem)item;
        // The shared click listener reads this tag to know which item was tapped.
        this.container.setTag(errorItem.getId());
        this.container.setOnClickListener(clickListener);
        this.imageView.setTag(errorItem.getId());

        // The holder may be rebound to another item before a retry finishes, so the image tag set
        // above decides whether the bitmap still belongs to this row.
        errorItem.setRetryCallback(new BitmapResultListener() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap, String id) {
                if (imageView.getTag().equals(id)) { //make sure we're drawing the right thing
                    imageView.setImageBitmap(bitmap);
                }
            }
        });

        this.container.setBackgroundColor(theme.secondaryBackgroundColor());
        // SRC_IN keeps the drawable's shape and replaces its color with the error color.
        this.alertIcon.getBackground().setColorFilter(theme.globalErrorColor(),
                PorterDuff.Mode.SRC_IN);
    }
}
