/*
 * Shows a floor as a horizontal image pager with one page per item. Swiping and hint dots are
 * enabled only when there is more than one item. The pager's height comes from the first item's
 * aspect ratio at full screen width. The width and height fields hold that size for the adapter,
 * which uses it when binding each page's click ranges. The entity field is assigned before the
 * adapter is created, because every adapter method reads it.
 */
package view;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.jd.app.TLApp;
import com.jd.imageutil.ImageLoader;
import com.jd.toplife.R;
import com.jd.toplife.bean.FirstPageBean;
import com.jd.toplife.utils.JumpHandler;
import com.jude.rollviewpager.hintview.IconHintView;


public class StoneModel4 extends StoneModelBase {
	private NoRollPagerView rollPagerView;
	private Context myActivity;
	/**
	 * The pager size from the first item's ratio, shared with the adapter's bind calls; both stay
	 * 0 when there is no ratio.
	 */
	int width, height;
	 FirstPageBean.Floor entity;

	public StoneModel4(Context myActivity, FirstPageBean.Floor entity) {
		super(myActivity);
		this.myActivity = myActivity;
		View inflate_view = LayoutInflater.from(myActivity).inflate(R.layout.stone_model4, this, true);
		inflate_view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

		((ImageView) inflate_view.findViewById(R.id.topimage)).setVisibility(View.GONE);
		rollPagerView = (NoRollPagerView) inflate_view.findViewById(R.id.roll_view_pager);

		// With two or more items, icon hints show and swiping is on. With zero or one item there
		// is no hint view and swiping is locked.
		if (entity.getItems() != null && entity.getItems().size() > 1) {
			rollPagerView.setHintView(new IconHintView(myActivity, R.drawable.pic_profile_lunbo_focus,
					R.drawable.pic_profile_lunbo_normal, 0));
			rollPagerView.getViewPager().setNoScroll(false);
		} else {
			rollPagerView.setHintView(null);
			rollPagerView.getViewPager().setNoScroll(true);
		}


		// Reads item 0 only when the item list is present and non-empty.
		if (entity.getItems() != null && !entity.getItems().isEmpty()
				&& entity.getItems().get(0).getAspectRatio() != null) {
			float aspectRatio = Float.parseFloat(entity.getItems().get(0).getAspectRatio());
			width = TLApp.screenWidth;
			height = (int) (width / aspectRatio);
			LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(width, height);
			rollPagerView.setLayoutParams(params1);
		}
		// Assigned only now, so the constructor's checks above read the parameter and the adapter
		// reads this field.
		this.entity = entity;
		rollPagerView.setAdapter(new RollPagerAdapter2(rollPagerView));


	}

	class RollPagerAdapter2 extends NoLoopPagerAdapter {

		public RollPagerAdapter2(NoRollPagerView viewPager) {
			super(viewPager);
		}

		@Override
		public View createView(ViewGroup container, int position) {
			// Each page is a new image view that fills the pager page.
			ModelImageView imageView = new ModelImageView(container.getContext(), false);
			imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			final String imgUrl = entity.getItems().get(position).getImage();
			// An empty or non-GIF URL goes to the plain loader; a ".gif" URL uses the rotation
			// loader with the item's player type.
			if (TextUtils.isEmpty(imgUrl) || !imgUrl.toLowerCase().endsWith(".gif")) {
				ImageLoader.loadUrl(container.getContext(), imageView, entity.getItems().get(position).getImage());
			} else {
				ImageLoader.loadWithListenerAndRotation(myActivity, imageView, imgUrl,
						null,entity.getItems().get(position).getGifPlayerType());
			}

			// Click ranges are bound only for items that have at least one action; other pages get
			// no range listener.
			if (entity.getItems().get(position).getAction() != null
					&& entity.getItems().get(position).getAction().size() > 0) {
				imageView.bind(width, height, entity.getItems().get(position));
				imageView.setOnRangeClickListener(new ModelImageView.RangeClickListener() {
					@Override
					public void onRangeClick(View view, FirstPageBean.Action action, FirstPageBean.Item item) {
						Bundle bundle = new Bundle();
						bundle.putInt("urltype", action.getUrlType());
						bundle.putString("url", action.getToUrl());
						bundle.putString("clsTag", item.getClsTag());
						bundle.putString("IMGNAME", item.getImgName());
						JumpHandler.getInstance().handleJump(bundle, StoneModel4.this);
					}
				});
			}


			return imageView;
		}

		@Override
		public int getDataCount() {
			// A null item list gives zero pages.
			return entity.getItems() == null ? 0 : entity.getItems().size();
		}
	}

}
