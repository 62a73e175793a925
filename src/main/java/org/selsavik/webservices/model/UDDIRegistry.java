/*
 * Models one UDDI registry: its name, inquiry and publish URLs with their credentials, and the
 * user's businesses mapped by business key. The registry saves itself to a JDOM element through
 * xmlPartSerialize and rebuilds itself from one through xmlPartInitialize. It searches and
 * publishes through one UDDIProxy that is built from ServiceRegistryManager properties. Each
 * remote operation first calls initProxy to push the current credentials and URLs into that proxy,
 * and each publish-side call then gets an auth token from the publish login. publishService saves
 * the service, then the tModel, then the binding, because the binding refers to both earlier keys;
 * updateData rebuilds the business map from the registry and then clears web-service UDDI data
 * whose business is gone.
 */
package org.selsavik.webservices.model;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Collection;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Properties;
import java.util.Vector;

import org.eclipse.core.runtime.IProgressMonitor;
import org.selsavik.webservices.IXmlPartSerializable;
import org.selsavik.webservices.tools.ServiceCodesManager;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.uddi4j.UDDIElement;
import org.uddi4j.UDDIException;
import org.uddi4j.client.UDDIProxy;
import org.uddi4j.datatype.Description;
import org.uddi4j.datatype.Name;
import org.uddi4j.datatype.OverviewDoc;
import org.uddi4j.datatype.binding.AccessPoint;
import org.uddi4j.datatype.binding.BindingTemplate;
import org.uddi4j.datatype.binding.TModelInstanceDetails;
import org.uddi4j.datatype.binding.TModelInstanceInfo;
import org.uddi4j.datatype.business.BusinessEntity;
import org.uddi4j.datatype.service.BusinessService;
import org.uddi4j.datatype.tmodel.TModel;
import org.uddi4j.response.BindingDetail;
import org.uddi4j.response.BusinessDetail;
import org.uddi4j.response.BusinessInfo;
import org.uddi4j.response.BusinessInfos;
import org.uddi4j.response.BusinessList;
import org.uddi4j.response.RegisteredInfo;
import org.uddi4j.response.ServiceDetail;
import org.uddi4j.response.ServiceInfos;
import org.uddi4j.response.ServiceList;
import org.uddi4j.response.TModelDetail;
import org.uddi4j.response.TModelInfos;
import org.uddi4j.response.TModelList;
import org.uddi4j.transport.TransportException;
import org.uddi4j.util.CategoryBag;
import org.uddi4j.util.FindQualifier;
import org.uddi4j.util.FindQualifiers;

public class UDDIRegistry extends WebServiceModelElement
	implements IXmlPartSerializable {
	
	/**
	 * XML_NAME_TAG serves twice: as the name attribute on the root element and as the login child
	 * element inside the inquiry and publish elements.
	 */
	public static final String XML_INQUIRY_TAG = "inquiry"; //$NON-NLS-1$
	public static final String XML_NAME_TAG = "name"; //$NON-NLS-1$
	
	/**
	 * These tags appear only as children of the inquiry and publish elements.
	 */
	private static final String XML_URL_TAG = "url"; //$NON-NLS-1$
	private static final String XML_PASS_TAG = "password"; //$NON-NLS-1$
	private static final String XML_PUBLISH_TAG = "publish"; //$NON-NLS-1$
	
	private String name;
	
	/**
	 * A null inquiry URL makes initProxy throw, so no search or publish can run until it is set.
	 */
	private URL inquiryURL;
	private String inquiryLogin;
	private String inquiryPass;
	
	/**
	 * Optional; while null, initProxy leaves the proxy's publish URL as it was.
	 */
	private URL publishURL;
	private String publishLogin;
	private String publishPass;
	
	// Businesses that are registered by this user
	private Hashtable registeredBusinesses;
	
	/**
	 * Created once in the constructor and reused for every call; if construction throws
	 * MalformedURLException it stays null.
	 */
	private UDDIProxy proxy;

	/**
	 * Delegates to the package constructor first so the credentials, the map and the proxy exist
	 * before the name is set.
	 */
	public UDDIRegistry(String name) {
		this();
		this.name = name;
	}
	/**
	 * Constructor for UDDIRegistry.
	 */
	UDDIRegistry() {
		// Empty strings, not null, so that xmlPartSerialize can call length() on a registry that
		// was never configured.
		inquiryLogin = new String();
		inquiryPass = new String();
		publishLogin = new String();
		publishPass = new String();
		registeredBusinesses = new Hashtable();
		try {
			// Takes only the shared base configuration here; initProxy supplies the URLs and the
			// basic-auth properties per call.
			proxy = new UDDIProxy(ServiceRegistryManager.getProperties());
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Only stores the values; the proxy sees them at the next initProxy.
	 */
	public void setInquiryData(URL url, String name, String pass) {
		inquiryURL = url;
		inquiryLogin = name;
		inquiryPass = pass;
	}

	public void setPublishData(URL url, String name, String pass) {
		publishURL = url;
		publishLogin = name;
		publishPass = pass;
	}

	/**
	 * @see org.selsavik.webservices.model.IWebServiceModelElement#getParent()
	 */
	@Override
	public IWebServiceModelElement getParent() {
		// Every registry reports the default manager as its parent, whatever created it.
		return ServiceRegistryManager.getDefault();
	}

	@Override
	public Element xmlPartSerialize() throws JDOMException {
		Element root = new Element(ServiceRegistryManager.XML_REGISTRY_ROOT_TAG);
		root.setAttribute(XML_NAME_TAG, name);
		// Records the runtime class name, so a subclass is written under its own name.
		root.setAttribute("class", getClass().getName());
		Element e = new Element(XML_INQUIRY_TAG);
		// Null URLs and empty logins or passwords are left out, and xmlPartInitialize keeps its
		// defaults when a child is missing.
		if ( inquiryURL != null ) {
			e.addContent(new Element(XML_URL_TAG).setText(inquiryURL.toString()));
		}
		if ( inquiryLogin.length() > 0 ) {
			e.addContent(new Element(XML_NAME_TAG).setText(inquiryLogin));
		}
		if ( inquiryPass.length() > 0 ) {
			e.addContent(new Element(XML_PASS_TAG).setText(inquiryPass));
		}
		root.addContent(e);
		e = new Element(XML_PUBLISH_TAG);
		if ( publishURL != null ) {
			e.addContent(new Element(XML_URL_TAG).setText(publishURL.toString()));
		}
		if ( publishLogin.length() > 0 ) {
			e.addContent(new Element(XML_NAME_TAG).setText(publishLogin));
		}
		if ( publishPass.length() > 0 ) {
			e.addContent(new Element(XML_PASS_TAG).setText(publishPass));
		}
		// Business elements go straight under the root, before the publish element, which is added
		// after this loop; xmlPartInitialize finds them by tag name, so their position does not
		// matter.
		Iterator i = registeredBusinesses.values().iterator();
		while ( i.hasNext() ) {
			UDDIBusinessData biz = (UDDIBusinessData)i.next();
			Element xmlbiz = biz.xmlPartSerialize();
			root.addContent(xmlbiz);
		}
		root.addContent(e);
		return root;
	}

	@Override
	public void xmlPartInitialize(Element root) throws JDOMException {
		try {
			// A missing inquiry or publish element makes e null and getChild throw; that
			// exception, like a bad URL, is caught below and rethrown as a JDOMException.
			name = root.getAttributeValue(XML_NAME_TAG);
			Element e = root.getChild(UDDIRegistry.XML_INQUIRY_TAG);
			Element c = e.getChild(XML_URL_TAG);
			if ( c != null ) {
				inquiryURL = new URL(c.getText());
			}
			c = e.getChild( XML_NAME_TAG );
			if ( c != null ) {
				inquiryLogin = c.getText();
			}
			c = e.getChild( XML_PASS_TAG );
			if ( c != null ) {
				inquiryPass = c.getText();
			}
			e = root.getChild(XML_PUBLISH_TAG);
			c = e.getChild(XML_URL_TAG);
			if ( c != null ) {
				publishURL = new URL(c.getText());
			}
			c = e.getChild( XML_NAME_TAG );
			if ( c != null ) {
				publishLogin = c.getText();
			}
			c = e.getChild( XML_PASS_TAG );
			if ( c != null ) {
				publishPass = c.getText();
			}

			// Each stored business is rebuilt, put under its own key, so a duplicate key replaces
			// the earlier entry, and is linked back to this registry.
			List businesses = root.getChildren(UDDIBusinessData.XML_ROOT_TAG);
			Iterator i = businesses.iterator();
			while ( i.hasNext() ) {
				Element elem = (Element)i.next();
				UDDIBusinessData biz = new UDDIBusinessData();
				biz.xmlPartInitialize(elem);
				registeredBusinesses.put(biz.getKey(), biz);
				biz.setOwner(this);
			}
		} catch (Exception e) {
			throw new JDOMException("Error during xml initialization: " + e.getMessage(),e);
		}
	}

	/**
	 * @see org.selsavik.webservices.IXmlPartSerializable#getXmlRootNameForSerialization()
	 */
	@Override
	public String getXmlRootNameForSerialization() {
		return ServiceRegistryManager.XML_REGISTRY_ROOT_TAG;
	}
	
	/**
	 * Returns null when serviceCode is null, so the find call gets no category filter; otherwise a
	 * bag with the one reference made from codeType and serviceCode.
	 */
	private CategoryBag getClassificationCatBag(int codeType, String serviceCode) {
		CategoryBag cbag = null;
		if(serviceCode != null) {
			cbag = new CategoryBag();
			cbag.add(ServiceCodesManager.
				getCategorizationReference(codeType,serviceCode));
		}
		return cbag;
	}
	
	/**
	 * Returns null for a null prefix, so no name filter is sent; otherwise a vector holding one
	 * Name.
	 */
	private static Vector getNamesFor(String nameStartsWith) {
		Vector names= null;
		if(nameStartsWith != null) {
			names= new Vector();
			names.add(new Name(nameStartsWith));
		}
		return names;
	}
	
	/**
	 * Returns null when sort is false, so no qualifier is sent; otherwise a single
	 * ascending-by-name qualifier.
	 */
	private static FindQualifiers getSortQualifiers(boolean sort) {
		FindQualifiers findQualifiers= null;
		if(sort) {
			findQualifiers= new FindQualifiers();
			findQualifiers.add(
				new FindQualifier("sortByNameAsc"));
		}
		return findQualifiers;
	}

	public void initProxy() throws MalformedURLException, TransportException {
		// The proxy is reconfigured on every call, so credential or URL changes made through the
		// setters take effect on the next request.
		// the transport takes the inquiry login from the proxy's configuration on each call
		Properties config = proxy.getConfiguration();
		// Removing both properties first means a null login or password leaves no value behind
		// from an earlier call.
		config.remove(UDDIProxy.HTTP_BASIC_AUTH_USERNAME_PROPERTY);
		config.remove(UDDIProxy.HTTP_BASIC_AUTH_PASSWORD_PROPERTY);
		if (inquiryLogin != null) config.setProperty(UDDIProxy.HTTP_BASIC_AUTH_USERNAME_PROPERTY, inquiryLogin);
		if (inquiryPass != null) config.setProperty(UDDIProxy.HTTP_BASIC_AUTH_PASSWORD_PROPERTY, inquiryPass);
		// The inquiry URL is required; the exception is thrown before the publish URL is touched.
		if ( inquiryURL != null ) {
			proxy.setInquiryURL(inquiryURL.toString());
		} else {
			throw new TransportException("Service registry has no inquiry url.");
		}
		if ( publishURL != null ) {
			proxy.setPublishURL(publishURL.toString());
		}
	}
		
	/**
	 * Returns null rather than an empty collection when nothing matches, so callers test for null.
	 * MalformedURLException yields null, and every other Throwable, including UDDIException, is
	 * rethrown as a TransportException that carries only the message.
	 */
	public ServiceInfos find_Services(
		String nameStartsWith,
		String serviceCode,
		int codeType,
		boolean sort,
		int max_res)
		throws UDDIException, TransportException {
		ServiceInfos res = null;
		try {
			initProxy();
			Vector names= getNamesFor(nameStartsWith);
			FindQualifiers sorting= getSortQualifiers(sort);
			CategoryBag cbag = getClassificationCatBag(codeType,serviceCode);
			ServiceList out = proxy.find_service(null,names,cbag,null,sorting, max_res);
			res = out.getServiceInfos();
			if(res.size() == 0) res = null;
		} catch (MalformedURLException e1) {
		} catch (Throwable e2) {
			e2.printStackTrace();
			throw new TransportException(e2.getMessage());
		}
		return res;
	}
	
	/**
	 * The boolean b is ignored and results are always sorted by name; the prefix goes to the proxy
	 * as a plain string, and the result is null when there are no matches.
	 */
	public UDDIElement find_TModels(
		String nameStartsWith,
		String serviceCode,
		int codeType,
		boolean b,
		int max_res)
		throws TransportException {
		UDDIElement res = null;
		try {
			initProxy();
			FindQualifiers sorting= getSortQualifiers(true);
			CategoryBag cbag = getClassificationCatBag(codeType,serviceCode);
			TModelList out = proxy.find_tModel(nameStartsWith,cbag,null,sorting,max_res);
			TModelInfos infos = out.getTModelInfos();
			if(infos.size() != 0) res = infos;
		} catch (MalformedURLException e1) {
		} catch (Throwable e2) {
			e2.printStackTrace();
			throw new TransportException(e2.getMessage());
		}
		return res;
	}
	
	/**
	 * As with tModels, b is ignored, sorting is always on, and an empty result becomes null.
	 */
	public UDDIElement find_Businesses(
		String nameStartsWith,
		String serviceCode,
		int codeType,
		boolean b,
		int max_res)
		throws TransportException {
		UDDIElement res = null;
		try {
			initProxy();
			//-- Finds Business matching specified criteria -
			Vector names= getNamesFor(nameStartsWith);
			FindQualifiers sorting= getSortQualifiers(true);
			CategoryBag cbag = getClassificationCatBag(codeType,serviceCode);
			BusinessList out = proxy.find_business(names,null,null,cbag,null,sorting,max_res);
			BusinessInfos infos = out.getBusinessInfos();
			if(infos.size() != 0) res = infos;
		} catch (MalformedURLException e1) {
		} catch (Throwable e2) {
			e2.printStackTrace();
			throw new TransportException(e2.getMessage());
		}
		return res;
	}
	/**
	 * Returns the name.
	 * @return String
	 */
	public String getName() {
		return name;
	}

	public URL getInquiryURL() {
		return inquiryURL;
	}
	
	public URL getPublishURL() {
		return publishURL;
	}
	
	public String getInquiryLogin() {
		return inquiryLogin;
	}

	public String getPublishLogin() {
		return publishLogin;
	}

	public String getInquiryPass() {
		return inquiryPass;
	}

	public String getPublishPass() {
		return publishPass;
	}

	/**
	 * Sets the name.
	 * @param name The name to set
	 */
	public void setName(String name) {
		String oldName = this.name;
		this.name = name;
		// The manager receives both this registry and its previous name.
		ServiceRegistryManager.getDefault().updateRegistryName(this,oldName);
	}

	/**
	 * Returns the proxy.
	 * @return UDDIProxy
	 */
	public UDDIProxy getProxy() {
		return proxy;
	}

	public void addBusinessData(UDDIBusinessData business) 
	 throws MalformedURLException, UDDIException, TransportException {
		String key = business.getKey();
		// Only a business with an empty key, one never saved, is added; save assigns the key that
		// then becomes its map key. A business that already has a key is ignored.
		if ( key.length() == 0 ) {
			business.setOwner(this);
			business.save();
			registeredBusinesses.put(business.getKey(), business);
		}
	}
	
	public void updateBusinessData(UDDIBusinessData business) 
	 throws MalformedURLException, UDDIException, TransportException {
		String key = business.getKey();
		// Saves only businesses already in the map; unknown keys are ignored.
		if(registeredBusinesses.containsKey(key)) {
			business.save();
		}
	}
	
	public Collection getRegisteredBusinesses() {
		return registeredBusinesses.values();
	}
	
	public UDDIBusinessData getBusinessData(String key) {
		return (UDDIBusinessData)registeredBusinesses.get(key);
	}
	
	/**
	 * Returns the k-th business, counting from 0, in the Hashtable's iteration order; with three
	 * entries, k=2 returns the third one visited, and a negative or too large k returns null.
	 */
	public UDDIBusinessData get(int k) {
		int j = 0;
		Iterator i = registeredBusinesses.values().iterator();
		while ( i.hasNext() ) {
			UDDIBusinessData biz = (UDDIBusinessData)i.next();
			if ( j == k )
				return biz; 
			j++;
		}
		return null;
	}
	
	public void deleteBusinessData(UDDIBusinessData biz, IProgressMonitor monitor) throws MalformedURLException, UDDIException, TransportException {
		String key = biz.getKey();
		// The business is removed locally and its service data dropped before any remote step, so
		// a later failure leaves it already gone from the map.
		if ( registeredBusinesses.containsKey(key) ) {
			registeredBusinesses.remove(key);
			biz.removeAllServiceData();
			//remove business from registry
			initProxy();
			// The task is sized at 2 units, but only one is reported before done().
			monitor.beginTask("Deleting business information from registry...", 2);
			monitor.subTask("Connecting...");
			String auth = getAuthString();
			monitor.worked(1);
			monitor.subTask("Deleting data");
			proxy.delete_business(auth, biz.getKey());
			monitor.done();
		}
	}
	
	/**
	 * Wraps the entity in a one-element vector and uses a fresh auth token.
	 */
	public BusinessDetail saveBusiness(BusinessEntity b) 
		throws MalformedURLException, UDDIException, TransportException {
		initProxy();
		Vector v = new Vector(1);
		v.add(0,b);
		return proxy.save_business(getAuthString(),v);
	}
	
	/*********************
	 * Publish methods   *
	 *********************/

	private String getAuthString() throws UDDIException, TransportException {
		// Asks for a new token on every call, using the publish credentials; it relies on
		// initProxy having run so the proxy has its URLs.
		return proxy.
			get_authToken(publishLogin, publishPass).getAuthInfoString();
	}
	

	/**
	 * There is no beginTask here, so the caller must start the monitor task, which receives three
	 * units of work. The web service is given its UDDI data only after all three saves succeed; a
	 * failure partway leaves the earlier entries in the registry and the service unchanged.
	 */
	public void publishService(WebService ws, UDDIBusinessData biz, IProgressMonitor monitor)
		throws MalformedURLException, UDDIException, TransportException {

		// serviceKey is never used; the keys are held in uddiData instead.
		// Each step depends on the last: the binding needs both the service key and the tModel
		// key, so the service and tModel must be saved first.
		ServiceUDDIData uddiData = new ServiceUDDIData(ws);
		uddiData.setOwner(biz);

		monitor.subTask("Creating service...");
		uddiData.setServiceKey(saveService(ws,biz));
		monitor.worked(1);
		
		monitor.subTask("Creating interface...");
		uddiData.setTModelKey(saveTModel(ws,biz));
		monitor.worked(1);

		monitor.subTask("Creating binding");
		uddiData.setBindingKey(
			saveBinding(ws,uddiData.getServiceKey(),uddiData.getTModelKey()));

		ws.setUDDIData(uddiData);
		monitor.worked(1);
	}
	
	/* *
	 * 	Save Service
	 */
	
	private String saveService(WebService ws, UDDIBusinessData biz) 
		throws MalformedURLException, UDDIException, TransportException {
		BusinessService service = new BusinessService();
		Vector nv= new Vector(1);
		nv.add(0,new Name(ws.getName()));
		service.setNameVector(nv);
		Vector dv= new Vector(1);
		dv.add(0,new Description(ws.getDescription()));
		service.setDescriptionVector(dv);
		// An empty service key asks the registry to create a new service and assign its key.
		service.setServiceKey("");
		service.setBusinessKey(biz.getKey());
		initProxy();
		Vector sv= new Vector(1);
		sv.add(0,service);
		ServiceDetail details=proxy.save_service(getAuthString(),sv);
		// The key the registry assigned is read from the first service in the returned detail.
		BusinessService s2 = (BusinessService) 
			(details.getBusinessServiceVector().get(0));
		return s2.getServiceKey();
	}

	/* *
	 * 	Save Binding
	 */
	private String saveBinding(WebService ws, String serviceKey, String tmodelKey) throws MalformedURLException, UDDIException, TransportException
	{
		 BindingTemplate binding = new BindingTemplate();
		 AccessPoint ap = new AccessPoint();//have the service's url here
		 ap.setText(ws.getServiceURL());
		 // The URL type is always http, whatever the service URL holds.
		 ap.setURLType("http");
		 binding.setAccessPoint(ap);
		 TModelInstanceDetails td = new TModelInstanceDetails();
		 TModelInstanceInfo instanceInfo = new TModelInstanceInfo();
		 instanceInfo.setTModelKey(tmodelKey);
		 td.add(instanceInfo);
		 binding.setTModelInstanceDetails(td);
		 binding.setBindingKey("");
		 binding.setServiceKey(serviceKey);

		 initProxy();
		Vector bv= new Vector(1);
		bv.add(0,binding);
		BindingDetail details = proxy.save_binding(getAuthString(),bv);
         BindingTemplate binding2 = (BindingTemplate)details.getBindingTemplateVector().get(0);
         return binding2.getBindingKey();
	}

	/* *
	 * 	Save TModel
	 */
	private String saveTModel(WebService ws, UDDIBusinessData biz)
		throws MalformedURLException, UDDIException, TransportException
	{
		TModel tmodel = new TModel();
		tmodel.setName(ws.getName());

		CategoryBag cb = new CategoryBag();
		// The tModel carries the single reference from getWsdlReference, and its overview URL
		// points at the service's WSDL URL.
		cb.add(ServiceCodesManager.getWsdlReference());
		tmodel.setCategoryBag(cb);
		OverviewDoc doc = new OverviewDoc();
		doc.setOverviewURL(ws.getWsdlURL());
		tmodel.setOverviewDoc(doc);
		
		tmodel.setTModelKey("");
		
		initProxy();
		Vector tv= new Vector(1);
		tv.add(0,tmodel);
		TModelDetail details = proxy.save_tModel(getAuthString(),tv);
		TModel tmodel2 = (TModel) details.getTModelVector().get(0);
		return tmodel2.getTModelKey();
	}
	
	/**
	 * Deletes the service and then its tModel, each with its own token; the binding key is not
	 * deleted separately, since in UDDI deleting a service removes its bindings.
	 */
	public void unpublishService(WebService ws, IProgressMonitor monitor)
		throws UDDIException, MalformedURLException, TransportException {
		ServiceUDDIData data = ws.getUDDIData();
		initProxy();
		monitor.subTask("Deleting service...");
		//remove service
		proxy.delete_service(getAuthString(), data.getServiceKey());
		monitor.worked(1);
		//remove tModel
		monitor.subTask("Deleting interface...");
		proxy.delete_tModel(getAuthString(), data.getTModelKey());
		monitor.worked(1);
		// The UDDI data is cleared only after both deletes succeed.
		ws.setUDDIData(null);
	}

	/**
	 * Drops each business's service data but keeps the businesses in the map.
	 */
	public void processRemove() {
		// forget all businesses
		Collection bizz = registeredBusinesses.values();
		Iterator i = bizz.iterator();
		while ( i.hasNext() ) {
			((UDDIBusinessData)i.next()).removeAllServiceData();
		}
	}

	/**
	 * Keeps the existing object for a business key already known and creates one for a new key,
	 * then rebuilds the map from exactly what the registry returned. For example, with A and B
	 * stored and B and C returned, B is updated in place, C is added and A is dropped.
	 */
	public void updateData(IProgressMonitor monitor) throws MalformedURLException, UDDIException, TransportException {
		List newData = new LinkedList();
		initProxy();
		monitor.beginTask("Initialization", 2);
		monitor.subTask("Connecting");
		String auth = getAuthString();
		monitor.worked(1);
		monitor.subTask("Downolading overview information");
		RegisteredInfo info = proxy.get_registeredInfo(auth);
		monitor.done();
		Vector businessInfos = info.getBusinessInfos().getBusinessInfoVector();
		// A second task is started, with one unit for each returned business.
		monitor.beginTask("Downloading business details for:", businessInfos.size());
		Iterator i = businessInfos.iterator();
		
		while ( i.hasNext() ) {
			BusinessInfo bi = (BusinessInfo)i.next();
			String key = bi.getBusinessKey();
			// Shows the business's first name, so every returned business must have at least one
			// name.
			monitor.subTask(((Name)bi.getNameVector().get(0)).getText());
			BusinessEntity be = (BusinessEntity)(proxy.get_businessDetail(key).getBusinessEntityVector().get(0));
			UDDIBusinessData businessData;
			if ( ! registeredBusinesses.containsKey(key) ) {
				// create a new one
				businessData = new UDDIBusinessData();
			} else {
				businessData = (UDDIBusinessData)registeredBusinesses.get(key);
			}
			businessData.update(this,be);
			newData.add(businessData);
			monitor.worked(1);
		}
		// The map is cleared only after every detail was fetched, so an exception in the loop
		// leaves the old map as it was.
		registeredBusinesses.clear();
		Iterator i1 = newData.iterator();
		while ( i1.hasNext() ) {
			UDDIBusinessData business = (UDDIBusinessData)i1.next();
			registeredBusinesses.put(business.getKey(), business);
		}
		updateServiceData();
	}
	
	/**
	 * Checks every project's web service and clears its UDDI data when its business owner is no
	 * longer among the map's values, since Hashtable.contains tests values, not keys.
	 */
	private void updateServiceData() {
		Collection pms = Model.getDefault().getProjectManagers();
		Iterator i = pms.iterator();
		while ( i.hasNext() ) {
			IProjectManager pm = (IProjectManager)i.next();
			WebService ws = pm.getWebServiceData();
			if ( ws != null ) {
				ServiceUDDIData data = ws.getUDDIData();
				if ( data != null ) {
					// check business owner
					if ( ! registeredBusinesses.contains(data.getBusinessOwner()) ) {
						// no longer valid. Remove service data
						ws.setUDDIData(null);
					}
				}
			}
		}
	}

}
