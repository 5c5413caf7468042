/*
 * Holds a fixed set of accessibility action constants, each wrapping an object built by f.a from a
 * single-bit action id, from 1 doubling up to 2097152.
 */
package android.support.v4.view.a;

public final class g {
	/**
	 * Kept as Object because the value comes from f.a and is used only through it.
	 */
	final Object w;
	public static final g a = new g(1, null);
	public static final g b = new g(2, null);
	public static final g c = new g(4, null);
	public static final g d = new g(8, null);
	public static final g e = new g(16, null);
	public static final g f_3 = new g(32, null);
	public static final g g = new g(64, null);
	public static final g h = new g(128, null);
	public static final g i = new g(256, null);
	public static final g j = new g(512, null);
	public static final g k = new g(1024, null);
	public static final g l = new g(2048, null);
	public static final g m = new g(4096, null);
	public static final g n = new g(8192, null);
	public static final g o = new g(16384, null);
	public static final g p = new g(32768, null);
	public static final g q = new g(65536, null);
	public static final g r = new g(131072, null);
	public static final g s = new g(262144, null);
	public static final g t = new g(524288, null);
	public static final g u = new g(1048576, null);
	public static final g v = new g(2097152, null);

	/**
	 * The label argument is not forwarded, so every constant is built with a null label.
	 */
	private g(int actionId, CharSequence label) {
		this(f.a.a(actionId, null));
	}

	private g(Object action) {
		this.w = action;
	}
}
