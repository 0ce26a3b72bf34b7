/*
 * Fills in and collects the bank-card details form of a payment counter, acting as the view side
 * of CombinePayContract for a presenter passed in through setPresenter. After onCreateView
 * inflates the layout, bindCardModel looks up every widget and runs one bind step per field, each
 * reading CertInfo and BankCardInfo flags to hide a field, show it read-only, or make it editable
 * and register it with the next button. Keyboards, the expiry date picker, scroll targets and
 * focus order are wired here, and the shared flags validDateShown and nameMasked must be set
 * before the certificate type is bound. When the user confirms, the presenter is told about the
 * current certificate and phone values and later calls buildBankCardInfo, which returns only the
 * fields the user could edit and actually changed.
 */
package com.talrinor.payment.quanotor.counter.ui.cardinfo;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.branorio.common.bury.autobury.JDPayBury;
import com.talrinor.payment.quanotor.R;
import com.talrinor.payment.quanotor.paytype.CreditPayTypeChecker;
import com.talrinor.payment.quanotor.browser.BrowserActivity;
import com.talrinor.payment.quanotor.core.ui.CPActivity;
import com.talrinor.payment.quanotor.core.ui.PayBaseFragment;
import com.talrinor.payment.quanotor.counter.entity.BankCardInfo;
import com.talrinor.payment.quanotor.counter.entity.CertInfo;
import com.talrinor.payment.quanotor.counter.entity.CertType;
import com.talrinor.payment.quanotor.counter.entity.CheckErrorInfo;
import com.talrinor.payment.quanotor.counter.entity.ControlInfo;
import com.talrinor.payment.quanotor.counter.ui.pay.CounterActivity;
import com.talrinor.payment.quanotor.util.ListUtil;
import com.talrinor.payment.quanotor.util.StringUtil;
import com.talrinor.payment.quanotor.widget.CPButton;
import com.talrinor.payment.quanotor.widget.CPSecurityKeyBoard;
import com.talrinor.payment.quanotor.widget.CPTextView;
import com.talrinor.payment.quanotor.widget.CPToast;
import com.talrinor.payment.quanotor.widget.KeyboardHelper;
import com.talrinor.payment.quanotor.widget.dialog.ErrorDialogHelper;
import com.talrinor.payment.quanotor.widget.dialog.TipDialog;
import com.talrinor.payment.quanotor.widget.edit.CPEdit;
import com.talrinor.payment.quanotor.widget.edit.TipInfo;
import com.talrinor.payment.quanotor.widget.image.CPImageView;
import com.talrinor.payment.quanotor.widget.input.CPBankCardInput;
import com.talrinor.payment.quanotor.widget.input.CPCVVInput;
import com.talrinor.payment.quanotor.widget.input.CPNameInput;
import com.talrinor.payment.quanotor.widget.input.CPPhoneInput;
import com.talrinor.payment.quanotor.widget.input.CPValidDateInput;
import com.talrinor.payment.quanotor.widget.input.CPXInput;
import com.talrinor.payment.quanotor.widget.input.JDPCertNumInput;
import com.talrinor.payment.quanotor.widget.input.JDPCertTypeInput;
import com.talrinor.payment.quanotor.widget.picker.DatePicker;
import com.talrinor.payment.quanotor.widget.picker.DatePickerHelper;
import com.talrinor.payment.quanotor.widget.title.CPTitleBar;

import java.util.List;

public class CardInfoFragment extends com.talrinor.payment.quanotor.core.ui.PayBaseFragment implements CombinePayContract.CombinePayHost {

  private LinearLayout nameLayout;
  private LinearLayout cardNumLayout;
  private LinearLayout certTypeLayout;
  private CPXInput cardTypeInput;
  private TextView commonTipView;
  private TextView cardTypeText;
  private CPBankCardInput cardNumInput;
  private CPValidDateInput validDateInput;
  private RelativeLayout validDateLayout;
  private CPCVVInput cvvInput;
  private LinearLayout cvvLayout;
  private CPNameInput nameInput;
  private JDPCertTypeInput certTypeInput;
  private JDPCertNumInput certNumInput;
  private RelativeLayout certNumLayout;
  private CPPhoneInput phoneInput;
  private CPTextView protocolView;
  private CPTextView bankProtocolView;
  private View phoneTipImg;
  private View nameTipImg;
  private View idCardTipImg;
  private View validDateTipImg;
  private CPImageView cardNumTipImg;
  private CPSecurityKeyBoard keyBoard;
  private CombinePayContract.CombinePayView callback;
  private CPTitleBar titleBar;
  private LinearLayout promotionFrame;
  private CPXInput promotionInput;
  private TextView promotionText;
  private CPButton nextButton;
  private LinearLayout rootLayout;
  private CPImageView bottomLogo;
  /**
   * Tag put on inputs that were prefilled from the card model; showNewCardPage reads a null tag as
   * a card number or name the user still has to type.
   */
  private String maskTag = "server";
  private View rootView;
  /**
   * Created only in bindValidDate when the expiry field is shown, so it stays null otherwise and
   * onStop checks it before dismissing.
   */
  private DatePickerHelper datePicker;

  /**
   * 用户手动输入证件号的时候需要判断当前焦点状态，来更新证件小灯泡折半状态
   */
  private CPXInput.TextChangeListener certNumListener = new CPXInput.TextChangeListener() {
    /**
     * 记录当前用户是否是第一次编辑证件号
     */
    private boolean firstEdit = true;

      @Override
      public void onBeforeTextChanged(CharSequence s, int start, int count, int after, String tag) {

      }

      @Override
      public void onAfterTextChanged(Editable s, String text) {
          // The event fires only on the first text change of this listener's life, not once per
          // edit session.
          if (firstEdit) {
              JDPayBury.onEvent("COMPLETE_BANK_INFO5");
              firstEdit = false;
          }
          // An empty field keeps its tip icon unless the icon is already GONE, so a hidden icon
          // stays hidden when the text is cleared.
          if (TextUtils.isEmpty(text)) {
            if (idCardTipImg.getVisibility() != View.GONE) {
              idCardTipImg.setVisibility(View.VISIBLE);
            }
          } else {
            // Any typed text hides the tip icon so it does not sit over the entered number.
            idCardTipImg.setVisibility(View.GONE);
            //当做身份证输入完毕后自动跳转手机号输入
            if (certTypeInput.getCertType()
                .equals("ID") && text.length() == 18) {
              // With type "ID", focus moves on as soon as 18 characters are in, the same length
              // that bindCertNum sets as the maximum for that type.
              phoneInput.getEdit().requestFocus();
            }
          }
        }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count, String tag) {

      }

      @Override
      public void onFocusChanged(View validInput, boolean focus, String tag) {
          if (focus) {
              idCardTipImg.setVisibility(View.GONE);
          } else {
              idCardTipImg.setVisibility(View.VISIBLE);
          }
        }
  };

  /**
   * 用户手动输入手机号码的时候需要判断当前焦点状态，来更新手机小灯泡折半状态
   */
  private CPXInput.TextChangeListener phoneListener = new CPXInput.TextChangeListener() {
    /**
     * 记录当前用户是否是第一次编辑手机号
     */
    private boolean firstEdit = true;

      @Override
      public void onBeforeTextChanged(CharSequence s, int start, int count, int after, String tag) {

      }

      @Override
      public void onAfterTextChanged(Editable s, String text) {
          // Reported once for the first phone edit only, like the other firstEdit flags.
          if (firstEdit) {
              JDPayBury.onEvent("COMPLETE_BANK_INFO7");
              firstEdit = false;
          }
          // A 13-character value, as the input reports its text, counts as complete and scrolls
          // the page down to the next button.
          if (text != null && text.length() == 13) {
              activity.scrollToView(nextButton);
          }
      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count, String tag) {

      }

      @Override
      public void onFocusChanged(View validInput, boolean focus, String tag) {
          if (focus) {
              phoneTipImg.setVisibility(View.GONE);
          } else {
              phoneTipImg.setVisibility(View.VISIBLE);
          }
        }
  };

  /**
   * 用户编辑姓名时记录埋点，并根据焦点状态更新姓名小灯泡
   */
  private CPXInput.TextChangeListener nameListener = new CPXInput.TextChangeListener() {
    /**
     * 记录当前用户是否是第一次编辑姓名
     */
    private boolean firstEdit = true;

      @Override
      public void onBeforeTextChanged(CharSequence s, int start, int count, int after, String tag) {

      }

      @Override
      public void onAfterTextChanged(Editable s, String text) {
          // Name edits only trigger the first-edit event; the text itself is read later by
          // buildBankCardInfo.
          if (firstEdit) {
              JDPayBury.onEvent("COMPLETE_BANK_INFO2");
              firstEdit = false;
          }
        }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count, String tag) {

      }

      @Override
      public void onFocusChanged(View validInput, boolean focus, String tag) {
          if (focus) {
              nameTipImg.setVisibility(View.GONE);
          } else {
              nameTipImg.setVisibility(View.VISIBLE);
          }
        }
  };

  /**
   * 有效期输入回调
   */
  private CPXInput.TextChangeListener validDateListener = new CPXInput.TextChangeListener() {
      @Override
      public void onBeforeTextChanged(CharSequence s, int start, int count, int after, String tag) {
          // The icon is reset before, after and on focus change, so it returns to its neutral
          // state whatever edit or focus move happens.
          resetValidDateIcon();
      }

      @Override
      public void onAfterTextChanged(Editable s, String text) {
          //小灯泡变色
          resetValidDateIcon();
      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count, String tag) {

      }

      @Override
      public void onFocusChanged(View validInput, boolean focus, String tag) {
          resetValidDateIcon();
  }
  };
  /**
   * 标识是否展示有效期
   */
  private boolean validDateShown = false;

  /**
   * 标识是否展示姓名
   */
  private boolean nameMasked = false;
  /**
   * 标识是否展示Cvv
   */
  private boolean cvvShown = false;

  /**
   * Both a chosen date and a dismissed picker move focus on through focusNextEmptyField, so
   * closing the picker never leaves focus on the expiry field.
   */
  private DatePicker.Listener datePickerListener = new DatePicker.Listener() {
    @Override
    public void onCreated(DatePicker picker) {

    }

    @Override
    public void onDismiss() {
      focusNextEmptyField();
    }

    @Override
    public void onShow() {

    }

    @Override
    public boolean interceptDate(int year, int month) {
      return false;
    }

    @Override
    public void onDateSet(int year, int month) {
      // The picked date is written as MM/YY text; for example year 2027 and month 3 become "03"
      // and "27", giving "03/27".
      String yearStr = String.valueOf(year);
      String monthStr = String.valueOf(month);
      // 年份只保留后两位
      yearStr =
          yearStr.length() > 2 ? yearStr.substring(2) : yearStr;
      // A one-digit month gets a leading zero, while a year of two characters or fewer is kept
      // unchanged.
      monthStr = monthStr.length() < 2 ? "0" + monthStr : monthStr;
      validDateInput.setText(monthStr + "/" + yearStr);
      focusNextEmptyField();
    }

  };

  /**
   * The type is always set from defaultCertType, then the flags choose one of three states: hidden
   * layout, disabled input, or an editable drop-down list. Its drop-down receives
   * canChangeCertType(), so this must run after bindValidDate and bindName have set their flags,
   * as bindCardModel does.
   */
  private void bindCertType(final CertInfo certInfo) {
    certTypeInput.setCertTypeStr(certInfo.defaultCertType);
    //是否显示证件类型
    if (!certInfo.isShowCertType) {
      certTypeLayout.setVisibility(View.GONE);
    } else if (!certInfo.isEditCertType) {
      certTypeInput.setEnabled(false);
    } else {
      // The keyboard and certificate number input are passed along so that changing the type can
      // affect the number field.
      certTypeInput.setDropListData(certInfo.certTypeList,
          certInfo.defaultCertType, keyBoard, certNumInput, canChangeCertType());
    }
  }

  /**
   * The card number is always shown read-only when visible; isBankCardMask chooses the masked or
   * full number, and an empty value leaves the field blank with no maskTag.
   */
  private void bindCardNum(CertInfo certInfo, final BankCardInfo bankCardInfo) {
    if (!certInfo.isShowCardNo) {
      cardNumLayout.setVisibility(View.GONE);
    } else {
      if (certInfo.isBankCardMask) {
        if (!StringUtil.isEmpty(bankCardInfo.bankCardNumMask)) {
          cardNumInput.setText(bankCardInfo.bankCardNumMask);
          cardNumInput.setTag(maskTag);
        }
      } else {
        if (!StringUtil.isEmpty(bankCardInfo.bankCardNum)) {
          cardNumInput.setText(bankCardInfo.bankCardNum);
          cardNumInput.setTag(maskTag);
        }
      }
      // Whether or not a value was found, the field is disabled and greyed, so the user can never
      // type a card number on this page.
      cardNumInput.setKeyText(activity.getResources().getString(R.string.jdpay_counter_card_num_key));
      cardNumInput.setEnabled(false);
      // isEditCardNo only changes whether the tip icon beside the number is visible, not whether
      // the field itself is editable.
      if (certInfo.isEditCardNo) {
        cardNumTipImg.setVisibility(View.VISIBLE);
      } else {
        cardNumTipImg.setVisibility(View.GONE);
      }
      cardNumInput.setTextColor(activity.getResources().getColor(
          R.color.common_text_color_not_modify));
    }
  }

  /**
   * Each of the two protocol links is hidden when its name is empty; a shown link with an empty
   * URL still reports its event but opens nothing.
   */
  private void bindProtocol(final BankCardInfo bankCardInfo) {
    if (TextUtils.isEmpty(bankCardInfo.protocolName)) {
      protocolView.setVisibility(View.GONE);
    } else {
      protocolView.setText(bankCardInfo.protocolName);
      protocolView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          JDPayBury.onEvent("COMPLETE_BANK_INFO9");
          if (!TextUtils.isEmpty(bankCardInfo.protocolUrl)) {
            Intent intent = new Intent();
            intent.putExtra("url", bankCardInfo.protocolUrl);
            intent.setClass(activity, BrowserActivity.class);
            // Before the browser page starts, the current certificate and phone entries are pushed
            // to the presenter so it holds them while this page is left.
            if (callback != null) {
              callback.onCardInfoChanged(certNumInput.getCertType(),
                  certNumInput.getCertNum());
              callback.onTelephoneChanged(phoneInput.getPhoneNumber());
            }
            activity.startActivity(intent);
          }
        }
      });
    }
    //合作银行协议
    if (TextUtils.isEmpty(bankCardInfo.bankProtocolName)) {
      // The bank's own protocol link follows the same steps as the first link, with its own event
      // name and URL field.
      bankProtocolView.setVisibility(View.GONE);
    } else {
      bankProtocolView.setText(bankCardInfo.bankProtocolName);
      bankProtocolView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          JDPayBury.onEvent("COMPLETE_BANK_INF11");
          if (!TextUtils.isEmpty(bankCardInfo.bankProtocolURL)) {
            Intent intent = new Intent();
            intent.putExtra("url", bankCardInfo.bankProtocolURL);
            intent.setClass(activity, BrowserActivity.class);
            if (callback != null) {
              callback.onCardInfoChanged(certNumInput.getCertType(),
                  certNumInput.getCertNum());
              callback.onTelephoneChanged(phoneInput.getPhoneNumber());
            }
            activity.startActivity(intent);
          }
        }
      });
    }
  }

  /**
   * Gives the previous input a hook that scrolls the page to the next view when that input asks
   * for scrolling; a null input is skipped.
   */
  private void setScrollProcessor(CPXInput previous, final View target) {
    if (previous != null) {
      previous.setParentScrollProcessor(new CPEdit.ScrollProcessor() {
        @Override
        public void onScrollNeeded() {
          activity.scrollToView(target);
        }
      });
    }
  }

  /**
   * Shows the cardholder name masked or in full according to isNameMask, and enables it only when
   * the matching edit flag is set. Any shown name sets nameMasked, which in turn blocks changing
   * the certificate type.
   */
  private void bindName(CertInfo certInfo) {
    if (!certInfo.isShowNameMask) {
      nameLayout.setVisibility(View.GONE);
    } else {
      nameMasked = true;
      nameInput.setKeyText(getString(R.string.input_key_cardholder_card_info));
      nameInput.setShowTipStatus(true);
      nameInput.setDialogTipEnable(true);
      if (certInfo.isNameMask) {
        if (!StringUtil.isEmpty(certInfo.nameMask)) {
          nameInput.setText(certInfo.nameMask);
          nameInput.setTag(maskTag);
        }
      } else {
        if (!TextUtils.isEmpty(certInfo.fullName)) {
          nameInput.setText(certInfo.fullName);
          nameInput.setTag(maskTag);
        }
      }
      // Editable means masked with isEditNameMask, or unmasked with isEditFullName; for example a
      // masked name with only isEditFullName set stays disabled and greyed.
      if (certInfo.isNameMask && certInfo.isEditNameMask) {
        nameInput.setEnabled(true);
        nextButton.bindInput(nameInput);
      } else if (!certInfo.isNameMask && certInfo.isEditFullName) {
        nameInput.setEnabled(true);
        nextButton.bindInput(nameInput);
      } else {
        nameInput.setEnabled(false);
        nameInput.setTextColor(activity.getResources().getColor(
            R.color.common_text_color_not_modify));
      }
      // Focusing the name switches from the secure keyboard to the system soft keyboard through
      // onCountdownFinished.
      nameInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
          if (hasFocus) {
            onCountdownFinished();
          }
        }
      });
      nameInput.setTextChangeListener(nameListener);
      nameTipImg.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          TipInfo tipInfo = new TipInfo();
          tipInfo.offsetX = R.string.tip_cardholder;
          tipInfo.offsetY = R.string.tip_cardholder_desc;
          new TipDialog(activity, tipInfo).show();
        }
      });
    }
  }

  /**
   * CVV is shown only for a non-null card type that CreditPayTypeChecker treats as credit and only
   * when isCVV is set; every other case hides its layout.
   */
  private void bindCvv(BankCardInfo bankCardInfo) {
    if (bankCardInfo.bankCardType != null && CreditPayTypeChecker.isCredit(bankCardInfo.bankCardType) && bankCardInfo.isCVV) {
      cvvShown = true;
      cvvInput.setShowTipStatus(true);
      cvvInput.setDialogTipEnable(true);
      if (cvvInput.getEdit() != null) {
        // CVV entry uses the secure keyboard in number mode instead of the system keyboard.
        keyBoard.attachEditWithCallback(cvvInput.getEdit(), KeyboardHelper.EditCallback.NUMBER);
      }
      nextButton.bindInput(cvvInput);
    } else {
      cvvLayout.setVisibility(View.GONE);
    }
  }

  /**
   * Shows the expiry field only for credit cards with isValidate set, and sets validDateShown so
   * the certificate type can no longer change.
   */
  private void bindValidDate(BankCardInfo bankCardInfo) {
    //信用卡并且显示有效期才可以编辑
    if (CreditPayTypeChecker.isCredit(bankCardInfo.bankCardType) && bankCardInfo.isValidate) {
      validDateShown = true;
      validDateInput.setDialogTipEnable(true);
      nextButton.bindInput(validDateInput);
      validDateInput.setTextChangeListener(validDateListener);
      // Expiry is chosen through a date picker attached to the edit, whose listener writes MM/YY
      // text back into validDateInput.
      datePicker = new DatePickerHelper(activity, datePickerListener);
      if (validDateInput.getEdit() != null) {
        datePicker.attachEdit(validDateInput.getEdit());
      }
      validDateTipImg.setVisibility(View.VISIBLE);
      validDateTipImg.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          TipInfo tipInfo = new TipInfo();
          tipInfo.offsetX = R.string.tip_validate;
          tipInfo.iconRes = R.drawable.quanotor_tip_icon_validate;
          new TipDialog(activity, tipInfo).show();
        }
      });
    } else {
      //隐藏有效期
      validDateLayout.setVisibility(View.GONE);
    }
  }

  /**
   * The phone field is always shown and always bound to the next button, unlike the other fields,
   * which may be hidden.
   */
  private void bindPhone(CombinePayCardModel cardModel) {
    BankCardInfo bankCardInfo = cardModel.getBankCardInfo();
    // The model's phone number is kept as the origin value, while any telephone in BankCardInfo is
    // shown as the field text and tagged with maskTag.
    phoneInput.setOriginMobile(cardModel.getTelephone());
    if (!TextUtils.isEmpty(bankCardInfo.telephone)) {
      phoneInput.setText(bankCardInfo.telephone);
      phoneInput.setTag(maskTag);
    }
    phoneInput.setShowTipStatus(true);
    phoneInput.setDialogTipEnable(true);
    phoneInput.setVisibility(View.VISIBLE);
    if (phoneInput.getEdit() != null) {
      keyBoard.attachEditWithCallback(phoneInput.getEdit(), KeyboardHelper.EditCallback.NUMBER);
    }
    nextButton.bindInput(phoneInput);
    phoneInput.setTextChangeListener(phoneListener);
    phoneInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View v, boolean focus) {
        if (focus) {
          activity.scrollToView(nextButton);
        }
      }
    });
    phoneTipImg.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        TipInfo tipInfo = new TipInfo();
        tipInfo.offsetX = R.string.tip_mobile;
        tipInfo.offsetY = R.string.tip_mobile_desc;
        new TipDialog(activity, tipInfo).show();
      }
    });
  }

  private void bindBankName(BankCardInfo bankCardInfo) {
    cardTypeText.setText(bankCardInfo.bankName);
    cardTypeText
        .setTextColor(activity.getResources().getColor(R.color.common_text_color_not_modify));
    cardTypeText
        .setHintTextColor(activity.getResources().getColor(R.color.common_text_color_not_modify));
  }

  /**
   * Picks the keyboard mode from the first entry of certTypeList: "ID" gets an 18-character limit
   * and the ID-card keyboard, any other type the alphanumeric one. An empty list skips that step,
   * and the list must not be null when the number layout is shown.
   */
  private void bindCertNum(CombinePayCardModel cardModel) {
    CertInfo certInfo = cardModel.getCertInfo();
    if (!certInfo.isShowCertNumMask) {
      certNumLayout.setVisibility(View.GONE);
    } else {
      List<CertType> certTypeList = certInfo.certTypeList;
      if (certTypeList.size() >= 1) {
        if ("ID".equals(certTypeList.get(0).getCertType())) {
          certNumInput.setKeyText(activity.getResources().getString(R.string.input_key_idcard));
          certNumInput.setMaxLength(18);
          keyBoard.attachEditWithCallback(certNumInput.getEdit(),
              KeyboardHelper.EditCallback.ID_CARD);
        } else {
          keyBoard.attachEditWithCallback(certNumInput.getEdit(),
              KeyboardHelper.EditCallback.ALPHA_NUMERIC);
        }
      }
      // The default type is applied after the keyboard choice; the masked or plain number is then
      // shown, with the model's masked number stored as origin text.
      certNumInput.setCertType(certInfo.defaultCertType, activity, keyBoard);
      certNumInput.setShowTipStatus(true);
      certNumInput.setDialogTipEnable(true);
      if (certInfo.isCertNumMask) {
        if (!StringUtil.isEmpty(certInfo.certNumMask)) {
          certNumInput.setText(certInfo.certNumMask);
          certNumInput.setOriginText(cardModel.getMaskedCertNum());
          certNumInput.setTag(maskTag);
        }
      } else {
        if (!TextUtils.isEmpty(certInfo.certNum)) {
          certNumInput.setText(certInfo.certNum);
          certNumInput.setOriginText(cardModel.getMaskedCertNum());
        }
      }
      // Only a masked number with isEditCertNumMask is editable; an unmasked number is always
      // disabled and greyed, and only the editable case gets certNumListener.
      if (certInfo.isCertNumMask && certInfo.isEditCertNumMask) {
        certNumInput.setEnabled(true);
        nextButton.bindInput(certNumInput);
        certNumInput.setTextChangeListener(certNumListener);
      } else {
        certNumInput.setEnabled(false);
        idCardTipImg.setVisibility(View.GONE);
        certNumInput.setTextColor(activity.getResources().getColor(
            R.color.common_text_color_not_modify));
      }
      idCardTipImg.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          TipInfo tipInfo = new TipInfo();
          tipInfo.offsetX = R.string.tip_idcard;
          tipInfo.offsetY = R.string.tip_idcard_desc;
          new TipDialog(activity, tipInfo).show();
        }
      });
      certNumInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean focus) {
          if (focus) {
            activity.scrollToView(nextButton);
          }
        }
      });
    }
  }

  /**
   * A null or empty tip hides the tip text; otherwise the text is shown.
   */
  private void setCommonTip(String commonTipStr) {
    if (TextUtils.isEmpty(commonTipStr)) {
      commonTipView.setVisibility(View.GONE);
    } else {
      commonTipView.setText(commonTipStr);
      commonTipView.setVisibility(View.VISIBLE);
    }
  }

  /**
   * The promotion frame appears only when there is discount text, which is drawn in red.
   */
  private void bindDiscount(BankCardInfo bankCardInfo) {
    if (!TextUtils.isEmpty(bankCardInfo.bankDiscountDesc)) {
      promotionText.setText(bankCardInfo.bankDiscountDesc);
      promotionText.setTextColor(activity.getResources().getColor(R.color.red));
      promotionFrame.setVisibility(View.VISIBLE);
    } else {
      promotionFrame.setVisibility(View.GONE);
    }
  }

  private void setNextText(String buttonTitle) {
    nextButton.setText(buttonTitle);
  }

  /**
   * The title text comes from the value passed in, and the back arrow reports an event before
   * handing off to the activity's back handling.
   */
  private void setTitle(String orderId) {
    titleBar.getTitleTxt().setText(orderId);
    titleBar.getTitleLeftImg().setImageUrl("", R.drawable.jdpay_icon_back);
    titleBar.getTitleLeftImg().setVisibility(View.VISIBLE);
    titleBar.getTitleLeftImg().setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        JDPayBury.onEvent("COMPLETE_BANK_INFO1");
        activity.onBackPressed();
      }
    });
    activity.setTitleBar(titleBar);
  }

  /**
   * Creates the fragment with an empty arguments bundle; all data arrives later through
   * bindCardModel.
   */
  public static CardInfoFragment newInstance() {
    Bundle args = new Bundle();
    CardInfoFragment fragment = new CardInfoFragment();
    fragment.setArguments(args);
    return fragment;
  }

  /**
   * Clears the right-hand icon of the expiry input and shows its tip icon again.
   */
  private void resetValidDateIcon() {
    validDateInput.setRightNullIcon();
    validDateTipImg.setVisibility(View.VISIBLE);
  }

  /**
   * Pushes the current certificate type, number and phone to the presenter before asking it to
   * confirm, so onConfirm works with the latest entries.
   */
  private void submitInfo() {
    if (callback != null) {
      callback.onCardInfoChanged(certNumInput.getCertType(),
            certNumInput.getCertNum());
      callback.onTelephoneChanged(phoneInput.getPhoneNumber());
    }
    if (callback != null) {
      callback.onConfirm();
    }
  }

  /**
   * Hides the secure keyboard if it is shown, and the system soft keyboard only when the name
   * field has focus, since the name is the only field here that uses it.
   */
  private void hideKeyboard() {
    if (keyBoard != null && keyBoard.isShown()) {
      keyBoard.hideKeyboard();
    }

    InputMethodManager inputMethodManager = (InputMethodManager) activity
        .getSystemService(Context.INPUT_METHOD_SERVICE);

    if (inputMethodManager.isActive() && nameInput != null && nameInput.getEdit() != null
        && nameInput.getEdit().isFocused()) {
      inputMethodManager.hideSoftInputFromWindow(nameInput.getEdit().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }
  }

  /**
   * When the secure keyboard's finish key is pressed, it acts like tapping next, but only while
   * the button is enabled.
   */
  private void setupKeyboard() {
    keyBoard.init(activity);
    keyBoard.setNeedAnim(false);
    keyBoard.setOnKeyBordFinishLisener(new CPSecurityKeyBoard.OnFinishListener() {
      @Override
      public void onFinish() {
        if (nextButton != null && nextButton.isEnabled()) {
          nextButton.performClick();
        }
      }
    });
  }

  /**
   * 展示有效期或姓名时无法更换证件类型
   */
  private boolean canChangeCertType() {
    // For example, a credit card with a shown expiry date makes this false, so bindCertType passes
    // false to the type drop-down.
    return !validDateShown && !nameMasked;
  }

  /**
   * The presenter calls this back from onResume, and it dismisses any progress indicator.
   */
  @Override
  public void onUpdate() {
    dismissProgress();
  }

  /**
   * Chains scroll targets down the form: expiry to CVV, CVV to name, name to certificate number,
   * number to phone, and phone to the next button.
   */
  private void bindScrollViews() {

    setScrollProcessor(validDateInput, cvvInput);
    setScrollProcessor(cvvInput, nameInput);
    setScrollProcessor(nameInput, certNumInput);
    setScrollProcessor(certNumInput, phoneInput);
    setScrollProcessor(phoneInput, nextButton);
  }

  /**
   * The presenter is stored here and used by most callbacks; every use in this class checks it for
   * null first.
   */
  @Override
  public void setPresenter(CombinePayContract.CombinePayView callback) {
    this.callback = callback;
  }

  /**
   * Relies on rootView from onCreateView, so it must run after the view is created. Widgets are
   * looked up first and then bound in order: keyboard setup comes before any step that attaches an
   * edit to it.
   */
  @Override
  public void bindCardModel(CombinePayCardModel cardModel) {
    rootLayout = rootView.findViewById(R.id.jdpay_cardinfo_root_layout);
    keyBoard = rootView.findViewById(R.id.jdpay_security_keyboard);
    nextButton = rootView.findViewById(R.id.btn_next);
    titleBar = rootView.findViewById(R.id.jdpay_verify_cardinfo_bin_title);

    commonTipView = rootView.findViewById(R.id.jdpay_common_tip_bottom);
    cardTypeInput = rootView.findViewById(R.id.jdpay_input_cardtype);
    cardTypeText = rootView.findViewById(R.id.jdpay_cardtype_txt_view);
    promotionFrame = rootView.findViewById(R.id.jdpay_promation_frame);
    promotionInput = rootView.findViewById(R.id.jdpay_promation_txt);
    promotionText = rootView.findViewById(R.id.jdpay_promation_txt_view);
    cardNumLayout = rootView.findViewById(R.id.jdpay_cardinfo_cardnum_layout);
    cardNumInput = rootView.findViewById(R.id.jdpay_cardinfo_cardnum);
    cardNumTipImg = rootView.findViewById(R.id.jdpay_input_counter_cardnum_tip_img);
    validDateLayout = rootView.findViewById(R.id.jdpay_valid_date_layout);
    validDateInput = rootView.findViewById(R.id.jdpay_input_validdata);
    validDateTipImg = rootView.findViewById(R.id.valid_date_tip_img);
    cvvInput = rootView.findViewById(R.id.jdpay_input_cvv);
    cvvLayout = rootView.findViewById(R.id.jdpay_cvv);
    certTypeLayout = rootView.findViewById(R.id.jdpay_input_certtype_layout);
    certTypeInput = rootView.findViewById(R.id.jdpay_input_certtype);
    certNumLayout = (RelativeLayout) rootView.findViewById(R.id.jdpay_input_cert_layout);
    certNumInput = (JDPCertNumInput) rootView.findViewById(R.id.jdpay_input_cert);
    idCardTipImg = rootView.findViewById(R.id.id_card_tip_img);
    phoneTipImg = rootView.findViewById(R.id.id_phone_tip_img);
    nameTipImg = rootView.findViewById(R.id.id_name_tip_img);

    nameInput = (CPNameInput) rootView.findViewById(R.id.jdpay_input_name);
    nameLayout = (LinearLayout) rootView.findViewById(R.id.jdpay_input_name_layout);
    phoneInput = rootView.findViewById(R.id.jdpay_input_mobile);
    protocolView = rootView.findViewById(R.id.jdpay_addbankcard_protocol_url);
    bankProtocolView = rootView.findViewById(R.id.jdpay_bank_protocol_url);
    bottomLogo = rootView.findViewById(R.id.jdpay_bottom_logo_imageview);

    // The activity gets the scroll view that scrollToView calls in this class use.
    activity.setScrollView((ScrollView) rootView.findViewById(R.id.jdpay_cardinfo_scrollview));
    BankCardInfo bankCardInfo = cardModel.getBankCardInfo();
    CertInfo certInfo = cardModel.getCertInfo();

    setupKeyboard();
    setTitle(cardModel.getOrderId());
    setCommonTip(bankCardInfo.commonTip);
    bindBankName(bankCardInfo);
    bindDiscount(bankCardInfo);
    bindCardNum(certInfo, bankCardInfo);
    bindValidDate(bankCardInfo);
    bindCvv(bankCardInfo);
    bindName(certInfo);
    // Placed after bindValidDate and bindName so that canChangeCertType sees both flags.
    bindCertType(certInfo);
    bindCertNum(cardModel);
    bindPhone(cardModel);
    bindProtocol(bankCardInfo);
    setNextText(cardModel.getPayId());
    bindScrollViews();
  }

  /**
   * Input checking here only tries to show progress for the given event name and returns that
   * result.
   */
  @Override
  public boolean checkInput(String buryName) {
    return showProgress(buryName);
  }

  /**
   * A message without control entries becomes a toast; any non-empty control list opens an error
   * dialog through the hosting activity; an empty message with no control list shows nothing. The
   * activity must be a CounterActivity for the dialog path.
   */
  @Override
  public void showPayError(String message, ControlInfo info) {
    if (!TextUtils.isEmpty(message) && (info == null || ListUtil.isEmpty(info.controlList))
        ) {
      CPToast.makeDefaultText(message).show();
    } else if (info != null && !ListUtil.isEmpty(info.controlList)) {
      final ControlInfo controlInfo = info;
      ((CounterActivity) activity).reportControlDialog(controlInfo);
      // The dialog hides the secure keyboard before showing and passes button taps to the
      // presenter together with the control info.
      ErrorDialogHelper errorDialog =  new ErrorDialogHelper(activity);
      errorDialog.setListener(new ErrorDialogHelper.Listener() {
          @Override
          public void onBeforeShow() {
              keyBoard.hideKeyboard();
          }

          @Override
          public void onButtonInfo(CheckErrorInfo info) {
              if (callback != null) {
                  callback.onControlInfoClick(controlInfo, info);
              }
          }

          @Override
          public void onDismissed() {

          }
      });
      ((CounterActivity) activity).showControlDialog(message, controlInfo, errorDialog);
    }
  }

  /**
   * The fragment counts as valid while it is attached to an activity.
   */
  @Override
  public boolean isValid() {
    return this.isAdded();
  }

  /**
   * Builds a request object holding the certificate type plus only the values the user could edit
   * and changed. Hidden fields are left out, so their members stay at their defaults.
   */
  @Override
  public BankCardInfo buildBankCardInfo(CombinePayCardModel cardModel) {
    CertInfo certInfo = cardModel.getCertInfo();
    BankCardInfo bankCardInfo = cardModel.getBankCardInfo();
    CertInfo info = new CertInfo();
    info.certType = certTypeInput.getCertType();
    // The certificate number is sent only when its layout is visible, it is editable, and the
    // model reports it differs from the masked original.
    if (this.certNumLayout.getVisibility() == View.VISIBLE && certInfo.isEditCertNumMask && cardModel
        .isMaskedCertNumChanged(certNumInput.getCertNum())) {
      info.certNum = certNumInput.getCertNum();
    }
    // A non-empty pay token takes the full-name slot and overrides whatever is in the name field.
    if (!TextUtils.isEmpty(cardModel.getPayToken())) {
      info.fullName = cardModel.getPayToken();
    } else if (nameLayout.getVisibility() == View.VISIBLE) {
      // A name is sent only when it differs from the masked or full value it was prefilled with,
      // following the same flag pairs as bindName.
      if (certInfo.isNameMask && certInfo.isEditNameMask && !nameInput.getText().equals(certInfo.nameMask)) {
        info.fullName = nameInput.getText();
      }
      if (!certInfo.isNameMask && certInfo.isEditFullName && !nameInput.getText().equals(certInfo.fullName)) {
        info.fullName = nameInput.getText();
      }
    }
    BankCardInfo newBankCardInfo = new BankCardInfo();
    newBankCardInfo.certInfo = info;
    // The phone is included only when the model says it changed from the original number.
    if (cardModel.isTelephoneChanged(phoneInput.getPhoneNumber())) {
      newBankCardInfo.telephone = phoneInput.getPhoneNumber();
    }
    //有效期
    if (validDateLayout.getVisibility() == View.VISIBLE) {
      newBankCardInfo.validYear = validDateInput.getYear();
      newBankCardInfo.validMonth = validDateInput.getMonth();
    }
    //cvv
    if (cvvLayout.getVisibility() == View.VISIBLE) {
      newBankCardInfo.cvv2 = cvvInput.getText();
    }

    // With a verify token, that token goes into bankCardNum together with the card's bank code and
    // type; without one, none of the three are set.
    if (!TextUtils.isEmpty(cardModel.getVerifyToken())) {
      newBankCardInfo.bankCardNum = cardModel.getVerifyToken();
      newBankCardInfo.bankCodeEn = bankCardInfo.bankCodeEn;
      newBankCardInfo.bankCardType = bankCardInfo.bankCardType;
    }
    return newBankCardInfo;
  }

  /**
   * Here the only effect is a click action on the card number tip icon that sends a back-key event
   * to the presenter.
   */
  @Override
  public void showLoading() {
    cardNumTipImg.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        if (callback != null) {
          callback.onBackKey();
        }
      }
    });
  }

  /**
   * Attaches the next button's click action; in this class this is the only place it is set, so
   * next does nothing until this has been called.
   */
  @Override
  public void hideLoading() {
    nextButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        JDPayBury.onEvent("COMPLETE_BANK_INF10");
        submitInfo();
      }
    });
  }

  @Override
  public CPActivity getCPActivity() {
    return getAttachedActivity();
  }

  /**
   * Hides the secure keyboard and asks the system soft keyboard to show for the name edit.
   */
  @Override
  public void onCountdownFinished() {
    keyBoard.hideKeyboard();
    InputMethodManager imm = (InputMethodManager) this.activity
        .getSystemService(Context.INPUT_METHOD_SERVICE);
    imm.showSoftInput(this.nameInput.getEdit(), InputMethodManager.SHOW_IMPLICIT);
  }

  /**
   * Focuses the first field that still needs input, in order: card number, expiry, CVV, name,
   * certificate number, then phone. Card number and name are skipped when they carry a tag, that
   * is, when they were prefilled.
   */
  @Override
  public void showNewCardPage() {
    if (cardNumLayout.getVisibility() == View.VISIBLE && cardNumInput.getVisibility() == View.VISIBLE
        && cardNumInput.isEnabled() && cardNumInput.getTag() == null) {
      cardNumInput.requestFocus();
    } else if (validDateLayout.getVisibility() == View.VISIBLE && validDateInput.getVisibility() == View.VISIBLE
        && validDateInput.isEnabled()) {
      //输入有效期
        keyBoard.showKeyboard();
        // The expiry edit is focused and clicked only when the picker is not already open, so the
        // click does not open it a second time.
        if (!datePicker.isShowing()) {
            validDateInput.getEdit().requestFocus();
            validDateInput.getEdit().performClick();
        }
    } else if (cvvLayout.getVisibility() == View.VISIBLE && validDateLayout.getVisibility() == View.VISIBLE
        && cvvInput.getVisibility() == View.VISIBLE && cvvInput.isEnabled()) {
      //输入CVV码（在有效期中）
        cvvInput.requestFocus();
        if (cvvInput.getEdit() != null) {
            keyBoard.attachEditWithCallback(cvvInput.getEdit(), KeyboardHelper.EditCallback.NUMBER);
        }
    } else if (nameLayout.getVisibility() == View.VISIBLE && nameInput.getVisibility() == View.VISIBLE
        && nameInput.isEnabled() && nameInput.getTag() == null) {
      // Focusing the name also asks the presenter to start its countdown, whose end calls
      // onCountdownFinished.
      if (nameInput.getEdit() != null) {
        nameInput.getEdit().requestFocus();
        if (callback != null) {
          callback.startCountdown();
        }
      }
    } else if (certNumLayout.getVisibility() == View.VISIBLE && certNumInput.getVisibility() == View.VISIBLE
        && certNumInput.isEnabled()) {
      //输入证件号
      certNumInput.requestFocus();
      keyBoard.attachEditText((EditText)certNumInput.getEdit());
    } else if (phoneInput.getVisibility() == View.VISIBLE && phoneInput.isEnabled()) {
      //输入手机号
      phoneInput.requestFocus();
      keyBoard.attachEditText((EditText)phoneInput.getEdit());
    }
  }

  /**
   * Tapping the title area or the page background hides both keyboards; the null checks cover a
   * call made before bindCardModel has found these views.
   */
  @Override
  public void refreshUi() {
    if (titleBar != null) {
      titleBar.getTitleLayout().setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          hideKeyboard();
        }
      });
    }
    if (rootLayout != null) {
      rootLayout.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          hideKeyboard();
        }
      });
    }
  }


  @Override
  public PayBaseFragment getFragment() {
    return this;
  }
  /**
   * Called after the date picker closes and moves focus to the next field after expiry: CVV, name,
   * certificate number, then phone. Unlike showNewCardPage it does not check the name's tag, so a
   * prefilled editable name can still receive focus.
   */
  public void focusNextEmptyField() {
    if (cvvLayout.getVisibility() == View.VISIBLE && validDateLayout.getVisibility() == View.VISIBLE && cvvInput.getVisibility() == View.VISIBLE
        && cvvInput.isEnabled()) {
      //输入CVV码（在有效期中）
      cvvInput.requestFocus();
      if (cvvInput.getEdit() != null) {
        keyBoard.attachEditWithCallback(cvvInput.getEdit(), KeyboardHelper.EditCallback.NUMBER);
      }
    } else if (nameLayout.getVisibility() == View.VISIBLE && nameInput.getVisibility() == View.VISIBLE
        && nameInput.isEnabled()) {
      if (nameInput.getEdit() != null) {
        nameInput.getEdit().requestFocus();
        if (callback != null) {
          callback.startCountdown();
        }
      }
    } else if (certNumLayout.getVisibility() == View.VISIBLE && certNumInput.getVisibility() == View.VISIBLE
        && certNumInput.isEnabled()) {
      //输入证件号
      certNumInput.requestFocus();
      keyBoard.attachEditText((EditText)certNumInput.getEdit());
    } else if (phoneInput.getVisibility() == View.VISIBLE && phoneInput.isEnabled()) {
      //输入手机号
      phoneInput.requestFocus();
      keyBoard.attachEditText((EditText)phoneInput.getEdit());
    }
  }

  /**
   * Inflates the form and sets the window to pan for the soft keyboard; onStop replaces that mode
   * when the page is left.
   */
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

    rootView = inflater.inflate(R.layout.jdpay_cardinfo_fragment, container, false);
    if (getActivity() != null && getActivity().getWindow() != null) {
      getActivity().getWindow().setSoftInputMode(
          WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    }
    return rootView;
  }

  /**
   * Records the end event each time the page pauses, matching the start event in onResume.
   */
  @Override public void onPause() {
    super.onPause();
    JDPayBury.onEvent("COMPLETE_BANK_INFO_END");
  }

  /**
   * Each resume also asks the presenter to update, which comes back through onUpdate and dismisses
   * progress.
   */
  @Override public void onResume() {
    super.onResume();
    JDPayBury.onEvent("COMPLETE_BANK_INFO_START");
    if (this.callback != null) {
      this.callback.onUpdate();
    }
  }

  /**
   * Closes any open date picker and sets the window back to a hidden keyboard with resize, undoing
   * the pan mode set in onCreateView.
   */
  @Override public void onStop() {
    if (datePicker != null) {
      this.datePicker.dismiss();
    }
    if (getActivity() != null && getActivity().getWindow() != null) {
      this.getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
          | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }
    super.onStop();
  }

  /**
   * Back presses are consumed only when a presenter exists and its handleBack returns true.
   */
  @Override
  protected boolean handleBackPress() {
    return callback != null && callback.handleBack();
  }
}
