/*
 * Keeps a growable list of objects, some of them Node elements, and splits a string into it or
 * joins its items back into one string with a delimiter.
 */
package unnamed;

import com.priberex.utils.Node;

import java.util.Hashtable;
import java.util.Vector;

public final class DynamicArray {
    private Vector items = new Vector();

    public final Object get(int i) {
        return items.elementAt(i);
    }

    /**
     * set inserts at i and moves later items up, rather than replacing the item there.
     */
    public final void set(Object n, int i) {
        items.insertElementAt(n, i);
    }
    
    public final void setProperty(Object val, int i, String type) {
    	Node node = (Node) items.elementAt(i); 
    	if (type == "name") node.name = (String) val; 
    	else if (type == "attributes") node.attributes = (Hashtable) val; 
    	else if (type == "contents") node.contents = (DynamicArray) val; 
    	else if (type == "value") node.value = (String) val; 
    }
    
    public final int size() {
        return items.size();
    }

    
    
    
    
    /**
     * explode clears the list first and keeps empty pieces: "a,,b" with "," gives "a", "", "b",
     * and a string with no delimiter gives one item.
     */
    public final void explode(String str, String delim) {
        items.removeAllElements();
        int di = delim.length();
        int i = 0, oi = 0;

        while ((i = str.indexOf(delim, oi)) != -1) {
            items.addElement(str.substring(oi,i));
            oi = i + di;
        }
        items.addElement(str.substring(oi));
    }
 
    public final String join(String delim) {
        StringBuffer sb = new StringBuffer();
        int size = items.size();
        int i = 0;

        while (i < size) {
            sb.append(items.elementAt(i++));
            if (i < size) {
                sb.append(delim);
            }
        }
        return sb.toString();
    }
    
}
