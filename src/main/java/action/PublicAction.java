/*
 * Base Struts action that the other actions extend. It holds the common request parameters that
 * the framework fills through the setters, and reads the logged-in member, the administrator and
 * the skin from the session. alertReturn builds a small script and hands it to ajaxReturn, which
 * writes it as the whole response and returns null, so Struts renders no result page. uploadFile,
 * sendMail and addLog are helpers that subclasses call inside their own actions. sendMail reads
 * every mail setting through the injected ICommon, so setService must have run before it is used.
 */
package action;

import com.opensymphony.xwork2.ActionContext;
import com.opensymphony.xwork2.ActionSupport;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.Serializable;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;
import java.util.UUID;

import javax.mail.Message;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;
import javax.servlet.http.HttpServletResponse;

import model.TCloudAdmin;
import model.TCloudBasicUser;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts2.ServletActionContext;

import service.ICommon;
import util.StaticValues;

/**
 * 所有Action的父类：公共参数、会话用户、脚本提示、上传、邮件和日志
 */
public class PublicAction extends ActionSupport implements Serializable {

	private static final long serialVersionUID = 1L;
	private static final Log log = LogFactory.getLog(PublicAction.class);

	/**
	 * Injected through setService. sendMail reads its settings through it, and subclasses such as
	 * KeyValue do all their persistence with it.
	 */
	protected ICommon service;
	protected String id;
	protected String[] ids;
	protected String message;
	protected String changePage;
	protected String url;
	protected List list;
	protected List list2;

	public String execute() throws Exception {
		return SUCCESS;
	}

	/**
	 * Returns SUCCESS without storing anything; subclasses that persist data override it, as
	 * KeyValue does.
	 */
	public String save() {
		return SUCCESS;
	}

	/**
	 * Address of the connection's direct peer as the servlet container reports it; KeyValue passes
	 * it to the TengXun call.
	 */
	public String getIp() {
		return ServletActionContext.getRequest().getRemoteAddr();
	}

	/**
	 * Null when no member is logged in. This is the same "user" key that OnlineListener reads when
	 * the session ends.
	 */
	public TCloudBasicUser getSessionUser() {
		return (TCloudBasicUser) ActionContext.getContext().getSession().get("user");
	}

	/**
	 * Null when no administrator is logged in; addLog chooses between this method and
	 * getSessionUser by its flag.
	 */
	public TCloudAdmin getSessionAdmin() {
		return (TCloudAdmin) ActionContext.getContext().getSession().get("admin");
	}

	/**
	 * 当前皮肤（会话sessionTemple），没有选择时为default
	 */
	public String getTemple() {
		Object temple = ActionContext.getContext().getSession().get("sessionTemple");
		// Null and "" both give "default"; any other stored object is turned into text with
		// String.valueOf.
		return temple == null || "".equals(temple) ? "default" : String.valueOf(temple);
	}

	/**
	 * 输出提示脚本：msg不为空时先提示；url为null或-1时后退，0时回到来源页并刷新，js:开头时执行其后的脚本，其余跳转到url
	 */
	public String alertReturn(String msg, String url) {
		StringBuilder js = new StringBuilder("<script>");
		// A null msg skips the alert entirely, but "" still shows an empty alert; only msg and a
		// plain url are passed through escapeJs.
		if (msg != null) {
			js.append("alert('").append(escapeJs(msg)).append("');");
		}
		// Cases are tested in this order. For example, url "js:window.close()" appends
		// "window.close();", while "/index.jsp" becomes location.href='/index.jsp'.
		if (url == null || "-1".equals(url)) {
			js.append("history.go(-1);");
		} else if ("0".equals(url)) {
			js.append("location.replace(document.referrer);");
		} else if (url.startsWith("js:")) {
			js.append(url.substring(3)).append(";");
		} else {
			js.append("location.href='").append(escapeJs(url)).append("';");
		}
		// The closing tag is added before the hand-off, so the caller receives ajaxReturn's null.
		return ajaxReturn(js.append("</script>").toString());
	}

	/**
	 * 把文本作为整个响应输出
	 */
	public String ajaxReturn(String text) {
		try {
			HttpServletResponse response = ServletActionContext.getResponse();
			// The content type is set before getWriter, so the writer encodes in UTF-8. An
			// IOException is only logged, and null is still returned so that Struts does not
			// render a result.
			response.setContentType("text/html;charset=utf-8");
			PrintWriter out = response.getWriter();
			out.write(text);
			out.flush();
		} catch (IOException e) {
			log.error(e);
		}
		return null;
	}

	/**
	 * 转义单引号字符串中的内容，防止脚本注入
	 */
	protected static String escapeJs(String value) {
		// Backslashes are doubled first so that the ones added for quotes are not doubled again.
		// Angle brackets become \x3C and \x3E so that a closing script tag cannot appear
		// literally. Example: it's<b> becomes it\'s\x3Cb\x3E. A null value becomes the text
		// "null".
		return String.valueOf(value).replace("\\", "\\\\").replace("'", "\\'").replace("<", "\\x3C").replace(">", "\\x3E");
	}

	/**
	 * 把文件以新名称保存到/upload/下，返回其网页路径；没有文件、空文件或不允许的类型返回null
	 */
	public String uploadFile(File file, String name) {
		// The name needs a dot because the extension, dot included, is what is checked and kept;
		// zero-byte files are refused as well.
		if (file == null || file.length() < 1 || name == null || name.lastIndexOf(".") == -1) {
			return null;
		}
		// Only the last dot counts, and case is folded, so "a.tar.GZ" gives ".gz". Because ext
		// starts with a dot, the entries in allowTypes (split on "|") must also start with one to
		// match.
		String ext = name.substring(name.lastIndexOf(".")).toLowerCase();
		if (!Arrays.asList(StaticValues.allowTypes.split("\\|")).contains(ext)) {
			return null;
		}
		// The stored name is a dashless random UUID of 32 characters, so the uploaded name
		// contributes only its extension.
		String path = "/upload/" + UUID.randomUUID().toString().replace("-", "") + ext;
		try {
			File target = new File(ServletActionContext.getServletContext().getRealPath(path));
			// mkdirs creates the upload folder under the web root on first use. Files.copy without
			// options fails if the target exists; that IOException is logged like any other and
			// null is returned.
			target.getParentFile().mkdirs();
			Files.copy(file.toPath(), target.toPath());
			return path;
		} catch (IOException e) {
			log.error(e);
			return null;
		}
	}

	/**
	 * 通过网站设置的SMTP服务器（mailHost、mailPort、mailUser、mailPassword、mailFrom）发送文本加HTML邮件，出错只记日志
	 */
	public void sendMail(String subject, String text, String html, String to) {
		// A missing or empty recipient returns before any setting is read.
		if (to == null || "".equals(to)) {
			return;
		}
		try {
			String host = service.getSysParam(null, "mailHost");
			if (host == null || "".equals(host)) {
				log.warn("没有设置邮件服务器mailHost，未发送：" + subject);
				return;
			}
			String port = service.getSysParam(null, "mailPort");
			String user = service.getSysParam(null, "mailUser");
			String from = service.getSysParam(null, "mailFrom");
			Properties props = new Properties();
			props.put("mail.smtp.host", host);
			// The port falls back to 25, and SMTP authentication is switched on exactly when
			// mailUser is non-empty.
			props.put("mail.smtp.port", port == null || "".equals(port) ? "25" : port);
			props.put("mail.smtp.auth", String.valueOf(user != null && !"".equals(user)));
			MimeMessage mail = new MimeMessage(javax.mail.Session.getInstance(props));
			// The sender is mailFrom, or mailUser if mailFrom is empty. When both are empty,
			// setFrom() takes the local address from the JavaMail session defaults.
			String sender = from == null || "".equals(from) ? user : from;
			if (sender == null || "".equals(sender)) {
				mail.setFrom();
			} else {
				mail.setFrom(new InternetAddress(sender));
			}
			// InternetAddress.parse accepts a comma-separated list, so to may name several
			// recipients.
			mail.setRecipients(Message.RecipientType.TO, InternetAddress.parse(to));
			mail.setSubject(subject, "UTF-8");
			MimeBodyPart textPart = new MimeBodyPart();
			textPart.setText(text, "UTF-8");
			MimeBodyPart htmlPart = new MimeBodyPart();
			htmlPart.setContent(html, "text/html;charset=UTF-8");
			// In multipart/alternative the last part is the preferred one, so readers that can
			// show HTML use htmlPart and the others fall back to the text.
			MimeMultipart body = new MimeMultipart("alternative");
			body.addBodyPart(textPart);
			body.addBodyPart(htmlPart);
			mail.setContent(body);
			// The password is read only at send time. Any exception, including a bad address, is
			// logged together with the recipient and swallowed, so callers never learn that the
			// send failed.
			Transport.send(mail, user, service.getSysParam(null, "mailPassword"));
		} catch (Exception e) {
			log.error("邮件发送失败：" + to, e);
		}
	}

	/**
	 * 把操作人（会话中的管理员或用户）做了什么写入应用日志
	 */
	public void addLog(String module, String content, boolean admin) {
		// The flag chooses both which session object is read and how it is cast. Example:
		// addLog("news", "deleted 3", true) with an admin whose userName is root logs "[news]
		// root：deleted 3". With nobody logged in, the name is "-".
		Object who = admin ? getSessionAdmin() : getSessionUser();
		String name = who == null ? "-" : admin ? ((TCloudAdmin) who).getUserName() : ((TCloudBasicUser) who).getUserName();
		log.info("[" + module + "] " + name + "：" + content);
	}

	public void setService(ICommon service) {
		this.service = service;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String[] getIds() {
		return ids;
	}

	public void setIds(String[] ids) {
		this.ids = ids;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getChangePage() {
		return changePage;
	}

	public void setChangePage(String changePage) {
		this.changePage = changePage;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public List getList() {
		return list;
	}

	public void setList(List list) {
		this.list = list;
	}

	public List getList2() {
		return list2;
	}

	public void setList2(List list2) {
		this.list2 = list2;
	}
}
