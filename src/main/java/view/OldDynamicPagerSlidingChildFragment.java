package view;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.jd.app.TLApp;
import com.jd.toplife.bean.DynamicHomeObj;
import com.jd.toplife.utils.DynamicViewBuilder;

/**
 * 动态模板-卖场 二级页面Fragment
 */
public class OldDynamicPagerSlidingChildFragment extends Fragment{
    private DynamicHomeObj.DynamicCMS dynamicCMS;
    private FragmentActivity activity;
    private boolean clickListen;
    String tag;

    /**
     * Must be called before the view is created, since onCreateView reads these fields. They are
     * plain fields, not arguments, so they are not kept if the system recreates the fragment.
     */
    public void bind(DynamicHomeObj.DynamicCMS dynamicCMS,FragmentActivity activity,boolean clickListen,String tag){
        this.dynamicCMS=dynamicCMS;
        this.activity=activity;
        this.clickListen=clickListen;
        this.tag=tag;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Made again by the system through the no-arg constructor (its screen was recreated), it has
        // no CMS to build, so it leaves; the pager's adapter then makes and binds the page anew.
        if (dynamicCMS == null) {
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            return null;
        }
        LinearLayout linearLayout=new LinearLayout(TLApp.getTLApp());
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        int width=ViewGroup.LayoutParams.WRAP_CONTENT;
        if(dynamicCMS!=null){
            // Width is the parent width less 80 px. For example, a parent width of 1080 gives
            // 1000.
            width=dynamicCMS.getParentWidth()-80;
        }
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                width,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        linearLayout.setLayoutParams(lp);
        // The builder is fetched per tag, and the same tag is passed on to buildView.
        DynamicViewBuilder builder=DynamicViewBuilder.getInstance(tag);
        builder.buildView(linearLayout,dynamicCMS,activity,clickListen,tag);
        return linearLayout;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }
}
