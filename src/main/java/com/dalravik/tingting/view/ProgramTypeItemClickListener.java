package com.dalravik.tingting.view;

/**
 * A type of a DiscoverProgramTypeView was tapped; tag is the type view's tag.
 */
public interface ProgramTypeItemClickListener {

	void onProgramTypeClick(Object tag);
}
