package listener;

/**
 * Told when a row of the overview list is tapped, with the row's adapter position.
 */
public interface OverviewListener {
    void onRowClick(int position);
}
