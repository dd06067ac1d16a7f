/*
 * Covers the public pages a visitor uses. These include the article page with its view count,
 * neighbours and comments, and comments and guestbook messages with uploads and mail. They also
 * include registration with mail activation, password recovery through a captcha and a mailed
 * link, login with the online peak and lock, and editor uploads. Tests read the sent mails back by
 * recipient and follow the links inside them.
 */
package web;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import model.TCloudArticle;
import model.TCloudBasicUser;
import model.TCloudCommend;
import model.TCloudSort;

import org.junit.Test;

import util.MD5;

/** Jobs F3-F8: article page, comments, register, log in, captcha, uploads. */
public class FrontTest extends WebTest {

	/**
	 * Saves the article a second time with a fixed date, so the order behind the previous and next
	 * links is known.
	 */
	static TCloudArticle article(String title, TCloudSort sort, long time) {
		TCloudArticle article = HomeTest.article(title, sort);
		article.setDateAdd(new Date(time));
		service().saveObject(article);
		return article;
	}

	@Test
	public void articlePageCountsTheViewAndShowsNeighboursAndComments() throws Exception {
		TCloudSort sort = HomeTest.sort("技术", "1");
		long now = System.currentTimeMillis();
		// Dates one second apart put the middle article between the other two.
		article("前一篇", sort, now - 2000);
		TCloudArticle article = article("本篇", sort, now - 1000);
		article.setUserId(user("tom", "pw").getId());
		service().saveObject(article);
		article("后一篇", sort, now);
		TCloudCommend comment = new TCloudCommend();
		comment.setRefId(article.getId());
		comment.setComContent("写得好");
		service().saveObject(comment);

		String page = new Browser().get("/article.do?id=" + article.getId());
		for (String text : new String[] { "<h1>本篇</h1>", "技术", "tom", "上一篇：<a", "前一篇", "下一篇：<a", "后一篇", "写得好" }) {
			assertTrue(page, page.contains(text));
		}
		// A single page view raises the counter to 1.
		assertEquals(Integer.valueOf(1), ((TCloudArticle) service().getObject(TCloudArticle.class, article.getId())).getNumberView());
		// An unknown id still returns a page, titled as not found.
		page = new Browser().get("/article.do?id=nosuch");
		assertTrue(page, page.contains("<title>文章不存在</title>") && page.contains("<p>文章不存在</p>"));
	}

	@Test
	public void commentIsSavedWithFilesAndMailsAndGuestbookMessageToo() throws Exception {
		mailSettings();
		service().saveSysParam(null, "email", "owner@test.cn");
		TCloudArticle article = HomeTest.article("文章", HomeTest.sort("s", "1"));
		TCloudCommend earlier = new TCloudCommend();
		earlier.setRefId(article.getId());
		// An earlier commenter with a mail address is notified of later comments on the same
		// article.
		earlier.setComMail("old@test.cn");
		service().saveObject(earlier);

		Browser b = new Browser();
		// The text file is kept and the exe refused, so only file1 is set.
		String back = b.post("/com_save.do", "refId", article.getId(), "comName", "张三", "comContent", "不错",
				"proPicFileArray:a.txt", "hello".getBytes(), "proPicFileArray:b.exe", "MZ".getBytes());
		assertTrue(back.contains("location.replace(document.referrer)"));
		TCloudCommend saved = (TCloudCommend) service().getObjectByHql("from TCloudCommend a where a.comName = ?", "张三");
		// The client IP is stored with the comment.
		assertEquals("127.0.0.1", saved.getComIp());
		assertEquals(Integer.valueOf(1), ((TCloudArticle) service().getObject(TCloudArticle.class, article.getId())).getNumberCom());
		assertEquals("hello", b.get(service().getSysParam(saved.getId(), "file1")));
		assertNull(service().getSysParam(saved.getId(), "file2"));
		assertTrue(mailTo("owner@test.cn").contains("张三评论了您的日志"));
		assertTrue(mailTo("old@test.cn").contains("张三评论您之前评论过的文章"));
		assertTrue(b.get("/article.do?id=" + article.getId()).contains("不错"));

		// Without refId, the comment is a guestbook message and keeps a null refId.
		b.post("/com_save.do", "comName", "李四", "comContent", "留言");
		assertNull(((TCloudCommend) service().getObjectByHql("from TCloudCommend a where a.comName = ?", "李四")).getRefId());
		assertTrue(mailTo("owner@test.cn").contains("李四在您的博客留言了"));
	}

	@Test
	public void registerMailsTheActivationLinkWhichActivates() throws Exception {
		mailSettings();
		Browser b = new Browser();
		assertTrue(b.post("/reg_save.do", "userName", "tom", "userPwd", "pw1", "userMail", "tom@test.cn").contains("注册成功"));
		TCloudBasicUser tom = (TCloudBasicUser) service().getObjectByHql("from TCloudBasicUser a where a.userName = ?", "tom");
		assertEquals(new MD5().getMD5ofStr("pw1"), tom.getUserPwd());
		// Registration raises the user count and records the newest user's id.
		assertEquals("1", service().getSysParam(null, "numberUsers"));
		assertEquals(tom.getId(), service().getSysParam(null, "lastRegUserId"));

		assertTrue(b.get(link(mailTo("tom@test.cn"), "reg_checkMail")).contains("您的邮件激活成功"));
		assertTrue(((TCloudBasicUser) service().getObject(TCloudBasicUser.class, tom.getId())).getIsMailChecked());
		// The activation link works once; a second use fails.
		assertTrue(b.get(link(mailTo("tom@test.cn"), "reg_checkMail")).contains("您的邮件激活失败"));
	}

	@Test
	public void registerRefusesEmptyNameTakenNameAndTakenMail() throws Exception {
		user("tom", "pw");
		Browser b = new Browser();
		assertTrue(b.post("/reg_save.do", "userName", "", "userPwd", "p").contains("请输入用户名"));
		assertTrue(b.post("/reg_save.do", "userName", "tom", "userPwd", "p").contains("该用户名已被占用"));
		assertTrue(b.post("/reg_save.do", "userName", "ann", "userPwd", "p", "userMail", "tom@test.cn").contains("该Email已被占用"));
		// isNeedYZM turns on the captcha check for registration, so a wrong code is refused.
		assertTrue(b.post("/reg_save.do", "userName", "ann", "isNeedYZM", "true", "changePage", "x").contains("验证码输入错误"));
		// After all the refusals, only the user made at the start exists.
		assertEquals(1, service().getIntCount("select count(*) from TCloudBasicUser a"));
	}

	@Test
	public void forgottenPasswordNeedsTheCaptchaThenTheMailedLinkSetsANewOne() throws Exception {
		mailSettings();
		user("tom", "old");
		Browser b = new Browser();
		byte[] image = b.bytes("/yzm.jpg");
		// FF D8 are the JPEG start-of-image bytes.
		assertEquals((byte) 0xFF, image[0]);
		assertEquals((byte) 0xD8, image[1]);
		// The captcha code is read straight from the session that the image request filled.
		String code = (String) b.session().getAttribute("sessionValidCode");
		assertTrue(b.get("/reg_getPassword.do").contains("/yzm.jpg"));
		assertTrue(b.post("/reg_findPassword.do", "userMail", "tom@test.cn", "changePage", "x" + code).contains("验证码输入错误"));
		// A wrong captcha sends no mail.
		assertNull(mailTo("tom@test.cn"));

		assertTrue(b.post("/reg_findPassword.do", "userMail", "tom@test.cn", "changePage", code).contains("密码修改链接地址已经发送"));
		String link = link(mailTo("tom@test.cn"), "reg_setNewPWD");
		// The new six-digit password is cut out of the result page.
		String page = b.get(link), password = page.replaceAll("(?s).*您的新密码已经设置为：(\\d{6})，.*", "$1");
		// The page must not show the message token from the link.
		assertFalse(page, page.contains(link.replaceAll(".*message=(\\w+).*", "：$1")));
		assertTrue(b.post("/login_login.do", "userName", "tom", "userPwd", password, "changePage", code).contains("登录成功"));
		// The link is spent after one use.
		assertTrue(b.get(link).contains("该地址已经过期"));
	}

	@Test
	public void logInKeepsTheOnlinePeakAndLogOutGoesOffline() throws Exception {
		TCloudBasicUser tom = user("tom", "pw");
		user("ann", "pw");
		Browser b = new Browser();
		// A login without the captcha field is refused.
		assertTrue(b.post("/login_login.do", "userName", "tom", "userPwd", "pw").contains("请输入验证码"));
		assertTrue(b.post("/login_login.do", "userName", "tom", "userPwd", "bad", "changePage", captcha(b)).contains("用户名或者密码错误"));
		assertTrue(b.post("/login_login.do", "userName", "tom", "userPwd", "pw", "changePage", captcha(b)).contains("登录成功"));
		// maxOnline keeps the highest number of users online at once, and dateMaxOnline records
		// when it was reached.
		assertEquals("1", service().getSysParam(null, "maxOnline"));
		UserTest.login("ann");
		assertEquals("2", service().getSysParam(null, "maxOnline"));
		assertTrue(service().getSysParam(null, "dateMaxOnline") != null);
		// A session that is already logged in is told not to log in again.
		assertTrue(b.get("/login.do").contains("您无需重复登录"));

		assertTrue(b.get("/login_out.do").contains("退出登录"));
		assertFalse(((TCloudBasicUser) service().getObject(TCloudBasicUser.class, tom.getId())).getIsOnline());
		tom = (TCloudBasicUser) service().getObject(TCloudBasicUser.class, tom.getId());
		tom.setIsLock(true);
		service().saveObject(tom);
		// A locked account is refused even with the right password and captcha.
		assertTrue(b.post("/login_login.do", "userName", "tom", "userPwd", "pw", "changePage", captcha(b)).contains("您已经被管理员锁定登录"));
	}

	@Test
	public void uploadsStoreAllowedTypesAndRefuseOthers() throws Exception {
		Browser b = new Browser();
		String callback = b.post("/upload.do", "upload:a.png", "png".getBytes(), "CKEditorFuncNum", "7");
		// CKEditor expects a call of its callback number with the stored URL; the group captures
		// that URL.
		Matcher m = Pattern.compile("callFunction\\('7','(/upload/\\w+\\.png)'").matcher(callback);
		assertTrue(callback, m.find());
		assertArrayEquals("png".getBytes(), b.bytes(m.group(1)));
		assertTrue(b.post("/upload.do", "upload:a.exe", "MZ".getBytes(), "CKEditorFuncNum", "7").contains("无法上传该文件格式"));

		// uploadSwf answers with plain codes: 01 when no Filedata file is sent, 02 for a refused
		// type, and otherwise the stored path.
		assertEquals("01", b.post("/uploadSwf.do", "x", "y"));
		assertEquals("02", b.post("/uploadSwf.do", "Filedata:a.exe", "MZ".getBytes()));
		String path = b.post("/uploadSwf.do", "Filedata:a.zip", "zip".getBytes());
		assertTrue(path, path.matches("/upload/\\w+\\.zip"));
		assertEquals("zip", b.get(path));
	}
}
