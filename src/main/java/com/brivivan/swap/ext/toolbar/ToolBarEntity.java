package com.brivivan.swap.ext.toolbar;

import com.brivivan.swap.ext.utils.Util;

import java.io.Serializable;

/**
 * Toolbar item.
 * Define a data class for toolbar item information
 */
public class ToolBarEntity implements Serializable{
	
	 /**
	  * Constructors chain down to the four-argument one, so any field not passed stays null;
	  * tooltip and clickEvent are set only through their setters.
	  */
	 private static final long serialVersionUID = -8148275711447167450L;
	 private String name;
	 private String text;
	 private String tooltip;
	 private String image;
	 private String action;
	 private String clickEvent;
	 
	 public ToolBarEntity(){
		 super();
	 }
	 public ToolBarEntity(String name){
		 this(name,null);
	 }
	 
	 public ToolBarEntity(String name, String text){
		 this(name,text,null);
	 }
	
	 public ToolBarEntity(String name, String text,String image){
		 this(name,text,image,null);
	 }
	 
	 public ToolBarEntity(String name, String text, String image, String action) {
		 this.name = name;
		 this.text = text;
		 this.image = image;
		 this.action = action;
	 }
	 /**
     * Returns the name.
     * @return the name value
     */
	public String getName() {
		return name;
	}
	/**
	 * @param name The name value to set
	 */
	public void setName(String name) {
		this.name = name;
	}
	/**
	 * Returns the text.
	 * @return the text value.
     */
	public String getText() {
		return text;
	}
	/**
	 * @param text sets "text" to a new value
	 */
	public void setText(String text) {
		this.text = text;
	}
	/**
	 * Returns the image.
	 * @return the image value.
	 */
	public String getImage() {
		return image;
	}
	/**
	 * @param image set the "image" to a new value.
	 */
	public void setImage(String image) {
		this.image = image;
	}
	/**
     * get "action"
     * get the method binded with the item 
     * @return the action value.
     */
	public String getAction() {
		return action;
	}
	/**
	 * @param action set "action" to a new value.
	 */
	public void setAction(String action) {
		this.action = action;
	}
	public String getTooltip() {
		return tooltip;
	}
	public void setTooltip(String tooltip) {
		this.tooltip = tooltip;
	}
	
	public String getClickEvent() {
		return clickEvent;
	}
	public void setClickEvent(String clickEvent) {
		this.clickEvent = clickEvent;
	}
	
	/**
	 * Prints only name, text, image and action; tooltip and clickEvent are left out.
	 */
	public String toString() {
		return "Name:" + name
				    + ", text:" + text + ", image:" + image
				    + ", action:" + action;
	}
	
	/**
	 * Equality uses only name, text, image and action, each compared null-safely: two nulls match,
	 * a null never matches a non-null. Tooltip and clickEvent do not count, so items differing
	 * only there are equal.
	 */
	public boolean equals(Object obj) {
		boolean equal = false;
		if (obj == this) {
			equal = true;
		} else {
			if (obj != null && obj instanceof ToolBarEntity) {
				ToolBarEntity other = (ToolBarEntity)obj;
				if ((this.getName() == other.getName() || (this.getName() != null
					&& other.getName() != null && this.getName().equals(other.getName())))
			        && (this.getText() == other.getText() || (this.getText() != null
			        && other.getText() != null && this.getText().equals(other.getText())))
					&& (this.getImage() == other.getImage() || (this.getImage() != null
					&& other.getImage() != null && this.getImage().equals(other.getImage())))
					&& (this.getAction() == other.getAction() || (this.getAction() != null
					&& other.getAction() != null && this.getAction().equals(other.getAction())))) {
					equal = true;
				}
			}
		}
		return equal;
	}
	
	/**
	 * Hashes the same four fields equals compares, keeping equal items on equal hashes; a null
	 * field adds 0 before the next multiply by 37.
	 */
	public int hashCode() {
		int result = 17;
		result = 37
			* result + (getName() == null ? 0 : this.getName().hashCode());
		result = 37
			* result + (getText() == null ? 0 : this.getText().hashCode());
		result = 37
			* result + (getImage() == null ? 0 : this.getImage().hashCode());
		result = 37
			* result + (getAction() == null ? 0 : this.getAction().hashCode());
		return result;
	}
	
	/**
	 * Creates a ToolBarEntity for the given item name.
	 * Automatically fills in the text, tooltip and image.
	 * 
	 * @param expression the item name
	 * @param showText show text or not
 	 * @return ToolBarEntity
	 */
	public static ToolBarEntity createEditItem(String expression, boolean showText) {
		// The expression becomes the item name and later the button id.
		ToolBarEntity item = new ToolBarEntity(expression);
		String text = Util.getEditText(expression);
		if(text != null) {
			// A null text from Util leaves both the label and the tooltip unset.
			if(showText) {
				item.setText(text);
			}
			// The tooltip always gets the text, even when showText hides the label.
			item.setTooltip(text);
		}
		String image = Util.getEditIcon(expression);
		if(image != null){
			item.setImage(image);
		}
		
		return item;
	}
	
}
