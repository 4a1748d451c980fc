/*
 * Composite key for Menu that pairs a name with a number. Equality and hashing cover both parts,
 * so both the persistence provider and hash collections match keys by value.
 */
package com.brivivan.swap.database.system;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Embeddable;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * MenuId entity.
 */
@Embeddable
@XmlRootElement
@XmlAccessorType(XmlAccessType.FIELD)
public class MenuId implements Serializable
{
	/**
	 * Serialization version stamp, needed because the class implements Serializable.
	 */
	private static final long serialVersionUID = 1167945125167835103L;
	private String menuName;
	private long menuNo;

	public MenuId()
	{
	}

	public MenuId(String menuName, long menuNo)
	{
		this.menuName = menuName;
		this.menuNo = menuNo;
	}

	@Column(name = "MENU_NAME", nullable = false, length = 64)
	public String getMenuName()
	{
		return this.menuName;
	}

	public void setMenuName(String menuName)
	{
		this.menuName = menuName;
	}

	@Column(name = "MENU_NO", nullable = false)
	public long getMenuNo()
	{
		return menuNo;
	}

	public void setMenuNo(long menuNo)
	{
		this.menuNo = menuNo;
	}

	@Override
	public boolean equals(Object other)
	{
		if ((this == other))
			return true;
		if ((other == null))
			return false;
		if (!(other instanceof MenuId))
			return false;
		MenuId castOther = (MenuId) other;

		// Names match when both are null or equal as strings, and numbers match by ==.
		return ((this.getMenuName() == castOther.getMenuName()) || (this.getMenuName() != null && castOther.getMenuName() != null && this
				.getMenuName().equals(castOther.getMenuName())))
				&& (this.getMenuNo() == castOther.getMenuNo());
	}

	@Override
	public int hashCode()
	{
		int result = 17;

		// Mixes both fields in the same way equals checks them. With a null name and menuNo 2, the
		// result is 37 * 17 = 629, then 37 * 629 + 2 = 23275.
		result = 37 * result + (getMenuName() == null ? 0 : this.getMenuName().hashCode());
		// The int cast keeps only the low 32 bits of menuNo, so numbers that differ only above bit
		// 31 hash alike but still differ under equals.
		result = 37 * result + (int) this.getMenuNo();
		return result;
	}

}
