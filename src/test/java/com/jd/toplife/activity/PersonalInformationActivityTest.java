package com.jd.toplife.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.jd.toplife.R;
import com.jd.toplife.Taps;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** Personal information from the account screen: nickname, sex and picture, each kept by the server. */
@RunWith(RobolectricTestRunner.class)
public class PersonalInformationActivityTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Starts the activity that from started for a result, like the system would. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T open(Activity from, ShadowActivity.IntentForResult started) throws Exception {
        // Robolectric does not start the target itself, so it is built from the intent's component
        // class with that same intent. The cast is unchecked, so the caller's type must match that
        // class.
        return (T) Robolectric.buildActivity((Class<T>) Class.forName(started.intent.getComponent().getClassName()), started.intent).setup().get();
    }

    /** The profile as the account screen opens it from the mine tab. */
    static PersonalInformationActivity profile(MainActivity main) throws Exception {
        // The phone icon opens the account screen, and its picture row starts the profile for a
        // result.
        Taps.tap(main.findViewById(R.id.iv_mine_phone));
        AccountManagerActivity account = MineScreens.follow(main);
        Taps.tap(account.findViewById(R.id.rl_personal_pic));
        return open(account, shadowOf(account).getNextStartedActivityForResult());
    }

    @Test
    public void theNicknameSexAndPictureChangeOnTheServerAndShowOnReturn() throws Exception {
        MineScreens.servers(true);
        PersonalInformationActivity profile = profile(MineTabTest.mineTab());
        assertEquals("林悦", text(profile, R.id.personal_nickname_tv));
        assertEquals("女", text(profile, R.id.personal_sex_tv));

        Taps.tap(profile.findViewById(R.id.personal_nickname_rl));
        ShadowActivity.IntentForResult nickStarted = shadowOf(profile).getNextStartedActivityForResult();
        EditNikeNameActivity nick = open(profile, nickStarted);
        ((EditText) nick.findViewById(R.id.et_nick_name)).setText(" Lin Yue ");
        Taps.tap(nick.findViewById(R.id.navigation_right_btn));
        MineScreens.await(nick::isFinishing);
        // Results are handed back by hand, with the nickname screen's own result code and intent.
        shadowOf(profile).receiveResult(nickStarted.intent, shadowOf(nick).getResultCode(), shadowOf(nick).getResultIntent());
        assertEquals("Lin Yue", text(profile, R.id.personal_nickname_tv));

        Taps.tap(profile.findViewById(R.id.personal_sex_rl));
        ShadowActivity.IntentForResult sexStarted = shadowOf(profile).getNextStartedActivityForResult();
        SelectSexActivity sex = open(profile, sexStarted);
        ListView sexes = (ListView) sex.findViewById(R.id.lv_select_sex);
        // Index 0 sends gender "0" and shows "男".
        Taps.tapItem(sexes, 0);
        MineScreens.await(() -> ShopRun.last("/user/EditUserSex") != null);
        // The request is awaited first, so it has gone out before the back press ends the screen
        // and sets its result.
        sex.onBackPressed();
        shadowOf(profile).receiveResult(sexStarted.intent, shadowOf(sex).getResultCode(), shadowOf(sex).getResultIntent());
        assertEquals("男", text(profile, R.id.personal_sex_tv));
        assertEquals("0", MineScreens.asked("/user/EditUserSex").getString("gender"));

        // the picture: the gallery answers a file of the test's
        Taps.tap(profile.findViewById(R.id.personal_avatar_iv));
        ShadowActivity.IntentForResult pick = shadowOf(profile).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        File picture = folder.newFile("avatar.jpg");
        // ImageIO writes a real 8x8 JPEG, so the picked file holds valid image data.
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(8, 8, java.awt.image.BufferedImage.TYPE_INT_RGB), "jpg", picture);
        shadowOf(profile).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        MineScreens.await(() -> ShopRun.last("/user/EditUserPic") != null);
        // The picture goes up as multipart, with a part named imageFile.
        assertTrue(ShopRun.last("/user/EditUserPic").params.get("multipart").contains("name=\"imageFile\""));
        // This waits the whole second for the upload's answer before the profile finishes.
        ShopRun.waitFor(1000, () -> false);
        profile.finish();
        // The result intent exists only after finish. It carries the server's new picture address
        // and the name.
        String headUrl = shadowOf(profile).getResultIntent().getStringExtra("headUrl");
        assertTrue(headUrl, headUrl.matches(".*/img/mid/avatar-[0-9a-f]+\\.jpg"));
        assertEquals("Lin Yue", shadowOf(profile).getResultIntent().getStringExtra("name"));

        // the mine tab shows the new name from the server
        MainActivity again = MineTabTest.mineTab();
        assertEquals("Lin Yue", MineTabTest.text(again, R.id.tv_mine_user_name));
    }

    @Test
    public void anEmptyNicknameIsRefusedBeforeItIsSent() throws Exception {
        MineScreens.servers(true);
        PersonalInformationActivity profile = profile(MineTabTest.mineTab());
        Taps.tap(profile.findViewById(R.id.personal_nickname_rl));
        EditNikeNameActivity nick = open(profile, shadowOf(profile).getNextStartedActivityForResult());
        ((EditText) nick.findViewById(R.id.et_nick_name)).setText("   ");
        Taps.tap(nick.findViewById(R.id.navigation_right_btn));

        assertEquals("请输入昵称", ShadowToast.getTextOfLatestToast());
        assertFalse(nick.isFinishing());
        assertNull(ShopRun.last("/user/EditNickName"));
    }
}
