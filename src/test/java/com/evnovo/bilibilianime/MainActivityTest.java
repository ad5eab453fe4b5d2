/*
 * Checks under Robolectric that the application class is App and that MainActivity's pager starts
 * with a "Link" page and a "Downloads" page. Fragment 0 must be a UrlFragment with a visible link
 * field, and fragment 1 a DownloadRecordFragment.
 */
package com.evnovo.bilibilianime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.viewpager.widget.ViewPager;

import com.evnovo.bilibilianime.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.download.DownloadRecordFragment;
import app.download2.UrlFragment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startsWithTheLinkPageAndTheDownloadsPage() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof App);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewPager pager = activity.findViewById(R.id.viewPager);
        assertEquals("Link", pager.getAdapter().getPageTitle(0));
        assertEquals("Downloads", pager.getAdapter().getPageTitle(1));
        // The fragment manager's order matches the pager's order here. ParseTest relies on the
        // same index 0 being the link page.
        UrlFragment linkPage = (UrlFragment) activity.getSupportFragmentManager().getFragments().get(0);
        assertTrue(linkPage.linkEditText.isShown());
        assertTrue(activity.getSupportFragmentManager().getFragments().get(1) instanceof DownloadRecordFragment);
    }
}
