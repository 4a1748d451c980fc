/*
 * JPA and JAXB entity for the system_function table, keyed by a generated SYSFUNC_ID and unique by
 * SYSFUNC_CODE. It also implements Internationalizable. getName looks up a translated name, keyed
 * by sysfuncCode, in a resource bundle that all instances share. It does so only when the current
 * locale is not zh_CN or zh, and in every other case it falls back to the stored sysfuncName.
 * toString returns the same locale-dependent name.
 */
package com.brivivan.swap.database.resource;

import com.brivivan.swap.database.Internationalizable;
import com.brivivan.swap.database.ValueObject;
import com.brivivan.swap.localization.Localization;

import java.util.Locale;
import java.util.ResourceBundle;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Transient;
import javax.persistence.UniqueConstraint;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * <p>
 * <b>SYSTEM_FUNCTION Value Object </b>
 * </p>
 * 
 */
@Entity
@Table(name = "system_function", uniqueConstraints = { @UniqueConstraint(columnNames = { "SYSFUNC_CODE" }) })
@XmlRootElement
@XmlAccessorType(XmlAccessType.FIELD)
public class SystemFunc extends ValueObject implements Internationalizable {

	private static final long serialVersionUID = 2337998742269208694L;

	// Fields

	private Long sysfuncId;
	private String sysfuncName;
	private String sysfuncCode;
	// A primitive short, so an unset number is written as 0, never null.
	private short sysfuncNo;
	// A primitive long, so an unset parent is written as 0 even though PARENT_SYSFUNC_ID has no
	// non-null rule.
	private long parentSysfuncId;
	private Long viewId;
	private String param;
	private String description;
	private String smallIcon;
	private String normalIcon;
	private Short shortcut;

	// Constructors

	/** default constructor */
	public SystemFunc() {
	}

	/** minimal constructor */
	public SystemFunc(String sysfuncName, String sysfuncCode, short sysfuncNo) {
		// Leaves parentSysfuncId at 0 and the optional fields null.
		this.sysfuncName = sysfuncName;
		this.sysfuncCode = sysfuncCode;
		this.sysfuncNo = sysfuncNo;
	}

	/** full constructor */
	public SystemFunc(String sysfuncName, String sysfuncCode, short sysfuncNo,
			long parentSysfuncId, Long viewId, String param,
			String description, String smallIcon, String normalIcon,
			Short shortcut) {
		this.sysfuncName = sysfuncName;
		this.sysfuncCode = sysfuncCode;
		this.sysfuncNo = sysfuncNo;
		this.parentSysfuncId = parentSysfuncId;
		this.viewId = viewId;
		this.param = param;
		this.description = description;
		this.smallIcon = smallIcon;
		this.normalIcon = normalIcon;
		this.shortcut = shortcut;
	}

	// Property accessors
	@Id
	@GeneratedValue(strategy = GenerationType.AUTO)
	@Column(name = "SYSFUNC_ID", unique = true, nullable = false)
	public Long getSysfuncId() {
		return this.sysfuncId;
	}

	public void setSysfuncId(Long sysfuncId) {
		this.sysfuncId = sysfuncId;
	}

	@Column(name = "SYSFUNC_NAME", nullable = false, length = 32)
	public String getSysfuncName() {
		return this.sysfuncName;
	}

	public void setSysfuncName(String sysfuncName) {
		this.sysfuncName = sysfuncName;
	}

	// Uniqueness of the code is declared here and also in the table's unique constraint.
	@Column(name = "SYSFUNC_CODE", unique = true, nullable = false, length = 32)
	public String getSysfuncCode() {
		return this.sysfuncCode;
	}

	public void setSysfuncCode(String sysfuncCode) {
		this.sysfuncCode = sysfuncCode;
	}

	@Column(name = "SYSFUNC_NO", nullable = false)
	public short getSysfuncNo() {
		return this.sysfuncNo;
	}

	public void setSysfuncNo(short sysfuncNo) {
		this.sysfuncNo = sysfuncNo;
	}

	@Column(name = "PARENT_SYSFUNC_ID")
	public long getParentSysfuncId() {
		return this.parentSysfuncId;
	}

	public void setParentSysfuncId(long parentSysfuncId) {
		this.parentSysfuncId = parentSysfuncId;
	}

	@Column(name = "VIEW_ID")
	public Long getViewId() {
		return this.viewId;
	}

	public void setViewId(Long viewId) {
		this.viewId = viewId;
	}

	@Column(name = "PARAM", length = 256)
	public String getParam() {
		return this.param;
	}

	public void setParam(String param) {
		this.param = param;
	}

	@Column(name = "DESCRIPTION", length = 256)
	public String getDescription() {
		return this.description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	@Column(name = "SMALL_ICON", length = 128)
	public String getSmallIcon() {
		return this.smallIcon;
	}

	public void setSmallIcon(String smallIcon) {
		this.smallIcon = smallIcon;
	}

	@Column(name = "NORMAL_ICON", length = 128)
	public String getNormalIcon() {
		return this.normalIcon;
	}

	public void setNormalIcon(String normalIcon) {
		this.normalIcon = normalIcon;
	}

	@Column(name = "SHORTCUT")
	public Short getShortcut() {
		return this.shortcut;
	}

	public void setShortcut(Short shortcut) {
		this.shortcut = shortcut;
	}

	// Fetched once when the class is initialised; this field is not refreshed if the locale
	// changes later.
	private static final ResourceBundle messages = Localization
			.getInstance().getBundle(
					"com.brivivan.swap.database.resource.SYSTEM_FUNCTION");

	/**
	 * {@inheritDoc}
	 */
	@Override
	@Transient
	public String getName() {
		// The getter is marked transient so that JPA, which reads mapping from getters here, does
		// not map name as a column.
		Localization localization = Localization.getInstance();
		Locale locale = localization.getLocale();
		// When Localization has no locale set, the JVM default locale decides.
		if (locale == null) {
			locale = Locale.getDefault();
		}
		// Only zh_CN and a bare zh match; zh_TW, for example, goes to the bundle. A null code also
		// skips the lookup.
		if (!(locale.equals(Locale.CHINA) || locale.equals(Locale.CHINESE))
				&& sysfuncCode != null) {
			try {
				// An unknown key makes getString throw; the empty catch swallows it and execution
				// falls through to sysfuncName.
				return messages.getString(sysfuncCode);
			}
			catch (Exception e) { // NOSONAR
			}
		}
		return sysfuncName;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String toString() {
		// Same value as getName, so the text depends on the current locale.
		return getName();
	}
}
