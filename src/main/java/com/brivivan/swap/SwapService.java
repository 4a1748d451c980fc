package com.brivivan.swap;

import com.brivivan.swap.database.action.DynamicPagedSQLQueryAction;
import com.brivivan.swap.database.action.DynamicSQLQueryAction;
import com.brivivan.swap.database.action.HQLExecuteAction;
import com.brivivan.swap.database.action.HQLQueryAction;
import com.brivivan.swap.database.action.PaginationHQLQueryAction;
import com.brivivan.swap.database.action.PaginationSQLQueryAction;
import com.brivivan.swap.database.action.SQLExecuteAction;
import com.brivivan.swap.database.action.SQLQueryAction;
import com.brivivan.swap.database.action.SQLTotalCountQueryAction;
import com.brivivan.swap.database.tools.EntityUtils;

import java.io.Serializable;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.hibernate.EntityMode;
import org.hibernate.HibernateException;
import org.hibernate.Query;
import org.hibernate.Session;
import org.hibernate.metadata.ClassMetadata;
import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.datasource.DataSourceUtils;
import org.springframework.orm.hibernate3.HibernateCallback;
import org.springframework.orm.hibernate3.SessionFactoryUtils;
import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

/**
 * Data-access facade over Spring's HibernateTemplate. The update, saveOrUpdate and delete paths
 * also keep SwapContext's application context cache in step with the database.
 */
public class SwapService extends HibernateDaoSupport{
	
	private final static Log log = LogFactory.getLog(SwapService.class);
	
	/**
	 * Set while this thread writes a change given with synch false.
	 */
	private static final ThreadLocal<Boolean> unsynchronized = new ThreadLocal<Boolean>();
	
	/**
	 * False while this thread writes a change given with synch false (e.g. one received from the
	 * group): the entity-change senders then do not publish it again.
	 */
	public static boolean isSynchronizing() {
		return unsynchronized.get() == null;
	}
	
	/**
	 * Returns a JDBC connection of the session factory's data source; the caller closes it, which
	 * releases it. It is not the connection of the sessions the template methods below use.
	 * 
	 * @return
	 */
	public Connection getConnection() {
		System.out.println("getConnection ................. ");
		return DataSourceUtils.getConnection(SessionFactoryUtils.getDataSource(this.getSessionFactory()));
	}
	
	/**
	 * Get data from the data source by entity class and primary key.
	 * 
	 * @param entity Entity class
	 * @param key Primary key
	 * @return singleton
	 */
	public Object get(Class<?> entity, Serializable key){
		return this.getHibernateTemplate().get(entity, key);
	}
	
	/**
	 * Get data list from the data source by hql query
	 * 
	 * @param queryString
	 * @return
	 */
	public List query(String queryString){
		return this.getHibernateTemplate().find(queryString);
	}
	
	/**
	 * Get data list from the data source by hql query
	 * 
	 * @param queryString
	 * @return
	 */
	public List query(String queryString, Object parameter){
		return this.getHibernateTemplate().find(queryString, parameter);
	}
	
	/**
	 * Get data list from the data source by hql query
	 * 
	 * @param queryString
	 * @return
	 */
	public List query(String queryString, Object[] parameters){
		return this.getHibernateTemplate().find(queryString, parameters);
	}
	
	/**
	 * The values in objects are bound by position from index 0 in the order given, and null binds
	 * none. paramName must name a parameter in the HQL; paramList is bound to it as a list, as
	 * used in an IN clause.
	 */
	public List query(final String queryString, final String paramName, final Collection<?> paramList, final Object... objects){
		return this.getHibernateTemplate().executeFind(new HibernateCallback() {
			public Object doInHibernate(Session session) throws HibernateException, SQLException {
				Query query = session.createQuery(queryString);
				if(objects != null){
					for(int i=0;i<objects.length;i++){
						query.setParameter(i, objects[i]);
					}
				}
				query.setParameterList(paramName, paramList);
				return query.list();
			}
		});
	}
	
	/**
	 * Get data identity by POJO, the identity is primary key value.
	 * 
	 * @param pojo Pojo object.
	 * @return Return the identity value of this object.
	 */
	public Serializable getIdentity(Object pojo){
		// The metadata is null for a class that is not mapped, and then null is returned instead
		// of an identifier. A null pojo throws NullPointerException here.
		ClassMetadata meta = this.getSessionFactory().getClassMetadata(pojo.getClass());
		if(meta != null){
			return meta.getIdentifier(pojo, EntityMode.POJO);
		}else{
			return null;
		}
	}
	
	/**
	 * Save or update by POJO Model.
	 * 
	 * @param pojo Model entity.
	 * @return Return the merged entity.
	 */
	public Object merge(Object pojo){
		return this.getHibernateTemplate().merge(pojo);
	}
	
	/**
	 * Save POJO into database.
	 * 
	 * @param pojo Entity which is need to save.
	 * @return Return the identity value of this object.
	 */
	public Serializable save(Object pojo){
		return this.save(pojo, true);
	}
	
	/**
	 * Save POJO into database and set the generated primary key on it.
	 * 
	 * @param pojo Entity which is need to save.
	 * @param synch false: the change is not published to the other members.
	 * @return Return the identity value of this object.
	 */
	public Serializable save(Object pojo, boolean synch){
		// Saving first lets Hibernate assign the identifier, which is then written back onto the
		// object. If writing it back fails, the error is only printed; the save stands and the
		// identifier is still returned.
		Serializable identity;
		if(!synch) unsynchronized.set(Boolean.TRUE);
		try{
			identity = this.getHibernateTemplate().save(pojo);
		}finally{
			if(!synch) unsynchronized.remove();
		}
		try{
			// The key is set on the same object that was passed in, so callers can read it from
			// the pojo after the call.
			EntityUtils.setPrimaryKeyValue(pojo, identity);
		}catch(Exception e){
			e.printStackTrace();
		}
		return identity;
	}
	
	/**
	 * Update POJO into database.
	 * 
	 * @param pojo Entity which is need to update.
	 */
	public void update(Object pojo){
		this.update(pojo, true);
	}
	
	/**
	 * Update POJO into database and refresh it in the application context
	 * if the context contains it.
	 * 
	 * @param pojo Entity which is need to update.
	 * @param synch false: the change is not published to the other members.
	 */
	public void update(Object pojo, boolean synch){
		// The database update comes first, so the cached copy is refreshed only once the template
		// call has returned without an exception.
		if(!synch) unsynchronized.set(Boolean.TRUE);
		try{
			this.getHibernateTemplate().update(pojo);
		}finally{
			if(!synch) unsynchronized.remove();
		}
		
		SwapContext sc = SwapContext.getInstance();
		if(sc != null){
			ApplicationContext context = sc.getApplicationContext();
			
			// Only entities the context already holds are refreshed; others are not added. The
			// Serializable cast runs only when a context exists, and a non-Serializable entity
			// then throws ClassCastException after the update has already gone through.
			if(context != null && context.containsEntity((Serializable)pojo)){
				context.setCachedEntity((Serializable)pojo);
			}
		}
	}
	
	/**
	 * Save or update POJO into database.
	 * 
	 * @param pojo Entity which is need to saveOrUpdate.
	 */
	public void saveOrUpdate(Object pojo){
		// As in update, the cached copy is refreshed only when the context already holds the
		// entity, and only after the template call returns.
		this.getHibernateTemplate().saveOrUpdate(pojo);
		
		SwapContext sc = SwapContext.getInstance();
		if(sc != null){
			ApplicationContext context = sc.getApplicationContext();
			
			if(context != null && context.containsEntity((Serializable)pojo)){
				context.setCachedEntity((Serializable)pojo);
			}
		}
	}
	
	/**
	 * Delete POJO from database.
	 * 
	 * @param pojo Entity which is need to delete.
	 */
	public void delete(Object pojo){
		this.delete(pojo, true);
	}
	
	/**
	 * Delete POJO from database and remove it from the application context
	 * if the context contains it.
	 * 
	 * @param pojo Entity which is need to delete.
	 * @param synch false: the change is not published to the other members.
	 */
	public void delete(Object pojo, boolean synch){
		// The row is deleted before the cache entry is dropped, so an exception from the delete
		// leaves the cached entity in place.
		if(!synch) unsynchronized.set(Boolean.TRUE);
		try{
			this.getHibernateTemplate().delete(pojo);
		}finally{
			if(!synch) unsynchronized.remove();
		}
		SwapContext sc = SwapContext.getInstance();
		if(sc != null){
			ApplicationContext context = sc.getApplicationContext();
			// The cast to Serializable throws ClassCastException for a non-Serializable entity,
			// but only when a context exists, and only after the delete.
			if(context != null && context.containsEntity((Serializable)pojo)){
				context.removeCachedEntity((Serializable)pojo);
			}
		}
	}

	/** 
	 * Bulk save the entities into database.
	 * @param values
	 */
	public void bulkSave(Collection<?> values){
		// Each element is saved in its own call, in iteration order. If one fails, the loop stops,
		// and the earlier elements have already been passed to the template. A null collection
		// throws NullPointerException; an empty one does nothing.
		for(Iterator<?> i = values.iterator(); i.hasNext();){
			this.save(i.next());
		}
	}
	
	/** 
	 * Bulk save the entities into database.
	 * @param values
	 */
	public void bulkSave(Collection<?> values, boolean synch){
		for(Iterator<?> i = values.iterator(); i.hasNext();){
			this.save(i.next(), synch);
		}
	}
	
	/**
	 * Bulk save the entities into database.
	 * 
	 * @param drafts
	 */
	public void bulkSave(Object[] drafts){
		// Elements are saved in array order, and the first failure ends the loop. A null array
		// throws NullPointerException.
		for(int i=0;i<drafts.length;i++){
			this.save(drafts[i]);
		}
	}
	
	/**
	 * Bulk save the entities into database.
	 * 
	 * @param drafts
	 */
	public void bulkSave(Object[] drafts, boolean synch){
		for(int i=0;i<drafts.length;i++){
			this.save(drafts[i], synch);
		}
	}
	
	/**
	 * Bulk update the entities into database.
	 * 
	 * @param values
	 */
	public void bulkUpdate(Collection<?> values){
		// Each element is updated on its own, so the cache refresh runs once per element. The
		// first failure stops the loop.
		for(Iterator<?> i=values.iterator();i.hasNext();){
			this.update(i.next());
		}
	}
	
	/**
	 * Bulk update the entities into database.
	 * 
	 * @param values
	 */
	public void bulkUpdate(Collection<?> values, boolean synch){
		for(Iterator<?> i=values.iterator();i.hasNext();){
			this.update(i.next(), synch);
		}
	}
	
	/**
	 * Bulk update the entities into database.
	 * 
	 * @param drafts
	 */
	public void bulkUpdate(Object[] drafts){
		for(int i=0;i<drafts.length;i++){
			this.update(drafts[i]);
		}
	}
	
	/**
	 * Bulk update the entities into database.
	 * 
	 * @param drafts
	 */
	public void bulkUpdate(Object[] drafts, boolean synch){
		for(int i=0;i<drafts.length;i++){
			this.update(drafts[i], synch);
		}
	}
	
	/**
	 * Bulk delete the entities from database.
	 * 
	 * @param values
	 */
	public void bulkDelete(Collection<?> values){
		// Each element is deleted and then removed from the cache before the next one is handled.
		for(Object target : values){
			this.delete(target);
		}
	}
	
	/**
	 * Bulk delete the entities from database.
	 * 
	 * @param values
	 */
	public void bulkDelete(Collection<?> values, boolean synch){
		for(Object target : values){
			this.delete(target, synch);
		}
	}
	
	/**
	 * Bulk delete the entities from database.
	 * 
	 * @param drafts
	 */
	public void bulkDelete(Object[] drafts){
		for(int i=0;i<drafts.length;i++){
			this.delete(drafts[i]);
		}
	}
	
	/**
	 * The synch flag is passed through to delete.
	 */
	public void bulkDelete(Object[] drafts, boolean synch){
		for(int i=0;i<drafts.length;i++){
			this.delete(drafts[i], synch);
		}
	}
	
	/**
	 * Execute HQL
	 * 
	 * @param hql
	 * @return
	 * @throws RuntimeException
	 */
	public int executeHQL(String hql) throws RuntimeException{
		try{
			// The action's result is cast to Integer and unboxed to int, so a null result would
			// throw NullPointerException here.
			return (Integer)this.getHibernateTemplate().execute(new HQLExecuteAction(hql));
		}catch(DataAccessException ex){
			// The error is logged and then rethrown unchanged, so callers still receive the
			// original DataAccessException.
			log.error("ServiceDAO::executeHQL", ex);
			throw ex;
		}
	}
	
	/**
	 * Execute HQL
	 * 
	 * @param hql
	 * @param parameters
	 * @return
	 * @throws RuntimeException
	 */
	public int executeHQL(String hql, Object[] parameters) throws RuntimeException{
		try
		{
			return (Integer)this.getHibernateTemplate().execute(new HQLExecuteAction(hql, parameters));
		}
		catch(DataAccessException ex)
		{
			log.error("ServiceDAO::executeHQL", ex);
			throw ex;
		}
	}
	
	/**
	 * Execute HQL
	 * 
	 * @param hql
	 * @param parameterMap
	 * @return
	 * @throws RuntimeException
	 */
	public int executeHQL(String hql, Map<String, Serializable> parameterMap) throws RuntimeException{
		try{
			return (Integer)this.getHibernateTemplate().execute(new HQLExecuteAction(hql, parameterMap));
		}catch(DataAccessException ex){
			log.error("ServiceDAO::executeHQL", ex);
			throw ex;
		}
	}
	
	/**
	 * Execute SQL
	 * 
	 * @param sql
	 * @return
	 * @throws RuntimeException
	 */
	public int executeSQL(String sql) throws RuntimeException{
		try{
			return (Integer)this.getHibernateTemplate().execute(new SQLExecuteAction(sql));
		}catch(DataAccessException ex){
			log.error("ServiceDAO::executeSQL", ex);
			throw ex;
		}
	}
	
	/**
	 * Execute SQL
	 * 
	 * @param sql
	 * @param parameters
	 * @return
	 * @throws RuntimeException
	 */
	public int executeSQL(String sql, Object[] parameters) throws RuntimeException{
		try{
			return (Integer)this.getHibernateTemplate().execute(new SQLExecuteAction(sql, parameters));
		}catch(DataAccessException ex){
			log.error("ServiceDAO::executeSQL", ex);
			throw ex;
		}
	}
	
	/**
	 * Execute SQL
	 * 
	 * @param sql
	 * @param parameterMap
	 * @return
	 * @throws RuntimeException
	 */
	public int executeSQL(String sql, Map<String, Serializable> parameterMap) throws RuntimeException{
		try{
			return (Integer)this.getHibernateTemplate().execute(new SQLExecuteAction(sql, parameterMap));
		}catch(DataAccessException ex){
			log.error("ServiceDAO::executeSQL", ex);
			throw ex;
		}
	}
	
	/**
	 * Execute the HQL
	 * @param hql The HQL that you want to select
	 * @return
	 * @throws RuntimeException
	 */
	public List executeHQLQuery(String hql) throws RuntimeException{
		try{
			return this.getHibernateTemplate().executeFind(new HQLQueryAction(hql));
		}catch(DataAccessException ex){
			log.error("ServiceDAO::executeHQLQuery", ex);
			throw ex;
		}
	}
	
	/**
	 * Execute the HQL with a parameter,such like "where userId = ?".
	 * @param hql The HQL that you want to select.
	 * @param parameter The parameter of the query.
	 * @return
	 * @throws RuntimeException
	 */
	public List executeHQLQuery(String hql, Object parameter) throws RuntimeException{
		try{
			// A non-Serializable argument fails this cast with ClassCastException before any query
			// runs. A null argument passes the cast.
			return this.getHibernateTemplate().executeFind(new HQLQueryAction(hql, (Serializable)parameter));
		}catch(DataAccessException ex){
			log.error("ServiceDAO::executeHQLQuery", ex);
			throw ex;
		}
	}
	
	/**
	 * Execute the HQL with a list of parameters,such like "where userName=? AND userEmail=?".
	 * @param hql The HQL that your want to select.
	 * @param parameters The parameters of the query.
	 * @return
	 * @throws RuntimeException
	 */
	public List executeHQLQuery(String hql, Object[] parameters) throws RuntimeException{
		try{
			return this.getHibernateTemplate().executeFind(new HQLQueryAction(hql, parameters));
		}catch(DataAccessException ex){
			log.error("ServiceDAO::executeHQLQuery", ex);
			throw ex;
		}
	}
	
	/**
	 * maxResults comes before firstResults. Both are int, so passing them in swapped order still
	 * compiles.
	 */
	public List executeHQLQuery(String hql, int maxResults, int firstResults) throws RuntimeException{
		try{
			return this.getHibernateTemplate().executeFind(new PaginationHQLQueryAction(hql, maxResults, firstResults));
		}catch(DataAccessException ex){
			log.error("ServiceDAO::executeHQLQuery", ex);
			throw ex;
		}
	}
	
	public List executeHQLQuery(String hql, Object parameter, int maxResults, int firstResults) throws RuntimeException{
		try{
			return this.getHibernateTemplate().executeFind(new PaginationHQLQueryAction(hql, (Serializable)parameter, maxResults, firstResults));
		}catch(DataAccessException ex){
			log.error("ServiceDAO::executeHQLQuery", ex);
			throw ex;
		}
	}
	
	public List executeHQLQuery(String hql, Object[] parameters, int maxResults, int firstResults) throws RuntimeException{
		try{
			return this.getHibernateTemplate().executeFind(new PaginationHQLQueryAction(hql, parameters, maxResults, firstResults));
		}catch(DataAccessException ex){
			log.error("ServiceDAO::executeHQLQuery", ex);
			throw ex;
		}
	}
	
	/**
	 * Same binding rules as query(String, String, Collection, Object...): objects are bound by
	 * position from 0, then paramList is bound under paramName.
	 */
	public List executeHQLQuery(final String queryString, final String paramName, final Collection<?> paramList, final Object... objects){
		return this.getHibernateTemplate().executeFind(new HibernateCallback() {
			public Object doInHibernate(Session session) throws HibernateException, SQLException {
				Query query = session.createQuery(queryString);

				if(objects != null){
					for(int i=0;i<objects.length;i++){
						query.setParameter(i, objects[i]);
					}
				}
				
				query.setParameterList(paramName, paramList);
				return query.list();
			}
		});
	}
	
	/**
	 * Execute the HQL with json output enabled.
	 * @param hql The HQL that you want to select.
	 * @return
	 * @throws RuntimeException
	 */
	public List<?> executeJSonHQLQuery(String hql) throws RuntimeException{
		try{
			HQLQueryAction action = new HQLQueryAction(hql);
			action.setJson(true);
			return this.getHibernateTemplate().executeFind(action);
		}catch(DataAccessException ex){
			log.error("ServiceDAO::executeHQLQuery", ex);
			throw ex;
		}
	}
	
	/**
	 * Execute the HQL with a parameter and json output enabled.
	 * @param hql The HQL that you want to select.
	 * @param parameter The parameters of the query
	 * @return
	 * @throws RuntimeException
	 */
	public List<?> executeJSonHQLQuery(String hql, Object parameter) throws RuntimeException{
		try{
			HQLQueryAction action = new HQLQueryAction(hql, (Serializable)parameter);
			action.setJson(true);
			return this.getHibernateTemplate().executeFind(action);
		}catch(DataAccessException ex){
			log.error("ServiceDAO::executeHQLQuery", ex);
			throw ex;
		}
	}
	
	/**
	 * Execute HQL with varied args by json.
	 * 
	 * @param hql
	 * @param parameters
	 * @return
	 * @throws RuntimeException
	 */
	public List<?> executeJSonHQLQuery(String hql, Object[] parameters) throws RuntimeException{
		try{
			// setJson is chained, so whatever it returns is the action that executeFind runs.
			return this.getHibernateTemplate().executeFind(new HQLQueryAction(hql, parameters).setJson(true));
		}catch(DataAccessException ex){
			log.error("ServiceDAO::executeHQLQuery", ex);
			throw ex;
		}
	}
	
	/**
	 * Execute HQL with pagination by json.
	 * 
	 * @param hql
	 * @param maxResults
	 * @param firstResults
	 * @return
	 * @throws RuntimeException
	 */
	public List<?> executeJSonHQLQuery(String hql, int maxResults, int firstResults) throws RuntimeException{
		try{
			// The paginated action is held as an HQLQueryAction, so the json flag is set on the
			// paginated instance itself.
			HQLQueryAction action = new PaginationHQLQueryAction(hql, maxResults, firstResults);
			action.setJson(true);
			return this.getHibernateTemplate().executeFind(action);
		}catch(DataAccessException ex){
			log.error("ServiceDAO::executeHQLQuery", ex);
			throw ex;
		}
		
	}
	
	public List<?> executeJSonHQLQuery(String hql, Object parameter, int maxResults, int firstResults) throws RuntimeException{
		try{
			HQLQueryAction action = new PaginationHQLQueryAction(hql, (Serializable)parameter, maxResults, firstResults);
			action.setJson(true);
			return this.getHibernateTemplate().executeFind(action);
		}catch(DataAccessException ex){
			log.error("ServiceDAO::executeHQLQuery", ex);
			throw ex;
		}
	}
	
	public List<?> executeJSonHQLQuery(String hql, Object[] parameters, int maxResults, int firstResults) throws RuntimeException{
		try{
			HQLQueryAction action = new PaginationHQLQueryAction(hql, parameters, maxResults, firstResults);
			action.setJson(true);
			return this.getHibernateTemplate().executeFind(action);
		}catch(DataAccessException ex){
			log.error("ServiceDAO::executeHQLQuery", ex);
			throw ex;
		}
	}
	
	
	/**
	 * Execute static sql
	 * 
	 * @param sql
	 * @return
	 * @throws RuntimeException
	 */
	public List<?> executeSQLQuery(String sql) throws RuntimeException{
		try{
			return this.getHibernateTemplate().executeFind(new SQLQueryAction(sql));
		}catch(DataAccessException ex){
			log.error("ServiceDAO::executeSQLQuery", ex);
			throw ex;
		}
	}
	
	/**
	 * Execute static sql with args.
	 * 
	 * @param sql
	 * @param parameter
	 * @return
	 * @throws RuntimeException
	 */
	public List<?> executeSQLQuery(String sql, Object parameter) throws RuntimeException{
		try{
			return this.getHibernateTemplate().executeFind(new SQLQueryAction(sql, (Serializable)parameter));
		}catch(DataAccessException ex){
			log.error("ServiceDAO::executeSQLQuery", ex);
			throw ex;
		}
	}
	
	/**
	 * Execute static sql with varied args.
	 * 
	 * @param sql
	 * @param parameters
	 * @return
	 * @throws RuntimeException
	 */
	public List<?>executeSQLQuery(String sql, Object[] parameters) throws RuntimeException{
		try{
			return this.getHibernateTemplate().executeFind(new SQLQueryAction(sql, parameters)); 
		}catch(DataAccessException ex){
			log.error("ServiceDAO::executeSQLQuery", ex);
			throw ex;
		}
	}
	
	/**
	 * Execute static sql with pagination.
	 * 
	 * @param sql
	 * @param maxResults
	 * @param firstResults
	 * @return
	 * @throws RuntimeException
	 */
	public List<?> executeSQLQuery(String sql, int maxResults, int firstResults) throws RuntimeException{
		try{
			return this.getHibernateTemplate().executeFind(new PaginationSQLQueryAction(sql, maxResults, firstResults));
		}catch(DataAccessException ex){
			log.error("ServiceDAO::executeSQLQuery", ex);
			throw ex;
		}
	}
	
	/**
	 * Execute static sql with pagination.
	 * 
	 * @param sql
	 * @param parameter
	 * @param maxResults
	 * @param firstResults
	 * @return
	 * @throws RuntimeException
	 */
	public List<?> executeSQLQuery(String sql, Object parameter, int maxResults, int firstResults) throws RuntimeException{
		try{
			return this.getHibernateTemplate().executeFind(new PaginationSQLQueryAction(sql, (Serializable)parameter, maxResults, firstResults));
		}catch(DataAccessException ex){
			log.error("ServiceDAO::executeSQLQuery", ex);
			throw ex;
		}
	}
	
	/**
	 * Execute static sql with pagination.
	 * 
	 * @param sql
	 * @param parameters
	 * @param maxResults
	 * @param firstResults
	 * @return
	 * @throws RuntimeException
	 */
	public List<?> executeSQLQuery(String sql, Object[] parameters, int maxResults, int firstResults) throws RuntimeException{
		try{
			return this.getHibernateTemplate().executeFind(new PaginationSQLQueryAction(sql, parameters, maxResults, firstResults));
		}catch(DataAccessException ex){
			log.error("ServiceDAO::executeSQLQuery", ex);
			throw ex;
		}
	}
	
	/**
	 * @param queryString
	 * @param paramName
	 * @param paramList
	 * @param objects
	 * @return
	 */
	public List<?> executeSQLQuery(final String queryString, final String paramName, final Collection<?> paramList, final Object... objects){
		// Native SQL variant of the list-binding query. Positional values are bound from index 0,
		// and paramName must appear as a named parameter in the SQL.
		return this.getHibernateTemplate().executeFind(new HibernateCallback() {
			public Object doInHibernate(Session session) throws HibernateException, SQLException {
				// createSQLQuery runs the text as native SQL, not HQL, so table and column names
				// are used rather than entity names.
				Query query = session.createSQLQuery(queryString);
				
				if(objects != null){
					for(int i=0;i<objects.length;i++){
						query.setParameter(i, objects[i]);
					}
				}
				
				query.setParameterList(paramName, paramList);
				return query.list();
			}
		});
	}
	
	/**
	 * Execute static sql by json.
	 * 
	 * @param sql
	 * @return
	 * @throws RuntimeException
	 */
	public List<?> executeJSonSQLQuery(String sql) throws RuntimeException{
		try{
			SQLQueryAction action = new SQLQueryAction(sql);
			action.setJson(true);
			return this.getHibernateTemplate().executeFind(action);
		}catch(DataAccessException ex){
			log.error("ServiceDAO::executeSQLQuery", ex);
			throw ex;
		}
	}
	
	/**
	 * Execute static sql by json.
	 * 
	 * @param sql
	 * @param parameter
	 * @return
	 * @throws RuntimeException
	 */
	public List<?> executeJSonSQLQuery(String sql, Object parameter) throws RuntimeException{
		try{
			SQLQueryAction action = new SQLQueryAction(sql, (Serializable)parameter);
			action.setJson(true);
			return this.getHibernateTemplate().executeFind(action);
		}catch(DataAccessException ex){
			log.error("ServiceDAO::executeSQLQuery", ex);
			throw ex;
		}
	}
	
	/**
	 * Execute static sql by json.
	 * 
	 * @param sql
	 * @param parameters
	 * @return
	 * @throws RuntimeException
	 */
	public List<?> executeJSonSQLQuery(String sql, Object[] parameters) throws RuntimeException{
		try{
			SQLQueryAction action = new SQLQueryAction(sql, parameters);
			action.setJson(true);
			return this.getHibernateTemplate().executeFind(action);
		}catch(DataAccessException ex){
			log.error("ServiceDAO::executeSQLQuery", ex);
			throw ex;
		}
	}
	
	/**
	 * Execute static sql by json.
	 * 
	 * @param sql
	 * @param maxResults
	 * @param firstResults
	 * @return
	 * @throws RuntimeException
	 */
	public List<?> executeJSonSQLQuery(String sql, int maxResults, int firstResults) throws RuntimeException{
		try{
			// The paginated action is held as an SQLQueryAction, so the json flag is set on the
			// paginated instance.
			SQLQueryAction action = new PaginationSQLQueryAction(sql, maxResults, firstResults);
			action.setJson(true);
			return this.getHibernateTemplate().executeFind(action);
		}catch(DataAccessException ex){
			log.error("ServiceDAO::executeSQLQuery", ex);
			throw ex;
		}
	}
	
	public List<?> executeJSonSQLQuery(String sql, Object parameter, int maxResults, int firstResults) throws RuntimeException{
		try{
			SQLQueryAction action = new PaginationSQLQueryAction(sql, (Serializable)parameter, maxResults, firstResults);
			action.setJson(true);
			return this.getHibernateTemplate().executeFind(action);
		}catch(DataAccessException ex){
			log.error("ServiceDAO::executeSQLQuery", ex);
			throw ex;
		}
	}
	
	public List<?> executeJSonSQLQuery(String sql, Object[] parameters, int maxResults, int firstResults) throws RuntimeException{
		try{
			SQLQueryAction action = new PaginationSQLQueryAction(sql, parameters, maxResults, firstResults);
			action.setJson(true);
			return this.getHibernateTemplate().executeFind(action);
		}catch(DataAccessException ex){
			log.error("ServiceDAO::executeSQLQuery", ex);
			throw ex;
		}
	}
	
	
	/**
	 * Execute dynamic sql with same entity name.
	 * 
	 * @param sql
	 * @param entityClass
	 * @return
	 * @throws RuntimeException
	 */
	public List<?> executeDynamicSQLQuery(String sql, Class<?> entityClass) throws RuntimeException{
		try{
			// The action takes the entity class first and the SQL second, the reverse of this
			// method's parameter order.
			return this.getHibernateTemplate().executeFind(new DynamicSQLQueryAction(entityClass, sql));
		}catch(DataAccessException ex){
			log.error("ServiceDAO::executeSQLQuery", ex);
			throw ex;
		}
	}
	
	/**
	 * Execute dynamic sql with same entity name.
	 * 
	 * @param sql
	 * @param entityClass
	 * @param parameter
	 * @return
	 * @throws RuntimeException
	 */
	public List<?> executeDynamicSQLQuery(String sql, Class<?> entityClass, Object parameter) throws RuntimeException{
		try{
			return this.getHibernateTemplate().executeFind(new DynamicSQLQueryAction(entityClass, sql, (Serializable)parameter));
		}catch(DataAccessException ex){
			log.error("ServiceDAO::executeSQLQuery", ex);
			throw ex;
		}
	}
	
	/**
	 * Execute dynamic sql with same entity name.
	 * 
	 * @param sql
	 * @param entityClass
	 * @param parameters
	 * @return
	 * @throws RuntimeException
	 */
	public List<?> executeDynamicSQLQuery(String sql, Class<?> entityClass, Object[] parameters) throws RuntimeException{
		try{
			return this.getHibernateTemplate().executeFind(new DynamicSQLQueryAction(entityClass, sql, parameters));
		}catch(DataAccessException ex){
			log.error("ServiceDAO::executeSQLQuery", ex);
			throw ex;
		}
	}
	
	/**
	 * Execute dynamic sql with pagination.
	 * 
	 * @param sql
	 * @param entityClass
	 * @param maxResults
	 * @param firstResults
	 * @return
	 * @throws RuntimeException
	 */
	public List<?> executeDynamicSQLQuery(String sql, Class<?> entityClass, int maxResults, int firstResults) throws RuntimeException{
		try{
			// The entity class comes first here too, followed by the SQL, then maxResults and
			// firstResults.
			return this.getHibernateTemplate().executeFind(new DynamicPagedSQLQueryAction(entityClass, sql, maxResults, firstResults));
		}catch(DataAccessException ex){
			log.error("ServiceDAO::executeSQLQuery", ex);
			throw ex;
		}
	}
	
	/**
	 * Execute dynamic sql with pagination.
	 * 
	 * @param sql
	 * @param entityClass
	 * @param parameter
	 * @param maxResults
	 * @param firstResults
	 * @return
	 * @throws RuntimeException
	 */
	public List<?> executeDynamicSQLQuery(String sql, Class<?> entityClass, Object parameter, int maxResults, int firstResults) throws RuntimeException{
		try{
			return this.getHibernateTemplate().executeFind(new DynamicPagedSQLQueryAction(entityClass, sql, (Serializable)parameter, maxResults, firstResults));
		}catch(DataAccessException ex){
			log.error("ServiceDAO::executeSQLQuery", ex);
			throw ex;
		}
	}
	
	/**
	 * Execute dynamic sql with pagination.
	 * 
	 * @param sql
	 * @param entityClass
	 * @param parameters
	 * @param maxResults
	 * @param firstResults
	 * @return
	 * @throws RuntimeException
	 */
	public List<?> executeDynamicSQLQuery(String sql, Class<?> entityClass, Object[] parameters, int maxResults, int firstResults) throws RuntimeException{
		try{
			return this.getHibernateTemplate().executeFind(new DynamicPagedSQLQueryAction(entityClass, sql, parameters, maxResults, firstResults));
		}catch(DataAccessException ex){
			log.error("ServiceDAO::executeSQLQuery", ex);
			throw ex;
		}
	}
	
	/**
	 * Execute SQL for get the total count of the query.
	 * 
	 * 
	 * @param sql
	 * @param parameters
	 * @return
	 * @throws RuntimeException
	 */
	public int executeTotalCountSQL(String sql, Object... parameters) throws RuntimeException{
		try{
			// Number is used rather than a specific type so that any numeric result type the
			// action returns is accepted.
			Number count = (Number)this.getHibernateTemplate().execute(new SQLTotalCountQueryAction(sql, parameters));
			// A null count is reported as -1, which keeps "no result" apart from a real count of
			// 0. intValue narrows silently, so a Long of 3000000000 becomes -1294967296.
			if(count == null){ return -1; } else { return count.intValue(); }
		}catch(DataAccessException ex){
			log.error("ServiceDAO::executeSQLQuery", ex);
			throw ex;
		}
	}
	
}
