/*
 * Shows chat message entries, each with a brand logo, message text and a time label. A vendor id
 * of "7" with no logo falls back to a bundled default image. Tapping an entry opens its URL in a
 * web view, or, when there is no URL, shows a dialog with the stored phone number that can open
 * the dialer. Times come from the item's date string read as epoch milliseconds: today's messages
 * show hour and minute, older ones show year, month and day.
 */
package com.jd.toplife.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jd.common.cache.PrefUtils;
import com.jd.imageutil.ImageLoader;
import com.jd.toplife.R;
import com.jd.toplife.activity.WebViewActivity;
import com.jd.toplife.base.BaseActivity;
import com.jd.toplife.bean.MessageChatItemBean;
import com.jd.toplife.widget.DialogHelper;

import java.util.Date;
import java.util.List;

public class MessageChatAdapter extends BaseAdapter {


    private List<MessageChatItemBean> messages;

    private Context context;

    public MessageChatAdapter(Context context, List<MessageChatItemBean> messages) {

        this.context = context;
        this.messages = messages;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows.
        return messages == null ? 0 : messages.size();
    }

    @Override
    public Object getItem(int position) {
        return messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        MessageViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.message_chat_item, null);
            holder = new MessageViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (MessageViewHolder) convertView.getTag();
        }
        final MessageChatItemBean item = (MessageChatItemBean) getItem(position);

        // Loads the logo URL first; the vendor "7" check below may then replace it with the
        // bundled default when the URL is empty.
        ImageLoader.loadUrlDontAnimate(context, holder.brandImage, item.getBrandLogo());

        if (!TextUtils.isEmpty(item.getVenderId()) && "7".equals(item.getVenderId())) {
            if(TextUtils.isEmpty(item.getBrandLogo())) {
                ImageLoader.loadResource(context, holder.brandImage, R.drawable.message_chat_default);
            }
        }
        // Clears the text when the message is empty so a recycled row does not keep old content.
        if (!TextUtils.isEmpty(item.getMessage())) {
            holder.contentView.setText(item.getMessage());
        } else {
            holder.contentView.setText("");
        }
        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 列表的条目点击，可以判断URL有无，根据URL链接跳转至不同页面
                if (!TextUtils.isEmpty(item.getUrl())) {
                    WebViewActivity.start((BaseActivity) context, item.getUrl(), "TOPLIFE时尚顾问");
                } else {
                    showCallDialog();
                }

            }
        });
        // The date must be a numeric millisecond string, since Long.valueOf throws
        // NumberFormatException otherwise; an empty value clears the label.
        if (!TextUtils.isEmpty(item.getDate())) {
            if ((com.boredream.bdcodehelper.utils.DateUtils.isToday(new Date(Long.valueOf(item.getDate()))))) {
                holder.timeView.setText(com.boredream.bdcodehelper.utils.DateUtils.date2str(new Date(Long.valueOf(item.getDate())), "HH:mm"));
            } else {

                holder.timeView.setText(com.boredream.bdcodehelper.utils.DateUtils.date2str(new Date(Long.valueOf(item.getDate())), "yyyy/MM/dd"));
            }
        } else {
            holder.timeView.setText("");
        }


        return convertView;
    }


    /**
     * 电话
     */
    private void showCallDialog() {
        // Reads the number saved under the "tel" preference key and shows it as the dialog
        // message; the call button only opens the dialer with it filled in and places no call.
        final String phone = PrefUtils.getString("tel");
        DialogHelper.create(context)
                .setTheme(R.style.alert)
                .setMessage(phone)
                .setCanceledOnTouchOutside(true)
                .setMessageColor(R.color.font_A_assistant_color_black)
                .setPositiveButton("呼叫", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // 拨号
                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
                        // NEW_TASK lets the dial intent start even when the context is not an
                        // Activity.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                        dialog.dismiss();
                    }
                })
                .setNegativeButton("取消",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                            }
                        }).create().show();
    }

    // Viewholer
    class MessageViewHolder {

        /**
         * Looks up the four child views once per inflated row; the adapter keeps this holder on
         * the row's tag.
         */
        public MessageViewHolder(View convertView) {
            brandImage = (ImageView) convertView.findViewById(R.id.message_chat_brand_img);
            contentView = (TextView) convertView.findViewById(R.id.message_chat_content);
            timeView = (TextView) convertView.findViewById(R.id.message_chat_time);
            itemLayout = (LinearLayout) convertView.findViewById(R.id.message_chat_item_layout);
        }

        ImageView brandImage;
        TextView contentView;
        TextView timeView;
        LinearLayout itemLayout;

    }
}
