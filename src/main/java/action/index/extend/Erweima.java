/*
 * Serves a page for one TCloudSort record chosen by id, falling back to built-in default entries,
 * and a list page read from a text file under /extends/cd/. Editing goes through an SMS login kept
 * in the session under "erweimaquanxian" plus id. getPass texts a six-character password and
 * stores it, and pass compares the entry and replaces it with "1". admin and save proceed only
 * when the stored value is neither missing nor six characters long. Key/value data is loaded and
 * saved through the KeyValue parent with refId set to the record id.
 */
package action.index.extend;

import action.admin.KeyValue;

import com.opensymphony.xwork2.ActionContext;

import gooking.duanxin.DuanxinUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;

import model.TCloudSort;

import org.apache.struts2.ServletActionContext;

import util.ContextUtil;

public class Erweima extends KeyValue {

	private TCloudSort bean;// 电子菜单对象

	@Override
	public String execute() {
		if (id != null && !"".equals(id)) {
			bean = (TCloudSort) service.getObject(TCloudSort.class, id);
		}
		if (bean == null) {// 如果电子菜单不存在，则显示默认数字便签
			bean = new TCloudSort();
			map = new HashMap<String, String>();
			map.put("产品名称", "数字便签");
			map.put("联系电话", "13800000000");
			map.put("联系人", "王经理（QQ:100000）");
			bean.setMap(map);
		} else {
			setRefId(id);
			// super.execute() runs with refId set to this record, and the map it works with is
			// attached to bean.
			super.execute();
			bean.setMap(map);
		}
		if (bean.getSortProfile() != null && !"".equals(bean.getSortProfile())
				&& bean.getSortProfile().startsWith("http://")) {
			return alertReturn(null, bean.getSortProfile());
		} else {
			return SUCCESS;
		}
	}

	public String cd() {
		if (id == null || "".equals(id)) {
			id = "default";
		}
		// Both paths are resolved in the web root, and the folder must lie under /extends/cd/ and
		// exist, so an id such as "../x" is refused.
		File base = new File(ServletActionContext.getServletContext()
				.getRealPath("/extends/cd/"));
		File f = new File(ServletActionContext.getServletContext().getRealPath(
				"/extends/cd/" + id + "/"));
		if (isInsideDir(base, f) && f.exists() && f.isDirectory()) {
			list = new ArrayList<String[]>();
		} else {
			return ajaxReturn("该电子菜单不存在！");
		}
		try {
			FileInputStream in = new FileInputStream(new File(
					ServletActionContext.getServletContext().getRealPath(
							"/extends/cd/" + id + "/list.txt")));
			InputStreamReader r = new InputStreamReader(in, "GBK");
			BufferedReader read = new BufferedReader(r);
			String readTxt = null;
			while ((readTxt = read.readLine()) != null) {
				ids = readTxt.split("@");
				if (ids != null && ids.length == 3) {
					ids = new String[] { "/extends/cd/" + id + "/" + ids[2],
							ids[0], ids[1] };
					list.add(ids);
				}
			}
			read.close();
			return SUCCESS;
		} catch (Exception e) {
		}
		// A missing or unreadable list.txt still ends in SUCCESS with whatever rows were read so
		// far.
		return SUCCESS;
	}

	public String admin() {
		String erweimaquanxian = (String) ActionContext.getContext()
				.getSession().get("erweimaquanxian" + id);
		if (erweimaquanxian == null) {
			return LOGIN;
		}
		// A six-character value is an unconfirmed password, so the user is sent to the "pass" view
		// to enter it.
		if (erweimaquanxian.length() == 6) {
			return "pass";
		}
		bean = (TCloudSort) service.getObject(TCloudSort.class, id);
		if (bean == null) {
			return alertReturn("您的数字标签不存在！", "-1");
		}
		setRefId(id);
		super.execute();
		bean.setMap(map);
		return "admin";
	}

	public String getPass() {
		if (ids != null && ids.length >= 1) {
			String mobile = ids[0];
			if (mobile != null && !"".equals(mobile)) {
				if (id != null && !"".equals(id)) {
					bean = (TCloudSort) service.getObject(TCloudSort.class, id);
					if (bean == null) {
						return alertReturn("您的数字标签不存在！", "-1");
					}
					// Once a record has a phone number in sortName, only that number may request a
					// password; the first request stores the number.
					if (bean.getSortName() != null
							&& !"".equals(bean.getSortName())
							&& !mobile.equals(bean.getSortName())) {
						return alertReturn("请正确输入该信息管理的手机号码！", "-1");
					}
					mobile = mobile.trim();
					try {
						DuanxinUtil duanxinUtil = new DuanxinUtil(
								"YOUR_SMS_SERIAL_NO", "YOUR_SMS_PASSWORD");
						String pwd = ContextUtil.builderTradeNo();
						// 取后6位，构造成密码
						pwd = pwd.substring(pwd.length() - 6);
						duanxinUtil.sendEmay(new String[] { mobile.trim() },
								"您的动态密码为：" + pwd, "Y");
						// The password lives only in the session, keyed by record id, so pass()
						// must be called from the same session.
						ActionContext.getContext().getSession()
								.put("erweimaquanxian" + id, 
										pwd);
						// 保存到数据库
						bean.setSortName(mobile);
						service.saveObject(bean);

					} catch (Exception e) {
						return alertReturn("动态密码发送失败，请重试！", "-1");
					}
					return alertReturn(null, "/erweima_admin.do?id=" + id);
				} else {
					return alertReturn("参数错误！", "-1");
				}
			} else {
				return alertReturn("请输入您的手机号码！", "-1");
			}
		} else {
			return alertReturn("请输入您的手机号码！", "-1");
		}
	}

	public String pass() {
		if (ids != null && ids.length >= 1) {
			String pass = ids[0];
			if (pass != null && !"".equals(pass)) {
				if (id != null && !"".equals(id)) {
					bean = (TCloudSort) service.getObject(TCloudSort.class, id);
					if (bean == null) {
						return alertReturn("您的数字标签不存在！", "-1");
					}
					String erweimaquanxian = (String) ActionContext
							.getContext().getSession()
							.get("erweimaquanxian" + id);
					if (erweimaquanxian == null) {
						return LOGIN;
					}
					if (erweimaquanxian.length() != 6) {
						return alertReturn(null, "/erweima_admin.do?id=" + id);
					}
					if(!erweimaquanxian.equals(pass)){
						return alertReturn("您输入的密码不正确，请重新输入！", "-1");
					}
					// Replacing the password with "1" marks this session as confirmed for the
					// record; the value is no longer six characters long, so admin and save let it
					// through.
					ActionContext.getContext().getSession()
							.put("erweimaquanxian" + id, "1");
					return alertReturn(null, "/erweima_admin.do?id=" + id);
				} else {
					return alertReturn("参数错误！", "-1");
				}
			} else {
				return alertReturn("请输入您的动态密码！", "-1");
			}
		} else {
			return alertReturn("请输入您的动态密码！", "-1");
		}
	}

	@Override
	public String save() {
		String erweimaquanxian = (String) ActionContext.getContext()
				.getSession().get("erweimaquanxian" + id);
		if (erweimaquanxian == null) {
			return LOGIN;
		}
		if (erweimaquanxian.length() == 6) {
			return "pass";
		}
		
		// 填充对象
		bean = (TCloudSort) service.getObject(TCloudSort.class, id);
		if (bean == null) {
			return alertReturn("您的数字标签不存在！", "-1");
		}
		setRefId(bean.getId());
		return super.save();
	}

	private static boolean isInsideDir(File base, File f) {
		try {
			String b = base.getCanonicalPath();
			String p = f.getCanonicalPath();
			// Canonical paths resolve ".." and links first, and the appended separator stops a
			// base ".../cd" from accepting a sibling such as ".../cdx"; any IOException counts as
			// outside.
			return p.startsWith(b.endsWith(File.separator) ? b : b
					+ File.separator);
		} catch (IOException e) {
			return false;
		}
	}

	public TCloudSort getBean() {
		return bean;
	}

	public void setBean(TCloudSort bean) {
		this.bean = bean;
	}
}
