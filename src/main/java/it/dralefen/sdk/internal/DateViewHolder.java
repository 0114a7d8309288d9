/*
 * Shows a date separator in the search history list. bind writes the item's formatted date into
 * the text view and paints the container with the theme's secondary background. Items that are not
 * date items leave the views unchanged.
 */
package it.dralefen.sdk.internal;

import android.view.View;
import android.widget.TextView;

import it.dralefen.sdk.R;

class DateViewHolder extends BaseHistoryViewHolder {

    private TextView dateText;

    DateViewHolder(View itemView) {
        super(itemView);

        this.dateText = itemView.findViewById(R.id.dralefenSearchHistoryListItemDate_textView);
        this.container = itemView.findViewById(R.id.dralefenSearchHistoryListItemDate_viewGroup_container);
    }

    @Override
    void bind(SearchHistoryItem item) {
        if(item instanceof SearchHistoryDateItem) {
            SearchHistoryDateItem dateItem = (SearchHistoryDateItem) item;
            dateText.setText(dateItem.formatDate());
            container.setBackgroundColor(theme.secondaryBackgroundColor());
        }
    }
}
