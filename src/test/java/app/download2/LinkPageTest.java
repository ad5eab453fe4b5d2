/*
 * Robolectric tests of the link page (fragment 0 of MainActivity) and of WebViewActivity. They
 * cover the ClipboardUtils link rules and what a typed, pasted or shared link does. They also
 * cover how a finished episode page becomes a ParseRequestEvent. A supported link opens
 * WebViewActivity with the link in its "link" extra, and an unsupported one turns the text red and
 * shows a toast.
 */
package app.download2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.webkit.CookieManager;

import com.evnovo.bilibilianime.R;
import com.evnovo.bilibilianime.bean.UserModel;
import com.evnovo.bilibilianime.ui.MainActivity;
import com.evnovo.bilibilianime.ui.WebViewActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import app.util.ClipboardUtils;
import events.ParseRequestEvent;

@RunWith(RobolectricTestRunner.class)
public class LinkPageTest {
    /**
     * The path ends in ep334455, so the episode id parsed from it is "334455".
     */
    private static final String EPISODE = "https://www.bilibili.com/bangumi/play/ep334455";

    private final ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
    private final MainActivity activity = controller.get();
    private final UrlFragment page = (UrlFragment) activity.getSupportFragmentManager().getFragments().get(0);

    /**
     * Registered on the default EventBus to keep the last ParseRequestEvent it receives; EventBus
     * requires subscriber methods to be public.
     */
    public static class Receiver {
        public ParseRequestEvent event;

        @Subscribe
        public void on(ParseRequestEvent event) {
            this.event = event;
        }
    }

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
    }

    private void typeAndDone(String text) {
        page.linkEditText.setText(text);
        page.linkEditText.onEditorAction(EditorInfo.IME_ACTION_DONE);
        // Runs the main looper so any work the editor action posted is done before the asserts.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void linkRules() {
        // extractUrl takes the http(s) link out of the text around it and returns "" when there is
        // none; an ftp link doesn't count.
        assertEquals("https://b23.tv/abC1", ClipboardUtils.extractUrl("【看番】 https://b23.tv/abC1 快来"));
        assertEquals("", ClipboardUtils.extractUrl("no link here, ftp://x.org"));
        assertTrue(ClipboardUtils.isSupportedUrl("https://www.bilibili.com/bangumi/play/ep1"));
        assertTrue(ClipboardUtils.isSupportedUrl("https://m.BILIBILI.com/x"));
        assertTrue(ClipboardUtils.isSupportedUrl("https://b23.tv/abc"));
        assertFalse(ClipboardUtils.isSupportedUrl("https://notbilibili.com/x"));
        // bilibili.com and its subdomains, in any letter case, and b23.tv pass; notbilibili.com
        // and bilibili.com.evil.org show that sharing an ending or a start is not enough.
        assertFalse(ClipboardUtils.isSupportedUrl("https://bilibili.com.evil.org/x"));
        // normalizeUrl drops both the query and the fragment.
        assertEquals(EPISODE, ClipboardUtils.normalizeUrl(EPISODE + "?spm=1&from=2#reply"));
        assertEquals(EPISODE, ClipboardUtils.normalizeUrl(EPISODE + "#top"));
    }

    @Test
    public void aSupportedLinkOpensTheWebPage() {
        typeAndDone("watch " + EPISODE + "?from=share");
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), started.getComponent().getClassName());
        // Only the leading word is cut and the query is kept, so the opened link is not
        // normalized.
        assertEquals(EPISODE + "?from=share", started.getStringExtra("link"));
        assertEquals(activity.getColor(R.color.black), page.linkEditText.getCurrentTextColor());
    }

    @Test
    public void anUnsupportedLinkTurnsRed() {
        typeAndDone("https://example.com/video/1");
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(activity.getColor(R.color.red), page.linkEditText.getCurrentTextColor());
        assertEquals(activity.getString(R.string.no_bilibili_url), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anEmptyLinkDoesNothing() {
        typeAndDone("   ");
        // Neither blank text nor a paste tap starts anything or shows a toast.
        page.pasteLayout.performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void theClipboardIsPastedOnResumeAndClearedOnPause() {
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copy is made while paused, so the resume reads it in; the next pause then leaves the
        // clipboard empty.
        controller.pause();
        ClipboardUtils.copy(activity, EPISODE);
        controller.resume();
        ShadowLooper.idleMainLooper();
        assertEquals(EPISODE, shadowOf(activity).getNextStartedActivity().getStringExtra("link"));
        controller.pause();
        assertEquals("", ClipboardUtils.getClipboardText(activity, clipboard));
    }

    @Test
    public void sharedTextReachesTheLinkPageOnce() {
        Intent share = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, EPISODE);
        controller.newIntent(share);
        ShadowLooper.idleMainLooper();
        assertEquals(EPISODE, shadowOf(activity).getNextStartedActivity().getStringExtra("link"));
        // Delivering the same intent again starts nothing, so shared text is handled only once.
        controller.newIntent(share);
        ShadowLooper.idleMainLooper();
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void anEpisodePageIsHandedOnToParse() {
        Receiver listener = new Receiver();
        EventBus.getDefault().register(listener);
        // WebViewActivity should read this cookie back for the page it reaches and store it in
        // UserModel.
        CookieManager.getInstance().setCookie("https://www.bilibili.com", "SESSDATA=abc");
        Intent intent = new Intent().putExtra("link", "https://b23.tv/x");
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        // A page with no "/ep" in its path posts no event.
        shadowOf(web.webView).getWebViewClient().onPageFinished(web.webView, "https://www.bilibili.com/video/av1");
        assertNull(listener.event);
        // The digits after "/ep" become the episode id, the cid query value the content id, and
        // the whole URL with its query the url.
        shadowOf(web.webView).getWebViewClient().onPageFinished(web.webView, EPISODE + "?cid=99");
        EventBus.getDefault().unregister(listener);
        assertEquals("334455", listener.event.eId);
        assertEquals("99", listener.event.cId);
        assertEquals(EPISODE + "?cid=99", listener.event.url);
        assertEquals("SESSDATA=abc", UserModel.getIntance().getCookie());
        assertTrue(web.isFinishing());
    }
}
