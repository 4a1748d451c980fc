package com.brivivan.swap.rmi;

import java.rmi.RemoteException;

/** The remote interface of the tests (the README example). */
public interface Counter {

	/** Adds n to this session's total and returns the total. */
	int add(int n) throws RemoteException;
}
