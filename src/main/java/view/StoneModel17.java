/*
 * Builds one first-page floor view from the floor's first item. The constructor inflates the
 * layout into this view and sizes it from the item's aspect ratio. It loads the item image, using
 * the animated loader for URLs ending in ".gif", and sends range clicks on the image to
 * JumpHandler. For item type 3 it also shows an optional shade cover and up to two lines of title
 * text. A floor with a null or empty item list returns before inflating, so the view stays empty.
 */
package view;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jd.app.TLApp;
import com.jd.imageutil.ImageLoader;
import com.jd.toplife.R;
import com.jd.toplife.bean.FirstPageBean;
import com.jd.toplife.utils.DensityUtils;
import com.jd.toplife.utils.JumpHandler;
import com.megabox.android.slide.SlideUtils;


public class StoneModel17 extends StoneModelBase {
	private Context myActivity;

	/**
	 * The floor this view was built from; only its first item is rendered.
	 */
	FirstPageBean.Floor entity;

	public StoneModel17(final Context myActivity, FirstPageBean.Floor entity, boolean leftRight) {
		super(myActivity);
		this.myActivity = myActivity;
		this.entity = entity;


		// Returning here leaves the view with no children and no layout params set.
		if (entity.getItems() == null || entity.getItems().size() < 1) {
			return;
		}


		// With attachToRoot set to true, inflate returns the root, so inflate_view is this view
		// and the later layout params apply to it.
		View inflate_view = LayoutInflater.from(myActivity)
				.inflate(R.layout.stone_model17, this, true);

		LinearLayout.LayoutParams params = null;
		// Both stay 0 when the first item has no aspect ratio, and bind then receives 0 by 0.
		int newWidth = 0;
		int newHeight = 0;
		if (entity.getItems().get(0).getAspectRatio() != null) {
			// A ratio string that is not a number makes parseFloat throw NumberFormatException out
			// of the constructor.
			float aspectRatio = Float.parseFloat(entity.getItems().get(0).getAspectRatio());

			if (entity.getItemType() == 5 && leftRight){
				// Two items side by side: half of the remaining screen width
				newHeight = (DensityUtils.getScreenWidth(myActivity) - SlideUtils.getReservedWidth(myActivity)- DensityUtils.dip2px(myActivity,40.0F))/2;
				// Here the ratio scales the height into a width. For example, a 1080 px screen
				// with 0 reserved width and 40 dp equal to 120 px gives (1080 - 0 - 120) / 2 = 480
				// height, and a ratio of 1.5 gives width 720.
				newWidth = (int) (newHeight * aspectRatio);

			}else {
				// The single-column case keeps the full screen width and derives the height, so a
				// 1080 screen at ratio 2.0 gives height 540.
				newWidth = TLApp.screenWidth;
				newHeight = (int) (newWidth / aspectRatio);
			}
			params = new LinearLayout.LayoutParams(newWidth, newHeight);
			inflate_view.setLayoutParams(params);
		}

		final ModelImageView imageView1 = (ModelImageView) inflate_view.findViewById(R.id.image1);
		String imgUrl = entity.getItems().get(0).getImage();
		// An empty URL or any non-GIF URL takes the plain loader. Only a non-empty ".gif" URL, in
		// any case, gets the rotation loader with the item's player type.
		if (TextUtils.isEmpty(imgUrl) || !imgUrl.toLowerCase().endsWith(".gif") ) {
			ImageLoader.loadUrlDontAnimate(myActivity, imageView1, entity.getItems().get(0).getImage());
		}else {
			ImageLoader.loadWithListenerAndRotation(myActivity, imageView1,imgUrl, null,entity.getItems().get(0).getGifPlayerType());
		}


		// The click ranges are bound with the same size given to the layout, so ranges map onto
		// the image as it is laid out.
		imageView1.bind(newWidth, newHeight, entity.getItems().get(0));
		imageView1.setOnRangeClickListener(new ModelImageView.RangeClickListener() {
			@Override
			public void onRangeClick(View view, FirstPageBean.Action action, FirstPageBean.Item item) {
				if (action == null || item == null) {
					return;
				}
				Bundle bundle = new Bundle();
				bundle.putInt("urltype", action.getUrlType());
				bundle.putString("url", action.getToUrl());
				bundle.putString("clsTag", item.getClsTag());
				bundle.putString("IMGNAME", item.getImgName());
				// JumpHandler receives the action's URL type and target together with the item's
				// tag and image name, with this view as the source.
				JumpHandler.getInstance().handleJump(bundle, StoneModel17.this);
			}
		});

		if (entity.getItemType() == 3) {
			// The cover is shown only when the item's shade flag is exactly "1"; a null or any
			// other value hides it.
			if (entity.getItems().get(0).getShowShade() != null && entity.getItems().get(0).getShowShade().equals("1")) {
				ImageView coverimage = (ImageView) inflate_view.findViewById(R.id.coverimage);
				coverimage.setVisibility(View.VISIBLE);
				ImageLoader.loadResource(myActivity, (ImageView) inflate_view.findViewById(R.id.coverimage), R.drawable.shop_bottom_cover);
			} else {
				inflate_view.findViewById(R.id.coverimage).setVisibility(View.GONE);
			}
			TextView title = (TextView) inflate_view.findViewById(R.id.title);
			TextView content = (TextView) inflate_view.findViewById(R.id.content);
			if (entity.getItems().get(0).getTitleList() != null) {
				// The first title entry goes to the title view and the second to the content view.
				// Any further entries are ignored, and with fewer entries the unfilled view keeps
				// its layout text.
				for (int i = 0; i < 2 && i < entity.getItems().get(0).getTitleList().size(); i++) {
					if (i == 0) {
						title.setText(entity.getItems().get(0).getTitleList().get(i).get("title"));
					} else if (i == 1) {
						content.setText(entity.getItems().get(0).getTitleList().get(i).get("title"));
					}
				}
			}
		}


	}

}
