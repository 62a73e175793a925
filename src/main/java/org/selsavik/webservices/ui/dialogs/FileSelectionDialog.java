/*
 * Lets the user pick one workspace file whose extension matches a given list, from a tree rooted
 * at the workspace root. The tree uses workbench content and label providers, a Java element
 * sorter, and a filter that hides dot-named resources and closed projects, keeps folders, and
 * keeps files only by extension. okPressed captures the tree selection and closes the dialog only
 * when the first selected element is a file, and getResult returns that captured selection.
 */
package org.selsavik.webservices.ui.dialogs;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.jdt.ui.JavaElementSorter;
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
import org.eclipse.ui.model.BaseWorkbenchContentProvider;
import org.eclipse.ui.model.WorkbenchLabelProvider;
import org.selsavik.webservices.WebServicesPlugin;

/**
 * Component for selecting file from project.
 */
public class FileSelectionDialog extends SelectionDialog {

	Shell parent;
	TreeViewer viewer;
	IStructuredSelection selection;
	
	/**
	 * Extensions are given without the dot and compared exactly with compareTo, so {"wsdl"}
	 * accepts a.wsdl but not a.WSDL.
	 */
	String[] ext_mask;
	
	public FileSelectionDialog(Shell parent,String[] ext_mask) {
		super(parent);
		this.parent = parent;
		setTitle("Select file");
		this.ext_mask = ext_mask;
	}

	/**
	 * @see Dialog#createDialogArea(Composite)
	 */
	protected Control createDialogArea(Composite parent) {
		Composite c = (Composite)super.createDialogArea(parent);
		
		viewer = new TreeViewer(c,SWT.BORDER|SWT.SINGLE);
		BaseWorkbenchContentProvider provider = new BaseWorkbenchContentProvider();
		viewer.setContentProvider(provider);
		WorkbenchLabelProvider provider1 = new WorkbenchLabelProvider();
		viewer.setLabelProvider(provider1);
		viewer.setInput(
			WebServicesPlugin.getWorkspace().getRoot()
		);
		
		c.setLayout(new GridLayout(1,false));
		GridData gd = new GridData();
		gd.widthHint = 300;
		gd.heightHint = 300;
		viewer.getControl().setLayoutData(gd);

		setupViewer();
		
		return c;
	}

	/**
	 * Make needed setup on viewer
	 */
	private void setupViewer() {
		viewer.setSorter(new JavaElementSorter());
		viewer.addFilter(
			new ViewerFilter() {
				// The dot-name test runs first for every resource, so a folder such as .settings
				// is hidden before the folder rule could keep it. Folders are kept even if they
				// hold no matching file, files without an extension are rejected, and any element
				// that is not a project, folder or file is excluded.
				public boolean select(Viewer v, Object parent, Object elem) {
					// first exclude .* folders/files
					if(elem instanceof IResource) {
						IResource res = (IResource)elem;
						if( res.getName().charAt(0) == '.' ) return false;
					}
					
					// next projects
					if( elem instanceof IProject ) {
						IProject p = (IProject)elem;
						if( p.isOpen() ) return true;
						return false;						
					}
					
					// next folders
					if( elem instanceof IFolder ) {
						return true;
					}
					
					if( elem instanceof IFile ) {
						IFile f = (IFile)elem;
						String ext = f.getFileExtension();
						if( ext == null ) return false;
						for( int i=0;i<ext_mask.length;i++ )
							if( ext.compareTo(ext_mask[i])==0 ) return true;
						return false;
					}
					
					// exclude unknown elements
					return false;
				}
			}
		);
	}

	/**
	 * @return selected IFile
	 * @see SelectionDialog#getResult()
	 */
	public Object[] getResult() {
		// selection is assigned only in okPressed, so the result reflects the most recent OK
		// press.
		return selection.toArray();
	}

	/**
	 * @see SelectionDialog#okPressed()
	 */
	protected void okPressed() {
		// The selection is stored before validation, so choosing a folder or project leaves the
		// dialog open with no message.
		selection = (IStructuredSelection)viewer.getSelection();
		if( validateSelection() )
			super.okPressed();
	}
	
	private boolean validateSelection() {
		if( selection.getFirstElement() instanceof IFile )
			return true;
		return false;
	}

}
