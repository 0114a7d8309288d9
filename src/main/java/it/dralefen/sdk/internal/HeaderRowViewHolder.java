/*
 * Draws the header of the results list: the search image in a bordered tappable thumbnail, and a
 * horizontally scrolling strip of tags. Each tag is inflated from a tag layout and tinted with the
 * accent color, and the strip is hidden whenever it ends up with no children.
 */
package it.dralefen.sdk.internal;

import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import it.dralefen.sdk.R;

import java.util.List;

class HeaderRowViewHolder extends BaseRowViewHolder {
    private HorizontalScrollView tagScrollView;
    private DralefenTappableThumbnail thumbnail;
    private LinearLayout tagContainer;
    private ViewGroup container;

    HeaderRowViewHolder(View itemView) {
        super(itemView);

        this.tagScrollView = itemView.findViewById(R.id.dralefenSearchResultsListItemHeader_horizontalScrollView_tags);
        this.thumbnail = itemView.findViewById(R.id.dralefenTappableThumbnail);
        this.tagContainer = itemView.findViewById(R.id.dralefenSearchResultsListItemHeader_viewGroup_tagContainer);
        this.container = itemView.findViewById(R.id.dralefenSearchResultsListItemHeader_viewGroup_container);

        // getDimension returns pixels as a float, and the cast drops the fraction, so 2.75 px
        // becomes a 2 px border.
        int borderWidth = (int)itemView.getContext().getResources().getDimension(R.dimen.thumbnail_border);
        thumbnail.initStroke(borderWidth);
    }

    @Override
    void bind(AdapterRow item) {
        if(item instanceof HeaderRow) {
            HeaderRow headerRow = (HeaderRow) item;
            // set bitmap
            Bitmap bitmap = headerRow.getBitmap();
            // A null bitmap leaves whatever image the thumbnail already shows.
            if(bitmap != null) {
                this.thumbnail.setImageBitmap(bitmap);
            }

            // set tags
            List<String> tags = headerRow.getTags();
            // A null tag list keeps the tag views from the previous bind, while an empty list
            // clears them.
            if(tags != null) {
                tagContainer.removeAllViews();

                for(String tag : tags) {
                    if(tag != null) {
                        View view = createTagView(tag);
                        tagContainer.addView(view);
                    }
                }
            }

            // Visibility follows the child count rather than the list, so null tags with old views
            // still present keep the strip visible.
            boolean show = tagContainer.getChildCount() > 0;
            tagScrollView.setVisibility(show ? View.VISIBLE : View.GONE);
            container.setBackgroundColor(theme.secondaryBackgroundColor());
        }
    }

    View createTagView(String tagText) {
        // Inflating with a null parent ignores the root's layout parameters, so addView gives the
        // tag default ones.
        View view = LayoutInflater.from(tagContainer.getContext()).inflate(R.layout.dralefen_tag_view, null);
        TextView textView = view.findViewById(R.id.dralefenTag_textView);
        textView.setText(tagText);
        // SRC_IN keeps the background's shape and replaces its color with the accent color.
        textView.getBackground().setColorFilter(theme.getGlobalAccentColor(), PorterDuff.Mode.SRC_IN);

        return view;
    }
}
