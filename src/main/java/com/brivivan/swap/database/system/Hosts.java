/*
 * Maps one row of the hosts table to a JPA entity and marshals the same object to XML. JPA takes
 * its mapping from the annotations on the getters, so persistence goes through the getter and
 * setter pairs. JAXB is set to field access and reads the private fields directly. The entity
 * holds identity, address, port and thread settings, plus usage figures for CPU, memory and four
 * numbered disk slots. Both equals and hashCode rest on computerId alone, which the persistence
 * provider assigns when the row is saved.
 */
package com.brivivan.swap.database.system;

import com.brivivan.swap.database.ValueObject;

import java.sql.Timestamp;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * 监视电脑
 */
@Entity
@Table(name = "hosts")
@XmlRootElement
@XmlAccessorType(XmlAccessType.FIELD)
public class Hosts extends ValueObject
{
	private static final long serialVersionUID = 4519234212789544164L;
	
	/**
	 * Primary key. It is null until the provider generates it, and it is the only field that
	 * equals and hashCode read.
	 */
	private Long computerId;
	/**
	 * Group, warning-configuration and similar ids are plain numbers with no JPA relationship
	 * mapped. Loading a Hosts therefore never loads any related row.
	 */
	private Long computerGroupId;
	private Integer computerNo;
	private String computerName;
	private Short computerType;
	private Long computerStatus;
	private Long warnConfigId;
	private String ipAddress1;
	private String ipAddress2;
	private String ipAddress3;
	private Long configPortNo;
	/**
	 * Short columns such as isNeedGk, pri, maxThread and portSwitch hold whatever number the
	 * caller sets; this class gives them no range or meaning.
	 */
	private Short isNeedGk;
	private Short pri;
	private Long counter;
	private Short maxThread;
	private Short portSwitch;
	/**
	 * Usage figures are Double wrappers with no range checks, so null stands for a value that was
	 * never supplied.
	 */
	private Double cpuUsed;
	private Double memUsed;
	/**
	 * Disk data comes in four numbered slots. Only the shared suffix ties diskNameN, diskUsedN,
	 * diskFreeN and maxDiskUsedN together, and nothing here checks that a slot is filled
	 * consistently.
	 */
	private String diskName1;
	private Double diskUsed1;
	private String diskName2;
	private Double diskUsed2;
	private String diskName3;
	private Double diskUsed3;
	private String diskName4;
	private Double diskUsed4;
	/**
	 * The class never refreshes this itself; it changes only through the constructor or the
	 * setter.
	 */
	private Timestamp lastReportTime;
	private Double diskFree1;
	private Double diskFree2;
	private Double diskFree3;
	private Double diskFree4;
	private String pointer;
	private String icon;
	private Double maxCpuUsed;
	private Double maxMemUsed;
	private Double maxDiskUsed1;
	private Double maxDiskUsed2;
	private Double maxDiskUsed3;
	private Double maxDiskUsed4;

	public Hosts()
	{
	}

	/**
	 * Sets every column except computerId, which stays null so the provider can generate it on
	 * persist. The parameter order follows the field declarations, so swapping two arguments of
	 * the same type, such as the Double disk figures, still compiles.
	 */
	public Hosts(Long computerGroupId, Integer computerNo, String computerName,
			Short computerType, Long computerStatus, Long warnConfigId,
			String ipAddress1, String ipAddress2, String ipAddress3,
			Long configPortNo, Short isNeedGk, Short pri, Long counter,
			Short maxThread, Short portSwitch, Double cpuUsed, Double memUsed,
			String diskName1, Double diskUsed1, String diskName2,
			Double diskUsed2, String diskName3, Double diskUsed3,
			String diskName4, Double diskUsed4, Timestamp lastReportTime,
			Double diskFree1, Double diskFree2, Double diskFree3,
			Double diskFree4, String pointer, String icon, Double maxCpuUsed,
			Double maxMemUsed, Double maxDiskUsed1, Double maxDiskUsed2,
			Double maxDiskUsed3, Double maxDiskUsed4)
	{
		super();
		this.computerGroupId = computerGroupId;
		this.computerNo = computerNo;
		this.computerName = computerName;
		this.computerType = computerType;
		this.computerStatus = computerStatus;
		this.warnConfigId = warnConfigId;
		this.ipAddress1 = ipAddress1;
		this.ipAddress2 = ipAddress2;
		this.ipAddress3 = ipAddress3;
		this.configPortNo = configPortNo;
		this.isNeedGk = isNeedGk;
		this.pri = pri;
		this.counter = counter;
		this.maxThread = maxThread;
		this.portSwitch = portSwitch;
		this.cpuUsed = cpuUsed;
		this.memUsed = memUsed;
		this.diskName1 = diskName1;
		this.diskUsed1 = diskUsed1;
		this.diskName2 = diskName2;
		this.diskUsed2 = diskUsed2;
		this.diskName3 = diskName3;
		this.diskUsed3 = diskUsed3;
		this.diskName4 = diskName4;
		this.diskUsed4 = diskUsed4;
		this.lastReportTime = lastReportTime;
		this.diskFree1 = diskFree1;
		this.diskFree2 = diskFree2;
		this.diskFree3 = diskFree3;
		this.diskFree4 = diskFree4;
		this.pointer = pointer;
		this.icon = icon;
		this.maxCpuUsed = maxCpuUsed;
		this.maxMemUsed = maxMemUsed;
		this.maxDiskUsed1 = maxDiskUsed1;
		this.maxDiskUsed2 = maxDiskUsed2;
		this.maxDiskUsed3 = maxDiskUsed3;
		this.maxDiskUsed4 = maxDiskUsed4;
	}

	/**
	 * AUTO leaves the key-generation strategy to the persistence provider. Because the annotation
	 * sits on the getter, the whole entity uses property access, and any new mapping annotation
	 * must also go on a getter to take effect.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.AUTO)
	@Column(name = "COMPUTER_ID", unique = true, nullable = false)
	public Long getComputerId()
	{
		return this.computerId;
	}

	/**
	 * Changing the key also changes the results of equals and hashCode, since both read only this
	 * field.
	 */
	public void setComputerId(Long computerId)
	{
		this.computerId = computerId;
	}

	@Column(name = "COMPUTER_GROUP_ID")
	public Long getComputerGroupId()
	{
		return this.computerGroupId;
	}

	public void setComputerGroupId(Long computerGroupId)
	{
		this.computerGroupId = computerGroupId;
	}

	@Column(name = "COMPUTER_NO")
	public Integer getComputerNo()
	{
		return this.computerNo;
	}

	public void setComputerNo(Integer computerNo)
	{
		this.computerNo = computerNo;
	}

	/**
	 * length 64 sizes the column when the schema is generated; the setter itself accepts longer
	 * strings.
	 */
	@Column(name = "COMPUTER_NAME", length = 64)
	public String getComputerName()
	{
		return this.computerName;
	}

	public void setComputerName(String computerName)
	{
		this.computerName = computerName;
	}

	@Column(name = "COMPUTER_TYPE")
	public Short getComputerType()
	{
		return this.computerType;
	}

	public void setComputerType(Short computerType)
	{
		this.computerType = computerType;
	}

	@Column(name = "COMPUTER_STATUS")
	public Long getComputerStatus()
	{
		return this.computerStatus;
	}

	public void setComputerStatus(Long computerStatus)
	{
		this.computerStatus = computerStatus;
	}

	@Column(name = "WARN_CONFIG_ID")
	public Long getWarnConfigId()
	{
		return this.warnConfigId;
	}

	public void setWarnConfigId(Long warnConfigId)
	{
		this.warnConfigId = warnConfigId;
	}

	/**
	 * A dotted IPv4 string needs at most 15 characters, so it fits this 20-character column.
	 */
	@Column(name = "IP_ADDRESS1", length = 20)
	public String getIpAddress1()
	{
		return this.ipAddress1;
	}

	public void setIpAddress1(String ipAddress1)
	{
		this.ipAddress1 = ipAddress1;
	}

	@Column(name = "IP_ADDRESS2", length = 20)
	public String getIpAddress2()
	{
		return this.ipAddress2;
	}

	public void setIpAddress2(String ipAddress2)
	{
		this.ipAddress2 = ipAddress2;
	}

	@Column(name = "IP_ADDRESS3", length = 20)
	public String getIpAddress3()
	{
		return this.ipAddress3;
	}

	public void setIpAddress3(String ipAddress3)
	{
		this.ipAddress3 = ipAddress3;
	}

	@Column(name = "CONFIG_PORT_NO")
	public Long getConfigPortNo()
	{
		return this.configPortNo;
	}

	public void setConfigPortNo(Long configPortNo)
	{
		this.configPortNo = configPortNo;
	}

	@Column(name = "IS_NEED_GK")
	public Short getIsNeedGk()
	{
		return this.isNeedGk;
	}

	public void setIsNeedGk(Short isNeedGk)
	{
		this.isNeedGk = isNeedGk;
	}

	@Column(name = "PRI")
	public Short getPri()
	{
		return this.pri;
	}

	public void setPri(Short pri)
	{
		this.pri = pri;
	}

	@Column(name = "COUNTER")
	public Long getCounter()
	{
		return this.counter;
	}

	public void setCounter(Long counter)
	{
		this.counter = counter;
	}

	@Column(name = "MAX_THREAD")
	public Short getMaxThread()
	{
		return this.maxThread;
	}

	public void setMaxThread(Short maxThread)
	{
		this.maxThread = maxThread;
	}

	@Column(name = "PORT_SWITCH")
	public Short getPortSwitch()
	{
		return this.portSwitch;
	}

	public void setPortSwitch(Short portSwitch)
	{
		this.portSwitch = portSwitch;
	}

	/**
	 * precision 20 and scale 5 describe a decimal column with up to five digits after the point,
	 * such as 12.34567; on the Java side the value stays a binary Double.
	 */
	@Column(name = "CPU_USED", precision = 20, scale = 5)
	public Double getCpuUsed()
	{
		return this.cpuUsed;
	}

	public void setCpuUsed(Double cpuUsed)
	{
		this.cpuUsed = cpuUsed;
	}

	@Column(name = "MEM_USED", precision = 20, scale = 5)
	public Double getMemUsed()
	{
		return this.memUsed;
	}

	public void setMemUsed(Double memUsed)
	{
		this.memUsed = memUsed;
	}

	/**
	 * Disk name columns are capped at 20 characters when the schema is generated, the same as the
	 * address columns.
	 */
	@Column(name = "DISK_NAME1", length = 20)
	public String getDiskName1()
	{
		return this.diskName1;
	}

	public void setDiskName1(String diskName1)
	{
		this.diskName1 = diskName1;
	}

	@Column(name = "DISK_USED1", precision = 20, scale = 5)
	public Double getDiskUsed1()
	{
		return this.diskUsed1;
	}

	public void setDiskUsed1(Double diskUsed1)
	{
		this.diskUsed1 = diskUsed1;
	}

	@Column(name = "DISK_NAME2", length = 20)
	public String getDiskName2()
	{
		return this.diskName2;
	}

	public void setDiskName2(String diskName2)
	{
		this.diskName2 = diskName2;
	}

	@Column(name = "DISK_USED2", precision = 20, scale = 5)
	public Double getDiskUsed2()
	{
		return this.diskUsed2;
	}

	public void setDiskUsed2(Double diskUsed2)
	{
		this.diskUsed2 = diskUsed2;
	}

	@Column(name = "DISK_NAME3", length = 20)
	public String getDiskName3()
	{
		return this.diskName3;
	}

	public void setDiskName3(String diskName3)
	{
		this.diskName3 = diskName3;
	}

	@Column(name = "DISK_USED3", precision = 20, scale = 5)
	public Double getDiskUsed3()
	{
		return this.diskUsed3;
	}

	public void setDiskUsed3(Double diskUsed3)
	{
		this.diskUsed3 = diskUsed3;
	}

	@Column(name = "DISK_NAME4", length = 20)
	public String getDiskName4()
	{
		return this.diskName4;
	}

	public void setDiskName4(String diskName4)
	{
		this.diskName4 = diskName4;
	}

	@Column(name = "DISK_USED4", precision = 20, scale = 5)
	public Double getDiskUsed4()
	{
		return this.diskUsed4;
	}

	public void setDiskUsed4(Double diskUsed4)
	{
		this.diskUsed4 = diskUsed4;
	}

	@Column(name = "LAST_REPORT_TIME")
	public Timestamp getLastReportTime()
	{
		return this.lastReportTime;
	}

	public void setLastReportTime(Timestamp lastReportTime)
	{
		this.lastReportTime = lastReportTime;
	}

	@Column(name = "DISK_FREE1", precision = 20, scale = 5)
	public Double getDiskFree1()
	{
		return this.diskFree1;
	}

	public void setDiskFree1(Double diskFree1)
	{
		this.diskFree1 = diskFree1;
	}

	@Column(name = "DISK_FREE2", precision = 20, scale = 5)
	public Double getDiskFree2()
	{
		return this.diskFree2;
	}

	public void setDiskFree2(Double diskFree2)
	{
		this.diskFree2 = diskFree2;
	}

	@Column(name = "DISK_FREE3", precision = 20, scale = 5)
	public Double getDiskFree3()
	{
		return this.diskFree3;
	}

	public void setDiskFree3(Double diskFree3)
	{
		this.diskFree3 = diskFree3;
	}

	@Column(name = "DISK_FREE4", precision = 20, scale = 5)
	public Double getDiskFree4()
	{
		return this.diskFree4;
	}

	public void setDiskFree4(Double diskFree4)
	{
		this.diskFree4 = diskFree4;
	}

	@Column(name = "POINTER", length = 64)
	public String getPointer()
	{
		return this.pointer;
	}

	public void setPointer(String pointer)
	{
		this.pointer = pointer;
	}

	@Column(name = "ICON", length = 64)
	public String getIcon()
	{
		return this.icon;
	}

	public void setIcon(String icon)
	{
		this.icon = icon;
	}

	/**
	 * The max fields are stored columns that callers set. They are not computed from the current
	 * cpuUsed, memUsed or disk values.
	 */
	@Column(name = "MAX_CPU_USED", precision = 20, scale = 5)
	public Double getMaxCpuUsed()
	{
		return this.maxCpuUsed;
	}

	public void setMaxCpuUsed(Double maxCpuUsed)
	{
		this.maxCpuUsed = maxCpuUsed;
	}

	@Column(name = "MAX_MEM_USED", precision = 20, scale = 5)
	public Double getMaxMemUsed()
	{
		return this.maxMemUsed;
	}

	public void setMaxMemUsed(Double maxMemUsed)
	{
		this.maxMemUsed = maxMemUsed;
	}

	@Column(name = "MAX_DISK_USED1", precision = 20, scale = 5)
	public Double getMaxDiskUsed1()
	{
		return this.maxDiskUsed1;
	}

	public void setMaxDiskUsed1(Double maxDiskUsed1)
	{
		this.maxDiskUsed1 = maxDiskUsed1;
	}

	@Column(name = "MAX_DISK_USED2", precision = 20, scale = 5)
	public Double getMaxDiskUsed2()
	{
		return this.maxDiskUsed2;
	}

	public void setMaxDiskUsed2(Double maxDiskUsed2)
	{
		this.maxDiskUsed2 = maxDiskUsed2;
	}

	@Column(name = "MAX_DISK_USED3", precision = 20, scale = 5)
	public Double getMaxDiskUsed3()
	{
		return this.maxDiskUsed3;
	}

	public void setMaxDiskUsed3(Double maxDiskUsed3)
	{
		this.maxDiskUsed3 = maxDiskUsed3;
	}

	@Column(name = "MAX_DISK_USED4", precision = 20, scale = 5)
	public Double getMaxDiskUsed4()
	{
		return this.maxDiskUsed4;
	}

	public void setMaxDiskUsed4(Double maxDiskUsed4)
	{
		this.maxDiskUsed4 = maxDiskUsed4;
	}

	/**
	 * Hashes computerId alone, to match equals. With computerId 5 the result is 31 * 1 + 5 = 36;
	 * with null it is 31.
	 */
	@Override
	public int hashCode()
	{
		final int prime = 31;
		int result = 1;
		result = prime * result + ((computerId == null) ? 0 : computerId.hashCode());
		return result;
	}

	/**
	 * Two Hosts are equal when their computerIds are equal or both null, whatever their other
	 * fields hold. The instanceof test also lets a subclass instance compare equal to a Hosts.
	 */
	@Override
	public boolean equals(Object obj)
	{
		if (this == obj)
		{
			return true;
		}
		if (obj == null)
		{
			return false;
		}
		if (!(obj instanceof Hosts))
		{
			return false;
		}
		Hosts other = (Hosts)obj;
		// Null-safe comparison: a null key matches only another null key.
		if (computerId == null)
		{
			if (other.computerId != null)
			{
				return false;
			}
		}
		else if (!computerId.equals(other.computerId))
		{
			return false;
		}
		return true;
	}

}
