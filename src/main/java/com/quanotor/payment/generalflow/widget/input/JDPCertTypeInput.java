/*
 * Certificate type picker built on a Spinner whose row 0 is an empty placeholder and whose rows 1
 * to n show the descriptions of the given CertTypeItem list. Choosing a row stores that item's
 * type code, clears the paired JDPCertNumInput when the row changes, rebinds its keyboard to the
 * new type, and focuses it with the keyboard shown. hasText and isTextEmpty only test whether a
 * type code is stored. selectedPosition is shared with the adapter, so the open drop-down marks
 * the current row.
 */
package com.quanotor.payment.generalflow.widget.input;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.quanotor.payment.generalflow.R;
import com.quanotor.payment.generalflow.counter.entity.CertTypeItem;
import com.quanotor.payment.generalflow.util.ListUtils;
import com.quanotor.payment.generalflow.widget.CPSecurityKeyBoard;
import com.quanotor.payment.generalflow.widget.ValidatableInput;

import java.util.List;
import java.util.Observer;

public class JDPCertTypeInput extends LinearLayout implements ValidatableInput {

    private Spinner spinner;
    private ImageView rightIcon;
    /**
     * Spinner index, not list index; it defaults to 1, the first real item, when no initial type
     * matches.
     */
    private int selectedPosition = 1;
    private Observer observer;
    private Context context;
    private String certType;
    /**
     * Lets the first selection callback skip focusing and showing the keyboard unless auto-show
     * was requested.
     */
    private boolean firstSelection = true; // 首次选择

    public JDPCertTypeInput(Context context) {
        super(context);
        this.context = context;
        initView(context, null);
    }

    public JDPCertTypeInput(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        LayoutInflater mInflator = LayoutInflater.from(context);
        View rootView = mInflator.inflate(R.layout.jdpay_general_cp_cert_type_input, this, true);
        spinner = (Spinner) rootView.findViewById(R.id.cert_type_spinner);
        rightIcon = (ImageView) rootView.findViewById(R.id.cert_type_right_icon);
    }

    private void checkCertType(String certType) {
        switch (certType) {
            case "ID":
            case "PA":
            case "HK":
            case "TW":
            default:
                break;
        }
    }

    @Override
    public void setObserver(Observer observer) {
        this.observer = observer;
    }

    @Override
    public boolean hasText() {
        return !TextUtils.isEmpty(this.getCertType());
    }

    @Override
    public boolean isTextEmpty() {
        return TextUtils.isEmpty(this.getCertType());
    }

    public String getCertType() {
        return certType;
    }

    /**
     * Sets the stored code directly without moving the spinner or touching the number input.
     */
    public void setCertTypeStr(String type) {
        this.certType = type;
    }

    public void setDropListData(final List<CertTypeItem> items,
                                String initCertType, final CPSecurityKeyBoard keyboard,
                                @NonNull final JDPCertNumInput certNumInput, final boolean shouldAutoShowKeyboard) {
        // When ListUtils reports the list empty, the spinner gets no adapter or listener.
        if (!ListUtils.isEmpty(items)) {
            // One extra slot is reserved for the placeholder; for example, items ID and PA with
            // initCertType "PA" give ["", ID description, PA description] and selectedPosition 2.
            String[] strings = new String[items.size() + 1];
            strings[0] = "";
            for (int i = 0; i < items.size(); i++) {
                strings[i + 1] = items.get(i).getCertTypeDesc();
                if (!TextUtils.isEmpty(initCertType)
                        && initCertType.equals(items.get(i).getCertType())) {
                    selectedPosition = i + 1;
                }
            }

            final CertTypeAdapter adapter = new CertTypeAdapter(this.context,
                    R.layout.jdpay_general_spinner_text, strings, spinner);

            spinner.setAdapter(adapter);
            // Selection is set before the listener is attached; the first callback the listener
            // receives is handled by the firstSelection branch below.
            spinner.setSelection(selectedPosition);
            spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view,
                                           int position, long id) {
                    if (certType != null) {
                        checkCertType(certType);
                    }
                    // Only a change of row clears the number, so a repeated report of the same row
                    // keeps the typed text.
                    if (position != selectedPosition) {
                        certNumInput.setText("");
                    }
                    selectedPosition = position;
                    // Subtracts the placeholder slot to index into items, so spinner row 2 maps to
                    // items.get(1).
                    certType = items.get(position - 1).getCertType();
                    if (null != certNumInput) {
                        certNumInput.bindKeyboard(certType, context, keyboard);
                    }
                    // The first callback focuses the input and opens the keyboard only when
                    // shouldAutoShowKeyboard is true; every later callback always does both.
                    if (firstSelection) {
                        if (shouldAutoShowKeyboard) {
                            certNumInput.requestFocus();
                            keyboard.showKeyboard(certNumInput.getEdit());
                        }
                        firstSelection = false;
                    } else {
                        certNumInput.requestFocus();
                        keyboard.showKeyboard(certNumInput.getEdit());
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });

        }
    }

    /**
     * 设置 setEnabled 真的可以起作用
     *
     * @param enabled 是否可用
     */
    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Passes the state on to the spinner so disabling blocks the drop-down; the right icon is
        // hidden on disable and left as it is on enable.
        if (spinner != null) {
            spinner.setEnabled(enabled);
        }

        if (rightIcon != null) {
            if (!enabled) {
                rightIcon.setVisibility(GONE);
            }
        }
    }

    /**
     * An inner class, so getDropDownView can read the outer selectedPosition.
     */
    class CertTypeAdapter extends ArrayAdapter<String> {

        String[] titles = new String[0];
        Context context = null;
        Spinner spinner;

        public CertTypeAdapter(Context context, int textViewResourceId,
                               String[] objects, Spinner spinner) {
            super(context, textViewResourceId, objects);
            // 数组赋值
            titles = objects;
            // 赋值
            this.context = context;
            this.spinner = spinner;
        }

        /**
         * spinner展开后的视图处理
         **/
        @Override
        public View getDropDownView(int position, View convertView,
                                    ViewGroup parent) {
            // Row 0 gets a title layout instead of a text row.
            if (position == 0) {
                // 改造占位条目
                View emptyView = LayoutInflater.from(context).inflate(R.layout.jdpay_general_cert_type_spinner_title, parent, false);

                // 拦截点击，占位条目不可选
                emptyView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
                return emptyView;
            } else {
                // 其他View处理
                View showView = LayoutInflater.from(context).inflate(R.layout.jdpay_general_cert_type_spinner_item, parent, false);
                // 配置视图
                TextView tv_show = (TextView) showView.findViewById(R.id.tv_show);
                ImageView img_show = (ImageView) showView.findViewById(R.id.img_show);
                // Each call inflates a new view instead of reusing convertView, and the row
                // matching selectedPosition has its image set to the pressed state.
                if (position == selectedPosition) {

                    img_show.setPressed(true);
                } else {
                    img_show.setPressed(false);
                }
                tv_show.setText(titles[position]);
                return showView;
            }

        }

    }
}
