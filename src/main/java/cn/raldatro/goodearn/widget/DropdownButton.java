/*
 * A drop-down title button: clicking it toggles a checked state that recolours the title, swaps
 * the arrow icon and shows or hides a popup holding a list of DropBean items. setData must run
 * first with a non-empty list, because it builds the adapter and the PopupHelper that setChecked,
 * onItemClick and onDismiss all use. The button and its adapter share one list, and the selection
 * lives in two places: selectedIndex and each bean's choiced flag. An item click moves both,
 * refreshes the list, updates the title, closes the popup and reports the new position to the
 * listener.
 */
package cn.raldatro.goodearn.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.raldatro.goodearn.R;
import cn.raldatro.goodearn.model.home.DropBean;
import cn.raldatro.goodearn.util.PopupHelper;

import java.util.List;

/**
 * 复合控件，下拉按钮加下拉列表
 *
 */

public class DropdownButton extends RelativeLayout implements
        View.OnClickListener, AdapterView.OnItemClickListener,
        Checkable, PopupHelper.DismissCallback {


    private TextView titleView;

    private View bottomLine;

    private OnDropItemSelectListener listener;

    private DropdownAdapter adapter;

    private List<DropBean> items;

    private PopupHelper popup;

    private Context context;

    /**
     * Flipped by every click through setChecked, and forced back to false when the popup reports
     * its close.
     */
    private boolean checked;//下拉列表框是否展开

    /**
     * Position of the item whose choiced flag is set; the next item click clears that flag, so the
     * two must stay in step.
     */
    private int selectedIndex;//被选中的item

    public DropdownButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DropdownButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.dropdown_tab_button, this, true);
        titleView = (TextView) contentView.findViewById(R.id.textView);
        bottomLine = contentView.findViewById(R.id.bottomLine);
        setOnClickListener(this);
    }

    /**
     * A null or empty list returns at once and keeps any earlier state and popup. Otherwise the
     * caller's list itself is kept, not a copy, and the first item is marked chosen and shown as
     * the title.
     */
    public void setData(List<DropBean> items) {
        if (items == null || items.isEmpty()) {
            return;
        }

        this.items = items;
        this.items.get(0).setChoiced(true);
        titleView.setText(this.items.get(0).getName());
        selectedIndex = 0;

        View listContentView = LayoutInflater.from(context).inflate(R.layout.dropdown_content, null);
        // Taps on the content area around the list close the popup without changing the selection.
        listContentView.findViewById(R.id.content).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                popup.dismiss();
            }
        });

        ListView list = (ListView) listContentView.findViewById(R.id.list);
        list.setOnItemClickListener(this);
        adapter = new DropdownAdapter(this.items, context);
        list.setAdapter(adapter);

        popup = new PopupHelper(context, listContentView, this);
        // The popup reports its close through onDismiss, which resets the checked state when it
        // closes without a click on the button.
        popup.setDismissListener(this);//监听弹窗关闭
    }

    public void setText(CharSequence text) {
        titleView.setText(text);
    }

    /**
     * Holds the same list as the button, so the flags that onItemClick flips show up here once
     * notifyDataSetChanged runs.
     */
    class DropdownAdapter extends BaseAdapter {
        private List<DropBean> items;
        private Context context;

        public DropdownAdapter(List<DropBean> items, Context context) {
            this.items = items;
            this.context = context;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself, not the bean.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // New rows are inflated, given a white background and tagged with their holder.
            // Recycled rows reuse the holder, so name, colour and check mark are set again on
            // every call.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.dropdown_item, parent, false);

                holder.nameView = (TextView) convertView.findViewById(R.id.name);
                holder.checkView = (ImageView) convertView.findViewById(R.id.check);
                holder.rootView = (RelativeLayout) convertView.findViewById(R.id.rootView);
                holder.rootView.setBackgroundColor(context.getResources().getColor(R.color.white));
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.nameView.setText(items.get(position).getName());

            if (items.get(position).isChoiced()) {
                holder.nameView.setTextColor(context.getResources().getColor(R.color.home_creditcard_desc));
                holder.checkView.setVisibility(VISIBLE);
            } else {
                holder.nameView.setTextColor(context.getResources().getColor(R.color.dropdown_item_textcolor));
                holder.checkView.setVisibility(GONE);
            }

            return convertView;
        }

        private class ViewHolder {
            TextView nameView;
            ImageView checkView;
            RelativeLayout rootView;
        }
    }


    /**
     * Drives the popup from the checked state: true recolours the title, shows the active arrow
     * and opens the popup; false restores the default colour and arrow and closes it. The bottom
     * line is hidden in both branches.
     */
    @Override
    public void setChecked(boolean checked) {
        this.checked = checked;
        Drawable selectedDraw = null;
        if (checked) {
            selectedDraw = getResources().getDrawable(R.drawable.ic_dropdown_actived);
            titleView.setTextColor(getResources().getColor(R.color.home_creditcard_desc));
            bottomLine.setVisibility(GONE);
            popup.show();
        } else {
            selectedDraw = getResources().getDrawable(R.drawable.ic_dropdown_normal);
            titleView.setTextColor(Color.parseColor("#36394F"));
            bottomLine.setVisibility(GONE);
            popup.dismiss();
        }
        titleView.setCompoundDrawablesWithIntrinsicBounds(null, null, selectedDraw, null);
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void toggle() {
        setChecked(!checked);
    }

    @Override
    public void onClick(View v) {
        // Clicking the button opens the list when it is closed and closes it when it is open.
        setChecked(!checked);
    }

    @Override
    public void onDismiss() {
        setChecked(false);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Tapping the item that is already chosen does nothing and leaves the popup open. For
        // example, with item 0 chosen, tapping row 2 clears item 0's flag, sets item 2's, shows
        // its name, sets selectedIndex to 2, closes the popup and passes 2 to the listener.
        if (selectedIndex == position) {
            return;
        }
        items.get(selectedIndex).setChoiced(false);
        items.get(position).setChoiced(true);
        titleView.setText(items.get(position).getName());
        adapter.notifyDataSetChanged();
        selectedIndex = position;
        popup.dismiss();
        if (listener != null) {
            listener.onItemSelected(position);
        }
    }

    /**
     * Optional; when none is set, a selection still updates the button but is reported to no one.
     */
    public void setOnDropItemSelectListener(OnDropItemSelectListener listener) {
        this.listener = listener;
    }

    public interface OnDropItemSelectListener {
        void onItemSelected(int position);
    }
}
