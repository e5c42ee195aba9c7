/*
 * Callbacks from list rows: the id of a tapped item, and an id with its new favourite state.
 */
package elvotro.net.khavas_mive.interfaces;

/**
 * What the list's rows report to their screen.
 */
public interface List_interface {
    void onClicked(int i);

    void onfavclick(int i, boolean is_fav);
}
