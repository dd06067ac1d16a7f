/*
 * Checks the QR label pages: the public view; the edit flow, which a one-time SMS password sent to
 * the phone that claims the label unlocks; redirects and defaults; and the e-menu page, which
 * serves only its own folder.
 */
package web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import model.TCloudSort;

import org.junit.Test;

/** Job F9: QR labels, e-menus and the SMS dynamic password. */
public class ErweimaTest extends WebTest {

	@Test
	public void labelIsEditedAfterThePhoneAndTheSmsPassword() throws Exception {
		// A label is a category of type 3 with an empty name; the first phone number that asks for
		// a password is stored as its name.
		TCloudSort label = HomeTest.sort("", "3");
		service().saveSysParam(label.getId(), "联系人", "王经理");
		Browser b = new Browser();
		assertTrue(b.get("/erweima.do?id=" + label.getId()).contains("联系人：王经理"));
		String id = "?id=" + label.getId();
		assertTrue(b.get("/erweima_admin.do" + id).contains("/erweima_getPass.do"));

		String password;
		try (Log log = new Log()) {
			assertTrue(b.get("/erweima_getPass.do" + id + "&ids=13900000000").contains("location.href='/erweima_admin.do" + id + "'"));
			// The six-digit code is cut from the logged SMS line by dropping everything up to the
			// last full-width colon.
			password = log.lines.stream().filter(l -> l.startsWith("SMS to 13900000000: 您的动态密码为：")).findFirst().get().replaceAll(".*：", "");
		}
		assertEquals("13900000000", ((TCloudSort) service().getObject(TCloudSort.class, label.getId())).getSortName());
		assertTrue(password.matches("\\d{6}"));
		assertTrue(b.get("/erweima_admin.do" + id).contains("/erweima_pass.do"));
		// A wrong code keeps the form locked.
		assertTrue(b.get("/erweima_pass.do" + id + "&ids=x" + password).contains("您输入的密码不正确"));
		assertTrue(b.get("/erweima_admin.do" + id).contains("/erweima_pass.do"));
		b.get("/erweima_pass.do" + id + "&ids=" + password);
		assertTrue(b.get("/erweima_admin.do" + id).contains("name=\"keyMap['联系人']\" value=\"王经理\""));
		// The unlock holds only for that label; another label still asks for a password.
		assertTrue(b.get("/erweima_admin.do?id=" + HomeTest.sort("", "3").getId()).contains("/erweima_getPass.do"));
		b.post("/erweima_save.do" + id, "keyMap['联系人']", "李经理");
		assertTrue(b.get("/erweima.do" + id).contains("联系人：李经理"));
		// Once the label carries a phone number, a different number is refused.
		assertTrue(new Browser().get("/erweima_getPass.do" + id + "&ids=13800000000").contains("请正确输入该信息管理的手机号码"));
	}

	@Test
	public void labelPageSendsHttpProfilesAwayAndShowsTheDefaultForUnknownIds() throws Exception {
		TCloudSort label = HomeTest.sort("", "3");
		// A profile starting with http makes the label page redirect there.
		label.setSortProfile("http://example.cn/shop");
		service().saveObject(label);
		assertTrue(new Browser().get("/erweima.do?id=" + label.getId()).contains("location.href='http://example.cn/shop'"));
		assertTrue(new Browser().get("/erweima.do?id=nope").contains("产品名称：数字便签"));
	}

	@Test
	public void eMenuIsReadFromItsFolderOnly() throws Exception {
		String menu = new Browser().get("/erweima_cd.do");
		assertTrue(menu, menu.contains("<img src=\"/extends/cd/default/coffee.png\" alt=\"咖啡\"> 咖啡 15元"));
		assertTrue(menu.contains("奶茶 12元"));
		assertEquals("该电子菜单不存在！", new Browser().get("/erweima_cd.do?id=nope"));
		// A path that climbs out of the menu folder gets the same not-found answer as an unknown
		// id.
		assertEquals("该电子菜单不存在！", new Browser().get("/erweima_cd.do?id=../../WEB-INF"));
	}
}
