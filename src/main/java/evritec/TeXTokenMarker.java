/*
 * Splits a line of TeX into plain text, control sequences (a backslash plus the letters after it,
 * or a backslash plus one other character) as KEYWORD1, $-delimited math as KEYWORD2 and '%'
 * comments to the line end as COMMENT1. markTokensImpl scans characters with the token kind it
 * holds as its state and emits a run through addToken when a non-letter character ends it. The
 * returned state lets an open formula continue on the next line.
 */
package evritec;

import javax.swing.text.Segment;

import org.syntax.jedit.tokenmarker.Token;
import org.syntax.jedit.tokenmarker.TokenMarker;

/**
 * TeX token marker.
 */
public class TeXTokenMarker extends TokenMarker
{
	public TeXTokenMarker()
	{
	}

	public byte markTokensImpl(byte token, Segment line, int lineIndex)
	{
		char[] array = line.array;
		int offset = line.offset;
		int lastOffset = offset;
		int length = line.count + offset;
		boolean backslash = false;

loop:		for (int i = offset; i < length; i++)
		{
			int i1 = (i+1);
			// Letters extend the current run; only non-letters end runs or change state.
			char c = array[i];
			if (Character.isLetter(c))
				backslash = false;
			else if (backslash)
			{
				backslash = false;
				// Inside a formula a control symbol such as "\{" keeps the formula's KEYWORD2 and
				// does not end it. Outside, "\$" is emitted as one KEYWORD1 token and the '$'
				// opens no formula.
				if(token == Token.KEYWORD2 || token == EDFORMULA)
					token = Token.KEYWORD2;
				addToken(i1 - lastOffset, token);
				lastOffset = i1;
				if(token == Token.KEYWORD1)
					token = Token.NULL;
				continue;
			}
			else
			{
				if (token == BDFORMULA || token == EDFORMULA)
					token = Token.KEYWORD2;
				// For "\alpha+b", the '+' at index 6 emits "\alpha" as KEYWORD1 and returns to
				// plain, so "+b" is flushed as plain at the end.
				addToken(i - lastOffset, token);
				if(token == Token.KEYWORD1)
					token = Token.NULL;
				lastOffset = i;
			}

			switch (c)
			{
				case '\\':
					backslash = true;
					if (token == Token.NULL)
					{
						token = Token.KEYWORD1;
						addToken(i - lastOffset, Token.NULL);
						lastOffset = i;
					}
					break;
				case '$':
					backslash = false;
					if(token == Token.NULL)
					{
						token = Token.KEYWORD2;
						addToken(i - lastOffset, Token.NULL);
						lastOffset = i;
					} // Parsing a formula
					else if(token == Token.KEYWORD1)
					{
						token = Token.KEYWORD2;
						addToken(i - lastOffset, Token.KEYWORD1);
						lastOffset = i;
					} // A doubled $
					else if(token == Token.KEYWORD2)
					{
						if(i - lastOffset == 1 && array[i - 1] == '$')
							token = BDFORMULA;
						else
						{
							token = Token.NULL;
							// For "$x$", the closing '$' at index 2 first flushes "$x" above, then
							// is emitted alone as KEYWORD2 and plain text resumes.
							addToken(i1 - lastOffset, Token.KEYWORD2);
							lastOffset = i1;
						}
					}
					else if(token == BDFORMULA)
					{
						token = EDFORMULA;
					}
					else if(token == EDFORMULA)
					{
						token = Token.NULL;
						addToken(i1 - lastOffset, Token.KEYWORD2);
						lastOffset = i1;
					}
					break;
				case '%':
					if(backslash)
						backslash = false;
					else
					{
						addToken(i - lastOffset, token);
						// The text before the '%' keeps its kind, and everything from the '%' to
						// the line end is one comment.
						addToken(length - i, Token.COMMENT1);
						lastOffset = length;
						break loop;
					}
					break;
			}
		}
		if (lastOffset != length)
			addToken(length - lastOffset, (token == BDFORMULA || token == EDFORMULA) ? Token.KEYWORD2 : token);
		// A control word never continues onto the next line, so KEYWORD1 is returned as plain,
		// while an open formula state is passed on.
		return (token != Token.KEYWORD1) ? token : Token.NULL;
	}
	
	/**
	 * Private states, in Token's internal range. They are always painted as KEYWORD2.
	 */
	public static final byte BDFORMULA = Token.INTERNAL_FIRST;
	public static final byte EDFORMULA = Token.INTERNAL_FIRST + 1;
}
