package org.selsavik.webservices.ui.components;

import java.util.LinkedList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;

/**
 * SWT control with main list and buttons.
 * As for now, two buttons are included - 'Select none'
 * and 'Select all'.
 * Table items may be checked or unchecked.
 */
public class ListSelectionComponent extends Composite {

    /** Table with main list to be filled with data */
    protected Table main_list;

    /** Select all button */
    protected Button select_all_button;

    /** Select none button */
    protected Button select_none_button;

    /** Label with name of main list */
    protected Label list_name_label;

    /**
     * Creates new selection component.
     * 
     * @param parent parent control
     * @param style style of this control
     */
    public ListSelectionComponent(Composite parent, int style) {
        super(parent, style);
        // Only the layout is set here; subclasses must call createControls and then
        // addButtonListeners, in that order, because the listeners need the buttons.
        setLayout(new GridLayout(1, false));
        setLayoutData(new GridData(GridData.FILL_BOTH));
    }

    /**
     * Create all swt components
     */
    protected void createControls() {
        list_name_label = new Label(this, SWT.LEFT);
        Composite main = new Composite(this, SWT.NONE);
        GridLayout gl = new GridLayout(2, false);
        gl.marginWidth = 0;
        gl.marginHeight = 0;
        main.setLayout(gl);
        GridData gd = new GridData(GridData.FILL_HORIZONTAL);
        // Fixed height hint of 230 pixels for the list area, so a long list scrolls instead of
        // growing the page.
        gd.heightHint = 230;
        main.setLayoutData(gd);
        // SWT.CHECK gives each row a checkbox; getSelection reads the check state, not the
        // highlighted row.
        main_list = new Table(main, SWT.CHECK | SWT.BORDER | SWT.V_SCROLL
                | SWT.H_SCROLL | SWT.SINGLE | SWT.FULL_SELECTION);
        gd = new GridData(GridData.FILL_VERTICAL);
        gd.widthHint = 300;
        main_list.setLayoutData(gd);
        // Button column sits to the right of the table in the two-column grid.
        Composite c = new Composite(main, SWT.NONE);
        c.setLayout(new GridLayout(1, false));
        c.setLayoutData(new GridData(GridData.FILL_BOTH));
        select_all_button = new Button(c, SWT.PUSH);
        select_all_button.setText("Select All");
        select_all_button.setLayoutData(new GridData(
                GridData.FILL_HORIZONTAL));
        select_none_button = new Button(c, SWT.PUSH);
        select_none_button.setText("Deselect All");
        select_none_button.setLayoutData(new GridData(
                GridData.FILL_HORIZONTAL));
    }

    /**
     * Add buttons listeners
     */
    protected void addButtonListeners() {
        select_all_button.addSelectionListener(new SelectionAdapter() {

            public void widgetSelected(SelectionEvent e) {
                selectAll(true);
            }
        });

        select_none_button.addSelectionListener(new SelectionAdapter() {

            public void widgetSelected(SelectionEvent e) {
                selectAll(false);
            }
        });
    }

    /**
     * Select all items.
     * 
     * @param state false for deselect all items
     */
    protected void selectAll(boolean state) {
        // Only checkboxes change; the highlighted row and the item data stay as they are.
        TableItem[] rows = main_list.getItems();
        for (int i = 0; i < rows.length; i++) {
            rows[i].setChecked(state);
        }
    }

    /**
     * Return selected data objects.
     */
    public List getSelection() {
        // Returns the data objects of the checked rows in table order, or an empty list when none
        // is checked; rows without data add null.
        List out = new LinkedList();
        TableItem[] rows = main_list.getItems();
        for (int i = 0; i < rows.length; i++) {
            if (rows[i].getChecked()) {
                out.add(rows[i].getData());
            }
        }
        return out;
    }
}
