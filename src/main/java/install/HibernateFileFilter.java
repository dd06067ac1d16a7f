/*
 * Swing file-chooser filter that shows directories, so the user can browse, and only files named
 * exactly hibernate.cfg.xml.
 */
package install;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * 文件选择框只显示目录和hibernate.cfg.xml文件
 */
public class HibernateFileFilter extends FileFilter
{
	@Override
	public boolean accept(File f)
	{
		return f.isDirectory() || "hibernate.cfg.xml".equals(f.getName());
	}

	@Override
	public String getDescription()
	{
		return "hibernate.cfg.xml";
	}
}
