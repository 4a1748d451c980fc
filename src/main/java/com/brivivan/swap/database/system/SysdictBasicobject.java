/*
 * Maps one row of the sysdict_basicobject table, keyed by OBJECTNAME, to a JPA entity that JAXB
 * can also marshal to XML by reading its fields. JPA maps the table through the annotated getters.
 * The TYPEID column is mapped twice: once as the writable typeid value and once as a read-only
 * many-to-one link to SysdictDatatype. The list of properties lives only in memory. getName
 * chooses between a resource-bundle label and the stored caption according to the current locale,
 * and toString reuses that choice.
 */
package com.brivivan.swap.database.system;

import com.brivivan.swap.database.Internationalizable;
import com.brivivan.swap.database.ValueObject;
import com.brivivan.swap.localization.Localization;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;
import javax.persistence.Transient;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

@Entity
@Table(name = "sysdict_basicobject")
@XmlRootElement
@XmlAccessorType(XmlAccessType.FIELD)
public class SysdictBasicobject extends ValueObject implements Internationalizable {
	
	private static final long serialVersionUID = 5781170934159768742L;
	
	private String objectname;
	private String objectcaption;
	private String objectstyle;
	private String partitioned;
	private String partitionkey;
	private String tablespace;
	private String indextablespace;
	private String comments;
	private Long typeid;
	private String classname;
	private Short isOpentoUser;
	private Short isOpentoFormula;
	private Short isOpentoFormularst;
	private Short isAutoPrimarykey;
	private String prefix;
	
	/**
	 * Loaded once, when the class is initialised, from the Localization singleton, and looked up
	 * by objectname in getName. Being static, it is neither persisted by JPA nor marshalled by
	 * JAXB field access.
	 */
	private static final ResourceBundle messages = Localization.getInstance().getBundle("com.brivivan.swap.database.system.SYSDICT_BASICOBJECT");
	private List<SysdictBasicproperty> sysdictBasicproperties = new ArrayList<SysdictBasicproperty>();
	/**
	 * Read-only view of the TYPEID column. Changing only this reference does not change the stored
	 * TYPEID, because inserts and updates of that column go through typeid.
	 */
	private SysdictDatatype sysdictDatatype;
	
	/**
	 * JPA needs a no-argument constructor to create instances when loading rows.
	 */
	public SysdictBasicobject() {		
	}
	
	/**
	 * Sets only the key; every other column stays null until its setter is called.
	 */
	public SysdictBasicobject(String objectname) {
		this.objectname = objectname;
	}
	
	public SysdictBasicobject(String objectname, String objectcaption,
			String objectstyle, String partitioned, String partitionkey,
			String tablespace, String indextablespace, String comments,
			Long typeid, String classname, Short isOpentoUser, Short isOpentoFormula, Short isOpentoFormularst, Short isAutoPrimarykey, String prefix) {
		this.objectname = objectname;
		this.objectcaption = objectcaption;
		this.objectstyle = objectstyle;
		this.partitioned = partitioned;
		this.partitionkey = partitionkey;
		this.tablespace = tablespace;
		this.indextablespace = indextablespace;
		this.comments = comments;
		this.typeid = typeid;
		this.classname = classname;
		this.isOpentoUser = isOpentoUser;
		this.isOpentoFormula = isOpentoFormula;
		this.isOpentoFormularst = isOpentoFormularst;
		this.isAutoPrimarykey = isAutoPrimarykey;
		this.prefix = prefix;
	}
	
	/**
	 * The key is limited to 64 characters and cannot be null, and its placement here fixes
	 * property access for the entity.
	 */
	@Id
	@Column(name = "OBJECTNAME", unique = true, nullable = false, length = 64)	
	public String getObjectname() {
		return this.objectname;
	}
	
	public void setObjectname(String objectname) {
		this.objectname = objectname;
	}
	
	@Column(name = "OBJECTCAPTION", length = 64)
	public String getObjectcaption() {
		return this.objectcaption;
	}
	
	public void setObjectcaption(String objectcaption) {
		this.objectcaption = objectcaption;
	}
	
	@Column(name = "OBJECTSTYLE", length = 16)
	public String getObjectstyle() {
		return this.objectstyle;
	}
	
	public void setObjectstyle(String objectstyle) {
		this.objectstyle = objectstyle;
	}
	
	@Column(name = "PARTITIONED", length = 16)
	public String getPartitioned() {
		return this.partitioned;
	}
	
	public void setPartitioned(String partitioned) {
		this.partitioned = partitioned;
	}
	
	@Column(name = "PARTITIONKEY", length = 64)
	public String getPartitionkey() {
		return this.partitionkey;
	}
	
	public void setPartitionkey(String partitionkey) {
		this.partitionkey = partitionkey;
	}
	
	@Column(name = "TABLESPACE", length = 64)
	public String getTablespace() {
		return this.tablespace;
	}
	
	public void setTablespace(String tablespace) {
		this.tablespace = tablespace;
	}
	
	@Column(name = "INDEXTABLESPACE", length = 64)
	public String getIndextablespace() {
		return this.indextablespace;
	}
	
	public void setIndextablespace(String indextablespace) {
		this.indextablespace = indextablespace;
	}
	
	@Column(name = "COMMENTS", length = 1800)
	public String getComments() {
		return this.comments;
	}
	
	public void setComments(String comments) {
		this.comments = comments;
	}
	
	@Column(name = "TYPEID")
	public Long getTypeid() {
		return this.typeid;
	}
	
	public void setTypeid(Long typeid) {
		this.typeid = typeid;
	}
	
	@Column(name = "CLASSNAME", length = 20)
	public String getClassname() {
		return this.classname;
	}
	
	public void setClassname(String classname) {
		this.classname = classname;
	}
	
	@Column(name = "IS_OPENTO_USER")
	public Short getIsOpentoUser() {
		return this.isOpentoUser;
	}
	
	public void setIsOpentoUser(Short isOpentoUser) {
		this.isOpentoUser = isOpentoUser;
	}

	@Column(name = "IS_OPENTO_FORMULA")
	public Short getIsOpentoFormula() {
		return this.isOpentoFormula;
	}

	public void setIsOpentoFormula(Short isOpentoFormula) {
		this.isOpentoFormula = isOpentoFormula;
	}

	@Column(name = "IS_OPENTO_FORMULARST")
	public Short getIsOpentoFormularst() {
		return this.isOpentoFormularst;
	}

	public void setIsOpentoFormularst(Short isOpentoFormularst) {
		this.isOpentoFormularst = isOpentoFormularst;
	}

	@Column(name = "IS_AUTO_PRIMARYKEY")
	public Short getIsAutoPrimarykey() {
		return this.isAutoPrimarykey;
	}

	public void setIsAutoPrimarykey(Short isAutoPrimarykey) {
		this.isAutoPrimarykey = isAutoPrimarykey;
	}

	@Column(name = "PREFIX", length = 64)
	public String getPrefix() {
		return this.prefix;
	}

	public void setPrefix(String prefix) {
		this.prefix = prefix;
	}
	
	@Transient
	public List<SysdictBasicproperty> getSysdictBasicproperties() {
		return sysdictBasicproperties;
	}
	
	public void setSysdictBasicproperties(List<SysdictBasicproperty> value) {
		sysdictBasicproperties = value;
	}
	
	/**
	 * insertable and updatable are false because TYPEID is already written through getTypeid, and
	 * JPA lets only one mapping write a column. This keeps typeid the single source of the stored
	 * value.
	 */
	@ManyToOne
	@JoinColumn(name = "TYPEID", insertable = false, updatable = false)
	public SysdictDatatype getSysdictDatatype() {
		return sysdictDatatype;
	}
	
	public void setSysdictDatatype(SysdictDatatype sysdictDatatype) {
		this.sysdictDatatype = sysdictDatatype;		
	}	
	
	@Override
	@Transient
	public String getName() {
		Localization localization = Localization.getInstance();
		
		Locale locale = localization.getLocale();
		// A null locale from Localization falls back to the JVM default, so an unset locale
		// behaves like the server's own.
		if (locale == null)
			locale = Locale.getDefault();
		
		// This if has no braces, so its body is only the nested null check. The final return is
		// reached for Chinese locales, a null objectname, or a failed lookup.
		if (!locale.equals(Locale.CHINA) && !locale.equals(Locale.CHINESE))
			if (this.objectname != null) {
				try {
					// A missing key makes getString throw MissingResourceException. The empty
					// catch swallows that and any other exception, so a missing translation
					// quietly yields the caption.
					return messages.getString(this.objectname);
				} catch (Exception e) {
				}
			}
		
		// This is null when no caption was stored.
		return this.objectcaption;
	}
	
	@Override
	public String toString() {
		// Printing the object gives the same locale-dependent label as getName.
		return this.getName();
	}

}
