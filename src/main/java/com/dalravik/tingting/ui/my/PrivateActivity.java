/*
 * Lets the user pick one of three values, 0 to 2, that control private letters. The rows
 * privacy_setting_all_person, privacy_setting_attention_my_person and
 * privacy_setting_mutual_attention_person send 0, 1 and 2. The stored value is read from the
 * tingting_setting preferences at start and marked by showing one of three images. A tap sends the
 * new value to the server in PrivatePermissionTask. Only on success is the value saved and message
 * 1 posted with it in arg1, after which processMessage shows a toast and moves the mark.
 */
package com.dalravik.tingting.ui.my;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.dalravik.tingting.R;
import com.dalravik.tingting.util.ToastUtil;
import com.dalravik.tingting.request.AttetionPersonRequest;
import com.dalravik.tingting.ui.base.BaseOtherActivity;
import com.umeng.analytics.MobclickAgent;
import com.dalravik.tingting.response.SuccessResponse;
import com.dalravik.tingting.task.AsyncRequestTask;
import com.dalravik.tingting.util.HttpClient2;

public class PrivateActivity extends BaseOtherActivity {

    private ImageView personOneView;
    private ImageView personTwoView;
    private ImageView personThreeView;

    @Override
    protected void onCustomClick(View v) {
    }

    @Override
    public View initContentView() {
        View contentView = LayoutInflater.from(this).inflate(
                R.layout.privacy_settings, null);

        initViews(contentView);

        return contentView;
    }

    private final int defaultPermission = 1;

    private void initViews(View contentView) {

        contentView.findViewById(R.id.privacy_setting_all_person)
                .setOnClickListener(this);
        contentView.findViewById(R.id.privacy_setting_attention_my_person)
                .setOnClickListener(this);
        contentView.findViewById(R.id.privacy_setting_mutual_attention_person)
                .setOnClickListener(this);
        personOneView = (ImageView) contentView
                .findViewById(R.id.setting_person1);
        personTwoView = (ImageView) contentView
                .findViewById(R.id.setting_person2);
        personThreeView = (ImageView) contentView
                .findViewById(R.id.setting_person3);
    }

    @Override
    protected void customOnClick(View v) {
        // Each row sends its value to the server, and the mark does not move until a successful
        // reply arrives. The base class still gets the click afterwards.
        switch (v.getId()) {
            case R.id.privacy_setting_all_person:
                changePermission(0);
                break;
            case R.id.privacy_setting_attention_my_person:
                changePermission(1);
                break;
            case R.id.privacy_setting_mutual_attention_person:
                changePermission(2);
                break;
        }
        super.customOnClick(v);
    }

    @Override
    public void handleCreate() {
        setCenterViewContent(R.string.set_private);
        loadPermission();
    }

    private void loadPermission() {
        SharedPreferences pref = getSharedPreferences("tingting_setting",
                Context.MODE_PRIVATE);
        // With nothing stored the value is 0, so the first image is marked.
        int permission = pref.getInt("private_letter_permission", 0);
        updateSelection(permission);
    }

    public void changePermission(int type) {
        // The same value goes into the request and into the task, which saves it when the server
        // answers. The false is the task's showDialog flag.
        AttetionPersonRequest request = new AttetionPersonRequest(type);
        new PrivatePermissionTask(this, this, false, type).execute(request);

    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("PrivateActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void processMessage(Message msg) {
        // arg1 carries the value that PrivatePermissionTask has just saved.
        switch (msg.what) {
            case 1:
                ToastUtil.show(this, R.string.setting_success);
                updateSelection(msg.arg1);
                break;
        }
        super.processMessage(msg);
    }

    private void updateSelection(int permission) {
        // One image is shown for each of the values 0, 1 or 2 and the other two are hidden. Any
        // other value leaves all three as they were.
        if (permission == 0) {
            hideView(personTwoView);
            hideView(personThreeView);
            showView(personOneView);
        } else if (permission == 1) {
            hideView(personOneView);
            hideView(personThreeView);
            showView(personTwoView);
        } else if (permission == 2) {
            hideView(personTwoView);
            hideView(personOneView);
            showView(personThreeView);
        }
    }

    private void hideView(View v) {
        v.setVisibility(View.GONE);
    }

    private void showView(View v) {
        v.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("PrivateActivity");
        MobclickAgent.onPause(this);
    }

    /** Who may send letters, once the server took it: kept in the settings, shown (message 1, arg1). */
    static class PrivatePermissionTask extends AsyncRequestTask<AttetionPersonRequest, Void, SuccessResponse> {
        private final PrivateActivity activity;
        private final int type;

        PrivatePermissionTask(Context context, PrivateActivity activity, boolean showDialog, int type) {
            super(context, showDialog);
            this.activity = activity;
            this.type = type;
        }

        @Override
        protected SuccessResponse doLogic(AttetionPersonRequest... params) {
            return (SuccessResponse) HttpClient2.doRequest(params[0].getUrl(), params[0], SuccessResponse.class);
        }

        @Override
        protected void onPostExecute(SuccessResponse result) {
            super.onPostExecute(result);
            // A null reply, or a reply without data, counts as a network error: nothing is saved
            // and the mark stays.
            if (result == null || result.data == null) {
                activity.showToast(R.string.net_error);
                return;
            }
            // Saved under the same file and key that loadPermission reads, so the choice persists
            // across restarts.
            activity.getSharedPreferences("tingting_setting", Context.MODE_PRIVATE).edit()
                    .putInt("private_letter_permission", type).apply();
            activity.sendMessage(1, type, 0, null);
        }
    }
}
