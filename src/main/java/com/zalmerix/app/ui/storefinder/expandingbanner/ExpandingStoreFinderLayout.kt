/*
 * Implements a pull-down banner: the user drags a single content view downward to uncover a head
 * view stacked directly above it, and releasing past a threshold expands the banner. Touches enter
 * through onInterceptTouchEvent, which records the press and, when the content cannot scroll up at
 * the touch point, routes the event into onTouchEvent. onTouchEvent moves both children together
 * through moveBy, reports progress and OPEN/CLOSED state to an ExpansionStateListener and an
 * optional progress bar, and snaps back or expands on release. The Animation objects drive the
 * snap-back and expand motion by calling scrollTo on each frame, and their listeners clear the
 * animating and head-shown flags when they end. ensureContentLayout must run before any offset
 * math, because it caches the content view, its rest top and the open threshold.
 */
package com.zalmerix.app.ui.storefinder.expandingbanner

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import android.view.animation.Animation
import android.view.animation.DecelerateInterpolator
import android.view.animation.Transformation
import androidx.core.view.ViewCompat
import com.zalmerix.app.context.getAppComponent
import com.zalmerix.app.remoteconfig.RemoteConfig
import com.zalmerix.app.ui.storefinder.banner.StoreFinderBannerView
import com.zalmerix.app.util.AccessibilityUtils
import com.zalmerix.app.util.AnimationListenerAdapter
import com.tigerspike.newlook.R
import javax.inject.Inject

/**
 * Hosts at most two children: one content view and a head view, which defaults to a
 * StoreFinderBannerView and is added during the first measure.
 */
class ExpandingStoreFinderLayout(context: Context, val attrs: AttributeSet) : ViewGroup(context, attrs) {

    @Inject
    lateinit var remoteConfigValues: RemoteConfig

    /**
     * Y of the previous touch event; each drag step moves the content by the change since this
     * value.
     */
    private var lastY: Float = 0.toFloat()
    private var startProgress: Float = 0.toFloat()
    private var triggerPercentage = 0f
    /**
     * How far the content currently sits below its rest top contentTop, in pixels; moveBy keeps it
     * from going negative.
     */
    private var currentOffset: Int = 0
    private var touchSlop: Int = 0
    /**
     * -1 means not yet computed; ensureContentLayout fills it in once the parent has a height.
     */
    private var openThreshold = -1
    private var spacingDp = 4
    private var maxHeightRatio = 0.9f
    private var expandedHeightDp = 100
    /**
     * Below the open threshold, finger movement is scaled by this factor when moving the content.
     */
    private val dragResistance = 0.8f
    private val decelerateInterpolator = DecelerateInterpolator(2.0f)
    private val triggerInterpolator = AccelerateInterpolator(1.5f)
    private val alphaInterpolator = AccelerateInterpolator(3.8f)
    private val shortDuration = 400L
    private val longDuration = 500L
    /**
     * Last state sent to the listener; setExpansionState skips repeats of the same state.
     */
    private var state = ExpansionState.CLOSED
    private var tapCandidate = true
    private var animating = false
    /**
     * Allows one haptic pulse per state change; focusHeadView clears it and setExpansionState sets
     * it again.
     */
    private var needsFocus: Boolean = true
    /**
     * Copy of the press that began the gesture, so moves can be measured from it; it is recycled
     * on the next press or on ACTION_CANCEL.
     */
    private var downEvent: MotionEvent? = null
    private var expandedHeightPx: Int = 0
    /**
     * Top the content had when the current offset or head animation started; both animations
     * interpolate away from it.
     */
    private var targetOffset: Int = 0
    private var marginPx: Int = 0
    /**
     * Content view's top when first cached, which is its rest position while collapsed.
     */
    private var contentTop = 0
    private var headViewShowing = false
    private var hasCustomHeadview = false
    private var headView: View? = null
    private var progressBar: ExpandingProgressBar? = null
    private var contentView: View? = null
    private var expansionStateChangeListener: ExpansionStateListener? = null
    /**
     * Multiplier on openThreshold that gives the head animation its target top; with a threshold
     * of 300 and the default 2.0, the content animates toward 600.
     */
    private var headviewOffset = 2.0

    private val resetListener = object : AnimationListenerAdapter() {
        override fun onAnimationEnd(animation: Animation) {
            // Clears the stored drag progress once the progress animation has run down to zero.
            triggerPercentage = 0.0f
        }
    }

    private val collapseListener = object : AnimationListenerAdapter() {
        override fun onAnimationEnd(animation: Animation) {
            animating = false
        }
    }

    private val idleAnimation = IdleAnimation()

    private val openListener = object : AnimationListenerAdapter() {
        override fun onAnimationEnd(animation: Animation) {
            // The idle timer has finished, so the content now slides back to rest; headViewShowing
            // stays true until this point, which makes moves and releases during the hide step
            // return false.
            collapseRunnable.run()
            headViewShowing = false
        }
    }

    private val hideRunnable = Runnable {
        startResetAnimation(openListener)
    }

    private val showRunnable = Runnable {
        animating = true
        // Passes the current top as the start; headviewAnimation then moves the content from there
        // to its expanded position.
        animateContentTo(contentView!!.top, collapseListener)
    }

    private val collapseRunnable = Runnable {
        animating = true
        animateOffsetTo(contentView!!.top, collapseListener)
    }

    /**
     * Runs the reported progress from startProgress down to 0; at interpolated time 0.5 with
     * startProgress 0.6, listeners get 0.3.
     */
    private val progressAnimation = object : Animation() {
        override fun applyTransformation(interpolatedTime: Float, t: Transformation) {
            interpolatedTime?.let {
                val value = startProgress + (0f - startProgress) * it
                expansionStateChangeListener?.onProgress(value)
                progressBar?.setProgress(value)
            }
        }
    }

    /**
     * Snap-back after a short drag: fades progress to 0 and animates the content from its current
     * top back to contentTop, both with the short duration.
     */
    private val autoAdjustRunnable = Runnable {
        animating = true
        startProgress = triggerPercentage
        progressAnimation.duration = shortDuration
        progressAnimation.setAnimationListener(resetListener)
        progressAnimation.reset()
        progressAnimation.interpolator = decelerateInterpolator
        startAnimation(progressAnimation)
        animateOffsetTo(contentView!!.top, collapseListener)
    }

    private val offsetAnimation = object : Animation() {
        override fun applyTransformation(interpolatedTime: Float, t: Transformation?) {
            var newTop = 0
            interpolatedTime?.let {
                // Moves linearly from targetOffset to contentTop; from 150 toward 50, interpolated
                // time 0.5 gives 100.
                newTop = if (targetOffset != contentTop) targetOffset + ((contentTop - targetOffset) * it).toInt()
                else contentTop
                scrollTo(newTop)
            }
        }
    }

    private val headviewAnimation = object : Animation() {
        override fun applyTransformation(interpolatedTime: Float, t: Transformation?) {
            val headViewOffset = openThreshold * headviewOffset
            var newTop = headViewOffset.toInt()
            interpolatedTime?.let {
                // When the content starts below the expanded target it eases toward it; otherwise
                // newTop keeps the target value and the content jumps there on every frame.
                if (targetOffset > openThreshold) {
                    newTop = targetOffset + ((openThreshold * headviewOffset - targetOffset) * it).toInt()
                }
                scrollTo(newTop)
            }
        }
    }

    init {
        // Distance a finger must move before this code treats the gesture as a drag rather than a
        // tap.
        touchSlop = ViewConfiguration.get(context).scaledTouchSlop
        // ViewGroups skip drawing by default; this turns drawing on so the invalidate calls in
        // moveBy redraw the layout.
        setWillNotDraw(false)
        marginPx = (spacingDp * resources.displayMetrics.density).toInt()
        requestLayout()
    }

    fun getHeadviewOffset(): Double {
        return headviewOffset
    }

    fun setHeadviewOffset(offset: Double) {
        this.headviewOffset = offset
    }

    /**
     * Writes the same field as setHeadviewOffset.
     */
    fun setHeaderOffset(headerOffset: Double) {
        this.headviewOffset = headerOffset
    }

    /**
     * IdleAnimation changes nothing on screen; it is started only so that the listener's end
     * callback runs on the content view's animation timing.
     */
    private fun startResetAnimation(listener: Animation.AnimationListener) {
        idleAnimation.reset()
        idleAnimation.setAnimationListener(listener)
        contentView!!.startAnimation(idleAnimation)
    }

    private fun animateContentTo(offset: Int, listener: Animation.AnimationListener) {
        targetOffset = offset
        headviewAnimation.reset()
        headviewAnimation.duration = longDuration
        headviewAnimation.setAnimationListener(listener)
        headviewAnimation.interpolator = decelerateInterpolator
        contentView!!.startAnimation(headviewAnimation)
    }

    /**
     * Hides the head view first, so the snap-back never shows a half-faded banner.
     */
    private fun animateOffsetTo(offset: Int, listener: Animation.AnimationListener) {
        headView?.alpha = 0f
        targetOffset = offset
        offsetAnimation.reset()
        offsetAnimation.duration = shortDuration
        offsetAnimation.setAnimationListener(listener)
        offsetAnimation.interpolator = decelerateInterpolator
        contentView!!.startAnimation(offsetAnimation)
    }

    /**
     * Shifts the event into the target's coordinates, which changes the event passed in, so
     * callers pass a copy; returns true when the target can still scroll up or a child under the
     * point can.
     */
    private fun isTouchScrollable(mTarget: View, event: MotionEvent): Boolean {
        event.offsetLocation((mTarget.scrollX - mTarget.left).toFloat(), (mTarget.scrollY - mTarget.top).toFloat())
        return ViewCompat.canScrollVertically(mTarget, -1) || dispatchToHitChild(mTarget, event)
    }

    /**
     * Recurses into the first child whose hit rectangle contains the point; a point that hits no
     * child counts as not scrollable.
     */
    private fun dispatchToHitChild(mTarget: View, event: MotionEvent): Boolean {
        if (mTarget is ViewGroup) {
            val vg = mTarget
            if (vg.childCount > 0) {
                var i = 0
                val childCount = vg.childCount

                while (true) {
                    val child = vg.getChildAt(i)
                    val tmpRect = Rect()
                    child.getHitRect(tmpRect)

                    if (tmpRect.contains(event.x.toInt(), event.y.toInt())) {
                        return isTouchScrollable(child, event)
                    }

                    if (++i >= childCount) {
                        return false
                    }
                }
            }
        }

        return false
    }

    /**
     * Replaces any earlier head view, does nothing if the same view is passed again, and adds the
     * new one with match-parent width and wrap-content height.
     */
    private fun setCustomHeadview(newHead: View?) {
        val oldHead = headView

        if (oldHead != null) {
            if (oldHead === newHead) {
                return
            }

            removeView(oldHead)
        }

        headView = newHead

        newHead?.let {
            AccessibilityUtils.setHapticEnabled(it, remoteConfigValues.isHapticFeedbackEnabled)
        }

        addView(headView, ViewGroup.MarginLayoutParams(-1, -2))
        hasCustomHeadview = true
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Injects remoteConfigValues, which setCustomHeadview reads when the first measure adds
        // the default head view.
        getAppComponent(this).inject(this)
        removeCallbacks(autoAdjustRunnable)
        removeCallbacks(collapseRunnable)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        removeCallbacks(collapseRunnable)
        removeCallbacks(autoAdjustRunnable)
    }

    fun setExpansionListener(expansionStateChangeListener: ExpansionStateListener) {
        this.expansionStateChangeListener = expansionStateChangeListener
    }

    /**
     * A value of 0 clears the stored progress without notifying anyone, values above 1.1 are
     * dropped, and anything else is stored and sent to the listener and the progress bar.
     */
    private fun setTriggerPercentage(percentage: Float) {
        when {
            percentage == 0f -> triggerPercentage = 0f
            percentage > 1.1f -> return
            else -> {
                triggerPercentage = percentage
                expansionStateChangeListener?.onProgress(percentage)
                progressBar?.setProgress(percentage)
            }
        }
    }

    /**
     * Alphas below 0.01, including 0, are ignored, so the head view keeps its previous alpha.
     */
    private fun setHeaderAlpha(alpha: Float) {
        when {
            alpha == 0f -> return
            alpha < 0.01f -> return
            else -> {
                headView?.alpha = alpha
            }
        }
    }

    fun collapse() {
        // Starts the hide sequence; the listener is told only when one is set, and that listener
        // is also the one that receives the state change.
        setHeadViewShowing(false)

        expansionStateChangeListener?.let {
            it.onProgress(0.0f)
            setExpansionState(ExpansionState.CLOSED)
        }
    }

    val isHeadViewShowing: Boolean
        get() {
            return headViewShowing
        }

    /**
     * Does nothing when the requested value matches the current one, so repeated expand or
     * collapse calls do not restart the animations.
     */
    private fun setHeadViewShowing(shouldHeadViewShow: Boolean) {
        if (headViewShowing != shouldHeadViewShow) {
            ensureContentLayout()
            triggerPercentage = 0f
            headViewShowing = shouldHeadViewShow

            if (shouldHeadViewShow) {
                progressBar?.setProgress(1f) //100%
                headView?.alpha = 1f
                showRunnable.run()
                progressBar?.setProgress(0f)
            } else {
                progressBar?.setProgress(0f)
                // Kept true on purpose until openListener clears it at the end of the hide
                // sequence, so touches during the hide are not handled as drags.
                headViewShowing = true
                removeCallbacks(collapseRunnable)
                removeCallbacks(autoAdjustRunnable)
                hideRunnable.run()
            }
        }
    }

    private fun getContentView(): View {
        // The content is whichever of the first two children is not the head view.
        return if (getChildAt(0) === headView) getChildAt(1) else getChildAt(0)
    }

    /**
     * Caches the content view and its rest top on the first call only; later relayouts do not
     * update contentTop.
     */
    private fun ensureContentLayout() {
        if (contentView == null) {
            if (childCount > 2 && !isInEditMode) {
                throw IllegalStateException("can host ONLY one direct child")
            }

            contentView = getContentView()
            contentTop = contentView!!.top
        }

        if (openThreshold == -1 && parent != null) {

            if ((parent as View).height > 0) {
                val displayMetrics = resources.displayMetrics
                expandedHeightPx = (expandedHeightDp * displayMetrics.density).toInt()
                val headViewHeight = expandedHeightPx + contentTop

                // The threshold is the smaller of head height plus rest top and 90% of the parent
                // height; at density 2 the head is 200 px, so with contentTop 0 and a parent of
                // 1000 px it is 200, and with a parent of 200 px it is 180.
                val maxOpenThreshold = if ((parent as View).height * maxHeightRatio > headViewHeight) {
                    headViewHeight
                } else {
                    (parent as View).height * maxHeightRatio
                }
                openThreshold = maxOpenThreshold.toInt()
            }
        }
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        if (childCount == 0) {
            return
        }

        val head = headView
        val lp = head!!.getLayoutParams() as ViewGroup.MarginLayoutParams
        val left = paddingLeft + lp.leftMargin
        // Places the head view's bottom edge at the content's top, so both move together as
        // currentOffset grows.
        val top = currentOffset - head.measuredHeight + paddingTop + lp.topMargin
        val right = left + head.measuredWidth
        val bottom = top + head.measuredHeight

        head.layout(left, top, right, bottom)

        val content = getContentView()
        val lp2 = content!!.getLayoutParams() as ViewGroup.MarginLayoutParams
        val left2 = paddingLeft + lp2.leftMargin
        // Only half of the content's top margin is applied here.
        val top2 = currentOffset + paddingTop + lp2.topMargin / 2
        val right2 = left2 + content.measuredWidth
        val bottom2 = top2 + content.measuredHeight

        content.layout(left2, top2, right2, bottom2)
    }



    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        // A default head view is added only when none was set, and before the child-count check,
        // so the content is the one other child.
        if (!hasCustomHeadview) {
            setCustomHeadview(StoreFinderBannerView(context))
        }

        if (this.childCount > 2 && !this.isInEditMode) {
            throw IllegalStateException("can host one child content view.")
        } else {
            measureChildWithMargins(headView, widthMeasureSpec, 0, heightMeasureSpec, 0)

            val content: View? = this.getContentView()

            if (this.childCount > 0) {
                val lp = content!!.getLayoutParams() as ViewGroup.MarginLayoutParams
                // The content gets exactly the layout's size minus padding and its own margins,
                // whatever its requested size.
                content.measure(
                        MeasureSpec.makeMeasureSpec(this.measuredWidth - this.paddingLeft - this.paddingRight - lp!!.leftMargin - lp.rightMargin, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(this.measuredHeight - this.paddingTop - this.paddingBottom - lp.topMargin - lp.bottomMargin, MeasureSpec.EXACTLY)
                )
            }

        }
    }

    /**
     * Only MarginLayoutParams are accepted, because layout and measure cast every child's params
     * to that type.
     */
    override fun checkLayoutParams(p: ViewGroup.LayoutParams): Boolean {
        return p is ViewGroup.MarginLayoutParams
    }

    override fun generateDefaultLayoutParams(): ViewGroup.LayoutParams {
        return ViewGroup.MarginLayoutParams(-1, -1)
    }

    override fun generateLayoutParams(p: ViewGroup.LayoutParams): ViewGroup.LayoutParams {
        return ViewGroup.MarginLayoutParams(p)
    }

    override fun generateLayoutParams(attrs: AttributeSet): ViewGroup.LayoutParams {
        return ViewGroup.MarginLayoutParams(context, attrs)
    }

    override fun addView(child: View, index: Int, params: ViewGroup.LayoutParams) {
        // Throws once two children exist; the head view counts as one of them.
        if (childCount > 1 && !isInEditMode) {
            throw IllegalStateException("can host ONLY one child content view")
        } else {
            super.addView(child, index, params)
        }
    }

    override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        val handled: Boolean = super.dispatchTouchEvent(event)
        // Claims every ACTION_DOWN, even when no child consumed it, so the later moves and the
        // release still reach this layout.
        return if (event.action == MotionEvent.ACTION_DOWN) {
            true
        } else {
            handled
        }
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        var handled = false
        ensureContentLayout()

        val y = ev.y

        // A new press interrupts any running animation so the drag can take over.
        if (animating && ev.action == MotionEvent.ACTION_DOWN) {
            animating = false
        }

        if (!isEnabled) {
            return false
        } else {
            when (ev.action) {
                MotionEvent.ACTION_DOWN -> {
                    setTriggerPercentage(0.0f)
                    // The press is kept so later moves measure distance from it. It is released
                    // on the next press or on ACTION_CANCEL.
                    downEvent?.recycle()
                    downEvent = MotionEvent.obtain(ev)
                    lastY = downEvent!!.y
                    tapCandidate = true
                }

                // Within the touch slop this only moves lastY along with the finger, so small
                // jitter does not add up into a drag.
                MotionEvent.ACTION_MOVE -> isBeyondTouchSlop(y)
                MotionEvent.ACTION_UP -> isBeyondTouchSlop(y)
            }

            // A copy is used because isTouchScrollable shifts the event's coordinates.
            val event = MotionEvent.obtain(ev)
            if (!animating) {
                // The pull-down gesture is handled only when the content cannot scroll up at the
                // touch point; otherwise lastY is kept current so a later drag does not jump.
                if (!isTouchScrollable(contentView!!, event)) {
                    handled = onTouchEvent(ev)
                } else {
                    lastY = ev.y
                }
            } else {
                lastY = ev.y
            }
            event.recycle()

            // Returning true steals the rest of the gesture from the children.
            return if (!handled) super.onInterceptTouchEvent(ev) else handled
        }
    }

    private fun isBeyondTouchSlop(y: Float): Boolean {
        if (downEvent != null) {
            if (Math.abs(y - downEvent!!.y) >= touchSlop) {
                return true
            }

            lastY = y
            return false
        }

        return true
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (!isEnabled) return false

        val action = event.action
        val top = contentView!!.top

        // Recomputed from the real content position on every event instead of trusting the stored
        // value.
        currentOffset = top - contentTop

        when (action) {
            MotionEvent.ACTION_DOWN -> {
            }

            MotionEvent.ACTION_MOVE -> {
                if (downEvent == null) {
                    return false
                }

                if (animating) {
                    return false
                }

                val y = event.y
                val yDiff = y - downEvent!!.y

                // Once the finger leaves the slop in either direction, the gesture is no longer
                // treated as a tap.
                if (tapCandidate && (yDiff > touchSlop || yDiff < -touchSlop)) {
                    tapCandidate = false
                }
                if (isHeadViewShowing) {
                    lastY = event.y
                    return false
                } else {
                    val percentage: Float
                    // At or past the threshold the banner counts as open; the haptic pulse runs
                    // once per state change because of needsFocus.
                    if (top >= openThreshold) {
                        expansionStateChangeListener!!.onProgress(1f)
                        setExpansionState(ExpansionState.OPEN)
                        focusHeadView()
                        progressBar?.setProgress(1f)
                        removeCallbacks(autoAdjustRunnable)
                    } else {

                        // The accelerate factor 1.5 gives ratio cubed; with expandedHeightPx 200
                        // and currentOffset 100, progress is 0.5³ = 0.125.
                        percentage = triggerInterpolator.getInterpolation(currentOffset.toFloat() / expandedHeightPx)

                        setTriggerPercentage(percentage)


                        // With factor 3.8 the alpha is ratio to the power 7.6; at ratio 0.5 that
                        // is about 0.005, which setHeaderAlpha ignores, so the header stays hidden
                        // until the drag is nearly complete.
                        val alpha = alphaInterpolator.getInterpolation(currentOffset.toFloat() / expandedHeightPx)
                        setHeaderAlpha(alpha)

                        // If the finger moved down since the last event, or the content is still
                        // below rest, a pending snap-back is cancelled, since
                        // scheduleAutoAdjust(true) only cancels. Moving up while at rest reports
                        // CLOSED and hands the move back.
                        if (y - lastY > 0 || top >= contentTop + 1) {
                            scheduleAutoAdjust(true)
                        } else {
                            removeCallbacks(autoAdjustRunnable)
                            lastY = event.y
                            expansionStateChangeListener!!.onProgress(0.0f)
                            setExpansionState(ExpansionState.CLOSED)
                            progressBar?.setProgress(0f)
                            return false
                        }
                    }

                    //If no head view showing then apply drag resistance
                    if (top < contentTop || isHeadViewShowing) {
                        moveBy((y - lastY).toInt(), true)
                    } else {
                        // At or below the threshold the content lags the finger; a 10 px move
                        // shifts it (10 × 0.8).toInt() = 8 px.
                        moveBy(((y - lastY) * dragResistance).toInt(), false)
                    }

                    lastY = event.y

                    return true
                }
            }
            MotionEvent.ACTION_UP -> {
                if (headViewShowing) {
                    return false
                }

                // A release short of the full head height snaps back; otherwise the banner
                // expands.
                if (currentOffset < expandedHeightPx) {
                    scheduleAutoAdjust(false)
                    return false
                }
                expand()
                return true
            }
            MotionEvent.ACTION_CANCEL -> {
                // Recycles the stored press so a canceled gesture leaves no press behind.
                if (downEvent == null) {
                    return false
                } else {
                    downEvent!!.recycle()
                    downEvent = null
                    return false
                }
            }
        }

        return false
    }

    private fun focusHeadView() {
        if (needsFocus) {
            headView?.let {
                AccessibilityUtils.performHaptic(it)
            }
            needsFocus = false
        }
    }

    private fun expand() {
        removeCallbacks(autoAdjustRunnable)
        setHeadViewShowing(true)
    }

    /**
     * Resets needsFocus on every real change so the next opening pulses again, notifies the
     * listener, which must be set, and announces the new state for accessibility.
     */
    private fun setExpansionState(newState: ExpansionState) {
        if (this@ExpandingStoreFinderLayout.state == newState) return
        this@ExpandingStoreFinderLayout.needsFocus = true
        this@ExpandingStoreFinderLayout.state = newState
        expansionStateChangeListener!!.onStateChanged(newState)
        if (newState == ExpansionState.OPEN) {
            val expandedMessage = resources.getString(R.string.accessibility_store_finder_widget_expanded)
            AccessibilityUtils.sendAccessibilityAnnouncement(context, expandedMessage)
        } else {
            val closedMessage = resources.getString(R.string.accessibility_store_finder_widget_closed)
            AccessibilityUtils.sendAccessibilityAnnouncement(context, closedMessage)
        }
    }

    /**
     * Clamps the target to the rest top, then moves by the gap between that target and the
     * content's current top.
     */
    private fun scrollToOffset(offset: Int, smoothScroll: Boolean) {
        var absoluteOffset = offset
        if (absoluteOffset < contentTop) {
            absoluteOffset = contentTop
        }
        val content = contentView
        if (content != null) {
            val diff = absoluteOffset - content.top
            moveBy(diff, smoothScroll)
        }
    }

    /**
     * Moves the content and head view together; a move that would make currentOffset negative
     * snaps to rest instead. From offset 5 a delta of -8 becomes scrollToOffset(contentTop), which
     * moves by -5 and leaves the offset at 0.
     */
    private fun moveBy(delta: Int, mustMove: Boolean) {
        var localDelta = delta

        if (localDelta == 0) {
            return
        }
        if (currentOffset + localDelta < 0) {
            scrollToOffset(contentTop, mustMove)
        } else {
            contentView!!.offsetTopAndBottom(localDelta)
            headView?.offsetTopAndBottom(localDelta)
            currentOffset += localDelta
            invalidate()
        }
    }

    /**
     * Treats the argument as an absolute top for the content and limits the move so that the top
     * never goes below 0.
     */
    private fun scrollTo(orientation: Int) {
        var delta = orientation - contentView!!.top
        if (contentView!!.top + delta < 0) {
            delta = -contentView!!.top
        }
        moveBy(delta, true)
    }

    /**
     * Always cancels a pending snap-back; it posts a new one, with no delay, only when delayed is
     * false.
     */
    private fun scheduleAutoAdjust(delayed: Boolean) {
        removeCallbacks(autoAdjustRunnable)
        if (!delayed) {
            postDelayed(autoAdjustRunnable, 0)
        }
    }

    fun setProgressView(progressBar: ExpandingProgressBar) {
        this.progressBar = progressBar
    }

    private inner class IdleAnimation : Animation() {
        override fun applyTransformation(interpolatedTime: Float, t: Transformation) {}
    }

    /**
     * onProgress receives values from 0 up to 1.1 during a drag and 1 once open; onStateChanged
     * gets only real changes.
     */
    interface ExpansionStateListener {
        fun onStateChanged(newState: ExpansionState)
        fun onProgress(progress: Float)
    }

    enum class ExpansionState {
        OPEN,
        CLOSED
    }
}
