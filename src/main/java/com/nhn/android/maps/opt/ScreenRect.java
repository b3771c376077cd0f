/*
 * Axis-aligned integer rectangle stored as a top-left NGPoint and a MapSize, used here for
 * viewport and tile bounds in pixels. Minimum edges are inclusive and maximum edges (position plus
 * size) exclusive. The int-based mutators write into the held point and size objects in place, so
 * any rectangle sharing those objects sees the change.
 */
package com.nhn.android.maps.opt;

import com.nhn.android.maps.maplib.NGPoint;

public class ScreenRect
{
	public NGPoint position;
	public MapSize size;
	
	public ScreenRect(NGPoint position, MapSize size)
	{
		this.position = position;
		this.size = size;
	}
	
	public ScreenRect(int x, int y, int width, int height)
	{
		this(new NGPoint(x, y), new MapSize(width, height));
	}
	
	public ScreenRect(ScreenRect rect)
	{
		// Copies the coordinate values, so the new rectangle shares no objects with rect.
		this(new NGPoint(rect.position.px, rect.position.py), new MapSize(rect.size.width, rect.size.height));
	}
	
	public ScreenRect()
	{
		this(new NGPoint(), new MapSize());
	}
	
	public void reset()
	{
		setPosition(0, 0);
		setSize(0, 0);
	}
	
	/**
	 * Keeps the given object itself; later setPosition(x, y), offsetBy or clampTo calls write into
	 * it.
	 */
	public void setPosition(NGPoint position) 
	{
		this.position = position;
	}
	
	public void setPosition(int x, int y)
	{
		position.px = x;
		position.py = y;
	}
	
	public void setSize(MapSize size)
	{
		this.size = size;
	}
	
	/**
	 * Strict comparisons mean rectangles that only touch along an edge do not intersect.
	 */
	public boolean intersects(ScreenRect rect)
	{
		return getMaxX() > rect.getMinX() && getMaxY() > rect.getMinY() &&
			rect.getMaxX() > getMinX() && rect.getMaxY() > getMinY();
	}
	
	public int getWidth()
	{
		return size.width;
	}
	
	/**
	 * Returns 0 unless intersects is true; e.g. (0,0,10,10) and (5,5,10,10) overlap from 5 to 10
	 * on each axis, giving 25.
	 */
	public int intersectionArea(ScreenRect rect)
	{
		int result = 0;
		if (intersects(rect))
		{
			int left = Math.max(rect.getMinX(), getMinX());
			int top = Math.max(rect.getMinY(), getMinY());
			int right = Math.min(rect.getMaxX(), getMaxX());
			int bottom = Math.min(rect.getMaxY(), getMaxY());
			result = (right - left) * (bottom - top);
		}
		return result;
	}
	
	public void setSize(int width, int height)
	{
		size.width = width;
		size.height = height;
	}
	
	/**
	 * Integer halving: a width of 321 leaves 160 pixels left of point.
	 */
	public void centerOn(NGPoint point)
	{
		position.px = point.px - (size.width / 2);
		position.py = point.py - (size.height / 2);
	}
	
    /**
     * Shifts the rectangle, never resizing it, to fit inside [0, size); e.g. a 40-wide rectangle
     * at x 80 in bounds 100 wide moves to x 60. The final checks pin it to 0 when it is larger
     * than the bounds.
     */
    public void clampTo(MapSize size)
    {
        if (position.px < 0)
            position.px = 0;
        if (position.py < 0)
            position.py = 0;
        
        if (position.px + this.size.width >= size.width)
            position.px = size.width - this.size.width;
        if (position.py + this.size.height >= size.height)
            position.py = size.height - this.size.height;
        
        if (position.px < 0)
            position.px = 0;
        if (position.py < 0)
            position.py = 0;
    }
    
    /**
     * Subtracts, so a positive offset moves the rectangle left and up.
     */
    public void offsetBy(NGPoint offset)
    {
        position.px -= offset.px;
        position.py -= offset.py;
    }
    
    public boolean hasSize(int width, int height)
    {
        return width == size.width && height == size.height;
    }
    
    /**
     * Computes the same overlap as intersectionArea but stores it in this rectangle; returns false
     * and leaves the rectangle unchanged when there is none.
     */
    public boolean intersect(ScreenRect other)
    {
    	boolean result = false;
    	if (intersects(other))
    	{
			int left = Math.max(other.getMinX(), getMinX());
			int top = Math.max(other.getMinY(), getMinY());
			int right = Math.min(other.getMaxX(), getMaxX());
			int bottom = Math.min(other.getMaxY(), getMaxY());
			position.px = left;
			position.py = top;
			size.width = right - left;
			size.height = bottom - top;
			result = true;
    	}
    	return result;
    }

	public int getX()
	{
		return position.px;
	}
	
	public int getY()
	{
		return position.py;
	}
	
	/**
	 * Positive values shrink the rectangle by dx and dy on each side; e.g. inset(2, 0) on width 10
	 * at x 0 gives x 2 and width 6.
	 */
	public void inset(int dx, int dy)
	{
		position.px += dx;
		position.py += dy;
		size.width -= dx * 2;
		size.height -= dy * 2;
	}
	
	/**
	 * Maximum edges are excluded, so a 10-wide rectangle at 0 contains x 0 to 9.
	 */
	public boolean contains(int x, int y)
	{
		return x >= getMinX() && x < getMaxX() && y >= getMinY() && y < getMaxY();
	}
	
	public int getMinX()
	{
		return position.px;
	}

	public int getMinY()
	{
		return position.py;
	}

	public int getMaxX()
	{
		return position.px + size.width;
	}

	public int getMaxY()
	{
		return position.py + size.height;
	}

	public int getRightEdge()
	{
		return position.px + size.width;
	}

	public int getBottomEdge()
	{
		return position.py + size.height;
	}

	public int getCenterX()
	{
		return position.px + (size.width / 2);
	}

	public int getCenterY()
	{
		return position.py + (size.height / 2);
	}

	public int getHeight()
	{
		return size.height;
	}

	/**
	 * Returns a new rectangle of the same size; this one is not moved.
	 */
	public ScreenRect createCenteredAt(NGPoint pt)
	{
		return new ScreenRect(pt.px - (size.width / 2), pt.py - (size.height / 2), size.width, size.height);
	}
}
