package service;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

import org.hibernate.type.Type;

import util.Condition;
import util.Page;

/**
 * 共有接口
 *
 */
public interface ICommon {
	
	/**
	 * 获取对象
	 * @param entityClass
	 * @param key
	 * @return
	 */
	public Object getObject(Class entityClass,Serializable key);
	
	/**
	 * 通过hql获取对象
	 * @param hql
	 * @return
	 */
	public Object getObjectByHql(String hql,String...params);
	
	/**
	 * 通过键、默认值得到系统配置的值
	 * @param key
	 * @param defaultValue
	 * @return
	 */
	public String getSysParam(String key, String defaultValue);
	
	/**
	 * 保存到系统配置表
	 * @param key
	 * @param defaultValue
	 * @return
	 */
	public boolean saveSysParam(String key, String defaultValue,String remark);
	
	/**
	 * 更新数据
	 * @param hql
	 * @param params
	 * @return
	 */
	public boolean updateHql(String hql,Object... params);
	
	/**
	 * 保存对象
	 * @param bean
	 * @return
	 */
	public boolean saveObject(Object bean);
	
	/**
	 * 删除对象
	 * @param bean
	 */
	public void deleteObject(Object bean);
	/**
	 * 通过sql获取数据
	 * @param sql
	 * @param params
	 * @return
	 */
	public List getBySql(String sql,Integer maxResults,Object... params);
	
	/**
	 * 通过 hql或sql 获取总记录数
	 * @param hql
	 * @param params
	 * @return
	 */
	public int getIntCount(String hql,Object... params);
	
	/**
	 * 通过条件获取记录数
	 * @param condition
	 * @return
	 */
	public int getIntCount(Condition condition);
	
	/**
	 * 通过sql获取数据
	 * @param sql
	 * @param params
	 * @return
	 */
	public Page getPage(int pagenum,int maxResults,String sql,Map<String,Object> params,String title,String urlsql,List<Object> titleName,List<Type> titleType);
}
