/*
 * Receives one uploaded file, whose fields Struts fills through its Filedata, FiledataFileName and
 * FiledataContentType naming, checks it and answers through ajaxReturn with either a status code
 * or the stored path.
 */
package action.index;

import action.PublicAction;

import java.io.File;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import util.StaticValues;

public class UploadSwf extends PublicAction {

	private static final Log log = LogFactory.getLog(UploadSwf.class);

	public File Filedata;
	public String FiledataFileName;
	public String FiledataContentType;

	public String execute() {
		// A missing or zero-length upload answers "01"; a name whose extension is not allowed
		// answers "02".
		if (Filedata == null || Filedata.length() < 1) {
			return ajaxReturn("01");
		} else {
			// a file name without an extension is not an allowed type
			if (FiledataFileName.lastIndexOf(".") == -1) {
				return ajaxReturn("02");
			}
			// The extension keeps its dot and is lowercased, so "Clip.SWF" yields ".swf" before
			// the lookup in StaticValues.allowTypes.
			String ext = FiledataFileName.substring(FiledataFileName
					.lastIndexOf("."));
			if (ext != null) {
				ext = ext.toLowerCase();
			}
			if (StaticValues.allowTypes.indexOf(ext) == -1) {
				return ajaxReturn("02");
			}
			// uploadFile stores the file, and the path it returns is the answer on success.
			String path = uploadFile(Filedata, FiledataFileName);
			return ajaxReturn(path);
		}
	}

	@Override
	public void validate() {

	}

	public File getFiledata() {
		return Filedata;
	}

	public void setFiledata(File filedata) {
		Filedata = filedata;
	}

	public String getFiledataFileName() {
		return FiledataFileName;
	}

	public void setFiledataFileName(String filedataFileName) {
		FiledataFileName = filedataFileName;
	}

	public String getFiledataContentType() {
		return FiledataContentType;
	}

	public void setFiledataContentType(String filedataContentType) {
		FiledataContentType = filedataContentType;
	}

}
