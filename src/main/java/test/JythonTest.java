package test;

import java.util.Vector;

import org.python.core.PyList;

/**
 * The <code>JythonTest</code> class prints a <code>PyList</code>
 * filled from a vector of integers.
 */
public class JythonTest{

    public static void main(String args[]) {
	Vector<Object> nbs = new Vector<Object>();
	nbs.add(1);
	nbs.add(2);
	nbs.add(3);
	nbs.add(4);
	PyList list = new PyList();
	// The Integers 1 to 4 are added in order, so the list prints as [1, 2, 3, 4].
	for (Object res : nbs) {
	    list.add(res);
	}
	System.out.println(list);
    }
} // fin de JythonTest
