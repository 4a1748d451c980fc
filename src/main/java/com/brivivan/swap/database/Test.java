/*
 * Saves one Hosts row through a Hibernate session inside a transaction.
 */
package com.brivivan.swap.database;

import com.brivivan.swap.constants.EComputerType;
import com.brivivan.swap.database.system.Hosts;

import org.hibernate.Session;
import org.hibernate.Transaction;

public class Test {
	public static void main(String[] args) {
		Session session = HibernateSessionFactory.getSession();
		Hosts h  = new Hosts();
		h.setComputerName("test");
		// Stored as a short; APPLICATION_SERVER has code 2.
		h.setComputerType(EComputerType.APPLICATION_SERVER.getValue().shortValue());
		h.setIpAddress1("192.168.1.1");
		Transaction tx = session.beginTransaction();
		try {
			session.save(h);
			tx.commit();
		} catch (RuntimeException e) {
			// A runtime failure rolls the transaction back and is rethrown; the finally block
			// closes the session on every path.
			tx.rollback();
			throw e;
		} finally {
			session.close();
		}
	}
}
