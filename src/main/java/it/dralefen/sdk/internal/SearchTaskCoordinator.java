/*
 * Concrete DralefenSearchTaskLayerCoordinator with no behavior of its own: its constructor
 * forwards all thirteen arguments unchanged and in the same order, so any change to the parent
 * constructor's parameters must be mirrored here.
 */
package it.dralefen.sdk.internal;

import android.content.Context;

import it.dralefen.sdk.DralefenOptions;
import it.dralefen.sdk.DralefenSession;
import it.dralefen.sdk.DralefenUIDelegate;
import it.dralefen.sdk.internal.analytics.EventReporter;
import it.dralefen.sdk.internal.config.ConfigHelper;

class SearchTaskCoordinator extends DralefenSearchTaskLayerCoordinator {
    /**
     * The two Boolean flags are boxed, so callers may pass null, which this constructor hands on
     * unchanged.
     */
    SearchTaskCoordinator(Context context, DralefenLayerPresentationController presentationController, DralefenUIDelegate uiDelegate, EventReporter eventReporter, BitmapUtils bitmapUtils, ConfigHelper configHelper, DralefenSearchResponseHelper responseHelper, DralefenSession session, DralefenSearchHistoryManager historyManager, LabsManager labsManager, Boolean availabilityEncoding, Boolean enableLensActivationGestureOptions, DralefenOptions.SearchResultsListType searchResultsListType) {
        super(context, presentationController, uiDelegate, eventReporter, bitmapUtils, configHelper, responseHelper, session, historyManager, labsManager, availabilityEncoding, enableLensActivationGestureOptions, searchResultsListType);
    }
}
