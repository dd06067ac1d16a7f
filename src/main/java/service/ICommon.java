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
	 * 得到对象（refId为空时是网站本身）的配置值
	 * @param refId
	 * @param keyName
	 * @return
	 */
	public String getSysParam(String refId, String keyName);
	
	/**
	 * 保存到系统配置表
	 * @param refId
	 * @param keyName
	 * @param value
	 * @return
	 */
	public boolean saveSysParam(String refId, String keyName,String value);
	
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
	 * 通过hql获取一页数据
	 * @param pageNumber
	 * @param pageSize
	 * @param pageUrl
	 * @param params
	 * @param countHql
	 * @param listHql
	 * @param values
	 * @param types
	 * @return
	 */
	public Page getPage(int pageNumber,int pageSize,String pageUrl,Map<String,Object> params,String countHql,String listHql,List<Object> values,List<Type> types);
}
