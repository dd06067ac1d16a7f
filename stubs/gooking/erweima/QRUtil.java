// Stand-in for the QR code library that no registry serves: draws the QR code with ZXing.
package gooking.erweima;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.client.j2se.MatrixToImageWriter;
import com.google.zxing.qrcode.QRCodeWriter;

import java.io.File;
import java.util.Collections;

public class QRUtil {

	/**
	 * Writes the QR code of text to file as an image of the given format (png, jpg...).
	 */
	public void encodeToFile(String text, File file, String format) throws Exception {
		MatrixToImageWriter.writeToPath(new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300,
				Collections.singletonMap(EncodeHintType.CHARACTER_SET, "UTF-8")), format, file.toPath());
	}
}
