/*
 * Builds the plugin's preference page. There the user sets the default AXIS path and web server
 * URL, and chooses between copying required libraries into a project folder or taking them from
 * configured locations. createContents lays out the deployment group, the copy option with its
 * folder field, and the location option with a library table and Choose button. It then calls
 * setupControls, which must come last because it selects the stored option and wires listeners on
 * all those widgets. selectOption sets both radio selections and the enabled state of each
 * option's widgets, and performOk writes the choices back through PluginPrefs.
 */
package org.selsavik.webservices.ui;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;
import org.selsavik.webservices.PluginPrefs;
import org.selsavik.webservices.WebServicesPlugin;

/********************************************
 * Preference page builds workbench dialog page
 * that allows to customize plugin. 
 */

public class WsPreferencePage extends PreferencePage
								implements IWorkbenchPreferencePage {

	public static final String TITLE = "Web Services Plug-in";
	
	// folder entry
	private Button copyLibsButton;
	private Text folder;
	
	// file list
	private Button addToCPButton;
	/**
	 * Column 0 holds the library name and column 1 the folder it is taken from; performOk joins
	 * the two back into a full path.
	 */
	Table	libLocations;
	Button	chooseLocationButton;
	
	Text	  axis_path_field;
	Text	  server_url_field;
	
	// other fields
	IWorkbench workbench;
	/**
	 * Set in init from the active workbench window and used as the parent of the jar file dialog.
	 */
	Shell parentShell;
	PluginPrefs prefs;
	
	public WsPreferencePage() {
		super(TITLE);
		setPreferenceStore(WebServicesPlugin.getDefault().getPreferenceStore());
		prefs = PluginPrefs.getDefault();
	}
		
	protected Control createContents(Composite parent) {
		Composite control = new Composite(parent, SWT.NULL);
		control.setLayout(new GridLayout(1, true));
		addAxisPathControls(control);
		addCopyLibsControls(control);
		addPathsControls(control);
		setupControls();
		return control;
	}

	private void addCopyLibsControls(Composite control) {
//		 "Copy libraries to project folder" button
		copyLibsButton = new Button(control, SWT.RADIO);
		copyLibsButton.setText("Copy required libraries to project folder:");

		GridData gd = new GridData(GridData.FILL_HORIZONTAL);
		copyLibsButton.setLayoutData(gd);

		Composite folderControls = new Composite(control, SWT.NULL);
		folderControls.setLayout(new GridLayout(2, false));
		
		gd = new GridData(GridData.FILL_HORIZONTAL);
		folderControls.setLayoutData(gd);
		
		// Read-only at creation; setOptionEnabled toggles editability together with the copy
		// option.
		folder = new Text(folderControls, SWT.SINGLE|SWT.BORDER|SWT.READ_ONLY);
		gd = new GridData(GridData.FILL_HORIZONTAL);
		folder.setLayoutData(gd);
		folder.setText(prefs.getLibDestinationFolder().toOSString());
	}

	private void addAxisPathControls(Composite parent) {
		Group c = new Group(parent, SWT.NULL);
		c.setText("Deployment");
		c.setLayout(new GridLayout(2, false));
		GridData gd = new GridData(GridData.FILL_HORIZONTAL);
		c.setLayoutData(gd);
		Label l = new Label(c, SWT.LEFT);
		l.setText("Default AXIS path: ");
		axis_path_field = new Text(c, SWT.BORDER);
		axis_path_field.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		axis_path_field.setText(prefs.getDefaultAxisPath());
		
		l = new Label(c, SWT.LEFT);
		l.setText("Default web server URL: ");
		server_url_field = new Text(c, SWT.BORDER);
		server_url_field.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		server_url_field.setText(prefs.getDefaultWebServerURL());
		
	}

	private void addPathsControls(Composite control) {

		// "Include to class path" button
        addToCPButton = new Button(control, SWT.RADIO);
        addToCPButton.setText("Add required libraries to class from following locations:");

        GridData gd = new GridData(GridData.FILL_HORIZONTAL);
		addToCPButton.setLayoutData(gd);

		// Fixed 400-pixel width hint, with scroll bars for longer paths.
		libLocations = new Table(control, SWT.SINGLE|SWT.BORDER|SWT.FULL_SELECTION|SWT.H_SCROLL|SWT.V_SCROLL);
		gd = new GridData();
		gd.widthHint = 400;
		libLocations.setLayoutData(gd);
		libLocations.setHeaderVisible(true);
		libLocations.setLinesVisible(true);
		TableColumn col = new TableColumn(libLocations, SWT.LEFT);
		col.setText("Library name");
		col = new TableColumn(libLocations, SWT.LEFT);
		col.setText("Library path");
		col.setResizable(true);

		fillTable();
		
		chooseLocationButton = new Button(control, SWT.PUSH);
		chooseLocationButton.setText("Choose...");
		gd = new GridData(GridData.HORIZONTAL_ALIGN_END);
		chooseLocationButton.setLayoutData(gd);
	}

	private void fillTable() {
		String[] libnames = WebServicesPlugin.REQUIRED_CLIENT_LIBS;
		IPath[] libPaths  = prefs.getClientLibPaths();

		// Two passes: client libraries first, then the server names and paths swapped in at the
		// end of the first pass. Rows are inserted at index i, so the server rows end up at the
		// top, ahead of the client rows.
		for (int k=0; k < 2; k++) {
			for (int i=0; i < libnames.length; i++) {
				TableItem row = new TableItem(libLocations, SWT.NULL, i);
				row.setText(0, libnames[i]);
				row.setImage(0, WebServicesPlugin.getDefault().getImage(WebServicesPlugin.IMAGE_JAR_FILE));
				// Shows only the containing folder: a stored path such as lib/x.jar appears as
				// lib, while a single-segment path is shown unchanged.
				IPath p = (libPaths[i].segmentCount() > 1) ? 
						libPaths[i].removeLastSegments(1) : libPaths[i];
				row.setText(1, p.toOSString());
				row.setImage(1, WebServicesPlugin.getDefault().getImage(WebServicesPlugin.IMAGE_CLOSED_FOLDER));
			}
			libnames = WebServicesPlugin.REQUIRED_SERVER_LIBS;
			libPaths  = prefs.getServerLibPaths();
		}
		libLocations.getColumn(0).pack();
		libLocations.getColumn(1).pack();
	}
	
	private void setupControls() {
		// The stored libsNeedCopy flag decides which option starts selected.
		if (prefs.libsNeedCopy()) {
			selectOption(0);
		} else {
			selectOption(1);
		}

		copyLibsButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				selectOption(0);
			}
		});

		addToCPButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				selectOption(1);
			}
		});

		chooseLocationButton.addSelectionListener(
			new SelectionAdapter() {
				public void widgetSelected(SelectionEvent e) {
					// Works on the selected row only. The chosen jar's folder replaces column 1
					// and its file name is dropped, since column 0 keeps the library name.
					if (libLocations.getSelectionCount() == 0)
						return;
					
					int n = libLocations.getSelectionIndex();
					FileDialog d = new FileDialog(parentShell, SWT.OPEN);
					d.setFilterExtensions(new String[] {"*.jar"});
					d.setFilterNames(new String[] {"Jar file"});
					d.setText("Select jar library file");
					String fileName = d.open();
					if (fileName != null) {
						IPath filePath = new Path(fileName);
						libLocations.getItem(n).setText(1, 
								filePath.removeLastSegments(1).toOSString());
						libLocations.getColumn(1).pack();
					}
				}
			}
		);
	}

	//selects option n (0 - copyLibsButton, 1 - addToCPButton) and disables the other
	void selectOption(int n) {
		switch (n) {
			case 0:
				setOptionEnabled(0, true);
				setOptionEnabled(1, false);
				break;
			case 1:
				setOptionEnabled(0, false);
				setOptionEnabled(1, true);
				break;
		}
	}

	void setOptionEnabled(int n, boolean b) {
		switch (n) {
			case 0:
				copyLibsButton.setSelection(b);
				folder.setEditable(b);
				break;
			case 1:
				addToCPButton.setSelection(b);
				libLocations.setEnabled(b);
				// Selects the first row whenever this option is toggled, enabled or not, so the
				// Choose button has a row to act on.
				libLocations.setSelection(0);
				chooseLocationButton.setEnabled(b);
				break;
		}
	}	

	/**
	 * Any state other than the copy button being selected counts as option 1.
	 */
	int getSelectedOption() {
		if (copyLibsButton.getSelection()) {
			return 0;
		}
		return 1;
	}

	public boolean performOk() {
		if (getSelectedOption() != 0) {
			prefs.setLibsNeedCopy(false);
			TableItem rows[] = libLocations.getItems();
			// Each row's folder joined with its name is saved under its table index; a row showing
			// folder libs and name a.jar is stored as libs/a.jar.
			for (int i=0; i < rows.length; i++) {
				prefs.setLibraryLocation(i, 
						(new Path(rows[i].getText(1))).append(rows[i].getText(0)));
			}
		} else {
			prefs.setLibsNeedCopy(true);
			prefs.setLibDestinationFolder(folder.getText());
		}
		// The AXIS path and server URL are saved whichever library option is chosen.
		prefs.setDefaultAxisPath(axis_path_field.getText());
		prefs.setDefaultWebServerURL(server_url_field.getText());
		return true;
	}

	public void init(IWorkbench workbench) {
		this.workbench = workbench;
		parentShell = workbench.getActiveWorkbenchWindow().getShell();
	}
}
