/*
 * Builds five 36dp star ImageViews in the constructor, each with a click listener that calls rate
 * with its 1-based position. rate stores that value, sets every star's image from it and then
 * informs the listener if one is set.
 */
package com.evnovo.bilibilianime.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.evnovo.bilibilianime.R;

import app.util.DensityUtil;

/**
 * Five stars in a row: a tap on star n rates n and lights stars 1 to n.
 */
public class FiveStarsLayout extends LinearLayout {
    private final ImageView[] stars = new ImageView[5];
    private int rating;
    private OnRatingChangeListener changeListener;

    public FiveStarsLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        int size = DensityUtil.dp2px(context, 36);
        for (int i = 0; i < stars.length; i++) {
            // The listener can't capture i because the loop changes it, so each star keeps its own
            // copy: the first star rates 1 and the last rates 5.
            final int value = i + 1;
            stars[i] = new ImageView(context);
            stars[i].setImageResource(R.drawable.star_off);
            stars[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    rate(value);
                }
            });
            addView(stars[i], new LayoutParams(size, size));
        }
    }

    private void rate(int value) {
        rating = value;
        for (int i = 0; i < stars.length; i++) {
            stars[i].setImageResource(i < value ? R.drawable.star_on : R.drawable.star_off);
        }
        if (changeListener != null) {
            changeListener.onRatingChanged(value);
        }
    }

    /**
     * This is 0 until a star is tapped, since rate is the only place that sets rating.
     */
    public float getRatedVal() {
        return rating;
    }

    public void setChangeListener(OnRatingChangeListener changeListener) {
        this.changeListener = changeListener;
    }

    public interface OnRatingChangeListener {
        void onRatingChanged(int rating);
    }
}
