/*
 * Supplies the rows of a ListView from the AuthInfo list held by one CertInfo. getCount and
 * getCardInfo both treat a null CertInfo or an empty list as having no rows. getView inflates the
 * row layout only when no recycled view is given, caches the row's child views in a ViewHolder
 * stored as the view's tag, and then hands that holder to bindView. bindView fills in the text
 * fields and picks the check image by comparing each entry's user info id with the CertInfo's
 * default user info.
 */
package com.quanotor.payment.generalflow.counter.ui.certification;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quanotor.payment.generalflow.R;
import com.quanotor.payment.generalflow.counter.entity.CertInfo;
import com.quanotor.payment.generalflow.counter.entity.AuthInfo;
import com.quanotor.payment.generalflow.util.ListUtils;
import com.quanotor.payment.generalflow.widget.image.CPImageView;

/**
 * 认证信息列表adapter
 */
public class CertificationAdapter extends BaseAdapter {

    /**
     * Used only to get a LayoutInflater when a new row has to be inflated.
     */
    protected Context context = null;
    /**
     * The single source of every row; it is set in the constructor and this class never replaces
     * it.
     */
    private CertInfo certInfo = null;

    public CertificationAdapter(Context context, CertInfo certInfo) {
        super();
        this.context = context;
        this.certInfo = certInfo;
    }

    @Override
    public int getCount() {
        // A null CertInfo or an empty list gives zero rows, so the list draws nothing instead of
        // reading a missing list.
        if (certInfo == null || ListUtils.isEmpty(certInfo.getUserCardInfos()))
            return 0;
        return certInfo.getUserCardInfos().size();
    }

    /**
     * Returns null when there is no list; otherwise it indexes the list directly, so position must
     * lie between 0 and getCount() - 1.
     */
    public AuthInfo getCardInfo(int position) {
        if (certInfo == null || ListUtils.isEmpty(certInfo.getUserCardInfos()))
            return null;
        return certInfo.getUserCardInfos().get(position);
    }

    @Override
    public Object getItem(int position) {
        return getCardInfo(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids follow list order rather than the entries
        // themselves.
        return position;
    }

    protected void bindView(ViewHolder holder, AuthInfo info) {
        // Nothing is bound for a missing holder, entry or list, and the row keeps whatever it
        // showed before.
        if (holder == null || info == null || certInfo == null || ListUtils.isEmpty(certInfo.getUserCardInfos())) {
            return;
        }
        // An empty name leaves the view's current text unchanged.
        if (!TextUtils.isEmpty(info.getName()))
            holder.name.setText(info.getName());

        // A colon is appended to the description, so a description "ID" is shown as "ID:" in front
        // of the number.
        if (!TextUtils.isEmpty(info.getCertTypeDesc())) {
            holder.certType.setVisibility(View.VISIBLE);
            holder.certType.setText(info.getCertTypeDesc() + ":");
        }

        if (!TextUtils.isEmpty(info.getCertNo())) {
            holder.certNumber.setVisibility(View.VISIBLE);
            holder.certNumber.setText(info.getCertNo());
        }

        if (!TextUtils.isEmpty(info.getPhone())) {
            holder.telephone.setVisibility(View.VISIBLE);
            holder.telephone.setText(info.getPhone());
        }

        // Selection is decided by id: only the entry whose user info id equals the default gets
        // the selected image, and every other entry gets the unselected one.
        if (certInfo.getDefaultUserInfo().equals(info.getUserInfoId()))
            holder.checkStatus.setImageResource(R.drawable.jdpay_pay_certification_selected);
        else
            holder.checkStatus.setImageResource(R.drawable.jdpay_pay_certification_not_selected);

    }

    /**
     * Holds the child views found once per inflated row, so later binds of a recycled row do not
     * search the layout again.
     */
    public static class ViewHolder {
        public CPImageView checkStatus;
        public TextView name;
        public TextView certType;
        public TextView certNumber;
        public TextView telephone;

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;
        if (convertView == null) {
            // attachToRoot is false because the ListView adds the returned row to itself.
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.jdpay_general_certification_item, parent, false);

            holder = new ViewHolder();

            holder.checkStatus = convertView.findViewById(R.id.jdpay_pay_certification_item_check_status);
            holder.name = convertView.findViewById(R.id.jdpay_pay_certification_item_name);
            holder.certType = convertView.findViewById(R.id.jdpay_pay_certification_item_cert_type);
            holder.certNumber = convertView.findViewById(R.id.jdpay_pay_certification_item_cert_number);
            holder.telephone = convertView.findViewById(R.id.jdpay_pay_certification_item_telephone_number);
            // The holder is stored as the tag so that a recycled row can get it back in the else
            // branch.
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Binding runs for new and recycled rows alike, using the entry at this position.
        bindView(holder, getCardInfo(position));
        return convertView;
    }
}
