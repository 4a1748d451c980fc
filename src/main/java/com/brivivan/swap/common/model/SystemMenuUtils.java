/*
 * Builds menu models for the logged-in user: one home entry, a main menu tree, and a flat list of
 * one function's direct children. Each method reads the user from Utils.getLoginUser and the
 * service from SpringUtils. Its queries keep only functions reached through that user's role
 * relations. Every entry starts on the blank page and switches to its view's file path plus ".jsf"
 * once a positive view id resolves to a stored view. The main menu is built in two passes that
 * share one id-to-menu map, so the second pass can attach children under entries the first pass
 * made.
 */
package com.brivivan.swap.common.model;

import com.brivivan.swap.SwapService;
import com.brivivan.swap.bean.Utils;
import com.brivivan.swap.constants.EViewType;
import com.brivivan.swap.database.resource.SystemFunc;
import com.brivivan.swap.database.resource.Users;
import com.brivivan.swap.database.resource.ViewDefine;
import com.brivivan.swap.ext.utils.Util;
import com.brivivan.swap.tools.SpringUtils;

import java.text.MessageFormat;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.faces.context.FacesContext;
import javax.servlet.http.HttpServletRequest;

/**
 * Builds the accordion menus for the logged-in user from the functions granted through that user's
 * roles.
 */
public final class SystemMenuUtils {
    //ICON样式
    public static final String MENU_STYLE_ICON  = "background-repeat:no-repeat; background-position:0 50%; padding-left:50px; display:block; margin-left:15px;background-image:url({0});";
    //无ICON样式
    public static final String MENU_STYLE = "background-repeat:no-repeat; background-position:0 50%; padding-left:50px; display:block; margin-left:15px;";
    //二级菜单选中本式
    public static final String SUBMENU_STYLE  = "background: url(../images/blackground_tab_hover.jpg) no-repeat;color: #095688;display: block;text-decoration: none;";
    //首页菜单的KEY
    public static final String HOME_PAGE_KEY = "HOME_PAGE";
    
    public static final String SELECTED_MENU_KEY = "com.brivivan.swap.common.CommonBean.SELECTED_MENU_KEY";
    public static final String SELECTED_SUBMENU_KEY = "com.brivivan.swap.common.CommonBean.SELECTED_SUBMENU_KEY";
    
    public static AccordionMenu createHomePageMenu() {
        AccordionMenu menu = new AccordionMenu();
        //首页的KEY
        menu.setId(HOME_PAGE_KEY);
        //首页的名字
        menu.setName(Utils.getMessage("home.text"));
        //首页的图标
        String style = MessageFormat.format(MENU_STYLE_ICON, Util.getBasePath() + "images/ico/Clock3.png");
        // MessageFormat fills {0} inside url(...); for example, a base path of "/app/" ends the
        // style with "background-image:url(/app/images/ico/Clock3.png);".
        menu.setStyle(style);
        
        // The user's home view path plus ".jsf" is used. With no user, no home view id or an
        // unknown view, the blank page is shown.
        String homePage = null;
        // 根据用户设置的首页视图，显示不同的首页
        Users user = Utils.getLoginUser();
        if (user != null && user.getHomeViewId() != null) {
            SwapService service = SpringUtils.getSwapService();
            ViewDefine view = (ViewDefine)service.get(ViewDefine.class, user.getHomeViewId());
            if (view != null) {
                homePage = view.getFilePath();
            }
        }
        //首页的URL，假如用户没有自定义首页的话，则显示空白页
        if (homePage == null) {
            menu.setUrl("/common/blank.jsf");
        } else {
            menu.setUrl(homePage + ".jsf");
        }
        //首页是默认选中的
        menu.setSelected(true);
        // Nothing here is cached, so each call queries the service again and returns a new entry.
        return menu;
    }
    
    public static List<AccordionMenu> createMainMenu() {
        
        // This same list is returned on every path, so callers get an empty list rather than null.
        List<AccordionMenu> menus = new LinkedList<AccordionMenu>();
        Users user = Utils.getLoginUser();
        // Without a logged-in user, an empty list is returned.
        if (user != null) {
            Map<Long, AccordionMenu> menuMap = new HashMap<Long, AccordionMenu>();
            SwapService service = SpringUtils.getSwapService();
            // Top-level functions have parent id 0. The only parameter is the user id.
            String queryString = "from SystemFunc as model where model.parentSysfuncId=0 and model.sysfuncId in (select func.id.sysfuncId from RoleFuncRelation as func where func.id.roleId in (select role.id.roleId from RoleUserRelation as role where role.id.userId=?)) order by model.sysfuncNo";
            // A null result skips the first pass, and the second pass then has no parents to
            // attach to.
            List<SystemFunc> systemFuncs = service.query(queryString, user.getUserId());
            
            if (systemFuncs != null) {
                for (int i=0; i<systemFuncs.size(); i++) {
                    SystemFunc sysfunc = systemFuncs.get(i);

                    AccordionMenu menu = new AccordionMenu();
                    // The id is the function id as text, while the map below keys on the Long id
                    // itself.
                    menu.setId(sysfunc.getSysfuncId().toString());
                    menu.setName(sysfunc.getName());
                    
                    //图标
                    if(sysfunc.getSmallIcon()!=null){
                        // Top-level icons go into the style string, not into the icon property.
                        String style = MessageFormat.format(MENU_STYLE_ICON,Util.getBasePath()+sysfunc.getSmallIcon());
                        menu.setStyle(style);
                    }else{
                        menu.setStyle(MENU_STYLE);
                    }
                    // The blank page is set first, so a function with a null, zero or negative
                    // view id, or a missing view, still has a URL.
                    menu.setUrl("/common/blank.jsf");

                    // Only a positive view id that exists gives a real page; otherwise the blank
                    // page stays.
                    if ((sysfunc.getViewId() != null) && (sysfunc.getViewId() > 0L)) {
                        ViewDefine view = (ViewDefine)service.get(ViewDefine.class, sysfunc.getViewId());
                        if (view != null) {
                            menu.setUrl(view.getFilePath() + ".jsf");
                        }
                    }

                    // Only top-level entries enter the returned list; deeper ones are reached
                    // through their parent's children.
                    menus.add(menu);
                    // Mapped by function id so the second pass can attach children.
                    menuMap.put(sysfunc.getSysfuncId(), menu);
                }
            }

            // Child functions are ordered by parent, then by number. A child is attached only if
            // its parent is already in menuMap. Children of functions the user cannot see are
            // dropped.
            queryString = "from SystemFunc as model where model.parentSysfuncId>0 and model.sysfuncId in (select func.id.sysfuncId from RoleFuncRelation as func where func.id.roleId in (select role.id.roleId from RoleUserRelation as role where role.id.userId=?)) order by model.parentSysfuncId, model.sysfuncNo";
            // Rows are filtered by the same role rules as the first query, but only rows with a
            // parent id above zero are kept.
            systemFuncs = service.query(queryString, user.getUserId());
            
            if (systemFuncs != null) {
                for (int i=0; i<systemFuncs.size(); i++) {
                    SystemFunc sysfunc = systemFuncs.get(i);
                    // icon is never assigned in this loop, so children get a null icon and show
                    // any image through their style.
                    String icon = null;
                    // A grandchild needs its parent row earlier in the order; under top-level 5, a
                    // child with id 3 has its own children (parent 3) sorted before it, so they
                    // find no entry and are dropped.
                    AccordionMenu parent = menuMap.get(sysfunc.getParentSysfuncId());
                    
                    if (parent != null) {
                        AccordionMenu menu = new AccordionMenu();
                        menu.setId(sysfunc.getSysfuncId().toString());
                        menu.setName(sysfunc.getName());
                        menu.setIcon(icon);
                        //图标
                        if(sysfunc.getSmallIcon()!=null){
                            String style = MessageFormat.format(MENU_STYLE_ICON,Util.getBasePath()+sysfunc.getSmallIcon());
                            menu.setStyle(style);
                        }else{
                            menu.setStyle(MENU_STYLE);
                        }
                        menu.setUrl("/common/blank.jsf");

                        if ((sysfunc.getViewId() != null) && (sysfunc.getViewId() > 0L)) {
                            ViewDefine view = (ViewDefine)service.get(ViewDefine.class, sysfunc.getViewId());
                            if (view != null) {
                                menu.setUrl(view.getFilePath() + ".jsf");
                            }
                        }

                        // Children are added in query order, which is sysfuncNo within one parent.
                        parent.add(menu);
                        // Children are mapped too, so a deeper item attaches only if its parent
                        // was handled earlier in this ordering.
                        menuMap.put(sysfunc.getSysfuncId(), menu);
                    }
                }

                // Both returns hand back the same list, now with the children attached.
                return menus;
            }
        }

        return menus;
    }

    /**
     * Returns only the direct children of parentFuncId that the user may reach through a role.
     * Here the icon is given as a URL, not as a style.
     */
    public static List<AccordionMenu> createSubMenu(Long parentFuncId) {
        List<AccordionMenu> menus = new LinkedList<AccordionMenu>();
        Users user = Utils.getLoginUser();
        
        if (user != null) {
            SwapService service = SpringUtils.getSwapService();
            String queryString = "from SystemFunc as model where model.parentSysfuncId=? and model.sysfuncId in (select func.id.sysfuncId from RoleFuncRelation as func where func.id.roleId in (select role.id.roleId from RoleUserRelation as role where role.id.userId=?)) order by model.parentSysfuncId, model.sysfuncNo";
            // The parameters bind in order to the two placeholders: first the parent id, then the
            // user id.
            List<SystemFunc> systemFuncs = service.query(queryString, new Object[]{parentFuncId, user.getUserId()});

            if (systemFuncs != null) {
                for (int i=0; i<systemFuncs.size(); i++) {
                    SystemFunc sysfunc = systemFuncs.get(i);
                    String icon = null;
                    
                    if (sysfunc.getSmallIcon() != null) {
                        // Unlike the main menu, the icon is kept as a URL and no icon style is
                        // built.
                        icon = Util.getBasePath() + sysfunc.getSmallIcon();
                    }

                    AccordionMenu menu = new AccordionMenu();
                    menu.setId(sysfunc.getSysfuncId().toString());
                    menu.setName(sysfunc.getName());
                    menu.setIcon(icon);
                    menu.setUrl("/common/blank.jsf");
                    
                    if ((sysfunc.getViewId() != null) && (sysfunc.getViewId() > 0L)) {
                        ViewDefine view = (ViewDefine)service.get(ViewDefine.class, sysfunc.getViewId());
                        
                        if (view != null) {
                            // The ".jsf" suffix is added before any host part is put in front.
                            String path = view.getFilePath() + ".jsf";
                            
                            //    相对路径时拼接成完整的URL
                            if ((view.getViewType() != null) && 
                                    (view.getViewType().intValue() == EViewType.RELATIVE_PATH.getValue().intValue())) {
                                
                                // This needs a current FacesContext, so it only works inside a JSF
                                // request.
                                HttpServletRequest request = 
                                    (HttpServletRequest)FacesContext.getCurrentInstance().getExternalContext().getRequest();
                                // Only port 80 is left out; any other port, 443 included, is
                                // added, for example ":8080".
                                String portSuffix = request.getServerPort() == 80 ? "" : (":" + request.getServerPort());
                                path = request.getScheme() + "://" + request.getServerName() + portSuffix + path;
                            }
                            
                            menu.setUrl(path);
                        }
                    }

                    // The first submenu is marked selected and styled as the active tab.
                    if (i == 0) {
                        //默认选中第一个二级菜单
                        menu.setSelected(true);
                        // Only the first item gets a style; the rest keep whatever style
                        // AccordionMenu starts with.
                        menu.setStyle(SUBMENU_STYLE);
                    }
                    menus.add(menu);
                }
                return menus;
            }
        }
        // With no logged-in user or a null query result, the empty list is returned.
        return menus;
    }
}
