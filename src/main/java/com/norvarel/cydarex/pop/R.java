package com.norvarel.cydarex.pop;

public final class R {

	/**
	 * <p>
	 * 字符串资源
	 * </p>
	 */
	public static final class string {

		public static final int app_name = 0x7f0d0020;

		private string() {
		}
	}

}
