/*
 * End-to-end GUI tests for the lecture-details form, run against real windows. Each test starts
 * the form through main and keeps its frame. It fills text fields found by the row of their label
 * and presses buttons on the event thread. It answers the AWT dialogs that follow by their
 * buttons, then checks the error texts, the saved XML and the cleared fields. The helpers poll
 * windows every 50 ms for up to 10 seconds, and the @After step disposes of every window so the
 * next test starts fresh.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Button;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Label;
import java.awt.TextField;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Comment;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Drives the form as a user would: starts it through main, presses its buttons, answers its
 * dialogs by their buttons. Needs a display and the JVM flag sun.awt.disableGtkFileDialogs=true,
 * so that the file chooser is AWT's own.
 */
public class XMLDetailsTest
{
	/**
	 * Each test gets a fresh directory, and both the transcript and the XML output live in it.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Set in start; row and submit search only this frame.
	 */
	private Frame frame;

	@Before
	public void start() throws Exception
	{
		// main runs on the test thread, and the frame is found by polling so the test does not
		// depend on when it shows.
		XMLDetails.main(new String[0]);
		frame = (Frame)waitWindow(Frame.class, "Enter The Details Of The Lecture");
	}

	@After
	public void stop() throws Exception
	{
		// Disposing every window also closes any dialog left open by a failed assertion, which
		// would otherwise be found by the next test's waitWindow.
		EventQueue.invokeAndWait(() -> {
			for (Window w : Window.getWindows())
				w.dispose();
		});
	}

	@Test
	public void harmlessMistakesGetTheirMessageAndNothingIsSaved() throws Exception
	{
		File transcript = tmp.newFile("talk.txt");
		Files.writeString(transcript.toPath(), "Some text^");

		// Typing the name without choosing the file still counts as no transcript, and so does
		// cancelling the chooser below.
		type("Select The Transcript : ", "talk.txt");
		submitExpecting("PLEASE SELECT THE TRANSCRIPT.");
		press(row("Select The Transcript : ", JButton.class).get(0));
		answer(waitWindow(Dialog.class, "Open"), "Cancel");
		submitExpecting("PLEASE SELECT THE TRANSCRIPT.");

		chooseTranscript(transcript);
		assertEquals("talk.txt", row("Select The Transcript : ", JTextField.class).get(0).getText());
		// Each submit reports only the first empty field, so filling them one by one walks the
		// messages in the order comments, duration, step, XML name.
		submitExpecting("PLEASE ENTER COMMENTS.");
		type("Comments : ", "Lecture one");
		submitExpecting("PLEASE ENTER THE DURATION.");
		type("Enter The Duration Of Lecture (HH:MM:SS): ", "0", "0", "15");
		submitExpecting("PLEASE ENTER THE INCREMENT STEP.");
		type("Enter The Incremental Step : ", "5");
		submitExpecting("PLEASE ENTER THE XML FILE NAME.");

		assertTrue(frame.isShowing());
		assertEquals("Lecture one", row("Comments : ", JTextField.class).get(0).getText());
		assertEquals("15", row("Enter The Duration Of Lecture (HH:MM:SS): ", JTextField.class).get(2).getText());
		assertEquals("5", row("Enter The Incremental Step : ", JTextField.class).get(0).getText());
		// No XML was written: the folder still holds only the transcript.
		assertArrayEquals(new String[] {"talk.txt"}, tmp.getRoot().list());
	}

	@Test
	public void transcriptIsSavedAsTimedCaptions() throws Exception
	{
		File transcript = tmp.newFile("talk.txt");
		// The text splits at each ^ into three captions, the newline becomes a space and the tab
		// is kept. With a duration of 15 s and a step of 5, the captions span 1000–5000,
		// 6000–10000 and 11000–15000 ms.
		Files.writeString(transcript.toPath(),
			"Hello world.\nSecond line 3.5 and 007 - \"quoted\" / x^Next caption_here & more^tail\ttext");

		chooseTranscript(transcript);
		type("Comments : ", "Lecture one");
		type("Enter The Duration Of Lecture (HH:MM:SS): ", "0", "0", "15");
		type("Enter The Incremental Step : ", "5");
		type("Enter The XML File Name : ", "out.xml");
		press(row("Enter The XML File Name : ", JButton.class).get(0));
		// Picking the transcript's path through the XML row's button is what puts out.xml in the
		// temp folder, as the parse below expects.
		chooseInFileDialog(transcript.getPath());
		submit();
		Window saved = waitWindow(Dialog.class, "Successfully Completed");
		assertEquals("YOUR FILE HAS BEEN SAVED.", all(saved, Label.class).get(0).getText());

		Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(tmp.getRoot(), "out.xml"));
		// The comments text is saved as an XML comment ahead of the ROOT element.
		assertEquals("Lecture one", ((Comment)doc.getFirstChild()).getData());
		assertEquals("ROOT", doc.getDocumentElement().getTagName());
		NodeList syncs = doc.getElementsByTagName("SYNC");
		String[][] expected = {
			{"1000", "5000", "Hello world. Second line 3.5 and 007 - \"quoted\" / x"},
			{"6000", "10000", "Next caption_here & more"},
			{"11000", "15000", "tail\ttext"}};
		assertEquals(expected.length, syncs.getLength());
		for (int i = 0; i < expected.length; i++)
		{
			Element sync = (Element)syncs.item(i);
			assertArrayEquals(expected[i], new String[] {sync.getAttribute("START"), sync.getAttribute("END"), sync.getTextContent()});
		}

		// After the success dialog closes, the form stays open with every text field emptied.
		answer(saved, "OK");
		assertTrue(frame.isShowing());
		for (JTextField field : all(frame, JTextField.class))
			assertEquals("", field.getText());
	}

	private void chooseTranscript(File transcript) throws Exception
	{
		press(row("Select The Transcript : ", JButton.class).get(0));
		chooseInFileDialog(transcript.getPath());
	}

	private void chooseInFileDialog(String fullPath) throws Exception
	{
		Window chooser = waitWindow(Dialog.class, "Open");
		List<TextField> fields = all(chooser, TextField.class);
		// The last AWT TextField in the chooser is the one given the full path.
		EventQueue.invokeAndWait(() -> fields.get(fields.size() - 1).setText(fullPath));
		answer(chooser, "OK");
	}

	private void submit()
	{
		// The button is found by its text anywhere in the frame, and get throws if it is missing.
		press(all(frame, JButton.class).stream().filter(b -> b.getText().equals("SUBMIT")).findFirst().get());
	}

	/** Presses SUBMIT and closes the error dialog that must follow, by its OK button. */
	private void submitExpecting(String message) throws Exception
	{
		submit();
		Window dialog = waitWindow(Dialog.class, "Error Message");
		assertEquals(message, all(dialog, Label.class).get(0).getText());
		answer(dialog, "OK");
	}

	private void type(String label, String... texts) throws Exception
	{
		// The fields are in left-to-right order, so "0", "0", "15" fill hours, minutes and
		// seconds.
		List<JTextField> fields = row(label, JTextField.class);
		EventQueue.invokeAndWait(() -> {
			for (int i = 0; i < texts.length; i++)
				fields.get(i).setText(texts[i]);
		});
	}

	/** The components of a type that stand in the row of the label with this text, left to right. */
	private <T extends JComponent> List<T> row(String label, Class<T> type)
	{
		JLabel l = all(frame, JLabel.class).stream().filter(c -> label.equals(c.getText())).findFirst().get();
		List<T> row = new ArrayList<>();
		// A component belongs to the row when its vertical centre is within 5 px of the label's.
		// For example, a label at y=100 with h=20 has its centre at 110, and a field at y=98 with
		// h=24 also centres at 110, so it is included.
		for (T c : all(frame, type))
			if (Math.abs((c.getY() + c.getHeight() / 2) - (l.getY() + l.getHeight() / 2)) < 5)
				row.add(c);
		row.sort(Comparator.comparingInt(Component::getX));
		return row;
	}

	/** Clicks later on the event thread, since the handler may open a modal dialog. */
	private static void press(JButton button)
	{
		// doClick on the event thread would block inside a modal dialog's loop, so invokeLater
		// keeps the test thread free to answer it.
		EventQueue.invokeLater(button::doClick);
	}

	/** Presses the AWT button with this label in the window, then waits until the window is gone. */
	private static void answer(Window window, String label) throws Exception
	{
		Button b = all(window, Button.class).stream().filter(c -> label.equals(c.getLabel())).findFirst().get();
		EventQueue.invokeLater(() -> b.dispatchEvent(new ActionEvent(b, ActionEvent.ACTION_PERFORMED, label)));
		for (long end = System.currentTimeMillis() + 10000; window.isShowing(); Thread.sleep(50))
			assertTrue("still open: " + label, System.currentTimeMillis() < end);
		// The empty task flushes the event queue, so work done after the dialog closed finishes
		// before the next step.
		EventQueue.invokeAndWait(() -> {});
	}

	/** A showing window of this type and title that holds a button. */
	private static Window waitWindow(Class<? extends Window> type, String title) throws Exception
	{
		for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(50))
			for (Window w : Window.getWindows())
				if (type.isInstance(w) && w.isShowing() && title.equals(type == Frame.class ? ((Frame)w).getTitle() : ((Dialog)w).getTitle())
						&& (!all(w, Button.class).isEmpty() || !all(w, JButton.class).isEmpty()))
					return w;
		throw new AssertionError("no window: " + title);
	}

	private static <T> List<T> all(Container c, Class<T> type)
	{
		List<T> found = new ArrayList<>();
		// The search is depth-first, so results follow the containers' child order.
		for (Component child : c.getComponents())
		{
			if (type.isInstance(child))
				found.add(type.cast(child));
			if (child instanceof Container)
				found.addAll(all((Container)child, type));
		}
		return found;
	}
}
