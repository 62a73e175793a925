/*
 * Builds the first page of a wizard that gathers what is needed to generate a web service client:
 * a client name, where the WSDL comes from (a typed URL, a workspace file, or a registered
 * reference picked from a list), the source folder and package for generated classes, and
 * optionally a name for registering the typed URL as a new reference. createControl builds the
 * widgets, attaches listeners, fills the list from the plugin's registered references and picks
 * the starting option. Most listeners copy the edited value into a field and call
 * checkForFinishStatus, which runs the validators in a fixed order and shows the first warning or
 * marks the page complete. Validating the source folder also resets destFolder and destProject
 * through setupDestFolderAndProject, and the public getters hand the collected values to the
 * wizard.
 */
package org.selsavik.webservices.ui.wizards;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.jdt.core.IClasspathEntry;
import org.eclipse.jdt.core.IJavaModel;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.IPackageFragment;
import org.eclipse.jdt.core.IPackageFragmentRoot;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.jdt.ui.JavaUI;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.dialogs.SelectionDialog;
import org.selsavik.webservices.WebServicesPlugin;
import org.selsavik.webservices.model.IProjectManager;
import org.selsavik.webservices.model.Model;
import org.selsavik.webservices.model.WebServiceReference;
import org.selsavik.webservices.ui.dialogs.FileSelectionDialog;
import org.selsavik.webservices.ui.dialogs.FindServiceDialog;
import org.selsavik.webservices.ui.dialogs.SourceFolderSelectionDialog;

class NewClientWizardPage1 extends WizardPage {
	
	/**
	 * Reference to preselect in the combo; initWSlist matches it by identity, so it must be the
	 * same object the reference manager returns.
	 */
	WebServiceReference initialRef;
	
	/**
	 * Cached root, used to map filesystem locations back to containers and to look projects up by
	 * name.
	 */
	private IWorkspaceRoot workspace_root;
	
	// Options
	public static final int WSDL_FROM_ADDRESS = 0;
	public static final int WSDL_FROM_FILE = 1;
	public static final int WSDL_FROM_LIST = 2;
	
	// Name of new service client
	Text wsClientNameTextField;
	/**
	 * Mirrored from the text field by its modify listener, so it stays null until the user first
	 * edits the field.
	 */
	String wsClientName;
	
	// Web service description address
	Text wsdlURLTextField;
	/**
	 * Raw text of the address field; getWsdlAddress parses it only when asked.
	 */
	String wsdlURL;
	
	Button find_url_button;
	
	private Label serviceLabel;
	
	// Web service description local file path
	Text wsdlFileTextField;
	/**
	 * Workspace full path of the chosen file; only the Browse dialog sets it, because the text
	 * field is read-only.
	 */
	IPath wsdlFile;
	private Label wsdlFileLabel;

	// Parent package for web services mirror classes
	Text packageTextField;
	/**
	 * Starts empty so getPackageMapping returns "" rather than null when no package is ever given.
	 */
	String destPackage = "";
	
	Text sourceFolderTextField;
		
	// Web service description is given by file, URL or list
	private Button wsdlIsFileButton;
	private Button wsdlIsURLButton;
	private Button wsdlFromListButton;
		
	Button addWsReferenceButton;
	/**
	 * Checkbox state; getAddWsReferenceState also requires the address option before reporting it.
	 */
	boolean addWsReference;
	Text addWsReferenceNameTextField;
	String addWsReferenceName;
	
	Combo wsdlList;
	/**
	 * Combo index, which equals the index in the manager's reference list because initWSlist adds
	 * names in that order; getSelectionIndex gives -1 when nothing is selected.
	 */
	int selectedServiceIndex;
	private Label wsdlListLabel;
	
	Button chooseFileButton;
	Button choosePackageButton;
	Button chooseSrcFolderButton;

	/**
	 * Current source of the WSDL, one of the three WSDL_FROM_* values; enableOption is the only
	 * place that changes it.
	 */
	private int selectedOption = WSDL_FROM_ADDRESS;
	
	// destination java project where classes will be generated
	IJavaProject destProject;
	// destination folder where classes will be generated
	// it can be folder or whole project
	// (but then it must be proper source folder)
	// NOTE: if destFolder is IProject instance,
	// destProject is the same as JavaProject(destFolder)
	IContainer destFolder;
	
	private static final String TITLE = "Web Service Client";
	private static final String STANDARD_DESCRIPTION = "Create new remote web service client";
	
	protected NewClientWizardPage1(String pageName, IJavaProject selection) {
		super(pageName);
		
		setTitle(TITLE);
		setDescription(STANDARD_DESCRIPTION);
		
		workspace_root = WebServicesPlugin.getWorkspace().getRoot();
		// May be null; addPackageControls then tries to find a single Java project to prefill
		// from.
		this.destProject = selection;
		}
		
	public void createControl(Composite parent) {
		Composite c = new Composite(parent,SWT.NONE);
		c.setLayout(new GridLayout(2,false));
				
		Label l = new Label(c,SWT.LEFT);
		l.setText("Client name: ");
		wsClientNameTextField = new Text(c,SWT.SINGLE | SWT.BORDER);
		GridData gd = new GridData(GridData.FILL_HORIZONTAL);
		gd.widthHint = 200;
		wsClientNameTextField.setLayoutData(gd);
		
		Group group1 = new Group(c,SWT.SHADOW_IN);
		group1.setText("Service location");
		gd = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		gd.grabExcessHorizontalSpace = true;
		gd.horizontalSpan = 2;
		group1.setLayoutData(gd);
		group1.setLayout(new GridLayout(2,false));
		
		// The three location rows are added in this order, so the radio buttons appear as list,
		// address, file.
		addListControls(group1);		
		addURLcontrols(group1);
		addFileControls(group1);
		addPackageControls(c);
		addWsReferenceControls(c);
		
		// Listeners are attached only after every widget exists, so the prefilled source folder
		// text set in addPackageControls fires no validation while buttons such as
		// choosePackageButton are still unbuilt.
		addButtonListeners();
		addTextFieldListeners();
		addComboListeners();
		
		// Must run after addComboListeners and before the option choice below, which depends on
		// how many names were added.
		initWSlist();
		
		// Registered references make the list the default source; with none, the typed address is
		// the default.
		if (wsdlList.getItemCount() > 0) {
			enableOption(WSDL_FROM_LIST);
			wsdlFromListButton.setSelection(true);
			}
		else {
			enableOption(WSDL_FROM_ADDRESS);
			wsdlIsURLButton.setSelection(true);
			}		
		setControl(c);
		
		// enableOption only changes enabled states, never which radio button is selected, so this
		// enables the list controls without moving the radio selection.
		if (initialRef != null) this.enableOption(WSDL_FROM_LIST);
		
		// No validator has run yet, so the page starts incomplete until the first listener calls
		// checkForFinishStatus.
		setPageComplete(false);
		}
	
	/**
	 * The name field's enabled state is later driven by the checkbox listener and by
	 * disableAddWsReferenceControls through enableOption.
	 */
	private void addWsReferenceControls(Composite c) {
		Group cont = new Group(c,SWT.SHADOW_OUT);
		cont.setText("New web service reference");
		GridData gd = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		gd.horizontalSpan = 2;
		gd.grabExcessHorizontalSpace = true;
		cont.setLayoutData(gd);
		cont.setLayout(new GridLayout(1,false));
		
		addWsReferenceButton = new Button(cont,SWT.CHECK);
		addWsReferenceButton.setSelection(false);
		addWsReferenceButton.setText("Add this service to web reference list");
		
		addWsReferenceNameTextField = new Text(cont, SWT.BORDER | SWT.SINGLE);
		gd = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		gd.grabExcessHorizontalSpace = true;
		addWsReferenceNameTextField.setLayoutData(gd);
		
		}

	/**
	 * Fills the source folder field before the package row exists, either from the given project
	 * or from the only Java project in the workspace.
	 */
	private void addPackageControls(Composite c) {
		Group pack_cont = new Group(c,SWT.SHADOW_OUT);
		pack_cont.setText("Generated classes");
		GridData gd = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		gd.horizontalSpan = 2;
		gd.grabExcessHorizontalSpace = true;
		pack_cont.setLayoutData(gd);
		pack_cont.setLayout(new GridLayout(3,false));
		
		Label l = new Label(pack_cont,SWT.LEFT);
		l.setText("Source folder: ");
		sourceFolderTextField = new Text(pack_cont,SWT.SINGLE | SWT.BORDER);
		gd = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		gd.grabExcessHorizontalSpace = true;
		sourceFolderTextField.setLayoutData(gd);
		chooseSrcFolderButton = new Button(pack_cont,SWT.PUSH);
		chooseSrcFolderButton.setText("Browse...");
		
		if (this.destProject == null) {
			lookForUniqueSrcFolder();
		}
		else {
			try {
				chooseSrcFolderFrom(destProject);			
			} catch (JavaModelException e) {
				e.printStackTrace();
				}
		}
		
		l = new Label(pack_cont,SWT.LEFT);
		l.setText("Destination package: ");
		packageTextField = new Text(pack_cont,SWT.SINGLE | SWT.BORDER);
		gd = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		gd.grabExcessHorizontalSpace = true;
		packageTextField.setLayoutData(gd);
		choosePackageButton = new Button(pack_cont,SWT.PUSH);
		choosePackageButton.setText("Browse...");
		
		// The package Browse button is usable only when the prefilled path names an existing
		// workspace resource.
		if (!this.sourceFolderExists()) choosePackageButton.setEnabled(false);
		}

	/**
	 * Reads the text as a workspace path, e.g. "/proj/src" has two segments and is looked up under
	 * the root; empty text gives false.
	 */
	private boolean sourceFolderExists() {
		String s = sourceFolderTextField.getText();
		// The workspace root alone names no project, so it is no source folder.
		if (s.length() > 0 && new Path(s).segmentCount() > 0) {
			return WebServicesPlugin.getWorkspace().getRoot().exists(new Path(s));
			}
		return false; // sourceFolderTextField is empty!
	}

	/**
	 * Prefills only when exactly one Java project exists: with several it returns with the field
	 * empty and destProject still null, and with none it reports an error.
	 */
	private void lookForUniqueSrcFolder() {
		IJavaModel model = JavaCore.create(WebServicesPlugin.getWorkspace().getRoot());
		try {
			IJavaProject[] projects = model.getJavaProjects(); // only open projects?
			if (projects.length > 0) {
				if (projects.length > 1) return;
				destProject = projects[0];
				chooseSrcFolderFrom(destProject);
				}
			else {
				MessageDialog.openError(getShell(),
						"Internal Error",
						"Unexpected problem: Cannot find an open Java project");
				}
		} catch (JavaModelException e) {
			MessageDialog.openError(getShell(),
									"Error",
									"Unexpected problem: "+e.getMessage());		}
	}
	
	/**
	 * Takes the first CPE_SOURCE entry of the raw classpath; the folder is resolved against
	 * destProject rather than the parameter, and both callers pass destProject.
	 */
	private void chooseSrcFolderFrom(IJavaProject project)
		throws JavaModelException {
		
		IPath srcFolderPath = null;
		IClasspathEntry[] cp = project.getRawClasspath();
		for(int i=0;i<cp.length;i++) {
			if (cp[i].getEntryKind() == IClasspathEntry.CPE_SOURCE) {
				srcFolderPath = cp[i].getPath();
				break;
				}
			}
		
		if (srcFolderPath != null) {
			sourceFolderTextField.setText(srcFolderPath.toString());
			IFolder srcFolder = destProject.getProject().getFolder(srcFolderPath);
			// The folder's filesystem location is mapped back to a container so destFolder and
			// destProject are set the same way as after a Browse.
			setupDestFolderAndProject(srcFolder.getLocation());			
			}
			else {
				MessageDialog.openError(getShell(),
						"Error",
						"Error in project classpath entry - unspecified source folder " +
						"- assuming default.");
				// Falls back to the project name alone, e.g. "proj", which sourceFolderExists
				// reads as a one-segment path naming the project.
				sourceFolderTextField.setText(project.getProject().getFullPath().lastSegment());
				}
	}

	/**
	 * When initialRef is null or not in the list, index 0 is chosen; selectedServiceIndex is set
	 * to that value even when the combo stays empty.
	 */
	private void initWSlist() {
		List wslist = WebServicesPlugin.getDefault().getWebRefManager().getRegisteredWebReferences();
		Iterator i = wslist.iterator();
		int toSelect = 0;
		int k = 0;
		while (i.hasNext()) {
			WebServiceReference ws = (WebServiceReference)i.next();
			if (ws == initialRef) toSelect = k;
			wsdlList.add(ws.getName());
			k++;
			}
		wsdlList.select(toSelect);
		selectedServiceIndex = toSelect;
	}

	private void addListControls(Group group1) {
		wsdlFromListButton = new Button(group1, SWT.RADIO);
		wsdlFromListButton.setText("From list");
		GridData gd = new GridData(GridData.FILL_HORIZONTAL);
		wsdlFromListButton.setLayoutData(gd);
		
		Composite list_cont = new Composite(group1,SWT.NONE);
		gd = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		gd.grabExcessHorizontalSpace = true;
		gd.horizontalSpan = 2;
		list_cont.setLayoutData(gd);
		list_cont.setLayout(new GridLayout(2,false));
		
		wsdlListLabel = new Label(list_cont,SWT.LEFT);
		wsdlListLabel.setText("Choose: ");
		wsdlList = new Combo(list_cont, SWT.READ_ONLY | SWT.DROP_DOWN);		
		gd = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		gd.grabExcessHorizontalSpace = true;
		wsdlList.setLayoutData(gd);		
	}

	private void addFileControls(Group group1) {
		wsdlIsFileButton = new Button(group1, SWT.RADIO);
		wsdlIsFileButton.setText("Local WSDL");
		GridData gd = new GridData(GridData.FILL_HORIZONTAL);
		wsdlIsFileButton.setLayoutData(gd);
		
		Composite file_cont = new Composite(group1,SWT.NONE);
		gd = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		gd.grabExcessHorizontalSpace = true;
		gd.horizontalSpan = 2;
		file_cont.setLayoutData(gd);
		file_cont.setLayout(new GridLayout(3,false));		
		
		wsdlFileLabel = new Label(file_cont,SWT.LEFT);
		wsdlFileLabel.setText("File: ");
		
		wsdlFileTextField = new Text(file_cont,SWT.SINGLE | SWT.BORDER);
		// Read-only so the shown path can only come from the Browse dialog and always matches
		// wsdlFile.
		wsdlFileTextField.setEditable(false);
		gd = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		gd.grabExcessHorizontalSpace = true;
		wsdlFileTextField.setLayoutData(gd);
				
		chooseFileButton = new Button(file_cont,SWT.PUSH);
		chooseFileButton.setText("Browse...");
	}

	private void addURLcontrols(Group group1) {
		wsdlIsURLButton = new Button(group1, SWT.RADIO);
		wsdlIsURLButton.setText("Remote address");
		GridData gd = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING);
		gd.horizontalSpan = 2;
		wsdlIsURLButton.setLayoutData(gd);
				
		Composite url_cont = new Composite(group1,SWT.NONE);	
		gd = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		gd.grabExcessHorizontalSpace = true;
		gd.horizontalSpan = 2;
		url_cont.setLayoutData(gd);
		url_cont.setLayout(new GridLayout(3,false));
		
		serviceLabel = new Label(url_cont,SWT.LEFT);
		serviceLabel.setText("URL: ");
		
		wsdlURLTextField = new Text(url_cont,SWT.SINGLE | SWT.BORDER);
		gd = new GridData(GridData.FILL_HORIZONTAL);
		wsdlURLTextField.setLayoutData(gd);
		
		find_url_button = new Button(url_cont,SWT.PUSH);
		find_url_button.setText("Find...");
	}

	/**
	 * Each listener mirrors its text into a field; package edits do not revalidate because no
	 * validator checks the package.
	 */
	private void addTextFieldListeners() {
		
		wsClientNameTextField.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				wsClientName = wsClientNameTextField.getText();
				checkForFinishStatus();
			}
		});
		
		wsdlURLTextField.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				wsdlURL = wsdlURLTextField.getText();
				checkForFinishStatus();
			}
		});

		// Only revalidates; the check itself resolves destFolder and destProject from the typed
		// path through sourceFolderIsSourceFolder.
		sourceFolderTextField.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				checkForFinishStatus();
			}
		});
		
		packageTextField.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				destPackage = packageTextField.getText();			
			}
		});		
		
		addWsReferenceNameTextField.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				addWsReferenceName = addWsReferenceNameTextField.getText();
				checkForFinishStatus();
			}
		});
	}
	
	private void addComboListeners() {
		wsdlList.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				selectedServiceIndex = wsdlList.getSelectionIndex();
				
				checkForFinishStatus();
			}
		});
	}

	private void addButtonListeners() {
		wsdlIsFileButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				enableOption(WSDL_FROM_FILE);
				checkForFinishStatus();			
			}
		});
		
		wsdlIsURLButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				enableOption(WSDL_FROM_ADDRESS);
				wsdlURLTextField.setFocus();	
				checkForFinishStatus();		
			}
		});	

		wsdlFromListButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				enableOption(WSDL_FROM_LIST);
				checkForFinishStatus();
			}
		});
		
		chooseFileButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				String[] extensions = {"wsdl"};
				FileSelectionDialog f = new FileSelectionDialog(getShell(),extensions);
				// Cancelling keeps any previously chosen file.
				if (f.open() == Dialog.CANCEL) return;
				
				Object[] t = f.getResult();
				// The first result is cast to IFile, so the dialog is relied on to return
				// workspace files.
				wsdlFile = ((IFile)t[0]).getFullPath();
				
				// The file field has no modify listener, so validation is called explicitly after
				// setting it.
				wsdlFileTextField.setText(wsdlFile.toOSString());
				
				checkForFinishStatus();
			}
		});
		
		chooseSrcFolderButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				SourceFolderSelectionDialog d = new SourceFolderSelectionDialog(getShell());
				if (d.open() == Dialog.CANCEL) return;
				Object[] tab = d.getResult();
				if (tab.length > 0) {
					IPath selPath = (IPath)tab[0];
					// setupDestFolderAndProject nulls both fields when the path is neither a
					// folder nor a project; the text field is then left as it was.
					setupDestFolderAndProject(selPath);
					if (destFolder != null) {
						String p = destFolder.getFullPath().toString();
						// Setting the text fires the source folder modify listener, which
						// revalidates and resets destFolder and destProject from the text.
						sourceFolderTextField.setText(p);
						choosePackageButton.setEnabled(true);	
					}
					checkForFinishStatus();
				}
			}
		});

		choosePackageButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				try {
					// The package list is scoped to destProject, the project of the current source
					// folder.
					SelectionDialog d = JavaUI.createPackageDialog(getShell(), destProject, 0);
					if (d.open() == Dialog.CANCEL) return;
					Object[] tab = d.getResult();
					if (tab.length > 0) {
						IPackageFragment p = (IPackageFragment)tab[0];
						destPackage = p.getElementName();
						// Setting the text also fires the package modify listener, which stores
						// the same name again.
						packageTextField.setText(destPackage);
					}
				} catch (JavaModelException ex) {
					MessageDialog.openError(getShell(),"Error","Cannot open packages dialog - internal error.");
				}
			}
		});
		
		addWsReferenceButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				addWsReference = addWsReferenceButton.getSelection();
				// The name field is usable only while the box is checked.
				addWsReferenceNameTextField.setEnabled(addWsReference);
				checkForFinishStatus();
			}
		});		
		
		find_url_button.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				FindServiceDialog d = new FindServiceDialog(getShell());
				// The result is read however the dialog closed; a null URL leaves the field
				// unchanged, and a new one fires the address listener, which stores and validates
				// it.
				d.open();
				URL wsdl_url = d.getWsdlURL();
				if (wsdl_url != null) {
					wsdlURLTextField.setText(wsdl_url.toString());					
					}
			}
		});
	}
	
	/**
	 * Maps a filesystem location to a workspace container; both fields are cleared first, so a
	 * location that maps to no folder or project, or to the root itself, leaves both null.
	 */
	void setupDestFolderAndProject(IPath selPath) {
		IContainer c = workspace_root.getContainerForLocation(selPath.makeAbsolute());
		destFolder = null;
		destProject = null;
		if (c instanceof IFolder) {
			destFolder = c;
			destProject = JavaCore.create(destFolder.getProject());
			return;
			}
		if (c instanceof IProject) {
			destFolder = c;
			destProject = JavaCore.create((IProject)c);
			return;
			}
	}

	/**
	 * The first validator returning a message wins, e.g. an empty client name together with an
	 * empty URL shows only the name message; a null message clears the warning.
	 */
	void checkForFinishStatus() {
		String message = null;
		message = getServiceNameFieldMessage();
		if (message == null) message = getAddressOptionMessage();
		if (message == null) message = getFileOptionMessage();
		if (message == null) message = getListOptionMessage();
		if (message == null) message = getSourceFolderMessage();
		// The source folder check sets destProject, so the name clash is checked again against it.
		if (message == null) message = getServiceNameFieldMessage();
		if (message == null) message = getWsReferenceMessage();

		// Every problem is shown as a warning; the page-complete flag is what blocks advancing.
		setMessage(message, WizardPage.WARNING);
		setPageComplete(message == null);		
	}
	
	/**
	 * Reads the checkbox selection even while enableOption has disabled it, so a checked but
	 * disabled box still requires a name.
	 */
	private String getWsReferenceMessage() {
		if (!addWsReferenceButton.getSelection()) return null;
		String name = addWsReferenceNameTextField.getText();
		if (name.length() == 0) return "Specify new web service reference name";
		if (WebServicesPlugin.getDefault().getWebRefManager().isNameReserved(name))
			return "Web service reference name already used";
		return null;
	}

	/**
	 * Keeps the package Browse button enabled exactly when the folder is valid; each check runs
	 * only after the earlier ones pass, so the source-folder test always gets an existing,
	 * non-empty path.
	 */
	private String getSourceFolderMessage() {
		String s = sourceFolderTextField.getText();
		if (s.length() == 0) {
			choosePackageButton.setEnabled(false);
			return "You must specify source folder.";
			}
		if (!sourceFolderExists()) {
			choosePackageButton.setEnabled(false);
			return "Given source folder doesn't exist.";
			}
		if (!sourceFolderIsSourceFolder()) {
			choosePackageButton.setEnabled(false);
			return "Given folder is not a source folder";
			}
		choosePackageButton.setEnabled(true);
		return null;
	}
	
	/**
	 * Besides answering, this resets destFolder and destProject to the typed folder, which the
	 * second name check and getDestinationProject rely on. A project counts when it is itself a
	 * package fragment root of any kind; a folder must be a source root.
	 */
	private boolean sourceFolderIsSourceFolder() {
		IPath p = new Path(sourceFolderTextField.getText());
		IContainer pp = getSrcContainer(p);
		setupDestFolderAndProject(pp.getLocation());
		IPackageFragmentRoot pf = destProject.getPackageFragmentRoot(destFolder);
		try {
			if (pf.exists()) {
				if (pf.getKind() == IPackageFragmentRoot.K_SOURCE || destFolder instanceof IProject) {
					return true;
					}
				}
		} catch (JavaModelException e) {
			MessageDialog.openError(getShell(), "Unexpected exception", e.getMessage());			
		}
		return false;
	}
	
	/**
	 * The first segment is the project name and the rest is a folder inside it, e.g.
	 * "/proj/src/gen" gives folder "src/gen" of project "proj".
	 */
	private IContainer getSrcContainer(IPath p) {
		String pname = p.segment(0);
		IProject proj = workspace_root.getProject(pname);
		if (proj == null) return null;
		
		if (p.segmentCount() > 1) {
			return proj.getFolder(p.removeFirstSegments(1));
			}
		return proj;
	}

	private String getListOptionMessage() {
		if (!wsdlFromListButton.getSelection()) return null;
		// -1 means no selection, e.g. when no references are registered.
		if (wsdlList.getSelectionIndex() == -1) return "Choose service from list";
		return null;
	}

	private String getFileOptionMessage() {
		if (!wsdlIsFileButton.getSelection()) return null;
		if (wsdlFileTextField.getText().length() == 0)
			return "You must choose wsdl file defining service";
		return null;
	}

	private String getAddressOptionMessage() {
		if (!wsdlIsURLButton.getSelection()) return null;
		if (wsdlURLTextField.getText().length() == 0)
			return "You must specify service address.";
		// The URL constructor checks only the form, with no connection attempt; text without a
		// known protocol prefix such as "http:" is rejected.
		try {
			new URL(wsdlURLTextField.getText());
		} catch (MalformedURLException e) {
			return "Incorect form of URL address";
		}
		return null;
	}

	/**
	 * Whitespace-only names are rejected by the trim, but the untrimmed text is what is checked
	 * for a clash in the project.
	 */
	private String getServiceNameFieldMessage() {
		String name = wsClientNameTextField.getText();
		if (name.trim().length() == 0)
			return "You must specify web reference name";
		if (destProject != null) {
			IProject proj = destProject.getProject();
			IProjectManager man = Model.getDefault().getProjectManager(proj);
			// A project with no manager in the model has no reserved names to clash with.
			if (man == null) return null;
			if (man.isNameReserved(name))
				return "Service client name already used in project "+proj.getName();
			}
		return null;
	}

	/**
	 * Records the option and switches which location row is usable; the add-reference controls
	 * stay usable only for the address option, and the list case leaves the client name field's
	 * enabled state untouched.
	 */
	void enableOption(int option) {
		
		selectedOption = option;
		switch (option) {
			case WSDL_FROM_ADDRESS: {
				wsdlIsURLButton.setEnabled(true);
				wsClientNameTextField.setEnabled(true);
				setURLState(true);
				setWsdlFileState(false);
				setListState(false);
				disableAddWsReferenceControls(false);
				break;
				}
	
			case WSDL_FROM_FILE: {
				wsdlIsFileButton.setEnabled(true);
				wsClientNameTextField.setEnabled(true);
				setURLState(false);
				setWsdlFileState(true);
				setListState(false);
				disableAddWsReferenceControls(true);
				break;
				}
				
			case WSDL_FROM_LIST: {
				wsdlFromListButton.setEnabled(true);
				setURLState(false);
				setWsdlFileState(false);
				setListState(true);
				disableAddWsReferenceControls(true);
				break;
				}
		}
	}
	
	private void setListState(boolean s) {
		wsdlListLabel.setEnabled(s);
		wsdlList.setEnabled(s);		
	}

	private void setURLState(boolean state) {
		wsdlURLTextField.setEnabled(state);
		serviceLabel.setEnabled(state);
		find_url_button.setEnabled(state);
	}
	
	private void setWsdlFileState(boolean state) {
		wsdlFileTextField.setEnabled(state);
		chooseFileButton.setEnabled(state);
		wsdlFileLabel.setEnabled(state);
	}

	/**
	 * With false the checkbox is enabled again and the name field follows its current check state.
	 */
	private void disableAddWsReferenceControls(boolean v) {
		if (v) {
			addWsReferenceButton.setEnabled(false);
			addWsReferenceNameTextField.setEnabled(false);
			}
		else {
			addWsReferenceButton.setEnabled(true);
			boolean sel = addWsReferenceButton.getSelection();
			addWsReferenceNameTextField.setEnabled(sel);
			}
	}

	public IContainer getDestFolder() {
		return destFolder;
	}
	
	public String getPackageMapping() {
		return destPackage;
	}
	
	public int getSelectedOption() {
		return selectedOption;
	}

	/**
	 * Returns null when the stored text is not a valid URL.
	 */
	public URL getWsdlAddress() {
		try {
			return new URL(wsdlURL);
		} catch (MalformedURLException e) {
			return null;
			}
	}

	public IPath getWSDLFilePath() {
		return wsdlFile;
	}

	/**
	 * Index into the manager's registered reference list, in the order initWSlist added the names.
	 */
	public int getSelectedServiceIndex() {
		return selectedServiceIndex;
	}
	
	public String getClientName() {
		return wsClientName;
	}

	/**
	 * Needs destProject set; once the page is complete the source folder check has already
	 * resolved it.
	 */
	public IProject getDestinationProject() {
		return destProject.getProject();
	}
	
	public boolean getAddWsReferenceState() {
		// a new reference is made only from a typed URL
		return addWsReference && selectedOption == WSDL_FROM_ADDRESS;
	}
	
	public String getNewWsReferenceName() {
		return addWsReferenceName;
	}

	/**
	 * Takes effect only when called before createControl, since the reference is read there and in
	 * initWSlist.
	 */
	public void setInitialWsReference(WebServiceReference initialRef) {
		this.initialRef = initialRef;
	}
}
