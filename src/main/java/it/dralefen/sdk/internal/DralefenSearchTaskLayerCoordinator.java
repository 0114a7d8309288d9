/*
 * Drives the on-screen layers for one visual search task at a time. While shown, the coordinator
 * listens to the session. For each task about to start, it may adopt that task, subscribe to its
 * callbacks, and play a tap animation on a floating thumbnail whose completion opens an upload or
 * analyzing layer. Results, a single result or a failure then lead to a results list, an item web
 * layer, a product preview or an error layer. Each layer is a LayerSetup combining a view model
 * (also added to the inherited viewModels collection), a factory and a SelectionState. The
 * follow-up actions go through dismissThen, which waits for whichever thumbnail animation is on
 * screen before running them.
 */
package it.dralefen.sdk.internal;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import it.dralefen.sdk.R;
import it.dralefen.sdk.DralefenItemDescriptor;
import it.dralefen.sdk.DralefenLegacySearchType;
import it.dralefen.sdk.DralefenOptions;
import it.dralefen.sdk.DralefenSearchResponse;
import it.dralefen.sdk.DralefenSearchResponseUpdate;
import it.dralefen.sdk.DralefenSearchResult;
import it.dralefen.sdk.DralefenSearchTask;
import it.dralefen.sdk.DralefenSearchTaskListener;
import it.dralefen.sdk.DralefenSession;
import it.dralefen.sdk.DralefenSessionListener;
import it.dralefen.sdk.DralefenSessionListenerAdapter;
import it.dralefen.sdk.DralefenUIDelegate;
import it.dralefen.sdk.exception.DralefenError;
import it.dralefen.sdk.exception.DralefenErrorType;
import it.dralefen.sdk.helpers.DralefenSearch;
import it.dralefen.sdk.internal.analytics.EventReporter;
import it.dralefen.sdk.internal.config.ConfigHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts both as a layer presenter and as the listener of searchTask; only the task held in that
 * field reports its callbacks here.
 */
public abstract class DralefenSearchTaskLayerCoordinator extends BaseLayerPresenter implements DralefenSearchTaskListener {
    private static final String ERROR_MESSAGE_SINGLE_RESULT_CHECK_INVALID = "Unable to check for single result on failed response object.";
    protected final LabsManager labsManager;
    /**
     * Floating view looked up by R.id.floating_thumbnail. hideThumbnail clears it, so several
     * paths look it up again from the root view before use, and it may be null when passed to
     * capture view models.
     */
    protected TapAnimationView thumbnail;
    /**
     * When true, ONE_D searches skip the tap animation and end in a product preview, and failures
     * call proactiveSearchDidFail instead of pushing an error layer.
     */
    final boolean proactive;
    /**
     * Used to shrink the request bitmap for the tap animation.
     */
    final BitmapUtils bitmapUtils;
    /**
     * Null until the first adopted task. When a new task is adopted, this coordinator detaches
     * from the previous one first, so at most one task reports here.
     */
    DralefenSearchTask searchTask;
    /**
     * Used for the analyzing and searching string resources.
     */
    public final Context context;

    /**
     * True means the animation completion presents a fullscreen analyzing layer; false means it
     * pushes an upload layer instead.
     */
    private final boolean shouldAutoShowLayer;
    /**
     * Never null after construction, because a null argument falls back to LIST.
     */
    private final DralefenOptions.SearchResultsListType searchResultsListType;
    private final ConfigHelper configHelper;
    private final DralefenSearchResponseHelper responseHelper;
    private final DralefenSession session;
    /**
     * Registered in onShow and unregistered in onHide, in step with sessionListener.
     */
    private final SearchHistoryRecorder uiSession;
    /**
     * One timer shared by every capture view model; restart points it at a single model and text
     * at a time.
     */
    private final EllipsisTimer ellipsisTimer;
    private boolean hasUploadedImage;

    /**
     * Added in onShow and removed in onHide, so new tasks are adopted only while the coordinator
     * is shown.
     */
    DralefenSessionListener sessionListener = new DralefenSessionListenerAdapter() {
        @Override
        public void onSessionWillStartSearchTask(DralefenSession session, DralefenSearchTask searchTask) {
            // The new task is adopted when autoshow is off or nothing is on screen. With autoshow
            // on and a layer already showing, the current task is kept and the new one's callbacks
            // never reach this coordinator.
            if (!isAutoShowLayer() || isNoLayerShowing()) {
                // Detaching first stops the old task's callbacks from pushing layers for a search
                // that is no longer followed.
                if (DralefenSearchTaskLayerCoordinator.this.searchTask != null) {
                    DralefenSearchTaskLayerCoordinator.this.searchTask.removeListener(DralefenSearchTaskLayerCoordinator.this);
                }

                DralefenSearchTaskLayerCoordinator.this.searchTask = searchTask;
                DralefenSearchTaskLayerCoordinator.this.searchTask.addListener(DralefenSearchTaskLayerCoordinator.this);
            }

            DralefenLegacySearchType searchType = searchTask.getRequest().getLegacySearchType();

            // A proactive ONE_D search gets no tap animation; its results are shown later as a
            // preview.
            if (searchType == DralefenLegacySearchType.ONE_D && isProactive()) {
                return;
            }

            // The animation plays only when autoshow is on, nothing is on screen and the type is
            // ONE_D or TWO_D. Under these conditions the task was already adopted by the block
            // above.
            if (!isAutoShowLayer() || !isNoLayerShowing() || (!(searchType == DralefenLegacySearchType.ONE_D || searchType == DralefenLegacySearchType.TWO_D))) {
                return;
            }

            // Without a root view or a thumbnail view there is no animation, so the completion
            // listener is not triggered from here.
            final View rootView = presentationController.getRootView();
            if (rootView == null) {
                return;
            }

            thumbnail = (TapAnimationView) rootView.findViewById(R.id.floating_thumbnail);
            if (thumbnail == null) {
                return;
            }

            // Converts the 12 dp upward offset to pixels. The cast truncates the density, so 2.625
            // becomes 2 and the offset 24 px.
            float density = rootView.getContext().getResources().getDisplayMetrics().density;
            // The tap target is the root view centre raised by 12 dp; for example, a 1080x1920
            // view at density 3 gives (540, 960 - 36 = 924).
            thumbnail.prepare(new TapAnimationCompleteListener() {
                @Override
                public void onTapAnimationComplete(View tapView) {
                    // Hands over to searchAnimationCompletionListener, which decides between the
                    // upload layer and the analyzing layer.
                    searchAnimationCompletionListener.onSearchAnimationComplete();
                }
            }, rootView.getWidth()/2, rootView.getHeight()/2 - 12 * (int) density);
            thumbnail.animateTap(bitmapUtils.createThumbnail(searchTask.getRequest().getBitmap()));
        }
    };

    DralefenSearchTaskLayerCoordinator(
            Context context,
            DralefenLayerPresentationController presentationController,
            DralefenUIDelegate uiDelegate,
            EventReporter eventReporter,
            BitmapUtils bitmapUtils,
            ConfigHelper configHelper,
            DralefenSearchResponseHelper responseHelper,
            DralefenSession session,
            DralefenSearchHistoryManager searchHistoryManager,
            LabsManager labsManager,
            boolean shouldAutoShowLayer,
            boolean proactive,
            DralefenOptions.SearchResultsListType searchResultsListType
    ) {
        // presentationController, uiDelegate, eventReporter, viewModels and theme used throughout
        // this class are inherited from the base presenter.
        super(presentationController, uiDelegate, eventReporter);


        // These checks fire only when assertions are enabled at runtime; otherwise null arguments
        // pass through unchecked.
        assert bitmapUtils != null;
        assert configHelper != null;
        assert responseHelper != null;
        assert context != null;

        this.bitmapUtils = bitmapUtils;
        this.configHelper = configHelper;
        this.labsManager = labsManager;
        this.responseHelper = responseHelper;
        this.session = session;
        uiSession = new SearchHistoryRecorder(session, searchHistoryManager);
        this.shouldAutoShowLayer = shouldAutoShowLayer;
        this.proactive = proactive;
        this.searchResultsListType = searchResultsListType == null ? DralefenOptions.SearchResultsListType.LIST : searchResultsListType;
        this.context = context;

        this.ellipsisTimer = new EllipsisTimer();
    }

    /**
     * Returns null when there is no task or no response yet; otherwise returns a bundle holding
     * only the job id under KEY_JOB_ID. Both the results layer and the message layer build their
     * arguments from it.
     */
    private Bundle buildJobBundle() {
        if (this.searchTask == null) {
            return null;
        }

        if (this.searchTask.getResponse() == null) {
            return null;
        }

        Bundle bundle = new Bundle();
        bundle.putString("KEY_JOB_ID", this.searchTask.getResponse().getJobId());
        return bundle;
    }

    /**
     * Reads static state: true only when a current TappableThumbnailController exists and its
     * presenting flag is set. dismissThen uses this to choose which animation to wait for.
     */
    private boolean isSessionActive() {
        return (TappableThumbnailController.getCurrent() != null && TappableThumbnailController.presenting);
    }

    /**
     * Null-safe path to the request image; returns null when there is no task or no request.
     */
    private Bitmap getRequestBitmap() {
        if (this.searchTask == null) {
            return null;
        }

        if (this.searchTask.getRequest() == null) {
            return null;
        }

        return this.searchTask.getRequest().getBitmap();
    }

    /**
     * Null-safe path to the response tags; returns null when there is no task or no response.
     */
    private List<String> getResponseTags() {
        if (this.searchTask == null) {
            return null;
        }

        if (this.searchTask.getResponse() == null) {
            return null;
        }

        return this.searchTask.getResponse().getTags();
    }

    /**
     * Iterates over a copy so that removing capture view models from viewModels does not break the
     * loop.
     */
    private void removeThumbnailModels() {
        for (DralefenBaseLayerViewModel viewModel : new HashSet<>(this.viewModels)) {
            if (viewModel instanceof CaptureLayerViewModel) {
                this.viewModels.remove(viewModel);
            }
        }
    }

    /**
     * Used when autoshow is off. The image model shows the request bitmap and the response tags,
     * either of which may be null this early. The layer displays actions 5 and 4, and 4 is passed
     * as the second SelectionState argument.
     */
    LayerSetup createUploadLayer() {
        ImageLayerViewModel model = new ImageLayerViewModel();

        model.getCapturedImages().setValue(getRequestBitmap());
        model.getSuggestions().setValue(getResponseTags());

        viewModels.add(model);

        Set<Integer> displayActions = new HashSet<>();
        displayActions.add(5);
        displayActions.add(4);

        SelectionState selectionState = new SelectionState(
                displayActions,
                4
        );

        LoadingLayerFactory factory = new LoadingLayerFactory(model, this);

        return new LayerSetup(factory, selectionState, false, false);
    }

    /**
     * True only when neither a top layer nor a fullscreen layer is present.
     */
    boolean isNoLayerShowing() {
        return
                this.presentationController.getTopLayerFragment() == null &&
                this.presentationController.getFullScreenFragment() == null;
    }

    boolean isProactive() {
        return proactive;
    }

    /**
     * Returns null when the product list is missing, the index is at or past its size, or the
     * product at that index is null.
     */
    protected String getId(int index) {
        List<Product> products = responseHelper.getItemsFromSearch(this.searchTask);

        if (products == null) {
            return null;
        }

        if (products.size() <= index) {
            return null;
        }

        Product product = products.get(index);

        if (product == null) {
            return null;
        }

        return product.getId();
    }

    @Override
    public SearchAnimationCompletionListener getSearchAnimCompletionListener() {
        return searchAnimationCompletionListener;
    }

    /**
     * Returns early when a top layer already exists, so a finished animation never stacks a second
     * upload or analyzing layer.
     */
    private final SearchAnimationCompletionListener searchAnimationCompletionListener = new SearchAnimationCompletionListener() {
        @Override
        public void onSearchAnimationComplete() {
            if (presentationController.getTopLayerFragment() != null) {
                return;
            }

            // Without autoshow, the upload layer is pushed directly on the calling thread.
            if (!isAutoShowLayer()) {
                presentationController.pushLayer(createUploadLayer());
                return;
            }

            // The tap animation may end on another thread; a fragment is made on the main thread only.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    // The thumbnail is looked up again before createAnalyzingLayer reads the
                    // field, because hideThumbnail may have cleared it.
                    if (presentationController.getRootView() != null) {
                        thumbnail = (TapAnimationView) presentationController.getRootView().findViewById(R.id.floating_thumbnail);
                    }

                    presentationController.presentFullscreenLayer(createAnalyzingLayer());
                }
            });
        }
    };

    /**
     * Pops the layer stack to its root, then dismisses the fullscreen layer with animation.
     */
    void dismissAllLayers() {
        presentationController.popToRoot();
        presentationController.dismissFullScreenLayer(true);
    }

    /**
     * Makes the view invisible and drops the reference; further calls do nothing until the field
     * is set again.
     */
    void hideThumbnail() {
        if (this.thumbnail == null) {
            return;
        }

        this.thumbnail.setVisibility(View.INVISIBLE);
        this.thumbnail = null;
    }

    boolean isAutoShowLayer() {
        return shouldAutoShowLayer;
    }

    /**
     * Acts only when the fullscreen fragment is the autoshow loading screen; any other fragment or
     * none is ignored.
     */
    void notifyImageUploaded() {
        DralefenBaseLayerFragment fragment = this.presentationController.getFullScreenFragment();

        if (fragment instanceof DralefenAutoshowLoadingFragment) {
            ((DralefenAutoshowLoadingFragment) fragment).imageUploaded();
        }
    }

    /**
     * Reads searchTask without a null check. The job id stays null until a response exists.
     */
    void trackLayerEjected() {
        String jobId = null;

        if (this.searchTask.getResponse() != null) {
            jobId = this.searchTask.getResponse().getJobId();
        }

        trackLayerEjectedEvent(jobId);
    }

    /**
     * Events that are null or have no control id are dropped without tracking. Every other event
     * is tracked before dispatch, including ids that match no case.
     */
    @Override
    public void onLayerEvent(LayerTapEvent event) {
        if (event == null) {
            return;
        }

        if (event.getControlId() == null) {
            return;
        }

        trackLayerTapEvent(event);

        String controlId = event.getControlId();
        switch (controlId) {
            // Closes the loading screen, drops capture models and stops listening to the task, so
            // later results cannot push layers.
            case "dralefen.button.loading.dismiss":
                presentationController.dismissFullScreenLayer(true);

                removeThumbnailModels();

                if (searchTask != null) {
                    searchTask.removeListener(DralefenSearchTaskLayerCoordinator.this);
                }

                // When the field was already cleared, the view is found again by id and hidden.
                // The break inside this branch leaves the switch.
                if (thumbnail != null) {
                    hideThumbnail();
                } else if (presentationController.getRootView() != null) {
                    TapAnimationView animationView = (TapAnimationView) presentationController.getRootView().findViewById(R.id.floating_thumbnail);
                    if (animationView == null) {
                        break;
                    }

                    animationView.setVisibility(View.INVISIBLE);
                }
                break;

            case "dralefen.cell.results":
                handleItemSelected(event);
                break;

            case "dralefen.error.button.ok":
                presentationController.popLayer();
                break;

            case "dralefen.button.preview.dismiss":
                presentationController.dismissPreviewLayer();
                break;

            // Closes the preview, then follows the same path as tapping a result cell.
            case "dralefen.button.preview.more.info":
                presentationController.dismissPreviewLayer();
                handleItemSelected(event);
                break;

            case "dralefen.cell.user_feedback":
                handleUserFeedback(event);
                break;
        }
    }

    @Override
    public void onDralefenSearchTaskFailed(final DralefenSearchTask searchTask, final List<DralefenError> errors) {
        dismissThen(new Runnable() {
            @Override
            public void run() {
                hideThumbnail();

                if (proactive) {
                    presentationController.proactiveSearchDidFail();

                } else {
                    presentationController.pushLayer(createErrorLayer(errors));

                }
            }
        }, false);
    }

    /**
     * Image upload, job creation and tag updates change nothing in this class.
     */
    @Override
    public void onDralefenSearchTaskReceivedUpdate(DralefenSearchTask task, DralefenSearchResponseUpdate.ImageUploaded update) {

    }

    @Override
    public void onDralefenSearchTaskReceivedUpdate(DralefenSearchTask task, DralefenSearchResponseUpdate.JobCreated update) {

    }

    @Override
    public void onDralefenSearchTaskReceivedUpdate(DralefenSearchTask task, DralefenSearchResponseUpdate.TagFound update) {

    }

    /**
     * Exactly one item opens the item directly through handleFirstResult; zero or several items
     * take the list path.
     */
    @Override
    public void onDralefenSearchTaskReceivedUpdate(DralefenSearchTask task, DralefenSearchResponseUpdate.ResultsReceived resultsReceived) {
        if (!hasSingleItem(resultsReceived.getResponse())) {
            handleResultsReceived(task);
        } else {
            handleFirstResult(task);
        }
    }

    /**
     * Layers are driven by ResultsReceived, so completion needs no action here.
     */
    @Override
    public void onDralefenSearchTaskFinished(DralefenSearchTask task, DralefenSearchResponse completeResponse) {

    }

    @Override
    void onShow() {
        this.session.addListener(sessionListener);
        this.uiSession.register();
    }

    /**
     * Detaching from the task as well as the session stops callbacks from reaching a hidden
     * coordinator. The ellipsis timer is cancelled so it stops writing to view models.
     */
    @Override
    void onHide() {
        this.session.removeListener(sessionListener);
        this.uiSession.unregister();
        this.ellipsisTimer.cancel();

        if (this.searchTask != null) {
            this.searchTask.removeListener(this);
        }
    }

    /**
     * Builds the fullscreen loading layer from the analyzing string, the task's current state and
     * whatever bitmap, products and tags exist so far. It displays only action 3, passes a third
     * SelectionState argument of 0, and turns highlighting off.
     */
    LayerSetup createAnalyzingLayer() {
        CaptureLayerViewModel model = new CaptureLayerViewModel(thumbnail);

        String analyzingTitle = context.getResources().getString(R.string.dralefen_layer_list_analyzing);

        model.getQueryResults().setValue(
                new SearchQuery.Builder(
                        analyzingTitle,
                        DralefenSearchTaskImpl.stateOf(searchTask)
                )
                        .setBitmap(getRequestBitmap())
                        .setProducts(responseHelper.getItemsFromSearch(searchTask))
                        .setLabels(getResponseTags())
                        .build()
        );

        viewModels.add(model);

        Set<Integer> displayActions = new HashSet<>();
        displayActions.add(3);

        SelectionState selectionState = new SelectionState(
                displayActions,
                3,
                0
        );

        selectionState.setHighlighted(false);

        AutoshowLoadingFactory factory = new AutoshowLoadingFactory(model, this);

        return new LayerSetup(factory, selectionState, false, false);
    }

    /**
     * Returns null when there is no task, response or result list, or when the results hold zero
     * items.
     */
    LayerSetup createResultsLayer() {
        if (this.searchTask == null) {
            return null;
        }

        if (this.searchTask.getResponse() == null) {
            return null;
        }

        if (this.searchTask.getResponse().getResults() == null) {
            return null;
        }

        if (responseHelper.countItems(this.searchTask.getResponse().getResults()) == 0) {
            return null;
        }

        CaptureLayerViewModel model = new CaptureLayerViewModel(thumbnail);

        model.getQueryResults().setValue(
                new SearchQuery.Builder(
                        theme.searchResultsTitle(),
                        DralefenSearchTaskImpl.stateOf(searchTask)
                )
                        .setBitmap(getRequestBitmap())
                        .setProducts(responseHelper.getItemsFromSearch(searchTask))
                        .setLabels(getResponseTags())
                        .build()
        );

        viewModels.add(model);

        Set<Integer> displayActions = new HashSet<>();
        displayActions.add(5);
        displayActions.add(3);

        SelectionState selectionState = new SelectionState(
                displayActions,
                3
        );

        Bundle bundle = buildJobBundle();
        // The list layer receives the job id together with the list type's string form.
        bundle.putString("KEY_SEARCH_RESULTS_LIST_TYPE", searchResultsListType.toString());

        ListLayerFactory factory = new ListLayerFactory(model, this, bundle, shouldAutoShowLayer);
        factory.setLabsManager(this.labsManager);
        // The results layer replaces the animated status text, so the timer is stopped here.
        ellipsisTimer.cancel();
        return new LayerSetup(factory, selectionState, true, true);
    }

    /**
     * Assigns one query to every capture view model while holding the viewModels lock. Each match
     * restarts the shared timer, so with several capture models the timer ends up animating only
     * the last one.
     */
    void updateAnalyzingText(String text) {
        SearchQuery query = new SearchQuery.Builder(
                text,
                DralefenSearchTaskImpl.stateOf(searchTask)
        )
                .setBitmap(getRequestBitmap())
                .setProducts(responseHelper.getItemsFromSearch(searchTask))
                .setLabels(getResponseTags())
                .build();

        synchronized (viewModels) {
            for (DralefenBaseLayerViewModel model : viewModels) {
                if (model instanceof CaptureLayerViewModel) {
                    ((CaptureLayerViewModel) model).getQueryResults().setValue(query);
                    ellipsisTimer.restart((CaptureLayerViewModel) model, text);
                }
            }
        }
    }

    /**
     * A fatal error set shows the theme's error image with the system headline and subtitle and no
     * request image. A non-fatal set shows the request bitmap with the image headline and
     * subtitle.
     */
    LayerSetup createErrorLayer(List<DralefenError> errors) {
        boolean fatal = hasFatalError(errors);

        LayerLiveData model = new LayerLiveData();

        model.getFlagData().setValue(fatal);
        model.getImageData().setValue(fatal ? null : getRequestBitmap());
        model.getThumbnailData().setValue(fatal ? theme.errorImageBitmap() : null);
        // Uses the first error's code, or the UNKNOWN code when the list is null or empty or its
        // first entry is null.
        model.getCountData().setValue(errors != null && errors.size() > 0 && errors.get(0) != null ? errors.get(0).getErrorCode() : DralefenErrorType.UNKNOWN.getCode());
        model.getTextData().setValue(fatal ? theme.errorSystemSubtitle() : theme.errorImageSubtitle());
        model.getTitleData().setValue(fatal ? theme.errorSystemHeadline() : theme.errorImageHeadline());

        viewModels.add(model);

        Set<Integer> displayActions = new HashSet<>();
        displayActions.add(5);
        displayActions.add(3);

        SelectionState selectionSet = new SelectionState(
                displayActions,
                3
        );

        ErrorLayerFactory factory = new ErrorLayerFactory(model, this);

        return new LayerSetup(factory, selectionSet, true, true);
    }

    /**
     * The message layer receives the product URL at that index, which is null when the index has
     * no product.
     */
    LayerSetup createItemLayer(int index) {
        String itemUrl = getItemUrl(index);
        return createMessageLayer(itemUrl);
    }

    /**
     * Reads info.imageUrl, info.productLabel, storeSku.pricing.originalPrice and
     * storeSku.pricing.specialPrice. A missing key or wrong type throws JSONException, and null is
     * returned. The fragment sends its tap events back to this coordinator.
     */
    DralefenProductPreviewLayerFragment createProductPreviewFragment(JSONObject rawItem) {
        try {
            String pictureUrl = rawItem.getJSONObject("info").getString("imageUrl");
            String title = rawItem.getJSONObject("info").getString("productLabel");
            String price = rawItem.getJSONObject("storeSku").getJSONObject("pricing").getString("originalPrice");
            String salePrice = rawItem.getJSONObject("storeSku").getJSONObject("pricing").getString("specialPrice");

            DralefenProductPreviewViewModel model = new DralefenProductPreviewViewModel(pictureUrl, title, price, salePrice);

            DralefenProductPreviewLayerFragment fragment = new DralefenProductPreviewLayerFragment();
            fragment.setViewModel(model);
            fragment.eventDelegate = this;

            return fragment;

        } catch (JSONException err) {
            return null;
        }
    }

    /**
     * Returns the product's image URL.
     */
    private String getItemImageUrl(int index) {
        List<Product> products = responseHelper.getItemsFromSearch(searchTask);

        if (products == null)
            return null;

        if (products.size() <= index)
            return null;

        Product product = products.get(index);
        if (product == null)
            return null;

        return product.getImageUrl();
    }

    /**
     * Adds up the item counts of all results, skipping null results and null item lists, and
     * returns true only for a total of exactly 1. For example, results with 1 and 0 items give 1,
     * so the single-item path is taken. The response itself must not be null.
     */
    boolean hasSingleItem(DralefenSearchResponse response) {

        final List<DralefenSearchResult> results = response.getResults();

        if (results == null)
            return false;

        int resultCount = 0;
        for (DralefenSearchResult dralefenResult : response.getResults()) {
            if (dralefenResult == null || dralefenResult.getItems() == null) {
                continue;
            }
            resultCount += dralefenResult.getItems().length();
        }

        return resultCount == 1;
    }

    /**
     * The text is the item URL, shown by a web view layer whose bundle is null when no response
     * exists yet.
     */
    private LayerSetup createMessageLayer(String message) {
        TextViewModel model = new TextViewModel();
        model.getText().setValue(message);
        viewModels.add(model);

        Set<Integer> displayActions = new HashSet<>();
        displayActions.add(5);
        displayActions.add(3);

        SelectionState selectionState = new SelectionState(
                displayActions,
                3
        );

        WebViewLayerFactory factory = new WebViewLayerFactory(model, this, buildJobBundle());

        return new LayerSetup(factory, selectionState, true, true);
    }

    /**
     * The index is read only when the extras hold an Integer under selected_item_index. A delegate
     * that declines the default detail layer gets an ejected event instead of a pushed layer. The
     * selection is tracked on both paths.
     */
    void handleItemSelected(LayerTapEvent event) {
        if (event.getExtras() == null) {
            return;
        }

        if (!(event.getExtras().get("selected_item_index") instanceof Integer)) {
            return;
        }

        int index = (Integer) event.getExtras().get("selected_item_index");
        DralefenItemDescriptor itemDescriptor = new DralefenItemDescriptor(getId(index), getResultJson(index));

        DralefenUIDelegate uiDelegate = this.uiDelegate;
        if (uiDelegate != null && !uiDelegate.shouldDisplayDefaultItemDetailLayerForItem(itemDescriptor)) {
            trackLayerEjected();
        } else {
            presentationController.pushLayer(createItemLayer(index));
        }

        trackItemSelected(responseHelper.getItemsFromSearch(searchTask), index);
    }

    /**
     * Same guards as getId, returning the product URL.
     */
    private String getItemUrl(int index) {
        List<Product> products = responseHelper.getItemsFromSearch(searchTask);

        if (products == null) {
            return null;
        }

        if (products.size() <= index) {
            return null;
        }

        Product product = products.get(index);
        if (product == null) {
            return null;
        }

        return product.getUrl();
    }

    /**
     * Raw JSON of the result at that index, or null when no task or response exists.
     */
    JSONObject getResultJson(int index) {
        if (this.searchTask == null) {
            return null;
        }

        if (this.searchTask.getResponse() == null) {
            return null;
        }

        return responseHelper.getRawItemFromList(this.searchTask.getResponse().getResults(), index);
    }

    /**
     * Pairs each product with the raw item at the same index, so rawItems must hold at least as
     * many entries as items, each a JSONObject. After the dismiss sequence, a declining delegate
     * dismisses every layer and an ejected event is tracked. A proactive ONE_D search previews the
     * first raw item or reports failure. Otherwise the results layer is pushed.
     */
    void handleResultsReceived(final DralefenSearch search) {
        final List<Product> items = responseHelper.getItemsFromSearch(search);

        if (items == null) {
            return;
        }

        final List<?> rawItems = responseHelper.getRawItems(search.getResponse());

        final ArrayList<DralefenItemDescriptor> itemDescriptors = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {
            String itemId = items.get(i).getId();
            JSONObject itemJson = (JSONObject) rawItems.get(i);
            itemDescriptors.add(new DralefenItemDescriptor(itemId, itemJson));
        }

        dismissThen(new Runnable() {
            @Override
            public void run() {
                DralefenUIDelegate uiDelegate = DralefenSearchTaskLayerCoordinator.this.uiDelegate;
                if (uiDelegate != null && !uiDelegate.shouldDisplayDefaultListLayerForItems(itemDescriptors)) {
                    dismissAllLayers();
                    trackLayerEjected();
                } else if (isProactive() && search.getRequest().getLegacySearchType() == DralefenLegacySearchType.ONE_D) {
                    if (rawItems.size() > 0 && rawItems.get(0) != null) {
                        presentationController.showPreviewLayer(
                                createProductPreviewFragment((JSONObject) rawItems.get(0)));
                    } else {
                        presentationController.proactiveSearchDidFail();
                    }
                } else {
                    presentationController.pushLayer(createResultsLayer());
                }
            }
        }, false);
    }

    /**
     * Reads the item index from the extras the same way as handleItemSelected. It then shows an
     * overlay built from the response ids and the product at that index.
     */
    private void handleUserFeedback(LayerTapEvent event) {
        if (event.getExtras() == null)
            return;

        if (!(event.getExtras().get("selected_item_index") instanceof Integer))
            return;

        int itemIndex = (Integer) event.getExtras().get("selected_item_index");

        // Requires a task with a response, and a session that is a DralefenSessionInternal.
        UserFeedbackViewModel model = new UserFeedbackViewModel(
                getRequestBitmap(),
                itemIndex,
                this.searchTask.getResponse().getDatasetId(),
                this.searchTask.getResponse().getImageId(),
                this.searchTask.getResponse().getJobId(),
                getId(itemIndex),
                getItemImageUrl(itemIndex),
                responseHelper.getResultTypeForRawItemIndex(this.searchTask.getResponse(), itemIndex),
                ((DralefenSessionInternal) session).getDralefenContext()
        );

        presentationController.displayOverlay(model);
    }

    /**
     * Reads product 0, so items must not be empty. The dispatch matches handleResultsReceived,
     * except that the thumbnail is hidden first, the delegate is asked about the detail layer, and
     * the default path pushes the item layer for index 0.
     */
    void handleFirstResult(final DralefenSearch search) {
        final List<Product> items = responseHelper.getItemsFromSearch(search);
        if (items == null) {
            return;
        }
        final String itemId = items.get(0).getId();
        final JSONObject rawItem = responseHelper.getRawItemAt(search.getResponse(), 0);

        dismissThen(new Runnable() {
            @Override
            public void run() {
                hideThumbnail();

                DralefenUIDelegate uiDelegate = DralefenSearchTaskLayerCoordinator.this.uiDelegate;
                if (uiDelegate != null && !uiDelegate.shouldDisplayDefaultItemDetailLayerForItem(new DralefenItemDescriptor(itemId, rawItem))) {
                    dismissAllLayers();
                    trackLayerEjected();
                } else if (isProactive() && search.getRequest().getLegacySearchType() == DralefenLegacySearchType.ONE_D) {
                    if (rawItem != null) {
                        presentationController.showPreviewLayer(createProductPreviewFragment(rawItem));
                    } else {
                        presentationController.proactiveSearchDidFail();
                    }
                } else {
                    presentationController.pushLayer(createItemLayer(0));
                }
            }
        }, false);
    }

    // Lets the autoshow loading screen finish its thumbnail animation before running the action.
    private void runAfterSearchAnimation(final Runnable action, final boolean animated) {
        // Any fullscreen fragment other than the autoshow loading screen, or none, makes the
        // action run at once.
        DralefenBaseLayerFragment fragment = presentationController.getFullScreenFragment();

        if (!(fragment instanceof DralefenAutoshowLoadingFragment)) {
            if (action != null) {
                action.run();
            }
            return;
        }

        // A final copy is needed so the anonymous runnables below can capture it.
        final DralefenBaseLayerFragment finalFragment = fragment;
        ((DralefenAutoshowLoadingFragment) finalFragment).runThumbnailAction(new Runnable() {
            @Override
            public void run() {
                if (thumbnail != null) {
                    thumbnail.setVisibility(View.VISIBLE);
                }
                ((DralefenAutoshowLoadingFragment) finalFragment).fadeOutContent(new Runnable() {
                    @Override
                    public void run() {
                        presentationController.dismissFullScreenLayer(animated);
                    }
                });
                if (action != null) {
                    action.run();
                }
            }
        });
    }

    /**
     * When a tappable thumbnail is presenting, the action is queued on its animation while the
     * fullscreen layer is dismissed and the thumbnail hidden right away. Otherwise the loading
     * screen's own animation sequence runs the action.
     */
    private void dismissThen(Runnable action, boolean animated) {
        if (isSessionActive()) {
            runWhenSessionReady(action);
            presentationController.dismissFullScreenLayer(animated);
            hideThumbnail();
        } else {
            runAfterSearchAnimation(action, animated);
        }
    }

    /**
     * Acts only on capture view models. It sets the searching text and copies the found tags into
     * a new list as suggestions, then restarts the ellipsis animation on that model.
     */
    void updateSearchingText(DralefenBaseLayerFragment fragment, DralefenSearchResponseUpdate.TagFound found) {
        DralefenBaseLayerViewModel viewModel = fragment.viewModel;
        if (viewModel instanceof CaptureLayerViewModel) {
            String searchingString = context.getResources().getString(R.string.dralefen_layer_list_searching);

            ((CaptureLayerViewModel) viewModel).getQueryResults().setValue(
                    new SearchQuery.Builder(
                            searchingString,
                            DralefenSearchTaskImpl.stateOf(searchTask)
                    )
                            .setBitmap(getRequestBitmap())
                            .setProducts(responseHelper.getItemsFromSearch(searchTask))
                            .setLabels(getResponseTags())
                            .build()
            );

            ((CaptureLayerViewModel) viewModel).getSuggestions().setValue(new ArrayList<>(found.getResponse().getTags()));
            ellipsisTimer.restart((CaptureLayerViewModel) viewModel, context.getResources().getString(R.string.dralefen_layer_list_searching));
        }
    }

    /**
     * Silently skips a missing list, an index at or past its size, or a null product. Otherwise it
     * reports the item id, position and URL together with the job id when one exists.
     */
    private void trackItemSelected(List<Product> products, int itemIndex) {
        if (products == null)
            return;

        if (itemIndex >= products.size())
            return;

        if (products.get(itemIndex) == null)
            return;

        Product product = products.get(itemIndex);

        HashMap<String, Object> parameters = new HashMap<>();
        parameters.put("item_id", product.getId());
        parameters.put("item_position", itemIndex);
        parameters.put("item_url", product.getUrl());

        String jobId = null;
        if (searchTask.getResponse() != null) {
            jobId = searchTask.getResponse().getJobId();
        }

        eventReporter.track(LensEventDescriptor.itemResultTapped(), jobId, parameters);
    }

    /**
     * Only a true value notifies the loading screen; false just stores the flag.
     */
    void setImageUploaded(boolean imageUploaded) {
        this.hasUploadedImage = imageUploaded;

        if (this.hasUploadedImage) {
            notifyImageUploaded();
        }
    }

    /**
     * With no current controller the action is dropped and never runs. Otherwise, after the
     * controller's animation, the preview is dismissed before the action runs, and the controller
     * is looked up again at that moment.
     */
    private void runWhenSessionReady(final Runnable action) {
        if (TappableThumbnailController.getCurrent() == null) {
            return;
        }

        TappableThumbnailController.getCurrent().runAfterAnimation(new Runnable() {
            @Override
            public void run() {
                TappableThumbnailController.getCurrent().dismissPreview();

                if (action == null) {
                    return;
                }

                action.run();
            }
        });
    }

    // Repeatedly appends a growing run of dots to the status text while a search is in progress.
    private final class EllipsisTimer extends CountDownTimer {
        private StringBuilder dots = new StringBuilder();
        private int dotCount;
        private CaptureLayerViewModel viewModel;
        private String baseText;

        EllipsisTimer() {
            super(2000, 500);
        }

        /**
         * Cancelling before start resets a running countdown, and the dot count starts again from
         * zero.
         */
        void restart(CaptureLayerViewModel viewModel, String baseText) {
            cancel();
            this.dotCount = 0;
            this.viewModel = viewModel;
            this.baseText = baseText;
            start();
        }

        @Override
        public void onFinish() {
            restart(this.viewModel, this.baseText);
        }

        /**
         * Writes the base text with a suffix of dotCount dots, then increments the count. Within
         * one cycle the suffixes run "", ".", "..", and so on, until onFinish resets the count.
         */
        @Override
        public void onTick(long millisUntilFinished) {
            for (int i = 0; i < dotCount; i++) {
                dots.append(".");
            }

            this.viewModel.getQueryResults().setValue(
                    new SearchQuery.Builder(
                            baseText,
                            DralefenSearchTaskImpl.stateOf(searchTask)
                    )
                            .setBitmap(getRequestBitmap())
                            .setProducts(responseHelper.getItemsFromSearch(searchTask))
                            .setLabels(getResponseTags())
                            .setTitleSuffix(dots.toString())
                            .build()
            );

            // A fresh builder is needed because the loop above appends to it instead of replacing
            // its contents.
            dots = new StringBuilder();
            dotCount++;
        }
    }
}
