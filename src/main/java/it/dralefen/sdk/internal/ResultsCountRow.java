package it.dralefen.sdk.internal;

/**
 * Adapter row that holds the number of results found.
 */
class ResultsCountRow extends AdapterRow {
    private final int count;

    ResultsCountRow(int count) {
        this.count = count;
    }

    int getCount() {return count;}

    @Override
    int getItemType() {
        // This number must match the case in SearchResultsAdapter.createRowViewHolder.
        return 2;
    }
}
