/*
 * Reads and registers rows of the Hosts table through the DAO service from SpringUtils, and
 * matches them against network addresses. Two hosts count as the same when their names agree or
 * any address they carry coincides; registHost uses that rule to reuse an existing row's id
 * instead of saving another row. getLocalMachine finds the row named like this machine and caches
 * it in a static field, and selectServer uses that row's id to spread machines over the
 * application servers in normal status. getAvaliableHostAddress picks a resolvable address that is
 * not loopback.
 */
package com.brivivan.swap.group.utils;

import com.brivivan.swap.DaoSupportService;
import com.brivivan.swap.constants.EComputerType;
import com.brivivan.swap.constants.EStatus;
import com.brivivan.swap.database.system.Hosts;
import com.brivivan.swap.tools.SpringUtils;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * 主机信息的操作
 */
public final class HostUtil {
	public static final boolean DEBUG = false;
	
	/**
	 * 获取所有主机信息
	 */
	public static List<Hosts> fetchAllHosts() {
		DaoSupportService service = SpringUtils.getDaoService();
		// The query has no filter, so every registered host is returned, grouped by computer type.
		return service.query("from Hosts as c order by c.computerType");
	}
	
	public static List<Hosts> fetchHosts(EComputerType computerType) {
		DaoSupportService service = SpringUtils.getDaoService();
		// The type code is bound as a Short, the same form selectServer uses; rows come back in
		// computerId order.
		return service.executeHQLQuery("from Hosts as c where c.computerType=? order by c.computerId",
				Short.valueOf(computerType.getValue().shortValue()));
	}
	
	/**
	 * 确认主机信息是否相同
	 * 
	 * @param address InetAddress
	 * @param computer Hosts
	 * @return boolean
	 */
	public static boolean equalsHost(InetAddress address, Hosts computer) {
		String hostName = address.getHostName();
		String canonicalName = address.getCanonicalHostName();
		String ipAddr = address.getHostAddress();
		
		System.out.println("Equals Host " + computer.getComputerName() + " / " + computer.getIpAddress1() + " / "
				+ computer.getIpAddress2() + ", Address : " + hostName + " / " + ipAddr + " / " + canonicalName);
		
		// A match on any one of these is enough: the row's name against the short or canonical
		// host name, or any non-null row address against the resolved IP text. Only when all five
		// comparisons fail is the result false.
		if(!computer.getComputerName().equals(hostName) && !computer.getComputerName().equals(canonicalName)
				&& (computer.getIpAddress1()==null || !computer.getIpAddress1().equals(ipAddr))
				&& (computer.getIpAddress2()==null || !computer.getIpAddress2().equals(ipAddr))
				&& (computer.getIpAddress3()==null || !computer.getIpAddress3().equals(ipAddr))) {
			return false;
		}
		
		return true;
	}
	
	/**
	 * 确认主机信息是否相同
	 * 
	 * @param host Hosts
	 * @param computer Hosts
	 * @return boolean
	 */
	public static boolean equalsHost(Hosts host, Hosts computer) {
		if(!computer.getComputerName().equals(host.getComputerName())
				&& !hasAddress(host, computer.getIpAddress1())
				&& !hasAddress(host, computer.getIpAddress2())
				&& !hasAddress(host, computer.getIpAddress3())) {
			return false;
		}
		
		return true;
	}
	
	/**
	 * Whether one of the host's three addresses is ipAddr.
	 */
	private static boolean hasAddress(Hosts host, String ipAddr) {
		// A null ipAddr never matches, so empty address slots cannot make two hosts equal.
		return ipAddr != null && (ipAddr.equals(host.getIpAddress1()) || ipAddr.equals(host.getIpAddress2())
				|| ipAddr.equals(host.getIpAddress3()));
	}
	
	/**
	 * Cached row for this machine, shared by every caller; it stays null until a matching row
	 * exists, so a miss is queried again on the next call.
	 */
	private static Hosts localMachine = null;
	
	/**
	 * 获取本地信息
	 * 
	 * @return LocalMachine
	 */
	public static Hosts getLocalMachine() throws Exception {
		if(localMachine == null) {
			InetAddress local = InetAddress.getLocalHost();
			DaoSupportService service = SpringUtils.getDaoService();
			
			// Only the short host name is compared here, unlike equalsHost, which also accepts the
			// canonical name or an IP; with several rows of that name the first returned wins.
			List<?> computers = service.executeHQLQuery("from Hosts as c where c.computerName=?", local.getHostName());
			
			if(computers != null && !computers.isEmpty()) {
				localMachine = (Hosts)computers.get(0);
			}
		}
		
		return localMachine;
	}

	/**
	 * 选择一个应用服务器
	 * 
	 * @return Hosts
	 */
	public static Hosts selectServer() throws Exception {
		Hosts local = getLocalMachine();
		DaoSupportService service = SpringUtils.getDaoService();
		
		// Only application servers in NORMAL status are candidates, ordered by id so that every
		// machine computes its index over the same list.
		List<Hosts> servers = service.query("from Hosts as c where c.computerType=? and c.computerStatus=? order by c.computerId",
						new Object[]{
							Short.valueOf(EComputerType.APPLICATION_SERVER.getValue().shortValue()),
							Long.valueOf(EStatus.NORMAL.getValue().longValue())});
		
		if(servers.isEmpty()) {
			return null;
		}
		
		/*
		 * 使用本机的ID除以服务器的数量，根据余数确定服务器
		 * (an unregistered local machine takes the first server)
		 */
		long computerId = local == null ? 0 : local.getComputerId();
		// Example: local id 7 with 3 servers gives 7 % 3 = 1, the second server; machines with
		// consecutive ids land on different servers.
		int i = (int)(computerId%servers.size());
		
		return servers.get(i);
	}

	/**
	 * 注册主机
	 * 
	 * @param computer Hosts
	 */
	public static void registHost(Hosts computer) {
		DaoSupportService service = SpringUtils.getDaoService();
		// All rows are scanned in memory with the rule of equalsHost(Hosts, Hosts); the first
		// match decides.
		List<Hosts> computers = service.executeHQLQuery("from Hosts as c");
		Iterator<Hosts> iter = computers.iterator();
		
		while(iter.hasNext()) {
			Hosts host = iter.next();
			if(equalsHost(computer, host)) {
				// An existing row is reused: its id is copied into the caller's object and nothing
				// is saved.
				computer.setComputerId(host.getComputerId());
				return;
			}
		}
		
		// Reached only when no row matches by name or address.
		service.save(computer);
	}
	
	/**
	 * 获取可用的主机地址
	 * 
	 * @param host Hosts
	 * @return String
	 */
	public static String getAvaliableHostAddress(Hosts host) {
		// Candidates in fixed priority: the name first, then the three addresses in order,
		// skipping nulls.
		List<String> addresses = new LinkedList<String>();
		
		if(host.getComputerName()!=null) {
			addresses.add(host.getComputerName());
		}
		if(host.getIpAddress1()!=null) {
			addresses.add(host.getIpAddress1());
		}
		if(host.getIpAddress2()!=null) {
			addresses.add(host.getIpAddress2());
		}
		if(host.getIpAddress3()!=null) {
			addresses.add(host.getIpAddress3());
		}
		
		for(String address : addresses) {
			try {
				InetAddress addr = InetAddress.getByName(address);
				if(!addr.getHostAddress().equals("127.0.0.1") && !addr.getHostName().equalsIgnoreCase("localhost")) {
					return addr.getHostAddress();
				}
			} catch(UnknownHostException e) {
			}
		}
		
		// Null when every candidate is unresolvable or loopback, or the host has no name or
		// address.
		return null;
	}
}
