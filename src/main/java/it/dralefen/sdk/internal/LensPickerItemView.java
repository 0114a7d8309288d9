/*
 * One entry in the lens picker: it inflates the selected or the unselected layout for its lens and
 * fills the icon and label from the theme and the lens view model. The lens and the selected state
 * are fixed at construction, so a change of selection needs a new view. LensPickerView finds which
 * lens was tapped through getLensId.
 */
package it.dralefen.sdk.internal;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import it.dralefen.sdk.R;

public class LensPickerItemView extends FrameLayout {

    private final LensPickerViewModel lens;

    public LensPickerItemView(Context context, LensPickerViewModel lens, boolean isSelected) {
        super(context);

        this.lens = lens;

        setupView(isSelected);
    }

    private void setupView(boolean isSelected) {
        final int layoutResId = isSelected ?
                R.layout.dralefen_lens_picker_item_view_selected : R.layout.dralefen_lens_picker_item_view_unselected;
        inflate(getContext(), layoutResId, this);

        final AppCompatImageView icon = findViewById(R.id.dralefenLensPickerItemView_imageView_icon);
        final TextView label = findViewById(R.id.dralefenLensPickerItemView_textView_label);

        final DralefenThemeImpl theme = DralefenThemeImpl.getInstance();

        icon.setImageDrawable(theme.lensPickerDrawable(getLensId(), isSelected));
        label.setText(lens.getLabel());
        icon.setImageDrawable(theme.lensPickerDrawable(lens.getLensId(), isSelected));
    }

    public String getLensId() {
        return lens.getLensId();
    }
}
