package com.sgcc.sgd5000.acquired;

/**
 * A changed object of the acquired package that cannot be serialized.
 */
public class UnserializableAcquired {
}
