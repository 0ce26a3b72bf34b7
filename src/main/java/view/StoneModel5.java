/*
 * Renders a floor as a list with two row layouts. Type 1 has a full-width image with title and
 * content; type 2 has a 7/12-width image with title and time. The row type comes from the floor's
 * item type when that is 1 or 2. Otherwise it is chosen per item: a null time gives 1 and any
 * other time gives 2. getView inflates by type and keeps views in a tagged holder. Because the
 * list recycles by view type, a holder is only reused with the layout it was made for. Each row
 * click goes to JumpHandler with the item's first action.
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
import android.widget.TextView;

import com.jd.app.TLApp;
import com.jd.imageutil.ImageLoader;
import com.jd.toplife.R;
import com.jd.toplife.bean.FirstPageBean;
import com.jd.toplife.utils.FontScaleUtil;
import com.jd.toplife.utils.JumpHandler;


public class StoneModel5 extends StoneModelBase {

	private Context myActivity;

	 FirstPageBean.Floor entity;

	public StoneModel5(Context myActivity, FirstPageBean.Floor entity) {
		super(myActivity);
		this.myActivity = myActivity;

		View inflate_view = LayoutInflater.from(myActivity).inflate(R.layout.stone_model5, this, true);
		inflate_view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

		((ImageView) inflate_view.findViewById(R.id.topimage)).setVisibility(View.GONE);

		this.entity = entity;
		ListView lv = (ListView) inflate_view.findViewById(R.id.lv_stone);
		lv.setAdapter(new TypedItemAdapter());
		// The adapter must be set before this call so the list has rows to work from.
		FontScaleUtil.setListViewHeight(lv);

	}

	class TypedItemAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return entity.getItems().size();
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
		public int getViewTypeCount() {
			// Must cover every value getItemViewType returns. Types are 1 and 2 and the recycler
			// indexes types from 0, so the count is 3.
			return 3;
		}

		@Override
		public int getItemViewType(int position) {
			// Examples: item type 2 makes every row type 2, even for items with a null time. Item
			// type 0 or 5 decides per item, so an item with a time gives 2 and one without gives
			// 1.
			if (entity.getItemType() != 0) {
				if (entity.getItemType() == 1 || entity.getItemType() == 2) {
					return entity.getItemType();
				} else {
					return entity.getItems().get(position).getTime()==null?1:2;
				}
			}
			return entity.getItems().get(position).getTime()==null?1:2;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final FirstPageBean.Item m = entity.getItems().get(position);

			int viewType = getItemViewType(position);
			ItemHolder itemHolder;
			// The image size is set only when a row is inflated, from the item bound at that
			// moment. A recycled row keeps that size for later items.
			if (convertView == null) {
				itemHolder = new ItemHolder();
				View inflate;
				if (viewType == 1) {
					inflate = LayoutInflater.from(myActivity).inflate(R.layout.item_stone_model5_type1, parent,
							false);
					itemHolder.image = (ImageView) inflate.findViewById(R.id.titleImage);
					itemHolder.category = (TextView) inflate.findViewById(R.id.titleBtnLeft);
					if (m.getAspectRatio() != null) {

						float aspectRatio = Float.parseFloat(m.getAspectRatio());
						int newWidth = TLApp.screenWidth;
						// A 1080 px screen at ratio 1.5 gives 720 px height.
						int newHeight = (int) (newWidth / aspectRatio);
						LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(newWidth, newHeight);
						itemHolder.image.setLayoutParams(params1);

					}
					itemHolder.title = (TextView) inflate.findViewById(R.id.title_tv);
					itemHolder.text = (TextView) inflate.findViewById(R.id.content_tv);
				} else {
					inflate = LayoutInflater.from(myActivity).inflate(R.layout.item_stone_model5_type2, parent,
							false);
					itemHolder.image = (ImageView) inflate.findViewById(R.id.titleImage);
					itemHolder.category = (TextView) inflate.findViewById(R.id.titleBtnLeft);
					if (m.getAspectRatio() != null) {
						float aspectRatio = Float.parseFloat(m.getAspectRatio());
						// The integer math multiplies first, so 1080 * 7 / 12 = 630; a ratio of
						// 1.4 then gives height 450.
						int newWidth = TLApp.screenWidth * 7 / 12;
						int newHeight = (int) (newWidth / aspectRatio);
						LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(newWidth, newHeight);
						itemHolder.image.setLayoutParams(params1);
					}
					itemHolder.title = (TextView) inflate.findViewById(R.id.title_tv);
					// In type 2 rows the text holder points at the time view instead of content,
					// matching the branch at the end of getView.
					itemHolder.text = (TextView) inflate.findViewById(R.id.time_tv);
				}
				inflate.setTag(itemHolder);
				convertView = inflate;
			} else {
				itemHolder = (ItemHolder) convertView.getTag();
			}

			final String imgUrl = m.getImage();
			if (TextUtils.isEmpty(imgUrl) || !imgUrl.toLowerCase().endsWith(".gif")) {
				ImageLoader.loadUrl(myActivity, itemHolder.image, m.getImage());
			} else {
				ImageLoader.loadWithListenerAndRotation(myActivity, itemHolder.image,
						imgUrl, null,m.getGifPlayerType());
			}

			itemHolder.category.setText(m.getCategory());

			// The whole row is clickable and uses only the item's first action, unlike the range
			// clicks of the other floor views.
			convertView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// A null or empty action list has nothing to jump to.
					if (m.getAction() == null || m.getAction().isEmpty()) {
						return;
					}
					Bundle bundle = new Bundle();
					bundle.putInt("urltype", m.getAction().get(0).getUrlType());
					bundle.putString("url", m.getAction().get(0).getToUrl());
					bundle.putString("clsTag", m.getClsTag());
					bundle.putString("IMGNAME", m.getImgName());
					JumpHandler.getInstance().handleJump(bundle, StoneModel5.this);

				}
			});

			itemHolder.title.setText(m.getTitle());

			// Type 1 rows fill text with the item's content and type 2 rows with its time.
			if (viewType == 1) {
				itemHolder.text.setText(m.getContent());
			} else {
				itemHolder.text.setText(m.getTime());
			}

			return convertView;
		}

		class ItemHolder {
			ImageView image;
			TextView title;
			TextView text;
			TextView category;

		}

	}

}
