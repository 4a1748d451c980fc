package com.brivivan.swap.rule;

import java.io.InputStream;
import java.io.OutputStream;

public interface Serialized
{
    /**
     * 从流中得到规则
     * 
     * @param in
     * @throws Exception
     */
    public abstract void readFromStream(InputStream in) throws Exception;

    /**
     * 将 filter 规则输出到输出流
     * 
     * @param out
     * @throws Exception
     */
    public abstract void writeToStream(OutputStream out) throws Exception;

}
