/*
 * Tests XML tree definitions and tree components. For each level, a definition names the table and
 * the id and name columns. It also says how the level's rows are chosen, by a condition, a foreign
 * key to the parent row's id or a query, and gives expanded, recursive and leaf flags. XMLUtils
 * decodes a definition into TreeSchema and TreeNodeSchema with parents linked, and encodes it
 * back. XMLTreeProvider builds an XMLTreeModel whose getChildren reads each level from the started
 * application's database, giving ids such as Node_1. The last tests cover saving, file encoding,
 * and a UITree that follows a MutableTreeModel.
 */
package com.brivivan.swap.ext.tree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.brivivan.swap.WebApplication;
import com.brivivan.swap.ext.component.Tree;
import com.brivivan.swap.ext.utils.XMLUtils;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.jdom.Document;
import org.jdom.Element;
import org.junit.Test;
import org.operamasks.faces.component.tree.impl.UITree;
import org.operamasks.faces.component.tree.impl.UITreeNode;

/**
 * The rules of an XML tree definition: its format, how each level is read from the database, and
 * how it is saved; and a tree component that follows the changes of its model.
 */
public class TreeDefinitionTest {

	/** System functions: the top ones, then below each function its sub-functions, at any depth. */
	private static final String FUNCTIONS = "<tree name=\"functions\">"
			+ "<node name=\"SYSFUNC_NAME\" id=\"SYSFUNC_ID\" table=\"SYSTEM_FUNCTION\" condition=\"PARENT_SYSFUNC_ID=0\" expanded=\"true\">"
			+ "<node name=\"SYSFUNC_NAME\" id=\"SYSFUNC_ID\" table=\"SYSTEM_FUNCTION\" foreignKey=\"PARENT_SYSFUNC_ID\" recursive=\"true\"/>"
			+ "</node></tree>";

	/** A node of a tree that a model changes; its name is its text. */
	private static class Node extends AbstractTreeNode {
		private static final long serialVersionUID = 1L;
		private final List<Node> children = new ArrayList<Node>();
		private final String name;

		Node(String name) {
			super(null, null);
			this.name = name;
		}

		protected List<?> getChildren() {
			return children;
		}

		public String getName() {
			return name;
		}

		public String getText() {
			return name;
		}

		public String getIcon() {
			return null;
		}

		public String getHref() {
			return null;
		}

		public String getHrefTarget() {
			return null;
		}
	}

	/**
	 * Sorted, so the checks do not depend on the order in which rows come back from the database.
	 */
	private static List<String> names(XMLTreeNode[] nodes) {
		List<String> names = new ArrayList<String>();
		for (XMLTreeNode node : nodes) {
			names.add(node.getName());
		}
		Collections.sort(names);
		return names;
	}

	private static XMLTreeModel model(String xml) throws Exception {
		// Parses the definition from a UTF-8 stream and builds its model.
		return new XMLTreeProvider(new ByteArrayInputStream(xml.getBytes("UTF-8"))).createTreeModel();
	}

	@Test
	public void aDefinitionIsReadWithItsLevelsLinkedAndWrittenBackTheSame() throws Exception {
		// Decoding links each level to its parent, as the assertSame checks show.
		TreeSchema tree = (TreeSchema) XMLUtils.decode(FUNCTIONS, new XMLTreeDecodeListener(), TreeSchema.class);
		assertEquals("functions", tree.getName());
		assertEquals(1, tree.getChildCount());
		TreeNodeSchema top = tree.getChild(0);
		assertSame(tree, top.getParent());
		assertEquals("SYSTEM_FUNCTION", top.getTable());
		assertEquals("PARENT_SYSFUNC_ID=0", top.getCondition());
		assertTrue(top.isExpanded());
		// recursive is false when the attribute is absent.
		assertFalse(top.isRecursive());
		TreeNodeSchema sub = top.getChild(0);
		assertSame(top, sub.getParent());
		assertEquals("PARENT_SYSFUNC_ID", sub.getForeignKey());
		assertTrue(sub.isRecursive());

		StringWriter writer = new StringWriter();
		// Encoding and decoding again keeps the id, the recursive flag and the parent links.
		XMLUtils.encode(tree, writer, null, TreeSchema.class);
		TreeSchema again = (TreeSchema) XMLUtils.decode(writer.toString(), new XMLTreeDecodeListener(), TreeSchema.class);
		assertEquals("SYSFUNC_ID", again.getChild(0).getChild(0).getId());
		assertTrue(again.getChild(0).getChild(0).isRecursive());
		assertSame(again.getChild(0), again.getChild(0).getChild(0).getParent());
	}

	@Test
	public void eachLevelHoldsTheRowsOfItsParentRowAndARecursiveLevelRepeats() throws Exception {
		// The levels are read from the database, so the application is started first.
		WebApplication.start();
		XMLTreeModel model = model(FUNCTIONS);

		// A null id asks for the top level, whose rows are chosen by the condition
		// PARENT_SYSFUNC_ID=0.
		XMLTreeNode[] top = model.getChildren((String) null);
		assertEquals(Arrays.asList("System management", "Workbench"), names(top));
		// The id is checked on the unsorted result, so it depends on the order in which the top
		// rows come back.
		assertEquals("Node_1", model.getChildren((String) null)[0].getId());
		// Node_1's children are the rows whose PARENT_SYSFUNC_ID matches that node's id, by the
		// second level's foreign key.
		assertEquals(Arrays.asList("Data dictionary", "Organization and users", "System settings", "Tasks"),
				names(model.getChildren("Node_1")));
		// a node of the recursive level has the levels below the top again
		assertEquals(Arrays.asList("Menus", "System functions", "View definitions"), names(model.getChildren("Node_2")));
		// A function without sub-functions gives an empty array, not null.
		assertEquals(0, model.getChildren("Node_10").length);
		// an id no node has gives the top level
		assertEquals(Arrays.asList("System management", "Workbench"), names(model.getChildren("Node_999")));
	}

	@Test
	public void aLevelWithItsOwnQueryGetsTheParentRowKeyAsItsParameter() throws Exception {
		WebApplication.start();
		// Both levels run their own HQL query instead of a table condition; the child level's
		// query takes the parent row's SYSFUNC_ID as its single parameter.
		XMLTreeModel model = model("<tree name=\"hql\">"
				+ "<node name=\"SYSFUNC_NAME\" id=\"SYSFUNC_ID\" table=\"SYSTEM_FUNCTION\" sqlString=\"from SystemFunc as f where f.sysfuncCode = 'WORKBENCH'\">"
				+ "<node name=\"SYSFUNC_NAME\" id=\"SYSFUNC_ID\" table=\"SYSTEM_FUNCTION\" foreignKey=\"SYSFUNC_ID\" leaf=\"true\""
				+ " sqlString=\"from SystemFunc as f where f.parentSysfuncId = ?\"/>"
				+ "</node></tree>");
		XMLTreeNode[] top = model.getChildren((String) null);
		assertEquals("Node_20", top[0].getId());
		XMLTreeNode[] children = model.getChildren("Node_20");
		assertEquals(Arrays.asList("Home page", "My tasks", "Navigation tree"), names(children));
		// leaf="true" marks the nodes of that level as leaves.
		assertTrue(children[0].isLeaf());
		// Each child node keeps as its parent the node it was read for.
		assertSame(top[0], children[0].getParent());
	}

	@Test
	public void aTableWithoutEntityIsReported() throws Exception {
		WebApplication.start();
		// A schema built in code, with a table name that no entity is mapped to.
		TreeNodeSchema schema = new TreeNodeSchema();
		schema.setTable("NO_SUCH_TABLE");
		schema.setId("ID");
		schema.setName("NAME");
		try {
			// The missing entity surfaces as a ClassNotFoundException whose message names the
			// table.
			schema.createTreeNodes(null);
			fail("a table without entity gives no nodes");
		} catch (ClassNotFoundException e) {
			assertTrue(e.getMessage().contains("NO_SUCH_TABLE"));
		}
	}

	@Test
	public void aTreeThatIsNotThereIsNotSaved() throws Exception {
		WebApplication.start();
		try {
			// A provider named after a tree that does not exist throws on save; any exception type
			// passes.
			new XMLTreeProvider("no such tree").save(1);
			fail("a provider without a tree saves nothing");
		} catch (Exception e) {
			// the caller hears of it
		}
	}

	@Test
	public void aNewDocumentIsSavedInTheEncodingItsDeclarationNames() throws Exception {
		Document document = XMLUtils.createDocument();
		// A name with a non-ASCII letter reads back unchanged only if the file is written in the
		// encoding its declaration names.
		document.setRootElement(new Element("tree").setAttribute("name", "Caf\u00e9"));
		File file = File.createTempFile("tree", ".xml");
		try {
			XMLUtils.outputDocumentToFile(document, file.getPath(), XMLUtils.ENCODE_ISO8859);
			assertEquals("Caf\u00e9", XMLUtils.readDocument(file).getRootElement().getAttributeValue("name"));
		} finally {
			// The temporary file is deleted whether or not the check passes.
			file.delete();
		}
	}

	@Test
	public void aTreeComponentFollowsTheNodesItsModelAddsAndRemoves() {
		final Node root = new Node("root");
		// Only getRoot is supplied; insert and remove come from MutableTreeModel.
		MutableTreeModel model = new MutableTreeModel() {
			private static final long serialVersionUID = 1L;

			public Object getRoot() {
				return root;
			}
		};
		UITree component = new UITree();
		// The component starts with a UITreeNode made for the root, which getRootNode then
		// returns.
		component.getChildren().add(Tree.createUITreeNode(model, root));
		// Handing the component to a Tree over the model makes it follow the model's changes.
		new Tree(model).setTree(component);

		Node child = new Node("child");
		// Inserting into the model adds a UITreeNode showing the child's text, and removing the
		// child takes that node away again.
		model.insert(root, child, 0);
		UITreeNode shown = component.getRootNode();
		assertEquals(1, shown.getChildCount());
		assertEquals("child", ((UITreeNode) shown.getChildren().get(0)).getText());
		model.remove(root, child);
		assertEquals(0, shown.getChildCount());
	}
}
