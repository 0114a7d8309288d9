/*
 * Layer fragment for the product preview. It inflates the preview layout and, when the model is a
 * DralefenProductPreviewViewModel, fills in title, price, sale price and picture. Its two buttons
 * become LayerTapEvents sent to the event delegate. The delegate decides what more info and
 * dismiss do; the fragment only names the control and, for more info, adds item index 0.
 */
package it.dralefen.sdk.internal;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import it.dralefen.sdk.R;

import java.util.HashMap;
import java.util.Map;

/**
 * Shows the one item of a proactive barcode search over the camera: picture, title and prices,
 * with "more info" (opens the item as a result cell does) and dismiss.
 */
public class DralefenProductPreviewLayerFragment extends DralefenBaseLayerFragment {

    @Override
    public String getLayerId() {
        return "product_preview";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dralefen_product_preview_layer, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // With any other model, or none, the texts and picture keep the layout's defaults, while
        // both buttons still send events.
        if (viewModel instanceof DralefenProductPreviewViewModel) {
            DralefenProductPreviewViewModel model = (DralefenProductPreviewViewModel) viewModel;
            ((TextView) view.findViewById(R.id.dralefenProductPreview_textView_title)).setText(model.getTitle());
            ((TextView) view.findViewById(R.id.dralefenProductPreview_textView_price)).setText(model.getPrice());
            ((TextView) view.findViewById(R.id.dralefenProductPreview_textView_salePrice)).setText(model.getSalePrice());
            new ImageLoadTask((ImageView) view.findViewById(R.id.dralefenProductPreview_imageView), model.getPictureUrl()).execute();
        }

        view.findViewById(R.id.dralefenProductPreview_viewGroup_moreInfo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, Object> extras = new HashMap<>();
                // Index 0 is the preview's only item.
                extras.put("selected_item_index", 0);
                sendEvent("dralefen.button.preview.more.info", extras);
            }
        });
        view.findViewById(R.id.dralefenProductPreview_imageView_dismiss).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendEvent("dralefen.button.preview.dismiss", new HashMap<String, Object>());
            }
        });
    }

    /**
     * Without a delegate, a tap is dropped silently.
     */
    private void sendEvent(String controlId, Map<String, Object> extras) {
        if (eventDelegate != null) {
            eventDelegate.onLayerEvent(new LayerTapEvent(this, controlId, extras));
        }
    }
}
