/*
 * Callback for scene-mode dialogs: reports a cell selection with a flag and a dismissal.
 */
package com.solvifen.alaya.video.dialog;

public interface SenceDialogListener {
	/**
	 * 环境模式选中的cell
	 */
	void onCellSelected(boolean openshure);

	void dismiss();
}
