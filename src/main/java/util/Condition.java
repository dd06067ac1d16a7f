/*
 * Pairs an hql string with its positional parameters for CommonImpl.getIntCount(Condition); the
 * array is stored as passed.
 */
package util;

/**
 * 统计查询条件：hql语句及其按顺序绑定的参数
 */
public class Condition {

	private String hql;
	private Object[] params;

	public Condition(String hql, Object... params) {
		this.hql = hql;
		this.params = params;
	}

	public String getHql() {
		return hql;
	}

	public Object[] getParams() {
		return params;
	}
}
