package com.dalravik.tingting.adapter;

/**
 * What a search result row asks of its screen; flag is the row's current state (1 subscribed,
 * a favorite, in the private radio).
 */
public interface SearchFavoriteListener {

	void setSubscribed(int position, int flag);

	void setFavoriteRadio(int position, int flag);

	void setVodInUserFm(int position, int flag);
}
