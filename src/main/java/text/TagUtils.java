package text;

/**
 * Helpers for language tags.
 */
public class TagUtils {

    /**
     * Turns a tag written with the given separator into the BCP 47 form that
     * Locale.forLanguageTag reads, e.g. "kn_IN" with "_" gives "kn-IN".
     */
    public static String normalize(String tag, String separator) {
        // Literal, every occurrence: "a_b_c" with "_" gives "a-b-c".
        return tag.replace(separator, "-");
    }
}
