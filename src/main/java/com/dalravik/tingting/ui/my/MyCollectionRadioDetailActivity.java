/*
 * Form for submitting a new radio station (mode 1) or editing an unapproved submission (mode 0).
 * Country, language and type are chosen in SelectManagerActivity and the frequency in
 * RateActivity. Each choice comes back through onActivityResult, which tells them apart by result
 * code and stores the value in a field. Submitting checks that a name and a URL are present, then
 * sends a create or an update request on a background task. The screen closes when the reply
 * carries data.
 */
package com.dalravik.tingting.ui.my;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalravik.tingting.R;
import com.dalravik.tingting.bean.CountryValue;
import com.dalravik.tingting.bean.LanguageValue;
import com.dalravik.tingting.bean.RadioTypeValue;
import com.dalravik.tingting.request.AddCollectionRadioRequest;
import com.dalravik.tingting.response.CollectionRadioResultResponse.CollectionRadio;
import com.dalravik.tingting.ui.base.BaseOtherActivity;
import com.dalravik.tingting.common.IntentKeys;
import com.umeng.analytics.MobclickAgent;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import com.dalravik.tingting.response.SuccessResponse;
import com.dalravik.tingting.task.AsyncRequestTask;
import com.dalravik.tingting.util.HttpClient2;

/**************************************
 * 征集电台 详情页面
 */
public class MyCollectionRadioDetailActivity extends BaseOtherActivity {

    private EditText nameEdit;
    private EditText urlEdit;
    private EditText descEdit;
    private TextView frequencyNameView;
    private TextView mustFillHint;
    private TextView nationNameView;
    private TextView languageNameView;
    private TextView typeNameView;
    private RelativeLayout nationLayout;
    private RelativeLayout languageLayout;
    private RelativeLayout typeLayout;
    private RelativeLayout frequencyLayout;
    private Button submitButton;
    /**
     * Set only in edit mode; its rec_id identifies which submission the update changes.
     */
    private CollectionRadio editingRadio;

    /**
     * Sent to SelectManagerActivity as KEY_SELECT_TYPE to say which list to show: 0x100 (256) for
     * country, 257 for language, 258 for type. All picker launches use request code 1.
     */
    private final int REQUEST_NATION = 0x100;
    private final int REQUEST_LANGUAGE = REQUEST_NATION + 1;
    private final int REQUEST_TYPE = REQUEST_LANGUAGE + 1;

    /**
     * Each of these stays null until the user opens its picker or an edit loads. A value with id
     * -1 means the picker was opened but nothing has been chosen yet.
     */
    private CountryValue country = null;
    private LanguageValue language = null;
    private RadioTypeValue radioType = null;

    TextView countText;

    /**
     * 1 creates a new submission and 0 edits an existing one. The default of 1 applies when the
     * intent carries no mode.
     */
    private int mode = 1;

    @SuppressLint("InflateParams")
    @Override
    public View initContentView() {
        View view = LayoutInflater.from(this).inflate(R.layout.activity_my_collection_radio_detail, null);
        initViews(view);
        return view;
    }

    private void initViews(View view) {

        mustFillHint = (TextView) view.findViewById(R.id.add_must_fill);
        countText = (TextView) view.findViewById(R.id.count_text_number);
        descEdit = (EditText) view.findViewById(R.id.add_radio_desc);
        // The watcher is added before handleCreate can call fillForm, so the count also shows for
        // a description loaded for editing.
        descEdit.addTextChangedListener(new DescriptionWatcher(this));
        nameEdit = (EditText) view.findViewById(R.id.add_myradio);
        urlEdit = (EditText) view.findViewById(R.id.add_radio_load);
        nationNameView = (TextView) view.findViewById(R.id.add_nation_name);
        languageNameView = (TextView) view.findViewById(R.id.add_languge_name);
        typeNameView = (TextView) view.findViewById(R.id.add_type_name);
        frequencyNameView = (TextView) view.findViewById(R.id.add_pinlv_name);
        nationLayout = (RelativeLayout) view.findViewById(R.id.add_nation);
        nationLayout.setOnClickListener(this);
        languageLayout = (RelativeLayout) view.findViewById(R.id.add_languge);
        languageLayout.setOnClickListener(this);
        typeLayout = (RelativeLayout) view.findViewById(R.id.add_type);
        typeLayout.setOnClickListener(this);
        frequencyLayout = (RelativeLayout) view.findViewById(R.id.add_pinlv);
        frequencyLayout.setOnClickListener(this);
        submitButton = (Button) view.findViewById(R.id.update_create_radio_btn);
        submitButton.setOnClickListener(this);
    }

    @Override
    public void handleCreate() {
        setRightView1Visibility(View.INVISIBLE);
        setCenterViewContent(R.string.my_collection_radio_detail_title_text_value);
        // The red part of the must-fill hint is wrapped in an HTML font tag and put into the
        // format string, and Html.fromHtml turns it into coloured text.
        String text = getString(R.string.my_collection_radio_detail_frist_text_value,
                "<font color=\"#fa6567\">" + getResources().getString(R.string.my_collection_radio_detail_frist_red_value) + "</font>");
        mustFillHint.setText(Html.fromHtml(text));
        mode = getIntent().getIntExtra(IntentKeys.KEY_EDIT_MODE, 1);
        if (mode == 0) {
            // Edit mode expects the submission that MyCollectionRadioActivity put under
            // "editCollectionRadio".
            editingRadio = (CollectionRadio) getIntent().getExtras().get("editCollectionRadio");
            fillForm(editingRadio);
        }
    }

    /**
     * Rebuilds the three picker values from the saved submission. The pickers then open with them
     * selected, and an update sends their ids.
     */
    private void fillForm(CollectionRadio editingRadio) {
        nameEdit.setText(editingRadio.name);
        urlEdit.setText(editingRadio.url);
        descEdit.setText(editingRadio.intro);
        frequencyNameView.setText(editingRadio.frequency);
        country = new CountryValue();
        country.setCountry_id(editingRadio.country_id);
        country.setCountry_name(editingRadio.country_name);
        language = new LanguageValue();
        language.setLang_id(editingRadio.lang_id);
        language.setLang_name(editingRadio.lang_name);
        radioType = new RadioTypeValue();
        radioType.setContent_class_id(editingRadio.content_class_id);
        radioType.setContent_class_name(editingRadio.content_class_name.name);

        nationNameView.setText(country.getCountry_name());
        languageNameView.setText(language.getLang_name());
        typeNameView.setText(radioType.getContent_class_name());
    }

    @Override
    protected void onCustomClick(View v) {
        switch (v.getId()) {
            case R.id.add_nation:
                openNationPicker();
                break;
            case R.id.add_languge:
                openLanguagePicker();
                break;
            case R.id.add_type:
                openTypePicker();
                break;
            case R.id.add_pinlv:
                openFrequencyPicker();
                break;
            case R.id.update_create_radio_btn:
                // Name is checked before URL, so with both empty only the missing-name message
                // shows.
                if (TextUtils.isEmpty(nameEdit.getText().toString())) {
                    showToast(R.string.my_collection_radio_edit_no_radio_name);
                } else if (TextUtils.isEmpty(urlEdit.getText().toString())) {
                    showToast(R.string.my_collection_radio_edit_no_radio_url);
                } else {
                    if (mode == 1) {
                        // An empty description or frequency is sent as "". A picker that was never
                        // opened (null), or that was opened without a choice (id -1), sends id 0.
                        createRadio(nameEdit.getText().toString(), urlEdit.getText().toString(),
                                TextUtils.isEmpty(descEdit.getText().toString()) ? "" : descEdit.getText().toString(),
                                country != null ? ((country.getCountry_id() != -1) ? country.getCountry_id() : 0) : 0,
                                language != null ? ((language.getLang_id() != -1) ? language.getLang_id() : 0) : 0,
                                radioType != null ? ((radioType.getContent_class_id() != -1) ? radioType.getContent_class_id() : 0) : 0,
                                TextUtils.isEmpty(frequencyNameView.getText().toString()) ? "" : frequencyNameView.getText().toString(), true);
                    } else {
                        // The update sends the picker ids as they stand and keys the change by the
                        // submission's rec_id.
                        updateRadio(editingRadio.rec_id, nameEdit.getText().toString(), urlEdit.getText().toString(),
                                TextUtils.isEmpty(descEdit.getText().toString()) ? "" : descEdit.getText().toString(),
                                country.getCountry_id(), language.getLang_id(), radioType.getContent_class_id(),
                                TextUtils.isEmpty(frequencyNameView.getText().toString()) ? "" : frequencyNameView.getText().toString(), true);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Builds the request with rec_id; createRadio builds it without one. Both run a task that
     * reports the reply the same way.
     */
    private void updateRadio(int recId, String name, String url, String intro, int countryId, int languageId, int typeId, String frequency, boolean cancelable) {
        AddCollectionRadioRequest request = new AddCollectionRadioRequest(recId, name, url, intro, countryId, languageId, typeId, frequency);
        UpdateRadioTask checkTask = new UpdateRadioTask(this, this, cancelable);
        checkTask.execute(request);
    }

    private void createRadio(String name, String url, String intro, int countryId, int languageId, int typeId, String frequency, boolean cancelable) {
        AddCollectionRadioRequest request = new AddCollectionRadioRequest(name, url, intro, countryId, languageId, typeId, frequency);
        CreateRadioTask checkTask = new CreateRadioTask(this, this, cancelable);
        checkTask.execute(request);
    }

    private void openFrequencyPicker() {
        Intent intent = new Intent(MyCollectionRadioDetailActivity.this, RateActivity.class);
        // The current frequency text, or "" when it is empty, goes to RateActivity as the starting
        // value.
        if (TextUtils.isEmpty(frequencyNameView.getText().toString())) {
            intent.putExtra(IntentKeys.KEY_FREQUENCY, "");
        } else {
            intent.putExtra(IntentKeys.KEY_FREQUENCY, frequencyNameView.getText().toString());
        }
        startActivityForResult(intent, 1);
    }

    private void openNationPicker() {

        Intent intent = new Intent(MyCollectionRadioDetailActivity.this, SelectManagerActivity.class);
        Bundle bundle = new Bundle();
        // Creates an empty value with id -1 so that the picker always receives one. From here on
        // country is non-null, even if the user returns without choosing.
        if (country == null) {
            country = new CountryValue();
            country.setCountry_id(-1);
            country.setCountry_name("");
        }
        bundle.putSerializable(IntentKeys.KEY_SELECT_VALUE, country);
        intent.putExtras(bundle);
        intent.putExtra(IntentKeys.KEY_SELECT_TYPE, REQUEST_NATION);
        startActivityForResult(intent, 1);
    }

    private void openLanguagePicker() {

        Intent intent = new Intent(MyCollectionRadioDetailActivity.this, SelectManagerActivity.class);
        Bundle bundle = new Bundle();
        if (language == null) {
            language = new LanguageValue();
            language.setLang_id(-1);
            language.setLang_name("");
        }
        bundle.putSerializable(IntentKeys.KEY_SELECT_VALUE, language);
        intent.putExtras(bundle);
        intent.putExtra(IntentKeys.KEY_SELECT_TYPE, REQUEST_LANGUAGE);
        startActivityForResult(intent, 1);
    }

    private void openTypePicker() {

        Intent intent = new Intent(MyCollectionRadioDetailActivity.this, SelectManagerActivity.class);
        Bundle bundle = new Bundle();
        if (radioType == null) {
            radioType = new RadioTypeValue();
            radioType.setContent_class_id(-1);
            radioType.setContent_class_name("");
        }
        bundle.putSerializable(IntentKeys.KEY_SELECT_VALUE, radioType);
        intent.putExtras(bundle);
        intent.putExtra(IntentKeys.KEY_SELECT_TYPE, REQUEST_TYPE);
        startActivityForResult(intent, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // All pickers start with request code 1, so the result code tells which field came back: 1
        // country, 2 language, 3 type, 4 frequency. Any other code changes nothing.
        switch (resultCode) {
            case 1:
                country = (CountryValue) data.getExtras().getSerializable(IntentKeys.KEY_SELECT_VALUE);
                nationNameView.setText(country.getCountry_name());
                break;
            case 2:
                language = (LanguageValue) data.getExtras().getSerializable(IntentKeys.KEY_SELECT_VALUE);
                languageNameView.setText(language.getLang_name());
                break;
            case 3:
                radioType = (RadioTypeValue) data.getExtras().getSerializable(IntentKeys.KEY_SELECT_VALUE);
                typeNameView.setText(radioType.getContent_class_name());
                break;
            case 4:
                // The frequency comes back as a plain string, not a serialized value.
                frequencyNameView.setText(data.getStringExtra(IntentKeys.KEY_SELECT_VALUE));
                break;
            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("MyCollectionRadioDetailActivity");
        MobclickAgent.onResume(MyCollectionRadioDetailActivity.this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("MyCollectionRadioDetailActivity");
        MobclickAgent.onPause(MyCollectionRadioDetailActivity.this);
    }

    /** The description's length shows beside it. */
    static class DescriptionWatcher implements TextWatcher {
        private final MyCollectionRadioDetailActivity activity;

        DescriptionWatcher(MyCollectionRadioDetailActivity activity) {
            this.activity = activity;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Shows the full current length; for example, typing "abc" shows 3.
            activity.countText.setText(String.valueOf(s.length()));
        }
    }

    /** The station submitted (new or changed): the user is told and the form closes. */
    static class CreateRadioTask extends AsyncRequestTask<AddCollectionRadioRequest, Void, SuccessResponse> {
        private final MyCollectionRadioDetailActivity activity;

        CreateRadioTask(Context context, MyCollectionRadioDetailActivity activity, boolean showDialog) {
            super(context, showDialog);
            this.activity = activity;
        }

        @Override
        protected SuccessResponse doLogic(AddCollectionRadioRequest... params) {
            return (SuccessResponse) HttpClient2.doRequest(params[0].getUrl(), params[0], SuccessResponse.class);
        }

        @Override
        protected void onPostExecute(SuccessResponse result) {
            super.onPostExecute(result);
            if (result != null && result.data != null) {
                activity.showToast(R.string.add_collect_radio_success);
                activity.finish();
            } else {
                activity.showToast(R.string.net_error);
            }
        }
    }

    /**
     * Posts and handles the reply exactly as CreateRadioTask does; the update request built in
     * updateRadio is what makes it an edit.
     */
    static class UpdateRadioTask extends CreateRadioTask {
        UpdateRadioTask(Context context, MyCollectionRadioDetailActivity activity, boolean showDialog) {
            super(context, activity, showDialog);
        }
    }
}
