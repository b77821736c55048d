/*
 * Keeps a cursor over a list, starting at 0, for subclasses to step through with next and
 * previous.
 */
package com.ralvitec.evaluation.service.helper;

import java.util.List;

public class ListNavigator<T>
{
    private List<T> items;
    private int position = 0;

    protected ListNavigator()
    {
        
    }
    
    public T getItem(int position)
    {
        return null != items
                && position >= 0
                && position < items.size() ? items.get(position) : null;
    }

    protected void setItems(List<T> items)
    {
        this.items = items;
    }

    protected T next()
    {
        // The cursor moves only when the neighbour exists and is not null. With [a, b] at 0, next
        // returns b and moves to 1; a second call returns null and the cursor stays.
        return null != getItem(position + 1) ? getItem(++position) : null;
    }

    protected T previous()
    {
        return null != getItem(position - 1) ? items.get(--position) : null;
    }

    protected T current()
    {
        return getItem(position);
    }

    protected int getPosition()
    {
        return position;
    }

    public List<T> getItems()
    {
        return items;
    }
}
