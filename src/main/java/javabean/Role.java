/*
 * Value object filled once by its constructor with no setters; only id and url can be read back,
 * through getId and getUrl.
 */
package javabean;

/**
 * 后台菜单权限：菜单的id及其允许访问的链接（逗号分隔）
 */
public class Role {

	private String id;
	private String name;
	private String url;
	private int level;

	public Role(String id, String name, String url, int level) {
		this.id = id;
		this.name = name;
		this.url = url;
		this.level = level;
	}

	public String getId() {
		return id;
	}

	public String getUrl() {
		return url;
	}
}
