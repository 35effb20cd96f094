/*
 * Lists background music tracks with title, duration, file size and a download-state icon. State 0
 * shows a downloading icon spinning endlessly; states 1, 2 and 3 each show their own static icon
 * and stop any spin. bindHolder formats strings through context, which only the Context
 * constructor sets; the no-argument constructor leaves it null.
 */
package com.dalravik.tingting.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalravik.tingting.R;
import com.tt.common.bean.LiveBgMusiceInfo;
import com.tt.base.utils.TimeUtils;

import org.jetbrains.annotations.NotNull;

public class LiveBgMusiceAdapter extends BaseAdapter<LiveBgMusiceInfo, LiveBgMusiceAdapter.LiveBgmViewHolder> {

    private Context context;

    public LiveBgMusiceAdapter() {

    }

    /**
     * Turns the view around its own centre once per second, and a repeat count of -1 makes it
     * repeat without end.
     */
    public void rotateAnim(View view) {
      Animation mAnimation = new RotateAnimation(0.0F, 360.0F,
              Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF,
              0.5F);
      mAnimation.setDuration(1000L);
      mAnimation.setRepeatCount(-1);
      view.startAnimation(mAnimation);
    }

    /**
     * Cancels and detaches the animation so a recycled row stops spinning; a view with no
     * animation is left as it is.
     */
    public void stopAnim(View view) {
      Animation mAnimation = view.getAnimation();
      if (mAnimation != null) {
        mAnimation.cancel();
        view.invalidate();
        view.setAnimation(null);
      }
    }

  public LiveBgMusiceAdapter(Context context){
        this.context = context;
    }

    class LiveBgmViewHolder extends BaseViewHolder{
        TextView titleView;
        TextView timeView;
        TextView sizeView;
        ImageView downFlagView;

        public LiveBgmViewHolder(@NotNull View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.live_bgm_title);
            timeView = itemView.findViewById(R.id.live_bgm_detial);
            sizeView = itemView.findViewById(R.id.live_bgm_detial1);
            downFlagView = itemView.findViewById(R.id.live_bgm_downFlag);
        }

    }

    @Override
    protected int getItemViewId() {
        return R.layout.item_live_bgm;
    }

    @NotNull
    @Override
    protected LiveBgmViewHolder getViewHolder(@NotNull View view) {
        return new LiveBgmViewHolder(view);
    }

    @Override
    protected void bindHolder(@NotNull LiveBgmViewHolder holder, int position, LiveBgMusiceInfo item) {
        super.bindHolder(holder, position, item);
        if (item != null) {
            holder.titleView.setText(item.getTitle());
            holder.timeView.setText(context.getString(R.string.live_bgm_time, TimeUtils.formatSeconds(item.getDuration())));
            // The size gets an "M" suffix before formatting; for example, a file size of 3.5 gives
            // "3.5M".
            holder.sizeView.setText(context.getString(R.string.live_bgm_fileSize, item.getFile_size() + "M"));
            // Each bind of a downloading row clears the old rotation and starts a fresh one. A
            // state outside 0 to 3 leaves the icon and animation from the previous binding.
            if(item.getDown_state()==0){
                stopAnim(holder.downFlagView);
                holder.downFlagView.setImageResource(R.mipmap.live_downing);
                rotateAnim(holder.downFlagView);
            }else if(item.getDown_state()==1){
                holder.downFlagView.setImageResource(R.mipmap.live_down_suc1);
                stopAnim(holder.downFlagView);
            }else if(item.getDown_state()==2){
                holder.downFlagView.setImageResource(R.mipmap.live_down_fail1);
                stopAnim(holder.downFlagView);
            }else if(item.getDown_state()==3){
                holder.downFlagView.setImageResource(R.mipmap.live_down_pause);
                stopAnim(holder.downFlagView);
            }
        }
    }
}
