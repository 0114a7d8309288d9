/*
 * Renders an error layer whose error code, headline, subtitle, alert icon and two error images are
 * driven by six LayerLiveData streams of the view model. onViewCreated looks up the views and
 * tints them from the theme. onResume attaches one observer per stream and onPause detaches the
 * same instances, so updates reach the views only while the fragment is resumed. Each observer
 * writes its value straight into its view, which relies on onViewCreated having run before
 * onResume. The close button forwards a tap to eventDelegate, and onAttach clears the title
 * through layerListener.
 */
package it.dralefen.sdk.internal;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import it.dralefen.sdk.R;

public class DralefenErrorLayerFragment extends DralefenBaseLayerFragment {
    /**
     * These view fields stay null until onViewCreated assigns them, and the observers below
     * dereference them without checks.
     */
    AppCompatImageView alertImageView;
    AppCompatImageView searchErrorImageView;
    FrameLayout closeButtonView;
    AppCompatImageView systemErrorImageView;
    TextView errorCodeView;
    TextView errorHeadlineView;
    TextView errorSubtitleView;
    private View.OnClickListener closeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Close reports a tap with this fragment as source, id "dralefen.error.button.ok" and no
            // payload. The delegate decides what closing means.
            eventDelegate.onLayerEvent(new LayerTapEvent(DralefenErrorLayerFragment.this, "dralefen.error.button.ok", null));
        }
    };
    /**
     * Fed by the count stream. A null code is formatted as 0, and any other value is passed as the
     * only argument to the error-code string resource.
     */
    private DralefenViewModelObserver<Integer> errorCodeObserver = new DralefenViewModelObserver<Integer>() {
        @Override
        public void onChanged(Integer integer) {
            setErrorCodeText(integer);
        }

        public void setErrorCodeText(Integer errorCode) {
            errorCodeView.setText(String.format(getString(R.string.dralefen_debug_layer_error_errorCode), errorCode != null ? errorCode.intValue() : 0));
        }
    };
    private DralefenViewModelObserver<String> errorHeadlineObserver = new DralefenViewModelObserver<String>() {
        @Override
        public void onChanged(String s) {
            setErrorHeadlineText(s);
        }

        public void setErrorHeadlineText(String text) {
            errorHeadlineView.setText(text);
        }
    };
    private DralefenViewModelObserver<String> errorSubtitleObserver = new DralefenViewModelObserver<String>() {
        @Override
        public void onChanged(String s) {
            setErrorSubtitleText(s);
        }

        public void setErrorSubtitleText(String text) {
            errorSubtitleView.setText(text);
        }
    };
    /**
     * Fed by the flag stream, this observer only toggles the alert icon: null or false shows it,
     * and true hides it with GONE.
     */
    private DralefenViewModelObserver<Boolean> isSystemErrorObserver = new DralefenViewModelObserver<Boolean>() {
        @Override
        public void onChanged(Boolean aBoolean) {
            setSystemErrorVisibility(aBoolean);
        }

        public void setSystemErrorVisibility(Boolean isSystemError) {
            alertImageView.setVisibility((isSystemError == null || !isSystemError) ? View.VISIBLE : View.GONE);
        }
    };
    /**
     * Fed by the image stream. A null bitmap clears the image and hides the view with GONE, so it
     * takes no layout space; a non-null bitmap is shown.
     */
    private DralefenViewModelObserver<Bitmap> searchErrorImageObserver = new DralefenViewModelObserver<Bitmap>() {
        @Override
        public void onChanged(Bitmap bitmap) {
            setSearchErrorImage(bitmap);
        }

        public void setSearchErrorImage(Bitmap bitmap) {
            searchErrorImageView.setImageBitmap(bitmap);
            searchErrorImageView.setVisibility(bitmap != null ? View.VISIBLE : View.GONE);
        }
    };
    /**
     * Fed by the thumbnail stream, with the same null-hides rule as the search error image.
     */
    private DralefenViewModelObserver<Bitmap> systemErrorImageObserver = new DralefenViewModelObserver<Bitmap>() {
        @Override
        public void onChanged(Bitmap bitmap) {
            setSystemErrorImage(bitmap);
        }

        public void setSystemErrorImage(Bitmap bitmap) {
            systemErrorImageView.setImageBitmap(bitmap);
            systemErrorImageView.setVisibility(bitmap != null ? View.VISIBLE : View.GONE);
        }
    };

    /**
     * The title is cleared with null as soon as the layer attaches; with no layerListener the step
     * is skipped.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (layerListener != null)
            layerListener.onTitleUpdate(null);
    }

    /**
     * attachToRoot is false because the fragment machinery adds the returned view to the container
     * itself.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_dralefen_error_layer, container, false);
    }

    /**
     * Passes the same observer instances that onResume added, which is why each observer is held
     * in a field rather than created per call.
     */
    @Override
    public void onPause() {
        super.onPause();
        // When the view model is not a LayerLiveData, no stream is observed and the views keep
        // their layout defaults.
        if (viewModel instanceof LayerLiveData) {
            LayerLiveData viewModel = (LayerLiveData) this.viewModel;
            viewModel.getFlagData().removeObserver(isSystemErrorObserver);
            viewModel.getImageData().removeObserver(searchErrorImageObserver);
            viewModel.getThumbnailData().removeObserver(systemErrorImageObserver);
            viewModel.getCountData().removeObserver(errorCodeObserver);
            viewModel.getTitleData().removeObserver(errorHeadlineObserver);
            viewModel.getTextData().removeObserver(errorSubtitleObserver);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every observer is attached here, after the views exist, and is detached again in
        // onPause, so pausing and resuming repeatedly does not stack observers.
        if (viewModel instanceof LayerLiveData) {
            LayerLiveData viewModel = (LayerLiveData) this.viewModel;
            viewModel.getFlagData().addObserver(isSystemErrorObserver);
            viewModel.getImageData().addObserver(searchErrorImageObserver);
            viewModel.getThumbnailData().addObserver(systemErrorImageObserver);
            viewModel.getCountData().addObserver(errorCodeObserver);
            viewModel.getTitleData().addObserver(errorHeadlineObserver);
            viewModel.getTextData().addObserver(errorSubtitleObserver);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        alertImageView = (AppCompatImageView) view.findViewById(R.id.dralefenErrorLayer_imageView_alert);
        searchErrorImageView = (AppCompatImageView) view.findViewById(R.id.dralefenErrorLayer_imageView_searchError);
        systemErrorImageView = (AppCompatImageView) view.findViewById(R.id.dralefenErrorLayer_imageView_systemError);
        closeButtonView = (FrameLayout) view.findViewById(R.id.dralefenErrorLayer_viewGroup_closeButton);
        TextView closeTextView = (TextView) view.findViewById(R.id.dralefenErrorLayer_textView_close);
        errorCodeView = (TextView) view.findViewById(R.id.dralefenErrorLayer_textView_errorCode);
        errorHeadlineView = (TextView) view.findViewById(R.id.dralefenErrorLayer_textView_errorHeadline);
        errorSubtitleView = (TextView) view.findViewById(R.id.dralefenErrorLayer_textView_errorSubtitle);
        // SRC_IN replaces the drawable's colours with the theme colour while keeping its alpha
        // shape, so the icon and button backgrounds take the theme tint.
        errorCodeView.setTextColor(theme.errorCodeColor());
        alertImageView.getBackground().setColorFilter(theme.globalErrorColor(), PorterDuff.Mode.SRC_IN);
        closeButtonView.getBackground().setColorFilter(theme.getGlobalAccentColor(), PorterDuff.Mode.SRC_IN);
        closeButtonView.setOnClickListener(closeClickListener);
    }

    /**
     * Fixed id that names this layer to other code.
     */
    @Override
    public String getLayerId() {
        return "dralefen.layer.default.error";
    }
}
