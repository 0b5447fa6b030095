/*
 * Tab bar built from LoadVo.TabbarsEntity entries: each entry becomes an inflated view with a
 * title and an icon, laid out at equal widths in one horizontal LinearLayout. setTabData copies
 * the list, rebuilds all the views and selects tab 0. A click reads the tab index from the view's
 * tag. If that tab is not current, it selects the tab, restyles every tab and calls onTabSelected;
 * if it is current, it calls onTabReselected. The selected tab uses its entity's selected color
 * and icon, and the other tabs use their unselected ones.
 */
package cn.raldatro.goodearn.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.raldatro.goodearn.R;
import cn.raldatro.goodearn.model.splash.LoadVo;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.List;

public class CustomizeTabLayout extends FrameLayout {

    public void setOnTabSelectedListener(OnTabSelectedListener listener) {
        this.tabListener = listener;
    }

    /**
     * May be null; clicks then only change the selection.
     */
    private OnTabSelectedListener tabListener;
    /**
     * Equals the entity count after buildTabs and bounds the restyling loop, so it must match the
     * container's child count.
     */
    private int tabCount;
    /**
     * Index of the selected tab; it is reset to 0 on every rebuild.
     */
    private int currentTab;
    private int lastTab;
    private LinearLayout tabContainer;
    private Context context;
    /**
     * A separate list, so adding to or removing from the caller's list afterwards does not change
     * the tabs.
     */
    private ArrayList<LoadVo.TabbarsEntity> tabEntities = new ArrayList<>();

    public CustomizeTabLayout(Context context) {
        this(context, null);
    }

    public CustomizeTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomizeTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        // A new LinearLayout is horizontal by default, which puts the tabs in a single row.
        tabContainer = new LinearLayout(context);
        this.addView(tabContainer);
    }

    //设置每个item的文本和图片
    public void setTabData(List<LoadVo.TabbarsEntity> list) {
        // A null or empty list throws instead of leaving an empty bar.
        if (null == list || list.size() == 0) {
            throw new IllegalStateException("TabEntitys can not be NULL or EMPTY !");
        }
        // Clearing first makes each call replace the tabs rather than add to them.
        tabEntities.clear();
        tabEntities.addAll(list);
        buildTabs();
    }

    //实例化每个view
    private void buildTabs() {
        // Removing the old views first keeps indices from the new list in line with child
        // positions.
        tabContainer.removeAllViews();
        this.tabCount = tabEntities.size();
        for (int i = 0; i < tabCount; i++) {
            View tabView = View.inflate(context, R.layout.coutomizetab_top, null);
            // The index is kept as the tag and read back in the click listener.
            tabView.setTag(i);
            bindTabView(i, tabView);
        }

        // Selecting here restyles the tabs but does not notify the listener.
        setCurrentTab(0);
    }

    //给每个view设置内容
    private void bindTabView(int i, View tabView) {

        TextView textView = tabView.findViewById(R.id.tv_tab_title);
        textView.setText(tabEntities.get(i).getName());

        ImageView imageView = tabView.findViewById(R.id.iv_tab_icon);
        ImageView hiddenIcon = tabView.findViewById(R.id.hiddenIcon);
        String icon = tabEntities.get(i).getIcon();
        String iconSelect = tabEntities.get(i).getIconSelect();
        // Icons load only when both URLs are present; otherwise the icon views keep whatever the
        // layout gives them.
        if (!TextUtils.isEmpty(icon)&&!TextUtils.isEmpty(iconSelect)){
            RequestOptions options = new RequestOptions()
                    .placeholder(R.drawable.zwt_bottom_tab)//占位图
                    .diskCacheStrategy(DiskCacheStrategy.ALL);
            // The selected icon is loaded into the separate hiddenIcon view, without the
            // placeholder options.
            Glide.with(context).load(iconSelect).into(hiddenIcon);
            Glide.with(context).load(icon).apply(options).into(imageView);
        }

        tabView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                int position = (int) v.getTag();
                // Clicking the current tab leaves the styles unchanged and fires only
                // onTabReselected.
                if (currentTab != position) {
                    setCurrentTab(position);
                    if (tabListener != null) {
                        tabListener.onTabSelected(position);
                    }
                } else {
                    if (tabListener != null) {
                        tabListener.onTabReselected(position);
                    }
                }
            }
        });
        // A width of 0 with weight 1 gives every tab an equal share of the row.
        LinearLayout.LayoutParams tabParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f);
        // Adding at index i keeps the child order equal to the entity order, which updateTabStyles
        // relies on.
        tabContainer.addView(tabView, i, tabParams);


    }


    public void setCurrentTab(int position) {
        // Records the previous selection before it is replaced.
        lastTab = currentTab;
        currentTab = position;
        // Restyles every tab, not only the old and new ones.
        updateTabStyles(position);
    }

    //更新样式
    private void updateTabStyles(int position) {

        for (int i = 0; i < tabCount; i++) {
            View tabView = tabContainer.getChildAt(i);
            boolean isSelect = i == position;
            LoadVo.TabbarsEntity tabbarsEntity = tabEntities.get(i);
            TextView tv_tab_title = tabView.findViewById(R.id.tv_tab_title);
            // Color.parseColor throws IllegalArgumentException for a string it cannot parse, so
            // both color fields of every entity must hold valid colors.
            tv_tab_title.setTextColor(isSelect ? Color.parseColor(tabbarsEntity.getmSelectColor()) : Color.parseColor(tabbarsEntity.getmUnSelectColor()));
            ImageView iv_tab_icon = tabView.findViewById(R.id.iv_tab_icon);
            String iconSelect = tabEntities.get(i).getIconSelect();
            String icon = tabEntities.get(i).getIcon();
            if (!TextUtils.isEmpty(iconSelect)&&!TextUtils.isEmpty(icon)){
                RequestOptions options = new RequestOptions()
                        .placeholder(isSelect ? R.drawable.zwt_bottom_tabselect : R.drawable.zwt_bottom_tab)//占位图
                        .diskCacheStrategy(DiskCacheStrategy.ALL);
                // Each selection reloads the icon through Glide, and the placeholder matching the
                // tab's state shows while it loads.
                Glide.with(context).load(isSelect ? iconSelect : icon).apply(options).into(iv_tab_icon);

            }
        }

    }

    public interface OnTabSelectedListener {
        void onTabSelected(int position);

        void onTabReselected(int position);
    }

}
