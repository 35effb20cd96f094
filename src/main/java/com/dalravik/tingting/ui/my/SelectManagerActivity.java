/*
 * Shows a grid of choices of one kind (country, language or radio type), selected by the
 * EXTRA_SELECT_TYPE extra, and returns the one the user picks. handleCreate reads the current
 * value from EXTRA_VALUE, turns it into selectedItem and starts the matching task. The task's
 * onPostExecute rebuilds items through addChoice, which marks the entry whose id equals
 * selectedItem, and showChoices attaches a new adapter. A tap moves the mark and copies the
 * entry's id and name into that kind's value object. Leaving through back or the left button
 * returns the object under EXTRA_VALUE with result code 1, 2 or 3 for country, language or type.
 */
package com.dalravik.tingting.ui.my;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;

import com.dalravik.tingting.R;
import com.dalravik.tingting.adapter.CustomStyleAdapter;
import com.dalravik.tingting.bean.CategoryItem;
import com.dalravik.tingting.bean.CountryValue;
import com.dalravik.tingting.bean.LanguageValue;
import com.dalravik.tingting.bean.RadioTypeValue;
import com.dalravik.tingting.common.IntentKeys;
import com.dalravik.tingting.request.GetCountryRequest;
import com.dalravik.tingting.request.GetLanguageRequest;
import com.dalravik.tingting.request.GetTypeRequest;
import com.dalravik.tingting.ui.base.BaseOtherActivity;
import com.dalravik.tingting.view.CustomStyleGridView;
import com.umeng.analytics.MobclickAgent;

import java.util.LinkedList;
import android.content.Context;
import com.dalravik.tingting.response.GetCountryResponse;
import com.dalravik.tingting.response.GetLanguageResponse;
import com.dalravik.tingting.response.GetTypeResponse;
import com.dalravik.tingting.task.AsyncRequestTask;
import com.dalravik.tingting.util.HttpClient2;

public class SelectManagerActivity extends BaseOtherActivity implements
        AdapterView.OnItemClickListener
{
    /**
     * 选择国家
     */
    private CountryValue country = null;
    /**
     * 选择语言
     */
    private LanguageValue language = null;
    /**
     * 选择类型
     */
    private RadioTypeValue radioType = null;

    /**
     * The extra must carry one of these three values; with any other value, handleCreate starts no
     * task and the grid stays empty.
     */
    private final int countryMode = 256;
    private final int languageMode = 257;
    private final int typeMode = 258;
    /**
     * Used when the extra is absent, so the country picker is the default.
     */
    private int mode = 256;// 默认是国家
    LinkedList<CategoryItem> items = new LinkedList<CategoryItem>();
    CustomStyleAdapter adapter;
    /**
     * Built from the value passed in, then replaced by the tapped entry; onBackPressed returns a
     * result only when it is non-null.
     */
    CategoryItem selectedItem = null;
    CustomStyleGridView gridView;
    /**
     * Index in items of the marked entry, or -1 if there is none; addChoice and onItemClick keep
     * it pointing at the entry marked 1.
     */
    int selectedPosition = -1;

    @Override
    public View initContentView()
    {
        View paview = LayoutInflater.from(SelectManagerActivity.this).inflate(
                R.layout.activity_type_category, null);
        gridView = (CustomStyleGridView) paview
                .findViewById(R.id.private_radio_type_tag_gridView);
        return paview;
    }

    @Override
    public void handleCreate()
    {
        setRightLayoutHide();
        setCenterViewContent(R.string.my_private_radio_control_select_type_text);
        mode = getIntent().getIntExtra(IntentKeys.EXTRA_SELECT_TYPE, mode);
        switch (mode)
        {
        case countryMode:

            initCountry();
            break;
        case languageMode:

            initLanguage();
            break;
        case typeMode:

            initType();
            break;
        }

    }

    /**
     * 初始化语言
     */
    private void initLanguage()
    {
        setCenterViewContent(R.string.my_collection_radio_select_language_top_value);
        // EXTRA_VALUE must hold a LanguageValue here; its id becomes selectedItem so the loaded
        // list can mark the current choice.
        language = (LanguageValue) getIntent().getExtras().getSerializable(
                IntentKeys.EXTRA_VALUE);
        selectedItem = new CategoryItem();
        selectedItem.setId(language.lang_id);
        selectedItem.setName(language.lang_name);
        selectedItem.setOrderId(0);
        selectedItem.setSelected(1);
        loadLanguages(true);
    }

    /**
     * 初始化国家
     */
    private void initCountry()
    {
        setCenterViewContent(R.string.my_collection_radio_select_country_top_value);
        // EXTRA_VALUE must hold a CountryValue; the returned object starts out as this one and is
        // updated in place on a tap.
        country = (CountryValue) getIntent().getExtras().getSerializable(
                IntentKeys.EXTRA_VALUE);
        selectedItem = new CategoryItem();
        selectedItem.setId(country.country_id);
        selectedItem.setName(country.country_name);
        selectedItem.setOrderId(0);
        selectedItem.setSelected(1);
        loadCountries(true);

    }

    /**
     * 初始化电台类型
     */
    private void initType()
    {
        setCenterViewContent(R.string.my_collection_radio_select_type_top_value);
        // EXTRA_VALUE must hold a RadioTypeValue, keyed by content class id and name.
        radioType = (RadioTypeValue) getIntent().getExtras().getSerializable(
                IntentKeys.EXTRA_VALUE);
        selectedItem = new CategoryItem();
        selectedItem.setId(radioType.content_class_id);
        selectedItem.setName(radioType.content_class_name);
        selectedItem.setOrderId(0);
        selectedItem.setSelected(1);
        loadTypes(true);
    }

    /**
     * 电台类型选择
     */
    private void loadTypes(boolean isProgress)
    {
        GetTypeRequest request = new GetTypeRequest();
        new GetTypeTask(this, this, isProgress).execute(request);

    }

    /**
     * 电台国家选择
     */
    private void loadCountries(boolean isProgress)
    {
        GetCountryRequest request = new GetCountryRequest();
        new GetCountryTask(this, this, isProgress).execute(request);

    }

    /**
     * 电台语言选择
     */
    private void loadLanguages(boolean isProgress)
    {
        GetLanguageRequest request = new GetLanguageRequest();
        new GetLanguageTask(this, this, isProgress).execute(request);

    }

    @Override
    protected void onCustomClick(View v)
    {
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        // Example: the mark is at 2 and the user taps 5, so entry 5 is set to 1, entry 2 is
        // cleared and selectedPosition becomes 5. Tapping the marked entry again leaves it marked.
        items.get(position).setSelected(1);
        selectedItem = items.get(position);
        if (selectedPosition != -1 && selectedPosition != position)
        {
            items.get(selectedPosition).setSelected(0);
        }
        selectedPosition = position;
        // The adapter is given the updated list so the new mark is drawn.
        adapter.setItems(items);
        switch (mode)
        {
        case countryMode:

            // A new value object is made if none came in, so the result always carries the tapped
            // entry.
            if (country == null)
            {
                country = new CountryValue();
            }
            country.setCountry_id(selectedItem.getId());
            country.setCountry_name(selectedItem.getName());
            break;
        case languageMode:
            if (language == null)
            {
                language = new LanguageValue();
            }
            language.setLang_id(selectedItem.getId());
            language.setLang_name(selectedItem.getName());
            break;
        case typeMode:
            if (radioType == null)
            {
                radioType = new RadioTypeValue();
            }
            radioType.setContent_class_id(selectedItem.getId());
            radioType.setContent_class_name(selectedItem.getName());
            break;

        }

    }

    @Override
    protected void onLeftView1Click()
    {
        onBackPressed();
    }

    @Override
    public void onBackPressed()
    {
        // Every init method sets selectedItem, so for a valid mode back returns a result even
        // without a tap; the caller then gets the value it passed in.
        if (selectedItem != null)
        {

            Intent item = new Intent(SelectManagerActivity.this,
                    MyCollectionRadioDetailActivity.class);
            Bundle buldle = new Bundle();
            switch (mode)
            {
            case countryMode:
                buldle.putSerializable(IntentKeys.EXTRA_VALUE, country);
                break;
            case languageMode:
                buldle.putSerializable(IntentKeys.EXTRA_VALUE, language);
                break;
            case typeMode:
                buldle.putSerializable(IntentKeys.EXTRA_VALUE, radioType);
                break;
            }
            item.putExtras(buldle);

            // The result code tells the caller which kind of value came back: 1 country, 2
            // language, 3 type.
            switch (mode)
            {
            case countryMode:
                setResult(1, item);
                break;
            case languageMode:
                setResult(2, item);
                break;
            case typeMode:
                setResult(3, item);
                break;
            }

            finish();

        }
        else
        {

            super.onBackPressed();
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // 统计分析代码
        MobclickAgent.onPageStart("SelectManageActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        // 统计分析代码
        MobclickAgent.onPageEnd("SelectManageActivity");
        MobclickAgent.onPause(this);
    }

    /** Adds a choice to the grid, marked when it is the one chosen so far. */
    final void addChoice(int id, String name) {
        CategoryItem item = new CategoryItem();
        item.setId(id);
        item.setName(name);
        // orderId equals the index the entry gets in items.
        item.setOrderId(items.size());
        // Matching uses the id only. If the server list repeats an id, every copy is marked and
        // selectedPosition points at the last one.
        boolean chosen = selectedItem != null && selectedItem.getId() == id;
        item.setSelected(chosen ? 1 : 0);
        if (chosen) {
            selectedPosition = items.size();
        }
        items.add(item);
    }

    /** The choices shown in the grid (a tap picks one, see onItemClick). */
    final void showChoices() {
        // A new adapter is built on each load. The click listener is attached only here, so
        // onItemClick never runs before the adapter exists.
        adapter = new CustomStyleAdapter(this, items, 0);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(this);
    }

    static class GetTypeTask extends AsyncRequestTask<GetTypeRequest, Void, GetTypeResponse> {
        private final SelectManagerActivity activity;

        GetTypeTask(Context context, SelectManagerActivity activity, boolean showDialog) {
            super(context, showDialog);
            this.activity = activity;
        }

        @Override
        protected GetTypeResponse doLogic(GetTypeRequest... params) {
            return (GetTypeResponse) HttpClient2.doRequest(params[0].getUrl(), params[0], GetTypeResponse.class);
        }

        @Override
        protected void onPostExecute(GetTypeResponse result) {
            super.onPostExecute(result);
            // Cleared before filling so a reload does not append; a failed request still shows the
            // grid, just empty.
            activity.items.clear();
            if (result != null && result.data != null && result.data.content_class_list != null) {
                for (RadioTypeValue type : result.data.content_class_list) {
                    activity.addChoice(type.content_class_id, type.content_class_name);
                }
            }
            activity.showChoices();
        }
    }

    static class GetCountryTask extends AsyncRequestTask<GetCountryRequest, Void, GetCountryResponse> {
        private final SelectManagerActivity activity;

        GetCountryTask(Context context, SelectManagerActivity activity, boolean showDialog) {
            super(context, showDialog);
            this.activity = activity;
        }

        @Override
        protected GetCountryResponse doLogic(GetCountryRequest... params) {
            return (GetCountryResponse) HttpClient2.doRequest(params[0].getUrl(), params[0], GetCountryResponse.class);
        }

        @Override
        protected void onPostExecute(GetCountryResponse result) {
            super.onPostExecute(result);
            activity.items.clear();
            // A response missing any level leaves no countries, yet showChoices still runs so the
            // grid is attached.
            if (result != null && result.data != null && result.data.country_list != null) {
                for (CountryValue country : result.data.country_list) {
                    activity.addChoice(country.country_id, country.country_name);
                }
            }
            activity.showChoices();
        }
    }

    static class GetLanguageTask extends AsyncRequestTask<GetLanguageRequest, Void, GetLanguageResponse> {
        private final SelectManagerActivity activity;

        GetLanguageTask(Context context, SelectManagerActivity activity, boolean showDialog) {
            super(context, showDialog);
            this.activity = activity;
        }

        @Override
        protected GetLanguageResponse doLogic(GetLanguageRequest... params) {
            return (GetLanguageResponse) HttpClient2.doRequest(params[0].getUrl(), params[0], GetLanguageResponse.class);
        }

        @Override
        protected void onPostExecute(GetLanguageResponse result) {
            super.onPostExecute(result);
            activity.items.clear();
            // Each language passes through addChoice, so the one passed in arrives already marked.
            if (result != null && result.data != null && result.data.lang_list != null) {
                for (LanguageValue language : result.data.lang_list) {
                    activity.addChoice(language.lang_id, language.lang_name);
                }
            }
            activity.showChoices();
        }
    }
}
