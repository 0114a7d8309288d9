/*
 * Runs the empty saved-items screen. When a view attaches, it reveals the sign-in button for a
 * signed-out user and connects the view's explore and sign-in click streams to the matching
 * navigation calls. Both subscriptions are registered through addDisposable on the base presenter.
 */
package com.zalmerix.app.ui.tabhost.savedItems;

import com.zalmerix.app.base.ui.presenter.BasePresenter;
import com.zalmerix.external.repository.authentication.AuthenticationTokenRepository;

import io.reactivex.Observable;

public class SavedItemEmptyPresenter extends BasePresenter<SavedItemEmptyPresenter.SavedItemEmptyContract> {

    private final AuthenticationTokenRepository authenticationTokenRepository;

    public SavedItemEmptyPresenter(AuthenticationTokenRepository authenticationTokenRepository) {
        this.authenticationTokenRepository = authenticationTokenRepository;
    }

    @Override
    public void attachView(SavedItemEmptyContract view) {
        super.attachView(view);
        // Only the signed-out case changes anything here; for a signed-in user the button keeps
        // the visibility the layout gave it.
        if (!authenticationTokenRepository.isLoggedIn()) {
            view.showSignInButton();
        }

        addDisposable(view.exploreClicks().subscribe(v -> {
            view.navigateToExplore();
        }));

        addDisposable(view.signInClicks().subscribe(v -> {
            view.navigateToLogin();
        }));

    }

    interface SavedItemEmptyContract extends BasePresenter.PresenterView {

        void showSignInButton();

        void navigateToExplore();

        void navigateToLogin();

        Observable<Object> exploreClicks();

        Observable<Object> signInClicks();
    }
}
