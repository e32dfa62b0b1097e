package com.github.briletro.breadcrumblayout;

public final class R {
    public static final class dimen {
        public static final int crumb_text_size_2line = 0x7f060055;
    }
    public static final class id {
        public static final int breadcrumb_label = 0x7f080032;
        public static final int breadcrumb_separator = 0x7f080033;
    }
    public static final class layout {
        public static final int breadcrumb_item = 0x7f0a002d;
    }
}
