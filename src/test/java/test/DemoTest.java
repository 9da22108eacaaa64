/*
 * Runs the demo programs and checks their windows or printed output. JSyntaxTest must open a frame
 * with two JEditTextArea editors. The main method of JythonTest and the evalBuffer method of each
 * language editor panel must print the expected result of their sample.
 */
package test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Frame;

import javax.swing.JFrame;

import language.Capture;

import org.junit.Test;
import org.syntax.jedit.JEditTextArea;

public class DemoTest {

	@Test
	public void syntaxTestShowsTwoEditors() throws Exception {
		JSyntaxTest.main(new String[0]);
		// Frame.getFrames gives every frame the program has made, so the demo's frame is picked by
		// title and visibility. If none matches, the test fails with AssertionError.
		for (Frame frame : Frame.getFrames())
			if (frame.getTitle().equals("Test of SchemeEditorPanel") && frame.isVisible()) {
				java.awt.Component[] editors = ((JFrame) frame).getContentPane().getComponents();
				assertEquals(2, editors.length);
				assertTrue(editors[0] instanceof JEditTextArea && editors[1] instanceof JEditTextArea);
				frame.dispose();
				return;
			}
		throw new AssertionError("no window");
	}

	@Test
	public void javaPanelEvaluatesItsSample() throws Exception {
		String out = Capture.out(() -> new JavaEditorPanel().evalBuffer());
		assertTrue(out, out.startsWith("0: hello\n1: hello\n") && out.contains("9: hello\ntoto\n"));
	}

	@Test
	public void jessPanelRunsItsSample() throws Exception {
		String out = Capture.out(() -> new JessEditorPanel().evalBuffer());
		assertTrue(out, out.startsWith("jess.Value: <Fact-0>\n(this is a try)\n"));
		assertTrue(out, out.endsWith("assert f-1 (foo bar)\nassert f-2 (foo bidule)\n"
				+ "f-1   (foo bar)\nf-2   (foo bidule)\nFor a total of 2 facts.\n"
				+ "foo-1\nFor a total of 1 rules.\nfire foo-1 f-1\nFound Foo Bar\ntoto\n"));
	}

	@Test
	public void jythonListIsPrinted() throws Exception {
		assertEquals("[1, 2, 3, 4]\n", Capture.out(() -> JythonTest.main(new String[0])));
	}

	@Test
	public void prologPanelSolvesItsSample() throws Exception {
		String out = Capture.out(() -> new PrologEditorPanel().evalBuffer());
		// split takes a regular expression, so the dot in "yes." matches any one character. Limit
		// -1 keeps trailing empty strings, so length - 1 counts the matches, and six are expected.
		assertEquals(6, out.split("yes.", -1).length - 1);
		assertTrue(out, out.contains("X / [a,b]  Y / [c,d,e]") && out.contains("X / [a,b,c,d,e]  Y / []"));
	}

	@Test
	public void schemePanelEvaluatesItsSample() throws Exception {
		String out = Capture.out(() -> new SchemeEditorPanel().evalBuffer());
		// Only the text up to the @ after the MyMessage class name is checked here. The end of the
		// output is checked on its own.
		assertTrue(out, out.contains("titi\n1600, mimosa.test.MyMessage@"));
		assertTrue(out, out.endsWith(", toto\n"));
	}

	@Test
	public void smalltalkPanelCountsToTen() throws Exception {
		String out = Capture.out(() -> new SmalltalkEditorPanel().evalBuffer());
		assertEquals("1\n2\n3\n4\n5\n6\n7\n8\n9\n10\n1\n", out);
	}
}
