/*
 * Shows a small popup for a favorited item that offers two actions: open similar items, or remove
 * the favorite. The favorites screen creates it, calls setItemInfo with the item's data before any
 * click, and calls toggleAnchored, which places it centred horizontally and above or below the
 * tapped view. A click on either action dismisses the popup and logs a tracking event with the
 * stored sku. It then either builds a SimilarBean and opens the similar-items screen, or asks the
 * favorites screen to remove the favorite.
 */
package com.jd.toplife.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.jd.toplife.R;
import com.jd.toplife.activity.MoreSimilarActivity;
import com.jd.toplife.activity.MyFavorActivity;
import com.jd.toplife.bean.SimilarBean;
import com.jd.toplife.utils.MaTracker;

import java.util.HashMap;

public class FavorCancelPopup extends PopupWindow implements OnClickListener {

	private View contentView;
	/**
	 * Host screen. It supplies the inflater and screen metrics, and it receives the removeFavor
	 * call.
	 */
	private MyFavorActivity activity;

	private LinearLayout similarButton;
	private LinearLayout cancelButton;
	private String skuId;
	private String shortName;
	private String imageUrl;
	private String price;

	public FavorCancelPopup(MyFavorActivity activity) {
		this.activity = activity;
		LayoutInflater inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		contentView = inflater.inflate(R.layout.pop_favor_cancel, null);
		similarButton = (LinearLayout) contentView.findViewById(R.id.ll_favor_similar);
		cancelButton = (LinearLayout) contentView.findViewById(R.id.ll_favor_cancel);
		View contactView = contentView.findViewById(R.id.view_product_detail_contact);
		// An alpha of 25 out of 255 leaves the divider background at roughly ten percent opacity.
		contactView.getBackground().setAlpha(25);

		bindClickListeners();

		setContentView(contentView);

		this.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		this.setFocusable(true);
		this.setOutsideTouchable(true);
		// A fully transparent drawable gives the popup a background without drawing any fill, so
		// together with setOutsideTouchable a touch outside dismisses it.
		ColorDrawable dw = new ColorDrawable(0x00000000);
		this.setBackgroundDrawable(dw);
		this.setAnimationStyle(R.style.Animation_AppCompat_DropDownUp);
	}

	/**
	 * Must be called before an action is clicked, because onClick reads these fields. A null or
	 * non-numeric skuId makes Long.parseLong throw when the similar action is tapped.
	 */
	public void setItemInfo(String skuId, String shortName, String imageUrl, String price) {
		this.skuId = skuId;
		this.shortName = shortName;
		this.imageUrl = imageUrl;
		this.price = price;
	}

	private void bindClickListeners() {
		similarButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
	}

	public void toggleAnchored(View v) {
		if (!this.isShowing()) {
			int[] loc = computePosition(v, contentView);
			this.showAtLocation(v, Gravity.START | Gravity.TOP,
					loc[0], loc[1]);
		} else {
			this.dismiss();
		}
	}

	/**
	 * Returns the screen x and y for the popup's top-left corner. Example: screen 1920 high,
	 * anchor top at 1700 and anchor 100 high, popup 300 high. Then 1920-1700-100 = 120 < 300, so y
	 * = 1700-300 = 1400 and the popup sits above. With enough room, y is the anchor's bottom edge.
	 */
	private int[] computePosition(View v, View contentView){
		int[] loc = new int[2];
		int[] vLoc = new int[2];
		v.getLocationOnScreen(vLoc);

		int vHeight = v.getHeight();

		int screenHeight = com.boredream.bdcodehelper.utils.DisplayUtils.getScreenHeightPixels(activity);
		int winWidth = com.boredream.bdcodehelper.utils.DisplayUtils.getScreenWidthPixels(activity);

		// Measuring with spec 0 (unspecified) gives the natural wrap-content size even though the
		// popup has never been laid out.
		contentView.measure(0, 0);
		// 获取控件的实际尺寸(包含内外边距 只不过范围区间为包裹内容)
		int height = contentView.getMeasuredHeight();
		int width = contentView.getMeasuredWidth();

		// 下方剩余空间不足， 显示于上边
		if (screenHeight - vLoc[1] - vHeight < height) {
			// Horizontal placement ignores the anchor. For example, a screen 1080 wide and a popup
			// 400 wide give x = 340.
			loc[0] = (winWidth - width) / 2;
			loc[1] = vLoc[1] - height;
		}
		// 足够, 显示于下方
		else {
			loc[0] = (winWidth - width) / 2;
			loc[1] = vLoc[1] + vHeight;
		}

		return loc;
	}

	@Override
	public void onClick(View v) {
		this.dismiss();
		switch (v.getId()) {
			case R.id.ll_favor_similar:
				MaTracker.trackEventWithFloor("TOPLIFE_201710241|12",(String)null, skuId, (HashMap)null, (String)null, (String)null, "");
				SimilarBean similarBean = new SimilarBean();
				// The sku string is turned into a number here; the short name, image and price are
				// copied as given.
				similarBean.setSkuId(Long.parseLong(skuId));
				similarBean.setShortName(this.shortName);
				similarBean.setImageUrl(imageUrl);
				similarBean.setPrice(price);

				MoreSimilarActivity.launch(activity, similarBean);
				dismiss();
				break;
			case R.id.ll_favor_cancel:
				MaTracker.trackEventWithFloor("TOPLIFE_201710241|13",(String)null, skuId, (HashMap)null, (String)null, (String)null, "");
				// Removing the favorite is left to the host screen, which receives only the sku.
				activity.removeFavor(skuId);
				dismiss();
				break;
			default:
				break;
		}
	}

}
