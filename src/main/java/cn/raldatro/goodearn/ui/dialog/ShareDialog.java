/*
 * Bottom-anchored, full-width share sheet whose four buttons each pass the user's choice back to
 * the host through a ShareCallback, record a click event and close the sheet.
 * GravityDialogFragment reads the overridden hooks for width, animation, gravity and outside-touch
 * behaviour. createContentView inflates dialog_share, and ButterKnife.bind routes the four button
 * clicks to onClick.
 */
package cn.raldatro.goodearn.ui.dialog;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.raldatro.goodearn.R;
import cn.raldatro.goodearn.datastatistics.DataStatistics;
import cn.raldatro.goodearn.datastatistics.LogType;
import cn.raldatro.goodearn.datastatistics.MyLoggerMo;

public class ShareDialog extends GravityDialogFragment {

    /**
     * Must be called before any button is tapped, because every onClick branch calls the listener
     * without a null check.
     */
    public void setListener(ShareCallback listener) {
        this.listener = listener;
    }

    public interface ShareCallback{
        void onShare();
        void onSaveToPhone();
    }

    private ShareCallback listener;

    @Override
    protected int getLayoutWidth() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    protected int getAnimStyle() {
        return R.style.AppStyle_Animation_Vertical;
    }

    @Override
    protected boolean isCancelOnTouchOutside() {
        // Returning false means a tap outside the sheet does not close it.
        return false;
    }

    @Override
    protected int getGravity() {
        return Gravity.BOTTOM;
    }

    public static ShareDialog newInstance() {
        return new ShareDialog();
    }


    @Override
    protected View createContentView(final Bundle savedInstanceState) {
        final View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_share, null, false);
        // Binding right after inflation attaches the four click ids to onClick; without it no
        // button would respond.
        ButterKnife.bind(this, view);

        return view;
    }


    /**
     * Each button sends a different share_channel value with the event: 0 for shareToWxCircle, 1
     * for shareToWxFriend, 3 for saveToPhone and 4 for moreFucntion. Only saveToPhone calls
     * onSaveToPhone; the other three call onShare.
     */
    @OnClick({R.id.shareToWxFriend, R.id.shareToWxCircle, R.id.saveToPhone, R.id.moreFucntion})
    public void onClick(View v) {
        // A fresh MyLoggerMo is made for each click, so no channel value carries over between
        // taps.
        MyLoggerMo myLoggerMo = new MyLoggerMo();
        switch (v.getId()){
            case R.id.shareToWxCircle:
                // Each branch runs the callback before logging and dismissing, so the host's
                // handler starts while the sheet is still attached.
                listener.onShare();
                myLoggerMo.share_channel = 0;
                DataStatistics.getInstance().collectParams(LogType.CLICK_APP_SHARE_BUTTON, myLoggerMo);
                dismiss();
                break;
            case R.id.shareToWxFriend:
                listener.onShare();
                myLoggerMo.share_channel = 1;
                DataStatistics.getInstance().collectParams(LogType.CLICK_APP_SHARE_BUTTON, myLoggerMo);
                dismiss();
                break;
            case R.id.saveToPhone:
                listener.onSaveToPhone();
                myLoggerMo.share_channel = 3;
                DataStatistics.getInstance().collectParams(LogType.CLICK_APP_SHARE_BUTTON, myLoggerMo);
                dismiss();
                break;
            case R.id.moreFucntion:
                listener.onShare();
                myLoggerMo.share_channel = 4;
                DataStatistics.getInstance().collectParams(LogType.CLICK_APP_SHARE_BUTTON, myLoggerMo);
                dismiss();
                break;
        }
    }
}
