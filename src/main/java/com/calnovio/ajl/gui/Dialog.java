package com.calnovio.ajl.gui;

import com.calnovio.ajl.Context;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JMenuBar;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.border.EmptyBorder;
import javax.swing.filechooser.FileNameExtensionFilter;

import org.apache.log4j.Logger;

/**
 * Swing dialog that builds its form through chained widget calls and registers itself in the
 * shared "windowContexts" map, so the last registered window can end the program.
 */
public class Dialog extends JDialog implements Canvas, WindowListener {

	private Map<String, Object> properties;

	private Container contentPane;

	private Dimension size;

	boolean showMaximized;

	private WindowContext windowContext;

	private String eventScript;

	private JMenuBar menuBar;

	private Frame parent;

	private static Logger log = Logger.getLogger(Dialog.class);

	/**
	 * Code shared to all constructors.
	 */
	private void init() {
		// The result is not kept; windowContext stays null unless setWindowContext is called
		// during this construction, and the registration below stores whatever it holds.
		new WindowContext(this);
		addWindowListener(this);
		contentPane = getContentPane();
		contentPane.setLayout(new BorderLayoutManager(contentPane));
		// Packing here gives an initial layout; visible() packs again and then restores any
		// requested size.
		pack();
		// The registry is shared by all windows and is created by whichever window is constructed
		// first.
		Map windowList = (Map)Context.get("windowContexts");
		if (windowList == null) {
			windowList = new HashMap();
			Context.putEnv("windowContexts", windowList);
		}
		// The key is the title, or the name when it has none; a second window with the same
		// key replaces the first entry. dispose() recomputes the key, so changing the title after
		// construction leaves this entry behind.
		windowList.put(getTitle().isEmpty() ? getName() : getTitle(), windowContext);
	}

	public Dialog() {
		// The cast picks the String/String/Dimension constructor; bare nulls would also match the
		// Frame and Window overloads and not compile.
		this(null, null, (Dimension)null);
	}

	/**
	 * Creates a dialog with the given name and title.
	 *
	 * @param name The identifier for the application window.
	 * @param title The title of the window
	 */
	public Dialog(String name, String title) {
		this(name, title, null);
	}

	public Dialog(Frame parent, String name, String title) {
		this(parent, name, title, null);
	}

	public Dialog(java.awt.Window parent, String name, String title) {
		this(parent, name, title, null);
	}

	/**
	 * Constructors without an owner go through the String/String/Dimension one and give a
	 * non-modal dialog; only those taking a parent make it modal.
	 */
	public Dialog(int width, int height) {
		this(null, null, new Dimension(width, height));
	}

	public Dialog(String name, int width, int height) {
		// The name doubles as the title.
		this(name, name, new Dimension(width, height));
	}

	/**
	 * Creates a dialog with the given name, title, and size.
	 *
	 * @param name The identifier for the application window.
	 * @param title The title of the window
	 * @param size The desired window size.
	 */
	public Dialog(String name, String title, Dimension size) {
		setName(name);
		if (title != null)
			setTitle(title);
		if (size != null) {
			// Kept so visible() can reapply it after pack(), which would otherwise resize the
			// dialog to its preferred size.
			this.size = size;
			setSize(size);
		}
		init();
	}

	public Dialog(String name, String title, int width, int height) {
		this(name, title, new Dimension(width, height));
	}

	/**
	 * Creates a modal dialog with the given parent, name, title, and size.
	 *
	 * @param parent The owner of the dialog.
	 * @param name The identifier for the application window.
	 * @param title The title of the window
	 * @param size The desired window size.
	 */
	public Dialog(Frame parent, String name, String title, Dimension size) {
		// Modal to the owner frame, so setVisible(true) blocks until the dialog is hidden.
		super(parent, true);
		setName(name);
		if (title != null)
			setTitle(title);
		if (size != null) {
			this.size = size;
			setSize(this.size);
		}
		// Only Frame owners are stored, so visible() positions only those dialogs relative to
		// their owner; a Window owner is not used for placement.
		this.parent = parent;
		init();
	}

	public Dialog(java.awt.Window parent, String name, String title, Dimension size) {
		// The title goes to the superclass here and is set again below only when non-null.
		super(parent, title, Dialog.ModalityType.APPLICATION_MODAL);
		setName(name);
		if (title != null)
			setTitle(title);
		if (size != null) {
			this.size = size;
			setSize(this.size);
		}
		init();
	}

	public Dialog(Frame parent, String name, String title, int width, int height) {
		super(parent, true);
		setName(name);
		if (title != null)
			setTitle(title);
		// This overload always stores and applies the size, whatever the width and height.
		size = new Dimension(width, height);
		setSize(size);
		this.parent = parent;
		init();
	}

	/**
	 * Both accessors cast the content pane's layout; each throws ClassCastException while the
	 * other layout type is installed.
	 */
	public BorderLayoutManager getBorderLayout() {
		return (BorderLayoutManager)contentPane.getLayout();
	}

	public TabLayoutManager getTabLayout() {
		return (TabLayoutManager)contentPane.getLayout();
	}

	/**
	 * Sets the layout manager for the dialog to the TabLayoutManager.
	 * @return the dialog.
	 */
	public Dialog tabLayout() {
		// Switching to the tab layout also makes the window non-resizable.
		if (!(contentPane.getLayout() instanceof TabLayoutManager)) {
			setResizable(false);
			contentPane.setLayout(new TabLayoutManager(contentPane));
		}
		return this;
	}

	/**
	 * North positions a widget at the north/top of the application window.
	 * @param widget The widget to place at the north/top of the window.
	 */
	public void north(Component widget) {
		// JDialog forwards add() to the content pane, so the position string reaches the
		// BorderLayoutManager; it only applies while that layout is installed.
		add(widget, "North");
	}

	/**
	 * Center positions a widget at the center position of the application window.
	 * @param widget The widget to place at the center position of the window.
	 */
	public void center(Component widget) {
		add(widget,"Center");
	}

	/**
	 * South positions a widget at the south/bottom of the application window.
	 * @param widget The widget to place at the south/bottom of the window.
	 */
	public void south(Component widget) {
		add(widget,"South");
	}

	/**
	 * These chained layout calls need tabLayout() first, or the cast throws ClassCastException.
	 * Each returns this dialog for chaining.
	 */
	public Dialog setTab() {
		((TabLayoutManager)contentPane.getLayout()).setTab();
		return this;
	}

	public Dialog tab(int tabPosition) {
		((TabLayoutManager)contentPane.getLayout()).tab(tabPosition);
		return this;
	}

	public Dialog center() {
		((TabLayoutManager)contentPane.getLayout()).center();
		return this;
	}

	public Dialog centerGroup() {
		((TabLayoutManager)contentPane.getLayout()).centerGroup();
		return this;
	}

	public Dialog centerDone() {
		((TabLayoutManager)contentPane.getLayout()).centerDone();
		return this;
	}

	public Dialog nextRow() {
		((TabLayoutManager)contentPane.getLayout()).nextRow();
		return this;
	}

	public Dialog baseline() {
		((TabLayoutManager)contentPane.getLayout()).baseline();
		return this;
	}

	public Dialog baseline(Object component) {
		((TabLayoutManager)contentPane.getLayout()).baseline(component);
		return this;
	}

	public Dialog baseline(Object component, String topConstraint) {
		((TabLayoutManager)contentPane.getLayout()).baseline(component, topConstraint);
		return this;
	}

	public Dialog baseline(Object component, String topConstraint, String leftConstraint) {
		((TabLayoutManager)contentPane.getLayout()).baseline(component, topConstraint, leftConstraint);
		return this;
	}

	public Dialog vspace(int units) {
		((TabLayoutManager)contentPane.getLayout()).vspace(units);
		return this;
	}

	public Dialog space(int units) {
		((TabLayoutManager)contentPane.getLayout()).space(units);
		return this;
	}

	public Dialog button(String name, String label) {
		// Each widget method casts the factory's result back to Dialog, so the factory has to
		// return this same container.
		return (Dialog)ButtonFactory.newButton(this, name, label);
	}

	public Dialog button(String name, String label, String image) {
		ButtonFactory.newButton(this, name, label);
		((Button) get(name)).setIcon(new ImageIcon(image));
		return this;
	}

	public Dialog button(String name, int width) {
		return (Dialog)ButtonFactory.newButton(this, name, width);
	}

	public Dialog imageButton(String name) {
		return (Dialog)ButtonFactory.newImgButton(this, name);
	}

	public Dialog imageButton(String name, String image) {
		return (Dialog)ButtonFactory.newImgButton(this, name, image);
	}

	public Dialog imageButton(String name, String image, int width) {
		return (Dialog)ButtonFactory.newImgButton(this, name, image, width);
	}

	public Dialog button(String name, int width, int height) {
		return (Dialog)ButtonFactory.newButton(this, name, new Dimension(width, height));
	}

	public Dialog checkbox(String var, String label, boolean selected) {
		return (Dialog)CheckBoxFactory.newCheckBox(this, var, label, selected);
	}

	public Dialog checkbox(String var, String label, int width, boolean selected) {
		return (Dialog)CheckBoxFactory.newCheckBox(this, var, label, width, selected);
	}

	public Dialog checkbox(String var, String label, boolean selected, boolean autoSubscribe) {
		return (Dialog)CheckBoxFactory.newCheckBox(this, var, label, selected, autoSubscribe);
	}

	public Dialog checkbox(String var, String label, int width, boolean selected, boolean autoSubscribe) {
		return (Dialog)CheckBoxFactory.newCheckBox(this, var, label, width, selected, autoSubscribe);
	}

	public Dialog combo(String name, List entries) {
		return (Dialog)ComboBoxFactory.newCombo(this, name, entries);
	}

	public Dialog combo(String name, String[] entries) {
		return (Dialog)ComboBoxFactory.newCombo(this, name, entries);
	}

	public Dialog combo(String name, String[] entries, int width) {
		return (Dialog)ComboBoxFactory.newCombo(this, name, entries, width);
	}

	public Dialog editor(String name, int width, int height) {
		return (Dialog)EditorFactory.newEditor(this, name, new Dimension(width, height));
	}

	public Dialog editor(String name) {
		return (Dialog)EditorFactory.newEditor(this, name);
	}

	public Dialog field(String name) {
		return (Dialog)FieldFactory.newField(this, name);
	}

	public Dialog field(String name, int width) {
		return (Dialog)FieldFactory.newField(this, name, width);
	}

	public Dialog password(String name, int width) {
		return (Dialog)FieldFactory.newPasswordField(this, name, width);
	}

	/**
	 * Draws a group box container in the application window.
	 * @param width The requested width of the group box.
	 * @param height The requested height of the group box.
	 */
	public Dialog groupbox(String name, int width, int height) {
		return (Dialog)LabelFactory.newGroupBox(this, name, new Dimension(width, height));
	}

	public Dialog image(String var, String filename) {
		return (Dialog)LabelFactory.newImage(this, var, filename);
	}

	/**
	 * Draws a line in the application window.
	 */
	public Dialog line(int width) {
		return (Dialog)LabelFactory.newLine(this, width);
	}

	public Dialog listbox(String name, String[] entries, int width, int height) {
		return (Dialog)ComboBoxFactory.newListBox(this, name, entries, new Dimension(width, height));
	}

	public Dialog listbox(String name, String[] entries, int width, int height, boolean autoSubscribe) {
		return (Dialog)ComboBoxFactory.newListBox(this, name, entries, new Dimension(width, height), autoSubscribe);
	}

	public Menu menu(String title) {
		if (getJMenuBar() == null) {
			// The menu bar is created on the first menu() call; later menus are appended to it.
			menuBar = new JMenuBar();
			this.setJMenuBar(menuBar);
			menuBar.setMargin(new Insets(100, 100, 100, 100));
		}
		Menu menu = MenuFactory.newMenu(this, title);
		menu.setMargin(new Insets(100, 100, 100, 100));
		menuBar.add(menu);
		return menu;
	}

	/**
	 * Creates a panel with the given name in the application window.
	 * @param name The name of the panel.
	 */
	public Panel panel(String name) {
		return PanelFactory.newPanel(this, name);
	}

	public Panel panel(String name, String constraints) {
		return PanelFactory.newPanel(this, name, constraints);
	}

	public Dialog progressBar(String name, int minimum, int maximum, int value) {
		ProgressFactory.newProgressBar(this, name, minimum, maximum, new ProgressBar().getPreferredSize().width);
		((ProgressBar) get(name)).setValue(value);
		return this;
	}

	/**
	 * Draws a slider in the application window.
	 * @param width The requested width of the slider.
	 */
	public Dialog slider(String name, int minimum, int maximum, int start, int width) {
		SliderFactory.newSlider(this, name, JSlider.HORIZONTAL, minimum, maximum, width);
		((Slider) get(name)).setValue(start);
		return this;
	}

	public Split splitHorizontal(String name) {
		return SplitFactory.newHorizontalSplit(this, name);
	}

	public Split splitVertical(String name) {
		return SplitFactory.newVerticalSplit(this, name);
	}

	public Split splitVertical(String name, int divLocation) {
		return SplitFactory.newVerticalSplit(this, name, divLocation);
	}

	public Dialog spinner(String var, int width) {
		return (Dialog)SpinnerFactory.newSpinner(this, var, width);
	}

	/**
	 * Draws a table container in the application window.
	 * @param name The variable name to associate with this component.
	 */
	public Dialog table(String name) {
		return (Dialog)TableFactory.newTable(this, name);
	}

	/**
	 * Draws a table container in the application window.
	 * @param name The variable name to associate with this component.
	 * @param columns The column names of the table.
	 */
	public Dialog table(String name, String[] columns) {
		return (Dialog)TableFactory.newTable(this, name, columns);
	}

	/**
	 * Draws a table container in the application window.
	 * @param name The variable name to associate with this component.
	 * @param columns The column names of the table.
	 * @param width The requested width of the table.
	 * @param height The requested height of the table.
	 */
	public Dialog table(String name, String[] columns, int width, int height) {
		return (Dialog)TableFactory.newTable(this, name, columns, new Dimension(width, height));
	}

	/**
	 * Draws a table container in the application window.
	 * @param name The variable name to associate with this component.
	 * @param columns The column names of the table.
	 * @param rows The initial rows of the table.
	 * @param width The requested width of the table.
	 * @param height The requested height of the table.
	 */
	public Dialog table(String name, String[] columns, String[][] rows, int width, int height) {
		return (Dialog)TableFactory.newTable(this, name, columns, rows, new Dimension(width, height));
	}

	/**
	 * Draws a table container in the application window.
	 * @param name The variable name to associate with this component.
	 * @param columns The column names of the table.
	 * @param rows The initial rows of the table.
	 */
	public Dialog table(String name, String[] columns, String[][] rows) {
		return (Dialog)TableFactory.newTable(this, name, columns, rows);
	}

	/**
	 * Draws a tab container in the application window.
	 * @param name The identifier for the tab component.
	 */
	public Tabs tabs(String name) {
		return TabFactory.newTabs(this, name);
	}

	/**
	 * Draws a tab container in the application window.
	 * @param name The identifier for the tab component.
	 * @param attachDispatcher Whether choosing a tab runs the events script.
	 */
	public Tabs tabs(String name, boolean attachDispatcher) {
		return TabFactory.newTabs(this, name, attachDispatcher);
	}

	/**
	 * Draws a label within the application window.
	 * @param name The name of the label.
	 */
	public Dialog text(String name) {
		return (Dialog)LabelFactory.newLabel(this, name);
	}

	public Dialog text(String name, int width) {
		return (Dialog)LabelFactory.newLabel(this, name, width);
	}

	public Dialog text(String name, int width, int alignment) {
		return (Dialog)LabelFactory.newLabel(this, name, width, alignment);
	}

	public Dialog textArea(String name, int width, int height) {
		return (Dialog)FieldFactory.newTextArea(this, name, new Dimension(width, height));
	}

	/**
	 * Creates a toolbar for the form.
	 * @param name The name of the toolbar
	 */
	public Toolbar toolbar(String name) {
		Toolbar toolBar = ToolbarFactory.newToolbar(this, name);
		toolBar.setFloatable(true);
		return toolBar;
	}

	/**
	 * Creates a toolbar for the form.
	 * @param name The name of the toolbar
	 */
	public Toolbar toolbar(String name, int orientation) {
		return ToolbarFactory.newToolbar(this, name, orientation);
	}

	public Dialog tree(String name) {
		return (Dialog)TreeFactory.newTree(this, name);
	}

	public Dialog tree(String name, String rootLabel) {
		return (Dialog)TreeFactory.newTree(this, name, rootLabel);
	}

	public Dialog tree(String name, Object[] children) {
		return (Dialog)TreeFactory.newTree(this, name, children);
	}

	public Dialog tree(String name, Object[] children, int width, int height) {
		return (Dialog)TreeFactory.newTree(this, name, children, width, height);
	}

	public Dialog statusBar(String name, String value) {
		StatusBarFactory.newStatusBar(this, name, value);
		return this;
	}

	/**
	 * Pack the application window and displays the generated form.
	 */
	public void visible() {
		// pack() sizes to the preferred layout; the size given at construction is then reapplied
		// over it.
		pack();
		if (size != null)
			setSize(size);
		if (parent != null)
			setLocationRelativeTo(parent);
		// For modal dialogs this call returns only after the dialog is hidden.
		setVisible(true);
	}

	public String popupQuestion(String prompt) {
		// The prompt is both the message and the window title. Returns null when cancelled.
		return JOptionPane.showInputDialog(this, prompt, prompt, JOptionPane.QUESTION_MESSAGE);
	}

	public String popupQuestion(String prompt, String title) {
		// JOptionPane takes the message before the title, so title is shown as the message and
		// prompt in the title bar.
		return JOptionPane.showInputDialog(this, title, prompt, JOptionPane.QUESTION_MESSAGE);
	}

	public String popupQuestion(String prompt, String title, String defaultValue) {
		// defaultValue fills the input field; with no selection values the result is the typed
		// text, or null on cancel.
		return (String)JOptionPane.showInputDialog(this, title, prompt, JOptionPane.QUESTION_MESSAGE, null, null, defaultValue);
	}

	public String popupQuestion(String prompt, String title, String defaultValue, String unused) {
		// The fourth argument is ignored.
		return (String)JOptionPane.showInputDialog(this, title, prompt, JOptionPane.QUESTION_MESSAGE, null, null, defaultValue);
	}

	public void popupMessage(String msg) {
		JOptionPane.showMessageDialog(this, msg);

	}

	public void popupMessage(String msg, String title) {
		// As with popupQuestion, title is shown as the message text and msg in the title bar.
		JOptionPane.showMessageDialog(this, title, msg, JOptionPane.INFORMATION_MESSAGE);
	}

	public boolean popupConfirm(String description) {
		return OptionPaneHacks.popupConfirm(this, "Confirm", description);
	}

	public boolean popupConfirm(String title, String description) {
		return OptionPaneHacks.popupConfirm(this, title, description);
	}

	/**
	 * Hides the dialog, which can be displayed later using the visible()
	 * method.
	 */
	public void invisible() {
		setVisible(false);
	}

	/**
	 * Returns null until setProperty has been called; the unchecked cast means a wrong expected
	 * type fails at the caller's assignment.
	 */
	public <T> T getProperty(String name) {
		if (properties == null)
			return null;
		return (T)properties.get(name);
	}

	public void setProperty(String name, Object value) {
		if (properties == null)
			properties = new HashMap();
		properties.put(name, value);
	}

	public void addComponent(String var, Component c) {
		((LayoutMgr)contentPane.getLayout()).addComponent(var, c);
	}

	public void setWindowContext(WindowContext wc) {
		windowContext = wc;
	}

	public WindowContext getWindowContext() {
		return windowContext;
	}

	public String path() {
		return "";
	}

	public void path(String path) {
	}

	public String events() {
		return eventScript;
	}

	public Dialog events(String script) {
		eventScript = script;
		return this;
	}

	/**
	 * Names are resolved from the window context's root, e.g. get("ok") looks up "/ok". Requires
	 * windowContext to be set.
	 */
	public <T> T get(String name) {
		return windowContext.get("/" + name);
	}

	/**
	 * Ends the JVM when the registry is absent or holds a single entry, which is taken to be this
	 * window; otherwise unregisters and disposes.
	 */
	public void disposeOrExit(int exitCode) {
		log.trace("in dispose or exit");
		Map windowList = (Map)Context.get("windowContexts");
		if (windowList == null || windowList.size() == 1) {
			log.trace("exiting...");
			System.exit(exitCode);
		} else {
			log.trace("removing : " + (getTitle().isEmpty() ? getName() : getTitle()) + " from windowContext scope");
			windowList.remove(getTitle().isEmpty() ? getName() : getTitle());
			log.trace("new window list size: " + windowList.size());
			log.trace("calling dispose...");
			// super.dispose() bypasses the overridden dispose(), which would attempt the removal
			// again.
			super.dispose();
		}
	}

	/**
	 * Removes by the current title or name, so another window's entry under the same key is
	 * removed too, and an entry registered under an older title stays.
	 */
	public void dispose() {
		Map windowList = (Map)Context.get("windowContexts");
		if (windowList != null) {
			log.trace("removing : " + (getTitle().isEmpty() ? getName() : getTitle()) + " from windowContext scope");
			windowList.remove(getTitle().isEmpty() ? getName() : getTitle());
			log.trace("new window list size: " + windowList.size());
		}
		super.dispose();
	}

	/* (non-Javadoc)
	 * @see java.awt.event.WindowListener#windowActivated(java.awt.event.WindowEvent)
	 */
	public void windowActivated(WindowEvent e) {
	}

	/* (non-Javadoc)
	 * @see java.awt.event.WindowListener#windowClosed(java.awt.event.WindowEvent)
	 */
	public void windowClosed(WindowEvent e) {
	}

	/* (non-Javadoc)
	 * @see java.awt.event.WindowListener#windowClosing(java.awt.event.WindowEvent)
	 */
	public void windowClosing(WindowEvent e) {
	}

	/* (non-Javadoc)
	 * @see java.awt.event.WindowListener#windowDeactivated(java.awt.event.WindowEvent)
	 */
	public void windowDeactivated(WindowEvent e) {
	}

	/* (non-Javadoc)
	 * @see java.awt.event.WindowListener#windowDeiconified(java.awt.event.WindowEvent)
	 */
	public void windowDeiconified(WindowEvent e) {
	}

	/* (non-Javadoc)
	 * @see java.awt.event.WindowListener#windowIconified(java.awt.event.WindowEvent)
	 */
	public void windowIconified(WindowEvent e) {
	}

	/* (non-Javadoc)
	 * @see java.awt.event.WindowListener#windowOpened(java.awt.event.WindowEvent)
	 */
	public void windowOpened(WindowEvent e) {
	}

	public void setDefaultButton(Button button) {
		getRootPane().setDefaultButton(button);
	}

	/**
	 * Uneven border: insets(10, 10) gives top 11, left 10, bottom 10, right 8. The cast relies on
	 * the content pane being a JPanel, as JRootPane's default one is.
	 */
	public Dialog insets(int margin, int marginHeight) {
		((JPanel)contentPane).setBorder(new EmptyBorder(new Insets(marginHeight + 1, margin, marginHeight, margin - 2)));
		return this;
	}

	public int getCharWidth() {
		// Width of 'W' in the dialog font, used as a wide-character unit for sizing.
		return getFontMetrics(getFont()).charWidth('W');
	}

	public int getStringWidth(String value) {
		return getFontMetrics(getFont()).stringWidth(value);
	}

	public Dialog setDefaultButton(String buttonVar) {
		// The variable is resolved like get(), as "/" + buttonVar; a null lookup clears the
		// default button.
		getRootPane().setDefaultButton((JButton)get(buttonVar));
		return this;
	}

	public String openFile() {
		return openFile(null, null, null);
	}

	public String openFile(String title, String description, String...extensions) {
		JFileChooser chooser = new JFileChooser();
		if (description != null)
			chooser.setFileFilter(new FileNameExtensionFilter(description, extensions));
		// Returns null on cancel or error.
		int result = chooser.showOpenDialog(this);
		if (result == JFileChooser.APPROVE_OPTION) {
			return chooser.getSelectedFile().getAbsolutePath();
		}
		return null;
	}

	public File[] openFiles() {
		return openFiles(null, null, null);
	}

	public File[] openFiles(String title, String description, String... extensions) {
		JFileChooser chooser = new JFileChooser();
		chooser.setMultiSelectionEnabled(true);
		if (description != null)
			chooser.setFileFilter(new FileNameExtensionFilter(description, extensions));
		int result = chooser.showOpenDialog(this);
		if (result == JFileChooser.APPROVE_OPTION) {
			File[] files = chooser.getSelectedFiles();
			// An approved but empty selection is treated like a cancel.
			if (files.length == 0) {
				return null;
			}
			return files;
		}
		return null;
	}

	public String saveFile(String title, String description, String... extensions) {
		JFileChooser chooser = new JFileChooser();
		// Unlike the open dialogs, a filter is always built from description and extensions.
		chooser.setFileFilter(new FileNameExtensionFilter(description, extensions));
		int result = chooser.showSaveDialog(this);
		if (result == JFileChooser.APPROVE_OPTION) {
			return chooser.getSelectedFile().getAbsolutePath();
		}
		return null;
	}

	public static void main(String[] args) {
		GUIUtils.setNativeLookAndFeel();
		// Demo: builds a sample import form and shows it.
		Dialog dlg = new Dialog(null, "importCSVDialog", "Import CSV File");
		WindowContext wc = dlg.getWindowContext();
		dlg.events("importCSVEvents");
		dlg.insets(10, 10);
		Tabs tabs = dlg.tabs("tabs");
		Panel source = tabs.tab("Source");
		source.tabLayout();
		source.insets(10, 10);
		// The baseline() calls below receive group boxes created earlier in this chain, fetched
		// from the window context by path.
		source.groupbox("Filename", 300, 70)
			  .space(5).nextRow()
		      .vspace(20)
		      .space(15).field("fileName", 235).setTab()
		      .vspace(18).imageButton("openFile", "images/folder.gif")
		      .nextRow()
		      .baseline(wc.get("/tabs/Source/gbFilename"), "South")
		      .groupbox("Fields", 300, 125)
		      .nextRow()
		      .vspace(17)
		      .tab(1).text("Separator", 90).field("fieldSep", 35).setTab()
		      .nextRow()
		      .tab(1).text("Enclosed By", 100).tab(2).field("enclosedBy", 35)
		      .nextRow()
		      .tab(1).text("Escaped By", 100).tab(2).field("escapedBy", 35)
		      .nextRow()
		      .baseline(wc.get("/tabs/Source/gbFields"), "South")
		      .groupbox("Lines", 300, 95)
		      .nextRow()
		      .vspace(17)
		      .tab(1).text("Separator", 100).tab(2).field("lineSep", 35)
		      .nextRow()
		      .tab(1).text("Header Lines", 100).tab(2).field("ignore", 35)
		      .nextRow()
		      .space(38).vspace(30)
		      .button("Import", 110).space(5).button("Cancel", 110);
		dlg.visible();
	}

	public Dialog icon(String image) {
		// Any failure while loading the icon is swallowed and the current icon stays; the method
		// always returns this.
		try {
			setIconImage(new ImageIcon(image).getImage());
		} catch (Throwable t) {
		}
		return this;
	}

}
