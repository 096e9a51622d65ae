/*
 * Shows an activity page in the inherited web view and, when the page carries a nonzero award
 * score, offers a red-packet dialog once the page reaches its end. onCreate reads the ad id, name
 * and score from the intent and decides whether the dialog may open. The page-end listener builds
 * and shows the dialog. Its open button calls requestAward, and the response switches the dialog
 * to a success state, a failure state or dismisses it.
 */
package com.garmeria.vender.user.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.garmeria.vender.user.R;
import com.garmeria.vender.user.callback.PageLimitListener;
import com.garmeria.vender.user.net.core.callback.JsonCallback;
import com.garmeria.vender.user.net.core.http.EntityRequest;
import com.garmeria.vender.user.net.custom.entity.ScoreAwardEntity;
import com.garmeria.vender.user.ui.BaseApplication;
import com.garmeria.vender.user.util.AppState;
import com.garmeria.vender.user.util.RequestParams2;
import com.garmeria.vender.user.util.ToastUtil;
import com.garmeria.vender.user.util.UserSession;
import com.garmeria.vender.user.view.DialogRedPackge;

/**
 * 活动详情
 */

public class ActDetailsActivity extends WebActivity {
	public static final String AD_ID_EXTRA = "ad_id";
	public static final String AD_NAME_EXTRA = "ad_name";
	public static final String AD_AWARD_SCORE_EXTRA = "ad_award_score";

	private String adId;
	private String adName;
	private String awardScore;
	/**
	 * Cleared once the dialog has been shown, or up front for a logged-out user, so the dialog
	 * opens at most once per activity.
	 */
	private boolean pendingOpen = true;

	private DialogRedPackge redPackDialog;

	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		adId = getIntent().getStringExtra(AD_ID_EXTRA);
		adName = getIntent().getStringExtra(AD_NAME_EXTRA);
		awardScore = getIntent().getStringExtra(AD_AWARD_SCORE_EXTRA);
		// A missing score becomes empty, which is not "0", so the page-end listener is still
		// installed.
		if (awardScore == null) {
			awardScore = "";
		}

		// A logged-out user with a score other than "0" is told to log in and never sees the
		// dialog. For example, a score of "10" while logged out still installs the listener, but
		// pendingOpen stays false.
		if (!UserSession.isLoggedIn() && !awardScore.equals("0")) {
			pendingOpen = false;
			ToastUtil.show(R.string.login_award_score_desc);
		}

		// A score of exactly "0" means no award, so no listener is installed.
		if (awardScore == null || awardScore.equals("0")) {
			return;
		}

		webView.setOnPageReachLimitListener(new PageLimitListener() {
			@Override public void onPageEnd() {
				if (pendingOpen) {
					// The dialog's init override refers to redPackDialog, so the field is assigned
					// here before show is called.
					redPackDialog = new DialogRedPackge(context) {
						@Override
						public void init() {
							redPackDialog.showUnopen();
							redPackDialog.unopenHolder.srcTv.setText(adName);
							redPackDialog.unopenHolder.open.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									// The open button is hidden while the progress bar shows, so
									// the request is not sent twice from this dialog.
									redPackDialog.unopenHolder.open.setVisibility(View.GONE);
									redPackDialog.unopenHolder.progressBar.setVisibility(View.VISIBLE);
									requestAward();
								}
							});
						}
					};
					redPackDialog.show();
					pendingOpen = false;
				}
			}
		});
	}

	private void requestAward() {
		JSONObject params = new JSONObject();
		params.put("uid", UserSession.getPhone());
		params.put("token", UserSession.getToken());
		params.put("adId", adId);
		RequestParams2.putCommonParams(params);
		RequestParams2.putLocationParams(params, "longLat", AppState.getLocation());
		EntityRequest.postEntityWithJson("https://api.server.example/api/requestScore",
				params, ScoreAwardEntity.class, new JsonCallback<ScoreAwardEntity>() {
					@Override
					public void onSuccess(ScoreAwardEntity data) {
						// Only a response with a payload refreshes the user data and shows the
						// added and total score; one without shows the failure state.
						if (data != null && data.data != null) {
							BaseApplication.loadUserData();
							redPackDialog.showOpenSuccess(data.data.addScore, data.data.totScore);
						} else {
							redPackDialog.showOpenFailure();
						}
					}
					@Override
					public void onError(int code, String msg, Throwable e) {
						super.onError(code, msg, e);
						// Code 100 keeps the dialog open and shows its failure state. Any other
						// error shows the server message, or a fallback asking the user to log in
						// again, and closes the dialog.
						if (code == 100) {
							redPackDialog.showOpenFailure();
						} else {
							ToastUtil.show(TextUtils.isEmpty(msg) ? "红包领取失败,请重新登录后再试~" : msg);
							redPackDialog.dismiss();
						}
					}
				});
	}
}
