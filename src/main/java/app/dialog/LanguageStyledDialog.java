/*
 * An AlertDialog builder that applies the LanguageStyle theme to every dialog built from it.
 */
package app.dialog;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

import com.evnovo.bilibilianime.R;

public class LanguageStyledDialog extends AlertDialog.Builder {
    public LanguageStyledDialog(Context context) {
        super(context, R.style.LanguageStyle);
    }
}
