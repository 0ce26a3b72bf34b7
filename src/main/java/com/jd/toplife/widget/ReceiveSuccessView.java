/*
 * Content view for the popup shown after rights are received, filled from the RightsReceiveBean of
 * its SpecialRightsActivity. The host has to pass the PopupWindow through setWin. Both the
 * use-coupon button and a tap outside the rights_rl area dismiss that window, and only when it has
 * been set. The use-coupon path also opens MyCouponActivity and marks the activity to finish on
 * dismiss.
 */
package com.jd.toplife.widget;

import android.graphics.Point;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jd.toplife.R;
import com.jd.toplife.activity.MyCouponActivity;
import com.jd.toplife.activity.SpecialRightsActivity;
import com.jd.toplife.bean.RightsCouponBean;
import com.jd.toplife.bean.RightsReceiveBean;

public class ReceiveSuccessView extends LinearLayout {

    /**
     * Typed as SpecialRightsActivity rather than Context because init reads getReceiveBean and the
     * click handler calls setFinishOnDismiss.
     */
    private SpecialRightsActivity context;

    private TextView lookCouponTv;//查看优惠券
    private TextView lookMemberTv;//查看会员

    private TextView discountTv;
    private TextView scopeTv;
    private TextView termTv;
    private PopupWindow win;

    public ReceiveSuccessView(SpecialRightsActivity context) {
        super(context);
        this.context = context;
        // Inflating with attachToRoot true places the layout inside this view, so the findViewById
        // calls in init find its children.
        LayoutInflater.from(context).inflate(R.layout.dialog_get_rights_success, this, true);
        init();
    }

    private void init() {
        lookCouponTv = (TextView) findViewById(R.id.rights_use_coupon_tv);
        lookMemberTv = (TextView) findViewById(R.id.rights_title_tv);
        // contentView is declared further down. It marks the region where a tap does not dismiss
        // the window.
        contentView = (RelativeLayout) findViewById(R.id.rights_rl);
        discountTv = (TextView) findViewById(R.id.receive_coupon_discount_tv);
        scopeTv = (TextView) findViewById(R.id.receive_coupon_scope_tv);
        termTv = (TextView) findViewById(R.id.receive_coupon_term_tv);

        RightsReceiveBean bean = context.getReceiveBean();
        if (bean != null) {
            RightsCouponBean couponBean = bean.getCoupon();
            if (couponBean != null) {
                //优惠券面值
                discountTv.setText(couponBean.getDiscount() + "");
                //优惠券适用范围
                scopeTv.setText(couponBean.getLimit() + "");
                //优惠券有效期
                termTv.setText(couponBean.getEffectTime() + "/" + couponBean.getValidateTime());
            }

            String levelText = bean.getLevelText();
            if (!TextUtils.isEmpty(levelText)) {
                lookMemberTv.setText(levelText);
            } else {
                // The title is cleared explicitly when the bean has no level text.
                lookMemberTv.setText("");
            }
        }

        //立即使用
        if (lookCouponTv != null) {
            lookCouponTv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (win != null) {
                        MyCouponActivity.launch(context);
                        // The flag is set before dismiss, so it is already in place when the
                        // window closes.
                        context.setFinishOnDismiss(true);
                        win.dismiss();
                    }
                }
            });
        }

        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // The touch point is local to this view. Adding the view's global offset turns it
                // into screen coordinates, the same space as the rect that isInsideView reads.
                Point offset = new Point();
                view.getGlobalVisibleRect(new Rect(), offset);
                int x = (int) motionEvent.getX() + offset.x;
                int y = (int) motionEvent.getY() + offset.y;

                if (!isInsideView(contentView, x, y)) {
                    if (win != null) {
                        win.dismiss();
                    }
                }

                // Returning false leaves the event unconsumed, so the view's own touch handling
                // still runs.
                return false;
            }
        });
    }

    private RelativeLayout contentView;

    /**
     * A null view counts as outside, and the comparisons are strict, so edge pixels are outside
     * too. With left 100 and width 200, only x from 101 to 299 is inside.
     */
    private boolean isInsideView(View view, int x, int y) {
        if (view == null) {
            return false;
        }

        Rect rect = new Rect();
        view.getGlobalVisibleRect(rect);
        return x > rect.left && x < rect.left + view.getWidth() && y > rect.top && y < rect.top + view.getHeight();
    }

    /**
     * Must be called before the click and tap handlers have any effect.
     */
    public void setWin(PopupWindow win) {
        this.win = win;
    }
}
