/*
 * Robolectric tests of download records: a greenDAO round trip of every RecordBean column, and the
 * records page of MainActivity, whose adapter rows show buttons and labels by download state.
 * showRecords inserts one record for each state from 20 to 24 before starting the activity, so the
 * page loads all five. Rows are bound by hand through the adapter instead of being laid out by the
 * RecyclerView.
 */
package app.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.evnovo.bilibilianime.App;
import com.evnovo.bilibilianime.R;
import com.evnovo.bilibilianime.dbbean.RecordBean;
import com.evnovo.bilibilianime.greendao.RecordBeanDao;
import com.evnovo.bilibilianime.ui.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import app.util.ClipboardUtils;

import java.io.File;
import java.lang.reflect.Method;

@RunWith(RobolectricTestRunner.class)
public class RecordsTest {
    /**
     * This uses the app's own DAO session, so the records inserted here are the ones the
     * activity's page loads.
     */
    private final RecordBeanDao dao = App.getInstance().getDaoSession().getRecordBeanDao();
    private ActivityController<MainActivity> controller;

    @After
    public void tearDown() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    /**
     * Every column gets a value derived from n, and the booleans alternate with n's parity, so the
     * DAO dropping or swapping a column changes some getter; record(3, 21, "/d") has download id
     * "id3" and file "f3.mp4" in "/d".
     */
    private static RecordBean record(int n, int state, String dir) {
        return new RecordBean(null, "id" + n, 1000L * n, "title" + n, "thumb" + n, "http://v/" + n, "http://a/" + n,
                dir, "v" + n + ".mp4", dir, "a" + n + ".m4a", dir, "f" + n + ".mp4", n % 2 == 0, state, 10 * n, n,
                5000L + n, 300L + n, n + " KB/s", n + " B/s", n % 2 == 1, true, "s1", "s2", "s3", n, n + 1, n + 2);
    }

    /**
     * Compares every public no-argument getter by reflection, so a column added to RecordBean is
     * checked without editing this test; the getter's name labels a failing assert.
     */
    private static void assertSameColumns(RecordBean expected, RecordBean actual) throws Exception {
        for (Method getter : RecordBean.class.getMethods()) {
            if (getter.getName().startsWith("get") && getter.getParameterCount() == 0) {
                assertEquals(getter.getName(), getter.invoke(expected), getter.invoke(actual));
            }
        }
    }

    @Test
    public void theDaoStoresUpdatesAndDeletesEveryColumn() throws Exception {
        RecordBean full = record(3, 21, "/d");
        RecordBean empty = new RecordBean();
        dao.insert(full);
        dao.insert(empty);
        assertSameColumns(full, dao.load(full.getId()));
        assertSameColumns(empty, dao.load(empty.getId()));
        full.setDownloadState(22);
        // Setting the title to null checks that update writes nulls as well as values.
        full.setTitle(null);
        full.setMixFinish(true);
        dao.update(full);
        assertSameColumns(full, dao.load(full.getId()));
        dao.delete(full);
        assertNull(dao.load(full.getId()));
        assertEquals(1, dao.count());
    }

    private DownloadRecordFragment showRecords(String dir) {
        // Record n gets state n, so the five records carry states 20 to 24 and ids "id20" to
        // "id24".
        for (int state = 20; state <= 24; state++) {
            dao.insert(record(state, state, dir));
        }
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        // Fragment 1 is the records page; fragment 0 is the link page that the other tests use.
        return (DownloadRecordFragment) controller.get().getSupportFragmentManager().getFragments().get(1);
    }

    private DownloadRecordAdapter.RecordViewHolder row(DownloadRecordFragment page, int position) {
        DownloadRecordAdapter.RecordViewHolder holder = page.adapter.onCreateViewHolder(page.recordList, 0);
        page.adapter.onBindViewHolder(holder, position);
        return holder;
    }

    @Test
    public void eachStateShowsItsRow() {
        DownloadRecordFragment page = showRecords("/none");
        // Rows are newest first, so position k holds state 24 - k: 0 failed, 1 paused, 2 finished,
        // 3 running, 4 waiting.
        assertEquals("newest first", "id24", page.records.get(0).getDownloadId());
        DownloadRecordAdapter.RecordViewHolder failed = row(page, 0);
        assertEquals(View.VISIBLE, failed.errorButton.getVisibility());
        assertEquals(View.VISIBLE, failed.startButton.getVisibility());
        assertEquals(View.GONE, failed.fileSizeText.getVisibility());
        DownloadRecordAdapter.RecordViewHolder paused = row(page, 1);
        assertEquals(page.getString(R.string.paused), paused.speedText.getText().toString());
        assertEquals(View.VISIBLE, paused.startButton.getVisibility());
        assertEquals(View.GONE, paused.pauseButton.getVisibility());
        DownloadRecordAdapter.RecordViewHolder finished = row(page, 2);
        assertEquals(View.VISIBLE, finished.noFileText.getVisibility());
        assertEquals(View.GONE, finished.progressBar.getVisibility());
        DownloadRecordAdapter.RecordViewHolder running = row(page, 3);
        // Record 21 carries the speeds "21 KB/s" and "21 B/s", which the running row joins and
        // follows with the boosted label.
        assertEquals("21 KB/s + 21 B/s " + page.getString(R.string.boosted), running.speedText.getText().toString());
        assertEquals(View.VISIBLE, running.pauseButton.getVisibility());
        assertEquals(View.GONE, running.dateText.getVisibility());
        DownloadRecordAdapter.RecordViewHolder waiting = row(page, 4);
        assertEquals(page.getString(R.string.waiting), waiting.speedText.getText().toString());
        assertEquals(View.VISIBLE, waiting.pauseButton.getVisibility());
        assertEquals(View.GONE, waiting.startButton.getVisibility());
    }

    @Test
    public void aRecycledRowShowsThePausedLabelAndDateAndLeavesTheClipboard() {
        DownloadRecordFragment page = showRecords("/none");
        DownloadRecordAdapter.RecordViewHolder row = row(page, 2);
        // Binding the finished row must not put its file path on the clipboard.
        assertNotEquals("/none" + File.separator + "f22.mp4", ClipboardUtils.getClipboardText(App.getInstance(),
                (ClipboardManager) App.getInstance().getSystemService(Context.CLIPBOARD_SERVICE)));
        // The holder last bound to the finished record is rebound to the paused one, which checks
        // that each bind sets the speed and date visibility again instead of keeping the previous
        // row's state.
        page.adapter.onBindViewHolder(row, 1);
        assertEquals(View.VISIBLE, row.speedText.getVisibility());
        assertEquals(View.VISIBLE, row.dateText.getVisibility());
    }

    @Test
    public void aRowOpensSharesOrShowsTheDownloadsPage() throws Exception {
        // Records point into the app's external files directory, and f22.mp4 is created there so
        // the finished row has a file to open.
        DownloadRecordFragment page = showRecords(App.getInstance().getExternalFilesDir(null).getPath());
        new File(App.getInstance().getExternalFilesDir(null), "f22.mp4").createNewFile();
        row(page, 2).root.performClick();
        Intent open = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("content", open.getData().getScheme());
        row(page, 2).moreButton.performClick();
        Intent share = shadowOf(controller.get()).getNextStartedActivity();
        // The share intent comes wrapped in a chooser, so the ACTION_SEND intent is inside
        // EXTRA_INTENT.
        assertEquals(Intent.ACTION_SEND, ((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        row(page, 0).root.performClick();
        // Running the main looper lets any work the tap posted finish before the pager's page is
        // read.
        ShadowLooper.idleMainLooper();
        assertEquals(1, controller.get().viewPager.getCurrentItem());
    }

    @Test
    public void editModeDeletesTheTickedRecords() throws Exception {
        File dir = App.getInstance().getExternalFilesDir(null);
        DownloadRecordFragment page = showRecords(dir.getPath());
        File finished = new File(dir, "f22.mp4");
        assertTrue(finished.createNewFile());
        page.editButton.performClick();
        DownloadRecordAdapter.RecordViewHolder row = row(page, 2);
        assertEquals(View.VISIBLE, row.checkBox.getVisibility());
        row.checkBox.performClick();
        page.deleteButton.performClick();
        // Deleting the ticked finished record removes both its row and its file, leaving four
        // records.
        assertEquals(4, dao.count());
        assertFalse(finished.exists());
        // Select all ticks the remaining rows, so the second delete empties both the table and the
        // adapter.
        page.selectAllButton.performClick();
        page.deleteButton.performClick();
        assertEquals(0, dao.count());
        assertEquals(0, page.adapter.getItemCount());
    }
}
