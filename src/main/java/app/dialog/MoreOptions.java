/*
 * Shares a download record's final file with another app through a send chooser, using a URI from
 * the app's file provider.
 */
package app.dialog;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.evnovo.bilibilianime.R;
import com.evnovo.bilibilianime.dbbean.RecordBean;

import java.io.File;

/**
 * A record's more button: the share sheet for its file.
 */
public class MoreOptions {
    public static void show(Activity activity, RecordBean record) {
        File file = new File(record.getFilePath(), record.getFileName());
        // A file that is not there only shows a short toast, and no chooser opens.
        if (!file.exists()) {
            Toast.makeText(activity, R.string.no_file, Toast.LENGTH_SHORT).show();
            return;
        }
        // The read grant lets the receiving app open the URI without any storage permission of its
        // own.
        Intent send = new Intent(Intent.ACTION_SEND)
                .setType("video/*")
                .putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", file))
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(Intent.createChooser(send, activity.getString(R.string.share)));
    }
}
