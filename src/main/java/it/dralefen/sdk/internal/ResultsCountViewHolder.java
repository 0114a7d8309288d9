/*
 * Shows the number of results. bind picks the plural string for the count and paints the container
 * with the theme background.
 */
package it.dralefen.sdk.internal;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import it.dralefen.sdk.R;

class ResultsCountViewHolder extends BaseRowViewHolder {

    private TextView countText;
    private ViewGroup container;

    ResultsCountViewHolder(View itemView) {
        super(itemView);

        this.countText = itemView.findViewById(R.id.dralefenSearchResultsListItemResultsCount_textView);
        this.container = itemView.findViewById(R.id.dralefenSearchResultsListItemResultsCount_viewGroup_container);
    }

    @Override
    void bind(AdapterRow item) {
        if(item instanceof ResultsCountRow) {
            int count = ((ResultsCountRow)item).getCount();
            // count is passed twice: once to choose the plural form, so 1 and 5 can use different
            // wording, and once as the format argument.
            countText.setText(countText.getContext().getResources().getQuantityString(R.plurals.dralefen_general_foundResults, count, count));

            container.setBackgroundColor(theme.secondaryBackgroundColor());
        }
    }
}
