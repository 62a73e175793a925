/*
 * Shows the workspace's Java model in a tree, filtered so that only Java projects and source
 * package roots appear. okPressed stores the viewer selection before the dialog closes. getResult
 * then turns it into a one-element array holding the file-system location of the chosen project or
 * source folder. It returns null when nothing was selected, on cancel, or if the source folder's
 * resource cannot be resolved.
 */
package org.selsavik.webservices.ui.dialogs;

import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IPath;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.IPackageFragmentRoot;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.jdt.ui.JavaElementLabelProvider;
import org.eclipse.jdt.ui.JavaElementSorter;
import org.eclipse.jdt.ui.StandardJavaElementContentProvider;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.dialogs.SelectionDialog;

/**
 * Dialog that hosts JDT Java model content and selection providers with suitable filters
 * to select source folder or project
 */

public class SourceFolderSelectionDialog extends SelectionDialog {
	/**
	 * Kept so getResult can show its error dialog over the parent shell.
	 */
	Shell parent;
	TreeViewer viewer;
	/**
	 * Null until OK is pressed, so getResult returns null after a cancel.
	 */
	IStructuredSelection selection;
	
	public SourceFolderSelectionDialog(Shell parent) {
		super(parent);
		this.parent = parent;
		setTitle("Select source folder");
	}
	
	protected Control createDialogArea(Composite parent) {
		Composite c = (Composite)super.createDialogArea(parent);
		viewer = new TreeViewer(c, SWT.SINGLE|SWT.BORDER);
		StandardJavaElementContentProvider provider = new StandardJavaElementContentProvider();
		viewer.setContentProvider(provider);
		ILabelProvider labelProvider = new JavaElementLabelProvider(JavaElementLabelProvider.SHOW_DEFAULT);
		viewer.setLabelProvider(labelProvider);
		// The input is the Java model of the workspace root, so the tree's top-level entries are
		// Java projects.
		viewer.setInput(JavaCore.create(ResourcesPlugin.getWorkspace().getRoot()));
		c.setLayout(new GridLayout(1, false));
		GridData gd = new GridData();
		gd.widthHint = 300;
		gd.heightHint = 300;
		viewer.getControl().setLayoutData(gd);
		
		setupViewer();
		
		return c;
	}

	/**
	 * Setup viewer - add sorter and filter to make sure that
	 * only source folders could be selected
	 */
	private void setupViewer() {
		viewer.setSorter(new JavaElementSorter());
		viewer.addFilter(new ViewerFilter() {
			// Keeps projects and source-kind package roots; binary roots, packages and other
			// elements are hidden, and a Java model error hides the element too.
			public boolean select(Viewer v, Object parent, Object elem) {
				if (elem instanceof IJavaProject)
					return true;
				if (elem instanceof IPackageFragmentRoot) {
					try {
						if (((IPackageFragmentRoot)elem).getKind() == IPackageFragmentRoot.K_SOURCE) {
							return true;
						}
						else return false;
					} catch (JavaModelException e) {
						return false;
					}
				}
				return false;
			}
		});
	}
	
	/**
	 * @return object[] - array of size 1, holding IPath pointing to selected folder
	 */
	public Object[] getResult() {
		// nothing selected
		if (selection == null || selection.isEmpty())
			return null;
		// The viewer is single-select, so only the first element is used.
		Object[] sel = selection.toArray();
		IPath[] p = new IPath[1];
		if (sel[0] instanceof IJavaProject) {
			IJavaProject proj = (IJavaProject)sel[0];
			// The project's location is an absolute file-system path, not a workspace path.
			p[0] = proj.getProject().getLocation();
		} else {
			// source folder
			IPackageFragmentRoot r = (IPackageFragmentRoot)sel[0];
			try {
			// The filter admits only projects and source roots, so anything that is not a project
			// is a source root. Its underlying folder resource supplies the location.
			p[0] = r.getCorrespondingResource().getLocation();
			} catch (JavaModelException e) {
				MessageDialog.openError(parent, "Internal error", "Problem with selected resource");
				return null;
			}
		}
		
		return p;
	}
	
	protected void okPressed() {
		// The selection is read here because the viewer is disposed once super.okPressed closes
		// the dialog.
		selection = (IStructuredSelection)viewer.getSelection();
		super.okPressed();
	}
}
