/*
 * Lets the user type a promo code, hands each tap on the add button to a presenter, and returns to
 * the caller through an activity result. In onCreate the layout is set, the toolbar and an
 * all-caps input filter are set up, the presenter is injected, and the activity attaches itself as
 * the presenter's view. The presenter then calls back into the view methods to show loading,
 * errors or success. Success and up-navigation both finish with the same SelectedTab extra and
 * differ only in the result code. onDestroy detaches the view.
 */
package com.zalmerix.app.ui.promocode

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.InputFilter
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.google.android.material.textfield.TextInputEditText
import com.jakewharton.rxbinding2.view.RxView
import com.zalmerix.app.base.ui.view.activity.BaseActivity
import com.zalmerix.app.base.ui.view.helper.KeyboardUtils
import com.zalmerix.app.base.ui.view.widget.showMessage
import com.zalmerix.app.context.getNewLookApplication
import com.tigerspike.newlook.R
import io.reactivex.Observable
import javax.inject.Inject

class PromoCodeActivity : BaseActivity(), PromoCodePresenter.PromoCodeView {

    companion object {
        /**
         * The caller gets the result in onActivityResult under the requestCode it passed here.
         */
        fun start(activity: Activity, requestCode: Int) {
            val intent = Intent(activity, PromoCodeActivity::class.java)
            activity.startActivityForResult(intent, requestCode)
        }
    }

    @Inject
    lateinit var presenter: PromoCodePresenter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_promo_code)
        setupToolbar()
        // The presenter field is lateinit, so injection has to come before attachView; reading the
        // field earlier throws UninitializedPropertyAccessException.
        injectDependencies()
        presenter.attachView(this)
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, including a return from another screen, and opens the keyboard on
        // the code input 200 ms later.
        findViewById<TextInputEditText>(R.id.promo_code_value).postDelayed({ focusPromoCodeInput() }, 200)
    }

    /**
     * Each tap emits the input's text as it is at that moment, so an empty field gives an empty
     * string; the AllCaps filter has already upper-cased the text as it was typed.
     */
    override fun onPromoCodeClicked(): Observable<String> = RxView.clicks(findViewById<TextView>(R.id.add_promo_code_button))
            .map { getPromoCodeText() }

    override fun onPromoCodeAdded() {

        val intent = Intent()
        // Success returns RESULT_OK with this extra, while up-navigation returns RESULT_CANCELED
        // with the same extra.
        intent.putExtra("SelectedTab", "MAIN_MERGED_BAG_FRAGMENT")
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    /**
     * Unknown errors show the same message as network errors through showError.
     */
    override fun showUnknownError() = showError()

    override fun hideKeyboard() = KeyboardUtils.hideKeyboard(this)

    override fun onSupportNavigateUp(): Boolean {

        val intent = Intent()
        intent.putExtra("SelectedTab", "MAIN_MERGED_BAG_FRAGMENT")
        setResult(Activity.RESULT_CANCELED, intent)
        finish()
        return true
    }

    override fun showLoading() {
        findViewById<FrameLayout>(R.id.loading_layout).visibility = View.VISIBLE
    }

    override fun hideLoading() {
        findViewById<FrameLayout>(R.id.loading_layout).visibility = View.GONE
    }

    override fun showNetworkError() = showError()

    override fun showInvalidCouponError() = showMessage(this, resources.getString(R.string.promo_code_error))

    override fun showAddPromoCodeError() = showMessage(this, resources.getString(R.string.add_promo_code_error))

    /**
     * Unknown and network failures share one message: the code could not be added, try again.
     */
    private fun showError() = showMessage(this, resources.getString(R.string.add_promo_code_error))

    private fun setupToolbar() {
        findViewById<Toolbar>(R.id.toolbar).setTitle(R.string.promo_code_title)
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        // Append an all-caps filter to the input's existing filters
        with(findViewById<TextInputEditText>(R.id.promo_code_value)) {
            val curFilter = filters
            // copyOf gives an array one slot longer than the current filters, with the last slot
            // null; that slot then gets AllCaps. For example, if the input already has one length
            // filter, the result is [length filter, AllCaps], so the filters set earlier stay in
            // place.
            val filter = filters.copyOf(filters.size + 1)
            System.arraycopy(curFilter, 0, filter, 0, curFilter.size)
            filter[curFilter.size] = InputFilter.AllCaps()
            filters = filter
        }
    }

    private fun focusPromoCodeInput() {
        KeyboardUtils.showKeyboard(findViewById<TextInputEditText>(R.id.promo_code_value))
    }

    private fun getPromoCodeText() = findViewById<TextInputEditText>(R.id.promo_code_value).text.toString()

    private fun injectDependencies() {
        // Builds the promo code subcomponent with a factory that holds this activity, then fills
        // the @Inject presenter field.
        getNewLookApplication()
                .appComponent
                .promoCodeComponent(PromoCodeComponent.PromoCodePresenterFactory(this))
                .inject(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Matches the attachView call in onCreate.
        presenter.detachView()
    }
}
