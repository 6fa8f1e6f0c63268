package com.calravo.mhvp.core;

public final class R {
    public static final class attr {
        public static final int pstsDividerColor = 2130772277;
        public static final int pstsDividerPadding = 2130772281;
        public static final int pstsDividerWidth = 2130772278;
        public static final int pstsIndicatorColor = 2130772271;
        public static final int pstsIndicatorHeight = 2130772279;
        public static final int pstsScrollOffset = 2130772283;
        public static final int pstsShouldExpand = 2130772285;
        public static final int pstsTabBackground = 2130772284;
        public static final int pstsTabDefaultBackground = 2130772276;
        public static final int pstsTabPaddingLeftRight = 2130772282;
        public static final int pstsTabSelectedBackground = 2130772273;
        public static final int pstsTabSelectedFirstBackground = 2130772274;
        public static final int pstsTabSelectedLastBackground = 2130772275;
        public static final int pstsTextAllCaps = 2130772286;
        public static final int pstsUnderlineColor = 2130772272;
        public static final int pstsUnderlineHeight = 2130772280;
    }
    public static final class color {
        public static final int background_tab_pressed = 2131558410;
    }
    public static final class drawable {
        public static final int background_tab = 2130837587;
    }
    public static final class id {
        public static final int id_for_auto_completion_content = 2131623941;
        public static final int id_for_auto_completion_footer = 2131623942;
        public static final int id_for_empty_content = 2131623943;
        public static final int mhvp = 2131623945;
        public static final int mhvp_header = 2131624654;
        public static final int mhvp_headerCustom = 2131624655;
        public static final int mhvp_pager = 2131624653;
        public static final int mhvp_rootView = 2131624652;
    }
    public static final class layout {
        public static final int mhvp_layout = 2130968867;
    }
    public static final class string {
        public static final int app_name = 2131165510;
    }
    public static final class styleable {
        /**
         * <p>This symbol is the offset where the {@link com.calravo.mhvp.core.R.attr#pstsIndicatorColor}
         * attribute's value can be found in the {@link #PagerSlidingTabStrip} array.
         */
        public static final int PagerSlidingTabStrip_pstsIndicatorColor = 0;
        /**
         * <p>This symbol is the offset where the {@link com.calravo.mhvp.core.R.attr#pstsUnderlineColor}
         * attribute's value can be found in the {@link #PagerSlidingTabStrip} array.
         */
        public static final int PagerSlidingTabStrip_pstsUnderlineColor = 1;
        /**
         * <p>This symbol is the offset where the {@link com.calravo.mhvp.core.R.attr#pstsTabSelectedBackground}
         * attribute's value can be found in the {@link #PagerSlidingTabStrip} array.
         */
        public static final int PagerSlidingTabStrip_pstsTabSelectedBackground = 2;
        /**
         * <p>This symbol is the offset where the {@link com.calravo.mhvp.core.R.attr#pstsTabSelectedFirstBackground}
         * attribute's value can be found in the {@link #PagerSlidingTabStrip} array.
         */
        public static final int PagerSlidingTabStrip_pstsTabSelectedFirstBackground = 3;
        /**
         * <p>This symbol is the offset where the {@link com.calravo.mhvp.core.R.attr#pstsTabSelectedLastBackground}
         * attribute's value can be found in the {@link #PagerSlidingTabStrip} array.
         */
        public static final int PagerSlidingTabStrip_pstsTabSelectedLastBackground = 4;
        /**
         * <p>This symbol is the offset where the {@link com.calravo.mhvp.core.R.attr#pstsTabDefaultBackground}
         * attribute's value can be found in the {@link #PagerSlidingTabStrip} array.
         */
        public static final int PagerSlidingTabStrip_pstsTabDefaultBackground = 5;
        /**
         * <p>This symbol is the offset where the {@link com.calravo.mhvp.core.R.attr#pstsDividerColor}
         * attribute's value can be found in the {@link #PagerSlidingTabStrip} array.
         */
        public static final int PagerSlidingTabStrip_pstsDividerColor = 6;
        /**
         * <p>This symbol is the offset where the {@link com.calravo.mhvp.core.R.attr#pstsDividerWidth}
         * attribute's value can be found in the {@link #PagerSlidingTabStrip} array.
         */
        public static final int PagerSlidingTabStrip_pstsDividerWidth = 7;
        /**
         * <p>This symbol is the offset where the {@link com.calravo.mhvp.core.R.attr#pstsIndicatorHeight}
         * attribute's value can be found in the {@link #PagerSlidingTabStrip} array.
         */
        public static final int PagerSlidingTabStrip_pstsIndicatorHeight = 8;
        /**
         * <p>This symbol is the offset where the {@link com.calravo.mhvp.core.R.attr#pstsUnderlineHeight}
         * attribute's value can be found in the {@link #PagerSlidingTabStrip} array.
         */
        public static final int PagerSlidingTabStrip_pstsUnderlineHeight = 9;
        /**
         * <p>This symbol is the offset where the {@link com.calravo.mhvp.core.R.attr#pstsDividerPadding}
         * attribute's value can be found in the {@link #PagerSlidingTabStrip} array.
         */
        public static final int PagerSlidingTabStrip_pstsDividerPadding = 10;
        /**
         * <p>This symbol is the offset where the {@link com.calravo.mhvp.core.R.attr#pstsTabPaddingLeftRight}
         * attribute's value can be found in the {@link #PagerSlidingTabStrip} array.
         */
        public static final int PagerSlidingTabStrip_pstsTabPaddingLeftRight = 11;
        /**
         * <p>This symbol is the offset where the {@link com.calravo.mhvp.core.R.attr#pstsScrollOffset}
         * attribute's value can be found in the {@link #PagerSlidingTabStrip} array.
         */
        public static final int PagerSlidingTabStrip_pstsScrollOffset = 12;
        /**
         * <p>This symbol is the offset where the {@link com.calravo.mhvp.core.R.attr#pstsTabBackground}
         * attribute's value can be found in the {@link #PagerSlidingTabStrip} array.
         */
        public static final int PagerSlidingTabStrip_pstsTabBackground = 13;
        /**
         * <p>This symbol is the offset where the {@link com.calravo.mhvp.core.R.attr#pstsShouldExpand}
         * attribute's value can be found in the {@link #PagerSlidingTabStrip} array.
         */
        public static final int PagerSlidingTabStrip_pstsShouldExpand = 14;
        /**
         * <p>This symbol is the offset where the {@link com.calravo.mhvp.core.R.attr#pstsTextAllCaps}
         * attribute's value can be found in the {@link #PagerSlidingTabStrip} array.
         */
        public static final int PagerSlidingTabStrip_pstsTextAllCaps = 15;
        /**
         * Attributes that can be used with a PagerSlidingTabStrip.
         * @see #PagerSlidingTabStrip_pstsIndicatorColor
         * @see #PagerSlidingTabStrip_pstsUnderlineColor
         * @see #PagerSlidingTabStrip_pstsTabSelectedBackground
         * @see #PagerSlidingTabStrip_pstsTabSelectedFirstBackground
         * @see #PagerSlidingTabStrip_pstsTabSelectedLastBackground
         * @see #PagerSlidingTabStrip_pstsTabDefaultBackground
         * @see #PagerSlidingTabStrip_pstsDividerColor
         * @see #PagerSlidingTabStrip_pstsDividerWidth
         * @see #PagerSlidingTabStrip_pstsIndicatorHeight
         * @see #PagerSlidingTabStrip_pstsUnderlineHeight
         * @see #PagerSlidingTabStrip_pstsDividerPadding
         * @see #PagerSlidingTabStrip_pstsTabPaddingLeftRight
         * @see #PagerSlidingTabStrip_pstsScrollOffset
         * @see #PagerSlidingTabStrip_pstsTabBackground
         * @see #PagerSlidingTabStrip_pstsShouldExpand
         * @see #PagerSlidingTabStrip_pstsTextAllCaps
         */
        public static final int[] PagerSlidingTabStrip = {
            2130772271, 2130772272, 2130772273, 2130772274,
            2130772275, 2130772276, 2130772277, 2130772278,
            2130772279, 2130772280, 2130772281, 2130772282,
            2130772283, 2130772284, 2130772285, 2130772286
        };
    }
}
