/*
 * List component showing the project's directly declared library classpath entries as rows, all
 * checked at first. Each row keeps its IClasspathEntry as data, and the label shows the jar name
 * followed by its folder. Read failures are reported in an error dialog. validate accepts any
 * selection.
 */
package org.selsavik.webservices.ui.wizards;

import org.eclipse.core.runtime.IPath;
import org.eclipse.jdt.core.IClasspathEntry;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.TableItem;
import org.selsavik.webservices.WebServicesPlugin;
import org.selsavik.webservices.ui.components.ListSelectionComponent;

/**
 * Allows to select libraries that will be copied to the web server
 * during deployment.
 */
class SelectLibrariesComponent extends ListSelectionComponent {

	IJavaProject project;
	
	/**
	 * Order matters: the widgets must exist before they are filled, and the button listeners are
	 * added last.
	 */
	public SelectLibrariesComponent(Composite parent, IJavaProject project) {
		super(parent, SWT.NONE);
		this.project = project;
		createControls();
		fillControls();
		
		super.addButtonListeners();
	}

	/**
	 * Returns null for every selection, including no libraries at all.
	 */
	public String validate() {
		return null;
	}

	/* (non-Javadoc)
	 * @see org.selsavik.webservices.ui.components.ListSelectionComponent#createControls()
	 */
	protected void createControls() {
		super.createControls();
		
		// override base class labels
		list_name_label.setText("Select libraries to copy to web server during deployment:");	
	}
	
	private void fillControls() {
		// Without a class there is no project to list libraries of.
		if (project == null) return;
		try {
			// Only raw entries of library kind are listed; source, project, variable and container
			// entries are skipped.
			IClasspathEntry[] cp = project.getRawClasspath();
			for (int i=0; i<cp.length; ++i) {
				if (cp[i].getEntryKind() == IClasspathEntry.CPE_LIBRARY) {
					TableItem row = new TableItem(main_list, SWT.NONE);
					IPath path = cp[i].getPath();
					row.setData(cp[i]);
					// For example, the path /proj/lib/foo.jar gives the text "foo.jar -
					// /proj/lib".
					row.setText(path.lastSegment()+" - "+path.removeLastSegments(1));
					row.setImage(WebServicesPlugin.getDefault().getImage(WebServicesPlugin.IMAGE_JAR_FILE));
					row.setChecked(true);
				}
			}
		} catch (JavaModelException e) {
			// The exception comes from reading the classpath, before any row is added, so the list
			// stays empty.
			MessageDialog.openError(getShell(), "Internal error", "Internal error: "+e.getMessage());
		}
	}
}
