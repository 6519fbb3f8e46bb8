package com.calnovio.ajl.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.Map;

import javax.swing.ImageIcon;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuItem;

/**
 * A simple wrapper of JMenu providing chainable construction
 * of menu items. Item actions are dispatched through
 * {@link EventDispatcher}.
 */
public class Menu extends JMenu implements ActionListener, EventProducer, HasWindowContext {

	/**
	 * Both flags are static. A change applies to every Menu and item built afterwards, never to
	 * ones already built.
	 */
	static boolean defaultAccelerators = false;
	static boolean ampersandAccelerators = true;

	/**
	 * Toggles using the first character of each label as its
	 * mnemonic. Turning it on switches off ampersand detection.
	 * @param b	turns default accelerators on if {@code b} is true, off if false.
	 */
	public static void defaultAccelerators(boolean b) {
		defaultAccelerators = b;
		// Only turning an option on clears the other one. Both can end up off, but these setters
		// never leave both on.
		if (b) ampersandAccelerators = !b;
	}

	/**
	 * Toggles detection of ampersand-prefixed accelerator characters.
	 * The special character "&amp;" precedes the character which
	 * serves as the accelerator character: "&amp;something" will
	 * display as "<u><b>s</b></u>omething".
	 * <p>
	 * Turning it on switches off default accelerators.
	 * <p>
	 * On by default, this method should only be used to turn off
	 * accelerator detection.
	 */
	public static void ampersandAccelerators(boolean b) {
		ampersandAccelerators = b;
		if (b) defaultAccelerators = !b;
	}

	/**
	 * Created on the first setProperty call. Until then getProperty returns null for every key.
	 */
	Map<String, Object> property;

	String label;
	String caption;

    /**
     * Returns a property value associated with the String key
     * or null if none exists for that key. As a convenience,
     * property may be cast to the appropriate type.
     * @param key	key identifying the named property.
     * @return the property associated with key or null.
     */
    @SuppressWarnings("unchecked")
    public <T> T getProperty(String key) {
    	if (property == null) return null;
    	return (T) property.get(key);
    }

    /**
     * Sets a generic property associated with key.
     * @param key the key for the new property.
     * @param prop the property associated with key.
     */
    public void setProperty(String key, Object prop) {
    	if (property == null) property = new HashMap<String, Object>();
    	property.put(key, prop);
    }

    @Override
	public void actionPerformed(ActionEvent ae) {
		// The key passed on is the item's name, not its text. After ampersand parsing the name
		// equals the displayed text.
		EventDispatcher.dispatch(this, ((JMenuItem)ae.getSource()).getName(), ae);
	}

	public Menu(String label) {
		super(label);

		// The name is set before parseAccelerator, which replaces it with the stripped text.
		setName(label);
		setFocusable(false);

		if (LF.isWin) {
			setMargin(LF.menuInsets);
			setFont(LF.menuFont);
		}

		// label.charAt(0) throws on an empty label while default accelerators are on.
		if (defaultAccelerators)
			setMnemonic(label.charAt(0));
		else if (ampersandAccelerators)
			parseAccelerator(this);

		// label and caption keep it as passed, including any '&'. parseAccelerator rewrites
		// only the text and the name.
		this.label = label;
		caption = this.label;
	}

    /**
     * Constructs a new menu item with {@code label}. A label of
     * "separator" adds a separator instead.
     *
     * @param label	the label for the menu item.
     * @return this menu, willing to append to the caller's request for a new item.
     * @see	#item(String...)
     */
	public Menu item(String label) {
		// A label of exactly "separator" never becomes an item.
		if ("separator".equals(label)) return separator();

		JMenuItem item = new JMenuItem(label);
		item.setName(label);
		item.setFocusable(false);
		item.addActionListener(this);
		if (defaultAccelerators)
			item.setMnemonic(label.charAt(0));
		else if (ampersandAccelerators)
			parseAccelerator(item);
		if (LF.isWin) item.setFont(LF.menuFont);
		add(item);
        // Registers the item under its post-parse name, e.g. "&Open" is registered as "Open".
        WidgetFactory.navOnly(this, item.getName(), item);
		return this;
	}

    /**
     * Constructs a new menu item with {@code label} and an icon.
     *
     * @param label	the text/name of the menu item.
     * @param icon	the path of the icon image describing the menu item.
     * @return this menu, willing to append to the caller's request for a new item.
     * @see	#item(String)
     * @see	#item(String...)
     */
	public Menu item(String label, String icon) {
		JMenuItem item = new JMenuItem(label, new ImageIcon(icon));
		item.setName(label);
		item.setFocusable(false);
		item.addActionListener(this);
		if (defaultAccelerators)
			item.setMnemonic(label.charAt(0));
		else if (ampersandAccelerators)
			parseAccelerator(item);
		if (LF.isWin) item.setFont(LF.menuFont);
		add(item);
        WidgetFactory.navOnly(this, item.getName(), item);
		return this;
	}

    /**
     * Constructs a new JCheckBoxMenuItem with {@code label},
     * setting the initial state to unselected (false).
     *
     * @param label	the text/name of the menu item.
     * @return	this menu, willing to append to the caller's request for a new item.
     * @see	#item(String)
     * @see	#item(String...)
     */
	public Menu checkItem(String label) {
		return checkItem(label, false);
	}

    /**
     * Constructs a new JCheckBoxMenuItem with {@code label},
     * setting the initial state to {@code b}.
     *
     * @param label	the text/name of the menu item.
     * @param b	initial state of the item.
     * @return this menu, willing to append to the caller's request for a new item.
     * @see	#item(String, String)
     * @see	#checkItem(String)
     */
	public Menu checkItem(String label, boolean b) {
		JMenuItem item = new JCheckBoxMenuItem(label);
		item.setName(label);
		item.setFocusable(false);
		item.setSelected(b);
		item.addActionListener(this);
		if (defaultAccelerators)
			item.setMnemonic(label.charAt(0));
		else if (ampersandAccelerators)
			parseAccelerator(item);
		if (LF.isWin) item.setFont(LF.menuFont);
		add(item);
        WidgetFactory.navOnly(this, item.getName(), item);
		return this;
	}

    /**
     * Adds one menu item per label to this menu; a label of
     * "separator" adds a separator instead. The action listener
     * of each item is the menu itself.
     *
     * @param item	menu item labels.
     * @return this menu, willing to append to the caller's request for a new item.
	 * @example
	 * <pre>
	 *   public Menu showMenu() {
	 *     return new Menu("Game")
	 *        .item("New", "Open", "Save")
	 *        .separator()
	 *        .item("Help");
	 *   }
	 * <pre>
	 * @see	#item(String)
	 */
	public Menu item(String... item) {
		for (String label: item) {
			if ("separator".equals(label)) separator();
			else {
				JMenuItem mi = new JMenuItem(label);
				mi.setFocusable(false);
				mi.setName(label);
				mi.addActionListener(this);
				if (defaultAccelerators)
					mi.setMnemonic(label.charAt(0));
				else if (ampersandAccelerators)
					parseAccelerator(mi);
				if (LF.isWin) mi.setFont(LF.menuFont);
				add(mi);
		        WidgetFactory.navOnly(this, mi.getName(), mi);
			}
		}
		return this;
	}

    /**
     * Add a separator to a menu.
     * @return this menu, willing to append to the caller's request for a new separator.
     * @see	#item(String)
     */
	public Menu separator() {
		addSeparator();
		return this;
	}

    /**
     * Add a named submenu to a menu.
     *
     * @param label	submenu name.
     * @return the new submenu.
     * @see	#item(String)
     * @see	#item(String...)
     */
	public Menu submenu(String label) {
		return MenuFactory.newSubMenu(this, label);
	}

	/**
	 * Only the first '&' is consumed. "Save &As" shows "Save As" with mnemonic 'A', and any later
	 * '&' stays in the text. The name is updated to follow the text so event keys match what is
	 * shown.
	 */
	static void parseAccelerator(Menu menu) {
		char []chars = menu.getText().toCharArray();

		for (int i = 0; i < menu.getText().length(); i++) {
			if (chars[i] == '&') {
				// A trailing '&' is removed but sets no mnemonic, as for items.
				if (i + 1 < chars.length)
					menu.setMnemonic(chars[i + 1]);
				if (i == 0) {
					menu.setText(menu.getText().substring(1));
					menu.setName(menu.getText());
				} else {
					menu.setText(menu.getText().substring(0, i)
							+ menu.getText().substring(i + 1));
					menu.setName(menu.getText());
				}
				break;
			}
		}
	}

	static void parseAccelerator(JMenuItem item) {
		char []chars = item.getText().toCharArray();

		for (int i = 0; i < item.getText().length(); i++) {
			if (chars[i] == '&') {
				// A trailing '&' is removed but sets no mnemonic: "Go&" becomes "Go".
				if (i + 1 < chars.length)
					item.setMnemonic(chars[i + 1]);
				if (i == 0) {
					item.setText(item.getText().substring(1));
					item.setName(item.getText());
				} else {
					item.setText(item.getText().substring(0, i)
									+ item.getText().substring(i + 1));
					item.setName(item.getText());
				}
				break;
			}
		}
	}

    private String eventScript;

    /**
     * Returns this so the call can be chained with item construction.
     */
    public Menu events(String eventScript) {
    	this.eventScript = eventScript;
    	return this;
    }

    public String events() {
    	return this.eventScript;
    }

    private String path;

    public String path() {
    	return path;
    }
    public void path(String path) {
    	this.path = path;
    }

    private WindowContext windowContext;

	@Override
	public void setWindowContext(WindowContext windowContext) {
		this.windowContext = windowContext;
	}

	@Override
	public WindowContext getWindowContext() {
		return windowContext;
	}

	@Override
	public <T> T get(String key) {
		// Keys are resolved under this menu's path: path "main/File" with key "Open" looks up
		// "main/File/Open". setWindowContext must be called first.
		return windowContext.get(path + "/" + key);
	}

}
