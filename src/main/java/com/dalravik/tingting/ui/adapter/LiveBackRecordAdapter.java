/*
 * Binds replay records to a two-column grid of square cells. Each cell gets a type icon, a size
 * scaled from the screen width, padding and gravity by column, the title, a formatted date and a
 * rounded cover image. The cover decode size drops from 150 dp to 75 dp when ConfigUtils reports
 * low memory.
 */
package com.dalravik.tingting.ui.adapter;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.dalravik.tingting.R;
import com.dalravik.tingting.bean.LiveBackRecord;
import com.tt.base.utils.DensityUtils;
import com.tt.base.utils.image.ImageShowUtils;
import com.tt.base.utils.DisplayUtils;
import com.tt.base.utils.TimeUtils;
import com.tt.common.utils.ConfigUtils;

public class LiveBackRecordAdapter extends CommonAdapter<LiveBackRecord> {

    private Context context;

    public LiveBackRecordAdapter(Context context, int layoutId) {
        super(context, layoutId);
        this.context = context;
    }

    @Override
    public void convert(CommonViewHolder holder, LiveBackRecord item) {
        ImageView cover = holder.getView(R.id.live_back_url);
        ImageView type = holder.getView(R.id.live_back_type);
        // Type 2 gets the live_anchor_a icon, and any other value gets live_anchor_v.
        if(item.getType()==2){
            type.setImageResource(R.mipmap.live_anchor_a);
        }else{
            type.setImageResource(R.mipmap.live_anchor_v);
        }
        DisplayMetrics dm = new DisplayMetrics();
        dm = context.getResources().getDisplayMetrics();
        float density = dm.density;
        double pencent = 0.416;
        // Only a density of exactly 2.75 uses 0.424 instead of 0.416. On a 1080 px wide screen
        // that gives 457 px rather than 449 px.
        if(density==(float)2.75){
            pencent = 0.424;
        }
        LinearLayout linearLayout = holder.getView(R.id.anchor_llayout);
        int padding = 0;
        // Even positions are the left column, with 20 dp of left padding and left gravity; odd
        // positions mirror this on the right.
        if (holder.getPosition() % 2 == 0) {
            padding = DensityUtils.dpToPx(context, 20);
            linearLayout.setPadding(padding, 0, 0, 0);
            linearLayout.setGravity(Gravity.LEFT);
        } else {
            padding = DensityUtils.dpToPx(context, 20);
            linearLayout.setGravity(Gravity.RIGHT);
            linearLayout.setPadding(0, 0, padding, 0);
        }
        RelativeLayout relativeLayout = holder.getView(R.id.anchor_layout);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) relativeLayout.getLayoutParams();
        // Width and height use the same factor, so the cell is square. The existing params object
        // is changed in place.
        params.width = (int)(DisplayUtils.getScreenWidth()*pencent);
        params.height = (int)(DisplayUtils.getScreenWidth()*pencent);

        holder.setText(R.id.live_back_title,item.getTitle());

        String year = TimeUtils.formatDate(item.getS_date());
        holder.setText(R.id.live_back_time, year);
        int defaultSize = 150;
        // The decode size does not depend on the cell size; it is 150 dp normally and 75 dp on low
        // memory.
        if (ConfigUtils.isLowMemory()) {
            defaultSize = 75;
        }
        // An empty cover loads nothing, so a reused cell is first set to the default.
        cover.setImageResource(R.mipmap.hot_radio_default);
        ImageShowUtils.instance.loadRoundedResized(item.getLive_cover(), cover, R.mipmap.hot_radio_default, DensityUtils.dpToPx(context, defaultSize), DensityUtils.dpToPx(context, defaultSize));

    }
}
