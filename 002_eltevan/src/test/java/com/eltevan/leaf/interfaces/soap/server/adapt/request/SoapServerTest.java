package com.eltevan.leaf.interfaces.soap.server.adapt.request;

import static org.junit.Assert.*;

import com.eltevan.leaf.interfaces.soap.SoapMessage;
import com.eltevan.leaf.interfaces.soap.client.SoapClient;
import com.eltevan.leaf.interfaces.soap.internal.SoapService;
import com.eltevan.leaf.interfaces.soap.server.AbstractSoapAction;
import com.eltevan.leaf.interfaces.soap.server.adapt.SoapAdaptFilter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.DispatcherType;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.junit.Test;

/**
 * The SOAP server side behind the licence check: a request wrapped in SoapRequestWrapper reaches an
 * AbstractSoapAction, which answers through doResponse. The filter itself refuses: there is no licence.
 */
public class SoapServerTest {

	public static class EchoAction extends AbstractSoapAction {
		public ActionForward echo(ActionMapping mapping, ActionForm form, HttpServletRequest request,
				HttpServletResponse response) {
			Map data = new HashMap();
			int count = 0;
			// The loop only counts names; nextElement sits in the update clause so the enumeration
			// advances.
			for (Enumeration e = request.getParameterNames(); e.hasMoreElements(); e.nextElement())
				count++;
			data.put("names", String.valueOf(count));
			data.put("aac001", request.getParameterValues("aac001")[0]);
			// The wrapper gives out a parameter's values only once, so this second lookup is null
			// and the reply carries the text "null".
			data.put("again", String.valueOf(request.getParameterValues("aac001")));
			String[] names = request.getParameterValues("name");
			List rows = new ArrayList();
			// Each value of name, one per row of the paralist, becomes a row map again, so the two
			// persons come back in order.
			for (int i = 0; i < names.length; i++) {
				Map row = new HashMap();
				row.put("name", names[i]);
				rows.add(row);
			}
			data.put("persons", rows);
			SoapMessage reply = new SoapMessage();
			// The request's header is copied into the reply, which is how operator returns to the
			// client.
			reply.setHeader(getSoapMessage(request).getHeader());
			reply.setBody(new SoapMessage.SoapBody(data));
			return doResponse(response, reply);
		}
	}

	/** What the SOAP filter passes on after its licence check: the wrapped request, to the action */
	public static class EchoServlet extends HttpServlet {
		protected void service(HttpServletRequest request, HttpServletResponse response) throws ServletException,
				IOException {
			// The mapping's parameter tells the dispatch action which request parameter names the
			// method to run, here echo from the URL.
			ActionMapping mapping = new ActionMapping();
			mapping.setParameter("method");
			try {
				new EchoAction().execute(mapping, null, new SoapRequestWrapper(request), response);
			} catch (Exception e) {
				// execute can throw any Exception, which service may only pass on as a
				// ServletException.
				throw new ServletException(e);
			}
		}
	}

	@Test(timeout = 60000)
	public void anEnvelopeReachesTheActionAndTheReplyParsesBack() throws Exception {
		Server server = new Server();
		// No port is set, so one is chosen at start and read back afterwards with getLocalPort.
		ServerConnector connector = new ServerConnector(server);
		connector.setHost("127.0.0.1");
		server.addConnector(connector);
		ServletContextHandler context = new ServletContextHandler();
		context.addServlet(EchoServlet.class, "/svc");
		context.addServlet(EchoServlet.class, "/soap");
		// The filter covers only /soap and only direct requests, so /svc reaches the servlet
		// without the licence check.
		context.addFilter(SoapAdaptFilter.class, "/soap", EnumSet.of(DispatcherType.REQUEST));
		server.setHandler(context);
		server.start();
		String request = "<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Header>"
				+ "<in:system><para operator=\"admin\"/></in:system></soap:Header><soap:Body><in:business>"
				+ "<para aac001=\"1001\"/><paralist name=\"persons\"><row name=\"张三\"/><row name=\"李四\"/></paralist>"
				+ "</in:business></soap:Body></soap:Envelope>";
		String endPoint = "http://127.0.0.1:" + connector.getLocalPort();
		try {
			// xmlHttpRequest posts the envelope and returns the reply text, which parseXml turns
			// back into header and body data.
			SoapMessage reply = SoapService.parseXml(SoapClient.xmlHttpRequest(endPoint + "/svc?method=echo", request));
			assertEquals("admin", reply.getHeader().getData("operator"));
			assertEquals("1001", reply.getBody().getData("aac001"));
			// operator, faultFlag, aac001, the rows' name and the URL's method; a name is read once
			assertEquals("5", reply.getBody().getData("names"));
			assertEquals("null", reply.getBody().getData("again"));
			List persons = (List) reply.getBody().getData("persons");
			assertEquals(2, persons.size());
			assertEquals("张三", ((Map) persons.get(0)).get("name"));
			assertEquals("李四", ((Map) persons.get(1)).get("name"));

			// Without a licence, the filter's answer mentions the licence and carries none of the
			// echoed data.
			String refused = SoapClient.xmlHttpRequest(endPoint + "/soap?method=echo", request);
			assertTrue(refused, refused.contains("license") && !refused.contains("1001"));
		} finally {
			// Stopping in finally frees the port even when an assertion fails.
			server.stop();
		}
	}
}
