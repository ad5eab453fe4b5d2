/*
 * Robolectric tests of the rating dialog that a back press on MainActivity shows, and of the
 * settings UserModel keeps. The rate helper opens the dialog, taps a star and then the rating
 * button. Results are read from started intents, toasts, the dialog's showing state and the
 * UserModel flag that decides whether the prompt appears.
 */
package app.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.evnovo.bilibilianime.R;
import com.evnovo.bilibilianime.bean.UserModel;
import com.evnovo.bilibilianime.ui.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RatingTest {
    /**
     * JUnit makes a new RatingTest for each test method, so every test gets its own set-up
     * activity; tearDown destroys it.
     */
    private final ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
    private final MainActivity activity = controller.get();

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
    }

    /** Back press, then the given number of stars (none for 0), then the rating button. */
    private RatingDialog rate(int stars) {
        // This back press shows the dialog instead of closing the app; in the five-star test a
        // second press is needed to finish.
        activity.onBackPressed();
        RatingDialog dialog = (RatingDialog) ShadowDialog.getLatestDialog();
        if (stars > 0) {
            // Stars count from 1 but children from 0, so rate(3) clicks child 2, and the emoji
            // must show once any star is chosen.
            dialog.starLayout.getChildAt(stars - 1).performClick();
            assertEquals(View.VISIBLE, dialog.emojiView.getVisibility());
        }
        dialog.ratingButton.performClick();
        return dialog;
    }

    /**
     * This returns null when no activity was started, which the three-star test relies on.
     */
    private Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void fiveStarsOpenTheMarketAndEndThePrompt() {
        RatingDialog dialog = rate(5);
        assertEquals("market://details?id=com.evnovo.bilibilianime", nextStarted().getData().toString());
        assertFalse(dialog.isShowing());
        // Five stars turn the prompt flag off, so the next back press finishes the activity at
        // once.
        assertFalse(UserModel.getIntance().isShowRatedDialog());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void threeStarsThank() {
        rate(3);
        assertEquals(activity.getString(R.string.suc_feedback), ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted());
    }

    @Test
    public void oneStarAsksForFeedback() {
        rate(1);
        Intent feedback = nextStarted();
        assertEquals(Intent.ACTION_SENDTO, feedback.getAction());
        assertEquals("mailto", feedback.getData().getScheme());
        assertEquals("Anime Downloader-Feedback", feedback.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void noStarKeepsTheDialogOpen() {
        RatingDialog dialog = rate(0);
        // With no star chosen the button only shows a toast, and the dialog and the prompt flag
        // stay as they were.
        assertEquals(activity.getString(R.string.first_select), ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        assertTrue(UserModel.getIntance().isShowRatedDialog());
    }

    @Test
    public void starsLightUpToTheTappedOne() {
        activity.onBackPressed();
        RatingDialog dialog = (RatingDialog) ShadowDialog.getLatestDialog();
        ViewGroup stars = dialog.starLayout;
        // Child 3 is the fourth star, so the rating is 4: child 3 is lit, child 4 is off, and the
        // emoji matching that rating is shown.
        stars.getChildAt(3).performClick();
        assertEquals(4f, dialog.starLayout.getRatedVal(), 0);
        assertEquals(R.drawable.star_on, shadowOf(((android.widget.ImageView) stars.getChildAt(3)).getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.star_off, shadowOf(((android.widget.ImageView) stars.getChildAt(4)).getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.rate_expression_custom, shadowOf(dialog.emojiView.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void theCloseIconClosesTheApp() {
        activity.onBackPressed();
        ((RatingDialog) ShadowDialog.getLatestDialog()).closeView.performClick();
        assertTrue(activity.isFinishing());
        // Closing with the icon ends the app but leaves the prompt flag set, unlike a five-star
        // rating.
        assertTrue(UserModel.getIntance().isShowRatedDialog());
    }

    @Test
    public void settingsComeBackAfterARestart() {
        UserModel first = UserModel.getIntance();
        // These are the defaults on a fresh install: first run, ads on, language 0 and an empty
        // share URL.
        assertTrue(first.isFirst());
        assertTrue(first.isShowAd());
        assertEquals(0, first.getLanguage());
        assertEquals("", first.getShareUrl());
        first.setFirst(false);
        first.setShowAd(false);
        first.setShowRatedDialog(false);
        first.setLanguage(3);
        first.setCurCount(7);
        first.setCurCountDate("2026-12-16");
        first.setShareUrl("https://share");
        // A new UserModel that calls init reads back every value set above, so each setter must
        // save its value and not just hold it in the object.
        UserModel restarted = new UserModel();
        restarted.init();
        assertFalse(restarted.isFirst());
        assertFalse(restarted.isShowAd());
        assertFalse(restarted.isShowRatedDialog());
        assertEquals(3, restarted.getLanguage());
        assertEquals(7, restarted.getCurCount());
        assertEquals("2026-12-16", restarted.getCurCountDate());
        assertEquals("https://share", restarted.getShareUrl());
    }
}
