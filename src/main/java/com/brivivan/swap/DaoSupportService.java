package com.brivivan.swap;

/**
 *  Dependency Service Class
 */
public class DaoSupportService extends SwapService {
	

}
