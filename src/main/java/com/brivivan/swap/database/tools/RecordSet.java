/*
 * Ordered list of Record rows that also carries the SysdictBasicobject given at construction; with
 * no setter, that object stays fixed for the life of the set.
 */
package com.brivivan.swap.database.tools;

import com.brivivan.swap.database.system.SysdictBasicobject;

import java.util.LinkedList;

public class RecordSet extends LinkedList<Record> {
	private static final long serialVersionUID = 2886737556740139488L;

	private SysdictBasicobject tableStruction;
	
	public RecordSet(SysdictBasicobject tableStruction){
		this.tableStruction = tableStruction;
	}

	public SysdictBasicobject getTableStruction() {
		return tableStruction;
	}

}
