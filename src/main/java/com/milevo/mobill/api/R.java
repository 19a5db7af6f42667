package com.milevo.mobill.api;

public final class R {
	public static final class layout {
		public static final int com_toast_iap_main = 0x7f030001;
	}
	public static final class id {
		public static final int com_toast_iap_main_progress_bar = 0x7f06000d;
	}
	public static final class string {
		public static final int com_toast_iap_btn_cancel = 0x7f040000;
		public static final int com_toast_iap_btn_confirm = 0x7f040001;
		public static final int com_toast_iap_btn_no = 0x7f040002;
		public static final int com_toast_iap_btn_yes = 0x7f040003;
		public static final int com_toast_iap_confirm_purchase = 0x7f040004;
		public static final int com_toast_iap_error_authorization = 0x7f040005;
		public static final int com_toast_iap_error_inapp_failed = 0x7f040006;
		public static final int com_toast_iap_error_inapp_initilized_error = 0x7f040007;
		public static final int com_toast_iap_error_network_timeout = 0x7f040008;
		public static final int com_toast_iap_error_server_failed = 0x7f040009;
		public static final int com_toast_iap_error_server_unknown = 0x7f04000a;
		public static final int com_toast_iap_error_unsupported_device = 0x7f04000b;
		public static final int com_toast_iap_error_unsupported_market = 0x7f04000c;
		public static final int com_toast_iap_error_user_cancel = 0x7f04000d;
		public static final int com_toast_iap_notify_purchase_complete = 0x7f04000e;
		public static final int com_toast_iap_title_dialog_purchase = 0x7f04000f;
	}
}
