/*
 * Keeps Segments in insertion order, together with a current-item index and a running total of y
 * values. addSegment may move the index to the new segment, removeFirst shifts it so it keeps
 * pointing at the same item, and selectLast jumps to the end. Capacity and the paused, looping and
 * visible flags are only stored and returned.
 */
package path.segments;

import java.util.ArrayList;

public class SegmentList {
    /**
     * Raw list, so each element is cast to Segment when read.
     */
    private ArrayList items = new ArrayList();
    private int capacity;
    private boolean paused = false;
    private boolean looping = false;
    private boolean visible = true;
    private int currentIndex = 0;
    private float totalLength = 0;

    /**
     * The index moves to the new segment when its y is at least the current one's, and the total
     * counts y for every segment after the first. For y values 5, 3 and 8: the index goes 0, 0, 2
     * and the total goes 0, 3, 11. On the first add, the comparison is with the new segment
     * itself, so the index is 0.
     */
    public void addSegment(Segment segment) {
        items.add(segment);
        if (segment.getY() >= ((Segment)items.get(currentIndex)).getY())
        {
            currentIndex = items.size() - 1;
        }
        if (items.size() > 1)
        {
            totalLength += segment.getY();
        }
    }
    public int getCapacity() { return capacity; }
    public Segment current() { return (Segment)items.get(currentIndex); }
    public Segment getItem(int index) { return (Segment)items.get(index); }
    public ArrayList getItems() { return items; }
    public int getCount() { return items.size(); }
    public boolean isPaused() { return paused; }
    public boolean isLooping() { return looping; }
    public boolean isVisible() { return visible; }
    /**
     * The index drops by one so it keeps pointing at the same segment. If the removed first item
     * was the current one, the new first item becomes current. Removing the only item leaves the
     * index at -1.
     */
    public void removeFirst() {
        items.remove(0);
        if (currentIndex > 0) currentIndex--;
        if (currentIndex >= items.size()) currentIndex = items.size() - 1;
    }
    public void setCapacity(int capacity) { this.capacity = capacity; }
    public void selectLast() { currentIndex = items.size() - 1; }
    public void setPaused(boolean paused) { this.paused = paused; }
    public void setLooping(boolean looping) { this.looping = looping; }
    public void setVisible(boolean visible) { this.visible = visible; }
}
