/*
 * Describes one field of an edit form and turns that description into a JSF input component. The
 * description holds a name, a type code, a label, a value, layout and null and length limits. The
 * type code is set directly, inferred from a value by the three-argument constructor, or derived
 * from a class by setReturnClass. createComponent picks the widget by that code, and
 * getComponentValue reads the widget back, turning number text into the boxed type the code names.
 * getComponent builds the widget once and caches it, and the inner validator reads the enclosing
 * item's nullable, length and label fields directly.
 */
package com.brivivan.swap.ext.editpane;

import com.brivivan.swap.ext.utils.FacesUtils;
import com.brivivan.swap.ext.utils.Util;
import com.brivivan.swap.localization.Localization;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Date;

import javax.faces.FacesException;
import javax.faces.application.FacesMessage;
import javax.faces.component.UIComponent;
import javax.faces.component.UISelectItems;
import javax.faces.component.html.HtmlOutputText;
import javax.faces.component.html.HtmlSelectManyListbox;
import javax.faces.component.html.HtmlSelectOneListbox;
import javax.faces.context.FacesContext;
import javax.faces.model.SelectItem;
import javax.faces.validator.Validator;
import javax.faces.validator.ValidatorException;

import org.operamasks.faces.component.form.impl.UICheckBox;
import org.operamasks.faces.component.form.impl.UICombo;
import org.operamasks.faces.component.form.impl.UIDateField;
import org.operamasks.faces.component.form.impl.UIDateTimeField;
import org.operamasks.faces.component.form.impl.UINumberField;
import org.operamasks.faces.component.form.impl.UITextField;
import org.operamasks.faces.component.form.impl.UITimeField;
import org.operamasks.faces.component.widget.UIFileUpload;
import org.operamasks.faces.component.widget.fileupload.FileUploadItem;

/**
 * @category 编辑域项
 */
public class EditorItem implements Serializable {

	private static final long serialVersionUID = 8526154490074589486L;
	/** 文本域 */
	public static final String TEXT_FIELD = "textField";
	/** 密码域 */
	public static final String PASSWORD_FIELD = "passwordField";
	/** 字符域 */
	public static final String CHAR_FIELD = "charField";
	/** 短整型域 */
	public static final String SHORT_FIELD = "shortField";
	/** 整型域 */
	public static final String INTEGER_FIELD = "intField";
	/** 长整型域 */
	public static final String LONG_FIELD = "longField";
	/** 浮点型域 */
	public static final String FLOAT_FIELD = "floatField";
	/** 双精度域 */
	public static final String DOUBLE_FIELD = "doubleField";
	/** 日期域 */
	public static final String DATE_FIELD = "dateField";
	/** 时间域 */
	public static final String TIME_FIELD = "timeField";
	/** 日期时间域 */
	public static final String DATE_TIME_FIELD = "dateTimeField";
	/** 单个文件上传 */
	public static final String FILE_UPLOAD_FIELD = "fileUploadField";
	/** 查询域 */
	public static final String SEARCH_FIELD = "searchField";
	/** 复选框域 */
	public static final String CHECKBOX = "checkBox";
	/** 组合框域（下拉列表） */
	public static final String COMBO = "combo";
	/** 单选列表 */
	public static final String LIST = "list";
	/** 多选列表 */
	public static final String MULTI_SELECT_LIST = "multiSelectedList";
	// 编辑域名称
	private String name;
	// 编辑域类型
	private String type = TEXT_FIELD;
	// 编辑域标签
	private String label;
	// 编辑域的对象
	private Object value;
	// 编辑域标签样式
	private String labelStyle = "";
	// 编辑域样式
	private String fieldStyle = "";
	// 编辑域标签的单元格宽度
	private String labelCellWidth = "50%";
	// 编辑域对象的单元格宽度
	private String valueCellWidth = "50%";
	// 编辑域跨越列数
	private Integer colspan = 1;
	// 编辑域跨越行数
	private Integer rowspan = 1;
	// 编辑域输入格式
	private String format;
	// 编辑域组合框值
	private SelectItem[] params;
	// 编辑域是否可编辑
	private Boolean editable;
	// 编辑域是否允许为空
	private Boolean nullable = true;
	// 编辑域最小长度
	private Integer minLength = -1;
	// 编辑域最大长度
	private Integer maxLength = -1;
	// 编辑域的自定义校验器
	private EditorValidator validator;
	// 编辑域组件
	private UIComponent component;
	// 编辑域的返回类型
	private Class<?> returnClass;

	/**
	 * 构造函数。
	 */
	public EditorItem() {

	}

	/**
	 * 构造函数。
	 */
	public EditorItem(String name, String label) {
		// Delegates with null for both type and value, so the TEXT_FIELD default of the type field
		// does not survive this constructor.
		this(name, null, label, null);
	}

	/**
	 * 构造函数。
	 */
	public EditorItem(String name, String label, Object value) {
		// The type code is inferred from the value's runtime class, so new EditorItem("age",
		// "Age", 30) gets INTEGER_FIELD and a null value gets TEXT_FIELD.
		this(name, EditorItem.convertTypeByValue(value), label, value);
	}

	/**
	 * 构造函数。
	 */
	public EditorItem(String name, String type, String label) {
		// Delegates with a null value; the caller's type string is kept as given.
		this(name, type, label, null);
	}

	/**
	 * 构造函数。
	 */
	public EditorItem(String name, String type, String label, Object value) {
		// The type is stored as passed, even null; nothing here checks it against the constants
		// above.
		this.name = name;
		this.type = type;
		this.label = label;
		this.value = value;
	}

	/**
	 * 获到编辑域ID。
	 * 
	 * @return
	 */
	public String getId() {
		// A set name is the id; it becomes the component id in createComponent and the message
		// target in the validator.
		if (name != null) {
			return name;
		} else {
			// Without a name the id is (current epoch millis modulo 3,600,000) times
			// Math.random(), rounded: a remainder of 1,200,000 and a random 0.25 give "300000". A
			// new value is drawn on every call, so two calls seldom agree.
			return Long.toString(Math.round(Calendar.getInstance()
					.getTimeInMillis()
					% (60 * 60 * 1000) * Math.random()));
		}
	}

	/**
	 * 获到编辑域名。
	 * 
	 * @return
	 */
	public String getName() {
		return name;
	}

	/**
	 * 设置编辑域名。
	 * 
	 * @param name
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * 获到编辑域类型。
	 * 
	 * @return
	 */
	public String getType() {
		return type;
	}

	/**
	 * 设置编辑域类型。
	 * 
	 * @param type
	 */
	public EditorItem setType(String type) {
		// Returns this so settings chain, as in item.setType(COMBO).setParams(options); a
		// component already cached by getComponent is not rebuilt.
		this.type = type;
		return this;
	}

	public Class<?> getReturnClass() {
		return returnClass;
	}

	/**
	 * Setting a class also resets the type through convertTypeByClass, so Long.class makes the
	 * type LONG_FIELD. A later setType call wins, and a null class clears the stored class but
	 * keeps the type.
	 */
	public void setReturnClass(Class<?> returnClass) {
		this.returnClass = returnClass;
		if (this.returnClass != null) {
			this.type = convertTypeByClass(returnClass);
		}
	}

	/**
	 * Built on first call from the item's current state and cached; changes to value, type or
	 * flags after that do not reach the cached component.
	 */
	public UIComponent getComponent() {
		if (component == null) {
			component = createComponent(this);
		}
		return component;
	}

	/**
	 * Whatever is stored here is what getComponent returns next; storing null makes the next call
	 * rebuild from the current settings.
	 */
	public void setComponent(UIComponent component) {
		this.component = component;
	}

	/**
	 * 获到编辑域标签名。
	 * 
	 * @return
	 */
	public String getLabel() {
		return label;
	}

	/**
	 * 设置编辑域标签名。
	 * 
	 * @return
	 */
	public EditorItem setLabel(String label) {
		this.label = label;
		return this;
	}

	/**
	 * 获到编辑域标签样式。
	 * 
	 * @return
	 */
	public String getLabelStyle() {
		return labelStyle;
	}

	/**
	 * 设置编辑域标签样式。
	 * 
	 * @return
	 */
	public EditorItem setLabelStyle(String labelStyle) {
		this.labelStyle = labelStyle;
		return this;
	}

	/**
	 * 获到编辑域样式。
	 * 
	 * @return
	 */
	public String getFieldStyle() {
		return fieldStyle;
	}

	/**
	 * 设置编辑域样式。
	 * 
	 * @return
	 */
	public EditorItem setFieldStyle(String fieldStyle) {
		this.fieldStyle = fieldStyle;
		return this;
	}

	/**
	 * 获到编辑域的对象。
	 * 
	 * @return
	 */
	public Object getValue() {
		return value;
	}

	/**
	 * 设置编辑域对象。
	 * 
	 * @return
	 */
	public EditorItem setValue(Object value) {
		// Changes neither the type code nor a component already built by getComponent.
		this.value = value;
		return this;
	}

	/**
	 * 获到编辑域中标签的单元格宽度。
	 * 
	 * @return
	 */
	public String getLabelCellWidth() {
		return labelCellWidth;
	}

	/**
	 * 设置编辑域中标签的单元格宽度。
	 * 
	 * @return
	 */
	public EditorItem setLabelCellWidth(String labelCellWidth) {
		this.labelCellWidth = labelCellWidth;
		return this;
	}

	/**
	 * 获到编辑域中对象的单元格宽度。
	 * 
	 * @return
	 */
	public String getValueCellWidth() {
		return valueCellWidth;
	}

	/**
	 * 设置编辑域中对象的单元格宽度。
	 * 
	 * @return
	 */
	public EditorItem setValueCellWidth(String valueCellWidth) {
		this.valueCellWidth = valueCellWidth;
		return this;
	}

	/**
	 * 获到编辑域中的跨越列数。
	 * 
	 * @return
	 */
	public Integer getColspan() {
		return colspan;
	}

	/**
	 * 设置编辑域中的跨越列数。
	 * 
	 * @return
	 */
	public EditorItem setColspan(Integer colspan) {
		this.colspan = colspan;
		return this;
	}

	/**
	 * 获到编辑域中的跨越行数。
	 * 
	 * @return
	 */
	public Integer getRowspan() {
		return rowspan;
	}

	/**
	 * 设置编辑域中的跨越行数。
	 * 
	 * @return
	 */
	public EditorItem setRowspan(Integer rowspan) {
		this.rowspan = rowspan;
		return this;
	}

	/**
	 * 获到编辑域是否可编辑。
	 * 
	 * @return
	 */
	public Boolean getEditable() {
		return editable;
	}

	/**
	 * 设置编辑域是否可编辑。
	 * 
	 * @return
	 */
	public EditorItem setEditable(Boolean editable) {
		this.editable = editable;
		return this;
	}

	/**
	 * Option list that the combo, single-list and multi-select-list branches of createComponent
	 * use as the value of a SelectItems child.
	 */
	public SelectItem[] getParams() {
		return params;
	}

	public EditorItem setParams(SelectItem[] params) {
		this.params = params;
		return this;
	}

	/**
	 * @return the format
	 */
	public String getFormat() {
		return format;
	}

	/**
	 * @param format
	 *            the format to set
	 */
	public EditorItem setFormat(String format) {
		this.format = format;
		return this;
	}

	/**
	 * Created lazily, so each item gets its own validator bound to this item's fields.
	 */
	public EditorValidator getValidator() {
		if (validator == null) {
			validator = new EditorValidator();
		}
		return validator;
	}

	public EditorItem setValidator(EditorValidator validator) {
		this.validator = validator;
		return this;
	}

	/**
	 * Stores the whole upload, read to its end, as a byte array in value. An IOException is
	 * rethrown wrapped in FacesException.
	 */
	public void processUpload(FileUploadItem fileUploadItem) {
		try {
			InputStream is = fileUploadItem.openStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int len;
			// read returns -1 only at end of stream, and each pass writes just the len bytes
			// filled, so a 10,000-byte upload is copied as 4096, 4096 and 1808 bytes.
			while ((len = is.read(buf)) != -1) {
				out.write(buf, 0, len);
			}
			// The value becomes a byte[], which none of the typed getters below return; getValue
			// is the way to read it.
			this.value = out.toByteArray();
		} catch (IOException e) {
			throw new FacesException(e);
		}
	}

	/**
	 * Each typed getter returns the value only when it is an instance of that type and null
	 * otherwise, with no conversion: a value of 5L gives null from getIntValue but 5L from
	 * getLongValue.
	 */
	public String getStringValue() {
		if (value != null && value instanceof String) {
			return (String) value;
		}
		return null;
	}

	/**
	 * The typed setters all go through setValue and leave the type code untouched.
	 */
	public void setStringValue(String string) {
		this.setValue(string);
	}

	public Short getShortValue() {
		if (value != null && value instanceof Short) {
			return (Short) value;
		}
		return null;
	}

	public void setShortValue(Short number) {
		this.setValue(number);
	}

	public Integer getIntValue() {
		if (value != null && value instanceof Integer) {
			return (Integer) value;
		}
		return null;
	}

	public void setIntValue(Integer number) {
		this.setValue(number);
	}

	public Long getLongValue() {
		if (value != null && value instanceof Long) {
			return (Long) value;
		}
		return null;
	}

	public void setLongValue(Long number) {
		this.setValue(number);
	}

	public Float getFloatValue() {
		if (value != null && value instanceof Float) {
			return (Float) value;
		}
		return null;
	}

	public void setFloatValue(Float number) {
		this.setValue(number);
	}

	public Double getDoubleValue() {
		if (value != null && value instanceof Double) {
			return (Double) value;
		}
		return null;
	}

	public void setDoubleValue(Double number) {
		this.setValue(number);
	}

	public Boolean getBooleanValue() {
		if (value != null && value instanceof Boolean) {
			return (Boolean) value;
		}
		return null;
	}

	public void setBooleanValue(Boolean bool) {
		this.setValue(bool);
	}

	/**
	 * Timestamp and java.sql.Time values also pass this check, since both extend java.util.Date.
	 */
	public Date getDateValue() {
		if (value != null && value instanceof Date) {
			return (Date) value;
		}
		return null;
	}

	public void setDateValue(Date date) {
		this.setValue(date);
	}

	/**
	 * Starts as true; setNullable takes a primitive, so this setter cannot store null.
	 */
	public Boolean getNullable() {
		return nullable;
	}

	public EditorItem setNullable(boolean nullable) {
		this.nullable = nullable;
		return this;
	}

	/**
	 * Both bounds start at -1; the validator runs its length check only while both are non-null,
	 * so setting either to null turns the check off.
	 */
	public Integer getMinLength() {
		return minLength;
	}

	public EditorItem setMinLength(Integer minLength) {
		this.minLength = minLength;
		return this;
	}

	public Integer getMaxLength() {
		return maxLength;
	}

	public EditorItem setMaxLength(Integer maxLength) {
		this.maxLength = maxLength;
		return this;
	}

	/**
	 * Matches by exact class equality, so subclasses, primitive classes such as int.class, and
	 * java.sql.Date all fall through to TEXT_FIELD. Blob is the only class mapped to
	 * FILE_UPLOAD_FIELD.
	 */
	public static String convertTypeByClass(Class<?> clazz) {
		if (Timestamp.class.equals(clazz)) {
			return DATE_TIME_FIELD;
		} else if (java.sql.Time.class.equals(clazz)) {
			return TIME_FIELD;
		} else if (java.util.Date.class.equals(clazz)) {
			return DATE_FIELD;
		} else if (java.lang.Double.class.equals(clazz)) {
			return DOUBLE_FIELD;
		} else if (java.lang.Float.class.equals(clazz)) {
			return FLOAT_FIELD;
		} else if (java.lang.Long.class.equals(clazz)) {
			return LONG_FIELD;
		} else if (java.lang.Integer.class.equals(clazz)) {
			return INTEGER_FIELD;
		} else if (java.lang.Short.class.equals(clazz)) {
			return SHORT_FIELD;
		} else if (java.lang.Boolean.class.equals(clazz)) {
			return CHECKBOX;
		} else if (java.sql.Blob.class.equals(clazz)) {
			return FILE_UPLOAD_FIELD;
		} else {
			return TEXT_FIELD;
		}
	}

	/**
	 * Uses instanceof, so order matters: Timestamp and java.sql.Time extend java.util.Date and
	 * must be tested first, and a java.sql.Date value lands on DATE_FIELD. Null and unlisted types
	 * give TEXT_FIELD, and a File value maps to FILE_UPLOAD_FIELD where the class mapping uses
	 * Blob.
	 */
	public static String convertTypeByValue(Object value) {
		if (value instanceof Timestamp) {
			return DATE_TIME_FIELD;
		} else if (value instanceof java.sql.Time) {
			return TIME_FIELD;
		} else if (value instanceof java.util.Date) {
			return DATE_FIELD;
		} else if (value instanceof Double) {
			return DOUBLE_FIELD;
		} else if (value instanceof Float) {
			return FLOAT_FIELD;
		} else if (value instanceof Long) {
			return LONG_FIELD;
		} else if (value instanceof Integer) {
			return INTEGER_FIELD;
		} else if (value instanceof Short) {
			return SHORT_FIELD;
		} else if (value instanceof Boolean) {
			return CHECKBOX;
		} else if (value instanceof File) {
			return FILE_UPLOAD_FIELD;
		} else {
			return TEXT_FIELD;
		}
	}

	/**
	 * Dispatches on the type code with equals on getType(); any code not matched, including
	 * TEXT_FIELD, CHAR_FIELD and SEARCH_FIELD, yields a plain text field. Most branches set
	 * disabled to the negation of editable, allowBlank from nullable, and a blank message built as
	 * a quote, the label, a quote and 不能为空!.
	 */
	public static UIComponent createComponent(EditorItem item) {
		UIComponent component = null;

		if (item.getType().equals(DATE_TIME_FIELD)) {
			component = FacesUtils
					.createComponent("org.operamasks.faces.component.form.impl.UIDateTimeField");
			((UIDateTimeField) component).setValue(item.getValue());
			((UIDateTimeField) component).setDisabled(!item.getEditable());
			((UIDateTimeField) component).setAllowBlank(item.getNullable());
			((UIDateTimeField) component).setBlankText("'" + item.getLabel()
					+ "' 不能为空!");
		} else if (item.getType().equals(TIME_FIELD)) {
			component = FacesUtils
					.createComponent("org.operamasks.faces.component.form.impl.UITimeField");
			((UITimeField) component).setValue(item.getValue());
			((UITimeField) component).setDisabled(!item.getEditable());
			((UITimeField) component).setAllowBlank(item.getNullable());
			((UITimeField) component).setBlankText("'" + item.getLabel()
					+ "' 不能为空!");
		} else if (item.getType().equals(DATE_FIELD)) {
			component = FacesUtils
					.createComponent("org.operamasks.faces.component.form.impl.UIDateField");
			((UIDateField) component).setValue(item.getValue());
			((UIDateField) component).setDisabled(!item.getEditable());
			((UIDateField) component).setAllowBlank(item.getNullable());
			((UIDateField) component).setBlankText("'" + item.getLabel()
					+ "' 不能为空!");
		} else if (item.getType().equals(DOUBLE_FIELD)) {
			// Number widgets get min and max text from the matching Java type's range, such as
			// "-32768" and "32767" for SHORT_FIELD. The double and float branches use the negated
			// MAX_VALUE as minimum because their MIN_VALUE is the smallest positive value.
			component = FacesUtils
					.createComponent("org.operamasks.faces.component.form.impl.UINumberField");
			((UINumberField) component).setMinText(Double
					.toString(-Double.MAX_VALUE));
			((UINumberField) component).setMaxText(Double
					.toString(Double.MAX_VALUE));
			((UINumberField) component).setValue(item.getValue());
			((UINumberField) component).setDisabled(!item.getEditable());
			((UINumberField) component).setAllowBlank(item.getNullable());
			((UINumberField) component).setBlankText("'" + item.getLabel()
					+ "' 不能为空!");
		} else if (item.getType().equals(FLOAT_FIELD)) {
			component = FacesUtils
					.createComponent("org.operamasks.faces.component.form.impl.UINumberField");
			((UINumberField) component).setMinText(Float
					.toString(-Float.MAX_VALUE));
			((UINumberField) component).setMaxText(Float
					.toString(Float.MAX_VALUE));
			((UINumberField) component).setValue(item.getValue());
			((UINumberField) component).setDisabled(!item.getEditable());
			((UINumberField) component).setAllowBlank(item.getNullable());
			((UINumberField) component).setBlankText("'" + item.getLabel()
					+ "' 不能为空!");
		} else if (item.getType().equals(LONG_FIELD)) {
			component = FacesUtils
					.createComponent("org.operamasks.faces.component.form.impl.UINumberField");
			((UINumberField) component).setMinText(Long.toString(Long.MIN_VALUE));
			((UINumberField) component).setMaxText(Long.toString(Long.MAX_VALUE));
			((UINumberField) component).setValue(item.getValue());
			((UINumberField) component).setDisabled(!item.getEditable());
			((UINumberField) component).setAllowBlank(item.getNullable());
			((UINumberField) component).setBlankText("'" + item.getLabel()
					+ "' 不能为空!");
		} else if (item.getType().equals(INTEGER_FIELD)) {
			component = FacesUtils
					.createComponent("org.operamasks.faces.component.form.impl.UINumberField");
			((UINumberField) component).setMinText(Integer
					.toString(Integer.MIN_VALUE));
			((UINumberField) component).setMaxText(Integer
					.toString(Integer.MAX_VALUE));
			((UINumberField) component).setValue(item.getValue());
			((UINumberField) component).setDisabled(!item.getEditable());
			((UINumberField) component).setAllowBlank(item.getNullable());
			((UINumberField) component).setBlankText("'" + item.getLabel()
					+ "' 不能为空!");
		} else if (item.getType().equals(SHORT_FIELD)) {
			component = FacesUtils
					.createComponent("org.operamasks.faces.component.form.impl.UINumberField");
			((UINumberField) component)
					.setMinText(Short.toString(Short.MIN_VALUE));
			((UINumberField) component)
					.setMaxText(Short.toString(Short.MAX_VALUE));
			((UINumberField) component).setValue(item.getValue());
			((UINumberField) component).setDisabled(!item.getEditable());
			((UINumberField) component).setAllowBlank(item.getNullable());
			((UINumberField) component).setBlankText("'" + item.getLabel()
					+ "' 不能为空!");
		} else if (item.getType().equals(CHECKBOX)) {
			component = FacesUtils
					.createComponent("org.operamasks.faces.component.form.impl.UICheckBox");
			((UICheckBox) component).setValue(item.getValue());
			((UICheckBox) component).setDisabled(!item.getEditable());
		} else if (item.getType().equals(FILE_UPLOAD_FIELD)) {
			// The upload target comes from getStringValue, so a non-String value, such as the
			// byte[] stored by processUpload, leaves writeTo null.
			component = FacesUtils
					.createComponent("org.operamasks.faces.component.widget.UIFileUpload");
			UIFileUpload uiFileUpload = (UIFileUpload) component;
			uiFileUpload.setWriteTo(item.getStringValue());
		} else if (item.getType().equals(COMBO)) {
			// Options are attached as a javax.faces.SelectItems child whose value is params; LIST
			// and MULTI_SELECT_LIST repeat the same pattern.
			component = FacesUtils.createComponent("org.operamasks.faces.component.form.impl.UICombo");
			((UICombo) component).setValue(item.getValue());
			UISelectItems uiSelectItems = (UISelectItems) FacesUtils
					.createComponent("javax.faces.SelectItems");
			uiSelectItems.setValue(item.getParams());
			component.getChildren().add(uiSelectItems);
			((UICombo) component).setDisabled(!item.getEditable());
			((UICombo) component).setAllowBlank(item.getNullable());
			((UICombo) component).setBlankText("'" + item.getLabel()
					+ "' 不能为空!");
		} else if (item.getType().equals(LIST)) {
			component = FacesUtils
					.createComponent("javax.faces.HtmlSelectOneListbox");
			((HtmlSelectOneListbox) component).setValue(item.getValue());
			UISelectItems uiSelectItems = (UISelectItems) FacesUtils
					.createComponent("javax.faces.SelectItems");
			uiSelectItems.setValue(item.getParams());
			component.getChildren().add(uiSelectItems);
			((HtmlSelectOneListbox) component).setDisabled(!item.getEditable());
		} else if (item.getType().equals(MULTI_SELECT_LIST)) {
			component = FacesUtils
					.createComponent("javax.faces.HtmlSelectManyListbox");
			((HtmlSelectManyListbox) component).setValue(item.getValue());
			UISelectItems uiSelectItems = (UISelectItems) FacesUtils
					.createComponent("javax.faces.SelectItems");
			uiSelectItems.setValue(item.getParams());
			component.getChildren().add(uiSelectItems);
			((HtmlSelectManyListbox) component)
					.setDisabled(!item.getEditable());
		} else if (item.getType().equals(PASSWORD_FIELD)) {
			// Same text widget as the default branch, but with input type "password".
			component = FacesUtils
					.createComponent("org.operamasks.faces.component.form.impl.UITextField");
			((UITextField) component).setInputType("password");
			((UITextField) component).setValue(item.getValue());
			((UITextField) component).setDisabled(!item.getEditable());
			((UITextField) component).setAllowBlank(item.getNullable());
			((UITextField) component).setBlankText("'" + item.getLabel()
					+ "' 不能为空!");
		} else { // String
			component = FacesUtils
					.createComponent("org.operamasks.faces.component.form.impl.UITextField");
			((UITextField) component).setValue(item.getValue());
			((UITextField) component).setDisabled(!item.getEditable());
			((UITextField) component).setAllowBlank(item.getNullable());
			((UITextField) component).setBlankText("'" + item.getLabel()
					+ "' 不能为空!");
		}
		// The id is assigned last from getId, so an unnamed item gets a fresh random id at this
		// point.
		if (component != null) {
			component.setId(item.getId());
		}
		return component;
	}

	/**
	 * Reads back by the component's runtime class rather than the item type; only the number
	 * branch consults the item's type. A component of none of the listed classes gives null.
	 */
	public static Object getComponentValue(UIComponent component, EditorItem item) {
		if (component instanceof UIDateTimeField) {
			return ((UIDateTimeField) component).getValue();
		} else if (component instanceof UITimeField) {
			return ((UITimeField) component).getValue();
		} else if (component instanceof UIDateField) {
			return ((UIDateField) component).getValue();
		} else if (component instanceof UINumberField) {
			Object value = ((UINumberField) component).getValue();
			// Number widgets can hand back raw text; blank or whitespace-only text becomes null,
			// and other text is converted to the box named by the item's type.
			if (value != null && value instanceof String) {
				String number = (String) value;
				if (number.trim().length() == 0) {
					return null;
				}
				Localization localization = Localization.getInstance();
				// Doubles go through Localization.parseDouble, and any failure prints the trace
				// and returns null. The other number types use valueOf on the untrimmed text, so
				// "42" gives Integer 42 while " 42" or "4.5" for INTEGER_FIELD throws
				// NumberFormatException to the caller.
				if (item.getType().equals(DOUBLE_FIELD)) {
					try {
						return localization.parseDouble(number);
					} catch (Exception e) {
						e.printStackTrace();
						return null;
					}
				} else if (item.getType().equals(FLOAT_FIELD)) {
					return Float.valueOf(number);
				} else if (item.getType().equals(LONG_FIELD)) {
					return Long.valueOf(number);
				} else if (item.getType().equals(INTEGER_FIELD)) {
					return Integer.valueOf(number);
				} else if (item.getType().equals(SHORT_FIELD)) {
					return Short.valueOf(number);
				}
			}
			// Non-string values, and strings whose item type is not a number code, come back
			// unchanged.
			return value;
		} else if (component instanceof UICheckBox) {
			return ((UICheckBox) component).getValue();
		} else if (component instanceof UIFileUpload) {
			UIFileUpload uiFileUpload = (UIFileUpload) component;
			// Returns the writeTo setting that createComponent gave the widget, not the uploaded
			// bytes.
			return uiFileUpload.getWriteTo();
		} else if (component instanceof UICombo) {
			return ((UICombo) component).getValue();
		} else if (component instanceof HtmlSelectOneListbox) {
			return ((HtmlSelectOneListbox) component).getValue();
		} else if (component instanceof HtmlSelectManyListbox) {
			return ((HtmlSelectManyListbox) component).getValue();
		} else if (component instanceof UITextField) {
			return ((UITextField) component).getValue();
		} else if (component instanceof HtmlOutputText) {
			return ((HtmlOutputText) component).getValue();
		} else {
			return null;
		}
	}

	/**
	 * Inner, non-static class: each instance reads the enclosing item's nullable, minLength,
	 * maxLength, label and name at validation time, so later setter calls change its behaviour.
	 */
	protected class EditorValidator implements Validator {
		/**
		 * Script text defining a NullableValidator constructor that stores an id and a message,
		 * and whose validate returns true unless the value is null or the string 'undefined'.
		 */
		public static final String VALIDATOR = "function NullableValidator(id, message) {"
				+ "this._id = id;"
				+ "this._message = message;"
				+ "}"
				+ "NullableValidator.prototype = new Validator();"
				+ "NullableValidator.prototype.validate = function(value) {"
				+ "return value != null && value != 'undefined';" + "}";

		/**
		 * Reports at most one error, with the null check first, so a null value on a non-nullable
		 * item skips the length check. Errors go through FacesUtils.responseMessage under getId(),
		 * and this method throws no ValidatorException itself.
		 */
		public void validate(FacesContext context, UIComponent component,
				Object value) throws ValidatorException {
			if (!nullable && value == null) {
				FacesUtils.responseMessage(
						FacesMessage.SEVERITY_ERROR, getId(),
						getNullErrorMessage());
			} else if (value != null && minLength != null && maxLength != null
					&& (value.toString().length() < minLength.intValue() || maxLength.intValue() >= 0
							&& value.toString().length() > maxLength.intValue())) {
				// Length is measured on value.toString() and both bounds are inclusive. With 2 and
				// 5, "ab" and "abcde" pass and "abcdef" fails. The check runs only when both
				// bounds are non-null; a negative bound, as the default -1, sets no limit.
				FacesUtils.responseMessage(
						FacesMessage.SEVERITY_ERROR, getId(),
						getLengthMessage());
			}
		}

		/**
		 * Message key "nullable.error.text" with one argument, the label, or the name when the
		 * label is null.
		 */
		public String getNullErrorMessage() {
			return Util.getMessage("nullable.error.text",
					new Object[] { (label == null ? name : label) });
		}

		/**
		 * Message key "length.error.text" with the label (or name), minLength and maxLength as its
		 * three arguments, in that order.
		 */
		public String getLengthMessage() {
			return Util.getMessage("length.error.text",
					new Object[] { (label == null ? name : label), minLength, maxLength });
		}
	}
}
