/*
 * Filters each HTTP request in three steps before handing it to the parent redirector. Requests
 * for static resources, shared areas and the three configured pages pass straight through. A
 * request that carries a session id whose session no longer exists is redirected to the timeout
 * page. Any other request without a logged-in user in the session is redirected to the login page.
 * The three page paths come from filter init parameters and are matched as substrings of the
 * request path.
 */
package com.brivivan.swap;

import com.brivivan.swap.database.resource.Users;

import java.io.IOException;

import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.operamasks.faces.webapp.filter.DefaultSuffixRedirector;

/**
 * 权限过滤器
 * 
 * 页面重定向 登录用户验证 会话超时验证
 *
 */
public class AccessControlFilter extends DefaultSuffixRedirector
{
  /**
   * Requests whose path ends with any of these suffixes bypass the timeout and login checks.
   */
  private static final String[] IGNORE_SUFFIX =
  { ".gif", ".png", ".jpg", ".svg", ".css", ".js", ".xml" ,".dat"};

  private String loginPage;

  private String initPage;

  private String timeoutPage;

/**
 * 过滤器初始化
 *  @param FilterConfig filterConfig
 * 
 */
  @Override
  public void init(FilterConfig filterConfig) throws ServletException
  {
    super.init(filterConfig);
    // Each of the three init parameters is required; a missing one makes init fail with a
    // ServletException.
    loginPage = filterConfig.getInitParameter("loginPage");
    if (loginPage == null)
      throw new ServletException("loginPage init param missing");
    initPage = filterConfig.getInitParameter("initPage");
    if (initPage == null)
      throw new ServletException("initPage init param missing");
    timeoutPage = filterConfig.getInitParameter("timeoutPage");
    if (timeoutPage == null)
      throw new ServletException("timeoutPage init param missing");
  }
  
  /**
   * 过滤请求
   * 
   * @param ServletRequest request
   * @param ServletResponse response
   * @param FilterChain chain
   */
  @Override
  public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain) throws IOException,
          ServletException
  { 
    HttpServletResponse res = (HttpServletResponse) response;
    HttpServletRequest req = (HttpServletRequest) request;
    if(filterIgnore(req, res, chain))
      return;
    // The timeout check runs before the login check, so a user whose session expired lands on the
    // timeout page instead of the login page.
    if(filterTimeout(req, res))
      return;  
    if(filterLoginUser(req, res))
      return;
    super.doFilter(request, response, chain);
  }
  
  /**
   * 
   * @param ServletRequest request
   * @param ServletResponse response
   * @param FilterChain chain
   * @return boolean 成功与否
   */
  // 忽略资源
  private boolean filterIgnore(ServletRequest request, ServletResponse response, FilterChain chain) throws IOException,
          ServletException
  {
    HttpServletRequest req = (HttpServletRequest) request;
    String uri = getRequestPath(req);
    // Matching uses indexOf, so a path containing one of these strings anywhere passes, e.g.
    // "/pages/common/menu.jsf" matches "/common/".
    if ((uri.indexOf("/_global") >= 0) || (uri.indexOf("/init/") >= 0) || (uri.indexOf("/common/") >= 0)
            || (uri.indexOf(initPage) >= 0) || (uri.indexOf(loginPage) >= 0) || (uri.indexOf(timeoutPage) >= 0))
    {
      super.doFilter(request, response, chain);
      return true;
    }
    for (int i = 0; i < IGNORE_SUFFIX.length; i++)
    {
      if (uri.endsWith(IGNORE_SUFFIX[i]))
      {
        super.doFilter(request, response, chain);
        return true;
      }
    }
    return false;
  }

  // 应用内的请求路径(已解码、规范化,不含路径参数)
  private static String getRequestPath(HttpServletRequest request)
  {
    String path = request.getServletPath();
    if (path == null)
      path = "";
    String info = request.getPathInfo();
    // Joins the servlet path and path info, e.g. "/faces" and "/main.jsf" give "/faces/main.jsf";
    // a null servlet path counts as empty.
    return info == null ? path : path + info;
  }

  // 是否初始化
  private boolean filterInitialized(HttpServletRequest request, HttpServletResponse response) throws IOException
  {
    return true;
  }
  
  /**
   * 
   * @param HttpServletRequest 请求
   * @param HttpServletResponse 响应
   * @return boolean 成功与否
   */
  // 判断是否登录
  private boolean filterLoginUser(HttpServletRequest request, HttpServletResponse response) throws IOException
  {
    String uri = getRequestPath(request);
    if (uri.indexOf(loginPage) >= 0)
      return false;
    HttpSession session = request.getSession();
    // A user counts as logged in only when the session holds a Users object under "userbean".
    Users user = (Users) session.getAttribute("userbean");
    if (user != null)
      return false;
    String path = request.getContextPath();
    // The page is resolved against the context path, e.g. "/app" and "/login.jsf" redirect to
    // "/app/login.jsf".
    response.sendRedirect(path + loginPage);
    return true;
  }

  // 会话超时时转到超时页面
  private boolean filterTimeout(HttpServletRequest request, HttpServletResponse response) throws IOException
  {
    String sessionId = request.getRequestedSessionId();
    if (sessionId == null)
      return false;
    // getSession(true) creates a session when none is valid; if the client named a session id yet
    // the session is new, the named session no longer exists, and that is treated as a timeout.
    if (request.getSession(true).isNew())
    {
      String path = request.getContextPath();
      response.sendRedirect(path + timeoutPage);
      return true;
    }
    return false;
  }

}
