/*
 * Renders text as an Aztec barcode bitmap through the ZXing Writer interface. The five-argument
 * encode reads character set, error-correction percentage and layer count from the optional hint
 * map, falling back to ISO-8859-1, 33 and 0, and hands them to encodeAztec. That method rejects
 * any format other than AZTEC, encodes the text's bytes with ZXing's Encoder, and passes the
 * resulting symbol to renderMatrix, which scales it by a whole factor and centres it in the
 * requested area.
 */
package app.aztec;

import com.google.zxing.Writer;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;

import com.google.zxing.aztec.encoder.Encoder;
import com.google.zxing.aztec.encoder.AztecCode;

import com.google.zxing.common.BitMatrix;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Map;

public final class AztecWriter implements Writer {
    private static BitMatrix encodeAztec(String contents, BarcodeFormat format, int width, int height, Charset charset, int eccPercent, int layers) {
        if (format != BarcodeFormat.AZTEC) {
            throw new IllegalArgumentException("Can only encode AZTEC, but got " + format);
        }
        // The text is turned into bytes with the chosen charset before encoding, so characters
        // that charset cannot map are replaced rather than encoded.
        return renderMatrix(Encoder.encode(contents.getBytes(charset), eccPercent, layers), width, height);
    }

    private static BitMatrix renderMatrix(AztecCode code, int width, int height) {
        BitMatrix matrix = code.getMatrix();
        if (matrix == null) {
            throw new IllegalStateException();
        }
        int codeWidth = matrix.getWidth();
        int codeHeight = matrix.getHeight();
        // The output is never smaller than the symbol. The scale is the largest whole factor that
        // fits both axes.
        int maxWidth = Math.max(width, codeWidth);
        int maxHeight = Math.max(height, codeHeight);
        int scale = Math.min(maxWidth / codeWidth, maxHeight / codeHeight);
        // Leftover space is split to centre the symbol.
        int leftPad = (maxWidth - (codeWidth * scale)) / 2;
        int topPad = (maxHeight - (codeHeight * scale)) / 2;
        BitMatrix output = new BitMatrix(maxWidth, maxHeight);
        int row = 0;
        while (row < codeHeight) {
            int x = leftPad;
            int col = 0;
            while (col < codeWidth) {
                if (matrix.get(col, row)) {
                    // Each dark module becomes one scale-by-scale block; light modules leave the
                    // output unset.
                    output.setRegion(x, topPad, scale, scale);
                }
                col++;
                x += scale;
            }
            row++;
            // topPad doubles as the running y offset, advancing one block per symbol row.
            topPad += scale;
        }
        return output;
    }

    @Override // Writer
    public BitMatrix encode(String contents, BarcodeFormat format, int width, int height) {
        return encode(contents, format, width, height, null);
    }

    @Override // Writer
    public BitMatrix encode(String contents, BarcodeFormat format, int width, int height, Map map) {
        Charset charset = StandardCharsets.ISO_8859_1;
        int eccPercent = 33;
        int layers;
        if (map != null) {
            EncodeHintType charsetKey = EncodeHintType.CHARACTER_SET;
            if (map.containsKey(charsetKey)) {
                // Hint values are read through toString, so any value whose string form is a
                // charset name works; an unknown name makes Charset.forName throw.
                charset = Charset.forName(map.get(charsetKey).toString());
            }
            EncodeHintType ecKey = EncodeHintType.ERROR_CORRECTION;
            if (map.containsKey(ecKey)) {
                // A non-numeric value makes Integer.parseInt throw NumberFormatException.
                eccPercent = Integer.parseInt(map.get(ecKey).toString());
            }
            EncodeHintType layersKey = EncodeHintType.AZTEC_LAYERS;
            if (map.containsKey(layersKey)) {
                layers = Integer.parseInt(map.get(layersKey).toString());
            } else {
                layers = 0;
            }
        } else {
            eccPercent = 33;
            layers = 0;
        }
        return encodeAztec(contents, format, width, height, charset, eccPercent, layers);
    }
}
