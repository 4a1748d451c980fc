/*
 * Maps one row of sysdict_basicproperty, keyed by an object name plus a property name held in
 * SysdictBasicpropertyId. As with the object entity, JPA maps it through annotated getters and
 * JAXB through fields. getName picks either a bundle label or the stored caption according to the
 * locale. The reference to the owning SysdictBasicobject is not persisted; it stays null until
 * setSysdictBasicobject is called. Equality and hashing combine the superclass result with the
 * composite id, so two instances match only when ValueObject's equals agrees and their ids are
 * equal.
 */
package com.brivivan.swap.database.system;

import com.brivivan.swap.database.Internationalizable;
import com.brivivan.swap.database.ValueObject;
import com.brivivan.swap.localization.Localization;

import java.util.Locale;
import java.util.ResourceBundle;

import javax.persistence.AttributeOverride;
import javax.persistence.AttributeOverrides;
import javax.persistence.Column;
import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.Table;
import javax.persistence.Transient;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

@Entity
@Table(name = "sysdict_basicproperty")
@XmlRootElement
@XmlAccessorType(XmlAccessType.FIELD)
public class SysdictBasicproperty extends ValueObject implements Internationalizable {

	private static final long serialVersionUID = 4880620066714258689L;
	
	/**
	 * getName reads both parts of this id without a null check. It must therefore be set before
	 * getName runs under a non-Chinese locale, or a NullPointerException escapes.
	 */
	private SysdictBasicpropertyId id;
	private Short propertyno;
	private String propertycaption;
	private String propertystyle;
	private Long datatype;
	private Long datawidth;
	private Long dataprecision;
	private Short primarykey;
	private String comments;
	private String refObject;
	private String refProperty;
	private String menuName;
	private String defaultValue;
	private String isNullable;
	private Short isVisible;
	private Short isOpentoUser;
	private Short isOpentoFormula;
	private Short isDisplayCondition;
	private Short isOpentoFormularst;
	private Short isReferenceDisplay;
	private Short isAutoCreate;
	private Short isEditable;
	private Short sortOrderNo;
	private String region;
	private String refCondition;
	
	/**
	 * A static bundle of labels whose keys have the form objectname.propertyname. Being static, it
	 * is neither persisted nor marshalled.
	 */
	private static final ResourceBundle messages = Localization.getInstance().getBundle("com.brivivan.swap.database.system.SYSDICT_BASICPROPERTY");
	private SysdictBasicobject sysdictBasicobject;
	
	/**
	 * This no-argument constructor lets JPA create instances when loading rows.
	 */
	public SysdictBasicproperty() {		
	}

	public SysdictBasicproperty(SysdictBasicpropertyId id) {
		this.id = id;
	}

	public SysdictBasicproperty(SysdictBasicpropertyId id, Short propertyno, String propertycaption, String propertystyle, Long datatype, Long datawidth,
			Long dataprecision, Short primarykey, String comments, String refObject, String refProperty, 
			String menuName, String defaultValue, String isNullable, Short isVisible, Short isOpentoUser, Short isOpentoFormula, Short isDisplayCondition,
			Short isOpentoFormularst, Short isReferenceDisplay, Short isAutoCreate, Short isEditable, Short sortOrderNo, String region) {
		this.id = id;
		this.propertyno = propertyno;
		this.propertycaption = propertycaption;
		this.propertystyle = propertystyle;
		this.datatype = datatype;
		this.datawidth = datawidth;
		this.dataprecision = dataprecision;
		this.primarykey = primarykey;
		this.comments = comments;
		this.refObject = refObject;
		this.refProperty = refProperty;
		this.menuName = menuName;
		this.defaultValue = defaultValue;
		this.isNullable = isNullable;
		this.isVisible = isVisible;
		this.isOpentoUser = isOpentoUser;
		this.isOpentoFormula = isOpentoFormula;
		this.isDisplayCondition = isDisplayCondition;
		this.isOpentoFormularst = isOpentoFormularst;
		this.isReferenceDisplay = isReferenceDisplay;
		this.isAutoCreate = isAutoCreate;
		this.isEditable = isEditable;
		this.sortOrderNo = sortOrderNo;
		this.region = region;
	}

	/**
	 * The overrides repeat the column names, lengths and not-null rules of
	 * SysdictBasicpropertyId's getters. Because overrides take precedence, they fix those rules
	 * for this table even if the embeddable's own annotations change.
	 */
	@EmbeddedId
	@AttributeOverrides({
		@AttributeOverride(name = "objectname", column = @Column(name = "OBJECTNAME", nullable = false, length = 64)),
		@AttributeOverride(name = "propertyname", column = @Column(name = "PROPERTYNAME", nullable = false, length = 64))
	})
	public SysdictBasicpropertyId getId() {
		return this.id;
	}

	public void setId(SysdictBasicpropertyId id) {
		this.id = id;
	}

	@Column(name = "PROPERTYNO")
	public Short getPropertyno() {
		return this.propertyno;
	}

	public void setPropertyno(Short propertyno) {
		this.propertyno = propertyno;
	}

	@Column(name = "PROPERTYCAPTION", length = 64)
	public String getPropertycaption() {
		return this.propertycaption;
	}

	public void setPropertycaption(String propertycaption) {
		this.propertycaption = propertycaption;
	}

	@Column(name = "PROPERTYSTYLE", length = 16)
	public String getPropertystyle() {
		return this.propertystyle;
	}

	public void setPropertystyle(String propertystyle) {
		this.propertystyle = propertystyle;
	}

	@Column(name = "DATATYPE")
	public Long getDatatype() {
		return this.datatype;
	}

	public void setDatatype(Long datatype) {
		this.datatype = datatype;
	}

	@Column(name = "DATAWIDTH")
	public Long getDatawidth() {
		return this.datawidth;
	}

	public void setDatawidth(Long datawidth) {
		this.datawidth = datawidth;
	}

	@Column(name = "DATAPRECISION")
	public Long getDataprecision() {
		return this.dataprecision;
	}

	public void setDataprecision(Long dataprecision) {
		this.dataprecision = dataprecision;
	}

	@Column(name = "PRIMARYKEY")
	public Short getPrimarykey() {
		return this.primarykey;
	}

	public void setPrimarykey(Short primarykey) {
		this.primarykey = primarykey;
	}

	@Column(name = "COMMENTS", length = 1800)
	public String getComments() {
		return this.comments;
	}

	public void setComments(String comments) {
		this.comments = comments;
	}

	@Column(name = "REF_OBJECT", length = 64)
	public String getRefObject() {
		return this.refObject;
	}

	public void setRefObject(String refObject) {
		this.refObject = refObject;
	}

	@Column(name = "REF_PROPERTY", length = 64)
	public String getRefProperty() {
		return this.refProperty;
	}

	public void setRefProperty(String refProperty) {
		this.refProperty = refProperty;
	}

	@Column(name = "MENU_NAME", length = 64)
	public String getMenuName() {
		return this.menuName;
	}

	public void setMenuName(String menuName) {
		this.menuName = menuName;
	}

	@Column(name = "DEFAULT_VALUE", length = 128)
	public String getDefaultValue() {
		return this.defaultValue;
	}

	public void setDefaultValue(String defaultValue) {
		this.defaultValue = defaultValue;
	}

	@Column(name = "IS_NULLABLE", length = 16)
	public String getIsNullable() {
		return this.isNullable;
	}

	public void setIsNullable(String isNullable) {
		this.isNullable = isNullable;
	}

	@Column(name = "IS_VISIBLE")
	public Short getIsVisible() {
		return this.isVisible;
	}

	public void setIsVisible(Short isVisible) {
		this.isVisible = isVisible;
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

	@Column(name = "IS_DISPLAY_CONDITION")
	public Short getIsDisplayCondition() {
		return this.isDisplayCondition;
	}

	public void setIsDisplayCondition(Short isDisplayCondition) {
		this.isDisplayCondition = isDisplayCondition;
	}

	@Column(name = "IS_OPENTO_FORMULARST")
	public Short getIsOpentoFormularst() {
		return this.isOpentoFormularst;
	}

	public void setIsOpentoFormularst(Short isOpentoFormularst) {
		this.isOpentoFormularst = isOpentoFormularst;
	}

	@Column(name = "IS_REFERENCE_DISPLAY")
	public Short getIsReferenceDisplay() {
		return this.isReferenceDisplay;
	}

	public void setIsReferenceDisplay(Short isReferenceDisplay) {
		this.isReferenceDisplay = isReferenceDisplay;
	}

	@Column(name = "IS_AUTO_CREATE")
	public Short getIsAutoCreate() {
		return this.isAutoCreate;
	}

	public void setIsAutoCreate(Short isAutoCreate) {
		this.isAutoCreate = isAutoCreate;
	}

	@Column(name = "IS_EDITABLE")
	public Short getIsEditable() {
		return this.isEditable;
	}

	public void setIsEditable(Short isEditable) {
		this.isEditable = isEditable;
	}

	@Column(name = "SORT_ORDER_NO")
	public Short getSortOrderNo() {
		return this.sortOrderNo;
	}

	public void setSortOrderNo(Short sortOrderNo) {
		this.sortOrderNo = sortOrderNo;
	}	
	
	@Column(name = "REGION", length = 64)
	public String getRegion() {
		return this.region;
	}
	
	public void setRegion(String region) {
		this.region = region;
	}
	
	@Column(name = "REF_CONDITION", length = 1024)
	public String getRefCondition() {
		return this.refCondition;
	}
	
	public void setRefCondition(String refCondition) {
		this.refCondition = refCondition;
	}
	
	@Override
	@Transient
	@JoinColumn(name = "OBJECTNAME", insertable = false, updatable = false)
	public SysdictBasicobject getSysdictBasicobject() {
		return sysdictBasicobject;
	}

	public void setSysdictBasicobject(SysdictBasicobject value) {
		this.sysdictBasicobject = value;
	}
	
	@Override
	public int hashCode() {
		// Computes 31 * super.hashCode() + id.hashCode(), using 0 for a null id. It must stay in
		// step with equals, which also checks both the superclass and id.
		final int prime = 31;
		int result = super.hashCode();
		result = prime * result + ((id == null) ? 0 : id.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		// Checks superclass equality first and then requires the exact same class, so an instance
		// of a subclass never equals a plain SysdictBasicproperty. After that the ids decide, and
		// two null ids count as equal.
		if (this == obj)
			return true;
		if (!super.equals(obj))
			return false;
		if (getClass() != obj.getClass())
			return false;
		SysdictBasicproperty other = (SysdictBasicproperty) obj;
		if (id == null) {
			if (other.id != null)
				return false;
		} else if (!id.equals(other.id))
			return false;
		return true;
	}

	@Override
	@Transient
	public String getName() {
		Localization localization = Localization.getInstance();
		
		Locale locale = localization.getLocale();
		// A null locale falls back to the JVM default locale.
		if (locale == null)
			locale = Locale.getDefault();
		
		if (!locale.equals(Locale.CHINA) && !locale.equals(Locale.CHINESE)) {
			// A null name part is concatenated as the text null, so the key becomes, for example,
			// null.AMOUNT, and it is looked up like any other key.
			String key = this.id.getObjectname() + "." + this.id.getPropertyname();
			try {
				// Any exception from getString, including one for a missing key, is swallowed, so
				// an untranslated property yields propertycaption.
				return messages.getString(key);
			} catch (Exception e) {
			}
		}
		
		return this.propertycaption;
	}
	
	@Override
	public String toString() {
		// Printing the object gives the same locale-dependent label as getName.
		return this.getName();
	}

}
