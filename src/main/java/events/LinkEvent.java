package events;

/**
 * Text shared to the app from another one.
 */
public class LinkEvent {
    public final String link;

    public LinkEvent(String link) {
        this.link = link;
    }
}
