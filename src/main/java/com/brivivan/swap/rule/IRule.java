/*
 * Marks a stream-serializable rule that reports its own name.
 */
package com.brivivan.swap.rule;

public interface IRule extends Serialized
{
    public abstract String getRuleName();
}
