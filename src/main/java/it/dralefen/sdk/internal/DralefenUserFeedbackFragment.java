/*
 * Shows the rating overlay for one search result and turns its taps into view-model actions. The
 * search photo and the view model are set through setters after newInstance and before the view is
 * created. onViewCreated shows the photo and wires submit to send the current star rating and
 * close to send a close action. It also sends a launch action, on first creation only. Without a
 * view model the buttons do nothing.
 */
package it.dralefen.sdk.internal;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import it.dralefen.sdk.R;

/**
 * The overlay that asks the user to rate a search result: the search photo, five stars, submit
 * and close. Each action goes to the view model.
 */
public class DralefenUserFeedbackFragment extends Fragment {
    private static final String KEY_IMAGE_ID = "KEY_IMAGE_ID";

    private Bitmap searchPhoto;
    private UserFeedbackViewModel viewModel;

    static DralefenUserFeedbackFragment newInstance(String imageUrl) {
        DralefenUserFeedbackFragment fragment = new DralefenUserFeedbackFragment();
        Bundle arguments = new Bundle();
        arguments.putString(KEY_IMAGE_ID, imageUrl);
        fragment.setArguments(arguments);
        return fragment;
    }

    void setSearchPhoto(Bitmap searchPhoto) {
        this.searchPhoto = searchPhoto;
    }

    void setViewModel(UserFeedbackViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_dralefen_user_feedback, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((ImageView) view.findViewById(R.id.dralefenUserFeedback_imageView_photo)).setImageBitmap(searchPhoto);
        final DralefenStarRatingView ratingView = view.findViewById(R.id.dralefenUserFeedback_dralefenStarRatingView);

        view.findViewById(R.id.dralefenUserFeedback_viewGroup_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (viewModel != null) {
                    // The rating is read when submit is tapped, so it carries the stars chosen
                    // last.
                    viewModel.dispatchEvent(UserFeedbackAction.submitAction(ratingView.getRating()));
                }
            }
        });
        view.findViewById(R.id.dralefenUserFeedback_imageView_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (viewModel != null) {
                    viewModel.dispatchEvent(UserFeedbackAction.closeAction());
                }
            }
        });

        // savedInstanceState is null only on first creation, so recreating the fragment after, for
        // example, a rotation does not send a second launch action.
        if (viewModel != null && savedInstanceState == null) {
            viewModel.dispatchEvent(UserFeedbackAction.launchAction());
        }
    }
}
