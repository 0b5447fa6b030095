package cn.raldatro.goodearn.ui.activity.messagepage;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.raldatro.goodearn.R;
import cn.raldatro.goodearn.model.home.UnReadMsg;
import cn.raldatro.goodearn.ui.GenericActivity;
import cn.raldatro.goodearn.ui.Navigator;
import cn.raldatro.goodearn.widget.CustomToolbar;

/**
 * 通知消息页
 * <p>
 */
public class MessagePage extends GenericActivity {

  @BindView(R.id.customToolbar)
  CustomToolbar customToolbar;

  @BindView(R.id.commissionNotice)
  RelativeLayout commissionNotice;

  @BindView(R.id.fansNotice)
  RelativeLayout fansNotice;

  @BindView(R.id.hasMessageArea)
  LinearLayout hasMessageArea;

  @BindView(R.id.unReadCommission)
  View unReadCommission;

  @BindView(R.id.unReadFans)
  View unReadFans;

  UnReadMsg unReadMsg;

  @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_message_page);
    ButterKnife.bind(this);
    setupLayout();
  }

  private void setupLayout() {
    if (getIntent().hasExtra("unReadMsg")) {
      unReadMsg = (UnReadMsg) getIntent().getSerializableExtra("unReadMsg");
      if (unReadMsg != null) {
        if (unReadMsg.getCommission() > 0) {
          unReadCommission.setVisibility(View.VISIBLE);
        }
        if (unReadMsg.getFan() > 0) {
          unReadFans.setVisibility(View.VISIBLE);
        }
      }
    }
    customToolbar.setTitle("通知消息", -1);
    customToolbar.setLeftImg(R.drawable.ic_back_white);
    customToolbar.setOnLeftTextClickListener(new CustomToolbar.LeftClickListener() {
      @Override public void onLeftClick() {
        goBack();
      }
    });
    customToolbar.setToolbarBackgroundColor(getResources().getColor(android.R.color.transparent));
    commissionNotice.setOnClickListener(this);
    fansNotice.setOnClickListener(this);
    hasMessageArea.setVisibility(View.VISIBLE);
  }

  private void goBack() {
    finish();
  }

  @Override public void onClick(View view) {
    super.onClick(view);
    int id = view.getId();
    switch (id) {
      case R.id.commissionNotice:
        Navigator.openCommissionDetail(this);
        break;
      case R.id.fansNotice:
        Navigator.openFansNoticeDetail(this);
        break;
    }
  }

  @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    if (requestCode == 1000) {
      if (unReadCommission != null) {
        unReadCommission.setVisibility(View.GONE);
      }
    } else if (requestCode == 2000) {
      if (unReadFans != null) {
        unReadFans.setVisibility(View.GONE);
      }
    }
  }
}
