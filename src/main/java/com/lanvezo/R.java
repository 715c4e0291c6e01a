package com.lanvezo;

public final class R {
	public static final class drawable {
		public static final int icon = 0x7f02002f;
		public static final int mf_splash = 0x7f020030;
	}

	public static final class id {
		public static final int button1 = 0x7f040028;
		public static final int editText1 = 0x7f040027;
		public static final int game_gl_surfaceview = 0x7f040026;
		public static final int imageview1 = 0x7f040029;
	}

	public static final class layout {
		public static final int game_demo = 0x7f03000f;
		public static final int mf_splash_screen = 0x7f030010;
	}

	public static final class string {
		public static final int app_name = 0x7f07001d;
		public static final int ime_ok_text = 0x7f07001e;
	}
}
