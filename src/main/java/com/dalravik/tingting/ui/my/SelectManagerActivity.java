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

/**
 * Picks one country, language or radio type from a grid and returns it to the caller. The mode
 * comes from EXTRA_SELECT_TYPE.
 */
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
     * These mode values are read from EXTRA_SELECT_TYPE. A missing extra falls back to 256, which
     * is country.
     */
    private final int countryMode = 256;
    private final int languageMode = 257;
    private final int typeMode = 258;
    private int mode = 256;// 默认是国家
    LinkedList<CategoryItem> items = new LinkedList<CategoryItem>();
    CustomStyleAdapter adapter;
    CategoryItem selectedItem = null;
    CustomStyleGridView gridView;
    /**
     * -1 means no grid tap yet. It is not set from the value passed in.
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
        // An unknown mode runs no initializer and leaves selectedItem null, so back then closes
        // with no result.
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
        // Requires intent extras holding a LanguageValue under EXTRA_VALUE, since its fields are
        // read at once.
        language = (LanguageValue) getIntent().getExtras().getSerializable(
                IntentKeys.EXTRA_VALUE);
        // Seeding selectedItem from the passed value lets back without a tap return that value
        // unchanged.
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
        // Requires intent extras holding a CountryValue under EXTRA_VALUE.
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
        // Requires intent extras holding a RadioTypeValue under EXTRA_VALUE.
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
        items.get(position).setSelected(1);
        selectedItem = items.get(position);
        // Clears the previous selection flag so only the latest tap stays marked in the list
        // handed to the adapter.
        if (selectedPosition != -1)
        {
            items.get(selectedPosition).setSelected(0);
        }
        selectedPosition = position;
        adapter.setItems(items);
        switch (mode)
        {
        case countryMode:

            // Writes the tapped id and name into the value object read from the intent, creating
            // one only if none exists yet.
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
        // A null selectedItem happens only when no mode initializer ran. Then the plain back path
        // is used.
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

            // Result codes 1, 2 and 3 tell the caller whether a country, a language or a type came
            // back under EXTRA_VALUE.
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

}
