/*
 * Lists the SKUs of one shipment passed in the launching intent and shows the total item count on
 * the navigation bar's right button. initProductList copies the shipment's SKU list into items,
 * sums the quantities, and binds a ShipmentSkuAdapter. Tapping the right button returns RESULT_OK,
 * sets a stored preference flag to false and finishes.
 */
package com.jd.toplife.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ListView;

import com.jd.common.cache.PrefUtils;
import com.jd.toplife.R;
import com.jd.toplife.adapter.ShipmentSkuAdapter;
import com.jd.toplife.base.BaseActivity;
import com.jd.toplife.bean.OrderBean.ShipmentInfos;
import com.jd.toplife.bean.OrderBean.ShipmentInfos.Sku;
import com.jd.toplife.widget.CustomButton;

import java.util.ArrayList;
import java.util.List;

public class RealProductListActivity extends BaseActivity implements OnClickListener {

    /**
     * Read from the extras with "" as the default and passed to the adapter along with imgSize.
     */
    private String 		  			 imgDomain;
    private String                   imgSize; 
    /**
     * Backing list for the adapter; initProductList fills it.
     */
    private ArrayList<Sku> 			 items = new ArrayList<Sku>();
    private ListView       			 listView;
    private ShipmentSkuAdapter 		 adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_realproductlist);
        initProductList();
    }

    public void initProductList() {
        setTitleRes(R.string.prodectlisttitle);
        Intent dit = getIntent();
        int totalProducts = 0;
        ShipmentInfos shipmentInfo = null;
        // With no intent, the button text and the list are never set up.
        if(dit!=null) {
            Bundle bundle = dit.getExtras();
            if(bundle!=null) {
                shipmentInfo = (ShipmentInfos)bundle.getSerializable("shipmentInfo");
                imgDomain = bundle.getString("imgDomain","");
                imgSize = bundle.getString("imgSize","");
                if(shipmentInfo!=null) {
                    List<Sku> list = shipmentInfo.getSkuList();
                    // items is replaced only by a non-empty list; otherwise the total stays 0.
                    if(list!=null && !list.isEmpty()) {
                        items.clear();
                        items.addAll(list);
                        // The try wraps the whole loop, so one bad count resets the total. Counts
                        // "2" and "x" give 0, not 2; a null count also throws
                        // NumberFormatException.
                        try{
                            for (Sku itm : list) {
                                totalProducts += Integer.parseInt(itm.getNum());
                            }
                        }catch (NumberFormatException e) {
                            totalProducts = 0;
                        }
                    }
                }
            }

            // The count is formatted into the product_total_amount string and shown on the right
            // navigation button.
            setRightButtonText(0,0,String.format(getResources().getString(R.string.product_total_amount), totalProducts));
            View view = findViewById(R.id.navigation_right_btn);
            // The smaller grey style is applied only when the right button is a CustomButton.
            if(view instanceof CustomButton)  {
                ((CustomButton)view).setTextColor(getResources().getColor(R.color.font_C_secondary_info_color_black_gray));
                ((CustomButton)view).setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            }

            adapter = new ShipmentSkuAdapter(items,this,imgDomain,imgSize);
            // The adapter also receives the shipment itself, which may be null here.
            adapter.setShipmentInfo(shipmentInfo);
            listView = (ListView) findViewById(R.id.listview);
            listView.setAdapter(adapter);
        }
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()) {
            //返回到订单详情
            case R.id.navigation_right_btn:
                // The result intent carries an empty bundle. Naming RealOrderDetailActivity starts
                // nothing here; it only goes back through setResult.
                Intent intent = new Intent(this, RealOrderDetailActivity.class);
                Bundle bundle = new Bundle();
                intent.putExtras(bundle);
                setResult(RESULT_OK, intent);
                // The preference is written before finish, so it is already stored when the caller
                // gets the result.
                PrefUtils.putBoolean("isloadOrder", false);
                finish();
                break;
        }
        // Every click, whatever its id, is also passed to BaseActivity's onClick.
        super.onClick(v);
    }
}
