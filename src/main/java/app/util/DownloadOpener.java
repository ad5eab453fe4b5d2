/*
 * Opens a download record. A finished file goes to a video player through a file-provider URI, and
 * otherwise the main screen is asked to show its downloads page.
 */
package app.util;

import android.app.Activity;
import android.content.Intent;

import androidx.core.content.FileProvider;

import com.evnovo.bilibilianime.dbbean.RecordBean;

import java.io.File;

import org.greenrobot.eventbus.EventBus;
import events.StateEvent;

public class DownloadOpener {
    /**
     * A finished record whose file is there opens in a player; any other shows the downloads page.
     */
    public static void open(Activity activity, RecordBean record) {
        File file = new File(record.getFilePath(), record.getFileName());
        // Needs both the finished state 22 and the file's presence, so a deleted file falls back
        // to the list.
        if (record.getDownloadState() == 22 && file.exists()) {
            Intent intent = new Intent(Intent.ACTION_VIEW)
                    .setDataAndType(FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", file), "video/*")
                    .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            activity.startActivity(intent);
        } else {
            // MainActivity uses the value as the pager index, and 1 is the downloads page.
            EventBus.getDefault().post(new StateEvent(1));
        }
    }
}
