/*
 * Offers itself as the only print service while the ajl.printer.file property is set and none
 * otherwise; a job copies a plain ASCII text document onto the end of that file.
 */
package stubs;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import javax.print.Doc;
import javax.print.DocFlavor;
import javax.print.DocPrintJob;
import javax.print.MultiDocPrintService;
import javax.print.PrintException;
import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.print.ServiceUIFactory;
import javax.print.attribute.Attribute;
import javax.print.attribute.AttributeSet;
import javax.print.attribute.HashPrintJobAttributeSet;
import javax.print.attribute.HashPrintServiceAttributeSet;
import javax.print.attribute.PrintJobAttributeSet;
import javax.print.attribute.PrintRequestAttributeSet;
import javax.print.attribute.PrintServiceAttribute;
import javax.print.attribute.PrintServiceAttributeSet;
import javax.print.event.PrintJobAttributeListener;
import javax.print.event.PrintJobListener;
import javax.print.event.PrintServiceAttributeListener;

/**
 * STAND-IN for a printer, a device this machine does not have: a javax.print service, found
 * through META-INF/services/javax.print.PrintServiceLookup, that takes plain text and appends
 * what it receives to the file named by the system property ajl.printer.file. Without that
 * setting it offers no printer.
 */
public class FilePrinter extends PrintServiceLookup implements PrintService {

	private static final DocFlavor[] FLAVORS = { DocFlavor.INPUT_STREAM.TEXT_PLAIN_US_ASCII };

	public PrintService[] getPrintServices(DocFlavor flavor, AttributeSet attributes) {
		// The attribute set is ignored: a null flavor or the plain ASCII text flavor gets the
		// service.
		return flavor == null || isDocFlavorSupported(flavor) ? getPrintServices() : new PrintService[0];
	}

	public PrintService[] getPrintServices() {
		return System.getProperty("ajl.printer.file") == null ? new PrintService[0] : new PrintService[] { this };
	}

	public MultiDocPrintService[] getMultiDocPrintServices(DocFlavor[] flavors, AttributeSet attributes) {
		return new MultiDocPrintService[0];
	}

	public PrintService getDefaultPrintService() {
		PrintService[] services = getPrintServices();
		return services.length == 0 ? null : services[0];
	}

	public String getName() {
		return "file printer";
	}

	public DocPrintJob createPrintJob() {
		return new DocPrintJob() {
			public PrintService getPrintService() {
				return FilePrinter.this;
			}

			public PrintJobAttributeSet getAttributes() {
				return new HashPrintJobAttributeSet();
			}

			public void addPrintJobListener(PrintJobListener listener) {
			}

			public void removePrintJobListener(PrintJobListener listener) {
			}

			public void addPrintJobAttributeListener(PrintJobAttributeListener listener, PrintJobAttributeSet attributes) {
			}

			public void removePrintJobAttributeListener(PrintJobAttributeListener listener) {
			}

			public void print(Doc doc, PrintRequestAttributeSet attributes) throws PrintException {
				if (!isDocFlavorSupported(doc.getDocFlavor()))
					throw new PrintException("only plain text is printed");
				try (InputStream in = (InputStream) doc.getPrintData();
						OutputStream out = new FileOutputStream(System.getProperty("ajl.printer.file"), true)) {
					in.transferTo(out);
				} catch (Exception e) {
					throw new PrintException(e);
				}
			}
		};
	}

	public void addPrintServiceAttributeListener(PrintServiceAttributeListener listener) {
	}

	public void removePrintServiceAttributeListener(PrintServiceAttributeListener listener) {
	}

	public PrintServiceAttributeSet getAttributes() {
		return new HashPrintServiceAttributeSet();
	}

	public <T extends PrintServiceAttribute> T getAttribute(Class<T> category) {
		return null;
	}

	public DocFlavor[] getSupportedDocFlavors() {
		return FLAVORS.clone();
	}

	public boolean isDocFlavorSupported(DocFlavor flavor) {
		return FLAVORS[0].equals(flavor);
	}

	public Class<?>[] getSupportedAttributeCategories() {
		return new Class<?>[0];
	}

	public boolean isAttributeCategorySupported(Class<? extends Attribute> category) {
		return false;
	}

	public Object getDefaultAttributeValue(Class<? extends Attribute> category) {
		return null;
	}

	public Object getSupportedAttributeValues(Class<? extends Attribute> category, DocFlavor flavor, AttributeSet attributes) {
		return null;
	}

	public boolean isAttributeValueSupported(Attribute attrval, DocFlavor flavor, AttributeSet attributes) {
		// Unlike a real service, every attribute value counts as supported, and the listener
		// methods here and in the job keep no listener, so no event is ever sent.
		return true;
	}

	public AttributeSet getUnsupportedAttributes(DocFlavor flavor, AttributeSet attributes) {
		return null;
	}

	public ServiceUIFactory getServiceUIFactory() {
		return null;
	}
}
