package evritec;

import javax.swing.text.Segment;

import org.syntax.jedit.KeywordMap;
import org.syntax.jedit.tokenmarker.Token;
import org.syntax.jedit.tokenmarker.TokenMarker;

/**
 * Smalltalk token marker: "..." comments and '...' strings, which may run over lines, #symbols,
 * keyword selectors and the pseudo-variables.
 */
public class SmalltalkTokenMarker extends TokenMarker
{
	public SmalltalkTokenMarker()
	{
		keywords = new KeywordMap(false);
		for (String word : PSEUDO_VARIABLES)
			keywords.add(word, Token.KEYWORD1);
	}

	public byte markTokensImpl(byte token, Segment line, int lineIndex)
	{
		char[] array = line.array;
		int offset = line.offset;
		int lastOffset = offset;
		int length = line.count + offset;

		for (int i = offset; i < length; i++)
		{
			char c = array[i];
			// A comment ends at the next double quote, a string at the next single quote.
			if (token == Token.COMMENT1 || token == Token.LITERAL1)
			{
				if (c == (token == Token.COMMENT1 ? '"' : '\''))
				{
					addToken(i + 1 - lastOffset, token);
					token = Token.NULL;
					lastOffset = i + 1;
				}
				continue;
			}
			if (c == '"' || c == '\'')
			{
				addToken(i - lastOffset, token);
				token = c == '"' ? Token.COMMENT1 : Token.LITERAL1;
				lastOffset = i;
			}
			else if (Character.isLetter(c) || c == '#')
			{
				int end = i + 1;
				while (end < length && (Character.isLetterOrDigit(array[end])
					|| array[end] == '_' || (c == '#' && array[end] == ':')))
					end++;
				byte id;
				if (c == '#')
					id = end - i > 1 ? Token.LITERAL2 : Token.NULL;
				else if (end < length && array[end] == ':'
					&& (end + 1 == length || array[end + 1] != '='))
					id = Token.KEYWORD2;
				else
					id = keywords.lookup(line, i, end - i);
				// A keyword selector takes its colon.
				if (id == Token.KEYWORD2)
					end++;
				if (id != Token.NULL)
				{
					addToken(i - lastOffset, Token.NULL);
					addToken(end - i, id);
					lastOffset = end;
				}
				i = end - 1;
			}
		}
		if (lastOffset != length)
			addToken(length - lastOffset, token);
		// An unclosed comment or string carries over to the next line.
		return token;
	}

	/** The pseudo-variables */
	private static final String[] PSEUDO_VARIABLES = { "self", "super", "nil", "true", "false",
		"thisContext" };

	/** The keywords of the marker */
	private KeywordMap keywords;
}
