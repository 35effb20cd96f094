package com.dalravik.tingting.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import com.dalravik.tingting.bean.PrivateRadioTag;

import java.util.ArrayList;
import java.util.List;

/**
 * A line "label tag tag ..." naming the styles of a private radio.
 */
public class StyleIdentityView extends TextView {

	public StyleIdentityView(Context context) {
		super(context);
	}

	public StyleIdentityView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Shows label followed by the tags' names; just the label when tags is null. */
	public void setStyleTags(String label, List<PrivateRadioTag> tags) {
		List<String> names = new ArrayList<String>();
		if (tags != null) {
			for (PrivateRadioTag tag : tags) {
				names.add(tag.getTag_name());
			}
		}
		setText(names.isEmpty() ? label : label + " " + TextUtils.join(" ", names));
	}
}
