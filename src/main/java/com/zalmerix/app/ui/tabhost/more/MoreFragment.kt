/*
 * Drives the More tab screen as the passive view of MorePresenter, which attaches in onViewCreated
 * and detaches in onDestroyView. Between those calls the presenter reads the event methods: clicks
 * on layout views wrapped by RxView, plus PublishSubjects that the fragment feeds from popup menus
 * and from lifecycle callbacks (refresh on resume, stop on pause and stop). The presenter answers
 * by calling the show, hide, launch and navigate methods, which toggle views, start login or
 * registration, or push web-view fragments. Most of these methods use requireView, so they work
 * only while the fragment's view exists.
 */
package com.zalmerix.app.ui.tabhost.more

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.accessibility.AccessibilityEvent
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupMenu
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.core.widget.NestedScrollView

import com.google.android.material.appbar.AppBarLayout
import com.jakewharton.rxbinding2.view.RxView
import com.zalmerix.app.base.ui.view.activity.BaseActivity
import com.zalmerix.app.base.ui.view.fragment.BaseFragment
import com.zalmerix.app.base.ui.view.helper.DialogManager
import com.zalmerix.app.context.getActivity
import com.zalmerix.app.ui.component.WebViewFragmentFactory
import com.zalmerix.app.ui.login.LoginActivity
import com.zalmerix.app.ui.login.registration.RegistrationActivity
import com.zalmerix.app.ui.settings.model.UserSettingsModel
import com.zalmerix.app.ui.storefinder.banner.StoreFinderBannerMe
import com.zalmerix.app.ui.tabhost.activity.TabHostActivity
import com.zalmerix.app.ui.tabhost.more.MorePresenter.WebViewItemType
import com.zalmerix.app.util.AnimationConfig
import com.zalmerix.app.util.FragmentNavigator
import com.zalmerix.domain.data.settings.Gender
import com.zalmerix.domain.data.settings.StoreDistance
import com.tigerspike.newlook.R

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

import javax.inject.Inject

class MoreFragment : BaseFragment(), MorePresenter.View {

    /**
     * Filled by injectDependencies in onCreate; reading it before then throws because it is
     * lateinit.
     */
    @Inject
    lateinit var presenter: MorePresenter

    @Inject
    lateinit var dialogManager: DialogManager

    @Inject
    lateinit var navigator: TabHostNavigator

    @Inject
    lateinit var authWebViewFactory: WebViewFragmentFactory

    /**
     * Each subject is hot and does not replay, so a value pushed before the presenter subscribes
     * is lost.
     */
    private val stopLoadingEvent = PublishSubject.create<Any>()
    /**
     * Pushed on every onResume, so the presenter gets a refresh signal each time the tab returns
     * to the foreground.
     */
    private val refreshEvent = PublishSubject.create<Any>()
    /**
     * Fed only by the distance popup in bindMenuClicks.
     */
    private val storeDistanceSelected = PublishSubject.create<StoreDistance>()
    /**
     * Fed only by the gender popup in bindMenuClicks.
     */
    private val genderPreferenceSelected = PublishSubject.create<Gender>()

    companion object {
        fun newInstance() = MoreFragment()
    }

    /**
     * Injection has to happen here, before onViewCreated uses the presenter; the cast throws if
     * the host activity is not a BaseActivity.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        (activity as BaseActivity).injectDependencies()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_more, container, false)
    }

    /**
     * The presenter is attached after super, once the view is in place, because its event methods
     * call requireView.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        presenter.attachView(this)

        bindMenuClicks()
    }

    /**
     * Both popups are rebuilt on every tap and anchored to the value label of their row.
     */
    private fun bindMenuClicks() {
        requireView().findViewById<LinearLayout>(R.id.topLevelMenuGenderContainer).setOnClickListener {
            val popupMenu = PopupMenu(context, view?.findViewById<View>(R.id.topLevelMenuGenderValue))
            popupMenu.menuInflater.inflate(R.menu.popup_gender_menu, popupMenu.menu)
            popupMenu.setOnMenuItemClickListener { item ->
                val gender = if (item.title.toString() == getString(R.string.men)) Gender.MALE else Gender.FEMALE
                genderPreferenceSelected.onNext(gender)
                // Returning true marks the menu click as consumed.
                true
            }
            popupMenu.show()
        }

        requireView().findViewById<LinearLayout>(R.id.topLevelMenuStoreDistanceContainer).setOnClickListener {
            val popupMenu = PopupMenu(context, view?.findViewById<View>(R.id.topLevelMenuStoreDistanceValue))
            popupMenu.menuInflater.inflate(R.menu.popup_distance_menu, popupMenu.menu)
            popupMenu.setOnMenuItemClickListener { item ->
                val distance = if (item.title.toString() == getString(R.string.more_distance_kilometers)) StoreDistance.KILOMETERS else StoreDistance.MILES
                storeDistanceSelected.onNext(distance)
                true
            }
            popupMenu.show()
        }
    }

    override fun onResume() {
        super.onResume()

        refreshEvent.onNext(Unit)

        (context as BaseActivity).setSupportActionBar(requireView().findViewById<View>(R.id.moreHeader).findViewById(R.id.toolbar))

        focusToolbar()
    }

    /**
     * Makes the header toolbar focusable, including in touch mode, moves focus to it and sends a
     * TYPE_VIEW_FOCUSED accessibility event so that accessibility services report the toolbar as
     * focused.
     */
    private fun focusToolbar() {
        requireView().findViewById<View>(R.id.moreHeader).findViewById<Toolbar>(R.id.toolbar).isFocusable = true
        requireView().findViewById<View>(R.id.moreHeader).findViewById<Toolbar>(R.id.toolbar).isFocusableInTouchMode = true
        requireView().findViewById<View>(R.id.moreHeader).findViewById<Toolbar>(R.id.toolbar).requestFocus()
        requireView().findViewById<View>(R.id.moreHeader).findViewById<Toolbar>(R.id.toolbar).sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED)
    }

    override fun onPause() {
        // A normal pause followed by a stop pushes this twice, once here and once in onStop, so
        // subscribers must tolerate repeated stop signals.
        stopLoadingEvent.onNext(Unit)
        super.onPause()
    }

    override fun onStop() {
        stopLoadingEvent.onNext(Unit)
        super.onStop()
    }

    override fun onDestroyView() {
        // Detaching before super lets the presenter drop this view while the views still exist;
        // event methods built on requireView would throw once the view is gone.
        presenter.detachView()
        super.onDestroyView()
    }

    override fun showUserSettings(userSettings: UserSettingsModel) {
        bindUserSettings(userSettings)
        // The header image depends on the same gender value as the gender label.
        updateSettingsImage(userSettings)
    }

    override fun hideRegistrationPanel() {
        requireView().findViewById<TextView>(R.id.registrationPanelText).visibility = View.GONE
    }

    /**
     * Safe calls make this and hideProgress do nothing when no view exists, unlike most other view
     * methods here.
     */
    override fun showProgress() {
        view?.findViewById<FrameLayout>(R.id.moreRootProgress)?.visibility = View.VISIBLE
    }

    override fun hideProgress() {
        // INVISIBLE keeps the progress overlay's layout space, where GONE would not.
        view?.findViewById<FrameLayout>(R.id.moreRootProgress)?.visibility = View.INVISIBLE
    }

    override fun showGenericError() {
        dialogManager.showDialog(R.string.generic_connection_error_title, R.string.alert_no_network_connection_message, null)
    }

    override fun hideGenericError() {
        dialogManager.dismiss()
    }

    override fun launchLoginView() {
        this.context?.let { LoginActivity.launch(it) }
    }

    override fun launchRegistration() {
        this.context?.let { RegistrationActivity.launch(it) }
    }

    /**
     * Shows the expanded header at its full dimension height, hides the toolbar and removes its
     * back icon, and scrolls the content back to the top.
     */
    override fun showSignIn() {
        setAppBarCollapsed(false)
        requireView().findViewById<View>(R.id.moreHeader).findViewById<Toolbar>(R.id.toolbar).visibility = View.GONE

        requireView().findViewById<NestedScrollView>(R.id.moreScrollView).scrollTo(0, 0)

        requireView().findViewById<View>(R.id.moreHeader).findViewById<Toolbar>(R.id.toolbar).navigationIcon = null
    }

    /**
     * Collapses the app bar to zero height and shows the toolbar instead, with a back icon, the
     * More title and no subtitle. The sign-out row and its separator become visible.
     */
    override fun showSignOut() {
        requireView().findViewById<NestedScrollView>(R.id.moreScrollView).scrollTo(0, 0)
        requireView().findViewById<View>(R.id.signOutSeparatorYourPoints).visibility = View.VISIBLE
        requireView().findViewById<TextView>(R.id.more_item_sign_out).visibility = View.VISIBLE
        setAppBarCollapsed(true)
        requireView().findViewById<View>(R.id.moreHeader).findViewById<Toolbar>(R.id.toolbar).navigationIcon = context?.getDrawable(R.drawable.ic_button_back)
        // The back handling is delegated to isBackPressHandled; its result is ignored.
        requireView().findViewById<View>(R.id.moreHeader).findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener { isBackPressHandled() }
        requireView().findViewById<View>(R.id.moreHeader).findViewById<Toolbar>(R.id.toolbar).setTitle(R.string.more_title)
        requireView().findViewById<View>(R.id.moreHeader).findViewById<Toolbar>(R.id.toolbar).subtitle = null
        requireView().findViewById<View>(R.id.moreHeader).findViewById<Toolbar>(R.id.toolbar).visibility = View.VISIBLE
    }

    override fun hideSignOut() {
        requireView().findViewById<TextView>(R.id.more_item_sign_out).visibility = View.GONE
        requireView().findViewById<View>(R.id.signOutSeparatorYourPoints).visibility = View.GONE
    }

    /**
     * Only forwards the flag to the tab host's progress bar; the extra arguments are ignored.
     */
    override fun renderLoading(isLoading: Boolean, vararg arguments: Any) {
        (this.activity as TabHostActivity).setProgressVisible(isLoading)
    }

    override fun navigate(link: String, vararg args: Any) {
        navigator.navigate(link, *args)
    }

    override fun refreshStoreFinderView() {
        requireView().findViewById<StoreFinderBannerMe>(R.id.storeFinderBanner).refreshDistance()
    }

    /**
     * The subjects are exposed only as Observable, so the presenter can subscribe but cannot emit.
     */
    override fun stopLoadingEvents(): Observable<Any> = stopLoadingEvent

    override fun refreshEvents(): Observable<Any> = refreshEvent

    /**
     * Each call builds a new click stream on the current view. RxView.clicks works by setting the
     * view's click listener, so a newer subscription on the same view replaces the older one.
     */
    override fun ordersEvents() = RxView.clicks(requireView().findViewById(R.id.content_more_my_new_look_orders)).map { WebViewItemType.ORDERS }

    override fun contactPrefsEvents() = RxView.clicks(requireView().findViewById(R.id.more_my_new_look_contact_prefs)).map { WebViewItemType.CONTACT_PREFS }

    override fun addressesEvents() = RxView.clicks(requireView().findViewById(R.id.content_more_my_new_look_addresses)).map { WebViewItemType.ADDRESSES }

    override fun collectionPointsEvents() = RxView.clicks(requireView().findViewById(R.id.content_more_my_new_look_collection_points)).map { WebViewItemType.COLLECTION_POINTS }

    override fun paymentCardsEvents() = RxView.clicks(requireView().findViewById(R.id.content_more_my_new_look_payment_cards)).map { WebViewItemType.PAYMENT_CARDS }

    override fun personalDetailsEvents() = RxView.clicks(requireView().findViewById(R.id.content_more_my_new_look_personal_details)).map { WebViewItemType.PERSONAL_DETAILS }

    override fun notificationSelectedEvents() = RxView.clicks(requireView().findViewById(R.id.more_item_notification))

    override fun lensSelectedEvents() = RxView.clicks(requireView().findViewById(R.id.more_item_lens))

    override fun genderSelectedEvents(): Observable<Gender> = genderPreferenceSelected

    override fun storeDistanceEvents(): Observable<StoreDistance> = storeDistanceSelected

    override fun joinSelectedEvents() = RxView.clicks(requireView().findViewById(R.id.button_join))

    override fun signInSelectedEvents() = RxView.clicks(requireView().findViewById(R.id.button_sign_in))

    override fun signOutSelectedEvents(): Observable<Any> = RxView.clicks(requireView().findViewById(R.id.more_item_sign_out))

    override fun deliveryCountryEvents() = RxView.clicks(requireView().findViewById(R.id.more_item_delivery_country))

    /**
     * These streams emit the row label's string resource id instead of the click object.
     */
    override fun returnsRefundsSelectedEvents() = RxView.clicks(requireView().findViewById(R.id.more_item_returns_refunds)).map { R.string.settings_menu_label_returns_refunds }

    override fun contactUsSelectedEvents() = RxView.clicks(requireView().findViewById(R.id.more_item_contact_us)).map { R.string.settings_menu_label_contact_us }

    /**
     * Declared as Observable<Any>, so the Int resource ids come out boxed and untyped.
     */
    override fun canICancelEvents(): Observable<Any> = RxView.clicks(requireView().findViewById(R.id.more_item_cancellation)).map { R.string.more_item_cancellation }

    override fun whereIsMyOrderEvents(): Observable<Any> = RxView.clicks(requireView().findViewById(R.id.more_item_tracking)).map { R.string.more_item_tracking }

    override fun termsAndConditionsSelectedEvents() = RxView.clicks(requireView().findViewById(R.id.more_item_terms_and_conditions)).map { R.string.settings_menu_label_terms_and_conditions }

    override fun privacyPolicySelectedEvents() = RxView.clicks(requireView().findViewById(R.id.more_item_privacy_policy)).map { R.string.settings_menu_label_privacy_policy }

    /**
     * Only the yourPointsMenu row is affected: true shows it and false removes it from the layout.
     */
    override fun setRefreshEnabled(isEnabled: Boolean) {
        val visibility = if (isEnabled) View.VISIBLE else View.GONE
        requireView().findViewById<LinearLayout>(R.id.yourPointsMenu).visibility = visibility
    }

    /**
     * The lens row and the notifications loading view are shown or removed together.
     */
    override fun setLoadingEnabled(isEnabled: Boolean) {
        val visibility = if (isEnabled) View.VISIBLE else View.GONE
        requireView().findViewById<TextView>(R.id.more_item_lens).visibility = visibility
        requireView().findViewById<View>(R.id.settingsLoadingNotificationsView).visibility = visibility
    }

    /**
     * All six show methods add their web-view fragment under the same tag, and activity!! throws
     * if the fragment is detached.
     */
    override fun showNewOrders() {
        FragmentNavigator.addFragment(
                activity!!.supportFragmentManager,
                authWebViewFactory.getMyOrders(),
                "NOT_MAIN_AUTH_WEBVIEW_FRAGMENT")
    }

    override fun showContactPrefs() {
        FragmentNavigator.addFragment(
                activity!!.supportFragmentManager,
                authWebViewFactory.getMyContactPrefs(),
                "NOT_MAIN_AUTH_WEBVIEW_FRAGMENT")
    }

    override fun showAddresses() {
        FragmentNavigator.addFragment(
                activity!!.supportFragmentManager,
                authWebViewFactory.getMyAddresses(),
                "NOT_MAIN_AUTH_WEBVIEW_FRAGMENT")
    }

    override fun showCollectionPoints() {
        FragmentNavigator.addFragment(
                activity!!.supportFragmentManager,
                authWebViewFactory.getMyCollectionPoints(),
                "NOT_MAIN_AUTH_WEBVIEW_FRAGMENT")
    }

    override fun showPaymentCards() {
        FragmentNavigator.addFragment(
                activity!!.supportFragmentManager,
                authWebViewFactory.getMyPaymentCards(),
                "NOT_MAIN_AUTH_WEBVIEW_FRAGMENT")
    }

    override fun showPersonalDetails() {
        FragmentNavigator.addFragment(
                activity!!.supportFragmentManager,
                authWebViewFactory.getMyPersonalDetails(),
                "NOT_MAIN_AUTH_WEBVIEW_FRAGMENT")
    }

    /**
     * Each of the six loginAndRedirect methods passes a different numeric code to
     * launchMyAccounts, which lets the destinations be told apart. Nothing happens when the
     * fragment has no context.
     */
    override fun loginAndRedirectToNewOrders() {
        this.context?.let { LoginActivity.launchMyAccounts(it.getActivity(), 55179) }
    }

    override fun loginAndRedirectToContactPrefs() {
        this.context?.let { LoginActivity.launchMyAccounts(it.getActivity(), 11181) }
    }

    override fun loginAndRedirectToAddresses() {
        this.context?.let { LoginActivity.launchMyAccounts(it.getActivity(), 22582) }
    }

    override fun loginAndRedirectToCollectionPoints() {
        this.context?.let { LoginActivity.launchMyAccounts(it.getActivity(), 16282) }
    }

    override fun loginAndRedirectToPaymentCards() {
        this.context?.let { LoginActivity.launchMyAccounts(it.getActivity(), 16582) }
    }

    override fun loginAndRedirectToPersonalDetails() {
        this.context?.let { LoginActivity.launchMyAccounts(it.getActivity(), 27236) }
    }

    /**
     * As an extension, this refers to the activity passed to the module, while this@MoreFragment
     * is the injection target.
     */
    private fun BaseActivity.injectDependencies() {
        appComponent
                .moreTabHostComponent(TabHostComponent.TabHostModule(this))
                .inject(this@MoreFragment)
    }

    private fun bindUserSettings(userSettings: UserSettingsModel) {
        // Shows the enum name rather than localized text: KILOMETERS becomes "kilometers" and then
        // "Kilometers".
        requireView().findViewById<TextView>(R.id.storeDistance).text = userSettings.storeDistance.name.lowercase().capitalize()
        requireView().findViewById<TextView>(R.id.countrySelected).text = userSettings.countryName
        requireView().findViewById<TextView>(R.id.genderSelected).setText(presenter.getGenderLabelRes(userSettings.gender))
    }

    private fun updateSettingsImage(userSettings: UserSettingsModel) {
        // Setting the matrix to null first resets it to identity, so the scale below is not
        // compounded on top of the scale from an earlier call.
        requireView().findViewById<ImageView>(R.id.moreHeaderImage).imageMatrix = null
        requireView().findViewById<ImageView>(R.id.moreHeaderImage).setImageResource(presenter.getGenderBackgroundRes(userSettings.gender))
        val matrix = requireView().findViewById<ImageView>(R.id.moreHeaderImage).imageMatrix
        // The scale comes from the drawable's intrinsic width, so the drawable must be set first;
        // with a screen width of 1080 and an image width of 540, the factor is 2.0.
        val imageWidth = requireView().findViewById<ImageView>(R.id.moreHeaderImage).drawable.intrinsicWidth.toFloat()
        // scale the header image to the screen width
        val imageScaleFactor = AnimationConfig.screenWidth / imageWidth

        matrix.postScale(imageScaleFactor, imageScaleFactor)
        // Assigning the matrix back is what applies the change, because the matrix was modified
        // after it was read.
        requireView().findViewById<ImageView>(R.id.moreHeaderImage).imageMatrix = matrix
    }

    /**
     * isEnabled true collapses the app bar to a height of 0. False restores the
     * more_collapsable_appbar_height dimension. The context check skips the whole change while the
     * fragment is detached, where requireContext would throw.
     */
    private fun setAppBarCollapsed(isEnabled: Boolean) {
        if (context != null) {
            val appBarLayout = requireView().findViewById<AppBarLayout>(R.id.appBarLayout)
            val layoutParams = appBarLayout.layoutParams
            layoutParams.height = if (isEnabled) 0 else requireContext().resources.getDimensionPixelSize(R.dimen.more_collapsable_appbar_height)
            appBarLayout.layoutParams = layoutParams
        }
    }
}
