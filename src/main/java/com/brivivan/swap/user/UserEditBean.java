/*
 * Request-scoped bean behind a three-page wizard that creates or edits a user and assigns its
 * roles and privileges. The user to edit arrives through the flash and is kept in saved state. An
 * EditorGroup maps the user's fields onto editorPanel. Each picker keeps an available list and a
 * selected list, both filled lazily by HQL queries, plus an id-to-item map so the actions can move
 * the same SelectItem between the two lists. On finish the user is validated and saved or updated,
 * its role and privilege links are replaced by the selected lists, and the parent window is asked
 * to refresh.
 */
package com.brivivan.swap.user;

import com.brivivan.swap.SwapService;
import com.brivivan.swap.common.model.ValueObjectEditorGroup;
import com.brivivan.swap.database.resource.PrivRule;
import com.brivivan.swap.database.resource.RoleUserRelation;
import com.brivivan.swap.database.resource.RoleUserRelationId;
import com.brivivan.swap.database.resource.UserPrivRelation;
import com.brivivan.swap.database.resource.UserPrivRelationId;
import com.brivivan.swap.database.resource.UserRole;
import com.brivivan.swap.database.resource.Users;
import com.brivivan.swap.database.tools.EntityUtils;
import com.brivivan.swap.ext.component.EditorGroup;
import com.brivivan.swap.localization.Localization;
import com.brivivan.swap.tools.SpringUtils;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;

import javax.faces.model.SelectItem;

import org.operamasks.faces.annotation.Action;
import org.operamasks.faces.annotation.BeforeRender;
import org.operamasks.faces.annotation.Bind;
import org.operamasks.faces.annotation.Inject;
import org.operamasks.faces.annotation.ManagedBean;
import org.operamasks.faces.annotation.ManagedBeanScope;
import org.operamasks.faces.annotation.SaveState;
import org.operamasks.faces.component.layout.UIPanelGrid;
import org.operamasks.faces.component.layout.impl.UICardLayout;
import org.operamasks.faces.component.widget.UIButton;
import org.operamasks.faces.developer.util.FacesUtils;
import org.operamasks.faces.user.ajax.PartialUpdateManager;
import org.operamasks.faces.user.util.Browser;

/**
 * 用户定义Bean
 */
@ManagedBean(name = "UserEditBean", scope = ManagedBeanScope.REQUEST)
public class UserEditBean {
    
	/**
	 * Static, so every instance shares one bundle; it supplies the edit and add titles.
	 */
	private static ResourceBundle resource = Localization.getInstance().getBundle("com.brivivan.swap.user.LocalizationBundle");
	
    /**
     * Used to mark components and attributes for partial re-rendering after an action.
     */
    @Inject
    private PartialUpdateManager update;
	
	@Bind
	private UIPanelGrid editorPanel;

	/**
	 * Recomputed on every getEditorTitle call, so a value passed to the setter only lasts until
	 * the next read.
	 */
	private String editorTitle;
	
	/**
	 * Not saved state, so it is rebuilt lazily on each request.
	 */
	private EditorGroup fieldModel;
	
	/**
	 * Card layout holding the wizard pages, which the navigation code numbers 0 to 2.
	 */
	@Bind
	private UICardLayout wizard;
	
	@Bind
	private UIButton next;
	
	@Bind
	private UIButton prev; 
	
	/**
	 * Roles not yet linked to the user; together with selectedRoles it keeps the user's unsaved
	 * moves across the wizard's postbacks until finish writes them.
	 */
	@SaveState
	private List<SelectItem> roles;
	
	@SaveState
	private List<SelectItem> selectedRoles;
	
	/**
	 * Ids currently picked in the available and selected role lists; the Move and Remove actions
	 * read them.
	 */
	@SaveState
	private Long role;
	@SaveState
	private Long selectedRole;
	
	@SaveState
	private List<SelectItem> privs;
	
	@SaveState
	private List<SelectItem> selectedPrivs;	
	
	/**
	 * Unlike the role ids, the privilege ids are not saved state and come only from the current
	 * request.
	 */
	private Long priv;
	private Long selectedPriv;
	
	@SaveState
	private Users userDefine;
	
	/**
	 * Maps an id to the exact SelectItem held in one of the two lists, so remove() finds the same
	 * object. Both loaders fill the map, so it covers every item shown on either side.
	 */
	@SaveState
	private Map<Long, SelectItem> rolesMap = new HashMap<Long, SelectItem>();
	@SaveState
	private Map<Long, SelectItem> privsMap = new HashMap<Long, SelectItem>();	
	
	/**
	 * Only the first render loads the user into the editor group and binds it to the panel; on
	 * postbacks the panel keeps the values the user submitted.
	 */
	@BeforeRender
	public void beforeRender(boolean isPostback) {
		if (!isPostback) {
			Users user = getUserDefine();
			if (user != null)
				getFieldModel().setEntity(user);
			getFieldModel().setBinding(editorPanel);
		}
	}

	/**
	 * The group starts with a blank Users as its template until a real user is set with setEntity.
	 */
	public EditorGroup getFieldModel() {
		if (fieldModel == null) {
			fieldModel = new EditorGroup("UserEditBean.fieldModel", new ValueObjectEditorGroup(new Users()), 2);
		}
		return fieldModel;
	}

	@Bind
	public String getEditorTitle() {
		Users userDefine = getUserDefine();
    	if(userDefine != null && userDefine.getUserId() != null){
    		editorTitle = resource.getString("edit.user.archive");
    	}
    	else
    	{
    		editorTitle = resource.getString("add.user.archive");
    	}
		return editorTitle;
	}
	
	public void setEditorTitle(String editorTitle){
		this.editorTitle =editorTitle; 
	}

	public Users getUserDefine() {
		// The chosen user arrives through the flash when the page opens; it is kept for the
		// wizard's later requests, which the flash no longer reaches. Null means nothing was
		// selected.
		Users user = (Users) FacesUtils.getFlash().get("UserBean.selectUser");
		if (user != null) {
			userDefine = user;
		}
		return userDefine;
    }

	/**
	 * Resets the wizard for the current user. Setting the four lists to null makes the next getter
	 * query the database again. The id maps are not cleared, but put() overwrites their entries on
	 * reload. The method then returns to page 0, resets the buttons and re-renders the panel, the
	 * wizard and the title.
	 */
	public void refresh() {
    	Users userDefine = getUserDefine();
    	if(userDefine != null && userDefine.getUserId() != null){
    		editorTitle = resource.getString("edit.user.archive");
    	}
    	else
    	{
    		editorTitle = resource.getString("add.user.archive");
    	}
    	
    	roles = null;
		selectedRoles = null;
		privs = null;
		selectedPrivs = null;
		
		if (userDefine != null) {
			getFieldModel().setEntity(userDefine);
			getFieldModel().setBinding(editorPanel);
			update.markUpdate(editorPanel);
		}
    	
		// Goes back to the first page and disables Prev to match.
		wizard.setActiveItem(0);
		
		changeButtonState(0);
		
		update.markUpdate(wizard);
		
		update.markAttributeUpdate("editorTitle", "value");
	}
	
	public Long getRole() {
		return role;
	}

	public void setRole(Long role) {
		this.role = role;
	}

	/**
	 * Returns null when there is no user. If the query returns null, roles stays null and the
	 * query runs again on the next call.
	 */
	public List<SelectItem> getRoles() {
		if (roles == null) {
			Users user = getUserDefine();
			if (user != null) {
				// A new user has no id: no link matches, so every role is available and none
				// selected.
				Long userId = user.getUserId();
				
				SwapService service = SpringUtils.getSwapService();
				
				// The positional parameter is bound to userId; "not in" keeps only roles without a
				// link row for this user.
				String hql = 
					"from UserRole as role " +
					"where role.roleId not in " +
					" (select r.id.roleId from RoleUserRelation as r where r.id.userId=?" +
				")";
				List<UserRole> list = service.query(hql, userId);
				if (list != null) {
					roles = new LinkedList<SelectItem>();
					for (int i = 0; i < list.size(); i++) {
						UserRole role = list.get(i);
						SelectItem item = new SelectItem(role.getRoleId(), role.getRoleName());
						roles.add(item);
						rolesMap.put(role.getRoleId(), item);
					}
				}
			}
		}
		return roles;
	}

	public Long getSelectedRole() {
		return selectedRole;
	}

	public void setSelectedRole(Long selectedRole) {
		this.selectedRole = selectedRole;
	}

	/**
	 * Complement of getRoles: "in" keeps the roles that already have a RoleUserRelation row for
	 * this user. A new user has no id, so the list is empty.
	 */
	public List<SelectItem> getSelectedRoles() {
		if (selectedRoles == null) {
			Users user = getUserDefine();
			if (user != null) {
				Long userId = user.getUserId();
				
				SwapService service = SpringUtils.getSwapService();
				
				String hql = 
					"from UserRole as role " +
					"where role.roleId in " +
					" (select r.id.roleId from RoleUserRelation as r where r.id.userId=?" +
				")";					
				
				List<UserRole> list = service.query(hql, userId);
				if (list != null) {
					selectedRoles = new LinkedList<SelectItem>();
					for (int i = 0; i < list.size(); i++) {
						UserRole role = list.get(i);
						SelectItem item = new SelectItem(role.getRoleId(), role.getRoleName());
						selectedRoles.add(item);
						rolesMap.put(role.getRoleId(), item);
					}
				}
			}
		}
		return selectedRoles;
	}
	
	public Long getPriv() {
		return priv;
	}

	public void setPriv(Long priv) {
		this.priv = priv;
	}

	/**
	 * Same as getRoles, but for privileges and their UserPrivRelation links.
	 */
	public List<SelectItem> getPrivs() {
		if (privs == null) {
			Users user = getUserDefine();
			if (user != null) {
				Long userId = user.getUserId();
				
				SwapService service = SpringUtils.getSwapService();
				
				String hql = 
					"from PrivRule as priv " +
					"where priv.privId not in " +
					" (select r.id.privId from UserPrivRelation as r where r.id.userId=?" +
				")";
				List<PrivRule> list = service.query(hql, userId);
				if (list != null) {
					privs = new LinkedList<SelectItem>();
					for (int i = 0; i < list.size(); i++) {
						PrivRule priv = list.get(i);
						SelectItem item = new SelectItem(priv.getPrivId(), priv.getPrivName());
						privs.add(item);
						privsMap.put(priv.getPrivId(), item);
					}
				}
			}
		}
		return privs;
	}

	public Long getSelectedPriv() {
		return selectedPriv;
	}

	public void setSelectedPriv(Long selectedPriv) {
		this.selectedPriv = selectedPriv;
	}

	/**
	 * Privileges already linked to the user through UserPrivRelation, loaded the same way as
	 * getSelectedRoles.
	 */
	public List<SelectItem> getSelectedPrivs() {
		if (selectedPrivs == null) {
			Users user = getUserDefine();
			if (user != null) {
				Long userId = user.getUserId();
				
				SwapService service = SpringUtils.getSwapService();
				
				String hql = 
					"from PrivRule as priv " +
					"where priv.privId in " +
					" (select r.id.privId from UserPrivRelation as r where r.id.userId=?" +
				")";					
				
				List<PrivRule> list = service.query(hql, userId);
				if (list != null) {
					selectedPrivs = new LinkedList<SelectItem>();
					for (int i = 0; i < list.size(); i++) {
						PrivRule priv = list.get(i);
						SelectItem item = new SelectItem(priv.getPrivId(), priv.getPrivName());
						selectedPrivs.add(item);
						privsMap.put(priv.getPrivId(), item);						
					}
				}
			}
		}
		return selectedPrivs;
	}	
	
	/**
	 * Moves the picked role from the available list to the selected list. It relies on both lists
	 * and rolesMap having been loaded in this request or restored from saved state.
	 */
	@Action
	public void selectRole_onclick() {
		if (role != null) {
			SelectItem item = rolesMap.get(role);
			roles.remove(item);
			selectedRoles.add(item);
		}
	}
	
	/**
	 * Reverse move: takes the item found for selectedRole out of the selected list and puts it
	 * back into the available list.
	 */
	@Action
	public void removeRole_onclick() {
		if (selectedRole != null) {
			SelectItem item = rolesMap.get(selectedRole);
			roles.add(item);
			selectedRoles.remove(item);
		}
	}	
	
	/**
	 * Privilege version of selectRole_onclick, using privsMap.
	 */
	@Action
	public void selectPriv_onclick() {
		if (priv != null) {
			SelectItem item = privsMap.get(priv);
			privs.remove(item);
			selectedPrivs.add(item);
		}
	}
	
	/**
	 * Privilege version of removeRole_onclick.
	 */
	@Action
	public void removePriv_onclick() {
		if (selectedPriv != null) {
			SelectItem item = privsMap.get(selectedPriv);
			privs.add(item);
			selectedPrivs.remove(item);
		}
	}		

	/**
	 * Steps back one page: page 2 goes to 1 and page 1 goes to 0, while page 0 stays at 0. If the
	 * layout reports no active item, the default 1 becomes 0.
	 */
	@Action
	public void prev_onclick() {
		int currentActiveItem =  1;
		if (wizard.getActiveItem() != null) {
			currentActiveItem = wizard.getActiveItem();
		}
		if (currentActiveItem > 0 && currentActiveItem <= 2) {
			currentActiveItem--;
		}
		wizard.activeItem(currentActiveItem);
		changeButtonState(currentActiveItem);
	}
	
	/**
	 * Steps forward one page: 0 goes to 1 and 1 goes to 2, while 2 stays at 2. If no active item
	 * is reported, the default 0 becomes 1.
	 */
	@Action
	public void next_onclick() {
		int currentActiveItem = 0;
		if (wizard.getActiveItem() != null) {
			currentActiveItem = wizard.getActiveItem();
		}
		if (currentActiveItem > -1 && currentActiveItem < 2) {
			currentActiveItem++;
		}
		wizard.activeItem(currentActiveItem);
		changeButtonState(currentActiveItem);
	}
	
	/**
	 * The entity is read back from the group after the panel is attached, and that returned object
	 * is the one validated and saved. If validation fails, an alert is shown and the method
	 * returns before any database write.
	 */
	@Action
	public void finish_onclick() {
		SwapService service = SpringUtils.getSwapService(); 
		
		Users userDefine = getUserDefine();
		
		getFieldModel().setEntity(userDefine);
		getFieldModel().setPanel(editorPanel);
		userDefine = (Users) getFieldModel().getEntity();
		try {
			EntityUtils.verifyEntity(userDefine);
		} catch (Exception e) {
			// escape the message so it stays inside the JavaScript string literal
			String message = String.valueOf(e.getLocalizedMessage()).replace("\\", "\\\\").replace("'", "\\'")
					.replace("\r", "\\r").replace("\n", "\\n");
			Browser.execClientScript("alert('" + message + "');");
			return;
		}
		
		// A null id means the user is new and is saved; otherwise the existing row is updated.
		if (userDefine.getUserId() == null)
			service.save(userDefine);
		else
			service.update(userDefine);
		
		// Links are rewritten only after the user row has been written.
		saveRole(userDefine);
		savePriv(userDefine);
		
		// Cancel below triggers the same parent refresh without writing anything.
		Browser.execClientScript("window.parent.refreshAction.submit();");
	}

	@Action
	public void cancel_onclick() {
		Browser.execClientScript("window.parent.refreshAction.submit();");
	}

	/**
	 * Page 0 disables Prev, page 2 disables Next, and page 1 enables both. Any other value leaves
	 * the flags as they are but still marks them for re-render.
	 */
	private void changeButtonState(int currentActiveItem) {
		if (currentActiveItem == 0) {
			prev.setDisabled(true);
			next.setDisabled(false);
		}
		if (currentActiveItem == 1) {			
			prev.setDisabled(false);
			next.setDisabled(false);
		}
		if (currentActiveItem == 2) {
			prev.setDisabled(false);
			next.setDisabled(true);			
		}
		
		update.markAttributeUpdate(prev, "disabled");
		update.markAttributeUpdate(next, "disabled");
	}
	
	/**
	 * Deletes every role link for the user, then inserts one per selected item. If selectedRoles
	 * was never loaded (null), the user ends up with no role links. Item values are the role ids
	 * put in by the loaders, hence the cast to Long.
	 */
	private void saveRole(Users user) {
		SwapService service = SpringUtils.getSwapService();
		service.executeHQL(
				"delete from RoleUserRelation as model where model.id.userId=?",
				new Object[] { user.getUserId() });
	
		if (selectedRoles != null) {
			for (SelectItem item : selectedRoles) {
				RoleUserRelation relation = new RoleUserRelation(new RoleUserRelationId((Long) item.getValue(), user.getUserId()));
				service.save(relation);
			}
		}
	}
	
	/**
	 * Same delete-then-insert for privilege links; the relation id takes the privilege id first
	 * and the user id second.
	 */
	private void savePriv(Users user) {
		SwapService service = SpringUtils.getSwapService();
		service.executeHQL(
				"delete from UserPrivRelation as model where model.id.userId=?",
				new Object[] { user.getUserId() });
	
		if (selectedPrivs != null) {
			for (SelectItem item : selectedPrivs) {
				UserPrivRelation relation = new UserPrivRelation(new UserPrivRelationId((Long) item.getValue(), user.getUserId()));
				service.save(relation);
			}
		}
	}	
}
