/*
 * Coupon screen fragment: it inflates a title bar and a list and passes item taps, back taps and
 * right-hand button taps to its presenter, logging a tracking event for each. The presenter is
 * injected through setPresenter. On each resume the fragment calls presenter.onUpdate, which in
 * CouponPresenterImpl sets up the title bar and calls showCoupons, and showCoupons builds a fresh
 * adapter. checkInput shows a progress indicator and onUpdate dismisses it, so the presenter's
 * network request opens and closes the progress around its work.
 */
package com.talrinor.payment.quanotor.counter.ui.coupon;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.branorio.common.bury.autobury.JDPayBury;
import com.talrinor.payment.quanotor.R;
import com.talrinor.payment.quanotor.core.ui.CPActivity;
import com.talrinor.payment.quanotor.core.ui.PayBaseFragment;
import com.talrinor.payment.quanotor.counter.entity.CommonCoupon;
import com.talrinor.payment.quanotor.counter.entity.PayChannel;
import com.talrinor.payment.quanotor.counter.ui.coupon.CouponContract.CouponPresenter;
import com.talrinor.payment.quanotor.counter.ui.coupon.CouponContract.CouponView2;
import com.talrinor.payment.quanotor.widget.title.CPTitleBar;

public class CouponFragment extends PayBaseFragment implements CouponView2 {
    private CouponPresenter presenter;
    private ListView listView;
    private CPTitleBar titleBar;
    
    
    private CouponAdapter adapter;

    public static CouponFragment newInstance() {
        return new CouponFragment();
    }
    
    
    @Override
    public void onUpdate(){
        dismissProgress();
    }

    @Override
    public void showCoupons(PayChannel selectedChannel) {
        // When the channel has no discount info, no adapter is set and the list keeps whatever it
        // showed before.
        if ( selectedChannel.getDiscountOffInfo() != null ){
            // A new adapter is built on each call, so it reads the channel's current coupon list
            // and default coupon again.
            adapter = new CouponAdapter( activity, this, selectedChannel.getDiscountOffInfo().getCouponList(), selectedChannel );
            listView.setAdapter( adapter );
            listView.setOnItemClickListener( itemClickListener );
        }
    }
    
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener()
    {
        
		@Override
		public void onItemClick (AdapterView<?> parent, View view, int position, long id)
		{
			// The item is read back through the adapter by position because every row id is 0.
			CommonCoupon coupon = (CommonCoupon)parent.getAdapter().getItem( position );

            // Only a non-null coupon is logged, with its pid as the event value.
            if ( coupon != null )
            {
                // 卡券id
                JDPayBury.onEvent("CHOOSE_DISCOUNT3",  coupon.getPid());
            }
			
            // The presenter is null until setPresenter runs, so early taps are ignored.
            if ( presenter != null )
			{
				presenter.selectCoupon( coupon );
			}
			
		}
	};
    

    @Override
    public void setPresenter( @NonNull CouponPresenter presenter) {
        this.presenter = presenter;
    }


    /**
     * Used as a start hook: the presenter's request onStart returns this method's result, which is
     * the result of showProgress.
     */
    @Override public boolean checkInput(String error) {
        return showProgress(error);
    }

    @Override
    public boolean isValid() {
        // True only while the fragment is added, so presenter callbacks that arrive after it is
        // removed do nothing.
        return isAdded();
    }
	
	@Override
    public void goBack()
    {
        activity.backToFragment();
    }
	
    @Override
    public void setupTitleBar()
    {
        // The right-hand button is set up with the screen's "no use" text in link color; its tap
        // leads to the presenter's no-coupon request.
        titleBar.getTitleTxt().setText( activity.getResources().getString( R.string.jdpay_pay_coupon_title ) );

        titleBar.getTitleRightBtn().setText( activity.getResources().getString( R.string.jdpay_pay_coupon_title_nouse ) );
        titleBar.getTitleRightBtn().setTextColor( activity.getResources().getColor( R.color.pay_txt_link ) );

        titleBar.getTitleLeftImg().setImageUrl( "", R.drawable.jdpay_icon_back );
        titleBar.getTitleLeftImg().setVisibility( View.VISIBLE );
        // A back tap logs an event, then the presenter calls exit, which goes through the
        // activity's onBackPressed.
        titleBar.setBackClickListener( new View.OnClickListener()
        {
            @Override
            public void onClick (View v)
            {
                JDPayBury.onEvent("CHOOSE_DISCOUNT1");
                if ( presenter != null )
                {

                    presenter.onBackClick();
                }
            }
        } );

        titleBar.getTitleRightBtn().setVisibility( View.VISIBLE );
        // This tap logs its own event and asks the presenter to run onNoCouponClick, which sends
        // the no-coupon request.
        titleBar.getTitleRightBtn().setOnClickListener( new View.OnClickListener()
        {
            @Override
            public void onClick (View v)
            {
                JDPayBury.onEvent("CHOOSE_DISCOUNT2");
                if ( presenter != null )
                {
                    presenter.onNoCouponClick();
                }
            }
        } );

        // The configured bar is handed to the host activity once all listeners are attached.
        activity.setTitleBar( titleBar );
    }
    
    @Override
    public void exit()
    {
    	// Leaves the same way a hardware back press would, unlike goBack, which calls the
    	// activity's backToFragment.
    	activity.onBackPressed();
    }
    
    @Override
    public CPActivity getHostActivity()
    {
        return getAttachedActivity();
    }

   

	@Override
	public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// Only views are looked up here; the list is filled later through showCoupons when the
		// presenter runs onUpdate.
		View view = inflater.inflate( R.layout.jdpay_pay_coupon_fragment, container, false );
		titleBar = (CPTitleBar)view.findViewById( R.id.jdpay_pay_coupon_title );
		listView = (ListView)view.findViewById( R.id.jdpay_pay_coupon_listview );
		
		return view;
	}

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with the start event logged in onResume to mark how long the screen is visible.
        JDPayBury.onEvent("CHOOSE_DISCOUNT_END");
    }

    @Override
    public void onResume() {
        super.onResume();
        JDPayBury.onEvent("CHOOSE_DISCOUNT_START");
        // Rebuilds the title bar and the coupon list on each resume, so changes made while paused
        // are shown.
        if(presenter != null){
            presenter.onUpdate();
        }
        // After onUpdate this is usually the newly built adapter; this call redraws its rows.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }
}
