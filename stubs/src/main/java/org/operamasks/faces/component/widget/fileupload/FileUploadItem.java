// Stand-in for the OperaMasks component library (org.operamasks); only the members this project calls.
package org.operamasks.faces.component.widget.fileupload;

import java.io.IOException;
import java.io.InputStream;

public interface FileUploadItem {
    String getFieldName();

    String getName();

    InputStream openStream() throws IOException;
}
