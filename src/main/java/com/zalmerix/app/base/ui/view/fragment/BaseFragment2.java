/*
 * Base fragment that sets up accessibility when created, shows or hides an error panel owned by
 * the hosting activity, and releases a view binding when its view is destroyed. It can also
 * install a toolbar as the action bar of a TabHostActivity host. Subclasses assign unbinder and
 * errorShown.
 */
package com.zalmerix.app.base.ui.view.fragment;

import android.os.Bundle;
import android.view.View;
import android.view.ViewParent;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentActivity;

import butterknife.Unbinder;

import com.zalmerix.app.ui.tabhost.activity.TabHostActivity;
import com.zalmerix.app.util.AccessibilityUtils;
import com.tigerspike.newlook.R;

public abstract class BaseFragment2 extends BaseFragment {

    /**
     * While this is true, showError leaves the panel untouched.
     */
    protected boolean errorShown = false;
    protected Unbinder unbinder;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AccessibilityUtils.setupForAccessibility(getChildFragmentManager(), getContext());
    }

    @Override
    public void onPause(){
        // The panel belongs to the activity, so it is hidden here to keep it from staying visible
        // after this fragment pauses.
        hideError();
        super.onPause();
    }

    @Override
    public void onDestroyView(){
        // Nulling the field after unbind stops a later onDestroyView from unbinding again, which
        // the binding classes reject with IllegalStateException.
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
        super.onDestroyView();
    }


    protected void showError(@StringRes int title, @StringRes int description){
        // The panel is looked up in the activity, not in this fragment's view. When there is no
        // such panel, nothing happens.
        View errorContainer = getActivity().findViewById(R.id.error_view_container);
        if (errorContainer != null && !errorShown) {
            ViewParent parent = errorContainer.getParent();
            parent.requestLayout();
            ((TextView)errorContainer.findViewById(R.id.error_title)).setText(title);
            ((TextView)errorContainer.findViewById(R.id.error_description)).setText(description);
            errorContainer.setVisibility(View.VISIBLE);
            // Raises the panel above its siblings so it draws over the content around it.
            errorContainer.bringToFront();
        }

    }

    protected void hideError(){
        FragmentActivity activity = getActivity();
        if (activity == null){
            return;
        }
        View errorContainer = activity.findViewById(R.id.error_view_container);
        if (errorContainer == null){
            return;
        }
        errorContainer.setVisibility(View.GONE);
    }

    protected void setToolbar(Toolbar toolbar) {
        FragmentActivity activity = getActivity();
        // Only a TabHostActivity host gets the toolbar; any other host is ignored.
        if (activity != null && activity instanceof TabHostActivity) {
            asTabHostActivity(((TabHostActivity) activity)).setSupportActionBar(toolbar);
        }
    }

    private static TabHostActivity asTabHostActivity(@NonNull TabHostActivity activity) {
        return ((TabHostActivity) activity);
    }
}
