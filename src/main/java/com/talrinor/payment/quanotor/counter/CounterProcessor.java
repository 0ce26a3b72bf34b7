package com.talrinor.payment.quanotor.counter;

import com.talrinor.payment.quanotor.core.ui.CPActivity;
import com.talrinor.payment.quanotor.core.ui.ExtendedCallback;
import com.talrinor.payment.quanotor.counter.entity.AccessParam;
import com.talrinor.payment.quanotor.counter.entity.CPFacePayEntranceParam;
import com.talrinor.payment.quanotor.counter.entity.CPOrderPayParam;
import com.talrinor.payment.quanotor.counter.entity.JDPOpenPayParam;
import com.talrinor.payment.quanotor.counter.entity.PayInfo;
import com.talrinor.payment.quanotor.counter.entity.QRCodeParam;
import com.talrinor.payment.quanotor.counter.protocol.AccessRequest;
import com.talrinor.payment.quanotor.counter.protocol.BizRequestParam;
import com.talrinor.payment.quanotor.counter.protocol.BtQuickPaySendSmsRequest;
import com.talrinor.payment.quanotor.counter.protocol.CPFreeCheckParam;
import com.talrinor.payment.quanotor.counter.protocol.CombinePayParam;
import com.talrinor.payment.quanotor.counter.protocol.PayVerifyRequest;
import com.talrinor.payment.quanotor.counter.protocol.RouteRequest;
import com.talrinor.payment.quanotor.counter.protocol.VisitControlRequest;

import java.io.Serializable;

/*
 * 业务处理器
 */
public abstract class CounterProcessor implements Serializable {
	
	/**
	 * Fixed at 1 so serialized processors keep reading back while the field set is unchanged; bump
	 * it when instance fields are added or removed.
	 */
	private static final long serialVersionUID = 1L;
	//订单参数
	protected CPOrderPayParam mCPOrderPayParam = null;
	//二维码支付参数
	protected QRCodeParam mQRCodeParam = null;
	//开放参数
	protected JDPOpenPayParam mJDPOpenPayParam = null;
	//小额免密验证参数
	private CPFreeCheckParam mCPSmallFreeParam;

    //标准支付参数
    protected AccessParam mAccessParam;
    //人脸支付进入参数
    protected CPFacePayEntranceParam mFacePayEntranceParam;

    /**@Description:接入*/
    public abstract void access(CPActivity cpActivity, AccessRequest accessRequest, ExtendedCallback extendedCallback);

    /**
	 * @Title: preparePay 
	 * @Description: 订单准备
	 * @param context
	 * @param request
	 * @param extendedCallback void
	 */
	public abstract void preparePay(final CPActivity context, final CPOrderPayParam request, final ExtendedCallback extendedCallback);

    /**
     * @Title: payVerify
     * @Description: 支付验证（分段验证，先验证卡号等信息）
     * @param context
     * @param request
     * @param extendedCallback void
     */
    public abstract void payVerify(CPActivity context, PayVerifyRequest request, ExtendedCallback extendedCallback);

	/**
	 * @Title: pay 
	 * @Description: 支付
	 * @param context
	 * @param payInfo
	 * @param extendedCallback void
	 */
	public abstract void pay(CPActivity context, PayInfo payInfo, ExtendedCallback extendedCallback);

	/**
	 * @Title: payConfirm 
	 * @Description: 支付短信验证确认
	 * @param context
	 * @param payInfo
	 * @param extendedCallback void
	 */
	public abstract void payConfirm(CPActivity context, PayInfo payInfo, ExtendedCallback extendedCallback);

	
	/**
	 * Combined payment entry; reSendSmsPay takes the same parameter type, so both can be driven
	 * from one request object.
	 */
	public abstract void combindPay(final CPActivity context, final CombinePayParam request, final ExtendedCallback extendedCallback);
	
	/**
	 * @Title: repeatActiveCode 
	 * @Description: 再次获取开通信息
	 * @param context
	 * @param tradeNo
	 * @param extendedCallback void
	 */
	public abstract void repeatActiveCode(final CPActivity context, final String tradeNo, final String resultValue, final ExtendedCallback extendedCallback);


	/**
	 * @Title: 新一键支付
	 * @param context
	 * @param request
	 * @param extendedCallback void
	 */
	public abstract void confirmNewPay(final CPActivity context, final BizRequestParam request, final ExtendedCallback extendedCallback);
	
	/**
	 * @Title: reSendSmsPay 
	 * @Description: 重新发送短信验证码
	 * @param context
	 * @param request
	 * @param extendedCallback void
	 */
	public abstract void reSendSmsPay(final CPActivity context, final CombinePayParam request, final ExtendedCallback extendedCallback);
	
	/**
	 * @Title: 二维码支付
	 * @param context
	 * @param extendedCallback void
	 */
	public abstract void twoDimensionPay(final CPActivity context, QRCodeParam param, final ExtendedCallback extendedCallback);

	
	/**
     * 系统是否需要访问控制
     * @Title: visitControl 
     */
    public abstract void visitControl(CPActivity context, VisitControlRequest request, final ExtendedCallback extendedCallback);
	
	/**
	 * 系统是否可以正常使用：系统故障 、系统升级 、系统下线
	 * @Title: judgeRoute 
	 */
	public abstract void judgeRoute(CPActivity context, RouteRequest request, final ExtendedCallback extendedCallback);
	
	/**
	 * @Title: btQuickPaySendSMS 
	 * @Description: 百条快捷发送短信控制
	 */
	public abstract void btQuickPaySendSMS(CPActivity context, BtQuickPaySendSmsRequest request, final ExtendedCallback extendedCallback);


	/**
	 * Lazily creates an empty order parameter on first call, so this never returns null and later
	 * calls share the same instance; callers fill it in place.
	 */
	public CPOrderPayParam getCPOrderPayParam() {
		if (this.mCPOrderPayParam == null) {
			this.mCPOrderPayParam = new CPOrderPayParam();
		}
		return mCPOrderPayParam;
	}

	/**
	 * Same lazy rule as the order parameter: never null, one shared instance per processor.
	 */
	public JDPOpenPayParam getJDPOpenPayParam() {
		if (mJDPOpenPayParam == null) {
			mJDPOpenPayParam = new JDPOpenPayParam();
		}
		return mJDPOpenPayParam;
	}

	/**
	 * @Title: getQRCodeParam 
	 * @Description: 获取二维码支付参数
	 * @return QRCodeParam
	 */
	public QRCodeParam getQRCodeParam() {
		// Never null; the first call creates an empty parameter, which twoDimensionPay callers may
		// receive even when no QR data was ever set.
		if (this.mQRCodeParam == null) {
			this.mQRCodeParam = new QRCodeParam();
		}
		return this.mQRCodeParam;
	}
	
	/**
	 * Passing null here is allowed; the next getCPSmallFreeParam call then replaces it with a
	 * fresh empty object.
	 */
	public void setCPSmallFreeParam(CPFreeCheckParam cpSmallFreeParam) {
		this.mCPSmallFreeParam = cpSmallFreeParam;
	}

	/**
	 * @Title: getCPSmallFreeParam 
	 * @Description: 获取小额免密验证接口的参数
	 */
	public CPFreeCheckParam getCPSmallFreeParam() {
		// Lazily created, so a null set earlier is replaced rather than returned.
		if(mCPSmallFreeParam == null) {
			mCPSmallFreeParam = new CPFreeCheckParam();
		}
		return mCPSmallFreeParam;
	}

    /**
     * Never null: an empty access parameter is created on first use and then reused.
     */
    public AccessParam getmAccessParam() {
        if(mAccessParam == null) {
            mAccessParam = new AccessParam();
        }
        return mAccessParam;
    }

    /**
     * Unlike the other getters this is not lazily created and returns null until a subclass
     * assigns the field.
     */
    public CPFacePayEntranceParam getmFacePayEntranceParam() {
        return mFacePayEntranceParam;
    }
}
