package com.dalravik.tingting.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalravik.tingting.R;
import com.dalravik.tingting.bean.AnchorIdentityInfo;

import java.util.List;

/**
 * A line "label anchor anchor anchor" naming who presents what plays: up to the first three
 * anchors, each tappable; a host (ICONTYPE_ONE) carries the host mark beside the name.
 */
public class IdentityView extends LinearLayout {

	/** How many anchors the line shows; the rest are listed elsewhere. */
	private static final int MAX_SHOWN = 3;

	private final TextView labelView;
	private OnIdentityListener onIdentityListener;
	private IdentityListener identityListener;

	public IdentityView(Context context) {
		this(context, null);
	}

	public IdentityView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		labelView = new TextView(context);
		addView(labelView);
	}

	public void setOnIdentityListener(OnIdentityListener listener) {
		onIdentityListener = listener;
	}

	public void setOnIdentityListener(IdentityListener listener) {
		identityListener = listener;
	}

	/** Shows label and the first anchors of the list (none when it is null). */
	public void setAnchors(String label, List<AnchorIdentityInfo> anchors) {
		removeViews(1, getChildCount() - 1);
		labelView.setText(label == null ? "" : label);
		if (anchors == null) {
			return;
		}
		int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, getResources().getDisplayMetrics());
		for (int i = 0; i < anchors.size() && i < MAX_SHOWN; i++) {
			AnchorIdentityInfo anchor = anchors.get(i);
			TextView nameView = new TextView(getContext());
			nameView.setText(anchor.getName());
			nameView.setTextColor(getResources().getColor(R.color.color_ff1fa7cb));
			if (anchor.getType() == AnchorIdentityInfo.AnchorIconType.ICONTYPE_ONE) {
				nameView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.anchor_host_icon, 0);
			}
			LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			params.leftMargin = margin;
			nameView.setOnClickListener(new AnchorClickListener(this, anchor));
			addView(nameView, params);
		}
	}

	final void onAnchorClick(AnchorIdentityInfo anchor) {
		if (onIdentityListener != null) {
			onIdentityListener.onIdentityClick(anchor);
		}
		if (identityListener != null) {
			identityListener.onIdentityClick(anchor.getId());
		}
	}

	static class AnchorClickListener implements View.OnClickListener {
		private final IdentityView view;
		private final AnchorIdentityInfo anchor;

		AnchorClickListener(IdentityView view, AnchorIdentityInfo anchor) {
			this.view = view;
			this.anchor = anchor;
		}

		@Override
		public void onClick(View v) {
			view.onAnchorClick(anchor);
		}
	}
}
