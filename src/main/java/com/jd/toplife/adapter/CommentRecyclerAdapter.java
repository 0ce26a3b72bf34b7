/*
 * Keeps a rolling list of comment entries and shows each one as a row built in code: a
 * LinearLayout holding a single TextView. appendEntities drops the oldest entries before adding
 * new ones, to keep the list near 100, but it does not notify the RecyclerView, so the caller
 * must. bindEntity renders by entity type and parses the text as HTML.
 */
package com.jd.toplife.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jd.toplife.R;
import com.jd.toplife.bean.CommentEntity;
import com.jd.toplife.utils.DensityUtils;

import java.util.ArrayList;
import java.util.List;

public class CommentRecyclerAdapter extends RecyclerView.Adapter {

    private List<CommentEntity> entities = new ArrayList<>();
    private String[] bgColors = new String[]{"#FFFA7F","#E2C4FF","#FFC08C"};
    private Context context;

    public CommentRecyclerAdapter(Context context) {
        this.context = context;
    }

    // keeps at most 100 entries, dropping the oldest ones first
    public void appendEntities(List<CommentEntity> entities) {
        if (entities != null) {
            // count is how far past 100 the list would go. With 95 entries plus 10 new, count is 5
            // and five old entries are removed, leaving 100. Only existing entries are removed, so
            // a new batch of more than 100 is kept whole.
            int count = this.entities.size() + entities.size() - 100;
            for (int i = 0; i < count && this.entities.size() > 0; i++) {
                this.entities.remove(0);
            }
            this.entities.addAll(entities);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createCommentHolder(parent, viewType);
    }

    public CommentViewHolder createCommentHolder(ViewGroup parent, int viewType) {
        // Built in code rather than inflated; the TextView is the first child, which is the index
        // CommentViewHolder reads.
        LinearLayout linearLayout = new LinearLayout(context);

        RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.bottomMargin = DensityUtils.dip2px(context,3);
        linearLayout.setLayoutParams(layoutParams);

        linearLayout.setBackgroundColor(context.getResources().getColor(R.color.black_bg_4c));

        TextView textView = new TextView(context);
        // Long comments are cut to four lines, ending in an ellipsis, and wrap at 245 dp.
        textView.setMaxLines(4);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setTextColor(context.getResources().getColor(R.color.white));
        textView.setMinHeight(DensityUtils.dip2px(context,25));
        textView.setGravity(Gravity.CENTER_VERTICAL);
        textView.setMaxWidth(DensityUtils.dip2px(context,245));
        LinearLayout.LayoutParams textLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // These margins are raw pixels, not dp.
        textLayoutParams.setMargins(3, 0, 3,0);
        textView.setLayoutParams(textLayoutParams);
        linearLayout.addView(textView);

        return new CommentViewHolder(linearLayout);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindEntity((CommentViewHolder) holder, position);
    }

    public void bindEntity(CommentViewHolder holder, int position) {
        CommentEntity entity = entities.get(position);
        holder.itemView.setBackgroundColor(context.getResources().getColor(R.color.black_bg_4c));
        holder.textView.setPadding(0, 0, 0, 0);
        // For type 0 the display text is built once from user and content and stored back into
        // entity.text, so later binds reuse it. Because it is parsed as HTML, markup inside user
        // or content is rendered.
        if (entity.type == 0) {
            if (TextUtils.isEmpty(entity.text)) {
                entity.text = entity.user + ":" + entity.content + "  ";
            }
            holder.textView.setText(Html.fromHtml(entity.text));
        } else if (entity.type == 2){
            // Type 2 gets its own background and padding; they are reset above for every bind.
            holder.itemView.setBackgroundResource(R.drawable.leplayer_room_comment_user_bg);
            holder.textView.setText(Html.fromHtml("<font color='#BEBBB7'>"+entity.content+"</font>"));
            holder.textView.setPadding(DensityUtils.dip2px(context,10),0,DensityUtils.dip2px(context,10),0);
        } else {
            // Any type other than 0 and 2 shows empty text rather than leaving the text from a
            // recycled row.
            holder.textView.setText("");
        }
    }

    @Override
    public int getItemCount() {
        return entities == null ? 0 : entities.size();
    }

    class CommentViewHolder extends RecyclerView.ViewHolder {

        public TextView textView;

        public CommentViewHolder(LinearLayout itemView) {
            super(itemView);
            // Relies on createCommentHolder having added the TextView as child 0.
            textView = (TextView)itemView.getChildAt(0);
        }
    }

}
