/*
 * Backs a list that mixes program intro rows (ProgramBean, view type 2) with audio rows
 * (AudioBean, view type 1), picking the kind per position from ViewTypeBean.getViewtype(). getView
 * sends each position to getAudioView or getProgramView. Each of those reuses a recycled row only
 * when its tag holds the matching holder class; otherwise it inflates a fresh layout and builds a
 * new holder. An audio row shows its name, play count, duration and time, plus either a downloaded
 * label or a download icon whose tap is passed to the listener set through setListener. Intro rows
 * are disabled, and their broadcast schedule is built line by line from the program's per-weekday
 * time lists.
 */
package com.dalravik.tingting.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalravik.tingting.R;
import com.dalravik.tingting.bean.AudioBean;
import com.dalravik.tingting.bean.OnTingTingListener;
import com.dalravik.tingting.bean.ProgramBean;
import com.dalravik.tingting.bean.StartAndEndTime;
import com.dalravik.tingting.bean.ViewTypeBean;
import com.dalravik.tingting.common.AlbumSubscribeHelper;
import com.dalravik.tingting.common.DensityUtil;
import com.dalravik.tingting.common.TimeUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 电台详情适配
 */
public class ProgramAudioAdapter extends BaseAdapter {

	/**
	 * Used to inflate layouts and to load the strings and colours that fill intro rows.
	 */
	private Context context;

	/**
	 * Each element is cast to ViewTypeBean, and then to AudioBean for type 1 or ProgramBean for
	 * type 2, so every element must match its declared type.
	 */
	private ArrayList<?> items = new ArrayList<Object>();

	/**
	 * Passed to AlbumSubscribeHelper.isDownloaded with each audio's vod_id to choose between the
	 * downloaded label and the download icon.
	 */
	private int channelId;

	/**
	 * Package-visible so AudioDownloadClickListener can read it when a tap happens; while it is
	 * null, taps on the icon do nothing.
	 */
	OnTingTingListener listener;

	public ProgramAudioAdapter(Context context, int channelId) {
		this.context = context;
		this.channelId = channelId;
	}

	/**
	 * Keeps the passed list itself rather than a copy, and notifyDataSetChanged makes the list
	 * redraw from it straight away.
	 */
	public void setItems(ArrayList<?> items) {
		this.items = items;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null or empty list both count as zero rows.
		return items != null && items.size() > 0 ? items.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return items != null && items.size() > 0 ? items.get(position) : null;
	}
	

	@Override
	public int getItemViewType(int position) {
		int viewType;
		// Any view type other than 1 or 2 falls back to BaseAdapter's default type.
		switch (((ViewTypeBean) items.get(position)).getViewtype()) {
		case 1:
			viewType = 1;
			break;
		case 2:
			viewType = 2;
			break;

		default:
			viewType = super.getItemViewType(position);
			break;
		}
		return viewType;
	}

	@Override
	public long getItemId(int position) {
		// The id is simply the position, so an item's id changes whenever items are inserted or
		// removed before it.
		return items != null ? position : 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		// For any view type other than 1 or 2 no case matches, and null is returned.
		switch (((ViewTypeBean) items.get(position)).getViewtype()) {
		case 1:
			view = getAudioView(convertView, (AudioBean) items.get(position),
					position);
			break;

		case 2:
			view = getProgramView(convertView,
					(ProgramBean) items.get(position), position);
			break;
		}
		return view;
	}

	private View getAudioView(View audioView, AudioBean bean, int position) {
		AudioItemHolder2 holder;
		if (audioView == null) {
			audioView = inflateView(audioView, R.layout.program_listview_item);
			holder = createAudioHolder(null, audioView);
			audioView.setTag(holder);
		} else {
			// A recycled intro row carries a ProgramIntroHolder tag, so it is inflated afresh here
			// instead of being cast to the wrong holder.
			if (audioView.getTag() instanceof AudioItemHolder2) {
				holder = (AudioItemHolder2) audioView.getTag();
			} else {
				audioView = inflateView(audioView,
						R.layout.program_listview_item);
				holder = createAudioHolder(null, audioView);
				audioView.setTag(holder);
			}
		}
		// When items is null the row is dropped and null is returned, even though a holder was
		// already prepared.
		if (items == null) {
			audioView = null;
		} else {
			TextView title = holder.titleText;
			TextView one = holder.oneText;
			TextView two = holder.twoText;
			TextView three = holder.threeText;

			final AudioBean audioBean = bean;
			title.setText(audioBean.audio_name);
			// Shows the raw play count, unlike the intro row, which passes its count through
			// DensityUtil.formatCount.
			one.setText(String.valueOf(audioBean.play_times));
			two.setText(audioBean.getDuration_fmt());
			three.setText(TimeUtils.formatTime((long) audioBean.mtime));

			// Already downloaded: show the label instead of the download icon
			if (AlbumSubscribeHelper.isDownloaded(channelId, audioBean.vod_id)) {
				holder.iconView.setVisibility(View.GONE);
				holder.downloadedText.setVisibility(View.VISIBLE);
			} else {
				holder.downloadedText.setVisibility(View.GONE);
				holder.iconView.setVisibility(View.VISIBLE);
			}
			// A new listener is bound on every call, so a recycled row's icon always refers to the
			// audio it shows now, not the one it showed before.
			holder.iconView
					.setOnClickListener(new AudioDownloadClickListener(this,
							audioBean));
		}
		return audioView;
	}

	private View getProgramView(View programView, ProgramBean bean, int position) {
		ProgramIntroHolder holder;
		if (programView == null) {
			programView = inflateView(programView, R.layout.program_intro);
			holder = createProgramHolder(null, programView);
			programView.setTag(holder);
		} else {
			// The mirror of the audio-row check: a recycled audio row is replaced rather than
			// reused for an intro row.
			if (programView.getTag() instanceof ProgramIntroHolder) {
				holder = (ProgramIntroHolder) programView.getTag();
			} else {
				programView = inflateView(programView, R.layout.program_intro);
				holder = createProgramHolder(null, programView);
				programView.setTag(holder);
			}
		}

		// Each intro line fills a localized template with one bean value, then hands it to
		// DensityUtil.setColorText with color_999999 and the arguments 0, 3, 0.
		String strCateGory = context.getString(
				R.string.detail_program_audio_class, bean.getContent_class_name());
		DensityUtil.setColorText(holder.categoryText,
				context.getResources().getColor(R.color.color_999999),
				strCateGory, 0, 3, 0);
		String strplay = context.getString(R.string.detail_institu_play,
				DensityUtil.formatCount(bean.getPlay_times()));
		DensityUtil.setColorText(holder.playText, context.getResources().getColor(R.color.color_999999), strplay, 0, 3, 0);
		String strOrderNum = context.getString(
				R.string.detail_program_audio_order_num,
				String.valueOf(bean.getSubscribe_times()));
		DensityUtil.setColorText(holder.orderNumText,
				context.getResources().getColor(R.color.color_999999),
				strOrderNum, 0, 3, 0);
		String strContent = context.getString(
				R.string.detail_program_audio_intro, bean.getIntro());
		DensityUtil.setColorText(holder.contentText,
				context.getResources().getColor(R.color.color_999999),
				strContent, 0, 3, 0);
		String strTime = context.getString(
				R.string.detail_program_audio_time_text, buildBroadcastTimeText(bean));
		// The schedule line passes 5 where the other intro lines pass 3.
		DensityUtil.setColorText(holder.timeText, context.getResources().getColor(R.color.color_999999), strTime, 0, 5, 0);
		ArrayList<String> tagsArrayList = bean.getTags_list();
		// Every tag is followed by a space, so the tags "news" and "talk" give "news talk " with a
		// trailing space; a null tag list gives an empty string.
		StringBuffer tags = new StringBuffer();
		if (tagsArrayList != null) {
			for (int k = 0; k < tagsArrayList.size(); k++) {
				tags.append(tagsArrayList.get(k));
				tags.append(" ");
			}
		}

		String tag = context.getString(R.string.detail_program_audio_label,
				tags.toString());
		DensityUtil.setColorText(holder.tagText,
				context.getResources().getColor(R.color.color_999999),
				tag, 0, 3, 0);

		return programView;
	}

	/**
	 * The convertView argument is ignored and overwritten, and the layout is inflated with no
	 * parent.
	 */
	public View inflateView(View convertView, int resource) {
		LayoutInflater vi = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		convertView = vi.inflate(resource, null);
		return convertView;
	}

	/**
	 * The holder argument is discarded and a new holder is always built; only six views of
	 * program_listview_item are looked up.
	 */
	public AudioItemHolder2 createAudioHolder(AudioItemHolder2 holder,
			View audioView) {
		holder = new AudioItemHolder2(this);
		holder.titleText = (TextView) audioView
				.findViewById(R.id.program_listview_item_title);
		holder.oneText = (TextView) audioView
				.findViewById(R.id.program_listview_item_one);
		holder.twoText = (TextView) audioView
				.findViewById(R.id.program_listview_item_two);
		holder.downloadedText = (TextView) audioView
				.findViewById(R.id.program_listview_downloaded);
		holder.iconView = (ImageView) audioView
				.findViewById(R.id.program_listview_item_icon);
		holder.threeText = (TextView) audioView
				.findViewById(R.id.program_listview_item_three);
		return holder;
	}

	/**
	 * As with audio rows, the holder argument is replaced; six views of program_intro are looked
	 * up.
	 */
	private ProgramIntroHolder createProgramHolder(ProgramIntroHolder holder,
			View programView) {
		holder = new ProgramIntroHolder(this);
		holder.categoryText = (TextView) programView
				.findViewById(R.id.program_detail_intro_category);
		holder.timeText = (TextView) programView
				.findViewById(R.id.program_detail_intro_time);
		holder.tagText = (TextView) programView
				.findViewById(R.id.program_detail_intro_tag);
		holder.playText = (TextView) programView
				.findViewById(R.id.program_detail_intro_play);
		holder.orderNumText = (TextView) programView
				.findViewById(R.id.program_detail_intro_order_num);
		holder.contentText = (TextView) programView
				.findViewById(R.id.program_detail_intro_content);
		return holder;
	}

	public void setListener(OnTingTingListener listener) {
		this.listener = listener;
	}

	/**
	 * Monday through Sunday are checked in order. Each day with a non-empty list adds one
	 * detail_program_audio_time line, holding the day name and its ranges, followed by a newline.
	 * For a program that airs only on Monday and Friday the result has exactly two lines; days
	 * with null or empty lists are skipped.
	 */
	private String buildBroadcastTimeText(ProgramBean bean) {
		StringBuffer buffer = new StringBuffer();
		// getBroadcast_time() is dereferenced once for each weekday, so the program must carry a
		// broadcast time object.
		List<StartAndEndTime> MonList = bean.getBroadcast_time().monBean;
		if (MonList != null && MonList.size() > 0) {
			buffer.append(context.getString(R.string.detail_program_audio_time,
					context.getString(R.string.monday2), formatTimeRanges(MonList)));
			buffer.append("\n");
		}

		List<StartAndEndTime> TuesList = bean.getBroadcast_time().TuesBean;
		if (TuesList != null && TuesList.size() > 0) {
			buffer.append(context.getString(R.string.detail_program_audio_time,
					context.getString(R.string.tuesday2), formatTimeRanges(TuesList)));
			buffer.append("\n");
		}

		List<StartAndEndTime> WedList = bean.getBroadcast_time().wedBean;

		if (WedList != null && WedList.size() > 0) {
			buffer.append(context.getString(R.string.detail_program_audio_time,
					context.getString(R.string.wednesday2), formatTimeRanges(WedList)));
			buffer.append("\n");
		}

		List<StartAndEndTime> ThursList = bean.getBroadcast_time().thurBean;
		if (ThursList != null && ThursList.size() > 0) {
			buffer.append(context.getString(R.string.detail_program_audio_time,
					context.getString(R.string.thursday2), formatTimeRanges(ThursList)));
			buffer.append("\n");
		}

		List<StartAndEndTime> FriList = bean.getBroadcast_time().friBean;
		if (FriList != null && FriList.size() > 0) {
			buffer.append(context.getString(R.string.detail_program_audio_time,
					context.getString(R.string.friday2), formatTimeRanges(FriList)));
			buffer.append("\n");
		}

		List<StartAndEndTime> SatList = bean.getBroadcast_time().satBean;
		if (SatList != null && SatList.size() > 0) {
			buffer.append(context.getString(R.string.detail_program_audio_time,
					context.getString(R.string.saturday2), formatTimeRanges(SatList)));
			buffer.append("\n");
		}

		List<StartAndEndTime> SunList = bean.getBroadcast_time().sunBean;
		if (SunList != null && SunList.size() > 0) {
			buffer.append(context.getString(R.string.detail_program_audio_time,
					context.getString(R.string.sunday2), formatTimeRanges(SunList)));
			buffer.append("\n");
		}

		// Removes the newline after the last day's line; if no day had any times, the buffer is
		// empty and "" is returned.
		if (buffer.length() > 0) {
			buffer.deleteCharAt(buffer.length() - 1);
		}
		return buffer.toString();
	}

	/**
	 * A null or empty list yields an empty string, so the day's line would have no ranges.
	 */
	private String formatTimeRanges(List<StartAndEndTime> list) {
		if (list == null || list.size() < 1) {
			return "";
		}
		// Each range is written as start, two em-dash characters and end, then a newline and two
		// spaces, and the final character of the whole text is cut. So a single range 08:00 to
		// 09:00 becomes "08:00——09:00", a newline and one space.
		StringBuffer sb = new StringBuffer();
		for (StartAndEndTime time : list) {
			sb.append(time.getStart_time() + "\u2014\u2014" + time.getEnd_time() + "\n  ");
		}
		if (sb.toString().endsWith("")) {
			return sb.toString().substring(0, sb.toString().length() - 1);
		} else {
			return sb.toString();
		}
	}

	@Override
	public boolean isEnabled(int position) {
		// Type 2 intro rows are disabled, so the list ignores taps on them; all other types keep
		// BaseAdapter's default.
		boolean enable = true;
		switch (((ViewTypeBean) items.get(position)).getViewtype()) {
		case 1:
			enable = super.isEnabled(position);

			break;

		case 2:
			enable = false;
			break;

		default:
			enable = super.isEnabled(position);
			break;
		}
		return enable;
	}

	/**
	 * createAudioHolder fills only titleText, oneText, twoText, threeText, downloadedText and
	 * iconView; the other fields stay null.
	 */
	static class AudioItemHolder2 {
		TextView categoryText;
		TextView contentText;
		TextView downloadedText;
		ImageView iconView;
		TextView oneText;
		TextView orderNumText;
		TextView playText;
		TextView tagText;
		TextView threeText;
		TextView timeText;
		TextView titleText;
		TextView twoText;

		AudioItemHolder2(ProgramAudioAdapter owner) {
		}
	}

	/**
	 * createProgramHolder fills only categoryText, timeText, tagText, playText, orderNumText and
	 * contentText; the other fields stay null.
	 */
	static class ProgramIntroHolder {
		TextView categoryText;
		TextView contentText;
		TextView downloadedText;
		ImageView iconView;
		TextView oneText;
		TextView orderNumText;
		TextView playText;
		TextView tagText;
		TextView threeText;
		TextView timeText;
		TextView titleText;
		TextView twoText;

		ProgramIntroHolder(ProgramAudioAdapter owner) {
		}
	}

	/** Asks the screen to download the tapped audio. */
	static class AudioDownloadClickListener implements View.OnClickListener {
		/**
		 * The adapter is kept, rather than its listener, so the listener is looked up at tap time
		 * and one set after binding still gets the tap.
		 */
		private final ProgramAudioAdapter adapter;
		/**
		 * The bean that was bound when the listener was made, which supplies the name and vod_id
		 * sent on tap.
		 */
		private final AudioBean audio;

		AudioDownloadClickListener(ProgramAudioAdapter adapter, AudioBean audio) {
			this.adapter = adapter;
			this.audio = audio;
		}

		@Override
		public void onClick(View v) {
			if (adapter.listener != null) {
				adapter.listener.listenerMethod(0, audio.audio_name, audio.vod_id);
			}
		}
	}
}
