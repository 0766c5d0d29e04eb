package com.cylerix.fullonsms;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.MultiAutoCompleteTextView;

/**
 * The "To" field of the send screens: numbers separated by commas. A suggestion reads
 * "name-number"; choosing it puts only the number in the field, which is sent as MobileNos.
 */
public class CustomAutoComplete extends MultiAutoCompleteTextView {

	public CustomAutoComplete(Context context, AttributeSet attrs) {
		super(context, attrs);
		// With the comma tokenizer, a chosen number ends its token with ", ", ready for the next
		// number.
		setTokenizer(new MultiAutoCompleteTextView.CommaTokenizer());
	}

	@Override
	protected CharSequence convertSelectionToString(Object selectedItem) {
		String suggestion = selectedItem.toString();
		// Keeps what follows the last '-', so dashes inside a name are skipped:
		// "Ravi-Kumar-9876500001" gives "9876500001".
		return suggestion.substring(suggestion.lastIndexOf('-') + 1);
	}
}
