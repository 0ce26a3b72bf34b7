package com.jd.toplife.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.jd.app.TLApp;
import com.jd.toplife.R;
import com.jd.toplife.base.BaseActivity;
import com.jd.toplife.bean.UpgradeVO;
import com.jd.toplife.service.DownloadService;

/**
 * Upgrade prompt: shows the new version and its notes. "Upgrade" starts DownloadService with the
 * same upgrade_vo extra as the splash and the about page, then shows its progress. A forced
 * upgrade (type 1) has no "later": back leaves the app; otherwise "later" goes on to the main tab.
 */
public class UpgradeActivity extends BaseActivity {
    private UpgradeVO upgradeVO;
    private TextView progressText;

    public static void start(Activity activity, UpgradeVO upgradeVO) {
        Intent intent = new Intent(activity, UpgradeActivity.class);
        intent.putExtra("upgrade_vo", upgradeVO);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upgrade);
        upgradeVO = (UpgradeVO) getIntent().getSerializableExtra("upgrade_vo");
        TextView versionText = (TextView) findViewById(R.id.upgrade_version_tv);
        TextView tipsText = (TextView) findViewById(R.id.upgrade_tips_tv);
        TextView updateText = (TextView) findViewById(R.id.upgrade_update_tv);
        TextView laterText = (TextView) findViewById(R.id.upgrade_later_tv);
        progressText = (TextView) findViewById(R.id.upgrade_progress_tv);
        versionText.setText(String.format(getString(R.string.upgrade_version_text), upgradeVO.getVersion()));
        tipsText.setText(TextUtils.join("\n", upgradeVO.getTips()));
        laterText.setVisibility(upgradeVO.getType() == 1 ? View.GONE : View.VISIBLE);
        updateText.setOnClickListener(this);
        laterText.setOnClickListener(this);
        TLApp.getTLApp().addListener(progressListener);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        TLApp.getTLApp().removeListener(progressListener);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.upgrade_update_tv:
                v.setVisibility(View.GONE);
                progressText.setVisibility(View.VISIBLE);
                Intent intent = new Intent(this, DownloadService.class);
                intent.putExtra("upgrade_vo", upgradeVO);
                startService(intent);
                break;
            case R.id.upgrade_later_tv:
                MainActivity.openTab(this, 0);
                finish();
                break;
            default:
                super.onClick(v);
        }
    }

    @Override
    public void onBackPressed() {
        if (upgradeVO.getType() == 1) {
            moveTaskToBack(true);
        } else {
            MainActivity.openTab(this, 0);
            finish();
        }
    }

    private final TLApp.ForegroundListener progressListener = new TLApp.ForegroundListener() {
        @Override
        public void onActivityCountChanged(int progress) {
            progressText.setText(getString(R.string.about_down_loading_text) + Math.min(progress, 100) + "%");
        }
    };
}
