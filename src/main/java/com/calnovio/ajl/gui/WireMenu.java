/*
 * Shows a popup menu on the platform popup trigger over any of a set of components, optionally
 * only while a condition holds. A press or release on a component without focus is held: focus is
 * requested, and focusGained replays the stored event and then removes itself as a listener. Once
 * the component has focus, a popup trigger builds a fresh popup from copies of the original menu's
 * items and shows it at the mouse position, so this class never displays the original menu itself.
 */
package com.calnovio.ajl.gui;

import com.calnovio.ajl.Condition;

import java.awt.Component;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.EventListener;

import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.event.PopupMenuListener;

import org.apache.log4j.Logger;

public class WireMenu implements EventListener,MouseListener,FocusListener {
    JComponent[] src;
    JPopupMenu popupMenu;
    JPopupMenu  srcMenu;
    Condition condition;
    PopupMenuListener[] listeners;
    static boolean isRegd = false;
    /**
     * Holds the one mouse event waiting for focus; another press or release before focus arrives
     * replaces it.
     */
    MouseEvent fireAndRemove = null;
    Logger log = Logger.getLogger(WireMenu.class);
    
    public WireMenu(JComponent cmpSrc[], JPopupMenu menu) { this(cmpSrc,menu,null);}
    public WireMenu(JComponent cmpSrc[], JPopupMenu menu, Condition c) {
        src = cmpSrc;
        condition = c;
        popupMenu = menu;
        registerListeners();
    }
   
    /**
     * Only mouse listeners are added up front; a focus listener is added to a component only while
     * an event waits for its focus.
     */
    private void registerListeners () {
        for (JComponent c : src)
            c.addMouseListener(this);
    }
    
    public void mouseClicked(MouseEvent e) {} 
    public void mouseEntered(MouseEvent e) {} 
    public void mouseExited(MouseEvent e) {} 

    /**
     * Both press and release are checked because platforms differ in which of them is the popup
     * trigger.
     */
    public void mousePressed(MouseEvent e) {
        maybeShowPopup(e);
    }

    public void mouseReleased(MouseEvent e) {
        maybeShowPopup(e);
    }

    private void maybeShowPopup(MouseEvent e) {
        JComponent cmp = getSource(e);
        if (!cmp.hasFocus()) {      // request focus first; the event is replayed once focus is gained
            fireAndRemove = e;
            cmp.addFocusListener(this);
            cmp.requestFocus();
            return;
        }
       
        if (popupMenu.isPopupTrigger(e)) {
            if (condition == null ||condition.satisfied()) {
                // show copies of the menu items in a fresh popup, bound to the first action listener of each original
                JPopupMenu testPopupMenu = new JPopupMenu();
                
                for (int i = 0 ; i < popupMenu.getComponentCount() ; i++) {
                    Component c = popupMenu.getComponent(i);
                    if (c instanceof JMenuItem) {
                        JMenuItem old = (JMenuItem)c;
                        JMenuItem phoney = new JMenuItem();
                        phoney.setIcon(old.getIcon());
                        phoney.setText(old.getText());
                        phoney.setAccelerator(old.getAccelerator());
                        phoney.setFont(old.getFont());
                        phoney.setEnabled(old.isEnabled()); 
                        // An item with no action listeners makes the [0] index throw; separators
                        // and other children that are not JMenuItems are not copied.
                        phoney.addActionListener(old.getActionListeners()[0]);
                        phoney.setName(old.getName());
                        testPopupMenu.add(phoney);
                    }
                }
                testPopupMenu.show(cmp, e.getX(),e.getY());
            } 
            return;
        }

    }

    /**
     * Matches by identity; the mouse listener is added only to the components in src, so a mouse
     * event here comes from one of them.
     */
    private JComponent getSource(MouseEvent e) {
        JComponent fc = null;
        
        for (JComponent c : src)
            if (e.getSource() == c) {
                fc = c;
                break;
            }
        return fc; 
    }
    
    public void setCondition(Condition c) {condition = c;}

    /**
     * The stored event is cleared and the listener removed before the replay, so later focus gains
     * do nothing and the replay is not stored again.
     */
    public void focusGained(FocusEvent e) {
        if (fireAndRemove != null) {
            MouseEvent last = fireAndRemove;
            fireAndRemove = null;
            ((JComponent)e.getSource()).removeFocusListener(this);
            maybeShowPopup(last);
        }
    }

    public void focusLost(FocusEvent e) {}
}
