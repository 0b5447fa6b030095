/*
 * Shows the signed-in user's profile and money figures on the "me" tab and routes taps on its
 * entries to other screens. The view is built once; refreshUser runs on each resume and each time
 * the tab is shown again, drawing the user saved in UserSession at once and then replacing it with
 * the api/user/info answer, which is also written back into the session. isGuest reads the same
 * session to decide both what showUser draws and whether onClick opens a screen or sends to login.
 * Each request is added to the base class's disposables.
 */
package cn.raldatro.goodearn.ui.activity.main.me;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.raldatro.goodearn.R;
import cn.raldatro.goodearn.UserSession;
import cn.raldatro.goodearn.model.User;
import cn.raldatro.goodearn.model.UserBean;
import cn.raldatro.goodearn.network.ApiService;
import cn.raldatro.goodearn.network.ErrorConsumer;
import cn.raldatro.goodearn.network.HttpResult;
import cn.raldatro.goodearn.network.NetworkErrorHandler;
import cn.raldatro.goodearn.network.RetrofitClient;
import cn.raldatro.goodearn.ui.GenericFragment;
import cn.raldatro.goodearn.ui.Navigator;
import cn.raldatro.goodearn.ui.activity.main.me.collection.MyCollectionActivity;
import cn.raldatro.goodearn.ui.activity.main.me.earnings.EarningsActivity;
import cn.raldatro.goodearn.ui.activity.main.me.friend.FriendActivity;
import cn.raldatro.goodearn.ui.activity.main.me.order.OrderDetailActivity;
import cn.raldatro.goodearn.ui.activity.main.me.settings.SettingsActivity;
import cn.raldatro.goodearn.ui.dialog.MentorWXDialog;
import cn.raldatro.goodearn.util.TextHelper;

import com.bumptech.glide.Glide;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

/**
 * 个人中心: the user's profile and money summary, and the entries to the "me" screens. A guest
 * sees a login prompt and is sent to login by every entry except 关于我们.
 */
public class MeFragment extends GenericFragment implements View.OnClickListener {

    /**
     * Doubles as the "already inflated" flag in onCreateView and as the guard in showUser.
     */
    private View rootView;
    private ImageView ivAvatar;
    private TextView tvNickname;
    private TextView tvInviteCode;
    private ImageView ivIdentity;
    /**
     * The three amount fields are written through TextHelper.formatMoney for a user, while the
     * guest state writes 0.00 into them directly.
     */
    private TextView tvCashAvailable;
    private TextView tvUnsettle;
    private TextView tvSettle;

    public static MeFragment newInstance() {
        return new MeFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated once and reused when the fragment recreates its view.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frag_me, container, false);
            ivAvatar = rootView.findViewById(R.id.me_avatar);
            tvNickname = rootView.findViewById(R.id.me_nickname);
            tvInviteCode = rootView.findViewById(R.id.me_invite_code);
            ivIdentity = rootView.findViewById(R.id.me_identity);
            tvCashAvailable = rootView.findViewById(R.id.me_cash_available);
            tvUnsettle = rootView.findViewById(R.id.me_unsettle);
            tvSettle = rootView.findViewById(R.id.me_settle);
            // Each id must exist in frag_me, or findViewById returns null and setOnClickListener
            // throws. me_header and me_settings lead to the same screen in onClick.
            int[] entries = {R.id.me_header, R.id.me_earnings, R.id.me_orders, R.id.me_friends,
                    R.id.me_collection, R.id.me_invite, R.id.me_mentor, R.id.me_settings, R.id.me_about};
            for (int id : entries) {
                rootView.findViewById(id).setOnClickListener(this);
            }
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so a login, logout or profile edit made in another activity shows
        // when the user comes back.
        refreshUser();
    }

    /**
     * MainActivity hides and shows the tab fragments, which does not run onResume, so the user is
     * refreshed here each time the tab comes back.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            refreshUser();
        }
    }

    /**
     * Shows the saved user at once, then asks api/user/info for fresh data and saves it into the
     * session, so the other screens read the same profile.
     */
    private void refreshUser() {
        // A guest gets the empty state and no request is sent.
        if (isGuest()) {
            showUser(null);
            return;
        }
        // isGuest has just found both loadUser() and its getUser() non-null, so this chain does
        // not meet null here.
        showUser(UserSession.loadUser().getUser());
        // Offline, the saved profile stays on screen until the next refresh.
        if (!NetworkErrorHandler.isNetworkAvailable()) {
            return;
        }
        disposables.add(RetrofitClient.createService(ApiService.class)
                .getUserInfo()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<HttpResult<UserBean>>() {
                    @Override
                    public void accept(HttpResult<UserBean> result) throws Exception {
                        // Only a code 0 answer with data changes anything; other codes and errors,
                        // whose listener is empty, leave the saved profile showing.
                        if (result != null && result.getCode() == 0 && result.getData() != null) {
                            // The session user is read again when the answer arrives. If loadUser
                            // returns null at that point, the fresh profile is still shown but not
                            // saved.
                            User user = UserSession.loadUser();
                            if (user != null) {
                                user.setUser(result.getData());
                                UserSession.saveUser(user);
                            }
                            showUser(result.getData());
                        }
                    }
                }, new ErrorConsumer(new ErrorConsumer.ErrorListener() {
                    @Override
                    public void onError(Throwable e) {
                    }
                })));
    }

    /**
     * A null user shows the guest state. Amounts are in fen and shown in yuan.
     */
    private void showUser(UserBean user) {
        // The answer can arrive after the fragment has left its activity; this guard keeps
        // Glide.with(this) and the views from being used then.
        if (rootView == null || !isAdded()) {
            return;
        }
        if (user == null) {
            Glide.with(this).load(R.drawable.ic_default_face).into(ivAvatar);
            tvNickname.setText("点击登录");
            tvInviteCode.setText("");
            ivIdentity.setVisibility(View.GONE);
            tvCashAvailable.setText("0.00");
            tvUnsettle.setText("0.00");
            tvSettle.setText("0.00");
            return;
        }
        Glide.with(this)
                .load(TextHelper.isNotBlank(user.getAvatar()) ? user.getAvatar() : R.drawable.ic_default_face)
                .into(ivAvatar);
        // Without a nickname, the mobile number is shown through TextHelper.maskPhone instead.
        tvNickname.setText(TextHelper.isNotBlank(user.getNickname()) ? user.getNickname() : TextHelper.maskPhone(user.getMobile()));
        // A blank invite code clears the line rather than showing the bare label.
        tvInviteCode.setText(TextHelper.isNotBlank(user.getInviteCode()) ? "邀请码：" + user.getInviteCode() : "");
        // Types 1 to 3 each have an identity badge; other types show none.
        if (user.getType() == 1) {
            ivIdentity.setVisibility(View.VISIBLE);
            ivIdentity.setImageResource(R.drawable.ic_partener);
        } else if (user.getType() == 2) {
            ivIdentity.setVisibility(View.VISIBLE);
            ivIdentity.setImageResource(R.drawable.ic_regimental_commander);
        } else if (user.getType() == 3) {
            ivIdentity.setVisibility(View.VISIBLE);
            ivIdentity.setImageResource(R.drawable.ic_senior_regimental_commander);
        } else {
            ivIdentity.setVisibility(View.GONE);
        }
        // For example, a cash balance of 1234 fen shows as 12.34.
        tvCashAvailable.setText(TextHelper.formatMoney(user.getCashAvailableCt()));
        tvUnsettle.setText(TextHelper.formatMoney(user.getUnsettleCt()));
        tvSettle.setText(TextHelper.formatMoney(user.getSettleCt()));
    }

    private boolean isGuest() {
        User user = UserSession.loadUser();
        // A logged-in flag alone is not enough. The saved User and its profile must both be
        // present, because refreshUser and the invite entry call loadUser().getUser() without any
        // further check.
        return !UserSession.isLoggedIn() || user == null || user.getUser() == null;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // About is handled before the guest check, so it opens for everyone.
        if (id == R.id.me_about) {
            startActivity(new Intent(getActivity(), AboutActivity.class));
            return;
        }
        // Every other entry needs a user.
        if (isGuest()) {
            Navigator.openLogin(getActivity());
            return;
        }
        switch (id) {
            case R.id.me_header:
            case R.id.me_settings:
                // The whole session User is passed in, as it is at the moment of the tap.
                startActivity(SettingsActivity.createIntent(getActivity(), UserSession.loadUser()));
                break;
            case R.id.me_earnings:
                startActivity(new Intent(getActivity(), EarningsActivity.class));
                break;
            case R.id.me_orders:
                startActivity(new Intent(getActivity(), OrderDetailActivity.class));
                break;
            case R.id.me_friends:
                startActivity(new Intent(getActivity(), FriendActivity.class));
                break;
            case R.id.me_collection:
                startActivity(new Intent(getActivity(), MyCollectionActivity.class));
                break;
            case R.id.me_invite:
                // The guest check above ensures the saved profile exists, so getUser() is non-null
                // here.
                Navigator.toInvite(getActivity(), UserSession.loadUser().getUser().getInviteCode());
                break;
            case R.id.me_mentor:
                // Shown through the child fragment manager, so the dialog is managed with this
                // fragment.
                MentorWXDialog.newInstance().show(getChildFragmentManager(), "MentorWXDialog");
                break;
        }
    }
}
