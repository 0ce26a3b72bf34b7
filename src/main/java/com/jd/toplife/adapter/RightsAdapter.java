/*
 * Shows member rights as rows with an icon, a title and a description made of the main text
 * followed by one line for each additional entry. Tapping a row opens the member detail screen
 * with the member info set through setMemberInfo, the whole rights list and the tapped position.
 */
package com.jd.toplife.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jd.imageutil.ImageLoader;
import com.jd.toplife.R;
import com.jd.toplife.activity.MemberDetailActivity;
import com.jd.toplife.base.BaseActivity;
import com.jd.toplife.bean.MemberNewBean;

import java.util.List;

public class RightsAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private Context context;
    private List<MemberNewBean.RightsBean> rights;
    /**
     * Stays null until setMemberInfo is called; the click handler reads it when tapped, so a later
     * call still reaches rows already shown.
     */
    private MemberNewBean memberInfo;

    public RightsAdapter(Context context, List<MemberNewBean.RightsBean> rights) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.rights = rights;
    }

    @Override
    public int getCount() {
        // No null check: the list passed to the constructor must not be null.
        return rights.size();
    }

    @Override
    public Object getItem(int i) {
        return rights.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        RightsViewHolder holder;
        if (view == null) {
            holder = new RightsViewHolder();
            // Inflating with the parent but not attaching it keeps the row layout's own size
            // settings.
            view = inflater.inflate(R.layout.member_rights_item, viewGroup, false);
            holder.iconView = (ImageView) view.findViewById(R.id.rights_icon);
            holder.titleView = (TextView) view.findViewById(R.id.rights_title);
            holder.descView = (TextView) view.findViewById(R.id.rights_desc);
            view.setTag(holder);
        } else {
            holder = (RightsViewHolder) view.getTag();
        }
        MemberNewBean.RightsBean rightsBean = rights.get(position);
        ImageLoader.loadUrl(context, holder.iconView, rightsBean.getEnableIcon());
        holder.titleView.setText(rightsBean.getPname());

        // Each extra entry adds a line with its name and value joined directly; for example
        // content "X" with entries (a,1) and (b,2) gives "X\na1\nb2".
        String content = rightsBean.getContent();
        List<MemberNewBean.RightsSubBean> additionalList = rightsBean.getAdditionalList();
        if (additionalList != null) {
            for (MemberNewBean.RightsSubBean subBean : additionalList) {
                content += "\n" + subBean.getPaname() + subBean.getPavalue();
            }
        }
        holder.descView.setText(content);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The context must be a BaseActivity, or this cast throws when a row is tapped.
                MemberDetailActivity.start((BaseActivity) context, memberInfo, rights, position);
            }
        });
        return view;
    }

    public void setMemberInfo(MemberNewBean memberInfo) {
        this.memberInfo = memberInfo;
    }

    private class RightsViewHolder {
        ImageView iconView;
        TextView titleView;
        TextView descView;
    }
}
