/*
 * Shows a blank spacer floor whose height is the floor's height value scaled from a 720-pixel-wide
 * design to the screen width, filled with the floor's background color.
 */
package view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.jd.toplife.R;
import com.jd.toplife.bean.FirstPageBean;
import com.jd.toplife.utils.DensityUtils;

public class StoneModel12 extends StoneModelBase {
    FirstPageBean.Floor entity = null;
    public StoneModel12(Context context,FirstPageBean.Floor entity) {
        super(context);
        this.entity = entity;
        LayoutInflater inflater = LayoutInflater.from(context);
        View rootView = inflater.inflate(R.layout.stone_model12, this, true);
        int width = DensityUtils.getScreenWidth(context);
        int height = 0;
        // An empty or non-digit height leaves the height at 0, which collapses the floor.
        if(!TextUtils.isEmpty(entity.getHeight())&&TextUtils.isDigitsOnly(entity.getHeight())) {
            height = Integer.parseInt(entity.getHeight());
        }
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // Multiplies before dividing to keep precision, e.g. height 40 on a 1080-pixel screen
        // gives 40*1080/720 = 60.
        layoutParams.height = height*width/720;
        rootView.setLayoutParams(layoutParams);
        String color = this.entity.getBackgroudColor();
        // Adds the "#" prefix Color.parseColor needs; an empty color falls back to white.
        if(!TextUtils.isEmpty(color)){
            if(!color.startsWith("#")){
                color = "#" + color;
            }
        }else{
            color = "#ffffff";
        }
        try {
            // An unparseable color is ignored and leaves the view's existing background.
            rootView.setBackgroundColor(Color.parseColor(color));
        }catch (IllegalArgumentException ignore){
        }

    }
}
