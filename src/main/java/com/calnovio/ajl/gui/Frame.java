package com.calnovio.ajl.gui;

import com.calnovio.ajl.Context;
import com.calnovio.ajl.HashObject;
import com.calnovio.ajl.ScriptHelper;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenuBar;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;
import javax.swing.filechooser.FileFilter;
import javax.swing.filechooser.FileNameExtensionFilter;

import org.apache.log4j.Logger;

public class Frame extends JFrame implements FrameCanvas, WindowListener {
	Map<String, Object> props;
	
	Container contentPane;
	Dimension size;
	boolean showMaximized;
	
	WindowContext windowContext;
	
	private String events;
	private JMenuBar menuBar;
	
	private Insets menuBarInsets;
	private Insets menuInsets;
	private Insets toolbarInsets;
	private Insets toolbarButtonInsets;
	private Insets tabInsets;

	private void init() {
		// The created context is not kept here; windowContext is assigned only through
		// setWindowContext.
		new WindowContext(this);
		addWindowListener(this);
		// DISPOSE_ON_CLOSE makes the [x] button end in the overridden dispose(), which unregisters
		// this window but never exits the JVM; only disposeOrExit can exit.
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		GUIUtils.setNativeLookAndFeel();
		SwingUtilities.updateComponentTreeUI(this);
		contentPane = super.getContentPane();
		contentPane.setLayout(new BorderLayoutManager(contentPane));
		// pack() throws away any size set by the constructor. That is why the size field is kept
		// and re-applied in visible().
		pack();
		// All frames share one registry kept in Context under "windowContexts". It is keyed by
		// title, or by name when it has none. A later frame with the same key replaces the
		// earlier entry, and disposeOrExit counts the entries.
		@SuppressWarnings("unchecked")
		Map<String, WindowContext> m = (Map<String, WindowContext>)Context.get("windowContexts");
		if (m == null) {
			m = new HashMap<String, WindowContext>();
			Context.putEnv("windowContexts", m);
		}
		m.put(getTitle().isEmpty() ? getName() : getTitle(), windowContext);
	}
	
	public Frame() {
		this(null, null, (Dimension)null);
	}
	
	public Frame(String name, String title) {
		this(name, title, (Dimension)null);
	}
	
	public Frame(int width, int height) {
		this(null, null, new Dimension(width, height));
	}
	
	public Frame(String name, int width, int height) {
		this(name, name, new Dimension(width, height));
	}
	
	public Frame(String name, String title, Dimension size) {
		setName(name);
		if (title != null)
			setTitle(title);
		if (size != null) {
			this.size = size;
			setSize(size);
		}
		init();
	}

	public Frame(String name, String title, int width, int height) {
		this(name, title, new Dimension(width, height));
	}
	
	/**
	 * The cast holds only while the BorderLayoutManager set in init is active; after tabLayout()
	 * it throws ClassCastException.
	 */
	public BorderLayoutManager getBorderLayout() {
		return (BorderLayoutManager)contentPane.getLayout();
	}
	
	public TabLayoutManager getTabLayout() {
		return (TabLayoutManager)contentPane.getLayout();
	}
	
	/**
	 * Swaps the content pane to a TabLayoutManager and locks the frame size. The tab-layout
	 * methods below cast to that manager and throw ClassCastException if this was never called.
	 */
	public Frame tabLayout() {
		if (!(contentPane.getLayout() instanceof TabLayoutManager)) {
			setResizable(false);
			contentPane.setLayout(new TabLayoutManager(contentPane));
		}
		return this;
	}
	
	/**
	 * adds a component to the top of the frame
	 * @param c
	 */
	public void north(Component c) {
		// JFrame.add forwards to the content pane, so "North"/"Center"/"South" are read by
		// whatever layout manager is current there.
		add(c, "North");
	}
	
	/**
	 * adds a component to the center of the frame
	 * @param c
	 */
	public void center(Component c) {
		add(c, "Center");
	}
	
	/**
	 * adds a component to the bottom of the frame
	 * @param c
	 */
	public void south(Component c) {
		add(c, "South");
	}
	
	/**
	 * causes the mgr to use the current position as the anchor
	 * @return
	 */
	public Frame setTab() {
		((TabLayoutManager)contentPane.getLayout()).setTab();
		return this;
	}
	
	/**
	 * goto the specified column - if 0 or 1 then the anchor is the tab column
	 * if 2 or greater anchor is column 1
 	 * @param tabNo
	 * @return
	 */
	public Frame tab(int tabNo) {
		((TabLayoutManager)contentPane.getLayout()).tab(tabNo);
		return this;
	}
	
	/**
	 * cause the layout manager to set component insets so controls will be centered 
	 * and modifies the row height to be the height of the tallest control on the same row
	 * @return
	 */
	public Frame center() {
		((TabLayoutManager)contentPane.getLayout()).center();
		return this;
	}
	
	/**
	 * same is center except that it centers a group of components, does not modify row height.
	 * @return
	 */
	public Frame centerGroup() {
		((TabLayoutManager)contentPane.getLayout()).centerGroup();
		return this;
	}
	
	/** 
	 * called when finished with a group to center
	 * @return
	 */
	public Frame centerDone() {
		((TabLayoutManager)contentPane.getLayout()).centerDone();
		return this;
	}
	
	/**
	 * moves mgr to next row using the tab anchor and adds an appropriate vspace 
	 * @return
	 */
	public Frame nextRow() {
		((TabLayoutManager)contentPane.getLayout()).nextRow();
		return this;
	}
	
	/**
	 * aligns the components to yhe same baseline
	 * @return
	 */
	public Frame baseline() {
		((TabLayoutManager)contentPane.getLayout()).baseline();
		return this;
	}
	
	/**
	 * offset any componets in this row to align baseline with label
	 * @param label
	 * @return
	 */
	public Frame baseline(Component label) {
		((TabLayoutManager)contentPane.getLayout()).baseline(label);
		return this;
	}

	public Frame vspace(int vspace) {
		((TabLayoutManager)contentPane.getLayout()).vspace(vspace);
		return this;
	}
	
	public Frame space(int hspace) {
		((TabLayoutManager)contentPane.getLayout()).space(hspace);
		return this;
	}
	
	
	public Frame button(String name, String title) {
		return (Frame)ButtonFactory.newButton(this, name, title);
	}

	/**
	 * events are firred when the button is pressed
	 * @param name
	 * @param title
	 * @param events
	 * @return
	 */
	public Frame button(String name, String title, String events) {
		ButtonFactory.newButton(this, name, title);
		((Button) get(name)).events(events);
		return this;
	}

	/**
	 * button name and size
	 * @param name
	 * @param width
	 * @return
	 */
	public Frame button(String name, int width) {
		return (Frame)ButtonFactory.newButton(this, name, width);		
	}
	
	public Frame button(String name, int width, int height) {
		return (Frame)ButtonFactory.newButton(this, name, new Dimension(width, height));		
	}
	
	public Frame imageButton(String name) {
		return (Frame)ButtonFactory.newImgButton(this, name);		
	}
	
	/**
	 * anchored to a tab
	 * @param name
	 * @param image
	 * @return
	 */
	public Frame imageButton(String name, String image) {
		return (Frame)ButtonFactory.newImgButton(this, name, image);				
	}

	/**
	 * of the given width
	 * @param name
	 * @param image
	 * @param width
	 * @return
	 */
	public Frame imageButton(String name, String image, int width) {
		return (Frame)ButtonFactory.newImgButton(this, name, image, width);						
	}
	
	public Frame checkbox(String name, String title, boolean initialValue) {
		return (Frame)CheckBoxFactory.newCheckBox(this, name, title, initialValue);						
	}
	
	public Frame checkbox(String name, String title, int width, boolean initialValue) {
		return (Frame)CheckBoxFactory.newCheckBox(this, name, title, width, initialValue);								
	}

	public Frame checkbox(String name, String title, boolean initialValue, boolean autoSubscribe) {
		return (Frame)CheckBoxFactory.newCheckBox(this, name, title, initialValue, autoSubscribe);								
	}
	
	public Frame checkbox(String name, String title, int width, boolean initialValue, boolean autoSubscribe) {
		return (Frame)CheckBoxFactory.newCheckBox(this, name, title, width, initialValue, autoSubscribe);								
	}
	
	/**
	 * events are fired when selection changes events can retrieve the value using: script=selectedValue
	 * @param name
	 * @return
	 */
	public Frame combo(String name) {
		return (Frame)ComboBoxFactory.newCombo(this, name);										
	}
	
	public Frame combo(String name, List list) {
		return (Frame)ComboBoxFactory.newCombo(this, name, list);										
	}
	
	public Frame combo(String name, String[] values) {
		return (Frame)ComboBoxFactory.newCombo(this, name, values);										
	}

	/**
	 * preferred width 
	 * @param name
	 * @return
	 */
	public Frame combo(String name, String[] values, int width) {
		return (Frame)ComboBoxFactory.newCombo(this, name, values, width);										
	}

	/**
	 * @param name
	 * @param width
	 * @param height
	 * @return
	 */
	public Frame editor(String name, int width, int height) {
		return (Frame)EditorFactory.newEditor(this, name, new Dimension(width, height));															
	}

	public Frame editor(String name) {
		return (Frame)EditorFactory.newEditor(this, name);															
	}
	
	/**
	 * anchored to tab
	 * @param name
	 * @return
	 */
	public Frame field(String name) {
		return (Frame)FieldFactory.newField(this, name);																	
	}

	/**
	 * anchored to tab
	 * @param name
	 * @param width
	 * @return
	 */
	public Frame field(String name, int width) {
		return (Frame)FieldFactory.newField(this, name, width);																			
	}
	
	/**
	 * 
	 * @param title
	 * @param width
	 * @return
	 */
	public Frame password(String title, int width) {
		return (Frame)FieldFactory.newPasswordField(this, title, width);																					
	}

	/**
	 * anchored to tab
	 * @param name
	 * @param width
	 * @param height
	 * @return
	 */
	public Frame groupbox(String name, int width, int height) {
		return (Frame)LabelFactory.newGroupBox(this, name, new Dimension(width, height));																							
	}

	/**
	 * anchored to tab
	 * @param name
	 * @param imgName
	 * @return
	 */
	public Frame image(String name, String imgName) {
		return (Frame)LabelFactory.newImage(this, name, imgName);																											
	}
	
	/**
	 * anchored to tab 
	 * @param width
	 * @return
	 */
	public Frame line(int width) {
		return (Frame)LabelFactory.newLine(this, width);																													
	}

	/**
	 * @param name
	 * @param values
	 * @param width
	 * @param height
	 * @return
	 */
	public Frame listbox(String name, String[] values, int width, int height) {
		return (Frame)ComboBoxFactory.newListBox(this, name, values, new Dimension(width, height));																															
	}

	/**
	 * The menu bar is created on the first call, so setMenuBarInsets only takes effect if called
	 * before the first menu(). setMenuInsets applies only to menus created after it. Bar and menus
	 * are made non-focusable, so focus stays on the window's controls.
	 */
	public Menu menu(String label) {
		if (getJMenuBar() == null) {
			menuBar = new JMenuBar();
			setJMenuBar(menuBar);
			if (menuBarInsets != null)
				menuBar.setMargin(menuBarInsets);
			menuBar.setFocusable(false);
		}
		Menu m = MenuFactory.newMenu(this, label);
		m.setFocusable(false);
		if (menuInsets != null)
			m.setMargin(menuInsets);
		menuBar.add(m);
		return m;
	}
	
	public Panel panel(String name) {
		return PanelFactory.newPanel(this, name);																																			
	}
	
	/**
	 * anchored to tab
	 * @param name
	 * @param minV
	 * @param maxV
	 * @param curV
	 * @param width
	 * @return
	 */
	public Frame slider(String name, int minV, int maxV, int curV, int width) {
		SliderFactory.newSlider(this, name, JSlider.HORIZONTAL, minV, maxV, width);
		((Slider) get(name)).setValue(curV);
		return this;
	}
	
	/**
	 * anchored to tab
	 * @param name
	 * @return
	 */
	public Split splitHorizontal(String name) {
		return SplitFactory.newHorizontalSplit(this, name);																																							
	}
	
	public Split splitVertical(String name) {
		return SplitFactory.newVerticalSplit(this, name);																																									
	}

	public Split splitVertical(String name, int divLocation) {
		return SplitFactory.newVerticalSplit(this, name, divLocation);																																													
	}

	public Frame table(String name) {
		return (Frame)TableFactory.newTable(this, name);																																													
	}
	
	public Frame table(String name, String[] columns) {
		return (Frame)TableFactory.newTable(this, name, columns);																																															
	}
	
	public Frame table(String name, String[] columns, String[][] rows, int width, int height) {
		return (Frame)TableFactory.newTable(this, name, columns, rows, new Dimension(width, height));																																																	
	}

	public Frame table(String name, String[] columns, String[][] rows) {
		return (Frame)TableFactory.newTable(this, name, columns, rows);																																																	
	}
	
	/**
	 * anchored to tab
	 * @param name
	 * @return
	 */
	public Tabs tabs(String name) {
		return TabFactory.newTabs(this, name);																																																			
	}
	
	/**
	 * anchored to tab
	 * @param text
	 * @return
	 */
	public Frame text(String text) {
		return (Frame)LabelFactory.newLabel(this, text);																																																					
	}
	
	public Frame text(String text, int width) {
		return (Frame)LabelFactory.newLabel(this, text, width);																																																							
	}
	
	/**
	 * anchored to tab
	 * @param name
	 * @return
	 */
	public Toolbar toolbar(String name) {
		// toolbarInsets must be set before this call. The overload taking an orientation applies
		// neither the insets nor the floatable setting.
		Toolbar tb = ToolbarFactory.newToolbar(this, name);
		if (toolbarInsets != null)
			tb.setMargin(toolbarInsets);
		tb.setFloatable(true);
		return tb;
	}
	
	public Toolbar toolbar(String name, int orientation) {
		return ToolbarFactory.newToolbar(this, name, orientation);
	}
	
	public Frame tree(String name) {
		return (Frame)TreeFactory.newTree(this, name);																																																					
	}

	public Frame tree(String name, String node) {
		return (Frame)TreeFactory.newTree(this, name, node);																																																							
	}

	public Frame tree(String name, Object[] nodes) {
		return (Frame)TreeFactory.newTree(this, name, nodes);																																																									
	}

	public Frame tree(String name, Object[] nodes, int width, int height) {
		return (Frame)TreeFactory.newTree(this, name, nodes, width, height);																																																											
	}
	
	public StatusBar statusBar(String name, String text) {
		return StatusBarFactory.newStatusBar(this, name, text);																																																													
	}
	
	/**
	 * a convenience method to maximize the height and width of the frame
	 */
	public void maximize() {
		// A visible frame is resized now. A hidden frame records showMaximized so that visible()
		// re-applies the full-screen size after its own pack(). Either way the maximize bits are
		// OR-ed in, so other state bits are kept.
		if (isVisible()) {
			setSize(GUIUtils.getTotalScreenBounds());
			size = getSize();
			setExtendedState(getExtendedState()|JFrame.MAXIMIZED_HORIZ|JFrame.MAXIMIZED_VERT);
		} else {
			size = GUIUtils.getTotalScreenBounds();
			setSize(size);
			showMaximized = true;
			setExtendedState(getExtendedState()|JFrame.MAXIMIZED_HORIZ|JFrame.MAXIMIZED_VERT);
		}
	}
	
	public void visible() {
		// pack() first lays out the components, then the stored size (explicit or from maximize)
		// overrides the packed size. A null location centres the frame on the screen.
		pack();
		if (showMaximized || size != null)
			setSize(size);
		setLocationRelativeTo(null);
		setVisible(true);
	}

	/**
	 * The text serves as both message and title. The result is null when the user cancels.
	 */
	public String popupQuestion(String text) {
		return JOptionPane.showInputDialog(this, text, text, JOptionPane.QUESTION_MESSAGE);
	}
	
	public String popupQuestion(String question, String text) {
		return JOptionPane.showInputDialog(this, text, question, JOptionPane.QUESTION_MESSAGE); 		
	}
	
	public String popupQuestion(String question, String text, String initialValue) {
		// With no selection values a text field is shown, so the result is the typed String or
		// null.
		return (String)JOptionPane.showInputDialog(this, text, question, JOptionPane.QUESTION_MESSAGE, null, null, initialValue); 				
	}
	
	public void popupMessage(String text) {
		JOptionPane.showMessageDialog(this, text);
	}
	
	public void popupMessage(String title, String text) {
		JOptionPane.showMessageDialog(this, text, title, JOptionPane.INFORMATION_MESSAGE);
	}
	
	public boolean popupConfirm(String text) {
		return OptionPaneHacks.popupConfirm(this, "Confirm", text);
	}
	
	public boolean popupConfirm(String title, String text) {
		return OptionPaneHacks.popupConfirm(this, title, text);		
	}
	
	public boolean popupConfirm(String title, String text, String options) {
		return OptionPaneHacks.popupConfirm(this, title, text, options);				
	}
	
	public void invisible() {
		setVisible(false);
	}
	
	/**
	 * The property map is created on first set, so every key reads as null until then. The
	 * unchecked cast means a wrong T fails at the caller.
	 */
	@SuppressWarnings("unchecked")
	public <T> T getProperty(String key) {
		if (props == null)
			return null;
		return (T)props.get(key);
	}
	
	public void setProperty(String key, Object value) {
		if (props == null) 
			props = new HashMap<String, Object>();
		props.put(key, value);
	}
	
	/**
	 * Requires the current layout to be a LayoutMgr.
	 */
	public void addComponent(String id, Component c) {
		((LayoutMgr)contentPane.getLayout()).addComponent(id, c);
	}
	
	public void setWindowContext(WindowContext bindings) {
		windowContext = bindings;
	}
	
	public WindowContext getWindowContext() {
		return windowContext;
	}
	
	/**
	 * The frame is the root of the path tree, so its path is empty and cannot be changed.
	 */
	public String path() {
		return "";
	}
	
	public void path(String p) {
	}
	
	public String events() {
		return events;
	}
	
	public Frame events(String events) {
		this.events = events;
		return this;
	}
	
	public <T> T get(String id) {
		return windowContext.get("/" + id);
	}
	
	private static Logger log = Logger.getLogger(Frame.class);
	
	/**
	 * Exits the JVM when there is no window registry or it holds exactly one entry, whether or not
	 * that entry is this frame. Otherwise it removes this frame's entry and disposes.
	 */
	public void disposeOrExit(int status) {
		log.trace("in dispose or exit");
		@SuppressWarnings("unchecked")
		Map<String, WindowContext> m = (Map<String, WindowContext>)Context.get("windowContexts");
		if (m == null || m.size() == 1) {
			log.trace("exiting...");
			System.exit(status);
		} else {
			log.trace("removing : " + (getTitle().isEmpty() ? getName() : getTitle()) + " from windowContext scope");
			m.remove(getTitle().isEmpty() ? getName() : getTitle());
			log.trace("new window list size: " + m.size());
			log.trace("calling dispose...");
			// Calls super.dispose() because the entry was already removed just above; the
			// overridden dispose() would remove it a second time.
			super.dispose();
		}
	}

	/**
	 * invoked when script called (frame.dispose()) when a window needs to close by itself
	 */
	@Override
	public void dispose() {
		@SuppressWarnings("unchecked")
		Map<String, WindowContext> m = (Map<String, WindowContext>)Context.get("windowContexts");
		if (m != null) {
			log.trace("removing : " + (getTitle().isEmpty() ? getName() : getTitle()) + " from windowContext scope");
			m.remove(getTitle().isEmpty() ? getName() : getTitle());
			log.trace("new window list size: " + m.size());
		}
		super.dispose();
	}
	

	public void windowActivated(WindowEvent e) {
	}

	public void windowClosed(WindowEvent e) {
	}

	/**
	 * called when the [x] button in a window is hit - if an event script is set, 
	 * runs EventDispatcher.dispatch() for the windowClosing event
	 */
	public void windowClosing(WindowEvent e) {
		System.out.println("closing from JFrame");
		if (events != null)
			EventDispatcher.dispatch(this, "windowClosing");
	}

	public void windowDeactivated(WindowEvent e) {
	}

	public void windowDeiconified(WindowEvent e) {
	}

	public void windowIconified(WindowEvent e) {
	}

	public void windowOpened(WindowEvent e) {
	}
	
	public void setMenuBarInsets(int top, int left, int bottom, int right) {
		menuBarInsets = new Insets(top, left, bottom, right);
	}
	
	public void setMenuInsets(int top, int left, int bottom, int right) {
		menuInsets = new Insets(top, left, bottom, right);
	}
	
	/**
	 * Published globally in Context, so every reader of "toolbarButtonInsets" sees it, not only
	 * this frame.
	 */
	public void toolbarButtonInsets(int top, int left, int bottom, int right) {
		toolbarButtonInsets =  new Insets(top, left, bottom, right);
		Context.putEnv("toolbarButtonInsets", toolbarButtonInsets);
	}
	
	public void toolbarInsets(int top, int left, int bottom, int right) {
		toolbarInsets =  new Insets(top, left, bottom, right);
	}

	/**
	 * Published globally in Context under "tabInsets", like the toolbar button insets.
	 */
	public void tabInsets(int top, int left, int bottom, int right) {
		tabInsets =  new Insets(top, left, bottom, right);
		Context.putEnv("tabInsets", tabInsets);
	}
	
	/**
	 * Returns the absolute path of the chosen file, or null if the dialog is not approved.
	 */
	public String openFile(String title, String message, String ... extensions) {
		JFileChooser chooser = new JFileChooser(); 
		FileNameExtensionFilter filter = new FileNameExtensionFilter(message, extensions);
		chooser.setFileFilter(filter);
		int result = chooser.showOpenDialog(this);
		if(result == JFileChooser.APPROVE_OPTION) {
			return chooser.getSelectedFile().getAbsolutePath();
		}
		return null;
	}
	
	/**
	 * displays a system save file window - 
	 * @param title - the name of the window
	 * @param message - prompt
	 * @param extensions - allowable extensions
	 * @return
	 */
	public String saveFile(String title, String message, String ... extensions) {
		JFileChooser chooser = new JFileChooser(); 
		FileNameExtensionFilter filter = new FileNameExtensionFilter(message, extensions);
		chooser.setFileFilter(filter);
		int result = chooser.showSaveDialog(this);
		if(result == JFileChooser.APPROVE_OPTION) {
			return chooser.getSelectedFile().getAbsolutePath();
		}
		return null;
	}

	/**
	 * runs the specified script with a Object object of type HashObject
	 * with the following bindings:
	 * fileType - a string represebting the type of file filter you selected
	 * filePath - the absolute path of the file you are saving to
	 */
	public void saveFileWithCallback(String script, HashObject map, boolean enableAllFilesFilter, String message, String ... extensions) {
		JFileChooser chooser = new JFileChooser();
		if (!enableAllFilesFilter) {
			FileFilter allFilesFilter = chooser.getAcceptAllFileFilter();
			chooser.removeChoosableFileFilter(allFilesFilter);			
		}
		if (extensions.length == 1) {
			// A single element serves as both the description and the extension.
			chooser.setFileFilter(new FileNameExtensionFilter(extensions[0], extensions[0]));					
		}else {
			// extensions come in (description, extension) pairs
			for (int i=0; i<extensions.length-1; i++) {
				FileNameExtensionFilter f = new FileNameExtensionFilter(extensions[i], extensions[++i]);
				chooser.addChoosableFileFilter(f);
			}
		}
		int result = chooser.showSaveDialog(this);
		// The script runs only when the user approves. It gets filePath, fileType (the description
		// of the selected filter) and fileExtensions through the given map.
		if(result == JFileChooser.APPROVE_OPTION) {
			map.put("filePath", chooser.getSelectedFile().getAbsolutePath());
			map.put("fileType", chooser.getFileFilter().getDescription());
			// the all-files filter has no extensions
			map.put("fileExtensions", chooser.getFileFilter() instanceof FileNameExtensionFilter
					? ((FileNameExtensionFilter)chooser.getFileFilter()).getExtensions() : new String[0]);
			ScriptHelper.script(script, map);
		}
	}
	
	/**
	 * Looks up the button by id and casts it to JButton; Enter then activates it.
	 */
	public Frame setDefaultButton(String defaultButton) {
		getRootPane().setDefaultButton((JButton)get(defaultButton));
		return this;
	}
	
	public Frame setDefaultButton(Button defaultButton) {
		getRootPane().setDefaultButton(defaultButton);
		return this;
	}
	
	
	public static void main(String[] args) {
		System.out.println("done.");
		
		
	}
	
	/**
	 * used to account for border insets that cause the controls to render off white
	 * @param left - left/right insets
	 * @param bottom - bottom insets
	 * @return
	 */
	public Frame insets(int left, int bottom) {
		((JPanel)contentPane).setBorder(new EmptyBorder(new Insets(bottom+1, left, bottom, left-2)));
		return this;
	}
	
	/**
	 * The width of 'W' is used as a per-character width for sizing.
	 */
	public int getCharWidth() {
		return getFontMetrics(getFont()).charWidth('W');
	}
	
	public int getStringWidth(String text) {
		return getFontMetrics(getFont()).stringWidth(text);
	}
	
	/**
	 * Any failure to load the image is swallowed and the icon is left as it was.
	 */
	public Frame icon(String path) {
		try {
			setIconImage(new ImageIcon(path).getImage());
		} catch (Throwable e) {
			
		}
		return this;
	}
}
