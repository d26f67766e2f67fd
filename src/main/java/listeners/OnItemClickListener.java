package listeners;

import listener.OverviewListener;

/**
 * The overview's row click, as its list builds it; the row holders take it as their
 * OverviewListener.
 */
public interface OnItemClickListener extends OverviewListener {
    void onItemClick(int position);

    @Override
    default void onRowClick(int position) {
        onItemClick(position);
    }
}
