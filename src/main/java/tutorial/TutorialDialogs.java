package tutorial;

import android.content.Context;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.ui.UiUtils;

/**
 * The tutorial of a screen: an optional picture and one or two sections of a title and a text.
 */
public final class TutorialDialogs {

    private TutorialDialogs() {}

    /**
     * Shows the tutorial. A resource of -1 (or 0) leaves that part out. variant (0 pulse, 1 sleep,
     * 2 step counter, -1 challenges) does not change the layout.
     */
    public static AlertDialog show(Context context, int imageRes, int variant, int title1, int content1, int title2, int content2) {
        int padding = UiUtils.dpToPx(context, 24);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setPadding(padding, padding, padding, 0);
        if (imageRes > 0) {
            ImageView image = new ImageView(context);
            image.setImageResource(imageRes);
            content.addView(image, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL));
        }
        addSection(content, title1, content1);
        addSection(content, title2, content2);
        return new AlertDialog.Builder(context)
                .setView(content)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    private static void addSection(LinearLayout content, int titleRes, int textRes) {
        Context context = content.getContext();
        if (titleRes > 0) {
            TextView title = new TextView(context);
            title.setText(titleRes);
            title.setTextSize(18);
            title.setPadding(0, UiUtils.dpToPx(context, 12), 0, 0);
            content.addView(title);
        }
        if (textRes > 0) {
            TextView text = new TextView(context);
            text.setText(textRes);
            content.addView(text);
        }
    }
}
