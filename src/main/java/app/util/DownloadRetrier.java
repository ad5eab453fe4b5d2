package app.util;

import com.evnovo.bilibilianime.dbbean.RecordBean;

/**
 * Pauses and resumes downloads; a resumed one goes on from the bytes already on disk.
 */
public class DownloadRetrier {
    /**
     * The running download stops after its current chunk, in state 23.
     */
    public static void pause(RecordBean record) {
        DownloadHelper.DownloadTask task = DownloadHelper.running.get(record.getDownloadId());
        if (task != null) {
            task.paused = true;
        }
    }

    public static void start(RecordBean record) {
        if (!DownloadHelper.running.containsKey(record.getDownloadId())) {
            DownloadHelper.run(record);
        }
    }

    public static void retry(RecordBean record) {
        start(record);
    }
}
