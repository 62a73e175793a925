// Stand-in for the SOAP endpoints of the jUDDI 2.0.1 registry (its juddi-ws module is not served):
// takes the UDDI request out of the SOAP body, hands it to jUDDI's local inquiry or publish service
// (init parameter "api": inquiry | publish) and answers in a SOAP envelope, or with a SOAP fault that
// carries the registry's error as a UDDI dispositionReport. Built and installed by stubs/tomcat.sh.
import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.juddi.registry.local.InquiryService;
import org.apache.juddi.registry.local.PublishService;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class UddiSoapServlet extends HttpServlet {
	private static final String SOAP = "http://schemas.xmlsoap.org/soap/envelope/";
	private static final String UDDI = "urn:uddi-org:api_v2";
	// the local services report a registry error only as this text
	private static final Pattern ERROR = Pattern.compile(
		"faultCode=(.*), faultString=(.*), faultActor=(.*), errno=(.*), errCode=(.*), errText=(.*)", Pattern.DOTALL);

	protected void doPost(HttpServletRequest request, HttpServletResponse response) throws IOException {
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(true);
			DocumentBuilder builder = factory.newDocumentBuilder();
			Element body = (Element) builder.parse(request.getInputStream()).getElementsByTagNameNS(SOAP, "Body").item(0);
			Element uddiRequest = firstElement(body);
			Document answer = builder.newDocument();
			Element answerBody = envelope(answer);
			try {
				Node result = "publish".equals(getInitParameter("api"))
					? new PublishService().publish(uddiRequest) : new InquiryService().inquire(uddiRequest);
				if (result instanceof Document) result = ((Document) result).getDocumentElement();
				answerBody.appendChild(answer.importNode(result, true));
			} catch (Exception e) {
				response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
				fault(answerBody, String.valueOf(e.getMessage()));
			}
			response.setContentType("text/xml; charset=utf-8");
			TransformerFactory.newInstance().newTransformer().transform(new DOMSource(answer),
				new StreamResult(response.getOutputStream()));
		} catch (Exception e) {
			throw new IOException(e);
		}
	}

	private static Element firstElement(Node parent) {
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling())
			if (n instanceof Element) return (Element) n;
		return null;
	}

	private static Element envelope(Document document) {
		Element envelope = document.createElementNS(SOAP, "soapenv:Envelope");
		document.appendChild(envelope);
		return (Element) envelope.appendChild(document.createElementNS(SOAP, "soapenv:Body"));
	}

	private static void fault(Element body, String message) {
		Matcher m = ERROR.matcher(message);
		boolean registry = m.matches();
		Document d = body.getOwnerDocument();
		Element fault = (Element) body.appendChild(d.createElementNS(SOAP, "soapenv:Fault"));
		text(fault, null, "faultcode", "soapenv:" + (registry ? m.group(1) : "Server"));
		text(fault, null, "faultstring", registry ? m.group(2) : message);
		if (!registry) return;
		Element report = (Element) fault.appendChild(d.createElement("detail"))
			.appendChild(d.createElementNS(UDDI, "dispositionReport"));
		report.setAttribute("generic", "2.0");
		Element result = text(report, UDDI, "result", null);
		result.setAttribute("errno", m.group(4));
		text(result, UDDI, "errInfo", m.group(6)).setAttribute("errCode", m.group(5));
	}

	private static Element text(Element parent, String namespace, String name, String text) {
		Element e = parent.getOwnerDocument().createElementNS(namespace, name);
		if (text != null) e.setTextContent(text);
		return (Element) parent.appendChild(e);
	}
}
