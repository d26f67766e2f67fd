/*
 * Holds one segment: its x and y position, which start at 0, a Path and a Region, which stay null
 * until set. The Region has a setter but no getter.
 */
package path.segments;

import android.graphics.Path;
import android.graphics.Region;

public class Segment {
    private float x = 0, y = 0;
    private Path path;
    private Region region;

    public Path getPath()
    {
        return path;
    }
    public float getX()
    {
        return x;
    }
    public float getY()
    {
        return y;
    }
    public void setPath(Path path)
    {
        this.path = path;
    }
    public void setRegion(Region region) { this.region = region; }
    public void setX(float x)
    {
        this.x = x;
    }
    public void setY(float y)
    {
        this.y = y;
    }
}
