/*
 * A labelled input: a left key label, a CPEdit and a tip view, all inflated from one layout and
 * found by tag. initView applies optional XML attributes and hooks textWatcher. On each edit it
 * notifies the single Observer, refreshes the right icon when showTipStatus is on, and forwards
 * the event to the TextChangeListener. focusListener makes the same icon choice on focus changes,
 * but it is attached only by setShowTipStatus. Subclasses override validate and getTipContent.
 * getText returns the trimmed text, or null when the edit was not found.
 */
package com.talrinor.payment.quanotor.widget.input;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.KeyListener;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talrinor.payment.quanotor.R;
import com.talrinor.payment.quanotor.core.CoreConstants;
import com.talrinor.payment.quanotor.util.QuanoTorLog;
import com.talrinor.payment.quanotor.widget.ObservableInput;
import com.talrinor.payment.quanotor.widget.edit.CPEdit;
import com.talrinor.payment.quanotor.widget.edit.TipInfo;

import java.util.Observer;

/**
 * 左侧展示一个名称，右侧为一个可编辑的文本区域的输入控件，右侧可根据输入状态显示不同的图标。
 * 此类还作为一个基类，供其他输入控件继承。
 */
public class CPXInput extends LinearLayout implements ObservableInput {
    /**
     * This may be null if the tag lookup in initView fails, which is why several methods check it
     * first.
     */
    protected CPEdit edit = null;//edit 输入框
    protected TextView tipView = null;//底部tipView

    protected String hintText = null;//hint文本内容
    protected String errorTip = null;//bar错误提示内容

    private TextView keyTextView = null;

    /**
     * Only one observer is held. It is told of every text change through update(null, null), with
     * no arguments.
     */
    private Observer observer = null;//更新观察者

    /**
     * This is read only inside setKeyText, so changing it has no effect until the label is set
     * again.
     */
    private boolean keepLeft = false;


    private View container = null;

    /**
     * When true, the right icon follows the rule: empty text shows the tip icon, non-empty text
     * shows the delete icon while focused.
     */
    private boolean showTipStatus = false;//显示tip状态

    private CPEdit.FocusChangeListener focusListener = new CPEdit.FocusChangeListener() {
        @Override
        public void onFocusChanged(View view, boolean hasFocus) {
            if (edit != null) {
                if (showTipStatus) {
                    if (TextUtils.isEmpty(getText())) {
                        edit.setRightTipIcon();
                    } else {
                        if (hasFocus) {
                            edit.setRightDelIcon();
                        } else {
                            edit.setRightNullIcon();
                        }
                    }
                }
                // The listener is told about focus even when showTipStatus is false, as long as
                // setShowTipStatus has attached focusListener.
                if (textChangeListener != null) {
                    textChangeListener.onFocusChanged(view, hasFocus, getText());
                }
            }
        }
    };

    private TextWatcher textWatcher = new TextWatcher() {

        //edit文本内容更新时触发 更新观察者
        @Override
        public void afterTextChanged(Editable s) {
            // The Observer is notified first, so it sees the new text before the icon update and
            // the listener callback.
            if (observer != null) {
                observer.update(null, null);
            }
            if (showTipStatus) {
                if (TextUtils.isEmpty(getText())) {
                    edit.setRightTipIcon();
                } else if (!TextUtils.isEmpty(getText()) && edit.isFocused()) {
                    edit.setRightDelIcon();
                }
            }

            if (textChangeListener != null) {
                textChangeListener.onAfterTextChanged(s, getText());
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
            if (textChangeListener != null) {
                textChangeListener.onBeforeTextChanged(s, start, count, after, getText());
            }
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            if (textChangeListener != null) {
                textChangeListener.onTextChanged(s, start, before, count, getText());
            }
        }

    };

    /**
     * In the XML path no default height is applied. The container height changes only if the
     * height attribute is set and not 0.
     */
    public CPXInput(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    /**
     * isTip sets whether the tip view under the edit is used. As in the plain constructor, the
     * default widget height is then applied.
     */
    public CPXInput(Context context, boolean isTip) {
        super(context);

        initView(context, null);
        if (edit == null) {
            QuanoTorLog.e(QuanoTorLog.JDPAY_EXCEPTION, "mEdit is null");
            return;
        }

        edit.setTipable(isTip);//设置是否显示输入框下面的提示View
        applyDefaultHeight();
    }

    public CPXInput(Context context) {
        super(context);
        initView(context, null);
        applyDefaultHeight();
    }


    //初始化CPXinput内部的元素
    private void initView(Context context, AttributeSet attrs) {
        // The layout is attached to this view itself, so the lookups below search this view's own
        // children.
        View view = LayoutInflater.from(context).inflate(R.layout.jdpay_cp_lifepay_input, this, true);
        container = view.findViewById(R.id.input_container);
        // Views are found by tag strings from resources rather than by ID, so the layout's tags
        // must match these strings.
        edit = (CPEdit) view.findViewWithTag(context.getString(R.string.cp_input_edit));
        keyTextView = (TextView) view.findViewWithTag(context.getString(R.string.cp_input_left_txt));
        tipView = (TextView) view.findViewWithTag(context.getString(R.string.cp_input_txt));
        if (attrs != null) {
            // set CPInput Properties
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.jdpay_cp_input);
            // background
            Drawable background = a.getDrawable(R.styleable.jdpay_cp_input_jdpay_background);
            if (background != null) {
                edit.setBackgroundDrawable(background);
            }
            // hint
            String hint = a.getString(R.styleable.jdpay_cp_input_jdpay_hint);
            edit.setHint(hint);
            edit.setHintTextColor(getResources().getColor(R.color.color_txt_tip));
            // text color
            int edittxtColor = a.getColor(R.styleable.jdpay_cp_input_jdpay_textColor, -1);
            if (edittxtColor != -1) {
                edit.setTextColor(edittxtColor);
            }
            // tip
            boolean isTip = a.getBoolean(R.styleable.jdpay_cp_input_jdpay_isTip, false);
            edit.setTipable(isTip);//设置是否显示输入框下面的提示View
            // A height of 0 means the attribute was not given, and the container keeps its layout
            // height.
            int height = a.getDimensionPixelSize(R.styleable.jdpay_cp_input_jdpay_height, 0);
            if (height != 0) {
                setEditHeight(height);
            }
            // keepLeft is read before setKeyText, so the left padding chosen for the label already
            // uses the XML value.
            keepLeft = a.getBoolean(R.styleable.jdpay_cp_input_jdpay_keepLeft, false);
            // keyText
            setKeyText(a.getString(R.styleable.jdpay_cp_input_jdpay_keyText));
            // The TypedArray is recycled only after every attribute has been read.
            a.recycle();
        }
        edit.addTextChangedListener(textWatcher); // edit text watcher
        // This runs inside the constructor, so a subclass override of getTipContent executes
        // before that subclass's own field initializers have run.
        edit.setTipContent(getTipContent());
    }

    /**
     * 应用默认高度
     */
    private void applyDefaultHeight() {
        // The height comes from the application-context resources, not from this view's context.
        setEditHeight(CoreConstants.sAppContext.getResources().getDimensionPixelSize(R.dimen.cp_widget_height));
    }

    /**
     * 设置高度
     *
     * @param height
     */
    private void setEditHeight(int height) {
        // The container's existing LayoutParams are changed in place. The new height is used at
        // the next layout pass.
        if (container != null) {
            LayoutParams layoutParams = (LayoutParams) container.getLayoutParams();
            if (layoutParams != null) {
                layoutParams.height = height;
            }
        }
    }

    public void addTextWatcher(TextWatcher textWatcher) {
        edit.addTextChangedListener(textWatcher);
    }


    @Override
    public void setObserver(Observer observer) {
        this.observer = observer;
    }

    public boolean validate() {
        // The base rule only requires non-empty text after trimming. Subclasses replace it with
        // format checks.
        return !TextUtils.isEmpty(getText());
    }

    @Override
    public boolean isEmpty() {
        return TextUtils.isEmpty(getText());
    }

    protected boolean hasKeyText() {
        return !TextUtils.isEmpty(keyTextView.getText());
    }

    protected boolean hasHint() {
        return !TextUtils.isEmpty(edit.getHint());
    }

    protected void requestEditFocus() {
        edit.requestFocus();
    }


    /**
     * 输入框是否包含密文*
     *
     * @return
     */
    public boolean hasMaskedChars() {
        String text = getText();
        // The text counts as masked if it contains at least one '*' anywhere, for example
        // "6222**1234".
        return !TextUtils.isEmpty(text) && text.contains("*");
    }

    public CPEdit getEdit() {
        return this.edit;
    }

    public String getKeyText() {
        return this.keyTextView != null ? this.keyTextView.getText().toString() : "";
    }

    public CPEdit.RightIconLoader getRightIconLoader() {
        return edit.getRightIconLoader();
    }

    public String getText() {
        // The text is trimmed, so leading and trailing spaces never reach callers.
        return this.edit != null ? this.edit.getText().toString().trim() : null;
    }

    protected TipInfo getTipContent() {
        // The default is no tip content. initView passes this result to the edit.
        return null;
    }

    /**
     * 重载CPEdit的setTipable,方便外部直接调用
     * 设置是否显示输入框底部的错误提示View
     *
     * @param isTipable
     */
    public void setDialogTipEnable(boolean isTipable) {
        if (edit != null) {
            edit.setTipable(isTipable);
        }
    }

    /**
     * CPEdit的setEditFocusChangeListener,方便外部直接调用
     * CPEdit的FocusChangeListener
     *
     * @param listener
     */
    public void setEditFocusChangeListener(CPEdit.FocusChangeListener listener) {
        edit.setEditFocusChangeListener(listener);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        if (edit != null) {
            this.edit.setEnabled(enabled);
        }

        // Icon choice here uses this container's own focus state, not the edit's. Nothing changes
        // when showTipStatus is false.
        if (showTipStatus && isFocused() && !TextUtils.isEmpty(getText())) {
            edit.setRightDelIcon();
        } else if (showTipStatus && isFocused() && TextUtils.isEmpty(getText())) {
            edit.setRightTipIcon();
        } else if(showTipStatus) {
            edit.setRightNullIcon();
        }
    }

    public void setErrorTip(String tip) {
        this.errorTip = tip;
    }

    public void setHint(String tip) {
        edit.setHint(tip);
    }

    /**
     * CPEdit  setInputFilter函数可以调用到CPEdit的setFilters,方便外部直接调用
     * 设置EditText的Filter内容
     *
     * @param filter
     */
    public void setInputFilter(InputFilter[] filter) {
        edit.setFilters(filter);
    }

    /**
     * 设置左侧有名称时输入框是否使用较小的左边距
     *
     * @param keepLeft true 较小左边距 ; false 默认左边距
     */
    public void setKeepleft(boolean keepLeft) {
        this.keepLeft = keepLeft;
        // Setting the current label again recomputes the edit padding with the new keepLeft value.
        setKeyText(keyTextView.getText().toString());
    }

    /**
     * CPEdit  setKeyListener函数可以调用到CPEdit的setKeyListener,方便外部直接调用
     * 设置EditText的KeyListener内容
     */
    public void setKeyListener(KeyListener keyListener) {
        edit.setKeyListener(keyListener);
    }

    public void setKeyText(String text) {
        if (keyTextView == null) {
            QuanoTorLog.e(QuanoTorLog.JDPAY_EXCEPTION, "mLeftTxt is null");
            return;
        }
        keyTextView.setText(text);
        // Without a label, the label is removed from layout and the edit gets equal middle margins
        // on both sides. With a label, only the left padding depends on keepLeft.
        if (TextUtils.isEmpty(text)) {
            keyTextView.setVisibility(GONE);
            int padding = getResources().getDimensionPixelSize(R.dimen.jdpay_margin_h_middle);
            edit.setPadding(padding, 0, padding, 0);
        } else {
            keyTextView.setVisibility(VISIBLE);
            int padding = getResources().getDimensionPixelSize(R.dimen.jdpay_margin_h_middle);
            int paddingLeft = getResources().getDimensionPixelSize(
                    keepLeft ? R.dimen.padding_input_edit_small : R.dimen.padding_input_edit);
            edit.setPadding(paddingLeft, 0, padding, 0);
        }
    }

    /**
     * 设置EditText的最长长度值
     * 大于0的值才会有效，其余的值会被忽略
     *
     * @param maxLength
     */
    public void setMaxLength(int maxLength) {
        // A value of 0 or less is ignored. A positive value replaces every existing filter with a
        // single length filter.
        if (edit != null && maxLength > 0) {
            edit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        }
    }

    /**
     * CPEdit  setParentScrollProcessor函数可以调用到CPEdit的setParentScrollProcessor,方便外部直接调用
     *
     * @param scrollProcessor ScrollProcessor
     */
    public void setParentScrollProcessor(CPEdit.ScrollProcessor scrollProcessor) {
        edit.setParentScrollProcessor(scrollProcessor);
    }

    /**
     * CPEdit 里面右侧的X号展示
     */
    public void setRightDelIcon() {
        edit.setRightDelIcon();
    }

    /**
     * CPEdit  setRightIconLoader函数可以调用到CPEdit的setRightIconLoader,方便外部直接调用
     * 设置RightIcon的自定义加载器
     *
     * @param loader
     */
    public void setRightIconLoader(CPEdit.RightIconLoader loader) {
        edit.setRightIconLoader(loader);
    }

    /**
     * CPEdit 按照ICON大小,在右侧预留一片区域,不展示
     */
    public void setRightNullIcon() {
        edit.setRightNullIcon();
    }

    /**
     * CPEdit 里面右侧的!号展示
     */
    public void setRightTipIcon() {
        edit.setRightTipIcon();
    }


    /**
     * 设置是否显示输入框右侧的状态图标
     * 默认为false ,true显示
     *
     * @param isShow
     */
    public void setShowTipStatus(boolean isShow) {
        this.showTipStatus = isShow;
        // Turning this on shows the tip icon at once, even if text is already present.
        if (isShow && edit != null) {
            edit.setRightTipIcon();
        }
        if (edit != null) {
            // focusListener is attached even when isShow is false; it then only forwards focus
            // events to textChangeListener.
            edit.setEditFocusChangeListener(focusListener);
        }
    }

    public void setText(String text) {
        if (this.edit != null) {
            this.edit.setText(text);
            // setText fires textWatcher, and then the cursor is moved to the end of the new text.
            this.edit.setSelectionEnd();
        }
    }

    // 文本变化及焦点变化的监听器
    private TextChangeListener textChangeListener;

    public void setTextChangeListener(TextChangeListener textChangeListener) {
        this.textChangeListener = textChangeListener;
    }

    /**
     * 设置CPEdit内Text的颜色
     *
     * @param color
     */
    public void setTextColor(int color) {
        if (this.edit != null) {
            this.edit.setTextColor(color);
        }
    }

    public void setTip(String tip) {
        // This also overwrites errorTip, so later validation messages that read errorTip use this
        // text.
        this.errorTip = tip;
        tipView.setText(errorTip);
        tipView.setVisibility(VISIBLE);
    }

    //监听TextChanged  OnFocusChanged状态的监听
    public interface TextChangeListener {
        void onFocusChanged(View view, boolean hasFocus, String text);

        void onBeforeTextChanged(CharSequence s, int start, int count, int after, String text);

        void onTextChanged(CharSequence s, int start, int before, int count, String text);

        void onAfterTextChanged(Editable s, String text);
    }
}
