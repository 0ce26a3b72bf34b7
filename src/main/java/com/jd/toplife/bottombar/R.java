package com.jd.toplife.bottombar;

public final class R {
    public static final class attr {
        public static final int drawableTop=0x7f010103;
        public static final int hintEnable=0x7f01010a;
        public static final int hintText=0x7f010107;
        public static final int hintTextBackground=0x7f010109;
        public static final int hintTextColor=0x7f010014;
        public static final int hintTextSize=0x7f010108;
        public static final int tabText=0x7f010104;
        public static final int tabTextColorBottom=0x7f010105;
        public static final int tabTextSize=0x7f010106;
        public static final int verticalSpace=0x7f01010b;
    }
    public static final class layout{
            public static final int bottom_tab_main=0x7f04008d;
        public static final int demo_layout=0x7f0400d2;
    }

    public static final class id{
        public static final int tab_hint=0x7f110037;
        public static final int tab_icon=0x7f110038;
        public static final int tab_title=0x7f110039;
    }

    /**
     BottomTab Attributes
     */
    public static final class styleable {

        public static final int[] BottomTab =  {
                0x7f010014, 0x7f010103, 0x7f010104, 0x7f010105,
                0x7f010106, 0x7f010107, 0x7f010108, 0x7f010109,
                0x7f01010a, 0x7f01010b
        };
        public static final int BottomTab_hintTextColor = 0;
        public static final int BottomTab_drawableTop = 1;
        public static final int BottomTab_tabText = 2;
        public static final int BottomTab_tabTextColorBottom = 3;
        public static final int BottomTab_tabTextSize = 4;
        public static final int BottomTab_hintText = 5;
        public static final int BottomTab_hintTextSize = 6;
        public static final int BottomTab_hintTextBackground = 7;
        public static final int BottomTab_hintEnable = 8;
        public static final int BottomTab_verticalSpace = 9;
    }

    public static final class string{

        public static final int app_name=0x7f0b0049;
    }
}
