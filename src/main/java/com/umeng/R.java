package com.umeng;

public final class R {
	private R() {
	}
	public static final class id {
		private id() {
		}

		public static final int root = 0x7f090506;
		public static final int progress_bar_parent = 0x7f0904af;
		public static final int umeng_back = 0x7f090762;
		public static final int umeng_del = 0x7f090763;
		public static final int umeng_web_title = 0x7f09076f;
		public static final int webView = 0x7f0907a7;
		public static final int umeng_socialize_share_titlebar = 0x7f09076b;
		public static final int umeng_title = 0x7f09076e;
		public static final int socialize_image_view = 0x7f090573;
		public static final int socialize_text_view = 0x7f090574;
		public static final int umeng_socialize_share_word_num = 0x7f09076c;
		public static final int umeng_socialize_share_bottom_area = 0x7f090769;
		public static final int umeng_share_icon = 0x7f090766;
		public static final int umeng_socialize_follow = 0x7f090767;
		public static final int umeng_socialize_follow_check = 0x7f090768;
		public static final int umeng_share_btn = 0x7f090765;
		public static final int umeng_image_edge = 0x7f090764;
		public static final int umeng_socialize_share_edittext = 0x7f09076a;
		public static final int umeng_socialize_titlebar = 0x7f09076d;
	}
	public static final class style {
		private style() {}
		
		public static final int umeng_socialize_popup_dialog = 0x7f12030c;
		public static final int Theme_UMDefault = 0x7f120205;
	}
	public static final class layout {
		private layout() {
		}
		public static final int umeng_socialize_share = 0x7f0c0259;
		public static final int umeng_socialize_oauth_dialog = 0x7f0c0258;
		public static final int socialize_share_menu_item = 0x7f0c0238;
	}	
	public static final class string {
		private string() {
		}

		public static final int umeng_socialize_sharetotencent = 0x7f1101e5;
		public static final int umeng_socialize_sharetolinkin = 0x7f1101e2;
		public static final int umeng_socialize_sharetorenren = 0x7f1101e3;
		public static final int umeng_socialize_sharetodouban = 0x7f1101e1;
		public static final int umeng_socialize_sharetosina = 0x7f1101e4;
		public static final int umeng_socialize_sharetotwitter = 0x7f1101e6;
		public static final int app_name = 0x7f110027;
	}	
	public static final class drawable {
		private drawable() {
		}
		public static final int umeng_socialize_share_video = 0x7f0802b3;
		public static final int umeng_socialize_copy = 0x7f0802a9;
		public static final int umeng_socialize_back_icon = 0x7f0802a7;
		public static final int umeng_socialize_edit_bg = 0x7f0802ac;
		public static final int umeng_socialize_copyurl = 0x7f0802aa;
		public static final int umeng_socialize_share_music = 0x7f0802b2;
		public static final int umeng_socialize_share_web = 0x7f0802b4;
		public static final int umeng_socialize_menu_default = 0x7f0802ae;
		public static final int umeng_socialize_delete = 0x7f0802ab;
		public static final int umeng_socialize_btn_bg = 0x7f0802a8;
		public static final int umeng_socialize_more = 0x7f0802af;
	}	
}
