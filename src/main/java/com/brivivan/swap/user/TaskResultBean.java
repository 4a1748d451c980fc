/*
 * Fills a page made of a task-type tree and a grid of stored user tasks. The tree shows a
 * localized root label, four localized category labels beneath it, and task-type leaves under each
 * category. The category membership arrays drive both the tree's children and the query filter.
 * Selecting a node makes tree_onselect build an HQL query over UserTasks and store the result in
 * the grid's bound list. The row provider then renders each UserTasks row: the XML result in its
 * CLOB supplies the object name, and its status becomes a colored cell expression for the client.
 */
package com.brivivan.swap.user;

import com.brivivan.swap.SwapService;
import com.brivivan.swap.constants.EUserTaskType;
import com.brivivan.swap.database.resource.UserTasks;
import com.brivivan.swap.localization.Localization;
import com.brivivan.swap.tools.SpringUtils;
import com.brivivan.swap.ext.utils.XMLUtils;

import java.io.Reader;
import java.sql.Clob;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.ResourceBundle;

import net.njcp.tm.impl.ETaskResult;
import net.njcp.tm.impl.TaskResult;

import org.operamasks.faces.annotation.Action;
import org.operamasks.faces.annotation.Bind;
import org.operamasks.faces.annotation.ManagedBean;
import org.operamasks.faces.annotation.ManagedBeanScope;
import org.operamasks.faces.component.grid.CheckboxSelectionModel;
import org.operamasks.faces.component.grid.GridColumn;
import org.operamasks.faces.component.grid.GridColumnModel;
import org.operamasks.faces.component.grid.GridHeader;
import org.operamasks.faces.component.grid.GridHeaderCell;
import org.operamasks.faces.component.grid.GridHeaderModel;
import org.operamasks.faces.component.grid.GridSelectionModel;
import org.operamasks.faces.component.grid.impl.UIDataGrid;
import org.operamasks.faces.component.grid.provider.GridRowDataProvider;
import org.operamasks.faces.component.grid.provider.GridViewProvider;
import org.operamasks.faces.component.tree.base.TreeDataProviderAdapter;
import org.operamasks.faces.component.tree.impl.UITree;
import org.operamasks.faces.component.tree.impl.UITreeNode;

/**
 * A new bean is made for each request, so the grid list is filled only in the request that handles
 * a tree selection.
 */
@ManagedBean(name = "TaskResultBean", scope = ManagedBeanScope.REQUEST)
public class TaskResultBean {

	/**
	 * Loaded once when the class initializes; the tree labels, grid headers and date pattern are
	 * all read from this bundle.
	 */
	private static ResourceBundle resource = Localization.getInstance()
			.getBundle("com.brivivan.swap.user.LocalizationBundle");

	@Bind(id = "grid", attribute = "viewProvider")
	private GridViewProvider viewProvider = new TaskResultViewProvider();

	@Bind(id = "grid", attribute = "rowDataProvider")
	private GridRowDataProvider rowProvider = new TaskResultDataProvider();

	@Bind
	private UITree tree;

	@Bind
	private UIDataGrid grid;

	@Bind(id = "tree")
	private TreeDataProviderAdapter treeModel = new TaskTypeTreeDataProvider();

	/**
	 * The grid's rows, replaced wholesale by tree_onselect; until a node is selected it stays
	 * null.
	 */
	@Bind(id = "grid")
	private List<?> values;

	public static class TaskTypeTreeDataProvider extends
			TreeDataProviderAdapter {
		private static final String TASK_ROOT = resource
				.getString("task.category");
		private static final String TASK_ACQUISITION = resource
				.getString("task.acquisition");
		private static final String TASK_CALCULATED = resource
				.getString("task.calculated");
		private static final String TASK_EDITING = resource
				.getString("task.editing");
		private static final String TASK_VALIDATION = resource
				.getString("task.validation");
		/**
		 * Each array is both the list of leaves under its category and the set of types ORed into
		 * the query when that category is selected, so editing one changes both.
		 */
		public static EUserTaskType[] ACQUISITIONS = new EUserTaskType[] {
				EUserTaskType.ACQUIRE_TASK, EUserTaskType.DIAGNOSE_CHANNEL,
				EUserTaskType.READ_PARAMETER, EUserTaskType.WRITE_PARAMETER,
				EUserTaskType.CALL_CLOCK, EUserTaskType.SYNCH_CLOCK };
		public static EUserTaskType[] CALCULATEDS = new EUserTaskType[] {
				EUserTaskType.ENERGY_RECALCULATE,
				EUserTaskType.DATA_RECALCULATE,
				EUserTaskType.DATA_RESTATISTIC, EUserTaskType.DATA_DUMMY,
				EUserTaskType.TABLE_GENERATE };
		public static EUserTaskType[] EDITINGS = new EUserTaskType[] {
				EUserTaskType.CTPT_CHANGE, EUserTaskType.METER_CHANGE,
				EUserTaskType.DATA_EDITING, EUserTaskType.BYPASS_REPLACE };
		public static EUserTaskType[] VALIDATIONS = new EUserTaskType[] {
				EUserTaskType.COMPARISON_VALIDATE,
				EUserTaskType.LOST_INTERVAL_VALIDATE,
				EUserTaskType.COMPUTE_LIMIT_VALIDATE,
				EUserTaskType.IV_LIMIT_VALIDATE,
				EUserTaskType.PULSE_LIMIT_VALIDATE,
				EUserTaskType.RP_LIMIT_VALIDATE,
				EUserTaskType.PULSE_SMOOTH_VALIDATE,
				EUserTaskType.INTERVAL_DURATION_VALIDATE };

		@Override
		public Object[] getChildren(Object userData) {
			// Category nodes are the localized label strings themselves, and tree_onselect matches
			// against the same strings. If two labels translate to the same text, only the first
			// matching branch is ever used. Null asks for the top level: the root label.
			if (userData == null) {
				return new Object[] { TASK_ROOT };
			} else if (userData.equals(TASK_ROOT)) {
				return new Object[] { TASK_ACQUISITION, TASK_CALCULATED,
						TASK_EDITING, TASK_VALIDATION };
			} else if (userData.equals(TASK_ACQUISITION)) {
				return ACQUISITIONS;
			} else if (userData.equals(TASK_CALCULATED)) {
				return CALCULATEDS;
			} else if (userData.equals(TASK_EDITING)) {
				return EDITINGS;
			} else if (userData.equals(TASK_VALIDATION)) {
				return VALIDATIONS;
			}
			return super.getChildren(userData);
		}

		/**
		 * No custom icons; defaults apply to every node.
		 */
		@Override
		public String getIcon(Object userData) {
			return super.getIcon(userData);
		}

		@Override
		public String getText(Object userData) {
			// A task type shows its display name, as the grid's type column does.
			if (userData instanceof EUserTaskType) {
				return ((EUserTaskType) userData).getName();
			}
			return super.getText(userData);
		}

		@Override
		public String getId(Object userData) {
			if (userData instanceof EUserTaskType) {
				EUserTaskType task = (EUserTaskType) userData;
				// The node id is "type" and the enum's getValue(), the same number tree_onselect
				// puts in the HQL filter; a component id cannot start with a digit.
				return "type" + task.getValue();
			}
			return super.getId(userData);
		}

		@Override
		public boolean isLeaf(Object userData) {
			// Only task types are leaves; the root and category labels always expand.
			if (userData instanceof EUserTaskType) {
				return true;
			}
			return false;
		}
	}

	public static class TaskResultViewProvider implements GridViewProvider {

		private static final long serialVersionUID = 2216042585347912475L;

		@Override
		public GridColumnModel getColumnModel(Object userData) {
			GridColumnModel model = new GridColumnModel();
			GridColumn col;

			// These column ids are the keys that TaskResultDataProvider.getLabel switches on.
			col = new GridColumn("name");
			col.setWidth(200);
			col.setEnableSort(true);
			model.addColumn(col);

			col = new GridColumn("type");
			col.setWidth(100);
			col.setEnableSort(true);
			model.addColumn(col);

			col = new GridColumn("startTime");
			col.setWidth(100);
			col.setEnableSort(true);
			model.addColumn(col);

			col = new GridColumn("endTime");
			col.setWidth(100);
			col.setEnableSort(true);
			model.addColumn(col);

			col = new GridColumn("result");
			col.setWidth(80);
			col.setEnableSort(true);
			// The result column carries a script expression rather than plain text (see getLabel),
			// which the client formatter named showResult receives.
			col.addClientFormatter("showResult");
			model.addColumn(col);

			return model;
		}

		@Override
		public GridHeaderModel getHeaderModel(Object userData) {
			GridHeaderModel model = new GridHeaderModel();
			GridHeader head = new GridHeader();
			GridHeaderCell cell;

			// Header cells are added in the same order as the five columns, so the two lists must
			// be kept aligned.
			cell = new GridHeaderCell(resource.getString("task.object"));
			head.addCell(cell);
			cell = new GridHeaderCell(resource.getString("task.type"));
			head.addCell(cell);
			cell = new GridHeaderCell(resource.getString("time.start"));
			head.addCell(cell);
			cell = new GridHeaderCell(resource.getString("time.end"));
			head.addCell(cell);
			cell = new GridHeaderCell(resource.getString("task.result"));
			head.addCell(cell);
			model.addHeader(head);

			return model;
		}

		@Override
		public GridSelectionModel getSelectionModel(Object userData) {
			// Rows are chosen with checkboxes.
			return new CheckboxSelectionModel();
		}
	}

	public static class TaskResultDataProvider implements
			GridRowDataProvider {

		private static final long serialVersionUID = 2699772294424672646L;

		@Override
		public Object getLabel(Object rowData, GridColumn col) {
			// Rows are the UserTasks entities that tree_onselect loaded.
			UserTasks task = (UserTasks) rowData;
			String name = col.getId();

			if (name.equals("name")) {
				try {
					TaskResult tr = getTaskResult(task);
					if (tr == null) {
						return null;
					}
					return tr.getEntity();
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			} else if (name.equals("type")) {
				Short type = task.getUserTaskType();
				if (type != null) {
					// The stored short is used as a position in the enum's declared order.
					return EUserTaskType.values()[type].getName();
				}
			} else if (name.equals("startTime")) {
				Date time = task.getStartTime();
				if (time != null) {
					// The pattern comes from the bundle key time.format, and a new formatter is
					// built for each cell.
					SimpleDateFormat format = new SimpleDateFormat(resource
							.getString("time.format"));
					return format.format(time);
				}
			} else if (name.equals("endTime")) {
				Date time = task.getEndTime();
				if (time != null) {
					SimpleDateFormat format = new SimpleDateFormat(resource
							.getString("time.format"));
					return format.format(time);
				}
			} else if (name.equals("result")) {
				Long result = task.getStatus();
				if (result != null) {
					// The status number is likewise taken as a position in ETaskResult's declared
					// order.
					ETaskResult tr = ETaskResult.values()[result.intValue()];
					String text = tr.getName();
					String color = "cursor:hand;";
					// SUCCESS is green, READY and RUNNING are blue, and every other result is red;
					// the hand cursor is always prefixed.
					switch (tr) {
					case SUCCESS:
						color += "color:green";
						break;
					case READY:
					case RUNNING:
						color += "color:blue";
						break;
					default:
						color += "color:red";
					}
					// With task id 42 and SUCCESS this yields "new cellValue(42, '<name>',
					// 'cursor:hand;color:green')", where <name> is the result's getName().
					return "new cellValue(" + task.getTaskId() + ", '" + text
							+ "', '" + color + "')";
				}
			}
			return null;
		}
	}

	/**
	 * Reads the CLOB's character stream and decodes its XML into a TaskResult; a task with no
	 * stored result gives null.
	 */
	public static TaskResult getTaskResult(UserTasks task) throws Exception {
		Clob clob = task.getResult();
		if (clob != null) {
			Reader reader = clob.getCharacterStream();
			return (TaskResult) XMLUtils.decode(reader, null,
					TaskResult.class);
		}
		return null;
	}

	@Action
	public void tree_onselect() {
		UITreeNode node = tree.getEventNode();
		if (node != null) {
			Object type = node.getUserData();
			if (type != null) {
				// Without a where clause this selects every task, which is what happens when the
				// root node is chosen.
				StringBuffer query = new StringBuffer("from UserTasks as u");
				if (type instanceof EUserTaskType) {
					EUserTaskType task = (EUserTaskType) type;
					query.append(" where u.userTaskType=").append(
							task.getValue());
				} else {
					// Here the node is a label string; only the four category labels set types, so
					// the root label leaves it null and adds no filter.
					EUserTaskType[] types = null;
					if (type.equals(TaskTypeTreeDataProvider.TASK_ACQUISITION)) {
						types = TaskTypeTreeDataProvider.ACQUISITIONS;
					} else if (type
							.equals(TaskTypeTreeDataProvider.TASK_CALCULATED)) {
						types = TaskTypeTreeDataProvider.CALCULATEDS;
					} else if (type
							.equals(TaskTypeTreeDataProvider.TASK_EDITING)) {
						types = TaskTypeTreeDataProvider.EDITINGS;
					} else if (type
							.equals(TaskTypeTreeDataProvider.TASK_VALIDATION)) {
						types = TaskTypeTreeDataProvider.VALIDATIONS;
					}
					if (types != null) {
						query.append(" where ");
						// For a category with types a, b and c this builds "where u.userTaskType=a
						// or u.userTaskType=b or u.userTaskType=c".
						for (int i = 0; i < types.length; i++) {
							if (i > 0) {
								query.append(" or ");
							}
							query.append("u.userTaskType=").append(
									types[i].getValue());
						}
					}
				}
				// Sorting by start time, then task id, keeps tasks with equal start times in a
				// fixed order.
				query.append(" order by u.startTime, u.taskId");

				SwapService service = SpringUtils
						.getSwapService();
				// The new list must be in place before reload so the grid redraws with the
				// selected tasks.
				values = service.executeHQLQuery(query.toString());
				grid.reload();
			}
		}
	}
}
