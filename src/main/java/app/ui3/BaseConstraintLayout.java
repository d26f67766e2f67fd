/*
 * Abstract ConstraintLayout base whose constructor takes the XML attribute set used when views are
 * inflated.
 */
package app.ui3;

import android.content.Context;
import android.util.AttributeSet;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.view.e0_2;

public abstract class BaseConstraintLayout extends ConstraintLayout implements e0_2 {
    public static boolean flagSet;

    protected BaseConstraintLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
