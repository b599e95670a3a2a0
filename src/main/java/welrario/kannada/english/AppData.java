/*
 * Shared defaults and state in public static fields, read and changed directly from other classes.
 */
package welrario.kannada.english;

import java.util.ArrayList;

public class AppData {

    public static String defaultLang1 = "en";
    public static String defaultLang2 = "kn";
    public static int textSizeSp = 18;
    public static String pendingText = "";

    public static ArrayList<FavoriteItem> favoriteItems;
    public static ArrayList<FavoriteItem> historyItems;

    public static String defaultLocale1 = "en";
    public static String defaultLocale2 = "kn-IN";

    /**
     * Starting at 2, the first interstitial comes on the sixth step: the fifth step preloads and
     * the sixth shows.
     */
    public static int interstitialCounter = 2;
}
