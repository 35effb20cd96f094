/*
 * Adapts a mixed list for an institution's detail page, in which each element is a ViewTypeBean
 * whose view type picks one of three row kinds: 0 an intro text, 1 a radio frequency, 2 an anchor.
 * getItemViewType and getView both read that type, and getView hands the row to a builder that
 * casts the element to InstituRadioBean, InstitutionFrequencyBean or AnchorBean. Each builder
 * reuses a recycled view only when its tag holds the holder class that builder makes; otherwise it
 * inflates a new one. Intro rows report themselves disabled, and tapping a frequency row's arrow
 * opens that station's detail activity.
 */
package com.dalravik.tingting.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalravik.tingting.R;
import com.dalravik.tingting.bean.AnchorBean;
import com.dalravik.tingting.bean.InstituRadioBean;
import com.dalravik.tingting.bean.InstitutionFrequencyBean;
import com.dalravik.tingting.bean.ViewTypeBean;
import com.dalravik.tingting.common.DensityUtil;
import com.dalravik.tingting.common.ImageLoader;

import java.util.ArrayList;
import android.content.Intent;
import com.dalravik.tingting.ui.my.RadioFrequencyDetailActivity;

public class InstituteFrequencyAdapter extends BaseAdapter {
	    /**
	     * Every element must be castable to ViewTypeBean and to the bean class its view type
	     * selects, or the casts in getView throw ClassCastException.
	     */
	    private ArrayList<?> frequencyBeans;
		Context context;
		
		public InstituteFrequencyAdapter(Context context,ArrayList<?> beans){
			this.context = context;
			this.frequencyBeans = beans;
		}
		
		/**
		 * Keeps the given list itself, not a copy, and asks the list view to redraw.
		 */
		public void setItems(ArrayList<?> frequencyBeans){
			this.frequencyBeans = frequencyBeans;
			notifyDataSetChanged();
		}
       

        @Override
        public int getCount() {
            // A null list gives zero rows.
            return frequencyBeans != null ? frequencyBeans.size() : 0 ;
        }

        @Override
        public Object getItem(int i) {
            return frequencyBeans != null ? frequencyBeans.get(i) : null;
        }

		@Override
		public int getItemViewType(int position) {
			// Types 0 to 2 map to themselves; any other value falls back to BaseAdapter's default
			// type.
			int ret = 0;
				int type = ((ViewTypeBean)frequencyBeans.get(position)).getViewtype();
				switch (type) {
				case 0:
					ret =  0;
					break;
				case 1:
					ret =  1;
					break;
				case 2:
					ret =  2;
					break;
				default:
					ret = super.getItemViewType(position);
				}
			return ret;
		}

        @Override
        public long getItemId(int i) {
            // The position serves as the id; with no list it is 0.
            return frequencyBeans != null ? i : 0;
        }

		@Override
		public View getView(int position, View convertview, ViewGroup parent) {
			View view = null;
			// A type other than 0, 1 or 2 matches no case and leaves view null.
			int type = ((ViewTypeBean)frequencyBeans.get(position)).getViewtype();
			switch (type) {
			case 0:
				view = getRadioIntroView(convertview, (InstituRadioBean)frequencyBeans.get(position), position);
				break;
			case 1:
				view = getFrequencyView(convertview, (InstitutionFrequencyBean)frequencyBeans.get(position), position);
				break;
			case 2:
				view = getAnchorView(convertview, (AnchorBean)frequencyBeans.get(position), position);
				break;
			}
			return view;
		}
		
		
		/**
		 * 获取频道view
		 */
		private View getFrequencyView(View convertview,InstitutionFrequencyBean frequency,int i){
			// Frequency rows use the same anchor_list_item layout as anchor rows but hold an
			// AudioItemHolder, so an anchor row's recycled view fails the tag check below and is
			// inflated afresh.
			View view = convertview;
			AudioItemHolder holder = null;
			if(view == null){
				view = inflateView(view, R.layout.anchor_list_item);
				holder = createFrequencyHolder(holder, view);
				view.setTag(holder);
			}else{
				if(view.getTag()  instanceof AudioItemHolder){
					holder = (AudioItemHolder)view.getTag();
				}else{
					view = inflateView(view, R.layout.anchor_list_item);
					holder = createFrequencyHolder(holder, view);
					view.setTag(holder);
				}
			}
			if(frequencyBeans == null){
				view = null;
			}else{
				holder.arrowView.setImageResource(R.drawable.institute_detail);
				Drawable drawable = context.getResources().getDrawable(R.drawable.item_play);				
                holder.contentView.setTextColor(context.getResources().getColor(R.color.color_fa6567));

				// setCompoundDrawables draws with the drawable's current bounds, so they are set
				// to its minimum size first or the play icon would not show.
				drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
				holder.fansNumView.setCompoundDrawables(drawable, null, null, null);
				holder.imageView.setVisibility(View.GONE);
				holder.imageView.setBackgroundResource(R.drawable.institute_detail);
				
				// Name and frequency are joined with no separator.
				holder.nameView.setText(frequency.getName() +frequency.getFrequency());
				// The current program's name fills the radio_institu_play format string;
				// getFm_current_program() must not return null.
				String program = context.getString(R.string.radio_institu_play, frequency.getFm_current_program().getProgram_name());
				DensityUtil.setStyledText(holder.contentView, 0, program, 0, 0, 0);
				holder.fansNumView.setText(frequency.getTotal_play_times() + "");
				// A new listener per bind ties the arrow to this row's frequency.
				holder.arrowView.setOnClickListener(new FrequencyClickListener(this, frequency));
			}
			return view;
		}
		
		/**
		 * 获取介绍类
		 */
		private View getRadioIntroView(View convertview,InstituRadioBean introto,int i){
			// Intro rows have their own layout and IntroViewHolder2, checked on the tag the same
			// way as the other row kinds.
			View view = convertview;
			IntroViewHolder2 holder = null;
			if(view == null){
				view = inflateView(view, R.layout.institution_detail_intro);
				holder = createIntroHolder(holder, view);
				view.setTag(holder);
			}else{
				if(view.getTag()  instanceof IntroViewHolder2){
					holder = (IntroViewHolder2)view.getTag();
				}else{
					view = inflateView(view, R.layout.institution_detail_intro);
					holder = createIntroHolder(holder, view);
					view.setTag(holder);
				}
			}
			// The intro text fills the detail_program_audio_intro format string before styling.
			String intro = context.getString(R.string.detail_program_audio_intro,introto.getIntro());
			DensityUtil.setStyledText(holder.contentView, context.getResources().getColor(R.color.color_999999), intro, 0, 3, 0);
			holder.lineView.setVisibility(View.GONE);
			return view;
		}
		
		/**
		 * 获取主持人数据
		 */
		private View getAnchorView(View convertview,AnchorBean anchor,int i){
			View view = convertview;
			// Anchor rows hold an AlbumItemHolder, which has no arrow and sets no listener.
			AlbumItemHolder holder = null;
			if(view == null){
				view = inflateView(view, R.layout.anchor_list_item);
				holder = createAnchorHolder(holder, view);
				view.setTag(holder);
			}else{
				if(view.getTag()  instanceof AlbumItemHolder){
					holder = (AlbumItemHolder)view.getTag();
				}else{
					view = inflateView(view, R.layout.anchor_list_item);
					holder = createAnchorHolder(holder, view);
					view.setTag(holder);
				}
			}
			ImageLoader.getInstance().displayAnchorImage(anchor.getCovers_url(), holder.imageView);
			holder.nameView.setText(anchor.getAnchor_name());
			holder.contentView.setText(anchor.getAnchor_programs());
			holder.fansNumView.setText(anchor.getUser_fans_num() + "");
			return view;
		}
		
		/**
		 * Ignores convertview and always inflates a new view of the given layout with no parent.
		 */
		public View inflateView(View convertview, int layout) {
			View v = ((LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
					.inflate(layout, null);
			return v;
		}
		
		public AudioItemHolder createFrequencyHolder(AudioItemHolder holder,View convertview){
			// The holder argument is replaced by a new one; the three create methods are used only
			// through their return value.
			holder = new AudioItemHolder(this);
			holder.imageView = (ImageView) convertview.findViewById(R.id.anchor_image);
			holder.nameView = (TextView) convertview.findViewById(R.id.anchor_name);
			holder.contentView = (TextView) convertview.findViewById(R.id.anchor_content);
			holder.fansNumView = (TextView) convertview.findViewById(R.id.anchor_fansnum);
			holder.arrowView = (ImageView) convertview.findViewById(R.id.anchor_arrow);
			return holder;		
		}
		
		private IntroViewHolder2 createIntroHolder(IntroViewHolder2 holder,View convertview){
			holder = new IntroViewHolder2(this);
			holder.orderNumView = (TextView) convertview.findViewById(R.id.detail_radio_institution_intro_order_num);
			holder.orderAddressView = (TextView) convertview.findViewById(R.id.detail_radio_institution_intro_order_address);
			holder.categoryView = (TextView) convertview.findViewById(R.id.detail_radio_institution_intro_category);
			holder.contentView = (TextView) convertview.findViewById(R.id.detail_radio_institution_intro_content);
			holder.lineView = convertview.findViewById(R.id.institute_detail_line);
			return holder;
		}
		
		private AlbumItemHolder createAnchorHolder(AlbumItemHolder holder,View convertview){
			holder = new AlbumItemHolder(this);
			holder.imageView = (ImageView) convertview.findViewById(R.id.anchor_image);
			holder.nameView = (TextView) convertview.findViewById(R.id.anchor_name);
			holder.contentView = (TextView) convertview.findViewById(R.id.anchor_content);
			holder.fansNumView = (TextView) convertview.findViewById(R.id.anchor_fansnum);
			return holder;
		}
		
		@Override
		public boolean isEnabled(int position) {
			// Intro rows (type 0) report disabled so the list does not treat them as clickable;
			// types 1, 2 and any other defer to BaseAdapter.
			boolean ret = false;
			ViewTypeBean type = (ViewTypeBean)frequencyBeans.get(position);
			switch (type.getViewtype()) {
			case 0:
				ret = false;
				break;
			case 1:
			case 2:
				ret = super.isEnabled(position);
				break;
			default:
				ret = super.isEnabled(position);
				break;
			}
			return ret;
		}

    /**
     * Caches the children of an anchor row; the owner argument is not stored.
     */
    static class AlbumItemHolder {
        ImageView imageView;
        TextView nameView, contentView, fansNumView;

        AlbumItemHolder(InstituteFrequencyAdapter owner) {
        }
    }

    /**
     * Adds the arrow view to the anchor fields; being a separate class keeps frequency and anchor
     * rows from taking each other's recycled views.
     */
    static class AudioItemHolder {
        ImageView imageView, arrowView;
        TextView nameView, contentView, fansNumView;

        AudioItemHolder(InstituteFrequencyAdapter owner) {
        }
    }

    /**
     * Of these fields, getRadioIntroView writes only contentView and lineView.
     */
    static class IntroViewHolder2 {
        TextView orderNumView, orderAddressView, categoryView, contentView;
        View lineView;

        IntroViewHolder2(InstituteFrequencyAdapter owner) {
        }
    }

    /** Opens the page of the tapped frequency's station. */
    static class FrequencyClickListener implements View.OnClickListener {
        private final InstituteFrequencyAdapter adapter;
        private final InstitutionFrequencyBean frequency;

        FrequencyClickListener(InstituteFrequencyAdapter adapter, InstitutionFrequencyBean frequency) {
            this.adapter = adapter;
            this.frequency = frequency;
        }

        @Override
        public void onClick(View v) {
            // The station is passed to RadioFrequencyDetailActivity as the "fm_id" extra and
            // started from the adapter's context.
            Intent intent = new Intent(adapter.context, RadioFrequencyDetailActivity.class);
            intent.putExtra("fm_id", frequency.getFm_id());
            adapter.context.startActivity(intent);
        }
    }
}
