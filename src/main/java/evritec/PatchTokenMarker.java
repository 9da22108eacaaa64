/*
 * Colours each line of a diff or patch as a single token chosen by its first character: '@' and
 * '*' as KEYWORD3, '-' and '<' as KEYWORD2, '+' and '>' as KEYWORD1, and any other line as plain
 * text.
 */
package evritec;

import javax.swing.text.Segment;

import org.syntax.jedit.tokenmarker.Token;
import org.syntax.jedit.tokenmarker.TokenMarker;

public class PatchTokenMarker
	extends TokenMarker
{
	public boolean supportsMultilineTokens()
	{
		return false;
	}

	public byte markTokensImpl(byte token, Segment line, int lineIndex)
	{
		// An empty line has no first character to read, so it emits no token.
		if (line.count == 0)
			return Token.NULL;

		switch (line.array[line.offset])
		{
			case '@':
			case '*':
				addToken(line.count, Token.KEYWORD3);
				break;
			case '-':
			case '<':
				addToken(line.count, Token.KEYWORD2);
				break;
			case '+':
			case '>':
				addToken(line.count, Token.KEYWORD1);
				break;
			default:
				addToken(line.count, Token.NULL);
		}
		return Token.NULL;
	}
}
