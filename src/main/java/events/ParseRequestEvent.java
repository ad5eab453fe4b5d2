package events;

/**
 * An episode page that the web page reached, with its episode and content ids.
 */
public class ParseRequestEvent {
    public final String url;
    public final String eId;
    public final String cId;

    public ParseRequestEvent(String url, String eId, String cId) {
        this.url = url;
        this.eId = eId;
        this.cId = cId;
    }
}
