package listener;

/**
 * Told what was tapped on a card of the diary's day list: its add button, its share button, the
 * card itself, or an entry of the card's own list (card position, entry position).
 */
public interface DiaryListener {
    void onAddClick(int position);

    void onShareClick(int position);

    void onRowClick(int position);

    void onSubItemClick(int containerPosition, int itemPosition);
}
