/* Stand-in for Android-PickerView 4.x wheel (com.contrarywind.listener.OnItemSelectedListener): called when a WheelView settles on an item. */
package com.contrarywind.listener;

public interface OnItemSelectedListener {
    void onItemSelected(int index);
}
