/*
 * Works through UDDI registries against the jUDDI under the Tomcat given by tomcat.url: adding and
 * editing a registry, creating, syncing, editing, finding and removing a business, publishing a
 * deployed service and taking it back as a web reference, and a publisher login that the registry
 * refuses. Dialogs are answered through handlers set up before the menu action that opens them.
 * Every registry is removed after each test, because the registry manager is a singleton the tests
 * share.
 */
package org.selsavik.webservices.ui.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.eclipse.swt.widgets.Text;
import org.junit.After;
import org.junit.Test;
import org.selsavik.webservices.model.Model;
import org.selsavik.webservices.model.ServiceRegistryManager;
import org.selsavik.webservices.model.UDDIBusinessData;
import org.selsavik.webservices.model.UDDIRegistry;
import org.selsavik.webservices.model.WebService;
import org.selsavik.webservices.model.WebServiceReference;
import org.selsavik.webservices.model.WebServiceReferenceManager;
import org.selsavik.webservices.tools.ServiceCodesManager;
import org.uddi4j.datatype.binding.BindingTemplate;
import org.uddi4j.datatype.binding.HostingRedirector;
import org.uddi4j.datatype.binding.TModelInstanceDetails;
import org.uddi4j.datatype.binding.TModelInstanceInfo;
import org.uddi4j.datatype.service.BusinessService;
import org.uddi4j.datatype.tmodel.TModel;
import org.uddi4j.response.BusinessInfo;
import org.uddi4j.response.BusinessInfos;
import org.uddi4j.response.ServiceInfos;

/** UDDI registries, businesses and published services in the jUDDI of stubs/tomcat.sh. */
public class UddiJobsTest {
	/**
	 * Ends with a slash so that inquiry and publish can be appended.
	 */
	static final String JUDDI = System.getProperty("tomcat.url") + "/juddi/";
	private final ServiceRegistryManager registries = ServiceRegistryManager.getDefault();

	@After
	public void removeRegistries() {
		// Iterates over a copy, since removeRegistry changes the list the manager returns.
		for (Iterator i = new ArrayList(registries.getRegistries()).iterator(); i.hasNext();)
			registries.removeRegistry((UDDIRegistry) i.next());
	}

	/** Adds a registry through the view's dialog; answer replies to the question about downloading its data. */
	private UDDIRegistry addRegistry(final String name, final String publisher, final String answer) throws Exception {
		Ui.whenShell("Add new UDDI registry", shell -> {
			Ui.type(shell, 0, name);
			Ui.type(shell, 1, JUDDI + "inquiry");
			Ui.type(shell, 4, JUDDI + "publish");
			Ui.type(shell, 5, publisher);
			Ui.type(shell, 6, "any");
			Ui.whenShell("UDDI registry data", question -> Ui.click(question, answer));
			Ui.click(shell, "OK");
		});
		Ui.menu(registries, "Add new registry...");
		return registries.getRegistry(name);
	}

	/**
	 * Fields 0 to 2 take the business name, its category code and its description; the dialog only
	 * opens from a later menu action.
	 */
	private static void businessDialog(final String name, final String code, final String description) {
		Ui.whenShell("Business data in UDDI registry", shell -> {
			Ui.type(shell, 0, name);
			Ui.type(shell, 1, code);
			Ui.type(shell, 2, description);
			Ui.click(shell, "OK");
		});
	}

	/**
	 * Returns the first business of the registry with this name, or null.
	 */
	private static UDDIBusinessData business(UDDIRegistry reg, String name) {
		for (Iterator i = reg.getRegisteredBusinesses().iterator(); i.hasNext();) {
			UDDIBusinessData biz = (UDDIBusinessData) i.next();
			if (biz.getName().equals(name))
				return biz;
		}
		return null;
	}

	/**
	 * Asks the server for businesses under a NAICS 1997 code, with at most 100 results; a null
	 * result gives an empty list.
	 */
	private static List namesFoundByCode(UDDIRegistry reg, String code) throws Exception {
		List names = new ArrayList();
		BusinessInfos infos = (BusinessInfos) reg.find_Businesses(null, code, ServiceCodesManager.NAICS97, true, 100);
		for (int i = 0; infos != null && i < infos.size(); i++)
			names.add(((BusinessInfo) infos.get(i)).getNameString());
		return names;
	}

	/**
	 * Looks up services named UddiCalculator and returns their keys, at most 100.
	 */
	private static List serviceKeysFoundByName(UDDIRegistry reg) throws Exception {
		List keys = new ArrayList();
		ServiceInfos infos = reg.find_Services("UddiCalculator", null, 0, true, 100);
		for (int i = 0; infos != null && i < infos.size(); i++)
			keys.add(infos.get(i).getServiceKey());
		return keys;
	}

	@Test
	public void registryDialogSetsInquiryAndPublishData() throws Exception {
		UDDIRegistry reg = addRegistry("juddi", "jdoe", "No");
		assertEquals(new URL(JUDDI + "inquiry"), reg.getInquiryURL());
		assertEquals(new URL(JUDDI + "publish"), reg.getPublishURL());
		assertEquals("jdoe", reg.getPublishLogin());
		assertEquals("any", reg.getPublishPass());
		assertTrue(Ui.labels().contains("juddi"));

		Ui.whenShell("UDDI registry properties", shell -> {
			// The fifth Text control, index 4, must show the publish URL that was given when the
			// registry was added.
			assertEquals(JUDDI + "publish", ((Text) Ui.controls(shell, Text.class).get(4)).getText());
			Ui.type(shell, 5, "jdoe2");
			Ui.click(shell, "OK");
		});
		Ui.menu(reg, "Properties...");
		assertEquals("jdoe2", reg.getPublishLogin());

		// inquiry authorization given, then turned off again: the login goes with it
		Ui.whenShell("UDDI registry properties", shell -> {
			Ui.click(shell, "Needs authorization");
			Ui.type(shell, 2, "reader");
			Ui.type(shell, 3, "secret");
			Ui.click(shell, "OK");
		});
		Ui.menu(reg, "Properties...");
		assertEquals("reader", reg.getInquiryLogin());
		Ui.whenShell("UDDI registry properties", shell -> {
			Ui.click(shell, "Needs authorization");
			Ui.click(shell, "OK");
		});
		Ui.menu(reg, "Properties...");
		// After authorization is turned off, both inquiry login and password are empty strings
		// rather than null.
		assertEquals("", reg.getInquiryLogin());
		assertEquals("", reg.getInquiryPass());

		Ui.whenShell("Removing service registry", shell -> Ui.click(shell, "OK"));
		Ui.menu(reg, "Remove");
		assertNull(registries.getRegistry("juddi"));
	}

	@Test
	public void businessIsSynchronisedEditedFoundByCodeAndRemoved() throws Exception {
		// The timestamp keeps the name distinct from businesses left on the same jUDDI by earlier
		// runs.
		String name = "Calculators " + System.currentTimeMillis();
		UDDIRegistry reg = addRegistry("juddi", "jdoe", "No");
		businessDialog(name, "", "Adds numbers");
		Ui.menu(reg, "New business...");
		// A non-empty key shows that the registry accepted the business and returned its key.
		assertTrue(business(reg, name).getKey().length() > 0);
		assertTrue(Ui.labels().contains(name));

		// a registry of the same publisher that holds nothing yet takes it from the server
		UDDIRegistry copy = addRegistry("juddi copy", "jdoe", "No");
		assertTrue(copy.getRegisteredBusinesses().isEmpty());
		Ui.menu(copy, "Synchronize");
		UDDIBusinessData synched = business(copy, name);
		assertNotNull(synched);
		assertEquals("Adds numbers", synched.getDescription());

		// the business came without a category; it gets one by editing
		businessDialog(name, "5112", "Adds and subtracts numbers");
		Ui.menu(synched, "Edit business...");
		// Asking the server through the first registry shows that the edit made in the copy
		// reached the registry itself.
		assertTrue(namesFoundByCode(reg, "5112").contains(name));
		assertFalse(namesFoundByCode(reg, "54151").contains(name));
		// a category of another code system (uddi-org:types) has no NAICS description
		assertNull(ServiceCodesManager.getCategorizationReference(ServiceCodesManager.UDDI_TYPES, "wsdlSpec"));

		Ui.whenShell("Deleting business data from registry", shell -> Ui.click(shell, "OK"));
		Ui.menu(synched, "Remove");
		assertNull(business(copy, name));
		// Removing it from the copy deletes it on the server too, as the search through the first
		// registry shows.
		assertFalse(namesFoundByCode(reg, "5112").contains(name));
	}

	@Test
	public void publishedServiceIsFoundAndTakenAsReference() throws Exception {
		// The service must be converted and deployed before it can be published, so it has a live
		// service and WSDL URL.
		WebService ws = Model.getDefault().getProjectManager(
				ServiceJobsTest.convert("uddiservice", "UddiCalculator").getJavaProject().getProject()).getWebServiceData();
		Ui.menu(ws, "Deploy to web server");
		UDDIRegistry reg = addRegistry("juddi", "jdoe", "No");
		// The registry needs a business to publish the service under.
		businessDialog("Calculator makers " + System.currentTimeMillis(), "5112", "Adds numbers");
		Ui.menu(reg, "New business...");

		Ui.whenShell("Publish in UDDI registry", shell -> {
			Ui.type(shell, 0, "Adds two numbers");
			Ui.click(shell, "OK");
		});
		Ui.menu(ws, "Publish in UDDI registry...");
		assertNotNull(ws.getUDDIData());
		String serviceKey = ws.getUDDIData().getServiceKey();
		// The published service can be found by name under the key stored in the model.
		assertTrue(serviceKeysFoundByName(reg).contains(serviceKey));
		BusinessService service = (BusinessService) reg.getProxy().get_serviceDetail(serviceKey)
				.getBusinessServiceVector().get(0);
		BindingTemplate binding = service.getBindingTemplates().get(0);
		// The published binding's access point is the service URL, and its tModel's overview
		// document is the WSDL URL, in the wsdlSpec category.
		assertEquals(ws.getServiceURL(), binding.getAccessPoint().getText());
		TModelInstanceInfo instance = binding.getTModelInstanceDetails().get(0);
		TModel tmodel = (TModel) reg.getProxy().get_tModelDetail(instance.getTModelKey()).getTModelVector().get(0);
		assertEquals(ws.getWsdlURL(), tmodel.getOverviewDoc().getOverviewURLString());
		assertEquals("wsdlSpec", tmodel.getCategoryBag().get(0).getKeyValue());
		// a second implementation that only redirects to the first one shows the first one's data
		BindingTemplate redirected = new BindingTemplate("", new TModelInstanceDetails(), new HostingRedirector(binding.getBindingKey()));
		redirected.setServiceKey(serviceKey);
		Vector templates = new Vector();
		templates.add(redirected);
		// Saved directly through the proxy with a token for the same publisher login, not through
		// the plug-in's UI.
		reg.getProxy().save_binding(reg.getProxy().get_authToken("jdoe", "any").getAuthInfoString(), templates);

		// the reference wizard, started on the registry, finds it by name
		Ui.whenShell("New web reference", shell -> {
			Ui.type(shell, 0, "found calculator");
			Ui.type(shell, 2, "UddiCalculator");
			Ui.click(shell, "Next >");
			// Both tree paths end at the same WSDL URL and structure node, one through the
			// redirecting implementation and one through the published one.
			Ui.selectInTree(shell, new String[] { "UddiCalculator", "Service implementation 2", "Interface implementations",
					"UddiCalculator - implementation", "UddiCalculator", ws.getWsdlURL(), "WSDL file structure" });
			Ui.selectInTree(shell, new String[] { "UddiCalculator", "Service implementation ", "Interface implementations",
					"UddiCalculator - implementation", "UddiCalculator", ws.getWsdlURL(), "WSDL file structure" });
			Ui.click(shell, "Finish");
		});
		Ui.menu(reg, "Add web service reference...");
		WebServiceReference ref = WebServiceReferenceManager.getDefault().getRegisteredWebReference("found calculator");
		assertNotNull(ref);
		// substring(4) strips the "200 " prefix that http adds, so the saved local copy must match
		// the served WSDL exactly.
		assertEquals(ServiceJobsTest.http(ws.getWsdlURL(), null).substring(4),
				new String(Files.readAllBytes(new File(ref.getLocalCopyLocation().toOSString()).toPath()), "UTF-8"));

		Ui.menu(ws, "Remove published data from UDDI registry...");
		assertNull(ws.getUDDIData());
		// Removing the published data clears it from the model and from the registry's search.
		assertFalse(serviceKeysFoundByName(reg).contains(serviceKey));
	}

	@Test
	public void wrongPublisherLoginShowsRefusal() throws Exception {
		// A one-element array, because the lambda can only write into a variable that is
		// effectively final.
		final String[] message = new String[1];
		Ui.whenShell("Error", shell -> {
			message[0] = Ui.message(shell);
			Ui.click(shell, "OK");
		});
		// Answering Yes makes the plug-in load data with the unknown login "nobody"; the registry
		// is still added and the refusal shows in an error dialog.
		UDDIRegistry reg = addRegistry("juddi", "nobody", "Yes");
		assertNotNull(reg);
		// String.valueOf turns a missing message into "null", so the assert fails with a message
		// instead of throwing.
		assertTrue(message[0], String.valueOf(message[0]).contains("not known to the Operator Site"));
	}
}
