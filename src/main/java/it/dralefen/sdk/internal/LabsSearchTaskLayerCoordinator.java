/*
 * Declares a separate coordinator type that takes the same thirteen arguments as
 * DralefenSearchTaskLayerCoordinator and inherits all of its behavior.
 */
package it.dralefen.sdk.internal;

import android.content.Context;

import it.dralefen.sdk.DralefenOptions;
import it.dralefen.sdk.DralefenSession;
import it.dralefen.sdk.DralefenUIDelegate;
import it.dralefen.sdk.internal.analytics.EventReporter;
import it.dralefen.sdk.internal.config.ConfigHelper;

/**
 * Adds no behavior of its own. Every argument goes unchanged to the parent constructor, so the
 * parameter order here must match DralefenSearchTaskLayerCoordinator's constructor.
 */
class LabsSearchTaskLayerCoordinator extends DralefenSearchTaskLayerCoordinator {
    /**
     * labsMode and doShowKeyboard are boxed Booleans, so null can be passed. How null is handled
     * is left to the parent constructor.
     */
    LabsSearchTaskLayerCoordinator(Context context,
                                   DralefenLayerPresentationController presentationController,
                                   DralefenUIDelegate uiDelegate,
                                   EventReporter eventTracker,
                                   BitmapUtils bitmapUtils,
                                   ConfigHelper configHelper,
                                   DralefenSearchResponseHelper responseHelper,
                                   DralefenSession dralefenSession,
                                   DralefenSearchHistoryManager historyManager,
                                   LabsManager labsManager,
                                   Boolean labsMode,
                                   Boolean doShowKeyboard,
                                   DralefenOptions.SearchResultsListType initialResultsType) {
        super(context, presentationController, uiDelegate, eventTracker, bitmapUtils, configHelper, responseHelper, dralefenSession, historyManager, labsManager, labsMode, doShowKeyboard, initialResultsType);
    }
}
