/*
 * Shows a bottom-sheet dialog that lists cancel or refund reasons and reports the chosen row index
 * through ReasonSelectedListener. Each call to show builds a new Dialog and adapter, resets the
 * selection to -1 and sets the titles for a refund or a cancel. The refund hint is visible only
 * for refunds. The confirm text has no click handler until a row is tapped; after that, confirming
 * dismisses the sheet and passes the latest tapped index. The close icon and the cancel text
 * dismiss without calling the listener.
 */
package com.jd.toplife.widget;

import android.app.Activity;
import android.app.Dialog;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jd.toplife.R;
import com.jd.toplife.adapter.CancelReasonAdapter;
import com.jd.toplife.bean.CancalOrderReasonBean;
import com.jd.toplife.utils.FontScaleUtil;

import java.util.List;

public class ReasonPickerDialog {
    
    public Activity activity;
    /**
     * Set at construction and read on every show to pick the titles and whether the hint is
     * visible.
     */
    private boolean showRefund = false;
    
    private Dialog dialog;
    /**
     * Index of the tapped row, where -1 means none. The confirm handler reads this field when
     * clicked, so it reports the most recent tap rather than the first.
     */
    private int selectedIndex = -1;
    
    public ReasonPickerDialog(Activity activity, boolean isRefund) {
        this.activity = activity;
        showRefund = isRefund;
    }
    
    public void show(final List<CancalOrderReasonBean.DetailBean> lists, final ReasonSelectedListener listener) {
        
        // Reset on every show, so a selection made in an earlier sheet does not carry over.
        selectedIndex = -1;
        
        dialog = new Dialog(activity, R.style.ActionSheetDialogStyle);
        View view = LayoutInflater.from(activity).inflate(
                R.layout.dialog_aftersale_reason, null);
        
        ImageView cancel_img = (ImageView) view.findViewById(R.id.cancel_img);
        final TextView sure_tv = (TextView) view.findViewById(R.id.sure_tv);
        TextView cancel_tv = (TextView) view.findViewById(R.id.cancel_tv);
        TextView backMoneyHint = (TextView) view.findViewById(R.id.tv_back_money_hint);
        TextView titleTV = (TextView) view.findViewById(R.id.tv_cancal_order_dialog_title);
        TextView title2TV = (TextView) view.findViewById(R.id.title2);
        
        if(showRefund){
            backMoneyHint.setVisibility(View.VISIBLE);
            titleTV.setText("申请退款");
            title2TV.setText("退款原因");
        } else {
            backMoneyHint.setVisibility(View.GONE);
            titleTV.setText("取消原因");
            title2TV.setText("取消原因");
        }
        
        cancel_img.setOnClickListener(new OnClickListener() {

             @Override
             public void onClick(View v) {
                 dialog.dismiss();
             }
         });

     // 点击取消
         cancel_tv.setOnClickListener(new OnClickListener() {
             
             @Override
            public void onClick(View v) {
                // Clears the selection before closing. Like the close icon, it never calls the
                // listener.
                selectedIndex = -1;
                dialog.dismiss();
            }
        });
         
        // 设置原因列表
         
        final CancelReasonAdapter adapter = new CancelReasonAdapter(activity, lists);
        adapter.setSelectedIndex(selectedIndex);
        ListView reasonListView = (ListView) view.findViewById(R.id.reason_listView);

        reasonListView.setAdapter(adapter);
        FontScaleUtil.setListViewHeight(reasonListView);
        reasonListView.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                // Each tap moves the highlight, turns the confirm text white and installs a new
                // confirm handler. Before the first tap, confirm does nothing.
                selectedIndex = position;
                adapter.setSelectedIndex(selectedIndex);
                sure_tv.setTextColor(activity.getResources().getColor(
                        R.color.white));
                adapter.notifyDataSetChanged();
                // 返回原因下标
                sure_tv.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        listener.onReasonSelected(selectedIndex);
                    }
                });
                
            }
            
        });
        
        dialog.setContentView(view);
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        Display d = activity.getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高用
        // With bottom gravity, y = 0 places the sheet flush against the bottom edge.
        lp.y = 0;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT; // 宽度
        // The height is 80 percent of the display. For example, a display 1920 pixels high gives
        // 1536 pixels.
        lp.height = (int) (d.getHeight() * 0.8); // 高度
        dialogWindow.setAttributes(lp);
        dialog.show();
        
    }

    public interface ReasonSelectedListener{
        void onReasonSelected(int selectedIndex);
    }
    
}
