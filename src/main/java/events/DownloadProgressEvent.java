/*
 * Wraps one download record for the event bus.
 */
package events;

import com.evnovo.bilibilianime.dbbean.RecordBean;

public class DownloadProgressEvent {
    public final RecordBean record;

    public DownloadProgressEvent(RecordBean record) {
        this.record = record;
    }
}
