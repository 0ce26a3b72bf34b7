/*
 * Renders return-mode choices as buttons and passes the tapped bean to a listener. Each button is
 * styled as selected or not from the bean's own flag. The adapter never changes that flag, so a
 * new selection appears only after the beans are updated and the rows are re-bound through a
 * notify call.
 */
package com.jd.toplife.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.jd.toplife.R;
import com.jd.toplife.bean.CSReturnModeBean;

import java.util.List;

public class CSReturnModeAdapter extends RecyclerView.Adapter implements View.OnClickListener {

    private Context context;
    private List<CSReturnModeBean> modes;
    private ReturnModeClickListener clickListener;

    public void setClickListener(ReturnModeClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public CSReturnModeAdapter(Context context, List<CSReturnModeBean> modes) {
        this.context = context;
        this.modes = modes;
    }

    /**
     * Reuses the product-type item layout, so the holder looks up the same button id as the type
     * list.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.cs_product_type_item, parent, false);
        return new ReturnModeViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ReturnModeViewHolder) {
            ReturnModeViewHolder modeHolder = (ReturnModeViewHolder) holder;
            modeHolder.button.setText(modes.get(position).getReturnType());
            // Both branches set background and text colour because rows are recycled. Leaving one
            // out would let a row keep the look of the item it showed before.
            if (modes.get(position).isSelect()) {
                modeHolder.button.setBackground(context.getResources().getDrawable(R.drawable.cs_select_type_bg));
                modeHolder.button.setTextColor(context.getResources().getColor(R.color.white));
            } else {
                modeHolder.button.setBackground(context.getResources().getDrawable(R.drawable.btn_cs_bg));
                modeHolder.button.setTextColor(context.getResources().getColor(R.color.black));
            }
            // The bean travels on the button's tag and the listener is reset on each bind, so a
            // recycled button always reports the bean it currently shows.
            modeHolder.button.setTag(modes.get(position));
            modeHolder.button.setOnClickListener(this);
        }
    }

    @Override
    public int getItemCount() {
        return modes.size();
    }

    /**
     * Ignored while no listener is set. Otherwise the listener receives the button and its bean.
     */
    @Override
    public void onClick(View v) {
        if (clickListener != null) {
            clickListener.onReturnModeClick(v, (CSReturnModeBean) v.getTag());
        }
    }

    class ReturnModeViewHolder extends RecyclerView.ViewHolder {
        private Button button;

        ReturnModeViewHolder(View itemView) {
            super(itemView);
            button = (Button) itemView.findViewById(R.id.cs_product_type_item);
        }
    }

    public interface ReturnModeClickListener {
        void onReturnModeClick(View view, CSReturnModeBean mode);
    }
}
