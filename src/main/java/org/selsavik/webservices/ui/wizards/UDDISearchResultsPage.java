/*
 * Wizard page that shows UDDI search results as a tree on the left. The right side holds a details
 * table, a read-only description field and an icon legend. Selecting or expanding a node makes the
 * relevant tree element fill the table and description. It also checks whether the node offers a
 * WSDL URI. A well-formed URI is stored in wsdlURL and marks the page complete, and
 * getSelectedWsdlURL then returns it. setData can be called before or after createControl: the
 * registry and results are always stored, and the tree is refreshed only once the controls exist.
 */
package org.selsavik.webservices.ui.wizards;

import java.net.MalformedURLException;
import java.net.URL;

import org.eclipse.jface.dialogs.DialogPage;
import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.TreeEvent;
import org.eclipse.swt.events.TreeListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.model.IWorkbenchAdapter;
import org.selsavik.webservices.WebServicesPlugin;
import org.selsavik.webservices.model.UDDIRegistry;
import org.selsavik.webservices.ui.views.IWsdlElementViewer;
import org.uddi4j.UDDIElement;

public class UDDISearchResultsPage extends WizardPage
	implements IButtonListenerPage {
	private UDDIRegistry registry;
	/**
	 * The root handed to the tree as its input.
	 */
	private UDDIElement results;

	TreeViewer result_tree;
	TableViewer table;
	/**
	 * The URL of the last selected node that had a valid WSDL URI, otherwise null.
	 */
	URL wsdlURL;

	/**
	 * Kept so that setData can pass a new registry to the provider already in use.
	 */
	SearchResultsContentProvider treeContentProvider;
	Text desc_field;

	//constants for this page
	private static final int CONTROL_WIDTH = 400;
	private static final int CONTROL_HEIGHT = 400;
	private static final int TABLE_HEIGHT = 150;
	private static final String DEFAULT_MSG =
		"Browse result tree to find WSDL description of your service.";

	//the tree is refreshed in setData only once the controls exist
	private boolean pageCreated = false;

	public UDDISearchResultsPage(String pageName) {
		super(pageName);
		setTitle("Find web service in service registry");
		setMessage(DEFAULT_MSG);
	}

	/*****************************************************************
	* Create required controls
	*****************************************************************/

	public void createControl(Composite parent) {
		Composite c = new Composite(parent, SWT.NONE);
		// Two columns: the results tree, then the right-hand panel.
		c.setLayout(new GridLayout(2, false));
		c.setLayoutData(new GridData(GridData.FILL_BOTH));

		createTreeViewer(c);
		createRightPanel(c);
		// Must run after both panels exist, because it wires up result_tree, table and desc_field.
		fillControls();

		setControl(c);
		pageCreated = true;

		// The page stays incomplete until a node with a valid WSDL URL is selected.
		setPageComplete(false);
	}

	private void createRightPanel(Composite c) {
		c = new Composite(c, SWT.NONE);
		c.setLayout(new GridLayout(1, false));
		GridData gd = new GridData();
		// The width hint is 400 - 90 = 310.
		gd.widthHint = CONTROL_WIDTH - 90;
		c.setLayoutData(gd);

		createDetailsTable(c);
		Label l = new Label(c, SWT.LEFT);
		l.setText("Description:");
		desc_field =
			new Text(
				c,
				SWT.READ_ONLY
					| SWT.MULTI
					| SWT.BORDER
					| SWT.V_SCROLL
					| SWT.WRAP);
		gd = new GridData(GridData.FILL_HORIZONTAL);
		gd.heightHint = 100;
		desc_field.setLayoutData(gd);

		createLegend(c);
	}

	private void createLegend(Composite parent) {
		Group c = new Group(parent, SWT.SHADOW_NONE);
		c.setText("Legend");
		c.setLayout(new GridLayout(2, false));

		WebServicesPlugin p = WebServicesPlugin.getDefault();
		Label l = new Label(c, SWT.LEFT);
		// The same images as the icon_id values of the tree nodes.
		l.setImage(p.getImage(WebServicesPlugin.IMAGE_SERVICE));
		l = new Label(c, SWT.LEFT);
		l.setText(" - Service");

		l = new Label(c, SWT.LEFT);
		l.setImage(p.getImage(WebServicesPlugin.IMAGE_BUSINESS));
		l = new Label(c, SWT.LEFT | SWT.WRAP);
		l.setText(" - Service provider (Business entity)");
		
		l = new Label(c, SWT.LEFT);
		l.setImage(p.getImage(WebServicesPlugin.IMAGE_TMODEL));
		l = new Label(c, SWT.LEFT | SWT.WRAP);
		l.setText(" - Interface (tModel)");

		l = new Label(c, SWT.LEFT);
		l.setImage(p.getImage(WebServicesPlugin.IMAGE_BTEMPLATE));
		l = new Label(c, SWT.LEFT);
		l.setText(" - Service implementation (Binding template)");

	}

	private void createTreeViewer(Composite parent) {
		Composite c = new Composite(parent, SWT.NONE);
		c.setLayout(new GridLayout(1, false));
		GridData gd = new GridData(GridData.FILL_BOTH);
		gd.widthHint = CONTROL_WIDTH;
		gd.heightHint = CONTROL_HEIGHT;
		c.setLayoutData(gd);

		Label l = new Label(c, SWT.LEFT);
		l.setText("Search results tree");
		result_tree =
			new TreeViewer(
				c,
				SWT.SINGLE
					| SWT.BORDER
					| SWT.H_SCROLL
					| SWT.V_SCROLL);
		Tree t = result_tree.getTree();
		t.setLayoutData(new GridData(GridData.FILL_BOTH));
	}

	private void createDetailsTable(Composite parent) {
		Label l = new Label(parent, SWT.LEFT);
		l.setText("Details:");
		table =
			new TableViewer(
				parent,
				SWT.SINGLE | SWT.FULL_SELECTION | SWT.BORDER | SWT.H_SCROLL | SWT.V_SCROLL);
		Table tab = table.getTable();
		GridData gd = new GridData();
		gd.heightHint = TABLE_HEIGHT;
		tab.setLayoutData(gd);
		tab.setHeaderVisible(true);
		tab.setLinesVisible(true);

		TableColumn col = new TableColumn(tab, SWT.LEFT);
		col.setText("Property");
		// The Property column is TABLE_HEIGHT + 10 = 160 wide.
		col.setWidth(TABLE_HEIGHT + 10);
		col = new TableColumn(tab, SWT.LEFT);
		col.setText("Value");
		col.setWidth(120);
	}

	/********************************************************************
	 * Fill required controls with data. Set action listeners.
	 ********************************************************************/

	private void fillControls() {
		//fill result tree
		try {
			// Uses whatever registry and results are set at this point; if setData has not run
			// yet, both are null. A failure here is only printed, and setInput below still runs.
			treeContentProvider =
				new SearchResultsContentProvider(results, registry);

			result_tree.setContentProvider(treeContentProvider);
			result_tree.setLabelProvider(new SearchResultsLabelProvider());
		} catch (Throwable e) {
			e.printStackTrace();
		}

		result_tree.setInput(results);

		//add listeners
		//tree selection
		result_tree.addSelectionChangedListener(
			new ISelectionChangedListener() {
			// The first selected element decides whether the page can finish. The code then climbs
			// getParent through IWorkbenchAdapter objects until it reaches a non-adapter ancestor,
			// and if that ancestor is a tree element, it shows that ancestor's data. If the climb
			// ends at null, nothing is shown.
			public void selectionChanged(SelectionChangedEvent event) {
				IStructuredSelection sel =
					(IStructuredSelection) event.getSelection();
				if (sel.isEmpty())
					return;
				Object obj = sel.getFirstElement();
				enableFinishOn(obj);

				while (obj instanceof IWorkbenchAdapter) {
					obj = ((IWorkbenchAdapter) obj).getParent(obj);
				}
				if (obj == null)
					return;

				if (obj instanceof UDDITreeViewerElement) {
					UDDITreeViewerElement elem =
						(UDDITreeViewerElement) obj;
					elem.presentData(
						UDDISearchResultsPage.this.table,
						UDDISearchResultsPage.this.desc_field);
				}
			}
		});
		result_tree.getTree().addTreeListener(new TreeListener() {
			public void treeCollapsed(TreeEvent e) {
			}
			// Acts only when the expanded item is also the selected one, so expanding an
			// unselected node leaves the table and the finish state unchanged.
			public void treeExpanded(TreeEvent e) {
				Tree tree = (Tree) e.getSource();
				TreeItem[] items = tree.getSelection();
				if (items.length == 0)
					return;
				if (items[0] != e.item)
					return;
				Object obj = e.item.getData();
				if (obj instanceof UDDITreeViewerElement) {
					UDDITreeViewerElement elem =
						(UDDITreeViewerElement) obj;
					elem.presentData(
						UDDISearchResultsPage.this.table,
						UDDISearchResultsPage.this.desc_field);
				}
				// Runs even for data that is not a tree element, so such a node can still enable
				// or disable finishing.
				enableFinishOn(obj);
			}
		});

		String[][] input;
		//fill table
		table.setColumnProperties(new String[] { "Property", "Value" });

		table.setContentProvider(new IStructuredContentProvider() {
			public Object[] getElements(Object inputElement) {
				// The input is a String[][], so each element is one {property, value} row.
				return (String[][]) inputElement;
			}
			public void dispose() {
			}
			public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
			}
		});
		table.setLabelProvider(new ITableLabelProvider() {
			public Image getColumnImage(Object element, int columnIndex) {
				return null;
			}

			public String getColumnText(Object element, int n) {
				String[] rows = (String[]) element;
				// Column 0 shows the property name and column 1 its value.
				return rows[n];
			}
			public void addListener(ILabelProviderListener listener) {
			}
			public void removeListener(ILabelProviderListener listener) {
			}
			public void dispose() {
			}
			public boolean isLabelProperty(Object element, String property) {
				return true;
			}
		});
		// A placeholder row until the first node's presentData sets the input to null.
		input = new String[][] { { "prop", "val" } };
		table.setInput(input);
	}

	/**
	 * The page message and page completeness are always switched together.
	 */
	void enableFinish(boolean state) {
		if (state) 
			setMessage("Click OK button to proceed with selected WSDL document", DialogPage.INFORMATION);
		else
			setMessage(DEFAULT_MSG);
		setPageComplete(state);
	}

	/**
	 * Only an IWsdlElementViewer with a non-null URI that java.net.URL accepts gives a URL. For
	 * example, the relative path "a.wsdl" has no protocol, so it throws MalformedURLException,
	 * wsdlURL becomes null and finishing is disabled.
	 */
	void enableFinishOn(Object obj) {
		try {
			if (obj instanceof IWsdlElementViewer) {
				String uri = ((IWsdlElementViewer) obj).getWsdlUri();
				if (uri != null) {
					wsdlURL = new URL(uri);
				} else
					wsdlURL = null;
			} else
				wsdlURL = null;

			enableFinish(wsdlURL != null);
		} catch (MalformedURLException e) {
			wsdlURL = null;
			enableFinish(false);
		}
	}

	/** 
	* Return selected URL; Return null if none selected.
	*/
	public URL getSelectedWsdlURL() {
		return wsdlURL;
	}

	/*
	 * Sets data and refreshes UI
	 */
	public void setData(UDDIRegistry reg, UDDIElement res) {
		registry = reg;
		results = res;
		// Before the page is created, the values are only stored and fillControls picks them up
		// later. After that, setting the input again rebuilds the tree from the new results.
		if (pageCreated) {
			treeContentProvider.setRegistry(reg);
			result_tree.setInput(results);
		}
	}

	/**
	* IButtonListenerPage implementation
	*/

	public boolean nextPressed() {
		return true;
	}

	public boolean backPressed() {
		//set this page incomplete
		setPageComplete(false);
		return true;
	}

	public boolean cancelPressed() {
		return true;
	}

	public boolean finishPressed() {
		return true;
	}
}
