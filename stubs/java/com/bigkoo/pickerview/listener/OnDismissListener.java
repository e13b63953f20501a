/* Stand-in for Android-PickerView (com.bigkoo.pickerview), which no registry serves. */
package com.bigkoo.pickerview.listener;

public interface OnDismissListener {
    void onDismiss(Object o);
}
