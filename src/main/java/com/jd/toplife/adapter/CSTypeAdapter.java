/*
 * Shows the after-sale service types offered for a product as buttons and hands the tapped type
 * bean to a listener. Each button is styled by its type bean's selected flag. It uses the same
 * item layout as the return-mode list. The adapter leaves all selection changes to the caller,
 * which must update the beans and refresh the list.
 */
package com.jd.toplife.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.jd.toplife.R;
import com.jd.toplife.bean.CSTypeAndOrderInfoBean;

import java.util.List;

public class CSTypeAdapter extends RecyclerView.Adapter implements View.OnClickListener {

    private Context context;
    /**
     * Null until setClickListener is called, and taps are ignored meanwhile.
     */
    private TypeClickListener clickListener;
    private List<CSTypeAndOrderInfoBean.CSProductAfsTypesBean> types;

    public void setClickListener(TypeClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public CSTypeAdapter(Context context, List<CSTypeAndOrderInfoBean.CSProductAfsTypesBean> types) {
        this.context = context;
        this.types = types;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.cs_product_type_item, parent, false);
        return new TypeViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof TypeViewHolder) {
            TypeViewHolder typeViewHolder = (TypeViewHolder) holder;
            typeViewHolder.typeButton.setText(types.get(position).getName());
            // Both background and text colour are set in each branch, since a recycled button
            // would otherwise keep the previous item's selected look.
            if (types.get(position).isSelected()) {
                typeViewHolder.typeButton.setBackground(context.getResources().getDrawable(R.drawable.cs_select_type_bg));
                typeViewHolder.typeButton.setTextColor(context.getResources().getColor(R.color.white));
            } else {
                typeViewHolder.typeButton.setBackground(context.getResources().getDrawable(R.drawable.btn_cs_bg));
                typeViewHolder.typeButton.setTextColor(context.getResources().getColor(R.color.black));
            }
            // The bean rides on the button's tag so onClick can report it without knowing the
            // position. The tag is reset on each bind to follow recycling.
            typeViewHolder.typeButton.setTag(types.get(position));
            typeViewHolder.typeButton.setOnClickListener(this);
        }
    }

    @Override
    public int getItemCount() {
        return types.size();
    }

    /**
     * Casts the tag to the type bean, which holds because only onBindViewHolder sets it.
     */
    @Override
    public void onClick(View v) {
        if (clickListener != null) {
            clickListener.onTypeClick(v, (CSTypeAndOrderInfoBean.CSProductAfsTypesBean) v.getTag());
        }
    }

    class TypeViewHolder extends RecyclerView.ViewHolder {

        View rootView;
        Button typeButton;

        TypeViewHolder(View itemView) {
            super(itemView);

            rootView = itemView;
            typeButton = (Button) itemView.findViewById(R.id.cs_product_type_item);
        }
    }

    public interface TypeClickListener {
        void onTypeClick(View view, CSTypeAndOrderInfoBean.CSProductAfsTypesBean bean);
    }
}
