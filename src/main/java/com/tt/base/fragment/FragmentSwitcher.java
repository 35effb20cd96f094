/*
 * Wraps common FragmentManager operations behind one shared instance that holds no other state.
 * Every method begins a fresh transaction on the given manager, applies one kind of change and
 * commits it, so each call stands alone. Because commit only schedules the transaction, a fragment
 * added by one call may not be found by tag in the next call until the pending transactions have
 * run.
 */
package com.tt.base.fragment;

import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.tt.common.log.Logger;

import java.util.List;

/**
 * <pre>
 * Fragment 切换管理器
 * </pre>
 */
public class FragmentSwitcher {

    /**
     * Volatile so that a thread that sees a non-null value in the unsynchronized first check also
     * sees a fully built object.
     */
    private volatile static FragmentSwitcher INSTANCE;
    private static final String TAG = Logger.getTag(FragmentSwitcher.class);

    public static FragmentSwitcher getInstance() {
        // Double-checked locking: the lock is taken only while the instance is missing, and the
        // second check stops two threads that both passed the first check from creating two
        // instances.
        if (INSTANCE == null) {
            synchronized (FragmentSwitcher.class) {
                if (INSTANCE == null) {
                    INSTANCE = new FragmentSwitcher();
                }
            }
        }
        return INSTANCE;
    }

    public void addFragment(@NonNull FragmentManager fragmentManager, @NonNull Fragment fragment, int containerId, String tag) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(containerId, fragment, tag);
        transaction.commit();
    }

    /**
     * Hides every fragment whose class name differs from the given class.
     */
    public void hideOtherFragments(@NonNull FragmentManager fragmentManager, @NonNull Class<? extends Fragment> fragmentClz) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        List<Fragment> fragments = fragmentManager.getFragments();
        // With a null or empty list nothing is hidden, but the empty transaction is still
        // committed.
        if (fragments != null) {
            for (Fragment f : fragments) {
                if (f == null) {
                    continue;
                }
                // Matching is by simple name, so a fragment of a different class with the same
                // simple name in another package also stays visible; matching fragments are only
                // logged.
                if (f.getClass().getSimpleName().equals(fragmentClz.getSimpleName())) {
                    Logger.error(TAG, fragmentClz.getSimpleName() + ":::::" + f.getClass().getSimpleName());
                } else {
                    transaction.hide(f);
                }
            }
        }
        transaction.commit();
    }


    public void hideFragmentByTag(@NonNull FragmentManager fragmentManager, @NonNull String targetTag) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // An unknown tag leaves the transaction empty, and committing it has no effect.
        Fragment fragment = fragmentManager.findFragmentByTag(targetTag);
        if(fragment != null) {
            transaction.hide(fragment);
        }
        transaction.commit();
    }

    public void replaceFragment(@NonNull FragmentManager fragmentManager, @NonNull Fragment fragment, int containerId, String tag) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(containerId, fragment, tag);
        transaction.commit();
    }

    /**
     * Shows the fragment with the given tag, creating and adding it first if it does not exist.
     */
    public void showOrCreateFragment(@NonNull FragmentManager fragmentManager, @NonNull int containerId, @NonNull Class<? extends Fragment> fragmentClz, @NonNull String tag) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        Fragment fragment = fragmentManager.findFragmentByTag(tag);
        try {
            // An existing fragment with this tag is reused even if it is not an instance of
            // fragmentClz.
            if (fragment == null) {
                // Needs an accessible no-arg constructor. If creation fails, an
                // IllegalStateException is thrown, and nothing is added or shown.
                fragment = fragmentClz.newInstance();
                transaction.add(containerId, fragment, tag);
            }
            transaction.show(fragment);
            transaction.commit();
        } catch (Exception e) {
            throw new IllegalStateException("Unable to show fragment " + tag, e);
        }
    }

    public void showFragment(@NonNull FragmentManager fragmentManager, @NonNull Fragment fragment) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.show(fragment);
        transaction.commit();
    }
}
