/*
 * SearchActivity is a search screen with two modes. In default mode it shows hot words and the
 * search history. Once the input has text it switches to input mode and shows category and
 * related-word suggestions. Launch extras set shop, coupon or SKU fields, and those fields decide
 * which goods list a submitted keyword opens. Hot words come either from a network request or from
 * the shop keywords extra, and are rendered through uiHandler. Suggestion responses are parsed in
 * their callback and posted back to update the two list adapters.
 */
package com.jd.toplife.activity;

import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.boredream.bdcodehelper.utils.DisplayUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jd.common.cache.DownloadInfo;
import com.jd.common.cache.HttpError;
import com.jd.common.cache.HttpGroup;
import com.jd.toplife.R;
import com.jd.toplife.adapter.SearchHistoryAdapter;
import com.jd.toplife.request.SearchRequests;
import com.jd.toplife.base.BaseActivity;
import com.jd.toplife.bean.CategoryInfo;
import com.jd.toplife.component.ViewStateController;
import com.jd.toplife.database.HistoryStore;
import com.jd.toplife.utils.DrawableUtils;
import com.jd.toplife.utils.GoodsListLauncher;
import com.jd.toplife.utils.MaTracker;
import com.jd.toplife.widget.FlowLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers itself as the click listener for the cancel and clear buttons, and overrides onClick
 * to tell them apart by view id.
 */
public class SearchActivity extends BaseActivity {
    private LinearLayout hotWordsLayout;        //热词分割页

    private LinearLayout hotWordsContent;       //热词列表
    private ListView categoryList;              //分类搜素提示页
    private ListView linkList;                  //关联搜索提示页
    private EditText searchInput;               //搜索输入框
    private TextView cancelButton;              //取消
    private ImageButton clearButton;            //清除
    private ViewStateController stateController; //用来管理历史

    /**
     * Filled either from the comma-split shop keywords or from the hot-words response. It is read
     * by uiHandler when building chips and by updateSearchMode to decide if the hot-words block
     * may be shown.
     */
    private List<String> hotWords = new ArrayList<String>();
    /**
     * These launch parameters are filled from intent extras in initViews and setupSearchInput.
     * They are passed into every SearchHistoryAdapter and used to choose the goods-list launcher.
     */
    public String shopId = null;
    public String venderId = null;
    public String couponId = null;
    public String couponType = null;
    public String quota = null;
    public String discount = null;
    public String maxDiscount = null;
    public String keywords = null;
    public String activityId = null;
    public String skuId = null;

    /**
     * Shop search: keywords is a comma-separated list that later becomes the shop hot words
     * instead of the server hot words.
     */
    public static void startWithShop(BaseActivity from,String shopId, String venderId,String keywords){
        Intent intent = new Intent(from,SearchActivity.class);
        intent.putExtra("shopId",shopId);
        intent.putExtra("venderId",venderId);
        intent.putExtra("keywords", keywords);
        from.startActivity(intent);
    }

    public static void start(BaseActivity from){
        Intent intent = new Intent(from,SearchActivity.class);
        from.startActivity(intent);
    }

    /**
     * Only the KeyWord extra is set, so the screen opens prefilled with no shop, coupon or SKU
     * context.
     */
    public static void startWithKeyword(BaseActivity from,String keyword,int a){
        Intent intent = new Intent(from,SearchActivity.class);
        intent.putExtra("KeyWord",keyword);
        from.startActivity(intent);
    }

    /**
     * A search that has both SkuId and ActivityId sends every submitted keyword to
     * GoodsListActivity.startBySkuKeyword.
     */
    public static void startWithSku(String skuId,String activityId,String keyword,BaseActivity from){
        Intent intent = new Intent(from,SearchActivity.class);
        intent.putExtra("KeyWord",keyword);
        intent.putExtra("SkuId",skuId);
        intent.putExtra("ActivityId",activityId);
        from.startActivity(intent);
    }
    /**
     * Coupon search: with couponId set, both submitting and tapping a hot word open the coupon
     * goods list, and so does submitting an empty input.
     */
    public static void startWithCoupon(BaseActivity from, String keyword
    , String couponId
    , String couponType
    , String quota
    , String discount
    , String maxDiscount){
        Intent intent = new Intent(from,SearchActivity.class);
        intent.putExtra("KeyWord",keyword);
        intent.putExtra("couponId",couponId);
        intent.putExtra("couponType",couponType);
        intent.putExtra("quota",quota);
        intent.putExtra("discount",discount);
        intent.putExtra("maxDiscount",maxDiscount);
        from.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        // initViews must run first, because it reads shopId and venderId, which setupSearchInput
        // and loadHotWords rely on.
        initViews();
        // Created before setupSearchInput, because the prefilled keyword set there fires
        // afterTextChanged, which calls updateSearchMode and so stateController.
        stateController = new ViewStateController(this);
        setupSearchInput();
        bindListeners();
        loadHotWords();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads history on every return, so keywords saved by HistoryStore.saveKeyword before
        // opening a goods list appear when the user comes back.
        stateController.refreshHistory();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        if(intent != null){
            String from = intent.getStringExtra("from");
            if(TextUtils.isEmpty(from)){
                return;
            }
        }

    }



    private void bindListeners() {
        cancelButton.setOnClickListener(this);
        clearButton.setOnClickListener(this);
    }

    private void setupSearchInput(){
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Every change that leaves text in the box sends a new suggestion request, each
                // tied to the text at that moment.
                if(!TextUtils.isEmpty(searchInput.getText().toString())){
                    loadSuggestions(searchInput.getText().toString());
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Non-empty text switches to input mode. Empty text resets both lists to empty
                // adapters, so old suggestions do not show on the next keystroke, and then returns
                // to default mode.
                if (editable.length() > 0){
                    //输入模式
                    updateSearchMode(true,editable.toString());
                } else {
                    //默认模式
                    categoryList.setAdapter(new SearchHistoryAdapter(SearchActivity.this,1, "", new ArrayList<String>()
                            ,SearchActivity.this.shopId
                            ,SearchActivity.this.venderId
                            ,SearchActivity.this.keywords
                            ,SearchActivity.this.skuId
                            ,SearchActivity.this.activityId));
                    linkList.setAdapter(new SearchHistoryAdapter(SearchActivity.this,2, "", new ArrayList<String>()
                            ,SearchActivity.this.shopId
                            ,SearchActivity.this.venderId
                            ,SearchActivity.this.keywords
                            ,SearchActivity.this.skuId
                            ,SearchActivity.this.activityId));
                    updateSearchMode(false,"");
                }
            }
        });
        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Handles only the keyboard's search and done actions. A non-empty keyword is
                // saved to history before the goods list is launched.
                if(actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE){
                    if(searchInput.getText().toString().length()>0) {
                        HistoryStore.saveKeyword(searchInput.getText().toString());
                        // Priority: SKU plus activity first, then coupon, then a plain keyword
                        // search when there is no shop, otherwise the shop brand list. The
                        // hot-word click handler uses the same order.
                        if(!TextUtils.isEmpty(activityId) && !TextUtils.isEmpty(skuId)){
                            GoodsListActivity.startBySkuKeyword(skuId, activityId, searchInput.getText().toString().trim(), SearchActivity.this);
                        }else if(!TextUtils.isEmpty(couponId)){
                            GoodsListLauncher.startByCoupon(SearchActivity.this,searchInput.getText().toString(),couponId,couponType,quota,discount,maxDiscount,true);
                        }else {
                            if(TextUtils.isEmpty(shopId)) {
                                GoodsListLauncher.startWithKeyword(SearchActivity.this, searchInput.getText().toString());
                            }else{
                                // venderId is passed in two argument positions, together with the
                                // shop keywords string.
                                GoodsListLauncher.startBrandList(SearchActivity.this, searchInput.getText().toString(),shopId,venderId,venderId, keywords);
                            }
                        }
                    }else{
                        // With empty input, only a coupon search still launches, using the empty
                        // keyword.
                        if(!TextUtils.isEmpty(couponId)){
                            GoodsListLauncher.startByCoupon(SearchActivity.this,searchInput.getText().toString(),couponId,couponType,quota,discount,maxDiscount,true);
                        }
                    }

                }
                // Returning false leaves the action unconsumed, so the editor's default handling
                // still runs.
                return false;
            }
        });
       // Reads the remaining launch extras. shopId is already set by initViews at this point.
       if(getIntent()!=null){
           String keyword = getIntent().getStringExtra("KeyWord");
           if(!TextUtils.isEmpty(keyword)){
               // setText runs the TextWatcher: it requests suggestions and switches to input mode
               // right away.
               searchInput.setText(keyword);
               Editable etext = searchInput.getText();
               // Moves the cursor to the end of the prefilled keyword.
               Selection.setSelection(etext, etext.length());
           }


           if(!TextUtils.isEmpty(shopId)){
               keywords  = getIntent().getStringExtra("keywords");
               if(!TextUtils.isEmpty(keywords)){
                   // Splits on either an ASCII or a full-width comma, so "a,b，c" gives three hot
                   // words: a, b and c.
                   String[] splitWords =  keywords.split(",|，");
                   hotWords.clear();
                   if(!(splitWords==null||splitWords.length<=0))
                   {
                       for(String item:splitWords){
                           hotWords.add(item);
                       }
                       // Building the chips goes through uiHandler, the same path the network hot
                       // words use.
                       uiHandler.obtainMessage(hotWordsMessage).sendToTarget();

                       ((TextView)hotWordsLayout.findViewById(R.id.hotwords_title)).setText("店铺热搜");
                   }else{
                       // With no usable shop keywords the hot-words block stays hidden, and
                       // loadHotWords makes no request because shopId is set.
                       hotWordsLayout.setVisibility(View.GONE);
                   }
               }else{
                   hotWordsLayout.setVisibility(View.GONE);
               }
           }

           // The coupon and SKU fields are read here and used later by the editor listener, the
           // hot-word chips and the adapters.
           couponId = getIntent().getStringExtra("couponId");
           couponType = getIntent().getStringExtra("couponType");
           quota = getIntent().getStringExtra("quota");
           discount = getIntent().getStringExtra("discount");
           maxDiscount = getIntent().getStringExtra("maxDiscount");

           activityId = getIntent().getStringExtra("ActivityId");
           skuId = getIntent().getStringExtra("SkuId");
       }
    }

    /***
     * 修改当前的搜索模式
     * @param flag  true 输入模式   false 默认模式
     * @param tips  输入的字
     */
    public void updateSearchMode(boolean flag,String tips){

        // flag true hides hot words and history and shows both suggestion lists. false does the
        // reverse, but shows hot words only if some were loaded.
        if(flag){
            //输入模式
            hotWordsLayout.setVisibility(View.GONE);
            stateController.hideHistory(true);
            categoryList.setVisibility(View.VISIBLE);
            linkList.setVisibility(View.VISIBLE);
        }else{
            //默认模式
            if(hotWords.size()>0) {
                hotWordsLayout.setVisibility(View.VISIBLE);
            }
            stateController.showHistory(true);
            categoryList.setVisibility(View.GONE);
            linkList.setVisibility(View.GONE);
        }

    }


    /**
     * Binds the views, reads shopId and venderId from the intent, and sets the page-tracking
     * fields from them.
     */
    private void initViews() {
        hotWordsLayout =  (LinearLayout) findViewById(R.id.ll_hot_words);
        hotWordsContent = (LinearLayout) findViewById(R.id.ll_hot_words_content);
        categoryList = (ListView) findViewById(R.id.lv_search_category);
        linkList = (ListView) findViewById(R.id.lv_search_link);
        searchInput = (EditText) findViewById(R.id.et_pop_search);
        cancelButton = (TextView) findViewById(R.id.tv_my_order_pop_search_cancal);
        clearButton = (ImageButton) findViewById(R.id.iv_my_order_delete);

        if(getIntent()!=null){
            venderId  = getIntent().getStringExtra("venderId");
            shopId = getIntent().getStringExtra("shopId");
        }

        // Shop searches use a different trackPage value and also record the shop and vendor ids as
        // tracking keys.
        if(!TextUtils.isEmpty(shopId)){
            trackPage="0055";
            trackKey3 = venderId;
            trackKey1 = shopId;
        }else {
            trackPage="0054";
        }
        hotWordsLayout.setVisibility(View.VISIBLE);
        ((TextView)findViewById(R.id.hotwords_title)).getPaint().setFakeBoldText(true);
        ((TextView)findViewById(R.id.history_title)).getPaint().setFakeBoldText(true);
    }
    //viewGroup
    private ViewGroup createHotWordsView(List<String> wordsList) {
        // fillViewport lets the flow layout stretch to the scroll view's height even when it has
        // only a few chips.
        ScrollView layout = new ScrollView(this);
        layout.setFillViewport(true);
        layout.addView(createFlowLayout(layout,wordsList));
        return layout;
    }





    //返回FlowLayout
    private FlowLayout createFlowLayout(ScrollView containor,List<String> wordsList) {
        // 8dp is used both as the gap between chips and as the base for the container padding.
        int hFloat = DisplayUtils.dp2px(this,8);
        int vFloat = DisplayUtils.dp2px(this, 8);
        FlowLayout layout = new FlowLayout(this);

        // With 8dp the padding is 4dp on the left and 8dp on the top, right and bottom.
        layout.setPadding(hFloat / 2, vFloat,
                hFloat, hFloat);
        layout.setHorizontalSpacing(hFloat);
        layout.setVerticalSpacing(vFloat);
        int vSpace = DisplayUtils.dp2px(this,5);
        int hSpace = DisplayUtils.dp2px(this,15);
        int defAColor = getResources().getColor(R.color.txt_black);
        int defBColor = getResources().getColor(R.color.font_D_weak_info_color_gray);
        int radius = DisplayUtils.dp2px(this,1);

        // Builds one clickable chip per word, in list order. Each chip has a white fill with a
        // gray border and 1dp corners.
        for(int index = 0; index < wordsList.size(); index++){
            TextView itemView = new TextView(this);
            itemView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT));
            GradientDrawable aD = DrawableUtils.createRoundDrawable(getResources().getColor(R.color.white), defBColor,radius);
            GradientDrawable aDPress = DrawableUtils.createRoundDrawable(defAColor,defBColor,radius);

            itemView.setBackgroundDrawable(aD);
            final String keyword = wordsList.get(index);
            itemView.setText(keyword);
            itemView.setTextColor(getResources().getColor(R.color.font_A_assistant_color_black));
            // Unit 2 is TypedValue.COMPLEX_UNIT_SP, so the text is 14sp.
            itemView.setTextSize(2,14);
            itemView.setGravity(Gravity.CENTER);
            itemView.setPadding(hSpace,vSpace,hSpace,vSpace);
            // The tag holds the chip's index in wordsList.
            itemView.setTag(index);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Logs a tracking event carrying the shop and vendor ids, then saves the
                    // keyword to history before it is launched.
                    MaTracker.trackEventWithFloor("TOPLIFE_2017051712|80", "", "", new HashMap<String, String>(), "", SearchActivity.this.shopId, SearchActivity.this.venderId);
                    HistoryStore.saveKeyword(keyword);
                    if(!TextUtils.isEmpty(skuId) && !TextUtils.isEmpty(activityId)){
                        GoodsListActivity.startBySkuKeyword(skuId, activityId, keyword, SearchActivity.this);
                    }else if(!TextUtils.isEmpty(couponId)){
                        GoodsListLauncher.startByCoupon(SearchActivity.this,keyword,couponId,couponType,quota,discount,maxDiscount,true);
                    }else {
                        if (TextUtils.isEmpty(shopId)) {
                            GoodsListLauncher.startWithKeyword(SearchActivity.this, keyword);
                        }else{
                            GoodsListLauncher.startBrandList(SearchActivity.this, keyword, shopId, venderId, venderId, keywords);
                        }
                    }
                }
            });

            layout.addView(itemView);
        }


        return layout;

    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        // Cancel closes the screen. Clear empties the input, and the TextWatcher then resets the
        // suggestion lists and returns to default mode.
        switch (view.getId()){
            case R.id.tv_my_order_pop_search_cancal:
                finish();
                //返回
                break;
            case R.id.iv_my_order_delete:
                searchInput.setText("");
                //清除输入
                break;
            default:
                break;
        }

    }
    /**
     * The message code that uiHandler handles to build the hot-word chips.
     */
    private final int hotWordsMessage = 10000;
    private  void loadHotWords(){
        // Server hot words are requested only for a non-shop search, since shop searches take
        // their hot words from the keywords extra.
        if(TextUtils.isEmpty(shopId)){
            SearchRequests.requestHotWords(this,new HotWordsCallback(),1);
        }

    }

    private void loadSuggestions(String input) {
        // The input is passed to the callback so the results are shown with the keyword that
        // produced them.
        SearchRequests.requestSuggestions(this, new SearchSuggestionCallback(input), 0, input);
    }
    private void applyHotWords(JSONArray json) {
        // Parses the JSON array of strings with Gson. An empty or null result keeps the existing
        // hotWords unchanged.
        List<String> wordsModels =  (new Gson()).fromJson(json.toString(),new TypeToken<List<String>>() {
        }.getType());
        if(!(wordsModels == null || wordsModels.size() <=0)){
            hotWords.clear();
            hotWords.addAll(wordsModels);
        }
    }

    private void showSuggestions(final JSONArray wordsJson, final JSONArray categoryJson, final String keyword) {
        Gson g = new Gson();
        // wordsJson may be null when associateWords is missing. categoryJson must not be null,
        // which the caller ensures by substituting an empty array.
        final List<String> words = wordsJson == null ? null : g.fromJson(wordsJson.toString(),new TypeToken<List<String>>(){}.getType());
        final List<CategoryInfo> category = g.fromJson(categoryJson.toString(),new TypeToken<List<CategoryInfo>>(){}.getType());
        // Parsing happens here, and the adapter changes go through post. An empty list leaves that
        // list's current adapter in place.
        post(new Runnable() {
            @Override
            public void run() {
                if (!(words == null || words.size() <= 0)) {
                    linkList.setAdapter(new SearchHistoryAdapter(SearchActivity.this, 2, keyword, words
                            , SearchActivity.this.shopId, SearchActivity.this.venderId,SearchActivity.this.keywords,SearchActivity.this.skuId,SearchActivity.this.activityId));
                }

                if (!(category == null || category.size() <= 0)) {
                    categoryList.setAdapter(new SearchHistoryAdapter(SearchActivity.this, 1, keyword, category
                            , SearchActivity.this.shopId, SearchActivity.this.venderId,SearchActivity.this.keywords,SearchActivity.this.skuId,SearchActivity.this.activityId));
                }
            }
        });
    }

    private class HotWordsCallback implements HttpGroup.FullCallback{

        @Override
        public void onEnd(DownloadInfo info) {
            try {
                JSONObject object = new JSONObject(info.getResponseString());
                // A missing data object or a false or missing success flag skips the hot words,
                // but the check below still runs.
                JSONObject dataObj = object.isNull("data") ? null : object.getJSONObject("data");
                boolean ret = !object.isNull("success") && object.getBoolean("success");
                if(ret && dataObj !=null){
                   JSONArray model = dataObj.isNull("searchHotWords")?null:dataObj.getJSONArray("searchHotWords");
                    if(model!=null) {
                        applyHotWords(model);
                    }

                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Chips are built only if hotWords has entries. This includes entries from an earlier
            // load when the current response failed to parse.
            if(hotWords.size()>0) {
                uiHandler.obtainMessage(hotWordsMessage).sendToTarget();
            }
        }

        @Override
        public void onReady() {

        }

        @Override
        public void onError(HttpError error) {

        }
    }

    private class SearchSuggestionCallback implements HttpGroup.FullCallback{
        /**
         * The input text this request was made for. It is passed to the suggestion adapters.
         */
        private String keyword;
        public SearchSuggestionCallback(String keyword){
            this.keyword = keyword;
        }
        @Override
        public void onEnd(DownloadInfo info) {
            try {
                JSONObject object = new JSONObject(info.getResponseString());
                JSONObject dataObj = object.isNull("data") ? null : object.getJSONObject("data");
                boolean ret = !object.isNull("success") && object.getBoolean("success");
                if(ret && dataObj !=null){
                    JSONArray words = dataObj.isNull("associateWords")?null:dataObj.getJSONArray("associateWords");
                    JSONArray category = null;
                    // If searchCategory is missing, getString throws, the exception is caught, and
                    // no suggestions are shown. If its text does not start with '[', an empty
                    // array is used so the words can still be shown.
                    if(parseJsonType(dataObj.getString("searchCategory"))==JSON_TYPE.JSON_TYPE_ERROR){
                        category = new JSONArray();
                    }else {
                        category =  dataObj.getJSONArray("searchCategory");
                    }


                    showSuggestions(words,category,keyword);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        @Override
        public void onReady() {

        }

        @Override
        public void onError(HttpError error) {

        }
    }

    /**
     * The result of parseJsonType: either the value looks like an array or it does not.
     */
    public enum JSON_TYPE{
        JSON_TYPE_ARRAY,
        JSON_TYPE_ERROR
    }

    // Only a value starting with '[' counts as an array
    private JSON_TYPE parseJsonType(String json){
        // An empty or null string counts as not an array.
        JSON_TYPE flag = JSON_TYPE.JSON_TYPE_ERROR;
        if(TextUtils.isEmpty(json)){
            return flag;
        }else{
            // Only the first character is checked, so "[x" passes even though it is not valid
            // JSON.
            String first = json.substring(0,1);
            char[] fchar = first.toCharArray();
            if(fchar[0]=='['){
                flag = JSON_TYPE.JSON_TYPE_ARRAY;
            }else{
                flag = JSON_TYPE.JSON_TYPE_ERROR;
            }

        }
        return flag;
    }

    /**
     * Bound to the looper of the thread that creates the activity, so hot-word views are built
     * there even when the trigger comes from a network callback.
     */
    private Handler uiHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case hotWordsMessage:
                        // Every message adds one more ScrollView of chips to hotWordsContent.
                        hotWordsContent.addView(createHotWordsView(hotWords));
                    break;
                default:break;
            }
        }
    };


    @Override
    protected void onDestroy() {
        // Removes pending hot-word messages so none run after the activity is destroyed.
        uiHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
