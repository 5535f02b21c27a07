package barcode.pdf417;

import java.nio.charset.Charset;
import java.util.Map;

import k9.c_2;
import k9.g_2;

import n9.b_2;

import t9.d_2;

/**
 * This class is the encoder for PDF_417 barcode.
 */
public final class Pdf417Writer implements g_2 {

  /**
   * Returns the bit matrix of the data.
   * 
   * @param input
   *          the encoded matrix, one row per array.
   * @param margin
   *          margin added on every side.
   * @return a bit matrix representing the image.
   */
  private static b_2 toBitMatrix(final byte[][] input, final int margin) {
    // margin is added on both sides: with margin 30 and rows of 100, the first argument is 160.
    int marginAll = margin * 2;
    final b_2 output = new b_2(input[0].length + marginAll, input.length + marginAll);
    output.c();
    // y counts down from output.h() - margin - 1 while ycounter counts up, so input rows are
    // written in reverse y order.
    for (int y = output.h() - margin - 1, ycounter = 0; ycounter < input.length; y--, ycounter++) {
      final byte[] inputY = input[ycounter];
      for (int x = 0; x < input[0].length; x++) {
        // Zero is white in the bytematrix
        if (inputY[x] == 1) {
          output.j(x + margin, y);
        }
      }
    }
    return output;
  }

  /**
   * @param pdf417
   *          the pdf417 object that will handle the encoding and getting the
   *          value of the encoded data.
   * @param contents
   *          contents to encode
   * @param ecc_level
   *          error correction level
   * @param width
   *          the width to rescale the matrix to
   * @param height
   *          the height to rescale the matrix to
   * @param margin
   *          margin value
   * @return the scaled bit matrix
   */
  private static b_2 encodeLowLevel(final d_2 pdf417, final String contents, final int ecc_level,
      final int width, final int height, final int margin) {
    pdf417.e(contents, ecc_level);
    byte[][] tempBarcodeMatrix = pdf417.f().b(1, 4);
    boolean rotated = false;
    // Rotates when the requested shape (height > width) disagrees with the matrix shape (more rows
    // than row length). Example: width 400, height 200, 10 rows of 60 gives false on both sides,
    // so no rotation.
    if (height > width != tempBarcodeMatrix[0].length < tempBarcodeMatrix.length) {
      tempBarcodeMatrix = rotateArray(tempBarcodeMatrix);
      rotated = true;
    }
    // The smaller integer ratio wins: 400/60 = 6 and 200/10 = 20 give scale 6. A scale of 0 or 1
    // keeps the first matrix.
    final int scaleX = width / tempBarcodeMatrix[0].length;
    final int scaleY = height / tempBarcodeMatrix.length;
    final int scale = scaleX < scaleY ? scaleX : scaleY;
    if (scale > 1) {
      byte[][] bigger = pdf417.f().b(scale, scale << 2);
      if (rotated) {
        // Rotated again so the rescaled matrix keeps the orientation chosen above.
        bigger = rotateArray(bigger);
      }
      return toBitMatrix(bigger, margin);
    }
    return toBitMatrix(tempBarcodeMatrix, margin);
  }

  /**
   * Rotates the array 90 degrees.
   */
  private static byte[][] rotateArray(byte[][] bitarray) {
    // Dimensions swap; cell [ii][jj] moves to [jj][rows - 1 - ii], so a 2x3 array becomes 3x2.
    final byte[][] temp = new byte[bitarray[0].length][bitarray.length];
    for (int ii = 0; ii < bitarray.length; ii++) {
      final int inverseii = bitarray.length - ii - 1;
      for (int jj = 0; jj < bitarray[0].length; jj++) {
        temp[jj][inverseii] = bitarray[ii][jj];
      }
    }
    return temp;
  }

  @Override
  public b_2 a(final String contents, final k9.a_2 format, final int width,
      final int height, final Map hints) {

    if (format != k9.a_2.PDF_417) {
      throw new IllegalArgumentException("Can only encode PDF_417, but got " + format);
    }
    final d_2 pdf417 = new d_2();
    // Defaults when hints is null or lacks the key: error correction 2, margin 30.
    int ecc_level = 2;
    int margin = 30;
    // Values go through toString(); a non-numeric MARGIN or ERROR_CORRECTION throws
    // NumberFormatException.
    if (hints != null) {
      if (hints.containsKey(c_2.PDF417_COMPACT)) {
        // Boolean.valueOf gives true only for "true", ignoring case; any other text sets false.
        pdf417.h(Boolean.valueOf(hints.get(c_2.PDF417_COMPACT).toString()));
      }

      if (hints.containsKey(c_2.PDF417_COMPACTION)) {
        pdf417.i(t9.c_2.valueOf(hints.get(c_2.PDF417_COMPACTION).toString()));
      }

      if (hints.containsKey(c_2.PDF417_DIMENSIONS)) {
        android.support.v4.media.session.b_2.a(hints.get(c_2.PDF417_DIMENSIONS));
        throw null;
      }

      if (hints.containsKey(c_2.MARGIN)) {
        margin = Integer.parseInt(hints.get(c_2.MARGIN).toString());
      }

      if (hints.containsKey(c_2.ERROR_CORRECTION)) {
        ecc_level = Integer.parseInt(hints.get(c_2.ERROR_CORRECTION).toString());
      }

      if (hints.containsKey(c_2.CHARACTER_SET)) {
        pdf417.j(Charset.forName(hints.get(c_2.CHARACTER_SET).toString()));
      }

    }

    return encodeLowLevel(pdf417, contents, ecc_level, width, height, margin);
  }
}
