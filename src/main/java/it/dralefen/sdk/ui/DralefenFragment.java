/*
 * Hosts the camera screen and ties it to a DralefenUIController. onViewCreated makes sure there is
 * exactly one layer presentation child fragment, then builds the controller from the session, UI
 * delegate, presentation fragment, lens view and lens picker, taking picker mode from the
 * arguments. onResume starts the controller, onPause stops it and onDestroyView drops it.
 * setSession must be called before the view is created; without a session no controller is made,
 * and the history and tips buttons and onBackPressed do nothing.
 */
package it.dralefen.sdk.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import it.dralefen.sdk.DralefenActivityMode;
import it.dralefen.sdk.DralefenSession;
import it.dralefen.sdk.DralefenUIDelegate;
import it.dralefen.sdk.R;
import it.dralefen.sdk.helpers.DralefenSessionProvider;
import it.dralefen.sdk.internal.DralefenLayerPresentationFragment;
import it.dralefen.sdk.internal.DralefenLensViewInternal;
import it.dralefen.sdk.internal.DralefenUIController;
import it.dralefen.sdk.internal.LensPickerView;

/**
 * The SDK's camera screen: the lens view, the toolbar (back, history, tips), the lens picker and
 * the fragment that presents the result layers. The host gives it the session and the UI
 * delegate before it is shown.
 */
public class DralefenFragment extends Fragment implements DralefenSessionProvider {
    /**
     * Argument key that holds the mode's enum name.
     */
    private static final String KEY_ACTIVITY_MODE = "KEY_ACTIVITY_MODE";
    /**
     * Tag used to find the presentation fragment again when the child fragment manager has
     * restored it.
     */
    private static final String LAYER_PRESENTATION_TAG = "LAYER_PRESENTATION_TAG";

    /**
     * The session and UI delegate are plain fields and are not in the arguments, so a fragment
     * recreated by the system has neither until the host sets them again.
     */
    private DralefenSession session;
    private DralefenUIDelegate uiDelegate;
    private DralefenUIController controller;

    public static DralefenFragment newInstance(DralefenActivityMode mode) {
        DralefenFragment fragment = new DralefenFragment();
        Bundle arguments = new Bundle();
        // The mode is stored by its name so it survives recreation through the arguments bundle.
        arguments.putString(KEY_ACTIVITY_MODE, mode.name());
        fragment.setArguments(arguments);
        return fragment;
    }

    public void setSession(DralefenSession session) {
        this.session = session;
    }

    public void setUIDelegate(DralefenUIDelegate uiDelegate) {
        this.uiDelegate = uiDelegate;
    }

    @Override
    public DralefenSession getSession() {
        return session;
    }

    private DralefenActivityMode getActivityMode() {
        String mode = getArguments() != null ? getArguments().getString(KEY_ACTIVITY_MODE) : null;
        // Missing arguments or a missing key fall back to UNIVERSAL; a name that matches no
        // constant makes valueOf throw IllegalArgumentException.
        return mode != null ? DralefenActivityMode.valueOf(mode) : DralefenActivityMode.UNIVERSAL;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dralefen_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        FragmentManager fragmentManager = getChildFragmentManager();
        // Looking the fragment up by tag first reuses a restored presentation fragment instead of
        // adding a second one.
        DralefenLayerPresentationFragment presentation =
                (DralefenLayerPresentationFragment) fragmentManager.findFragmentByTag(LAYER_PRESENTATION_TAG);
        if (presentation == null) {
            presentation = new DralefenLayerPresentationFragment();
            // commitNow attaches the fragment synchronously, so it is in place before the
            // controller below receives it.
            fragmentManager.beginTransaction()
                    .replace(R.id.dralefen_viewGroup_layerPresentation, presentation, LAYER_PRESENTATION_TAG)
                    .commitNow();
        }

        DralefenLensViewInternal lensView = view.findViewById(R.id.dralefen_dralefenLensView);
        LensPickerView lensPicker = view.findViewById(R.id.dralefen_lensPickerView);
        // The controller is made only when a session was set beforehand. The picker flag is true
        // only in PICKER mode.
        if (session != null) {
            controller = new DralefenUIController(requireActivity(), session, uiDelegate, presentation,
                    lensView, lensPicker, getActivityMode() == DralefenActivityMode.PICKER);
        }

        view.findViewById(R.id.dralefen_imageView_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back is handed to the activity's own back handling, not handled by the fragment.
                requireActivity().onBackPressed();
            }
        });
        view.findViewById(R.id.dralefen_imageView_history).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The null check keeps the button inert when no controller was built or after the
                // view was destroyed.
                if (controller != null) {
                    controller.showSearchHistory();
                }
            }
        });
        view.findViewById(R.id.dralefen_imageView_help).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (controller != null) {
                    controller.showCoachingTips();
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Starting on resume and stopping on pause keeps the controller running only while the
        // fragment is in the foreground.
        if (controller != null) {
            controller.start();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (controller != null) {
            controller.stop();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The controller belongs to this view. A later onViewCreated builds a fresh one, and until
        // then the null checks above turn the buttons into no-ops.
        controller = null;
    }

    /** True when the screen used the back press (a layer closed). */
    public boolean onBackPressed() {
        // Without a controller the press is reported as unused, which leaves it to the host.
        return controller != null && controller.onBackPressed();
    }
}
