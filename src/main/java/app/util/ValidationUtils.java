/*
 * Form checks that stop at the first failing field, set an error on it when the check is about
 * content, and return false. A scroll helper and an any-true array test sit alongside them.
 */
package app.util;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.obdeto.healthplus.R;
import app.widgets.FormField;
import com.android.droidinfinity.commonutilities.widgets.basic.InputText;
import com.android.droidinfinity.commonutilities.widgets.layout.NestedScrollLayout;

public abstract class ValidationUtils {

    public static void scrollToViewOnPost(View scrollLayout, View targetView) {
        // Posted so it runs after layout, when targetView.getBottom() has its final value. Only a
        // NestedScrollLayout is scrolled, and other views are left as they are.
        scrollLayout.post(new Runnable() {
            @Override
            public void run() {
                if (scrollLayout instanceof NestedScrollLayout) {
                    ((NestedScrollLayout) scrollLayout)
                            .smoothScrollTo(0, targetView.getBottom());
                }
            }
        });
    }

    public static boolean validateNotEmpty(Context context, TextView... inputTexts) {
        for (TextView inputText : inputTexts) {
            if (TextViewUtils.isEmpty(inputText)) {
                inputText.setError
                        (context.getString(R.string.error_enter_the_field));
                return false;
            }
        }
        return true;
    }

    /**
     * Each InputText is used through its FormField type. Empty fields get the error text. A field
     * failing isValid returns false without an error being set here.
     */
    public static boolean validateInputs(Context context, InputText... inputTexts) {
        FormField f;
        for (InputText inputText : inputTexts) {
            f = inputText;
            if (TextViewUtils.isEmpty(f)) {
                f.setError
                        (context.getString(R.string.error_enter_the_field));
                return false;
            }
            if (!f.isValid()) {
                return false;
            }
        }
        return true;
    }

    public static boolean validateNumeric(Context context, TextView... inputTexts) {
        for (TextView inputText : inputTexts) {
            // A value of zero fails, and so does unparseable text, because getFloatValue falls
            // back to 0; "abc" therefore gets the invalid-value error.
            if (TextViewUtils.getFloatValue(inputText) == 0.0f) {
                inputText.setError
                        (context.getString(R.string.error_enter_valid_value));
                return false;
            }
        }
        return true;
    }

    /**
     * Returns false for an empty array.
     */
    public static boolean anyTrue(boolean[] array) {
        for (boolean x: array) {
            if (x) return true;
        }
        return false;
    }
}
