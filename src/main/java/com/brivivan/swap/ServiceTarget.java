/*
 * Holds one SwapService reference through a getter and setter; nothing else is stored.
 */
package com.brivivan.swap;

/**
 * 用来作为记录Service的POJO
 */
public class ServiceTarget {
	
	private SwapService service;


	public SwapService getService() {
		return service;
	}

	public void setService(SwapService service) {
		this.service = service;
	}
	
	

}
