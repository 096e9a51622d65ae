/*
 * Shows the account tab. refreshUserInfo reads the user from UserSession on every onResume and
 * after logout, switches the phone and login controls, and fills the settings rows with order
 * count, score, upline and downline counts. The point rows show only for a logged-in master, the
 * owner row otherwise. Click handlers open other screens, and those needing an account first call
 * UserSession.redirectToLoginIfNeeded and stop when it returns true. onActivityResult turns any
 * result into an error text through ActivityResultParser and shows it when non-empty.
 */
package com.garmeria.vender.user.ui.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.garmeria.vender.user.R;
import com.garmeria.vender.user.ui.activity.AboutActivity;
import com.garmeria.vender.user.ui.activity.ConsumeRecordsActivity;
import com.garmeria.vender.user.ui.activity.FeedbackActivity;
import com.garmeria.vender.user.ui.activity.LoginActivity;
import com.garmeria.vender.user.ui.activity.MyDownlineActivity;
import com.garmeria.vender.user.ui.activity.MyPointActivity;
import com.garmeria.vender.user.ui.activity.MyPointLineActivity;
import com.garmeria.vender.user.ui.activity.MyQrcodeActivity;
import com.garmeria.vender.user.ui.activity.MyUplineActivity;
import com.garmeria.vender.user.ui.activity.RechargeActivity;
import com.garmeria.vender.user.ui.activity.ResetPwdActivity;
import com.garmeria.vender.user.ui.activity.WebActivity;
import com.garmeria.vender.user.util.StringUtils;
import com.garmeria.vender.user.util.ToastUtil;
import com.garmeria.vender.user.util.UserSession;
import com.garmeria.vender.user.view.DialogConfirm;
import com.garmeria.vender.user.view.SettingsView;
import com.garmeria.vender.user.vo.UserData;
import com.yo.libs.result.ActivityResultParser;

public class TabMeFragement extends BaseFragment {
  private static final int REQUEST_CODE_RESET_PWD = 402;
  /**
   * Snapshot from the last refreshUserInfo; click handlers read upline and downline from it, so it
   * may lag the session until the next resume.
   */
  private UserData userData;

  @Bind(R.id.phone)
  TextView phoneTv;
  @Bind(R.id.login)
  TextView loginTv;
  @Bind(R.id.logout)
  TextView logoutTv;
  @Bind(R.id.consumeRecords)
  SettingsView consumeRecordsSV;
  @Bind(R.id.accountScore)
  SettingsView accountScoreSV;
  @Bind(R.id.myUpline)
  SettingsView myUplineSV;
  @Bind(R.id.myDownline)
  SettingsView myDownlineSV;
  @Bind(R.id.want_be_owner)
  SettingsView wantBeOwnerSV;
  @Bind(R.id.myPoint)
  SettingsView myPointSV;
  @Bind(R.id.myPointLine)
  SettingsView myPointLineSV;

  @Override
  public int getLayoutId() {
    return R.layout.fragment_tab_me;
  }

  @Override
  public void initView() {
  }


  @Override
  public void onResume() {
    super.onResume();
    // Refreshing on each resume shows state that changed while another screen was on top.
    refreshUserInfo();
  }

  private void refreshUserInfo() {
    // The fields below are read whether or not the user is logged in, so getUser must return an
    // object here even after UserSession.clear.
    userData = UserSession.getUser();
    if (UserSession.isLoggedIn()) {
      phoneTv.setVisibility(View.VISIBLE);
      loginTv.setVisibility(View.GONE);
      logoutTv.setVisibility(View.VISIBLE);
      phoneTv.setText(StringUtils.formatPhone(UserSession.getPhone()));
    } else {
      phoneTv.setVisibility(View.GONE);
      loginTv.setVisibility(View.VISIBLE);
      logoutTv.setVisibility(View.GONE);
    }

    int num = userData.unpicked_order_num;
    // Example: 3 unpicked orders shows the prompt formatted with 3; 0 or a negative count hides
    // it.
    if (num > 0) {
      consumeRecordsSV.showPrompt();
      consumeRecordsSV.promptTv.setText(String.format(getString(R.string.unpick_goods), num));
    } else {
      consumeRecordsSV.hidePrompt();
    }

    accountScoreSV.textTv.setText(String.format(getString(R.string.account_score), userData.total_score));

    // An empty upline id falls back to the nothing string, which still goes through formatPhone.
    String uplineText = StringUtils.isEmpty(userData.upline_id) ? getString(R.string.nothing) : userData.upline_id;
    myUplineSV.promptTv.setText(StringUtils.formatPhone(uplineText));

    myDownlineSV.promptTv.setText(String.format(getString(R.string.how_many), userData.downline_num));

    // The point rows need both a session and isMaster; otherwise the owner row shows and the point
    // rows hide.
    if(UserSession.isLoggedIn() && userData.isMaster()) {
      wantBeOwnerSV.setVisibility(View.GONE);

      myPointSV.setVisibility(View.VISIBLE);
      myPointLineSV.setVisibility(View.VISIBLE);
      myPointSV.promptTv.setText(String.format(getString(R.string.how_many), userData.point_num));
    } else {
      wantBeOwnerSV.setVisibility(View.VISIBLE);

      myPointSV.setVisibility(View.GONE);
      myPointLineSV.setVisibility(View.GONE);
    }

  }

  @OnClick(R.id.header)
  void onHeaderClick() {
    // Tapping the header opens login only when logged out; otherwise it does nothing.
    if (!UserSession.isLoggedIn()) {
      login();
    }
  }

  @OnClick(R.id.login)
  void login() {
    startActivity(new Intent(activity, LoginActivity.class));
  }

  @OnClick(R.id.logout)
  void logout() {
    // The session is cleared only on confirmation; refreshUserInfo then redraws the tab in its
    // logged-out state.
    DialogConfirm dialog = new DialogConfirm(context) {
      @Override
      public void init() {
        getTitleTv().setText(R.string.warm_prompt);
        getTextTv().setText(R.string.exit_prompt);
        setOkListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            dismiss();
            UserSession.clear();
            refreshUserInfo();
            ToastUtil.show(R.string.exit_success);
          }
        });
      }
    };
    dialog.show();
  }

  @OnClick(R.id.consumeRecords)
  void onConsumeRecordsClick() {
    // A true result stops here, so the records screen opens only when no login redirect was
    // needed.
    if (UserSession.redirectToLoginIfNeeded(activity)) {
      return;
    }
    startActivity(new Intent(context, ConsumeRecordsActivity.class));
  }

  @OnClick(R.id.accountScore)
  void onAccountScoreClick() {
    if (UserSession.redirectToLoginIfNeeded(activity)) return;
    startActivity(new Intent(context, RechargeActivity.class));
  }

  @OnClick(R.id.myQrcode)
  void onMyQrcodeClick() {
    Intent intent = new Intent(context, MyQrcodeActivity.class);
    startActivity(intent);
  }

  @OnClick(R.id.myUpline)
  void onMyUplineClick() {
    if (UserSession.redirectToLoginIfNeeded(activity)) {
      return;
    }
    Intent intent = new Intent(context, MyUplineActivity.class);
    // The upline id goes as the phone extra only when non-empty; otherwise the screen starts
    // without it.
    if (!StringUtils.isEmpty(userData.upline_id)) {
      intent.putExtra("phone", userData.upline_id);
    }
    startActivity(intent);
  }

  @OnClick(R.id.myDownline)
  void onMyDownlineClick() {
    if (UserSession.redirectToLoginIfNeeded(activity)) {
      return;
    }
    // Zero downlines shows a toast instead of opening the downline screen.
    if (userData.downline_num == 0) {
      ToastUtil.show(R.string.no_downline);
      return;
    }
    startActivity(new Intent(context, MyDownlineActivity.class));
  }

  @OnClick(R.id.want_be_owner)
  void onWantBeOwnerClick() {
    // Opened without a login check, since this row also shows to logged-out users.
    WebActivity.open(activity, "http://api.shop.example/page/joinGuidance");
  }

  @OnClick(R.id.myPoint)
  void onMyPointClick() {
    // No login check here; refreshUserInfo shows this row only to a logged-in master.
    startActivity(new Intent(activity, MyPointActivity.class));
  }

  @OnClick(R.id.myPointLine)
  void onMyPointLineClick() {
    startActivity(new Intent(activity, MyPointLineActivity.class));
  }

  @OnClick(R.id.modifyPwd)
  void modifyPwd() {
    Intent intent = new Intent(activity, ResetPwdActivity.class);
    // The type extra is set to TYPE_RESET_PWD; the screen starts without a request code, so no
    // result returns here.
    intent.putExtra(ResetPwdActivity.EXTRA_TYPE, ResetPwdActivity.TYPE_RESET_PWD);
    startActivity(intent);
  }

  @OnClick(R.id.feedback)
  void onFeedbackClick() {
    startActivity(new Intent(context, FeedbackActivity.class));
  }

  @OnClick(R.id.about)
  void onAboutClick() {
    startActivity(new Intent(context, AboutActivity.class));
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);

    // parse yields an error text for this result; an empty text means there is nothing to show.
    String err = ActivityResultParser.parse(requestCode, resultCode, data);
    if (!StringUtils.isEmpty(err)) {
      ToastUtil.show(err);
    }
  }

}
