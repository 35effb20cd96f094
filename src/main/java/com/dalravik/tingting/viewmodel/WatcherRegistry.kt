/*
 * Keeps two observer lists, one of FirstWatcher and one of SecondWatcher, and sends an integer
 * action to every member of one list in the order they were added. One shared instance is created
 * lazily by getInstance, and callers register, notify, and later remove or clear their entries.
 */
package com.dalravik.tingting.viewmodel

class WatcherRegistry private constructor() {

    private val firstWatchers = ArrayList<FirstWatcher>()
    private val secondWatchers = ArrayList<SecondWatcher>()


    /**
     * Duplicates are not checked: a watcher added twice is notified twice per action, and one
     * remove call drops only one copy.
     */
    fun addFirstWatcher(firstWatcher: FirstWatcher) {
        firstWatchers.add(firstWatcher)
    }

    fun removeFirstWatcher(firstWatcher: FirstWatcher) {
        firstWatchers.remove(firstWatcher)
    }

    fun addSecondWatcher(secondWatcher: SecondWatcher) {
        secondWatchers.add(secondWatcher)
    }

    fun removeSecondWatcher(secondWatcher: SecondWatcher) {
        secondWatchers.remove(secondWatcher)
    }


    /**
     * A watcher must not add or remove watchers from inside its callback, because the for loop
     * walks the ArrayList iterator, which throws on modification.
     */
    fun notifyFirstWatchers(action: Int) {
        for (watcher in firstWatchers) {
            watcher.onChanged2(action)
        }
    }

    fun notifySecondWatchers(action: Int) {
        for (watcher in secondWatchers) {
            watcher.onChanged(action)
        }
    }

    fun clearFirstWatchers() {
        firstWatchers.clear()
    }


    fun clearSecondWatchers() {
        secondWatchers.clear();
    }

    /**
     * Only the first list is cleared; second watchers stay registered.
     */
    fun reset() {
        clearFirstWatchers()
    }

    companion object {

        private var instance: WatcherRegistry? = null

        private fun ensureInstance(): WatcherRegistry? {
            if (instance == null) {
                instance = WatcherRegistry()
            }
            return instance
        }

        @Synchronized
        fun getInstance(): WatcherRegistry {
            return ensureInstance()!!
        }
    }
}
