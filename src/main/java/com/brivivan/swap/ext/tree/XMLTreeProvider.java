/*
 * Builds a tree schema from XML stored in a database record named by the caller, or read from a
 * URL, a file, a stream or an already built TreeSchema. Each source is decoded through XMLUtils
 * with a single shared decode listener. The result is kept in one field that createTreeModel wraps
 * and save writes back. save encodes the schema to XML, stores it as a Clob in the TreeDefine
 * record keyed by the tree's name, and bumps the record's version. main installs a Spring context
 * and then runs a sample insert.
 */
package com.brivivan.swap.ext.tree;

import com.brivivan.swap.ApplicationContext;
import com.brivivan.swap.SwapService;
import com.brivivan.swap.database.schema.TreeDefine;
import com.brivivan.swap.tools.SpringUtils;
import com.brivivan.swap.ext.utils.XMLUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.StringWriter;
import java.net.URL;
import java.sql.Clob;
import java.util.HashMap;

import org.hibernate.Hibernate;
import org.springframework.context.support.ClassPathXmlApplicationContext;

/**
 * 该类用于解析XML树形数据
 * 
 *
 */
public class XMLTreeProvider {

	/** XML树的根节点 */
	private TreeSchema tree;
	/**
	 * One listener instance is reused by every configure overload of this provider.
	 */
	private XMLTreeDecodeListener decodeListener = new XMLTreeDecodeListener();
	
	/**
	 * The tree stays null when treeName is null, no record exists, or the record has no schema;
	 * createTreeModel then wraps null.
	 */
	public XMLTreeProvider(String treeName) throws Exception {
		//从数据库中获取树结构定义
		if (treeName != null) {
			//获取dao服务
			SwapService service = SpringUtils.getDaoService();
			TreeDefine define = (TreeDefine)service.get(TreeDefine.class, treeName);
			if (define != null) {
				Clob schema = define.getTreeSchema();
				if (schema != null) {
					// Clob positions start at 1, so reading from 1 for the full length returns the
					// whole text; the int cast caps it at Integer.MAX_VALUE characters.
					String schemaText = schema.getSubString(1, (int)schema.length());
					configure(schemaText);
				}
			}
		}
	}
	
	public XMLTreeProvider(URL url) throws Exception {
		configure(url);
	}
	
	public XMLTreeProvider(File file) throws Exception {
		configure(file);
	}
	
	public XMLTreeProvider(InputStream stream) throws Exception {
		configure(stream);
	}
	
	public XMLTreeProvider(TreeSchema tree) {
		this.tree = tree;
	}
	
	protected void configure(URL url) throws Exception {
		this.tree = (TreeSchema)XMLUtils.decode(url, decodeListener, TreeSchema.class);
	}
	
	protected void configure(File file) throws Exception {
		// Delegates to the stream overload, so files and streams decode the same way.
		configure(new FileInputStream(file));
	}
	
	protected void configure(InputStream stream) throws Exception {
		this.tree = (TreeSchema)XMLUtils.decode(stream, decodeListener, TreeSchema.class);
	}
	
	protected void configure(String buffer) throws Exception {
		this.tree = (TreeSchema)XMLUtils.decode(buffer, decodeListener, TreeSchema.class);
	}
	
	/**
	 * 创建树模型
	 * @return
	 */
	public XMLTreeModel createTreeModel() {
		return new XMLTreeModel(tree);
	}
	
	/**
	 * The type argument is stored as the record's tree type; the version grows by one on each
	 * save.
	 */
	public void save(int type) throws Exception {
		//将树形schema保存到数据库中
		StringWriter writer = new StringWriter();
		try {
			XMLUtils.encode(tree, writer, null, TreeSchema.class);
			Clob lob = Hibernate.createClob(writer.toString());

			//保存更新
			SwapService service = SpringUtils.getDaoService();
			// The lookup is keyed by the tree's name, so saving a schema with an existing name
			// updates that record instead of adding one.
			TreeDefine define = (TreeDefine)service.get(TreeDefine.class, tree.getName());
			if (define == null) {
				define = new TreeDefine(tree.getName());
			}
			
			//设置版本号
			Integer version = define.getVersion();
			// For example, a new record gets version 1, and a stored version 3 becomes 4.
			if (version == null)
				version = Integer.valueOf(1);
			else {
				version = Integer.valueOf(version.intValue() + 1);
			}
			define.setVersion(version);

			//设置树形结构定义
			define.setTreeSchema(lob);
			define.setTreeType(type);
			define.setLastRefreshTime(new java.sql.Timestamp(System.currentTimeMillis()));
			service.saveOrUpdate(define);
		} catch (Exception e) {
			// Every failure, including a null tree at getName, is printed and passed on, so the
			// caller knows that nothing was saved.
			e.printStackTrace();
			throw e;
		}
	}
	
	/**
	 * test
	 * 
	 * @param args
	 */
	public static void main(String[] args) {
		// The Spring context is installed before init and testInsert, because testInsert takes its
		// DAO service through SpringUtils.
		ClassPathXmlApplicationContext context = new ClassPathXmlApplicationContext("swap-spring-context.xml");
		//安装spring上下文环境对象
		SpringUtils.installApplicationContext(context);
		//初始化应用程序上下文环境
		ApplicationContext appContext = new ApplicationContext();
		try {
			appContext.init(new HashMap<String, String>());
			testInsert();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Walks the model depth-first, printing each child before its own children, and stops where
	 * getChildren returns null; a fresh model is created at every level.
	 */
	static void testTreeNode(XMLTreeProvider provider, Object userData) {
		XMLTreeModel model = provider.createTreeModel();
		Object[] children = model.getChildren(userData);
		if (children != null) {
			for(Object child : children) {
				System.out.println(child);
				testTreeNode(provider, child);
			}
		}
	}
	
	/**
	 * Builds a three-level schema (area, then substation, then meter) and stores it directly;
	 * unlike save, it does no lookup and always writes version 1.
	 */
	static void testInsert() {
		TreeSchema tree = new TreeSchema();
		tree.setName("电表模型");
		
		TreeNodeSchema node1 = new TreeNodeSchema();
		node1.setId("id");
		node1.setName("name");
		node1.setTable("subcontrolarea");
		node1.setSqlString("select distinct area from Subcontrolarea as area, Substation as stat where area.id = stat.subareaId and stat.id in (select a.parentId from Acquireds as a)");
		node1.setExpanded(true);
		node1.setIcon("../images/area.gif");
		
		TreeNodeSchema node2 = new TreeNodeSchema();
		node2.setId("id");
		node2.setName("name");
		node2.setTable("substation");
		node2.setExpanded(false);
		// The ? placeholder is the single query parameter for this child level; node4's query uses
		// one too.
		node2.setSqlString("from Substation as stat where stat.subareaId = ? and stat.id in (select a.parentId from Acquireds as a)");
		node2.setForeignKey("id");
		node2.setIcon("../images/factory.gif");
		TreeNodeSchema node4 = new TreeNodeSchema();
		node4.setId("meter_id");
		node4.setName("meter_name");
		node4.setTable("meters");
		node4.setExpanded(false);
		node4.setSqlString("from Meters as m where m.acquiredId in (select a.acquiredId from Acquireds as a where a.parentId=?) order by m.meterName");
		node4.setForeignKey("id");
		node4.setIcon("../images/meter.gif");
		
		node2.addChild(node4);
		node1.addChild(node2);
		tree.addChild(node1);
		
		try {
			//将树形schema保存到数据库中
			StringWriter writer = new StringWriter();
			// Encoding goes through the same XMLUtils call that save uses, so both write the same
			// XML form.
			XMLUtils.encode(tree, writer, null, TreeSchema.class);
			String buffer = writer.toString();
			Clob lob = Hibernate.createClob(buffer);

			//保存更新
			SwapService service = SpringUtils.getDaoService();
			TreeDefine define = new TreeDefine(tree.getName());
			define.setTreeSchema(lob);
			define.setVersion(1);
			define.setTreeType(1);
			define.setLastRefreshTime(new java.sql.Timestamp(System.currentTimeMillis()));
			service.saveOrUpdate(define);
		}catch(Exception e) {
			e.printStackTrace();
		}
	}
	

}
