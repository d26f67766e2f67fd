/*
 * Static text helpers for TextViews and input fields: reading and parsing values, emptiness
 * checks, email matching, one- and two-decimal formatting, keyboard hiding, a CJK/Thai input-mode
 * switch and trailing-whitespace trimming. Number reads return 0 instead of throwing when text is
 * empty or unparseable.
 */
package app.util;

import android.app.Activity;
import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.android.droidinfinity.commonutilities.widgets.basic.InputText;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class TextViewUtils {
    /**
     * Requires a non-empty string: an empty one throws StringIndexOutOfBoundsException at
     * charAt(0).
     */
    public static String capitalize(String str) {
        return Character.toUpperCase(str.charAt(0)) + str.substring(1);
    }
    public static void applyCjkInputMode(InputText inputText, int inputMode) {
        // Applies only when the default locale language is Chinese, Korean, Thai or Japanese. The
        // IME mode is also set, but only when inputMode is 0.
        if (Locale.getDefault().getLanguage().equalsIgnoreCase("zh")
                || Locale.getDefault().getLanguage().equalsIgnoreCase("ko")
                || Locale.getDefault().getLanguage().equalsIgnoreCase("th")
                || Locale.getDefault().getLanguage().equalsIgnoreCase("ja")) {
            inputText.setInputMode(inputMode);
            if (inputMode == 0) {
                inputText.setImeMode(inputMode);
            }
        }
    }

    public static void clearText(TextView textView) {
        textView.setText("");
    }

    /**
     * Empty text gives 0. Otherwise it first parses with the locale's NumberFormat, so "1,5" is
     * 1.5 in a comma-decimal locale. On failure, commas are replaced by dots and Float.parseFloat
     * is tried, and then it falls back to 0. NumberFormat.parse accepts a leading number, so
     * "12abc" gives 12.
     */
    public static float parseFloatOrZero(String text) {
        if (text.equals("")) return 0;
        java.text.NumberFormat numberFormat = java.text.NumberFormat.
                getInstance(Locale.getDefault());
        float value;
        try {
            value = numberFormat.parse(text).floatValue();
        } catch (Exception e0) {
            try {
                value = Float.parseFloat(text.replaceAll(",", "."));
            } catch (Exception e) {
                value = 0.0f;
            }
        }
        return value;
    }

    public static String getTextString(TextView inputText) {
        return inputText.getText().toString();
    }

    public static float getFloatValue(TextView inputText) {
        return parseFloatOrZero(getTextString(inputText));
    }

    /**
     * Trims before parsing, and non-integer text such as "2.5" leaves the value at 0.
     */
    public static int getIntValue(TextView inputText) {
        int value = 0;
        if (getTextString(inputText).equals("")) return 0;
        try {
            value = Integer.parseInt(inputText.getText().toString().trim());
        } catch (Exception ignored) {
        }
        return value;
    }

    public static void hideKeyboard(Activity activity) {

        try {
            InputMethodManager imm = (InputMethodManager) activity.
                    getSystemService(Context.INPUT_METHOD_SERVICE);
            // When no view has focus, getCurrentFocus is null, and the resulting exception is
            // caught and printed.
            imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken()
                    , 2);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    public static void hideKeyboardFor(Context context, InputText inputText) {
        try {
            InputMethodManager imm = (InputMethodManager) context.
                    getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(inputText.getWindowToken()
                    , InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception ignore) {
        }
    }
    /**
     * Whitespace counts as content here, unlike isBlank, which trims and also accepts null.
     */
    public static boolean isEmpty(TextView inputText) {
        String data = getTextString(inputText);
        return data.equals("") || data.length() == 0;
    }

    public static boolean isBlank(String data) {
        return (data == null
                || data.trim().equals("") || data.trim().length() == 0);
    }

    /**
     * Returns true when no fields are passed.
     */
    public static boolean areAllEmpty(androidx.appcompat.widget.AppCompatEditText... inputTexts) {
        for (androidx.appcompat.widget.AppCompatEditText t : inputTexts) {
            if (!isEmpty(t)) return false;
        }
        return true;
    }

    public static boolean isValidEmail(String str) {
        Pattern pattern = Pattern.compile("^[_A-Za-z0-9-\\+]" +
                "+(\\.[_A-Za-z0-9-]+)*@"
                + "[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$");
        Matcher matcher = pattern.matcher(str);
        return matcher.matches();
    }


    public static String formatOneDecimal(float value) {
        // Rounds to at most one decimal and drops a trailing zero, so 2.0 gives "2" and 2.46 gives
        // "2.5", using the default locale's decimal separator.
        DecimalFormat oneDecimalPoint = new DecimalFormat("#.#");
        return oneDecimalPoint.format(value);
    }

    public static String formatTwoDecimals(float value) {
        // Keeps up to two decimals, so 3.14159 gives "3.14".
        DecimalFormat twoDecimalPoints = new DecimalFormat("#.##");
        return twoDecimalPoints.format(value);
    }

    public static void setOneDecimal(TextView inputText, float value) {
        inputText.setText(formatOneDecimal(value));
    }

    /**
     * isAdjust chooses two-decimal formatting; otherwise one decimal is used.
     */
    public static void setDecimal(TextView inputText, float value, boolean isAdjust) {
        if (isAdjust) {
            inputText.setText(formatTwoDecimals(value));
        } else inputText.setText(formatOneDecimal(value));
    }


    public static void setIntText(TextView textView, int text) {
        textView.setText(String.valueOf(text));
    }

    public static CharSequence trimTrailingWhitespace(CharSequence source) {

        // Null gives an empty string. The loop stops at the last non-whitespace character, so "ab
        // " leaves i at 1 and returns "ab", and all-whitespace input returns an empty sequence.
        if (source == null)
            return "";

        int i = source.length();

        // loop back from the end to the last non-whitespace character
        while (--i >= 0 && Character.isWhitespace(source.charAt(i))) {
        }

        return source.subSequence(0, i + 1);
    }
}
