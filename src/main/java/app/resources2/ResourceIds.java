/*
 * Public static, reassignable copies of three R.id resource identifiers.
 */
package app.resources2;

public abstract class ResourceIds {

    public static int titleId = R.id.title;
    public static int subtitleId = R.id.subtitle;
    public static int iconId = R.id.icon_id;
}
