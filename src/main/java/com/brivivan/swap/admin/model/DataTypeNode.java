/*
 * Tree node over a dictionary value object. A SysdictBasicobject root lazily loads every
 * SysdictDatatype row as its children, while each datatype node has none. Label, name and icon are
 * chosen by checking the wrapped object's type. Icon paths join the server path with an entry from
 * the table bundle.
 */
package com.brivivan.swap.admin.model;

import com.brivivan.swap.SwapService;
import com.brivivan.swap.bean.Utils;
import com.brivivan.swap.common.model.ValueObjectTreeNode;
import com.brivivan.swap.database.ValueObject;
import com.brivivan.swap.database.system.SysdictBasicobject;
import com.brivivan.swap.database.system.SysdictDatatype;
import com.brivivan.swap.ext.utils.FacesUtils;
import com.brivivan.swap.tools.SpringUtils;

import java.util.ArrayList;
import java.util.List;

import javax.faces.context.FacesContext;

public class DataTypeNode extends ValueObjectTreeNode {

	private static final long serialVersionUID = 3359289289929087496L;

	/**
	 * Cached child nodes. It stays null until a successful load, and is always null for datatype
	 * nodes.
	 */
	private List<DataTypeNode> children;

	public DataTypeNode(DataTypeNode parent, ValueObject valueObject) {
		super(parent, valueObject);
	}

	@SuppressWarnings("unchecked")
	@Override
	protected List<DataTypeNode> getChildren() {
		// Loading happens once. If the service or the query result is null, children stays null
		// and the next call tries again.
		if (children == null) {
			if (getValueObject() instanceof SysdictBasicobject) {
				SwapService service = SpringUtils.getSwapService();
				if (service != null) {
					String hql = "from SysdictDatatype order by typeid";
					List<?> list = service.query(hql);
					if (list != null) {
						children = new ArrayList<DataTypeNode>();
						for (int i = 0; i < list.size(); i++) {
							// Each row is cast to SysdictDatatype, the only entity the HQL
							// selects.
							children.add(new DataTypeNode(this, (SysdictDatatype) list.get(i)));
						}
					}
				}
			}
		}
		return children;
	}

	public String getHref() {
		return null;
	}

	public String getHrefTarget() {
		return null;
	}

	public String getIcon() {
		FacesContext context = FacesContext.getCurrentInstance();
		if (getValueObject() instanceof SysdictBasicobject) {
			return FacesUtils.getServerPath(context) + Utils.getTableMsg("table.sysdict_basicobject.icon");
		}
		else {
			return FacesUtils.getServerPath(context) + Utils.getTableMsg("table.sysdict_datatype.icon");
		}
	}

	@Override
	public String getText() {
		ValueObject valueObject = getValueObject();
		if (valueObject instanceof SysdictBasicobject) {
			return ((SysdictBasicobject) valueObject).getName();
		}
		else if (valueObject instanceof SysdictDatatype) {
			return ((SysdictDatatype) valueObject).getTypecaption();
		}
		return null;
	}
	
	public String getName() {
		ValueObject valueObject = getValueObject();
		if (valueObject instanceof SysdictBasicobject) {
			return ((SysdictBasicobject)valueObject).getObjectname();
		}
		else if (valueObject instanceof SysdictDatatype) {
			// Datatype names are the type id prefixed with T, so typeid 5 gives T5.
			return "T" + ((SysdictDatatype) valueObject).getTypeid().toString();
		}
		return null;
	}

}
