/* Stand-in for Android-PickerView (com.contrarywind:Android-PickerView): callback with the picked time. Not the real library. */
package com.bigkoo.pickerview.listener;

import android.view.View;

import java.util.Date;

public interface OnTimeSelectListener {

    void onTimeSelect(Date date, View v);
}
