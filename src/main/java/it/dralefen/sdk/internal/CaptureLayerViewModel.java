/*
 * View model for the capture layer: keeps the TapAnimationView given at construction and creates
 * the query results value and the suggestions list on the first getter call, so later calls return
 * those same instances.
 */
package it.dralefen.sdk.internal;

class CaptureLayerViewModel extends DralefenBaseLayerViewModel {

    private LiveValue<SearchQuery> queryResults;
    private DralefenViewModelDelayedListObservableProperty<String> suggestions;
    private TapAnimationView tapAnimationView;

    CaptureLayerViewModel(TapAnimationView tapAnimationView) {
        this.tapAnimationView = tapAnimationView;
    }

    LiveValue<SearchQuery> getQueryResults() {
        if (queryResults == null) {
            queryResults = new LiveValue< SearchQuery>();
        }
        return queryResults;
    }

    DralefenViewModelDelayedListObservableProperty<String> getSuggestions() {
        if (suggestions == null) {
            // Built with the same 1000L argument as the suggestions in ImageLayerViewModel.
            suggestions = new DralefenViewModelDelayedListObservableProperty<String>(1000L);
        }
        return suggestions;
    }

    TapAnimationView getTapAnimationView() {
        return tapAnimationView;
    }
}
