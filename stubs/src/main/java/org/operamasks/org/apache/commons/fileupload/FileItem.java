// Stand-in for the OperaMasks component library (org.operamasks); only the members this project calls.
package org.operamasks.org.apache.commons.fileupload;

public interface FileItem extends org.apache.commons.fileupload.FileItem {
}
