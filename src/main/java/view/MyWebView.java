/*
 * A WebView that reports long presses on images to a callback with the image's URL. It registers
 * itself as its own long-click listener from its XML-inflation constructor.
 */
package view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebView;

public class MyWebView extends WebView implements View.OnLongClickListener {

    public MyWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLongClick();
    }

    private LongClickCallback longClickCallback;

    public void setLongClickCallBack(LongClickCallback longClickCallBacks) {
        this.longClickCallback = longClickCallBacks;
    }

    private void initLongClick() {
        this.setOnLongClickListener(this);
    }

    @Override
    public boolean onLongClick(View v) {
        HitTestResult result = getHitTestResult();
        // For this hit type getExtra holds the image source URL. Other hit types, such as links or
        // text, invoke nothing.
        if (result.getType() == HitTestResult.IMAGE_TYPE) {
            longClickCallback.onImageLongClick(result.getExtra());
        }
        // Return false so the long click is not consumed
        return false;
    }

    public interface LongClickCallback {
        void onImageLongClick(String url);
    }
}
