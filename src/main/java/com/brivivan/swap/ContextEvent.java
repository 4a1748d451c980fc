package com.brivivan.swap;

import java.util.EventObject;

/**
 * 上下文事件
 * 
 *
 */
public class ContextEvent extends EventObject
{
  private static final long serialVersionUID = 6060547870151557351L;

/**
 * 构造方法ContextEvent
 * 
 * @param IContext context
 */
  public ContextEvent(IContext context)
  {
    super(context);
  }
/**
 * 返回当前上下文
 * 
 * @return IContext context
 */
  public IContext getContext()
  {
    // The cast holds because the constructor only accepts an IContext as source.
    return (IContext) getSource();
  }
}
