package com.eltevan;

import com.eltevan.commons.GlobalNames;
import com.eltevan.cp.webcontroller.HttpServiceListener;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.EventListener;
import java.util.concurrent.atomic.AtomicInteger;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.eclipse.jetty.server.Request;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.server.handler.HandlerWrapper;
import org.eclipse.jetty.server.session.Session;
import org.eclipse.jetty.util.resource.Resource;
import org.eclipse.jetty.util.resource.ResourceCollection;
import org.eclipse.jetty.webapp.Configuration;
import org.eclipse.jetty.webapp.WebAppContext;

/**
 * Test harness: runs the real webapp of 002_eltevan (its web.xml, pages and the stand-in scripts of
 * stubs/) in embedded Jetty on a free local port. Being a test, it takes the licence listener
 * (HttpServiceListener) off the session listeners before the first request; everything else runs
 * as deployed.
 */
public class WebHarness {
	public static final String CONTEXT = "/leaf";

	private static WebHarness started;

	private final Server server;

	private final WebAppContext webapp;

	private final AtomicInteger active = new AtomicInteger();

	private WebHarness() throws Exception {
		server = new Server();
		ServerConnector connector = new ServerConnector(server);
		connector.setHost("127.0.0.1");
		server.addConnector(connector);
		File base = new File("src/main/webapp");
		webapp = new WebAppContext();
		webapp.setContextPath(CONTEXT);
		webapp.setDescriptor(new File(base, "WEB-INF/web.xml").getPath());
		// the webapp, the stand-ins of stubs/, and the test-only files (test actions' mappings)
		File test = new File(base, "../../test/webapp").getCanonicalFile();
		webapp.setBaseResource(new ResourceCollection(new Resource[] { Resource.newResource(base),
				Resource.newResource(new File(base, "../../../../stubs/webapp").getCanonicalFile()),
				Resource.newResource(test) }));
		webapp.setOverrideDescriptor(new File(test, "WEB-INF/override-web.xml").getPath());
		webapp.setParentLoaderPriority(true);
		webapp.setAttribute("org.eclipse.jetty.server.webapp.ContainerIncludeJarPattern",
				".*/js-md5-[^/]*\\.jar$|.*/struts-[^/]*\\.jar$|.*/standard-[^/]*\\.jar$");
		Configuration.ClassList.setServerDefault(server).addBefore("org.eclipse.jetty.webapp.JettyWebXmlConfiguration",
				"org.eclipse.jetty.annotations.AnnotationConfiguration");
		// counts the requests in progress: a grid answer may reach the browser before
		// AutoTransactionFilter commits, so the browser waits until the server is done
		HandlerWrapper counter = new HandlerWrapper() {
			public void handle(String target, Request base, HttpServletRequest request, HttpServletResponse response)
					throws IOException, ServletException {
				active.incrementAndGet();
				try {
					super.handle(target, base, request, response);
				} finally {
					active.decrementAndGet();
				}
			}
		};
		counter.setHandler(webapp);
		server.setHandler(counter);
		server.start();
		EventListener[] listeners = webapp.getEventListeners();
		for (int i = 0; i < listeners.length; i++) {
			if (listeners[i] instanceof HttpServiceListener)
				webapp.getSessionHandler().removeEventListener(listeners[i]);
		}
	}

	/** The webapp, started once for all tests of this JVM */
	public static synchronized WebHarness get() throws Exception {
		if (started == null)
			started = new WebHarness();
		return started;
	}

	public String url(String path) {
		return "http://127.0.0.1:" + ((ServerConnector) server.getConnectors()[0]).getLocalPort() + CONTEXT + path;
	}

	/** An attribute of a session on the server side */
	public Object sessionAttribute(String sessionId, String name) {
		// the cookie carries the session id with the worker name after a dot
		Session session = webapp.getSessionHandler().getSession(sessionId.replaceFirst("\\..*", ""));
		return session == null ? null : session.getAttribute(name);
	}

	/** An attribute of the webapp's servlet context */
	public Object contextAttribute(String name) {
		return webapp.getServletContext().getAttribute(name);
	}

	/** The value of a page's input field of that name */
	public static String field(String body, String name) {
		java.util.regex.Matcher m = java.util.regex.Pattern.compile("name=\"" + name + "\" value=\"([^\"]*)\"").matcher(body);
		if (!m.find())
			throw new AssertionError("no field " + name + " in " + body);
		return m.group(1).replaceAll("&quot;", "\"").replaceAll("&lt;", "<").replaceAll("&gt;", ">").replaceAll("&amp;", "&");
	}

	/** A browser: keeps the session cookie, follows redirects, answers the logon's verify code */
	public static class Browser {
		private final WebHarness harness;

		private String sessionId;

		public String url;

		public int status;

		public String body;

		public String contentType;

		public byte[] bytes;

		public Browser() throws Exception {
			harness = WebHarness.get();
		}

		public Browser get(String path) throws Exception {
			return request("GET", harness.url(path), null, null);
		}

		/** POST of name, value pairs */
		public Browser post(String path, String[] params) throws Exception {
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < params.length; i += 2) {
				if (i > 0)
					sb.append('&');
				sb.append(URLEncoder.encode(params[i], "UTF-8")).append('=')
						.append(URLEncoder.encode(params[i + 1], "UTF-8"));
			}
			return request("POST", harness.url(path), sb.toString().getBytes("UTF-8"),
					"application/x-www-form-urlencoded; charset=UTF-8");
		}

		/** POST of a form of one file input, as multipart/form-data */
		public Browser postFile(String path, String field, String fileName, byte[] content) throws Exception {
			String boundary = "harness" + System.nanoTime();
			ByteArrayOutputStream form = new ByteArrayOutputStream();
			form.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + field + "\"; filename=\""
					+ fileName + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
			form.write(content);
			form.write(("\r\n--" + boundary + "--\r\n").getBytes("UTF-8"));
			return request("POST", harness.url(path), form.toByteArray(), "multipart/form-data; boundary=" + boundary);
		}

		private Browser request(String method, String address, byte[] form, String formType) throws Exception {
			for (int hops = 0; hops < 10; hops++) {
				HttpURLConnection c = (HttpURLConnection) new URL(address).openConnection();
				c.setInstanceFollowRedirects(false);
				c.setRequestMethod(method);
				if (sessionId != null)
					c.setRequestProperty("Cookie", "JSESSIONID=" + sessionId);
				if (form != null) {
					c.setDoOutput(true);
					c.setRequestProperty("Content-Type", formType);
					OutputStream out = c.getOutputStream();
					out.write(form);
					out.close();
				}
				status = c.getResponseCode();
				String cookie = c.getHeaderField("Set-Cookie");
				if (cookie != null && cookie.startsWith("JSESSIONID="))
					sessionId = cookie.substring("JSESSIONID=".length(), cookie.indexOf(';'));
				InputStream in = status >= 400 ? c.getErrorStream() : c.getInputStream();
				ByteArrayOutputStream buf = new ByteArrayOutputStream();
				byte[] b = new byte[4096];
				for (int n; in != null && (n = in.read(b)) > 0;)
					buf.write(b, 0, n);
				bytes = buf.toByteArray();
				contentType = c.getContentType();
				body = new String(bytes, "UTF-8");
				for (int i = 0; i < 100 && harness.active.get() > 0; i++)
					Thread.sleep(20);
				url = address;
				if (status / 100 != 3)
					return this;
				address = new URL(new URL(address), c.getHeaderField("Location")).toString();
				method = "GET";
				form = null;
			}
			throw new IllegalStateException("too many redirects");
		}

		/** The verify code of this browser's session, as the server keeps it */
		public String verifyCode() throws Exception {
			get("/verifyCode");
			return (String) harness.sessionAttribute(sessionId, GlobalNames.VERIFY_CODE);
		}

		public Object sessionAttribute(String name) {
			return harness.sessionAttribute(sessionId, name);
		}

		/** Logs on as the logon page does: the password goes as its MD5 hex */
		public Browser logon(String username, String password) throws Exception {
			return post(GlobalNames.LOGON_ACTION, new String[] { GlobalNames.USERNAME, username, GlobalNames.PASSWD,
					com.eltevan.cp.security.SecurityUtil.doMD5(password), GlobalNames.VERIFY_CODE, verifyCode() });
		}
	}
}
