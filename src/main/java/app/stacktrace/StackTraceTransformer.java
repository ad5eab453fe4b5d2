package app.stacktrace;

/**
 * Turns a stack trace into another one, such as a shorter one.
 */
public interface StackTraceTransformer {
    StackTraceElement[] process(StackTraceElement[] stack);
}
