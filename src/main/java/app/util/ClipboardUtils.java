/*
 * Clipboard and link helpers. They read and write the primary clip as plain text, pull the first
 * web address out of pasted or shared text, check its host against the supported hosts and drop
 * its query. They can also open the store listing for a package or an empty mail composer.
 */
package app.util;

import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ClipboardUtils {
    /**
     * Matches http or https followed by a run of URL characters, so the match ends at the first
     * space or any character outside the set.
     */
    private static final Pattern URL = Pattern.compile("https?://[A-Za-z0-9\\-._~:/?#\\[\\]@!$&'()*+,;=%]+");
    /** The video site's hosts and its short-link hosts; their subdomains count too. */
    private static final String[] HOSTS = {"bilibili.com", "b23.tv", "bili2233.cn"};

    public static String getClipboardText(Context context, ClipboardManager clipboardManager) {
        ClipData clip = clipboardManager.getPrimaryClip();
        // No clip, or an empty one, reads as "", and so does a first item that gives no text, so
        // callers never get null.
        if (clip == null || clip.getItemCount() == 0) {
            return "";
        }
        CharSequence text = clip.getItemAt(0).coerceToText(context);
        return text == null ? "" : text.toString();
    }

    public static void clearClipboard(Context context) {
        // Clearing overwrites the clip with an empty plain-text one rather than removing it.
        copy(context, "");
    }

    public static void copy(Context context, String text) {
        ClipboardManager manager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        manager.setPrimaryClip(ClipData.newPlainText("", text));
    }

    /**
     * The first http or https URL in the text, or "" when it has none.
     */
    public static String extractUrl(String text) {
        Matcher matcher = URL.matcher(text);
        return matcher.find() ? matcher.group() : "";
    }

    public static boolean isSupportedUrl(String url) {
        String host = Uri.parse(url).getHost();
        if (host == null) {
            return false;
        }
        host = host.toLowerCase();
        for (String supported : HOSTS) {
            // Compares the lowercased host exactly or as a subdomain. For example, m.b23.tv
            // passes, but xb23.tv fails because of the required leading dot.
            if (host.equals(supported) || host.endsWith("." + supported)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The URL without its query and fragment.
     */
    public static String normalizeUrl(String url) {
        // Everything from the first ? or # to the end is cut, so a ? inside the fragment goes too.
        return url.replaceFirst("[?#].*$", "");
    }

    public static void openMarket(Context context, String packageName) {
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName))
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (ActivityNotFoundException e) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName))
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }

    public static void sendFeedback(Context context, String subject) {
        context.startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"))
                .putExtra(Intent.EXTRA_SUBJECT, subject)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
