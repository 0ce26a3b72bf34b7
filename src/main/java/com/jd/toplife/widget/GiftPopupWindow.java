/*
 * Lets the user pick gifts for a gift-promotion suit from a full-screen list, up to the suit's
 * allowed count. The constructor copies the suit's current selection into a working list; checkbox
 * taps edit that list and refresh the count text, while tapping a row opens the product page.
 * Confirm compares the working list with the suit's saved selection and, only if it differs, hands
 * the new gifts to the activity, or asks it to select the suit promotion when none remain.
 * stockMap is read per row to decide which checkboxes are enabled.
 */
package com.jd.toplife.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jd.imageutil.ImageLoader;
import com.jd.toplife.R;
import com.jd.toplife.activity.ProductDetailActivity;
import com.jd.toplife.activity.ShoppingCartActivity;
import com.jd.toplife.bean.ManZengSuitVO;
import com.jd.toplife.bean.SkuVO;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GiftPopupWindow extends PopupWindow {

	private ShoppingCartActivity activity;
	private LayoutInflater inflater;
	private View contentView;

	private ManZengSuitVO suit;
	private List<SkuVO> giftSkus;
	/**
	 * Working list of chosen gifts; the list is new but holds the suit's own SkuVO objects.
	 * Changes reach the activity only through the confirm button.
	 */
	private List<SkuVO> selectedGifts;
	private Map<String, Integer> stockMap;

	/**
	 * Upper bound on selectedGifts.size(), enforced in the checkbox handler.
	 */
	private int maxSelectable;

	private ListView giftListView;
	private Button confirmButton;
	private TextView countText;

	public GiftPopupWindow(ShoppingCartActivity activity, ManZengSuitVO suit, Map<String, Integer> stockMap) {
		this.activity = activity;
		this.suit = suit;
		this.stockMap = stockMap;

		inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		contentView = inflater.inflate(R.layout.popup_window_cart_gifs, null);

		// initListeners must run before initData, because initData writes to countText, which
		// initListeners looks up.
		initListeners();
		initData();

		setContentView(contentView);

		setWidth(LayoutParams.FILL_PARENT);
		setHeight(LayoutParams.FILL_PARENT);

		setFocusable(true);
		setOutsideTouchable(true);

		update(); // 刷新状态
	}

	private void initListeners() {

		// Taps on the backdrop dismiss the popup.
		contentView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		// The first child gets a do-nothing click listener so taps inside the panel are consumed
		// there and do not reach the backdrop listener above.
		ViewGroup viewGroup = (ViewGroup) contentView;
		viewGroup.getChildAt(0).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
					}
				});

		giftListView = (ListView) contentView.findViewById(R.id.promotion_list);

		((ImageView) contentView.findViewById(R.id.iv_close_pop)).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						dismiss();
					}
				});

		countText = (TextView) contentView.findViewById(R.id.gifts_num_tv);
		confirmButton = (Button) contentView.findViewById(R.id.confirm_choose_gifts_btn);
		confirmButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// With no change the popup only closes; otherwise a non-empty selection goes to
				// selectGifts and an emptied one to selectSuitPromotion.
				if (isSelectionChanged()) {
					if (selectedGifts.size() > 0) {
						activity.selectGifts(suit, selectedGifts);
					} else {
						activity.selectSuitPromotion(suit);
					}
				}
				dismiss();
			}
		});

		giftListView.setAdapter(new GiftAdapter());
		giftListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position indexes giftSkus directly, as this list has no header views.
				SkuVO giftSku = giftSkus.get(position);
				ProductDetailActivity.launch(activity, giftSku.getId());
				dismiss();
			}
		});

	}

	private void initData() {
		giftSkus = suit.getManGiftSkus();
		maxSelectable = suit.getCanSelectedGiftNum();
		selectedGifts = new ArrayList<SkuVO>();

		if (suit.getSelectGiftSkus() != null
				&& suit.getSelectGiftSkus().size() > 0) {
			selectedGifts.addAll(suit.getSelectGiftSkus());
		}

		// One saved gift out of two allowed shows "已领取 1/2 件".
		countText.setText(formatCountText(selectedGifts.size(), maxSelectable));
	}

	public void toggle(View parent) {
		if (!isShowing()) {
			showAtLocation(parent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			startEntryAnimation();
		} else {
			dismiss();
		}
	}

	/**
	 * Two-stage slide: up from the content height to -20 px in 500 ms, then back to 0 in another
	 * 500 ms.
	 */
	private void startEntryAnimation() {

		TranslateAnimation localAnimation1 = new TranslateAnimation(0, 0,
				contentView.getHeight(), -20);

		localAnimation1.setDuration(500);

		localAnimation1.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				TranslateAnimation localAnimation = new TranslateAnimation(0,
						0, -20, 0);
				localAnimation.setDuration(500);
				contentView.startAnimation(localAnimation);
			}
		});

		contentView.startAnimation(localAnimation1);
	}

	/**
	 * Cached in each row's tag so recycled rows skip the view lookups.
	 */
	static class ViewHolder {
		CheckBox checkBox;
		ImageView picture;
		TextView outText, nameText, propText;
	}

	class GiftAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// A null gift list shows no rows.
			return giftSkus == null ? 0 : giftSkus.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.popup_window_cart_gifs_list_item, null);
				holder = new ViewHolder();

				holder.checkBox = (CheckBox) convertView.findViewById(R.id.gift_checkbox);
				holder.picture = (ImageView) convertView.findViewById(R.id.gift_product_pic_iv);
				holder.outText = (TextView) convertView.findViewById(R.id.gift_out_tv);
				holder.nameText = (TextView) convertView.findViewById(R.id.gift_product_name_tv);
				holder.propText = (TextView) convertView.findViewById(R.id.gif_product_prop_tv);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			final SkuVO sku = giftSkus.get(position);

			// Checked state is recomputed by id on each bind, so a recycled row never keeps the
			// state of the gift it showed before.
			if (isSelected(sku)) {
				holder.checkBox.setChecked(true);
			} else {
				holder.checkBox.setChecked(false);
			}

			// A stock entry equal to 34 shows the out text and disables the checkbox; any other
			// value enables it.
			if (stockMap.get(sku.getId()) == 34) {
				holder.outText.setVisibility(View.VISIBLE);
				holder.checkBox.setEnabled(false);
			} else {
				holder.checkBox.setEnabled(true);
				holder.outText.setVisibility(View.GONE);
			}

			// A new listener is set on each bind so it captures this position's sku rather than
			// the one the recycled row showed earlier.
			holder.checkBox.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (((CheckBox) v).isChecked()) {
						// At the limit the tap is undone: with a limit of 2 and two gifts chosen,
						// checking a third sets it back to unchecked and the count stays 2/2.
						if (selectedGifts.size() < maxSelectable) {
							selectedGifts.add(sku);
							countText.setText(formatCountText(selectedGifts.size(), maxSelectable));
						} else {
							((CheckBox) v).setChecked(false);
						}
					} else {

						// Keeps the last index whose id matches the unchecked sku.
						int index = -1;
						for (int i = 0; i < selectedGifts.size(); i++) {
							if (selectedGifts.get(i).getId().equals(sku.getId())) {
								index = i;
							}
						}

						selectedGifts.remove(index);
						countText.setText(formatCountText(selectedGifts.size(), maxSelectable));
					}
				}
			});

			// The prefix is written back into the sku, so the next bind sees a path that no longer
			// starts with "jfs" and the prefix is added only once.
			if (sku.getImgUrl().startsWith("jfs")) {
				sku.setImgUrl("img13.cdn.example/n8/s200x200_" + sku.getImgUrl());
			}
			ImageLoader.loadUrl(activity, holder.picture, sku.getImgUrl());

			holder.nameText.setText(sku.getName());

			// Color comes first and size is appended with a leading space, so a gift with only a
			// size shows text that starts with a space.
			StringBuffer sb = new StringBuffer();
			if (!TextUtils.isEmpty(sku.getColor())) {
				sb.append("颜色: " + sku.getColor());
			}
			if (!TextUtils.isEmpty(sku.getSize())) {
				sb.append(" 尺码: " + sku.getSize());
			}

			holder.propText.setText(sb.toString());

			return convertView;
		}
	}

	/**
	 * Matches by id rather than by object, so two SkuVO objects with the same id count as the same
	 * gift.
	 */
	public boolean isSelected(SkuVO sku) {
		for (SkuVO gift : selectedGifts) {
			if (sku.getId().equals(gift.getId())) {
				return true;
			}
		}
		return false;
	}

	public String formatCountText(int count, int max) {
		return "已领取 " + count + "/" + max + " 件";
	}

	/**
	 * Order matters: the same ids in another order count as a change. A null
	 * suit.getSelectGiftSkus() counts as an empty selection.
	 */
	public boolean isSelectionChanged() {
		if (suit.getSelectGiftSkus() == null) {
			return selectedGifts.size() > 0;
		}

		if (selectedGifts.size() == 0 && suit.getSelectGiftSkus().size() == 0) {
			return false;
		} else if (selectedGifts.size() > 0 && suit.getSelectGiftSkus().size() == 0) {
			return true;
		} else if (selectedGifts.size() == 0 && suit.getSelectGiftSkus().size() > 0) {
			return true;
		}

		// After the empty cases, sizes are compared, then ids position by position: saved [A, B]
		// against chosen [A, C] differs at index 1 and returns true.
		if (selectedGifts.size() != suit.getSelectGiftSkus().size()) {
			return true;
		}

		for (int index = 0; index < selectedGifts.size(); index++) {
			if (!selectedGifts.get(index).getId().equals(suit.getSelectGiftSkus().get(index).getId())) {
				return true;
			}
		}

		return false;
	}
}
