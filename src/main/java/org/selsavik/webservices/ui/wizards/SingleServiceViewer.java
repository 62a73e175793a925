/*
 * Shows one UDDI business service as a tree node, built either from a ServiceInfo summary or from
 * a full BusinessService. Children are built on first expansion. If only the summary is known, the
 * full service is fetched from the registry first. Then the node gets a category bag child, a
 * business child whose entity is fetched by the service's business key, and one child per binding
 * template. Any exception turns the node into an error leaf: it gets an empty children array,
 * errorOccurred is set, so hasChildren then returns false, and the label is replaced by the
 * exception message.
 */
package org.selsavik.webservices.ui.wizards;

import java.util.Vector;

import org.selsavik.webservices.WebServicesPlugin;
import org.selsavik.webservices.model.UDDIRegistry;
import org.uddi4j.UDDIException;
import org.uddi4j.datatype.Name;
import org.uddi4j.datatype.binding.BindingTemplate;
import org.uddi4j.datatype.binding.BindingTemplates;
import org.uddi4j.datatype.business.BusinessEntity;
import org.uddi4j.datatype.service.BusinessService;
import org.uddi4j.response.ServiceDetail;
import org.uddi4j.response.ServiceInfo;
import org.uddi4j.transport.TransportException;
import org.uddi4j.util.CategoryBag;

class SingleServiceViewer extends UDDITreeViewerElement {
	/**
	 * Null when the node is built from a full BusinessService.
	 */
	ServiceInfo info;
	String desc;
	/**
	 * Stays null until createChildren fetches it, when the node is built from a ServiceInfo.
	 */
	BusinessService service;

	SingleServiceViewer(UDDITreeViewerElement parent, ServiceInfo info, UDDIRegistry registry) {
		super(parent, registry);
		this.info = info;
		// Uses the first name only; an empty name vector throws here, outside any catch.
		name = ((Name)info.getNameVector().get(0)).getText();
		icon_id = WebServicesPlugin.IMAGE_SERVICE;
	}

	SingleServiceViewer(UDDITreeViewerElement parent, BusinessService service, UDDIRegistry registry) {
		super(parent, registry);
		this.service = service;
		info = null;
		name = ((Name)service.getNameVector().get(0)).getText();
		icon_id = WebServicesPlugin.IMAGE_SERVICE;
	}

	boolean hasChildren() {
		return !errorOccurred;
	}

	protected void createChildren() {
		try {
			// Only the summary constructor reaches this branch. The fetched service is kept in
			// service and its first entry is used.
			if(service == null) {
				//obtain service details
				ServiceDetail detail =
					registry.getProxy().get_serviceDetail(info.getServiceKey());
				Vector bs = detail.getBusinessServiceVector();
				service = (BusinessService)bs.get(0);
			}
			
			// Counts the children so that the array is exact. For example, a category bag, a
			// business key and 2 binding templates give n = 4, with the templates at indexes 2 and
			// 3.
			int n = 0;

			CategoryBag categoryBag = service.getCategoryBag();
			if(categoryBag != null) n++;
			String b_key = service.getBusinessKey();
			if(b_key != null) n++;
			BindingTemplates bTemplates = service.getBindingTemplates();
			if(bTemplates != null) n += bTemplates.size();

			children = new Object[n];
			int k = 0;
			if(categoryBag != null)
				children[k++] = new CategoryBagViewer(this, categoryBag);
			if(b_key != null)
				children[k++] = new BusinessViewer(this, getBusinessData(), registry);
			if(bTemplates != null) {
				Vector bt = bTemplates.getBindingTemplateVector();
				for(int i = 0; i < bTemplates.size(); i++) {
					BindingTemplate b_temp = (BindingTemplate)bt.get(i);
					// k is not advanced in this loop; each template is placed at offset k plus its
					// own index.
					children[i+k] = new BindingTemplateViewer(this, b_temp, registry, i);
				}
			}

			// The description is set only when all steps succeed. After a failure it stays null,
			// and presentData then clears the description field.
			description =
				new DescriptionViewer(this, service.getDescriptionVector());
			
		} catch(Exception e) {
			// Also catches failures such as an empty detail vector, not only registry errors.
			children = new Object[0];
			errorOccurred = true;
			name = "Exception: " + e.getMessage();
		}
	}

	/**
	 * Fetches the business entity for the service's business key and returns its first entry.
	 * Errors propagate to the catch in createChildren.
	 */
	private BusinessEntity getBusinessData()
		throws UDDIException, TransportException {
		Vector bv = registry.getProxy().get_businessDetail(service.getBusinessKey()).getBusinessEntityVector();
		return (BusinessEntity)bv.get(0);
	}

	boolean hasDescription() {
		return true;
	}
}
