package org.selsavik.webservices.ui.views;

/**
 * Interface to portray a wsdlelement viewer
 */
public interface IWsdlElementViewer
{
	/**
	 * return the uri of the containing wsdl
	 */
	public String getWsdlUri();
}
