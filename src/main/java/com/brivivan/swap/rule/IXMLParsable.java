package com.brivivan.swap.rule;

import org.jdom.Element;

/**
 * 可处理 XML 的接口
 * 
 */
public interface IXMLParsable
{
    /**
     * 将对象转为 Element
     * 
     * @return
     */
    public abstract Element encode();

    /**
     * 从 Element 中解析数据，填充对象
     * 
     * @param element
     */
    public abstract void decode(Element element);
}
