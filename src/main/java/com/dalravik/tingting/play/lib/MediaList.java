/*
 * Wraps an ordered list of Media with index-checked access, reordering, and removal by index or by
 * play URL. Lookups that get a bad index return null, and remove by index does nothing on one.
 * insert and move let an out-of-range index end in an IndexOutOfBoundsException. Both constructors
 * set the list that every method works on.
 */
package com.dalravik.tingting.play.lib;

import java.util.ArrayList;
import java.util.List;

public class MediaList {
    private static final String TAG = "MediaList";
    private List<Media> mMediaLists;

    public MediaList() {
        mMediaLists = new ArrayList<Media>();
    }

    /**
     * The given list is kept as is, not copied, so changes made here and through the caller's
     * reference hit the same list.
     */
    public MediaList(List<Media> mlist) {
        mMediaLists = mlist;
    }

    public void add(Media item) {
        mMediaLists.add(item);
    }


    public void clear() {
        if (mMediaLists != null) {
            mMediaLists.clear();
        }
    }

    /**
     * Valid indexes run from 0 to size minus 1, so an empty list has none.
     */
    private boolean isValid(int index) {
        return index >= 0 && index < mMediaLists.size();
    }

    /**
     * No range check here: List.add throws for an index below 0 or above size.
     */
    public void insert(int index, Media location) {
        mMediaLists.add(index, location);

    }

    /**
     * Move a media to a new index
     *
     * @param oldPosition Current item index
     * @param newPosition Requested index
     * @throws IndexOutOfBoundsException if an index is out of range
     */
    public void move(int oldPosition, int newPosition) {
        // newPosition may equal size, which moves the item to the end, so only values above size
        // are refused.
        if (!isValid(oldPosition) || newPosition < 0 || newPosition > mMediaLists.size())
            throw new IndexOutOfBoundsException("Indexes out of range");
        Media item = mMediaLists.get(oldPosition);
        mMediaLists.remove(oldPosition);
        // newPosition counts in the list as it was before the removal. Moving index 1 to 3 in
        // [A,B,C,D] gives [A,C,D], then inserting at 2 gives [A,C,B,D]. Moving 3 to 1 gives
        // [A,B,C], then inserting at 1 gives [A,D,B,C].
        if (oldPosition >= newPosition) {
            mMediaLists.add(newPosition, item);
        } else {
            mMediaLists.add(newPosition - 1, item);
        }
    }

    /**
     * An out-of-range index is ignored without error.
     */
    public void remove(int index) {
        if (isValid(index))
            mMediaLists.remove(index);
    }

    /**
     * Every entry whose play URL equals uri is removed, not just the first one.
     */
    public void remove(String uri) {
        for (int i = 0; i < mMediaLists.size(); i++) {
            if (mMediaLists.get(i).getPlayUrl().equals(uri)) {
                mMediaLists.remove(i);
                // Stepping back makes the loop check the item that just moved down into index i,
                // so neighbouring matches are not skipped.
                i--;
            }
        }
    }

    public int size() {
        return mMediaLists.size();
    }

    public Media getMedia(int index) {
        return !isValid(index) ? null : mMediaLists.get(index);
    }

    private String getUrl(int position) {
        return !isValid(position) ? null : mMediaLists.get(position).getPlayUrl();
    }

    /**
     * An empty list gives null, not an empty list, so callers must check for null.
     */
    public List<String> getAllUrl() {
        if (size() > 0) {
            List<String> list = new ArrayList<String>();
            for (Media item : mMediaLists) {
                list.add(item.getPlayUrl());
            }
            return list;
        } else {
            return null;
        }
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("MediaCore Media List: {");
        // Each entry prints as "index: url, ", with the separator also after the last one.
        for (int i = 0; i < size(); i++) {
            sb.append(Integer.valueOf(i).toString());
            sb.append(": ");
            sb.append(getUrl(i));
            sb.append(", ");
        }
        sb.append("}");
        return sb.toString();
    }
}
