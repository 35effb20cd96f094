/*
 * Drives a home-screen list whose entries in items are mixed objects. Advert blocks are drawn in
 * one of several fixed layouts chosen by their style name. HomeItemInfo rows and all other entries
 * are drawn by subclasses through createItemView and createHomeItemView. getItemViewType maps each
 * entry to one of eight view types, and getView inflates or reuses a holder for that type, then
 * binds titles, images loaded through ImageLoader, and click listeners. A wheel row gets a
 * GuideGallery backed by the nested AdvertAdapter, a row of dot indicators and a scheduled
 * auto-scroll. Its gallery, dots, title view and pics are kept in fields so that updateIndicator
 * and restoreSelection can refresh the row later.
 */
package com.dalravik.tingting.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalravik.tingting.R;
import com.dalravik.tingting.common.IntentKeys;
import com.dalravik.tingting.common.DensityUtil;
import com.dalravik.tingting.common.ImageLoader;
import com.dalravik.tingting.util.ScreenUtils;
import com.dalravik.tingting.core.AppConstants;
import com.dalravik.tingting.playback.PlayerLauncher;
import com.dalravik.tingting.response.AdvertResponse;
import com.dalravik.tingting.response.HomeItemInfo;
import com.dalravik.tingting.statistics.StatisticsAgent;
import com.dalravik.tingting.ui.SpecialTopicsActivity;
import com.dalravik.tingting.ui.my.ForegroundPageActivity;
import com.dalravik.tingting.view.GuideGallery;

import java.util.ArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * 主页广告
 * 
 */
public abstract class AdvertBaseAdapter extends BaseAdapter {

	/**
	 * Rows the list actually renders; getCount, getItem, getItemViewType and getView all read this
	 * list. Its entries may be advert blocks, HomeItemInfo objects or anything a subclass knows
	 * how to draw.
	 */
	protected ArrayList<Object> items = new ArrayList<Object>();
	/**
	 * Advert blocks handed in through setItems; none of the methods shown here reads them, because
	 * rendering uses items.
	 */
	protected ArrayList<AdvertResponse.AdvertBase> baseItems = new ArrayList<AdvertResponse.AdvertBase>();
	protected Context context;

	public AdvertBaseAdapter(Context ctx) {
		context = ctx;

	}

	/**
	 * A null argument is ignored and the previous list is kept. The caller's list is stored by
	 * reference and no refresh of the list view is triggered here.
	 */
	public void setItems(ArrayList<AdvertResponse.AdvertBase> items) {
		if (items != null) {
			baseItems = items;
		}
	}

	/**
	 * The view-type values run from 0 to 7 and must stay below viewTypeCount, because BaseAdapter
	 * requires getItemViewType to return a value in [0, getViewTypeCount()).
	 */
	final int TYPE_DEFAULT = 0;
	final int TYPE_WHEEL = 1;
	final int TYPE_ONE_PIC = 2;
	final int TYPE_TWO_PICS = 3;
	final int TYPE_THREE_PICS = 4;
	final int TYPE_THREE_DISCS = 5;
	final int TYPE_DOWNLOAD = 6;
	final int TYPE_HOME_ITEM = 7;
	/**
	 * One view type per constant above, 0 through 7.
	 */
	int viewTypeCount = 8;

	/**
	 * State of the most recently bound wheel row. Only one wheel is tracked at a time, so
	 * updateIndicator, restoreSelection and the auto-scroll all act on the last wheel bound.
	 */
	WheelHolder wheelHolder = null;
	GuideGallery gallery;
	private ImageView[] dotViews;
	private TextView wheelTitleView;
	private TextView slideIconView;
	/**
	 * Page index last shown by the dots, reduced into 0..pics.size()-1 by updateIndicator. It
	 * survives rebinds so that restoreSelection can return the gallery to that page.
	 */
	private int currentIndex;
	ArrayList<AdvertResponse.AdvertPic> pics;

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// An empty list yields no view; getCount reports 0 in that case, so this path should not
		// normally be reached.
		if (items == null || items.size() == 0) {
			return null;
		}
		System.out.println("mValues.size() : " + items.size());
		// The default and home-item types return the subclass's view directly. Every other case
		// breaks out and returns the possibly newly inflated convertView.
		switch (getItemViewType(position)) {
			case TYPE_DEFAULT:
				return createItemView(position, convertView, parent);
			case TYPE_WHEEL:
				// Holder pattern: the views are inflated and looked up once, kept in the tag, and
				// reused when the list recycles the row.
				if (convertView == null) {
					wheelHolder = new WheelHolder(this);
					convertView = LayoutInflater.from(context).inflate(R.layout.advert_wheel, null);
					wheelHolder.pagerLayout = (LinearLayout) convertView.findViewById(R.id.view_pager_content);
					wheelHolder.titleView = (TextView) convertView.findViewById(R.id.title);
					wheelHolder.slideIconView = (TextView) convertView.findViewById(R.id.silde_icon);
					wheelHolder.dotLayout = (LinearLayout) convertView.findViewById(R.id.viewGroup);
					convertView.setTag(wheelHolder);
				} else {
					wheelHolder = (WheelHolder) convertView.getTag();
				}
				// Each bind clears pagerLayout and inserts a brand-new gallery, so the fields
				// always point at the gallery currently on screen.
				gallery = new GuideGallery(context);
				wheelTitleView = wheelHolder.titleView;
				slideIconView = wheelHolder.slideIconView;
				wheelHolder.pagerLayout.removeAllViews();
				wheelHolder.pagerLayout.addView(gallery);

				// A wheel-type entry must be an AdvertWhellDetail, otherwise the cast fails. Its
				// list becomes the shared pics read by the auto-scroll and updateIndicator.
				pics = ((AdvertResponse.AdvertWhellDetail) items.get(position)).list;
				// With no pictures the method stops any running auto-scroll and leaves before the
				// dots, title, badge or gallery adapter are set up.
				if (pics.isEmpty()) {
					stopAutoScroll();
					break;
				}
				gallery.bindAdapter(AdvertBaseAdapter.this, pics.size());
				// One dot per picture; the first dot starts pressed to match the gallery's first
				// page. For example, four pictures give dot 0 pressed and dots 1 to 3 normal.
				dotViews = new ImageView[pics.size()];
				ImageView imageView;
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				// Spaces the dots 10 pixels apart, since setMargins takes raw pixels.
				params.setMargins(10, 0, 0, 0);
				wheelHolder.dotLayout.removeAllViews();
				for (int i = 0; i < dotViews.length; i++) {
					imageView = new ImageView(context);
					imageView.setLayoutParams(params);
					dotViews[i] = imageView;
					if (i == 0) {
						dotViews[i].setBackgroundResource(R.drawable.home_silde_point_pressed);
					} else {
						dotViews[i].setBackgroundResource(R.drawable.home_silde_point_normal);
					}
					wheelHolder.dotLayout.addView(dotViews[i]);
				}
				// AdvertAdapter reports a near-endless count and maps each position modulo
				// pics.size(), so the gallery appears to loop around.
				gallery.setAdapter(new AdvertBaseAdapter.AdvertAdapter(this, pics));
				wheelHolder.titleView.setText(pics.get(0).title);
				updateSlideIcon(pics.get(0));
				gallery.setOnItemClickListener(new WheelItemClickListener(this));
				// This order matters: restoreSelection needs the gallery adapter, the dots and
				// pics in place, and startAutoScroll checks pics.
				restoreSelection();
				startAutoScroll();
				break;
			case TYPE_ONE_PIC:
				OnePicHolder onePicHolder;
				if (convertView == null) {
					onePicHolder = new OnePicHolder(this);
					convertView = LayoutInflater.from(context).inflate(R.layout.advert_1pic, null);
					onePicHolder.titleView = (TextView) convertView.findViewById(R.id.pic_title);
					onePicHolder.picView = (ImageView) convertView.findViewById(R.id.pic_image);
					convertView.setTag(onePicHolder);
				} else {
					onePicHolder = (OnePicHolder) convertView.getTag();
				}

				// Only the first picture is used. With a null or empty list nothing is rebound, so
				// a recycled row keeps what it showed last.
				ArrayList<AdvertResponse.AdvertPic> onePics = ((AdvertResponse.Advert1Pic) items.get(position)).list;
				if (onePics != null && onePics.size() > 0) {
					AdvertResponse.AdvertPic onePic = onePics.get(0);
					onePicHolder.titleView.setText(onePic.title);
					// The placeholder background is set before the load starts, so the slot is not
					// blank while the image arrives.
					onePicHolder.picView.setBackgroundResource(R.drawable.album_default);
					ImageLoader.getInstance().displayImage(onePic.img, onePicHolder.picView);
					onePicHolder.picView.setOnClickListener(new OnePicClickListener(this, onePic));
				}
				break;
			case TYPE_TWO_PICS:
				TwoPicHolder twoPicsHolder;
				if (convertView == null) {
					twoPicsHolder = new TwoPicHolder(this);
					convertView = LayoutInflater.from(context).inflate(R.layout.advert_2pics, null);
					twoPicsHolder.titleView1 = (TextView) convertView.findViewById(R.id.pic2_title1);
					twoPicsHolder.imageView1 = (ImageView) convertView.findViewById(R.id.pic2_image1);
					twoPicsHolder.titleView2 = (TextView) convertView.findViewById(R.id.pic2_title2);
					twoPicsHolder.imageView2 = (ImageView) convertView.findViewById(R.id.pic2_image2);

					convertView.setTag(twoPicsHolder);
				} else {
					twoPicsHolder = (TwoPicHolder) convertView.getTag();
				}
				ArrayList<AdvertResponse.AdvertPic> twoPics = ((AdvertResponse.Advert2Pic) items.get(position)).list;
				// Exactly two pictures are required; any other count binds nothing.
				if (twoPics != null && twoPics.size() == 2) {
					AdvertResponse.AdvertPic twoPic1 = twoPics.get(0);
					AdvertResponse.AdvertPic twoPic2 = twoPics.get(1);
					twoPicsHolder.titleView1.setText(twoPic1.title);
					twoPicsHolder.titleView2.setText(twoPic2.title);
					twoPicsHolder.imageView1.setBackgroundResource(R.drawable.album_default);
					twoPicsHolder.imageView2.setBackgroundResource(R.drawable.album_default);
					ImageLoader.getInstance().displayImage(twoPic1.img, twoPicsHolder.imageView1);
					ImageLoader.getInstance().displayImage(twoPic2.img, twoPicsHolder.imageView2);
					twoPicsHolder.imageView1.setOnClickListener(new TwoPicLeftClickListener(this, twoPic1));
					twoPicsHolder.imageView2.setOnClickListener(new TwoPicRightClickListener(this, twoPic2));
				}
				break;
			case TYPE_THREE_PICS:
				ThreePicHolder threePicsHolder;
				if (convertView == null) {
					threePicsHolder = new ThreePicHolder(this);
					convertView = LayoutInflater.from(context).inflate(R.layout.advert_3pics, null);
					threePicsHolder.layout = (LinearLayout) convertView.findViewById(R.id.pic3_layout);
					threePicsHolder.titleView = (TextView) convertView.findViewById(R.id.pic3_title);
					threePicsHolder.imageView1 = (ImageView) convertView.findViewById(R.id.pic3_image1);
					threePicsHolder.imageView2 = (ImageView) convertView.findViewById(R.id.pic3_image2);
					threePicsHolder.imageView3 = (ImageView) convertView.findViewById(R.id.pic3_image3);
					convertView.setTag(threePicsHolder);
				} else {
					threePicsHolder = (ThreePicHolder) convertView.getTag();
				}
				// Placeholders are reset on every bind, before the size check. Only the first
				// picture's title is shown, and a tap anywhere on the layout goes to the first
				// picture.
				threePicsHolder.imageView1.setBackgroundResource(R.drawable.album_default);
				threePicsHolder.imageView2.setBackgroundResource(R.drawable.album_default);
				threePicsHolder.imageView3.setBackgroundResource(R.drawable.album_default);
				ArrayList<AdvertResponse.AdvertPic> threePics = ((AdvertResponse.Advert3Pic) items.get(position)).list;
				if (threePics != null && threePics.size() == 3) {
					AdvertResponse.AdvertPic threePic1 = threePics.get(0);
					AdvertResponse.AdvertPic threePic2 = threePics.get(1);
					AdvertResponse.AdvertPic threePic3 = threePics.get(2);
					threePicsHolder.titleView.setText(threePic1.title);
					ImageLoader.getInstance().displayImage(threePic1.img, threePicsHolder.imageView1);
					ImageLoader.getInstance().displayImage(threePic2.img, threePicsHolder.imageView2);
					ImageLoader.getInstance().displayImage(threePic3.img, threePicsHolder.imageView3);
					threePicsHolder.layout.setOnClickListener(new ThreePicClickListener(this, threePic1));
				}
				break;
			case TYPE_THREE_DISCS:
				ThreeDiscHolder threeDiscHolder;
				if (convertView == null) {
					threeDiscHolder = new ThreeDiscHolder(this);
					convertView = LayoutInflater.from(context).inflate(R.layout.advert_3discs, null);
					threeDiscHolder.titleView1 = (TextView) convertView.findViewById(R.id.dis3_title1);
					threeDiscHolder.imageView1 = (ImageView) convertView.findViewById(R.id.dis3_image1);
					threeDiscHolder.titleView2 = (TextView) convertView.findViewById(R.id.dis3_title2);
					threeDiscHolder.imageView2 = (ImageView) convertView.findViewById(R.id.dis3_image2);
					threeDiscHolder.titleView3 = (TextView) convertView.findViewById(R.id.dis3_title3);
					threeDiscHolder.imageView3 = (ImageView) convertView.findViewById(R.id.dis3_image3);
					convertView.setTag(threeDiscHolder);
				} else {
					threeDiscHolder = (ThreeDiscHolder) convertView.getTag();
				}
				// Disc rows read their pictures from an AdvertWhell entry, and exactly three are
				// required.
				ArrayList<AdvertResponse.AdvertPic> threeDisc = ((AdvertResponse.AdvertWhell) items.get(position)).list;
				if (threeDisc != null && threeDisc.size() == 3) {
					AdvertResponse.AdvertPic disc1 = threeDisc.get(0);
					AdvertResponse.AdvertPic disc2 = threeDisc.get(1);
					AdvertResponse.AdvertPic disc3 = threeDisc.get(2);
					threeDiscHolder.titleView1.setText(disc1.title);
					threeDiscHolder.titleView2.setText(disc2.title);
					threeDiscHolder.titleView3.setText(disc3.title);
					ImageLoader.getInstance().displayImage(disc1.img, threeDiscHolder.imageView1);
					ImageLoader.getInstance().displayImage(disc2.img, threeDiscHolder.imageView2);
					ImageLoader.getInstance().displayImage(disc3.img, threeDiscHolder.imageView3);
					threeDiscHolder.imageView1.setOnClickListener(new DiscLeftClickListener(this, disc1));
					threeDiscHolder.imageView2.setOnClickListener(new DiscMiddleClickListener(this, disc2));
					threeDiscHolder.imageView3.setOnClickListener(new DiscRightClickListener(this, disc3));
				}
				break;
			case TYPE_DOWNLOAD:
				DownloadHolder downloadHolder;
				if (convertView == null) {
					downloadHolder = new DownloadHolder(this);
					convertView = LayoutInflater.from(context).inflate(R.layout.advert_download, null);
					downloadHolder.iconView = (ImageView) convertView.findViewById(R.id.advert_download_icon);
					downloadHolder.titleView = (TextView) convertView.findViewById(R.id.advert_download_title);
					downloadHolder.messageView = (TextView) convertView.findViewById(R.id.advert_download_message);
					downloadHolder.layout = (LinearLayout) convertView.findViewById(R.id.advert_download_layout);
					convertView.setTag(downloadHolder);
				} else {
					downloadHolder = (DownloadHolder) convertView.getTag();
				}

				// Only the first download entry is shown, and the whole layout acts as its tap
				// target.
				ArrayList<AdvertResponse.AdvertDownloadDetail> downloadDetails = ((AdvertResponse.AdvertDownload) items.get(position)).list;
				if (downloadDetails != null && downloadDetails.size() > 0) {
					final AdvertResponse.AdvertDownloadDetail downloadDetail = downloadDetails.get(0);
					downloadHolder.titleView.setText(downloadDetail.title);
					downloadHolder.messageView.setText(downloadDetail.recommendation);
					ImageLoader.getInstance().displayImage(downloadDetail.img, downloadHolder.iconView);
					downloadHolder.layout.setOnClickListener(new DownloadClickListener(this, downloadDetail));
				}
				break;
			case TYPE_HOME_ITEM:
				return createHomeItemView(position, convertView, parent);

			default:
				break;
		}
		return convertView;
	}

	protected abstract View createItemView(int position, View convertView, ViewGroup parent);

	protected abstract View createHomeItemView(int position, View convertView, ViewGroup parent);

	Handler handler = new AdvertHandler(this);

	private ScheduledExecutorService scheduler;

	/**
	 * Any previous timer is stopped first, so repeated binds do not stack timers. A new
	 * single-thread scheduler runs AutoScrollTask 5 seconds after the start and every 5 seconds
	 * after that. The task runs on the scheduler's thread, not the UI thread. No timer is started
	 * for zero or one picture.
	 */
	public void startAutoScroll() {
		stopAutoScroll();
		if (pics != null && pics.size() > 1) {
			scheduler = Executors.newSingleThreadScheduledExecutor();
			scheduler.scheduleAtFixedRate(new AutoScrollTask(this), 5, 5, TimeUnit.SECONDS);
		}
	}

	/**
	 * shutdown lets no further runs start. The field is not cleared, but calling shutdown again on
	 * an already shut-down executor has no effect, so repeated calls are harmless.
	 */
	public void stopAutoScroll() {
		if (scheduler != null) {
			scheduler.shutdown();
		}
	}

	/**
	 * Width in pixels taken by the fixed parts of a home row. It is computed on first use by
	 * measureLineCount, and 0 means it has not been computed yet.
	 */
	private int reservedWidth = 0;

	@Override
	public int getCount() {
		if (items != null && items.size() > 0) {
			return items.size();
		}
		return 0;
	}

	@Override
	public Object getItem(int position) {
		if (items != null && items.size() > 0) {
			return items.get(position);
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		if (items != null && items.size() > 0) {
			return position;
		}
		return 0;
	}

	@Override
	public int getViewTypeCount() {
		return viewTypeCount;
	}

	/**
	 * Advert blocks are typed by their style name. A HomeItemInfo becomes TYPE_HOME_ITEM only when
	 * belong_title is non-empty and its recommendation wraps past one line; every other entry is
	 * TYPE_DEFAULT. The text is measured again on each call.
	 */
	@Override
	public int getItemViewType(int position) {
		Object item = items.get(position);
		int style_type = TYPE_DEFAULT;
		if (item instanceof AdvertResponse.AdvertBase) {
			style_type = styleToViewType(((AdvertResponse.AdvertBase) item).style_name);
		} else if (item instanceof HomeItemInfo) {
			HomeItemInfo info = (HomeItemInfo) item;
			if (!TextUtils.isEmpty(info.belong_title) && measureLineCount(info.recommendation) > 1) {
				style_type = TYPE_HOME_ITEM;
			}
		}
		return style_type;
	}

	/**
	 * Builds an off-screen TextView as wide as the screen minus reservedWidth and reads how many
	 * lines the text wraps to. For example, a 1080 px screen with 400 px reserved gives a 680 px
	 * wide view. Because the width is fixed by setWidth, the unspecified measure spec still makes
	 * the text wrap. A null text is concatenated into the four characters "null" and measures as
	 * one line.
	 */
	private int measureLineCount(String text) {
		if (reservedWidth == 0) {
			reservedWidth = computeReservedWidth();
		}
		TextView textView = new TextView(context);
		int maxWidth = ScreenUtils.getScreenWidth() - reservedWidth;
		textView.setWidth(maxWidth);
		// The dimension in pixels divided by 3 is passed to setTextSize, which reads the value as
		// sp.
		float textSize = context.getResources().getDimension(R.dimen.text_size_36) / 3;
		textView.setTextSize(textSize);
		textView.setText("" + text);
		int size = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		textView.measure(size, size);
		return textView.getLineCount();
	}

	/**
	 * Sums the left padding, the album width, a 15 dp gap converted to pixels, the minimum width
	 * of the item_more drawable and the right padding, then truncates the total to int.
	 */
	private int computeReservedWidth() {
		Resources resource = context.getResources();
		return (int) (resource.getDimension(R.dimen.app_padding_left) + resource.getDimension(R.dimen.album_width)
				+ DensityUtil.dip2px(context, 15) + resource.getDrawable(R.drawable.item_more).getMinimumWidth() + resource
				.getDimension(R.dimen.app_padding_right));
	}

	/**
	 * The style must be non-null, because equals is called on it. Unknown styles map to
	 * TYPE_DEFAULT, which sends the entry to createItemView.
	 */
	public int styleToViewType(String style) {
		int style_type;
		if (style.equals(AppConstants.STYLE_ONE_PIC)) {
			style_type = TYPE_ONE_PIC;
		} else if (style.equals(AppConstants.STYLE_TWO_PICS)) {
			style_type = TYPE_TWO_PICS;
		} else if (style.equals(AppConstants.STYLE_THREE_PICS)) {
			style_type = TYPE_THREE_PICS;
		} else if (style.equals(AppConstants.STYLE_THREE_DISCS)) {
			style_type = TYPE_THREE_DISCS;
		} else if (style.equals(AppConstants.STYLE_WHEEL)) {
			style_type = TYPE_WHEEL;
		} else if (style.equals(AppConstants.STYLE_DOWNLOAD)) {
			style_type = TYPE_DOWNLOAD;
		} else {
			style_type = TYPE_DEFAULT;
		}
		return style_type;
	}

	/**
	 * name selects the destination screen. For every kind except "url", id is parsed with
	 * Integer.valueOf, so a non-numeric id throws NumberFormatException. "album" passes the id as
	 * the first number to startVod and "vod" passes it as the second. "special" also records a
	 * statistics event. An unrecognised name does nothing.
	 */
	private void openAdvertTarget(String name, String id, String title) {

		if (name.equals("userspace")) {
			Intent intent = new Intent(context, ForegroundPageActivity.class);
			intent.putExtra("userId", Integer.valueOf(id));
			context.startActivity(intent);
		} else if (name.equals("album")) {
			PlayerLauncher.startVod(context, Integer.valueOf(id), 0);
		} else if (name.equals("vod")) {
			PlayerLauncher.startVod(context, 0, Integer.valueOf(id));
		} else if (name.equals("live")) {
			PlayerLauncher.startLive(context, Integer.valueOf(id));
		} else if (name.equals("userfm")) {
			PlayerLauncher.startPrivateFm(context, Integer.valueOf(id), 0);
		} else if (name.equals("url")) {
			if (!TextUtils.isEmpty(id)) {
				if (id.indexOf(".devhost.example") == -1 && id.indexOf(".testhost.example") == -1
						&& id.indexOf(".mainhost.example") != -1) {
				}
				context.startActivity(IntentKeys.webPage(context, id, title));
			}
		} else if (name.equals("special")) {
			Intent intent = new Intent(context, SpecialTopicsActivity.class);
			intent.putExtra("specialId", Integer.valueOf(id));
			context.startActivity(intent);
			StatisticsAgent.getInstance().onSpecialEnter(context, "home_recommendation");
		}

	}

	/**
	 * Index 0 is skipped because the gallery and dots already start there. An index past the new
	 * list's end is skipped too; for example, index 4 with only 3 pictures leaves the first page
	 * showing.
	 */
	private void restoreSelection() {
		if (currentIndex == 0 || currentIndex >= pics.size())
			return;
		gallery.setSelection(currentIndex);
		updateIndicator();
	}

	/**
	 * The badge follows prod_name. For "album", album_type 1, 2 and 3 each pick a badge; any other
	 * album_type leaves the view visible with whatever background it had before. An unrecognised
	 * prod_name hides the badge.
	 */
	private void updateSlideIcon(AdvertResponse.AdvertPic pic) {
		String prodName = pic.prod_name;
		int albumType = pic.album_type;
		slideIconView.setVisibility(View.VISIBLE);
		if ("album".equals(prodName)) {
			if (2 == albumType) {
				slideIconView.setBackgroundResource(R.drawable.home_silde_icon_album);
			} else if (1 == albumType) {
				slideIconView.setBackgroundResource(R.drawable.home_silde_icon_program);
			} else if (3 == albumType) {
				slideIconView.setBackgroundResource(R.drawable.home_silde_icon_boke);
			}
		} else if ("live".equals(prodName)) {
			slideIconView.setBackgroundResource(R.drawable.home_silde_icon_fm);
		} else if ("userfm".equals(prodName)) {
			slideIconView.setBackgroundResource(R.drawable.home_silde_icon_userfm);
		} else if ("special".equals(prodName)) {
			slideIconView.setBackgroundResource(R.drawable.home_silde_icon_special);
		} else if ("url".equals(prodName)) {
			slideIconView.setBackgroundResource(R.drawable.home_silde_icon_url);
		} else if ("userspace".equals(prodName)) {
			slideIconView.setBackgroundResource(R.drawable.home_silde_icon_zhubo);
		} else {
			slideIconView.setVisibility(View.GONE);
		}
	}

	/**
	 * The gallery's selected position counts across its near-endless range, so it is reduced
	 * modulo the number of pictures. For example, position 1000003 with 4 pictures gives index 3.
	 * That page's dot is pressed, all others are reset, and the title and badge follow the same
	 * picture.
	 */
	public void updateIndicator() {
		int index = gallery.getSelectedItemPosition();
		index = index % pics.size();
		currentIndex = index;
		for (int i = 0; i < dotViews.length; i++) {
			if (index == i) {
				dotViews[i].setBackgroundResource(R.drawable.home_silde_point_pressed);
			} else {
				dotViews[i].setBackgroundResource(R.drawable.home_silde_point_normal);
			}
		}
		wheelTitleView.setText(pics.get(index).title);
		updateSlideIcon(pics.get(index));
	}

	/**
	 * Adapter for the wheel gallery. It presents the shared picture list as an effectively endless
	 * strip, so the gallery can keep scrolling forward.
	 */
	static class AdvertAdapter extends BaseAdapter {

	    public AdvertAdapter(AdvertBaseAdapter adapter, ArrayList ptics) {
	        super();
	        owner = adapter;
	        pics = ptics;
	    }

	    @Override
	    public int getCount() {
	        // Integer.MAX_VALUE, so scrolling forward effectively never reaches the end.
	        return 0x7fffffff;
	    }

	    @Override
	    public Object getItem(int position) {
	        return null;
	    }

	    @Override
	    public long getItemId(int position) {
	        return (long)position;
	    }

	    @Override
	    public View getView(int position, View convertView, ViewGroup parent) {
	        WheelPicHolder wheelPicHolder;
	        if (convertView == null) {
	            wheelPicHolder = new WheelPicHolder(this);
	            convertView = LayoutInflater.from(owner.context).inflate(R.layout.advert_wheel_item, null);
	            wheelPicHolder.imageView = (ImageView) convertView.findViewById(R.id.gallery_image);
	            wheelPicHolder.imageView.setScaleType(ImageView.ScaleType.FIT_XY);
	            convertView.setTag(wheelPicHolder);
	        } else {
	            wheelPicHolder = (WheelPicHolder) convertView.getTag();
	        }
	        // Maps the virtual position onto a real picture; for example, position 9 with 4
	        // pictures shows picture 1. The list must be non-empty, which the owner ensures by
	        // setting this adapter only after its empty check.
	        position %= pics.size();
	        ImageLoader.getInstance().displayFullImage((pics.get(position)).img, wheelPicHolder.imageView);
	        // Refreshing the owner's dots whenever a page view is built keeps them in step with
	        // the gallery's current selection.
	        owner.updateIndicator();
	        return convertView;
	    }

	    private ArrayList<AdvertResponse.AdvertPic> pics;
	    final AdvertBaseAdapter owner;
	}
}
