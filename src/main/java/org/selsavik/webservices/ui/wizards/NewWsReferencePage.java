/*
 * Wizard page that collects a name for a new web reference and either a direct WSDL URL or the
 * choice to search a UDDI registry for one. createControl builds the widgets, and every radio
 * change and text edit runs updateData, which runs validateData and sets whether the page is
 * complete. Next is enabled only in search mode. nextPressed then runs the search and hands the
 * registry and results to the page set by setNextPage, which must be set before Next is pressed.
 * getName and getUrl return the values cached by the most recent validateData call.
 */
package org.selsavik.webservices.ui.wizards;

import java.lang.reflect.InvocationTargetException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Collection;
import java.util.Iterator;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.window.Window;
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
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.progress.IProgressService;
import org.selsavik.webservices.model.ServiceRegistryManager;
import org.selsavik.webservices.model.UDDIRegistry;
import org.selsavik.webservices.model.WebServiceReferenceManager;
import org.selsavik.webservices.ui.components.IComponentOwner;
import org.selsavik.webservices.ui.components.UDDISearchOptionsComposite;
import org.selsavik.webservices.ui.dialogs.AddServiceRegistryDialog;
import org.uddi4j.UDDIElement;

public class NewWsReferencePage extends WizardPage implements
		IButtonListenerPage, IComponentOwner {
	/**
	 * ADDRESS and SEARCH are the values of option and of getOption; setSelection treats any value
	 * other than ADDRESS as SEARCH.
	 */
	public static final int ADDRESS = 0;
	public static final int SEARCH = 1;

	/**
	 * name and url are only assigned inside validateData, so they reflect the last validation; url
	 * keeps the last text that parsed as a URL.
	 */
	private String name;
	private URL url;
	/**
	 * Copy of the radio choice so getOption can still answer after the widgets are disposed.
	 */
	private int option;

	/**
	 * Set through setInitialRegistry before createControl; it picks the preselected combo entry
	 * and, when non-null, starts the page in search mode.
	 */
	UDDIRegistry lookupRegistry;
	
	Text name_field;
	Text url_field;
	Label url_label;
	Label registry_label;
	Combo registry_combo;
	Button registry_add_button;
	Button address_button;
	Button search_button;
	UDDISearchOptionsComposite search_opts;

	IWorkbench workbench;
	/**
	 * Null means the last search failed or returned nothing, and nextPressed uses that to refuse
	 * the page change.
	 */
	UDDIElement lastSearchResults;
	
	/**
	 * Receives the registry and results of each search; nextPressed calls it without a null check.
	 */
	UDDISearchResultsPage presentationPage;
	
	final static String TITLE = "Web reference";

	final static String DEFAULT_MSG = "Create new web reference";

	final static String DEFAULT_MSG2 = "Press \"Next...\" button to connect"
			+ " to and search for WSDL document address in selected UDDI registry.";
	
	/**
	 * The workbench is kept for its progress service, which nextPressed uses to run the search.
	 */
	NewWsReferencePage(String pageName, IWorkbench workbench) {
		super(pageName);
		setTitle(TITLE);
		setDescription(DEFAULT_MSG);
		this.workbench = workbench;
	}

	/**
	 * initControls must run after every widget exists, because it attaches listeners and enables
	 * or disables them. The page starts incomplete until an edit passes validation.
	 */
	public void createControl(Composite parent) {
		Composite c = new Composite(parent, SWT.NONE);
		c.setLayout(new GridLayout(1, false));
		c.setLayoutData(new GridData(GridData.FILL_BOTH));

		addNameControls(c);
		
		Group wsdlGroup = new Group(c, SWT.SHADOW_NONE);
		wsdlGroup.setLayout(new GridLayout(1, false));
		wsdlGroup.setLayoutData(new GridData(GridData.FILL_BOTH));
		wsdlGroup.setText("Web reference WSDL document");

		addAddressControls(wsdlGroup);
		addSearchControls(wsdlGroup);
		
		initControls();
		setPageComplete(false);
		setControl(c);
	}

	private void addNameControls(Composite parent) {
		Group c = new Group(parent, SWT.SHADOW_NONE);
		c.setLayout(new GridLayout(2, false));
		c.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		c.setText("Web reference name");
		
		// This GridData replaces the FILL_HORIZONTAL data set a few lines earlier, so the name
		// group takes a 300-pixel width hint instead of filling the row.
		GridData gd = new GridData();
		gd.widthHint = 300;
		c.setLayoutData(gd);
		
		Label nameLabel = new Label(c, SWT.LEFT);
		nameLabel.setText("Name:");

		name_field = new Text(c, SWT.BORDER);
		name_field.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
	}
	
	private void addAddressControls(Composite parent) {
		address_button = new Button(parent, SWT.RADIO);
		address_button.setText("Exact location");

		Composite c = new Composite(parent, SWT.NONE);
		c.setLayout(new GridLayout(2, false));
		GridData gd = new GridData(GridData.FILL_HORIZONTAL);
		// The 20-pixel indent places the URL controls under their radio button.
		gd.horizontalIndent = 20;
		c.setLayoutData(gd);
		
		url_label = new Label(c, SWT.LEFT);
		url_label.setText("URL");
		
		url_field = new Text(c, SWT.BORDER);
		url_field.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
	}

	private void addSearchControls(Composite parent) {
		search_button = new Button(parent, SWT.RADIO);
		search_button.setText("Search in UDDI");
		
		Composite main = new Composite(parent, SWT.NONE);
		main.setLayout(new GridLayout(1, false));
		GridData gd = new GridData(GridData.FILL_HORIZONTAL);
		gd.horizontalIndent = 20;
		main.setLayoutData(gd);
		
		createChooseRegistryGroup(main);
		
		// The search options composite gets this page as its IComponentOwner.
		search_opts = new UDDISearchOptionsComposite(main, this);
		search_opts.setLayoutData(new GridData(GridData.FILL_BOTH));
	}
	
	private void createChooseRegistryGroup(Composite parent) {
		Composite c = new Composite(parent, SWT.NONE);
		// Three columns: label, registry combo and Add button.
		c.setLayout(new GridLayout(3, false));
		c.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		
		registry_label = new Label(c, SWT.LEFT);
		registry_label.setText("Choose registry:");
		
		// READ_ONLY limits the combo to registries the manager knows, so nextPressed can look them
		// up by the displayed name.
		registry_combo = new Combo(c, SWT.DROP_DOWN | SWT.READ_ONLY);
		GridData gd = new GridData();
		gd.widthHint = 200;
		registry_combo.setLayoutData(gd);
		
		registry_add_button = new Button(c, SWT.PUSH);
		registry_add_button.setText("Add...");
	}

	/**
	 * Each radio listener calls setSelection before updateData, so validation sees the newly
	 * enabled controls.
	 */
	private void initControls() {
		address_button.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				setSelection(ADDRESS, true);
				updateData();
			}
		});

		search_button.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				setSelection(SEARCH, true);
				updateData();
			}
		});
	
		name_field.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				updateData();
			}
		});
		url_field.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				updateData();
			}
		});

		// The combo is filled before the initial mode is chosen. This setSelection call does not
		// run updateData, so no message is shown until the first user edit.
		initRegistryControls();
		if (lookupRegistry == null)
			setSelection(ADDRESS, true);
		else
			setSelection(SEARCH, true);
	}

	private void initRegistryControls() {
		fillRegistryCombo(lookupRegistry);
		registry_add_button.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				AddServiceRegistryDialog d = new AddServiceRegistryDialog(
						getShell());
				// The combo is rebuilt only when the dialog closes with OK, and the new registry
				// is selected.
				if (d.open() == Window.OK)
					fillRegistryCombo(d.getServiceRegistry());
			}
		});
	}

	/**
	 * Rebuilds the combo from the registry manager and selects the entry for initialRegistry, or
	 * the first entry if it is absent. For example, with registries A, B, C and initialRegistry B,
	 * the items are A, B, C and index 1 is selected; with null, index 0 is selected. With no
	 * registries the combo is left empty with no selection.
	 */
	void fillRegistryCombo(UDDIRegistry initialRegistry) {
		Collection regs = ServiceRegistryManager.getDefault().getRegistries();
		registry_combo.removeAll();
		
		if (regs.size() == 0)
			return;

		int init_pos = 0, k = 0;
		Iterator i = regs.iterator();
		while (i.hasNext()) {
			UDDIRegistry reg = (UDDIRegistry) i.next();
			registry_combo.add(reg.getName());
			// This is an identity comparison, so only the same registry object is matched, not an
			// equal one.
			if (reg == initialRegistry)
				init_pos = k;
			++k;
		}
		registry_combo.select(init_pos);
	}

	/**
	 * Switches the two radio buttons and enables only the controls of the chosen mode. Every
	 * caller in this class passes true.
	 */
	void setSelection(int option, boolean state) {
		if (option == ADDRESS) {
			selectAddress(state);
			selectSearch(!state);
			this.option = ADDRESS;
		} else {
			selectAddress(!state);
			selectSearch(state);
			this.option = SEARCH;
		}
	}
	
	private void selectAddress(boolean state) {
		address_button.setSelection(state);
		url_label.setEnabled(state);
		url_field.setEnabled(state);
	}
	
	private void selectSearch(boolean state) {
		search_button.setSelection(state);
		registry_label.setEnabled(state);
		registry_combo.setEnabled(state);
		registry_add_button.setEnabled(state);
		search_opts.setEnabled(state);
	}

	/**
	 * Checks run in order, and a later failure overwrites an earlier message. For example, an
	 * empty name together with an unparsable URL shows "Invalid url address". Search options are
	 * checked only when nothing else failed. On success, the default message is set even when
	 * updateMessage is false; errors are shown only when updateMessage is true. The name and url
	 * fields are refreshed as a side effect.
	 */
	public boolean validateData(boolean updateMessage) {
		String error_msg = null;
		name = name_field.getText();
		if (name.length() == 0)
			error_msg = "Name field cannot be empty";
		if (WebServiceReferenceManager.getDefault().isNameReserved(name))
			error_msg = "There is already web reference with given name";

		// The URL is checked only in address mode, by parsing it with java.net.URL.
		if (address_button.getSelection()) {
			try {
				String txt = url_field.getText();
				if (txt.length() == 0)
					error_msg = "URL field cannot be empty";
				else
					url = new URL(txt);
			} catch (MalformedURLException e) {
				error_msg = "Invalid url address";
			}
		}
		
		if ((error_msg == null) && search_button.getSelection())
			error_msg = search_opts.validateControlData();

		if (error_msg == null) {
			if (address_button.getSelection()) {
				setMessage(DEFAULT_MSG);
			} else {
				setMessage(DEFAULT_MSG2, IMessageProvider.INFORMATION);
			}
			return true;
		} else {
			if (updateMessage)
				setMessage(error_msg, IMessageProvider.ERROR);
			return false;
		}
	}
	
	public void updateData() {
		setPageComplete(validateData(true));
	}

	/**
	 * Validates without showing an error. Next is allowed only in search mode, because address
	 * mode ends with Finish.
	 */
	public boolean canFlipToNextPage() {
		if (validateData(false) && search_button.getSelection()) 
			return true;
		return false;
	}
	
	public void setInitialRegistry(UDDIRegistry reg) {
		this.lookupRegistry = reg;		
	}

	public String getName() {
		return name;
	}

	/**
	 * Reads the live radio button while it exists and falls back to the stored option once it is
	 * disposed.
	 */
	public int getOption() {
		if (address_button.isDisposed())
			return option;
		if (address_button.getSelection())
			return ADDRESS;
		return SEARCH;
	}

	public URL getUrl() {
		return url;
	}

	/**
	 * Runs the UDDI search on the UI thread, which setNextPage must have prepared beforehand. It
	 * moves on only if the search returned results; a failed search is shown as an error.
	 */
	public boolean nextPressed() {
		// Cleared first, so an exception inside the runnable leaves it null and the page stays
		// put.
		lastSearchResults = null;
		try {
			IProgressService s = workbench.getProgressService();
			// With fork false the runnable runs on the UI thread, which it needs because it reads
			// SWT widgets; the second false makes it non-cancelable.
			s.run(false, false, new IRunnableWithProgress() {
				public void run(IProgressMonitor monitor)
						throws InvocationTargetException, InterruptedException {
					// This assumes a registry is selected; an empty combo gives index -1 and
					// getItem throws, which the catch below reports.
					String reg_name = registry_combo.getItem(registry_combo
							.getSelectionIndex());
					// The registry is looked up by the name shown in the combo.
					UDDIRegistry reg = ServiceRegistryManager.getDefault()
							.getRegistry(reg_name);
					search_opts.setRegistry(reg);
					lastSearchResults = search_opts.performSearch();
					// The results page gets its data before the wizard switches to it.
					presentationPage.setData(reg, lastSearchResults);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
			// An InvocationTargetException is unwrapped so the message shows the exception the
			// search threw.
			setMessage("Search failed: " + (e instanceof InvocationTargetException ? ((InvocationTargetException) e).getTargetException() : e),
					IMessageProvider.ERROR);
		}

		// A null result from performSearch also keeps the wizard on this page.
		if (lastSearchResults != null)
			return true;
		return false;
	}

	/**
	 * Back, cancel and finish are never blocked by this page.
	 */
	public boolean backPressed() {
		return true;
	}

	public boolean cancelPressed() {
		return true;
	}

	public boolean finishPressed() {
		return true;
	}

	public void setNextPage(UDDISearchResultsPage page) {
		this.presentationPage = page;
	}
}
