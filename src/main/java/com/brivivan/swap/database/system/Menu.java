/*
 * Maps a row of the menu table, keyed by the composite MenuId, and produces a display name for the
 * current locale. getName, which toString reuses, returns the stored displayValue for Chinese
 * locales. For any other locale it looks up a translation in a resource bundle and falls back to
 * displayValue.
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
import javax.persistence.Table;
import javax.persistence.Transient;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

@Entity
@Table(name = "menu")
@XmlRootElement
@XmlAccessorType(XmlAccessType.FIELD)
public class Menu extends ValueObject implements Internationalizable
{

	private static final long serialVersionUID = -1270269991951870852L;
	private MenuId id;
	private String actualValue;
	private String displayValue;
	private String iconName;
	/**
	 * The bundle reference is fixed at class initialisation. getName reads the locale on every
	 * call but always queries this same bundle.
	 */
	private static final ResourceBundle messages = Localization.getInstance().getBundle("com.brivivan.swap.database.system.MENU");

	public Menu()
	{
	}

	public Menu(MenuId id)
	{
		this.id = id;
	}

	public Menu(MenuId id, String actualValue, String displayValue, String iconName)
	{
		this.id = id;
		this.actualValue = actualValue;
		this.displayValue = displayValue;
		this.iconName = iconName;
	}

	/**
	 * The overrides restate MenuId's column names, sizes and non-null rules for the two parts of
	 * the composite key.
	 */
	@EmbeddedId
	@AttributeOverrides(
	{ @AttributeOverride(name = "menuName", column = @Column(name = "MENU_NAME", nullable = false, length = 64)),
			@AttributeOverride(name = "menuNo", column = @Column(name = "MENU_NO", nullable = false)) })
	public MenuId getId()
	{
		return this.id;
	}

	public void setId(MenuId id)
	{
		this.id = id;
	}

	@Column(name = "ACTUAL_VALUE", length = 128)
	public String getActualValue()
	{
		return this.actualValue;
	}

	public void setActualValue(String actualValue)
	{
		this.actualValue = actualValue;
	}

	@Column(name = "DISPLAY_VALUE", length = 64)
	public String getDisplayValue()
	{
		return this.displayValue;
	}

	public void setDisplayValue(String displayValue)
	{
		this.displayValue = displayValue;
	}

	@Column(name = "ICON_NAME", length = 64)
	public String getIconName() {
		return iconName;
	}

	public void setIconName(String iconName) {
		this.iconName = iconName;
	}
	
	@Override
	@Transient
	public String getName() 
	{
		Localization localization = Localization.getInstance();
		Locale locale = localization.getLocale();
		if (locale == null)
		{
			locale = Locale.getDefault();
		}
		
		// Only exact matches count: zh_CN and plain zh return displayValue, while zh_TW falls
		// through to the bundle lookup.
		if (locale.equals(Locale.CHINA) || locale.equals(Locale.CHINESE))
		{
			return displayValue;
		}
		else
		{
			// The key joins the two id parts, so menuName MAIN and menuNo 3 give MAIN.3. id must
			// be non-null here, because this line runs outside the try.
			String key = id.getMenuName() + "." + id.getMenuNo();
			try
			{
				return messages.getString(key);
			}
			catch (Exception e)
			{
				return displayValue;
			}
		}
	}
	@Override
	public String toString()
	{
		return this.getName();
	}
}
