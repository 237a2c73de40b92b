/*
 * Turns a string into an Aztec symbol bitmap. encode reads optional hints for the charset, the
 * error-correction percentage and the layer count. encodeAztec checks the format, converts the
 * text to bytes and hands them to Encoder. renderMatrix then scales the resulting module grid by a
 * whole factor and centers it in an output matrix of the requested size. The class keeps no state,
 * so one instance can serve any number of calls.
 */
package app.barcode;

import barcode.BarcodeFormat;
import barcode.EncodeHintType;
import barcode.Writer;
import text.encoding.AztecCode;
import text.encoding.Encoder;
import util.bits.BitMatrix;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Map;

public final class AztecWriter implements Writer {

  private static BitMatrix encodeAztec(String contents,
                                       BarcodeFormat format,
                                       int width,
                                       int height,
                                       Charset charset,
                                       int eccPercent,
                                       int layers) {

    if (format != BarcodeFormat.AZTEC) {
      throw new IllegalArgumentException("Can only encode AZTEC, but got " + format);
    }
    // The charset decides the byte values Encoder receives, so the same text can produce different
    // symbols under different hint values.
    byte[] bytes = contents.getBytes(charset);
    AztecCode aztecCode = Encoder.encode(bytes, eccPercent, layers);
    return renderMatrix(aztecCode, width, height);
  }

  private static BitMatrix renderMatrix(AztecCode code, int width, int height) {
    // Scale the code up by a whole factor to fit the requested size, never smaller than
    // the code itself, and center it in the output.
    BitMatrix input = code.getMatrix();
    if (input == null) {
      throw new IllegalStateException();
    }
    int inputWidth = input.getWidth();
    int inputHeight = input.getHeight();
    int outputWidth = Math.max(width, inputWidth);
    int outputHeight = Math.max(height, inputHeight);
    // Integer division keeps every module a whole square; for a 15x15 code in a 100x80 request the
    // ratio is min(6, 5) = 5, giving a 75x75 image.
    int increaseRatio = Math.min(outputWidth / inputWidth, outputHeight / inputHeight);

    // Leftover space is split evenly, with any odd pixel going to the right or bottom; in that
    // example left is 12 and top is 2.
    int leftWidth = (outputWidth - inputWidth * increaseRatio) / 2;
    int topHeight = (outputHeight - inputHeight * increaseRatio) / 2;

    BitMatrix output = new BitMatrix(outputWidth, outputHeight);

    for (int inputY = 0, outputY = topHeight; inputY < inputHeight; inputY++, outputY += increaseRatio) {
      // Write the contents of this row of the barcode
      for (int inputX = 0, outputX = leftWidth; inputX < inputWidth; inputX++, outputX += increaseRatio) {
        if (input.get(inputX, inputY)) {
          // Each dark module becomes a filled ratio-by-ratio block, and light modules stay unset.
          output.setRegion(outputX, outputY, increaseRatio, increaseRatio);
        }
      }
    }

    return output;
  }

  @Override
  public BitMatrix encode(String contents, BarcodeFormat format, int width, int height, Map hints) {
    // Hint values go through toString, so strings and numbers both work; a non-numeric value makes
    // parseInt throw NumberFormatException.
    Charset charset = StandardCharsets.ISO_8859_1;
    int eccPercent = 33;
    int layers = 0;
    if (hints != null) {
      if (hints.containsKey(EncodeHintType.CHARACTER_SET)) {
        charset = Charset.forName(hints.get(EncodeHintType.CHARACTER_SET).toString());
      }
      if (hints.containsKey(EncodeHintType.ERROR_CORRECTION)) {
        eccPercent = Integer.parseInt(hints.get(EncodeHintType.ERROR_CORRECTION).toString());
      }
      if (hints.containsKey(EncodeHintType.AZTEC_LAYERS)) {
        layers = Integer.parseInt(hints.get(EncodeHintType.AZTEC_LAYERS).toString());
      }
    }
    return encodeAztec(contents, format, width, height, charset, eccPercent, layers);
  }

}
