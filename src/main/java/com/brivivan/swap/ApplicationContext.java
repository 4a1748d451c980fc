/*
 * Holds the application's entity caches and Hibernate mapping metadata and exposes typed accessors
 * over them. Initialization builds class-to-metadata and table-to-metadata maps from the
 * Spring-managed Hibernate configuration, starts the cache dispatcher, and preloads the entity
 * classes named in the parameter map. It then publishes this object as the static instance and
 * notifies listeners. Each cache lives in the dispatcher under a fully qualified class name;
 * dictionary types, objects and properties and system menus get dedicated helpers that normalize
 * key case before reading or writing. Every accessor treats a missing cache as absent and returns
 * false or null.
 */
package com.brivivan.swap;

import com.brivivan.swap.annotation.AnnotationClassMetadata;
import com.brivivan.swap.database.system.Menu;
import com.brivivan.swap.database.system.MenuId;
import com.brivivan.swap.database.system.SysdictBasicobject;
import com.brivivan.swap.database.system.SysdictBasicproperty;
import com.brivivan.swap.database.system.SysdictBasicpropertyId;
import com.brivivan.swap.database.system.SysdictDatatype;
import com.brivivan.swap.database.tools.ComparatorFactory;
import com.brivivan.swap.database.tools.EntityUtils;
import com.brivivan.swap.group.cache.ICache;
import com.brivivan.swap.group.dispatcher.ConcurrenceCacheDispatcher;
import com.brivivan.swap.tools.LoggerUtil;
import com.brivivan.swap.tools.SpringUtils;

import java.beans.PropertyDescriptor;
import java.io.Serializable;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletContext;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.hibernate.cfg.Configuration;
import org.hibernate.mapping.PersistentClass;
import org.springframework.orm.hibernate3.LocalSessionFactoryBean;

/**
 * 应用程序上下文
 */
public class ApplicationContext extends AbstractContext
{
  private Log log = LogFactory.getLog(ApplicationContext.class);
  
  /**
   * Owns every cache; a cache's key is the name passed to joinCache, which for entity caches is
   * the entity's fully qualified class name.
   */
  private ConcurrenceCacheDispatcher<Serializable, Serializable> dispatcher =
          new ConcurrenceCacheDispatcher<Serializable, Serializable>();

  /**
   * Keyed by lower-cased table name, so lookups by table name ignore case.
   */
  private Map<String, AnnotationClassMetadata> tableClassMapping;

  private Map<Class< ? >, AnnotationClassMetadata> classMapping;

  private boolean initialized = false;

  private Map<String, String> param;

  /**
   * ApplicationContext类方法
   * 
   * @return ApplicationContext ApplicationContext
   */
  public static ApplicationContext getInstance()
  {
    // Null until one of the init methods has finished.
    return context;
  }

  private static ApplicationContext context;

  /**
   * 初始化ApplicationContext类
   *  
   * 
   * @param ServletContext
   *          servletContext 上下文
   */
  public void init(ServletContext servletContext) throws Exception
  {
    // The servletContext argument is not read; the classes to preload come from param, which must
    // already be set with setParameter, otherwise download loads nothing. download joins caches
    // through the dispatcher, so startDispatcher runs first. The static instance and the
    // initialized flag are set only after preloading, and listeners are told last, so they can
    // already reach getInstance.
    createClassMapping();
    startDispatcher();
    download();
    initialized = true;
    context = this;
    fireContextInitialized();
  }

  public void init(Map<String, String> parameters) throws Exception
  {
    // The given parameters name the entity classes that download preloads.
    param = parameters;
    createClassMapping();
    startDispatcher();
    download();
    initialized = true;
    context = this;
    fireContextInitialized();
  }

  /**
   * 销毁
   */
  public void destroy() throws Exception
  {
    // The dispatcher is shut down only after a successful init; listeners are told of destruction
    // either way.
    if (initialized && dispatcher != null)
    {
      dispatcher.shutdown();
    }
    initialized = false;
    fireContextDestroyed();
  }

  /**
   * 初始化判断
   * 
   * @return boolean 是否初始化
   */
  public boolean isInitialized()
  {
    return initialized;
  }

  /**
   * 初始化参数映射
   * 
   * @param Map<String, String> param 参数映射
   */
  public void setParameter(Map<String, String> param)
  {
    this.param = param;
  }

  /**
   * 返回上下文名
   * 
   * @return ContextName 上下文名
   */
  public String getContextName()
  {
    return ApplicationContext.class.getSimpleName();
  }

  /**
   * 用类代表进行实体存在判断
   * 
   * @param entityClass 类
   * @return boolean 判断
   */
  public boolean existCache(Class< ? > entityClass)
  {
    // Caches are looked up by the class's fully qualified name, the same name createEntityCache
    // joins them under.
    return dispatcher.existCache(entityClass.getName());
  }

  /**
   * 消毁对应的类
   * 
   * @param entityClass 类
   */
  public void dropCache(Class< ? > entityClass)
  {
    dispatcher.dropCache(entityClass.getName());
  }

  /**
   * 用类代表获取缓存映射
   * 
   * @param entityClass 类
   * @return Map<Serializable,Serializable>
   */
  public Map<Serializable, Serializable> getCache(Class< ? > entityClass)
  {
    return dispatcher.fetchCache(entityClass.getName());
  }

  /**
   * 实体存在判断
   * 
   * @param entity 实体
   * @return boolean 判断
   */
  public boolean containsEntity(Serializable entity)
  {
    // Uses the entity's runtime class, so a subclass instance is looked up in the cache of its own
    // class.
    Map<Serializable, Serializable> cache = getCache(entity.getClass());
    if (cache != null)
    {
      try
      {
        // Any failure reading the primary key is logged and reported as not contained.
        Serializable key = EntityUtils.getPrimaryKeyValue(entity);
        return cache.containsKey(key);
      } catch (Exception e)
      {
        LoggerUtil.error("ApplicationContext::containsEntity", e);
        return false;
      }
    } else
    {
      return false;
    }
  }

  /**
   * 获取有缓存的实体
   * 
   * @param entityClass 类
   * @param key 键
   * @return Serializable 实体
   */
  public Serializable getCachedEntity(Class< ? > entityClass, Serializable key)
  {
    Map<Serializable, Serializable> cache = getCache(entityClass);
    if (cache != null)
      return cache.get(key);
    return null;
  }

  /**
   * 设置缓存的实体
   * 
   * @param entity 实体
   */
  public void setCachedEntity(Serializable entity)
  {
    Map<Serializable, Serializable> cache = getCache(entity.getClass());
    if (cache != null)
    {
      try
      {
        // Dictionary properties go through setDictProperty, so the owning dictionary object's
        // property list is updated along with the cache; other entities are stored under their
        // primary key.
        if (entity instanceof SysdictBasicproperty)
        {
          setDictProperty((SysdictBasicproperty) entity);
        } else
        {
          Serializable key = EntityUtils.getPrimaryKeyValue(entity);
          cache.put(key, entity);
        }
      } catch (Exception e)
      {
        LoggerUtil.error("ApplicationContext::setCachedEntity", e);

      }
    }
  }

  /**
   * 移除有缓存的实体
   * 
   * @param entity 实体
   */
  public void removeCachedEntity(Serializable entity)
  {
    Map<Serializable, Serializable> cache = getCache(entity.getClass());
    if (cache != null)
    {
      try
      {
        Serializable key = EntityUtils.getPrimaryKeyValue(entity);
        cache.remove(key);
      } catch (Exception e)
      {
        LoggerUtil.error("ApplicationContext::removeCachedEntity", e);
      }

    }
  }

  /**
   * 移除有缓存的实体
   * 
   * @param entityClass 类
   * @param key 键
   */
  // 移除缓存实体
  public void removeCachedEntity(Class< ? > entityClass, Serializable key)
  {
    Map<Serializable, Serializable> cache = getCache(entityClass);
    if (cache != null)
      cache.remove(key);
  }

  /**
   * 获取字典类型映射
   * 
   * @return Map<Serializable,Serializable>
   */
  public Map<Serializable, Serializable> getDictTypeCache()
  {
    return dispatcher.fetchCache(SysdictDatatype.class.getName());
  }

  /**
   * 字典类型存在判断
   * 
   * @param type 类型
   * @return boolean 判断
   */
  public boolean containsDictType(SysdictDatatype type)
  {
    Map<Serializable, Serializable> dictTypeCache = getDictTypeCache();
    if (dictTypeCache == null)
      return false;
    else
      return dictTypeCache.containsKey(type.getTypeid());
  }

  /**
   * 获取字典类
   * 
   * @param typeId typeid
   * @return SysdictDatatype 类型
   */
  public SysdictDatatype getDictType(Long typeId)
  {
    Map<Serializable, Serializable> dictTypeCache = getDictTypeCache();
    return dictTypeCache == null ? null : (SysdictDatatype) dictTypeCache.get(typeId);
  }

  /**
   * 初始化字典类
   * 
   * @param type 类型
   */
  public void setDictType(SysdictDatatype type)
  {
    Map<Serializable, Serializable> dictTypeCache = getDictTypeCache();
    if (dictTypeCache != null)
      dictTypeCache.put(type.getTypeid(), type);
  }

  /**
   * 移除字典类
   * 
   * @param typeId typeid
   * @return SysdictDatatype 类型
   */
  public SysdictDatatype removeDictType(Long typeId)
  {
    Map<Serializable, Serializable> dictTypeCache = getDictTypeCache();
    return dictTypeCache == null ? null : (SysdictDatatype) dictTypeCache.remove(typeId);
  }

  /**
   * 获取字典对象映射
   * 
   * @return Map<Serializable,Serializable> 已获取对象
   */
  public Map<Serializable, Serializable> getDictObjectCache()
  {
    return dispatcher.fetchCache(SysdictBasicobject.class.getName());
  }

  /**
   * 判断字典对象存在
   * 
   * @param object
   * @return boolean
   */
  public boolean containsDictObject(SysdictBasicobject object)
  {
    Map<Serializable, Serializable> dictObjectCache = getDictObjectCache();
    if (dictObjectCache == null)
      return false;
    else
      return dictObjectCache.containsKey(object.getObjectname().toUpperCase());
  }

  /**
   * 获取字典对象
   * 
   * @param objectName 对象名
   * @return SysdictBasicobject 字典对象
   */
  public SysdictBasicobject getDictObject(String objectName)
  {
    Map<Serializable, Serializable> dictObjectCache = getDictObjectCache();
    return dictObjectCache == null ? null : (SysdictBasicobject) dictObjectCache.get(objectName.toUpperCase());
  }

  /**
   * 用class代表获取相应对象名并获取对应字典对象
   * 
   * @param entityClass 类
   * @return SysdictBasicobject 字典对象
   */
  public SysdictBasicobject getDictObject(Class< ? > entityClass)
  {
    String tableName = getTableByClass(entityClass);
    if (tableName != null)
      return getDictObject(tableName.toUpperCase());
    else
      return null;
  }

  /**
   * 初始化字典对象
   * 
   * @param object 对象
   */
  public void setDictObject(SysdictBasicobject object) throws Exception
  {
    Map<Serializable, Serializable> dictObjectCache = getDictObjectCache();
    if (dictObjectCache != null)
      dictObjectCache.put(object.getObjectname().toUpperCase(), object);
  }

  /**
   * 移除字典对象
   * 
   * @param object 对象
   */
  public void removeDictObject(SysdictBasicobject object) throws Exception
  {
    removeDictObject(object.getObjectname().toUpperCase());
  }

  /**
   * 移除对应对象名的字典对象
   * 
   * @param objectName 对象名
   * @return SysdictBasicobject 字典对象
   */
  public SysdictBasicobject removeDictObject(String objectName) throws Exception
  {
    Map<Serializable, Serializable> dictObjectCache = getDictObjectCache();
    return dictObjectCache == null ? null : (SysdictBasicobject) dictObjectCache.remove(objectName.toUpperCase());
  }

  /**
   * 获取已缓存字典属性
   * 
   * @return Map<Serializable,Serializable> 字典属性
   */
  public Map<Serializable, Serializable> getDictPropertyCache()
  {
    return dispatcher.fetchCache(SysdictBasicproperty.class.getName());
  }

  /**
   * 判断字典属性是否存在
   * 
   * @param property 字典属性
   * @return boolean 判断
   */
  public boolean containsDictProperty(SysdictBasicproperty property)
  {
    Map<Serializable, Serializable> dictPropertyCache = getDictPropertyCache();
    if (dictPropertyCache == null)
      return false;
    else
      return dictPropertyCache.containsKey(property.getId());
  }

  /**
   * 获取字典属性
   * 
   * @param object 字典对象
   * @return List<SysdictBasicproperty> 字典对象
   */
  public List<SysdictBasicproperty> getDictProperties(SysdictBasicobject object)
  {
    // When the object has no property list yet, a list is built from the cached dictionary
    // properties whose names match the columns of the class mapped to the object's table. That
    // list is sorted and stored back on the object, so later calls reuse it. If no class is mapped
    // to that table, the original null or empty list is returned.
    List<SysdictBasicproperty> list = object.getSysdictBasicproperties();
    if (list == null || list.isEmpty())
    {
      AnnotationClassMetadata metadata = getClassMetadataByTable(object.getObjectname());
      if (metadata != null)
      {
        Map<String, PropertyDescriptor> fields = metadata.getFieldNames();
        // A single id is reused, with its property name changed on each pass; the cache lookup
        // only reads the key.
        SysdictBasicpropertyId id = new SysdictBasicpropertyId(object.getObjectname().toUpperCase(), null);
        list = new LinkedList<SysdictBasicproperty>();
        for (String columnName : fields.keySet())
        {
          id.setPropertyname(columnName.toUpperCase());
          SysdictBasicproperty property = getDictProperty(id);
          if (property != null)
          {
            list.add(property);
          }
        }
        Collections.sort(list, ComparatorFactory.createSysdictPropertyComparator());
        object.setSysdictBasicproperties(list);
        return list;
      }
    }
    return list;
  }

  /**
   * 获取已关键字获取字典属性
   * 
   * @param propertyId 关键字
   */
  public SysdictBasicproperty getDictProperty(SysdictBasicpropertyId propertyId)
  {
    Map<Serializable, Serializable> dictPropertyCache = getDictPropertyCache();
    return dictPropertyCache == null ? null : (SysdictBasicproperty) dictPropertyCache.get(propertyId);
  }

  /**
   * 获取字典属性
   * 
   * @param objectName 对象名
   * @param propertyName 属性名
   */
  public SysdictBasicproperty getDictProperty(String objectName, String propertyName)
  {
    Map<Serializable, Serializable> dictPropertyCache = getDictPropertyCache();
    // Both names are upper-cased before the lookup, so entries must be stored under upper-cased
    // ids to be found here.
    return dictPropertyCache == null ? null : (SysdictBasicproperty) dictPropertyCache.get(new SysdictBasicpropertyId(
            objectName.toUpperCase(), propertyName.toUpperCase()));
  }

  /**
   * 初始化缓存字典属性
   * 
   * @param property 字典属性
   */
  public void setDictProperty(SysdictBasicproperty property) throws Exception
  {
    Map<Serializable, Serializable> dictPropertyCache = getDictPropertyCache();
    if (dictPropertyCache != null)
      dictPropertyCache.put(property.getId(), property);
    // The owning object is found by the id's object name. If its property list is loaded, remove
    // then add swaps the old equal element for this instance, and the list is re-sorted.
    SysdictBasicobject object = getDictObject(property.getId().getObjectname());
    if (object != null)
    {
      List<SysdictBasicproperty> properties = object.getSysdictBasicproperties();
      if (properties != null)
      {
        properties.remove(property);
        properties.add(property);
        Collections.sort(properties, ComparatorFactory.createSysdictPropertyComparator());
      }
    }
  }

  /**
   * 已关键字移除字典属性
   * 
   * @param propertyId 关键字
   */
  public SysdictBasicproperty removeDictProperty(SysdictBasicpropertyId propertyId)
  {
    Map<Serializable, Serializable> dictPropertyCache = getDictPropertyCache();
    return dictPropertyCache == null ? null : (SysdictBasicproperty) dictPropertyCache.remove(propertyId);
  }

  /**
   * 已字典属性移除字典属性
   * 
   * @param property 字典属性
   */
  public void removeDictProperty(SysdictBasicproperty property) throws Exception
  {
    removeDictProperty(property.getId());
  }

  /**
   * 已对象名，属性名移除字典属性
   * 
   * @param objectName 对象名
   * @param propertyName 属性名
   */
  public SysdictBasicproperty removeDictProperty(String objectName, String propertyName) throws Exception
  {
    return removeDictProperty(new SysdictBasicpropertyId(objectName.toUpperCase(), propertyName.toUpperCase()));
  }

  /**
   * 获取缓存了的系统菜单
   * 
   * @return Map<Serializable,Serializable>
   */
  public Map<Serializable, Serializable> getSysMenuCache()
  {
    return dispatcher.fetchCache(Menu.class.getName());
  }

  /**
   * 获取系统菜单
   * 
   * @param menuId 菜单关键字
   * @return Menu 菜单
   */
  public Menu getSysMenu(MenuId menuId)
  {
    Map<Serializable, Serializable> sysMenuCache = getSysMenuCache();
    return sysMenuCache == null ? null : (Menu) sysMenuCache.get(menuId);
  }

  /**
   * 获取系统菜单
   * 
   * @param menuName 菜单名
   * @param menuNo 编号
   * @return Menu 系统菜单
   */
  public Menu getSysMenu(String menuName, Long menuNo)
  {
    // Menu names are lower-cased in MenuId keys, unlike dictionary names, which are upper-cased.
    return getSysMenu(new MenuId(menuName.toLowerCase(), menuNo));
  }

  /**
   * 已菜单名获取菜单表
   * 
   * @param menuName 菜单名
   * @return List<Menu> 菜单表
   */
  public List<Menu> getSysMenus(String menuName)
  {
    List<Menu> menus = new LinkedList<Menu>();
    Map<Serializable, Serializable> sysMenuCache = getSysMenuCache();
    if (sysMenuCache != null)
    {
      MenuId menuId = new MenuId(menuName.toLowerCase(), 0L);
      // Probes menu numbers 0 to 255 in order. A gap at 0 or 1 is skipped, but the first missing
      // number above 1 ends the scan. Example: with numbers 0, 1, 2 and 4 present the scan stops
      // at 3 and returns menus 0 to 2; with only 1 and 2 present both are returned.
      for (long i = 0; i < 256; i++)
      {
        menuId.setMenuNo(new Long(i));
        Menu menu = (Menu) sysMenuCache.get(menuId);
        if (menu != null)
          menus.add(menu);
        else if (i > 1)
          return menus;
      }
      return menus;
    } else
      return menus;
  }

  /**
   * 初始化系统菜单
   * 
   * @param menu 系统菜单
   */
  public void setSysMenu(Menu menu) throws Exception
  {
    Map<Serializable, Serializable> sysMenuCache = getSysMenuCache();
    if (sysMenuCache != null)
      sysMenuCache.put(menu.getId(), menu);
  }

  /**
   * 已关键字移除菜单
   * 
   * @param menuId 菜单关键字
   * @return Menu 系统菜单
   */
  public Menu removeSysMenu(MenuId menuId) throws Exception
  {
    Map<Serializable, Serializable> sysMenuCache = getSysMenuCache();
    return sysMenuCache == null ? null : (Menu) sysMenuCache.remove(menuId);
  }

  /**
   * 已系统菜单移除菜单
   * 
   * @param menu 系统菜单
   */
  public void removeSysMenu(Menu menu) throws Exception
  {
    removeSysMenu(menu.getId());
  }

  /**
   * 已菜单名和编号移除菜单
   * 
   * @param menuName 菜单名
   * @param menuNo 菜单编号
   * @return Menu 系统菜单
   */
  public Menu removeSysMenu(String menuName, Long menuNo) throws Exception
  {
    return removeSysMenu(new MenuId(menuName.toLowerCase(), menuNo));
  }

  /**
   * 获取对应类的表名
   * 
   * @param Class< ? > cl
   * @return String 表名
   */
  public String getTableByClass(Class< ? > cl)
  {
    AnnotationClassMetadata metadata = getClassMetadata(cl);
    if (metadata != null)
      return metadata.getTable().getName();
    else
      return null;
  }

  /**
   * 在映射表中获取对应的类
   * 
   * @param clazz 类
   * @return AnnotationClassMetadata 注解类元数据
   */
  public AnnotationClassMetadata getClassMetadata(Class< ? > clazz)
  {
    return classMapping.get(clazz);
  }

  /**
   * 获取对应表的类
   * 
   * @param tableName
   * @return AnnotationClassMetadata 注解类元数据
   */
  public AnnotationClassMetadata getClassMetadataByTable(String tableName)
  {
    return tableClassMapping.get(tableName.toLowerCase());
  }

  /**
   * 该方法在ApplicationContext初始化时被调用,并把参数Map中列出的实体类加载到缓存中.
   * 
   */
  public synchronized void download()
  {
    // Only the map's values are used, each trimmed and loaded as a class name; a class that fails
    // to load or cache is logged and the loop moves on to the next.
    if (param == null)
      return;
    for (String name : param.keySet())
    {
      String className = param.get(name).trim();
      try
      {
        System.out.print("Loading '" + className + "' ... ");
        Class< ? > clazz = Class.forName(className);
        createEntityCache(clazz);
        System.out.println("[Ok].");
      } catch (Exception e)
      {
        System.out.println("Download '" + className + "' failed.\n" + e.getLocalizedMessage());
        LoggerUtil.fatal(e.getLocalizedMessage(), e);
      }
    }
  }

  /**
   * @param entityClass
   * @return {@link Serializable} Map
   * @exception Exception
   */
  public Map<Serializable, Serializable> createEntityCache(Class< ? > entityClass) throws Exception
  {
    // The table is queried only when the joined cache is empty, so a repeated call leaves existing
    // entries untouched and returns them.
    ICache<Serializable, Serializable> cache = dispatcher.joinCache(entityClass.getName());
    if (cache.isEmpty())
    {
      SwapService service = SpringUtils.getSwapService();
      // The HQL "from <class name>" selects every row of the entity.
      List< ? > list = service.query("from " + entityClass.getName());
      if (list != null)
      {
        for (int i = 0; i < list.size(); i++)
        {
          Serializable entity = (Serializable) list.get(i);
          Serializable key = EntityUtils.getPrimaryKeyValue(entity);
          // Rows whose primary key is null are logged and left out of the cache.
          if (key != null)
            cache._put(key, entity);
          else
            log.error("key is Null by create cache '" + entityClass.getName() + "'");
        }
        return cache;
      }
    } else
    {
      System.out.println("Cache '" + entityClass.getName() + "' Exist.");
    }
    return cache;
  }

  /**
   * @param cacheName
   * @param records
   * @return java.util.Map<java.io.Serializable,java.io.Serializable>
   * @exception Exception
   */
  public Map<Serializable, Serializable> createEntityCache(String cacheName, List< ? > records) throws Exception
  {
    // Unlike the class variant, the given records are added with put whatever the cache already
    // holds, replacing entries with equal keys; a null list just returns the joined cache.
    Map<Serializable, Serializable> cache = dispatcher.joinCache(cacheName);
    if (records != null)
    {
      for (int i = 0; i < records.size(); i++)
      {
        Serializable entity = (Serializable) records.get(i);
        Serializable key = EntityUtils.getPrimaryKeyValue(entity);
        cache.put(key, entity);
      }
      return cache;
    } else
    {
      return cache;
    }
  }

  /**
   * @param cacheName
   * @return Map<Serializable, Serializable>
   */
  public Map<Serializable, Serializable> createEmptyCache(String cacheName)
  {
    return dispatcher.joinCache(cacheName);
  }

  /**
   * 启用调度器
   * 
   * @exception Exception
   */
  protected void startDispatcher() throws Exception
  {
    dispatcher.startup();
  }

  /**
   * 创建类映射
   * 
   * @exception Exception
   */
  private void createClassMapping() throws Exception
  {
    // Each call starts from new synchronized maps, so a repeated call rebuilds both mappings from
    // scratch.
    classMapping = Collections.synchronizedMap(new HashMap<Class< ? >, AnnotationClassMetadata>());
    tableClassMapping = Collections.synchronizedMap(new HashMap<String, AnnotationClassMetadata>());
    // The "&" prefix asks Spring for the LocalSessionFactoryBean itself rather than the
    // SessionFactory it produces, and only the bean exposes the Hibernate Configuration.
    LocalSessionFactoryBean bean = (LocalSessionFactoryBean) SpringUtils.getSpringBean("&sessionFactory");
    Configuration cfg = bean.getConfiguration();
    Iterator<?> i = cfg.getClassMappings();
    while (i.hasNext())
    {
      PersistentClass mapping = (PersistentClass) i.next();
      // When the mapping names no persister class, the class is loaded by its mapped class name.
      Class< ? > mappingClass = mapping.getEntityPersisterClass();
      if (mappingClass == null)
      {
        mappingClass = Class.forName(mapping.getClassName());
      }
      AnnotationClassMetadata metadata = new AnnotationClassMetadata(mappingClass);
      classMapping.put(mappingClass, metadata);
      // Table names are stored lower-cased, as getClassMetadataByTable looks them up.
      tableClassMapping.put(mapping.getTable().getName().toLowerCase(), metadata);
    }
  }
}
