package com.cylerix.fullonsms;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;
import android.widget.Checkable;
import android.widget.LinearLayout;

/**
 * A row of import_item: the list checks the row, and its itemCheckBox shows it.
 */
public class CheckableRow extends LinearLayout implements Checkable {

	/**
	 * The layout inflater calls this two-argument constructor, so it must stay.
	 */
	public CheckableRow(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * The row keeps no checked state of its own: the list's checks go to itemCheckBox, so the
	 * row's layout must hold that id.
	 */
	private CheckBox getCheckBox() {
		return (CheckBox) findViewById(R.id.itemCheckBox);
	}

	public boolean isChecked() {
		return getCheckBox().isChecked();
	}

	public void setChecked(boolean checked) {
		getCheckBox().setChecked(checked);
	}

	public void toggle() {
		getCheckBox().toggle();
	}
}
