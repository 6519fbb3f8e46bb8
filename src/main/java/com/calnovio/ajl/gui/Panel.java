/*
 * Builds Swing forms through a fluent API: a JPanel whose widget methods pass the panel to a
 * factory, and most of them cast the factory's result to Panel so further calls chain. Placement
 * goes through the installed layout manager, which starts as a BorderLayoutManager and can be
 * switched with borderLayout() or tabLayout(); the tab-cursor methods work only after tabLayout().
 * Child lookup through get joins this panel's path with an id and asks the WindowContext, so
 * setWindowContext and path must be called before get or any method that uses it. A lazily created
 * map holds named properties.
 */
package com.calnovio.ajl.gui;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

public class Panel extends JPanel implements Canvas,Multilayout {

    /**
     * Stays null until the first setProperty, and getProperty checks for that null. It is
     * package-private, so same-package code can reach the map directly.
     */
    Map<String, Object> properties;
    /**
     * Registry that get resolves ids against; get dereferences it, so it must be set first.
     */
    WindowContext windowContext;
    /**
     * Prefix that get puts, followed by a slash, in front of every child id.
     */
    private String path;
    /**
     * Script text stored by events(String) and returned unchanged by events().
     */
    private String eventScript;

    public Panel() {
        this(null, null);
    }

    public Panel(String name) {
        this(name, null);
    }

    public Panel(int width, int height) {
        this(null, new Dimension(width, height));
    }

    /**
     * The name and size constructors funnel here, and each value is applied only when non-null;
     * e.g. Panel(200, 100) leaves the name unset and sets the size to 200×100. setSize sets the
     * current bounds, not the preferred size that layout managers consult.
     */
    public Panel(String name, Dimension size) {
        super();
        if (name != null) setName(name);
        if (size != null) this.setSize(size);
        init();
    }

    public Panel(LayoutManager layout) {
        super(layout);
        init();
    }

    public Panel(boolean isDoubleBuffered) {
        super(isDoubleBuffered);
        init();
    }

    public Panel(LayoutManager layout,
                 boolean isDoubleBuffered) {
        super(layout, isDoubleBuffered);
        init();
    }

    /**
     * Every constructor calls this last, so each new Panel starts with a BorderLayoutManager bound
     * to this panel; getBorderLayout relies on that until the layout is switched.
     */
    private void init() {
        setLayout(new BorderLayoutManager(this));
    }
    
    /**
     * Keeps an existing BorderLayout, including any subclass of it. Otherwise it installs a fresh
     * java.awt.BorderLayout, which drops the previous manager and its state.
     */
    public Panel borderLayout() {
        if(!(getLayout() instanceof BorderLayout))
          setLayout(new BorderLayout());
        return this;
    }

    /**
     * Installs a TabLayoutManager bound to this panel unless one is already active, so repeated
     * calls keep the same manager instance.
     */
    public Panel tabLayout() {
        if(!(getLayout() instanceof TabLayoutManager))
         setLayout(new TabLayoutManager(this));
        return this;
    }

    /**
     * The constraint strings match BorderLayout's region names and reach whichever manager is
     * installed through Container.add.
     */
    public void north(Component c) {
        add(c, "North");
    }

    public void center(Component c) {
        add(c, "Center");
    }

    public void south(Component c) {
        add(c, "South");
    }

    /**
     * This method and the tab, center, nextRow, space and baseline methods below forward to the
     * layout and return this. The cast throws ClassCastException when the current layout is not a
     * TabLayoutManager, so call tabLayout() first.
     */
    public Panel setTab() {
        ((TabLayoutManager) getLayout()).setTab();
        return this;
    }

    public Panel tab(int col) {
        ((TabLayoutManager) getLayout()).tab(col);
        return this;
    }

    /**
     * This no-argument form is a tab-layout call, unlike center(Component), which adds to the
     * Center region.
     */
    public Panel center() {
        ((TabLayoutManager) getLayout()).center();
        return this;
    }
    public Panel centerGroup() {
        ((TabLayoutManager) getLayout()).centerGroup();
        return this;
    }
    public Panel centerDone() {
        ((TabLayoutManager) getLayout()).centerDone();
        return this;
    }
    public Panel nextRow() {
        ((TabLayoutManager) getLayout()).nextRow();
        return this;
    }
    public Panel vspace(int h) {
        ((TabLayoutManager) getLayout()).vspace(h);
        return this;
    }
    public Panel space(int w) {
        ((TabLayoutManager) getLayout()).space(w);
        return this;
    }
    public Panel baseline() {
        ((TabLayoutManager) getLayout()).baseline();
        return this;
    }
    public Panel baseline(Object baselineAnchor) {
        ((TabLayoutManager) getLayout()).baseline(baselineAnchor);
        return this;
    }
    public Panel baseline(Object baselineAnchor, String topConstraint) {
        ((TabLayoutManager) getLayout()).baseline(baselineAnchor, topConstraint);
        return this;
    }
    public Panel baseline(Object baselineAnchor, String topConstraint,String leftConstraint) {
        ((TabLayoutManager) getLayout()).baseline(baselineAnchor, topConstraint,leftConstraint);
        return this;
    }
    /**
     * The cast requires a layout of type LayoutMgr. Because the argument is typed Component, Java
     * picks this overload over the empty addComponent(String, Object) below.
     */
    public void addComponent(String name,Component c) {
        ((LayoutMgr) getLayout()).addComponent(name,c);
    }

    //widgets

    public Panel button(String name, String title) {
        // Widget methods share one pattern: hand this panel and the arguments to a factory, then
        // cast the result to Panel for chaining. A non-Panel result throws ClassCastException
        // here.
        return (Panel) ButtonFactory.newButton(this, name, title);
    }

    public Panel button(String name, String title, String altText) {
        // The factory's result is ignored. The new button is fetched again by name through get,
        // which needs windowContext to be set; if the object found under path/name is not a
        // Button, the cast fails.
        ButtonFactory.newButton(this, name, title);
        ((Button) get(name)).setToolTipText(altText);
        return this;
    }

    public Panel button(String title, int iconRes) {
        return (Panel) ButtonFactory.newButton(this, title, iconRes);
    }

    public Panel button(String name, int width, int height) {
        return (Panel) ButtonFactory.newButton(this, name, new Dimension(width, height));
    }

    public Panel imageButton(String name) {
        return (Panel) ButtonFactory.newImgButton(this, name);
    }

    public Panel imageButton(String name, String path) {
        return (Panel) ButtonFactory.newImgButton(this, name, path);
    }

    public Panel imageButton(String name, String path, int width) {
        return (Panel) ButtonFactory.newImgButton(this, name, path, width);
    }

    public Panel checkbox(String name, String text, boolean selected) {
        return (Panel) CheckBoxFactory.newCheckBox(this, name, text, selected);
    }

    public Panel checkbox(String name, String text, int width, boolean selected) {
        return (Panel) CheckBoxFactory.newCheckBox(this, name, text, width, selected);
    }

    public Panel checkbox(String name, String text, int width, boolean selected, String horizontalAlignment) {
        return (Panel) CheckBoxFactory.newCheckBox(this, name, text, width, selected, horizontalAlignment);
    }
    
    public Panel checkbox(String name, String text, boolean selected, boolean autoSubscribe) {
        return (Panel) CheckBoxFactory.newCheckBox(this, name, text, selected, autoSubscribe);
    }
    
    public Panel checkbox(String name, String text, int width, boolean selected, boolean autoSubscribe) {
        return (Panel) CheckBoxFactory.newCheckBox(this, name, text, width, selected, autoSubscribe);
    }

    public Panel combo(String name, List items) {
        return (Panel) ComboBoxFactory.newCombo(this, name, items);
    }

    public Panel combo(String name, String[] items) {
        return (Panel) ComboBoxFactory.newCombo(this, name, items);
    }

    public Panel combo(String name, String[] items, int height) {
        return (Panel) ComboBoxFactory.newCombo(this, name, items, height);
    }

    public Panel field(String name) {
        return (Panel) FieldFactory.newField(this, name);
    }

    public Panel field(String name, int columns) {
        return (Panel) FieldFactory.newField(this, name, columns);
    }

    public Panel password(String name, int columns) {
        return (Panel) FieldFactory.newPasswordField(this, name, columns);
    }

    public Panel editor(String name, int width, int height) {
        return (Panel) EditorFactory.newEditor(this, name, new Dimension(width, height));
    }

    public Panel editor(String name) {
        return (Panel) EditorFactory.newEditor(this, name);
    }

    public Panel groupbox(String name, int width, int height) {
        return (Panel) LabelFactory.newGroupBox(this, name, new Dimension(width, height));
    }

    public Panel image(String name, String path) {
        return (Panel) LabelFactory.newImage(this, name, path);
    }
    
    public Panel image(String name, String pressed, String pointed) {
        return (Panel) LabelFactory.newImage(this, name, pressed, pointed);
    }

    public Panel line(int width) {
        return (Panel) LabelFactory.newLine(this, width);
    }

    public Panel listbox(String name, String[] items, int width, int height) {
        return (Panel) ComboBoxFactory.newListBox(this, name, items, new Dimension(width, height));
    }
    
    public Panel listbox(String name, String[] items, int width, int height,boolean autoSubscribe) {
        return (Panel) ComboBoxFactory.newListBox(this, name, items, new Dimension(width, height),autoSubscribe);
    }

    /**
     * menu, panel, the split methods, tabs and toolbar return the newly built container, so a
     * chain continues inside it rather than on this panel.
     */
    public Menu menu(String name) {
        return MenuFactory.newMenu(this, name);
    }

    public Panel panel(String name){
        return PanelFactory.newPanel(this,name);
    }
    
    /**
     * PanelFactory's Canvas overload adds the child through getBorderLayout(), so this method
     * throws ClassCastException once the layout is no longer a BorderLayoutManager.
     */
    public Panel panel(String name,String constraints){
        return PanelFactory.newPanel(this,name,constraints);
    }
    
    public Panel progressBar(String name, int min, int max, int width) {
        return (Panel) ProgressFactory.newProgressBar(this, name, min, max, width);
    }
    
    public Panel progressBar(String name, int width, int height) {
        return (Panel) ProgressFactory.newProgressBar(this, name, new Dimension(width,height));
    }
    
    /**
     * This method takes name before group, but the factory receives group first.
     */
    public Panel radio(String name, String group, String text,boolean selected) {
        return (Panel) CheckBoxFactory.newRadioButton(this, group, name, text,selected);
    }

    public Panel radio(String name, String text,boolean selected) {
        return (Panel) CheckBoxFactory.newRadioButton(this, name, text,selected);
    }

    public Panel radio(String name, String text, boolean selected, boolean autoDispatch) {
        return (Panel) CheckBoxFactory.newRadioButton(this, name, text, selected, autoDispatch);
    }
    
    public Panel radio(String name, boolean selected) {
        return (Panel) CheckBoxFactory.newRadioButton(this, name, selected);
    }
    
    public Split splitHorizontal(String name, int divLocation) {
        return SplitFactory.newHorizontalSplit(this, name, divLocation);
    }
    
    public Split splitHorizontal(String name) {
        return SplitFactory.newHorizontalSplit(this, name);
    }
    
    public Split splitVertical(String name) {
        return SplitFactory.newVerticalSplit(this, name);
    }
    
    public Split splitVertical(String name, int divLocation) {
        return SplitFactory.newVerticalSplit(this, name,divLocation);
    }
    
    public Panel spinner(String name, int width) {
        return (Panel) SpinnerFactory.newSpinner(this, name, width);
    }
    
    public Panel table(String name) {
        return (Panel) TableFactory.newTable(this, name);
    }
        
    public Panel table(String name,String[] columnNames) {
        return (Panel) TableFactory.newTable(this,name, columnNames);
    }
    
    public Panel table(String name,String[] columnNames,String data[][],int w,int h){
        return (Panel) TableFactory.newTable(this,name, columnNames, data,new Dimension(w,h));
    }
    public Panel table(String name,String[] columnNames,String data[][]){
        return (Panel) TableFactory.newTable(this, name,columnNames,data);
    }
    
    public Tabs tabs(String name) {
        return TabFactory.newTabs(this, name);
    }

    public Tabs tabs(String name, int width, int height) {
        return TabFactory.newTabs(this, name, width, height);
    }

    public Panel text(String name) {
        return (Panel) LabelFactory.newLabel(this, name);
    }

    public Panel text(String title, int width) {
        return (Panel) LabelFactory.newLabel(this, title, width);
    }
    
    public Toolbar toolbar(String name) {
        return ToolbarFactory.newToolbar(this, name);
    }

    public Panel textArea(String name, int width, int height) {
        return (Panel) FieldFactory.newTextArea(this, name, new Dimension(width, height));
    }

    public Panel textArea(String name) {
        return (Panel) FieldFactory.newTextArea(this, name);
    }
    
    public Toolbar toolbar(String name, int orientation) {
        return ToolbarFactory.newToolbar(this, name, orientation);
    }
    
    public Panel tree(String name) {
        return (Panel) TreeFactory.newTree(this, name);
    }
    
    public Panel tree(String name, String rootName) {
        return (Panel) TreeFactory.newTree(this, name,rootName);
    }
    
    public Panel tree(String name, Object[] userObjects){
        return (Panel) TreeFactory.newTree(this, name,userObjects);
    }
    
    public Panel tree(String name, Object[] userObjects, int width,int height){
        return (Panel) TreeFactory.newTree(this, name,userObjects,width,height);
    }
    
    /**
     * Returns null when no property was ever set or the name is absent. The unchecked cast means a
     * type mismatch shows up as ClassCastException where the caller assigns the result.
     */
    @Override
    public <T> T getProperty(String name) {
        return (T) (properties == null ? null : properties.get(name));
    }

    @Override
    public void setProperty(String name, Object property) {
        // Creates the map on first use. Setting an existing name replaces its value, and HashMap
        // accepts null names and values.
        if (properties == null) properties = new HashMap();
        properties.put(name, property);
    }

    /**
     * Does nothing: a child passed through this Object-typed overload is neither placed nor
     * recorded.
     */
    @Override
    public void addComponent(String name, Object component) {
        
    }

    public WindowContext getWindowContext() {
        return windowContext;
    }

    @Override
    public String path() {
     return path;
    }

    /**
     * If path is left null, get builds ids such as "null/ok" through string concatenation.
     */
    public void path(String path) {
        this.path = path;
    }

    public void setWindowContext(WindowContext windowContext) {
        this.windowContext = windowContext;
    }

    public Panel events(String script) {
        this.eventScript = script;
        return this;
    }

    public String events() {
        return eventScript;
    }

    /**
     * Both accessors cast the live layout, so each works only while that type is installed:
     * getBorderLayout until the layout is switched, getTabLayout after tabLayout().
     */
    public BorderLayoutManager getBorderLayout() {
        return (BorderLayoutManager) getLayout();
    }

    public TabLayoutManager getTabLayout() {
        return (TabLayoutManager) getLayout();
    }

    /**
     * For example, path "main/form" and id "ok" give "main/form/ok". If setWindowContext was never
     * called, this throws NullPointerException.
     */
    @Override
    public <T> T get(String id) {
        return windowContext.get(path + "/" + id);
    }

    /**
     * Adds 1 to the top and takes 2 from the right: insets(5, 3) gives top 4, left 5, bottom 3,
     * right 3.
     */
    public Panel insets(int h,int v) {
        setBorder(new EmptyBorder(new Insets(v+1, h, v, h-2)));
        return this;
    }
    
    /**
     * Applies the same adjustment, except that a right value below 2 is kept as given, so
     * non-negative input never yields a negative right. For example, (2, 4, 2, 1) gives top 3,
     * left 4, bottom 2, right 1, and a right of 6 becomes 4.
     */
    public Panel insets(int top,int left,int bottom, int right) {
        setBorder(new EmptyBorder(new Insets(top+1, left, bottom, right<2 ? right:right-2)));
        return this;
    }
    
}
