/*
 * Loads a remote image into an ImageView through Glide, using a URL built for the screen width and
 * a view animation that plays when the image is shown. loadImage first checks that the host
 * activity is still alive. It then builds the sized URL and the transition options, and hands them
 * with the caller's RequestOptions to one Glide request. Each call creates its own ImageTarget, so
 * the transition cached inside it is reused only within that request.
 */
package com.zalmerix.app.ui.tabhost.explore

import android.content.Context
import android.graphics.drawable.Drawable
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import com.bumptech.glide.GenericTransitionOptions
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.transition.Transition
import com.bumptech.glide.request.transition.TransitionFactory
import com.bumptech.glide.request.transition.ViewAnimationFactory
import com.zalmerix.app.util.ImageUrlBuilder

class ExploreImageLoader {

    companion object {

        fun loadImage(context: Context,
                      view: ImageView,
                      url: String,
                      fadeAnimation: Int,
                      requestOptions: RequestOptions) {

            // Glide rejects loads tied to a destroyed activity, so the call returns here without
            // touching the view; this also means the context must be an AppCompatActivity.
            if ((context as AppCompatActivity).isDestroyed || context.isFinishing) {
                return
            }


            // The URL is sized from the view's own context, while the Glide request follows the
            // lifecycle of the passed context.
            val imageViewContext = view.context
            val imageUrl = buildImageUrl(url, imageViewContext)
            val thumbnailRequest = createPlaceholder(fadeAnimation)

            Glide
                    .with(context)
                    .load(imageUrl)
                    .apply(requestOptions)
                    .transition(thumbnailRequest)
                    .into(view)

        }

        /**
         * Width is the full display width in pixels, not the view's width; on a 1080-pixel-wide
         * screen every image is requested at 1080.
         */
        private fun buildImageUrl(url: String, context: Context): String {
            val imageUrl = ImageUrlBuilder(context)
                    .setUrl(url)
                    .addParam("strip", "true")
                    .addFlagParam("img404")
                    .withWidth(context.resources.displayMetrics.widthPixels)
                    .toString()
            return imageUrl
        }

        /**
         * The factory is declared for Int but handed to options for Drawable; generics are erased
         * at runtime, so the cast only satisfies the compiler.
         */
        @Suppress("UNCHECKED_CAST")
        private fun createPlaceholder(fadeAnimation: Int): GenericTransitionOptions<Drawable> {
            val thumbnailRequest = GenericTransitionOptions<Drawable>()
                    .transition(ImageTarget(fadeAnimation) as TransitionFactory<Drawable>)
            return thumbnailRequest
        }
    }

    // Always builds the view animation transition as for a first, remotely loaded resource
    private class ImageTarget(private val position: Int) : TransitionFactory<Int> {

        /**
         * Built on the first build call and returned unchanged on every later one.
         */
        private var cachedRequest: Transition<Int>? = null

        override fun build(dataSource: DataSource, isFirstResource: Boolean): Transition<Int> {
            if (cachedRequest == null) {
                // position is passed on as the animation resource that ViewAnimationFactory plays
                // on the target view.
                cachedRequest = ViewAnimationFactory<Int>(position).build(DataSource.REMOTE, true)
            }
            return cachedRequest!!
        }
    }

}
