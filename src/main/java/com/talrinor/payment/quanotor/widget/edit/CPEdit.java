/*
 * Edit text that draws a right-side icon chosen by a pluggable RightIconLoader and treats a tap on
 * that icon as an action. The icon is redrawn whenever focus, text or enabled state changes. The
 * default loader shows a delete icon while the focused field has text and an optional tip icon
 * while it is empty; its onClear either clears the text or opens a TipDialog. Focus changes fan
 * out to a list of listeners, text changes notify one Observer, taps outside the icon ask a
 * ScrollProcessor to scroll, and detaching hides the soft keyboard.
 */
package com.talrinor.payment.quanotor.widget.edit;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.talrinor.payment.quanotor.R;
import com.talrinor.payment.quanotor.widget.ObservableInput;
import com.talrinor.payment.quanotor.widget.dialog.TipDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Observer;

public class CPEdit extends EditText implements ObservableInput {

    /**
     * Called last, after the listener list, the scroll processor and the icon refresh have run.
     */
    public interface FocusChangeListener {
        public void onFocusChanged(View v, boolean hasFocus);
    }

    /**
     * 滚动处理器：输入框获得焦点，
     * 或点击输入框右侧图标以外的区域时收到通知
     */
    public interface ScrollProcessor {
        public void onScrollNeeded();
    }

    protected String buryName = "";


    /**
     * 右侧图标加载器接口
     * 如果对右侧图标有特殊需求，可以实现这个接口，
     * 默认的图标加载器，负责加载删除和提示信息
     */
    public interface RightIconLoader {
        /**
         * 根据EdiText当前的状态获取右侧的图标
         * @return 如果返回null，则不显示图标
         */
        public Drawable getIcon();

        /**
         * 图标被点击时的动作
         */
        public void onClear();
    }

    /**
     * 控件销毁时所使用的回调
     */
    public interface DetachListener{
        public void onDetach();
    }

    /**
     * One observer, notified with null arguments after every text change; setObserver replaces it.
     */
    private Observer observer = null;
    private DetachListener detachListener = null;
    /**
     * Both icons are loaded on first need and then reused, so onClear can tell them apart by
     * identity.
     */
    private Drawable delIcon = null;
    private Drawable tipIcon = null;
    private TipInfo tipContent = null;
    private boolean tipable = false;
    /**
     * Filled through setOnFocusChangeListener and addFocusChangeListener; each entry is called on
     * every focus change.
     */
    private List<OnFocusChangeListener> focusListeners = new ArrayList<OnFocusChangeListener>();
    private FocusChangeListener editFocusListener;
    private ScrollProcessor scrollProcessor = null;
    private RightIconLoader rightIconLoader = null;

    public CPEdit(Context context) {
        super(context);
        initListeners();
    }

    public CPEdit(Context context, AttributeSet attrs) {
        super(context, attrs);
        initListeners();
    }

    public CPEdit(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initListeners();
    }

    private void notifyScrollProcessor() {
        if (scrollProcessor != null) {
            scrollProcessor.onScrollNeeded();
        }
    }

    /**
     * Registered directly with the view. It forwards to each added listener, asks for scrolling
     * when focus is gained, and redraws the icon because the default loader hides it when
     * unfocused.
     */
    private OnFocusChangeListener focusChangeListener = new OnFocusChangeListener() {
        public void onFocusChange(View v, boolean hasFocus) {
            if (focusListeners != null) {
                for (OnFocusChangeListener listener : focusListeners) {
                    listener.onFocusChange(v, hasFocus);
                }
            }

            if (hasFocus && scrollProcessor != null) {
                scrollProcessor.onScrollNeeded();
            }

            setCompoundDrawablesWithIntrinsicBounds(null, null, rightIconLoader.getIcon(), null);
            if (editFocusListener != null) {
                editFocusListener.onFocusChanged(v, hasFocus);
            }
        }
    };

    private TextWatcher textWatcher = new TextWatcher() {
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
        }

        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        public void afterTextChanged(Editable s) {
            if (observer != null) {
                observer.update(null, null);
            }

            // Redrawing here makes the delete icon appear with the first character and disappear
            // once the text is empty.
            setCompoundDrawablesWithIntrinsicBounds(null, null, rightIconLoader.getIcon(), null);
        }
    };

    private RightIconLoader defaultIconLoader = new RightIconLoader() {
        public Drawable getIcon() {
            if (!isEnabled() || !isFocused()) {
                return null;
            }

            //如果输入框有内容，
            if (!TextUtils.isEmpty(getText().toString())) {
                if (null == delIcon) {
                    delIcon = getResources().getDrawable(R.drawable.jdpay_common_ic_del_normal);
                }
                return delIcon;
            }

            //输入框没有内容的时候，默认清空图标不显示，只有在用于需要为输入框提供帮助信息时才显示该图标
            if (tipable) {
                if (null == tipIcon) {
                    tipIcon = getResources().getDrawable(R.drawable.jdpay_tip_info_icon);
                }
                return tipIcon;
            }

            return null;
        }

        @Override
        public void onClear() {
            // An identity check against the cached drawables tells which action the shown icon
            // stands for.
            if (getIcon() == delIcon) {
                setText("");
            } else if (null != tipContent && getIcon() == tipIcon) {
                TipDialog dialog = new TipDialog(getContext(), tipContent);
                if(!TextUtils.isEmpty(buryName)) {
                }
                dialog.show();
            }

            // Redraws after the action; for example, clearing the text swaps the delete icon for
            // the tip icon or for no icon.
            setCompoundDrawablesWithIntrinsicBounds(null, null, getIcon(), null);
        }
    };

    /**
     * 初始化监听器
     */
    private void initListeners() {
        // Goes to the superclass because this class's own setOnFocusChangeListener only adds to
        // the list and would never register the dispatcher.
        super.setOnFocusChangeListener(focusChangeListener);
        addTextChangedListener(textWatcher);

        // Also draws the initial icon.
        setRightIconLoader(defaultIconLoader);
    }

    /**
     * Listeners are appended without a duplicate check, so adding one twice makes it run twice.
     */
    public void addFocusChangeListener(OnFocusChangeListener listener) {
        if (focusListeners != null)
            focusListeners.add(listener);
    }

    @Override
    public void setObserver(Observer observer) {
        this.observer = observer;
    }

    public boolean hasText() {
        return !TextUtils.isEmpty(getText());
    }

    @Override
    public boolean isEmpty(){
        return TextUtils.isEmpty(getText());
    }

    public RightIconLoader getRightIconLoader() {
        return rightIconLoader;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        //在控件被销毁时，通知监听器并关闭键盘
        if (detachListener != null) {
        	detachListener.onDetach();
        }

        InputMethodManager imm = (InputMethodManager) this.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides the soft keyboard tied to this view's window as the view leaves the screen.
        imm.hideSoftInputFromWindow(getWindowToken(), 0);
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only a finger lift on an enabled field is checked for an icon hit; every other event
        // goes straight to the TextView.
        if (!isEnabled() || event.getAction() != MotionEvent.ACTION_UP) {
            return super.onTouchEvent(event);
        }

        Drawable rightIcon = rightIconLoader.getIcon();
        // With no icon shown, the whole tap counts as a tap on the text area.
        if (null == rightIcon) {
            //通知滚动
            notifyScrollProcessor();
            return super.onTouchEvent(event);
        }

        int x = (int) event.getX();
        int y = (int) event.getY();
        //右侧图标的实际位置
        int left = getRight() - getLeft() - rightIcon.getBounds().width() - getPaddingRight() - 10;
        int right = getRight() - getLeft();
        int top = getPaddingBottom() - 10;
        int bottom = getHeight() - getPaddingTop() + 10;

        if (x >= left && x <= right && y >= top && y <= bottom) {//在右侧图标区域内
            rightIconLoader.onClear();

            event.setAction(MotionEvent.ACTION_CANCEL);//让TextView不再处理事件
        } else {//在其他地方
            //通知滚动
            notifyScrollProcessor();
        }

        return super.onTouchEvent(event);
    }
    
    public void setBuryName(String buryName) {
		this.buryName = buryName;
	}
    
    public void setDetacheListener(DetachListener listener) {
    	this.detachListener = listener;
	}

    public void setEditFocusChangeListener(FocusChangeListener listener) {
        this.editFocusListener = listener;
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        if (enabled) {
            // When enabling, an icon is drawn only if there is text and the loader offers one;
            // otherwise the current drawable is left unchanged. Disabling always removes it.
            Drawable icon = rightIconLoader.getIcon();
            if (TextUtils.isEmpty(getText()) || null == icon) {
                return;
            }

            setCompoundDrawablesWithIntrinsicBounds(null, null, icon, null);
        } else {
            setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }
    }

    @Override
    public void setOnFocusChangeListener(OnFocusChangeListener listener) {
        // Adds to the list instead of replacing, so earlier listeners keep running and the
        // internal dispatcher stays registered.
        addFocusChangeListener(listener);
    }

    public void setParentScrollProcessor(ScrollProcessor listener) {
        scrollProcessor = listener;
    }

    /**
     * 设置右侧图标为删除图标
     */
    public void setRightDelIcon() {
        // Bypasses the loader, so the next focus or text change draws the loader's icon in its
        // place.
        final Drawable del = getResources().getDrawable(R.drawable.jdpay_common_ic_del_normal);
        setCompoundDrawablesWithIntrinsicBounds(null, null, del, null);
    }

    /**
     * 设置右侧图标加载器，在用况：
     * 如果系统提供的RightIconLoader并不满足需求时，
     * 需要自定义RightIconLoader，通过调用该方法，可以通过自定义的方法回调，
     * 实现自定义的图标显示和图标点击事件
     *
     * @param loader 右侧图标加载器，为null时使用默认加载器
     */
    public void setRightIconLoader(final RightIconLoader loader) {
        // A null loader restores the default, which keeps rightIconLoader non-null for the touch,
        // focus, text and enable handlers that call it without checks.
        if (loader != null) {
            rightIconLoader = loader;
        } else {
            rightIconLoader = defaultIconLoader;
        }

        setCompoundDrawablesWithIntrinsicBounds(null, null, rightIconLoader.getIcon(), null);
    }

    /**
     * 设置简单右侧图标位为空
     */
    public void setRightNullIcon() {
        setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
    }

    public void setRightTipIcon() {
        final Drawable tip = getResources().getDrawable(R.drawable.jdpay_tip_info_icon);
        setCompoundDrawablesWithIntrinsicBounds(null, null, tip, null);
    }

    /**
     * 延迟设置光标到文本末尾
     */
    public void setSelectionEnd(){
        // Posting defers the move until the view's queued work has run, 40 ms later.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                setSelection(getText().length());
            }
        }, 40);
    }

    /**
     * Only the default loader reads this flag: while it is true, the tip icon shows on empty text.
     */
    public void setTipable(boolean able) {
        tipable = able;
    }

    /**
     * Without content, tapping the tip icon opens no dialog.
     */
    public void setTipContent(TipInfo content) {
        tipContent = content;
    }
}
