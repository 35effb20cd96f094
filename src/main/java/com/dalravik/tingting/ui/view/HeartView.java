package com.dalravik.tingting.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.support.annotation.ColorInt;
import android.support.annotation.DrawableRes;
import android.support.annotation.IntRange;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.dalravik.tingting.R;

/**
 * 自定义颜色控件
 */
@SuppressLint("AppCompatCustomView")
public class HeartView extends ImageView {
	/**
	 * Held per view, so each HeartView keeps the bitmaps of its own resources. They are decoded on
	 * first tint and dropped by setResources when an id changes.
	 */
	private Bitmap heartBitmap; //复用的心形图片
	private Bitmap borderBitmap; //复用的边框图片
	private int heartRes = R.mipmap.anim_heart; //心形资源
	private int borderRes = R.mipmap.anim_heart_border; //边框资源
	/**
	 * The paint and canvas are shared across instances, and each call points the canvas at a new
	 * bitmap.
	 */
	private static final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
	private static final Canvas drawCanvas = new Canvas();
	public HeartView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Returns null instead of throwing on out-of-memory, and callers then return null too.
	 */
	private static Bitmap createBlankBitmap(int width, int height) {
		try {
			return Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		} catch (OutOfMemoryError error) {
			error.printStackTrace();
		}
		return null;
	}

	/**
	 * 根据颜色自由创建或者复用心形图（参考PorterDuffColorFilter的原色混合模式）
	 *
	 * @param color 颜色
	 * @return 映射颜色之后的位图
	 */
	public Bitmap tint(int color) {
		if(heartBitmap == null) {
			heartBitmap = BitmapFactory.decodeResource(getResources(), heartRes);
		}
		if(borderBitmap == null) {
			borderBitmap = BitmapFactory.decodeResource(getResources(), borderRes);
		}
		// The result is border-sized: the border is drawn first, then the heart centred on it.
		// E.g. a 100x100 border and a 60x60 heart put the heart at (20,20).
		Bitmap target = borderBitmap;
		Bitmap copy = createBlankBitmap(target.getWidth(), target.getHeight());
		if(copy == null) return null;
		drawCanvas.setBitmap(copy);

		drawCanvas.drawBitmap(target, 0, 0, bitmapPaint);

		bitmapPaint.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP));
		drawCanvas.drawBitmap(heartBitmap, (target.getWidth()- heartBitmap.getWidth()) / 2F, (target.getHeight() - heartBitmap.getHeight()) / 2F, bitmapPaint);
		// Clears the filter so the shared paint does not tint later drawing. SRC_ATOP above kept
		// the heart's alpha and replaced its colour.
		bitmapPaint.setColorFilter(null);
		// Detaches the returned bitmap so later use of the shared canvas cannot draw into it.
		drawCanvas.setBitmap(null);

		drawCanvas.drawColor(ContextCompat.getColor(getContext(), R.color.color_1c1c1c));
		return copy;
	}

	/**
	 * 位图拷贝
	 *
	 * @param id 位图资源地址
	 * @return 复制位图
	 */
	public Bitmap copyResource(@DrawableRes int id) {

		// Decoded on every call and never cached, unlike the tint sources.
		Bitmap src = BitmapFactory.decodeResource(getResources(), id);

		Bitmap copy = createBlankBitmap(src.getWidth(), src.getHeight());
		if(copy == null) return null;
		drawCanvas.setBitmap(copy);

		drawCanvas.drawBitmap(src, 0, 0, bitmapPaint);
		return copy;
	}

	/**
	 * 做出动画或者展示作用
	 *
	 * @param color 颜色
	 * @param type 0 颜色映射，1 位图copy
	 */
	public void showHeart(@ColorInt int color, @IntRange(from = 0, to = 1) int type) {
		Bitmap bitmap;
		// Any type other than 0 takes the copy branch, which passes color on as a drawable
		// resource id.
		if(type == 0) bitmap = tint(color);
		else bitmap = copyResource(color);

		BitmapDrawable drawable = new BitmapDrawable(getResources(), bitmap);
		setImageDrawable(drawable);
	}

	/**
	 * 设置心形资源路径
	 *
	 * @param color 颜色映射
	 * @param heartRes 心形资源
	 * @param borderRes 边框资源
	 */
	public void setResources(@ColorInt int color, @DrawableRes int heartRes, @DrawableRes int borderRes) {
		// Clears this view's cache only when an id changes, so it keeps using the decoded
		// bitmap otherwise.
		if(heartRes != this.heartRes){
			heartBitmap = null;
		}
		if(borderRes != this.borderRes) {
			borderBitmap = null;
		}
		this.heartRes = heartRes;
		this.borderRes = borderRes;
		showHeart(color, 0);
	}

	public HeartView(Context context) {
		super(context);
	}

	public HeartView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}
}
