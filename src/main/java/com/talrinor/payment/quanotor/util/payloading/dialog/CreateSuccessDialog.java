/*
 * Shows a no-title, non-cancelable dialog on top of a CounterActivity, with its view built when
 * the dialog is first created rather than in the constructor. The view reads the activity's
 * payData to decide whether a logo and the button area appear. The button asks the activity to
 * load user access info and then closes the dialog. Both show and dismiss first check that the
 * activity is neither finishing nor destroyed, and only then act, so calls made during teardown
 * are dropped silently.
 */
package com.talrinor.payment.quanotor.util.payloading.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.talrinor.payment.quanotor.R;
import com.talrinor.payment.quanotor.counter.ui.pay.CounterActivity;
import com.talrinor.payment.quanotor.util.LocationUtil;
import com.talrinor.payment.quanotor.widget.CPButton;
import com.talrinor.payment.quanotor.widget.image.CPImageView;

public class CreateSuccessDialog extends Dialog {
    private Context context;
    public TextView userNameView;
    public TextView titleView;
    public TextView sendToUserView;
    private ImageView backImageView;

    private CPImageView  logoView;

    private FrameLayout buttonLayout;

    public CPButton setMobileButton;
    private View rootView;

    private CounterActivity counterActivity;

    /**
     * The context must be a CounterActivity; any other context fails the cast here with a
     * ClassCastException.
     */
    public CreateSuccessDialog(Context context) {
        super(context);
        this.context = context;
        counterActivity = (CounterActivity)context;
    }

    /**
     * True only for an Activity that is not finishing and that LocationUtil does not report as
     * destroyed; a non-Activity context always yields false, which blocks both show and dismiss.
     */
    private boolean isContextAlive(Context context) {
        return context instanceof Activity && !((Activity) context).isFinishing() && !LocationUtil.isActivityDestroyed((Activity) context,false);

    }

    private void initView() {
        rootView = LayoutInflater.from(context).inflate(R.layout.jdpay_new_user_create_success, null);
        userNameView = (TextView)rootView.findViewById(R.id.username);
        backImageView = (ImageView)rootView.findViewById(R.id.img_back);
        backImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissIfShowing();
            }
        });

        titleView = (TextView)rootView.findViewById(R.id.title);
        sendToUserView = (TextView)rootView.findViewById(R.id.send_to_user);

        buttonLayout = (FrameLayout)rootView.findViewById(R.id.layout_show_button);
        setMobileButton = (CPButton)rootView.findViewById(R.id.btn_set_mobile);

        logoView = (CPImageView)rootView.findViewById(R.id.jdpay_success_pop_logo);
        // When there is no payData, or it reports no logo, the logo is set to GONE, so it leaves
        // no empty space in the layout.
        if (counterActivity.payData!=null && counterActivity.payData.hasLogo()) {
            //设置logo
            logoView.setImageUrl(counterActivity.payData.displayInfo.displayData.getPaySetInfo().getLogo());
        } else {
            logoView.setVisibility(View.GONE);
        }

        /*
         *点击完成设置
         * */
        setMobileButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                counterActivity.loadAccessUserInfo(null,null);
                dismissIfShowing();
            }
        });


        // Reads payData without a null check, so onCreate requires payData, displayInfo and
        // displayData to be set; the button area shows only when isNeedSet returns true.
        if (((CounterActivity) context).payData.displayInfo.displayData.isNeedSet()) {
            buttonLayout.setVisibility(View.VISIBLE);
        } else {
            buttonLayout.setVisibility(View.GONE);
        }
        // requestWindowFeature has to be called before setContentView; calling it after content is
        // attached throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);//去除标题
        setContentView(rootView);
        setCancelable(false);
    }

    public void dismissIfShowing() {
        if (isShowing()) {
            dismiss();
        }

    }

    @Override
    public void dismiss() {
        if (isContextAlive(context) && isShowing()) {
            super.dismiss();
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }


    @Override
    public void show() {
        if (isContextAlive(context) && !isShowing()) {
            super.show();
        }

    }
}
