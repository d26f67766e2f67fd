package tutorial;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;

import app.ui.BaseTarget;
import app.ui.UiUtils;
import app.ui.ValueAnimatorBuilder;
import preferences.PreferenceStore;

/**
 * A one-time tip: a circle over the activity around its target with a title and a description.
 * Each tip shows once, recorded under its preference key. A tap on the target calls the listener's
 * onTargetClick (which dismisses); a tap elsewhere dismisses a cancelable tip.
 */
public class TutorialHelper extends View {

    /** Hooks of a tip; override the ones needed and call through super. */
    public static class TutorialListener {

        public void onTargetClick(TutorialHelper tutorialHelper) {
            tutorialHelper.dismiss(true);
        }

        public void onDismissed(TutorialHelper tutorialHelper) {
        }
    }

    private final BaseTarget target;
    private final TutorialListener listener;
    private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final TextPaint titlePaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final TextPaint descriptionPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final int[] offset = new int[2];
    private boolean showing;
    private boolean cancelled;

    private TutorialHelper(Context context, BaseTarget target, TutorialListener listener) {
        super(context);
        this.target = target;
        this.listener = listener == null ? new TutorialListener() : listener;
        titlePaint.setTextSize(UiUtils.spToPx(context, 20));
        titlePaint.setFakeBoldText(true);
        descriptionPaint.setTextSize(UiUtils.spToPx(context, 16));
    }

    /**
     * Shows the tip over activity, once its target is laid out, unless it was shown before under
     * key; null then. The key is recorded when the tip shows.
     */
    public static TutorialHelper show(Activity activity, BaseTarget target, final String key, TutorialListener listener) {
        if (PreferenceStore.getBoolean(key, false)) {
            return null;
        }
        final TutorialHelper tip = new TutorialHelper(activity, target, listener);
        final ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        target.takeSnapshotThen(() -> {
            if (tip.cancelled) {
                return;
            }
            PreferenceStore.putBoolean(key, true);
            tip.showing = true;
            tip.setAlpha(0f);
            decor.addView(tip, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            new ValueAnimatorBuilder().setDuration(250).addUpdateListener(tip::setAlpha).build().start();
        });
        return tip;
    }

    public boolean isShowing() {
        return showing;
    }

    /** userInitiated: the user took the tip (tapped its target) rather than put it away. */
    public void dismiss(boolean userInitiated) {
        cancelled = true;
        if (!showing) {
            return;
        }
        showing = false;
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
        listener.onDismissed(this);
    }

    /** The target's bounds in this view's coordinates, or null when the target was not found. */
    private Rect targetRect() {
        Rect bounds = target.getTargetBounds();
        if (bounds == null) {
            return null;
        }
        getLocationOnScreen(offset);
        Rect rect = new Rect(bounds);
        rect.offset(-offset[0], -offset[1]);
        return rect;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Rect rect = targetRect();
        int margin = UiUtils.dpToPx(getContext(), 24);
        int textWidth = Math.max(1, getWidth() - 2 * margin);
        int centerX = rect == null ? getWidth() / 2 : rect.centerX();
        int centerY = rect == null ? getHeight() / 2 : rect.centerY();
        int targetRadius = rect == null ? 0 : Math.max(rect.width(), rect.height()) / 2 + UiUtils.dpToPx(getContext(), 16);

        circlePaint.setColor(target.getOuterCircleColor());
        if (target.isDrawShadow()) {
            circlePaint.setShadowLayer(UiUtils.dpToPx(getContext(), 8), 0, 0, 0x66000000);
        }
        canvas.drawCircle(centerX, centerY, Math.max(getWidth(), getHeight()) * 0.6f, circlePaint);
        circlePaint.clearShadowLayer();
        if (rect != null) {
            int targetColorRes = target.getTargetCircleColorRes();
            circlePaint.setColor(targetColorRes == 0 ? 0xFFFFFFFF : ContextCompat.getColor(getContext(), targetColorRes));
            canvas.drawCircle(centerX, centerY, targetRadius, circlePaint);
            if (target.getTargetDrawable() != null) {
                canvas.save();
                canvas.translate(rect.left, rect.top);
                target.getTargetDrawable().draw(canvas);
                canvas.restore();
            }
        }

        titlePaint.setColor(target.getTextColor());
        descriptionPaint.setColor(UiUtils.scaleAlpha(target.getTextColor(), 0.8f));
        StaticLayout title = new StaticLayout(String.valueOf(target.getTitle()), titlePaint, textWidth, Layout.Alignment.ALIGN_NORMAL, 1f, 0f, false);
        StaticLayout description = new StaticLayout(String.valueOf(target.getDescription()), descriptionPaint, textWidth, Layout.Alignment.ALIGN_NORMAL, 1f, 0f, false);
        int textHeight = title.getHeight() + margin / 2 + description.getHeight();
        // Text goes below the target when it is in the top half of the screen, else above it.
        int top = centerY < getHeight() / 2 ? centerY + targetRadius + margin : centerY - targetRadius - margin - textHeight;
        canvas.save();
        canvas.translate(margin, Math.max(0, top));
        title.draw(canvas);
        canvas.translate(0, title.getHeight() + margin / 2);
        description.draw(canvas);
        canvas.restore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            Rect rect = targetRect();
            if (rect != null && rect.contains((int) event.getX(), (int) event.getY())) {
                listener.onTargetClick(this);
            } else if (target.isCancelable()) {
                dismiss(false);
            }
        }
        return true;
    }
}
