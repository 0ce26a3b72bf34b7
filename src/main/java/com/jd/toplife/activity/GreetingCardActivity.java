/*
 * Shows a swipeable set of greeting cards, one page per card, either for editing or for read-only
 * viewing, as chosen by the launching intent's extras. In edit mode, onCreate starts
 * fetchGiftCards and FetchCallback builds the pager from the response. bindCardItem attaches text
 * watchers that write every keystroke back into the shared cards list, which the finish button
 * serializes and sends through saveGiftCards. SaveCallback then closes the screen with an
 * isSaveCard result. In view mode the pager is built straight from the intent's cards, and the
 * fields are made unfocusable with copy and paste disabled.
 */
package com.jd.toplife.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.jd.common.cache.DownloadInfo;
import com.jd.common.cache.HttpError;
import com.jd.common.cache.HttpGroup;
import com.jd.common.cache.JsonObjectWrapper;
import com.jd.common.cache.RequestTask;
import com.jd.toplife.R;
import com.jd.toplife.api.PackageCardsRequest;
import com.jd.toplife.base.BaseActivity;
import com.jd.toplife.bean.PackageAndCardInfo;
import com.jd.toplife.utils.ToastUtils;
import com.jd.toplife.widget.DialogHelper;
import com.jd.toplife.widget.LinedEditText;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GreetingCardActivity extends BaseActivity implements View.OnClickListener {
    ViewPager viewPager;
    CardPagerAdapter pagerAdapter;
    List<PackageAndCardInfo.CardBean> cards;
    LinearLayout levelLayout;
    TextView currentLevelText;
    /**
     * Number of pages and the denominator of the "n/N" indicator; onCreate replaces it with the
     * intent's maxCardNum extra, which also defaults to 5.
     */
    int maxCardNum = 5;
    private ArrayList<View> cardViews;
    boolean editMode = false;
    private TextView titleText;
    private TextView finishText;
    int currentIndex = 0;
    private boolean isPresell;
    /**
     * Rejects a whole inserted chunk unless every character matches the allowed class (letters,
     * digits, the CJK range and the listed punctuation). Returning "" drops the chunk; null keeps
     * it. Typing "a" passes, but pasting "a" plus an emoji drops both characters, because the
     * pattern is anchored at both ends.
     */
    InputFilter contentFilter = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            String speChat = "^[a-zA-Z0-9\\u4E00-\\u9FA5_,.?!:;…~_\\-\"\"/@*+'()<>{}/[/]()<>{}\\[\\]=%&$|\\/#¥\"^` ，。？！：；……～“”、“（）”、（——）‘’‘·’＆＃《》￥《〈〉》〈＄〉［］￡［］｛｝｛｝【】【】％／〔〕〔〕＼＾｜｀．]+$";
            Pattern pattern = Pattern.compile(speChat);
            Matcher matcher = pattern.matcher(source.toString());
            if (!matcher.find()) {
                return "";
            }
            return null;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_greeting_card_main);
        if (getIntent() != null) {
            // Extras fall back to view mode, five cards and not presell when absent.
            editMode = getIntent().getBooleanExtra("mode", false);
            maxCardNum = getIntent().getIntExtra("maxCardNum", 5);
            // May be null; setupPager replaces a null list with an empty one and pads it.
            cards = (List<PackageAndCardInfo.CardBean>) getIntent().getSerializableExtra("giftCardInfos");
            isPresell = getIntent().getBooleanExtra("isPresell", false);
        }
        initViews();
        initData();
    }

    public void initViews() {
        // Pan mode shifts the window instead of resizing it, so the pager keeps its size when the
        // keyboard opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        viewPager = (ViewPager) findViewById(R.id.card_container);
        currentLevelText = (TextView) findViewById(R.id.current_card_level);
        levelLayout = (LinearLayout) findViewById(R.id.current_card_level_layout);
        titleText = (TextView) findViewById(R.id.card_title_tv);
        finishText = (TextView) findViewById(R.id.card_finish_tv);
    }

    /**
     * Edit mode builds the pager asynchronously in FetchCallback; view mode builds it at once from
     * the intent's cards. The track page codes differ between the two modes.
     */
    public void initData() {
        if (editMode) {
            trackPage = "0042";
            fetchGiftCards(this, new FetchCallback(), 0);
        } else {
            trackPage = "0043";
            titleText.setText("贺卡");
            finishText.setVisibility(View.GONE);
            setupPager();
        }
        // The indicator starts at "1/N" because a freshly set adapter shows page 0; with a single
        // card it is hidden.
        if (maxCardNum > 1) {
            levelLayout.setVisibility(View.VISIBLE);
            currentLevelText.setText("1/" + maxCardNum);
        } else {
            levelLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Receives the gift-card fetch and always ends in setupPager, so the screen gets pages on both
     * success and failure.
     */
    public class FetchCallback implements HttpGroup.FullCallback {

        @Override
        public void onReady() {

        }

        @Override
        public void onEnd(DownloadInfo info) {
            // The response text is read from info.getUrl() and parsed by PackageCardsRequest into
            // the card list.
            final PackageCardsRequest request = new PackageCardsRequest();
            request.parseJson(info.getUrl());
            // setupPager inflates and attaches views, so it is posted to the UI thread.
            GreetingCardActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (request != null) {
                        cards = request.getCards();
                        setupPager();
                    }
                }
            });
        }

        @Override
        public void onError(HttpError error) {
            GreetingCardActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ToastUtils.showAddCartResult("加载失败，请重试!");
                    // After a failed fetch the pager is still built, from whatever cards already
                    // holds (the intent's list or an empty one), padded to maxCardNum blank cards.
                    setupPager();
                }
            });
        }
    }

    /**
     * Page adapter whose count comes from the list passed in, while instantiateItem and
     * destroyItem read the activity's cardViews. setupPager passes cardViews itself, so both refer
     * to the same list.
     */
    class CardPagerAdapter extends PagerAdapter {

        ArrayList<View> views = new ArrayList<>();
        ArrayList<View> spareViews = new ArrayList<>();

        public CardPagerAdapter(ArrayList<View> vvv) {
            views = vvv;
        }

        @Override
        public int getCount() {
            return views.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            // instantiateItem returns the page View itself as its key, so identity comparison is
            // enough.
            return view == o;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(cardViews.get(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Views are created once in setupPager and only attached or detached here, so a page
            // keeps its typed text when it scrolls off screen.
            View vvv = cardViews.get(position);
            container.addView(cardViews.get(position));
            return cardViews.get(position);
        }
    }

    /**
     * Fills one card page from a bean. In edit mode the fields stay linked to that bean, so later
     * edits update the shared cards list in place.
     */
    public void bindCardItem(View cardView, final PackageAndCardInfo.CardBean bean) {
        final EditText toPersonEt = (EditText) cardView.findViewById(R.id.card_to_personer);
        final EditText fromPersonEt = (EditText) cardView.findViewById(R.id.card_from_personer);
        final LinedEditText contentEt = (LinedEditText) cardView.findViewById(R.id.card_content_edittext);
        TextView indexTv = (TextView) cardView.findViewById(R.id.card_item_title);
        final TextView hintTv = (TextView) cardView.findViewById(R.id.card_item_notice);
        TextView cardContentHintTv = (TextView) cardView.findViewById(R.id.card_content_hint);
        // The length filter runs first and trims the insertion to 10 characters (120 for the
        // message). The character filter then checks what remains.
        toPersonEt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10), contentFilter});
        fromPersonEt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10), contentFilter});
        contentEt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(120), contentFilter});
        // Null bean fields leave the layout's defaults (title text, hints) untouched.
        if (bean.getIndex() != null) {
            indexTv.setText("贺卡" + bean.getIndex().toString());
        }
        if (bean.getTo() != null) {
            toPersonEt.setText(bean.getTo());
        }
        if (bean.getFrom() != null) {
            fromPersonEt.setText(bean.getFrom());
        }
        if (bean.getContent() != null) {
            contentEt.setText(bean.getContent());
        }
        // The watchers are attached after the initial setText calls, so filling the fields does
        // not call the setters again.
        if (editMode) {
            toPersonEt.addTextChangedListener(new SimpleTextWatcher() {
                @Override
                public void afterTextChanged(Editable s) {
                    bean.setTo(s.toString());
                }
            });
            fromPersonEt.addTextChangedListener(new SimpleTextWatcher() {
                @Override
                public void afterTextChanged(Editable s) {
                    bean.setFrom(s.toString());
                }
            });
            contentEt.addTextChangedListener(new SimpleTextWatcher() {
                @Override
                public void afterTextChanged(Editable s) {
                    bean.setContent(s.toString());
                }
            });
            cardContentHintTv.setVisibility(View.VISIBLE);
        } else {
            // Both focus flags are cleared so neither touch nor key navigation can open the
            // keyboard. disableCopyPaste also blocks selection, and the cleared hints keep empty
            // fields blank.
            toPersonEt.setFocusable(false);
            toPersonEt.setFocusableInTouchMode(false);
            disableCopyPaste(toPersonEt);
            fromPersonEt.setFocusable(false);
            fromPersonEt.setFocusableInTouchMode(false);
            disableCopyPaste(fromPersonEt);
            contentEt.setFocusable(false);
            contentEt.setFocusableInTouchMode(false);
            disableCopyPaste(contentEt);
            toPersonEt.setHint("");
            fromPersonEt.setHint("");
            contentEt.setHint("");
            cardContentHintTv.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Builds exactly maxCardNum pages and makes cards match them. Each bean gets its 1-based index
     * before binding, so the title and the saved JSON agree.
     */
    public void setupPager() {
        if (null == cards) {
            cards = new ArrayList<>();
        }
        LayoutInflater inflater = getLayoutInflater();
        cardViews = new ArrayList<>();
        for (int i = 0; i < maxCardNum; i++) {
            View view = inflater.inflate(R.layout.activity_greeting_card_item, null);
            // The list grows by one on each pass once i reaches its size, so this pads to the page
            // count. With 2 cards and maxCardNum 5, passes 2, 3 and 4 each add a blank bean,
            // giving 5.
            if (i == cards.size()) {
                PackageAndCardInfo.CardBean cardBean = new PackageAndCardInfo.CardBean();
                cards.add(cardBean);
            }
            cards.get(i).setIndex(i + 1);
            bindCardItem(view, cards.get(i));

            cardViews.add(view);
        }
        // Extra beans beyond the page count are dropped after the loop, so only displayed cards
        // get saved. With 7 cards and maxCardNum 5, cards ends up holding the first 5.
        if (maxCardNum < cards.size()) {
            List<PackageAndCardInfo.CardBean> removedCards = new ArrayList<>();
            removedCards.addAll(cards.subList(0, maxCardNum));
            cards.clear();
            cards.addAll(removedCards);
        }
        pagerAdapter = new CardPagerAdapter(cardViews);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Page position is 0-based, so the third page shows "3/5" when maxCardNum is 5.
                currentLevelText.setText(position + 1 + "/" + maxCardNum);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * Confirms leaving edit mode. Confirming returns RESULT_OK with isSaveCard false, so the
     * caller can tell a discard from a save; cancelling only closes the dialog.
     */
    private void showExitConfirm() {
        DialogHelper.create(GreetingCardActivity.this)
                .setTheme(R.style.alert)
                .setMessage(getResources().getString(R.string.card_exit_edit))
                .setCancelable(true)
                .setTitleColor(R.color.font_A_assistant_color_black)
                .setPositiveButton("是的", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        Intent data = new Intent();
                        data.putExtra("isSaveCard", false);
                        setResult(RESULT_OK, data);
                        finish();
                    }
                })
                .setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create().show();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.card_back_btn) {
            if (editMode) {
                showExitConfirm();
            } else {
                finish();
            }
        } else if (id == R.id.card_finish_tv) {
            // Gson serializes the beans, which bindCardItem's watchers keep in sync with the
            // fields, into the giftcardInfoList array along with the presell flag. A JSONException
            // is logged and nothing is sent.
            if (null != cards && cards.size() > 0) {
                try {
                    JsonObjectWrapper cardJson = new JsonObjectWrapper();
                    JSONArray array = new JSONArray(new Gson().toJson(cards));
                    JSONObject object = new JSONObject();
                    cardJson.put("giftcardInfoList", array);
                    cardJson.put("presell", isPresell);
                    saveGiftCards(this, new SaveCallback(), 0, cardJson);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        if (editMode) {
            showExitConfirm();
        } else {
            finish();
        }
    }

    /**
     * Queues a request to the gift-card fetch path with an empty parameter map; req becomes the
     * task type and cb receives the response.
     */
    public static void fetchGiftCards(BaseActivity fc, HttpGroup.FullCallback cb, int req) {
        RequestTask task = new RequestTask();
        task.setType(req);
        task.setPath("balance/getGiftCards");
        task.setCallback(cb);
        task.setParams((Map) new HashMap());
        fc.newHttpGroup(task).start();
    }

    /**
     * Same request setup as fetchGiftCards, but the body is the given JSON object instead of a
     * parameter map.
     */
    public static void saveGiftCards(BaseActivity fc, HttpGroup.FullCallback cb, int req, JsonObjectWrapper cardInfos) {
        RequestTask task = new RequestTask();
        task.setType(req);
        task.setPath("balance/saveGiftCards");
        task.setCallback(cb);
        task.setJsonParams(cardInfos);
        fc.newHttpGroup(task).start();
    }

    /**
     * Handles the save response. Only code 0 counts as success; it returns isSaveCard true and
     * closes the screen.
     */
    public class SaveCallback implements HttpGroup.FullCallback {

        @Override
        public void onReady() {

        }

        @Override
        public void onEnd(DownloadInfo info) {
            try {
                JSONObject obj = new JSONObject(info.getUrl());
                // A response missing "code" or that is not valid JSON throws JSONException; it is
                // only logged and the screen stays open with no toast.
                if (obj.getInt("code") == 0) {
                    Intent data = new Intent();
                    data.putExtra("isSaveCard", true);
                    setResult(RESULT_OK, data);
                    finish();
                } else {
                    // The server's message is shown when present; otherwise a generic retry text
                    // is used.
                    if (!obj.isNull("message")) {
                        ToastUtils.showAddCartResult(obj.getString("message"));
                    } else {
                        ToastUtils.showAddCartResult("保存失败，请重试!");
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onError(HttpError error) {
            ToastUtils.showAddCartResult("保存失败，请重试!");
        }
    }

    /**
     * Gives empty bodies for the before and on-change callbacks so bindCardItem's anonymous
     * watchers only implement afterTextChanged.
     */
    abstract class SimpleTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }
    }


    /**
     * 禁用 EditText 的复制粘贴：屏蔽长按及带有 “全选” ，“粘贴”字样的弹框
     */
    public void disableCopyPaste(final EditText editText) {
        if (editText != null) {
            try {
                // Consuming the long click keeps the default handler from starting text selection.
                editText.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        return true;
                    }
                });
                editText.setLongClickable(false);
                // Returning false from onCreateActionMode cancels the selection action mode, so no
                // copy or paste menu appears.
                editText.setCustomSelectionActionModeCallback(new ActionMode.Callback() {
                    @Override
                    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                        return false;
                    }

                    @Override
                    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                        return false;
                    }

                    @Override
                    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                        return false;
                    }

                    @Override
                    public void onDestroyActionMode(ActionMode mode) {

                    }
                });
                // On each touch down the editor's cursor and selection handles are switched off
                // again. Returning false lets the field handle the touch normally otherwise.
                editText.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            disableEditorControllers(editText);
                        }
                        return false;
                    }

                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 通过反射关闭 Editor 的插入与选择控制器（光标拖柄及选择拖柄）
     */
    private void disableEditorControllers(EditText ed) {
        // Reaches into the private mEditor field of TextView and turns off its insertion and
        // selection controllers. If any field or class lookup fails, the exception is only logged
        // and the handles stay as they were.
        try {
            Field editor = TextView.class.getDeclaredField("mEditor");
            editor.setAccessible(true);
            Object editorObject = editor.get(ed);
            Class<?> editorClass = Class.forName("android.widget.Editor");
            Field mInsertionControllerEnabled = editorClass.getDeclaredField("mInsertionControllerEnabled");
            mInsertionControllerEnabled.setAccessible(true);
            mInsertionControllerEnabled.set(editorObject, false);
            Field mSelectionControllerEnabled = editorClass.getDeclaredField("mSelectionControllerEnabled");
            mSelectionControllerEnabled.setAccessible(true);
            mSelectionControllerEnabled.set(editorObject, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
