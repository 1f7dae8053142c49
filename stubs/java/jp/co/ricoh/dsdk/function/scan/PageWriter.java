/* Stand-in for the device's Java SDK (jp.co.ricoh.dsdk): writes one read original (a blank page) as a page file. Not the real SDK. */
package jp.co.ricoh.dsdk.function.scan;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.graphics.image.JPEGFactory;

import jp.co.ricoh.dsdk.function.AttributeSet;
import jp.co.ricoh.dsdk.function.OutputFiles;
import jp.co.ricoh.dsdk.function.print.attribute.standard.MediaSizeName;
import jp.co.ricoh.dsdk.function.scan.attribute.standard.PdfCreateToolName;
import jp.co.ricoh.dsdk.function.scan.attribute.standard.PdfProduceToolName;
import jp.co.ricoh.dsdk.function.scan.attribute.standard.ScanChromaticity;
import jp.co.ricoh.dsdk.function.scan.attribute.standard.ScanMediaSize;
import jp.co.ricoh.dsdk.function.scan.attribute.standard.ScanPixelDepth;
import jp.co.ricoh.dsdk.function.scan.attribute.standard.ScanResolution;

class PageWriter {
	static File write(ScanDocFlavor flavor, OutputFiles out, int page, AttributeSet req) throws IOException {
		boolean color = req.get(ScanChromaticity.class) == ScanChromaticity.COLOR;
		String ext = flavor.getExtension() != null ? flavor.getExtension() : color ? ".jpeg" : ".tiff";
		ScanResolution res = (ScanResolution) req.get(ScanResolution.class);
		ScanMediaSize size = (ScanMediaSize) req.get(ScanMediaSize.class);
		MediaSizeName media = size != null ? size.getMediaSizeName() : MediaSizeName.NA_LETTER;
		int w = media.getWidth() * (res != null ? res.getCrossFeedResolution() : 200) / 10;
		int h = media.getHeight() * (res != null ? res.getFeedResolution() : 200) / 10;
		int type = color ? BufferedImage.TYPE_3BYTE_BGR : BufferedImage.TYPE_BYTE_GRAY;
		if (!color && ext.equals(".tiff") && req.get(ScanPixelDepth.class) != ScanPixelDepth.DEPTH_BITS_8)
			type = BufferedImage.TYPE_BYTE_BINARY;
		BufferedImage img = new BufferedImage(w, h, type);
		Graphics2D g = img.createGraphics();
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, w, h);
		g.dispose();

		File f = new File(out.getPath(), out.getName() + String.format("%04d", page) + ext);
		if (ext.equals(".jpeg")) {
			if (!ImageIO.write(img, "jpeg", f))
				throw new IOException("no JPEG writer");
		} else if (ext.equals(".tiff")) {
			ImageWriter wr = ImageIO.getImageWritersByFormatName("tiff").next();
			ImageOutputStream ios = ImageIO.createImageOutputStream(f);
			try {
				wr.setOutput(ios);
				wr.write(null, new IIOImage(img, null, null), tiffParam(wr, img));
			} finally {
				ios.close();
				wr.dispose();
			}
		} else {
			PDDocument doc = new PDDocument();
			try {
				PDPage p = new PDPage(new PDRectangle(media.getWidth() * 7.2f, media.getHeight() * 7.2f));
				doc.addPage(p);
				PDPageContentStream cs = new PDPageContentStream(doc, p);
				cs.drawImage(JPEGFactory.createFromImage(doc, img), 0, 0, p.getMediaBox().getWidth(), p.getMediaBox().getHeight());
				cs.close();
				if (req.get(PdfCreateToolName.class) != null)
					doc.getDocumentInformation().setCreator(req.get(PdfCreateToolName.class).toString());
				if (req.get(PdfProduceToolName.class) != null)
					doc.getDocumentInformation().setProducer(req.get(PdfProduceToolName.class).toString());
				doc.save(f);
			} finally {
				doc.close();
			}
		}
		return f;
	}

	static ImageWriteParam tiffParam(ImageWriter wr, BufferedImage img) {
		ImageWriteParam p = wr.getDefaultWriteParam();
		p.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
		p.setCompressionType(img.getType() == BufferedImage.TYPE_BYTE_BINARY ? "CCITT T.6" : "Deflate");
		return p;
	}
}
