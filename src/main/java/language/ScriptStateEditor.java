/*
 * Edits a ScriptStateSpecification in a Swing panel. A combo box of the interpreter classes from
 * InterpreterFactory sits at the top, and a syntax-highlighting code area fills the center unless
 * the chosen interpreter predefines the definition code. Picking an interpreter writes it straight
 * into the specification, whose "interpreter" change event returns through objectChanged and
 * rebuilds the panel. The code text reaches the specification only when validateAndStore is
 * called.
 */
package language;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.swing.JComboBox;

import org.syntax.jedit.JEditTextArea;
import org.syntax.jedit.SyntaxDocument;

import mimosa.util.ObjectChangeEvent;
import mimosa.util.ObjectEditor;
import mimosa.util.SimpleClassRenderer;
import mimosa.util.Storage;

/**
 * An editor for a ScriptStateSpecification.
 * 
 */
public class ScriptStateEditor extends ObjectEditor implements ActionListener {

    /*--------------------------------------------------------------
     |  Attributes
     */

    /** The editor for the code */
    private JEditTextArea definitionCode;

    /** The selector of the interpreter */
    private JComboBox interpreters;

    /** The ScriptStateSpecification this editor works for */
    private ScriptStateSpecification scriptInfo;

    /*--------------------------------------------------------------
     |  Constructor
     */

    /**
     * Instanciates a new ScriptStateEditor
     */
    public ScriptStateEditor() {
        super();
        setLayout(new BorderLayout());

        // The classes are copied into a list so they can be sorted by simple name, making the
        // combo box order independent of the factory's order; Collections.sort is stable, so
        // classes with equal simple names keep their relative order.
        List<Class<?>> list = new ArrayList<Class<?>>();
        for (Class<?> type: InterpreterFactory.getInterpreters())
            list.add(type);
        Collections.sort(list, new Comparator<Class<?>>() {
            public int compare(Class<?> o1, Class<?> o2) {
                return o1.getSimpleName().compareTo(o2.getSimpleName());
            }
        });
        interpreters = new JComboBox(list.toArray());
        interpreters.setRenderer(new SimpleClassRenderer());
        // The listener is added after the items are loaded, so building the combo box sends no
        // action; later selection changes call actionPerformed.
        interpreters.addActionListener(this);

        /* Initializing the editor for the code */
        definitionCode = new JEditTextArea();
        // The document starts without a token marker; updateDisplay sets one that matches the
        // selected interpreter.
        definitionCode.setDocument(new SyntaxDocument());
        definitionCode.setEditable(true);

    }

    /*--------------------------------------------------------------
     |  Methods
     */

    /* (non-Javadoc)
     * @see mimosa.util.ObjectEditor#setModel(mimosa.util.Storage)
     */
    public void setModel(Storage object) {
        if (object != null) {
            // The editor stops listening to the previous specification before listening to the new
            // one, so events from an older model no longer update this panel.
            if (scriptInfo != null)
                scriptInfo.removeSpecificationListener(this);
            scriptInfo = (ScriptStateSpecification) object.retrieve();
            scriptInfo.addSpecificationListener(this);

            Class<?> interpreter = scriptInfo.getInterpreterClass();
            // With no interpreter set yet, the first class in sorted order is selected, and the
            // combo box's action event stores it through actionPerformed.
            if (interpreter == null)
                interpreters.setSelectedIndex(0);
            else
                interpreters.setSelectedItem(interpreter);

            // Needed even after a selection, because setInterpreterClass sends no event when the
            // class is unchanged, and the code area must still show the new model's code.
            updateDisplay();
        }
    }

    /* (non-Javadoc)
     * @see mimosa.util.ObjectEditor#validateAndStore()
     */
    public boolean validateAndStore() {
        // setCode ignores the text while the interpreter predefines the definition code; this
        // method always reports success.
        scriptInfo.setCode(definitionCode.getText());
        return true;
    }

    /* (non-Javadoc)
     * @see mimosa.util.ObjectEditor#setEditable(boolean)
     */
    public void setEditable(boolean editable) {
        // Only the code area is toggled; the interpreter selector stays usable.
        definitionCode.setEnabled(editable);
    }

    /* (non-Javadoc)
     * @see mimosa.util.ObjectEditor#objectChanged(mimosa.util.ObjectChangeEvent)
     */
    public void objectChanged(ObjectChangeEvent evt) {
        // Only interpreter changes rebuild the panel; "code" events from setCode don't reload the
        // text area.
        if (evt.getWhat().equals("interpreter"))
            updateDisplay();
    }

    /* (non-Javadoc)
     * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
     */
    public void actionPerformed(ActionEvent e) {
        // setInterpreterClass fires an "interpreter" event only when the class differs, and that
        // event leads back to updateDisplay.
        scriptInfo.setInterpreterClass((Class) interpreters.getSelectedItem());
    }

    /* Shows the code editor only when the interpreter does not predefine the code */
    private void updateDisplay() {
        // The panel is rebuilt from scratch each time, so the code area is present only while the
        // interpreter leaves the definition code editable.
        removeAll();
        add(interpreters, BorderLayout.NORTH);
        if (!InterpreterFactory.isPredefined(
            scriptInfo.getInterpreterClass(),
            InterpreterFactory.DEFINITION)) {
            // The highlighting rules follow the selected interpreter.
            definitionCode.setTokenMarker(InterpreterFactory.getTokenizer(scriptInfo
                .getInterpreterClass()));
            // Reloading the text replaces any edits not yet stored by validateAndStore.
            definitionCode.setText(scriptInfo.getCode());
            definitionCode.setCaretPosition(0);
            add(definitionCode, BorderLayout.CENTER);
        }
        // Swing needs a new layout and repaint after children are removed and added.
        revalidate();
        repaint();
    }
}
