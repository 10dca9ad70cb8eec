/*
 * Supplies the text a picker row shows for a data item.
 */
package com.solvifen.alaya.datapicker;

public interface IPickerViewData {
    String getPickerViewText();
}
