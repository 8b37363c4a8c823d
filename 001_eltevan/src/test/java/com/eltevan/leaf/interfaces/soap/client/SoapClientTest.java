/*
 * Tests SoapClient against a local JDK HttpServer that stands in for a SOAP peer, and tests the
 * response writer and parser of SoapService. The peer handler records the request body, decoded as
 * GBK, in a shared field and answers with a fixed envelope encoded in GBK. One test checks the
 * parameters the client sends, the header and body data read from a reply, a resultset read as a
 * list of maps, copying body data into a bean, and the fields of a fault. The other test checks
 * that a written response parses with a namespace-aware parser.
 */
package com.eltevan.leaf.interfaces.soap.client;

import static org.junit.Assert.*;

import com.eltevan.leaf.interfaces.soap.SoapMessage;
import com.eltevan.leaf.interfaces.soap.SoapMessage.SoapBody;
import com.eltevan.leaf.interfaces.soap.SoapMessage.SoapHeader;
import com.eltevan.leaf.interfaces.soap.internal.SoapService;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.StringReader;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;
import org.xml.sax.InputSource;

/** The client against a SOAP peer on a free local port that answers in GBK */
public class SoapClientTest {
	/**
	 * Only the opening tag with the soap prefix declared; each reply appends its own header, body
	 * and closing tag.
	 */
	private static final String ENVELOPE = "<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">";

	/**
	 * Written on the server's handler thread and read on the test thread, hence volatile.
	 */
	private volatile String received;

	private HttpHandler peer(final String reply) {
		return new HttpHandler() {
			public void handle(HttpExchange exchange) throws java.io.IOException {
				InputStream in = exchange.getRequestBody();
				ByteArrayOutputStream buf = new ByteArrayOutputStream();
				// Reads the request byte by byte until read returns -1 at the end of the body.
				for (int b; (b = in.read()) >= 0;)
					buf.write(b);
				// The body is decoded as GBK, so the assertion on the sent parameters holds only
				// if the client writes that encoding.
				received = new String(buf.toByteArray(), "GBK");
				byte[] bytes = reply.getBytes("GBK");
				exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=GBK");
				// The length is the GBK byte count, not the character count, because the Chinese
				// text takes more than one byte per character.
				exchange.sendResponseHeaders(200, bytes.length);
				exchange.getResponseBody().write(bytes);
				exchange.close();
			}
		};
	}

	public static class Person {
		private String aac003;

		public String getAac003() {
			return aac003;
		}

		public void setAac003(String aac003) {
			this.aac003 = aac003;
		}
	}

	@Test
	public void thePeersReplyAndFaultAreParsed() throws Exception {
		// Port 0 lets the system pick a free port, and getAddress reads the chosen port back
		// below.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/svc", peer(ENVELOPE + "<soap:Header><out:system><result code=\"0\"/></out:system></soap:Header>"
				+ "<soap:Body><out:business><result aac003=\"张三\"/><resultset name=\"persons\"><row name=\"张三\"/>"
				+ "<row name=\"李四\"/></resultset></out:business></soap:Body></soap:Envelope>"));
		server.createContext("/fault", peer(ENVELOPE + "<soap:Body><soap:Fault><faultcode>soap:Server</faultcode>"
				+ "<faultstring>无此人员</faultstring></soap:Fault></soap:Body></soap:Envelope>"));
		server.start();
		String endPoint = "http://127.0.0.1:" + server.getAddress().getPort();
		try {
			Map header = new HashMap();
			header.put("operator", "admin");
			Map body = new HashMap();
			body.put("aac001", "1001");
			SoapMessage reply = SoapClient.soapHttpRequest(endPoint + "/svc", new SoapHeader(header), new SoapBody(body));
			// The header and body maps must each be sent as a para element carrying the map
			// entries as attributes. received is the failure message, so a failed check shows the
			// whole request.
			assertTrue(received, received.contains("<para operator=\"admin\"/>") && received.contains("<para aac001=\"1001\"/>"));
			assertFalse(reply.getBody().isFaultFlag());
			// Header data is read from the attributes of the result element, here code.
			assertEquals("0", reply.getHeader().getData("code"));
			assertEquals("张三", reply.getBody().getData("aac003"));
			// The persons resultset becomes a List with one Map per row, keyed by the row's
			// attributes; index 1 is the second row.
			assertEquals("李四", ((Map) ((List) reply.getBody().getData("persons")).get(1)).get("name"));
			Person person = new Person();
			// Copies body data to the bean by property name, so the aac003 attribute fills
			// setAac003.
			reply.getBody().copyPropertiesTo(person);
			assertEquals("张三", person.getAac003());

			SoapMessage fault = SoapClient.soapHttpRequest(endPoint + "/fault", new SoapHeader(header), new SoapBody(body));
			// A soap:Fault in the body sets the fault flag and exposes faultcode and faultstring
			// as they were sent.
			assertTrue(fault.getBody().isFaultFlag());
			assertEquals("soap:Server", fault.getBody().getFaultCode());
			assertEquals("无此人员", fault.getBody().getFaultString());
		} finally {
			// stop(0) shuts the server down without waiting, and it runs even when an assertion
			// fails.
			server.stop(0);
		}
	}

	/** A response written here declares the prefix it uses, so a namespace-aware peer reads it */
	@Test
	public void aWrittenResponseParsesWithNamespaces() throws Exception {
		Person person = new Person();
		person.setAac003("张三");
		String xml = SoapService.buildResponseXml(person, person);
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setNamespaceAware(true);
		// A namespace-aware parse fails on an undeclared prefix, so this line passing shows the
		// prefix is declared.
		factory.newDocumentBuilder().parse(new InputSource(new StringReader(xml)));
		assertEquals("张三", SoapService.parseXml(xml).getBody().getData("aac003"));
	}
}
