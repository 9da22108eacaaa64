/*
 * Marks XML with the inherited HTML token marker, constructed with false.
 */
package evritec;

import org.syntax.jedit.tokenmarker.HTMLTokenMarker;

/**
 * XML token marker.
 */
public class XMLTokenMarker
	extends HTMLTokenMarker
{
	public XMLTokenMarker()
	{
		super(false);
	}
}
