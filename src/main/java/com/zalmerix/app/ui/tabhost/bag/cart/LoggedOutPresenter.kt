/*
 * Shows a sign-in prompt when no user is logged in, and sends the view's explore and sign-in taps
 * to the matching screens. Explore taps are also tracked in analytics. attachView checks the login
 * state once and then subscribes to both click streams, registering each subscription through
 * addDisposable.
 */
package com.zalmerix.app.ui.tabhost.bag.cart

import com.zalmerix.analytics.AnalyticsManager
import com.zalmerix.app.base.ui.presenter.BasePresenter
import com.zalmerix.app.base.ui.presenter.BasePresenter.PresenterView
import com.zalmerix.external.repository.authentication.AuthenticationTokenRepository
import io.reactivex.Observable

class LoggedOutPresenter(
  private val authTokenRepository: AuthenticationTokenRepository,
  private val analyticsManager: AnalyticsManager
) : BasePresenter<LoggedOutPresenter.LoggedOutView>() {

  override fun attachView(view: LoggedOutView) {
    super.attachView(view)

    // Login state is read only at attach time, so logging in later does not hide the prompt until
    // the view is attached again.
    if (!authTokenRepository.isLoggedIn()) {
      view.showSignInPrompt()
    }

    addDisposable(
      view.exploreClickEvents()
        .subscribe {
          analyticsManager.trackExploreCollection()
          view.showExplore()
        }
    )

    addDisposable(
      view.signInClickEvents()
        .subscribe {
          view.showSignIn()
        }
    )
  }

  /**
   * View interfaces represent what the presenter can do in terms of UI.
   */
  interface LoggedOutView : PresenterView {
    fun showSignInPrompt()
    fun showExplore()
    fun showSignIn()
    fun exploreClickEvents(): Observable<Unit>
    fun signInClickEvents(): Observable<Unit>
  }
}
