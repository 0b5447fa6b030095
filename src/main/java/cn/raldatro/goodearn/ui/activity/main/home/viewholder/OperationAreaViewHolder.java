/*
 * Binds the home page's operation area from an OperationAreaBean. It has three tiers of channel
 * entries: a horizontal row of icon-and-name items added by hand to a LinearLayout, a two-column
 * image grid, and a four-column icon grid. Each grid is backed by a new BaseRecyclerAdapter. A tap
 * on any entry goes to ChannelClickHandler.onChannelClick with that entry's ChannelBean. The
 * spacing decorations are attached once in the constructor, while bind rebuilds the row and both
 * adapters on every call, so a recycled holder shows only the latest data.
 */
package cn.raldatro.goodearn.ui.activity.main.home.viewholder;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.raldatro.goodearn.R;
import cn.raldatro.goodearn.model.home.ChannelBean;
import cn.raldatro.goodearn.model.home.OperationAreaBean;
import cn.raldatro.goodearn.ui.activity.main.home.ChannelClickHandler;
import cn.raldatro.goodearn.util.ImageLoadHelper;
import cn.raldatro.goodearn.widget.BaseRecyclerAdapter;
import cn.raldatro.goodearn.widget.ViewHolder;

import com.blankj.utilcode.util.ConvertUtils;

import java.util.List;

public class OperationAreaViewHolder extends RecyclerView.ViewHolder {

    LinearLayout navOneContainer; // 横向水平菜单容器
    RecyclerView navTwoList; // 运营区第二层菜单列表（仅图片）
    RecyclerView navThreeList; // 运营区菜单列表（仅icon，无文字描述）
    Context context; // 上下文
    /**
     * This field is replaced on each bind that has a non-empty second list. It still holds the
     * last adapter after a later bind sets the list's adapter to null.
     */
    public BaseRecyclerAdapter<ChannelBean> navTwoAdapter; // 第二层菜单适配器
    public BaseRecyclerAdapter<ChannelBean> navThreeAdapter; // 第三层菜单适配器

    public OperationAreaViewHolder(Context context, View itemView) {
        super(itemView);
        navOneContainer = (LinearLayout) itemView.findViewById(R.id.navOne);
        navTwoList = (RecyclerView) itemView.findViewById(R.id.recyclerNavTwo);
        // Decorations are added here rather than in bind because each addItemDecoration call
        // stacks another decoration, and repeated binds would add the offsets again.
        navTwoList.addItemDecoration(new LinearSpacingItemDecoration(7));
        navThreeList = (RecyclerView) itemView.findViewById(R.id.recyclerNavThree);
        // The argument 3 is the gap in dp left of the middle grid columns; the outer columns get
        // their own fixed 7dp margins.
        navThreeList.addItemDecoration(new GridSpacingItemDecoration(3));
        this.context = context;
    }

    public void bind(final OperationAreaBean operationAreaBean) {
        // A null bean returns before the row is cleared, so all three tiers keep what the holder
        // showed last.
        if (operationAreaBean == null) return;
        
        // 绑定第一层菜单 - 横向水平菜单（navOne）
        navOneContainer.removeAllViews();
        // The row was cleared just above, so rebinding a recycled holder does not append a second
        // set of items.
        List<ChannelBean> channelBeanList1 = operationAreaBean.getChannelBeanList1();
        if (channelBeanList1 != null && channelBeanList1.size() > 0) {
            for (int i = 0; i < channelBeanList1.size(); i++) {
                // Each iteration has its own final local, which its click listener captures, so
                // every item opens its own channel.
                final ChannelBean channelBean = channelBeanList1.get(i);
                View itemView = View.inflate(context, R.layout.item_index_nav_one, null);
                ImageView navOneIcon = (ImageView) itemView.findViewById(R.id.navOneIcon);
                TextView navOneDesc = (TextView) itemView.findViewById(R.id.navOneDesc);
                
                if (!TextUtils.isEmpty(channelBean.getIcon())) {
                    // A missing icon URL shows the placeholder drawable directly instead of trying
                    // a load.
                    ImageLoadHelper.loadUrl(context, channelBean.getIcon(), navOneIcon, R.drawable.zwt_operat_area1);
                } else {
                    ImageLoadHelper.loadResource(context, R.drawable.zwt_operat_area1, navOneIcon);
                }
                
                if (!TextUtils.isEmpty(channelBean.getName())) {
                    navOneDesc.setText(channelBean.getName());
                } else {
                    // The text is cleared explicitly so a nameless channel does not inherit a
                    // label from an earlier bind.
                    navOneDesc.setText("");
                }
                
                // Each item is a fixed 72dp wide and takes the full container height.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        ConvertUtils.dp2px(context, 72.0F), LinearLayout.LayoutParams.MATCH_PARENT);
                itemView.setLayoutParams(params);
                navOneContainer.addView(itemView);
                
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ChannelClickHandler.onChannelClick(channelBean, context);
                    }
                });
            }
        }

        // 绑定第二层菜单 - 运营区菜单（两列，仅图片）
        List<ChannelBean> channelBeanList2 = operationAreaBean.getChannelBeanList2();
        // An empty or null second list drops the previous adapter, so a reused holder shows no
        // stale items.
        if (channelBeanList2 != null && channelBeanList2.size() > 0) {
            // The layout manager and adapter are both recreated on every bind that has this list.
            GridLayoutManager layoutManager = new GridLayoutManager(context, 2);
            navTwoList.setLayoutManager(layoutManager);
            navTwoAdapter = new BaseRecyclerAdapter<ChannelBean>(context, 
                    R.layout.item_index_nav_two, channelBeanList2, new ViewHolder.DataBinder<ChannelBean>() {
                @Override
                public void bindData(ViewHolder holder, ChannelBean t, final Context itemContext) {
                    ImageView navTwoPic = (ImageView) holder.getView(R.id.navTwoPic);
                    // 无icon时使用默认图
                    if (!TextUtils.isEmpty(t.getIcon())) {
                        navTwoPic.setVisibility(View.VISIBLE);
                        ImageLoadHelper.loadUrl(itemContext, t.getIcon(), navTwoPic, R.drawable.zwt_operat_area2);
                    } else {
                        ImageLoadHelper.loadResource(itemContext, R.drawable.zwt_operat_area2, navTwoPic);
                    }
                    navTwoPic.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The click is set on the image itself, not on the whole cell.
                            ChannelClickHandler.onChannelClick(t, itemContext);
                        }
                    });
                }
            });
            navTwoList.setAdapter(navTwoAdapter);
            navTwoList.setFocusableInTouchMode(false);
            navTwoList.requestFocus();
        } else {
            navTwoList.setAdapter(null);
        }

        // 绑定第三层菜单 - 运营区菜单（仅icon，无文字描述）
        List<ChannelBean> channelBeanList3 = operationAreaBean.getChannelBeanList3();
        if (channelBeanList3 != null && channelBeanList3.size() > 0) {
            // Four columns here must match the modulo 4 used by GridSpacingItemDecoration, or the
            // edge margins land on the wrong items.
            GridLayoutManager layoutManager = new GridLayoutManager(context, 4);
            navThreeList.setLayoutManager(layoutManager);
            navThreeAdapter = new BaseRecyclerAdapter<ChannelBean>(context, R.layout.item_index_nav_three,
                    channelBeanList3, new ViewHolder.DataBinder<ChannelBean>() {
                @Override
                public void bindData(ViewHolder holder, ChannelBean t, final Context itemContext) {
                    ImageView navThreePic = (ImageView) holder.getView(R.id.navThreePic);
                    if (!TextUtils.isEmpty(t.getIcon())) {
                        navThreePic.setVisibility(View.VISIBLE);
                        ImageLoadHelper.loadUrl(itemContext, t.getIcon(), navThreePic, R.drawable.zwt_operat_area3);
                    } else {
                        // INVISIBLE rather than GONE keeps the empty cell's space, so the other
                        // icons stay in their columns.
                        navThreePic.setVisibility(View.INVISIBLE);
                    }
                    navThreePic.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ChannelClickHandler.onChannelClick(t, itemContext);
                        }
                    });
                }
            });
            navThreeList.setAdapter(navThreeAdapter);
            navThreeList.setFocusableInTouchMode(false);
            navThreeList.requestFocus();
        } else {
            // As with the second tier, an empty third list clears the adapter so no old icons
            // remain.
            navThreeList.setAdapter(null);
        }
    }

    // 网格间距装饰器
    class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {
        /**
         * Gap in dp applied to the left of every item before the column-edge overrides. The
         * decoration is an inner class so it can use the holder's context for the dp conversion.
         */
        private int spacing;

        public GridSpacingItemDecoration(int spacing) {
            this.spacing = spacing;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Example in four columns: position 4 gets a 7dp left, position 7 gets a 7dp right,
            // position 5 gets the spacing gap on the left only, and positions 0–3 also get 12dp on
            // top.
            outRect.left = ConvertUtils.dp2px(context, spacing);
            if (parent.getChildAdapterPosition(view) % 4 == 0) {
                outRect.left = ConvertUtils.dp2px(context, 7.0F);
            }
            if ((parent.getChildAdapterPosition(view) + 1) % 4 == 0) {
                outRect.right = ConvertUtils.dp2px(context, 7.0F);
            }
            if (parent.getChildAdapterPosition(view) < 4) {
                outRect.top = ConvertUtils.dp2px(context, 12.0F);
            }
        }
    }

    // 两列间距装饰器
    class LinearSpacingItemDecoration extends RecyclerView.ItemDecoration {
        /**
         * Gap in raw pixels, not converted from dp as in the grid decoration.
         */
        private int spacing;

        public LinearSpacingItemDecoration(int spacing) {
            this.spacing = spacing;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Assumes two columns: even positions (the left column) get no left offset, and odd
            // positions get the gap, which is 7 px with the value passed in the constructor.
            outRect.left = spacing;
            if (parent.getChildAdapterPosition(view) % 2 == 0) {
                outRect.left = 0;
            }
        }
    }
}
