/*
 * Draws a horizontal range selector, with thumbs at leftProgress and rightProgress and an optional
 * vertical playing marker, all on the scale of maxValue. Touch input and the public setters both
 * go through moveThumb, which clamps the thumb and reports to the listener only when a value
 * actually changes. videoPlayingProgress blocks touch until setSliceBlocked(false) is called.
 * onDraw maps values to x with toX, leaving thumbRadius of padding at each end.
 */
package com.bramerel.video.editor.Custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A track in milliseconds with two thumbs that select a slice, and a marker for the playing
 * position. Dragging a thumb keeps it within [0, max], at least the min diff from the other thumb,
 * and reports both thumbs to the listener.
 */
public class VideoSliceSeekBar extends View {
    /**
     * Values of selectedThumb; NO_THUMB means no drag is in progress, so ACTION_MOVE is ignored.
     */
    public static final int NO_THUMB = 0, LEFT_THUMB = 1, RIGHT_THUMB = 2;

    public interface SeekBarChangeListener {
        void SeekBarValueChanged(int leftThumb, int rightThumb);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Ten density-independent pixels converted to screen pixels; it is also the padding at each
     * end of the track, so thumbs at 0 and at max stay fully visible.
     */
    private final float thumbRadius;
    private SeekBarChangeListener listener;
    /**
     * Defaults to 100; both thumbs start at 0, so the slice is empty until the right thumb is
     * moved.
     */
    private int maxValue = 100;
    private int leftProgress, rightProgress, progressMinDiff, playingProgress;
    private int selectedThumb = NO_THUMB;
    private boolean showPlaying, sliceBlocked;

    public VideoSliceSeekBar(Context context) {
        this(context, null);
    }

    public VideoSliceSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        thumbRadius = 10 * context.getResources().getDisplayMetrics().density;
    }

    public void setSeekBarChangeListener(SeekBarChangeListener listener) {
        this.listener = listener;
    }

    public void setMaxValue(int maxValue) {
        this.maxValue = maxValue;
        // Redraws with the new scale but leaves the thumb values as they are, even when they are
        // above the new max, and does not call the listener.
        invalidate();
    }

    public void setProgressMinDiff(int progressMinDiff) {
        // Applied only on the next move: thumbs already closer than this stay where they are.
        this.progressMinDiff = progressMinDiff;
    }

    /**
     * The left thumb can never pass rightProgress minus the min diff, so while the right thumb is
     * at 0 a left value of 2000 becomes 0; set the right thumb first when both rise.
     */
    public void setLeftProgress(int progress) {
        moveThumb(LEFT_THUMB, progress);
    }

    public void setRightProgress(int progress) {
        moveThumb(RIGHT_THUMB, progress);
    }

    public int getLeftProgress() {
        return leftProgress;
    }

    public int getRightProgress() {
        return rightProgress;
    }

    /**
     * The thumb being dragged: LEFT_THUMB (1), RIGHT_THUMB (2), or NO_THUMB outside a drag.
     */
    public int getSelectedThumb() {
        return selectedThumb;
    }

    /**
     * Shows the playing position; the slice stays blocked until setSliceBlocked(false).
     */
    public void videoPlayingProgress(int progress) {
        playingProgress = progress;
        showPlaying = true;
        sliceBlocked = true;
        invalidate();
    }

    public void removeVideoStatusThumb() {
        showPlaying = false;
        invalidate();
    }

    public void setSliceBlocked(boolean sliceBlocked) {
        this.sliceBlocked = sliceBlocked;
    }

    /**
     * Moves one thumb to the value clamped by the other thumb and the range, and reports a change.
     */
    private void moveThumb(int thumb, int value) {
        // Works on copies so the no-change check below can compare them with the current values.
        int left = leftProgress, right = rightProgress;
        if (thumb == LEFT_THUMB) {
            // Capped by the right thumb minus the min diff, then floored at 0: right 5000, diff
            // 1000 and value 4500 give 4000. If right is below the diff, the floor wins and the
            // gap ends up under the minimum.
            left = Math.max(0, Math.min(value, right - progressMinDiff));
        } else {
            // Floored by the left thumb plus the min diff, then capped at maxValue: left 2000,
            // diff 1000 and max 6000 turn value 2500 into 3000 and value 9000 into 6000.
            right = Math.min(maxValue, Math.max(value, left + progressMinDiff));
        }
        // Skips the redraw and the callback when clamping left both values unchanged, so dragging
        // against a limit does not repeat the same report.
        if (left == leftProgress && right == rightProgress) return;
        leftProgress = left;
        rightProgress = right;
        invalidate();
        if (listener != null) listener.SeekBarValueChanged(leftProgress, rightProgress);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false while blocked leaves the touch to other views and keeps selectedThumb as
        // it was.
        if (sliceBlocked) return false;
        float track = getWidth() - 2 * thumbRadius;
        // Maps x onto the padded track: width 220 and radius 10 give a track of 200, so x 110 with
        // max 6000 is 100/200*6000 = 3000. Values outside [0, max] can come out here and are
        // clamped in moveThumb; a track of zero or less maps to 0.
        int value = track <= 0 ? 0 : Math.round((event.getX() - thumbRadius) / track * maxValue);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                int toLeft = Math.abs(value - leftProgress), toRight = Math.abs(value - rightProgress);
                // Takes the nearer thumb. On a tie, a touch at or left of the left thumb takes the
                // left one and any other touch takes the right one, so thumbs stacked at 500 go
                // left for a touch at 300 and right for one at 700.
                selectedThumb = toLeft < toRight || (toLeft == toRight && value <= leftProgress) ? LEFT_THUMB : RIGHT_THUMB;
                moveThumb(selectedThumb, value);
                return true;
            case MotionEvent.ACTION_MOVE:
                // Moves a thumb only during a drag that began with ACTION_DOWN.
                if (selectedThumb != NO_THUMB) moveThumb(selectedThumb, value);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Ends the drag, so getSelectedThumb reads NO_THUMB again.
                selectedThumb = NO_THUMB;
                return true;
        }
        return false;
    }

    private float toX(int value) {
        // Inverse of the mapping in onTouchEvent. A max of 0 or less puts every value at the left
        // edge instead of dividing by zero. The float width is multiplied first, so value /
        // maxValue is not cut down by integer division.
        return thumbRadius + (maxValue <= 0 ? 0 : (getWidth() - 2 * thumbRadius) * value / maxValue);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float y = getHeight() / 2f, left = toX(leftProgress), right = toX(rightProgress);
        paint.setStrokeWidth(thumbRadius / 2);
        paint.setColor(Color.LTGRAY);
        // Gray full track first, then the selected span over it, then the thumbs on top.
        canvas.drawLine(thumbRadius, y, getWidth() - thumbRadius, y, paint);
        paint.setColor(Color.rgb(255, 152, 0));
        canvas.drawLine(left, y, right, y, paint);
        paint.setColor(Color.rgb(33, 150, 243));
        canvas.drawCircle(left, y, thumbRadius, paint);
        paint.setColor(Color.rgb(229, 57, 53));
        canvas.drawCircle(right, y, thumbRadius, paint);
        // Drawn last and at full height, so the marker shows over the thumbs and the span.
        if (showPlaying) {
            paint.setColor(Color.BLACK);
            canvas.drawLine(toX(playingProgress), 0, toX(playingProgress), getHeight(), paint);
        }
    }
}
