/*
 * Base class for layer fragments. On attach it picks up the shared theme instance. Once its view
 * exists, it reports a layer-presented event carrying the subclass's layer id and the job id from
 * the fragment arguments. Its collaborators are handed in through setters rather than created
 * here, so callers must set them before the subclass lifecycle callbacks read them.
 */
package it.dralefen.sdk.internal;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import it.dralefen.sdk.internal.analytics.EventReporter;

import java.util.HashMap;
import java.util.Map;

public abstract class DralefenBaseLayerFragment extends Fragment {

    abstract public String getLayerId();

    public EventReporter getEventReporter() {
        return SharedInstanceManager.getInstance().getEventReporter();
    }

    /**
     * Returns null when no arguments bundle was set or when the bundle has no "KEY_JOB_ID" entry;
     * the presentation event then carries a null job id.
     */
    public String getJobId() {
        if (getArguments() != null) {
            return getArguments().getString("KEY_JOB_ID");
        }
        return null;
    }

    /**
     * Returning false reports the back press as not handled by this layer; subclasses may override
     * to claim it.
     */
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Set in onAttach so the theme is ready before subclasses style their views in
        // onViewCreated.
        theme = DralefenThemeImpl.getInstance();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Track layer presentation
        Map<String, Object> params = new HashMap<>();
        params.put("layer_id", getLayerId());
        // Runs on each view creation, so a layer whose view is rebuilt reports a presentation
        // again.
        getEventReporter().track(LayerDescriptor.layerPresented(), getJobId(), params);
    }

    protected DralefenThemeImpl theme;
    protected LabsManager labsManager;
    protected TitleUpdateListener layerListener;
    protected DralefenLayerEventDelegate eventDelegate;
    protected DralefenBaseLayerViewModel viewModel;

    public void setEventDelegate(DralefenLayerEventDelegate delegate) {
        eventDelegate = delegate;
    }

    public void setLabsManager(LabsManager labsManager) {
        this.labsManager = labsManager;
    }

    public void setLayerListener(TitleUpdateListener titleUpdateListener) {
        this.layerListener = titleUpdateListener;
    }

    public void setViewModel(DralefenBaseLayerViewModel viewModel) {
        this.viewModel = viewModel;
    }
}
