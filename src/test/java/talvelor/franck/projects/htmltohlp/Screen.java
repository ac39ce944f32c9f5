package talvelor.franck.projects.htmltohlp;

import static org.junit.Assert.fail;

import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Point;
import java.awt.Robot;
import java.awt.TextArea;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.security.Permission;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;
import talvelor.franck.tools.awt.options.Option;

/**
 * Drives the AWT windows of the program as a user does, with the mouse (java.awt.Robot), in this
 * JVM. The program's System.exit calls are recorded instead of ending the tests.
 */
class Screen
{
	static final List<Integer> exits = Collections.synchronizedList(new ArrayList<>());
	static Robot robot;
	static final List<Thread> launched = new ArrayList<>();

	@SuppressWarnings("removal")
	static void trapExits() throws Exception
	{
		robot = new Robot();
		Thread.setDefaultUncaughtExceptionHandler((t, e) -> {
			if (!(e instanceof SecurityException || e instanceof ThreadDeath))
				e.printStackTrace();
		});
		System.setSecurityManager(new SecurityManager() {
			public void checkPermission(Permission p) {}

			public void checkExit(int status)
			{
				exits.add(status);
				// The conversion thread ends as the program would; the event thread goes on.
				if (EventQueue.isDispatchThread())
					throw new SecurityException("exit " + status);
				throw new ThreadDeath();
			}
		});
	}

	/** Starts HtmlToHlp.main in its own thread, as the command java -jar HtmlToHlp.jar args. */
	static Thread launch(String... args)
	{
		Thread t = new Thread(() -> HtmlToHlp.main(args));
		launched.add(t);
		t.start();
		return t;
	}

	/** Accepts the license agreement with a click on "I Agree", then waits for the main window. */
	static Frame accept()
	{
		Window dialog = window("License Agreement");
		TextArea terms = find(TextArea.class, dialog);
		if (!terms.getText().contains("Terms of Use"))
			fail("license not shown: " + terms.getText());
		click(button(dialog, "I Agree"));
		await(() -> !dialog.isShowing(), "agreement closed");
		return mainWindow();
	}

	static Frame mainWindow()
	{
		return (Frame) window("HtmlToHlp 0.99h");
	}

	/** Closes every window, once the starts in progress have built theirs. */
	static void closeAll() throws InterruptedException
	{
		for (int pass = 0; pass < 2; pass++)
		{
			try
			{
				EventQueue.invokeAndWait(() -> {
					for (Window w : Window.getWindows())
						w.dispose();
				});
			}
			catch (java.lang.reflect.InvocationTargetException e)
			{
				throw new RuntimeException(e);
			}
			for (Thread t : launched)
				t.join(5000);
		}
		launched.clear();
		robot.waitForIdle();
	}

	static void await(BooleanSupplier condition, String what)
	{
		long end = System.currentTimeMillis() + 30000;
		while (!condition.getAsBoolean())
		{
			if (System.currentTimeMillis() > end)
				fail("timed out waiting for " + what);
			robot.delay(50);
		}
	}

	/** The showing window whose title starts with the text. */
	static Window window(String title)
	{
		Window[] found = new Window[1];
		await(() -> {
			for (Window w : Window.getWindows())
			{
				String t = w instanceof Frame ? ((Frame) w).getTitle() : w instanceof Dialog ? ((Dialog) w).getTitle() : null;
				if (w.isShowing() && t != null && t.startsWith(title))
					found[0] = w;
			}
			return found[0] != null;
		}, "window " + title);
		return found[0];
	}

	static boolean showing(String title)
	{
		for (Window w : Window.getWindows())
			if (w.isShowing() && w instanceof Dialog && ((Dialog) w).getTitle().startsWith(title))
				return true;
		return false;
	}

	/** The first component of the type in the container, depth first. */
	static <T extends Component> T find(Class<T> type, Container in)
	{
		List<T> all = new ArrayList<>();
		collect(type, in, all);
		if (all.isEmpty())
			fail("no " + type.getSimpleName() + " in " + in);
		return all.get(0);
	}

	static <T extends Component> void collect(Class<T> type, Container in, List<T> all)
	{
		for (Component c : in.getComponents())
		{
			if (type.isInstance(c))
				all.add(type.cast(c));
			if (c instanceof Container)
				collect(type, (Container) c, all);
		}
	}

	/** The showing button, check box or label whose text is the given one. */
	static <T extends Component> T labelled(Class<T> type, String text)
	{
		List<T> found = new ArrayList<>();
		await(() -> {
			for (Window w : Window.getWindows())
				if (w.isShowing())
				{
					List<T> all = new ArrayList<>();
					collect(type, w, all);
					for (T c : all)
						if (c.isShowing() && text.equals(text(c)))
							found.add(c);
				}
			return !found.isEmpty();
		}, type.getSimpleName() + " " + text);
		return found.get(found.size() - 1);
	}

	static String text(Component c)
	{
		String t = c instanceof Button ? ((Button) c).getLabel() : c instanceof Checkbox ? ((Checkbox) c).getLabel()
			: c instanceof Label ? ((Label) c).getText() : null;
		return t == null ? null : t.trim();
	}

	static Button button(String label)
	{
		return labelled(Button.class, label);
	}

	static Button button(Container in, String label)
	{
		List<Button> all = new ArrayList<>();
		collect(Button.class, in, all);
		for (Button b : all)
			if (label.equals(text(b)))
				return b;
		fail("no button " + label + " in " + in);
		return null;
	}

	/** The option (field, check box, list ...) saved under the identifier, in any window. */
	static Option option(String id)
	{
		for (Window w : Window.getWindows())
		{
			if (!w.isDisplayable())
				continue;
			List<Component> all = new ArrayList<>();
			collect(Component.class, w, all);
			for (Component c : all)
				if (c instanceof Option && id.equals(((Option) c).getId()))
					return (Option) c;
		}
		fail("no option " + id);
		return null;
	}

	static void click(Component c)
	{
		click(c, c.getWidth() / 2, c.getHeight() / 2);
	}

	static void click(Component c, int x, int y)
	{
		await(c::isShowing, "showing " + c);
		// Without a window manager, the toolkit may keep a stale position for a window that was
		// placed before it appeared: the window is moved to the place the toolkit believes, as a
		// user could move it, so that the pointer lands where the toolkit looks.
		Component top = c;
		while (!(top instanceof Window))
			top = top.getParent();
		Window w = (Window) top;
		try
		{
			EventQueue.invokeAndWait(() -> {
				Point at = w.getLocation();
				w.setLocation(at.x + 1, at.y);
				w.setLocation(at);
			});
		}
		catch (Exception e)
		{
			throw new RuntimeException(e);
		}
		// A conversion keeps the event queue busy: a short delay, not waitForIdle.
		robot.delay(100);
		Point p = c.getLocationOnScreen();
		robot.mouseMove(p.x + x, p.y + y);
		robot.delay(50);
		robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
		robot.delay(50);
		robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
		robot.waitForIdle();
	}

	/** The text of the label that follows the label with the given text ("Files found :" ...). */
	static String valueAfter(String caption)
	{
		Label l = labelled(Label.class, caption);
		Component[] siblings = l.getParent().getComponents();
		for (int idx = 0; idx < siblings.length - 1; idx++)
			if (siblings[idx] == l)
				return ((Label) siblings[idx + 1]).getText();
		return null;
	}
}
