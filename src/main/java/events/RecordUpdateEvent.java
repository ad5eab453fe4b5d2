/*
 * Wraps one download record for the event bus.
 */
package events;

import com.evnovo.bilibilianime.dbbean.RecordBean;

public class RecordUpdateEvent {
    public final RecordBean record;

    public RecordUpdateEvent(RecordBean record) {
        this.record = record;
    }
}
