/*
 * Describes a banner by horizontal and vertical alignment, size type and a placement string, and
 * renders these fields as text.
 */
package fi.braretec.framework.ads;

/**
 * Holds the placement and type of a banner.
 */
public final class BannerConfig {

    public enum HAlign {
        LEFT, RIGHT, MIDDLE
    }

    public enum VAlign {
        TOP, BOTTOM
    }

    public enum Type {
        TALL, MEDIUM, LARGE
    }

    private HAlign horizontalAlign;
    private VAlign verticalAlign;
    private Type type;
    private String placement;

    @Override
    public final String toString() {
        // Vertical alignment is printed before horizontal; any field not yet assigned appears as
        // null.
        return "BannerConfig: place[" + verticalAlign + "," + horizontalAlign + "]"
                + " type:" + type + " placement:" + placement;
    }
}
