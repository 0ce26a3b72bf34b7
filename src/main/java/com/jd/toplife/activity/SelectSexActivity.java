/*
 * SelectSexActivity is a screen for choosing one of three options. It preselects an option from
 * the initSex extra, and each tap sends the chosen index to the server. The activity is its own
 * request callback, and it updates the adapter's selection only when the response reports success.
 * Both back paths return the last chosen label under sexStr with result code 1000.
 */
package com.jd.toplife.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.jd.common.cache.DownloadInfo;
import com.jd.common.cache.HttpError;
import com.jd.common.cache.HttpGroup;
import com.jd.toplife.R;
import com.jd.toplife.adapter.SexSelectAdapter;
import com.jd.toplife.api.PostRequests;
import com.jd.toplife.base.BaseActivity;
import com.jd.toplife.utils.StringUtils;
import com.jd.toplife.utils.ToastUtils;

import java.util.HashMap;

import org.json.JSONObject;

public class SelectSexActivity extends BaseActivity implements HttpGroup.FullCallback{
    private ListView sexList;
    private SexSelectAdapter sexAdapter;
    /**
     * The label returned to the caller. It is updated on each tap, before the request completes.
     */
    private String selectedSex = "";
    /**
     * The index of the current choice, from 0 to 2. It is sent as the gender parameter and matches
     * the list position.
     */
    private int selectedIndex=0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_sex);
        bindViews();
        setupViews();
    }

    private void setupViews() {
        setTitleText("修改性別");
        // The two known labels map to indexes 0 and 1, and any other non-empty value maps to 2. An
        // empty or missing extra leaves the index at 0.
        selectedSex = getIntent().getStringExtra("initSex");
        if(!StringUtils.isNullOrEmpty(selectedSex)){
            if("男".equals(selectedSex)){
                selectedIndex =0;
            }else if("女".equals(selectedSex)){
                selectedIndex = 1;
            }else{
                selectedIndex = 2;
            }
        }
        sexAdapter = new SexSelectAdapter(this,selectedIndex);
        sexList.setAdapter(sexAdapter);
        sexList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions 0 to 2 set both the label and the index. Any other position keeps the
                // previous values and still sends a request.
                switch (position){
                    case 0:
                        selectedSex = "男";
                        selectedIndex =0;
                        break;
                    case 1:
                        selectedSex = "女";
                        selectedIndex =1;
                        break;
                    case 2:
                        selectedSex = "保密";
                        selectedIndex =2;
                        break;
                    default:
                        break;
                }
                HashMap<String,String> params = new HashMap<>();
                // The index is sent as a string, for example position 1 sends "1".
                params.put("gender",selectedIndex+"");
                PostRequests.postRequest(SelectSexActivity.this,SelectSexActivity.this,1,"user/EditUserSex",params,false,1016);
                // Refreshes the list right away. The adapter's selected index itself changes only
                // in onEnd on success.
                sexAdapter.notifyDataSetChanged();
            }
        });
    }

    private void bindViews() {

        sexList = (ListView) findViewById(R.id.lv_select_sex);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        v.getId();
    }

    @Override
    public void onBackPressed() {
        // Result code 1000 with the sexStr extra is what the caller receives. The system back key
        // and the title-bar back button return the same result.
        Intent backIntent = new Intent();
        backIntent.putExtra("sexStr",selectedSex);
        setResult(1000,backIntent);
        super.onBackPressed();
    }

    @Override
    public void onBackClicked() {
        Intent backIntent = new Intent();
        backIntent.putExtra("sexStr",selectedSex);
        setResult(1000,backIntent);
        super.onBackClicked();
    }

    @Override
    public void onEnd(DownloadInfo info) {
        try {
            JSONObject object = new JSONObject(info.getResponseString());
            JSONObject dataObject = object.isNull("data") ? null : object.getJSONObject("data");

            boolean ret = !object.isNull("success") && object.getBoolean("success");

            // Only a true success flag applies the new index to the adapter. Any other response or
            // a parse exception falls through to the failure toast.
            if(ret ){
                sexAdapter.setSelectedSex(selectedIndex);
                sexAdapter.notifyDataSetChanged();
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        ToastUtils.showAddCartResult("修改失败");
    }

    @Override
    public void onReady() {

    }

    @Override
    public void onError(HttpError error) {
        // A network error shows the same failure toast as an unsuccessful response.
        ToastUtils.showAddCartResult("修改失败");
    }
}
