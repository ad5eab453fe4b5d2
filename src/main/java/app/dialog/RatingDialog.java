/*
 * Shows a non-cancelable rating prompt with a star bar, an emoji that follows the chosen rating, a
 * close button and a rate button. onCreate sizes the window, then runs bindViews before
 * bindListeners, because the listeners use the view fields. The rate button routes by rating, then
 * clears the UserModel flag for showing this dialog and closes it. The close button only notifies
 * the optional RatingListener and closes, so the flag stays set.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.airbnb.lottie.LottieAnimationView;
import com.evnovo.bilibilianime.R;
import com.evnovo.bilibilianime.bean.UserModel;
import com.evnovo.bilibilianime.widgets.FiveStarsLayout;

import app.util.ClipboardUtils;
import app.util.DensityUtil;

public class RatingDialog extends Dialog {

    public ImageView closeView;
    public Button ratingButton;
    public FiveStarsLayout starLayout;

    public ImageView emojiView;
    public LottieAnimationView emojiAnim;

    /**
     * Cleared in dismiss, so a caller must set it again before each new showing.
     */
    public RatingListener listener;

    public RatingDialog(Context context) {
        super(context);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        if (listener != null) {
            listener = null;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // A window feature has to be requested before any content is set, so this call precedes
        // super.onCreate and setContentView.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_rating);
        setCancelable(false);
        Window window = getWindow();
        // With no window, the method returns here and neither views nor listeners get bound.
        if (window == null) {
            return;
        }
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        window.getDecorView().setPadding(DensityUtil.dp2px(getContext(), 20), 0, DensityUtil.dp2px(getContext(), 20), 0);
        bindViews();
        bindListeners();
    }

    public final void bindListeners() {
        starLayout.setChangeListener(new FiveStarsLayout.OnRatingChangeListener() {
            @Override
            public void onRatingChanged(int rating) {
                // Any change swaps the Lottie view for the static emoji and gives the button its
                // enabled background. The mapping is 5 to like, 4 to custom, 1 to cry, and every
                // other value, such as 2 or 3, to the remaining face.
                emojiView.setVisibility(View.VISIBLE);
                emojiAnim.setVisibility(View.GONE);
                ratingButton.setBackgroundResource(R.drawable.rate_btn_enable_bg);
                if (rating == 5) {
                    emojiView.setImageResource(R.drawable.rate_expression_like);
                } else if (rating == 4) {
                    emojiView.setImageResource(R.drawable.rate_expression_custom);
                } else if (rating == 1) {
                    emojiView.setImageResource(R.drawable.rate_expression_cry);
                } else {
                    emojiView.setImageResource(R.drawable.rate_expression_c);
                }
            }
        });
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // This path leaves the show-rated-dialog flag untouched, so the prompt can
                    // appear again later.
                    listener.onRated();
                }
                dismiss();
            }
        });

        ratingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A value of 0 means no star is selected, so the user gets a prompt and the dialog
                // stays open. Otherwise, 4.5 or 5 opens the store page for this package, 3 to 4
                // inclusive shows a thank-you toast, and anything below 3, such as 2.5, sends
                // feedback whose text joins the app name and the feedbacks string.
                float val = starLayout.getRatedVal();
                if (val > 0) {
                    if (val > 4) {
                        ClipboardUtils.openMarket(getContext(), getContext().getPackageName());
                    } else if (val <= 4 && val >= 3) {
                        Toast.makeText(getContext(), getContext().getResources().getString(R.string.suc_feedback), Toast.LENGTH_SHORT).show();
                    } else {
                        ClipboardUtils.sendFeedback(getContext(), getContext().getString(R.string.app_name) + "-" + getContext().getString(R.string.feedbacks));
                    }
                    // This flag is cleared only after a non-zero rating has been handled.
                    UserModel.getIntance().setShowRatedDialog(false);
                    dismiss();
                } else {
                    Toast.makeText(getContext(), getContext().getResources().getString(R.string.first_select), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Must run before bindListeners, which dereferences every one of these fields.
     */
    public final void bindViews() {
        closeView = findViewById(R.id.closeIv);
        ratingButton = findViewById(R.id.ratingBtn);
        starLayout = findViewById(R.id.starLayout);
        emojiView = findViewById(R.id.mojiIv);
        emojiAnim = findViewById(R.id.lotIv);
    }

    public void setListener(RatingListener listener) {
        this.listener = listener;
    }

    public interface RatingListener {
        void onRated();
    }
}
