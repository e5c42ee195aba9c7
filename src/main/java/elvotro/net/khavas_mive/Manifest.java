/*
 * Holds this package's C2D_MESSAGE permission name as a string constant.
 */
package elvotro.net.khavas_mive;

public final class Manifest
{
    public static final class permission {
        public static final String C2D_MESSAGE="elvotro.net.khavas_mive.permission.C2D_MESSAGE";
    }
}
