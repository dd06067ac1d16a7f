/*
 * Tests the logged-in user area: the login redirect, profile editing, private messages, forum
 * posting, moderation and replies, and the scheduled job that marks ended sessions offline. Every
 * user is made with the password pw, so login and load serve every test. Each step checks both the
 * page and the stored rows or params.
 */
package web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.text.SimpleDateFormat;
import java.util.Date;

import javax.servlet.http.HttpSession;

import model.TCloudArticle;
import model.TCloudBasicUser;
import model.TCloudCommend;
import model.TCloudIm;
import model.TCloudSort;

import org.junit.Test;
import org.quartz.JobKey;
import org.quartz.Scheduler;
import org.springframework.web.context.support.WebApplicationContextUtils;

import qz.OnlineClean;
import util.MD5;

/** Jobs U1-U6 and B1: the user centre, private messages, the forum, going offline. */
public class UserTest extends WebTest {

	/**
	 * Logs in through the form with the session's captcha and fails the test unless the login
	 * succeeds.
	 */
	static Browser login(String name) throws Exception {
		Browser b = new Browser();
		assertTrue(b.post("/login_login.do", "userName", name, "userPwd", "pw", "changePage", captcha(b)).contains("登录成功"));
		return b;
	}

	/**
	 * Reads the user again so that changes made since in the database are seen.
	 */
	static TCloudBasicUser load(TCloudBasicUser user) {
		return (TCloudBasicUser) service().getObject(TCloudBasicUser.class, user.getId());
	}

	@Test
	public void guestGetsTheLoginFormAndComesBackAfterLoggingIn() throws Exception {
		user("tom", "pw");
		Browser b = new Browser();
		String form = b.get("/user/index_info.do?x=1");
		// The login form carries the requested URL, query included, so the login can send the user
		// back there.
		assertTrue(form, form.contains("name=\"url\" value=\"/user/index_info.do?x=1\""));
		assertTrue(b.post("/login_login.do", "userName", "tom", "userPwd", "pw", "url", "/user/index_info.do?x=1", "changePage", captcha(b)).contains("location.href='/user/index_info.do?x=1'"));
		assertTrue(b.get("/user/index_info.do?x=1").contains("用户名：tom"));
		assertTrue(b.get("/user/index.do").contains("/user/msg.do"));
	}

	@Test
	public void profileKeepsFaceKeyValuesAndPasswordAndAChangedMailNeedsActivation() throws Exception {
		mailSettings();
		TCloudBasicUser tom = user("tom", "pw");
		service().saveSysParam(tom.getId(), "qq", "100");
		Browser b = login("tom");
		assertTrue(b.get("/user/user.do").contains("name=\"keyMap['qq']\" value=\"100\""));
		// An empty password keeps the old one, and the uploaded picture becomes the face rather
		// than a file1 param.
		b.post("/user/user_saveInfo.do", "userMail", "tom@test.cn", "userPwd", "", "keyMap['qq']", "200", "proPicFileArray:face.png", "png".getBytes());
		tom = load(tom);
		assertEquals("png", b.get(tom.getUserFace()));
		assertEquals(new MD5().getMD5ofStr("pw"), tom.getUserPwd());
		assertEquals("200", service().getSysParam(tom.getId(), "qq"));
		assertNull(service().getSysParam(tom.getId(), "file1"));
		// The mail address is unchanged, so no activation mail goes out.
		assertNull(mailTo("tom@test.cn"));

		b.post("/user/user_saveInfo.do", "userMail", "new@test.cn", "userPwd", "pw2");
		tom = load(tom);
		assertEquals(new MD5().getMD5ofStr("pw2"), tom.getUserPwd());
		// A changed address clears the mail check and mails a link with the new mail code and the
		// user id.
		assertFalse(tom.getIsMailChecked());
		assertTrue(mailTo("new@test.cn").contains("/reg_checkMail.do?message=" + tom.getMailCode() + "&id=" + tom.getId()));
		assertTrue(b.get("/user/index_info.do").contains("new@test.cn"));
	}

	@Test
	public void privateMessagesAreSentPolledReadAndDeleted() throws Exception {
		TCloudBasicUser tom = user("tom", "pw");
		TCloudBasicUser ann = user("ann", "pw");
		Browser t = login("tom");
		Browser a = login("ann");
		// Chatting with oneself is refused.
		assertTrue(t.get("/user/msg.do?userIdR=" + tom.getId()).contains("您不能和自己聊天"));
		t.post("/user/msg_save.do", "userIdR", ann.getId(), "imContent", "在吗");
		String polled = a.get("/user/msg_getMsg.do?id=" + tom.getId());
		// Polling returns the send time and the text joined by @@@, and only unseen messages, so
		// the second poll is empty.
		assertTrue(polled, polled.matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d@@@在吗"));
		assertEquals("", a.get("/user/msg_getMsg.do?id=" + tom.getId()));

		t.post("/user/msg_save.do", "userIdR", ann.getId(), "imContent", "你好");
		String talk = a.get("/user/msg.do");
		assertTrue(talk, talk.contains("与tom的对话") && talk.contains("在吗") && talk.contains("你好"));
		// Opening the conversation marks every message in it as read.
		assertEquals(0, service().getIntCount("select count(*) from TCloudIm a where a.isRead = false"));
		a.get("/user/msg_delMsg.do?id=" + tom.getId());
		// Deleting the conversation removes both messages.
		assertEquals(0, service().getIntCount("select count(*) from TCloudIm a"));
	}

	@Test
	public void postIsSavedWithCountersAfterTheMailCheckAndTheWait() throws Exception {
		TCloudSort board = HomeTest.sort("版块", "2");
		TCloudBasicUser tom = user("tom", "pw");
		Browser b = login("tom");
		assertTrue(b.get("/user/post.do").contains("版块"));
		service().saveSysParam(null, "bbsNeedMailCheck", "true");
		// With bbsNeedMailCheck set, a user whose mail is not activated may not post.
		assertTrue(b.post("/user/post_save.do?fid=" + board.getId(), "artTitle", "帖子").contains("您还未激活邮件"));
		service().saveSysParam(null, "bbsNeedMailCheck", "false");
		service().saveSysParam(null, "numberFatie", "10");
		// numberFatie is the wait in minutes after registration, and a fresh user is still inside
		// ten minutes.
		assertTrue(b.post("/user/post_save.do?fid=" + board.getId(), "artTitle", "帖子").contains("新注册用户10分钟后才可以发帖"));
		service().saveSysParam(null, "numberFatie", "0");
		b.post("/user/post_save.do?fid=" + board.getId(), "artTitle", "帖子", "artContent", "内容");

		TCloudArticle post = (TCloudArticle) service().getObjectByHql("from TCloudArticle a where a.artTitle = ?", "帖子");
		assertEquals(tom.getId(), post.getUserId());
		assertEquals(board.getId(), post.getSortId());
		// A new post starts as not recommended and raises the board's and the site's post counters
		// and the last-post date.
		assertEquals("0", service().getSysParam(post.getId(), "isCommend"));
		assertEquals("1", service().getSysParam(board.getId(), "numberPosts"));
		assertEquals("1", service().getSysParam(null, "numberPosts"));
		assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), service().getSysParam(null, "dateLastPost"));

		assertTrue(b.get("/user/post.do?id=" + post.getId()).contains("value=\"帖子\""));
		b.post("/user/post_save.do?fid=" + board.getId(), "id", post.getId(), "artTitle", "改过");
		assertEquals("改过", ((TCloudArticle) service().getObject(TCloudArticle.class, post.getId())).getArtTitle());
		// Editing an existing post leaves the counters alone.
		assertEquals("1", service().getSysParam(null, "numberPosts"));
		user("ann", "pw");
		// Only the author may open or save the post.
		assertTrue(login("ann").get("/user/post.do?id=" + post.getId()).contains("您无权操作该帖子"));
		assertTrue(login("ann").post("/user/post_save.do?fid=" + board.getId(), "id", post.getId(), "artTitle", "x").contains("您无权操作该帖子"));
	}

	@Test
	public void onlyModeratorsAndAdminsRecommendAndDeletePosts() throws Exception {
		TCloudSort board = HomeTest.sort("版块", "2");
		user("tom", "pw");
		user("ann", "pw");
		Browser admin = AdminTest.admin();
		// Forum boards carry their moderator list as the banzhu param, with names separated by
		// commas.
		assertTrue(admin.get("/admin/sort_add.do?sortType=2").contains("name=\"keyMap['banzhu']\" value=\"\""));
		admin.post("/admin/sort_save.do", "id", board.getId(), "sortName", "版块", "sortType", "2", "keyMap['banzhu']", "carol,ann");
		assertTrue(admin.get("/admin/sort_add.do?id=" + board.getId() + "&sortType=2").contains("value=\"carol,ann\""));
		Browser tom = login("tom");
		tom.post("/user/post_save.do?fid=" + board.getId(), "artTitle", "帖子");
		tom.post("/user/post_save.do?fid=" + board.getId(), "artTitle", "另一帖");
		TCloudArticle post = (TCloudArticle) service().getObjectByHql("from TCloudArticle a where a.artTitle = ?", "帖子");
		String query = "?id=" + post.getId() + "&fid=" + board.getId();
		// A user not named in the list may neither recommend nor delete, even their own post.
		assertTrue(tom.get("/user/post_setTopStatus.do" + query + "&message=1").contains("您不是版主"));
		assertTrue(tom.get("/user/post_del.do" + query).contains("您不是版主"));

		Browser ann = login("ann");
		assertTrue(ann.get("/user/post_setTopStatus.do" + query + "&message=1").contains("location.replace(document.referrer)"));
		assertEquals("1", service().getSysParam(post.getId(), "isCommend"));
		ann.get("/user/post_del.do" + query);
		assertNull(service().getObject(TCloudArticle.class, post.getId()));
		// After one of the two posts is deleted, both counters read 1, so deletion lowers them.
		assertEquals("1", service().getSysParam(board.getId(), "numberPosts"));
		assertEquals("1", service().getSysParam(null, "numberPosts"));

		// An admin session in the same browser may recommend without being a moderator.
		adminLogin(tom, "admin", "admin");
		post = (TCloudArticle) service().getObjectByHql("from TCloudArticle a where a.artTitle = ?", "另一帖");
		tom.get("/user/post_setTopStatus.do?id=" + post.getId() + "&fid=" + board.getId() + "&message=1");
		assertEquals("1", service().getSysParam(post.getId(), "isCommend"));
	}

	@Test
	public void replyIsSavedAsACommentWithCountersAndModeratorsDeleteIt() throws Exception {
		mailSettings();
		service().saveSysParam(null, "email", "owner@test.cn");
		// bbsMailSend turns on mail to the post's author for each reply.
		service().saveSysParam(null, "bbsMailSend", "true");
		TCloudSort board = HomeTest.sort("版块", "2");
		TCloudArticle post = HomeTest.article("帖子", board);
		user("tom", "pw");
		post.setUserId(user("ann", "pw").getId());
		service().saveObject(post);
		service().saveSysParam(board.getId(), "banzhu", "ann");
		Browser tom = login("tom");
		assertTrue(tom.get("/user/reply.do?pid=" + post.getId()).contains("<h1>帖子</h1>"));
		tom.post("/user/reply_save.do", "pid", post.getId(), "comName", "tom", "comContent", "顶");

		TCloudCommend reply = (TCloudCommend) service().getObjectByHql("from TCloudCommend a where a.refId = ?", post.getId());
		assertEquals("顶", reply.getComContent());
		assertEquals("1", service().getSysParam(board.getId(), "numberCom"));
		assertEquals(reply.getId(), service().getSysParam(board.getId(), "comIdLast"));
		assertEquals(reply.getId(), service().getSysParam(post.getId(), "comIdLast"));
		// Only one mail goes out, to the author, even though a site owner address is set.
		assertEquals(1, mail.getReceivedMessages().length);
		assertTrue(mailTo("ann@test.cn").contains("您的帖子《帖子》有最新跟帖"));

		String query = "?id=" + reply.getId() + "&pid=" + post.getId();
		assertTrue(tom.get("/user/reply_delCom.do" + query).contains("您不是版主"));
		assertTrue(login("ann").get("/user/reply_delCom.do" + query).contains("location.replace(document.referrer)"));
		assertNull(service().getObject(TCloudCommend.class, reply.getId()));
		// Deleting the only reply clears the post's last-reply id to an empty string.
		assertEquals("", service().getSysParam(post.getId(), "comIdLast"));
	}

	@Test
	public void aUserWhoseSessionEndsIsMarkedOfflineByTheQuartzJob() throws Exception {
		TCloudBasicUser tom = user("tom", "pw");
		HttpSession session = login("tom").session();
		// Sessions time out after one hour.
		assertEquals(3600, session.getMaxInactiveInterval());
		// Ending the session puts the user id in the set that the job reads.
		session.invalidate();
		assertTrue(OnlineClean.loginOutIds.contains(tom.getId()));
		// The job is fired at once instead of on its schedule, and the user is then polled for up
		// to five seconds.
		WebApplicationContextUtils.getWebApplicationContext(context.getServletContext()).getBean(Scheduler.class).triggerJob(JobKey.jobKey("onlineCleanJob"));
		for (int i = 0; i < 50 && load(tom).getIsOnline(); i++) {
			Thread.sleep(100);
		}
		assertFalse(load(tom).getIsOnline());
		// The job empties the set after it marks the users offline.
		assertTrue(OnlineClean.loginOutIds.isEmpty());
	}
}
