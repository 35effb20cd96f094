/*
 * Edits one text value received through IntentKeys.EXTRA_RATE and hands it back to the caller.
 * initContentView binds the input field and handleCreate fills it and sets the title bar. Both the
 * back key and the left title button go through onBackPressed, which decides whether a result is
 * returned.
 */
package com.dalravik.tingting.ui.my;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.dalravik.tingting.R;
import com.dalravik.tingting.common.IntentKeys;
import com.dalravik.tingting.ui.base.BaseOtherActivity;
import com.umeng.analytics.MobclickAgent;

public class RateActivity extends BaseOtherActivity
{
    @SuppressLint("InflateParams")
	@Override
    public View initContentView()
    {
        View paview = LayoutInflater.from(this).inflate(R.layout.rate, null);
        bindViews(paview);
        return paview;
    }

    private EditText contentInput;

    private void bindViews(View paview)
    {
        this.contentInput = (EditText) paview
                .findViewById(R.id.my_collection_radio_add_load);
    }

    @Override
    public void handleCreate()
    {
        setCenterViewContent(R.string.rate);
        setRightView1Visibility(View.INVISIBLE);
        contentInput.setText(getIntent().getStringExtra(IntentKeys.EXTRA_RATE));
    }

    @Override
    protected void onCustomClick(View v)
    {

    }

    @Override
    protected void onLeftView1Click()
    {
        // Routed through onBackPressed so the title button returns the same result as the back
        // key.
        onBackPressed();
    }

    @Override
    public void onBackPressed()
    {
        // An emptied field leaves without setting a result, so the caller keeps whatever value it
        // had.
        if (TextUtils.isEmpty(contentInput.getText().toString()))
        {
            super.onBackPressed();
        }
        else
        {
            Intent item = new Intent(RateActivity.this,
                    MyCollectionRadioDetailActivity.class);
            item.putExtra(IntentKeys.EXTRA_VALUE, contentInput.getText().toString());
            // Result code 4 carries the edited text under EXTRA_VALUE back to the calling
            // activity.
            setResult(4, item);
            finish();
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // 统计分析代码
        MobclickAgent.onPageStart("RateActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        // 统计分析代码
        MobclickAgent.onPageEnd("RateActivity");
        MobclickAgent.onPause(this);
    }
}
