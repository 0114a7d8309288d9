/*
 * Renders the holding page from two streams: text models, and background image URLs loaded with
 * Glide. bind() saves a closure of its arguments in rebind, subscribes both streams into a
 * CompositeDisposable and sets up the redirect link. Detaching from the window clears the
 * subscriptions, and reattaching replays the saved bind so both streams are subscribed again. When
 * the model has no values, the text falls back to string resources.
 */
package com.zalmerix.app.ui.holdingpage

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.zalmerix.app.ui.holdingpage.model.HoldingScreenStorageModel
import com.tigerspike.newlook.R
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.plusAssign
import com.zalmerix.app.R as AppR

class HoldingPageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * Holds only the two stream subscriptions made in bind. clear() disposes them but leaves the
     * container usable for the next bind.
     */
    private val disposables = CompositeDisposable()

    private var rebind: (() -> Unit)? = null

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // An empty container means detach cleared the subscriptions, so bind runs again with its
        // saved arguments. Before the first bind, rebind is null and nothing happens.
        if (disposables.size() == 0) rebind?.invoke()
    }

    override fun onDetachedFromWindow() {
        disposables.clear()
        super.onDetachedFromWindow()
    }

    private fun openRedirectLink(url: String?) {
        // The selector restricts the chooser to browser apps. The URL is set as the data on the
        // view intent.
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
        intent.selector = Intent.makeMainSelectorActivity(
            Intent.ACTION_MAIN,
            Intent.CATEGORY_APP_BROWSER
        )
        context.startActivity(intent)
    }

    fun bind(
        redirectLinkEnabled: Boolean,
        redirectLink: String?,
        holdingScreenStorageModelObservable: Observable<HoldingScreenStorageModel>,
        imageStorageObservable: Observable<String>
    ) {
        // Clearing first stops a repeated bind from leaving the earlier subscriptions running
        // alongside the new ones.
        disposables.clear()
        rebind = { bind(redirectLinkEnabled, redirectLink, holdingScreenStorageModelObservable, imageStorageObservable) }
        findViewById<TextView>(AppR.id.holding_page_link)!!.setOnClickListener {
            openRedirectLink(redirectLink)
        }
        findViewById<TextView>(AppR.id.holding_page_link)!!.visibility = if (redirectLinkEnabled) VISIBLE else GONE

        holdingScreenStorageModelObservable
            .subscribe { storeModel ->
                setHoldingStoreValues(storeModel!!, redirectLinkEnabled)
            }
            .also{ disposables.plusAssign(it) }

        imageStorageObservable
            .subscribe { imageUrl ->
                Glide.with(context.applicationContext)
                    .load(imageUrl)
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                    .placeholder(R.drawable.background_male_female)
                    .into(findViewById<ImageView>(AppR.id.holding_page_background)!!)
            }

            .also{ disposables.plusAssign(it) }
    }


    /**
     * Example: a model with only a title set still takes the first branch, so the text view gets
     * instructionsWithCta or instructionsWithNoCta even when that value is null and the text shows
     * blank. In the fallback branch the title and link keep their layout text.
     */
    private fun setHoldingStoreValues(storeModel: HoldingScreenStorageModel, linkEnabled: Boolean) {
        // The default texts are only used when the model carries no values at all
        if (storeModel.title != null || storeModel.link != null || storeModel.instructionsWithCta != null || storeModel.instructionsWithNoCta != null) {
            findViewById<TextView>(AppR.id.holding_page_title)!!.text = storeModel.title
            if (linkEnabled) {
                findViewById<TextView>(AppR.id.holding_page_text)!!.text = storeModel.instructionsWithCta
            } else {
                findViewById<TextView>(AppR.id.holding_page_text)!!.text = storeModel.instructionsWithNoCta
            }
            findViewById<TextView>(AppR.id.holding_page_link)!!.text = storeModel.link
        } else {
            if (linkEnabled) {
                findViewById<TextView>(AppR.id.holding_page_text)!!.text = resources.getString(R.string.holding_page_text_with_redirect)
            } else {
                findViewById<TextView>(AppR.id.holding_page_text)!!.text = resources.getString(R.string.holding_page_text_without_redirect)
            }
        }
    }
}
