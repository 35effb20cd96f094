/*
 * Builds a screen with a shared title bar. onCreateTTActivity inflates the title-bar layout,
 * places the view from initContentView into its content area, sets it as the window content, looks
 * up the title-bar views, registers this activity as their click listener and then calls
 * handleCreate. customOnClick routes title-bar clicks to per-view hooks and passes any other id to
 * onCustomClick. The view fields stay null until onCreateTTActivity has run, so each setter checks
 * for null and does nothing before that.
 */
package com.dalravik.tingting.ui.activity.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalravik.tingting.R;
import com.dalravik.tingting.common.utils.TimerUtils.TickTimer;

public abstract class BaseOtherActivity extends BaseActivity {

  public TextView mContentView;
  /**
   * Created when the activity object is constructed, before onCreate, with a 59000 ms span and a
   * 1000 ms step.
   */
  protected TickTimer timer = new TitleCountdownTimer(this,59000,1000);

  protected RelativeLayout rl_basic_root_layout;

  protected LinearLayout mTitleRightLayout;


  /**
   * Must run after initView, because every field used here is null until that lookup. Setting this
   * activity as the listener sends these clicks into its click handling, which ends in
   * customOnClick.
   */
  private void initTitleBarView(){
    mTitleLayout.setBackgroundColor(getResources().getColor(R.color.white));
    mLeftView1.setOnClickListener(this);
    mLeftView2.setOnClickListener(this);
    mRightView1.setOnClickListener(this);
    mRightView3.setOnClickListener(this);
    mContentView.setOnClickListener(this);
  }

  /**
   * These lookups only find the views after setContentView has attached the inflated layout.
   */
  private void initView() {
    mContentView = (TextView) findViewById(R.id.title_content);
    mTitleRightLayout = (LinearLayout) findViewById(R.id.title_right_layout);
    mTitleLayout = (RelativeLayout) findViewById(R.id.container_top_layout);
    mLeftView1 = (ImageView) findViewById(R.id.title_left1);
    mLeftView2 = (TextView) findViewById(R.id.title_left2);
    mRightView1 = (ImageView) findViewById(R.id.title_right1);
    mRightView3 = (TextView) findViewById(R.id.title_right3);
  }

  @Override
  protected void customOnClick(View v) {
    // For example, a tap on title_content calls onCenterViewClick, while a button inside the
    // subclass content, whose id is not listed, goes to onCustomClick.
    switch (v.getId()) {
      case R.id.title_content:
        onCenterViewClick();
        break;
      case R.id.title_left1:
        onLeftView1Click();
        break;
      case R.id.title_left2:
        onLeftView2Click();
        break;
      case R.id.title_right1:
        onRightView1Click();
        break;
      case R.id.title_right3:
        onRightView3Click();
        break;
      default:
        onCustomClick(v);
        break;
    }
  }

  /**
   * Does nothing by default; subclasses override it to react to taps on the title text.
   */
  protected void onCenterViewClick(){

  }

  protected abstract void onCustomClick(View v);


  @Override
  protected boolean onCreateTTActivity(Bundle savedInstanceState) {
    // Window features have to be requested before content is added, so this comes ahead of
    // setContentView.
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    // Inflated with no parent, so the root element's own layout attributes from XML are not
    // applied.
    View view = LayoutInflater.from(this).inflate(R.layout.tt_basic_titlebar_lay, null,false);
    rl_basic_root_layout = (RelativeLayout) view.findViewById(R.id.tt_basic_root_element);
    View contentView = initContentView();
    if (contentView != null) {
      // The subclass content fills the whole content area in both directions.
      LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
          LinearLayout.LayoutParams.MATCH_PARENT);
      LinearLayout layout = (LinearLayout) view.findViewById(R.id.content_lay);
      layout.addView(contentView, layoutParams);
    }
    setContentView(view);
    // The order matters: views exist only after setContentView, listeners need the views, and
    // handleCreate runs last so it can already use the title bar.
    initView();
    initTitleBarView();
    handleCreate();
    return true;
  }

  /**
   * Returns the title text view, or null before onCreateTTActivity; it gives the same result as
   * getCenTextView.
   */
  protected TextView setCenterContentView() {
    if (mContentView != null) {
      return mContentView;
    }
    return null;
  }

  protected void setCenterViewBackground(int background) {
    if (mContentView != null) {
      mContentView.setBackgroundResource(background);
    }
  }

  public void setCenterViewContent(int content) {
    if (mContentView != null) {
      mContentView.setText(content);
    }
  }

  public void setCenterViewContent(String content) {
    if (mContentView != null) {
      mContentView.setText(content);
    }
  }

  public void setCenterViewAlpha(float alpha) {
    if (null != mContentView) {
      mContentView.setAlpha(alpha);
    }
  }

  public TextView getCenTextView() {
    return mContentView;
  }

  /**
   * INVISIBLE hides the right-hand views but keeps their space, so the centre title does not
   * shift.
   */
  protected void setRightLayoutHide() {
    if (mTitleRightLayout != null) {
      mTitleRightLayout.setVisibility(View.INVISIBLE);
    }
  }

  /**
   * Expects View.VISIBLE, View.INVISIBLE or View.GONE.
   */
  protected void setTitleVisiable(int visiable){
    if(mTitleLayout != null){
      mTitleLayout.setVisibility(visiable);
    }
  }

  protected void onBaseFinish(){

  }

  protected void onBaseTick(long millisUntilFinished){

  }
}
