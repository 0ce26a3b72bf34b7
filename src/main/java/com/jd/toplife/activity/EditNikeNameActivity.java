/*
 * Lets the user edit a nickname, posts it to the server and returns the new name to the caller on
 * success. initData fills the field from the "initNickName" extra and shows the clear icon only
 * while the field has text. The top-right button trims the input, rejects an empty value and sends
 * the name through PostRequests with this activity as the callback. onEnd reads the reply's
 * success flag, then either sets result code 1002 with the name and finishes, or shows the
 * server's message.
 */
package com.jd.toplife.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.jd.common.cache.DownloadInfo;
import com.jd.common.cache.HttpError;
import com.jd.common.cache.HttpGroup;
import com.jd.toplife.R;
import com.jd.toplife.base.BaseActivity;
import com.jd.toplife.api.PostRequests;
import com.jd.toplife.utils.StringUtils;
import com.jd.toplife.utils.ToastUtils;

import java.util.HashMap;

import org.json.JSONObject;

public class EditNikeNameActivity extends BaseActivity implements HttpGroup.FullCallback{

    private ImageView deleteButton;
    private EditText nickNameEdit;
    private String nickName = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_edit_nick_name);

        findViews();
        initData();
        bindListeners();

    }

    private void bindListeners() {
        deleteButton.setOnClickListener(this);
    }

    private void initData() {
        setTitleRes(R.string.edit_nickName_str);
        setRightButton(0, R.color.transparent_background, R.string.make_sure_str);
        // nickName also holds the value that was sent, which onEnd returns; each confirm tap
        // overwrites it.
        nickName = getIntent().getStringExtra("initNickName");
        if (!StringUtils.isNullOrEmpty(nickName)) {
            nickNameEdit.setText(nickName);
            // The cursor is placed at the end so typing continues after the current name.
            nickNameEdit.setSelection(nickName.length());
        }

        nickNameEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0) {
                    deleteButton.setVisibility(View.VISIBLE);
                }
                else {
                    // INVISIBLE keeps the icon's space in the layout, so the field does not shift
                    // when it empties.
                    deleteButton.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    private void findViews() {
        deleteButton = (ImageView) findViewById(R.id.iv_edit_nick_name_delete);
        nickNameEdit = (EditText) findViewById(R.id.et_nick_name);
    }

    private boolean isNotEmpty(String str) {
        return !TextUtils.isEmpty(str);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_edit_nick_name_delete:
                // The hint is cleared too, so the field is fully blank after the tap.
                nickNameEdit.setHint("");
                nickNameEdit.setText("");
                break;
            case R.id.navigation_right_btn:
                // Input is trimmed, so a name made only of spaces becomes empty and is rejected
                // with a toast.
                nickName = nickNameEdit.getText().toString().trim();
                if (StringUtils.isNullOrEmpty(nickName)) {
                    Toast.makeText(this, "请输入昵称", Toast.LENGTH_SHORT).show();
                    return;
                } else if (!isNotEmpty(nickName)) {
                    Toast.makeText(this, this.getString(R.string.personal_information_nickName_hint), Toast.LENGTH_SHORT).show();
                    return;
                }
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("nickName", nickName);
                // The name is posted to user/EditNickName, and the reply arrives in onEnd.
                PostRequests.postRequestWithFlag(this, this, 1, "user/EditNickName", params, false, 1015, false);
                break;
        }
    }


    @Override
    public void onReady() {

    }

    @Override
    public void onEnd(DownloadInfo info) {
        try {
            JSONObject dataObject = new JSONObject(info.getUrl());

            JSONObject data = null;
            // Missing or null fields leave data null and success false, which takes the failure
            // branch.
            if (!dataObject.isNull("data")) {
                data = dataObject.getJSONObject("data");
            }
            boolean success = false;
            if (!dataObject.isNull("success")) {
                success = dataObject.getBoolean("success");
            }
            if (success) {
                Intent nickIntent = new Intent();
                nickIntent.putExtra("nikeNameStr", nickName);
                // Result code 1002 with extra "nikeNameStr" carries the trimmed name that was
                // sent.
                setResult(1002, nickIntent);
                finish();
            } else {
                // On failure the server's message is shown, or a default text when the reply has
                // none.
                ToastUtils.showAddCartResult(dataObject.optString("message", "修改失败"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A failed request is ignored here, so the user stays on the screen.
     */
    @Override
    public void onError(HttpError error) {

    }
}
