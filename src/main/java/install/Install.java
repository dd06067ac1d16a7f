/*
 * Shows a Swing form for the database host, port, name, user and password, plus a chooser for the
 * Hibernate configuration file, and then rewrites that file with the entered values. The text
 * fields and the chosen path are static, so the static check and setDB methods read them without
 * an instance. The configure button runs check, which calls setDB only when every field is
 * non-empty and a path ending in hibernate.cfg.xml has been chosen. setDB writes a rewritten copy,
 * deletes the original and renames the copy into its place.
 */
package install;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.regex.Matcher;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class Install extends JFrame
{
	/**
	 * The window shown is this separate frame, not the frame this class inherits.
	 */
	JFrame jf = new JFrame("配置数据库");
	JPanel jp = new JPanel();
	JLabel l_ip = new JLabel("IP地址：");
	JLabel l_port = new JLabel("端    口：");
	static JTextField t_ip = new JTextField("127.0.0.1", 20);
	static JTextField t_port = new JTextField("3306", 20);
	JLabel l_db = new JLabel("数据库：");
	static JTextField t_db = new JTextField("cms", 20);
	JLabel l_user = new JLabel("用    户：");
	static JTextField t_user = new JTextField("root", 20);
	JLabel l_pwd = new JLabel("密     码：");
	static JTextField t_pwd = new JTextField("root", 20);
	/**
	 * Set only when a file is approved in the chooser; until then it stays null, which check
	 * treats as no file chosen.
	 */
	static String filePath = null;
	JButton ok = new JButton("配置");
	JButton cancel = new JButton("退出");
	JButton selectFile = new JButton("         选择hibernate.cfg.xml文件位置          ");

	public Install()
	{
		// 将所有组件都放置在此窗口中
		jp.add(selectFile);
		jp.add(l_ip); // IP地址提示
		jp.add(t_ip); // 输入IP地址的文本框
		jp.add(l_port); // 端口提示
		jp.add(t_port); // 输入端口的文本框
		jp.add(l_db);
		jp.add(t_db);
		jp.add(l_user);
		jp.add(t_user);
		jp.add(l_pwd);
		jp.add(t_pwd);
		jp.add(ok); // 配置按钮
		jp.add(cancel); // 退出按钮
		jf.add(jp);

		ok.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				check();
			}
		});

		cancel.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				System.exit(0);
			}
		});
		selectFile.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				// Starts in the working directory and preselects the name hibernate.cfg.xml, so
				// approving at once picks that file there.
				JFileChooser fileChooser = new JFileChooser(".");
				HibernateFileFilter hibernateFileFilter = new HibernateFileFilter();
				fileChooser.addChoosableFileFilter(hibernateFileFilter);
				fileChooser.setFileFilter(hibernateFileFilter);
				fileChooser.setSelectedFile(new File("hibernate.cfg.xml"));
				int result = fileChooser.showOpenDialog(Install.this.getContentPane()); // 显示打开文件对话框
				// Cancelling leaves filePath as it was, so an earlier choice still holds.
				if (result == JFileChooser.APPROVE_OPTION)
				{
					File selectedFile = fileChooser.getSelectedFile(); // 使用文件类获取选择器选择的文件
					filePath = selectedFile.getPath();
				}
			}
		});

		jf.setVisible(true);
		jf.setResizable(false);
		jf.setSize(300, 240);
		jf.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		jf.setLocation(500, 270);
	}

	/***
	 * 检查输入
	 */
	public static void check()
	{
		// Only exactly empty text fails, so a field holding spaces passes; only the first empty
		// field is reported. The password must also be non-empty.
		if (t_ip.getText().equals(""))
		{
			JOptionPane.showMessageDialog(null, "请输入IP地址!", "error", JOptionPane.ERROR_MESSAGE);
		}
		else if (t_port.getText().equals(""))
		{
			JOptionPane.showMessageDialog(null, "请输入端口!", "error", JOptionPane.ERROR_MESSAGE);
		}
		else if (t_db.getText().equals(""))
		{
			JOptionPane.showMessageDialog(null, "请输入数据库名称!", "error", JOptionPane.ERROR_MESSAGE);
		}
		else if (t_user.getText().equals(""))
		{
			JOptionPane.showMessageDialog(null, "请输入数据库用户名!", "error", JOptionPane.ERROR_MESSAGE);
		}
		else if (t_pwd.getText().equals(""))
		{
			JOptionPane.showMessageDialog(null, "请输入数据库密码!", "error", JOptionPane.ERROR_MESSAGE);
		}
		else if (filePath != null && !filePath.equals(""))
		{
			// Choosing any file with a different name gives the same prompt as choosing nothing.
			if (!filePath.endsWith("hibernate.cfg.xml"))
			{
				JOptionPane.showMessageDialog(null, "请您先选择hibernate.cfg.xml文件所在的位置!", "error", JOptionPane.ERROR_MESSAGE);
			}
			else
			{
				setDB();
			}
		}
		else
		{
			JOptionPane.showMessageDialog(null, "请您先选择hibernate.cfg.xml文件所在的位置!", "error", JOptionPane.ERROR_MESSAGE);
		}
	}

	/***
	 * 配置数据库
	 */
	public static void setDB()
	{
		try
		{
			// The copy sits beside the original with "2" appended, e.g. hibernate.cfg.xml2.
			String filePath2 = filePath + "2";
			FileReader read = new FileReader(new File(filePath));
			BufferedReader r = new BufferedReader(read);
			FileWriter out = new FileWriter(new File(filePath2));
			BufferedWriter w = new BufferedWriter(out);
			String line = null;
			while ((line = r.readLine()) != null)
			{
				// 输入内容按字面写入，不作为正则替换组解析
				line = line.replaceAll("<property name=\"connection.url\">.*</property>", Matcher.quoteReplacement("<property name=\"connection.url\">jdbc:mysql://"
						+ t_ip.getText() + ":" + t_port.getText() + "/" + t_db.getText() + "?characterEncoding=utf8</property>"));
				line = line.replaceAll("<property name=\"connection.username\">.*</property>",
						Matcher.quoteReplacement("<property name=\"connection.username\">" + t_user.getText() + "</property>"));
				line = line.replaceAll("<property name=\"connection.password\">.*</property>",
						Matcher.quoteReplacement("<property name=\"connection.password\">" + t_pwd.getText() + "</property>"));
				w.append(line);
				// Line endings are written with the platform separator.
				w.newLine();
			}
			// Closing before the delete and rename flushes the buffered writes into the copy.
			r.close();
			w.close();
			read.close();
			out.close();
			new File(filePath).delete();
			new File(filePath2).renameTo(new File(filePath));
			JOptionPane.showMessageDialog(null, "数据库设置成功！", "恭喜您", JOptionPane.PLAIN_MESSAGE);
		}
		catch (Exception e)
		{
			// A failure while reading or writing lands here before the delete, so the original
			// file keeps its content.
			JOptionPane.showMessageDialog(null, e.getMessage(), "error", JOptionPane.ERROR_MESSAGE);
		}
	}

	public static void main(String[] args)
	{
		new Install();
	}
}
