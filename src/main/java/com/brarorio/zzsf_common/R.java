package com.brarorio.zzsf_common;

public final class R {
	public static final class drawable {
		public static final int ic_launcher_andoridcommon=0x7f02003d;
	}

	public static final class string {
		public static final int app_name=0x7f060050;
	}
	
	public static final class style {
        public static final int AppBaseTheme = 0x7f050021;

        public static final int AppTheme = 0x7f050022;
	}
}
