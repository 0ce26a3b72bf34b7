/*
 * Shows a network-error page that counts down and then opens tab 0 of MainActivity. startCountdown
 * shows the remaining count and posts message 19999 one second later. handler decrements countdown
 * and calls startCountdown again, until the count reaches zero. The back button and onDestroy
 * remove any pending 19999, so no tick fires after leaving.
 */
package com.jd.toplife.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.jd.toplife.R;
import com.jd.toplife.base.BaseActivity;
import com.jd.toplife.utils.StringUtils;

 public class NetErrorActivity extends BaseActivity{

     private String title;

     private TextView timeText;

     /**
      * Starting at 3, the text shows 3, 2 and 1 at one-second steps. The fourth call sees 0 and
      * opens the main tab about three seconds after start.
      */
     private int countdown = 3;//次数

     public static void start(BaseActivity activity,String title){
         Intent intent = new Intent();
         intent.putExtra("title",title);
         intent.setClass(activity,NetErrorActivity.class);
         activity.startActivity(intent);
     }

     @Override
     protected void onCreate(Bundle savedInstanceState) {
         super.onCreate(savedInstanceState);
         setContentView(R.layout.net_error_activity);
         initViews();
         initTitle();
     }

     private void initTitle(){
         title = getIntent().getStringExtra("title");
         if(!StringUtils.isNullOrEmpty(title)){
             setTitleText(title);
         }
         startCountdown();
     }

     private void initViews(){
         timeText = (TextView) findViewById(R.id.tv_net_error_time);
         this.findViewById(R.id.ib_back_common_btn).setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View v) {
                 if(handler!=null) {
                     if (handler.hasMessages(19999)) {
                         handler.removeMessages(19999);
                     }
                 }
                 finish();
             }
         });
     }

     private void startCountdown(){
        if(countdown==0){
            MainActivity.openTab(this,0);
        }else{
            timeText.setText(getResources().getString(R.string.go_to_main_page_str,Integer.valueOf(countdown)));
            handler.sendEmptyMessageDelayed(19999,1000L);
        }
     }

     @Override
     protected void onDestroy() {
         super.onDestroy();
         // Removing the pending tick keeps handler from decrementing and opening the main tab
         // after this activity is destroyed.
         if(handler.hasMessages(19999)){
             handler.removeMessages(19999);
         }
     }

     Handler handler = new Handler(){
         @Override
         public void handleMessage(Message msg) {
             super.handleMessage(msg);
             switch (msg.what){
                 case 19999://倒数
                     countdown--;
                     startCountdown();
                     break;
             }
         }
     };

}
