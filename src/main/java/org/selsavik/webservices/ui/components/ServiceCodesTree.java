package org.selsavik.webservices.ui.components;

import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Tree;

/**
 * UDDI taxonomy tree. Should be able to handle both NAICS and Other code system
 * trees.
 */
public abstract class ServiceCodesTree extends Composite {

    /** Tree viewer with code hierarchy */
    protected TreeViewer tree;

    protected Composite parent;

    public ServiceCodesTree(Composite parent, int style) {
        super(parent, style);
        // Kept so subclasses can reach the container.
        this.parent = parent;
    }

    public abstract String getSelectedCode();

    public Tree getTreeControl() {
        // Valid only after a subclass has created the tree viewer.
        return tree.getTree();
    }
}
