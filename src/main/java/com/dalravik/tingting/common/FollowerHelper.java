package com.dalravik.tingting.common;

import com.dalravik.tingting.bean.FollwersInfo;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * Orders the people one follows for the letter bar: each gets the sort key of its name (its first
 * letter A-Z, "#" for any other start), and the list is sorted by it ("#" last).
 */
public class FollowerHelper {

	public String sortKeyOf(String name) {
		if (name == null || name.isEmpty()) {
			return "#";
		}
		char first = name.toUpperCase(Locale.ROOT).charAt(0);
		return first >= 'A' && first <= 'Z' ? String.valueOf(first) : "#";
	}

	/** Gives every follower its sort key and sorts them by it. */
	public void sort(List<FollwersInfo> followers) {
		for (FollwersInfo follower : followers) {
			follower.sortKey = sortKeyOf(follower.name);
		}
		Collections.sort(followers, new Comparator<FollwersInfo>() {
			@Override
			public int compare(FollwersInfo a, FollwersInfo b) {
				boolean aLetter = !"#".equals(a.sortKey);
				boolean bLetter = !"#".equals(b.sortKey);
				if (aLetter != bLetter) {
					return aLetter ? -1 : 1;
				}
				return a.sortKey.compareTo(b.sortKey);
			}
		});
	}
}
