/*
 * A fragment that shows the bank card list as a title bar over a list view. It only inflates its
 * layout itself; on each resume it asks the presenter to update, and the presenter calls
 * initTitleBar, initListView and showBankCards. The presenter must be set before the first resume,
 * or the screen stays empty. Row clicks pass their position back to the presenter.
 */
package com.talrinor.payment.quanotor.counter.ui.bankchannel;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.talrinor.payment.quanotor.R;
import com.talrinor.payment.quanotor.core.ui.CPActivity;
import com.talrinor.payment.quanotor.core.ui.PayBaseFragment;
import com.talrinor.payment.quanotor.counter.entity.BankCardInfo2;
import com.talrinor.payment.quanotor.counter.ui.pay.CounterActivity;
import com.talrinor.payment.quanotor.widget.title.CPTitleBar;

import java.util.List;

public class BankChannelFragment extends PayBaseFragment implements BankChannelContract.View2 {

    private View rootView ;

    private BankChannelContract.Presenter presenter ;
    private CPTitleBar titleBar;
    private ListView listView;
    private BankChannelAdapter adapter;

    public static BankChannelFragment newInstance() {
        return new BankChannelFragment();
    }

    @Override
    public void onUpdate() {
        // Hides the progress indicator that checkInput shows.
        dismissProgress();
    }

    @Override
    public void setPresenter(BankChannelContract.Presenter presenter) {
        this.presenter = presenter ;
    }

    @Override
    public void showBankCards(List<BankCardInfo2> bankCardList,String selectedCardId) {
        adapter.setCardList(bankCardList,selectedCardId);
    }



    @Override
    public boolean checkInput(String tips) {
        // Shows a progress indicator with tips as its text and returns showProgress's result.
        return showProgress(tips);
    }

    @Override
    public boolean isValid() {
        // Valid only while the fragment is added to an activity.
        return isAdded();
    }

    @Override
    public void initTitleBar() {
        // rootView is set in onCreateView, so this and initListView work only after the view
        // exists; the presenter calls both from onResume.
        titleBar = (CPTitleBar)rootView.findViewById(R.id.jdpay_user_bank_channel_title);
        titleBar.getTitleLeftImg().setImageUrl("",R.drawable.jdpay_icon_back);
        titleBar.getTitleLeftImg().setVisibility(View.VISIBLE);
        titleBar.getTitleRightBtn().setVisibility(View.GONE);
        titleBar.getTitleTxt().setText(activity.getResources().getString(R.string.jdpay_pay_user_bank_channel_title));
        // Registers this title bar with the host activity after its back icon, right button and
        // text are configured.
        activity.setTitleBar(titleBar);
        titleBar.getTitleLeftImg().setOnClickListener(backClickListener);
    }

    @Override
    public void initListView() {
        listView = (ListView)rootView.findViewById(R.id.user_bank_channel_list_view);
        // A new adapter is built on every call, replacing the previous one; showBankCards fills
        // whichever adapter this last created.
        adapter = new BankChannelAdapter(activity);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(itemClickListener);
    }

    /**
     * Falls back to getAttachedActivity when the activity field is not set.
     */
    @Override
    public CPActivity getHostActivity() {
        if(activity != null){
            return activity;
        }else{
            return getAttachedActivity();
        }
    }

    private View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(getHostActivity() != null){
                ((CounterActivity)getAttachedActivity()).onBackPressed();
            }
        }
    };

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Clicks are ignored while no presenter has been set.
            if(presenter != null){
                 presenter.onBankCardSelected(position);
            }
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework attaches the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.jdpay_pay_user_bank_channel_fragment,container,false) ;
        return rootView ;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume runs the presenter's full update, so the title bar and list are rebuilt
        // every time the screen returns.
        if(presenter != null){
            presenter.onUpdate();
        }
    }

    @Override
    protected boolean handleBackPress() {
        return false;
    }

}
