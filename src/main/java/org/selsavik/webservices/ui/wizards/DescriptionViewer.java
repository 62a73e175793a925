package org.selsavik.webservices.ui.wizards;

import java.util.Vector;

import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.widgets.Text;
import org.selsavik.webservices.WebServicesPlugin;
import org.uddi4j.datatype.Description;

/**
 * Element which shows once found description information. <br>
 * <code>Description</code> object (UDDI4J) shows information about text description,
 * expaned in lang. Usually it is <code>Vector</code> containing one or more
 * items.
 * 
 */
class DescriptionViewer extends UDDITreeViewerElement {

	Vector descriptions;

	String desc_data;

	DescriptionViewer(UDDITreeViewerElement parent, Vector descriptions) {
		super(parent, null);
		this.descriptions = descriptions;
		name = "Description(s)";
		icon_id = WebServicesPlugin.IMAGE_FILE;
	}

	boolean hasChildren() {
		return false;
	}

	/**
	 * The table is not used; only the text field is filled.
	 */
	public void presentData(TableViewer table, Text desc_field) {
		prepareData();
		desc_field.setText(desc_data);
	}

	/**
	 * Builds one block per description, with its language line only when a language is set, and
	 * two newlines between blocks. For example, two descriptions with languages give "Lang:
	 * en\nA\n\nLang: pl\nB\n\n". An empty vector gives a placeholder text instead.
	 */
	private void prepareData() {
		if (descriptions.size() > 0) {
			desc_data = "";
			for (int i = 0; i < descriptions.size(); i++) {
				Description desc = (Description)descriptions.get(i);
				String lang = desc.getLang();
				if (lang != null) {
					desc_data += "Lang: " + lang + "\n";
				}
				desc_data += desc.getText() + "\n\n";
			}
		}
		else
			desc_data = "Description unavailable";
	}

	protected void createChildren() {
		children = new Object[0];
	}

	boolean hasDescription() {
		return true;
	}

}
