/*
 * Shows a home-page floor as a looping carousel that advances itself, sized from the first item's
 * aspect ratio, where each slide is either an image with tappable regions or a video player. The
 * constructor inflates the layout, picks the carousel height, attaches a LoopPagerAdapter and sets
 * a page-selection listener. The adapter builds each slide when asked and stores every player it
 * creates in allPlayer under the item index. The listener uses that map to pause all players and
 * start the one on the shown slide. Image slides get their text overlay from coverLayerRule, and
 * all taps end in a Bundle passed to JumpHandler.
 */
package view;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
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
import com.jd.toplife.bean.FirstPageBean;
import com.jd.toplife.utils.FloorManager;
import com.jd.toplife.utils.JumpHandler;
import com.jd.toplife.widget.CustomVodPlayerView;
import com.jude.rollviewpager.RollPagerView;
import com.jude.rollviewpager.adapter.LoopPagerAdapter;
import com.jude.rollviewpager.hintview.IconHintView;

import java.util.HashMap;
import java.util.Map;

import mlxy.utils.Dev;

//用于 无线首页轮播图  多点跳转

public class StoneModel1 extends StoneModelBase {
    /**
     * The constructor's context, used for inflating, dp conversion, indicator creation and player
     * creation.
     */
    private Context myActivity;
    /**
     * Floor data that every slide reads by item index; getRealCount and the listener's modulo both
     * depend on the size of its item list.
     */
    FirstPageBean.Floor entity = null;
    private RollPagerView rollPagerView;
    /**
     * Item index to video player, filled by createPlayerView with non-null players only and read
     * by onPageSelected; building the same index again replaces its entry.
     */
    Map<Integer, CustomVodPlayerView> allPlayer = new HashMap<Integer, CustomVodPlayerView>();
    /**
     * Read by coverLayerRule each time an image slide is built, so it only affects slides built
     * after setFromShop.
     */
    boolean isFromShop = false;

    public StoneModel1(Context context, FirstPageBean.Floor entity) {
        super(context);
        this.myActivity = context;
        this.entity = entity;
        // A null floor or a null or empty item list collapses this view to zero height and returns
        // before inflating, so no pager, adapter or listener is set up.
        if (this.entity == null||this.entity.getItems()==null||this.entity.getItems().size()==0) {
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, 0);
            this.setLayoutParams(layoutParams);
            return;
        }

        // With attachToRoot true, inflate returns this view itself, so rootView and this are the
        // same container.
        View rootView = LayoutInflater.from(myActivity).inflate(R.layout.stone_model1, this, true);

        LinearLayout.LayoutParams layoutParams;
        // Only the first item's ratio sizes the carousel, so every slide shares this height.
        if(this.entity.getItems().get(0).getAspectRatio()!=null)
        {
            try {
                // A ratio that is not a number falls back to the full-size layout. A ratio of "0" divides to
                // infinity, and the int cast turns that into Integer.MAX_VALUE.
                float scale = Float.parseFloat(this.entity.getItems().get(0).getAspectRatio());//宽高比
                // The width and height fields set here are also passed to ModelImageView.bind
                // later; on the full-size paths they stay 0. Example: screen width 1080 and ratio
                // "1.8" give height 600.
                width = TLApp.screenWidth;
                height = (int) (width / scale);
                layoutParams = new LinearLayout.LayoutParams(width, height);
            } catch (NumberFormatException e) {
                layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            }
        }
        else
        {
            layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        }

        rootView.setLayoutParams(layoutParams);

        rollPagerView = (RollPagerView) rootView.findViewById(R.id.view_pager);

        rollPagerView.setAdapter(new TestLoopAdapter(rollPagerView));
        // Auto-advances every 10000 ms, that is every 10 seconds.
        rollPagerView.setPlayDelay(10000);
        IconHintView view = new IconHintView(myActivity, R.drawable.home_banner_hl, R.drawable.home_banner_normal, 0);
        rollPagerView.setHintView(view);
        // Component type 8 raises the page indicator 100 dp above the bottom; every other type
        // uses 44 dp.
        if(this.entity.getComponentType() == 8)
            rollPagerView.setHintPadding(0,0,0, Dev.dp2px(myActivity,100));
        else
            rollPagerView.setHintPadding(0,0,0, Dev.dp2px(myActivity,44));

        rollPagerView.getViewPager().setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int position) {
                // Maps the looping pager's position onto an item index, e.g. 3 items and position
                // 7 give item 1, matching the index used as the allPlayer key.
                position = position%entity.getItems().size();
                // Pauses every recorded player, including the one about to show, so at most one is
                // playing once the selected one starts.
                for(int k:allPlayer.keySet())
                {
                    if(allPlayer.get(k)!=null)
                        allPlayer.get(k).pause();
                }
                // Image slides and failed player creations have no entry, so selecting them only
                // leaves everything paused.
                if(allPlayer.get(position)!=null)
                {
                    allPlayer.get(position).clearFocus();
                    allPlayer.get(position).play();
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    public void setFromShop(boolean isFromShop)
    {
        this.isFromShop = isFromShop;
    }

    /**
     * Builds slides on demand from the floor items and reports the real item count for looping.
     */
    public class TestLoopAdapter extends LoopPagerAdapter {
        private View primaryView;

        public TestLoopAdapter(RollPagerView viewPager) {
            super(viewPager);
        }

        @Override
        public View getView(ViewGroup container, final int position) {
            View view;
            // Item type 1 is an image slide with type-1 taps. For any other type, an empty,
            // non-numeric or "1" play location gives an inline player; any other numeric location
            // gives an image slide with type-2 taps, e.g. "2" taps send urltype 100 and "3" taps
            // send urltype 8 with status "99".
            if (entity.getItems().get(position).getItemType() == 1)
            {
                view = createItemView(container, position, 1);
            } else {
                String playLocation = entity.getItems().get(position).getPlayLocation();
                String autoPlay = entity.getItems().get(position).getAutoPlay();
                if (TextUtils.isEmpty(playLocation) || !TextUtils.isDigitsOnly(playLocation)|| playLocation.equals("1")) {
                    view = createPlayerView(position, autoPlay);
                } else {
                    view = createItemView(container, position, 2);
                }
            }
            return view;
        }

        private View createItemView(ViewGroup container, final int position, final int type) {
            // Inflated with a null parent, so the layout_* attributes on the XML root are not
            // applied.
            View view = LayoutInflater.from(myActivity).inflate(R.layout.stone_model1_1, null);
            ModelImageView image = (ModelImageView)view.findViewById(R.id.image);
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);

            if (entity.getItems().get(position).getImage() != null) {
                // The ".gif" check ignores case, so ".GIF" also goes to the animated loader along
                // with the item's gif player type; a null image URL leaves the image unloaded.
                if (entity.getItems().get(position).getImage().toLowerCase().endsWith(".gif")) {
                    ImageLoader.loadWithListenerAndRotation(container.getContext(), image, entity.getItems().get(position).getImage(), null, entity.getItems().get(position).getGifPlayerType());
                } else {
                    ImageLoader.loadUrl(container.getContext(), image, entity.getItems().get(position).getImage());
                }
            }
            coverLayerRule(view, entity.getItems().get(position));

            // Region binding is set only for items with at least one action: bind gets the
            // carousel size and the item so the image can work out which action a tap hit.
            if(entity.getItems().get(position).getAction()!=null&&entity.getItems().get(position).getAction().size()>0)
            {
                image.bind(width, height, entity.getItems().get(position));
                image.setOnRangeClickListener(new ModelImageView.RangeClickListener() {
                    @Override
                    public void onRangeClick(View v, FirstPageBean.Action action, FirstPageBean.Item item) {
                        // Type 1 uses the tapped action's url type and url, while the whole-view
                        // click below always uses the first action and also sends status.
                        if(type==1&&entity.getItems().get(position).getAction()!=null)
                        {
                            Bundle bundle = new Bundle();
                            bundle.putInt("urltype", action.getUrlType());
                            bundle.putString("url", action.getToUrl());
                            bundle.putString("clsTag", item.getClsTag());
                            bundle.putString("IMGNAME", item.getImgName());
                            JumpHandler.getInstance().handleJump(bundle, StoneModel1.this);
                        }
                        else if(type==2)
                        {
                            FirstPageBean.Item item2 = entity.getItems().get(position);
                            Bundle bundle = new Bundle();
                            boolean isVideo = false;
                            // A numeric play location "2" gives urltype 100, and "3" gives urltype
                            // 8 and marks the slide as video; other numeric values put no urltype.
                            // An empty or non-numeric location uses the first action's url type.
                            if (!TextUtils.isEmpty(item2.getPlayLocation()) && TextUtils.isDigitsOnly(item2.getPlayLocation())) {
                                if (item2.getPlayLocation().equals("2")) {
                                    bundle.putInt("urltype", 100);
                                } else if (item2.getPlayLocation().equals("3")) {
                                    isVideo = true;
                                    bundle.putInt("urltype", 8);
                                }
                            } else {
                                bundle.putInt("urltype", item2.getAction().get(0).getUrlType());
                            }
                            bundle.putString("url", item2.getAction().get(0).getToUrl());
                            bundle.putString("clsTag", item2.getClsTag());
                            // Video slides always send status "99" instead of the item's own
                            // status.
                            bundle.putString("status", isVideo ? "99" : item2.getStatus());
                            bundle.putString("IMGNAME", item2.getImgName());
                            JumpHandler.getInstance().handleJump(bundle, StoneModel1.this);
                        }
                    }
                });
            }
            // Tap on the whole slide; both branches need a non-null, non-empty action list.
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(type==1&&entity.getItems().get(position).getAction()!=null&&!entity.getItems().get(position).getAction().isEmpty())
                    {
                        Bundle bundle = new Bundle();
                        // Always uses the first action of a non-empty list.
                        bundle.putInt("urltype", entity.getItems().get(position).getAction().get(0).getUrlType());
                        bundle.putString("url", entity.getItems().get(position).getAction().get(0).getToUrl());
                        bundle.putString("clsTag", entity.getItems().get(position).getClsTag());
                        bundle.putString("status", entity.getItems().get(position).getStatus());
                        bundle.putString("IMGNAME", entity.getItems().get(position).getImgName());
                        JumpHandler.getInstance().handleJump(bundle, StoneModel1.this);
                    }
                    else if(type==2&&entity.getItems().get(position).getAction()!=null&&!entity.getItems().get(position).getAction().isEmpty())
                    {
                        FirstPageBean.Item item = entity.getItems().get(position);
                        Bundle bundle = new Bundle();
                        boolean isVideo = false;
                        if (!TextUtils.isEmpty(item.getPlayLocation()) && TextUtils.isDigitsOnly(item.getPlayLocation())) {
                            if (item.getPlayLocation().equals("2")) {
                                bundle.putInt("urltype", 100);
                            } else if (item.getPlayLocation().equals("3")) {
                                isVideo = true;
                                bundle.putInt("urltype", 8);
                            }
                        } else {
                            bundle.putInt("urltype", item.getAction().get(0).getUrlType());
                        }
                        bundle.putString("url", item.getAction().get(0).getToUrl());
                        bundle.putString("clsTag", item.getClsTag());
                        bundle.putString("status", isVideo ? "99" : item.getStatus());
                        bundle.putString("IMGNAME", item.getImgName());
                        JumpHandler.getInstance().handleJump(bundle, StoneModel1.this);
                    }
                }
            });

            return view;
        }

        /**
         * Asks FloorManager for a video view of the item. A null result becomes an empty View that
         * is not recorded, so the page listener never tries to play it.
         */
        private View createPlayerView(int position, String autoPlay) {
            View playerView = FloorManager.getInstance("").createVideoView(entity.getItems().get(position), myActivity);
            if (playerView == null) {
                playerView = new View(myActivity);
            }
            else
            {
                ((Map) allPlayer).put(position, playerView);
            }

            return playerView;
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            primaryView = (View) object;
        }

        @Override
        public int getRealCount() {
            // The number of real items, which LoopPagerAdapter repeats to loop.
            return entity.getItems().size();
        }


    }


    /**
     * Set only when the first item's aspect ratio parses; otherwise both stay 0.
     */
    int width,height;
    /**
     * Fills the title, content, play icon, brand logo and shade of an image slide from the item's
     * lists and flags.
     */
    private void coverLayerRule(View view, FirstPageBean.Item item) {
        View centerView = view.findViewById(R.id.center_image);
        TextView titleTV = (TextView) view.findViewById(R.id.title);
        TextView contentTV = (TextView) view.findViewById(R.id.content);
        View playIcon = view.findViewById(R.id.play_icon);
        ImageView brandImage = (ImageView) view.findViewById(R.id.brand_image);
        String title = null, content = null, brandImgUrl = null;
        if (item.getLogoImgList() != null && item.getLogoImgList().size() > 0) {
            // Only the first logo entry's "logoImg" value is used.
            brandImgUrl = item.getLogoImgList().get(0).get("logoImg");
        }
        if (item.getTitleList() != null) {
            // The first title entry fills the title and the second fills the content; later
            // entries are ignored, and with one entry the content stays null.
            for (int i = 0; i < 2 && i < item.getTitleList().size(); i++) {
                if (i == 0) {
                    title = item.getTitleList().get(i).get("title");
                } else if (i == 1) {
                    content = item.getTitleList().get(i).get("title");
                }
            }
        }
        titleTV.setText(title);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) titleTV.getLayoutParams();
        // Shade "1" sets the cover gradient. top_cover is changed only for shop floors, so other
        // floors keep the layout's own visibility for it.
        if (item.getShowShade() != null && item.getShowShade().equals("1")) {
            centerView.setBackgroundResource(R.drawable.home_banner_cover);
            if(isFromShop)
                view.findViewById(R.id.top_cover).setVisibility(VISIBLE);
        }
        else
        {
            if(isFromShop) {
                view.findViewById(R.id.top_cover).setVisibility(GONE);
            }
        }

        // The title's bottom margin follows the element shown below it: 120 dp for the play icon
        // or plain content, 73 dp for the brand logo. The play-icon flag wins over a logo URL.
        int bottomMargin = 0;
        if (item.getShowPlayerIcon() != null && item.getShowPlayerIcon().equals("1")) {
            contentTV.setVisibility(VISIBLE);
            playIcon.setVisibility(VISIBLE);
            brandImage.setVisibility(GONE);
            contentTV.setText(content);
            bottomMargin = Dev.dp2px(myActivity, 120);
        } else if (!TextUtils.isEmpty(brandImgUrl)) {
            contentTV.setVisibility(GONE);
            playIcon.setVisibility(GONE);
            brandImage.setVisibility(VISIBLE);
            ImageLoader.loadUrlDontAnimate(view.getContext(), brandImage, brandImgUrl);
            bottomMargin = Dev.dp2px(myActivity, 73);
        } else {
            contentTV.setVisibility(VISIBLE);
            playIcon.setVisibility(GONE);
            brandImage.setVisibility(GONE);
            contentTV.setText(content);
            bottomMargin = Dev.dp2px(myActivity, 120);
        }
        lp.setMargins(lp.leftMargin, lp.topMargin, lp.rightMargin, bottomMargin);
        titleTV.setLayoutParams(lp);

        // Runs after the branches above, so on shop floors or for non-type-1 items it hides every
        // overlay element they made visible; the shade background stays.
        if (isFromShop||item.getItemType()!=1) {
            titleTV.setVisibility(GONE);
            contentTV.setVisibility(GONE);
            playIcon.setVisibility(GONE);
            brandImage.setVisibility(GONE);
        }
    }
}
