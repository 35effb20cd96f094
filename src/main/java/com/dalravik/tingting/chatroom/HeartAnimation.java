/*
 * Builds the flight path for a floating-heart effect and holds its shared settings, leaving the
 * actual animation to subclasses through animate. HeartAnimConfig reads each setting from a styled
 * attribute array and falls back to a resource default, truncating dimensions to whole pixels.
 * createHeartPath draws two joined cubic curves that rise from a point near the bottom of the
 * heart view, swinging out to one random x offset and then another. The rise grows with the number
 * of hearts in flight, the heart's index and a random extra length. randomOffset supplies a random
 * float that callers can use to vary each heart.
 */
package com.dalravik.tingting.chatroom;

import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Path;
import android.view.View;
import android.view.ViewGroup;

import com.dalravik.tingting.R;

import java.util.Random;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 心形飞动画效果基类
 * 定义心形飞动画的通用配置和心形路径绘制方法，由子类实现具体动画。
 */
public abstract class HeartAnimation {
    protected final HeartAnimConfig config;
    private final Random random;

    public HeartAnimation(HeartAnimConfig config) {
        this.config = config;
        random = new Random();
    }

    public Path createHeartPath(AtomicInteger flyCount, View heartView, int index) {
        // 控制心飞舞的宽度
        int flyWidthRandom = random.nextInt(config.bezierXRand);
        int flyWidthRandom2 = random.nextInt(config.bezierXRand);
        int flyHeightRandom = config.initY;

        int flyFromY = heartView.getHeight() - flyHeightRandom;
        //总长度取决于心形数量与序号，再加上随机长度
        int tempCount = flyCount.intValue() * 15;
        int tempLength = config.length * index + random.nextInt(config.lengthRand);
        // Example: with flyCount 2, index 1, length 100, a random extra of 20 and bezierFactor 6,
        // the rise is 30 + 120 = 150 and the curve bend is 25. For a view 500 high and initY 50,
        // the start is y 450, the midpoint is y 375 and the end is y 300.
        int bezierLength = (tempCount + tempLength);
        //用来控制曲线弯曲程度
        int bezierFactor = bezierLength / config.bezierFactor;
        int xPointLeft = config.xPointFactor + flyWidthRandom;
        int xPointRight = config.xPointFactor + flyWidthRandom2;
        int yPoint = flyFromY - bezierLength / 2;
        //心动效果的拖尾的另一端
        int xEnd = xPointRight;
        int yEnd = flyFromY - bezierLength;

        Path path = new Path();
        //拖尾开始的位置
        path.moveTo(config.initX, flyFromY);
        //心动效果的拖尾
        float pointFlagX1 = config.initX;
        int pointFlagY1 = flyFromY - bezierFactor;
        float pointFlagX2 = xPointLeft;
        int pointFlagY2 = yPoint + bezierFactor;
        path.cubicTo(pointFlagX1, pointFlagY1, pointFlagX2, pointFlagY2, xPointLeft, yPoint);
        // Starts a new contour at the first curve's end, so the second curve begins exactly at the
        // midpoint.
        path.moveTo(xPointLeft, yPoint);

        // Control points are offset by the bend amount above the midpoint and below the end, so
        // the second segment curves the same way as the first.
        pointFlagX1 = xPointLeft;
        pointFlagY1 = yPoint - bezierFactor;
        pointFlagX2 = xPointRight;
        pointFlagY2 = yEnd + bezierFactor;

        // 画线
        path.cubicTo(pointFlagX1, pointFlagY1, pointFlagX2, pointFlagY2, xEnd, yEnd);
        return path;
    }


    public static class HeartAnimConfig {
        public int initX;
        public int initY;
        public int bezierXRand;
        public int xPointFactor;
        public int length;
        public int lengthRand;
        public int bezierFactor;
        public int sizeHeight;
        public int sizeWidth;
        public int duration;

        /**
         * Attributes are read by position in the styled array, and any attribute the array lacks
         * takes the matching dimension or integer resource.
         */
        static HeartAnimConfig fromTypedArray(TypedArray typedArray) {
            HeartAnimConfig config = new HeartAnimConfig();
            Resources res = typedArray.getResources();
            config.initX = (int) typedArray.getDimension(6, res.getDimensionPixelOffset(R.dimen.heart_anim_init_x));
            config.initY = (int) typedArray.getDimension(7, res.getDimensionPixelOffset(R.dimen.heart_anim_init_y));
            config.bezierXRand = (int) typedArray.getDimension(9, res.getDimensionPixelOffset(R.dimen.heart_anim_bezier_x_rand));
            config.length = (int) typedArray.getDimension(0, res.getDimensionPixelOffset(R.dimen.heart_anim_length));
            config.lengthRand = (int) typedArray.getDimension(1, res.getDimensionPixelOffset(R.dimen.heart_anim_length_rand));
            config.bezierFactor = typedArray.getInteger(3, res.getInteger(R.integer.heart_anim_bezier_factor));
            config.xPointFactor = (int) typedArray.getDimension(8, res.getDimensionPixelOffset(R.dimen.heart_anim_x_point_factor));
            config.sizeWidth = (int) typedArray.getDimension(5, res.getDimensionPixelOffset(R.dimen.heart_size_width));
            config.sizeHeight = (int) typedArray.getDimension(4, res.getDimensionPixelOffset(R.dimen.heart_size_height));
            config.duration = typedArray.getInteger(2, res.getInteger(R.integer.anim_duration));
            return config;
        }
    }

    // 返回 -14.3 到 14.3 之间的随机值
    public float randomOffset() {
        // The upper bound of 14.3 is never reached, because nextFloat returns values below 1.
        return random.nextFloat() * 28.6F - 14.3F;
    }

    public abstract void animate(View heartView, ViewGroup parent);
}
