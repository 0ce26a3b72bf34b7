package com.jd.toplife.activity;

import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jd.common.cache.DownloadInfo;
import com.jd.common.cache.HttpError;
import com.jd.common.cache.HttpGroup;
import com.jd.imageutil.ImageLoader;
import com.jd.toplife.R;
import com.jd.toplife.api.ImageUploadHelper;
import com.jd.toplife.api.UserResponse;
import com.jd.toplife.base.BaseActivity;
import com.jd.toplife.bean.UserBean;

/**
 * Profile: the avatar, nickname and sex of the "userBean" extra. The nickname is edited in
 * EditNikeNameActivity (result 1002, "nikeNameStr"), the sex in SelectSexActivity (result 1000,
 * "sexStr"); both save to the server themselves. The avatar is a picture picked from the gallery,
 * uploaded with ImageUploadHelper. Leaving hands the nickname and avatar back as "name" and "headUrl".
 */
public class PersonalInformationActivity extends BaseActivity {
    private static final int REQUEST_NICKNAME = 1;
    private static final int REQUEST_SEX = 2;
    private static final int REQUEST_PICTURE = 3;

    private UserBean userBean;
    private TextView nickNameText;
    private TextView sexText;
    private ImageView avatar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_information);
        setTitleText(getString(R.string.personal_information_title));
        // Without the extra the fields stay blank, but every row still opens its editor.
        userBean = (UserBean) getIntent().getSerializableExtra("userBean");
        avatar = (ImageView) findViewById(R.id.personal_avatar_iv);
        nickNameText = (TextView) findViewById(R.id.personal_nickname_tv);
        sexText = (TextView) findViewById(R.id.personal_sex_tv);
        if (userBean != null) {
            ImageLoader.loadCircleWithPlaceholder(this, userBean.getYunMidImageUrl(), avatar, R.drawable.default_user_icon, R.drawable.default_user_icon);
            nickNameText.setText(userBean.getNickname());
            sexText.setText(sexName(userBean.getGendar()));
        }
        findViewById(R.id.personal_nickname_rl).setOnClickListener(this);
        findViewById(R.id.personal_sex_rl).setOnClickListener(this);
        avatar.setOnClickListener(this);
    }

    /** Gender 0 is male, 1 female, anything else not set. */
    private String sexName(int gendar) {
        return gendar == 0 ? "男" : gendar == 1 ? "女" : "";
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.personal_nickname_rl:
                startActivityForResult(new Intent(this, EditNikeNameActivity.class)
                        .putExtra("initNickName", nickNameText.getText().toString()), REQUEST_NICKNAME);
                break;
            case R.id.personal_sex_rl:
                startActivityForResult(new Intent(this, SelectSexActivity.class)
                        .putExtra("initSex", sexText.getText().toString()), REQUEST_SEX);
                break;
            case R.id.personal_avatar_iv:
                // The gallery answers with a content Uri, which is resolved to a file path before
                // the upload.
                startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), REQUEST_PICTURE);
                break;
            default:
                super.onClick(v);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or editor may give no data, and all three results need it.
        if (data == null) {
            return;
        }
        // An empty nickname is ignored and the shown one stays.
        if (requestCode == REQUEST_NICKNAME && resultCode == 1002 && !TextUtils.isEmpty(data.getStringExtra("nikeNameStr"))) {
            nickNameText.setText(data.getStringExtra("nikeNameStr"));
        } else if (requestCode == REQUEST_SEX && resultCode == 1000) {
            // A missing or empty sexStr clears the shown sex.
            sexText.setText(data.getStringExtra("sexStr"));
        } else if (requestCode == REQUEST_PICTURE && resultCode == RESULT_OK) {
            // The upload's answer goes to pictureCallback, not to this activity.
            ImageUploadHelper.uploadUserPic(this, pictureCallback, PhotoPathHelper.UriResolver.getPath(this, data.getData()), "imageFile");
        }
    }

    /** The upload's answer is the user with the new picture. */
    private final HttpGroup.FullCallback pictureCallback = new HttpGroup.FullCallback() {
        @Override
        public void onReady() {
        }

        @Override
        public void onEnd(DownloadInfo info) {
            UserResponse response = new UserResponse();
            response.parseJson(info.getUrl());
            // An answer without a user leaves the avatar as it was.
            if (response.getUser() != null) {
                userBean = response.getUser();
                ImageLoader.loadCircleWithPlaceholder(PersonalInformationActivity.this, userBean.getYunMidImageUrl(), avatar, R.drawable.default_user_icon, R.drawable.default_user_icon);
            }
        }

        @Override
        public void onError(HttpError error) {
        }
    };

    @Override
    public void finish() {
        // Leaving always reports RESULT_OK with the shown nickname, changed or not. "headUrl" is
        // added only when a user is known.
        Intent result = new Intent();
        result.putExtra("name", nickNameText.getText().toString());
        if (userBean != null) {
            result.putExtra("headUrl", userBean.getYunMidImageUrl());
        }
        setResult(RESULT_OK, result);
        super.finish();
    }
}
