/*
 * Copies the web app to a scratch directory, starts it once in an embedded Jetty on a free port,
 * and gives subclasses helpers to drive it over HTTP. The static context and base URL are shared
 * by every test class in the JVM. The Spring bean "service" is fetched from the running context to
 * clear tables, seed users and set mail parameters. A Browser keeps its own cookies, so its Jetty
 * session can be read back, which is how captcha gets the code the app stored. GreenMail catches
 * outgoing SMTP, and Log captures root-logger messages.
 */
package web;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.net.CookieManager;
import java.net.HttpCookie;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;
import javax.servlet.http.HttpSession;

import model.TCloudBasicUser;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.webapp.WebAppContext;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.springframework.web.context.support.WebApplicationContextUtils;

import service.ICommon;
import util.MD5;

import com.icegreen.greenmail.junit.GreenMailRule;
import com.icegreen.greenmail.util.ServerSetupTest;

/**
 * Runs the web app as web.xml joins it, in an embedded Jetty on a copy of src/main/webapp, against H2
 * (src/test/resources/hibernate.cfg.xml comes first on the class path). Each test starts on empty tables.
 */
public abstract class WebTest {

	static WebAppContext context;
	static String base;

	@BeforeClass
	public static void startServer() throws Exception {
		// @BeforeClass runs once for each subclass, so this guard keeps a second server from
		// starting in the same JVM.
		if (context != null) {
			return;
		}
		Path source = Paths.get("src/main/webapp");
		Path webapp = Paths.get("target/test-webapp");
		try (Stream<Path> files = Files.walk(source)) {
			// Files.walk lists a directory before its contents, so each directory is created
			// before any file is copied into it; REPLACE_EXISTING lets a later run overwrite the
			// previous copy.
			for (Path p : (Iterable<Path>) files::iterator) {
				Path target = webapp.resolve(source.relativize(p).toString());
				if (Files.isDirectory(p)) {
					Files.createDirectories(target);
				} else {
					Files.copy(p, target, java.nio.file.StandardCopyOption.REPLACE_EXISTING);
				}
			}
		}
		Server server = new Server(0);
		context = new WebAppContext(webapp.toString(), "/");
		// Classes and resources on the test class path are loaded before the web app's own copies.
		context.setParentLoaderPriority(true);
		// A failing web app makes server.start() throw, so the test fails at startup instead of
		// running against an unavailable app.
		context.setThrowUnavailableOnStartupException(true);
		server.setHandler(context);
		server.start();
		base = "http://localhost:" + ((ServerConnector) server.getConnectors()[0]).getLocalPort();
	}

	static ICommon service() {
		return (ICommon) WebApplicationContextUtils.getWebApplicationContext(context.getServletContext()).getBean("service");
	}

	@Before
	public void emptyTables() {
		for (String entity : "TCloudAdmin TCloudAdminMenu TCloudArticle TCloudBasicUser TCloudCommend TCloudIm TCloudKeyValue TCloudSort".split(" ")) {
			service().updateHql("delete from " + entity);
		}
	}

	/** A browser with its own cookies, so its own session. */
	static class Browser {
		final CookieManager cookies = new CookieManager();
		final HttpClient http = HttpClient.newBuilder().cookieHandler(cookies).followRedirects(HttpClient.Redirect.NORMAL).build();

		byte[] bytes(String path) throws Exception {
			return http.send(HttpRequest.newBuilder(URI.create(base + path)).build(), HttpResponse.BodyHandlers.ofByteArray()).body();
		}

		/** The page, decoded by the charset its Content-Type names. */
		String get(String path) throws Exception {
			return http.send(HttpRequest.newBuilder(URI.create(base + path)).header("Referer", base + "/").build(), HttpResponse.BodyHandlers.ofString()).body();
		}

		/** Posts name/value pairs as a multipart form; a byte[] value is a file, its name given as "field:file.ext". */
		String post(String path, Object... nameValues) throws Exception {
			String boundary = "----boundary7MA4YWxk";
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			// Arguments come in name/value pairs, and an odd count throws
			// ArrayIndexOutOfBoundsException at i + 1.
			for (int i = 0; i < nameValues.length; i += 2) {
				// "userName" gives only name[0], and "photo:a.png" gives the field "photo" and the
				// file "a.png"; a byte[] value with no colon fails on name[1].
				String[] name = ((String) nameValues[i]).split(":");
				Object value = nameValues[i + 1];
				String head = "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + name[0] + "\""
						+ (value instanceof byte[] ? "; filename=\"" + name[1] + "\"\r\nContent-Type: application/octet-stream" : "") + "\r\n\r\n";
				body.write(head.getBytes(StandardCharsets.UTF_8));
				// Values other than byte[] go through String.valueOf, so a null captcha is sent as
				// "null".
				body.write(value instanceof byte[] ? (byte[]) value : String.valueOf(value).getBytes(StandardCharsets.UTF_8));
				body.write("\r\n".getBytes(StandardCharsets.UTF_8));
			}
			body.write(("--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
			HttpRequest request = HttpRequest.newBuilder(URI.create(base + path)).header("Referer", base + "/")
					.header("Content-Type", "multipart/form-data; boundary=" + boundary)
					.POST(HttpRequest.BodyPublishers.ofByteArray(body.toByteArray())).build();
			return http.send(request, HttpResponse.BodyHandlers.ofString()).body();
		}

		HttpSession session() {
			for (HttpCookie cookie : cookies.getCookieStore().getCookies()) {
				if ("JSESSIONID".equals(cookie.getName())) {
					// The cookie can carry a node suffix after a dot, for example "abc123.node0"
					// becomes "abc123", and that is the id Jetty's session handler looks up.
					return context.getSessionHandler().getSession(cookie.getValue().replaceAll("\\..*$", ""));
				}
			}
			return null;
		}
	}

	@Rule
	public GreenMailRule mail = new GreenMailRule(ServerSetupTest.SMTP);

	static void mailSettings() {
		service().saveSysParam(null, "mailHost", "localhost");
		service().saveSysParam(null, "mailPort", "3025");
		service().saveSysParam(null, "mailFrom", "site@test.cn");
	}

	/** Subject and text part of the last mail sent to the address, or null. */
	String mailTo(String address) throws Exception {
		String last = null;
		for (MimeMessage m : mail.getReceivedMessages()) {
			// Only the first recipient is compared, and later matches overwrite earlier ones, so
			// the last matching message wins.
			if (m.getAllRecipients()[0].toString().equals(address)) {
				last = m.getSubject() + " " + ((MimeMultipart) m.getContent()).getBodyPart(0).getContent();
			}
		}
		return last;
	}

	static String link(String text, String action) {
		// action is used as a regex, so "activate" finds "activate.do?message=abc&id=42" and the
		// method returns "/activate.do?message=abc&id=42"; with no match, the assertion fails and
		// shows the whole text.
		Matcher m = Pattern.compile(action + "\\.do\\?message=\\w+&id=\\w+").matcher(text);
		assertTrue(text, m.find());
		return "/" + m.group();
	}

	static TCloudBasicUser user(String name, String password) {
		TCloudBasicUser user = new TCloudBasicUser();
		user.setUserName(name);
		// The password is stored as its MD5 digest, the form the log-in compares against.
		user.setUserPwd(new MD5().getMD5ofStr(password));
		user.setUserMail(name + "@test.cn");
		service().saveObject(user);
		return user;
	}

	/** Loads the captcha image into the browser's session and gives its code. */
	static Object captcha(Browser b) throws Exception {
		b.bytes("/yzm.jpg");
		// session() returns null if the image request set no session cookie, and this call then
		// throws NullPointerException.
		return b.session().getAttribute("sessionValidCode");
	}

	/** Logs the browser in as an admin through the captcha; the first log-in, as admin/admin, makes that admin. */
	static String adminLogin(Browser b, String name, String password) throws Exception {
		// The captcha is fetched first with the same browser, so the code posted matches its
		// session.
		return b.post("/loginAdmin_login.do", "userName", name, "userPass", password, "changePage", captcha(b));
	}

	/** Collects the application's log lines while open. */
	static class Log extends Handler implements AutoCloseable {
		final List<String> lines = new ArrayList<String>();

		Log() {
			// Handlers on the root logger receive records from every logger that propagates to it;
			// use Log with try-with-resources so it is removed again.
			Logger.getLogger("").addHandler(this);
		}

		public void publish(LogRecord record) {
			// Only the raw message is kept, without its parameters filled in.
			lines.add(record.getMessage());
		}

		public void flush() {
		}

		public void close() {
			Logger.getLogger("").removeHandler(this);
		}
	}

	static String q(String s) throws Exception {
		// Encodes for form and query strings, so spaces become "+".
		return URLEncoder.encode(s, "UTF-8");
	}
}
