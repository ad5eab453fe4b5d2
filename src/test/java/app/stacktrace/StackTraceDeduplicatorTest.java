/*
 * Unit tests of StackTraceDeduplicator, which keeps at most maxRepeats back-to-back copies of a
 * repeating run of frames and drops the rest.
 */
package app.stacktrace;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertSame;

import org.junit.Test;

public class StackTraceDeduplicatorTest {
    private static final StackTraceElement A = new StackTraceElement("C", "a", "C.java", 1);
    private static final StackTraceElement B = new StackTraceElement("C", "b", "C.java", 2);
    private static final StackTraceElement C = new StackTraceElement("C", "c", "C.java", 3);

    @Test
    public void cutsARunRepeatedPastMaxRepeats() {
        StackTraceTransformer twice = new StackTraceDeduplicator(2);
        StackTraceElement[] stack = {A, B, A, B, A, B, A, B, C};
        // The run A, B appears four times in a row, so two copies are kept, two are cut, and C
        // follows.
        assertArrayEquals(new StackTraceElement[]{A, B, A, B, C}, twice.process(stack));
    }

    @Test
    public void aNewRunRightAfterAnotherKeepsItsCopies() {
        StackTraceElement[] stack = {A, B, B, A, B, B, C};
        // The runs B, B and A, B, B each repeat only twice, so nothing is cut.
        assertArrayEquals(stack, new StackTraceDeduplicator(2).process(stack));
    }

    @Test
    public void maxRepeatsOneKeepsOneCopy() {
        StackTraceElement[] stack = {C, A, A, A, B};
        assertArrayEquals(new StackTraceElement[]{C, A, B}, new StackTraceDeduplicator(1).process(stack));
    }

    @Test
    public void givesBackTheSameArrayWithoutRepeats() {
        StackTraceElement[] stack = {A, B, C, A};
        // When nothing is cut, the same array comes back, not a copy.
        assertSame(stack, new StackTraceDeduplicator(1).process(stack));
    }
}
