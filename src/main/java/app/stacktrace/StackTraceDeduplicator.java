/*
 * Shortens stack traces by collapsing runs of back-to-back repeated frame sequences, as in deep
 * recursion, keeping at most maxRepeats copies of each run. collapseRepeats finds repeats through
 * the last index of each frame plus matchesSegment, and process returns the input untouched when
 * nothing was removed.
 */
package app.stacktrace;

import java.util.HashMap;
import java.util.Map;

public class StackTraceDeduplicator implements StackTraceTransformer {

    /**
     * Counts the first occurrence, so a value of 1 or less keeps only the original sequence and
     * drops every repeat.
     */
    public final int maxRepeats;

    public StackTraceDeduplicator(int maxRepeats) {
        this.maxRepeats = maxRepeats;
    }

    // Checks whether the frames in [i, j) repeat right after j.
    public static boolean matchesSegment(StackTraceElement[] stack, int i, int j) {
        int len = j - i;
        if (j + len > stack.length) return false;
        for (int k = 0; k < len; k++) {
            if (!stack[i + k].equals(stack[j + k])) return false;
        }
        return true;
    }

    // Collapses consecutively repeated frame sequences, keeping at most maxRepeats copies of each.
    public static StackTraceElement[] collapseRepeats(StackTraceElement[] stack, int maxRepeats) {
        Map<StackTraceElement, Integer> lastIndex = new HashMap<>();
        StackTraceElement[] outBuf = new StackTraceElement[stack.length];
        int outIdx = 0;
        int repeatCount = 1;
        // Where the last repeat was found. A repeat of any other segment starts a new run.
        int lastMatch = -1;
        for (int i = 0; i < stack.length; i++) {
            StackTraceElement ste = stack[i];
            Integer prevIdx = lastIndex.get(ste);
            int current = i;
            // Trace for A B A B A B C with maxRepeats 2: the first A B is output, the repeat at
            // index 2 is copied, the repeat at index 4 continues the same run and is skipped, then
            // C is output, giving A B A B C.
            if (prevIdx != null && matchesSegment(stack, prevIdx, i)) {
                int segLen = i - prevIdx;
                if (prevIdx != lastMatch) {
                    repeatCount = 1;
                }
                lastMatch = current;
                if (repeatCount < maxRepeats) {
                    System.arraycopy(stack, i, outBuf, outIdx, segLen);
                    outIdx += segLen;
                    repeatCount++;
                }
                // Skips the rest of the matched segment, with -1 making up for the loop's own i++.
                // Only the segment's first frame has its lastIndex updated.
                i += segLen - 1;
            } else {
                repeatCount = 1;
                outBuf[outIdx++] = stack[i];
            }
            lastIndex.put(ste, current);
        }
        StackTraceElement[] result = new StackTraceElement[outIdx];
        System.arraycopy(outBuf, 0, result, 0, outIdx);
        return result;
    }

    @Override
    public StackTraceElement[] process(StackTraceElement[] stack) {
        StackTraceElement[] collapsed = collapseRepeats(stack, maxRepeats);
        // When nothing was dropped, the input array itself is returned instead of the equal copy.
        return collapsed.length < stack.length ? collapsed : stack;
    }
}
