/*
 * Exercises the admin area end to end through a simulated browser against the running web app,
 * checking page text and what lands in the database or on disk. The tests cover login with a
 * captcha, menu-based permissions for other admins, saving categories with uploads and generated
 * QR images, site settings, weibo binding, and starting and stopping the RTMP service. admin()
 * returns a browser logged in with the default account, which the first successful login creates.
 */
package web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.client.j2se.BufferedImageLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import javax.imageio.ImageIO;

import model.TCloudAdmin;
import model.TCloudSort;

import org.junit.Test;

import util.MD5;

/** Jobs A1-A8: the admin side. */
public class AdminTest extends WebTest {

	/**
	 * Logs in with the default credentials; when the admin table is empty, this login also creates
	 * that account.
	 */
	static Browser admin() throws Exception {
		Browser b = new Browser();
		adminLogin(b, "admin", "admin");
		return b;
	}

	@Test
	public void logInNeedsTheCaptchaAndTheFirstMakesAdmin() throws Exception {
		Browser b = new Browser();
		// Without a login, the admin page returns the login form, with the requested URL in a
		// hidden field for the way back.
		assertTrue(b.get("/admin/sort.do").contains("name=\"url\" value=\"/admin/sort.do\""));
		// A post without the changePage captcha field and one with a wrong value are both refused.
		assertTrue(b.post("/loginAdmin_login.do", "userName", "admin", "userPass", "admin").contains("请输入验证码"));
		assertTrue(b.post("/loginAdmin_login.do", "userName", "admin", "userPass", "admin", "changePage", "?").contains("验证码输入错误"));
		// Even before any admin exists, an unknown name with another password is refused.
		assertTrue(adminLogin(b, "boss", "x").contains("用户名或者密码错误"));
		assertTrue(adminLogin(b, "admin", "admin").contains("location.href='/admin/index.do'"));
		// The stored password is the MD5 of the plain one, and the login records the client IP,
		// here the loopback address.
		TCloudAdmin admin = (TCloudAdmin) service().getObjectByHql("from TCloudAdmin a");
		assertEquals(new MD5().getMD5ofStr("admin"), admin.getUserPass());
		assertEquals("127.0.0.1", admin.getLoginIp());
		assertTrue(b.get("/admin/").contains("管理员：admin"));
		b.get("/loginAdmin_out.do");
		assertTrue(b.get("/admin/index.do").contains("管理员登录"));
		// Now that the account exists, only its real password works.
		assertTrue(adminLogin(b, "admin", "wrong").contains("用户名或者密码错误"));
		assertTrue(adminLogin(b, "admin", "admin").contains("location.href='/admin/index.do'"));
	}

	@Test
	public void otherAdminsPassOnlyTheUrlsOfTheirMenusAsLastSaved() throws Exception {
		Browser admin = admin();
		// Two menus are saved in one post by repeating the fields; one menu URL field may hold
		// several addresses separated by commas.
		admin.post("/admin/menu_save.do", "menuId", "1", "menuName", "分类", "menuUrl", "/admin/sort.do", "menuLevel", "1",
				"menuId", "2", "menuName", "设置", "menuUrl", "/admin/keyValue.do,/admin/menu.do", "menuLevel", "1");
		assertTrue(admin.get("/admin/menu.do").contains("value=\"/admin/keyValue.do,/admin/menu.do\""));
		TCloudAdmin editor = new TCloudAdmin();
		editor.setUserName("editor");
		editor.setUserPass(new MD5().getMD5ofStr("pw"));
		// The role lists menu ids separated by commas; only menu 2 is saved here, so its URLs
		// decide what this admin may open.
		editor.setUserRole("12,2");
		service().saveObject(editor);
		Browser b = new Browser();
		adminLogin(b, "editor", "pw");
		assertTrue(b.get("/admin/").contains("管理员：editor"));
		assertTrue(b.get("/admin/keyValue.do").contains("网站设置"));
		// sort_add.do is not under any URL of menu 2, so it is refused.
		assertTrue(b.get("/admin/sort_add.do").contains("您没有权限操作该功能"));

		// Re-saving menu 2 with other URLs swaps the permissions at once: the editor's very next
		// requests follow the new list.
		admin.post("/admin/menu_save.do", "menuId", "2", "menuName", "分类", "menuUrl", "/admin/sort.do", "menuLevel", "1");
		assertTrue(b.get("/admin/sort_add.do").contains("sort_save.do"));
		assertTrue(b.get("/admin/keyValue.do").contains("您没有权限操作该功能"));
	}

	@Test
	public void categoriesAreSavedWithImageAndQrCodeAndKeptWhileArticlesUseThem() throws Exception {
		// This is the QR template; {1} is replaced with the category id, as the decode below
		// checks.
		service().saveSysParam(null, "erweimacode", "http://site/erweima.do?id={1}");
		TCloudSort parent = HomeTest.sort("菜单", "3");
		Browser b = admin();
		assertTrue(b.get("/admin/sort_add.do?sortType=3").contains("<option value=\"" + parent.getId() + "\">"));
		// The field name before the colon is the form field, and the part after it is the uploaded
		// file name; keyMap entries become key-value params of the category.
		b.post("/admin/sort_save.do", "sortName", "饮品", "sortType", "3", "parentId", parent.getId(), "keyMap['passWord']", "123",
				"proPicFileArray:a.png", "png".getBytes());
		TCloudSort sort = (TCloudSort) service().getObjectByHql("from TCloudSort a where a.sortName = ?", "饮品");
		assertEquals(parent.getId(), sort.getParentId());
		// The QR image is written under the upload folder and named by the category id.
		File qr = new File("target/test-webapp/upload/erweimacode/" + sort.getId() + ".png");
		assertEquals("http://site/erweima.do?id=" + sort.getId(), new QRCodeReader().decode(
				new BinaryBitmap(new HybridBinarizer(new BufferedImageLuminanceSource(ImageIO.read(qr))))).getText());
		String list = b.get("/admin/sort.do?sortType=3");
		// The list shows the extra key value and the upload path stored as the category's file1
		// param.
		assertTrue(list, list.contains("饮品") && list.contains("<td>123</td>") && list.contains(service().getSysParam(sort.getId(), "file1")));
		assertTrue(b.get("/admin/sort_add.do?id=" + sort.getId()).contains("value=\"123\""));
		HomeTest.sort("甲", "a&b");
		// A category type containing & must come back URL-encoded in the list's links.
		assertTrue(b.get("/admin/sort.do?sortType=" + q("a&b")).contains("sortType=a%26b"));

		HomeTest.article("文章", sort);
		// Deletion is refused while an article still points at the category.
		assertTrue(b.get("/admin/sort_del.do?id=" + sort.getId()).contains("请先删除该类别下面信息"));
		service().updateHql("delete from TCloudArticle");
		assertTrue(b.get("/admin/sort_del.do?id=" + sort.getId()).contains("删除成功"));
		assertNull(service().getObject(TCloudSort.class, sort.getId()));
		// Deleting the category also removes its key-value params.
		assertNull(service().getSysParam(sort.getId(), "passWord"));
	}

	@Test
	public void siteSettingsAreSavedAndRead() throws Exception {
		Browser b = admin();
		assertTrue(b.get("/admin/keyValue.do").contains("name=\"keyMap['mailHost']\""));
		// Only the posted keys are written, each as a site-wide param with no ref id.
		b.post("/admin/keyValue_save.do", "keyMap['siteName']", "我的小站", "keyMap['email']", "me@test.cn");
		assertEquals("me@test.cn", service().getSysParam(null, "email"));
		assertTrue(b.get("/admin/keyValue.do").contains("value=\"我的小站\""));
		// The home page reads the same siteName param.
		assertTrue(b.get("/").contains("<h1>我的小站</h1>"));
	}

	@Test
	public void boundWeiboAccountsGetTheWelcomeAndTheComments() throws Exception {
		// Log gathers output lines while it is open, and that output is where the weibo calls show
		// up.
		try (Log log = new Log()) {
			Browser b = admin();
			assertTrue(b.get("/admin/openSina.do").contains("绑定成功"));
			assertTrue(b.get("/admin/openTengxun.do").contains("绑定成功"));
			// Binding stores the tokens as params under the ref id open.
			assertTrue(service().getSysParam("open", "openSina3").startsWith("access-"));
			assertTrue(service().getSysParam("open", "openTengxun4").startsWith("secret-"));
			// An empty refId makes this a guestbook message, which is relayed to both bound
			// accounts.
			b.post("/com_save.do", "refId", "", "comName", "张三", "comContent", "你好");
			String all = String.join("\n", log.lines);
			// Binding also posts the welcome status to Sina.
			assertTrue(all, all.contains("Sina weibo status by " + service().getSysParam("open", "openSina3") + ": 欢迎大家光临我的小站"));
			assertTrue(all, all.contains("Sina weibo status by " + service().getSysParam("open", "openSina3") + ": 张三在我的博客留言了:你好"));
			assertTrue(all, all.contains("Tencent weibo status by " + service().getSysParam("open", "openTengxun3") + " from 127.0.0.1: 张三在我的博客留言了:你好"));
		}
	}

	@Test(timeout = 30000)
	public void rtmpServerStartsAndCloses() throws Exception {
		Browser b = admin();
		// With nothing listening, closing the service fails.
		assertTrue(b.get("/admin/rtmp.do").contains("暂时无法关闭服务"));
		// A local listener on port 1934 accepts one connection, reads up to five bytes and closes
		// it, so the close request finds a service there.
		try (ServerSocket server = new ServerSocket(1934, 1, InetAddress.getByName("127.0.0.1"))) {
			new Thread(() -> {
				try (Socket s = server.accept()) {
					s.getInputStream().read(new byte[5]);
				} catch (Exception e) {
				}
			}).start();
			assertTrue(b.get("/admin/rtmp.do").contains("关闭成功"));
		}
		// The start runs in the background, so the close below is retried every 100 ms for up to
		// five seconds.
		assertTrue(b.get("/admin/rtmp_start.do").contains("开启成功"));
		String closed = "";
		for (int i = 0; i < 50 && !closed.contains("关闭成功"); i++) {
			Thread.sleep(100);
			closed = b.get("/admin/rtmp.do");
		}
		assertTrue(closed.contains("关闭成功"));
		// Once the service is closed, a second close no longer reports success.
		assertFalse(b.get("/admin/rtmp.do").contains("关闭成功"));
	}
}
