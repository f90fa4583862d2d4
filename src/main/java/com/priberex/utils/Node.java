package com.priberex.utils;

import java.util.Hashtable;

import unnamed.DynamicArray;

/**
 * The Xparse nodes output by Xparse are instances of the Node class.
 */
public class Node {
    /** 
     * A node has a type.  The type is one of:  "element", "chardata",
     * "comment", or "pi" (for "Processing Instruction").  The type of a 
     * node determines which of the fields will be present;
     * this boils down to: only nodes of type "element" will have 
     * attributes and contents; only nodes of type "chardata", "comment",
     * or "pi" will have a value.
     */
    public String type; 

    /** 
     * The "name" field is set to the qualified XML-style name of the <br>
     * element represented by the node - for example, if the element is
     * &lt;x:foo&gt; then the name field will be set to "x:foo".
     * (Check that the node is an element before trying to read the name.)
     */
    public String name; 

    /** 
     * For character data ("chardata"), comment, or PI ("processing 
     * instruction") nodes, the contents of the textual representation
     * of the node.  CDATA sections become "chardata" nodes of their own.
     */
    public String value; 

    /**
     * A hash of all of the attributes of an element.  The keys are the 
     * qualified XML-style names of the attributes.  The values are the
     * values of the attributes, with entity references already unescaped. 
     * (Check that the node is an element before trying to read 
     * attributes.
     */
    public Hashtable attributes;

    /**
     * The contents of the node, that is, the elements or character data
     * inside the node.  This array presents both the textual ("chardata")
     * content, comments, PIs and CDATA sections in their correct locations
     * with respect to any other elements.
     */
    public DynamicArray contents;

    /**
     * Element nodes get a "uid" number when they are created, counted
     * from zero for each parse.
     */
    public int uid;

    public DynamicArray index;

    /**
     * Creates a new element node, assigns it a uid, and registers it in Xparse's global registry.
     */
    public static Node createRegisteredElement() {
        Node n = new Node();
        n.type = "element";
        n.name = new String();
        n.attributes = new Hashtable();
        n.contents = new DynamicArray();
        n.uid = Xparse.uidCounter++;
        Xparse.nodeRegistry.set(n, n.uid);
        return n;
    }
    public static Node createElement() {
        return Node.createRegisteredElement();
    }
    public static Node createChardata() {
        Node n = new Node();
        n.type = "chardata";
        n.value = new String();
        return n;
    }
    public static Node createPi() {
        Node n = new Node();
        n.type = "pi";
        n.value = new String();
        return n;
    }
    public static Node createComment() {
        Node n = new Node();
        n.type = "comment";
        n.value = new String();
        return n;
    }
    /**
     * A convenience method for getting the textual content of "&lt;...&gt;" without the tags themselves
     */
    public String getCharacters() {
        Node n = (Node) this.contents.get(0);
        return n.value;
    }
    /* search for a descendent judging by the selector:  You can specify a deep search with pathByName: name0/name1/name2.  The indices array gives, for each level, which matching child to take (1 for the first). */
    public Node find(String pathByName, int[] indices) {
        Node returnNode = this;
        //    traverse path
        DynamicArray names = new DynamicArray();
        names.explode(pathByName, "/");
        for (int i = 0; i < names.size(); i++) {
            String name = (String) names.get(i);
            returnNode = Node.findNthChild(returnNode, name, indices[i]);
            if (returnNode == null) {
                return null;
            }
        }
        return returnNode;
    }

    /* returns the findInstance-th child whose name, without namespace prefix, equals name; null if there is none */
    public static Node findNthChild(Node n, String name, int findInstance) {
        DynamicArray ary = n.contents;
        int i = 0;
        int instance = 0;
        Node t;
        if (ary.size() == 0) {
            return null;
        }
        do {
            t = (Node) ary.get(i);
            String tname = (t.name != null) ? t.name : "";
            int colon = tname.indexOf(':');
            String shortName = (colon == -1) ? tname : tname.substring(colon + 1);
            if (name.equals(shortName)) {
                instance++;
            }
            i++;
        } while (i < ary.size() && instance < findInstance);

        if (instance == findInstance) {
            return t;
        }
        return null;
    }
}
