/*
 * Formats a decimal amount while it is typed: the watcher strips commas, regroups the integer
 * digits in threes, keeps at most two decimals and puts the cursor back, shifted by the number of
 * commas gained or lost. Each edit runs beforeTextChanged (clears both buffers, counts old
 * commas), then onTextChanged (splits the new text into the buffers), then afterTextChanged
 * (rebuilds the text and calls setText). getAmount reads the value back with the commas removed,
 * and the setters fill the field and move the cursor to the end after a delay.
 */
package com.talrinor.payment.quanotor.widget.edit;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.util.AttributeSet;
import android.widget.EditText;

import com.talrinor.payment.quanotor.util.MoneyFormatter;

import java.math.BigDecimal;
import java.text.DecimalFormat;

public class CPAmountEdit extends EditText {
    public CPAmountEdit(Context context) {
        super(context);
        initView(context);
    }

    public CPAmountEdit(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }


    /**
     * desc:初始化
     */
    private void initView(Context context) {
        //设置输入格式
        setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL);

        //大数格式化
        final DecimalFormat format = new DecimalFormat(",###,###");

        // Accepts digits and a decimal point but no sign, so no minus sign can reach the watcher.
        setKeyListener(new DigitsKeyListener(false, true));
        //设置长度
        InputFilter[] filters = {new InputFilter.LengthFilter(18)};
        // The 18-character limit also counts the commas and the decimal point that the watcher
        // inserts, not just the digits.
        setFilters(filters);

        //监听函数

        addTextChangedListener(new TextWatcher() {
            // Cursor end position read before reformatting, then shifted by the change in comma
            // count.
            int cursorPos = 0;
            // Number of commas in the text before the edit, counted in beforeTextChanged.
            int count = 0;
            private StringBuffer inputStr1;//存放小数点前的数字(包括逗号)
            private StringBuffer inputStr2;//存放小数点后的数字
            private final char separatorFlag = ',';
            // Flips on every text change. The watcher's own setText starts a nested change that
            // flips it back to false, so the reformatted text is not formatted a second time.
            private boolean needformat = false;

            {
                inputStr1 = new StringBuffer();
                inputStr2 = new StringBuffer();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // For example "12,345.678" gives integer digits "12345" and decimals "67". Parts
                // after a second dot are dropped.
                String content = s.toString();
                String[] contentStr = content.split("\\.");
                // A lone "." splits to an empty array and "12." splits to just "12", so in both
                // cases the decimal buffer stays empty.
                if (contentStr.length > 0) {
                    inputStr1.append(contentStr[0].replace(",", ""));
                    if (contentStr.length > 1) {
                        String contentStr2 = contentStr[1].replace(",", "");
                        inputStr2.append(contentStr2.substring(0, Math.min(2, contentStr2.length())));
                    }
                }
                needformat = !needformat;
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Clearing both buffers here lets each change start from scratch; the comma count
                // of the old text feeds the cursor shift in afterTextChanged.
                if (inputStr1.length() > 0)
                    inputStr1.delete(0, inputStr1.length());
                if (inputStr2.length() > 0)
                    inputStr2.delete(0, inputStr2.length());
                this.count = 0;
                for (int i = 0; i < s.length(); i++) {
                    if (s.charAt(i) == this.separatorFlag) {
                        this.count++;
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (needformat) {
                    this.cursorPos = getSelectionEnd();
                    if (inputStr1.length() > 0) {
                        long inputint = 0;
                        try {
                            // If parsing fails, the integer part falls back to 0.
                            inputint = Long.parseLong(inputStr1.toString());
                        } catch (Exception e) {
                        }
                        //金额格式化（三位一个逗点分开格式，如98,787）
                        String inputStr = format.format(inputint);
                        inputStr1.delete(0, inputStr1.length());
                        inputStr1.append(inputStr);
                    }

                    // Example: typing a fourth digit into "123" leaves the cursor at 4; the old
                    // text had 0 commas and "1,234" has 1, so the cursor moves to 5.
                    int tempCount = 0;
                    for (int i = 0; i < this.inputStr1.length(); i++) {
                        if (this.inputStr1.charAt(i) == this.separatorFlag) {
                            tempCount++;
                        }
                    }
                    //根据逗号数量的变化移动游标
                    if (tempCount != this.count) {
                        this.cursorPos += (tempCount - this.count);
                    }

                    // The dot is taken from the live text, so "12." keeps its trailing dot even
                    // though the split dropped the empty decimal part.
                    if (s.toString().contains(".")) {
                        inputStr1.append(".");
                        inputStr1.append(inputStr2);
                    }

                    //限制游标范围
                    String newString = inputStr1.toString();
                    // setSelection needs a position inside the new text, and dropped decimals or
                    // removed commas can push the shifted position past either end.
                    if (this.cursorPos > newString.length()) {
                        this.cursorPos = newString.length() - 0;
                    } else if (this.cursorPos < 0) {
                        this.cursorPos = 0;
                    }

                    //更新金额
                    setText(newString);

                    //更新光标位置（当不是在末尾修改时有用）
                    setSelection(this.cursorPos);
                }
            }
        });
    }

    /**
     * Switches the soft keyboard to signed whole numbers.
     */
    public void setNumNoDecimalType() {
        setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED);
    }

    /**
     * desc:独立设置输入方式，只能输入数字
     */
    public void setSingleNum() {
        // Digits only, with no sign and no decimal point, so the watcher never builds a decimal
        // part.
        setKeyListener(new DigitsKeyListener(false, false));
    }

    /**
     * 得到输入的金额值
     *
     * @return 得到金额
     */
    public BigDecimal getAmount() {
        // Formatting commas are removed before parsing; empty text, a lone dot or unparsable text
        // all give zero.
        String s = getText().toString().replace(",", "");
        try {
            if (!TextUtils.isEmpty(s) && !".".equals(s)) {
                BigDecimal big = new BigDecimal(s);
                return big;
            }
        } catch (Exception e) {
        }

        return BigDecimal.ZERO;
    }

    /**
     * 设置金额
     *
     * @param amount 金额
     */
    public void setAmount(String amount) {
        // The text goes through the formatting watcher, and the cursor is moved to the end 400 ms
        // later.
        setText(amount);
        postDelayed(new Runnable() {
            @Override
            public void run() {
                setSelection(getText().length());
            }
        }, 400);
    }

    /**
     * 设置金额
     *
     * @param amount 金额
     */
    public void setAmount(BigDecimal amount) {
        // The formatted string goes through setAmount(String), so the watcher regroups it like
        // typed input.
        setAmount(MoneyFormatter.format(amount));
    }

    /**
     * Works like setAmount(String): it sets the text and moves the cursor to the end after 400 ms.
     */
    public void setPart(String part) {
        this.setText(part);
        postDelayed(new Runnable() {
            @Override
            public void run() {
                setSelection(getText().length());
            }
        }, 400);
    }
}
