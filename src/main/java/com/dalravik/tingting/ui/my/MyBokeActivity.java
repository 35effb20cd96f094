/*
 * Supplies a null content view and does no setup on create; its only work is reporting page start
 * and end to Umeng analytics as it resumes and pauses.
 */
package com.dalravik.tingting.ui.my;

import android.view.View;

import com.dalravik.tingting.ui.base.BaseOtherActivity;
import com.umeng.analytics.MobclickAgent;

public class MyBokeActivity extends BaseOtherActivity {

    @Override
    protected void onCustomClick(View v) {

    }

    @Override
    public View initContentView() {
        return null;
    }

    @Override
    public void handleCreate() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("MyBokeActivity");
        MobclickAgent.onResume(MyBokeActivity.this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("MyBokeActivity");
        MobclickAgent.onPause(MyBokeActivity.this);
    }
}
