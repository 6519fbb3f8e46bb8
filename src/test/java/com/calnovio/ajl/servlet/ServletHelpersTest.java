/*
 * Exercises the servlet helpers without a server, building requests and responses over byte
 * streams. HTML forms are filled by element id through Out, JSP tag classes write their markup, a
 * directory tree is rendered to JavaScript and its open or closed flags are kept across relisting,
 * a captcha answer is checked against the session's challenge, and URL, argument and validation
 * helpers are called directly. NodeState holds the flags as a string of 0 and 1, and save followed
 * by restore keeps them for a subtree rebuilt in between.
 */
package com.calnovio.ajl.servlet;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.DateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.calnovio.ajl.AjlScript;
import com.calnovio.ajl.HashObject;
import com.octo.captcha.service.AbstractCaptchaService;
import com.octo.captcha.service.captchastore.CaptchaStore;

/**
 * The servlet helpers and the validation rules that valid(..) uses.
 */
class ServletHelpersTest {

	/**
	 * Covers the kinds of element populate handles: a text input, a checkbox, radios sharing one
	 * id, selects with and without a matching option, a span, a div with a one-field template row,
	 * and a div with a row of two fields.
	 */
	static final String FORM = "<form><input type=\"text\" id=\"fname\" value=\"John Smith\"/>"
			+ "<input id=\"isPerson\" type=\"checkbox\" checked=\"checked\"/>"
			+ "<input id=\"favColor\" type=\"radio\" value=\"red\" checked=\"checked\"/><input id=\"favColor\" type=\"radio\" value=\"blue\"/>"
			+ "<select id=\"states\"><option value=\"1\" selected=\"true\">1</option><option value=\"2\">2</option></select>"
			+ "<select id=\"other\"><option value=\"2\">2</option></select>"
			+ "<select id=\"third\"><option>none</option><option value=\"3\">3</option></select>"
			+ "<span id=\"greeting\"></span>"
			+ "<div id=\"mylist\"><p><input type=\"text\" id=\"item\"/></p></div>"
			+ "<div id=\"rows\"><i><span id=\"name\"></span><input id=\"city\" type=\"text\" value=\"x\"/></i></div></form>";

	static TinyHttpServletRequest request(String requestLine) {
		// The blank line ends the headers, so the request parses with no body.
		return new TinyHttpServletRequest(new ByteArrayInputStream((requestLine + "\r\n\r\n").getBytes()), new ByteArrayOutputStream());
	}

	static HashObject row(String name, String city) {
		HashObject row = new HashObject();
		row.put("name", name);
		row.put("city", city);
		return row;
	}

	@Test
	void fillsAnHtmlPageByIdThroughOut(@TempDir Path dir) throws Exception {
		Files.writeString(dir.resolve("form.html"), FORM);
		ByteArrayOutputStream page = new ByteArrayOutputStream();
		TinyHttpServletRequest request = request("GET / HTTP/1.0");
		// Out writes the filled page to the response, whose bytes land in page; dir is the folder
		// the page name is looked up in.
		Out out = new Out(new TinyHttpServletResponse(request, page), request, dir.toString());
		// Values pair with ids by position; a list fills a div by repeating its row once per item,
		// and a list of HashObjects fills each copy's fields by key.
		out.populate("form.html", new String[] { "fname", "isPerson", "favColor", "states", "greeting", "mylist", "rows", "third" },
				new Object[] { "Alex", "false", "blue", "2", "Hi", List.of("a", "bb"), List.of(row("Ann", "Oslo"), row("Bob", "Rome")), "3" });
		String html = page.toString();
		html = html.substring(html.indexOf("<form>"));
		// Replacing an input's value leaves an extra space where the old value attribute was.
		assertTrue(html.contains("<input type=\"text\" id=\"fname\"  value=\"Alex\"/>"), html);
		// The string false removes the checked attribute.
		assertTrue(html.contains("<input id=\"isPerson\" type=\"checkbox\" />"), html);
		assertTrue(html.contains("value=\"red\" /><input id=\"favColor\" type=\"radio\" value=\"blue\" checked=\"checked\"/>"), html);
		assertTrue(html.contains("<option value=\"1\" >1</option><option value=\"2\" selected=\"true\">2</option></select>"), html);
		// An id left out of the list stays unchanged.
		assertTrue(html.contains("<select id=\"other\"><option value=\"2\">2</option>"), html);
		// The option without a value is skipped, and the one with value 3 gets selected.
		assertTrue(html.contains("<option value=\"3\" selected=\"true\">3</option>"), html);
		assertTrue(html.contains("<span id=\"greeting\">Hi</span>"), html);
		assertTrue(html.contains("<p><input type=\"text\" id=\"item\" value=\"a\"/></p><p><input type=\"text\" id=\"item\" value=\"bb\"/></p>"), html);
		assertTrue(html.contains("<i><span id=\"name\">Ann</span><input id=\"city\" type=\"text\"  value=\"Oslo\"/></i>"
				+ "<i><span id=\"name\">Bob</span><input id=\"city\" type=\"text\"  value=\"Rome\"/></i></div>"), html);

		ByteArrayOutputStream fluent = new ByteArrayOutputStream();
		new Out(new TinyHttpServletResponse(request, fluent), request, dir.toString())
				.param("fname", "Zed $1").params("states", "1").list("mylist", List.of("c")).populate("form.html");
		html = fluent.toString();
		assertTrue(html.contains("value=\"Zed $1\"") && html.contains("selected=\"true\">1</option>")
				&& html.contains("<p><input type=\"text\" id=\"item\" value=\"c\"/></p></div>"), html);
	}

	@Test
	void syntaxAndEditorTagsWriteTheirMarkup() {
		Syntax head = new Syntax();
		head.setStylesheet("y");
		head.setDir("/sh");
		head.setFileExt("java");
		String includes = head.getOutput();
		// With a stylesheet and a dir, Syntax writes script includes under that dir, with the
		// brush picked by the file extension.
		assertTrue(includes.contains("src=\"/sh/shCore.js\"") && includes.contains("src=\"/sh/shBrushJava.js\""), includes);
		Syntax code = new Syntax();
		code.setFileExt("java");
		code.setValue("a<b");
		assertTrue(code.getOutput().startsWith("<TEXTAREA style=\"display: none;\" ID=\"code\" NAME=\"code\" class=\"java\" ROWS=\"0\" COLS=\"0\">a&lt;b</TEXTAREA>"));
		// An unknown extension falls back to the generic brush.
		assertEquals("shBrushAny.js", SyntaxBrushes.getBrushForFileExt("unknown").brushName);
		Syntax trigger = new Syntax();
		trigger.setScript("y");
		assertTrue(trigger.getOutput().contains("HighlightAll('code')"));

		FCKEditor editor = new FCKEditor();
		editor.setTextArea("body");
		editor.setHighlight("code");
		String script = editor.getHeaderOutput();
		assertTrue(script.contains("new FCKeditor( 'body' )") && script.contains("HighlightAll('code')") && script.contains("FCKeditor_OnComplete"), script);
	}

	@Test
	void rendersADirectoryTreeAndKeepsItsState(@TempDir Path dir) throws Exception {
		Files.createDirectories(dir.resolve("src/deep"));
		Files.writeString(dir.resolve("src/A.java"), "");
		Files.writeString(dir.resolve("src/deep/B.class"), "");
		Files.writeString(dir.resolve("notes.txt"), "");
		Files.writeString(dir.resolve("it's \"q\""), "");
		Node root = new Node(null);
		root.setNodeState(new NodeState());
		// Folder nodes get the second url prefix and file nodes the first, each followed by the
		// path below dir.
		CoolJSTreeNodeRenderer.nodesForDirsAndFiles(root, dir.toString(), true, null, "showFile?path=", "showDir?path=");
		CoolJSTreeNodeRenderer renderer = new CoolJSTreeNodeRenderer();
		renderer.addImage("dir", "images/dir.gif", "images/diropen.gif");
		renderer.addImage("file", "images/file.gif");
		String js = renderer.render(root).output();
		assertTrue(js.contains("var dir = {") && js.contains("\"images/diropen.gif\""), js);
		assertTrue(js.contains("[\"src\", \"javascript: _page('showDir?path=/src');\", null, dir,"), js);
		assertTrue(js.contains("[\"A.java\", \"javascript: _page('showFile?path=/src/A.java');\", null, file]"), js);
		// Folders carry the dir image and most files the file image, but the .class file gets
		// none.
		assertTrue(js.contains("[\"B.class\", \"javascript: _page('showFile?path=/src/deep/B.class');\", null]"), js);
		// A quote or double quote in a name is backslash-escaped in the label and escaped again
		// inside the _page call, which is itself in a JavaScript string.
		assertTrue(js.contains("[\"it\\'s \\\"q\\\"\", \"javascript: _page('showFile?path=/it\\\\\\'s \\\\\\\"q\\\\\\\"');\", null, file]"), js);
		// Subfolders come before files within a folder: deep before A.java, src before notes.txt.
		assertTrue(js.indexOf("\"deep\"") < js.indexOf("\"A.java\"") && js.indexOf("\"src\"") < js.indexOf("\"notes.txt\""), js);

		// one state for each node below the root with children: src and deep
		NodeState state = root.getNodeState();
		// Two closed flags, src then deep; expanding deep sets only the second.
		assertEquals("00", state.getState());
		NodeUtil.expand(root.get("src").get("deep"));
		assertEquals("01", state.getState());
		state.setState("11");
		// A path ending in an unknown name gives its nearest existing node, and a path without a
		// leading slash works too.
		Node src = NodeUtil.closestNodeFromPath(root, "/src/deep/nothere");
		assertEquals("deep", src.value);
		assertSame(root.get("src"), NodeUtil.closestNodeFromPath(root, "src"));

		// the subtree of src is listed again; the states in it stay
		Node top = root.get("src");
		// save records the flags under top, the listing rebuilds top's children, and restore puts
		// them back, so 11 survives.
		state.save(top);
		// The last prefix argument is the base for urls, so deep's url is /src/deep, not /deep.
		CoolJSTreeNodeRenderer.nodesForDirsAndFiles(top, dir.resolve("src").toString(), true, dir.toString(), "f=", "d=");
		state.restore();
		assertEquals("11", state.getState());
		assertEquals("d=/src/deep", top.get("deep").url);
		// A state string of the wrong length is refused.
		assertThrows(RuntimeException.class, () -> state.setState("1"));

		// a node that had children before it joined its parent is no egg of it; saving it keeps
		// the parent's state and that of its other child
		Node p = new Node(null);
		p.setNodeState(new NodeState());
		Node parent = p.add(new Node("p"));
		parent.add(new Node("a")).add(new Node("a1"));
		Node joined = new Node("r");
		joined.add(new Node("c"));
		parent.add(joined).get("c").add(new Node("g"));
		NodeState states = p.getNodeState();
		// Three flags exist now; after r is filled again there are four, and the first two come
		// back as 1.
		states.setState("111");
		states.save(joined);
		joined.add(new Node("c")).add(new Node("g"));
		states.restore();
		assertEquals("1101", states.getState());

		// the same below the root, which is in no list: the old eggs of r go, x keeps its place
		Node top2 = new Node(null);
		top2.setNodeState(new NodeState());
		top2.add(new Node("x")).add(new Node("x1"));
		Node r = new Node("r");
		r.add(new Node("c"));
		top2.add(r).get("c").add(new Node("g"));
		NodeState rootStates = top2.getNodeState();
		rootStates.setState("11");
		rootStates.save(r);
		r.add(new Node("c")).add(new Node("g"));
		rootStates.restore();
		// From 11 to three flags: x keeps its 1 in front and only the last of the others is set.
		assertEquals("101", rootStates.getState());

		// an empty folder after a full one is filled: its state follows the full one's
		Node q = p.add(new Node("q"));
		q.add(new Node("a")).add(new Node("a1"));
		Node empty = q.add(new Node("e"));
		states.setState("000000");
		states.save(empty);
		empty.add(new Node("f"));
		states.restore();
		NodeUtil.expand(empty);
		// restore leaves seven flags, all 0, and expanding e sets only the last, so e's flag is
		// the newest one at the end.
		assertEquals("0000001", states.getState());

		// the first folder filled below a root whose folders are all empty
		Node bare = new Node(null);
		bare.setNodeState(new NodeState());
		Node d = bare.add(new Node("d"));
		bare.getNodeState().save(d);
		d.add(new Node("f"));
		bare.getNodeState().restore();
		// No folder had children before save, so d gets one flag after restore, closed.
		assertEquals("0", bare.getNodeState().getState());
	}

	@Test
	void checksACaptchaAnswerAgainstTheSessionsChallenge() throws Exception {
		String sessionId = request("GET / HTTP/1.0").getSession().getId();
		// Reflection reads jcaptcha's private store and the captcha's private response, so the
		// test knows the right answer to a random image.
		Field storeField = AbstractCaptchaService.class.getDeclaredField("store");
		storeField.setAccessible(true);
		for (boolean right : new boolean[] { false, true }) {
			BufferedImage image = CaptchaService.getInstance().getImageChallengeForID(sessionId, Locale.US);
			assertEquals(200, image.getWidth());
			Object captcha = ((CaptchaStore) storeField.get(CaptchaService.getInstance())).getCaptcha(sessionId);
			Field response = captcha.getClass().getDeclaredField("response");
			response.setAccessible(true);
			String answer = (String) response.get(captcha);
			String given = right ? answer : "wrong";
			// The answer goes in j_captcha_response and the same session id in the cookie, so the
			// challenge made for that id is the one checked.
			TinyHttpServletRequest request = request("GET /check?j_captcha_response=" + given + " HTTP/1.0\r\nCookie: session_id=" + sessionId);
			// An empty script is enough to carry the In built from the request.
			AjlScript script = new AjlScript() {
				public Object run() {
					return null;
				}
			};
			script.in = new In(request);
			assertEquals(right, CaptchaUtil.isHuman(script));
		}
		// An id with no challenge does not pass.
		assertFalse(CaptchaService.isHuman("no such id", "x"));
	}

	@Test
	void buildsUrlsAndArguments() {
		assertEquals("page.ajl?a=1&b=2", Parms.url("page.ajl", "a", "1", "b", "2"));
		assertEquals("page.ajl", Parms.url("page.ajl"));
		// pack keeps the items from index 2 on.
		assertEquals(List.of("c"), List.of(Parms.pack(new String[] { "a", "b", "c" }, 2)));
		assertTrue(Parms.empty(" ") && Parms.empty(null) && !Parms.empty(0));
		assertEquals("a/b", Parms.pathLike("a", "b"));
		// Each item is followed by the separator and null counts as empty: a then null gives a,,.
		assertEquals("a,,", Parms.delimit(",", "a", null));
	}

	@Test
	void validatesByRuleNamesAndRules() {
		// toString gives the field name and message, getMessage only the message; rule names
		// ignore case.
		assertEquals("age is a required value.", Validator.valid("age", "", new String[] { "required", "num" }).get(0).toString());
		assertEquals(" is not a number.", Validator.valid("age", "1x", new String[] { "required", "num" }).get(0).getMessage());
		assertTrue(Validator.valid("age", "12", new String[] { "REQUIRED", "num" }).isEmpty());
		// An unknown rule name throws rather than passing.
		assertThrows(IllegalArgumentException.class, () -> Validator.valid("age", "12", new String[] { "nosuchrule" }));
		Errors errors = Validator.valid("name", "Ann Lee", Validator.ALPHANUM);
		// This overload adds to existing Errors: the space fails ALPHANUM first, then MAX_LEN(3)
		// fails the 7 chars, giving the second error.
		Validator.valid(errors, "name", "Ann Lee", Validator.ALPHANUMSPACE, Validator.MAX_LEN(3));
		assertEquals(" cannot be longer than 3 chars.", errors.get(1).getMessage());
		// Ann Lee has exactly 7 chars, so MIN_LEN(7) includes its bound.
		assertTrue(Validator.valid("name", "Ann Lee", Validator.ALPHANUMSPACE, Validator.MIN_LEN(7)).isEmpty());
		assertTrue(Validator.valid("n", "3", Validator.MAX_VAL(5)).isEmpty());
		assertEquals(" cannot be greater than 5.", Validator.valid("n", "123456", Validator.MAX_VAL(5)).get(0).getMessage());
		// A value that is not a number fails MAX_VAL with one error.
		assertEquals(1, Validator.valid("n", "many", Validator.MAX_VAL(5)).size());
		// Dates are formatted in the default locale so the rules can parse them: SHORT for the
		// default rules and MEDIUM for the style name, given in either case; the future date is
		// 400 days ahead.
		String past = DateFormat.getDateInstance(DateFormat.SHORT).format(new Date(0));
		String future = DateFormat.getDateInstance(DateFormat.MEDIUM).format(new Date(System.currentTimeMillis() + 86400000L * 400));
		assertTrue(Validator.valid("d", past, Validator.NO_FUTURE_DATE).isEmpty());
		assertEquals(1, Validator.valid("d", past, Validator.FUTURE_DATE).size());
		assertTrue(Validator.valid("d", future, Validator.DATE("medium")).isEmpty());
		assertEquals(1, Validator.valid("d", future, Validator.NOFUTUREDATE("MEDIUM")).size());
		// Quotes are escaped too; the map form replaces each value with its escaped text in place.
		assertEquals("&lt;a href=&#39;x&#39;&gt;", Validator.filterBadInput("<a href='x'>"));
		HashObject input = new HashObject();
		input.put("q", "a&b");
		Validator.filterBadInput(input);
		assertEquals("a&amp;b", input.get("q"));
	}
}
