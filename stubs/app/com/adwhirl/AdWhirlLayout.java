package com.adwhirl;

import android.app.Activity;
import android.widget.LinearLayout;

/**
 * Stand-in for the AdWhirl ad view. The ad service is not rebuilt here: this view shows no ad and
 * takes no room, so the screens can add it as they would the real one.
 */
public class AdWhirlLayout extends LinearLayout {

	/**
	 * The key is ignored, unlike AdWhirl, which uses it.
	 */
	public AdWhirlLayout(Activity context, String keyAdWhirl) {
		super(context);
	}
}
