/*
 * Drives the SDK's camera screen. The constructor picks the starting lens and sets up the lens
 * picker. start and stop bracket the camera and the search-results coordinator, and a picker
 * selection restarts the lens view on the new lens. The lensId field is the shared state:
 * openLens, the coaching tips and the picker all read it, and only the constructor and
 * onLensSelected change it. The started flag makes a repeated start or stop do nothing until the
 * other one has run. A search history coordinator exists only from showSearchHistory until the
 * next stop.
 */
package it.dralefen.sdk.internal;

import android.preference.PreferenceManager;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import it.dralefen.sdk.DralefenOptions;
import it.dralefen.sdk.DralefenSession;
import it.dralefen.sdk.DralefenUIDelegate;
import it.dralefen.sdk.R;
import it.dralefen.sdk.exception.lens.DralefenInvalidLensException;
import it.dralefen.sdk.internal.config.ConfigHelper;
import it.dralefen.sdk.internal.util.Logging;
import it.dralefen.sdk.ui.DralefenUIParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Runs the SDK screen for its fragment: the camera on the current lens, the lens picker, the
 * coordinator that turns the session's searches into layers, the search history and the coaching
 * tips.
 */
public class DralefenUIController implements LensPickerSelectionListener {
    private static final String TAG = "Dralefen";
    private static final String COACHING_TIPS_TAG = "FRAGMENT_TAG_COACHING_TIPS";

    private final FragmentActivity activity;
    private final DralefenSession session;
    private final DralefenUIDelegate uiDelegate;
    private final DralefenLayerPresentationFragment presentation;
    private final DralefenLensViewInternal lensView;
    private final LensPickerView lensPicker;
    private final LabsManager labsManager;
    private final BitmapUtils bitmapUtils = new BitmapUtils();
    private final DralefenSearchResponseHelper responseHelper;
    private final SearchResultsLayerCoordinator searchCoordinator;
    /**
     * Null until showSearchHistory first runs, and null again after stop. At most one is held,
     * because a new one hides the previous one first.
     */
    private DralefenSearchHistoryLayerCoordinator historyCoordinator;
    private String lensId;
    private boolean started;

    /**
     * The picker mode shows the lens picker over the config's lenses and starts on the first of
     * them; otherwise the universal lens runs alone.
     */
    public DralefenUIController(FragmentActivity activity,
                                DralefenSession session,
                                DralefenUIDelegate uiDelegate,
                                DralefenLayerPresentationFragment presentation,
                                DralefenLensViewInternal lensView,
                                LensPickerView lensPicker,
                                boolean pickerMode) {
        this.activity = activity;
        this.session = session;
        this.uiDelegate = uiDelegate;
        this.presentation = presentation;
        this.lensView = lensView;
        this.lensPicker = lensPicker;
        // The labs flags are read from the app's default shared preferences.
        this.labsManager = new LabsManager(PreferenceManager.getDefaultSharedPreferences(activity));

        // The cast requires the session to be the SDK's internal implementation; any other
        // DralefenSession throws ClassCastException here.
        ConfigHelper configHelper = ((DralefenSessionInternal) session).getConfigHelper();
        this.responseHelper = new DralefenSearchResponseHelper(configHelper);
        DralefenThemeImpl theme = DralefenThemeImpl.getInstance();
        this.searchCoordinator = new SearchResultsLayerCoordinator(activity, presentation, uiDelegate,
                SharedInstanceManager.getInstance().getEventReporter(), bitmapUtils, configHelper,
                responseHelper, session, SharedInstanceManager.getInstance().getSearchHistoryManager(),
                labsManager, true, false, theme.searchResultsType());

        // Outside picker mode the list is empty. That takes the same universal-lens branch as a
        // picker mode where no lens is usable.
        List<LensPickerViewModel> lenses = pickerMode ? pickerLenses(configHelper) : new ArrayList<LensPickerViewModel>();
        if (lenses.isEmpty()) {
            lensId = LensPickerViewModel.LENS_ID_UNIVERSAL;
            lensPicker.setVisibility(View.GONE);
        } else {
            // The first lens in pickerLenses order wins. With all three lenses usable that is
            // visual search; with only image match and barcode usable it is image match.
            lensId = lenses.get(0).getLensId();
            lensPicker.populateLensPicker(lenses, lensId);
            lensPicker.setLensPickerSelectionListener(this);
            lensPicker.setVisibility(View.VISIBLE);
        }
    }

    /** The config's lenses that the picker can show, in the picker's order. */
    private List<LensPickerViewModel> pickerLenses(ConfigHelper configHelper) {
        DralefenThemeImpl theme = DralefenThemeImpl.getInstance();
        List<LensPickerViewModel> lenses = new ArrayList<>();
        String[] ids = {LensPickerViewModel.LENS_ID_VISUAL_SEARCH, LensPickerViewModel.LENS_ID_IMAGE_MATCH, LensPickerViewModel.LENS_ID_BARCODE};
        for (String id : ids) {
            // A lens is offered only when the config maps it to a workflow and the mode check
            // accepts it. fromLensId can still return null, which also drops the lens.
            if (configHelper.getWorkflowIdFromLensId(id) != null && DralefenModeUtil.isValidLens(id)) {
                LensPickerViewModel lens = LensPickerViewModel.fromLensId(theme, id);
                if (lens != null) {
                    lenses.add(lens);
                }
            }
        }
        return lenses;
    }

    public String getLensId() {
        return lensId;
    }

    /** Starts the camera on the current lens and the search layers; shows the lens's tips once. */
    public void start() {
        // Repeated start calls do nothing until stop clears the flag.
        if (started) {
            return;
        }
        started = true;
        searchCoordinator.onShow();
        openLens(lensId);
        // A new tips manager is made for each check, and the check is keyed by the current lens
        // id.
        if (!new DralefenCoachingTipsManager(activity).isShown(lensId)) {
            showCoachingTips();
        }
    }

    public void stop() {
        if (!started) {
            return;
        }
        started = false;
        // Touch handling stops before the camera, the reverse of openLens, which resumes touch
        // only after start.
        lensView.stopTouchHandler();
        lensView.stop();
        searchCoordinator.onHide();
        // Dropping the history coordinator here means the next showSearchHistory builds a fresh
        // one.
        if (historyCoordinator != null) {
            historyCoordinator.onHide();
            historyCoordinator = null;
        }
    }

    /**
     * Each tap on the lens is one capture, whose thumbnail leads into the loading layer until the
     * results show.
     */
    private void openLens(String lensId) {
        // A new map is built on each call with only the lens being opened in SINGLE mode, so a
        // lens switch does not carry over the previous lens's entry.
        HashMap<String, Object> captureModes = new HashMap<>();
        captureModes.put(lensId, DralefenOptions.LensCaptureMode.SINGLE);
        HashMap<String, Object> options = new HashMap<>();
        options.put(DralefenUIParams.KEY_LENS_CAPTURE_MODES, captureModes);
        // If setLens throws, the listener, start and resume steps are all skipped. The error is
        // only logged, so the camera stays not started and the caller sees no exception.
        try {
            lensView.setLens(session, lensId, options);
            lensView.updateSearchAnimCompletionListener(searchCoordinator.getSearchAnimCompletionListener());
            lensView.start();
            lensView.resumeTouchHandler();
        } catch (DralefenInvalidLensException e) {
            Logging.getInstance().e(TAG, "cannot open lens " + lensId, e);
        }
    }

    /** Opens the search history in the drawer. */
    public void showSearchHistory() {
        // Any open history coordinator is hidden first, so two are never shown at once.
        if (historyCoordinator != null) {
            historyCoordinator.onHide();
        }
        historyCoordinator = new DralefenSearchHistoryLayerCoordinator(activity, presentation,
                SharedInstanceManager.getInstance().getSearchHistoryManager(), uiDelegate,
                SharedInstanceManager.getInstance().getEventReporter(), session, bitmapUtils,
                responseHelper, labsManager, DralefenThemeImpl.getInstance().searchResultsType());
        historyCoordinator.onShow();
    }

    /** Shows the current lens's coaching tips over the screen. */
    public void showCoachingTips() {
        // The tag lookup stops a second tips fragment from stacking when tips are already in the
        // container.
        if (activity.getSupportFragmentManager().findFragmentByTag(COACHING_TIPS_TAG) != null) {
            return;
        }
        activity.getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.dralefen_viewGroup_dialogContainer,
                        DralefenCoachingTipsFragment.newInstance(lensId), COACHING_TIPS_TAG)
                .addToBackStack(null)
                .commit();
    }

    /** True when the layers used the back press. */
    public boolean onBackPressed() {
        return presentation.onBackPressed();
    }

    @Override
    public void onLensSelected(LensPickerItemView view, String lensId) {
        // Picking the lens that is already open does nothing, so the camera is not restarted.
        if (lensId.equals(this.lensId)) {
            return;
        }
        this.lensId = lensId;
        lensView.stopTouchHandler();
        lensView.stop();
        openLens(lensId);
        // The picker is rebuilt from the config with the new lens marked as selected.
        lensPicker.populateLensPicker(pickerLenses(((DralefenSessionInternal) session).getConfigHelper()), lensId);
        if (!new DralefenCoachingTipsManager(activity).isShown(lensId)) {
            showCoachingTips();
        }
    }

    @Override
    public void onLensSelectionCancelled() {
        // Cancelling only hides the picker; the current lens keeps running.
        lensPicker.setVisibility(View.GONE);
    }
}
