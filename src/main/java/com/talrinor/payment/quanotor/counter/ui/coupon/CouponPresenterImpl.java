/*
 * Drives the coupon screen and writes the user's choice onto the channel that PayChannelPage
 * currently has selected. Picking a usable coupon stores its pid as the channel's default coupon
 * id and returns to the previous fragment. The no-coupon action sends a request with a fixed key;
 * on a non-empty reply it sets that key as the default id, passes the first returned coupon to
 * setChannelInfo and goes back. The constructor registers itself with the view, so the view's
 * onResume can reach onUpdate only after this object exists.
 */
package com.talrinor.payment.quanotor.counter.ui.coupon;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.branorio.common.bury.autobury.JDPayBury;
import com.talrinor.maframe.ResultHandler;
import com.talrinor.payment.quanotor.counter.entity.CommonCoupon;
import com.talrinor.payment.quanotor.counter.entity.CommonCouponResponse;
import com.talrinor.payment.quanotor.counter.entity.PayChannel;
import com.talrinor.payment.quanotor.counter.processor.CounterApi;
import com.talrinor.payment.quanotor.counter.ui.coupon.CouponContract.CouponPresenter;
import com.talrinor.payment.quanotor.counter.ui.coupon.CouponContract.CouponView2;
import com.talrinor.payment.quanotor.counter.ui.paychannel.PayChannelPage;
import com.talrinor.payment.quanotor.counter.ui.pay.PayData;
import com.talrinor.payment.quanotor.util.ListUtil;
import com.talrinor.payment.quanotor.widget.CPToast;

public class CouponPresenterImpl implements CouponPresenter {
	/**
	 * Used both for screen calls and for isValid checks that skip work once the fragment is
	 * detached.
	 */
	private final CouponView2 view;
	/**
	 * Supplies the order pay parameters that each coupon request sends.
	 */
	private final PayData payPresenter;
	/**
	 * Owns the selected channel that every coupon choice is written to.
	 */
	private PayChannelPage payFragment;

	private void requestCoupons (final String channel, final String channelToken, final String defaultCouponKey )
	{
		// The request is bound to the host activity and carries the order's pay parameters; the
		// handler's onStart, onSuccess, onFailure and onFinish hooks run the steps below.
		new CounterApi( view.getHostActivity() ).commonCoupon(channel, channelToken, defaultCouponKey, payPresenter.getOrderPayParam(), new ResultHandler()
        {

            protected void handleCoupons (CommonCouponResponse response, String tip)
            {
                // A reply that arrives after the fragment is removed is dropped, so nothing is
                // written and no navigation happens.
                if ( view.isValid() )
                {
                    // Only a non-null response with a non-empty list changes channel state;
                    // anything else is reported as a failure.
                    if ( response != null && ! ListUtil.isEmpty( response.getCommonCouponList() ))
                    {
						
                    	// The default id is set only when the selected channel and its discount
                    	// info both exist.
                    	if(payFragment.getSelectedChannel() != null && payFragment.getSelectedChannel().getDiscountOffInfo() != null)
                    	{
                    		payFragment.getSelectedChannel().getDiscountOffInfo().setDefaultCouponId( "JDPCOUPONDISUSE" );
                    	}
                    	
                    	// 设置默认选中的优惠券为暂不使用
                    	CommonCoupon defaultCommonCoupon = response.getCommonCouponList().get(0);
                    	// get(0) cannot fail here because the check above excludes empty lists.
                    	payFragment.setChannelInfo(defaultCommonCoupon);

                    	// 返回到paychannel
                    	view.goBack();
                    	
                    }
                    else
                    {
                        // An empty reply is sent through the failure path with type 1, so the user
                        // sees the tip as a toast, and an event records the empty server data.
                        onFailure( 1, tip );
                        JDPayBury.onEvent("EXCEPTION_SERVER_RETURN_NULL","getCommonCouponList");
                    }
                }
            }


            @Override
            protected void onFailure (int errType, String tip)
            {
                super.onFailure( errType, tip );
                // Each failure, including the empty-reply case above, shows the tip to the user.
                CPToast.makeDefaultText( tip ).show();
            }
            
            @Override
            protected void onFinish ()
            {
                // The view's onUpdate dismisses the progress opened in onStart; it is skipped when
                // the fragment is detached.
                if ( view.isValid() )
                {
                    view.onUpdate();
                }
            }
            
            @Override
            protected boolean onStart ()
            {
                // Shows a progress indicator and returns showProgress's result as this hook's
                // result.
                return view.checkInput( null );
            }
            
            @Override
            protected void onSuccess (Object object, String tip)
            {
                // The result is cast to CommonCouponResponse, so the request must produce that
                // type.
                handleCoupons( (CommonCouponResponse)object, tip );
                
            }
        } );
	}

	public CouponPresenterImpl( @NonNull CouponView2 view, @NonNull PayData payPresenter, @NonNull PayChannelPage payFragment) {
		this.view = view;
		this.payPresenter = payPresenter;
		this.payFragment = payFragment;

		// Registering here means the view has its presenter as soon as construction ends.
		view.setPresenter( this );
	}

	@Override
	public void onUpdate()
    {
		// The title bar is set up first, then the list is rebuilt for the currently selected
		// channel.
		setupTitleBar();
		showCoupons();
    }

    @Override
    public void selectCoupon (CommonCoupon coupon)
    {
    	// Taps on unusable coupons do nothing and the screen stays open; the adapter greys those
    	// rows.
    	if ( coupon.isCanUse() )
        {// 可用
            PayChannel selectedChannel = payFragment.getSelectedChannel();
            
            
            if ( !TextUtils.isEmpty( selectedChannel.desc ) )
            {
            }
            // The pid is written onto the selected channel's discount info, where the pay channel
            // screen reads it after goBack.
            selectedChannel.getDiscountOffInfo().setDefaultCouponId( coupon.getPid() );
            
            view.goBack();
        }
    }
	

    @Override
    public void onNoCouponClick()
    {
        PayChannel selectedChannel = payFragment.getSelectedChannel();
        
    	// The screen stays open until the reply arrives; handleCoupons then writes the result and
    	// goes back.
    	requestCoupons(selectedChannel.token, selectedChannel.id,"JDPCOUPONDISUSE");
    }

    @Override
    public void onBackClick ()
    {
        // Leaves without changing the selected channel's coupon.
        view.exit();
    }

    public void showCoupons()
    {
        // The view builds its adapter from this channel's discount info, or leaves the list as it
        // is when the channel has none.
        view.showCoupons( payFragment.getSelectedChannel() );
    }
    
    public void setupTitleBar()
    {
        view.setupTitleBar();
    }
	

}
