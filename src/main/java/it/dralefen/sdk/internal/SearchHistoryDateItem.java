/*
 * Date header row in the history list, view type 2, formatting its date as full month name,
 * two-digit day and four-digit year in the default locale.
 */
package it.dralefen.sdk.internal;

import java.text.SimpleDateFormat;
import java.util.Date;

class SearchHistoryDateItem extends SearchHistoryItem {

    private final Date date;

    SearchHistoryDateItem(Date date) {
        this.date = date;
    }

    String formatDate() {
        return new SimpleDateFormat("MMMM dd, yyyy").format(date);
    }

    @Override
    int getViewType() {
        return 2;
    }
}
