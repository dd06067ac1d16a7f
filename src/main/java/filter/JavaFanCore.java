/*
 * Builds the Struts FreeMarker configuration with four injected objects exposed to every template
 * as shared variables, so templates call them as ${info.method(...)} without an action putting
 * them in the model.
 */
package filter;

import freemarker.template.Configuration;
import freemarker.template.TemplateException;

import javax.servlet.ServletContext;

import org.apache.struts2.views.freemarker.FreemarkerManager;

/**
 * 数据交互核心类
 * @describe 作为Struts的FreemarkerManager，在模板里注册共享变量，进行页面标签处理
 * 在模板引用方式为${info.methodName("参数1", ... , "参数n")}
 * */
public class JavaFanCore extends FreemarkerManager {

	// 提供支持的几种方法
	private Object info;
	private Object key;
	private Object com;
	private Object session;

	@Override
	@SuppressWarnings("unchecked")
	protected Configuration createConfiguration(ServletContext servletContext) throws TemplateException {
		Configuration config = super.createConfiguration(servletContext);
		// 注册方法
		config.setSharedVariable("key", key);
		config.setSharedVariable("info", info);
		config.setSharedVariable("com", com);
		config.setSharedVariable("javafanSession", session);
		return config;
	}

	public void setInfo(Object info) {
		this.info = info;
	}

	public void setCom(Object com) {
		this.com = com;
	}

	public void setKey(Object key) {
		this.key = key;
	}

	public void setSession(Object session) {
		this.session = session;
	}
}
