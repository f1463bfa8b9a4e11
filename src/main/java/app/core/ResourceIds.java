/*
 * Holds three int resource identifiers, for a title, subtitle and icon, each set once in the
 * static initializer.
 */
package app.core;

public abstract class ResourceIds {
    public static final int SUBTITLE_ID;
    public static final int TITLE_ID;
    public static final int ICON_ID;

    static {
        TITLE_ID = 2131362700;
        SUBTITLE_ID = 2131363647;
        ICON_ID = 2131364088;
    }
}
