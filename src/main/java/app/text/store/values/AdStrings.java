package app.text.store.values;

/**
 * The ad views' messages, and the name and type of the close icon's resource.
 */
public final class AdStrings {

    private AdStrings() {
    }

    public static String noAdError() {
        return "No ad available";
    }

    public static String imageMissingError() {
        return "Ad image missing";
    }

    public static String closeIconName() {
        return "ad_close";
    }

    public static String closeIconType() {
        return "drawable";
    }
}
