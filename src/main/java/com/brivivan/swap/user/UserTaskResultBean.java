/*
 * Shows the stored execution trace of one task as an HTML table, one row per TraceInfo entry. The
 * task id comes from the "taskId" request parameter and is kept in saved state. The task's result
 * is decoded from XML held in a Clob into a TaskResult. refreshStatusInfo repaints the form only
 * when the last built table differs from the last one painted.
 */
package com.brivivan.swap.user;

import com.brivivan.swap.DaoSupportService;
import com.brivivan.swap.database.resource.UserTasks;
import com.brivivan.swap.tools.SpringUtils;
import com.brivivan.swap.ext.utils.XMLUtils;

import java.io.Reader;
import java.sql.Clob;
import java.text.SimpleDateFormat;
import java.util.Map;

import javax.faces.context.FacesContext;

import net.njcp.tm.impl.TaskResult;
import net.njcp.tm.impl.result.TraceInfo;

import org.operamasks.faces.annotation.Accessible;
import org.operamasks.faces.annotation.BeforeRender;
import org.operamasks.faces.annotation.Bind;
import org.operamasks.faces.annotation.ManagedBean;
import org.operamasks.faces.annotation.ManagedBeanScope;
import org.operamasks.faces.annotation.SaveState;
import org.operamasks.faces.component.widget.UIForm;

/**
 * 展示某个任务执行进度及结果的Bean
 */
@ManagedBean(name="user.userTaskResultBean",scope=ManagedBeanScope.REQUEST)
public class UserTaskResultBean {

	/**
	 * Formats each entry's occur time for the first column.
	 */
	private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	
	/**
	 * 选中任务ID
	 */
	@SaveState
	private Long taskId;
	
	@Bind
	private UIForm form;
	
	/**
	 * oldTableString is the table last painted and newTableString the table last built; both
	 * survive postbacks so refreshStatusInfo can compare them.
	 */
	@SaveState
	private String oldTableString = "";

	@SaveState
	private String newTableString = "";
	
	/**
	 * Reads the id only on the first render; on postbacks the saved taskId is used. A non-numeric
	 * value makes Long.valueOf throw NumberFormatException.
	 */
	@BeforeRender
	public void beforeRender(boolean isPostback) {
		if (!isPostback){
			Map<String, String> repMap = FacesContext.getCurrentInstance().getExternalContext().getRequestParameterMap();
			String id = repMap.get("taskId");
			if(id != null && id.trim().length() > 0)
				taskId= Long.valueOf(id);
		}
	}

	/**
	 * Any exception is printed and the table is still closed, so callers get at least an empty
	 * table; the result is also stored in newTableString.
	 */
	@Accessible
	public String getTableString(){
		String table = "";
		// The Java escapes put a backslash before each attribute quote in the produced markup.
		table = "<table  border=\\\"1\\\" align=\\\"center\\\" cellpadding=\\\"0\\\" cellspacing=\\\"0\\\">";
		try{
			TaskResult result = getTaskResult(getTaskId());
			if(result != null && result.size() > 0)
			{
				boolean overTurn =  false;
				String rowBgcolor = "";
				
				String tdContent = "";
				for(int i=0; i<result.size();i++)
				{
					TraceInfo ti = result.get(i);
						tdContent = tdContent + getTdContent(ti);
						// overTurn flips after each row, so rows 0, 2 and 4 stay plain and rows 1
						// and 3 get the tinted background.
						if(!overTurn)
							rowBgcolor = "";
						else
							rowBgcolor = " style=\\\"width:100%;background-color:#EBF3FD\\\"";
						overTurn = !overTurn;
						
						table = table + "<tr" + rowBgcolor +">" + tdContent + "</tr>";
						tdContent = "";
				}
			}
		}
		catch(Exception e){
			e.printStackTrace();
		}
        table = table + "</table>";
		newTableString = table;
		return table;
	} 
	
	/**
	 * Builds two cells: the formatted time, which contains only pattern characters, and the step
	 * text, which goes through escapeText.
	 */
	private String getTdContent(TraceInfo ti){
		String tdContent = "";
		tdContent = tdContent + "<td height=\\\"50\\\" width=\\\"180\\\"  style=\\\"border: solid 1px lightgray; border-left:none; border-right:none;font-size: 14px;\\\" >" + format.format(ti.getOccurTime()) + "</td>";
		tdContent = tdContent + "<td style=\\\"border: solid 1px lightgray; border-left:none; border-right:none;marign-top:0px;font-size: 14px;\\\" >" + escapeText(ti.getStepInfo()) + "</td>"; 
		
		return tdContent;
	}
	
	/**
	 * String.valueOf turns null into "null". Markup, quote, backslash and line-break characters
	 * become entities, so "a<b" becomes "a&lt;b" and the text cannot end a tag or attribute early.
	 */
	private static String escapeText(Object value){
		String s = String.valueOf(value);
		StringBuilder sb = new StringBuilder(s.length());
		for(int i = 0; i < s.length(); i++){
			char c = s.charAt(i);
			switch(c){
				case '&': sb.append("&amp;"); break;
				case '<': sb.append("&lt;"); break;
				case '>': sb.append("&gt;"); break;
				case '"': sb.append("&quot;"); break;
				case '\'': sb.append("&#39;"); break;
				case '\\': sb.append("&#92;"); break;
				case '\r': sb.append("&#13;"); break;
				case '\n': sb.append("&#10;"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}
	
	/**
	 * Repaints only when the last built table has changed; otherwise the form is left alone.
	 */
	public void refreshStatusInfo(){
		if(!oldTableString.equals(newTableString))
		{
			oldTableString = newTableString;
			form.repaint();
		}
	}
	
	/**
	 * Falls back to the request parameter when no id was restored or read before render.
	 */
	public Long getTaskId() {
		if(taskId == null)
		{
			Map<String, String> repMap = FacesContext.getCurrentInstance().getExternalContext().getRequestParameterMap();
			String id = repMap.get("taskId");
			if(id != null && id.trim().length() > 0)
				taskId= Long.valueOf(id);
		}
		return taskId;
	}
	
	/**
	 * 取得任务运行过程及结果
	 * @param taskId 任务ID
	 * @return TaskResult对象，代表运行结果
	 * @throws Exception 当不能得到对象及过程过程中发生错误时抛出
	 */
	public static TaskResult getTaskResult(Long taskId) throws Exception{
		if(taskId != null)
		{
			DaoSupportService service = SpringUtils.getDaoService();
			UserTasks task = (UserTasks)service.get(UserTasks.class, taskId);
			if(task != null)
				return getTaskResult(task);
		}
		return null;
	}
	
	/**
	 * 取得任务运行过程及结果
	 * @param userTask 任务
	 * @return TaskResult对象，代表运行结果
	 * @throws Exception 当不能得到对象及过程过程中发生错误时抛出
	 */		
	public static TaskResult getTaskResult(UserTasks userTask) throws Exception{
		Clob info = userTask.getResult();
		if(info != null){
			Reader reader = info.getCharacterStream();
			return (TaskResult)XMLUtils.decode(reader, null, TaskResult.class);
		}
		return null;
	}
}
