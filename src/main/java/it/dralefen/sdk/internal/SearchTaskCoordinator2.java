/*
 * Search task coordinator that handles three kinds of search task updates by reusing its base
 * class's layer handling. Results go straight to handleResultsReceived, and an image upload
 * switches the analyzing text. A found tag appears either as searching text on the top layer or as
 * suggestion lists on image layer view models, depending on whether the layer is shown
 * automatically. The constructor only forwards every dependency to the base class.
 */
package it.dralefen.sdk.internal;

import android.content.Context;

import it.dralefen.sdk.R;
import it.dralefen.sdk.DralefenOptions;
import it.dralefen.sdk.DralefenSearchResponseUpdate;
import it.dralefen.sdk.DralefenSearchTask;
import it.dralefen.sdk.DralefenSession;
import it.dralefen.sdk.DralefenUIDelegate;
import it.dralefen.sdk.internal.analytics.EventReporter;
import it.dralefen.sdk.internal.config.ConfigHelper;

import java.util.ArrayList;

class SearchTaskCoordinator2 extends DralefenSearchTaskLayerCoordinator {
    SearchTaskCoordinator2(Context context,
                           DralefenLayerPresentationController layerPresentationController,
                           DralefenUIDelegate uiDelegate,
                           EventReporter eventReporter,
                           BitmapUtils bitmapUtils,
                           ConfigHelper configHelper,
                           DralefenSearchResponseHelper responseHelper,
                           DralefenSession dralefenSession,
                           DralefenSearchHistoryManager historyManager,
                           LabsManager labsManager,
                           Boolean filtersEnabled,
                           Boolean imageUploadEnabled,
                           DralefenOptions.SearchResultsListType resultsListType) {

        super(
                context,
                layerPresentationController,
                uiDelegate,
                eventReporter,
                bitmapUtils,
                configHelper,
                responseHelper,
                dralefenSession,
                historyManager,
                labsManager,
                filtersEnabled,
                imageUploadEnabled,
                resultsListType
        );
    }

    @Override
    public void onDralefenSearchTaskReceivedUpdate(final DralefenSearchTask searchTask, final DralefenSearchResponseUpdate.ResultsReceived update) {
        // The update object itself is ignored; only the task is handed on.
        handleResultsReceived(searchTask);
    }

    @Override
    public void onDralefenSearchTaskReceivedUpdate(DralefenSearchTask searchTask, DralefenSearchResponseUpdate.ImageUploaded update) {
        // Acts only in auto-show mode; otherwise an upload update has no effect here.
        if (isAutoShowLayer()){
            setImageUploaded(true);
            updateAnalyzingText(context.getResources().getString(R.string.dralefen_layer_list_analyzing));
        }
    }

    @Override
    public void onDralefenSearchTaskReceivedUpdate(DralefenSearchTask searchTask, DralefenSearchResponseUpdate.TagFound update) {
        // A null update is dropped before either branch reads its response.
        if (update == null) return;

        if (isAutoShowLayer()) {
            // Checked first because there may be no layer on screen yet; only then is the text
            // updated on that fragment.
            if (presentationController.getTopLayerFragment() != null) {
                updateSearchingText(presentationController.getTopLayerFragment(), update);
            }
        } else {
            // Locks viewModels so the list cannot change during iteration. Each
            // ImageLayerViewModel gets its own new copy of the tag list rather than the response's
            // list.
            synchronized (viewModels) {
                for (DralefenBaseLayerViewModel viewModel : viewModels) {
                    if (viewModel instanceof ImageLayerViewModel) {
                        ((ImageLayerViewModel) viewModel).getSuggestions().setValue(new ArrayList<>(update.getResponse().getTags()));
                    }
                }
            }
        }
    }
}
