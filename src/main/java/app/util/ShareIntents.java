/*
 * Builds ACTION_SEND intents and always wraps them in a system chooser titled from string
 * resources: one for email with recipients, subject and body, one for plain text.
 */
package app.util;

import android.content.Intent;

import base.BaseActivity;
import com.obdeto.healthplus.R;

public abstract class ShareIntents {
    public static void sendEmail(BaseActivity base, String[] emails,
                                 String subject, String emailContent) {
        Intent email = new Intent();
        email.setAction(Intent.ACTION_SEND);
        String str = base.getString(R.string.label_send);
        email.putExtra(Intent.EXTRA_EMAIL, emails);
        email.putExtra(Intent.EXTRA_SUBJECT, subject);
        // The message/rfc822 type limits the chooser to apps that handle email.
        email.setType("message/rfc822");
        email.putExtra(Intent.EXTRA_TEXT, emailContent);
        Intent intent = Intent.createChooser(email, str);
        base.startActivity(intent);
    }
    public static void shareText(BaseActivity base, String data) {
        Intent share = new Intent();
        share.setAction(Intent.ACTION_SEND);
        String str = base.getString(R.string.label_share);
        // The text/plain type lets any text-sharing app appear in the chooser.
        share.setType("text/plain");
        share.putExtra(Intent.EXTRA_TEXT, data);
        Intent intent = Intent.createChooser(share, str);
        base.startActivity(intent);
    }
}
