/* Stand-in for the device's Java SDK (jp.co.ricoh.dsdk): makes a JPEG thumbnail of a scanned page. Not the real SDK. */
package jp.co.ricoh.dsdk.function.image;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.rendering.PDFRenderer;

public class ThumbnailSystem {
	public ThumbnailSystem() {
	}

	public boolean reqCreateThumbnial(ThumbnailSource source, int page, int size, String path) {
		File f = source.getPage(page);
		if (f == null || (size != 1 && size != 2))
			return false;
		int longest = size == 1 ? 950 : 190;
		try {
			BufferedImage img;
			if (f.getName().endsWith(".pdf")) {
				PDDocument doc = PDDocument.load(f);
				try {
					img = new PDFRenderer(doc).renderImage(0, longest / Math.max(doc.getPage(0).getMediaBox().getWidth(), doc.getPage(0).getMediaBox().getHeight()));
				} finally {
					doc.close();
				}
			} else {
				img = ImageIO.read(f);
			}
			double scale = (double) longest / Math.max(img.getWidth(), img.getHeight());
			int w = Math.max(1, (int) (img.getWidth() * scale)), h = Math.max(1, (int) (img.getHeight() * scale));
			BufferedImage thumb = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
			Graphics2D g = thumb.createGraphics();
			g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
			g.drawImage(img, 0, 0, w, h, null);
			g.dispose();
			new File(path).mkdirs();
			File out = new File(path, source.getName() + "-" + String.format("%05d", page) + (size == 1 ? "-L" : "-S") + ".jpg");
			return ImageIO.write(thumb, "jpeg", out);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
}
