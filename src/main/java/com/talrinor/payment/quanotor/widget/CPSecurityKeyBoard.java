/*
 * Wraps a keyboard view and a title strip in a layout and drives them through a KeyboardHelper
 * that init creates for a given activity. The helper reports show, hide and finish events. Showing
 * either reveals the keyboard at once or slides it in with an animation, hiding collapses the
 * whole widget, and finish is forwarded to the listener set here. init must run before any method
 * that uses the helper, or those calls hit a null keyboardHelper.
 */
package com.talrinor.payment.quanotor.widget;

import android.app.Activity;
import android.content.Context;
import android.inputmethodservice.KeyboardView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.talrinor.payment.quanotor.R;
import com.talrinor.payment.quanotor.util.AnimUtils;
import com.talrinor.payment.quanotor.widget.edit.CPEdit;

/**
 * 安全键盘
 */
public class CPSecurityKeyBoard extends LinearLayout {
	private KeyboardView keyboardView;
	private KeyboardHelper keyboardHelper;
	private Context context;
	private View titleLayout;
	private boolean needAnim = true;
	private OnFinishListener finishListener;

	public CPSecurityKeyBoard(Context context) {
		super(context, null);
		this.context = context;
		initView();
	}

	public CPSecurityKeyBoard(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initView();
	}

	private void initView() {
		// Inflated without a parent, so the layout root's own layout parameters are ignored and
		// addView below gives it default ones.
		View rootView = LayoutInflater.from(context).inflate(R.layout.jdpay_security_keyboard_layout, null);
		keyboardView = (KeyboardView) rootView.findViewById(R.id.cp_keyboard_view);
		titleLayout = rootView.findViewById(R.id.security_title_layout);

		titleLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// The null checks make a tap before init do nothing instead of failing.
				if (null != keyboardView && null != keyboardHelper) {
					showKeyboard();
				}

			}
		});
		this.addView(rootView);
	}

	/**
	 * 弹出键盘
	 */
	public void showKeyboard() {
		// Copies the container's visibility to the keyboard view first; the onShowing handler
		// installed by init makes both visible when the helper reports showing.
		keyboardView.setVisibility(this.getVisibility());// 设置下可见性
		keyboardHelper.showKeyboard();
	}

	/**
	 * 收起键盘
	 */
	public void hideKeyboard() {
		keyboardHelper.hideKeyboard();
	}

	/**
	 * 绑定对应的activity
	 */
	public void init(final Activity activity) {
		keyboardHelper = new KeyboardHelper(activity, keyboardView);
		keyboardHelper.setKeyboardStatusListener(new KeyboardHelper.KeyboardStatusListener() {

			@Override
			public void onShowing() {
				// Without animation, the widget appears and the keyboard is enabled at once. With
				// animation, the widget is disabled while it slides in and re-enabled when the
				// animation ends.
				if (!needAnim) {
					keyboardView.setVisibility(View.VISIBLE);
					titleLayout.setVisibility(View.GONE);
					CPSecurityKeyBoard.this.setVisibility(View.VISIBLE);
					keyboardView.setEnabled(true);
				} else {
					AnimUtils.startAnimation(activity,
							CPSecurityKeyBoard.this,
							R.anim.jdpay_cp_keyboard_translate_show,
							new AnimUtils.AnimationCallback() {

								@Override
								public void onAnimationStart() {
									CPSecurityKeyBoard.this.setEnabled(false);
									keyboardView.setVisibility(View.VISIBLE);
									titleLayout.setVisibility(View.GONE);
									CPSecurityKeyBoard.this.setVisibility(View.VISIBLE);
								}

								@Override
								public void onAnimationRepeat() {

								}

								@Override
								public void onAnimationEnd() {
									CPSecurityKeyBoard.this.setEnabled(true);
									keyboardView.setEnabled(true);
								}
							});
				}

			}

			@Override
			public void onHiding() {
				// The title strip is hidden on both show and hide, so once init's listener has
				// run, nothing in this class makes it visible again.
				titleLayout.setVisibility(View.GONE);
				keyboardView.setVisibility(View.GONE);
				CPSecurityKeyBoard.this.setVisibility(View.GONE);
			}

			@Override
			public void onFinish() {
				if (null != finishListener) {
					finishListener.onFinish();
				}
			}
		});
	}

	/**
	 * 绑定控件
	 */
	public void attachEditText(EditText editText) {
		keyboardView.setVisibility(this.getVisibility());
		keyboardHelper.attachEditText(editText);
	}

	/**
	 * 绑定控件
	 */
	public void attachEdit(CPEdit editText) {
		keyboardHelper.attachEdit(editText);
	}

	/**
	 * 绑定控件和回调方法
	 */
	public void attachEditWithCallback(CPEdit editText, KeyboardHelper.EditCallback editCallback) {
		keyboardHelper.attachEditWithCallback(editText, editCallback);
	}

	/**
	 * 绑定控件对应的回调方法
	 */
	public void bindEditCallback(CPEdit editText, KeyboardHelper.EditCallback editCallback) {
		keyboardHelper.bindEditCallback(editText, editCallback);
	}

	/**
	 * 是否需要动画
	 */
	public void setNeedAnim(boolean need) {
		this.needAnim = need;
	}

	public void setOnKeyBordFinishLisener(OnFinishListener listener) {
		finishListener = listener;
	}

	public void setOnKeyBordStatusLisener(KeyboardHelper.KeyboardStatusListener listener) {
		// Goes through keyboardHelper, so it is only valid after init.
		keyboardHelper.setKeyboardStatusListener(listener);
	}

	public interface OnFinishListener {
		void onFinish();
	}
}
