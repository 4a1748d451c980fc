package com.brivivan.swap.common;

import com.brivivan.swap.ext.tree.XMLTreeModel;
import com.brivivan.swap.ext.tree.XMLTreeNode;
import com.brivivan.swap.ext.tree.XMLTreeProvider;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.operamasks.org.json.simple.JSONArray;
import org.operamasks.org.json.simple.JSONObject;

/**
 * Returns the children of one tree node as JSON, one request per node.
 */
public class NaviTreeServlet extends HttpServlet {

	private static final long serialVersionUID = -1769165291642442559L;

	/**
	 * Constructor of the object.
	 */
	public NaviTreeServlet() {
		super();
	}

	/**
	 * Destruction of the servlet. <br>
	 */
	@Override
	public void destroy() {
		super.destroy();
	}

	/**
	 * Initialization of the servlet. <br>
	 * 
	 * @throws ServletException
	 *             if an error occurs
	 */
	public void init() throws ServletException {
	}

	/**
	 * Writes the children of the node given by the "id" parameter of the tree
	 * named by the "treeName" parameter as a JSON array. <br>
	 * 
	 * @param request
	 *            the request send by the client to the server
	 * @param response
	 *            the response send by the server to the client
	 * @throws ServletException
	 *             if an error occurred
	 * @throws IOException
	 *             if an error occurred
	 */
	protected void service(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {

		String treeName = request.getParameter("treeName");
		if (treeName != null) {
			// A model stored in the session under the tree's name is reused; otherwise one is
			// built and stored, so a later request finds the nodes it has built by their ids.
			XMLTreeModel treeModel = (XMLTreeModel) request.getSession().getAttribute(treeName);
			try {
				if (treeModel == null) {
					XMLTreeProvider dataProvider = new XMLTreeProvider(
							treeName);
					treeModel = dataProvider.createTreeModel();
					request.getSession().setAttribute(treeName, treeModel);
				}
				if (treeModel != null) {
					String id = request.getParameter("id");
					JSONArray array = new JSONArray();
					XMLTreeNode[] children = treeModel.getChildren(id);
					for (int i = 0; i < children.length; i++) {
						JSONObject json = children[i].toJSONObject();
						array.add(json);
					}
					System.out.println(array.toString());
					// The JSON array is sent with the text/html content type in UTF-8.
					response.setContentType("text/html;charset=utf-8");
					PrintWriter pw = response.getWriter();
					pw.print(array.toString());
					pw.close();
				}
			} catch (Exception ex) {
				// Failures are only logged, and the client gets an empty body; a missing treeName
				// or null model also yields an empty body.
				ex.printStackTrace();
			}
		}

	}

}
