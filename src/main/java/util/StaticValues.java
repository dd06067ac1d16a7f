/*
 * Holds shared static state: a 20-thread pool, an upload timeout, the allowed file types and the
 * admin permission maps. addRole reads all admin menu rows in menuPaixu order through a Hibernate
 * session and passes each as a Role to put, which fills sysUserRole by id and sysUserUrl by url.
 */
package util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import javabean.Role;

import model.TCloudAdminMenu;

import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.springframework.beans.factory.BeanFactory;
import org.springframework.beans.factory.xml.XmlBeanFactory;

/**
 * 静态常量
 * 
 */
public class StaticValues {
	
	public  static List<String> mobileMsgRes = new ArrayList<String>();
	
	public static Map sysUserRole = new HashMap();
	public static Map sysUserUrl = new HashMap();
	
	public static java.util.concurrent.ExecutorService exec = Executors.newFixedThreadPool(20);
	//超时时间默认1小时，单位为小时
	public static Integer timeOutHours = 1;
	//允许上传的文件类型
	public static String allowTypes = ".jpg|.gif|.png|.bmp|.swf|.rar|.zip|.doc|.docx|.xls|.xlsx|.ppt|.pptx|.txt|.iso";
	/**
	 * 后台每个连接的权限标志
	 * @return
	 */
	public synchronized static Map addRole(){
		// put is an instance method, so a throwaway instance is made to reach it; the maps it
		// fills are static.
		StaticValues sv = new StaticValues();
		org.springframework.core.io.Resource resource=new org.springframework.core.io.ClassPathResource("spring-core.xml");
		BeanFactory factory=new XmlBeanFactory(resource);
		SessionFactory sessionFactory=(SessionFactory)factory.getBean("sessionFactory");
		Session session = sessionFactory.openSession();
		try {
			String sql = "from TCloudAdminMenu a order by a.menuPaixu asc";
			List<TCloudAdminMenu> list = session.createQuery(sql).list();
			if(list!=null&&list.size()>0)
				for (TCloudAdminMenu bean : list) {
					sv.put(new Role(bean.getMenuId(),bean.getMenuName(),bean.getMenuUrl(),bean.getMenuLevel().intValue()));
				}
		} finally {
			session.close();
			// The session factory is built anew on each call, so it is closed here together with
			// the session.
			sessionFactory.close();
		}
		return sysUserRole;
	}
	public void put(Role role){
		sysUserRole.put(role.getId(), role);
		String url = role.getUrl();
		if(url==null)
			url = "";
		// Example: role r5 with url "a.do,b.do" maps both urls to "r5"; a later role r7 listing
		// "a.do" turns that entry into "r5,r7". Empty pieces such as those from ",," are skipped.
		String urls[] = url.split(",");
		for (int i = 0; i < urls.length; i++) {
			if(urls[i]==null||"".equals(urls[i]))
				continue;
			String rid = (String) sysUserUrl.get(urls[i]);
			if(rid==null||"".equals(rid))
				sysUserUrl.put(urls[i], role.getId());
			else
				sysUserUrl.put(urls[i], rid+","+role.getId());
		}
	}
	
	public synchronized static Map getSysUserRole() {
		// Loads on first use; an empty menu table leaves the map empty, so each call reloads.
		if(sysUserRole.isEmpty()){
			addRole();
		}
		return sysUserRole;
	}
	public synchronized static Map getSysUserUrl() {
		if(sysUserUrl.isEmpty()){
			addRole();
		}
		return sysUserUrl;
	}
}
