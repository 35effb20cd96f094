package com.dalravik.tingting.adapter;

/**
 * A follow button of a fans or follow list was tapped: the user's id, 1 when it is followed now,
 * and the column code of a column's entry.
 */
public interface FansActionListener {

	void onFollowClick(int position, int followed, String column_code);
}
