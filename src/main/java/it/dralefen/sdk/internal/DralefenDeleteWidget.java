/*
 * Shows an expand button that slides a delete button in and out beside it, with the label taken
 * from the dralefenDeleteText XML attribute. Tapping expand toggles the slide; tapping delete
 * forwards the tap to the stored listener and then collapses. Both child views are looked up in
 * onFinishInflate, so they exist only once the widget has been inflated from XML.
 */
package it.dralefen.sdk.internal;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import it.dralefen.sdk.R;

public class DralefenDeleteWidget extends FrameLayout {

    private AppCompatImageView expandButton;
    private TextView deleteButton;
    private String deleteText;
    private boolean isExpanded;
    private OnClickListener listener;

    /**
     * Runs when a slide finishes, after isExpanded has already been flipped, so the delete button
     * takes taps only while it is shown.
     */
    private AnimatorListenerAdapter animatorListener = new AnimatorListenerAdapter() {
        @Override
        public void onAnimationEnd(Animator animation) {
            if (deleteButton != null) deleteButton.setOnClickListener(isExpanded ? deleteClickListener : null);
        }
    };

    public DralefenDeleteWidget(Context context) {
        super(context);
        initAttributes(context, null, 0, 0);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        expandButton = findViewById(R.id.dralefenDeleteWidget_imageView_expand);
        deleteButton = findViewById(R.id.dralefenDeleteWidget_textView_delete);

        expandButton.setOnClickListener(expandClickListener);
        deleteButton.setOnClickListener(deleteClickListener);

        deleteButton.setText(deleteText);
    }

    /**
     * The outer listener receives the delete button itself as its view, so this tag tells it which
     * item the delete refers to.
     */
    void setDeleteButtonTag(Object o) {
        deleteButton.setTag(o);
    }

    /**
     * The listener is stored instead of being passed to the frame, so taps on the widget body do
     * nothing and only the delete button triggers it.
     */
    @Override
    public void setOnClickListener(OnClickListener l) {
        this.listener = l;
    }

    private OnClickListener expandClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            toggleDeleteButton();
        }
    };

    private OnClickListener deleteClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (listener != null) listener.onClick(v);

            toggleDeleteButton();
        }
    };

    public DralefenDeleteWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs, 0, 0);
    }

    public DralefenDeleteWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs, defStyleAttr, 0);
    }

    public DralefenDeleteWidget(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initAttributes(context, attrs, defStyleAttr, defStyleRes);
    }

    private void initAttributes(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        inflate(getContext(), R.layout.dralefen_delete_widget, this);

        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.DralefenDeleteWidget, defStyleAttr, defStyleRes);

            deleteText = a.getString(R.styleable.DralefenDeleteWidget_dralefenDeleteText);

            a.recycle();
        }
    }

    private void toggleDeleteButton() {
        // The open position is 8dp left of the expand button, and the hidden one is 100 unscaled
        // pixels further right. With expand at x 300, a delete width of 120 and density 2, gap is
        // 164: opening jumps to 264 and slides to 164 while fading in, and closing does the
        // reverse.
        float gap = expandButton.getX() - deleteButton.getWidth() - (8 * getResources().getDisplayMetrics().density);

        deleteButton.setX(isExpanded ? gap: gap + 100);

        deleteButton.animate()
                .alpha(isExpanded ? 0 : 1)
                .x(isExpanded ? gap + 100 : gap)
                .setInterpolator(new OvershootInterpolator())
                .setDuration(250)
                .setListener(animatorListener)
                .start();

        // The flag flips only after the animation has started, so the icon and the end listener
        // both see the new state: close while open, minus while shut.
        expandButton.setImageResource((isExpanded = !isExpanded) ? R.drawable.dralefen_ic_close : R.drawable.dralefen_ic_minus);
    }

}
