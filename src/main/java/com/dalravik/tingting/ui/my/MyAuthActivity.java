/*
 * Shows the authentication screen. It inflates the screen's layout, looks up its title view and
 * sets the title bar text. As the screen resumes and pauses, it reports page start and page end to
 * Umeng analytics.
 */
package com.dalravik.tingting.ui.my;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.dalravik.tingting.R;
import com.dalravik.tingting.ui.base.BaseOtherActivity;
import com.umeng.analytics.MobclickAgent;

/****************************
 * 我的认证
 */
public class MyAuthActivity extends BaseOtherActivity {

    private Context context;
    private TextView titleView;


    @Override
    protected void onCustomClick(View v) {

    }

    @Override
    public View initContentView() {
        context = MyAuthActivity.this;
        View view = LayoutInflater.from(context).inflate(R.layout.myauthentiction, null);
        findViews(view);
        return view;
    }

    @Override
    public void handleCreate() {
        setCenterViewContent(R.string.my_authentication);
    }

    private void findViews(View view) {
        titleView = (TextView) view.findViewById(R.id.my_auth_title);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Timing for the page starts here and ends in onPause under the same name, so the two name
        // strings must stay identical.
        MobclickAgent.onPageStart("MyAuthActivity");
        MobclickAgent.onResume(MyAuthActivity.this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("MyAuthActivity");
        MobclickAgent.onPause(MyAuthActivity.this);
    }
}
