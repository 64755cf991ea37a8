package lanvatix.products.quickaction.lib;

public final class R {
    public static final class anim {
        public static final int disappear=0x7f040000;
        public static final int grow_from_bottom=0x7f040003;
        public static final int grow_from_bottomleft_to_topright=0x7f040004;
        public static final int grow_from_bottomright_to_topleft=0x7f040005;
        public static final int grow_from_top=0x7f040006;
        public static final int grow_from_topleft_to_bottomright=0x7f040007;
        public static final int grow_from_topright_to_bottomleft=0x7f040008;
        public static final int pump_bottom=0x7f04000a;
        public static final int pump_top=0x7f04000b;
        public static final int rail=0x7f04000c;
        public static final int shrink_from_bottom=0x7f04000d;
        public static final int shrink_from_bottomleft_to_topright=0x7f04000e;
        public static final int shrink_from_bottomright_to_topleft=0x7f04000f;
        public static final int shrink_from_top=0x7f040010;
        public static final int shrink_from_topleft_to_bottomright=0x7f040011;
        public static final int shrink_from_topright_to_bottomleft=0x7f040012;
    }
    public static final class color {
        public static final int black=0x7f060002;
        public static final int gray=0x7f060003;
        public static final int orange=0x7f060004;
        public static final int silver=0x7f060000;
        public static final int white=0x7f060001;
    }
    public static final class dimen {
        public static final int arrow_height=0x7f070001;
        public static final int arrow_width=0x7f070000;
    }
    public static final class drawable {
        public static final int action_item_btn=0x7f020000;
        public static final int action_item_selected=0x7f020001;
        public static final int arrow03=0x7f02000e;
        public static final int arrow3_2=0x7f02000f;
        public static final int arrow_down=0x7f020010;
        public static final int arrow_down_black=0x7f020011;
        public static final int arrow_up=0x7f020012;
        public static final int arrow_up_black=0x7f020013;
        public static final int list_divider=0x7f0200d0;
        public static final int list_view_background=0x7f0200d3;
        public static final int popup=0x7f0200fd;
        public static final int quickcontact_arrow_down=0x7f020108;
        public static final int quickcontact_arrow_up=0x7f020109;
        public static final int quickcontact_bottom_frame=0x7f02010a;
        public static final int quickcontact_disambig_bottom_bg=0x7f02010b;
        public static final int quickcontact_disambig_divider=0x7f02010c;
        public static final int quickcontact_drop_shadow=0x7f02010d;
        public static final int quickcontact_photo_frame=0x7f02010e;
        public static final int quickcontact_slider_background=0x7f02010f;
        public static final int quickcontact_slider_btn=0x7f020110;
        public static final int quickcontact_slider_btn_normal=0x7f020111;
        public static final int quickcontact_slider_btn_on=0x7f020112;
        public static final int quickcontact_slider_btn_pressed=0x7f020113;
        public static final int quickcontact_slider_btn_selected=0x7f020114;
        public static final int quickcontact_slider_grip_left=0x7f020115;
        public static final int quickcontact_slider_grip_right=0x7f020116;
        public static final int quickcontact_top_frame=0x7f020117;
        public static final int sym_action_add=0x7f020137;
        public static final int sym_action_map=0x7f020138;
    }
    public static final class id {
        public static final int arrow_down=0x7f0a00d4;
        public static final int arrow_up=0x7f0a00d3;
        public static final int currentStatus=0x7f0a000a;
        public static final int footer=0x7f0a009d;
        public static final int header2=0x7f0a00d5;
        public static final int icon=0x7f0a0005;
        public static final int leftArrow=0x7f0a0007;
        public static final int radioButton=0x7f0a0009;
        public static final int rightArrow=0x7f0a000b;
        public static final int scroll=0x7f0a00d6;
        public static final int scroller=0x7f0a00d1;
        public static final int text=0x7f0a0008;
        public static final int title=0x7f0a0006;
        public static final int tracks=0x7f0a00d2;
    }
    public static final class layout {
        public static final int action_item_btn=0x7f030000;
        public static final int action_item_list=0x7f030001;
        public static final int action_item_list_check_row=0x7f030002;
        public static final int action_item_list_row=0x7f030003;
        public static final int action_item_list_text_row=0x7f030004;
        public static final int popup=0x7f030046;
        public static final int quickaction=0x7f030047;
    }
    public static final class string {
        public static final int app_name=0x7f080001;
        public static final int hello=0x7f080000;
        public static final int off=0x7f080003;
        public static final int on=0x7f080002;
    }
    public static final class style {
        public static final int Animations=0x7f090000;
        public static final int Animations_PopDownMenu=0x7f090001;
        public static final int Animations_PopDownMenu_Center=0x7f090002;
        public static final int Animations_PopDownMenu_Left=0x7f090003;
        public static final int Animations_PopDownMenu_Reflect=0x7f090005;
        public static final int Animations_PopDownMenu_Right=0x7f090004;
        public static final int Animations_PopUpMenu=0x7f090006;
        public static final int Animations_PopUpMenu_Center=0x7f090007;
        public static final int Animations_PopUpMenu_Left=0x7f090008;
        public static final int Animations_PopUpMenu_Reflect=0x7f09000a;
        public static final int Animations_PopUpMenu_Right=0x7f090009;
    }
}
