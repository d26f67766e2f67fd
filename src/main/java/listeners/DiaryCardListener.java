package listeners;

import listener.DiaryListener;

/**
 * The diary cards' taps, as the day list builds them; the card holders take it as their
 * DiaryListener.
 */
public interface DiaryCardListener extends DiaryListener {
    void onItemClick(int containerPosition, int menuItemId);

    void onCardClick(int position);

    @Override
    default void onSubItemClick(int containerPosition, int itemPosition) {
        onItemClick(containerPosition, itemPosition);
    }

    @Override
    default void onRowClick(int position) {
        onCardClick(position);
    }
}
