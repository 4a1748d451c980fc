/*
 * Keeps a set of context listeners and a start-sequence number for subclasses, and gives them two
 * protected methods that notify every registered listener when the context is initialized or
 * destroyed.
 */
package com.brivivan.swap;

import com.brivivan.swap.group.machine.AbstractServiceAdapter;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * 上下文抽象类
 *
 */
public abstract class AbstractContext extends AbstractServiceAdapter implements IContext
{
  /**
   * A set, so adding the same listener twice registers it once, and the order in which listeners
   * are notified is not fixed.
   */
  private Set<ContextListener> listenerList = new HashSet<ContextListener>();

  private int startSequence;

  /**
   * 初始化上下文的参数
   * 
   * @param Map<String, String> parameters 参数映射
   */
  public void init(Map<String, String> parameters) throws Exception
  {
  }

  /**
   * 添加ContextListener
   * 
   * @param l 监听器加入监听器映射
   */
  public void addContextListener(ContextListener l)
  {
    listenerList.add(l);
  }

  /**
   * 返回开始顺序
   * 
   * @return StartSequence 开始顺序
   */
  public int getStartSequence()
  {
    return startSequence;
  }

  /**
   * 移去ContextListener
   * 
   * @param l 监听器移去监听器映射
   */
  public void removeContextListener(ContextListener l)
  {
    listenerList.remove(l);
  }

  /**
   * 初始化开始顺序
   * 
   * @param seq 开始顺序
   */
  public void setStartSequence(int seq)
  {
    startSequence = seq;
  }

  /**
   * 初始化上下文
   * 
   */
  protected void fireContextInitialized()
  {
    // The event is built lazily on the first listener and then shared by all of them, so no event
    // is created when no listener is registered.
    ContextEvent event = null;
    for (ContextListener l : listenerList)
    {
      if (event == null)
        event = new ContextEvent(this);
      l.contextInitialized(event);
    }
  }

  /**
   * 销毁上下文
   * 
   */
  protected void fireContextDestroyed()
  {
    ContextEvent event = null;
    for (ContextListener l : listenerList)
    {
      if (event == null)
        event = new ContextEvent(this);
      l.contextDestroyed(event);
    }
  }
}
