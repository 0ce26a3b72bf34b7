/*
 * Renders a floor as a vertical list of full-width images, one row per item. Each row has an
 * overlay with a title, an optional shade and a brand logo, and click ranges that go to
 * JumpHandler. Both constructors inflate the layout, hide the top image, attach ItemAdapter and
 * then apply FontScaleUtil to the list. The three-argument form also drops the list's bottom
 * margin when leftRight is set. The isFromShop flag is read in coverLayerRule on each row bind.
 * When set, it shows a second title line and hides the brand logo.
 */
package view;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jd.app.TLApp;
import com.jd.imageutil.ImageLoader;
import com.jd.toplife.R;
import com.jd.toplife.bean.FirstPageBean;
import com.jd.toplife.utils.FontScaleUtil;
import com.jd.toplife.utils.JumpHandler;

public class StoneModel3 extends StoneModelBase {


	/**
	 * Defaults to the non-shop overlay, which shows the brand logo and hides the second title.
	 */
	private boolean isFromShop = false;

	private Context myActivity;
	private FirstPageBean.Floor entity;

	public StoneModel3(Context myActivity, FirstPageBean.Floor entity) {
		super(myActivity);
		this.myActivity = myActivity;
		this.entity = entity;
		View inflate_view = LayoutInflater.from(myActivity).inflate(R.layout.stone_model3, this, true);

		((ImageView) inflate_view.findViewById(R.id.topimage)).setVisibility(View.GONE);
		inflate_view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		ListView lv = (ListView) inflate_view.findViewById(R.id.lv_stone);
		lv.setAdapter(new ItemAdapter());

		FontScaleUtil.setListViewHeight(lv);
	}


	public StoneModel3(Context myActivity, FirstPageBean.Floor entity, boolean leftRight) {
		super(myActivity);
		this.myActivity = myActivity;
		this.entity = entity;
		View inflate_view = LayoutInflater.from(myActivity).inflate(R.layout.stone_model3, this, true);

		((ImageView) inflate_view.findViewById(R.id.topimage)).setVisibility(View.GONE);
		inflate_view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		ListView lv = (ListView) inflate_view.findViewById(R.id.lv_stone);
		lv.setAdapter(new ItemAdapter());
		FontScaleUtil.setListViewHeight(lv);
		// The cast requires the list's parent in the layout to be a LinearLayout. Only the bottom
		// margin changes; the other three margins are kept.
		if (leftRight) {
			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) lv.getLayoutParams();
			layoutParams.setMargins(layoutParams.leftMargin, layoutParams.topMargin, layoutParams.rightMargin,
					0);
			lv.setLayoutParams(layoutParams);
		}

	}

	/**
	 * Affects rows bound after the call, because the flag is read at bind time.
	 */
	public void setFromShop(boolean isFromShop) {
		this.isFromShop = isFromShop;
	}

	/**
	 * Sets every overlay view's visibility and text on each bind, so a recycled row never keeps
	 * the state of the item it showed before.
	 */
	private void coverLayerRule(View parentView, FirstPageBean.Item myitem) {
		String titleText = null;
		String subtitleText = null;
		String logoUrl = null;

		View centerImage = parentView.findViewById(R.id.center_image);
		TextView title = (TextView) parentView.findViewById(R.id.title);

		TextView subtitle = (TextView) parentView.findViewById(R.id.subtitle);

		ImageView brandImage = (ImageView) parentView.findViewById(R.id.brand_image);

		if (myitem.getLogoImgList() != null && myitem.getLogoImgList().size() > 0) {
			// Only the first logo entry's "logoImg" value is used.
			logoUrl = myitem.getLogoImgList().get(0).get("logoImg");
		}

		subtitle.setVisibility(View.GONE);
		if (myitem.getTitleList() != null) {
			// The first title entry always fills the title. The second is shown only in shop mode,
			// and without a title list the title is set to null, which shows empty text.
			for (int i = 0; i < 2 && i < myitem.getTitleList().size(); i++) {
				if (i == 0) {
					titleText = myitem.getTitleList().get(i).get("title");
				} else if (i == 1 && isFromShop) {
					subtitleText = myitem.getTitleList().get(i).get("title");
					// Hidden above on every bind and shown only when shop mode has a second title.
					subtitle.setVisibility(View.VISIBLE);
					subtitle.setText(subtitleText);
				}
			}
		}
		title.setText(titleText);
		// The center shade is shown only for a shade flag of exactly "1".
		if (myitem.getShowShade() != null && myitem.getShowShade().equals("1")) {
			centerImage.setVisibility(View.VISIBLE);
		} else {
			centerImage.setVisibility(View.GONE);
		}

		// The brand image is hidden when there is no logo or in shop mode, and shown otherwise.
		if (!TextUtils.isEmpty(logoUrl) && !isFromShop) {
			brandImage.setVisibility(View.VISIBLE);
			ImageLoader.loadUrlDontAnimate(parentView.getContext(), brandImage, logoUrl);
		} else {
			brandImage.setVisibility(View.GONE);
		}
	}

	class ItemAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// A null item list gives an empty list instead of failing.
			return entity.getItems() == null ? 0 : entity.getItems().size();
		}

		@Override
		public Object getItem(int position) {
			return entity.getItems().get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final FirstPageBean.Item m = entity.getItems().get(position);
			ImageHolder imageHolder;
			// A new row is inflated only when there is no view to recycle. The holder is stored as
			// the tag so a recycled row skips the findViewById lookup.
			if (convertView == null) {
				imageHolder = new ImageHolder();
				convertView = LayoutInflater.from(myActivity).inflate(R.layout.item_stone_model3, parent, false);
				imageHolder.image = (ModelImageView) convertView.findViewById(R.id.image);
				convertView.setTag(imageHolder);
			} else {
				imageHolder = (ImageHolder) convertView.getTag();
			}
			// Size is set on every bind from the item's ratio. When there is no ratio, the
			// current size stays.
			if (m.getAspectRatio() != null) {
				float aspectRatio = Float.parseFloat(m.getAspectRatio());
				int newWidth = TLApp.screenWidth;
				// Full screen width, with the height derived from it: 1080 px at a ratio of 1.8
				// gives 600 px.
				int newHeight = (int) (newWidth / aspectRatio);
				RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(newWidth, newHeight);
				imageHolder.image.setLayoutParams(params1);

			}
			final String imgUrl = m.getImage();
			// A non-GIF or empty URL takes the plain loader; a ".gif" URL uses the rotation loader
			// with the item's player type.
			if (TextUtils.isEmpty(imgUrl) || !imgUrl.toLowerCase().endsWith(".gif")) {
				ImageLoader.loadUrl(myActivity, imageHolder.image, m.getImage());
			} else {
				ImageLoader.loadWithListenerAndRotation(myActivity, imageHolder.image,
						imgUrl, null,m.getGifPlayerType());
			}
			coverLayerRule(convertView, m);

			// Binds click ranges to the image's current layout size, which is the size set above
			// from the item's ratio, if any.
			imageHolder.image.bind(imageHolder.image.getLayoutParams().width,
					imageHolder.image.getLayoutParams().height, m);

			imageHolder.image.setOnRangeClickListener(new ModelImageView.RangeClickListener() {
				@Override
				public void onRangeClick(View view, FirstPageBean.Action action, FirstPageBean.Item item) {
					// A range with no action, or a missing item, does nothing.
					if (action == null || item == null) {
						return;
					}
					Bundle bundle = new Bundle();
					bundle.putInt("urltype", action.getUrlType());
					bundle.putString("url", action.getToUrl());
					bundle.putString("clsTag", item.getClsTag());
					bundle.putString("IMGNAME", item.getImgName());
					// Jumps with the same four bundle keys as the other floor views, with this
					// view as the source.
					JumpHandler.getInstance().handleJump(bundle, StoneModel3.this);
				}

			});
			return convertView;
		}

		class ImageHolder {
			ModelImageView image;
		}

	}
}
