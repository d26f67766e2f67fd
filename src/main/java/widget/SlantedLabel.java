package widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Text view whose text is drawn turned 45 degrees, as a corner ribbon.
 */
public class SlantedLabel extends AppCompatTextView {

    public SlantedLabel(Context context, AttributeSet attrs) {
        super(context, attrs);
        setRotation(-45);
    }
}
