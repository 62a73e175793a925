/*
 * Shows a flat, ordered array of NAICS codes and descriptions as a lazily expanded JFace tree.
 * Each node is an index range of that array rather than a copied subtree. The content provider
 * splits a node's range into child ranges by code length, and the label provider shows the
 * description at the start of the range. The root range is (-1, data.length), and
 * `getSelectedCode` maps the selected node back to its code.
 */
package org.selsavik.webservices.ui.components;

import java.util.LinkedList;
import java.util.List;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.selsavik.webservices.tools.KeyDescArrayPair;

public class NAICSCodeTree extends ServiceCodesTree {

    public KeyDescArrayPair data;

    private TreeElem rootElem;

    /**
     * NAICS node consists of 'root' and 'next_root'. Root is a place in data array.
     * Next_root holds index of root's next "brother".
     * This definition gives us easy way to determine node's children.
     */
    private class TreeElem {

        int root;

        int next_root; // index of root's next sister

        KeyDescArrayPair data;

        TreeElem(KeyDescArrayPair d, int a, int b) {
            root = a;
            next_root = b;
            data = d;
        }

        public String toString() {
            return data.desc[root];
        }
    }

    private class NAICSContentProvider implements ITreeContentProvider {

        TreeElem treeRoot;

        public Object[] getChildren(Object root) {
            if (!hasChildren(root)) {
                return new Object[0];
            }
            TreeElem t = (TreeElem) root;
            List out = new LinkedList();
            // For the root, n1 is 0.
            int n1 = t.root + 1;
            int len;
            if (n1 == 0) {
                len = 2;
            } else {
                // Children have codes one character longer than their parent's, and top-level
                // codes have two characters.
                len = data.codes[t.root].length() + 1;
            }
            // The entry at n1 always opens the first child, and each later entry of child length
            // closes the open range and opens the next. For example, codes 11, 111, 112, 21 under
            // the root give the children (0,3) and (3,4).
            for (int i = n1 + 1; i != t.next_root; i++) {
                if (data.codes[i].length() == len) {
                    out.add(new TreeElem(t.data, n1, i));
                    n1 = i;
                }
            }
            // Closes the last open child at the parent's end index.
            out.add(new TreeElem(t.data, n1, t.next_root));
            return out.toArray();
        }

        public Object getParent(Object element) {
            return null;
        }

        public boolean hasChildren(Object element) {
            TreeElem t = (TreeElem) element;
            // A range covering more than its own entry has descendants.
            if ((t.next_root - t.root) > 1) {
                return true;
            }
            return false;
        }

        public Object[] getElements(Object inputElement) {
            return getChildren(inputElement);
        }

        public void dispose() {
        }

        public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
            if (newInput != null) {
                treeRoot = (TreeElem) newInput;
            } else {
                treeRoot = null;
            }
        }

    }

    public NAICSCodeTree(Composite parent, KeyDescArrayPair data) {
        super(parent, SWT.NONE);
        this.data = data;
        setLayout(new GridLayout(1, false));
        initTree();
    }

    private void initTree() {
        tree = new TreeViewer(this, SWT.V_SCROLL | SWT.H_SCROLL | SWT.SINGLE
                | SWT.BORDER);
        tree.setContentProvider(new NAICSContentProvider());
        tree.setLabelProvider(new LabelProvider());
        // Index -1 has no entry, so only this root's children are ever labelled.
        rootElem = new TreeElem(data, -1, data.length);
        tree.setInput(rootElem);
    }

    public String getSelectedCode() {
        IStructuredSelection sel = (IStructuredSelection) tree.getSelection();
        if (sel.isEmpty()) {
            return null;
        }
        TreeElem e = (TreeElem) sel.getFirstElement();
        // The start of the range is the node's own entry.
        return data.codes[e.root];
    }
}
