package com.dalravik.tingting.view;

/**
 * A choice of a DiscoverSelectView was tapped; tag is the choice view's tag.
 */
public interface SelectItemClickListener {

	void onSelectItemClick(Object tag);
}
