/*
 * Renders one home-page floor: a full-width banner image with an optional title, subtitle and
 * shade, and below it a pager of sku cards laid out three per page. The host calls setData first.
 * onCreateView then sizes and loads the banner, fills its text through bindTitleAndShade, and
 * attaches a SkuPagerAdapter whose createView builds each page from the item's sku list. Each tap
 * bundles the tapped entry's first action with its tags and the item title and passes it to
 * JumpHandler together with stoneModel. pageStyle is fixed once the host activity is known, and it
 * controls both the pager height and whether sku titles are shown.
 */
package view;

import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jd.app.TLApp;
import com.jd.imageutil.ImageLoader;
import com.jd.toplife.R;
import com.jd.toplife.activity.MainActivity;
import com.jd.toplife.bean.FirstPageBean;
import com.jd.toplife.utils.DensityUtils;
import com.jd.toplife.utils.JumpHandler;
import com.jd.toplife.utils.StringUtils;
import com.jude.rollviewpager.hintview.IconHintView;

public class DynamicPagerSlidingChildFragment extends Fragment {

    /**
     * Holds the floor data from setData. The adapter and every click listener read it again at
     * click time, so they see whatever item holds at that moment.
     */
    private FirstPageBean.Item item;
    private FragmentActivity activity;
    private int pageStyle = 1;// 宿主为MainActivity时为0，否则为1
    /**
     * Passed unchanged to every JumpHandler.handleJump call made from this fragment.
     */
    private StoneModelBase stoneModel;

    /**
     * Call this before onCreateView. If item is still null when the view is built, onCreateView
     * returns the inflated layout with nothing bound. A null activity is tolerated here, because
     * onCreateView falls back to getActivity().
     */
    public void setData(FirstPageBean.Item item, FragmentActivity activity, StoneModelBase stoneModel) {
        this.item = item;
        this.activity = activity;
        this.stoneModel = stoneModel;

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated without a parent, so the root's own layout_ attributes from XML
        // are not applied.
        View rootView = inflater.inflate(R.layout.stone_model2_2, null);
        if (activity == null) {
            if (getActivity() != null) {
                activity = getActivity();
            }
        }
        // All binding below needs both values. If the host is anything other than MainActivity,
        // pageStyle keeps its default of 1.
        if (activity != null && item != null) {
            if (activity != null && activity instanceof MainActivity) {
                pageStyle = 0;
            }

            ImageView topImage = (ImageView) rootView.findViewById(R.id.topimage);
            topImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (item.getImages().get(0).getAction() != null) {
                        Bundle b = new Bundle();
                        b.putInt("urltype", item.getImages().get(0).getAction().get(0).getUrlType());
                        b.putString("url", item.getImages().get(0).getAction().get(0).getToUrl());
                        b.putString("clsTag", item.getImages().get(0).getClsTag());
                        b.putString("IMGNAME", item.getImages().get(0).getImgName());
                        b.putString("floorTabTitle", item.getTitle());
                        JumpHandler.getInstance().handleJump(b, stoneModel);
                    }
                }
            });

            // The banner spans the full screen width, and its height is the width divided by the
            // first image's aspect ratio string. For example, 1080 px with "1.8" gives 600 px.
            // Float.parseFloat throws on text that is not a number. A null ratio leaves the size
            // from XML.
            if (item.getImages() != null && !item.getImages().isEmpty() && item.getImages().get(0) != null && item.getImages().get(0).getAspectRatio() != null) {
                float aspectRatio = Float.parseFloat(item.getImages().get(0).getAspectRatio());
                int width = TLApp.screenWidth;
                topImage.setLayoutParams(new RelativeLayout.LayoutParams(width, (int)(width / aspectRatio)));
            }
            if (item.getImages() != null && !item.getImages().isEmpty()) {
                // The type check is case-insensitive on the URL suffix, so ".GIF" also takes the
                // animated loader path, which receives the image's gif player type. Every other
                // URL goes through the plain loadUrl call.
                if(!TextUtils.isEmpty(item.getImages().get(0).getImage()) && item.getImages().get(0).getImage().toLowerCase().endsWith(".gif"))
                    ImageLoader.loadWithListenerAndRotation(container.getContext(), topImage, item.getImages().get(0).getImage(), null, item.getImages().get(0).getGifPlayerType());
                else
                    ImageLoader.loadUrl(activity.getBaseContext(), topImage, item.getImages().get(0).getImage());

                // Runs only when the image list is non-empty, so a floor with no images keeps the
                // layout's default title, content and mask state.
                bindTitleAndShade(rootView, item.getImages().get(0));
            }

            // Checks the image list and its action list for null and emptiness before reading
            // index 0. Only the first action is used, and a tap on an image without actions does
            // nothing.
            topImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (item.getImages() != null && !item.getImages().isEmpty() && item.getImages().get(0).getAction() != null && !item.getImages().get(0).getAction().isEmpty()) {
                        Bundle b = new Bundle();
                        b.putInt("urltype", item.getImages().get(0).getAction().get(0).getUrlType());
                        b.putString("url", item.getImages().get(0).getAction().get(0).getToUrl());
                        b.putString("clsTag", item.getImages().get(0).getClsTag());
                        b.putString("IMGNAME", item.getImages().get(0).getImgName());
                        b.putString("floorTabTitle", item.getTitle());
                        JumpHandler.getInstance().handleJump(b, stoneModel);
                    }
                }
            });

            // With no skus, the pager stays as inflated and gets no adapter.
            if (item.getSkus() != null && item.getSkus().size() > 0) {
                NoRollPagerView rollView = (NoRollPagerView) rootView.findViewById(R.id.view_pager);
                // The pager height grows by a dp amount on top of its XML height. The style 0
                // host, whose cards hide titles in createView, gets 17 dp; any other host gets 40
                // dp.
                if (pageStyle == 1) {
                    rollView.getLayoutParams().height += DensityUtils.dip2px(activity, 40.0F);
                } else {
                    rollView.getLayoutParams().height += DensityUtils.dip2px(activity, 17.0F);
                }
                // 设置指示器
                if (item.getSkus() != null && item.getSkus().size() > 3) {
                    // More than three skus means at least two pages, so the icon indicator is
                    // shown and false is passed to setNoScroll. Three or fewer skus fit on one
                    // page, so the hint view is removed and true is passed.
                    rollView.setHintView(new IconHintView(activity, R.drawable.pic_profile_lunbo_focus, R.drawable.pic_profile_lunbo_normal, 0));
                    rollView.getViewPager().setNoScroll(false);
                } else {
                    rollView.setHintView(null);
                    rollView.getViewPager().setNoScroll(true);
                }

                // 设置适配器
                SkuPagerAdapter adapter = new SkuPagerAdapter(rollView);
                rollView.setAdapter(adapter);
            }

        }
        return rootView;
    }

    /**
     * Turns the item's sku list into pages of three cards. Page p shows the skus at indices 3p,
     * 3p+1 and 3p+2.
     */
    class SkuPagerAdapter extends NoLoopPagerAdapter {
        private NoRollPagerView rollView;

        public SkuPagerAdapter(NoRollPagerView viewPager) {
            super(viewPager);
            this.rollView = viewPager;
        }

        /**
         * Returns the ceiling of the sku count divided by three. Seven skus give 7/3+1 = 3 pages,
         * six give exactly 2, and a null list gives 0.
         */
        @Override
        public int getDataCount() {
            return item.getSkus() != null ? item.getSkus().size() % 3 == 0 ? item.getSkus().size() / 3 : (item.getSkus().size() / 3 + 1) : 0;
        }

        @Override
        public View createView(ViewGroup container, final int position) {
            View view = LayoutInflater.from(activity).inflate(R.layout.item_stone_model2, null);
            View layout1 = view.findViewById(R.id.layout_item1);
            ImageView i1 = (ImageView) layout1.findViewById(R.id.iv_goods_icon);
            // Card width is the screen width minus 40 dp, divided by three, minus 10 dp. For
            // example, on a 1080 px screen where 40 dp is 120 px and 10 dp is 30 px, this gives
            // (1080-120)/3-30 = 290 px. With a ratio of "1.45", the height is 200 px.
            if (item.getSkus().get(position * 3).getAspectRatio() != null) {
                float aspectRatio = Float.parseFloat(item.getSkus().get(position * 3).getAspectRatio());
                int skuWidth = (TLApp.screenWidth - DensityUtils.dip2px(activity, 40.0F))/3 - DensityUtils.dip2px(activity, 10.0F);
                i1.setLayoutParams(new LinearLayout.LayoutParams(skuWidth, (int)(skuWidth / aspectRatio)));
            }
            ImageLoader.loadUrlDontAnimate(activity, i1, item.getSkus().get(position * 3).getImage());
            ((TextView) layout1.findViewById(R.id.tv_brand)).setText(item.getSkus().get(position * 3).getBrandTitle());
            TextView title1 = (TextView) layout1.findViewById(R.id.tv_title);
            // Hosts with pageStyle 0 hide the title with GONE, so the card collapses around the
            // brand and price. Other hosts show the sku title.
            if (pageStyle == 0) {
                title1.setVisibility(View.GONE);
            } else {
                title1.setText(item.getSkus().get(position * 3).getTitle());
            }
            TextView price1 = ((TextView) layout1.findViewById(R.id.tv_price));
            TextView markPrice1 = ((TextView) layout1.findViewById(R.id.tv_mark_price));
            // setFlags replaces all of the paint's flags with strike-through and anti-alias. The
            // mark price starts INVISIBLE so that it still reserves its space when hidden.
            markPrice1.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            markPrice1.setVisibility(View.INVISIBLE);
            // A null or empty price shows the no-quote placeholder text. A price that already
            // contains that text is shown unchanged. Only any other price goes through
            // StringUtils.buildSizedText.
            if (item.getSkus().get(position * 3).getPrice() == null || "".equals(item.getSkus().get(position * 3).getPrice())) {
                price1.setText("暂无报价");
            } else {
                if (item.getSkus().get(position * 3).getPrice().contains("暂无报价")) {
                    price1.setText(item.getSkus().get(position * 3).getPrice());
                } else {
                    price1.setText(StringUtils.buildSizedText(activity, item.getSkus().get(position * 3).getPrice(), 0, 1, 10));
                    // The struck-through original price appears only when it is non-empty, is not
                    // the placeholder, and differs from the current price. For example, price "99"
                    // with original "129" shows both, while "99" with "99" shows only the price.
                    if (!TextUtils.isEmpty(item.getSkus().get(position * 3).getOPrice()) && !item.getSkus().get(position * 3).getOPrice().equals("暂无报价") && !item.getSkus().get(position * 3).getOPrice().equals(item.getSkus().get(position * 3).getPrice())) {
                        markPrice1.setText(StringUtils.buildSizedText(activity, item.getSkus().get(position * 3).getOPrice(), 0, 1, 10));
                        markPrice1.setVisibility(View.VISIBLE);
                    }
                }
            }
            layout1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Uses only the first action of the sku; a sku without actions does nothing
                    // on click.
                    if (item.getSkus().get(position * 3).getAction() != null && !item.getSkus().get(position * 3).getAction().isEmpty()) {
                        Bundle b = new Bundle();
                        b.putInt("urltype", item.getSkus().get(position * 3).getAction().get(0).getUrlType());
                        b.putString("url", item.getSkus().get(position * 3).getAction().get(0).getToUrl());
                        b.putString("clsTag", item.getSkus().get(position * 3).getClsTag());
                        b.putString("IMGNAME", item.getSkus().get(position * 3).getImgName());
                        b.putString("floorTabTitle", item.getTitle());
                        JumpHandler.getInstance().handleJump(b, stoneModel);
                    }
                }
            });

            View layout2 = view.findViewById(R.id.layout_item2);

            // The second slot exists only when the sku list reaches index 3p+1. For example, on
            // the last page of seven skus (p = 2), index 7 is out of range, so the slot is hidden.
            if (position * 3 + 1 < item.getSkus().size()) {
                ImageView i2 = (ImageView) layout2.findViewById(R.id.iv_goods_icon);
                if (item.getSkus().get(position * 3 + 1).getAspectRatio() != null) {
                    float aspectRatio = Float.parseFloat(item.getSkus().get(position * 3 + 1).getAspectRatio());
                    int skuWidth = (TLApp.screenWidth - DensityUtils.dip2px(activity, 40.0F))/3 - DensityUtils.dip2px(activity, 10.0F);
                    i2.setLayoutParams(new LinearLayout.LayoutParams(skuWidth, (int)(skuWidth / aspectRatio)));
                }
                ImageLoader.loadUrlDontAnimate(activity, i2, item.getSkus().get(position * 3 + 1).getImage());
                layout2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (item.getSkus().get(position * 3 + 1).getAction() != null && !item.getSkus().get(position * 3 + 1).getAction().isEmpty()) {
                            Bundle b = new Bundle();
                            b.putInt("urltype", item.getSkus().get(position * 3 + 1).getAction().get(0).getUrlType());
                            b.putString("url", item.getSkus().get(position * 3 + 1).getAction().get(0).getToUrl());
                            b.putString("clsTag", item.getSkus().get(position * 3 + 1).getClsTag());
                            b.putString("IMGNAME", item.getSkus().get(position * 3 + 1).getImgName());
                            b.putString("floorTabTitle", item.getTitle());
                            JumpHandler.getInstance().handleJump(b, stoneModel);
                        }
                    }
                });
                ((TextView) layout2.findViewById(R.id.tv_brand)).setText(item.getSkus().get(position * 3 + 1).getBrandTitle());
                TextView title2 = (TextView) layout2.findViewById(R.id.tv_title);
                if (pageStyle == 0) {
                    title2.setVisibility(View.GONE);
                } else {
                    title2.setText(item.getSkus().get(position * 3 + 1).getTitle());
                }
                TextView price2 = ((TextView) layout2.findViewById(R.id.tv_price));
                TextView markPrice2 = ((TextView) layout2.findViewById(R.id.tv_mark_price));
                markPrice2.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                markPrice2.setVisibility(View.INVISIBLE);
                if (item.getSkus().get(position * 3 + 1).getPrice() == null || "".equals(item.getSkus().get(position * 3 + 1).getPrice())) {
                    price2.setText("暂无报价");
                } else {
                    if (item.getSkus().get(position * 3 + 1).getPrice().contains("暂无报价")) {
                        price2.setText(item.getSkus().get(position * 3 + 1).getPrice());
                    } else {
                        price2.setText(StringUtils.buildSizedText(activity, item.getSkus().get(position * 3 + 1).getPrice(), 0, 1, 10));
                        if (!TextUtils.isEmpty(item.getSkus().get(position * 3 + 1).getOPrice()) && !item.getSkus().get(position * 3 + 1).getOPrice().equals("暂无报价") && !item.getSkus().get(position * 3 + 1).getOPrice().equals(item.getSkus().get(position * 3 + 1).getPrice())) {
                            markPrice2.setText(StringUtils.buildSizedText(activity, item.getSkus().get(position * 3 + 1).getOPrice(), 0, 1, 10));
                            markPrice2.setVisibility(View.VISIBLE);
                        }
                    }
                }
            } else {
                // INVISIBLE rather than GONE keeps the empty slot's space, so the remaining cards
                // keep their positions in the row.
                layout2.setVisibility(View.INVISIBLE);
            }

            View layout3 = view.findViewById(R.id.layout_item3);
            // The third slot is set back to VISIBLE when it has data and is hidden with INVISIBLE
            // otherwise. Its sizing, click and price steps follow the first card's pattern for
            // index 3p+2.
            if (position * 3 + 2 < item.getSkus().size()) {
                layout3.setVisibility(View.VISIBLE);
                ImageView i3 = (ImageView) layout3.findViewById(R.id.iv_goods_icon);
                if (item.getSkus().get(position * 3 + 2).getAspectRatio() != null) {
                    float aspectRatio = Float.parseFloat(item.getSkus().get(position * 3 + 2).getAspectRatio());
                    int skuWidth = (TLApp.screenWidth - DensityUtils.dip2px(activity, 40.0F))/3 - DensityUtils.dip2px(activity, 10.0F);
                    i3.setLayoutParams(new LinearLayout.LayoutParams(skuWidth, (int)(skuWidth / aspectRatio)));
                }
                layout3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (item.getSkus().get(position * 3 + 2).getAction() != null && !item.getSkus().get(position * 3 + 2).getAction().isEmpty()) {
                            Bundle b = new Bundle();
                            b.putInt("urltype", item.getSkus().get(position * 3 + 2).getAction().get(0).getUrlType());
                            b.putString("url", item.getSkus().get(position * 3 + 2).getAction().get(0).getToUrl());
                            b.putString("clsTag", item.getSkus().get(position * 3 + 2).getClsTag());
                            b.putString("IMGNAME", item.getSkus().get(position * 3 + 2).getImgName());
                            b.putString("floorTabTitle", item.getTitle());
                            JumpHandler.getInstance().handleJump(b, stoneModel);
                        }
                    }
                });
                ImageLoader.loadUrlDontAnimate(activity, i3, item.getSkus().get(position * 3 + 2).getImage());
                ((TextView) layout3.findViewById(R.id.tv_brand)).setText(item.getSkus().get(position * 3 + 2).getBrandTitle());
                TextView title3 = (TextView) layout3.findViewById(R.id.tv_title);
                if (pageStyle == 0) {
                    title3.setVisibility(View.GONE);
                } else {
                    title3.setText(item.getSkus().get(position * 3 + 2).getTitle());
                }

                TextView price3 = ((TextView) layout3.findViewById(R.id.tv_price));
                TextView markPrice3 = ((TextView) layout3.findViewById(R.id.tv_mark_price));
                markPrice3.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                markPrice3.setVisibility(View.INVISIBLE);
                // The raw price is set first, then overwritten by whichever branch below matches.
                price3.setText(item.getSkus().get(position * 3 + 2).getPrice());
                if (item.getSkus().get(position * 3 + 2).getPrice() == null || "".equals(item.getSkus().get(position * 3 + 2).getPrice())) {
                    price3.setText("暂无报价");
                } else {
                    if (item.getSkus().get(position * 3 + 2).getPrice().contains("暂无报价")) {
                        price3.setText(item.getSkus().get(position * 3 + 2).getPrice());
                    } else {
                        price3.setText(StringUtils.buildSizedText(activity, item.getSkus().get(position * 3 + 2).getPrice(), 0, 1, 10));
                    }
                    if (!TextUtils.isEmpty(item.getSkus().get(position * 3 + 2).getOPrice()) && !item.getSkus().get(position * 3 + 2).getOPrice().equals("暂无报价") && !item.getSkus().get(position * 3 + 2).getOPrice().equals(item.getSkus().get(position * 3 + 2).getPrice())) {
                        markPrice3.setText(StringUtils.buildSizedText(activity, item.getSkus().get(position * 3 + 2).getOPrice(), 0, 1, 10));
                        markPrice3.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                layout3.setVisibility(View.INVISIBLE);
            }
            // The left and right arrows show on every page when there is more than one page, and
            // are made INVISIBLE otherwise, which keeps their space.
            if (getDataCount() > 1) {
                view.findViewById(R.id.arrow_right).setVisibility(View.VISIBLE);
                view.findViewById(R.id.arrow_left).setVisibility(View.VISIBLE);
            } else {
                view.findViewById(R.id.arrow_right).setVisibility(View.INVISIBLE);
                view.findViewById(R.id.arrow_left).setVisibility(View.INVISIBLE);
            }
            return view;
        }
    }

    /**
     * Fills the banner's title and content TextViews from the image's title list and shows or
     * hides the shade view.
     */
    private void bindTitleAndShade(View convertView, FirstPageBean.Image image){

        View mask = convertView.findViewById(R.id.center_image);
        TextView title = (TextView) convertView.findViewById(R.id.title);
        TextView content = (TextView) convertView.findViewById(R.id.content);
        String contentString = null;
        String titleString = null;
        if(image.getTitleList() != null){
            // Only the first two entries are read, each through its "title" key. The first becomes
            // the title and the second the content. If the list or the key is missing, the value
            // stays null, and the TextView is set with null.
            for (int i = 0; i < 2 && i < image.getTitleList().size(); i++) {
                if (i == 0) {
                    titleString = image.getTitleList().get(i).get("title");
                }else if(i==1){
                    contentString = image.getTitleList().get(i).get("title");
                }
            }
        }
        title.setText(titleString);
        content.setText(contentString);
        // The shade is shown only when showShade is exactly the string "1". A null or any other
        // value hides it with GONE.
        if(image.getShowShade()!=null&&image.getShowShade().equals("1")){
            mask.setVisibility(View.VISIBLE);
        }else{
            mask.setVisibility(View.GONE);
        }
    }

}
