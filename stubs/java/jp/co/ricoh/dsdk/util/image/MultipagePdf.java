/* Stand-in for the device's Java SDK (jp.co.ricoh.dsdk): joins page images into one PDF (through Apache PDFBox). Not the real SDK. */
package jp.co.ricoh.dsdk.util.image;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.graphics.image.JPEGFactory;
import org.apache.pdfbox.pdmodel.graphics.image.LosslessFactory;
import org.apache.pdfbox.pdmodel.graphics.image.PDImageXObject;

public class MultipagePdf extends PageList {
	public void write(OutputStream out) throws IOException {
		PDDocument doc = new PDDocument();
		try {
			for (int i = 0; i < files.size(); i++) {
				BufferedImage img = MultipageTiff.read(files.get(i));
				PDImageXObject x = files.get(i).getName().endsWith(".jpeg") ? JPEGFactory.createFromImage(doc, img) : LosslessFactory.createFromImage(doc, img);
				PDPage page = new PDPage(new PDRectangle(612, 612f * img.getHeight() / img.getWidth()));
				page.setRotation(90 * (rotations.get(i).intValue() & 3));
				doc.addPage(page);
				PDPageContentStream cs = new PDPageContentStream(doc, page);
				cs.drawImage(x, 0, 0, page.getMediaBox().getWidth(), page.getMediaBox().getHeight());
				cs.close();
			}
			doc.save(out);
		} finally {
			doc.close();
		}
	}
}
