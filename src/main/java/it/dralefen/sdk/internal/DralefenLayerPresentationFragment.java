/*
 * Runs a bottom drawer that shows a stack of layer fragments, plus an overlay and a full-screen
 * layer above it, and decides how back presses, scrim taps and drawer events move between them. A
 * layer pushed before the fragment is resumed waits in pendingLayerQueue until onResume. Once
 * pushed, it goes on layerStack, and only the top entry is shown in the drawer under LAYER_TAG.
 * Showing an overlay hides the drawer and tells the registered listeners; feedback events from the
 * overlay's view model remove it or offer a retry. Views are bound in onViewCreated and released
 * in onDestroyView, so any method that touches drawer needs a live view.
 */
package it.dralefen.sdk.internal;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.snackbar.Snackbar;

import it.dralefen.sdk.R;
import it.dralefen.sdk.DralefenSession;
import it.dralefen.sdk.helpers.DralefenSessionProvider;
import it.dralefen.sdk.ui.DralefenFragment;

import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.Stack;

public class DralefenLayerPresentationFragment extends Fragment
		implements DralefenSessionProvider,
		DralefenDrawerStateChangedListener,
		DralefenLayerPresentationController,
        LayerActionListener,
        TitleUpdateListener {

	/**
	 * The child fragment manager looks up the current layer, overlay and full-screen layer by
	 * these three tags, so each slot holds at most one findable fragment.
	 */
	private static final String LAYER_TAG = "LAYER_TAG";
	private static final String OVERLAY_TAG = "OVERLAY_TAG";
	private static final String FULLSCREEN_LAYER_TAG = "FULLSCREEN_LAYER_TAG";

	/**
	 * Duration in milliseconds for every view property animation here: drawer in and out, overlay
	 * slide-down and scrim fade.
	 */
	private static final long ANIMATION_LENGTH = 250;

	/**
	 * Keeps the current overlay's view model so its observers can be cleared when another overlay
	 * replaces it or the view is destroyed.
	 */
	private final HashSet<ObservableViewModel> overlayViewModels = new HashSet<>();

	ViewGroup overlayContainer;
	View overlayBackgroundScrim;
	DralefenDrawer drawer;
	DralefenBaseLayerFragment fullScreenLayer;
	DralefenProductPreviewLayerFragment previewLayer;

	/**
	 * Index 0 is the root layer and the top is the one shown. The stack is created on the first
	 * resumed push and set back to null in onDestroyView, so every reader checks for null.
	 */
	private Stack<LayerSetup> layerStack;
	/**
	 * Holds, first in first out, the setups pushed while the fragment was not resumed.
	 */
	private ArrayDeque<LayerSetup> pendingLayerQueue;

	/**
	 * Created on the first addListener call; every add, remove and iteration locks the set itself.
	 */
	private Set<DralefenLayerPresentationStateChangedListener> listeners;

	private DralefenPreviewLayerStateChangedListener previewLayerStateChangedListener;
	private DralefenDrawerStateChangedListener drawerStateChangedListener;

	/**
	 * Handles only the remove-fragment and display-retry events from an overlay view model and
	 * ignores any other event name.
	 */
	private final DralefenOverlayViewModelObserver userFeedbackObserver = new DralefenOverlayViewModelObserver() {
		@Override
		public void onUpdate(
				ObservableViewModel viewModel,
				final BaseAnalyticsEvent event) {

			String action = event.getName();
			switch (action) {
				case "user_feedback.remove_fragment":
					Fragment fragment = getChildFragmentManager()
							.findFragmentByTag(OVERLAY_TAG);

					//null check for special case where fragment has already been removed
					if (fragment == null) return;

					// The params must hold a Boolean under this key; if the value is missing,
					// unboxing it fails.
					boolean shouldAnimate = (boolean) event.getParams().get("user_feedback.payload.should_animate");

					if (shouldAnimate) {
						// The container slides down by its own height, and the overlay is removed
						// only when the animation ends. The overlay is looked up again at that
						// point because it may already be gone.
						overlayContainer.animate()
								.y(overlayContainer.getHeight())
								.setDuration(ANIMATION_LENGTH)
								.setListener(new AnimatorListenerAdapter() {
									@Override
									public void onAnimationEnd(Animator animation) {
										removeOverlayFragment(getChildFragmentManager()
												.findFragmentByTag(OVERLAY_TAG));
									}
								})
								.start();

						// The scrim fades out alongside the container and is set to GONE only once
						// its fade has finished.
						overlayBackgroundScrim.animate()
								.alpha(0)
								.setDuration(ANIMATION_LENGTH)
								.setListener(new AnimatorListenerAdapter() {
									@Override
									public void onAnimationEnd(Animator animation) {
										overlayBackgroundScrim.setVisibility(View.GONE);
									}
								})
								.start();

					} else {
						// Without animation, the overlay is removed at once. The slide-down
						// animation is skipped, so the container keeps its current Y.
						overlayBackgroundScrim.setVisibility(View.GONE);
						getChildFragmentManager()
								.beginTransaction()
								.remove(getChildFragmentManager().findFragmentByTag(OVERLAY_TAG))
								.commit();
					}

					//restore the drawer
					animateViewIn(drawer);
					// let fragment listeners know that the overlay has been removed
					notifyOverlayRemoved();
					break;
				case "user_feedback.display_retry":
					// The score must be stored as an Integer; it is kept so that the retry action
					// can submit the same score again.
					int score = (int) event.getParams().get("user_feedback.payload.score");

					Snackbar snackbar = Snackbar.make(getView(),
							R.string.dralefen_user_feedback_submission_error,
							Snackbar.LENGTH_LONG);
					snackbar.setActionTextColor(ContextCompat.getColor(getContext(), R.color.dralefen_blue));
					snackbar.setAction(R.string.dralefen_user_feedback_retry, createRetryListener(viewModel, snackbar, score));
					snackbar.show();
					break;
			}
		}

		// Uses commitAllowingStateLoss because the animation may end after the host's state has
		// been saved; a null fragment is ignored.
		void removeOverlayFragment(Fragment fragment) {
			if (fragment == null) return;

			getChildFragmentManager().beginTransaction()
					.remove(fragment)
					.commitAllowingStateLoss();
		}
	};

	/**
	 * Removes whatever layer fragment is shown and does nothing when none is found. This leaves
	 * layerStack unchanged, so callers must update the stack themselves.
	 */
	private void removeTopLayerFragment() {
		Fragment fragment = getChildFragmentManager().findFragmentByTag(LAYER_TAG);
		if (fragment != null) {
			getChildFragmentManager().beginTransaction()
					.remove(fragment)
					.commitAllowingStateLoss();
		}
	}

	/**
	 * Sends a navigated-back event; layer_id is null when no layer fragment is shown.
	 */
	private void reportBackEvent() {
		DralefenBaseLayerFragment topLayerFragment = getTopLayerFragment();
		String layerId = topLayerFragment != null ? topLayerFragment.getLayerId() : null;

		Map<String, Object> analyticsEventParameters = new HashMap<>();
		analyticsEventParameters.put("layer_id", layerId);

		SharedInstanceManager.getInstance().getEventReporter().track(LayerDescriptor.createNavigatedBack(), analyticsEventParameters);
	}

	/**
	 * Null listeners are ignored, and the set drops duplicates, so adding the same listener twice
	 * still yields a single callback.
	 */
	public void addListener(DralefenLayerPresentationStateChangedListener listener) {
		if (listener == null) {
			return;
		}

		if (listeners == null) {
			listeners = new HashSet<>();
		}

		synchronized (listeners) {
			listeners.add(listener);
		}
	}

	/**
	 * Removes the layer with no animation. The field is cleared in runOnCommit, once the
	 * transaction has executed, so onBackPressed still sees the layer until then. Listeners are
	 * told only when notify is true.
	 */
	@Override
	public void dismissFullScreenLayer(final boolean notify) {
		if (this.fullScreenLayer == null) { return; }

		super.getChildFragmentManager().beginTransaction()
				.setCustomAnimations(0, 0, 0, 0)
				.remove(this.fullScreenLayer)
				.runOnCommit(new Runnable() {
					@Override
					public void run() {
						fullScreenLayer = null;
						if (notify) {
							notifyOverlayRemoved();
						}
					}
				})
				.commitAllowingStateLoss();
	}

	/**
	 * The preview was added through the parent's child fragment manager by showPreviewLayer, so it
	 * must be removed there. The field is cleared straight away, without waiting for the commit.
	 */
	@Override
	public void dismissPreviewLayer() {
		if (this.previewLayer == null) {
			return;
		}
		this.getParentFragment().getChildFragmentManager().beginTransaction()
				.remove(this.previewLayer)
				.commit();
		this.previewLayer = null;
		if (this.previewLayerStateChangedListener != null) {
			this.previewLayerStateChangedListener.onDismiss();
		}
	}

	@Override
	public void displayOverlay(ObservableViewModel<Fragment> viewModel) {
		// The new overlay replaces any earlier one, so earlier view models are released here.
		// The one remembered has its observers cleared in onDestroyView. Adding the same view
		// model again keeps it.
		for (ObservableViewModel previous : overlayViewModels) {
			if (previous != viewModel) {
				previous.clearObservers();
			}
		}
		overlayViewModels.clear();
		overlayViewModels.add(viewModel);

		// Only a view model whose state is 1 gets the feedback observer; any other overlay is
		// shown without the remove and retry handling.
		if (viewModel.getState() == 1) {
			viewModel.addObserver(userFeedbackObserver);
		}

		// Goes on the back stack, so the system back stack can pop the overlay as well.
		super.getChildFragmentManager().beginTransaction()
				.setCustomAnimations(R.anim.dralefen_anim_slide_up, 0)
				.replace(R.id.dralefenLayerPresentation_viewGroup_overlayContainer,
						viewModel.getValue(),
						OVERLAY_TAG)
				.addToBackStack(null)
				.commit();

		// The animated removal path leaves the scrim at alpha 0 and the container moved down by
		// its own height, so both are reset before the new overlay shows.
		overlayBackgroundScrim.setAlpha(1);
		overlayBackgroundScrim.setVisibility(View.VISIBLE);
		overlayContainer.setY(0);

		//hide the drawer
		animateViewOut(drawer);
		// let fragment listeners know that the overlay has been added
		notifyOverlayAdded();
	}

	@Override
	public DralefenBaseLayerFragment getFullScreenFragment() {
		return this.fullScreenLayer;
	}

	@Override
	public View getRootView() {
		// Returns null before the view is created and after it is destroyed.
		if (getView() == null)
			return null;

		return super.getView().getRootView();
	}

	@Override
	public final DralefenSession getSession() {
		// Assumes the parent is a DralefenFragment. Any other parent throws ClassCastException.
		return ((DralefenFragment) getParentFragment()).getSession();
	}

	/**
	 * Returns null when no layer is shown or the fragment under LAYER_TAG is not a
	 * DralefenBaseLayerFragment.
	 */
	@Override
	public DralefenBaseLayerFragment getTopLayerFragment() {
		Fragment f = getChildFragmentManager().findFragmentByTag(LAYER_TAG);
		if (f instanceof DralefenBaseLayerFragment) {
			return (DralefenBaseLayerFragment) f;
		}
		return null;
	}

	@Override
	public void onBackClick(View view) {
		// While the thumbnail controller is presenting, back clicks are ignored entirely, so
		// nothing is popped or reported.
		if (TappableThumbnailController.isPresenting()) {
			return;
		}

		popLayer();
		reportBackEvent();
	}

	/**
	 * Checks in this order: full-screen layer, preview, hidden drawer, no overlay or layer,
	 * overlay, the top layer's own handling, then a pop. Returns whether the press was consumed.
	 * For example, a stack holding only a root whose ids lack 5 falls through every check and
	 * returns false.
	 */
	public boolean onBackPressed() {
		if (this.fullScreenLayer != null) {
			// The full-screen layer is dismissed whatever its own handler returns; only the return
			// value passes that result on.
			boolean consumed = this.fullScreenLayer.onBackPressed();
			dismissFullScreenLayer(true);
			return consumed;
		}

		if (this.previewLayer != null) {
			// Closes the preview by sending a dismiss tap to its delegate instead of removing it
			// directly, and always consumes the press.
			this.previewLayer.eventDelegate.onLayerEvent(
					new LayerTapEvent(
							this.previewLayer,
							"dralefen.button.preview.dismiss",
							new HashMap<String, Object>()
					)
			);
			return true;
		}

		if (drawer.getDrawerState() == BottomSheetBehavior.STATE_HIDDEN) {
			return false;
		}

		if (getChildFragmentManager().findFragmentByTag(DralefenLayerPresentationFragment.OVERLAY_TAG) == null &&
				getChildFragmentManager().findFragmentByTag(DralefenLayerPresentationFragment.LAYER_TAG) == null) {
			return false;
		}

		// Reported before the overlay check, so the back event is logged on the overlay, layer and
		// pop paths, and also on the final false return.
		reportBackEvent();

		Fragment fragment = getChildFragmentManager().findFragmentByTag(DralefenLayerPresentationFragment.OVERLAY_TAG);
		if (fragment != null && fragment.isAdded()) {
			getChildFragmentManager().beginTransaction()
					.setCustomAnimations(0, R.anim.dralefen_anim_slide_down)
					.remove(fragment)
					.commit();
			//restore the drawer
			animateViewIn(drawer);
			// let fragment listeners know that the overlay has been removed
			notifyOverlayRemoved();
			overlayBackgroundScrim.setVisibility(View.GONE);
			return true;
		}

		fragment = getChildFragmentManager().findFragmentByTag(DralefenLayerPresentationFragment.LAYER_TAG);
		// The top layer handles the press first; only if it declines does the stack pop.
		if (fragment != null
				&& fragment instanceof DralefenBaseLayerFragment
				&& ((DralefenBaseLayerFragment) fragment).onBackPressed()) {
			return true;
		}

		if (canPopLayer()) {
			popLayer();
			return true;
		}

		return false;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps the fragment instance across configuration changes, while the view-bound fields
		// are rebuilt in onViewCreated.
		super.setRetainInstance(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		return inflater.inflate(R.layout.fragment_dralefen_layer_presentation,
				container, false);
	}

	@Override
	public void onDestroyView() {
		// Releases every piece of state that points at views or callers. After this the fields are
		// null, so only onViewCreated makes drawer usable again.
		super.onDestroyView();

		// Observers are cleared and the view models are released.
		for (ObservableViewModel viewModel : overlayViewModels) {
			viewModel.clearObservers();
		}
		overlayViewModels.clear();

		if (this.pendingLayerQueue != null) {
			this.pendingLayerQueue.clear();
			this.pendingLayerQueue = null;
		}

		if (this.layerStack != null) {
			this.layerStack.clear();
			this.layerStack = null;
		}

		if (this.listeners != null) {
			this.listeners.clear();
			this.listeners = null;
		}

		this.fullScreenLayer = null;

		// Unregisters this fragment from the drawer before the reference is dropped, so the drawer
		// no longer calls back into it.
		drawer.setDrawerEventListener(null);
		drawer.setDrawerStateChangedListener(null);
		drawer = null;

		((ViewGroup) getView()).removeAllViews();
	}

	/**
	 * Does the same work as a scrim tap, then logs a dismiss whose type is exit_button.
	 */
	@Override
	public void onDismissClick(View view) {
		if (TappableThumbnailController.isPresenting()) {
			return;
		}

		onScrimClick(view);
		reportDismissEvent("exit_button");
	}

	/**
	 * Forwards the close to the outer listener if one is set, then logs the hidden state.
	 */
	@Override
	public void onDrawerClosed(DralefenDrawer drawer) {
		if (this.drawerStateChangedListener != null) {
			this.drawerStateChangedListener.onDrawerClosed(drawer);
		}
		reportDrawerStateChange(BottomSheetBehavior.STATE_HIDDEN);
	}

	/**
	 * The settle result is forwarded and also logged as the new drawer state.
	 */
	@Override
	public void onDrawerOpened(DralefenDrawer drawer, int settleResult) {
		if (this.drawerStateChangedListener != null) {
			this.drawerStateChangedListener.onDrawerOpened(drawer, settleResult);
		}
		reportDrawerStateChange(settleResult);
	}

	@Override
	public void onResume() {
		super.onResume();

		if (this.pendingLayerQueue != null) {
			synchronized (this.pendingLayerQueue) {
				// pushLayer no longer requeues now that the fragment is resumed, so this loop
				// empties the queue and pushes the entries in the order they arrived.
				while (!pendingLayerQueue.isEmpty()) {
					this.pushLayer(this.pendingLayerQueue.remove());
				}
			}
		}
	}

	@Override
	public void onScrimClick(View view) {
		// The full-screen layer wins. Otherwise, with stack [A, B] and A's ids containing 5, the
		// whole stack is cleared and the drawer hidden; without 5, the stack is cleared and A is
		// pushed again as the only layer, with no slide because the stack is empty.
		if (this.fullScreenLayer != null) {
			dismissFullScreenLayer(true);
		} else if (this.layerStack != null && this.layerStack.size() != 0) {
			if (this.layerStack.get(0).getSelection().getIds()
					.contains(5)) {
				// pop to the root of the stack
				popToRoot();
			} else {
				// clear the stack and push its bottom layer again
				LayerSetup rootLayer = this.layerStack.get(0);
				this.layerStack.clear();
				this.pushLayer(rootLayer);
			}
		} else {
			popToRoot();
		}
	}

	@Override
	public void onSwipeToDismiss() {
		// Only logs the dismiss; the drawer movement itself is not handled here.
		Map<String, Object> analyticsEventParameters = new HashMap<>();
		DralefenBaseLayerFragment topLayerFragment = getTopLayerFragment();
		String layerId = topLayerFragment != null ? topLayerFragment.getLayerId() : null;
		analyticsEventParameters.put("layer_id", layerId);

		analyticsEventParameters.put("dismiss_type", "swipe_down");

		SharedInstanceManager.getInstance().getEventReporter().track(LayerDescriptor.createDismissed(), analyticsEventParameters);
	}

	@Override
	public void onViewCreated(View v, Bundle savedInstanceState) {
		super.onViewCreated(v, savedInstanceState);
		// Binds the views from the inflated layout and registers this fragment for the drawer's
		// events and state changes.
		overlayBackgroundScrim = v.findViewById(R.id.dralefenLayerPresentation_view_overlayBackgroundScrim);
		overlayContainer = (ViewGroup) v.findViewById(R.id.dralefenLayerPresentation_viewGroup_overlayContainer);
		drawer = DralefenDrawer.class.cast(v.findViewById(R.id.dralefenLayerPresentation_dralefenDrawer));
		drawer.setDrawerEventListener(this);
		drawer.setDrawerStateChangedListener(this);
	}

	@Override
	public void popLayer() {
		// With stack [A, B, C], C is popped and a new fragment is created for B. It slides right
		// if B is cancelable, and the drawer takes B's configuration and size. An empty stack
		// removes the shown layer and hides the drawer.
		if (this.layerStack != null && this.layerStack.size() > 0) {
			this.layerStack.pop();
		}

		if (this.layerStack != null && this.layerStack.size() > 0) {
			boolean animated = this.layerStack.peek().isCancelable();
			int enterAnim = animated ? R.anim.dralefen_anim_fragment_enter_slide_right : 0;
			int exitAnim = animated ? R.anim.dralefen_anim_fragment_exit_slide_right : 0;

			showLayerFragment(this.layerStack.peek().getLayer().createFragment(), enterAnim, exitAnim);
			this.updateDrawerStack();
			drawer.setDrawerConfiguration(this.layerStack.peek().getSelection());
			drawer.setDrawerState(this.layerStack.peek().getSelection().getSize());
		} else {
			this.removeTopLayerFragment();
			this.updateDrawerStack();
			drawer.setDrawerState(BottomSheetBehavior.STATE_HIDDEN);
		}
	}

	@Override
	public void popToRoot() {
		// Clears the whole stack rather than keeping a bottom entry, removes the shown layer and
		// hides the drawer.
		if (this.layerStack != null) {
			this.layerStack.clear();
		}

		removeTopLayerFragment();
		this.updateDrawerStack();
		drawer.setDrawerState(BottomSheetBehavior.STATE_HIDDEN);
	}

	@Override
	public void presentFullscreenLayer(LayerSetup layerSetup) {
		if (layerSetup == null) {
			return;
		}

		// Set before the transaction commits, so onBackPressed and getFullScreenFragment see it at
		// once; the transaction runs at once too, so the layer has its view by the time a search
		// update reaches it.
		this.fullScreenLayer = layerSetup.getLayer().createFragment();

		// Animations apply only when the setup is cancelable. The same pair is used for entering
		// and for popping.
		int enterAnim = layerSetup.isCancelable() ?
				R.anim.dralefen_anim_fragment_enter_slide_left : 0;
		int exitAnim = layerSetup.isCancelable() ?
				R.anim.dralefen_anim_fragment_exit_slide_left : 0;
		// commitNow runs the replace and its runOnCommit before returning, so listeners hear
		// onOverlayAdded during this call.
		super.getChildFragmentManager().beginTransaction()
				.setCustomAnimations(enterAnim, exitAnim, enterAnim, exitAnim)
				.replace(R.id.dralefenLayerPresentation_fullScreenLayerContainer,
						this.fullScreenLayer,
						FULLSCREEN_LAYER_TAG)
				.runOnCommit(new Runnable() {
					@Override
					public void run() {
						notifyOverlayAdded();
					}
				}).commitNow();
	}

	@Override
	public void proactiveSearchDidFail() {
		// Passes a failed proactive search on to the preview listener as an error.
		if (this.previewLayerStateChangedListener != null) {
			this.previewLayerStateChangedListener.onError();
		}
	}

	@Override
	public void pushLayer(LayerSetup layerSetup) {
		if (layerSetup == null) {
			return;
		}

		// Until the fragment is resumed, setups are only queued; onResume pushes them.
		if (!this.isResumed()) {
			if (this.pendingLayerQueue == null) {
				this.pendingLayerQueue = new ArrayDeque<>();
			}

			this.pendingLayerQueue.add(layerSetup);
			return;
		}

		if (this.layerStack == null) {
			this.layerStack = new Stack<>();
		}

		// The first layer onto an empty stack appears without animation; later ones slide left
		// only if cancelable.
		int enterAnim =
				this.layerStack.size() > 0 && layerSetup.isCancelable() ?
						R.anim.dralefen_anim_fragment_enter_slide_left : 0;
		int exitAnim =
				this.layerStack.size() > 0 && layerSetup.isCancelable() ?
						R.anim.dralefen_anim_fragment_exit_slide_left : 0;
		// A setup whose isAnimated() is false is shown but never recorded, so popLayer,
		// canPopLayer and onScrimClick never count it.
		if (layerSetup.isAnimated()) {
			this.layerStack.push(layerSetup);
		}

		showLayerFragment(layerSetup.getLayer().createFragment(), enterAnim, exitAnim);
		this.updateDrawerStack();
		// Only the drawer configuration is set here; the drawer state is left as it is, whereas
		// popLayer sets the size.
		drawer.setDrawerConfiguration(layerSetup.getSelection());
	}

	/**
	 * Ignores a null listener and does nothing before any listener has been added.
	 */
	public void removeListener(DralefenLayerPresentationStateChangedListener listener) {
		if (listener == null) {
			return;
		}

		if (this.listeners == null) {
			return;
		}

		synchronized (listeners) {
			this.listeners.remove(listener);
		}
	}

	/**
	 * Empties the stack and removes the shown layer like popToRoot, but resets the drawer instead
	 * of hiding it.
	 */
	public void resetLayerStack() {
		if (this.layerStack != null) {
			this.layerStack.clear();
		}

		removeTopLayerFragment();

		updateDrawerStack();
		drawer.resetDrawer();
	}

	public void setDrawerStateChangedListener(DralefenDrawerStateChangedListener listener) {
		this.drawerStateChangedListener = listener;
	}

	public void setPreviewLayerStateChangedListener(DralefenPreviewLayerStateChangedListener listener) {
		this.previewLayerStateChangedListener = listener;
	}

	@Override
	public void showPreviewLayer(DralefenProductPreviewLayerFragment previewFragment) {
		// The preview is added to the parent's container, so the parent and its view must both
		// exist; otherwise the call is dropped silently.
		if (this.getParentFragment() == null || this.getParentFragment().getView() == null || previewFragment == null) {
			return;
		}
		this.previewLayer = previewFragment;

		// Adding to the back stack lets the parent's back stack pop the preview, not just
		// dismissPreviewLayer.
		this.getParentFragment().getChildFragmentManager().beginTransaction()
				.add(R.id.dralefen_dralefenProductPreviewContainer, this.previewLayer)
				.addToBackStack("")
				.commit();

		if (this.previewLayerStateChangedListener != null) {
			this.previewLayerStateChangedListener.onPreviewShown();
		}
	}

	@Override
	public void onTitleUpdate(final String title) {
		// Posting to the main looper lets callers on any thread update the title; a null title is
		// shown as an empty string.
		new Handler(Looper.getMainLooper())
				.post(new Runnable() {
					@Override
					public void run() {
						drawer.setTitle(title == null ? "" : title);
					}
				});
	}

	/**
	 * Reverses animateViewOut by moving the view back to Y 0 at full alpha.
	 */
	final void animateViewIn(View view) {
		if (view != null) {
			view.animate()
					.y(0)
					.alpha(1)
					.setDuration(ANIMATION_LENGTH)
					.start();
		}
	}

	/**
	 * A stack of two or more can always be popped. A stack of one can be popped only when its
	 * root's selection ids contain 5, and an empty or null stack never can.
	 */
	private boolean canPopLayer() {
		if (this.layerStack == null) {
			return false;
		}

		if (this.layerStack.size() == 0) {
			return false;
		}

		return this.layerStack.size() != 1
				|| this.layerStack.get(0)
				.getSelection()
				.getIds()
				.contains(5);
	}

	private void updateDrawerStack() {
		// The stack passed in may be null, both before the first push and after onDestroyView.
		drawer.updateBackVisibility(layerStack);
	}

	/**
	 * Slides the view down by its own height and fades it out; animateViewIn brings it back.
	 */
	private void animateViewOut(View view) {
		if (view != null) {
			view.animate()
					.y(view.getHeight())
					.alpha(0)
					.setDuration(ANIMATION_LENGTH)
					.start();
		}
	}

	/**
	 * Registers this fragment as the layer's listener before it is shown. The same animations are
	 * used for the back-stack pop direction.
	 */
	private void showLayerFragment(DralefenBaseLayerFragment fragment, int enterAnim, int exitAnim) {
		if (fragment == null) {
			return;
		}

		fragment.setLayerListener(this);

		getChildFragmentManager().beginTransaction()
				.setCustomAnimations(enterAnim, exitAnim, enterAnim, exitAnim)
				.replace(R.id.dralefenDrawer_viewGroup_fragmentContainer, fragment, LAYER_TAG)
				.commit();
	}

	void notifyOverlayAdded() {
		if (listeners == null) {
			return;
		}

		// Locks the set so a concurrent add or remove cannot change it during iteration; the same
		// holds for notifyOverlayRemoved below.
		synchronized (listeners) {
			for (DralefenLayerPresentationStateChangedListener listener : listeners) {
				listener.onOverlayAdded();
			}
		}
	}

	void notifyOverlayRemoved() {
		if (listeners == null) {
			return;
		}

		synchronized (listeners) {
			for (DralefenLayerPresentationStateChangedListener listener : listeners) {
				listener.onOverlayRemoved();
			}
		}
	}

	private void reportDrawerStateChange(int settleResult) {
		Map<String, Object> analyticsEventParameters = new HashMap<>();

		// LayerDescriptor turns the numeric state into the logged drawer_state name.
		analyticsEventParameters.put("drawer_state", LayerDescriptor.drawerStateName(settleResult));

		SharedInstanceManager.getInstance().getEventReporter().track(LayerDescriptor.createDrawerStateChanged(), analyticsEventParameters);
	}

	private void reportDismissEvent(String type) {
		DralefenBaseLayerFragment topLayerFragment = getTopLayerFragment();
		// Logs a dismiss with the given type and the shown layer's id, which is null when no layer
		// is shown.
		String layerId = topLayerFragment != null ? topLayerFragment.getLayerId() : null;

		Map<String, Object> dismissEventParameters = new HashMap<>();
		dismissEventParameters.put("layer_id", layerId);
		dismissEventParameters.put("dismiss_type", type);

		SharedInstanceManager.getInstance().getEventReporter().track(LayerDescriptor.createDismissed(), dismissEventParameters);
	}

	private View.OnClickListener createRetryListener(final ObservableViewModel viewModel,
	                                                 final Snackbar snackbar,
	                                                 final int score) {
		// Dismisses the snackbar, then sends a new submit action that carries the score captured
		// when the error was shown.
		return new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				snackbar.dismiss();
				viewModel.dispatchEvent(UserFeedbackAction.submitAction(score));
			}
		};
	}
}
