/*
 * Handles the back key for the combined-pay card-info page, on top of CombinePayPresenter. While
 * the cert info is flagged as editing the card number, back releases the pay state and opens a
 * fresh add-card page. On the last fragment, back asks the user to confirm cancelling. Otherwise
 * it releases the pay state and removes this page. The paths that call into CounterActivity cast
 * the activity, so the page needs that host.
 */
package com.talrinor.payment.quanotor.counter.ui.cardinfo;

import android.support.annotation.NonNull;
import android.view.View;

import com.talrinor.payment.quanotor.R;
import com.talrinor.payment.quanotor.counter.ui.addcard.AddCardFragment;
import com.talrinor.payment.quanotor.counter.ui.addcard.AddCardInfoModel;
import com.talrinor.payment.quanotor.counter.ui.addcard.AddCardPresenter;
import com.talrinor.payment.quanotor.counter.ui.pay.CounterActivity;
import com.talrinor.payment.quanotor.counter.ui.pay.PayData;
import com.talrinor.payment.quanotor.widget.dialog.ConfirmDialog;

public class CombinePayBackPresenter extends CombinePayPresenter {

    public CombinePayBackPresenter(@NonNull CombinePayContract.CombinePayHost view,
                                   @NonNull PayData payModel,
                                   @NonNull CombinePayCardModel cardModel) {
        super(view, payModel, cardModel);
    }

    @Override
    public void onBackKey() {
        // The boolean from handleBack is dropped, because this callback returns nothing.
        handleBack();
    }

    private void releasePayState() {
        ((CounterActivity) activity).releasePayState();
    }

    /**
     * 取消支付确认框
     *
     * @return 始终为true
     */
    private boolean showCancelDialog() {
        final ConfirmDialog dialog = new ConfirmDialog(activity);
        dialog.setTitle(activity.getResources().getString(R.string.jdpay_pay_combination_by_cancel_dialog_title));
        // The dialog cannot be dismissed by tapping outside it, so the user must press one of the
        // two buttons.
        dialog.setCancelable(false);
        // This button only closes the dialog and leaves the user on the page.
        dialog.setOkButton(activity.getResources().getString(R.string.jdpay_pay_combination_by_cancel_dialog_sure),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
        dialog.setCancelButton(activity.getResources().getString(R.string.jdpay_pay_combination_by_cancel_dialog_cancel),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The other button cancels the payment the same way
                        // AddCardPresenter.onCancel does: it sets the cancel status and reloads
                        // user info.
                        payModel.payStatus = "JDP_PAY_CANCEL";
                        ((CounterActivity) activity).loadAccessUserInfo(null, null);
                    }
                });
        dialog.show();
        return true;
    }

    @Override
    public boolean handleBack() {
        // While the card number is being edited, back leads to a new add-card page instead of
        // closing this one.
        if (cardModel.getCertInfo().isEditCardNo) {
            releasePayState();
            openAddCardPage();
        } else {
            if (activity.isLastFragment()) {
                return showCancelDialog();
            } else {
                releasePayState();

                // With no host activity, nothing is removed and false is returned, though the pay
                // state has already been released.
                if (view.getCPActivity() == null) {
                    return false;
                }
                else{
                    // Removes the fragment in a transaction and then pops the back stack at once,
                    // so both the page and its back stack entry are gone.
                    view.getCPActivity().getSupportFragmentManager().beginTransaction().remove(view.getFragment()).commit();
                    view.getCPActivity().getSupportFragmentManager().popBackStackImmediate();
                }
                return true;
            }

        }

        // The add-card path always reports the key as handled, even when openAddCardPage opens
        // nothing.
        return true;
    }


    private void openAddCardPage() {
        // Built from the shared PayData; if it fails isValid, no page opens.
        AddCardInfoModel addCardModel = new AddCardInfoModel(payModel, activity.getString(R.string.jdpay_counter_add_bankcard));
        if (AddCardInfoModel.isValid(addCardModel)) {
            AddCardFragment addCardFragment = AddCardFragment.newInstance();
            new AddCardPresenter(addCardFragment, payModel, addCardModel);

            // With an empty back stack the add-card page becomes the first fragment; otherwise the
            // top entry is popped first, so the new page takes the current one's place.
            if (activity.getSupportFragmentManager().getBackStackEntryCount() <= 0) {
                activity.startFirstFragment(addCardFragment);
            } else {
                activity.getSupportFragmentManager().popBackStack();
                activity.startFragment(addCardFragment);
            }
        }
    }
}
