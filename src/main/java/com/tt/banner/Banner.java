/*
 * Hosts a ViewPager, created in code, that fills the frame. update turns a list of picture sources
 * into page views through the image loader, keeps them in imageViews and hands them to a fresh
 * inner adapter. Turning is one runnable on a main-thread handler that reposts itself; update or
 * startAutoPlay starts it, and stopAutoPlay or setHasDestroy(true) stops it. Page events pass
 * through one internal listener to the optional outside listener. The image loader must be set
 * before update, which calls it without a null check.
 */
package com.tt.banner;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.tt.banner.loader.ImageLoaderInterface;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of pictures that the user swipes through and that turns on by itself every few seconds;
 * after the last page comes the first again. The pages are made and filled by the image loader.
 */
public class Banner extends FrameLayout {

    /**
     * Told when a page is tapped, with its position.
     */
    public interface OnBannerListener {
        void OnBannerClick(int position);
    }

    /**
     * Milliseconds from startAutoPlay to the first turn, and between later turns.
     */
    private static final long DELAY_TIME = 3000;

    private final ViewPager viewPager;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<Object> imageUrls = new ArrayList<>();
    private final List<View> imageViews = new ArrayList<>();
    private ImageLoaderInterface imageLoader;
    private OnBannerListener bannerListener;
    private ViewPager.OnPageChangeListener pageChangeListener;
    private boolean isAutoPlay = true;
    private boolean hasDestroy;

    private final Runnable turnTask = new Runnable() {
        @Override
        public void run() {
            // The chain ends here when a check fails: with one page or none, auto-play off or the
            // banner destroyed, no turn happens and nothing is reposted, so startAutoPlay or
            // update is needed to begin again.
            if (imageViews.size() > 1 && isAutoPlay && !hasDestroy) {
                // The modulo wraps the last page to the first: with three pages, item 2 goes to (2
                // + 1) % 3 = 0.
                viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % imageViews.size());
                handler.postDelayed(turnTask, DELAY_TIME);
            }
        }
    };

    public Banner(Context context) {
        this(context, null);
    }

    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager(context);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // The field pageChangeListener is read on every event, so a listener set or replaced later
        // still gets the events without touching the ViewPager.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (pageChangeListener != null) {
                    pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
                }
            }

            @Override
            public void onPageSelected(int position) {
                if (pageChangeListener != null) {
                    pageChangeListener.onPageSelected(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (pageChangeListener != null) {
                    pageChangeListener.onPageScrollStateChanged(state);
                }
            }
        });
    }

    public Banner isAutoPlay(boolean isAutoPlay) {
        // Only sets the flag: setting false stops a running chain at its next tick, while setting
        // true starts nothing until update or startAutoPlay.
        this.isAutoPlay = isAutoPlay;
        return this;
    }

    public Banner setImageLoader(ImageLoaderInterface imageLoader) {
        this.imageLoader = imageLoader;
        return this;
    }

    public Banner setOnBannerListener(OnBannerListener listener) {
        this.bannerListener = listener;
        return this;
    }

    public Banner setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.pageChangeListener = listener;
        return this;
    }

    /**
     * Drops the pages' adapter; update builds a new one.
     */
    public Banner setBannerPagerAdapter(PagerAdapter adapter) {
        viewPager.setAdapter(adapter);
        return this;
    }

    /**
     * Once destroyed the banner turns no more pages.
     */
    public void setHasDestroy(boolean hasDestroy) {
        this.hasDestroy = hasDestroy;
        if (hasDestroy) {
            stopAutoPlay();
        }
    }

    /**
     * Builds one page for each picture, shows the first and starts turning when auto-play is on.
     */
    @SuppressWarnings("unchecked")
    public void update(List<?> urls) {
        // Stopping first keeps the old turn from moving pages while the lists are rebuilt.
        stopAutoPlay();
        imageUrls.clear();
        imageUrls.addAll(urls);
        imageViews.clear();
        for (int i = 0; i < imageUrls.size(); i++) {
            // Each page keeps its own index, so a tap reports the picture's place in urls.
            final int position = i;
            View view = imageLoader.createImageView(getContext(), imageUrls.get(i));
            imageLoader.displayImage(getContext(), imageUrls.get(i), view);
            view.setOnClickListener(v -> {
                if (bannerListener != null) {
                    bannerListener.OnBannerClick(position);
                }
            });
            imageViews.add(view);
        }
        // A new adapter each time makes the ViewPager drop its old pages and read the rebuilt
        // imageViews.
        viewPager.setAdapter(new BannerPagerAdapter());
        // The listener is told of page 0 here so it learns which page is shown; with no pictures
        // it is not called.
        if (!imageViews.isEmpty() && pageChangeListener != null) {
            pageChangeListener.onPageSelected(0);
        }
        if (isAutoPlay) {
            startAutoPlay();
        }
    }

    public void startAutoPlay() {
        // Removing before posting keeps at most one pending turn, however often this is called.
        handler.removeCallbacks(turnTask);
        if (!hasDestroy) {
            handler.postDelayed(turnTask, DELAY_TIME);
        }
    }

    public void stopAutoPlay() {
        handler.removeCallbacks(turnTask);
    }

    private class BannerPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return imageViews.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            // Each page's key is its view itself, as instantiateItem returns it.
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // The views live in imageViews, so a page removed by destroyItem is the same object
            // added back when it is needed again.
            View view = imageViews.get(position);
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }
    }
}
