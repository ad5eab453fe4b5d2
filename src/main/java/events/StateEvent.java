package events;

/**
 * The page to show: 0 the link page, 1 the downloads page.
 */
public class StateEvent {
    public final int state;

    public StateEvent(int state) {
        this.state = state;
    }
}
