package unnamed;

import com.priberex.utils.Node;

import java.util.Hashtable;
import java.util.Vector;

public final class DynamicArray {
    private Vector items = new Vector();

    public final Object get(int i) {
        return items.elementAt(i);
    }

    public final void set(Object n, int i) {
        items.insertElementAt(n, i);
    }
    
    public final void setProperty(Object val, int i, String Type) {
    	Node tmpNode = (Node) items.elementAt(i); 
    	if (Type == "name") (tmpNode).name = (String) val; 
    	else if (Type == "attributes") (tmpNode).attributes = (Hashtable) val; 
    	else if (Type == "contents") (tmpNode).contents = (DynamicArray) val; 
    	else if (Type == "value") (tmpNode).value = (String) val; 
    }
    
    public final int size() {
        return items.size();
    }

    
    
    
    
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
