package com.torvinor.kltn.action;

public final class R {
    public static final class attr {
    }
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f050000;
        public static final int activity_vertical_margin=0x7f050001;
    }
    public static final class drawable {
        public static final int e0=0x7f020000;
        public static final int e1=0x7f020001;
        public static final int e2=0x7f020002;
        public static final int e3=0x7f020003;
        public static final int e4=0x7f020004;
        public static final int e5=0x7f020005;
        public static final int e6=0x7f020006;
        public static final int e7=0x7f020007;
        public static final int ic_dialog_dialer=0x7f020008;
        public static final int ic_dialog_time=0x7f020009;
        public static final int ic_launcher=0x7f02000a;
        public static final int ic_menu_back=0x7f02000b;
        public static final int icon_steps=0x7f02000c;
        public static final int locked=0x7f02000d;
        public static final int medal_c=0x7f02000e;
        public static final int medal_g=0x7f02000f;
        public static final int medal_na=0x7f020010;
        public static final int medal_s=0x7f020011;
    }
    public static final class id {
        public static final int GameActionsize=0x7f090016;
        public static final int action_settings=0x7f090021;
        public static final int btnClose=0x7f09000b;
        public static final int btnCloseStageSelect=0x7f09000f;
        public static final int btnSendScoreFacebook=0x7f09000a;
        public static final int buttonLayout=0x7f09000e;
        public static final int dlgResultRank=0x7f090005;
        public static final int dlgResultSteps=0x7f090007;
        public static final int dlgResultTime=0x7f090006;
        public static final int dlgTitleRank=0x7f090002;
        public static final int dlgTitleStepRank=0x7f090004;
        public static final int dlgTitleTimeRank=0x7f090003;
        public static final int frameLayout=0x7f09001f;
        public static final int icon=0x7f090015;
        public static final int mainFrameLayout=0x7f090008;
        public static final int rankIcon=0x7f090013;
        public static final int resultLayout=0x7f090000;
        public static final int scoreTable=0x7f090001;
        public static final int selectorLayout=0x7f09000c;
        public static final int selectorList=0x7f09000d;
        public static final int stageicon=0x7f090012;
        public static final int stagetitle=0x7f090014;
        public static final int stepq_0=0x7f09001c;
        public static final int stepq_1=0x7f09001d;
        public static final int stepq_2=0x7f09001e;
        public static final int steprecord=0x7f090018;
        public static final int subFrameLayout=0x7f090009;
        public static final int textLayout=0x7f090010;
        public static final int timeq_0=0x7f090019;
        public static final int timeq_1=0x7f09001a;
        public static final int timeq_2=0x7f09001b;
        public static final int timerecord=0x7f090017;
        public static final int title_rendersurfaceview=0x7f090020;
        public static final int txtStageSelectInst=0x7f090011;
    }
    public static final class layout {
        public static final int resultdlg=0x7f030000;
        public static final int selector=0x7f030001;
        public static final int stagerow=0x7f030002;
        public static final int title=0x7f030003;
    }
    public static final class menu {
        public static final int title=0x7f080000;
    }
    public static final class raw {
        public static final int stage=0x7f040000;
    }
    public static final class string {
        public static final int action_settings=0x7f060001;
        public static final int app_name=0x7f060000;
        public static final int btn_back=0x7f060011;
        public static final int btn_close=0x7f060012;
        public static final int btn_replay=0x7f060013;
        public static final int btn_sendscore=0x7f060017;
        public static final int dlg_close_message=0x7f060007;
        public static final int dlg_close_title=0x7f060004;
        public static final int dlg_exit_message=0x7f060008;
        public static final int dlg_exit_title=0x7f060005;
        public static final int dlg_no=0x7f06000a;
        public static final int dlg_qualify_clear=0x7f060010;
        public static final int dlg_result_bronze=0x7f06000f;
        public static final int dlg_result_gold=0x7f06000d;
        public static final int dlg_result_newrecord=0x7f06000c;
        public static final int dlg_result_silver=0x7f06000e;
        public static final int dlg_result_title=0x7f06000b;
        public static final int dlg_retry_message=0x7f060006;
        public static final int dlg_retry_title=0x7f060003;
        public static final int dlg_yes=0x7f060009;
        public static final int hello_world=0x7f060002;
        public static final int locking=0x7f060018;
        public static final int packagename=0x7f060015;
        public static final int score_message=0x7f060016;
        public static final int title_stageselect_inst=0x7f060014;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f070000;
        public static final int AppTheme=0x7f070001;
    }
}
