/*
 * Tests each token marker by turning the tokens of some lines into one compact string and
 * comparing it with the expected text. All lines of a test go through one marker in order, so a
 * string or comment left open at the end of a line is seen to carry into the next.
 */
package evritec;

import static org.junit.Assert.assertEquals;

import javax.swing.text.Segment;

import org.junit.Test;
import org.syntax.jedit.tokenmarker.Token;
import org.syntax.jedit.tokenmarker.TokenMarker;

public class MarkerTest {

	/**
	 * Indexed by token id, so this order must follow Token's id constants; NULL maps to "", so
	 * plain text appears bare.
	 */
	static final String[] IDS = { "", "C1:", "C2:", "L1:", "L2:", "LB:", "K1:", "K2:", "K3:", "OP:", "INV:" };

	/** Marks lines, giving each token as its kind and text followed by '/', each line followed by '|' */
	static String marks(TokenMarker marker, String... lines) {
		// Lines are registered with the marker first, because markTokens takes a line index and
		// carries state from line i to line i + 1.
		marker.insertLines(0, lines.length);
		StringBuilder res = new StringBuilder();
		for (int i = 0; i < lines.length; i++) {
			int start = 0;
			for (Token t = marker.markTokens(new Segment(lines[i].toCharArray(), 0, lines[i].length()), i);
					t.id != Token.END; t = t.next) {
				// In "(define", a NULL token of length 1 gives "(/" and a KEYWORD1 token of length
				// 6 gives "K1:define/"; start advances past each token.
				res.append(IDS[t.id]).append(lines[i], start, start + t.length).append('/');
				start += t.length;
			}
			res.append('|');
		}
		return res.toString();
	}

	@Test
	public void schemeMarker() {
		// The string opened by "\"a" is marked LITERAL1 on the next line too, up to its closing
		// quote.
		assertEquals("(/K1:define/ (sq x) /L2:#t/ /L2:#\\(/ /C1:; note/|L1:\"a/|L1:b\"/)/|",
				marks(new SchemeTokenMarker(), "(define (sq x) #t #\\( ; note", "\"a", "b\")"));
	}

	@Test
	public void smalltalkMarker() {
		assertEquals("K1:self/ /K2:at:/ 1 /K2:put:/ /L2:#sym/ /C1:\"a/|C1:b\"/ x := /L1:'s'/|",
				marks(new SmalltalkTokenMarker(), "self at: 1 put: #sym \"a", "b\" x := 's'"));
	}

	@Test
	public void batchFileMarker() {
		assertEquals("C1:REM x/|LB::loop/|K1:echo/ /K2:%1/ /K2:%VAR%/ /L1:\"a\"/ /INV:\"b/|",
				marks(new BatchFileTokenMarker(), "REM x", ":loop", "echo %1 %VAR% \"a\" \"b"));
	}

	@Test
	public void patchMarker() {
		assertEquals("K3:@@ 1/|K2:-a/|K1:+b/|c/|",
				marks(new PatchTokenMarker(), "@@ 1", "-a", "+b", "c"));
	}

	@Test
	public void texMarker() {
		assertEquals("K1:\\emph/{a/}/ /K1:\\$/ /K2:$x/K2:$/ /K2:$y/|K2:z/K2:$/ /C1:% c/|",
				marks(new TeXTokenMarker(), "\\emph{a} \\$ $x$ $y", "z$ % c"));
	}

	@Test
	public void xmlMarker() {
		assertEquals("K1:<a href=\"x\">/t/K1:</a>/ /C1:<!-- c -->/|",
				marks(new XMLTokenMarker(), "<a href=\"x\">t</a> <!-- c -->"));
	}
}
