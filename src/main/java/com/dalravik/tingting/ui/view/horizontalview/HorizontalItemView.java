/*
 * Builds a fixed-height, white settings-style row from a layout file, with a title, a red dot
 * badge, an optional secondary text, a tip text and a divider line. XML attributes are read into
 * fields first. The views are looked up and those fields applied in onFinishInflate. The public
 * setters then change individual parts afterwards. The view references are only usable after
 * onFinishInflate has run, which the constructors trigger through initView.
 */
package com.dalravik.tingting.ui.view.horizontalview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalravik.tingting.R;
import com.tt.base.utils.DensityUtils;

public class HorizontalItemView extends FrameLayout {
    private TextView titleView;
    private TextView redDotView;
    private View lineView;
    private TextView deputyTextView;
    private TextView tipContentView;

    private String title;
    /**
     * Holds a View visibility constant applied to the secondary text. It is only read from XML by
     * the two-argument constructor.
     */
    private int deputyVisibility;
    private String deputyContent = "";
    /**
     * Runs after the superclass constructor, so getResources is available here; XML can replace
     * this colour in the two-argument constructor.
     */
    private int deputyTextColor = getResources().getColor(R.color.color_333333);
    private boolean showLine;

    public HorizontalItemView(@NonNull Context context) {
        super(context);
        initView();
    }

    public HorizontalItemView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Attributes are read by their index in the styleable array, so the numbers depend on its
        // declared order.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.HorizontalItemView);
        title = typedArray.getString(4);
        showLine = typedArray.getBoolean(3, true);
        typedArray.recycle();
        initView();

    }

    public HorizontalItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.HorizontalItemView);
        title = typedArray.getString(4);
        showLine = typedArray.getBoolean(3, true);
        // The secondary text stays hidden unless the XML sets this attribute.
        deputyVisibility = typedArray.getInt(2, GONE);
        deputyContent = typedArray.getString(1);
        deputyTextColor = typedArray.getColor(0, getResources().getColor(R.color.color_333333));
        typedArray.recycle();
        initView();
    }

    private void initView() {
        setBackgroundColor(Color.WHITE);
        // Inflates with this view as the parent, so the layout's children are attached directly to
        // this FrameLayout.
        HorizontalItemView.inflate(getContext(), R.layout.view_horizontal_item_layout, this);
        // Called by hand so that views built in code get their references bound. When the view is
        // inflated from XML, the framework calls it again after inflation, repeating the lookups
        // and setters.
        onFinishInflate();
    }

    /**
     * 获取显示badge的状态
     *
     * @return 小红点是否可见
     */
    public boolean isBadgeShowing() {
        return redDotView.getVisibility() == VISIBLE;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        RelativeLayout rlBaseLayout = (RelativeLayout) findViewById(R.id.rl_view_horizontal_item_base_layout);
        // Forces the row to 54dp converted to pixels, overriding whatever height the layout file
        // gives.
        rlBaseLayout.getLayoutParams().height = DensityUtils.dp2px(getContext(), 54f);

        titleView = (TextView) findViewById(R.id.tv_horizontal_item_name);
        redDotView = (TextView) findViewById(R.id.tv_red_dot);
        lineView = findViewById(R.id.view_line);
        deputyTextView = (TextView) findViewById(R.id.tv_deputy_text);
        tipContentView = (TextView) findViewById(R.id.tv_tip_content);
        // An empty or null title leaves the layout's own text in place.
        if (!TextUtils.isEmpty(title)) {
            setTitle(title);
        }
        deputyTextView.setTextColor(deputyTextColor);
        // This also reapplies the stored visibility, not only the text.
        setDeputyContent(deputyContent);
        setShowLine(showLine);
    }

    /**
     * 设置副文本
     *
     * @param text
     */
    public void setDeputyContent(@NonNull String text) {
        // Visibility always comes from the value captured at construction; there is no setter for
        // it.
        deputyTextView.setVisibility(deputyVisibility);
        deputyTextView.setText(text);


    }

    /**
     * 设置item点击事件
     *
     * @param l
     */
    public void setHIVOnClickListener(OnClickListener l) {
        // The listener is set on the whole row, so a tap anywhere on the item triggers it.
        setOnClickListener(l);
    }


    /**
     * 显示或者隐藏小红点
     *
     * @param showBadge true显示小红点， false隐藏小红点
     */
    public void setShowBadge(boolean showBadge) {
        redDotView.setVisibility(showBadge ? VISIBLE : GONE);
    }


    /**
     * 是否显示分割线
     *
     * @param showLine true显示分割线， false隐藏分割线
     */
    public void setShowLine(boolean showLine) {
        // The flag is stored even before lineView exists, so onFinishInflate can apply it later.
        this.showLine = showLine;
        if (null != lineView) {
            lineView.setVisibility(showLine ? VISIBLE : GONE);
        }
    }

    public void setTipContentValue(String text) {
        tipContentView.setText(text);
    }

    public void setTipContentVisibility(boolean show) {
        tipContentView.setVisibility(show ? VISIBLE : GONE);
    }

    public void setTitle(int title) {
        // Takes a string resource id; calls made before the views are bound are ignored.
        if (titleView == null) return;
        titleView.setText(title);
    }

    public void setTitle(String title) {
        // Null or empty titles are ignored, keeping the previous title.
        if (TextUtils.isEmpty(title)) return;
        if (titleView == null) return;
        titleView.setText(title);
    }

}
