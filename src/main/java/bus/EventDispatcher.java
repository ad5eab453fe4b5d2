package bus;

import org.greenrobot.eventbus.EventBus;

/**
 * The app's one event bus.
 */
public class EventDispatcher {
    public static EventBus getInstance() {
        return EventBus.getDefault();
    }
}
