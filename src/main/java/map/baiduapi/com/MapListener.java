package map.baiduapi.com;

/**
 * Told which row of the map's task menu was tapped (0 for the first task).
 */
public interface MapListener {
    void onMenuItemClick(int position);
}
