/* Stand-in for the host program's SimpleClassRenderer: shows a class by its simple name. */
package mimosa.util;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

/**
 * Shows a class in a list by its simple name.
 */
@SuppressWarnings("serial")
public class SimpleClassRenderer extends DefaultListCellRenderer {

	public Component getListCellRendererComponent(JList<?> list, Object value, int index,
			boolean isSelected, boolean cellHasFocus) {
		Object shown = value instanceof Class ? ((Class<?>) value).getSimpleName() : value;
		return super.getListCellRendererComponent(list, shown, index, isSelected, cellHasFocus);
	}
}
