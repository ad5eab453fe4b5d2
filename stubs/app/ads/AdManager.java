// Stand-in (stubs/) for the ad service: no ad is fetched or shown.
package app.ads;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Stand-in for the ad service (stubs/): it takes the app's calls and shows no ad, leaving each ad
 * frame empty and hidden.
 */
public class AdManager {
    private static final AdManager instance = new AdManager();

    public static AdManager getInstance() {
        return instance;
    }

    public void loadAd(Activity activity, FrameLayout container) {
        container.setVisibility(View.GONE);
    }

    public void showAd(Activity activity, FrameLayout container) {
        container.setVisibility(View.GONE);
    }

    public void destroy() {
    }
}
