/*
 * Checks a number read from a text field through TextViewUtils.getFloatValue against inclusive
 * bounds. The bounds are chosen by the spinner's selected position. Only positions 0 and 1 have
 * bounds, so any other position passes every check.
 */
package app.util2;

import com.android.droidinfinity.commonutilities.widgets.basic.InputText;
import com.android.droidinfinity.commonutilities.widgets.selection.Spinner;

import app.util.TextViewUtils;

public abstract class InputValidator {

    /**
     * Position 0 accepts 100 to 250 and position 1 accepts 40 to 100, both ends included. For
     * example, 250.5 at position 0 fails.
     */
    public static boolean isValidWeight(InputText text, Spinner weightSpinner){
        float weight        = TextViewUtils.getFloatValue(text);
        int unit            = weightSpinner.getSelectedPosition();
        if ((unit == 0 && weight < 100) || (unit == 1 && weight < 40)) {
            return false;
        } else return !((unit == 0 && weight > 250) || (unit == 1 && weight > 100));
    }

    public static boolean isValidOptionalWeight(InputText text, Spinner weightSpinner, boolean isEmptyValid){
        float weight        = TextViewUtils.getFloatValue(text);
        int pgUnit          = weightSpinner.getSelectedPosition();
        // With isEmptyValid, a value of exactly 0 passes at once. Without it, 0 fails the lower
        // bound at both positions (15 and 35).
        if (weight == 0 && isEmptyValid) return true;
        if ((pgUnit == 0 && weight < 15) || (pgUnit == 1 && weight < 35)) return false;
        else return !((pgUnit == 0 && weight > 100) || (pgUnit == 1 && weight > 255));
    }

    /**
     * Uses the same bounds and steps as isValidOptionalWeight: 15 to 100 at position 0 and 35 to
     * 255 at position 1.
     */
    public static boolean isValidOptionalGoalWeight(InputText text, Spinner weightSpinner, boolean isEmptyValid){
        float weight        = TextViewUtils.getFloatValue(text);
        int pgUnit          = weightSpinner.getSelectedPosition();
        if (weight == 0 && isEmptyValid) return true;
        if ((pgUnit == 0 && weight < 15) || (pgUnit == 1 && weight < 35)) return false;
        else return !((pgUnit == 0 && weight > 100) || (pgUnit == 1 && weight > 255));
    }

    public static boolean isValidBarWeight(InputText text, Spinner weightSpinner){
        float weight        = TextViewUtils.getFloatValue(text);
        int unit            = weightSpinner.getSelectedPosition();
        // && binds tighter than ||, so each unit test pairs with its own bound. Accepted ranges
        // are 30 to 200 at position 0 and 65 to 500 at position 1.
        if (unit == 0 && weight < 30 || unit == 1 && weight < 65) return false;
        else return !(unit == 0 && weight > 200 || unit == 1 && weight > 500);
    }

}
