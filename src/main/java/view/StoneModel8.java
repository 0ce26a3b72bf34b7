/*
 * Shows a single button labelled with the floor's name. A tap jumps to the first action of the
 * floor's first item. The click handler reads the floor at tap time, so it returns without acting
 * when there is no item or no action. When there is one, it builds a bundle with the url type,
 * url, click tag and image name and hands it to JumpHandler along with this view.
 */
package view;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.jd.toplife.R;
import com.jd.toplife.bean.FirstPageBean;
import com.jd.toplife.utils.JumpHandler;

public class StoneModel8 extends StoneModelBase {
    FirstPageBean.Floor entity;
    private Context myActivity;
    public StoneModel8(Context context, final FirstPageBean.Floor entity){
        super(context);
        myActivity = context;
        this.entity = entity;
        // Inflating with this view as parent and attachToRoot true adds the layout as a child of
        // this view.
        View rootView = LayoutInflater.from(myActivity).inflate(R.layout.stone_model8,StoneModel8.this,true);
        rootView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));

        Button button = (Button)rootView.findViewById(R.id.moreContent);
        // The button text comes from the floor itself, not from any item.
        button.setText(entity.getName());
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A floor without items, or a first item without actions, has nothing to jump to.
                if (entity.getItems() == null || entity.getItems().isEmpty() || entity.getItems().get(0).getAction() == null || entity.getItems().get(0).getAction().isEmpty()) {
                    return;
                }
                // Only the first item's first action is used; the rest of the floor's items never
                // drive a jump.
                Bundle bundle = new Bundle();
                bundle.putInt("urltype",entity.getItems().get(0).getAction().get(0).getUrlType());
                bundle.putString("url",entity.getItems().get(0).getAction().get(0).getToUrl());
                bundle.putString("clsTag",entity.getItems().get(0).getClsTag());
                bundle.putString("IMGNAME",entity.getItems().get(0).getImgName());
                // Unlike the carousel floor, no status or url check is made before the jump.
                JumpHandler.getInstance().handleJump(bundle, StoneModel8.this);            }
        });
    }
}
