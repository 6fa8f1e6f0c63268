package com.telvalin.easyslidingtabs;

public final class R {
    public static final class attr {
        public static final int easyIndicatorColor = 2130772211;
        public static final int easyUnderlineColor = 2130772212;
        public static final int easyTabTextColor = 2130772213;
        public static final int easySelectedTagTextColor = 2130772214;
        public static final int easyDividerColor = 2130772215;
        public static final int easyIndicatorHeight = 2130772216;
        public static final int easyUnderlineHeight = 2130772217;
        public static final int easyDividerPadding = 2130772218;
        public static final int easyTabPaddingLeftRight = 2130772219;
        public static final int easyScrollOffset = 2130772221;
        public static final int easyIndicatorDrawable = 2130772224;
        public static final int easyTextAllCaps = 2130772223;
        public static final int easyShouldExpand = 2130772222;
        public static final int easyTabBackground = 2130772220;
    }

    public static final class color {
        public static final int bg_easy_sliding_tabs_pressed = 2131558416;
    }

    public static final class drawable {
        public static final int bg_easy_sliding_tabs = 2130837592;
    }


    public static final class string {
        public static final int app_name = 2131165510;
    }

    public static final class styleable {
        /**
         * Attributes that can be used with a EasySlidingTabs.
         * <p>Includes the following attributes:</p>
         * <table>
         * <colgroup align="left" />
         * <colgroup align="left" />
         * <tr><th>Attribute</th><th>Description</th></tr>
         * <tr><td><code>{@link #EasySlidingTabs_easyDividerColor com.telvalin.easyslidingtabs:easyDividerColor}</code></td><td></td></tr>
         * <tr><td><code>{@link #EasySlidingTabs_easyDividerPadding com.telvalin.easyslidingtabs:easyDividerPadding}</code></td><td></td></tr>
         * <tr><td><code>{@link #EasySlidingTabs_easyIndicatorColor com.telvalin.easyslidingtabs:easyIndicatorColor}</code></td><td></td></tr>
         * <tr><td><code>{@link #EasySlidingTabs_easyIndicatorDrawable com.telvalin.easyslidingtabs:easyIndicatorDrawable}</code></td><td></td></tr>
         * <tr><td><code>{@link #EasySlidingTabs_easyIndicatorHeight com.telvalin.easyslidingtabs:easyIndicatorHeight}</code></td><td></td></tr>
         * <tr><td><code>{@link #EasySlidingTabs_easyScrollOffset com.telvalin.easyslidingtabs:easyScrollOffset}</code></td><td></td></tr>
         * <tr><td><code>{@link #EasySlidingTabs_easySelectedTagTextColor com.telvalin.easyslidingtabs:easySelectedTagTextColor}</code></td><td></td></tr>
         * <tr><td><code>{@link #EasySlidingTabs_easyShouldExpand com.telvalin.easyslidingtabs:easyShouldExpand}</code></td><td></td></tr>
         * <tr><td><code>{@link #EasySlidingTabs_easyTabBackground com.telvalin.easyslidingtabs:easyTabBackground}</code></td><td></td></tr>
         * <tr><td><code>{@link #EasySlidingTabs_easyTabPaddingLeftRight com.telvalin.easyslidingtabs:easyTabPaddingLeftRight}</code></td><td></td></tr>
         * <tr><td><code>{@link #EasySlidingTabs_easyTabTextColor com.telvalin.easyslidingtabs:easyTabTextColor}</code></td><td></td></tr>
         * <tr><td><code>{@link #EasySlidingTabs_easyTextAllCaps com.telvalin.easyslidingtabs:easyTextAllCaps}</code></td><td></td></tr>
         * <tr><td><code>{@link #EasySlidingTabs_easyUnderlineColor com.telvalin.easyslidingtabs:easyUnderlineColor}</code></td><td></td></tr>
         * <tr><td><code>{@link #EasySlidingTabs_easyUnderlineHeight com.telvalin.easyslidingtabs:easyUnderlineHeight}</code></td><td></td></tr>
         * </table>
         *
         * @see #EasySlidingTabs_easyDividerColor
         * @see #EasySlidingTabs_easyDividerPadding
         * @see #EasySlidingTabs_easyIndicatorColor
         * @see #EasySlidingTabs_easyIndicatorDrawable
         * @see #EasySlidingTabs_easyIndicatorHeight
         * @see #EasySlidingTabs_easyScrollOffset
         * @see #EasySlidingTabs_easySelectedTagTextColor
         * @see #EasySlidingTabs_easyShouldExpand
         * @see #EasySlidingTabs_easyTabBackground
         * @see #EasySlidingTabs_easyTabPaddingLeftRight
         * @see #EasySlidingTabs_easyTabTextColor
         * @see #EasySlidingTabs_easyTextAllCaps
         * @see #EasySlidingTabs_easyUnderlineColor
         * @see #EasySlidingTabs_easyUnderlineHeight
         */
        public static final int[] EasySlidingTabs = {
                0x7f0100f3,
                0x7f0100f4,
                0x7f0100f5,
                0x7f0100f6,
                0x7f0100f7,
                0x7f0100f8,
                0x7f0100f9,
                0x7f0100fa,
                0x7f0100fb,
                0x7f0100fc,
                0x7f0100fd,
                0x7f0100fe,
                0x7f0100ff,
                0x7f010100
        };
        /**
         * <p>This symbol is the offset where the {@link com.telvalin.easyslidingtabs.R.attr#easyDividerColor}
         * attribute's value can be found in the {@link #EasySlidingTabs} array.
         *
         * @attr description
         */
        public static final int EasySlidingTabs_easyDividerColor = 4;
        /**
         * <p>This symbol is the offset where the {@link com.telvalin.easyslidingtabs.R.attr#easyDividerPadding}
         * attribute's value can be found in the {@link #EasySlidingTabs} array.
         *
         * @attr description
         */
        public static final int EasySlidingTabs_easyDividerPadding = 7;
        /**
         * <p>This symbol is the offset where the {@link com.telvalin.easyslidingtabs.R.attr#easyIndicatorColor}
         * attribute's value can be found in the {@link #EasySlidingTabs} array.
         *
         * @attr description
         */
        public static final int EasySlidingTabs_easyIndicatorColor = 0;
        /**
         * <p>This symbol is the offset where the {@link com.telvalin.easyslidingtabs.R.attr#easyIndicatorDrawable}
         * attribute's value can be found in the {@link #EasySlidingTabs} array.
         *
         * @attr description
         */
        public static final int EasySlidingTabs_easyIndicatorDrawable = 13;
        /**
         * <p>This symbol is the offset where the {@link com.telvalin.easyslidingtabs.R.attr#easyIndicatorHeight}
         * attribute's value can be found in the {@link #EasySlidingTabs} array.
         *
         * @attr description
         */
        public static final int EasySlidingTabs_easyIndicatorHeight = 5;
        /**
         * <p>This symbol is the offset where the {@link com.telvalin.easyslidingtabs.R.attr#easyScrollOffset}
         * attribute's value can be found in the {@link #EasySlidingTabs} array.
         *
         * @attr description
         */
        public static final int EasySlidingTabs_easyScrollOffset = 10;
        /**
         * <p>This symbol is the offset where the {@link com.telvalin.easyslidingtabs.R.attr#easySelectedTagTextColor}
         * attribute's value can be found in the {@link #EasySlidingTabs} array.
         *
         * @attr description
         */
        public static final int EasySlidingTabs_easySelectedTagTextColor = 3;
        /**
         * <p>This symbol is the offset where the {@link com.telvalin.easyslidingtabs.R.attr#easyShouldExpand}
         * attribute's value can be found in the {@link #EasySlidingTabs} array.
         *
         * @attr description
         */
        public static final int EasySlidingTabs_easyShouldExpand = 11;
        /**
         * <p>This symbol is the offset where the {@link com.telvalin.easyslidingtabs.R.attr#easyTabBackground}
         * attribute's value can be found in the {@link #EasySlidingTabs} array.
         *
         * @attr description
         */
        public static final int EasySlidingTabs_easyTabBackground = 9;
        /**
         * <p>This symbol is the offset where the {@link com.telvalin.easyslidingtabs.R.attr#easyTabPaddingLeftRight}
         * attribute's value can be found in the {@link #EasySlidingTabs} array.
         *
         * @attr description
         */
        public static final int EasySlidingTabs_easyTabPaddingLeftRight = 8;
        /**
         * <p>This symbol is the offset where the {@link com.telvalin.easyslidingtabs.R.attr#easyTabTextColor}
         * attribute's value can be found in the {@link #EasySlidingTabs} array.
         *
         * @attr description
         */
        public static final int EasySlidingTabs_easyTabTextColor = 2;
        /**
         * <p>This symbol is the offset where the {@link com.telvalin.easyslidingtabs.R.attr#easyTextAllCaps}
         * attribute's value can be found in the {@link #EasySlidingTabs} array.
         *
         * @attr description
         */
        public static final int EasySlidingTabs_easyTextAllCaps = 12;
        /**
         * <p>This symbol is the offset where the {@link com.telvalin.easyslidingtabs.R.attr#easyUnderlineColor}
         * attribute's value can be found in the {@link #EasySlidingTabs} array.
         *
         * @attr description
         */
        public static final int EasySlidingTabs_easyUnderlineColor = 1;
        /**
         * <p>This symbol is the offset where the {@link com.telvalin.easyslidingtabs.R.attr#easyUnderlineHeight}
         * attribute's value can be found in the {@link #EasySlidingTabs} array.
         *
         * @attr description
         */
        public static final int EasySlidingTabs_easyUnderlineHeight = 6;
    }
}
