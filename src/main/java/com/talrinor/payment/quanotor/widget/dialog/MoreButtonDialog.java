/*
 * Builds a message dialog with up to three buttons, OK, Back and Cancel, whose labels and click
 * handlers are collected through chained setters and applied when the dialog is first created.
 * Each button runs the caller's handler and then dismisses the dialog. onCreate reads the stored
 * title, message and button flags, so the setters take effect only when called before the first
 * show. When neither OK nor Cancel is set, the button row is hidden and a timer closes the dialog.
 */
package com.talrinor.payment.quanotor.widget.dialog;

import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talrinor.payment.quanotor.R;
import com.talrinor.payment.quanotor.widget.CPButton;

/**
 * 这里注意：当没有设置确定和取消按钮时，对话框 2s 后自动消失
 */
public class MoreButtonDialog extends BaseDialog {
    private Context context;
    private String okText;
    private String cancelText;
    private String backText;

	private String message;
	private TextView messageView;
    private CPButton okButton;
    private CPButton cancelButton;
    private CPButton backButton;

    private String title;
	private View titleLayout = null;
	private LinearLayout layoutView = null;
	private View emptyView = null;
    private View.OnClickListener okListener;
    private View.OnClickListener backListener;
    private View.OnClickListener cancelListener;

    private boolean autoDismiss = true;

    private TextView titleText = null;

    /**
     * Set only by the matching setters; updateButtons uses these flags to choose each button's
     * visibility and background shape.
     */
    private boolean hasOkButton = false;
    private boolean hasCancelButton = false;
    private boolean hasBackButton = false;

    /**
     * Default labels come from string resources and are kept unless a setter passes non-empty
     * text.
     */
    public MoreButtonDialog(Context context) {
        super(context, R.style.cp_dialog);
        this.context = context;
        okText = this.context.getString(R.string.sure);
        cancelText = this.context.getString(R.string.cancel);
        this.backText = this.context.getString(R.string.back);
    }

    /**
     * Cancel takes the left shape when OK is also set, and OK takes the right shape when Cancel is
     * set. Back also takes the right shape when Cancel is set. A button without its partner takes
     * the bottom shape.
     */
    private void updateButtons() {
        if (hasCancelButton) {
            cancelButton.setText(cancelText);
            cancelButton.setVisibility(View.VISIBLE);
            cancelButton.setBackgroundResource(hasOkButton ? R.drawable.jdpay_cp_btn_left_light_bg : R.drawable.jdpay_cp_btn_bottom_light_bg);
        } else {
            cancelButton.setVisibility(View.GONE);
        }
        
        if (hasOkButton) {
            okButton.setText(okText);
            okButton.setVisibility(View.VISIBLE);
            okButton.setBackgroundResource(hasCancelButton ? R.drawable.jdpay_cp_btn_right_light_bg : R.drawable.jdpay_cp_btn_bottom_light_bg);
        } else {
            okButton.setVisibility(View.GONE);
        }
        
        if (hasBackButton) {
            backButton.setText(backText);
            backButton.setVisibility(View.VISIBLE);
            backButton.setBackgroundResource(hasCancelButton ? R.drawable.jdpay_cp_btn_right_light_bg : R.drawable.jdpay_cp_btn_bottom_light_bg);
        } else {
            backButton.setVisibility(View.GONE);
        }


        // Only OK and Cancel are checked here; hasBackButton plays no part in this branch.
        if (!hasCancelButton && !hasOkButton) {
            if (autoDismiss) {
                autoDismissTimer.start();
                // Reverses the setCancelable(false) from onCreate, so the user can also close the
                // dialog while the timer runs.
                setCancelable(true);
            }

            findViewById(R.id.btn_layout).setVisibility(View.GONE);
        }
    }

    /**
     * The interval equals the total time, so onTick does no work and onFinish fires once. The
     * isShowing check covers a dialog the user has already closed.
     */
    private CountDownTimer autoDismissTimer = new CountDownTimer(2 * 1000, 2 * 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
        }

        @Override
        public void onFinish() {
            if (isShowing()) {
                dismiss();
            }
        }
    };

    /**
     * A null listener still shows the button; pressing it then only dismisses the dialog.
     */
    public MoreButtonDialog setOkButton(String text, View.OnClickListener listener) {
        hasOkButton = true;

        this.okListener = listener;
        if (!TextUtils.isEmpty(text)) {
            this.okText = text;
        }
        return this;
    }

    /**
     * Change the title text of this dialog.
     *
     * @param title The new text to display as the title.
     */
    public MoreButtonDialog setTitleText(String title) {
        this.title = title;
        setTitle(title);
        return this;
    }

    public MoreButtonDialog setCancelButton(String text, View.OnClickListener listener) {
        hasCancelButton = true;

        this.cancelListener = listener;
        if (!TextUtils.isEmpty(text)) {
            cancelText = text;
        }
        return this;
    }

    public MoreButtonDialog setMessage(String message) {
        this.message = message;
        return this;
    }
    
    public MoreButtonDialog setBackButton(String text, View.OnClickListener listener) {
    	hasBackButton = true;
    	
    	this.backListener = listener;
    	if (!TextUtils.isEmpty(text)) {
    		backText = text;
    	}
    	return this;
    }

    /**
     * Stops the auto-dismiss timer when the dialog is cancelled, for example by the back key once
     * it is cancelable. A plain dismiss() leaves the timer running and relies on the isShowing
     * check in onFinish.
     */
    @Override
    public void cancel() {
        super.cancel();
        if (autoDismissTimer != null) {
            autoDismissTimer.cancel();
        }
    }

    /**
     * The caller's handler runs first, so any dismiss listener fires after the button's action;
     * the dismissal calls BaseDialog's dismiss directly.
     */
    private View.OnClickListener okClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (MoreButtonDialog.this.okListener != null) {
                MoreButtonDialog.this.okListener.onClick(v);
            }
            MoreButtonDialog.super.dismiss();
        }
    };
    
    private View.OnClickListener cancelClickListener = new View.OnClickListener() {
    	@Override
    	public void onClick(View v) {
    		if (MoreButtonDialog.this.cancelListener != null) {
    			MoreButtonDialog.this.cancelListener.onClick(v);
    		}
    		MoreButtonDialog.super.dismiss();
    	}
    };
    
    private View.OnClickListener backClickListener = new View.OnClickListener() {
    	@Override
    	public void onClick(View v) {
    		if (MoreButtonDialog.this.backListener != null) {
    			MoreButtonDialog.this.backListener.onClick(v);
    		}
    		MoreButtonDialog.super.dismiss();
    	}
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.jdpay_cp_more_btn_dialog);

        // The dialog is not cancelable by default; updateButtons turns this back on only in the
        // auto-dismiss case.
        setCancelable(false);

        titleLayout = findViewById(R.id.title);
        // Hides the whole title area when no title was set before show.
        if (!TextUtils.isEmpty(title)){
        	titleLayout.setVisibility(View.VISIBLE);
        } else {
        	titleLayout.setVisibility(View.GONE);
        }

        titleText = (TextView) findViewById(R.id.title_text);
        titleText.setText(title);

        layoutView = (LinearLayout) findViewById(R.id.layout_view);

        messageView = (TextView) findViewById(R.id.txt_msg);
        messageView.setText(message);

        okButton = (CPButton) findViewById(R.id.jdpay_cpdialog_btn_ok);
        okButton.setOnClickListener(okClickListener);

        backButton = (CPButton) findViewById(R.id.jdpay_cpdialog_btn_back);
        backButton.setOnClickListener(backClickListener);
        
        cancelButton = (CPButton) findViewById(R.id.jdpay_cpdialog_btn_cancel);
        cancelButton.setOnClickListener(cancelClickListener);

        updateButtons();

        okButton.setText(okText);
        backButton.setText(backText);
        cancelButton.setText(cancelText);

        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay(); // 获取屏幕宽、高用
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // The width is 80% of the display width, so a 1080 px display gives 864 px; the height
        // stays as the layout sets it.
        lp.width = (int) (display.getWidth() * 0.8); // 设置宽度
        getWindow().setAttributes(lp);
        getWindow().setGravity(Gravity.CENTER);
        
    }
}
