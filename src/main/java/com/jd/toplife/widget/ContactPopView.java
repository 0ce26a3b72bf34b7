/*
 * The content view of a contact popup, showing the service phone number, an online-contact row and
 * a cancel button. A tap on any registered item runs its action, then dismisses the PopupWindow
 * given through setwin and hides the optional cover view. The phone row starts a call with
 * ACTION_CALL. The online row opens WebViewActivity with the stored URL, going through
 * LoginActivity first when UserManager's isExistsA2 or isExistsUserInfo is false. toPhoneOrWeb
 * chooses between that web page and a confirm-dial dialog, depending on whether it gets a
 * non-empty URL.
 */
package com.jd.toplife.widget;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jd.toplife.R;
import com.jd.toplife.activity.WebViewActivity;
import com.jd.toplife.base.BaseActivity;
import com.jd.toplife.login.LoginActivity;
import com.jd.toplife.utils.UserManager;

public class ContactPopView extends LinearLayout implements View.OnClickListener {

    private PopupWindow win;
    private Activity activity;
    private String phone;
    private View cover;
    private TextView cancelTxt;
    private TextView phoneTxt;
    private LinearLayout phoneLayout;
    private LinearLayout onlineLayout;
    private String onlineContactUrl;

    /**
     * The activity is cast to BaseActivity on the login path, so it has to be one when that path
     * is taken.
     */
    public ContactPopView(Activity context, String phone) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.contact_service_pop, this, true);
        activity = context;
        this.phone = phone;
        initView();
    }

    public ContactPopView(Activity context, String phone, View cover) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.contact_service_pop, this, true);
        activity = context;
        this.phone = phone;
        // The cover is optional. The two-argument constructor leaves it null, so nothing extra is
        // hidden on close.
        this.cover = cover;
        initView();
    }

    private void initView() {

        // The container is registered only so that a tap on the background falls through the
        // switch and just closes the popup.
        findViewById(R.id.container).setOnClickListener(this);

        cancelTxt = (TextView) this.findViewById(R.id.btn_cancel);
        cancelTxt.setOnClickListener(this);
        cancelTxt.setBackgroundColor(Color.parseColor("#000000"));

        phoneTxt = (TextView)this.findViewById(R.id.phone);
        phoneTxt.setText(phone);
        phoneTxt.setTextColor(Color.parseColor("#999999"));
        phoneLayout = (LinearLayout) this.findViewById(R.id.phone_layout);
        phoneLayout.setOnClickListener(this);

        onlineLayout = (LinearLayout) this.findViewById(R.id.contact_online);
        // Neither constructor sets onlineContactUrl, so the online row starts hidden until
        // setOnlineContactUrl gets a non-empty URL.
        onlineLayout.setVisibility(!TextUtils.isEmpty(onlineContactUrl) ? VISIBLE : GONE);
        onlineLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.phone_layout:
                // ACTION_CALL places the call directly without showing the dialer, which on
                // Android requires the CALL_PHONE permission.
                Intent callIndent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
                activity.startActivity(callIndent);
                break;
            case R.id.contact_online:
                Intent intent = new Intent();
                intent.putExtra("url", onlineContactUrl);
                intent.putExtra("title", "Lumora时尚顾问");
                intent.setClass(activity, WebViewActivity.class);
                // Both checks must pass to open the page directly. Otherwise the prepared intent
                // goes to startAfterLogin.
                if (UserManager.getInstance().isExistsA2() && UserManager.getInstance().isExistsUserInfo()){
                    activity.startActivity(intent);
                } else {
                    LoginActivity.startAfterLogin((BaseActivity) activity, intent);
                }
                break;
        }
        // Runs after every click, including cancel and the container, so any registered tap closes
        // the popup and its cover.
        if (win != null)
            win.dismiss();
        if (cover != null)
            cover.setVisibility(View.GONE);
    }

    public void setwin(PopupWindow window) {
        win = window;
    }

    /**
     * Stores the URL before branching. A non-empty URL dismisses win, so setwin must have been
     * called first, and then opens the page. Null or empty shows the dial dialog instead.
     */
    public void toPhoneOrWeb(String onlineContactUrl) {

        this.onlineContactUrl = onlineContactUrl;
        if (!TextUtils.isEmpty(onlineContactUrl)) {
            win.dismiss();
            Intent intent = new Intent();
            intent.putExtra("url", onlineContactUrl);
            intent.putExtra("title", "Lumora时尚顾问");
            intent.setClass(activity, WebViewActivity.class);
            if (UserManager.getInstance().isExistsA2() && UserManager.getInstance().isExistsUserInfo()){
                activity.startActivity(intent);
            } else {
                LoginActivity.startAfterLogin((BaseActivity) activity, intent);
            }
        } else {
            call();
        }
    }

    /**
     * onlineLayout exists once the constructor has run, so this can be called any time after
     * construction to show or hide the row.
     */
    public void setOnlineContactUrl(String onlineContactUrl) {
        this.onlineContactUrl = onlineContactUrl;
        onlineLayout.setVisibility(TextUtils.isEmpty(onlineContactUrl) ? GONE : VISIBLE);
    }

    private void call() {
        DialogHelper.create(activity).setTheme(R.style.alert)
                .setMessage(phone)
                .setCancelable(true)
                .setMessageColor(R.color.font_A_assistant_color_black)
                .setPositiveButton("呼叫", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // ACTION_DIAL only opens the dialer with the number filled in, so the user
                        // still confirms the call there.
                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        activity.startActivity(intent);
                        dialog.dismiss();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                }).create().show();
    }
}
