/*
 * Session-scoped bean behind a datasource setup page, where a card layout switches between a JNDI
 * form and a JDBC form. The index of the active card (0 or 1) picks the type string from
 * TYPE_STRING, and getDatasourceType reads it again on every call once the layout is bound. The
 * text getters show a field's value only when the matching type is active and fall back to a
 * localized placeholder otherwise. getDataSourceDefine packs the fields for the current type into
 * a DataSourceDefine; hitTest tests that definition and reports the result as a faces message, and
 * getConnection opens a connection from it.
 */
package com.brivivan.swap.init;

import com.brivivan.swap.database.DataSourceDefine;
import com.brivivan.swap.database.DatabaseConstants;
import com.brivivan.swap.localization.Localization;

import java.sql.Connection;
import java.util.ResourceBundle;

import javax.faces.application.FacesMessage;
import javax.faces.context.FacesContext;
import javax.faces.model.SelectItem;

import org.operamasks.faces.annotation.Action;
import org.operamasks.faces.annotation.Bind;
import org.operamasks.faces.annotation.ManagedBean;
import org.operamasks.faces.annotation.ManagedBeanScope;
import org.operamasks.faces.annotation.Required;
import org.operamasks.faces.component.layout.impl.UICardLayout;

@ManagedBean(name = "DatasourceBean", scope = ManagedBeanScope.SESSION)
public class DatasourceBean {
	/**
	 * Index 0 is JNDI and index 1 is JDBC, matching the order of the layout cards used by
	 * getDatasourceType and updateAction.
	 */
	public static final String[] TYPE_STRING = {"jndi", "jdbc"};
	/**
	 * Loaded once for the class and shared by all sessions; it supplies the placeholder text and
	 * the test result messages.
	 */
	private static ResourceBundle messages = Localization.getInstance()
	.getBundle("com.brivivan.swap.LocalizationBundle");
	
	/**
	 * Null until the page binds it; until then getDatasourceType returns the stored field
	 * unchanged.
	 */
	@Bind
	private UICardLayout wizardLayout;		
	
	@Bind(id = "jndiName", attribute = "value")
	@Required(message = "Pelease input 'JNDI'.")
	private String jndiName;		// jndi name
	
	@Bind(id = "url", attribute = "value")
	@Required(message = "Please input connect string.")
	private String url;			// database connect string
	
	@Bind(id = "userName", attribute = "value")
	@Required(message = "Please input user name.")
	private String userName;	// database user name
	
	@Bind(id = "password", attribute = "value")
	@Required(message = "Pelease input password.")
	private String password;	// database password
	
	private String datasourceType;		// datasource type, "jndi" or "jdbc"
	private SelectItem[] datasourceTypes;// datasource type list
	
	private String databaseType;		// database type
	private SelectItem[] databaseTypes;	// database type list

	public String getDatasourceType() {
		if(wizardLayout != null) {
			// A null active item counts as the first card, so the type becomes "jndi".
			int activeItem = wizardLayout.getActiveItem() == null ? 
						0 : wizardLayout.getActiveItem().intValue();
			datasourceType = TYPE_STRING[activeItem];
		}
		return datasourceType;
	}
	public void setDatasourceType(String datasourceType) {
		this.datasourceType = datasourceType;
	}
	
	public SelectItem[] getDatasourceTypes() {
		// Built on first use and then kept for the rest of the session.
		if(datasourceTypes == null) {
			datasourceTypes = new SelectItem[] {
				new SelectItem(TYPE_STRING[0], "JNDI DataSource"), 
				new SelectItem(TYPE_STRING[1], "JDBC DataSource")
			};
		}
		return datasourceTypes;
	}

	public void setDatasourceTypes(SelectItem[] datasourceTypes) {
		this.datasourceTypes = datasourceTypes;
	}

	public String getDatabaseType() {
		return databaseType;
	}

	public void setDatabaseType(String databaseType) {
		this.databaseType = databaseType;
	}

	public SelectItem[] getDatabaseTypes() {
		if(databaseTypes == null) {
			// One item per database type, with the type string used as both value and label.
			databaseTypes = new SelectItem[DatabaseConstants.DATABASE_TYPE.length];
			for(int i=0; i<databaseTypes.length; i++) {
				databaseTypes[i] = new SelectItem(DatabaseConstants.DATABASE_TYPE[i]);
			}
		}
		return databaseTypes;
	}
	public void setDatabaseTypes(SelectItem[] databaseTypes) {
		this.databaseTypes = databaseTypes;
	}
	public String getJndiName() {
		return jndiName;
	}
	public void setJndiName(String jndiName) {
		this.jndiName = jndiName;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public String getPassword() {
		return password;
	}
	public void setPassword(String password) {
		this.password = password;
	}
	public String getJndiDatabaseType() {
		// For example, with "jdbc" active this returns the placeholder even when a database type
		// has been chosen.
		if(getDatasourceType() != null 
				&& getDatasourceType().equals(TYPE_STRING[0])
				&& getDatabaseType() != null) {
			return getDatabaseType();
		}
		return messages.getString("null.text");
	}
	public String getJndiNameText() {
		if(getDatasourceType() != null 
				&& getDatasourceType().equals(TYPE_STRING[0])
				&& getJndiName() != null) {
			return getJndiName();
		}
		return messages.getString("null.text");
	}
	public String getJdbcDatabaseType() {
		if(getDatasourceType() != null 
				&& getDatasourceType().equals(TYPE_STRING[1])
				&& getDatabaseType() != null) {
			return getDatabaseType();
		}
		return messages.getString("null.text");
	}
	public String getUrlText() {
		if(getDatasourceType() != null 
				&& getDatasourceType().equals(TYPE_STRING[1])
				&& getUrl() != null) {
			return getUrl();
		}
		return messages.getString("null.text");
	}
	public String getUserNameText() {
		if(getDatasourceType() != null 
				&& getDatasourceType().equals(TYPE_STRING[1])
				&& getUserName() != null) {
			return getUserName();
		}
		return messages.getString("null.text");
	}
	
	/**
	 * Test the current datasource define and report the result as a faces message.
	 * 
	 */
	public void hitTest() {
		FacesMessage message = null;
		try {
			// Any exception, whether from building or from testing the definition, becomes an
			// error message that joins the localized text and the exception's message.
			DataSourceDefine.testDefine(getDataSourceDefine());
			
			// success message.
			message =new FacesMessage(FacesMessage.SEVERITY_INFO, 
					messages.getString("datasource.test.success"), 
					null);
		} catch (Exception e) {			
			e.printStackTrace();
			// error message.
			String msg = messages.getString("datasource.test.failed") + ":" + e.getLocalizedMessage();
			message =new FacesMessage(FacesMessage.SEVERITY_ERROR, 
					msg, 
					null);
		}
		// Reads the field directly, so datasourceType must be non-null here; the message is
		// attached to the JNDI name field or to the JDBC URL field.
		String messageName = datasourceType.equals(TYPE_STRING[0]) ? "jndiFrm:jndiName" : "jdbcFrm:url";
		FacesContext.getCurrentInstance().addMessage(messageName, message);
	}
	
	@Action(id="datasourceType", event="onchange")
	public void updateAction() {
		// Any value other than "jndi" shows the JDBC card.
		if(datasourceType.equals(TYPE_STRING[0])) {
			wizardLayout.activeItem(0);
		} else {
			wizardLayout.activeItem(1);
		}
	}
	
	/**
	 * Get url template
	 */
	@Action
	public void jdbcDBType_onselect() {
		// set defaults url formation
		for(int i=0; i<DatabaseConstants.DATABASE_TYPE.length; i++) {
			// DATABASE_TYPE and CONNECTION_TEMPLATE are matched by index; with no match, the
			// current url is left unchanged.
			if(DatabaseConstants.DATABASE_TYPE[i].equalsIgnoreCase(databaseType)) {
				url = DatabaseConstants.CONNECTION_TEMPLATE[i];
				break;
			}
		}
	}
	
	/**
	 * Get datasource define from different type
	 * 
	 * @return datasource define
	 */
	public DataSourceDefine getDataSourceDefine() {
		// datasource define
		DataSourceDefine dsDefine = new DataSourceDefine();
		// set field by conditions
		if(datasourceType.equals(TYPE_STRING[0])) {
			// For JNDI only the database type and the name are carried; url, user name and
			// password are not set.
			dsDefine.setDatasourceType(DatabaseConstants.JNDI_DATASOURCE);
			dsDefine.setDatabaseType(databaseType);
			// jndi name			
			dsDefine.setJndiName(jndiName);
		} else {
			dsDefine.setDatasourceType(DatabaseConstants.JDBC_DATASOURCE);
			dsDefine.setDatabaseType(databaseType);
			// url
			dsDefine.setUrl(url);
			// user name
			dsDefine.setUserName(userName);
			// password
			dsDefine.setPassword(password);
			// driver class name
			for(int i=0; i<DatabaseConstants.DATABASE_TYPE.length; i++) {
				// Matched ignoring case, as the URL template lookup. Without a match, no driver
				// class is set.
				if(DatabaseConstants.DATABASE_TYPE[i].equalsIgnoreCase(dsDefine.getDatabaseType())) {
					// DATABASE_DRIVER is read at the same index as the matched DATABASE_TYPE
					// entry.
					dsDefine.setDriverClassName(DatabaseConstants.DATABASE_DRIVER[i]);
					break;
				}
			}
		}
		return dsDefine;
	}
	
	/**
	 * Get connection according to datasource define
	 * 
	 * @return
	 * @throws Exception 
	 */
	public Connection getConnection() throws Exception {
		DataSourceDefine dsd = getDataSourceDefine();
		if(dsd != null) {
			// Opening the connection is left to DataSourceDefine; any failure is thrown on to the
			// caller.
			return DataSourceDefine.getConnection(dsd);
		} else {
			return null;
		}	
	}
}
