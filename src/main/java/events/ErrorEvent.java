/*
 * Holds one error message to pass as an event.
 */
package events;

public class ErrorEvent {
    public final String message;

    public ErrorEvent(String message) {
        this.message = message;
    }
}
