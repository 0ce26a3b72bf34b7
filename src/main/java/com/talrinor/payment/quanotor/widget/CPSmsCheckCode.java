/*
 * Composite SMS check-code input made of a tip line, an edit box and a send button, all inflated
 * from one layout. Clicks on the send button go to the listener set through setOnClickListener.
 * Callers drive the button's countdown with startCountDown and stopCountDown. One CountDownTimer,
 * built during inflation, disables the button while it runs, rewrites its label each second and
 * re-enables it with a resend label at the end.
 */
package com.talrinor.payment.quanotor.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talrinor.payment.quanotor.R;
import com.talrinor.payment.quanotor.widget.edit.CPCheckCodeEdit;
import com.talrinor.payment.quanotor.widget.edit.CPEdit;
import com.talrinor.payment.quanotor.widget.input.CPXInput;

public class CPSmsCheckCode extends LinearLayout{

    /**
     * Read only once, when init builds the timer, so changing it later does not alter the
     * countdown length; field initializers run before the constructor body, so it already holds 61
     * there.
     */
    private int timeoutSeconds = 61;
    
    private TextView tipView = null;
    private ViewGroup editLayout = null;
    private CPCheckCodeEdit checkCodeEdit = null;
    private CPButton sendButton = null;
    
    private CountDownTimer countDownTimer = null;
    
    public CPSmsCheckCode(Context context, AttributeSet attrs) {
        super(context, attrs);

        init(context, attrs);
    }

    public CPSmsCheckCode(Context context) {
        super(context);
        init(context, null);
    }
    
    private OnClickListener clickListener = null;
    /**
     * Initialized before init runs, so the send button receives this forwarding listener and not
     * null; it passes the send button itself as v.
     */
    private OnClickListener innerClickListener = new OnClickListener() {
        
        @Override
        public void onClick(View v) {
            if(clickListener != null) {
                clickListener.onClick(v);
            }
        }
    };

    private void init(Context context, AttributeSet attrs){
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.jdpay_cp_sms_checkcode, this);
        
        // Reads the optional height and keep-left flags from the same styleable the input widgets
        // use; a height of 0 keeps the edit layout's height from XML.
        TypedArray tArray = context.obtainStyledAttributes(attrs, R.styleable.jdpay_cp_input);
        int defineHeight = tArray.getDimensionPixelSize(R.styleable.jdpay_cp_input_jdpay_height, 0);
        boolean isKeepLeft = tArray.getBoolean(R.styleable.jdpay_cp_input_jdpay_keepLeft, false);
        tArray.recycle();
        
        editLayout = (ViewGroup)rootView.findViewById(R.id.jdpay_sms_edit_layout);
        if(defineHeight != 0){
            ((LinearLayout.LayoutParams)editLayout.getLayoutParams()).height = defineHeight;
        }
        
        tipView = (TextView)rootView.findViewById(R.id.sms_tip);
        checkCodeEdit = (CPCheckCodeEdit)rootView.findViewById(R.id.edit_sms_checkcode);
        if(isKeepLeft) checkCodeEdit.setKeepleft(true);
        checkCodeEdit.setRightIconLoader(new CPEdit.RightIconLoader() {
            
            @Override
            public Drawable getIcon() {
                return null;
            }
            
            @Override
            public void onClear() {

            }
        });
        
        sendButton = (CPButton)rootView.findViewById(R.id.btn_sms_send);
        sendButton.setText(getContext().getString(R.string.common_sms_send));
        sendButton.setOnClickListener(innerClickListener);
        
        // Runs 61 seconds in 1-second steps; onTick uses integer division by 1000, so 60,400 ms
        // left shows as 60.
        countDownTimer = new CountDownTimer(1000*timeoutSeconds, 1000) {// 参数millisInFuture总倒计时时间,
                                                                        // 参数countDownInterval间隔时间:

            @Override
            public void onTick(long millisUntilFinished) {
                sendButton.setText(String.format(getContext().getString(R.string.common_sms_send_click), millisUntilFinished / 1000));
                sendButton.setEnabled(false);
            }

            @Override
            public void onFinish() {
                sendButton.setText(getContext().getString(R.string.common_sms_resend));
                sendButton.setEnabled(true);
            }
        };
    }
    
    /**
     * 从发送点击开启短信倒计时
     */
    public void startCountDown() {
        // Disables the button immediately so it cannot be pressed again before the first tick
        // arrives.
        sendButton.setEnabled(false);
        countDownTimer.start();
    }
    
    /**
     * 停止短信倒计时
     */
    public void stopCountDown() {
        // Cancelling stops further ticks, and onFinish does not run after cancel, so the label and
        // the enabled state are restored here.
        countDownTimer.cancel();
        sendButton.setText(getContext().getString(R.string.common_sms_send));
        sendButton.setEnabled(true);
    }
    
    /**
     * 隐藏提示信息
     */
    public void hideTip() {
        tipView.setVisibility(View.GONE);
    }
    
    /**
     * 获取短信验证码
     * 
     * @return 短信验证码
     */
    public String getCheckCode() {
        if (checkCodeEdit != null) { return checkCodeEdit.getText(); }
        return null;
    }
    
    public CPXInput getCheckCodeEdit() {
        return checkCodeEdit;
    }

    public CPEdit getEdit(){
        return checkCodeEdit.getEdit();
    }
    /**
     * 设置短信验证码
     * 
     * @param checkCode  短信验证码
     */
    public void setCheckCode(String checkCode) {
        if (checkCodeEdit != null) {
            checkCodeEdit.setText(checkCode);
        }
    }
    
    public void setEditBackgroundDark(){
        if (editLayout != null) {
            editLayout.setBackgroundColor(getContext().getResources().getColor(R.color.pay_bg_message));
        }
        if (checkCodeEdit != null){
            checkCodeEdit.getEdit().setBackgroundColor(getContext().getResources().getColor(R.color.pay_bg_message));
        }
    }

    /**
     * 验证码输入区域 提示文字
     */
    public void setHintStyle(){
        if (checkCodeEdit != null){
            // Moves the current key label into the hint and blanks the label, so the prompt text
            // shows as the edit box's hint instead of its key label.
            checkCodeEdit.setHint(checkCodeEdit.getKeyText());
            checkCodeEdit.setKeyText("");
        }
        if (tipView != null){
            tipView.setGravity(Gravity.CENTER);
        }
    }

    public void setKeyText(String text){
        checkCodeEdit.setKeyText(text);
    }
    /**
     * 设置短信接受 Message 已通过手机 xxxx 发送
     * 
     * @param message  提示信息
     */
    public void setMessage(String message) {
        // An empty message clears the text but leaves the tip's visibility as it was; only a
        // non-empty one makes the tip visible.
        tipView.setText(message);
        if(!TextUtils.isEmpty(message)) tipView.setVisibility(View.VISIBLE);
    }
    
    @Override
    public void setOnClickListener(OnClickListener l) {
        // Does not register on the layout itself: the stored listener fires only when the send
        // button is clicked.
        clickListener = l;
    }
    
    public void setSendSmSBtnTxt(String txt){
        sendButton.setText(txt);
    }

}
