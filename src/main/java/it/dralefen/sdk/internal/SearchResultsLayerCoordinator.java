/*
 * Search task layer coordinator that reacts to two progress updates of a search. When the layer is
 * auto-shown it updates the analyzing or searching text on screen; otherwise found tags are pushed
 * into each image layer view model as suggestions. All other behavior and every constructor
 * argument go to DralefenSearchTaskLayerCoordinator.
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

class SearchResultsLayerCoordinator extends DralefenSearchTaskLayerCoordinator {

    SearchResultsLayerCoordinator(Context context,
                                  DralefenLayerPresentationController layerPresentationController,
                                  DralefenUIDelegate uiDelegate,
                                  EventReporter eventReporter,
                                  BitmapUtils bitmapUtils,
                                  ConfigHelper configHelper,
                                  DralefenSearchResponseHelper responseHelper,
                                  DralefenSession dralefenSession,
                                  DralefenSearchHistoryManager historyManager,
                                  LabsManager labsManager,
                                  Boolean autoShowLayer,
                                  Boolean proactiveSearch,
                                  DralefenOptions.SearchResultsListType imageMatchListType) {

        super(context, layerPresentationController, uiDelegate, eventReporter, bitmapUtils, configHelper,
                responseHelper, dralefenSession, historyManager, labsManager, autoShowLayer, proactiveSearch,
                imageMatchListType);
    }

    @Override
    public void onDralefenSearchTaskReceivedUpdate(DralefenSearchTask dralefenSearchTask, DralefenSearchResponseUpdate.ImageUploaded searchResponseUpdate) {
        // Ignored unless the layer is auto-shown; then it marks the image as uploaded and switches
        // the text to the analyzing string.
        if (isAutoShowLayer()) {
            setImageUploaded(true);
            updateAnalyzingText(context.getResources().getString(R.string.dralefen_layer_list_analyzing));
        }
    }

    @Override
    public void onDralefenSearchTaskReceivedUpdate(DralefenSearchTask dralefenSearchTask, DralefenSearchResponseUpdate.TagFound searchResponseUpdate) {
        // A null update carries no tags to read, so it is dropped.
        if (searchResponseUpdate == null) return;
        if(isAutoShowLayer()) {
            // The full-screen fragment may not exist yet, in which case the searching text is not
            // updated for this tag.
            if(presentationController.getFullScreenFragment() != null) {
                updateSearchingText(presentationController.getFullScreenFragment(), searchResponseUpdate);
            }
        }else {
            // Holds the viewModels lock while iterating; each ImageLayerViewModel gets its own new
            // copy of the response's tags, and other view model types are skipped.
            synchronized (viewModels) {
                // update the view models' suggestions.
                for (DralefenBaseLayerViewModel SVM : viewModels) {
                    if (SVM instanceof ImageLayerViewModel) {
                        ImageLayerViewModel IVM = (ImageLayerViewModel) SVM;
                        ArrayList tags = new ArrayList(searchResponseUpdate.getResponse().getTags());
                        IVM.getSuggestions().setValue(tags);
                    }
                }
            }
        }
    }
}
