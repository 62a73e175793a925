/*
 * Shows a tModel (an interface) as a tree node, built either from a TModelInfo summary or from a
 * full TModel. When only the summary is known, the first expansion fetches the TModel by key and
 * only then creates the description; a failed fetch gives one error child. Otherwise the children
 * are a category bag, an identifier bag, a possible-WSDL node for the overview URL and an
 * "Operator:" line. Each child appears only when its source is non-null, in that order.
 */
package org.selsavik.webservices.ui.wizards;

import java.util.Vector;

import org.selsavik.webservices.WebServicesPlugin;
import org.selsavik.webservices.model.UDDIRegistry;
import org.selsavik.webservices.ui.views.StringDataViewer;
import org.uddi4j.datatype.OverviewDoc;
import org.uddi4j.datatype.OverviewURL;
import org.uddi4j.datatype.tmodel.TModel;
import org.uddi4j.response.TModelDetail;
import org.uddi4j.response.TModelInfo;
import org.uddi4j.util.CategoryBag;
import org.uddi4j.util.IdentifierBag;

class TModelViewer extends UDDITreeViewerElement {
	/**
	 * Set only by the summary constructor and used to get the key for the fetch.
	 */
	TModelInfo info;
	/**
	 * Null until fetched when the node is built from a summary.
	 */
	TModel tmodel;

	/**
	 * No description is created here, so selecting the node before it is expanded clears the
	 * description field.
	 */
	TModelViewer(UDDITreeViewerElement parent, TModelInfo info, UDDIRegistry registry) {
		super(parent, registry);
		this.info = info;
		name = info.getName().getText();
		icon_id = WebServicesPlugin.IMAGE_TMODEL;
	}

	public TModelViewer(
		UDDITreeViewerElement parent,
		TModel tmodel,
		UDDIRegistry registry) {
		super(parent, registry);
		this.tmodel = tmodel;
		name = tmodel.getNameString();
		icon_id = WebServicesPlugin.IMAGE_TMODEL;
		
		//create description
		description = new DescriptionViewer(this, tmodel.getDescriptionVector());
	}

	boolean hasChildren() {
		return true;
	}

	protected void createChildren() {
		int n = 0;
		
		//get tModelDetails
		if(tmodel == null) {
			// The fetched tModel is kept, so later calls use it directly.
			tmodel = getTModelData();
			if(tmodel != null)
				description = new DescriptionViewer(this, tmodel.getDescriptionVector());
		}

		if(tmodel == null) {
			// Setting children to this error array stops getChildren from retrying the fetch.
			children = new Object[1];
			children[0] = new StringDataViewer(this, "Error while obtaining tModel details.", getErrorIcon());
			return;
		}

		CategoryBag categoryBag = tmodel.getCategoryBag();
		if(categoryBag != null) n++;
		String operator = tmodel.getOperator();
		if(operator != null) n++;
		IdentifierBag ibag = tmodel.getIdentifierBag();
		if(ibag != null) n++;
		String url = getURL();
		if(url != null) n++;
		
		// Children are placed in a different order from the one used for counting; only the count
		// must match. For example, a category bag and an operator give n = 2, with the bag at 0
		// and the operator line at 1.
		int k = 0;
		children = new Object[n];
		if(categoryBag != null)
			children[k++] =
				new CategoryBagViewer(this, categoryBag);
		if(ibag != null)
			children[k++] = new IdentifierBagViewer(this, ibag);
		if(url != null)
			children[k++] = new PossibleWsdlViewer(this, url, true);

		if(operator != null) {
			children[k++] = 
				new StringDataViewer(this, "Operator: " + operator, this.icon_member);
		}
	}

	/**
	 * Returns the first tModel for the summary's key. It returns null when the registry returns
	 * none or any exception occurs, and the caller then shows the error child.
	 */
	private TModel getTModelData() {
		try {
			TModelDetail details =
				registry.getProxy().get_tModelDetail(
					info.getTModelKey());
		Vector vt = details.getTModelVector();
		if(vt.size() == 0) return null;
		return (TModel)vt.get(0);
		} catch (Exception e) {
			return null;
		}
	}

	//	 get possible WSDL document URL
	private String getURL() {
		OverviewDoc doc = tmodel.getOverviewDoc();
		if(doc != null) {
			OverviewURL x = doc.getOverviewURL();
			if(x != null) {
				return x.getText();
			}
		}
		return null;
	}

	boolean hasDescription() {
		return true;
	}
}
