/*
 * Runs the about screen, which shows the installed version name and, when upgrade data is present,
 * the new version and its feature tips. The upgrade data comes from the launching Intent under
 * "upgrade_vo", or from a version-info request sent when the check text is tapped and none is
 * held. That request's reply is parsed in the callback and posted as message 200 to uiHandler,
 * which calls showUpgrade. showUpgrade picks the visible layout by the type field and binds the
 * update button. A listener is registered on the app in onCreate and removed in onDestroy, and it
 * writes the progress text.
 */
package com.jd.toplife.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jd.app.TLApp;
import com.jd.common.cache.HttpError;
import com.jd.common.cache.HttpGroup;
import com.jd.common.cache.DownloadInfo;
import com.jd.common.cache.NetworkUtil;
import com.jd.common.cache.PrefUtils;
import com.jd.toplife.R;
import com.jd.toplife.base.BaseActivity;
import com.jd.toplife.bean.BaseVO;
import com.jd.toplife.bean.UpgradeVO;
import com.jd.toplife.request.VersionInfoRequests;
import com.jd.toplife.service.DownloadService;
import com.jd.toplife.utils.ToastUtils;
import com.jd.toplife.utils.ListUtils;
import com.jd.toplife.utils.DensityUtils;
import com.jd.toplife.utils.DeviceUtils;
import com.jd.toplife.utils.MaTracker;

import java.util.List;

public class AboutActivity extends BaseActivity {
	private ImageButton backButton;
	private LinearLayout checkLayout, newFunctionLayout;
	private RelativeLayout newVersionLayout;
	private TextView versionText, version2Text, newVersionText, checkUpgradeText, updateText, progressText, cancelText;
	private UpgradeVO upgradeInfo = null;

	/**
	 * The extra key "upgrade_vo" must match the one read back in onCreate; a null upgradeVO leaves
	 * the screen showing only the current version.
	 */
	public static void start(BaseActivity baseActivity, UpgradeVO upgradeVO) {
		Intent intent = new Intent(baseActivity, AboutActivity.class);
		intent.putExtra("upgrade_vo", upgradeVO);
		baseActivity.startActivity(intent);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		trackPage = "0064";
		backButton = (ImageButton) findViewById(R.id.about_back_ib);
		checkLayout = (LinearLayout) findViewById(R.id.about_check_ll);
		newVersionLayout = (RelativeLayout) findViewById(R.id.about_new_rl);
		newFunctionLayout = (LinearLayout) findViewById(R.id.about_new_function_ll);
		versionText = (TextView) findViewById(R.id.about_version_tv);
		version2Text = (TextView) findViewById(R.id.about_version2_tv);
		newVersionText = (TextView) findViewById(R.id.about_new_version_tv);
		checkUpgradeText = (TextView) findViewById(R.id.about_check_upgrade_tv);
		updateText = (TextView) findViewById(R.id.about_update_tv);
		progressText = (TextView) findViewById(R.id.about_progress_tv);
		cancelText = (TextView) findViewById(R.id.about_cancel_tv);
		// Both version labels are filled from the same format string and version name.
		versionText.setText(String.format(getString(R.string.about_current_version_text), DeviceUtils.getVersionName(this)));
		version2Text.setText(String.format(getString(R.string.about_current_version_text), DeviceUtils.getVersionName(this)));
		// getSerializableExtra gives null when the extra is absent, and showUpgrade then changes
		// nothing.
		upgradeInfo = (UpgradeVO) getIntent().getSerializableExtra("upgrade_vo");
		showUpgrade(upgradeInfo);

		// The app-level listener is removed again in onDestroy so the app stops calling into this
		// activity once it is gone.
		TLApp.getTLApp().addListener(progressListener);
		bindClickListeners();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		TLApp.getTLApp().removeListener(progressListener);
	}

	private void bindClickListeners() {
		// All three views route to onClick below, which dispatches on view id; updateText is not
		// bound here because its listener is set in showUpgrade.
		backButton.setOnClickListener(this);
		checkUpgradeText.setOnClickListener(this);
		cancelText.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.about_back_ib:
				finish();
				break;
			case R.id.about_check_upgrade_tv:
				if (upgradeInfo != null) {
					// Type 0 means no newer version, so only the latest-version toast is shown.
					if(upgradeInfo.getType() == 0) {
						ToastUtils.showAddCartResult(getString(R.string.about_latest_version_text));
						return;
					}
					showUpgrade(upgradeInfo);
				} else {
					// With no cached info, the server is asked and the answer reaches showUpgrade
					// through uiHandler on the main thread.
					requestUpgrade();
				}
				break;
			// Only the view visibility is swapped back here; no call is made to DownloadService.
			case R.id.about_cancel_tv:
				cancelText.setVisibility(View.GONE);
				progressText.setVisibility(View.GONE);
				updateText.setVisibility(View.VISIBLE);
				break;
		}
	}

	// shows the download progress, capped at 100%
	TLApp.ForegroundListener progressListener = new TLApp.ForegroundListener() {

		@Override
		public void onActivityCountChanged(int activityCount) {
			// Values of 99 and above are shown as 100, so 42 gives "…42%" and 99 gives "…100%".
			int ac = activityCount >= 99 ? 100 : activityCount;
			progressText.setText(getString(R.string.about_down_loading_text) + ac + "%");
		}
	};

	private void requestUpgrade() {
		VersionInfoRequests.requestVersionInfo(this, new HttpGroup.FullCallback() {
			@Override
			public void onReady() {

			}

			@Override
			public void onEnd(DownloadInfo info) {
				Gson gson = new Gson();
				// The reply text is taken from info.getUrl() and parsed as a BaseVO wrapper whose
				// data holds the UpgradeVO.
				BaseVO<UpgradeVO> baseVO = gson.fromJson(info.getUrl(), new TypeToken<BaseVO<UpgradeVO>>() {}.getType());
				UpgradeVO upgradeVO = baseVO.getData();
				// The result goes through uiHandler so that showUpgrade updates views on the
				// thread that created the handler. The fetched value is not stored in upgradeInfo,
				// so each later tap sends a new request.
				Message message = uiHandler.obtainMessage();
				message.what = 200;
				message.obj = upgradeVO;
				uiHandler.sendMessage(message);
			}

			@Override
			public void onError(HttpError error) {
				Message message = uiHandler.obtainMessage();
				// Code 500 falls into the default branch of handleMessage, so a failed request
				// leaves the screen unchanged.
				message.what = 500;
				uiHandler.sendMessage(message);
			}
		});
	}


	private void showUpgrade(final UpgradeVO upgradeVO) {
		if(upgradeVO != null) {
			String version = upgradeVO.getVersion();
			// A blank version keeps whatever text the label already had.
			if(!TextUtils.isEmpty(version)) {
				newVersionText.setText(String.format(getString(R.string.about_new_version_text), version));
			}

			List<String> tips = upgradeVO.getTips();
			// Earlier tip rows are replaced only when the new list is non-empty. Each tip becomes
			// a 14sp TextView with a 15dp top margin.
			if(ListUtils.isNotEmpty(tips)) {
				newFunctionLayout.removeAllViews();
				for (String tip : tips) {
					LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
					layoutParams.topMargin = DensityUtils.dip2px(this , 15.0F);
					TextView textView = new TextView(this);
					textView.setLayoutParams(layoutParams);
					textView.setText(tip);
					textView.setTextSize(TypedValue.COMPLEX_UNIT_SP ,14);
					textView.setTextColor(getResources().getColor(R.color.font_A_assistant_color_black));
					newFunctionLayout.addView(textView, layoutParams);
				}
			}
			// Any non-zero type, not just 1 or 2, shows the new-version layout.
			if(upgradeVO.getType() != 0) {
				checkLayout.setVisibility(View.GONE);
				newVersionLayout.setVisibility(View.VISIBLE);
			} else {
				checkLayout.setVisibility(View.VISIBLE);
				newVersionLayout.setVisibility(View.GONE);
			}
			// The listener captures this upgradeVO, so each call to showUpgrade replaces the one
			// used on the next click.
			updateText.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					MaTracker.trackEventWithFloor("TOPLIFE_201802022|97",null,null,null,null,null,"");
					if(upgradeVO.getType() == 1) {
						// On type 1, a background download starts only when the Wi-Fi preference
						// is set and the network type is "wifi"; UpgradeActivity opens in either
						// case.
						if(PrefUtils.getBoolean("UPGRADE_TOPLIFE_WIFI_STATE") && NetworkUtil.getNetworkType(AboutActivity.this).equals("wifi")) {
							Intent intent = new Intent(AboutActivity.this, DownloadService.class);
							intent.putExtra("upgrade_vo", upgradeVO);
							startService(intent);
						}
						UpgradeActivity.start(AboutActivity.this, upgradeVO);
					} else if (upgradeVO.getType() == 2) {
						updateText.setVisibility(View.GONE);
						cancelText.setVisibility(View.VISIBLE);
						progressText.setVisibility(View.VISIBLE);
						Intent intent = new Intent(AboutActivity.this, DownloadService.class);
						intent.putExtra("upgrade_vo", upgradeVO);
						startService(intent);
					}
				}
			});

		}
	}

	private Handler uiHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 200:
					// msg.obj is null when the reply had no data, and showUpgrade then skips it.
					UpgradeVO upgradeVO = (UpgradeVO) msg.obj;
					showUpgrade(upgradeVO);
					break;
				default:
					break;
			}
			super.handleMessage(msg);
		}
	};
}
