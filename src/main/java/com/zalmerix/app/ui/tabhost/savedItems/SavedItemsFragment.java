/*
 * Shows the user's saved items as a vertical list, with an empty state, a loading spinner and
 * error screens, acting as the view for SavedItemsPresenter. Dependencies are injected in
 * onAttach, and views are bound and the adapter built in onCreateView. The presenter is attached
 * only while a view exists and the fragment is visible to the user, and it is detached on pause
 * and when the view is destroyed. Most display methods reset the idling tracker once the screen
 * has settled.
 */
package com.zalmerix.app.ui.tabhost.savedItems;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zalmerix.app.base.ui.view.activity.BaseActivity;
import com.zalmerix.app.base.ui.view.dialog.NewLookDialog;
import com.zalmerix.app.base.ui.view.fragment.BaseFragment2;
import com.zalmerix.app.base.ui.view.widget.SnackbarKt;
import com.zalmerix.app.ui.tabhost.savedItems.di.SavedItemsComponent;
import com.zalmerix.app.ui.tabhost.savedItems.savedItemsRecycler.SavedItemsAdapter;
import com.zalmerix.app.util.IdlingResourceHolder;
import com.zalmerix.domain.data.saveditems.ProductCode;
import com.zalmerix.domain.data.saveditems.SavedItems;
import com.tigerspike.newlook.R;

import io.reactivex.Observable;

import javax.inject.Inject;

public class SavedItemsFragment extends BaseFragment2 implements SavedItemsPresenter.SavedItemsContract {

    @Inject
    SavedItemsPresenter presenter;

    @Inject
    IdlingResourceHolder tracker;

    @BindView(R.id.no_saved_items)
    View noSavedItemsView;

    @BindView(R.id.explore_new_look_saved_items_btn)
    View exploreNewLookButton;

    @BindView(R.id.no_saved_items_sign_in_btn)
    View signInButton;

    @BindView(R.id.progress_bar)
    View loadingSpinner;

    @BindView(R.id.saved_items_recycler_view)
    RecyclerView savedItemsRecyclerView;

    private SavedItemsAdapter adapter;

    /**
     * Holds the last value from setUserVisibleHint. It starts false, so before any hint arrives,
     * onResume leaves the presenter detached.
     */
    private boolean userVisible = false;

    public static SavedItemsFragment newInstance() {
        return new SavedItemsFragment();
    }

    @Override
    public void onAttach(Context context) {
        // Injection runs before super.onAttach, so presenter and tracker are set before any later
        // lifecycle callback reads them.
        injectDependencies();
        super.onAttach(context);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        userVisible = isVisibleToUser;
        updatePresenterVisibility();
    }

    private void updatePresenterVisibility() {
        // A visibility hint can arrive before onCreateView or after onDestroyView. With no view
        // there are no bound widgets for the presenter to drive, so nothing is attached or
        // detached.
        if (getView() == null) {
            return;
        }

        // presenter is still null if a hint arrives before onAttach has injected it.
        if (presenter != null) {
            if (userVisible) {
                presenter.attachView(this);
            } else {
                presenter.detachView();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
        Bundle savedInstanceState) {
        final View savedItems = inflater.inflate(R.layout.fragment_saved_items_page, container, false);
        unbinder = ButterKnife.bind(this, savedItems);
        initAdapter();
        return savedItems;
    }

    @Override
    public void onDestroyView() {
        // Detaching first stops the presenter from calling into this fragment while its views are
        // being destroyed.
        presenter.detachView();
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // After a pause, the presenter is re-attached only if the last visibility hint was true.
        updatePresenterVisibility();
    }

    @Override
    public void onPause() {
        super.onPause();
        presenter.detachView();
    }

    @Override
    public void showNoSavedItems() {
        // A null list field means the views are not bound, for example when a stream delivers
        // after the view is gone. The update is then skipped, and so is the tracker reset.
        if (savedItemsRecyclerView != null) {
            savedItemsRecyclerView.setVisibility(View.GONE);
            noSavedItemsView.setVisibility(View.VISIBLE);
            tracker.reset();
        }
    }

    @Override
    public void showSavedItems(SavedItems savedItems) {
        if (savedItemsRecyclerView != null) {
            adapter.setItems(savedItems.getItems());
            noSavedItemsView.setVisibility(View.GONE);
            savedItemsRecyclerView.setVisibility(View.VISIBLE);
            tracker.reset();
        }
    }

    @Override
    public void showLoading() {
        hideError();
        loadingSpinner.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoading() {
        hideError();
        loadingSpinner.setVisibility(View.GONE);
    }

    @Override
    public void showConnectionError() {
        showError(R.string.generic_connection_error_title, R.string.alert_no_network_connection_message);
        tracker.reset();
    }

    @Override
    public void showNoNetworkState() {
        showError(R.string.no_network_state_empty_screen_header, R.string.no_network_state_empty_screen_body);
        // Shows both the full-screen no-network message and a snackbar.
        SnackbarKt.showNoNetworkErrorDefault(requireContext());
        tracker.reset();
    }

    @Override
    public void showNoNetworkToast() {
        SnackbarKt.showMessage(requireContext(), requireContext().getString(R.string.alert_no_network_connection_message));
        tracker.reset();
    }

    @Override
    public void removeItem(ProductCode code) {
        adapter.removeItemByCode(code);
        tracker.reset();
    }

    @Override
    public void addItem(ProductCode code) {
        // Unlike removeItem, this does not reset the tracker; the presenter resets it right after
        // calling addItem.
        adapter.restoreItem(code);
    }

    @Override
    public Observable<Boolean> itemRemoveEvents() {
        // The presenter reads the adapter's selection stream as a loading flag: true shows the
        // spinner and false hides it.
        return adapter.selectionChanges();
    }

    @Override
    public void showSignedInEmptyState() {
        if (savedItemsRecyclerView != null) {
            savedItemsRecyclerView.setVisibility(View.GONE);
            noSavedItemsView.setVisibility(View.VISIBLE);
            // Differs from showNoSavedItems only by also hiding the sign-in button. The presenter
            // uses it for a logged-in user with an empty list.
            signInButton.setVisibility(View.GONE);
            tracker.reset();
        }
    }

    @Override
    public void showRemovedDialog(boolean isLoggedIn) {
        // isLoggedIn picks the signed-in or the guest heading and message; each dialog gets its
        // own confirm callback.
        if (isLoggedIn) {
            NewLookDialog.createDialog(requireContext(), R.string.saved_items_removed_heading_logged_in_user,
                R.string.saved_items_removed_for_logged_in_user, SavedItemsFragment::onLoggedInRemoveConfirmed)
                .show();
        } else {
            NewLookDialog.createDialog(requireContext(), R.string.saved_items_removed_heading_guest,
                R.string.saved_items_removed_for_guest, SavedItemsFragment::onGuestRemoveConfirmed)
                .show();
        }
    }

    private static Void onLoggedInRemoveConfirmed() throws Exception {
        return null;
    }


    private static Void onGuestRemoveConfirmed() throws Exception {
        return null;
    }

    private void initAdapter() {
        adapter = new SavedItemsAdapter();
        configureRecyclerView();
    }

    private void configureRecyclerView() {
        // Uses a vertical, non-reversed layout with getActivity as its context, which is non-null
        // here because onCreateView runs while the fragment is attached.
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        savedItemsRecyclerView.setLayoutManager(layoutManager);
        savedItemsRecyclerView.setAdapter(adapter);
    }

    private void injectDependencies() {
        ((BaseActivity) getActivity()).getAppComponent()
            .savedItemsComponent(new SavedItemsComponent.SavedItemsPresenterFactory((BaseActivity) getActivity()))
            .injectFragment(this);
    }
}
