/*
 * End-to-end Robolectric tests of a download. A local HTTP server from TestMedia serves a play-URL
 * response and the media files for episode 21. A test picks the first quality in VideoSelectDialog
 * and polls the stored RecordBean until it reaches the expected state: 21 running, 22 finished and
 * mixed, 23 paused or 24 failed. ShadowMediaExtractor is given the tracks of both downloaded files
 * so the mixing step can read them.
 */
package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.media.MediaFormat;
import android.os.Environment;
import android.view.View;

import com.evnovo.bilibilianime.App;
import com.evnovo.bilibilianime.bean.ResponsePlayUrlBean;
import com.evnovo.bilibilianime.dbbean.RecordBean;
import com.evnovo.bilibilianime.ui.MainActivity;
import com.google.gson.Gson;
import com.sun.net.httpserver.HttpServer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.net.URL;

import app.dialog.VideoSelectDialog;
import app.download2.UrlFragment;
import events.DownloadProgressEvent;

@RunWith(RobolectricTestRunner.class)
public class DownloadTest {
    private static final int VIDEO_PAYLOAD = 4_000_000;
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private HttpServer server;
    private final ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
    private final MainActivity activity = controller.get();
    private final UrlFragment page = (UrlFragment) activity.getSupportFragmentManager().getFragments().get(0);
    private final File dir = activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
    /**
     * The first setUp track is keyed to this path, so it must match where the app writes the
     * video.
     */
    private final File video = new File(dir, "21_720P.video.mp4");

    @Before
    public void setUp() throws Exception {
        // The video is an MP4 with VIDEO_PAYLOAD bytes of media and the audio is 100,000 plain
        // bytes; these sizes fix the totals asserted later.
        TestMedia.mp4(new File(folder.getRoot(), "21/720P.mp4"), 1280, 720, VIDEO_PAYLOAD);
        TestMedia.bytes(new File(folder.getRoot(), "21/30280.m4a"), 100_000);
        server = TestMedia.serve(folder.getRoot());
        // Robolectric's media parser stands in for the device's: it is told the downloaded files' tracks.
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(video.getPath()), MediaFormat.createVideoFormat("video/avc", 1280, 720), new byte[]{1, 2, 3});
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(new File(dir, "21_720P.audio.m4a").getPath()),
                MediaFormat.createAudioFormat("audio/mp4a-latm", 44100, 2), new byte[]{4, 5});
    }

    @After
    public void tearDown() {
        server.stop(0);
        controller.pause().stop().destroy();
    }

    /** Picks the first quality in the quality list. */
    private ResponsePlayUrlBean fetch() throws Exception {
        // Reads the play-URL JSON from the local server into the bean the app itself uses.
        return new Gson().fromJson(new InputStreamReader(
                new URL("http://localhost:8321/pgc/player/web/playurl?ep_id=21").openStream()), ResponsePlayUrlBean.class);
    }

    private RecordBean pick(ResponsePlayUrlBean bean) {
        VideoSelectDialog dialog = new VideoSelectDialog(activity, bean);
        dialog.show();
        ShadowLooper.idleMainLooper();
        // Clicking the dialog's first row creates the record, which is then read back as the first
        // stored one.
        dialog.videoList.findViewHolderForAdapterPosition(0).itemView.performClick();
        return App.getInstance().getDaoSession().getRecordBeanDao().loadAll().get(0);
    }

    private RecordBean waitFor(int state) throws InterruptedException {
        RecordBean record = null;
        // Polls every 50 ms for up to 200 tries, about 10 seconds, running the main looper each
        // time so posted work is handled; the assert after the loop fails if the state never
        // arrived.
        for (int i = 0; i < 200 && (record == null || record.getDownloadState() != state); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
            record = App.getInstance().getDaoSession().getRecordBeanDao().loadAll().get(0);
        }
        assertEquals(state, record.getDownloadState());
        return record;
    }

    @Test
    public void aPickedQualityIsDownloadedAndMixed() throws Exception {
        pick(fetch());
        RecordBean record = waitFor(22);
        // The video file is 116 bytes beyond its 4,000,000 payload bytes and the audio adds
        // 100,000, so both sizes must reach 4,100,116.
        long total = 8 + 8 + 92 + 8 + VIDEO_PAYLOAD + 100_000;
        assertEquals(total, record.getTotalSize());
        assertEquals(total, record.getCurSize());
        assertEquals(100, record.getProgress());
        assertTrue(record.getMixFinish());
        assertTrue(new File(record.getFilePath(), record.getFileName()).length() > 0);
        assertEquals(View.VISIBLE, page.successText.getVisibility());
    }

    /** Pauses a download as soon as it starts, on the download's own thread. */
    public static class Pauser {
        @Subscribe
        public void on(DownloadProgressEvent event) {
            // Pauses on the first progress event in state 21, on the thread that posts it, so the
            // video file is still partial.
            if (event.record.getDownloadState() == 21) {
                DownloadRetrier.pause(event.record);
            }
        }
    }

    @Test
    public void aPausedDownloadResumesWithRange() throws Exception {
        Pauser pauser = new Pauser();
        EventBus.getDefault().register(pauser);
        pick(fetch());
        RecordBean paused = waitFor(23);
        EventBus.getDefault().unregister(pauser);
        long partial = video.length();
        assertTrue(partial > 0 && partial < VIDEO_PAYLOAD);
        // Overwrites the first byte of the partial file; the mark survives only if resuming keeps
        // the bytes on disk and fetches just the rest.
        try (RandomAccessFile file = new RandomAccessFile(video, "rw")) {
            file.write(0x7f);
        }
        DownloadRetrier.start(paused);
        RecordBean done = waitFor(22);
        try (RandomAccessFile file = new RandomAccessFile(video, "r")) {
            assertEquals("the bytes on disk were kept", 0x7f, file.read());
        }
        // The file reaches exactly the full size, so the resumed download appended only the
        // missing bytes.
        assertEquals(8 + 8 + 92 + 8 + VIDEO_PAYLOAD, video.length());
        assertTrue(new File(done.getFilePath(), done.getFileName()).exists());
    }

    @Test
    public void aFailingDownloadEndsInState24AndTheCardRetriesIt() throws Exception {
        ResponsePlayUrlBean bean = fetch();
        // The server stops after the JSON is fetched, so the download itself fails.
        server.stop(0);
        pick(bean);
        waitFor(24);
        assertEquals(View.VISIBLE, page.retryIcon.getVisibility());
        // A new server on the same folder lets the retry from the link page's icon finish.
        server = TestMedia.serve(folder.getRoot());
        page.retryIcon.performClick();
        waitFor(22);
    }
}
