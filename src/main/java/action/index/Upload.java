/*
 * Receives a file posted from a rich-text editor's upload dialog and checks its extension against
 * StaticValues.allowTypes. It saves the file with the inherited uploadFile and writes a script
 * that calls the editor's callback in the parent window with the function number and the stored
 * path. execute returns null, so the written script is the whole response.
 */
package action.index;

import action.PublicAction;

import java.io.File;
import java.io.PrintWriter;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts2.ServletActionContext;

import util.StaticValues;

@SuppressWarnings("serial")
public class Upload extends PublicAction {
	private final static Log log = LogFactory.getLog(Upload.class);
	
	/**
	 * Public fields filled by Struts file upload: the temporary file, its original name and its
	 * content type. CKEditorFuncNum identifies which editor callback to call.
	 */
	public File upload;
	public String uploadFileName;
	public String uploadContentType;
	public String CKEditorFuncNum;
	
	public String execute(){
		// A request without a file, or with an empty one, gets an empty response.
		if(upload != null && upload.length() >= 1){
			int dot = uploadFileName.lastIndexOf(".");
			// The extension keeps its dot and is lower-cased, so photo.JPG gives ".jpg". A name
			// with no dot yields null and is rejected.
			String ext = dot >= 0 ? uploadFileName.substring(dot) : null;
			if (ext != null) {
				ext = ext.toLowerCase();
			}
			if(ext == null || StaticValues.allowTypes.indexOf(ext) == -1){
				PrintWriter out;
				try{
					ServletActionContext.getResponse().setContentType("text/html; charset=GBK");
					out = ServletActionContext.getResponse().getWriter();
					out.print("<script language='javascript'>");
					out.print("alert(\"无法上传该文件格式！\");");
					out.print("</script>");
				}catch(Exception e){}
				return null;
			}
			String path = uploadFile(upload, uploadFileName);
			PrintWriter out;
			try{
				ServletActionContext.getResponse().setContentType("text/html; charset=GBK");
				out = ServletActionContext.getResponse().getWriter();
				out.print("<script language='javascript'>");
				// Both values pass through escapeJs before they are placed inside the
				// single-quoted script arguments.
				out.print("window.parent.CKEDITOR.tools.callFunction('" + escapeJs(CKEditorFuncNum) + "','" + escapeJs(path) + "','');");
				out.print("</script>");
			}catch(Exception e){}
		}
		return null;
	}

	public void validate() {
		super.validate();
	}

	public File getUpload() {
		return upload;
	}

	public void setUpload(File upload) {
		this.upload = upload;
	}

	public String getUploadFileName() {
		return uploadFileName;
	}

	public void setUploadFileName(String uploadFileName) {
		this.uploadFileName = uploadFileName;
	}

	public String getUploadContentType() {
		return uploadContentType;
	}

	public void setUploadContentType(String uploadContentType) {
		this.uploadContentType = uploadContentType;
	}

	public String getCKEditorFuncNum() {
		return CKEditorFuncNum;
	}

	public void setCKEditorFuncNum(String cKEditorFuncNum) {
		CKEditorFuncNum = cKEditorFuncNum;
	}

}
