package com.jd.toplife.view;

import android.content.Context;
import android.text.Layout;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jd.imageutil.ImageLoader;
import com.jd.toplife.R;

/**
 * 预售专场车标题的view
 */
public class TagTextView extends RelativeLayout {

    private TextView textView,extTextView;
    private ImageView tagView;
    private Context context;
    private CharSequence text;
    private int ellipsisCount = 0;

    public TagTextView(Context context) {
        this(context, null);
    }

    public TagTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        inflate(context, R.layout.pre_sell_product_title_view, this);
        tagView = (ImageView) findViewById(R.id.big_promotion_icon);
        textView = (TextView) findViewById(R.id.textview);
        extTextView = (TextView) findViewById(R.id.ext_textview);
    }

    /**
     * Splits the title where the first line ellipsizes: the visible part stays in textView and the
     * cut tail moves to extTextView.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        Layout layout = textView.getLayout();
        CharSequence text = this.text;
        if(layout!=null){
            int count = layout.getLineCount();
            if(count>0){
                // Only the first line's ellipsis count is used.
                ellipsisCount = layout.getEllipsisCount(0);
            }
        }
        if(text!= null&&(text.length()-ellipsisCount)>=0){
           if(ellipsisCount>0){
               if((text.length()-ellipsisCount)<0){
                   textView.setText(text);
               }else {
                   // E.g. 20 chars with 5 ellipsized leaves 15 in textView and puts the last 5 in
                   // extTextView.
                   textView.setText(text.subSequence(0,text.length()-ellipsisCount));
               }
               extTextView.setText(text.subSequence(text.length()-ellipsisCount,text.length()));
           }else {
              // With no ellipsis, extTextView is cleared once textView holds the whole text again.
              if(text.length() <= textView.getText().toString().length()){
                  extTextView.setText("");
              }
           }
        }
        super.onLayout(changed, l, t, r, b);
    }

    /**
     * Keeps the full text, because textView's own content may later be truncated in onLayout.
     */
    public void setText(CharSequence text){
        textView.setText(text);
        this.text = text;
    }

    //前置标签
    public void setPreIcon(String url){
        tagView.setVisibility(VISIBLE);
        ImageLoader.loadUrl(context,tagView,url);
    }
    public void setResouceIcon(int id){
        tagView.setVisibility(VISIBLE);
        tagView.setImageResource(id);
    }
    public ImageView getTagView(){
        return tagView;
    }

    public void hidePreIcon(){
        tagView.setVisibility(GONE);
    }

    public void setTextColor(int color){
        textView.setTextColor(color);
        extTextView.setTextColor(color);
    }
    public void setTextSize(int size){
        textView.setTextSize(size);
        extTextView.setTextSize(size);
    }

    public CharSequence getText() {
        return text;
    }
}
