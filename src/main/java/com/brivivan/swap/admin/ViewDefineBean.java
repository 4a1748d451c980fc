/*
 * Request-scoped editor bean for ViewDefine records. It fills in the hooks its AbstractEditorBean
 * base calls: an editor group bound to a fresh ViewDefine, the entity class, and the list query.
 * Rows come back sorted by view type descending, then by view id ascending.
 */
package com.brivivan.swap.admin;

import com.brivivan.swap.common.AbstractEditorBean;
import com.brivivan.swap.common.model.ValueObjectEditorGroup;
import com.brivivan.swap.database.resource.ViewDefine;
import com.brivivan.swap.ext.component.EditorGroup;
import com.brivivan.swap.tools.SpringUtils;

import java.util.List;

import org.operamasks.faces.annotation.ManagedBean;
import org.operamasks.faces.annotation.ManagedBeanScope;

@ManagedBean(name="ViewDefineBean",scope=ManagedBeanScope.REQUEST)
public class ViewDefineBean extends AbstractEditorBean{

  @Override
  protected EditorGroup createFieldModel(){
    return new EditorGroup("ViewDefineBean.fieldModel", new ValueObjectEditorGroup(new ViewDefine()),1);
  }
  
  @Override
  public Class<?> getEntityClass(){
    return ViewDefine.class;
  }
  
  @Override
  protected List<?> query(){
    return SpringUtils.getSwapService().query("from ViewDefine as v order by v.viewType desc, v.viewId");
  }

}
