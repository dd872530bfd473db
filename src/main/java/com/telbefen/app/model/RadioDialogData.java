package com.telbefen.app.model;

/**
 * A single-choice dialog: the string array of its choices, its title and the checked index.
 */
public class RadioDialogData {
	public int stringArrayId;
	public String title;
	public int selectIndex;

	public RadioDialogData(int stringArrayId, String title, int selectIndex) {
		this.stringArrayId = stringArrayId;
		this.title = title;
		this.selectIndex = selectIndex;
	}
}
