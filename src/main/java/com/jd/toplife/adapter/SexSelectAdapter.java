/*
 * Offers three fixed options as rows and shows a check icon only on the row whose position equals
 * selectedSex. Positions 0, 1 and 2 index the sexNames array and serve as item, id and selection
 * value alike.
 */
package com.jd.toplife.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jd.toplife.R;

public class SexSelectAdapter extends BaseAdapter {

    private String[] sexNames = {"男","女","保密"};
    private Context context;
    /**
     * Compared with the row position; any value outside 0 to 2 leaves every check icon hidden.
     */
    private int selectedSex;


    public SexSelectAdapter(Context context, int selectedSex){
        this.context = context;
        this.selectedSex = selectedSex;
    }

    @Override
    public int getCount() {
        return sexNames.length;
    }

    @Override
    public Object getItem(int position) {
        // Returns the boxed position, which is also the value setSelectedSex expects.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SexSelectViewHolder sexSelectViewHolder = null;
        if(convertView == null){
            convertView = View.inflate(context, R.layout.item_sex_select,null);
            sexSelectViewHolder = new SexSelectViewHolder();
            sexSelectViewHolder.checkIcon = (ImageView)convertView.findViewById(R.id.iv_selected_sex);
            sexSelectViewHolder.nameText = (TextView)convertView.findViewById(R.id.tv_select_sex_name);
            convertView.setTag(sexSelectViewHolder);
        }else{
            sexSelectViewHolder = (SexSelectViewHolder)convertView.getTag();
        }
        sexSelectViewHolder.nameText.setText(sexNames[position]);
        if(position == selectedSex){
            sexSelectViewHolder.checkIcon.setVisibility(View.VISIBLE);
        }else{
            sexSelectViewHolder.checkIcon.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Stores the value without notifying, so a visible row shows the new check only when getView
     * next runs for it.
     */
    public void setSelectedSex(int sex){
        this.selectedSex = sex;
    }

    static class SexSelectViewHolder{
        ImageView checkIcon;
        TextView nameText;
    }
}
