package com.welnotor.talking_lion;

public final class R {
    public static final class attr {
    }
    public static final class bool {
        public static final int ga_autoActivityTracking=0x7f050000;
        public static final int ga_reportUncaughtExceptions=0x7f050001;
    }
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f060000;
        public static final int activity_vertical_margin=0x7f060001;
    }
    public static final class drawable {
        public static final int backlion2=0x7f020000;
        public static final int donext_animation=0x7f020001;
        public static final int familya1=0x7f020002;
        public static final int familya2=0x7f020003;
        public static final int familya3=0x7f020004;
        public static final int familyaa=0x7f020005;
        public static final int familyb1=0x7f020006;
        public static final int familyb11=0x7f020007;
        public static final int familyb12=0x7f020008;
        public static final int familyb2=0x7f020009;
        public static final int familyb3=0x7f02000a;
        public static final int familyb4=0x7f02000b;
        public static final int google_icon=0x7f02000c;
        public static final int ic_launcher=0x7f02000d;
        public static final int lionallroar=0x7f02000e;
        public static final int lionroar=0x7f02000f;
        public static final int second_animation=0x7f020010;
    }
    public static final class id {
        public static final int action_settings=0x7f090004;
        public static final int adViewExtras=0x7f090003;
        public static final int try11=0x7f090001;
        public static final int try12=0x7f090002;
        public static final int try13=0x7f090000;
    }
    public static final class layout {
        public static final int activity_main=0x7f030000;
    }
    public static final class menu {
        public static final int extras=0x7f080000;
        public static final int main=0x7f080001;
        public static final int my_animate=0x7f080002;
        public static final int my_text_to_speech=0x7f080003;
        public static final int myhead=0x7f080004;
        public static final int mythird=0x7f080005;
        public static final int second=0x7f080006;
        public static final int splash_screen=0x7f080007;
    }
    public static final class string {
        public static final int action_settings=0x7f040002;
        public static final int app_name=0x7f040001;
        public static final int ga_trackingId=0x7f040000;
        public static final int hello_world=0x7f040003;
        public static final int title_activity_myhead=0x7f040006;
        public static final int title_activity_mythird=0x7f040007;
        public static final int title_activity_second=0x7f040008;
        public static final int top_header1=0x7f040004;
        public static final int top_header2=0x7f040005;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f070000;
        public static final int AppTheme=0x7f070001;
    }
}
