/*
 * Placeholder screen that shows the wait_build layout and hides the second right view.
 */
package com.dalravik.tingting.ui.my;

import android.view.LayoutInflater;
import android.view.View;

import com.dalravik.tingting.R;
import com.dalravik.tingting.ui.base.BaseOtherActivity;

public class BuildingActivity extends BaseOtherActivity{

    
    @Override
    public View initContentView() {
        return LayoutInflater.from(this).inflate(R.layout.wait_build, null);
    }

    @Override
    protected void onCustomClick(View view) {

    }

    @Override
    public void handleCreate() {
        // INVISIBLE hides the view but keeps its layout space, unlike GONE.
        setRightView2Visibility(View.INVISIBLE);
    }
}
