/*
 * Enables or disables target components as a source component's focus, tree selection, table row
 * selection, text content or text selection changes. eventType and stateChange are colon-separated
 * and read by position: the state at index 0 applies when the first case holds and index 1
 * otherwise; e.g. "rowSelected" with "enabled:disabled" enables targets while a row is selected.
 * The constructor interns the strings, adds listeners, then sets the starting state, and that
 * order matters because every comparison uses ==. Optional conditions can block enabling or
 * disabling.
 */
package com.calnovio.ajl.gui;

import com.calnovio.ajl.Condition;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JRootPane;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.text.JTextComponent;

public class WireEvent implements Runnable,
                        FocusListener, 
                        TreeSelectionListener, 
                        ListSelectionListener,
                        DocumentListener , 
                        CaretListener {

    private static final String DELIM = ":";
    /**
     * String literals are interned by the language, so the interned split parts can be compared to
     * these constants with ==.
     */
    public static final String  DISABLED = "disabled";
    public static final String  ENABLED = "enabled";
    public static final String  FOCUS_LOST = "focusLost";
    public static final String  FOCUS_GAINED = "focusGained";
    public static final String  SELECTED_TYPE = "selectedType";
    public static final String  ROW_SELECTED = "rowSelected";
    public static final String  CONTAINS_TEXT = "containsText";
    public static final String  SELECTED_TEXT = "selectedText";
    
    /**
     * Returned by getEventType when nothing matches; elsewhere IGNORE+1 and IGNORE+2 serve as
     * indexes 0 and 1 into stateChange.
     */
    public static final int IGNORE = -1;

    /**
     * For selectedType, element 1 is the node type to match rather than a second event, e.g.
     * "selectedType:folder".
     */
    String eventType[];
    Action action;
    String[] stateChange;
    JComponent src;
    JComponent tgt[];
    /**
     * A null condition never blocks the change; a set one must be satisfied at the moment of the
     * change.
     */
    Condition enableCondition;
    Condition disableCondition;

    
    public WireEvent(WindowContext context, JComponent cmpSrc, JComponent[] cmpTgt, String eventType, String stateChange) {
        src = cmpSrc;
        tgt = cmpTgt;
        this.eventType = eventType.split(DELIM);
        this.stateChange = stateChange.split(DELIM);
        
        internStrings();
        registerListeners();
        initState();
    }
   
    /**
     * Only the first two parts are interned, and only when there are at least two; a one-part list
     * is left as is, so it matches the constants with == only if the caller's string was already
     * interned.
     */
    private void internStrings() {
        if (eventType.length > 1) {
            eventType[0] = eventType[0].intern();
            eventType[1] = eventType[1].intern();
        }
        
        if (stateChange.length > 1) {
            stateChange[0] = stateChange[0].intern();
            stateChange[1] = stateChange[1].intern();
        }
    }
   
    /**
     * Each listener kind is added once, even if its event is named twice; selectedType is skipped
     * unless src is a JTree, while rowSelected, containsText and selectedText cast src and throw
     * if it is not a JTable or text component.
     */
    private void registerListeners () {
        boolean focusDone = false;
        boolean selectedType = false;
        boolean rowSelectedDone = false;
        boolean containsTextDone = false;
        boolean selectedTextDone = false;
        
        for (String et : eventType) {
            if ((et == FOCUS_GAINED || et == FOCUS_LOST) && !focusDone) {
                src.addFocusListener(this);
                focusDone = true;
            }
            if (et == SELECTED_TYPE && !selectedType && src instanceof JTree) {
                 ((JTree) src).addTreeSelectionListener(this);
                 selectedType = true;
            }
            if (et == ROW_SELECTED && !rowSelectedDone) {
                ((JTable)src).getSelectionModel().addListSelectionListener(this);
                rowSelectedDone = true;
            }
            if (et == CONTAINS_TEXT && !containsTextDone) {
                ((JTextComponent)src).getDocument().addDocumentListener(this);
                containsTextDone = true;
            }
            if (et == SELECTED_TEXT && !selectedTextDone) {
                ((JTextComponent)src).addCaretListener(this);
                selectedTextDone = true;
            }
        }
        
    }
    
    public void focusGained(FocusEvent e) {
        handleStateChange(FOCUS_GAINED);
    }

    public void focusLost(FocusEvent e) {
        // focus moving to a menu or the root pane, or into another focus cycle, is not treated as a loss
        if (e.getOppositeComponent() instanceof JMenuBar ||
            e.getOppositeComponent() instanceof JMenuItem ||
            e.getOppositeComponent() instanceof JMenu || 
            e.getOppositeComponent() instanceof JRootPane ) 
            return;
        // A null opposite component still counts as a loss; only focus into a different focus
        // cycle root is ignored.
        if (e.getOppositeComponent() != null && e. getOppositeComponent().getFocusCycleRootAncestor() != src.getFocusCycleRootAncestor())
            return;
        handleStateChange(FOCUS_LOST);
    }

    /**
     * The selected node must be a NodeInfo; no selection, an untyped node or a type other than
     * eventType[1] applies stateChange[1], and a matching type applies stateChange[0].
     */
    public void valueChanged(TreeSelectionEvent e) {
        NodeInfo selNode = (NodeInfo)((JTree) src).getLastSelectedPathComponent();
        if (selNode == null || selNode.getType() == null || (selNode.getType() != null && selNode.getType().intern() != eventType[1]))
            doStateChange(IGNORE+2);
        else 
            doStateChange(IGNORE+1);
        return;
    }
    public void valueChanged(ListSelectionEvent e) {
        // Waits for the selection to settle, so dragging across rows updates the targets once.
        if (e.getValueIsAdjusting()) return;
        if (((JTable)src).getSelectedRows().length > 0)
            doStateChange(IGNORE+1);
        else
            doStateChange(IGNORE+2);
        return;
    }
    
    public void changedUpdate(DocumentEvent e) {
        textChanged();
    }

    public void insertUpdate(DocumentEvent e) {
        textChanged();
    }

    public void removeUpdate(DocumentEvent e) {
        textChanged();
    }

    /**
     * Acts only when containsText is the first listed event; a non-empty document applies
     * stateChange[0] and an empty one stateChange[1].
     */
    public void textChanged() {
        if (eventType[0] == CONTAINS_TEXT) {
            if (((JTextComponent)src).getDocument().getLength() > 0)
                doStateChange(IGNORE+1);
            else
                doStateChange(IGNORE+2);
        }
    }

    /**
     * Acts only when selectedText is the first listed event; a non-empty selection applies
     * stateChange[0], none applies stateChange[1].
     */
    public void caretUpdate(CaretEvent e) {
        if (eventType[0] == SELECTED_TEXT) {
            if (((JTextComponent)src).getSelectedText() != null && ((JTextComponent)src).getSelectedText().length() > 0)
                doStateChange(IGNORE+1);
            else
                doStateChange(IGNORE+2);
        }
    }

    private void handleStateChange(String sEvent) {
        int iEvent = getEventType(sEvent);
        if (iEvent != IGNORE) {
            doStateChange(iEvent);
        }
    }
    
    /**
     * Compares by identity and returns the position as the stateChange index; e.g. with
     * "focusLost:focusGained", a focus gain gives index 1.
     */
    private int getEventType(String sEvent) {
        int iRet = IGNORE;
        int i = 0;
        for (String sFirstEvent : eventType) {
            if (sFirstEvent == sEvent) {
                iRet = i;
                break;
            }
            i++;
        }
        return iRet;
    }
    

    /**
     * Applies the state of the first listed event whose check applies and stops after a focus,
     * tree or table check; e.g. "focusGained:focusLost" on an unfocused source skips index 0 and
     * applies stateChange[1]. The text checks do not end the loop.
     */
    private void initState() {
        int i = 0;
        for (String sFirstEvent : eventType) {
            if (sFirstEvent == FOCUS_GAINED && src.hasFocus()) {
                doStateChange(i);
                break;
            }
            if (sFirstEvent == FOCUS_LOST && !src.hasFocus()) {
                doStateChange(i);
                break;
            }
            if (sFirstEvent == SELECTED_TYPE) {
                NodeInfo selNode = (NodeInfo)((JTree) src).getLastSelectedPathComponent();
                if (selNode == null || selNode.getType() == null || (selNode.getType() != null && selNode.getType().intern() != eventType[1]))
                    doStateChange(IGNORE+2);
                else 
                    doStateChange(IGNORE+1);
                break;
            }
            if (sFirstEvent == ROW_SELECTED) {
                if (((JTable)src).getSelectedRows().length > 0)
                    doStateChange(IGNORE+1);
                else
                    doStateChange(IGNORE+2);
                break;
            }
            if (sFirstEvent == CONTAINS_TEXT) {
                if (((JTextComponent)src).getDocument().getLength() > 0)
                    doStateChange(IGNORE+1);
                else
                    doStateChange(IGNORE+2);
            }
            if (eventType[0] == SELECTED_TEXT) {
                if (((JTextComponent)src).getSelectedText() != null && ((JTextComponent)src).getSelectedText().length() > 0)
                    doStateChange(IGNORE+1);
                else
                    doStateChange(IGNORE+2);
            }
            i++;
        }
    }
    
    /**
     * Only targets whose state would change are touched; a word other than enabled or disabled
     * leaves them alone, and stateChange must have an entry at iEvent or indexing throws.
     */
    private void doStateChange(int iEvent) {
        for (JComponent cmp : tgt) {
            if (stateChange[iEvent] == ENABLED && !cmp.isEnabled()) {
                if (enableCondition == null || enableCondition.satisfied()) 
                    cmp.setEnabled(true);
            } else if (stateChange[iEvent] == DISABLED && cmp.isEnabled()) {
                if (disableCondition == null || disableCondition.satisfied())
                    cmp.setEnabled(false);
            }
        }
    }

    /**
     * Defers the work to the Swing event thread: the action if one is set, otherwise this object's
     * run.
     */
    public void fire() {
        if (action != null)
            SwingUtilities.invokeLater(new Runnable() { public void run() { action.execute(); }});
        else
            SwingUtilities.invokeLater(this);
    }
    
    private void processEvent() {
        
    }
    
    public void run() {
        processEvent();
    }
    
    /**
     * Setting a condition here does not revisit the starting state the constructor already
     * applied.
     */
    public void setEnableCondition(Condition c) {enableCondition = c;}
    public void setDisableCondition(Condition c) {disableCondition = c;}
    
    abstract private class Action {
        public abstract void execute();
    }

}
