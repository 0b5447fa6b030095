/*
 * Renders a three-way sort selector inside a RecyclerView row and announces the chosen order on
 * the default EventBus. Tab clicks change sortMode and priceDirection, then updateSortViews
 * highlights the active tab and updatePriceArrows marks the price arrows. Both methods read only
 * those two fields, so each click handler sets the fields first and refreshes the views
 * afterwards. postSortEvent wraps a sort key and a flag in an event class chosen by pageType. It
 * keeps one event instance per holder and changes its fields before every post.
 */
package cn.raldatro.goodearn.ui.activity.main.home.viewholder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.greenrobot.eventbus.EventBus;

import cn.raldatro.goodearn.R;
import cn.raldatro.goodearn.holder.CountAndFlag;
import cn.raldatro.goodearn.holder.LevelAndFlag;
import cn.raldatro.goodearn.holder.RankAndFlag;
import cn.raldatro.goodearn.holder.ScoreAndFlag;

/**
 * 排序关键子
 */
public class SortViewHolder extends RecyclerView.ViewHolder {


    /**
     * Each event object is created on its first post and reused after that, so every post sends
     * the same instance with its key and flag overwritten. Only the field that matches pageType is
     * ever filled.
     */
    ScoreAndFlag boardSortEvent;
    LevelAndFlag listTabSortEvent;
    CountAndFlag categorySortEvent;
    RankAndFlag homeSortEvent;

    Context context;
    LinearLayout selectorAreaParent;
    LinearLayout selectorArea;
    LinearLayout synthetical;
    LinearLayout salesVolume;
    LinearLayout priceSelect;
    TextView priceSelectText;
    ImageView priceArrowUp;
    ImageView priceArrowDown;

    /**
     * Chooses the event class in postSortEvent: 10, 12, 13 and 14 each map to one class, and any
     * other value makes every post do nothing.
     */
    int pageType;

    // 综合,销量,价格
    private int sortMode;
    // 价格的方向,0是升序;1是降序
    private int priceDirection;

    public SortViewHolder(Context context, View itemView, int pageType) {
        super(itemView);
        this.context = context;
        this.pageType = pageType;

        selectorAreaParent = itemView.findViewById(R.id.selectorAreaParent);
        selectorArea = itemView.findViewById(R.id.selectorArea);
        synthetical = itemView.findViewById(R.id.synthetical);
        salesVolume = itemView.findViewById(R.id.salesVolume);
        priceSelect = itemView.findViewById(R.id.priceSelect);
        priceSelectText = itemView.findViewById(R.id.priceSelectText);
        priceArrowUp = itemView.findViewById(R.id.priceArrowUp);
        priceArrowDown = itemView.findViewById(R.id.priceArrowDown);

        bindClicks();
    }

    /**
     * Sets the arrows from priceDirection. For 0 it posts key 3 with true, and for 1 it posts key
     * 3 with false. Any other value, such as the 2 set when another tab is chosen, clears both
     * arrows and posts nothing.
     */
    void updatePriceArrows() {
        if (priceDirection == 0) {
            priceArrowUp.setSelected(true);
            priceArrowDown.setSelected(false);
            postSortEvent(3, true);
        } else if (priceDirection == 1) {
            priceArrowUp.setSelected(false);
            priceArrowDown.setSelected(true);
            postSortEvent(3, false);
        } else {
            priceArrowUp.setSelected(false);
            priceArrowDown.setSelected(false);
        }
    }

    /**
     * For sortMode 0 or 1 it selects the first child of that tab's layout, and for 2 it selects
     * the price text. Any other value leaves all views as they are.
     */
    void updateSortViews() {
        if (sortMode == 0) {
            synthetical.getChildAt(0).setSelected(true);
            salesVolume.getChildAt(0).setSelected(false);
            priceSelectText.setSelected(false);
        } else if (sortMode == 1) {
            synthetical.getChildAt(0).setSelected(false);
            salesVolume.getChildAt(0).setSelected(true);
            priceSelectText.setSelected(false);
        } else if (sortMode == 2) {
            synthetical.getChildAt(0).setSelected(false);
            salesVolume.getChildAt(0).setSelected(false);
            priceSelectText.setSelected(true);
        }
    }

    private void bindClicks() {
        synthetical.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click on the tab that is already active does nothing. Setting priceDirection
                // to 2 first makes updatePriceArrows clear the arrows without posting, so key 1 is
                // the only event posted.
                if (sortMode != 0) {
                    priceDirection = 2;
                    sortMode = 0;
                    updatePriceArrows();
                    postSortEvent(1, true);
                    updateSortViews();
                }
            }
        });
        salesVolume.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Works like the first tab: the arrows are cleared without a price event, and only
                // key 2 is posted.
                if (sortMode != 1) {
                    priceDirection = 2;
                    sortMode = 1;
                    updatePriceArrows();
                    postSortEvent(2, true);
                    updateSortViews();
                }
            }
        });
        priceSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A second click on price flips the direction: 0 becomes 1, and 1 or 2 becomes 0.
                // Each flip posts key 3 through updatePriceArrows. Arriving from another tab
                // always starts at direction 0 and posts key 3 with true.
                if (sortMode == 2) {
                    if (priceDirection == 0) {
                        priceDirection = 1;
                    } else {
                        priceDirection = 0;
                    }
                    updatePriceArrows();
                } else {
                    priceDirection = 0;
                    sortMode = 2;
                    updatePriceArrows();
                    updateSortViews();
                }
            }
        });

        // Only the tab highlight is set when the holder is built. sortMode starts at 0, so the
        // first tab shows as active and no event is posted.
        updateSortViews();
    }

    /**
     * Callers pass key 1, 2 or 3 for the three tabs. The flag carries the price direction only for
     * key 3 and is true for the other two keys.
     */
    private void postSortEvent(int key, boolean value) {
        if (pageType == 10) {
            if (homeSortEvent == null)
                homeSortEvent = new RankAndFlag();
            homeSortEvent.setRank(key);
            homeSortEvent.setFlag(value);
            EventBus.getDefault().post(homeSortEvent);
        } else if (pageType == 12) {
            if (boardSortEvent == null)
                boardSortEvent = new ScoreAndFlag();
            boardSortEvent.setScore(key);
            boardSortEvent.setFlag(value);
            EventBus.getDefault().post(boardSortEvent);
        } else if (pageType == 13) {
            if (listTabSortEvent == null)
                listTabSortEvent = new LevelAndFlag();
            listTabSortEvent.setLevel(key);
            listTabSortEvent.setFlag(value);
            EventBus.getDefault().post(listTabSortEvent);
        } else if (pageType == 14) {
            if (categorySortEvent == null)
                categorySortEvent = new CountAndFlag();
            categorySortEvent.setCount(key);
            categorySortEvent.setFlag(value);
            EventBus.getDefault().post(categorySortEvent);
        }
    }
}
