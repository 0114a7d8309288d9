/*
 * A bottom drawer view that inflates its own layout, attaches a DralefenDrawerBehavior to its
 * container, and turns that behavior's state and slide callbacks into header fade, body offset,
 * scrim alpha and scrim clickability. The child views and the behavior are set up only in
 * onFinishInflate, so every other method needs it to have run first; the code-only constructor
 * calls it itself. A SelectionState given to setDrawerConfiguration decides the peek height, the
 * allowed states and the starting state, and setDrawerState refuses states outside that list.
 * Clicks, swipe-to-dismiss and opened or closed changes go to listeners that may be null.
 */
package it.dralefen.sdk.internal;

import android.content.Context;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import it.dralefen.sdk.R;

import java.util.List;

public class DralefenDrawer extends FrameLayout implements DralefenDrawerController {
    /**
     * Peek height in dp, used when there is no configuration or its position is 0; getPeekHeight
     * converts it to pixels.
     */
    private static final float PEEK_HEIGHT_DP = 160.0f;

    // Drawer states, same values as the bottom sheet states.
    private static final int STATE_EXPANDED = 3;
    private static final int STATE_COLLAPSED = 4;
    private static final int STATE_HIDDEN = 5;

    DralefenDrawerBehavior behavior;
    AttributeSet attributes;
    TextView titleView;
    ImageView backImageView;
    View scrimView;
    ViewGroup headerView;
    ViewGroup bodyView;
    /**
     * Null until setDrawerConfiguration receives a non-null value; getPeekHeight and
     * setDrawerState both check for that.
     */
    SelectionState configuration;
    LayerActionListener eventListener;
    DralefenDrawerStateChangedListener stateChangedListener;

    /**
     * Each of the three click listeners does nothing while no event listener is set.
     */
    View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (eventListener != null) {
                eventListener.onBackClick(view);
            }
        }
    };

    View.OnClickListener dismissClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (eventListener != null) {
                eventListener.onDismissClick(view);
            }
        }
    };

    View.OnClickListener scrimClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (eventListener != null) {
                eventListener.onScrimClick(view);
            }
        }
    };

    private DralefenDrawerBehavior.StateCallback callback = new DralefenDrawerBehavior.StateCallback() {
        @Override
        public void onStateChanged(View bottomSheet, int newState) {
            // Expanded and collapsed both report the drawer as opened, passing the exact state;
            // hidden reports it closed; any other state reports nothing.
            if (stateChangedListener != null) {
                switch (newState) {
                    case STATE_EXPANDED:
                        stateChangedListener.onDrawerOpened(DralefenDrawer.this, newState);
                        break;
                    case STATE_COLLAPSED:
                        stateChangedListener.onDrawerOpened(DralefenDrawer.this, newState);
                        break;
                    case STATE_HIDDEN:
                        stateChangedListener.onDrawerClosed(DralefenDrawer.this);
                        break;
                }
            }

            // The scrim takes clicks only while fully expanded and does not consume taps in any
            // other state.
            scrimView.setOnClickListener(newState == STATE_EXPANDED ? scrimClickListener : null);
            scrimView.setClickable(newState == STATE_EXPANDED);
        }

        @Override
        public void onSlide(View bottomSheet, float slideOffset) {
            float topIconsOffset;
            float y;
            // Negative offsets are clamped to 0 for the header and scrim alpha.
            float slideOffset_ = slideOffset > 0 ? slideOffset : 0;

            // Fade the header in and push the body down while sliding towards expanded.
            if (behavior.isExpandable()) {
                // Header alpha stays 0 until the offset passes about 0.63 and then rises to 1. For
                // example, an offset of 0.8 gives a log10 of about -0.097; divided by 0.2 that is
                // -0.485, and adding 1 gives about 0.52. An offset of 1 gives exactly 1, and an
                // offset of 0 gives negative infinity, which is clamped to 0.
                topIconsOffset = (float) Math.max(0, (Math.log10(slideOffset_) / 0.2) + 1);
                // This uses the unclamped offset, so with a header 120 px tall an offset of 0.5
                // places the body at y 60.
                y = slideOffset * headerView.getHeight();
            } else {
                topIconsOffset = 0;
                y = 0;
            }
            headerView.setAlpha(topIconsOffset);
            scrimView.setAlpha(slideOffset_);
            // A zero-duration animation applies the position at once on every slide event.
            bodyView.animate().y(y).setDuration(0).start();
        }

        @Override
        void onSwipeToDismiss() {
            if (eventListener != null) {
                eventListener.onSwipeToDismiss();
            }
        }
    };

    public DralefenDrawer(Context context) {
        super(context);
        // The attributes field is still null here, so the behavior is later built without XML
        // attributes.
        setupView(this.attributes);
        // A view built in code is never inflated from XML, so finish the setup here.
        onFinishInflate();
    }

    public DralefenDrawer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupView(attrs);
    }

    public DralefenDrawer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupView(attrs);
    }

    private void setupView(AttributeSet attrs) {
        this.attributes = attrs;

        inflate(getContext(), R.layout.dralefen_drawer, this);
    }

    void setTitle(String string) {
        titleView.setText(string == null ? "" : string);
    }

    void updateBackVisibility(List<LayerSetup> layers) {
        if (layers == null) {
            return;
        }

        // The back button shows only when more than one layer is stacked; a null list leaves its
        // visibility unchanged.
        backImageView.setVisibility(layers.size() > 1 ? VISIBLE : GONE);
    }

    @Override
    public int getDrawerState() {
        return behavior.getState();
    }

    public int getPeekHeight() {
        // The position is read as dp: with no configuration at density 2.0, the result is 160
        // times 2, which is 320 px.
        float peek = (configuration == null || configuration.getPosition() == 0) ? PEEK_HEIGHT_DP : configuration.getPosition();
        return (int) (peek * getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        backImageView = findViewById(R.id.dralefenDrawer_imageView_back);
        titleView = findViewById(R.id.dralefenDrawer_textView_title);
        scrimView = findViewById(R.id.dralefenDrawer_view_scrim);

        bodyView = findViewById(R.id.dralefenDrawer_viewGroup_body);
        headerView = findViewById(R.id.dralefenDrawer_viewGroup_header);

        backImageView.setOnClickListener(backClickListener);
        findViewById(R.id.dralefenDrawer_imageView_dismiss).setOnClickListener(dismissClickListener);

        // The behavior starts hideable and hidden, so the drawer stays off screen until a
        // configuration or setDrawerState shows it.
        behavior = new DralefenDrawerBehavior(getContext(), attributes);
        behavior.setPeekHeight(getPeekHeight());
        behavior.setHideable(true);
        behavior.setState(STATE_HIDDEN);
        behavior.setStateCallback(callback);

        // The container's layout params are cast to CoordinatorLayout params so that the behavior
        // can be installed on it.
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) findViewById(R.id.dralefenDrawer_viewGroup_drawerContainer).getLayoutParams();
        params.setBehavior(behavior);

        scrimView.setAlpha(0);
        scrimView.setOnClickListener(null);
        scrimView.setClickable(false);

        DralefenThemeImpl theme = DralefenThemeImpl.getInstance();

        // SRC_IN replaces the background's colors with the theme color while keeping its shape and
        // transparency.
        bodyView.getBackground().setColorFilter(theme.primaryBackgroundColor(), PorterDuff.Mode.SRC_IN);
        findViewById(R.id.dralefenDrawer_viewGroup_drawerBackground).getBackground().setColorFilter(theme.primaryBackgroundColor(), PorterDuff.Mode.SRC_IN);
    }

    @Override
    public void resetDrawer() {
        // Hiding is re-enabled first because a configuration without state 5 turns it off; only
        // then is the hidden state requested.
        behavior.setHideable(true);
        behavior.setState(STATE_HIDDEN);
    }

    void setDrawerConfiguration(SelectionState configuration) {
        if (configuration == null) {
            return;
        }

        this.configuration = configuration;

        // The peek height is refreshed before any flag or state change because it depends on the
        // new position.
        behavior.setPeekHeight(this.getPeekHeight());

        // Each allowed state in getIds sets one flag: 3 enables expanding, 5 enables hiding, and a
        // missing 4 skips the collapsed state. A null list leaves expanding and hiding off and
        // does not skip the collapsed state.
        behavior.setExpandable(configuration.getIds() != null && configuration.getIds().contains(STATE_EXPANDED));
        behavior.setHideable(configuration.getIds() != null && configuration.getIds().contains(STATE_HIDDEN));
        behavior.setSkipCollapsed(configuration.getIds() != null && !configuration.getIds().contains(STATE_COLLAPSED));

        // getSize is used directly as the initial state, without a check against the allowed list.
        behavior.setState(configuration.getSize());
    }

    void setDrawerEventListener(LayerActionListener eventListener) {
        this.eventListener = eventListener;
    }

    @Override
    public void setDrawerState(int state) {
        // Nothing happens until a configuration with a state list has been set.
        if (configuration == null) {
            return;
        }

        if (configuration.getIds() == null) {
            return;
        }

        // Each of the three drawer states is applied only if the configuration allows it; any
        // other value goes to the behavior without a check.
        if (state == STATE_COLLAPSED && !configuration.getIds().contains(STATE_COLLAPSED)) {
            return;
        }

        if (state == STATE_EXPANDED && !configuration.getIds().contains(STATE_EXPANDED)) {
            return;
        }

        if (state == STATE_HIDDEN && !configuration.getIds().contains(STATE_HIDDEN)) {
            return;
        }

        behavior.setState(state);
    }

    void setDrawerStateChangedListener(DralefenDrawerStateChangedListener listener) {
        this.stateChangedListener = listener;
    }
}
