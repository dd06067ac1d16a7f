/*
 * Hibernate implementation of ICommon for the actions. Each query or save goes through run, which
 * opens a new session and transaction, commits, and closes the session, so returned objects are
 * detached. bind sets positional parameters in the order they are given. getSysParam and
 * saveSysParam share findSysParam, so reading and upserting use the same lookup. setSessionFactory
 * must run before any other call.
 */
package service;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import model.TCloudKeyValue;

import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.hibernate.Transaction;
import org.hibernate.query.Query;
import org.hibernate.type.Type;

import util.Condition;
import util.ContextUtil;
import util.Page;

/**
 * 共有接口的Hibernate实现：每次调用在一个事务里完成，hql中的?参数按顺序绑定
 */
public class CommonImpl implements ICommon {

	private SessionFactory sessionFactory;

	/**
	 * Only a RuntimeException, which is what Hibernate throws, triggers the rollback. The session
	 * is closed in finally either way, so lazy associations of returned entities cannot be loaded
	 * afterwards.
	 */
	private <T> T run(Function<Session, T> work) {
		Session session = sessionFactory.openSession();
		Transaction tx = session.beginTransaction();
		try {
			T result = work.apply(session);
			tx.commit();
			return result;
		} catch (RuntimeException e) {
			tx.rollback();
			throw e;
		} finally {
			session.close();
		}
	}

	/**
	 * Value i is bound to position i. The type at the same index in types is used when present,
	 * otherwise Hibernate infers one. A null params array binds nothing.
	 */
	private static Query bind(Query query, List<Type> types, Object... params) {
		for (int i = 0; params != null && i < params.length; i++) {
			if (types != null && i < types.size()) {
				query.setParameter(i, params[i], types.get(i));
			} else {
				query.setParameter(i, params[i]);
			}
		}
		return query;
	}

	public Object getObject(Class entityClass, Serializable key) {
		// Null and "" return null without opening a session; a missing row also gives null, as
		// Session.get does.
		if (key == null || "".equals(key)) {
			return null;
		}
		return run(s -> s.get(entityClass, key));
	}

	public Object getObjectByHql(String hql, String... params) {
		// At most one row is fetched, so with several matches the hql's own ordering decides which
		// one comes back.
		List list = getBySql(hql, 1, (Object[]) params);
		return list.isEmpty() ? null : list.get(0);
	}

	public String getSysParam(String refId, String keyName) {
		TCloudKeyValue bean = findSysParam(refId, keyName);
		return bean == null ? null : bean.getKeyValue();
	}

	private TCloudKeyValue findSysParam(String refId, String keyName) {
		if (refId == null || "".equals(refId)) {
			// An empty refId matches rows stored with either null or "", so site settings are
			// found however they were saved.
			return (TCloudKeyValue) getObjectByHql("from TCloudKeyValue a where (a.refId is null or a.refId = '') and a.keyName = ?", keyName);
		}
		return (TCloudKeyValue) getObjectByHql("from TCloudKeyValue a where a.refId = ? and a.keyName = ?", refId, keyName);
	}

	public boolean saveSysParam(String refId, String keyName, String value) {
		// Upsert: a found row only has its value replaced, while a new row keeps the given refId
		// as is (null stays null). The lookup and the save run in separate transactions.
		TCloudKeyValue bean = findSysParam(refId, keyName);
		if (bean == null) {
			bean = new TCloudKeyValue();
			bean.setRefId(refId);
			bean.setKeyName(keyName);
		}
		bean.setKeyValue(value);
		return saveObject(bean);
	}

	public boolean updateHql(String hql, Object... params) {
		run(s -> bind(s.createQuery(hql), null, params).executeUpdate());
		// Returns true whenever it returns at all; failures surface as exceptions thrown from run.
		return true;
	}

	public boolean saveObject(Object bean) {
		run(s -> {
			s.saveOrUpdate(bean);
			return null;
		});
		return true;
	}

	public void deleteObject(Object bean) {
		run(s -> {
			s.delete(bean);
			return null;
		});
	}

	public List getBySql(String sql, Integer maxResults, Object... params) {
		// maxResults must not be null, because unboxing it for setMaxResults would throw.
		return run(s -> bind(s.createQuery(sql), null, params).setMaxResults(maxResults).list());
	}

	public int getIntCount(String hql, Object... params) {
		// The hql must select a single number, such as a count; a null result makes the unboxing
		// throw.
		return run(s -> ((Number) bind(s.createQuery(hql), null, params).uniqueResult()).intValue());
	}

	public int getIntCount(Condition condition) {
		return getIntCount(condition.getHql(), condition.getParams());
	}

	public Page getPage(int pageNumber, int pageSize, String pageUrl, Map<String, Object> params, String countHql, String listHql, List<Object> values, List<Type> types) {
		// Page numbers below 1 become 1, so the offset is never negative: page 3 with size 10
		// starts at row 20.
		int page = Math.max(pageNumber, 1);
		// Only "page" is dropped from the copy. For example, params {page=2, q=a} with pageUrl
		// "/list" give "/list?q=a&", ready for a page number to be appended. params must not be
		// null.
		Map<String, Object> others = new LinkedHashMap<String, Object>(params);
		others.remove("page");
		String query = ContextUtil.getQuery(others);
		String url = pageUrl + "?" + query + ("".equals(query) ? "" : "&");
		// The list and the count run in one transaction with the same values and types; values
		// must not be null.
		return run(s -> new Page(bind(s.createQuery(listHql), types, values.toArray()).setFirstResult((page - 1) * pageSize).setMaxResults(pageSize).list(),
				((Number) bind(s.createQuery(countHql), types, values.toArray()).uniqueResult()).intValue(), page, pageSize, url));
	}

	public void setSessionFactory(SessionFactory sessionFactory) {
		this.sessionFactory = sessionFactory;
	}
}
