package com.jd.toplife.widget;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jd.toplife.R;
import com.jd.toplife.base.BaseActivity;
import com.jd.toplife.bean.AddressBean;
import com.jd.toplife.bean.CheckStockBean;
import com.jd.toplife.bean.SpecificationBean;

/**
 * The product page's add-to-cart sheet: the sku's name, the delivery address and a quantity that starts
 * at the stock check's buy number and goes no lower than 1; the button hands the quantity, the sku and its
 * vendor to the add-cart listener and shows loading until the page ends it.
 */
public class StockDialog extends PopupWindow {

    /**
     * num arrives as decimal text; from carries the sku of the stock check.
     */
    public interface OnAddCartListener {
        void addToCart(String num, String from, String venderId);
    }

    public interface OnSkuChangeListener {
        void reloadSku(String skuId);
    }

    private OnSkuChangeListener skuChangeListener;
    private TextView numText;
    private int num;

    public StockDialog(BaseActivity activity, final SpecificationBean product, int pageType,
                       final CheckStockBean checkStock, final OnAddCartListener addCartListener) {
        // The last argument makes the window focusable, so it takes the touches and back closes
        // it.
        super(LayoutInflater.from(activity).inflate(R.layout.pop_stock_dialog, null),
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
        View content = getContentView();
        ((TextView) content.findViewById(R.id.tv_stock_name)).setText(product.getSkuName());
        numText = (TextView) content.findViewById(R.id.tv_stock_num);
        // The buy number must be decimal text; anything else throws NumberFormatException here and
        // the sheet is not built.
        num = Integer.parseInt(checkStock.getBuyNum());
        numText.setText("" + num);
        content.findViewById(R.id.tv_stock_minus).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Minus acts only while the quantity is above 1; from 2 it goes to 1 and then
                // stops.
                if (num > 1) {
                    numText.setText("" + (--num));
                }
            }
        });
        content.findViewById(R.id.tv_stock_plus).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                numText.setText("" + (++num));
            }
        });
        content.findViewById(R.id.btn_stock_add_cart).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The quantity is read at press time, so it matches what the number box shows.
                addCartListener.addToCart("" + num, checkStock.getSku(), checkStock.getVenderId());
            }
        });
        // With the focusable window, a touch outside the sheet closes it.
        setOutsideTouchable(true);
    }

    public void setListener(OnSkuChangeListener listener) {
        this.skuChangeListener = listener;
    }

    public void show(View parent) {
        // Pinned to the bottom edge; the MATCH_PARENT width makes it span the screen.
        showAtLocation(parent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    public void updateAddress(AddressBean address) {
        // A null address leaves the line as it was.
        if (address != null) {
            ((TextView) getContentView().findViewById(R.id.tv_stock_address)).setText("送至：" + address.getFullAddress());
        }
    }

    /** While loading the button is hidden behind the progress bar, so it can't be pressed twice. */
    public void setLoading(boolean loading) {
        getContentView().findViewById(R.id.pb_stock_loading).setVisibility(loading ? View.VISIBLE : View.GONE);
        getContentView().findViewById(R.id.btn_stock_add_cart).setVisibility(loading ? View.GONE : View.VISIBLE);
    }
}
