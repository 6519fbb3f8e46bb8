/*
 * Serves strings, each wrapped in a ListItemInfo, to Swing lists and combo boxes. The strings come
 * either from one column of a DB.Result, held in a growable list, or from a fixed array built from
 * a String array or list. usingArray selects which store getElementAt, getSize, indexOf and
 * contains read. The selection is kept apart from the elements and need not be one of them.
 */
package com.calnovio.ajl.gui;

import com.calnovio.ajl.DB;
import com.calnovio.ajl.HashObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.AbstractListModel;
import javax.swing.ComboBoxModel;
import javax.swing.MutableComboBoxModel;

public class ResultListModel extends AbstractListModel  implements ComboBoxModel,
MutableComboBoxModel {

    /**
     * Index of the result column that supplies the items. Each value is cast to String, so a
     * non-string column throws ClassCastException.
     */
    private int col;
    private ListItemInfo selection;
    private List<ListItemInfo> items;
    private Object[] arrItems;
    /**
     * Set by both array constructors; the result constructor leaves it false and fills items
     * instead.
     */
    private boolean usingArray;

    public ResultListModel(DB.Result res,int col) {
        this.col = col;
        items=new ArrayList(res.size());
        for(HashObject obj:res)
           items.add(new ListItemInfo((String)obj.get(this.col)));
        fireIntervalAdded(this,0,res.size()-1);
    }
    
    public ResultListModel(String[] items) {
        // Array mode leaves items null, so the mutators apply only to result-backed models.
        usingArray=true;
        arrItems = new Object[items.length];
        for(int i=0;i<items.length;i++)
           arrItems[i]=new ListItemInfo(items[i]);
           fireIntervalAdded(this,0,items.length-1);
    }
    
    public ResultListModel(List<String> items) {
        usingArray=true;
        arrItems = new Object[items.size()];
        for(int i=0;i<items.size();i++)
           arrItems[i]=new ListItemInfo(items.get(i));
           fireIntervalAdded(this,0,items.size()-1);
    }

    @Override
    public Object getElementAt(int index) {
        return usingArray ? arrItems[index] : items.get(index);
    }

    @Override
    public int getSize() {
        return usingArray ? arrItems.length : items.size();
    }

    @Override
    public Object getSelectedItem() {
        return selection;
    }

    @Override
    public void setSelectedItem(Object anItem) {
        // Typed text (a String) is wrapped, as addElement does; otherwise a ListItemInfo or null.
        selection = anItem instanceof String ? new ListItemInfo((String) anItem) : (ListItemInfo) anItem;
        // tells the combo, which paints the selection on its face
        fireContentsChanged(this, -1, -1);
    }

    @Override
    public void addElement(Object anObject) {
        // Only String arguments are accepted; anything else fails the cast.
        items.add(new ListItemInfo((String)anObject));
        fireIntervalAdded(this, items.size() - 1, items.size() - 1);
    }

    @Override
    public void insertElementAt(Object anObject, int index) {
        // index may range from 0 to the current size. Outside that range the List throws
        // IndexOutOfBoundsException before any event fires.
        items.add(index, new ListItemInfo((String)anObject));
        fireIntervalAdded(this, index, index);
    }

    @Override
    public void removeElement(Object anObject) {
        // The position is taken before removal so the event can report where the element was. If
        // nothing matches, indexOf gives -1, remove returns false and no event fires.
        int index = items.indexOf(anObject);
        if (items.remove(anObject))
            fireIntervalRemoved(this, index, index);
    }

    @Override
    public void removeElementAt(int index) {
        // An invalid index throws from List.remove before the event, so listeners hear only of
        // real removals.
        items.remove(index);
        fireIntervalRemoved(this, index, index);
    }
    
    /**
     * Scans the items in order and returns the index of the first matching text; e.g. texts a, b,
     * b give 1 for b. It returns -1 when nothing matches, including when value is null.
     */
    public int indexOf(String value) {
        boolean exists=false;
        int index=0;
        for (Object item : usingArray ? Arrays.asList(arrItems) : items) {
            if (((ListItemInfo) item).getText().equals(value)) {
            exists=true;
            break;
            }
            index++;
        }
        return exists ? index : -1;
    }
    
    public boolean contains(String value) {
        boolean result=false;
        for (Object item : usingArray ? Arrays.asList(arrItems) : items) {
            if (((ListItemInfo) item).getText().equals(value)) {
            result=true;
            break;
            }
        }
        return result;
    }
}
