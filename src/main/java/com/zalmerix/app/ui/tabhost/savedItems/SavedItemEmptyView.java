/*
 * Shows the empty saved-items state as a layout that sets itself up. Its buttons are bound after
 * inflation. Its presenter is injected from the hosting activity's component and attached when the
 * view enters a window, then detached when it leaves. The presenter drives it through the contract
 * methods, which show the sign-in button and navigate.
 */
package com.zalmerix.app.ui.tabhost.savedItems;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zalmerix.app.base.ui.view.activity.BaseActivity;
import com.zalmerix.app.ui.login.LoginActivity;
import com.zalmerix.app.ui.tabhost.activity.TabHostActivity;
import com.zalmerix.app.ui.tabhost.savedItems.di.SavedItemsComponent;
import com.tigerspike.newlook.R;

import com.jakewharton.rxbinding2.view.RxView;
import io.reactivex.Observable;

import javax.inject.Inject;

public class SavedItemEmptyView extends ConstraintLayout implements SavedItemEmptyPresenter.SavedItemEmptyContract {

    @BindView(R.id.no_saved_items_sign_in_btn)
    View signInButton;

    @BindView(R.id.explore_new_look_saved_items_btn)
    View exploreNewLookButton;

    @Inject
    SavedItemEmptyPresenter presenter;

    public SavedItemEmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onAttachedToWindow() {
        // The context is cast to BaseActivity, so this view must sit directly in such an activity.
        // Injection comes before attachView because attachView needs the presenter field to be
        // set.
        super.onAttachedToWindow();
        ((BaseActivity) getContext()).getAppComponent()
                .savedItemsComponent(new SavedItemsComponent.SavedItemsPresenterFactory((BaseActivity) getContext()))
                .injectEmptyView(this);
        presenter.attachView(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        presenter.detachView();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Binding here, after inflation and before attachment, means both buttons exist by the
        // time the presenter subscribes to their clicks.
        ButterKnife.bind(this);
    }

    @Override
    public void showSignInButton() {
        signInButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void navigateToExplore() {
        ((TabHostActivity)getContext()).openExploreTab();
    }

    @Override
    public void navigateToLogin() {
        LoginActivity.launch(getContext(), "MAIN_MERGED_BAG_FRAGMENTSAVED_ITEMS");
    }

    @Override
    public Observable<Object> exploreClicks() {
        return RxView.clicks(exploreNewLookButton);
    }

    @Override
    public Observable<Object> signInClicks() {
        return RxView.clicks(signInButton);
    }
}
