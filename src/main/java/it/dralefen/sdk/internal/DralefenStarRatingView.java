/*
 * Shows a row of five tappable stars and keeps the index of the last tapped star as the rating.
 * Each constructor inflates the star layout into this horizontal LinearLayout, binds each star's
 * click handler and loads the two tint colours. A click repaints every star: those up to and
 * including the tapped one are yellow, the rest gray. getRating exposes the stored index.
 */
package it.dralefen.sdk.internal;

import android.content.Context;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;

import it.dralefen.sdk.R;

public class DralefenStarRatingView extends LinearLayout {

    /**
     * Zero-based index of the last tapped star, 0 to 4. Before any tap it keeps its default 0, the
     * same value a tap on the first star gives.
     */
    private int stars;
    private int colorGray;
    private int colorYellow;

    private AppCompatImageView oneStar;
    private AppCompatImageView twoStar;
    private AppCompatImageView threeStar;
    private AppCompatImageView fourStar;
    private AppCompatImageView fiveStar;

    public DralefenStarRatingView(Context context) {
        super(context);
        initView();
    }

    public int getRating() {
        return stars;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Each star passes its own zero-based position to setRating: first star 0, fifth star 4.
        oneStar = findViewById(R.id.dralefenStarRatingView_imageView_one);
        oneStar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setRating(0);
            }
        });
        twoStar = findViewById(R.id.dralefenStarRatingView_imageView_two);
        twoStar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setRating(1);
            }
        });
        threeStar = findViewById(R.id.dralefenStarRatingView_imageView_three);
        threeStar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setRating(2);
            }
        });
        fourStar = findViewById(R.id.dralefenStarRatingView_imageView_four);
        fourStar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setRating(3);
            }
        });
        fiveStar = findViewById(R.id.dralefenStarRatingView_imageView_five);
        fiveStar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setRating(4);
            }
        });
    }

    private void initView() {
        setOrientation(HORIZONTAL);
        inflate(getContext(), R.layout.dralefen_star_rating_view, this);
        // Called directly after inflating so the star views are bound, and their click listeners
        // set, as soon as the constructor runs.
        onFinishInflate();

        // The colours are loaded after binding; they are first used when setRating runs on a
        // click.
        colorGray = ContextCompat.getColor(getContext(), R.color.dralefen_gray_D6);
        colorYellow = ContextCompat.getColor(getContext(), R.color.dralefen_yellow);
    }

    public DralefenStarRatingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public DralefenStarRatingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public DralefenStarRatingView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    private void setRating(int rating) {
        stars = rating;

        // SRC_IN tints each star's drawable with one solid colour. For a tap on the third star,
        // rating is 2, so stars one to three turn yellow and four and five gray.
        oneStar.setColorFilter(rating >= 0 ? colorYellow : colorGray, PorterDuff.Mode.SRC_IN);
        twoStar.setColorFilter(rating >= 1 ? colorYellow : colorGray, PorterDuff.Mode.SRC_IN);
        threeStar.setColorFilter(rating >= 2 ? colorYellow : colorGray, PorterDuff.Mode.SRC_IN);
        fourStar.setColorFilter(rating >= 3 ? colorYellow : colorGray, PorterDuff.Mode.SRC_IN);
        fiveStar.setColorFilter(rating >= 4 ? colorYellow : colorGray, PorterDuff.Mode.SRC_IN);
    }
}
