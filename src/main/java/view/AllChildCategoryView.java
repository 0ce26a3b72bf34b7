/*
 * Shows the child categories under one second-level category as a list inside a popup. The
 * constructor inflates the layout, builds the list and its adapter over cateList, then starts a
 * category request whose callback parses the JSON "data" array with Gson, appends the entries to
 * cateList and posts an adapter refresh. Unless fid is "-1", a header row for viewing all goods
 * sits at list position 0, so item positions are shifted by one. Item taps open a goods list, and
 * both item taps and the back image dismiss the PopupWindow passed in through setwin.
 */
package view;

import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jd.common.cache.DownloadInfo;
import com.jd.common.cache.HttpError;
import com.jd.common.cache.HttpGroup;
import com.jd.toplife.R;
import com.jd.toplife.adapter.CategoryAllChildAdapter;
import com.jd.toplife.base.BaseActivity;
import com.jd.toplife.bean.CategoryBean;
import com.jd.toplife.request.CategoryRequests;
import com.jd.toplife.utils.GoodsListLauncher;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AllChildCategoryView extends LinearLayout implements View.OnClickListener {
	private ImageView backImg;
	private TextView title;
	private ListView listView;
	private CategoryAllChildAdapter adapter;
	private Handler handler;
	private String c2Name;
	private String cid1, cid2, fid;
	private boolean isVirtualCategory;
	private BaseActivity activity;
	private List<CategoryBean.Category> cateList = new ArrayList<CategoryBean.Category>();
	private PopupWindow win;

	public AllChildCategoryView(BaseActivity context, String cid1, String cid2, String c2Name,String fId) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.allchildcategory, this, true);
		this.activity = context;
		this.cid1 = cid1;
		this.cid2 = cid2;
		this.c2Name = c2Name;
		this.fid = fId;
		// An fid of "-1" marks a virtual category, which gets no header row and is flagged as such
		// in the request.
		this.isVirtualCategory = "-1".equals(fid);
		initView();
		setEvent();
		// The request starts only after initView has built the adapter, because parseCategory
		// appends results to cateList and then notifies that adapter.
		CategoryRequests.requestCategories((BaseActivity) getContext(), new CategoryLoadCallback(), cid2,isVirtualCategory);
	}


	private void setEvent() {
		backImg.setOnClickListener(this);
	}

	private void initView() {
		backImg = (ImageView) findViewById(R.id.back_img);
		title = (TextView) findViewById(R.id.title);
		title.setText(c2Name);
		listView = (ListView) findViewById(R.id.listview);
		adapter = new CategoryAllChildAdapter(activity, cateList, cid1, cid2);
		// Inflating with listView as parent but attachToRoot false gives the header list-style
		// layout params without adding it, and addHeaderView adds it below.
		View v =LayoutInflater.from(getContext()).inflate(R.layout.category_all_child_item,listView,false);
		TextView name = ((TextView) v.findViewById(R.id.name));
		if(null != name) {
			name.setText(getContext().getString(R.string.category_view_all_goods));
		}
		if (!isVirtualCategory) {
			listView.addHeaderView(v);
		}
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// With a header, position 0 opens the whole second-level category (cid2 with its
				// own fid and c2Name), and other rows map to cateList[position-1]; for example,
				// tapping position 3 opens cateList.get(2), while in a virtual category position 3
				// opens cateList.get(3).
				if(isVirtualCategory || position != 0) {
					if (!isVirtualCategory) {
						position--;
					}
					CategoryBean.Category tmp = cateList.get(position);
					GoodsListLauncher.startCategory(activity, cid1, cid2, tmp.getId(), tmp.getFid(), tmp.getName());
				}else{
					GoodsListLauncher.startCategory(activity, cid1, cid2, cid2, fid, c2Name);
				}
				// win stays null until setwin is called, so before that a tap only launches the
				// goods list.
				if (null !=win) {
					win.dismiss();
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		// backImg is the only view registered with this listener, so any click here closes the
		// popup.
		if (win != null) {
			win.dismiss();
		}
	}

	public void setwin(PopupWindow win) {
		this.win = win;
	}

	private class CategoryLoadCallback implements HttpGroup.FullCallback {

		@Override
		public void onError(HttpError error) {
		}

		@Override
		public void onReady() {
		}

		@Override
		public void onEnd(DownloadInfo info) {
			try {
				JSONObject jb = new JSONObject(info.getString());
				// A missing or null "data" or "success" is read as null or false, and nothing is
				// parsed; a JSONException is only logged and the list stays empty.
				JSONArray data = jb.isNull("data") ? null : jb.getJSONArray("data");
				boolean success = jb.isNull("success") ? false : jb.getBoolean("success");
				if (success && data != null) {
					AllChildCategoryView.this.parseCategory(data);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	private void parseCategory(JSONArray arr) {
		List<CategoryBean.Category> tm = new Gson().fromJson(arr.toString(),
				new TypeToken<List<CategoryBean.Category>>() {
				}.getType());
		// A null or empty result leaves the list untouched; results are appended, so a second
		// response would add its entries after the first.
		if (tm != null && tm.size() > 0) {
			cateList.addAll(tm);
			// With no activity the entries are still added, but the adapter is not notified.
			if (activity != null) {
				activity.postLater(new Runnable() {
					@Override
					public void run() {
						adapter.notifyDataSetChanged();
					}
				});
			}
		}
	}
}
