/*
 * Drives the Swing configuration tool through its real buttons and file chooser, then checks what
 * it writes. Each test works on a temporary copy of the project's Hibernate config, fills the
 * tool's static text fields, presses OK and reads the message dialog that answers. The tool keeps
 * its state in static fields, so the second test clears the chosen file before it starts.
 */
package install;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Window;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.Test;

/** Job B2: the Swing tool that rewrites hibernate.cfg.xml (needs a display, e.g. Xvfb). */
public class InstallTest {

	static final Path ORIGINAL = Paths.get("src/main/resources/hibernate.cfg.xml");

	/** Waits for the open dialog that holds a component of the type and hands it to the caller. */
	@SuppressWarnings("unchecked")
	static <T> T dialogWith(Class<T> type) throws Exception {
		// Polls every 100 ms for up to 100 rounds, about ten seconds, because the dialog opens
		// asynchronously on the event thread.
		for (int i = 0; i < 100; i++) {
			for (Window w : Window.getWindows()) {
				if (w instanceof JDialog && w.isShowing()) {
					// Only direct children of the content pane are checked, which is where a
					// JOptionPane or JFileChooser sits in its dialog.
					for (java.awt.Component c : ((JDialog) w).getContentPane().getComponents()) {
						if (type.isInstance(c)) {
							return (T) c;
						}
					}
				}
			}
			Thread.sleep(100);
		}
		throw new AssertionError("no dialog with " + type.getSimpleName());
	}

	/** Presses the button as a user would and returns the message of the dialog that answers. */
	static String press(JButton button) throws Exception {
		// invokeLater is used rather than invokeAndWait: the click opens a modal dialog, and the
		// call would not return until that dialog closed.
		SwingUtilities.invokeLater(button::doClick);
		JOptionPane pane = dialogWith(JOptionPane.class);
		// Disposing the dialog on the event thread lets the modal call inside the tool return
		// before the next step.
		SwingUtilities.invokeAndWait(() -> SwingUtilities.getWindowAncestor(pane).dispose());
		return String.valueOf(pane.getMessage());
	}

	static void choose(Install install, File file) throws Exception {
		SwingUtilities.invokeLater(install.selectFile::doClick);
		JFileChooser chooser = dialogWith(JFileChooser.class);
		// Selecting and approving on the event thread closes the chooser as if the user had picked
		// the file.
		SwingUtilities.invokeAndWait(() -> {
			chooser.setSelectedFile(file);
			chooser.approveSelection();
		});
	}

	@Test
	public void configRewritesTheConnectionAndKeepsTheRest() throws Exception {
		// The tool writes to whichever file is chosen, so it gets a fresh temporary copy and the
		// project's own config stays untouched.
		File copy = Files.createTempDirectory("cfg").resolve("hibernate.cfg.xml").toFile();
		Files.copy(ORIGINAL, copy.toPath());
		Install install = new Install();
		choose(install, copy);
		Install.t_ip.setText("10.0.0.5");
		Install.t_port.setText("3307");
		Install.t_db.setText("blog");
		Install.t_user.setText("web");
		Install.t_pwd.setText("s$cret");
		assertEquals("数据库设置成功！", press(install.ok));
		install.jf.dispose();

		List<String> before = Files.readAllLines(ORIGINAL, StandardCharsets.UTF_8);
		List<String> after = Files.readAllLines(copy.toPath(), StandardCharsets.UTF_8);
		// The rewritten lines must keep the two-tab indent and the exact URL form, including the
		// port and database typed above.
		assertTrue(after.contains("\t\t<property name=\"connection.url\">jdbc:mysql://10.0.0.5:3307/blog?characterEncoding=utf8</property>"));
		assertTrue(after.contains("\t\t<property name=\"connection.username\">web</property>"));
		assertTrue(after.contains("\t\t<property name=\"connection.password\">s$cret</property>"));
		// Filtering out lines that contain connection.u or connection.p drops the url, username
		// and password lines; everything else must match line for line.
		assertEquals(before.stream().filter(l -> !l.contains("connection.u") && !l.contains("connection.p")).collect(Collectors.toList()),
				after.stream().filter(l -> !l.contains("connection.u") && !l.contains("connection.p")).collect(Collectors.toList()));
	}

	@Test
	public void emptyFieldNoFileOrAnotherNameChangeNothing() throws Exception {
		Install install = new Install();
		// The chosen file is a static field, so it is cleared here to keep the previous test's
		// choice from leaking in.
		Install.filePath = null;
		assertEquals("请您先选择hibernate.cfg.xml文件所在的位置!", press(install.ok));
		File other = Files.createTempDirectory("cfg").resolve("other.xml").toFile();
		Files.copy(ORIGINAL, other.toPath());
		// A file with another name counts as no choice, so the same prompt comes back.
		choose(install, other);
		assertEquals("请您先选择hibernate.cfg.xml文件所在的位置!", press(install.ok));
		Install.t_db.setText("");
		assertEquals("请输入数据库名称!", press(install.ok));
		Install.t_db.setText("cms");
		install.jf.dispose();
		// None of the refused presses may have written to the file.
		assertEquals(Files.readAllLines(ORIGINAL), Files.readAllLines(other.toPath()));
	}
}
