/* Stand-in for the device's Java SDK (jp.co.ricoh.dsdk): joins page images into one multi-page TIFF (through the JDK's ImageIO). Not the real SDK. */
package jp.co.ricoh.dsdk.util.image;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;

public class MultipageTiff extends PageList {
	public void write(OutputStream out) throws IOException {
		ImageWriter wr = ImageIO.getImageWritersByFormatName("tiff").next();
		ImageOutputStream ios = ImageIO.createImageOutputStream(out);
		try {
			wr.setOutput(ios);
			wr.prepareWriteSequence(null);
			for (int i = 0; i < files.size(); i++) {
				BufferedImage img = rotate(read(files.get(i)), rotations.get(i).intValue());
				ImageWriteParam p = wr.getDefaultWriteParam();
				p.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
				p.setCompressionType(img.getType() == BufferedImage.TYPE_BYTE_BINARY ? "CCITT T.6" : "Deflate");
				wr.writeToSequence(new IIOImage(img, null, null), p);
			}
			wr.endWriteSequence();
		} finally {
			ios.close();
			wr.dispose();
		}
	}

	static BufferedImage read(File f) throws IOException {
		BufferedImage img = ImageIO.read(f);
		if (img == null)
			throw new IOException("not an image: " + f);
		return img;
	}

	static BufferedImage rotate(BufferedImage img, int quarters) {
		quarters &= 3;
		if (quarters == 0)
			return img;
		int w = img.getWidth(), h = img.getHeight();
		boolean swap = quarters % 2 == 1;
		BufferedImage r = new BufferedImage(swap ? h : w, swap ? w : h, img.getType() == BufferedImage.TYPE_CUSTOM ? BufferedImage.TYPE_INT_RGB : img.getType());
		Graphics2D g = r.createGraphics();
		g.translate(r.getWidth() / 2.0, r.getHeight() / 2.0);
		g.rotate(Math.PI / 2 * quarters);
		g.drawImage(img, -w / 2, -h / 2, null);
		g.dispose();
		return r;
	}
}
