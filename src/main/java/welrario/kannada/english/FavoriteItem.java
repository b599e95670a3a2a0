package welrario.kannada.english;

/**
 * One entry of the favorite and history lists in AppData.
 */
public class FavoriteItem {
}
