/*
 * Shows one floor image at full screen width, with its height taken from the floor's aspect ratio
 * when one is given.
 */
package view;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.jd.app.TLApp;
import com.jd.imageutil.ImageLoader;
import com.jd.toplife.R;
import com.jd.toplife.bean.FirstPageBean;

public class StoneModel13 extends StoneModelBase {
    FirstPageBean.Floor entity = null;
    public StoneModel13(Context context,FirstPageBean.Floor entity) {
        super(context);
        this.entity = entity;
        LayoutInflater inflater = LayoutInflater.from(context);
        View rootView = inflater.inflate(R.layout.stone_model13, this, true);
        ImageView image = (ImageView) rootView.findViewById(R.id.topimage);
        // With an empty ratio the image keeps the layout's own height; otherwise, e.g. width 1080
        // and ratio "2", the height is 540.
        if(!TextUtils.isEmpty(entity.getAspectRatio())) {
            float scale = Float.parseFloat(entity.getAspectRatio());
            int height = (int) (TLApp.screenWidth / scale);
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) image.getLayoutParams();
            lp.height = height;
            image.setLayoutParams(lp);
        }
        // The image URL is loaded whether or not a ratio was given.
        ImageLoader.loadUrl(context, image, entity.getImage());
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        rootView.setLayoutParams(layoutParams);
    }

}
