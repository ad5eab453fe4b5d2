/*
 * Tests the path from an episode link to its results against the local play-URL server, which
 * setUp fills from a temporary media folder. The outcomes helper runs a ParseTask directly and
 * records each callback as a string. The parse helper posts a ParseRequestEvent and waits on the
 * link page's loading dialog. The last test skips the network and feeds hand-written JSON to
 * VideoSelectDialog.
 */
package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.evnovo.bilibilianime.bean.ResponsePlayUrlBean;
import com.evnovo.bilibilianime.ui.MainActivity;
import com.google.gson.Gson;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.dialog.VideoSelectDialog;
import app.download.VideoQualityAdapter;
import app.download2.UrlFragment;
import org.greenrobot.eventbus.EventBus;
import events.ParseRequestEvent;

@RunWith(RobolectricTestRunner.class)
public class ParseTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private HttpServer server;
    /**
     * Built in a field initializer, so JUnit's new test instance per method gives each test its
     * own activity, which tearDown destroys.
     */
    private final ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
    /**
     * Fragment 0 is the link page that receives parse requests and owns the loading and quality
     * dialogs.
     */
    private final UrlFragment page = (UrlFragment) controller.get().getSupportFragmentManager().getFragments().get(0);

    @Before
    public void setUp() throws Exception {
        File media = folder.getRoot();
        TestMedia.mp4(new File(media, "11/1080P.mp4"), 1920, 1080, 3000);
        TestMedia.mp4(new File(media, "11/720P.mp4"), 1280, 720, 1000);
        TestMedia.bytes(new File(media, "11/30280.m4a"), 500);
        TestMedia.bytes(new File(media, "12/30280.m4a"), 500);
        // Port 8321 is the one the app's play_url_api points at, so the app's requests reach this
        // folder.
        server = TestMedia.serve(media);
    }

    @After
    public void tearDown() {
        server.stop(0);
        controller.pause().stop().destroy();
    }

    /**
     * The list is read as soon as run returns, so these tests count on every callback having fired
     * by then. Each callback adds one entry and the lists are compared exactly, so a second
     * callback for one link fails the test.
     */
    private List<String> outcomes(String episode) {
        final List<String> outcomes = new ArrayList<>();
        new ParseTask("https://www.bilibili.com/bangumi/play/ep" + episode, episode, "", new ParseTask.ParseCallback() {
            public void onError() {
                outcomes.add("error");
            }

            public void onSuccess(ResponsePlayUrlBean bean) {
                // A success entry carries the number of videos, so episode 11 gives "success 2".
                outcomes.add("success " + bean.getData().getPlayurl().getVideo().size());
            }

            public void onResponseMsg(String message) {
                outcomes.add(message);
            }

            public void onNoCopyright() {
                outcomes.add("no copyright");
            }
        }).run();
        return outcomes;
    }

    @Test
    public void theFourOutcomes() {
        // Episode 13 expects the server's own message text to reach onResponseMsg unchanged.
        assertEquals(List.of("success 2"), outcomes("11"));
        assertEquals(List.of("no copyright"), outcomes("12"));
        assertEquals(List.of("Episode 13 was not found"), outcomes("13"));
        // Stopping the server makes the next request fail to connect, which must come back as
        // onError. It has to be the last step because the earlier cases need the server.
        server.stop(0);
        assertEquals(List.of("error"), outcomes("11"));
    }

    private void parse(String episode) throws InterruptedException {
        EventBus.getDefault().post(new ParseRequestEvent("https://www.bilibili.com/bangumi/play/ep" + episode + "?x=1", episode, ""));
        // Checked right after post, so the subscriber must show the dialog on the posting thread
        // before post returns.
        assertTrue(page.loadingDialog.isShowing());
        // Polls for up to 100 × 50 ms, about 5 s. Each round idles the main looper so results
        // posted back to the main thread get handled.
        for (int i = 0; i < 100 && page.loadingDialog.isShowing(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertFalse(page.loadingDialog.isShowing());
    }

    @Test
    public void anEpisodeEndsInTheQualityList() throws Exception {
        parse("11");
        VideoSelectDialog dialog = page.qualityDialog;
        assertTrue(dialog.isShowing());
        assertEquals(2, dialog.videoList.getAdapter().getItemCount());
        VideoQualityAdapter.VideoViewHolder row = (VideoQualityAdapter.VideoViewHolder) dialog.videoList.findViewHolderForAdapterPosition(0);
        // Row 0 is 1080P because the server sorts files by name and "1080P.mp4" comes before
        // "720P.mp4". Its 1920×1080 is read from the file's track header.
        assertEquals("1080P", row.ratioText.getText().toString());
        assertEquals("1920×1080", row.whText.getText().toString());
    }

    @Test
    public void anUnknownEpisodeEndsInTheErrorDialog() throws Exception {
        parse("13");
        View message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals("Episode 13 was not found", ((TextView) message).getText().toString());
    }

    @Test
    public void theListHoldsPlayableStreamsPairedWithTheirAudio() {
        // Gson's lenient parsing accepts the unquoted names and single quotes. Of the four
        // entries, only a and d have a non-empty URL, and two videos are expected, so entries with
        // an empty or missing video_resource must be dropped.
        String json = "{code:0,data:{playurl:{title:'t',video:["
                + "{video_resource:{url:'http://h/v1'},stream_info:{desc_words:'a'},audio_quality:2},"
                + "{video_resource:{url:''},stream_info:{desc_words:'b'}},{stream_info:{desc_words:'c'}},"
                + "{video_resource:{url:'http://h/v4'},stream_info:{desc_words:'d'},audio_quality:7}],"
                + "audio_resource:[{quality:1,url:'http://h/a1'},{quality:2,url:'http://h/a2'}]}}}";
        ResponsePlayUrlBean bean = new Gson().fromJson(json, ResponsePlayUrlBean.class);
        VideoSelectDialog dialog = new VideoSelectDialog(controller.get(), bean);
        dialog.show();
        assertEquals(2, dialog.videos.size());
        // The first kept video asks for audio quality 2 and gets a2. The second asks for quality
        // 7, which no audio has, and is expected to get a1.
        assertEquals("http://h/a2", dialog.pickAudioUrl(dialog.videos.get(0)));
        assertEquals("http://h/a1", dialog.pickAudioUrl(dialog.videos.get(1)));
    }
}
