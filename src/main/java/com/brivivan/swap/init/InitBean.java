/*
 * Drives the database initialisation wizard as a session-scoped bean: a progress component calls
 * phaseAction, which on START points the application's data source at the chosen definition and
 * loads the system SQL script, and on each PROGRESS tick advances a phase counter through table
 * creation, dictionary generation and the data download. The phase, sqlStep and dictStep fields
 * carry the position between ticks, and each step helper acts only once phase has reached its
 * stage, so several stages can finish in one tick. Executed statements, dictionary tables and
 * errors are pushed to the front of the data list shown in the console grid. At the last phase the
 * progress dialog closes and the admin password dialog opens, handled by completed.
 */
package com.brivivan.swap.init;

import com.brivivan.swap.ApplicationContext;
import com.brivivan.swap.SwapContext;
import com.brivivan.swap.SwapService;
import com.brivivan.swap.bean.Utils;
import com.brivivan.swap.common.WizardBean;
import com.brivivan.swap.database.DataSourceDefine;
import com.brivivan.swap.database.DataSourceFactoryBean;
import com.brivivan.swap.database.HibernateSessionFactory;
import com.brivivan.swap.database.resource.Users;
import com.brivivan.swap.database.system.SysdictBasicobject;
import com.brivivan.swap.database.system.SysdictBasicproperty;
import com.brivivan.swap.database.tools.SQLFileParser;
import com.brivivan.swap.database.tools.SysDictGenRevEngine;
import com.brivivan.swap.localization.Localization;
import com.brivivan.swap.tools.SpringUtils;

import java.io.InputStream;
import java.sql.Connection;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.faces.application.FacesMessage;
import javax.faces.context.FacesContext;
import javax.sql.DataSource;

import org.hibernate.Session;
import org.operamasks.faces.annotation.Action;
import org.operamasks.faces.annotation.Bind;
import org.operamasks.faces.annotation.Inject;
import org.operamasks.faces.annotation.LocalString;
import org.operamasks.faces.annotation.ManagedBean;
import org.operamasks.faces.annotation.ManagedBeanScope;
import org.operamasks.faces.annotation.ManagedProperty;
import org.operamasks.faces.component.Align;
import org.operamasks.faces.component.ajax.ProgressState;
import org.operamasks.faces.component.ajax.ProgressStatus;
import org.operamasks.faces.component.grid.GridColumn;
import org.operamasks.faces.component.grid.GridColumnModel;
import org.operamasks.faces.component.grid.GridHeader;
import org.operamasks.faces.component.grid.GridHeaderCell;
import org.operamasks.faces.component.grid.GridHeaderModel;
import org.operamasks.faces.component.grid.GridSelectionModel;
import org.operamasks.faces.component.grid.RowSelectionModel;
import org.operamasks.faces.component.grid.provider.GridRowDataProvider;
import org.operamasks.faces.component.grid.provider.GridViewProvider;
import org.operamasks.faces.component.layout.impl.UIWindow;
import org.operamasks.faces.user.ajax.PartialUpdateManager;
import org.operamasks.faces.user.util.Browser;

/**
 * Initial Database.
 * 1) Check table exists
 * 2) Read dat file upload or default.
 * 3) Read sql statement to create table
 * 4) Create system dictionary
 * 5) Download data to database. 
 *
 */
@ManagedBean(name = "InitBean", scope = ManagedBeanScope.SESSION)
public class InitBean {
	
	@LocalString(basename = "com.brivivan.swap.LocalizationBundle")
	private Map<String, String> messages;
	
	@Bind private UIWindow confirmDialog;
	@Bind private String adminPassword;
	@Bind private String passwordConfirm;
	
	@Inject private PartialUpdateManager update;
	
	/**
	 * Console lines, newest first because add inserts at index 0; Vector methods are synchronized.
	 */
	@Bind(id = "consoleView", attribute = "value")
    private List<String> data = new Vector<String>();
	
	/**
	 * One unsortable, left-aligned column 1000 wide with row numbers, under a single Console
	 * header cell.
	 */
	@Bind(id = "consoleView", attribute = "viewProvider")
    protected GridViewProvider provider = new GridViewProvider() {

        private static final long serialVersionUID = 6645011237711836726L;

        public GridColumnModel getColumnModel(Object view) {

            GridColumnModel model = new GridColumnModel();
            GridColumn column = new GridColumn("console");
            column.setWidth(1000);
            column.setAlign(Align.LEFT);
            column.setEnableSort(false);
            model.addColumn(column);
            model.setShowRowNumber(true);
            return model;
        }

        public GridHeaderModel getHeaderModel(Object view) {

            GridHeaderModel model = new GridHeaderModel();
            GridHeader header = new GridHeader();
            GridHeaderCell cell = new GridHeaderCell("Console");
            cell.setAlign(Align.LEFT);
            header.addCell(cell);
            model.addHeader(header);
            return model;
        }

        public GridSelectionModel getSelectionModel(Object view) {

            return new RowSelectionModel();
        }
    };

    @Bind(id = "consoleView", attribute = "rowDataProvider")
    protected GridRowDataProvider rowProvider = new GridRowDataProvider() {

        private static final long serialVersionUID = -6378473799077842588L;

        // A null row renders as an empty cell.
        public Object getLabel(Object value, GridColumn column) {

            return value == null ? "" : value.toString();
        }
    };
	
	@ManagedProperty("#{WizardBean}")
    private WizardBean wizardBean;
    
    @ManagedProperty("#{DatasourceBean}")
    private DatasourceBean datasourceBean;
    
    @ManagedProperty("#{SystemTableBean}")
    private SystemTableBean systemTableBean;
    
    @ManagedProperty("#{OperationTableBean}")
    private OperationTableBean operationTableBean;
    
    /**
     * Stage reached: 0 before start, 1 while the script is read, 2 creating tables, 3 writing the
     * dictionary, 4 downloading, 5 done; reaching maxPhase ends the progress.
     */
    private int phase = 0;
    private int maxPhase = 5;
    
    private List<String> sqls = new ArrayList<String>();
    
    private DataSourceDefine define;
    
    /**
     * Next index into sqls and into DICT_TABLES; each is pushed one past its list size when its
     * stage ends, so the transition branch fires only once.
     */
    private int sqlStep = 0;
    private int dictStep = 0;
    
    /**
     * Tables written into the system dictionary, one per PROGRESS tick, in this order; 17 entries.
     */
    private static final String DICT_TABLES[] = {
      "SYSDICT_DATATYPE",
      "SYSDICT_DATASET",
      "SYSDICT_TABLESPACE",
      "SYSDICT_BASICOBJECT",
      "SYSDICT_BASICPROPERTY",
      "COMPANYS",
      "DEPARTMENT",
      "ROLE_FUNC_RELE",
      "ROLE_USER_RELE",
      "SYSTEM_FUNCTION",
      "USERS",
      "ROLES",
      "VIEW_DEFINE",
      "PRIV_RULE",
      "USER_PRIV_RELE",
      "MENU",
      "HOSTS",
    };
    
    private static ResourceBundle tableNameBundle =  
    	Localization.getInstance().getBundle(
    			"com.brivivan.swap.init.TableNameBundle");
	
    /**
     * When both entries match, the first user named admin gets the new password and the dialog
     * closes; on mismatch or when no such user exists an error is attached to the adminPassword
     * field and the dialog stays open.
     */
    @Action
    public void completed() {
    	if (this.adminPassword.equals(this.passwordConfirm)) {
    		SwapService swap = SpringUtils.getSwapService();
    		List users = swap.query(
    				"from Users as model where model.userName=?", "admin");
    		if (users == null || users.isEmpty()) {
    			String message = 
    				Utils.getMessage("usererr.text", new Object[] {"'Admin'"});
    			FacesMessage fm = new FacesMessage(
    					FacesMessage.SEVERITY_ERROR,
    					message, null);
        		FacesContext context = FacesContext.getCurrentInstance();
        		context.addMessage("completedFrm:adminPassword", fm);
        		return;
    		}
    		Users admin = (Users) users.get(0);
    		admin.setPassword(this.adminPassword);
    		swap.update(admin);
    		confirmDialog.close();
    	} else {
    		FacesMessage fm = new FacesMessage(
    				FacesMessage.SEVERITY_ERROR,
    				messages.get("user.password.error"), null);
    		FacesContext context = FacesContext.getCurrentInstance();
    		context.addMessage("completedFrm:adminPassword", fm);
    	}
    }
    
	/**
	 * PROGRESS runs all three helpers in order, so a stage that ends hands over within the same
	 * call. For example, with existing tables the script is empty and the first tick moves phase 2
	 * to 3 in createTable, 3 to 4 in createSysdict and 4 to 5 in downloadDatabase, completing at
	 * once.
	 */
	public void phaseAction(ProgressStatus status) {
		switch (status.getAction()) {
		case START:
			System.out.println("Phase : " + status.getAction().name());
			status.setPercentage(0);
			status.setMessage(getPhaseMessage());
			status.setState(ProgressState.RUNNING);
			createDataSource();
			break;
		case PROGRESS:
			System.out.println("Phase : " + status.getAction().name());
			createTable();
			createSysdict();
			downloadDatabase();
			// Reported as phase out of maxPhase, e.g. 2 of 5 while statements run.
			status.setPercentage(this.phase, this.maxPhase);
			status.setMessage(getPhaseMessage());
			if (this.phase >= this.maxPhase) {
				status.setState(ProgressState.COMPLETED);
				closeProgress();
				confirmDialog.show();
			} else {
				status.setState(ProgressState.RUNNING);
			}
			break;
		default:
			break;	
		}
	}
	
	/**
	 * Nothing is recorded when data is null.
	 */
	private void add(String line) {
		if (data != null) {
			data.add(0, line);
		}
	}
	
	/**
	 * Clears counters and script from an earlier run in the same session, then reads statements
	 * from the uploaded file when one is named and upload is enabled, else from the bundled
	 * script, e.g. type MySQL gives /database/mysql/system.dat. Nothing is read when the tables
	 * are marked as existing.
	 */
	private void createDataSource() {
		this.phase = 0;
		this.sqls = new ArrayList<String>();
		this.sqlStep = 0;
		this.dictStep = 0;
    	define = datasourceBean.getDataSourceDefine();
    	// the chosen datasource becomes the one of the program
    	((DataSourceFactoryBean) SpringUtils.getSpringBean("&swapDataSource")).setDefine(define);
    	try {
    		this.phase = 1;
    		if (!systemTableBean.getTableExist()) {
    			if (systemTableBean.getFileName() != null
    				&& systemTableBean.isUploadEnabled()) {
    				String fileName = systemTableBean.getFilePath();
    				sqls = SQLFileParser.parserSQLFile(fileName);
    			} else {
    				String fileName = "/database/" 
    					+ datasourceBean.getDatabaseType().toLowerCase() 
    					+ "/system.dat";
    				InputStream istream = 
    					SwapContext.getInstance().getResourceAsStream(fileName);
    				sqls = SQLFileParser.parserSQLFile(istream);
    			}
    		}
    	} catch (Exception e) {
    		// sqls stays the empty list and phase still moves to 2, so the run continues without
    		// creating tables.
    		e.printStackTrace();
    		add(e.getLocalizedMessage());
    	}
    	this.phase = 2;
	}
	
	/**
	 * While phase is 2, runs one statement per tick on its own connection; a blank one is logged
	 * but not executed, a failing one is logged and skipped since sqlStep already advanced. Once
	 * sqlStep equals the size, e.g. 3 of 3, the next tick moves phase to 3.
	 */
	private void createTable() {
		if (this.phase > 1) {
			if (this.phase == 2 && this.sqlStep < this.sqls.size()) {
				String sql = null;
				Connection connection = null;
				try {
					// Opened before sqlStep advances, so if it fails the same statement is retried
					// next tick.
					connection = getConnection();
					sql = sqls.get(sqlStep++);
					System.out.println(sql);
					add(sql);
					if (sql.trim().length() > 0) {
						Statement statement = connection.createStatement();
						statement.execute(sql);
					}
				} catch (Exception e) {
					e.printStackTrace();
					add(e.getLocalizedMessage());
				} finally {
					close(connection);
				}
				reloadGrid();
			} else if (this.sqlStep == this.sqls.size()) {
				sqlStep++;
				add(messages.get("init.wizard.createdict"));
				reloadGrid();
				this.phase = 3;
			}
		}
	}
	
	/**
	 * Skipped by jumping to phase 4 when the system tables already exist. Otherwise each tick
	 * passes one DICT_TABLES name and the connection's catalog to generateTable, captions the
	 * result from tableNameBundle (USERS gives key table.users.text), then saves the object before
	 * its properties; a missing key throws MissingResourceException, which is logged and the table
	 * left unsaved.
	 */
	private void createSysdict() {
		if (this.phase > 2) {
			if (this.systemTableBean.getTableExist()) {
				this.phase = 4;
				return;
			}
			if (this.phase == 3 && this.dictStep < DICT_TABLES.length) {
				Connection connection = null;
				try {
					connection = getConnection();
					String tableName = DICT_TABLES[dictStep++];
					SysdictBasicobject object = SysDictGenRevEngine
							.generateTable(connection,
									connection.getCatalog(), null,
									tableName, SysDictGenRevEngine.TABLE_TYPE);
					add("Write '" + tableName + "' to dictionary");
					if (object != null && object.getObjectname() != null) {
						String caption = tableNameBundle.getString(
								"table." + tableName.toLowerCase() + ".text");
						object.setObjectcaption(caption);
						object.setTypeid(new Long(9000100001l));
						System.out.println("Table:" + object.getObjectname()
								+ ", " + caption);
						SwapService swap = SpringUtils.getSwapService();
						swap.save(object);
						if (object.getSysdictBasicproperties() != null) {
							for (Iterator it = object
									.getSysdictBasicproperties().iterator(); it
									.hasNext();) {
								SysdictBasicproperty prop = (SysdictBasicproperty) it
										.next();
								System.out.println("Property : No."
										+ prop.getPropertyno()
										+ prop.getId().getObjectname() + "."
										+ prop.getId().getPropertyname());
								swap.save(prop);
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					add(e.getLocalizedMessage());
				} finally {
					close(connection);
				}
				reloadGrid();
			} else if (this.dictStep == DICT_TABLES.length) {
				this.dictStep++;
				add(messages.get("init.wizard.completed"));
				reloadGrid();
				this.phase = 4;
			}
		}
	}
	
	/**
	 * Phase becomes 5 even when download throws, so a failed download still ends the wizard with
	 * the error shown only in the console.
	 */
	private void downloadDatabase() {
		if (this.phase > 3) {
			ApplicationContext context = 
				SwapContext.getInstance().getApplicationContext();
			try {
				context.download();
			} catch (Exception e) {
				e.printStackTrace();
				add(e.getLocalizedMessage());
			}
			this.phase = 5;
		}
	}
	
	/**
	 * Phases 3 and 4 share the dictionary text; 5 and above give the completed text.
	 */
	private String getPhaseMessage() {
		switch (this.phase) {
		case 0:
			return messages.get("init.wizard.datasource") + "...";
		case 1:
			return messages.get("init.wizard.starting") + "...";
		case 2:
			return messages.get("init.wizard.createtable") + "...";
		case 3:
			return messages.get("init.wizard.createdict") + "...";
		case 4:
			return messages.get("init.wizard.createdict") + "...";
		default:
			return messages.get("init.wizard.completed") + "...";
		}
	}
	
	/**
	 * Gets the product of the swapDataSource factory that createDataSource pointed at the chosen
	 * definition; a new connection each call, closed by the caller.
	 */
	private Connection getConnection() throws Exception {
    	DataSource dataSource = (DataSource) SpringUtils
			  .getSpringBean("swapDataSource");
    	return dataSource.getConnection();
    }
	
	/**
	 * Closes a connection of one step (with its statement); a failure to close is printed.
	 */
	private void close(Connection connection) {
		if (connection != null) {
			try {
				connection.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
    private void reloadGrid() {
    	Browser.execClientScript("parent", "grid.reload();");
    }
    
	private void closeProgress() {
		Browser.execClientScript("parent", "progressDialog.close();");
	}
	
    /**
     * Runs the same dictionary generation for all DICT_TABLES outside the wizard, over a Hibernate
     * session's connection and saving through that session; any exception stops the loop and is
     * printed.
     */
    public static void main(String args[]) {
    	Session session = HibernateSessionFactory.getSession();
    	try {
	    	Connection connection = session.connection();
			for (int i = 0; i < DICT_TABLES.length; i++) {
				SysdictBasicobject object = SysDictGenRevEngine.generateTable(
						connection, connection.getCatalog(), null,
						DICT_TABLES[i], SysDictGenRevEngine.TABLE_TYPE);
				if (object != null && object.getObjectname() != null) {
					String caption = tableNameBundle
							.getString("table." + DICT_TABLES[i].toLowerCase()
									+ ".text");
					object.setObjectcaption(caption);
					object.setTypeid(new Long(9000100001l));
					System.out.println("Table:" + object.getObjectname() + ", " + caption);
					session.save(object);
					if (object.getSysdictBasicproperties() != null) {
						for (Iterator it = object.getSysdictBasicproperties()
								.iterator(); it.hasNext();) {
							SysdictBasicproperty prop = (SysdictBasicproperty) it
									.next();
							System.out.println("Property : No."
									+ prop.getPropertyno()
									+ prop.getId().getObjectname() + "."
									+ prop.getId().getPropertyname());
							session.save(prop);
						}
					}
				}
			}
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    }
}
