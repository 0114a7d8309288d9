/*
 * Lists lenses as item views and reports taps to one listener: a tap on an item reports its lens
 * id, and a tap on the close control reports a cancel. populateLensPicker rebuilds the items and
 * marks the one matching the selected id. The view itself is the click listener for every item and
 * for the close control.
 */
package it.dralefen.sdk.internal;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import it.dralefen.sdk.R;

import java.util.List;

public class LensPickerView extends LinearLayout implements View.OnClickListener {
    private ImageView closeIcon;
    private LinearLayout lensContainer;
    private ViewGroup close;

    private LensPickerSelectionListener listener;

    public LensPickerView(Context context) {
        super(context);

        setupView();
    }

    public LensPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);

        setupView();
    }

    public LensPickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        setupView();
    }

    public LensPickerView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        setupView();
    }

    /**
     * The close control's background and icon tints come from theme color state lists, so they
     * follow the control's view state.
     */
    private void setupView() {
        inflate(getContext(), R.layout.dralefen_lens_picker_view, this);

        closeIcon = findViewById(R.id.dralefenLensPickerView_imageView_icon);
        lensContainer = findViewById(R.id.dralefenLensPickerView_viewGroup_lensContainer);

        close = findViewById(R.id.dralefenLensPickerView_viewGroup_close);

        close.setOnClickListener(this);

        final DralefenThemeImpl theme = DralefenThemeImpl.getInstance();

        androidx.core.view.ViewCompat.setBackgroundTintList(close, theme.closeButtonBackgroundColorStateList());
        androidx.core.widget.ImageViewCompat.setImageTintList(closeIcon, theme.closeButtonTintColorStateList());
    }

    @Override
    public void onClick(View v) {
        // Taps are dropped while no listener is set.
        if (listener != null) {

            if (v instanceof LensPickerItemView) {
                final LensPickerItemView item = (LensPickerItemView) v;

                final String id = item.getLensId();

                // TextUtils.isEmpty also covers null, so an item whose lens has no id does nothing
                // when tapped.
                if (!TextUtils.isEmpty(id)) {
                    listener.onLensSelected(item, id);
                }
            } else if (v.getId() == R.id.dralefenLensPickerView_viewGroup_close) {
                listener.onLensSelectionCancelled();
            }
        }
    }

    /**
     * Replaces all items; null lenses are skipped, and a null selectedLensId leaves every item
     * unselected. With the barcode and image match lenses and the image match id selected, only
     * the second item is marked.
     */
    public void populateLensPicker(List<LensPickerViewModel> lenses, String selectedLensId) {
        lensContainer.removeAllViews();

        if (lenses != null) {
            for (LensPickerViewModel lens : lenses) {
                if (lens != null) {

                    final boolean isSelected = selectedLensId != null &&
                            selectedLensId.equals(lens.getLensId());
                    final LensPickerItemView itemView = new LensPickerItemView(getContext(), lens, isSelected);

                    itemView.setOnClickListener(this);

                    lensContainer.addView(itemView);
                }
            }
        }
    }

    public void setLensPickerSelectionListener(LensPickerSelectionListener listener) {
        this.listener = listener;
    }
}
