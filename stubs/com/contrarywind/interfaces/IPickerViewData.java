/* Stand-in for Android-PickerView 4.x (com.contrarywind.interfaces.IPickerViewData): an option item that names the text a picker shows for it (otherwise toString() is shown). */
package com.contrarywind.interfaces;

public interface IPickerViewData {
    String getPickerViewText();
}
