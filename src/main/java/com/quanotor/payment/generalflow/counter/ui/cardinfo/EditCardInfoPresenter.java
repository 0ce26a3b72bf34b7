/*
 * Handles navigation for the card-info page when it is opened to edit card details, using the
 * activity, payData, model and view from CardInfoPresenter. A back press or a tap on the
 * card-number tip takes one of three paths. If the model's certificate allows editing the card
 * number, it resets the pay state and opens the add-bank-card input page. If this is the
 * activity's last fragment, it asks the user to confirm cancelling the payment; otherwise it
 * resets the pay state and removes this fragment.
 */
package com.quanotor.payment.generalflow.counter.ui.cardinfo;

import android.support.annotation.NonNull;
import android.view.View;

import com.quanotor.payment.generalflow.R;
import com.quanotor.payment.generalflow.counter.ui.cardinput.CardInputData;
import com.quanotor.payment.generalflow.counter.ui.cardinput.CardInputFragment;
import com.quanotor.payment.generalflow.counter.ui.cardinput.CardInputPresenter;
import com.quanotor.payment.generalflow.counter.ui.pay.GeneralFlowActivity;
import com.quanotor.payment.generalflow.counter.ui.pay.PayUIData;
import com.quanotor.payment.generalflow.widget.dialog.CommonDialog;

public class EditCardInfoPresenter extends CardInfoPresenter {

    public EditCardInfoPresenter(@NonNull CardInfoContract.View2 view, @NonNull PayUIData payData, @NonNull CardInfoModel model) {
        super(view, payData, model);
    }

    /**
     * Casts the host to GeneralFlowActivity, so any other activity type throws ClassCastException.
     */
    private void resetPayState() {
        ((GeneralFlowActivity) activity).resetPayState();
    }

    /**
     * Always returns true. OK only closes the dialog and leaves the user on the page, while Cancel
     * ends the flow; because the dialog is not cancelable, the user must pick a button.
     */
    private boolean showCancelDialog() {
        final CommonDialog dialog = new CommonDialog(activity);
        dialog.setMessage(activity.getResources().getString(R.string.general_jdpay_pay_combination_by_cancel_dialog_title));
        dialog.setCancelable(false);
        dialog.setOkButton(activity.getResources().getString(R.string.general_jdpay_pay_combination_by_cancel_dialog_sure), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.setCancelButton(activity.getResources().getString(R.string.general_jdpay_pay_combination_by_cancel_dialog_cancel), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Records the cancellation in the shared pay data before the activity finishes
                // with null results.
                payData.payStatus = "JDP_PAY_CANCEL";
                ((GeneralFlowActivity) activity).finishWithResult(null, null);
            }
        });
        dialog.show();
        return true;
    }



    /**
     * 跳转添加银行卡页
     */
    private void addBankCard() {
        // If validation fails, nothing happens and the user stays on this page.
        final CardInputData cardInputData = new CardInputData(payData, activity.getString(R.string.general_jdpay_counter_add_bankcard));
        // 1.验参
        if (CardInputData.isValid(cardInputData)) {
            // 2.跳转添加银行卡页
            final CardInputFragment fragment = CardInputFragment.newInstance();
            new CardInputPresenter(fragment, payData, cardInputData);
            // When the back stack has entries, the current entry is popped first so the input page
            // replaces it instead of stacking on top; when it is empty, the fragment starts as the
            // first one.
            if (activity.getSupportFragmentManager().getBackStackEntryCount() > 0) {
                activity.getSupportFragmentManager().popBackStack();
                activity.startFragment(fragment);
            } else {
                activity.startFirstFragment(fragment);
            }
        }
    }

    @Override
    public void onCardNumberTipClick() {
        // Tapping the card-number tip follows the same path as a back press.
        onBackPressed();
    }

    @Override
    public boolean onBackPressed() {
        // The editable-card-number case wins over the last-fragment check, so even on the last
        // page it goes to card input rather than to the cancel dialog.
        if(model.getCertInfo().isEditCardNo == true){
            resetPayState();
            addBankCard();
        } else if(activity.isLastFragment()) {
            // 最后一页时弹出取消确认框
             showCancelDialog();
        } else {
            resetPayState();
            // Returns false when the view has no host activity, leaving the back press to the
            // caller; every other path returns true.
            if(view.getHostActivity() == null){
                return false;
            } else {
                // Removes this fragment explicitly, then pops the back stack at once so the
                // previous page shows without delay.
                view.getHostActivity().getSupportFragmentManager().beginTransaction().remove(view.getFragment()).commit();
                view.getHostActivity().getSupportFragmentManager().popBackStackImmediate();
            }

        }

        return true;
    }
}
