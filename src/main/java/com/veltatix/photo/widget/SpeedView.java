/*
 * Shows a five-step speed picker, from slower to faster. A tap reports a playback-speed factor to
 * one OnSpeedListener and moves the underline highlight to the tapped option. The standard option
 * starts underlined. setSpeed both notifies the listener and updates the underlines, so the
 * highlight and the reported speed change together.
 */
package com.veltatix.photo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.veltatix.core.R;

public class SpeedView extends LinearLayout implements View.OnClickListener {
    /**
     * Option indexes, used only by setSpeed to choose which label gets the underline.
     */
    private static final int SPEED_TYPE_SLOWER = 0;
    private static final int SPEED_TYPE_SLOW = 1;
    private static final int SPEED_TYPE_STANDARD = 2;
    private static final int SPEED_TYPE_FAST = 3;
    private static final int SPEED_TYPE_FASTER = 4;

    private UnderlineTextView slower;
    private UnderlineTextView slow;
    private UnderlineTextView standard;
    private UnderlineTextView fast;
    private UnderlineTextView faster;
    private OnSpeedListener mOnSpeedListener;

    public SpeedView(Context context) {
        this(context, null);
    }

    public SpeedView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SpeedView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // This background is set after the super constructor, so it replaces any background given
        // through XML attributes.
        setBackground(context.getResources().getDrawable(R.drawable.nv_button_speed_border_shape));
        initView(context);
    }

    private void initView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.view_speed, this);
        slower = view.findViewById(R.id.speed_slower);
        slower.setOnClickListener(this);

        slow = view.findViewById(R.id.speed_slow);
        slow.setOnClickListener(this);

        standard = view.findViewById(R.id.speed_standard);
        // Standard is underlined at start, matching a speed of 1 before any tap; no onSpeed call
        // is made for this initial choice.
        standard.setUnderlineVisible(true);
        standard.setOnClickListener(this);

        fast = view.findViewById(R.id.speed_fast);
        fast.setOnClickListener(this);

        faster = view.findViewById(R.id.speed_faster);
        faster.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Each option maps to a fixed factor: 0.35, 0.5, 1, 1.5 and 2. For example, a tap on fast
        // reports 1.5.
        int id = v.getId();
        if (id == R.id.speed_slower) {
            setSpeed(SPEED_TYPE_SLOWER, 0.35f);

        } else if (id == R.id.speed_slow) {
            setSpeed(SPEED_TYPE_SLOW, 0.5f);

        } else if (id == R.id.speed_standard) {
            setSpeed(SPEED_TYPE_STANDARD, 1f);

        } else if (id == R.id.speed_fast) {
            setSpeed(SPEED_TYPE_FAST, 1.5f);

        } else if (id == R.id.speed_faster) {
            setSpeed(SPEED_TYPE_FASTER, 2f);

        }
    }

    private void setSpeed(int type, float speed) {
        // Without a listener the tap is dropped entirely, so the underline also stays where it
        // was.
        if (mOnSpeedListener == null) {
            return;
        }
        // The listener receives the speed before the underline moves. The switch then leaves
        // exactly one option underlined; for example, SPEED_TYPE_FAST underlines only fast.
        mOnSpeedListener.onSpeed(speed);
        switch (type) {
            case SPEED_TYPE_SLOWER:
                slower.setUnderlineVisible(true);
                slow.setUnderlineVisible(false);
                standard.setUnderlineVisible(false);
                fast.setUnderlineVisible(false);
                faster.setUnderlineVisible(false);
                break;
            case SPEED_TYPE_SLOW:
                slower.setUnderlineVisible(false);
                slow.setUnderlineVisible(true);
                standard.setUnderlineVisible(false);
                fast.setUnderlineVisible(false);
                faster.setUnderlineVisible(false);
                break;
            case SPEED_TYPE_STANDARD:
                slower.setUnderlineVisible(false);
                slow.setUnderlineVisible(false);
                standard.setUnderlineVisible(true);
                fast.setUnderlineVisible(false);
                faster.setUnderlineVisible(false);
                break;
            case SPEED_TYPE_FAST:
                slower.setUnderlineVisible(false);
                slow.setUnderlineVisible(false);
                standard.setUnderlineVisible(false);
                fast.setUnderlineVisible(true);
                faster.setUnderlineVisible(false);
                break;
            case SPEED_TYPE_FASTER:
                slower.setUnderlineVisible(false);
                slow.setUnderlineVisible(false);
                standard.setUnderlineVisible(false);
                fast.setUnderlineVisible(false);
                faster.setUnderlineVisible(true);
                break;
        }
    }

    public void setOnSpeedListener(OnSpeedListener onSpeedListener) {
        // One listener at a time; passing null disables both the speed reports and the highlight
        // changes.
        mOnSpeedListener = onSpeedListener;
    }

    public interface OnSpeedListener {
        void onSpeed(float speed);
    }
}
