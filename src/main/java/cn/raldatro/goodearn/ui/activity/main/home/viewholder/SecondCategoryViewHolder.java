/*
 * Binds a horizontal strip of second-level categories. bind takes the category list from a
 * SecondCategoryBean and builds a horizontal LinearLayoutManager and a new BaseRecyclerAdapter
 * over it. Each cell shows an icon and a name. A tap logs a category visit with the category's
 * platform and id, then opens that category through Navigator.
 */
package cn.raldatro.goodearn.ui.activity.main.home.viewholder;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.raldatro.goodearn.R;
import cn.raldatro.goodearn.datastatistics.DataStatistics;
import cn.raldatro.goodearn.datastatistics.LogType;
import cn.raldatro.goodearn.datastatistics.MyLoggerMo;
import cn.raldatro.goodearn.model.home.CategoryBean;
import cn.raldatro.goodearn.model.home.SecondCategoryBean;
import cn.raldatro.goodearn.ui.Navigator;
import cn.raldatro.goodearn.util.ImageLoadHelper;
import cn.raldatro.goodearn.widget.BaseRecyclerAdapter;
import cn.raldatro.goodearn.widget.ViewHolder;

import java.util.List;

public class SecondCategoryViewHolder extends RecyclerView.ViewHolder {

    Context context; // 上下文
    RecyclerView categoryList; // 分类列表
    public BaseRecyclerAdapter<CategoryBean> categoryAdapter; // 分类适配器

    public SecondCategoryViewHolder(Context context, View itemView) {
        super(itemView);
        this.context = context;
        categoryList = (RecyclerView) itemView.findViewById(R.id.secondNavRecyler);
    }

    /**
     * secondCategoryBean must be non-null, and the list it returns is handed to the adapter
     * without a check.
     */
    public void bind(SecondCategoryBean secondCategoryBean) {
        List<CategoryBean> categories = secondCategoryBean.getCategories();
        // A new layout manager and adapter are created on every bind and replace the previous
        // ones, so the strip always reflects the latest bean.
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        categoryList.setLayoutManager(layoutManager);
        categoryList.setFocusableInTouchMode(false);
        categoryList.requestFocus();
        categoryAdapter = new BaseRecyclerAdapter<CategoryBean>(context, R.layout.item_index_seconde_navdetail,
                categories, new ViewHolder.DataBinder<CategoryBean>() {
            @Override
            public void bindData(ViewHolder holder, final CategoryBean categoryBean, final Context itemContext) {
                // 分类图标
                ImageView prodPic = (ImageView) holder.getView(R.id.prodPic);
                if(!TextUtils.isEmpty(categoryBean.getIcon())){
                    prodPic.setVisibility(View.VISIBLE);
                    // Icons get rounded corners and fall back to the placeholder on a load error;
                    // an empty URL loads the placeholder directly.
                    ImageLoadHelper.loadRoundedUrlWithError(itemContext, categoryBean.getIcon(), 4, prodPic, R.drawable.zwt_secondnav);
                }else{
                    ImageLoadHelper.loadResource(itemContext, R.drawable.zwt_secondnav, prodPic);
                }
                // 分类名称
                TextView prodDesc = (TextView) holder.getView(R.id.goodName);
                if(!TextUtils.isEmpty(categoryBean.getName())){
                    prodDesc.setText(categoryBean.getName());
                }else{
                    prodDesc.setText("");
                }
                // 点击事件
                View view = holder.getView(R.id.onClickArea);
                // Only the onClickArea view inside the cell takes the tap.
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Logging sits in its own try/catch, so an exception while collecting
                        // statistics is printed and navigation below still happens.
                        try{
                            MyLoggerMo myLoggerMo = new MyLoggerMo();
                            //用户点击的平台，1-淘宝联盟，0-拼多多
                            myLoggerMo.platform = categoryBean.getPlatform();
                            //用户点击的品类
                            myLoggerMo.category_id = categoryBean.getId();
                            DataStatistics.getInstance().collectParams(LogType.VISIT_CATEGORY,myLoggerMo);
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                        // Navigation uses the item's own context and category, which the binder
                        // captures as finals.
                        Navigator.toCategory(itemContext, categoryBean);
                    }
                });
            }
        });
        categoryList.setAdapter(categoryAdapter);
    }
}
