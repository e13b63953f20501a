/*
 * A Switch that passes each change of its checked state, from a tap or from setChecked, to one
 * listener of its own interface.
 */
package com.obdelia.shop.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Switch;

/** An on/off switch that tells its listener each time it is turned. */
public class SwitchButton extends Switch {

    public interface OnCheckedChangeListener {
        void OnCheckedChanged(boolean isChecked);
    }

    private OnCheckedChangeListener mOnCheckedChangeListener;

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // This forwarder is the Switch's only listener; setting another with
        // setOnCheckedChangeListener would replace it and silence the custom one.
        setOnCheckedChangeListener((button, isChecked) -> {
            if (mOnCheckedChangeListener != null) {
                mOnCheckedChangeListener.OnCheckedChanged(isChecked);
            }
        });
    }

    public void setmOnCheckedChangeListener(OnCheckedChangeListener listener) {
        mOnCheckedChangeListener = listener;
    }
}
