/*
 * Builds the text of a WSDL for an rpc/encoded SOAP calculator service from a list of operation
 * names and a service address. Each name adds to three separate buffers, for messages, portType
 * operations and binding operations, and the document is then put together from them in the order
 * the WSDL schema expects. Every operation takes two xsd:int parts, a and b, and returns one
 * xsd:int.
 */
package org.selsavik.webservices;

/** Test data: a self-contained rpc/encoded WSDL of a calculator with the operations named. */
public class TestWsdl {
	public static final String NAMESPACE = "urn:calc";

	public static String calculator(String address, String[] operations) {
		// Three buffers because one pass over the operations fills three different sections of the
		// document.
		StringBuffer messages = new StringBuffer(), portOps = new StringBuffer(), bindingOps = new StringBuffer();
		// The same SOAP body element serves as both input and output of every binding operation.
		String body = "<wsdlsoap:body use=\"encoded\" encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\" namespace=\""
				+ NAMESPACE + "\"/>";
		for (int i = 0; i < operations.length; i++) {
			String op = operations[i];
			// For "add" this writes the messages addRequest, with parts a and b, and addResponse,
			// with the part addReturn.
			messages.append("<wsdl:message name=\"" + op + "Request\"><wsdl:part name=\"a\" type=\"xsd:int\"/>"
					+ "<wsdl:part name=\"b\" type=\"xsd:int\"/></wsdl:message>"
					+ "<wsdl:message name=\"" + op + "Response\"><wsdl:part name=\"" + op + "Return\" type=\"xsd:int\"/></wsdl:message>");
			// The impl: prefix is bound to NAMESPACE in the root element, so impl:addRequest
			// refers to the message written above.
			portOps.append("<wsdl:operation name=\"" + op + "\" parameterOrder=\"a b\"><wsdl:input message=\"impl:" + op
					+ "Request\"/><wsdl:output message=\"impl:" + op + "Response\"/></wsdl:operation>");
			bindingOps.append("<wsdl:operation name=\"" + op + "\"><wsdlsoap:operation soapAction=\"\"/>"
					+ "<wsdl:input>" + body + "</wsdl:input><wsdl:output>" + body + "</wsdl:output></wsdl:operation>");
		}
		// An empty operations array still gives a complete document, with a portType and a binding
		// that have no operations. The address only goes into the soap:address location.
		return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
				+ "<wsdl:definitions targetNamespace=\"" + NAMESPACE + "\" xmlns:impl=\"" + NAMESPACE + "\""
				+ " xmlns:wsdl=\"http://schemas.xmlsoap.org/wsdl/\" xmlns:wsdlsoap=\"http://schemas.xmlsoap.org/wsdl/soap/\""
				+ " xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\">"
				+ messages
				+ "<wsdl:portType name=\"Calculator\">" + portOps + "</wsdl:portType>"
				+ "<wsdl:binding name=\"CalculatorSoapBinding\" type=\"impl:Calculator\">"
				+ "<wsdlsoap:binding style=\"rpc\" transport=\"http://schemas.xmlsoap.org/soap/http\"/>" + bindingOps
				+ "</wsdl:binding>"
				+ "<wsdl:service name=\"CalculatorService\"><wsdl:port name=\"Calculator\" binding=\"impl:CalculatorSoapBinding\">"
				+ "<wsdlsoap:address location=\"" + address + "\"/></wsdl:port></wsdl:service>"
				+ "</wsdl:definitions>\n";
	}
}
