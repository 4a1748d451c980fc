/*
 * Holds the session's settings for creating the system tables, read by InitBean: whether they
 * already exist, whether an uploaded SQL file replaces the bundled script, and where that file is
 * stored. Uploads are saved in the JVM temporary directory under the upload item's field name,
 * after checking the resolved path stays inside it and removing any earlier file of that name.
 */
package com.brivivan.swap.init;

import com.brivivan.swap.localization.Localization;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ResourceBundle;

import javax.faces.FacesException;

import org.operamasks.faces.annotation.Action;
import org.operamasks.faces.annotation.ManagedBean;
import org.operamasks.faces.annotation.ManagedBeanScope;
import org.operamasks.faces.component.widget.fileupload.FileUploadItem;

@ManagedBean(name = "SystemTableBean", scope = ManagedBeanScope.SESSION)
public class SystemTableBean {
	
	private static ResourceBundle messages = Localization.getInstance().
		getBundle("com.brivivan.swap.LocalizationBundle");

	private Boolean uploadSqlFile = Boolean.FALSE;
	/**
	 * When true, InitBean reads no script and skips dictionary generation.
	 */
	private Boolean tableExist = Boolean.FALSE;
	
	private String fileName;
	private String errorMessage;
    
    public SystemTableBean() {
    }
    
	
	public String getErrorMessage() {
		return errorMessage;
	}


	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}


	public Boolean getTableExist() {
		return tableExist;
	}
	
	public void setTableExist(Boolean tableExist) {
		this.tableExist = tableExist;
	}
	
	public Boolean getUploadSqlFile() {
		return uploadSqlFile;
	}
	
	
	public void setUploadSqlFile(Boolean uploadSqlFile) {
		this.uploadSqlFile = uploadSqlFile;
	}
	
	/**
	 * Empty; the tableExist and uploadSqlFile controls' oncheck events are mapped to these two
	 * handlers.
	 */
	@Action(
		id="tableExist", event="oncheck")
	public void tableExist_oncheck() {}
	
	@Action(
		id="uploadSqlFile", event="oncheck")
	public void uploadSqlFile_oncheck() {}
	
	/**
	 * Copies the upload in 4096-byte chunks to <tmpdir>/<field name>; a field name resolving
	 * outside tmpdir raises FacesException before any file is deleted, and write or close failures
	 * are rethrown the same way.
	 */
	public void processUpload(FileUploadItem fileUploadItem) {
		String name = fileUploadItem.getFieldName();
		File target;
		try {
			target = resolveUploadFile(name);
		} catch (IOException e) {
			throw new FacesException(e);
		}
		this.fileName = name;
		deleteOldFiles(this.fileName);
		InputStream in = null;
		FileOutputStream out = null;
		try {
			in = fileUploadItem.openStream();
			out = new FileOutputStream(target);
			byte[] buf = new byte[4096];
			int len = -1;
			while ((len = in.read(buf)) != -1) {
				out.write(buf, 0, len);
			}
			
		} catch (IOException e) {
			throw new FacesException(e);
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					throw new FacesException(e);
				}
			}
		}
	}
	
	/**
	 * An existing table takes precedence: create.ignore is returned even when upload is also
	 * checked; otherwise upload.enabled or default.text.
	 */
	public String getSystemTableInfo() {
		if (getTableExist()) {
			return messages.getString("systemtable.create.ignore");
		} else if (getUploadSqlFile()) {
			return messages.getString("systemtable.upload.enabled");
		} else {
			return messages.getString("default.text");
		}
	}
    
    public void uploadAction() {}
    
    public boolean isUploadEnabled() {
    	return this.uploadSqlFile;
    }
    
    public String getFileName() {
    	return this.fileName;
    }
	
	/**
	 * Location InitBean parses when upload is enabled; before any upload the name part is the text
	 * null.
	 */
	public String getFilePath() {
		return System.getProperty("java.io.tmpdir") + "/" + this.fileName;
	}
	
	public static String getSavePath(String fileName) {
		return System.getProperty("java.io.tmpdir") + "/" + fileName;
	}
	
	private void deleteOldFiles(String name) {
		File file = new File(getSavePath(name));
		if (file.exists()) {
			file.delete();
		}
	}
	
	/**
	 * Walks up the canonical path's parents and accepts only if one equals the canonical tmpdir,
	 * so names like ../x are refused.
	 */
	private static File resolveUploadFile(String name) throws IOException {
		if (name == null) {
			throw new IOException("Invalid file name");
		}
		File base = new File(System.getProperty("java.io.tmpdir")).getCanonicalFile();
		File file = new File(getSavePath(name)).getCanonicalFile();
		for (File f = file.getParentFile(); f != null; f = f.getParentFile()) {
			if (f.equals(base)) {
				return file;
			}
		}
		throw new IOException("Invalid file name: " + name);
	}
	

}
