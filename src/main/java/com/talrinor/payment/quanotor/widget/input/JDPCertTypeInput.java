/*
 * Shows a spinner of certificate types and keeps the chosen type code in certType, which
 * getCertType, isEmpty and hasCertType read back. setDropListData fills the spinner with an empty
 * title row at position 0, so each spinner position is one more than its index in the certTypes
 * list. Each selection clears the linked number input when the choice changed, rebinds that
 * input's keyboard to the new type and moves focus to it. The first selection does this only when
 * requestKeyboard is set. The inner adapter reads the shared selectedIndex to mark the current
 * row.
 */
package com.talrinor.payment.quanotor.widget.input;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.branorio.common.bury.autobury.JDPayBury;
import com.talrinor.payment.quanotor.R;
import com.talrinor.payment.quanotor.counter.entity.CertType;
import com.talrinor.payment.quanotor.util.ListUtil;
import com.talrinor.payment.quanotor.widget.CPSecurityKeyBoard;
import com.talrinor.payment.quanotor.widget.ObservableInput;

import java.util.List;
import java.util.Observer;

/**
 * 证件类型选择器
 */
public class JDPCertTypeInput extends LinearLayout implements ObservableInput {
	private Context context;
	private Spinner certSpinner;
	private ImageView rightIcon;
	/**
	 * Starts at 1, the first real entry, so the title row is never the initial selection when
	 * currentType matches nothing.
	 */
	private int selectedIndex = 1;
	private String certType;
	private Observer observer;
	/**
	 * Lets the first onItemSelected call, which follows the setSelection in setDropListData, skip
	 * taking focus unless requestKeyboard is true.
	 */
	private boolean firstSelection = true;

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
		View view = LayoutInflater.from(context).inflate(R.layout.jdpay_cp_cert_type_input, this, true);
		certSpinner = (Spinner) view.findViewById(R.id.cert_type_spinner);
		rightIcon = (ImageView) view.findViewById(R.id.cert_type_right_icon);
	}

	@Override
	public void setObserver(Observer observer) {
		this.observer = observer;
	}

	public boolean hasCertType() {
		return !TextUtils.isEmpty(getCertType());
	}

	@Override
	public boolean isEmpty() {
		return TextUtils.isEmpty(getCertType());
	}

	public String getCertType() {
		return certType;
	}

	public void setCertTypeStr(String certType) {
		this.certType = certType;
	}

	public void setDropListData(final List<CertType> certTypes, String currentType, final CPSecurityKeyBoard keyboard, @NonNull final JDPCertNumInput certNumInput, final boolean requestKeyboard) {
		JDPayBury.onEvent("COMPLETE_BANK_INFO4");
		// An empty or null list leaves the spinner without an adapter or listener, and certType
		// stays unset.
		if (!ListUtil.isEmpty(certTypes)) {
			// index 0 is the title row of the drop-down
			String[] items = new String[certTypes.size() + 1];
			items[0] = "";
			for (int i = 0; i < certTypes.size(); i++) {
				items[i + 1] = certTypes.get(i).getCertTypeDesc();
				// Matches on the type code, not the description; if several entries match, the
				// last one wins, and an empty currentType keeps the previous selectedIndex.
				if (!TextUtils.isEmpty(currentType) && currentType.equals(certTypes.get(i).getCertType())) {
					selectedIndex = i + 1;
				}
			}
			CertTypeAdapter adapter = new CertTypeAdapter(this.context, R.layout.jdpay_jdp_spinner_text, items, certSpinner);
			certSpinner.setAdapter(adapter);
			// Example: three types with currentType equal to the second one's code gives items of
			// length 4 and selectedIndex 2.
			certSpinner.setSelection(selectedIndex);
			certSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

				@Override
				public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
					// Compared before selectedIndex is overwritten, so picking the same row again
					// keeps the typed number.
					if (position != selectedIndex) {//当选择的条目与之前的不同
						certNumInput.setText("");//输入框清空
					}
					selectedIndex = position;
					// Subtracts one to skip the title row when mapping back into certTypes.
					certType = certTypes.get(position - 1).getCertType();
					JDPayBury.onEvent("CHOOSE_CERTIFICATE_TYPE", certType);
					if (certNumInput != null) {
						// Binding a keyboard per type lets the number input switch its keyboard
						// when the type changes.
						certNumInput.bindKeyboard(certType, context, keyboard);
					}
					if (firstSelection) {
						if (requestKeyboard) {
							certNumInput.requestFocus();
							keyboard.attachEditText((EditText) certNumInput.getEdit());
						}
						firstSelection = false;
					} else {
						certNumInput.requestFocus();
						keyboard.attachEditText((EditText) certNumInput.getEdit());
					}
				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {
				}
			});
		}
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		if (certSpinner != null) {
			certSpinner.setEnabled(enabled);
		}
		// Disabling hides the arrow icon; enabling again leaves its visibility unchanged.
		if (rightIcon != null) {
			if (!enabled) {
				rightIcon.setVisibility(GONE);
			}
		}
	}

	class CertTypeAdapter extends ArrayAdapter<String> {
		String[] items = new String[0];
		Context context;
		Spinner spinner;

		public CertTypeAdapter(Context context, int textViewResourceId, String[] items, Spinner spinner) {
			super(context, textViewResourceId, items);
			this.items = items;
			this.context = context;
			this.spinner = spinner;
		}

		@Override
		public View getDropDownView(final int position, View convertView, ViewGroup parent) {
			// Discards the recycled view because the title row and the item rows use different
			// layouts.
			convertView = null;
			if (position == 0) {
				convertView = LayoutInflater.from(context).inflate(R.layout.jdpay_jdp_cert_type_spinner_title, parent, false);
				// consume clicks so the title row cannot be selected
				convertView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
					}
				});
			} else {
				convertView = LayoutInflater.from(context).inflate(R.layout.jdpay_jdp_cert_type_spinner_item, parent, false);
				TextView textView = (TextView) convertView.findViewById(R.id.tv_show);
				ImageView imageView = (ImageView) convertView.findViewById(R.id.img_show);

				// The pressed state of the image marks the currently selected type in the open
				// drop-down.
				if (position == selectedIndex) {
					imageView.setPressed(true);
				} else {
					imageView.setPressed(false);
				}
				textView.setText(items[position]);
			}
			return convertView;
		}

	}
}
