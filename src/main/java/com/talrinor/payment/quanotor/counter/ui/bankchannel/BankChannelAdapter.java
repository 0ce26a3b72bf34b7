/*
 * Renders a list of BankCardInfo2 items as rows with a bank logo, a card description and a check
 * mark. The check shows only on the row whose bank card id equals the selected id passed in with
 * the list. setCardList supplies the list and that id together, because getView reads the id for
 * every row it binds. Row views are reused across calls through a view holder.
 */
package com.talrinor.payment.quanotor.counter.ui.bankchannel;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.talrinor.payment.quanotor.R;
import com.talrinor.payment.quanotor.counter.entity.BankCardInfo2;
import com.talrinor.payment.quanotor.util.StringUtil;
import com.talrinor.payment.quanotor.widget.BaseListAdapter;
import com.talrinor.payment.quanotor.widget.image.CPImageView;

import java.util.List;

public class BankChannelAdapter extends BaseListAdapter {

    private LayoutInflater inflater;
    private String selectedCardId;

    public BankChannelAdapter(Context context) {
        super(context);
        inflater = LayoutInflater.from(context);
    }

    /**
     * The selected id is stored before the items go to setItems, so it is already current when
     * rows for the new list are bound.
     */
    public void setCardList(List cardList,String selectedCardId){
        this.selectedCardId = selectedCardId;
        setItems(cardList);
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        BankCardInfo2 itemInfo = (BankCardInfo2) getItem(position) ;
        ViewHolder holder = null ;
        // A null view means there is no row to recycle, so one is inflated and its three child
        // views are cached in a holder kept as the tag; later calls then skip findViewById.
        if(view==null){
            holder = new ViewHolder();
            view = inflater.inflate(R.layout.jdpay_user_bank_channel_item,null);
            holder.logo = (CPImageView)view.findViewById(R.id.jdpay_user_bank_channel_item_bank_logo);
            holder.desc = (TextView)view.findViewById(R.id.jdpay_user_bank_channel_item_bank_desc);
            holder.check = (ImageView)view.findViewById(R.id.jdpay_user_bank_channel_item_bank_check) ;
            view.setTag(holder);
        }else{
            holder = (ViewHolder)view.getTag() ;
        }

        if(itemInfo != null && !StringUtil.isEmpty(itemInfo.getLogo())){
            holder.logo.setImageUrl(itemInfo.getLogo());
        }

        if(itemInfo != null && !StringUtil.isEmpty(itemInfo.getCardDesc())){
            holder.desc.setText(itemInfo.getCardDesc());
        }

        // Visibility is set in both branches because a recycled row may still show the check from
        // its previous card. With selected id "B" and cards A, B, C, only the second row shows it.
        if(itemInfo != null && selectedCardId.equals(itemInfo.getBankCardId())){
            holder.check.setVisibility(View.VISIBLE);
        }else{
            holder.check.setVisibility(View.GONE);
        }

        return view;
    }

    public static class ViewHolder{
        public CPImageView logo = null ;
        public TextView desc = null ;
        public ImageView check = null ;
    }
}
