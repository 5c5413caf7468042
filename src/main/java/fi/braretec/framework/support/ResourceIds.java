/*
 * Four public static integer constants; as compile-time constants, their values are inlined into
 * the code that uses them.
 */
package fi.braretec.framework.support;

public final class ResourceIds {
    public static final int firstResId = 0x7f030015;
    public static final int fourthResId = 0x7f030018;
    public static final int secondResId = 0x7f030016;
    public static final int thirdResId = 0x7f030017;
}
