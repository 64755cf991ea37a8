package com.peldato.dsr.mobiletoolkit;

/** Automatically generated class. Do not edit. */
public final class R {
    public static final class drawable {
        public static final int gray=0x7f0200be;
        public static final int green=0x7f0200bf;
        public static final int microphone=0x7f0200dd;
        public static final int red=0x7f02011d;
        public static final int yellow=0x7f02019c;
    };
    public static final class id {
        public static final int FrameLayout01=0x7f0a00d9;
        public static final int WaveView=0x7f0a00dd;
        public static final int appNameText=0x7f0a008a;
        public static final int cancel_button=0x7f0a00df;
        public static final int login_button=0x7f0a0091;
        public static final int login_note=0x7f0a0090;
        public static final int microphoneImage=0x7f0a00dc;
        public static final int pass_Text=0x7f0a008f;
        public static final int progressBar1=0x7f0a0092;
        public static final int progressbar=0x7f0a00de;
        public static final int promptTextView=0x7f0a00da;
        public static final int tableRow1=0x7f0a008c;
        public static final int tableRow2=0x7f0a008e;
        public static final int textView1=0x7f0a008b;
        public static final int updateText=0x7f0a00db;
        public static final int user_Text=0x7f0a008d;
    };
    public static final class layout {
        public static final int longin=0x7f03002e;
        public static final int recognizerintent=0x7f03004b;
    };
    public static final class raw {
        public static final int pico_end=0x7f050000;
        public static final int pico_start=0x7f050001;
    };
    public static final class string {
        public static final int err_cant_connect=0x7f080027;
        public static final int login_button=0x7f080026;
        public static final int login_password=0x7f080025;
        public static final int login_prompt=0x7f080023;
        public static final int login_title=0x7f080022;
        public static final int login_userid=0x7f080024;
        public static final int recognizerintent_btn_end=0x7f080021;
        public static final int recognizerintent_err_audio=0x7f08001b;
        public static final int recognizerintent_err_busy=0x7f08001f;
        public static final int recognizerintent_err_client=0x7f08001d;
        public static final int recognizerintent_err_network=0x7f08001c;
        public static final int recognizerintent_err_recognition=0x7f080020;
        public static final int recognizerintent_err_server=0x7f08001e;
        public static final int recognizerintent_recognition=0x7f08001a;
        public static final int recognizerintent_recordstart=0x7f080019;
        public static final int recognizerintent_version=0x7f080028;
    };
}
