package com.yl.lyxhl;

public final class R {
    public static final class anim {
        public static final int lefttoright=0x7f040000;
        public static final int righttoleft=0x7f040001;
        public static final int rotate_down=0x7f040002;
        public static final int rotate_up=0x7f040003;
    }
    public static final class attr {
        public static final int actionViewId=0x7f010000;
        public static final int btnname=0x7f010004;
        public static final int inheght=0x7f010005;
        public static final int titlename=0x7f010002;
        public static final int toolViewId=0x7f010001;
        public static final int topbacks=0x7f010003;
    }
    public static final class color {
        public static final int bangding=0x7f060013;
        /** 遮罩层 */
        public static final int bantransparent=0x7f06000a;
        /**  背景  */
        public static final int bg_com=0x7f060000;
        public static final int bg_com2=0x7f060001;
        public static final int bg_com3=0x7f060002;
        public static final int bg_com4=0x7f060003;
        public static final int bg_com5=0x7f060004;
        public static final int bg_com6=0x7f060005;
        public static final int bg_com7=0x7f060006;
        public static final int bgcolor1=0x7f060043;
        public static final int bgcolor2=0x7f060044;
        public static final int bgcolor3=0x7f060045;
        public static final int bgcolor4=0x7f060046;
        public static final int bgcolor5=0x7f060047;
        public static final int bgcolor6=0x7f060007;
        public static final int black=0x7f060008;
        public static final int black2=0x7f060028;
        public static final int black3=0x7f060029;
        public static final int black4=0x7f06002a;
        public static final int black_2b=0x7f060026;
        public static final int black_2b_on=0x7f060027;
        public static final int black_cm=0x7f06002b;
        public static final int blue=0x7f060022;
        /**  蓝色渐变*/
        public static final int blue_1=0x7f060023;
        public static final int blue_2=0x7f060024;
        /**   边框  */
        public static final int border1=0x7f06000f;
        public static final int btn1=0x7f06004b;
        public static final int btn2=0x7f06004c;
        public static final int btn3=0x7f06004d;
        public static final int btn4=0x7f06004e;
        public static final int duihuan=0x7f060014;
        public static final int gray=0x7f06000d;
        public static final int gray_1=0x7f06000e;
        /**  分割线  */
        public static final int gray_2=0x7f06001e;
        public static final int gray_3=0x7f06001f;
        
        /**   字体颜色  */
        public static final int gray_font=0x7f060030;
        public static final int green=0x7f060031;
        public static final int jiantou_begin=0x7f06002c;
        public static final int jiantou_end=0x7f06002d;
        public static final int line1=0x7f06004a;
        public static final int menu_off=0x7f06001a;
        public static final int menu_on=0x7f060019;
        public static final int message1=0x7f060015;
        public static final int msg_text1=0x7f060016;
        public static final int msg_text2=0x7f060017;
        public static final int msg_text3=0x7f060018;
        public static final int myColor1=0x7f06000b;
        /**   进度条的颜色  */
        public static final int pro_bg=0x7f060048;
        public static final int pro_in=0x7f060049;
        public static final int qianming=0x7f060010;
        public static final int red=0x7f06002e;
        public static final int red2=0x7f06002f;
        /**  字体颜色  */
        public static final int text1=0x7f060032;
        public static final int text10=0x7f06003b;
        public static final int text11=0x7f06003c;
        public static final int text12=0x7f06003d;
        public static final int text13=0x7f06003e;
        public static final int text14=0x7f06003f;
        public static final int text15=0x7f060040;
        public static final int text16=0x7f060041;
        public static final int text17=0x7f060042;
        public static final int text2=0x7f060033;
        public static final int text3=0x7f060034;
        public static final int text4=0x7f060035;
        public static final int text5=0x7f060036;
        public static final int text6=0x7f060037;
        public static final int text7=0x7f060038;
        public static final int text8=0x7f060039;
        public static final int text9=0x7f06003a;
        public static final int textcolor5=0x7f060053;
        public static final int textcolor6=0x7f060054;
        public static final int transparent=0x7f060009;
        public static final int transparent_background=0x7f060055;
        public static final int text_1_selector=0x7f060056;
        public static final int text_jiahao_selector=0x7f060057;
        public static final int white=0x7f06000c;
        public static final int white2=0x7f060020;
        public static final int white3=0x7f060021;
        public static final int wbcg=0x7f060025;
        public static final int xiudou=0x7f060011;
        public static final int xiugai=0x7f060012;
        public static final int yello=0x7f06001b;
        public static final int yello_btn_color=0x7f06001c;
        public static final int yello_btn_color_on=0x7f06001d;
        public static final int yuan1=0x7f06004f;
        public static final int yuan2=0x7f060050;
        public static final int yuan3=0x7f060051;
        public static final int yuan4=0x7f060052;
    }
    public static final class drawable {
        public static final int add=0x7f020000;
        public static final int alarm_icon=0x7f020001;
        public static final int anniu=0x7f020002;
        public static final int back=0x7f020003;
        public static final int back_d=0x7f020004;
        public static final int bg_1=0x7f020005;
        public static final int bg_bottom=0x7f020006;
        public static final int border_bg_1=0x7f020007;
        public static final int border_btn_1=0x7f020008;
        public static final int border_btn_2=0x7f020009;
        public static final int border_btn_3=0x7f02000a;
        public static final int border_btn_4=0x7f02000b;
        public static final int border_btn_5=0x7f02000c;
        public static final int border_btn_blue=0x7f02000d;
        public static final int border_btn_blue_left=0x7f02000e;
        public static final int border_btn_blue_right=0x7f02000f;
        public static final int border_btn_blue_yuan=0x7f020010;
        public static final int border_btn_huise=0x7f020011;
        public static final int border_btn_red=0x7f020012;
        /** 截图边框   */
        public static final int border_crop=0x7f020013;
        public static final int border_music_bg=0x7f020014;
        public static final int border_red_btn=0x7f020015;
        public static final int border_text1_bg=0x7f020016;
        public static final int btn_blue1=0x7f020017;
        public static final int btn_blue_selector=0x7f020018;
        public static final int btn_dise=0x7f020019;
        /** 加号  */
        public static final int btn_jiahao_selector=0x7f02001a;
        public static final int btn_jianhao_selector=0x7f02001b;
        public static final int btn_music_selector=0x7f02001c;
        public static final int buton_back_style=0x7f02001d;
        public static final int checkbox=0x7f02001e;
        public static final int checkbox_un=0x7f02001f;
        public static final int checked=0x7f020020;
        public static final int close=0x7f020021;
        public static final int close2=0x7f020022;
        public static final int collection_hoverbg_icon=0x7f020023;
        public static final int collection_icon=0x7f020024;
        public static final int dinggou=0x7f020025;
        public static final int dodo=0x7f020026;
        public static final int dong=0x7f020027;
        public static final int down_play=0x7f020028;
        public static final int downring=0x7f020029;
        public static final int edit=0x7f02002a;
        public static final int edit_jia_bg_icon=0x7f02002b;
        public static final int edit_jia_bg_icon2=0x7f02002c;
        public static final int edit_jian_bg_icon=0x7f02002d;
        public static final int edit_jian_bg_icon2=0x7f02002e;
        public static final int edit_pause_icon=0x7f02002f;
        public static final int edit_un=0x7f020030;
        public static final int editplay_icon=0x7f020031;
        public static final int enlarge=0x7f020032;
        public static final int fenxiang=0x7f020033;
        public static final int gengduo=0x7f020034;
        public static final int grid_line=0x7f0200b4;
        public static final int hema=0x7f020035;
        public static final int home_icon=0x7f020036;
        public static final int houqimeihua_bg=0x7f020037;
        public static final int ic_launcher=0x7f020038;
        public static final int ic_player_seeker=0x7f020039;
        public static final int ic_pulldown_arrow=0x7f02003a;
        public static final int icon_del=0x7f02003b;
        public static final int icon_ld=0x7f02003c;
        public static final int icon_narrow=0x7f02003d;
        public static final int icon_nz=0x7f02003e;
        public static final int icon_play=0x7f02003f;
        public static final int icon_tz=0x7f020040;
        public static final int imaganim=0x7f020041;
        public static final int index_pause=0x7f020042;
        public static final int index_ting=0x7f020043;
        public static final int jianbianse=0x7f020044;
        public static final int jixie=0x7f020045;
        public static final int ktv_seek_bg=0x7f020046;
        public static final int ktv_seek_btn=0x7f020047;
        public static final int layer_list_progrssbar_play_bottom=0x7f020048;
        public static final int layer_list_thumb_playing_default=0x7f020049;
        public static final int layer_list_thumb_playing_press=0x7f02004a;
        public static final int load=0x7f02004b;
        public static final int login_bg=0x7f02004c;
        public static final int luoli=0x7f02004d;
        public static final int luyin_bg_xml=0x7f02004e;
        public static final int main_btm_icon_home=0x7f02004f;
        public static final int main_btm_icon_people=0x7f020050;
        public static final int main_btm_icon_ring=0x7f020051;
        public static final int marker_left=0x7f020052;
        public static final int marker_left_focused=0x7f020053;
        public static final int marker_left_normal=0x7f020054;
        public static final int marker_left_pressed=0x7f020055;
        public static final int marker_right=0x7f020056;
        public static final int marker_right_focused=0x7f020057;
        public static final int marker_right_normal=0x7f020058;
        public static final int marker_right_pressed=0x7f020059;
        public static final int menu_reset=0x7f02005a;
        public static final int menu_save=0x7f02005b;
        public static final int music_back=0x7f02005c;
        public static final int music_bg=0x7f02005d;
        public static final int my_icon=0x7f02005e;
        public static final int myprogressbar=0x7f02005f;
        public static final int myseekbar_img=0x7f020060;
        public static final int mythumb=0x7f020061;
        public static final int nozhongring=0x7f020062;
        public static final int on=0x7f020063;
        public static final int pause_b=0x7f020064;
        public static final int pause_icon=0x7f020065;
        public static final int penyou=0x7f020066;
        public static final int pic1=0x7f020067;
        public static final int pic2=0x7f020068;
        public static final int pic3=0x7f020069;
        public static final int pic4=0x7f02006a;
        public static final int play=0x7f02006b;
        public static final int playback_indicator=0x7f0200b3;
        
        public static final int player_pause=0x7f02006c;
        
        public static final int pro_yuan1=0x7f02006d;
        public static final int pro_yuan2=0x7f02006e;
        public static final int qingchang_1=0x7f02006f;
        public static final int qingchang_2=0x7f020070;
        public static final int qingchang_icon=0x7f020071;
        public static final int recording_b=0x7f020072;
        public static final int recording_edit=0x7f020073;
        public static final int recording_r=0x7f020074;
        public static final int recording_red=0x7f020075;
        public static final int recording_w=0x7f020076;
        public static final int reset=0x7f020077;
        public static final int round=0x7f020078;
        public static final int round_green=0x7f020079;
        public static final int select=0x7f02007a;
        public static final int selection_border=0x7f0200b2;
        
        public static final int selector_progress_bar_playing=0x7f02007b;
        public static final int shezhi_off=0x7f02007c;
        public static final int shezhi_on=0x7f02007d;
        public static final int shoucang=0x7f02007e;
        public static final int shrink=0x7f02007f;
        public static final int smsring=0x7f020080;
        public static final int start_icon=0x7f020081;
        public static final int start_recording_bg=0x7f020082;
        public static final int start_recording_icon=0x7f020083;
        public static final int telring=0x7f020084;
        public static final int timecode=0x7f0200b5;
        
        public static final int timecode_shadow=0x7f0200b6;
        
        public static final int title_bg_noright=0x7f020085;
        public static final int type_bkgnd_alarm=0x7f0200b7;
        
        public static final int type_bkgnd_music=0x7f0200ba;
        
        public static final int type_bkgnd_notification=0x7f0200b9;
        
        public static final int type_bkgnd_ringtone=0x7f0200b8;
        
        public static final int type_bkgnd_unsupported=0x7f0200bb;
        
        public static final int uncheck=0x7f020086;
        public static final int unselect=0x7f020087;
        /** 音量  */
        public static final int vol_bg_icon=0x7f020088;
        public static final int vol_hover_icon=0x7f020089;
        public static final int vol_icon=0x7f02008a;
        public static final int vol_jian_icon=0x7f02008b;
        public static final int wave=0x7f02008c;
        public static final int wave2=0x7f02008d;
        public static final int wave3=0x7f02008e;
        public static final int wave4=0x7f02008f;
        public static final int waveform_selected=0x7f0200af;
        public static final int waveform_unselected=0x7f0200b0;
        public static final int waveform_unselected_bkgnd_overlay=0x7f0200b1;
        public static final int weixin=0x7f020090;
        /**  文本转语音 */
        public static final int wenbzhuanyuyin_1=0x7f020091;
        public static final int wenbzhuanyuyin_2=0x7f020092;
        public static final int wenbzhuanyuyin_icon=0x7f020093;
        public static final int xitbanzou_1=0x7f020094;
        public static final int xitbanzou_2=0x7f020095;
        public static final int xitongbanchang_icon=0x7f020096;
        public static final int yinl_1=0x7f020097;
        public static final int yinl_2=0x7f020098;
        public static final int yuan1=0x7f020099;
        public static final int yuan2=0x7f02009a;
        public static final int yuan3=0x7f02009b;
        public static final int yuan4=0x7f02009c;
        public static final int yuan5=0x7f02009d;
        public static final int yuan_bar=0x7f02009e;
        public static final int yuan_bg2_border=0x7f02009f;
        public static final int yuan_bg3_border=0x7f0200a0;
        public static final int yuan_bg4_border=0x7f0200a1;
        public static final int yuan_bg5_border=0x7f0200a2;
        public static final int yuan_bg_border=0x7f0200a3;
        public static final int yuan_hema=0x7f0200a4;
        public static final int yuan_huise=0x7f0200a5;
        public static final int yuan_jixie=0x7f0200a6;
        public static final int yuan_luoli=0x7f0200a7;
        public static final int yuan_play=0x7f0200a8;
        public static final int yuan_yuanchang=0x7f0200a9;
        /**  原生音  */
        public static final int yuanchang=0x7f0200aa;
        public static final int yuanquan=0x7f0200ab;
        public static final int zizhu_icon=0x7f0200ac;
        public static final int zizhubanzou_1=0x7f0200ad;
        /** 自主伴奏 */
        public static final int zizhubanzou_2=0x7f0200ae;
    }
    public static final class id {
        public static final int btn=0x7f080026;
        public static final int btn_luyin=0x7f080083;
        public static final int btn_restmusic=0x7f0800b9;
        public static final int btn_restmusic_son=0x7f0800ba;
        public static final int btn_show=0x7f08003f;
        public static final int btn_submit=0x7f080015;
        public static final int btn_submit_son=0x7f0800bc;
        public static final int button_discuss=0x7f08001a;
        public static final int caijian_line=0x7f080005;
        public static final int cancel=0x7f08008e;
        public static final int cancel_report=0x7f080070;
        public static final int change_layout=0x7f0800ae;
        public static final int check_new=0x7f080021;
        public static final int check_new2=0x7f080022;
        public static final int check_new_bottom=0x7f080023;
        public static final int check_new_frame=0x7f080020;
        public static final int check_time=0x7f08001d;
        public static final int check_time2=0x7f08001e;
        public static final int check_time_bottom=0x7f08001f;
        public static final int check_time_frame=0x7f08001c;
        public static final int chongzhi_line=0x7f080006;
        public static final int clipLayout=0x7f080004;
        public static final int close_btn=0x7f080075;
        public static final int comon_li=0x7f08003b;
        public static final int dingbu_fram=0x7f080093;
        public static final int dinggou_btn=0x7f080090;
        
        public static final int downls_btn=0x7f0800c6;
        public static final int downme=0x7f080058;
        public static final int dxls_btn=0x7f0800c2;
        public static final int editls_btn=0x7f0800c8;
        public static final int endmarker=0x7f080079;
        public static final int endtext=0x7f08007f;
        public static final int erro_show=0x7f080018;
        public static final int exit_btn=0x7f080054;
        public static final int fengxiang=0x7f0800bb;
        
        public static final int fenxiang_btn=0x7f080062;
        public static final int ffwd=0x7f08008a;
        public static final int fileName=0x7f08009f;
        public static final int filename=0x7f08008c;
        public static final int four=0x7f080011;
        public static final int four_false=0x7f080050;
        public static final int four_false_sun=0x7f080051;
        public static final int four_fram=0x7f080037;
        public static final int four_line=0x7f080010;
        public static final int four_true=0x7f08004e;
        public static final int four_true_sun=0x7f08004f;
        public static final int four_xukuang=0x7f080012;
        public static final int gengduo_btn=0x7f080091;
        public static final int geren_btn=0x7f080098;
        
        public static final int geren_btn_son=0x7f080099;
        public static final int geren_btn_son_2=0x7f08009a;
        public static final int hd_common_back=0x7f080001;
        
        public static final int head_title=0x7f080002;
        public static final int hema_btn=0x7f0800b5;
        public static final int hema_fram=0x7f0800b6;
        public static final int icon_pause=0x7f080060;
        public static final int icon_play=0x7f08005f;
        public static final int imagdonhua=0x7f0800a5;
        public static final int include_lrc_seekbar=0x7f0800a7;
        public static final int include_player_seekbar=0x7f0800a8;
        
        public static final int index_bottom_btn1=0x7f080028;
        public static final int index_bottom_btn2=0x7f080092;
        public static final int index_level=0x7f080068;
        public static final int index_play_btn=0x7f08005d;
        public static final int index_play_yuan=0x7f08005e;
        public static final int index_shouye_bottom=0x7f080094;
        public static final int info=0x7f08007a;
        
        public static final int ivLoad=0x7f08003c;
        public static final int jiantou=0x7f08005b;
        public static final int jixie_btn=0x7f0800b3;
        public static final int jixie_fram=0x7f0800b4;
        
        public static final int laidian_btn=0x7f08006a;
        public static final int laoling_btn=0x7f08006c;
        public static final int layout=0x7f080000;
        
        public static final int ldls_btn=0x7f0800c0;
        public static final int load_image=0x7f080039;
        public static final int load_webview=0x7f08003a;
        public static final int luoli_btn=0x7f0800b1;
        public static final int luoli_fram=0x7f0800b2;
        public static final int luyin_btn=0x7f08003d;
        public static final int mLrcView=0x7f0800a6;
        public static final int mark_end=0x7f08007e;
        public static final int mark_start=0x7f08007c;
        public static final int maxTime=0x7f080041;
        public static final int more_btn=0x7f080066;
        public static final int more_layout=0x7f0800a9;
        public static final int msg_content=0x7f080072;
        public static final int msg_title=0x7f080071;
        public static final int musicName=0x7f0800d0;
        public static final int music_Name=0x7f080076;
        public static final int music_Voice=0x7f0800b7;
        public static final int music_pinpu=0x7f0800a4;
        public static final int myLine=0x7f080025;
        public static final int myListView=0x7f080017;
        public static final int myName=0x7f080056;
        public static final int myRb=0x7f080055;
        public static final int myTitile=0x7f0800bf;
        public static final int myVideoLine=0x7f08002b;
        public static final int myVideoView=0x7f080016;
        public static final int myVideoView_zhizuo=0x7f0800a3;
        public static final int mylayout=0x7f080024;
        public static final int nextNum=0x7f0800a0;
        public static final int nlls_btn=0x7f0800c4;
        public static final int no_btn=0x7f080074;
        public static final int no_rb=0x7f0800cf;
        public static final int nowTime=0x7f080080;
        public static final int nowTime_sun=0x7f080081;
        public static final int nowtimeshow=0x7f080040;
        public static final int one=0x7f080008;
        public static final int one_false=0x7f080044;
        public static final int one_false_sun=0x7f080045;
        public static final int one_fram=0x7f080031;
        public static final int one_line=0x7f080007;
        public static final int one_text=0x7f08009c;
        public static final int one_true=0x7f080042;
        public static final int one_true_sun=0x7f080043;
        public static final int one_xukuang=0x7f080009;
        
        public static final int pauser_music_sun=0x7f080086;
        public static final int play=0x7f08007b;
        public static final int play_layout=0x7f08008f;
        public static final int play_music=0x7f080084;
        public static final int play_music_sun=0x7f080085;
        public static final int play_qingchang=0x7f080030;
        public static final int play_qingchang_select=0x7f0800aa;
        public static final int play_save=0x7f080038;
        public static final int play_start=0x7f08002a;
        public static final int play_sysbz=0x7f080032;
        public static final int play_sysbz_select=0x7f0800ab;
        public static final int play_wzzyy=0x7f080036;
        public static final int play_wzzyy_select=0x7f0800ad;
        public static final int play_zjbz=0x7f080034;
        public static final int play_zjbz_select=0x7f0800ac;
        public static final int player_all_time=0x7f08002e;
        public static final int player_show_time=0x7f08002d;
        public static final int player_type=0x7f08002c;
        public static final int proNum=0x7f0800a1;
        public static final int protext=0x7f0800a2;
        public static final int pull_container=0x7f080019;
        public static final int pull_note=0x7f0800cb;
        public static final int refresh_time=0x7f0800cc;
        public static final int report_text=0x7f08006e;
        public static final int rew=0x7f080089;
        public static final int right_layout=0x7f080061;
        public static final int ringtone_type=0x7f08008b;
        public static final int runView=0x7f080087;
        public static final int save=0x7f08008d;
        public static final int seekBar=0x7f08002f;
        public static final int select_submit=0x7f080003;
        public static final int send_report=0x7f08006f;
        public static final int set_btn=0x7f08005a;
        public static final int shangchuan_fabu_btn=0x7f0800bd;
        public static final int shangchuan_fabu_btn_son=0x7f0800be;
        public static final int shoucang_btn=0x7f080063;
        
        public static final int shoucang_img=0x7f080064;
        public static final int shoucang_txt=0x7f080065;
        public static final int shouye_btn=0x7f080095;
        
        public static final int shouye_btn_son=0x7f080096;
        
        public static final int shouye_btn_son_2=0x7f080097;
        public static final int showthis=0x7f08005c;
        
        public static final int slecect1=0x7f0800c1;
        public static final int slecect2=0x7f0800c3;
        public static final int slecect3=0x7f0800c5;
        public static final int slecect4=0x7f0800c7;
        public static final int slecect5=0x7f0800c9;
        
        public static final int startmarker=0x7f080078;
        public static final int starttext=0x7f08007d;
        public static final int sumbit_btn=0x7f0800ca;
        public static final int sz_password=0x7f080053;
        
        public static final int sz_sysdown=0x7f080052;
        public static final int three=0x7f08000e;
        public static final int three_false=0x7f08004c;
        
        public static final int three_false_sun=0x7f08004d;
        public static final int three_fram=0x7f080035;
        public static final int three_line=0x7f08000d;
        
        public static final int three_true=0x7f08004a;
        public static final int three_true_sun=0x7f08004b;
        public static final int three_xukuang=0x7f08000f;
        public static final int time_txt=0x7f080057;
        public static final int titleName=0x7f08009e;
        public static final int tongzhi_btn=0x7f08006b;
        public static final int tool_view=0x7f08001b;
        public static final int top_back=0x7f080013;
        public static final int top_title=0x7f080014;
        public static final int topview=0x7f080029;
        public static final int tp_del=0x7f080069;
        public static final int tp_name=0x7f080059;
        public static final int tp_size=0x7f080067;
        public static final int two=0x7f08000b;
        public static final int two_false=0x7f080048;
        public static final int two_false_sun=0x7f080049;
        public static final int two_fram=0x7f080033;
        public static final int two_line=0x7f08000a;
        public static final int two_text=0x7f08009d;
        public static final int two_true=0x7f080046;
        public static final int two_true_sun=0x7f080047;
        public static final int two_xukuang=0x7f08000c;
        public static final int updateName=0x7f08006d;
        public static final int verticalSeekBar=0x7f0800b8;
        public static final int wave_img=0x7f08003e;
        
        public static final int waveform=0x7f080077;
        public static final int websh_webView1=0x7f080027;
        public static final int weixin_btn1=0x7f0800d1;
        
        public static final int weixin_btn2=0x7f0800d2;
        public static final int ye_btn=0x7f080073;
        public static final int yes_btn=0x7f0800cd;
        public static final int yes_rb=0x7f0800ce;
        public static final int yuanchang_btn=0x7f0800af;
        public static final int yuanchang_fram=0x7f0800b0;
        public static final int zhizuo_btn=0x7f08009b;
        public static final int zoom_in=0x7f080088;
        public static final int zoom_out=0x7f080082;
    }
    public static final class layout {
        public static final int actiivty_crop_qq=0x7f030000;
        public static final int activity_addmusic=0x7f030001;
        public static final int activity_banzoumusic=0x7f030002;
        public static final int activity_down=0x7f030003;
        /** 进入下载中心*/
        public static final int activity_downcenter=0x7f030004;
        public static final int activity_index=0x7f030005;
        public static final int activity_lastset=0x7f030006;
        public static final int activity_load=0x7f030007;
        public static final int activity_luyin=0x7f030008;
        public static final int activity_mybanzou=0x7f030009;
        public static final int activity_shezhi=0x7f03000a;
        public static final int activity_webview=0x7f03000b;
        public static final int adapter_add_music=0x7f03000c;
        public static final int adapter_banzoumusic=0x7f03000d;
        public static final int adapter_downbad=0x7f03000e;
        public static final int adapter_downwell=0x7f03000f;
        public static final int adapter_music=0x7f030010;
        public static final int adapter_mybanzoumusic=0x7f030011;
        public static final int bug_report_view=0x7f030012;
        public static final int comtwo_dialog=0x7f030013;
        public static final int editor=0x7f030014;
        public static final int file_save=0x7f030015;
        public static final int index_music_bottom=0x7f030016;
        public static final int index_shouye_bottom=0x7f030017;
        public static final int level_layout=0x7f030018;
        public static final int loadlistfile_dialog=0x7f030019;
        public static final int luyin_beifen_activity=0x7f03001a;
        public static final int moremenu_dialog=0x7f03001b;
        public static final int msgshow_dialog=0x7f03001c;
        public static final int musicline_layout=0x7f03001d;
        public static final int myseekbar=0x7f03001e;
        public static final int refresh_layout=0x7f03001f;
        public static final int savemusic_dialog=0x7f030020;
        public static final int systemmusci_dialog=0x7f030021;
        public static final int tool_layout=0x7f030022;
        public static final int topbar_layout=0x7f030023;
        public static final int updatename_dialog=0x7f030024;
        public static final int webline_layout=0x7f030025;
        public static final int wexin_activity=0x7f030026;
    }
    public static final class string {
        public static final int alert_no_button=0x7f050029;
        public static final int alert_ok_button=0x7f050027;
        public static final int alert_title_failure=0x7f050026;
        public static final int alert_title_success=0x7f050025;
        public static final int alert_yes_button=0x7f050028;
        public static final int app_name=0x7f050000;
        public static final int baidu_mainfest_qudaohao=0x7f050001;
        public static final int artist_name = 0x7f050024;
        public static final int bad_extension_error = 0x7f050032;
        public static final int delete_tmp_error = 0x7f05002d;
        public static final int edit_intent = 0x7f050005;
        public static final int end_label = 0x7f050004;
        public static final int end_marker = 0x7f05000b;
        public static final int errcode_cancel = 0x7f050036;
        public static final int errcode_deny = 0x7f050037;
        public static final int errcode_success = 0x7f050035;
        public static final int errcode_unknown = 0x7f050038;
        public static final int ffwd=0x7f05000f;
        public static final int file_save_button_cancel = 0x7f05001d;
        public static final int file_save_button_save = 0x7f05001c;
        public static final int file_save_title = 0x7f05001b;
        public static final int menu_reset = 0x7f050014;
        public static final int menu_save = 0x7f050013;
        public static final int no_extension_error = 0x7f050034;
        public static final int no_space_error = 0x7f050033;
        public static final int no_unique_filename = 0x7f05002c;
        public static final int note_not_update = 0x7f05001a;
        public static final int note_pull_down = 0x7f050015;
        public static final int note_pull_down_history = 0x7f050016;
        public static final int note_pull_loading = 0x7f050018;
        public static final int note_pull_refresh = 0x7f050017;
        public static final int note_update_at = 0x7f050019;
        public static final int play = 0x7f05000d;
        public static final int play_error = 0x7f05002b;
        public static final int progress_dialog_loading = 0x7f050008;
        public static final int progress_dialog_saving = 0x7f050009;
        public static final int qudaohao = 0x7f050002;
        public static final int read_error = 0x7f050031;
        public static final int record_error = 0x7f05002e;
        public static final int rewind = 0x7f05000c;
        public static final int ringtone_name_label = 0x7f050023;
        public static final int ringtone_type_label = 0x7f05001e;
        public static final int save_button=0x7f050012;
        public static final int save_success_message = 0x7f05002a;
        public static final int set_default_notification = 0x7f050007;
        public static final int start_label = 0x7f050003;
        public static final int start_marker = 0x7f05000a;
        public static final int stop = 0x7f05000e;
        public static final int time_seconds = 0x7f050006;
        public static final int too_small_error = 0x7f05002f;
        public static final int type_alarm = 0x7f050020;
        public static final int type_music = 0x7f05001f;
        public static final int type_notification = 0x7f050021;
        public static final int type_ringtone = 0x7f050022;
        public static final int write_error = 0x7f050030;
        public static final int zoom_in=0x7f050010;
        public static final int zoom_out=0x7f050011;
    }
    public static final class style {
        /**      * Base application theme, dependent on API level. This theme is replaced       * by AppBaseTheme from res/values-vXX/styles.xml on newer devices.           */ 
        public static final int AppBaseTheme=0x7f070000;
        /**       * Application theme.        */ 
        public static final int AppTheme=0x7f070001;
        public static final int AudioFileInfoOverlayText=0x7f070002;
        public static final int ChooseContactBackground=0x7f070004;
        public static final int ToolbarBackground=0x7f070003;
        public static final int VerticalDividerForList=0x7f070005;
        public static final int VerticalDividerLeft=0x7f070006;
        public static final int VerticalDividerRight=0x7f070007;
        public static final int HorizontalDividerBottom=0x7f070009;
        public static final int HorizontalDividerTop=0x7f070008;
        public static final int bantouming=0x7f07000b;
        public static final int dialog=0x7f07000a;
        public static final int luyin1=0x7f07000c;
        public static final int luyin_btn=0x7f07000e;
        public static final int luyin_btn_father=0x7f07000d;
        public static final int luyin_btn_select=0x7f070010;
        public static final int luyin_btn_son=0x7f07000f;
        public static final int luyin_btn_son_select=0x7f070011;
    }
    public static final class styleable {
        public static final int[] LevelView={
            0x7f010005
        };
        public static final int LevelView_inheght=0;
        public static final int[] PullActivateLayout={
            0x7f010000, 0x7f010001
        };
        public static final int PullActivateLayout_actionViewId=0;
        public static final int PullActivateLayout_toolViewId=1;
        public static final int[] TopBarCommonView={
            0x7f010002, 0x7f010003, 0x7f010004
        };
        public static final int TopBarCommonView_btnname=2;
        public static final int TopBarCommonView_titlename=0;
        public static final int TopBarCommonView_topbacks=1;
    }
}
